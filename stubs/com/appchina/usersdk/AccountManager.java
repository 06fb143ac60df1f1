// Stand-in for the channel's user SDK (a sign-in service that cannot be had here): a plain stand-in.
// The login screen signs in the account given beforehand with setNextLogin, or answers the error status
// given with setNextLoginError; given nothing, it answers as a user who closed the screen (status 100).
// tapLogout acts as the user tapping logout in the open account centre, else in the showing toolbar.
package com.appchina.usersdk;

import android.app.Activity;

import com.appchina.model.LoginErrorMsg;

public class AccountManager {
	private static Account sCurrentUser;
	private static Account sNextLogin;
	private static int sNextLoginError = 100;
	private static AccountCenterListener sAccountCenter;

	public static void setNextLogin(Account account) {
		sNextLogin = account;
	}

	public static void setNextLoginError(int status) {
		sNextLoginError = status;
	}

	public static void openYYHLoginActivity(Activity activity, int orientation, CallBackListener listener) {
		Account account = sNextLogin;
		int status = sNextLoginError;
		sNextLogin = null;
		sNextLoginError = 100;
		if (account != null) {
			sCurrentUser = account;
			listener.onLoginSuccess(activity, account);
		} else {
			listener.onLoginError(activity, new LoginErrorMsg(status));
		}
	}

	public static Account getCurrentUser() {
		return sCurrentUser;
	}

	public static void openYYHAccountCenter(Activity activity, int orientation, boolean showLogout,
			AccountCenterListener listener) {
		sAccountCenter = listener;
	}

	public static void tapLogout() {
		AccountCenterListener listener = sAccountCenter;
		if (listener == null && YYHToolBar.sShowing != null) {
			listener = YYHToolBar.sShowing.mListener;
		}
		sCurrentUser = null;
		sAccountCenter = null;
		if (listener != null) {
			listener.onLogout();
		}
	}
}
