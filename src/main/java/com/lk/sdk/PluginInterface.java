/*
 * Ties the generic plugin to PlatformState: the type argument lets BasePluginInterface.init find
 * PlatformState.getInstance, and each hook forwards to that singleton.
 */
package com.lk.sdk;

import android.app.Activity;
import android.util.Log;

public class PluginInterface extends BasePluginInterface<PlatformState> {

	@Override
	public void pay(String orderID, String amount, String customInfo, String productName, String productDesc, String productID,String rate, String notifyURL,String ext) {
		Log.d(PlatformState.TAG,"PluginInterface Pay:");
		Log.d(PlatformState.TAG,"    amount=" + amount);
		Log.d(PlatformState.TAG,"    customInfo=" + customInfo);	
		Log.d(PlatformState.TAG,"    orderId=" + orderID);
		Log.d(PlatformState.TAG,"    notifyURL=" + notifyURL);
		// The argument order changes: amount, customInfo, orderID and notifyURL become cash,
		// gamedata, payInfoId and notifyURL.
		PlatformState.getInstance().pay(amount, customInfo, orderID, notifyURL);
	}

	@Override
	public void logout(String extra) {
		PlatformState.getInstance().logout();
	}

	@Override
	public void deinit() {
		PlatformState.getInstance().onLeavePlatform();
	}

	@Override
	public void userCenter(String extra) {
		PlatformState.getInstance().userCenter();
	}

	@Override
	protected void init(Activity activity) {
		PlatformState.getInstance().init(activity);
	}

	@Override
	protected void login(Activity activity, String extra) {
		// The login screen opens on the Activity stored by init, not on the one passed here.
		PlatformState.getInstance().login();
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the login toolbar after the base class's empty onDestroy.
		PlatformState.getInstance().destory();
	}
}
