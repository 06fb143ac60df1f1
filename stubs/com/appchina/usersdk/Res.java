// Stand-in for the channel's user SDK (a sign-in service that cannot be had here): a plain stand-in.
package com.appchina.usersdk;

public class Res {
	public static void setPkgName(String pkgName) {
		// the stand-in has no resources to look up by package
	}
}
