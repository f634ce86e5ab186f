/*
 * Calls JSAlipayUtil.jsFunction_pay directly with an order JSON and two Function callbacks, then
 * waits until one of them fires. An RSA key pair generated per run goes into the order's config as
 * the private key. The test then verifies the signature found in the order text it reads from
 * PayTask.order, and PayTask.answer sets the reply for the next payment. The four cases are no
 * reply, a status other than 9000, status 9000, and an order without config, which is refused
 * before anything is handed to PayTask.
 */
package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Function;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.welmerex.gaea.client.base.GaeaMain;

/**
 * A script pays through AlipayUtil.pay(order, success, error): the order is signed with the
 * merchant key the script gives and handed to Alipay's PayTask; only the answer "9000" counts as
 * paid.
 */
@RunWith(RobolectricTestRunner.class)
public class JSAlipayUtilTest {

	@Test
	public void onlyStatus9000CountsAsPaid() throws Exception {
		GaeaMain.setContext(Robolectric.buildActivity(Activity.class).setup().get());
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String order = "{\"orderId\":\"A1\",\"subject\":\"book\",\"body\":\"one\",\"totalFee\":\"0.01\","
				+ "\"config\":{\"partner\":\"2088\",\"seller\":\"s\",\"notifyURL\":\"http://127.0.0.1:1/n\","
				+ "\"rsaPriKey\":\"" + Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP) + "\"}}";

		// No answer from the payment service.
		Callbacks calls = pay(order);
		// With no reply set, the error callback gets an empty string and the success callback
		// never runs.
		assertEquals("", calls.error);
		assertNull(calls.success);
		String sent = PayTask.order;
		assertTrue(sent, sent.contains("&out_trade_no=\"A1\"&"));
		// The signature is the quoted value after &sign=", and at + 7 skips those seven
		// characters. The signed text is everything before &sign. The value is URL-decoded, then
		// Base64-decoded, and checked with SHA1withRSA against the public key.
		int at = sent.indexOf("&sign=\"");
		String sign = URLDecoder.decode(sent.substring(at + 7, sent.indexOf('"', at + 7)), "UTF-8");
		Signature verifier = Signature.getInstance("SHA1WithRSA");
		verifier.initVerify(pair.getPublic());
		verifier.update(sent.substring(0, at).getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));

		PayTask.answer = "resultStatus={6001};memo={cancelled};result={}";
		// The status inside the braces of resultStatus reaches the error callback as a plain
		// string.
		assertEquals("6001", pay(order).error);

		PayTask.answer = "resultStatus={9000};memo={};result={success=\"true\"}";
		calls = pay(order);
		assertNull(calls.error);
		// On 9000 the success callback gets JSON holding the order id, and the error callback
		// stays unset.
		assertTrue(calls.success.contains("A1"));

		// Without a merchant key of its own the order cannot be signed and is refused.
		PayTask.order = null;
		calls = pay("{\"orderId\":\"A2\",\"subject\":\"book\",\"body\":\"one\",\"totalFee\":\"0.01\"}");
		// With no config there is no key to sign with, and the error callback receives "4000".
		assertEquals("4000", calls.error);
		assertNull(PayTask.order);
	}

	/**
	 * The fields are volatile because the callbacks may run on another thread while the test
	 * thread polls them.
	 */
	private static class Callbacks {
		volatile String success;
		volatile String error;
	}

	private static Callbacks pay(String order) throws InterruptedException {
		final Callbacks calls = new Callbacks();
		Function success = new Function() {
			@Override
			public void call(Object[] args) {
				calls.success = ((org.mozilla.javascript.NativeJson) args[0]).getValue();
			}
		};
		Function error = new Function() {
			@Override
			public void call(Object[] args) {
				calls.error = (String) args[0];
			}
		};
		new JSAlipayUtil().jsFunction_pay(new Object[] { order, success, error });
		// Waits up to 500 rounds of 10 ms, about 5 s, idling the main looper, until either
		// callback has set its field.
		for (int i = 0; i < 500 && calls.success == null && calls.error == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return calls;
	}
}
