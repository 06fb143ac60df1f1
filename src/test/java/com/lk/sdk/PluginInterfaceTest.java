/*
 * Checks PluginInterface on a Robolectric activity through the static sign-in and pay SDK classes
 * it calls: init's answer and activation post, the Utils.check report, login results, pay result
 * mapping, and the logout paths through account centre and toolbar. Each callback appends "job
 * result msg" to one list, and the assertions compare that list's toString. Most tests first call
 * init, and those that need a user call signIn, which clears the list afterwards. AccountManager,
 * YYHToolBar and SDKApi keep state in statics, so each test sets up the next login or pay answer
 * right before the call it drives.
 */
package com.lk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.Signature;

import com.appchina.usersdk.Account;
import com.appchina.usersdk.AccountManager;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import activation.ActivationServer;

@RunWith(RobolectricTestRunner.class)
public class PluginInterfaceTest {

	private static final String GAME = "game-7";
	/**
	 * The test expects the plugin's pay request to verify under this key.
	 */
	private static final String KEY = "placeholder-app-key";

	private final List<String> results = new ArrayList<String>();
	private Activity activity;
	private PluginInterface plugin;

	/**
	 * Entries look like "login 0 game-7".
	 */
	private BasePluginInterface.Callback record(final String job) {
		return new BasePluginInterface.Callback() {
			public void onFinish(int result, String msg) {
				results.add(job + " " + result + " " + msg);
			}
		};
	}

	@Before
	public void setUp() {
		// A fresh activity and plugin for each test. The SDK statics are not reset here.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		plugin = new PluginInterface();
	}

	private void signIn() {
		plugin.init(activity, GAME, record("init"));
		AccountManager.setNextLogin(new Account(42, "t-1"));
		plugin.login(activity, "", record("login"));
		// Leaves only the entries the test itself causes.
		results.clear();
	}

	@Test
	public void initAnswersGameIdAndInitsPaySdkWithAppIdLessFirstChar() {
		plugin.init(activity, GAME, record("init"));
		assertEquals("[init 0 " + GAME + "]", results.toString());
		// SDKApi.init keeps the app id it was given, so this shows what init passed on.
		assertEquals("3000000001", SDKApi.sAppId);
		// A meta-data key that isn't there reads as "", not null.
		assertEquals("", BasePlatformState.getMeteDataByKey(activity, "NO_SUCH_KEY"));
	}

	@Test
	public void firstInitPostsOneActivationAndLaterInitsPostNothing() throws Exception {
		ActivationServer server = ActivationServer.start();
		try {
			plugin.init(activity, GAME, record("init"));
			// Polls for up to 5 s, because the post runs on a background thread and the file
			// appears only after a 200.
			for (int i = 0; i < 100 && !activity.getFileStreamPath("lk-check-config").exists(); i++) {
				Thread.sleep(50);
			}
			assertEquals(1, server.activations.size());
			assertEquals(GAME, server.activations.get(0).getString("gameid"));
			assertEquals("com.taldatec.szrad.yyh", server.activations.get(0).getString("package"));
			assertTrue(activity.getFileStreamPath("lk-check-config").exists());

			// With the config file already written, a second init must not post. The 300 ms sleep
			// gives a stray post time to show up.
			plugin.init(activity, GAME, record("init"));
			Thread.sleep(300);
			assertEquals(1, server.activations.size());
		} finally {
			server.stop();
		}
	}

	/**
	 * Runs Utils.check and waits for its one answer. The latch is what passes the value from the
	 * worker thread. "none" marks "not yet answered", so it can be told apart from a null report.
	 */
	private String report(final Context context, int signHash) throws Exception {
		final String[] report = { "none" };
		final CountDownLatch done = new CountDownLatch(1);
		Utils.check(context, signHash, GAME, new Utils.CheckListener() {
			public void onFinish(String msg) {
				report[0] = msg;
				done.countDown();
			}
		});
		// Fails if the listener isn't called within 5 s.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return report[0];
	}

	@Test
	public void checkReportsTheSigningCertificateAndNullForAnUnknownPackage() throws Exception {
		Signature signature = new Signature("0a0b0c");
		// Puts one known certificate into the package info Robolectric returns for this app.
		Shadows.shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] { signature };
		JSONObject report = new JSONObject(report(activity, signature.hashCode()));
		assertEquals(Integer.toHexString(signature.hashCode()), report.getString("sign"));
		assertTrue(report.getBoolean("match"));
		// A hash that is off by one still reports the sign, but with match false.
		assertFalse(new JSONObject(report(activity, signature.hashCode() + 1)).getBoolean("match"));

