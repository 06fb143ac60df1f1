// Stand-in for the channel's user SDK (a sign-in service that cannot be had here): a plain stand-in.
package com.appchina.usersdk;

import android.app.Activity;

import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;

public interface CallBackListener {
	public void onLoginSuccess(Activity activity, Account account);

	public void onLoginError(Activity activity, LoginErrorMsg error);

	public void onError(Activity activity, ErrorMsg errorMsg);
}
