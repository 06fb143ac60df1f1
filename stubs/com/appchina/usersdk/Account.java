// Stand-in for the channel's user SDK (a sign-in service that cannot be had here): a plain stand-in.
package com.appchina.usersdk;

public class Account {
	public int userId;
	public String ticket;

	public Account(int userId, String ticket) {
		this.userId = userId;
		this.ticket = ticket;
	}
}
