/*
 * Declares an empty public class with no fields or methods.
 */
package com.obrevio.calenmob.view;

public class RepeatHelper {
}
