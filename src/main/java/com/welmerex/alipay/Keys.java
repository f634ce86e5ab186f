/*
 * Static merchant fields that order code reads when a script brings no config; the Context
 * constructor stores nothing.
 */
package com.welmerex.alipay;

import android.content.Context;

/**
 * The merchant values for Alipay orders whose script brings no config of its own. The client
 * ships no merchant account: every value is empty, so such an order carries no valid signature
 * and the payment service refuses it (the script's error callback is called).
 */
public class Keys {

	/**
	 * Partner id.
	 */
	public static String D_P = "";

	/**
	 * Seller account.
	 */
	public static String D_S = "";

	/**
	 * Merchant RSA private key (PKCS#8, Base64) that signs the order.
	 */
	public static String PE = "";

	/**
	 * Notify URL for the payment result.
	 */
	public static String N_U = "";

	/**
	 * Instances carry no state; every value lives in the static fields, shared by all instances
	 * and the class.
	 */
	public Keys(Context context) {
	}
}
