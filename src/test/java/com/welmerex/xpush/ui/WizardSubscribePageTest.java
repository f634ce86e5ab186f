/*
 * Drives WizardSubscribePage.isStartPush against static state in Services, EventMng and Global.
 * The first test stores a gateway answer through processGetpushBCSUrlRsp, with general URLs and a
 * second set under the apn "cmnet", and checks which set the push start copies into Services. The
 * second test turns TCP push off and runs the start on its own thread with a time bound, then
 * checks that it returned and cleared the polling flag. Both tests save the vpnstatus preference
 * so the stored parameters are used as they are.
 */
package com.welmerex.xpush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.manager.ExMobiMessageManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.xpush.manager.EventMng;
import com.welmerex.xpush.manager.Services;

/**
 * The push start loads the push server's addresses from what the gateway answer stored: those
 * stored for the current access point (plain and SSL) before the general ones.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardSubscribePageTest {

	@Test
	public void pushStartTakesTheUrlsStoredForTheCurrentApn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GaeaMain.setContext(context);
		// General URLs use ports 1 to 3 and the cmnet ones ports 4 to 6, so the ports in the
		// expected values show which set won.
		new ExMobiMessageManager().processGetpushBCSUrlRsp(null, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
				+ "<bcsurl>http://127.0.0.1:1/bcs</bcsurl><pnsurl>http://127.0.0.1:2/pns</pnsurl><pnstcpurl>127.0.0.1:3</pnstcpurl>"
				+ "<apnlist><apn name=\"cmnet\"><apnpnsurl>http://127.0.0.1:4/apn</apnpnsurl>"
				+ "<apnpnssslurl>https://127.0.0.1:5/apn</apnpnssslurl>"
				+ "<apnpnstcpurl>127.0.0.1:6</apnpnstcpurl></apn></apnlist></root>", context);

		// Must equal the apn element's name attribute for its URLs to apply.
		Global.apnname = "cmnet";
		// logged in through the VPN: no new request for the push parameters, the stored ones serve
		ActivityUtil.savePreference(context, "vpnstatus", true);
		// TCP push is on here; the second test runs with it off.
		Services.isSuportTCPPush = true;
		new WizardSubscribePage(context).isStartPush(context);

		// Ports 4 and 5 are the cmnet plain and SSL URLs, taken over the general pnsurl on port 2.
		assertEquals("http://127.0.0.1:4/apn", Services.pushPNSUrl);
		assertEquals("https://127.0.0.1:5/apn", Services.pushSslPNSUrl);
	}

	@Test
	public void pushStartWithPushOffStopsThePollingAndReturns() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		GaeaMain.setContext(context);
		Global.getGlobal();
		Global.setOaSetInfo(new OaSetInfo());
		ActivityUtil.savePreference(context, "vpnstatus", true);
		Services.isSuportTCPPush = false;
		EventMng.isstartpoll = true;
		// Saved before the call and restored after it, so tests that follow see the value from
		// before this one.
		String version = Services.pushServerVersion;
		Thread start = new Thread() {
			@Override
			public void run() {
				new WizardSubscribePage(context).isStartPush(context);
			}
		};
		// As a daemon, a start that never returns cannot keep the JVM alive, and join waits at
		// most 30 s for it.
		start.setDaemon(true);
		start.start();
		start.join(30000);
		Services.pushServerVersion = version;
		// A thread still alive after the join means isStartPush did not return in time.
		assertFalse("isStartPush has not returned", start.isAlive());
		assertFalse(EventMng.isstartpoll);
	}
}
