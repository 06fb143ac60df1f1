/*
 * Builds a JSON report of the app's package name, version name, first signing certificate's hash
 * (as hex, plus whether it equals the expected hash), the given game id and the device model, and
 * hands it to the listener from a new thread. The listener gets null instead when the package info
 * can't be read or any step throws.
 */
package com.lk.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

public class Utils {

	private static final String TAG = "Utils";

	public interface CheckListener {
		public void onFinish(String msg);
	}

	/**
	 * 在后台线程生成检查报告（包名、版本、签名），交给 listener；读不到包信息时交给 null
	 */
	public static void check(final Context context, final int signHash, final String gameid,
			final CheckListener listener) {
		// check returns at once; onFinish runs later on this worker thread, not on the caller's
		// thread.
		new Thread(new Runnable() {
			public void run() {
				// Stays null if anything below throws.
				String msg = null;
				try {
					PackageInfo info = context.getPackageManager().getPackageInfo(
							context.getPackageName(), PackageManager.GET_SIGNATURES);
					String sign = "";
					boolean match = false;
					if (info.signatures != null && info.signatures.length > 0) {
						// Integer.toHexString prints the two's-complement bits, so a hash of -1
						// becomes "ffffffff". With no signatures, sign stays "" and match stays
						// false.
						int hash = info.signatures[0].hashCode();
						sign = Integer.toHexString(hash);
						match = hash == signHash;
					}
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("gameid", gameid);
					jsonObject.put("package", info.packageName);
					jsonObject.put("version", info.versionName);
					jsonObject.put("sign", sign);
					jsonObject.put("match", match);
					jsonObject.put("model", Build.MODEL);
					msg = jsonObject.toString();
				} catch (Exception e) {
					Log.d(TAG, "check(): " + e.toString());
				}
				// Sits outside the try, so the listener is called once whether or not the report
				// was built.
				listener.onFinish(msg);
			}
		}).start();
	}
}
