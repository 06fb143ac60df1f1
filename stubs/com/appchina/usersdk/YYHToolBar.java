// Stand-in for the channel's user SDK (a sign-in service that cannot be had here): a plain stand-in.
// The floating toolbar keeps its listener and whether it is showing.
package com.appchina.usersdk;

import android.app.Activity;

public class YYHToolBar {
	static YYHToolBar sShowing;
	final AccountCenterListener mListener;

	public YYHToolBar(Activity activity, int position, int style, int orientation, boolean hidden,
			AccountCenterListener listener) {
		mListener = listener;
	}

	public void show() {
		sShowing = this;
	}

	public void hide() {
		if (sShowing == this) {
			sShowing = null;
		}
	}

	public boolean isShowing() {
		return sShowing == this;
	}
}
