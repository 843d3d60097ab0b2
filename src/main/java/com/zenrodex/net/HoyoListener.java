/*
 * Callback base whose methods all have empty bodies, so a subclass overrides only the events it
 * needs; HoyoDialog calls onClosed and onError.
 */
package com.zenrodex.net;

import android.os.Bundle;

public abstract class HoyoListener{

	public void onLoginSuccess(Bundle bundle){}

	public void onLoginError(HoyoError error){}

	public void onMemberCenterBack(){}

	public void onMemberCenterError(HoyoError error){}

	public void onLogoutSuccess(){}

	public void onLogoutError(HoyoError error){}

	public void onInfoSuccess(Bundle bundle){}

	public void onInfoError(HoyoError error){}

	public void onPaymentSuccess(String orderNo){}

	public void onPaymentError(HoyoError error,String orderNo){}

	public void onClosed(){}

	public void onError(Error error){}

}
