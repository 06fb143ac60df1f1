/*
 * Runs the game's whole call sequence once against PluginInterface on a Robolectric activity,
 * printing every callback: init, login, pay, user centre, logout, deinit, destroy.
 * ActivationServer.start comes before init, so the activation post that init starts reaches it
 * through the proxy properties start sets.
 */
package com.lk.sdk;

import android.app.Activity;

import com.appchina.usersdk.Account;
import com.appchina.usersdk.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import activation.ActivationServer;

/**
 * The game's part, under Robolectric: mvn -B -q test -Dtest=GameExample (left out of the default test run).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/**
	 * Builds a callback that prints the job name, result code and message.
	 */
	private static BasePluginInterface.Callback print(final String job) {
		return new BasePluginInterface.Callback() {
			public void onFinish(int result, String msg) {
				System.out.println(">>> " + job + ": " + result + " " + msg);
			}
		};
	}

	@Test
	public void play() throws Exception {
		// Sends android.util.Log output to stdout, so the log line from Utils.check shows.
		ShadowLog.stream = System.out;
		ActivationServer server = ActivationServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PluginInterface plugin = new PluginInterface();

		plugin.init(activity, "game-1001", print("init"));
		// the activation check posts on a background thread and writes lk-check-config on 200
		for (int i = 0; i < 100 && !activity.getFileStreamPath("lk-check-config").exists(); i++) {
			// Waits at most 100 × 50 ms = 5 s for the config file.
			Thread.sleep(50);
		}
		System.out.println(">>> activations recorded: " + server.activations);
		// pay takes no callback of its own, so the pay callback has to be set first.
		plugin.setPayCallback(print("pay"));
		// Makes the next login screen sign in account 4242; without this it answers status 100, as
		// if the user closed it.
		AccountManager.setNextLogin(new Account(4242, "ticket-abc"));
		plugin.login(activity, "", print("login"));
		plugin.pay("order-1", "6", "custom-info", "Gems", "60 gems", "gems60", "10", "http://game.example/notify", "");
		plugin.userCenter("");
		plugin.logout("", print("logout"));
		plugin.deinit(print("deinit"));
		plugin.onDestroy();
		server.stop();
	}
}
