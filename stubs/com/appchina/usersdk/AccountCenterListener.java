// Stand-in for the channel's user SDK (a sign-in service that cannot be had here): a plain stand-in.
package com.appchina.usersdk;

public interface AccountCenterListener {
	public void onLogout();
}
