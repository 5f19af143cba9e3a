package com.obrevio.calenmob.stubs;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stand-in for Robolectric's AbsSpinner shadow, registered in robolectric.properties: as on a
 * device, setSelection only asks for a layout, which then reports the selection once. Robolectric's
 * own shadow also reports it at once, so the action bar's list navigation would select twice.
 */
@Implements(AbsSpinner.class)
public class DeviceAbsSpinnerShadow extends ShadowAdapterView {

	@RealObject
	private AbsSpinner realSpinner;

	@Implementation
	protected void setSelection(int position) {
		reflector(AbsSpinnerReflector.class, realSpinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface AbsSpinnerReflector {
		@Direct
		void setSelection(int position);
	}
}
