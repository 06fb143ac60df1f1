/*
 * Platform state for AppChina: a lazily created singleton that keeps the Activity from init and
 * runs each SDK call on that Activity's UI thread. init reads the orientation and pay app id from
 * the manifest meta-data, initializes the payment SDK and reports init finish. login opens the
 * account login screen and, on success, shows a toolbar whose logout also reports a logout. pay
 * builds a signed request and maps the result code to PAY_STATUS. init must come first, because
 * every other method uses mActivity.
 */
package com.lk.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;

import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;
import com.appchina.usersdk.Account;
import com.appchina.usersdk.AccountCenterListener;
import com.appchina.usersdk.AccountManager;
import com.appchina.usersdk.CallBackListener;
import com.appchina.usersdk.Res;
import com.appchina.usersdk.YYHToolBar;
import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;

public class PlatformState extends BasePlatformState {

	public static final String TAG = "PlatfromSate";
	private static long      SPLASH_TIME        = 3000;

	private static PlatformState instance;
	private Activity mActivity;
	public YYHToolBar mYyhToolBar = null;
	/**
	 * Defaults to landscape; init changes it only when IS_LANDSCPE is non-empty: "true" keeps
	 * landscape and any other text selects portrait.
	 */
	public static int SCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

	/**
	 * Created on the first call and then reused; BasePluginInterface reaches this method by
	 * reflection.
	 */
	public static PlatformState getInstance() {
		if( instance == null ) {
			instance = new PlatformState();
		}
		return instance;
	}

