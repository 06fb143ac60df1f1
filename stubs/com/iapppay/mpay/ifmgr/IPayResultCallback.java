// Stand-in for the channel's pay SDK (a billing service that cannot be had here): a plain stand-in that answers unpaid.
package com.iapppay.mpay.ifmgr;

public interface IPayResultCallback {
	public void onPayResult(int resultCode, String signValue, String resultInfo);
}
