/*
 * Collects the device accounts whose type is exactly "com.google" from the system AccountManager
 * into a new list, and returns null instead of a list when the lookup throws.
 */
package com.obrevio.calenmob.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class CalenAccountHelper {

	/**
	 * @Title: getGoogleAccount
	 * @Description: 返回google帐号集合
	 * @return: ArrayList<Account>
	 */
	public static ArrayList<Account> getGoogleAccount(Context mContext) {
		ArrayList<Account> result = null;
		try {
			AccountManager accountManager = AccountManager.get(mContext);
			Account[] accounts = accountManager.getAccounts();
			result = new ArrayList<Account>();

			for (int i = 0; i < accounts.length; i++) {
				Account account = accounts[i];
				// The match is case-sensitive. An empty list means there are no such accounts,
				// while null means the lookup failed.
				if (account.type.equals("com.google")) {
					result.add(account);
				}
			}
		} catch (Exception e) {
			Log.e("CalendarAccountHelper",e.getMessage());
			result = null;
		}

		return result;
	}
}