	public void init(final Activity mActivity) {

		this.mActivity = mActivity;

		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				Res.setPkgName(mActivity.getPackageName());
				//获取屏幕方向
				String isLandscape = getMeteDataByKey(mActivity, "IS_LANDSCPE");
				if(!TextUtils.isEmpty(isLandscape)){
					if("true".equals(isLandscape)){
						SCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					}else{
						SCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					}
				}

				String APPID = getMeteDataByKey(mActivity, "APPCHINA_PAY_APPID");
				// substring(1) drops the first character of the meta-data value, so "x12345" gives
				// "12345"; an empty value makes substring throw.
				SDKApi.init(mActivity, 0, APPID.substring(1, APPID.length()));
				Log.i("lk_sdk_appid", APPID.substring(1, APPID.length()));

				// Reported only after SDKApi.init has returned on the UI thread.
				onInitFinish();
			}
		});
	}

	public void login() {
		mActivity.runOnUiThread(new Runnable() {

			public void run() {

				// A toolbar left from a previous login is hidden and dropped before the new login
				// screen opens.
				if (mYyhToolBar != null) {
					mYyhToolBar.hide();
					mYyhToolBar = null;
				}

				AccountManager.openYYHLoginActivity(mActivity, SCREEN_ORIENTATION,
						new CallBackListener() {

							public void onLoginSuccess(Activity activity,
									Account account) {

								Log.d(TAG, "   userId=" + account.userId + "----ticket=" + account.ticket);
								onLoginFinish(String.valueOf(account.userId), account.ticket);
								// The toolbar's logout listener hides it, clears the field and
								// reports onLogoutFinish.
								mYyhToolBar = new YYHToolBar(mActivity,
										2,
										0,SCREEN_ORIENTATION, false,
										new AccountCenterListener() {

											public void onLogout() {
												mYyhToolBar.hide();
												mYyhToolBar = null;
												Log.d(TAG, "toolbar logout !");
												onLogoutFinish();
											}
										});

								if (mYyhToolBar != null) {
									mYyhToolBar.show();
								}
								activity.finish();

							}

							public void onLoginError(Activity activity,
									LoginErrorMsg error) {

								// Status 100 counts as a cancel and closes the login activity.
								// Status 201, 202 and any other value report onLoginFailed; 201
								// and 202 are logged first, and on that path the activity stays
								// open.
								if (error.status == 100) {
									onLoginCancel();
									activity.finish();
									return;
								}

								if (error.status == 201) {
									Log.d(TAG, "   account appid is null !");
								}

								if (error.status == 202) {
									Log.d(TAG, "   account appkey is null !");
								}
								onLoginFailed();
							}

							public void onError(Activity activity, ErrorMsg errorMsg) {
								
								onLoginFailed();
								Log.d(TAG,
										"   应用汇内部异常，请联系应用汇！");
							}

						});

			}
		});
	}

	public void pay(final String cash,final String gamedata,final String payInfoId, final String notifyURL) {
		
		mActivity.runOnUiThread(new Runnable() {
			
			public void run() {

				PayRequest mPayRequest = new PayRequest();
				mPayRequest.addParam("notifyurl", notifyURL);
				String get_pay_appid = getMeteDataByKey(mActivity,"APPCHINA_PAY_APPID");
				String pay_appid = get_pay_appid.substring(1,get_pay_appid.length());
				Log.d(TAG, "get_pay_appid=" + get_pay_appid + "   ----appid="+ pay_appid);
				mPayRequest.addParam("appid", pay_appid);
				String waresid  =getMeteDataByKey(mActivity, "WARES_ID_1");
				mPayRequest.addParam("waresid", waresid);
				mPayRequest.addParam("quantity", 1);
				mPayRequest.addParam("exorderno", payInfoId);
				// The price is the cash string with "00" appended, so "6" becomes "600".
				String realAmount = cash + "00";
				Log.d(TAG, "   realAmount=" + realAmount);
				mPayRequest.addParam("price", realAmount);
				mPayRequest.addParam("cpprivateinfo", gamedata);
				
				final String pay_appKey = getMeteDataByKey(mActivity, "APPCHINA_PAY_APPKEY");
				// The same APPCHINA_PAY_APPKEY signs the request here and checks the returned
				// signValue below.
				String reqData = mPayRequest.genSignedUrlParamString(pay_appKey);
				SDKApi.startPay(mActivity, reqData, new IPayResultCallback() {
					public void onPayResult(int resultCode, String signValue,
							String resultInfo) {
						
						// 1001 counts as success only if the signature is valid, 1003 is a cancel,
						// and every other code is a failure.
						if (1001 == resultCode) {
							Log.d(TAG, "signValue = " + signValue);
							if (signValue == null) {
								Log.e(TAG, "signValue is null ");
							}
							
							boolean flag = PayRequest.isLegalSign(signValue,pay_appKey);
							if (flag) {
								Log.d(TAG, "islegalsign: true, pay success !");
								onPayFinish(PAY_STATUS.SUCCESS);
								
							} else {
								Log.e(TAG, "   islegalsign: false  pay fail !");
								onPayFinish(PAY_STATUS.FAILED);
							}

						} else if (1003 == resultCode) {
							
							Log.d(TAG, "  pay cancel !");
							onPayFinish(PAY_STATUS.CANCEL);
						} else {
							Log.e(TAG, "pay fail !");
							onPayFinish(PAY_STATUS.FAILED);
						}
					}

				});

			}
		});
	}

	public void userCenter() {

		mActivity.runOnUiThread(new Runnable() {

			public void run() {

				Account account = AccountManager.getCurrentUser();
				// With no current user, the account center does not open.
				if (account != null) {
					
					AccountManager.openYYHAccountCenter(mActivity,SCREEN_ORIENTATION, true,
							new AccountCenterListener() {

								public void onLogout() {
									
									mYyhToolBar.hide();
									mYyhToolBar = null;
									onLogoutFinish();
									Log.d(TAG, "in userCenter logout !");
								}
							});
				}
			}
		});

	}

	/**
	 * Only reports the logout through the callback; it does not call AccountManager or hide the
	 * toolbar.
	 */
	public void logout() {
		Log.d(TAG, "---logout");
		onLogoutFinish();

	}

	/**
	 * Hides the toolbar but keeps the reference.
	 */
	public void destory() {
		if (getInstance().mYyhToolBar != null) {
			getInstance().mYyhToolBar.hide();
		}
	}
}
