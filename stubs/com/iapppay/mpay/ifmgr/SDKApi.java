// Stand-in for the channel's pay SDK (a billing service that cannot be had here): a plain stand-in that answers unpaid.
// It keeps the app id and each request; every payment answers RESULT_UNPAID with no sign, unless a test's
// own call to setNextResult gives the answer for the next payment.
package com.iapppay.mpay.ifmgr;

import android.app.Activity;

public class SDKApi {
	public static final int RESULT_UNPAID = 1002;

	public static String sAppId;
	public static String sLastRequest;
	private static int sNextCode = RESULT_UNPAID;
	private static String sNextSign;

	public static void init(Activity activity, int orientation, String appid) {
		sAppId = appid;
	}

	public static void setNextResult(int resultCode, String signValue) {
		sNextCode = resultCode;
		sNextSign = signValue;
	}

	public static void startPay(Activity activity, String reqData, IPayResultCallback callback) {
		int code = sNextCode;
		String sign = sNextSign;
		sLastRequest = reqData;
		sNextCode = RESULT_UNPAID;
		sNextSign = null;
		callback.onPayResult(code, sign, "");
	}
}
