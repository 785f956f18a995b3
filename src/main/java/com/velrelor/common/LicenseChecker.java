/*
 * Reports a license check result; both overloads always succeed, returning true or immediately
 * calling back with true and 0.
 */
package com.velrelor.common;

import android.content.Context;

public class LicenseChecker
{
	public interface CheckLicenseCallback
	{
		public abstract void onCheckLicenseResult(boolean success,int result);
	}
	
	public static boolean checkLicense(Context context)
	{
		return true;
	}

	/**
	 * The callback runs on the caller's thread before this method returns.
	 */
	public static void checkLicense(Context context,CheckLicenseCallback callback)
	{
		callback.onCheckLicenseResult(true,0);
	}
}
