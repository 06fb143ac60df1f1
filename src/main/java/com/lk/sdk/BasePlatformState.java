/*
 * Base class for a platform adapter that turns SDK events into callbacks with result codes.
 * Subclasses call the on... methods, which build a message and pass it to sendMessage2Unity; that
 * method picks one of five stored Callback fields by event name. BasePluginInterface sets the
 * object name and the callbacks before the events fire. The class also reads values from the
 * manifest meta-data. Its check method posts a report over HTTP and, after a 200 response, writes
 * a private marker file so later calls return early.
 */
package com.lk.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public abstract class BasePlatformState {

	public enum PAY_STATUS {
		SUCCESS, FAILED, CANCEL
	}

	private static final String TAG = "BasePlatformState";
	private static final Boolean isLOG = true;
	private static final String ON_SDK_INIT_FINISH = "onSdkInitFinish";
	private static final String ON_LEAVE_PLATFORM_FINISH = "onLeavePlatform";
	private static final String ON_LOGIN_FINISH = "onLoginFinish";
	private static final String ON_LOGOUT_FINISH = "onLogoutFinish";
	private static final String ON_PAY_FINISH = "onPayFinish";
	private static final String ON_LOGIN_CANCEL = "onLoginCancel";
	private static final String ON_LOGIN_FAILED = "onLoginFailed";
	private static final String ON_USERCENTER_FINISH = "onUserCenter";

	/**
	 * onLoginFinish fills this template: a null uid or token becomes an empty string, and
	 * time_stamp is seconds since the epoch cast to int.
	 */
	private static final String LOGIN_MSG = "{\"uid\":\"%s\", \"token\":\"%s\", \"time_stamp\":\"%d\"}";

	/**
	 * Set from the gameid argument of BasePluginInterface.init; getPlatform returns it, so it is
	 * the message for the init, cancel, failed, logout and leave events and the gameid field added
	 * in check.
	 */
	private String m_gameObjectName;

	/**
	 * Each setter replaces the previous callback; while a field is null, the events routed to it
	 * are logged and dropped.
	 */
	protected BasePluginInterface.Callback mInitCallback;
	protected BasePluginInterface.Callback mLoginCallback;
	protected BasePluginInterface.Callback mLogoutCallback;
	protected BasePluginInterface.Callback mPayCallback;
	protected BasePluginInterface.Callback mDeinitCallback;

	public final void setMessageObjName(String m_gameObjectName) {
		this.m_gameObjectName = m_gameObjectName;
	}

	public final String getObjName() {
		return m_gameObjectName;
	}

	public final void setInitCallback(BasePluginInterface.Callback callback) {
		mInitCallback = callback;
	}

	public final void setLoginCallback(BasePluginInterface.Callback callback) {
		mLoginCallback = callback;
	}

	public final void setLogoutCallback(BasePluginInterface.Callback callback) {
		mLogoutCallback = callback;
	}

	public final void setPayCallback(BasePluginInterface.Callback callback) {
		mPayCallback = callback;
	}

	public final void setDeinitCallback(BasePluginInterface.Callback callback) {
		mDeinitCallback = callback;
	}

	/**
	 * The event name picks the callback and the result code: login success is 0, login cancel is 1
	 * and login failure is -1, while init, logout and leave always pass 0. A null message becomes
	 * "", and a name with no branch (such as onUserCenter) is only logged.
	 */
	private final void sendMessage2Unity(final String methodName,
			final String message) {

		Log.d(TAG, methodName + "[ " + message + "]");
		final String msg = message == null ? "" : message;

		if (methodName != null) {
			if (methodName.equals(ON_SDK_INIT_FINISH)) {
				if (null != mInitCallback)
					mInitCallback.onFinish(0, msg);
			} else if (methodName.equals(ON_LOGIN_FINISH)) {
				if (null != mLoginCallback)
					mLoginCallback.onFinish(0, msg);
			} else if (methodName.equals(ON_LOGIN_CANCEL)) {
				if (null != mLoginCallback)
					mLoginCallback.onFinish(1, msg);
			} else if (methodName.equals(ON_LOGIN_FAILED)) {
				if (null != mLoginCallback)
					mLoginCallback.onFinish(-1, msg);
			} else if (methodName.equals(ON_LOGOUT_FINISH)) {
				if (null != mLogoutCallback) {
					Log.i("lk_sdk_onLogoutFinish", mLogoutCallback.toString());
					mLogoutCallback.onFinish(0, msg);
				}
			} else if (methodName.equals(ON_PAY_FINISH)) {
				// The pay message is the numeric string built by onPayFinish, and the callback
				// always gets an empty msg. Traced: FAILED sends "1" and reaches the callback as
				// 1, while CANCEL sends "-1", matches neither test and arrives as -1.
				if (null != mPayCallback) {
					if (msg.equals("0")) {
						mPayCallback.onFinish(0, "");
					} else if (msg.equals("1")) {
						mPayCallback.onFinish(1, "");
					} else {
						mPayCallback.onFinish(-1, "");
					}
				}
			} else if (methodName.equals(ON_LEAVE_PLATFORM_FINISH)) {
				if (null != mDeinitCallback)
					mDeinitCallback.onFinish(0, msg);
			}
		}
	}

	public final void onInitFinish() {
		if (isLOG)
			Log.d(TAG, "初始化开始");
		sendMessage2Unity(ON_SDK_INIT_FINISH, getPlatform());
	}

	public final void onLoginFinish(String uid, String token) {
		String msg = String.format(
				LOGIN_MSG,
				uid == null ? "" : uid, token == null ? "" : token,
				(int) (System.currentTimeMillis() / 1000));
		if (isLOG)
			Log.d(TAG, "onLoginFinish---" + msg);
		sendMessage2Unity(ON_LOGIN_FINISH, msg);
	}

	public final void onLoginCancel() {
		if (isLOG)
			Log.d(TAG, "-----onLoginCancel---");

		sendMessage2Unity(ON_LOGIN_CANCEL, getPlatform());
	}

	public final void onLoginFailed() {
		if (isLOG)
			Log.d(TAG, "-----onLoginFailed---");

		sendMessage2Unity(ON_LOGIN_FAILED, getPlatform());
	}

	public final void onPayFinish(PAY_STATUS status) {
		// The default "0" covers SUCCESS and also a null status.
		String alternateStatus = "0";
		if (status == PAY_STATUS.FAILED) {
			alternateStatus = "1";
		} else if (status == PAY_STATUS.CANCEL) {
			alternateStatus = "-1";
		}
		if (isLOG)
			Log.d(TAG, "-----onPayFinish---" + alternateStatus);

		sendMessage2Unity(ON_PAY_FINISH, alternateStatus);
	}

	public final void onLeavePlatform() {
		if (isLOG)
			Log.d(TAG, "-----onLeavePlatform---");

		sendMessage2Unity(ON_LEAVE_PLATFORM_FINISH, getPlatform());
	}

	public final void onUserCenter() {
		sendMessage2Unity(ON_USERCENTER_FINISH, getPlatform());
	}

	public final void onLogoutFinish() {
		if (isLOG)
			Log.d(TAG, "-----onLogoutFinish---");

		sendMessage2Unity(ON_LOGOUT_FINISH, getPlatform());
	}

	/**
	 * Returns "" when the package is not found, the app has no meta-data or the key is absent.
	 * Non-string values, such as numbers typed as integers in the manifest, come back through
	 * toString.
	 */
	public static String getMeteDataByKey(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getApplicationContext()
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				Object result = appInfo.metaData.get(key);
				return result == null ? "" : result.toString();
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return "";
	}

	private final String getPlatform() {
		return getObjName();
	}

	public final void check(Context context) {

		// A null context skips the check, and an existing marker file means an earlier upload
		// succeeded.
		if (null == context) {
			return;
		}

		File file = context.getFileStreamPath("lk-check-config");
		if (file.exists()) {
			return;
		}

		// gameid is always null here, so Utils.check gets null; the listener later adds the gameid
		// field from getPlatform instead.
		final String gameid = null;
		Log.d(TAG,gameid + ":" + context);
		Utils.check(context, 0xBABEC0DE, gameid,
				new Utils.CheckListener() {

					@Override
					public void onFinish(String msg) {
						// A null result skips the upload, so the marker is not written and the
						// next call checks again.
						if (null == msg) {
							return;
						}
						// If msg is not valid JSON, it is logged and sent unchanged; otherwise its
						// gameid key is set or overwritten with the object name.
						try {
							JSONObject jsonObject = new JSONObject(msg);
							jsonObject.put("gameid", getPlatform());
							msg = jsonObject.toString();
						} catch (Exception e) {
							Log.d(TAG, "Check():json object error!");
						}
						try {
							URL uri = new URL(mCheckUrl);
							HttpURLConnection httpConn = (HttpURLConnection) uri
									.openConnection();
							httpConn.setDoOutput(true);
							httpConn.setDoInput(true);
							httpConn.setUseCaches(false);
							httpConn.setRequestMethod("POST");
							// Content-length is the UTF-8 byte count, not the character count, so
							// multibyte text is measured correctly.
							byte[] requestStringBytes = msg.getBytes("UTF-8");
							httpConn.setRequestProperty("Content-length", ""
									+ requestStringBytes.length);
							httpConn.setRequestProperty("Content-Type",
									"text/plain");
							httpConn.setRequestProperty("Connection",
									"Keep-Alive");
							httpConn.setRequestProperty("Charset", "UTF-8");
							OutputStream outputStream = httpConn
									.getOutputStream();
							outputStream.write(requestStringBytes);
							outputStream.close();
							int responseCode = httpConn.getResponseCode();
							// Only a 200 response writes the marker; any other code or an
							// IOException leaves it absent, so the check repeats on the next init.
							if (200 == responseCode) {
								Log.d(TAG, "upload check result successful!");
								// not check again
								try {
									// Only the file's existence is tested at the top of check, so
									// its content does not matter; a failed write is logged and
									// the check runs again later.
									FileOutputStream fos = context.openFileOutput("lk-check-config",Context.MODE_PRIVATE);
									fos.write("init".getBytes("UTF-8"));
									fos.close();
								} catch (Exception e) {
									Log.d(TAG,e.toString());
								}
							} else {
								Log.d(TAG, "upload check result failed!"
										+ responseCode);
							}
						} catch (MalformedURLException e) {
							Log.d(TAG, "Check result MalformedURLException:"
									+ e.toString());
						} catch (IOException e) {
							Log.d(TAG, "Check result IOException:"
									+ e.toString());
						}
					}
				});
	}

	/**
	 * Static, so it is set when the class loads, before any check runs, although it is declared
	 * after the method.
	 */
	private static String mCheckUrl = "http://check.example/tempSdkApi/activation.php";

	// 平台渠道定义
	protected static final String Platform_test = "0"; // 测试服
	protected static final String Platform_yyh = "9"; // 应用汇
	protected static final String Platform_lk = "10";
	protected static final String Platform_pptv = "11"; // pptv
	protected static final String Platform_gfan = "12"; // gfan
	protected static final String Platform_pps = "13";// pps
	protected static final String Platform_kugo = "14";// kugo
	protected static final String Platform_kakao = "15"; // kakao
	protected static final String Platform_kunlun = "20"; // kunlun
	protected static final String Platform_3g = "21";
	protected static final String Platform_sina = "22";
	protected static final String Platform_dwj = "23";
	protected static final String Platform_ydmm = "25";
	protected static final String Platform_appstore = "26"; // app store
	protected static final String Platform_wandoujia = "27";// 豌豆荚
	protected static final String Platform_appstore_hd = "40"; // app store HD
	protected static final String Platform_jinshan = "28"; // 金山

	// 开放联运合作渠道定义
	protected static final String Platform_91 = "1300"; // 91
	protected static final String Platform_pp = "1301";
	protected static final String Platform_UC = "1302"; // ucweb
	protected static final String Platform_dangle = "1303"; // dangle
	protected static final String Platform_360 = "1304"; // 360手机助手
	protected static final String Platform_mi = "1305"; // 小米
	protected static final String Platform_oppo = "1306"; // oppo
	protected static final String Platform_duoku = "1307"; // 百度多酷
	protected static final String Platform_anzhi = "1309"; // 安智市场
	protected static final String Platform_hw = "17"; // 华为

}