		// Package info for a package that isn't installed can't be read, so check answers null.
		assertNull(report(new ContextWrapper(activity) {
			@Override
			public String getPackageName() {
				return "no.such.package";
			}
		}, 0));
	}

	@Test
	public void loginReportsTheAccountOrTheError() {
		// Before init, login answers nothing at all.
		plugin.login(activity, "", record("login"));
		assertTrue(results.isEmpty());

		plugin.init(activity, GAME, record("init"));
		results.clear();
		AccountManager.setNextLogin(new Account(42, "t-1"));
		plugin.login(activity, "", record("login"));
		// The message starts like this; the timestamp varies.
		assertTrue(results.get(0), results.get(0).startsWith("login 0 {\"uid\":\"42\", \"token\":\"t-1\", \"time_stamp\":\""));
		assertTrue(PlatformState.getInstance().mYyhToolBar.isShowing());
		// Signs out through the showing toolbar, clearing AccountManager's current user.
		AccountManager.tapLogout();

		results.clear();
		// With nothing set up, the login screen answers status 100, which the plugin reports as 1
		// with the game id.
		plugin.login(activity, "", record("login"));
		assertEquals("[login 1 " + GAME + "]", results.toString());

		results.clear();
		// Any other status, here 201, is reported as -1.
		AccountManager.setNextLoginError(201);
		plugin.login(activity, "", record("login"));
		assertEquals("[login -1 " + GAME + "]", results.toString());
	}

	@Test
	public void payReportsEachResultToThePayCallback() {
		plugin.init(activity, GAME, record("init"));
		plugin.setPayCallback(record("pay"));
		results.clear();
		plugin.pay("o-1", "6", "ci", "Gems", "desc", "p1", "10", "http://n.example/notify", "");
		// "6" becomes price=600, and the request ends with a sign that must verify under KEY.
		String request = SDKApi.sLastRequest;
		assertTrue(request, request.startsWith("notifyurl=http://n.example/notify&appid=3000000001&waresid=1"
				+ "&quantity=1&exorderno=o-1&price=600&cpprivateinfo=ci&sign="));
		assertTrue(PayRequest.isLegalSign(request, KEY));

		// The first pay got the default unpaid answer (1002) → 1. A result of 1001 with a sign
		// that verifies → 0. A result of 1001 signed with another key → 1. A result of 1003 → -1.
		// Every message is empty.
		SDKApi.setNextResult(1001, request);
		plugin.pay("o-2", "6", "ci", "Gems", "desc", "p1", "10", "http://n.example/notify", "");
		PayRequest other = new PayRequest();
		other.addParam("exorderno", "o-3");
		SDKApi.setNextResult(1001, other.genSignedUrlParamString("another-key"));
		plugin.pay("o-3", "6", "ci", "Gems", "desc", "p1", "10", "http://n.example/notify", "");
		SDKApi.setNextResult(1003, null);
		plugin.pay("o-4", "6", "ci", "Gems", "desc", "p1", "10", "http://n.example/notify", "");
		assertEquals("[pay 1 , pay 0 , pay 1 , pay -1 ]", results.toString());
	}

	@Test
	public void userCenterLogoutReachesTheLogoutCallbackAndOpensNothingSignedOut() {
		signIn();
		// logout answers directly, giving the first entry.
		plugin.logout("", record("logout"));
		// with the toolbar hidden, only the account centre can answer the tap
		PlatformState.getInstance().mYyhToolBar.hide();
		plugin.userCenter("");
		// Reaches the listener from the account centre that userCenter opened, giving the second
		// entry. It also drops the toolbar.
		AccountManager.tapLogout();
		assertEquals("[logout 0 " + GAME + ", logout 0 " + GAME + "]", results.toString());
		assertNull(PlatformState.getInstance().mYyhToolBar);

		// Once signed out, userCenter opens no account centre and the toolbar is gone, so the tap
		// reaches no listener and the list stays at two.
		plugin.userCenter("");
		AccountManager.tapLogout();
		assertEquals(2, results.size());
	}

	@Test
	public void toolbarLogoutReachesTheSwitchAccountCallback() {
		signIn();
		plugin.setSwitchAccountCallBack(record("switch"));
		// With the toolbar showing and no account centre open, the tap goes to the toolbar's
		// listener, which reports to the switch-account callback.
		AccountManager.tapLogout();
		assertEquals("[switch 0 " + GAME + "]", results.toString());
		assertNull(PlatformState.getInstance().mYyhToolBar);
	}

	@Test
	public void deinitAnswersAndDestroyHidesTheToolbar() {
		signIn();
		plugin.deinit(record("deinit"));
		assertEquals("[deinit 0 " + GAME + "]", results.toString());
		// onDestroy hides the toolbar but keeps it, unlike a logout, which drops it.
		plugin.onDestroy();
		assertFalse(PlatformState.getInstance().mYyhToolBar.isShowing());
		// Clears the signed-in user that signIn left in AccountManager.
		AccountManager.tapLogout();
	}
}
