/*
 * Generic front for a platform plugin. init reads the type argument T by reflection, calls its
 * static getInstance and keeps the result. It then registers the gameid and init callback, runs
 * the subclass init and starts the state's check. The other entry points store the caller's
 * callback on that state object and then call the abstract hook. None of them does anything until
 * init has succeeded, and the lifecycle and optional-feature methods are empty for subclasses to
 * override.
 */
package com.lk.sdk;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

public abstract class BasePluginInterface<T extends BasePlatformState> {

	public interface Callback {
		public void onFinish(int result, String msg);
	}

	public static final String TAG = "BasePluginInterface";

	private boolean mInitSuccessful = false;

	private BasePlatformState mObject;

	/**
	 * 初始化
	 */
	public final void init(Activity activity, String gameid, Callback callback) {

		// This works only when the concrete class directly extends this class with a concrete
		// type, as PluginInterface does with PlatformState; otherwise the cast to
		// ParameterizedType throws ClassCastException, which the catches below do not handle.
		@SuppressWarnings("unchecked")
		Class<T> mClass = (Class<T>) ((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];

		try {
			// T must declare a public static no-argument getInstance, since it is invoked with a
			// null receiver. Any reflective failure is printed, and mInitSuccessful stays false.
			Method method = mClass.getMethod("getInstance");
			mObject = (BasePlatformState) method.invoke(null);
			if (mObject != null) {
				mObject.setMessageObjName(gameid);
				// The callback is stored before the subclass init runs, so an onInitFinish from
				// that init reaches it.
				mObject.setInitCallback(callback);
				mInitSuccessful = true;
				Log.d(TAG, "-----call our init before" );
				init(activity);
				mObject.check(activity);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public final void deinit(Callback callback) {
		if (mInitSuccessful) {
			mObject.setDeinitCallback(callback);
			deinit();
		}
	}

	public void setSid(String session) {
	}

	public final void login(Activity activity, String extra, Callback callback) {
		Log.d(TAG, "login check init  " + "mInitSuccessful=" + mInitSuccessful);
		if (mInitSuccessful) {
			mObject.setLoginCallback(callback);
			login(activity, extra);
		}
	}

	public final void logout(String extra, Callback callback) {
		if (mInitSuccessful) {
			mObject.setLogoutCallback(callback);
			logout(extra);
		}
	}

	public final void setPayCallback(Callback callback) {
		if (mInitSuccessful) {
			mObject.setPayCallback(callback);
		}
	}

	/**
	 * This shares mLogoutCallback with logout, so whichever was set last receives onLogoutFinish.
	 */
	public final void setSwitchAccountCallBack(Callback callback) {
		if (mInitSuccessful) {
			mObject.setLogoutCallback(callback);
		}
	}

	public void feedback(String extra) {

	}

	public void enterBBS(String extra) {

	}

	public void createRole(String userServerId) {

	}

	public void enterGame(String userServerId) {

	}

	public void setAuth(String authId, String authKey) {

	}

	public void realNameRegister() {

	}

	public void queryUserInfo() {

	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onCreate() {
	}

	public void onPause() {
	}

	public void onStart() {
	}

	public void onDestroy() {
	}
	
	protected abstract void init(Activity activity);

	protected abstract void deinit();

	protected abstract void login(Activity activity, String extra);

	protected abstract void logout(String extra);

	public abstract void pay(String payInfoId, String cash, String gamedata,String productName, String productDesc, String productId,String rate, String notifyURL,String extra);

	public abstract void userCenter(String extra);
}
