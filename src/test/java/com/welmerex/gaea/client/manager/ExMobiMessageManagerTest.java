/*
 * Feeds two hand-built GaeaRspEvent answers straight to
 * ExMobiMessageManager.dispatchHttpRespEvent, with no network. The first answer's apn list gives
 * "cmnet" its own PNS urls. After Global.apnname is set to "cmnet", the second answer supplies
 * different push urls as params. Services must end up holding the cmnet urls, not the params'
 * urls.
 */
package com.welmerex.gaea.client.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.xpush.manager.Services;

/**
 * The push gateway answer (command 22) stores a PNS address for each access point it lists; the
 * push parameters answer (command 20) then takes the one stored for the current access point.
 */
@RunWith(RobolectricTestRunner.class)
public class ExMobiMessageManagerTest {

	@Test
	public void pushParamsTakeTheUrlsStoredForTheCurrentApn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GaeaMain.setContext(context);
		ExMobiMessageManager manager = new ExMobiMessageManager();

		GaeaRspEvent bcs = new GaeaRspEvent();
		// resultcode_ and ct_ are set the same on both events and taken as they stand; command_
		// selects which answer is handled.
		bcs.resultcode_ = 200;
		bcs.ct_ = 6;
		bcs.command_ = 22;
		bcs.body_ = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
				+ "<bcsurl>http://127.0.0.1:1/bcs</bcsurl><pnstcpurl>127.0.0.1:2</pnstcpurl>"
				+ "<apnlist><apn name=\"cmnet\"><apnpnsurl>http://127.0.0.1:3/apn</apnpnsurl>"
				+ "<apnpnssslurl>https://127.0.0.1:4/apn</apnpnssslurl>"
				+ "<apnpnstcpurl>127.0.0.1:5</apnpnstcpurl></apn></apnlist></root>").getBytes("UTF-8");
		// Empty strings and 0 fill the remaining arguments, which this exchange doesn't read.
		manager.dispatchHttpRespEvent(bcs, context, "", "", "", 0, "", "", "");

		// The name is set between the two answers, because the second answer looks up the entry
		// stored for the current access point.
		Global.apnname = "cmnet";
		GaeaRspEvent params = new GaeaRspEvent();
		params.resultcode_ = 200;
		params.ct_ = 6;
		params.command_ = 20;
		params.body_ = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><params>"
				+ "<param key=\"pushserviceurl\">http://127.0.0.1:6/pns</param>"
				+ "<param key=\"pushservicesslurl\">https://127.0.0.1:7/pns</param></params>").getBytes("UTF-8");
		manager.dispatchHttpRespEvent(params, context, "", "", "", 0, "", "", "");

		// Ports 3 and 4 come from the stored cmnet entry, while the params named ports 6 and 7. So
		// the stored entry wins over the params.
		assertEquals("http://127.0.0.1:3/apn", Services.pushPNSUrl);
		assertEquals("https://127.0.0.1:4/apn", Services.pushSslPNSUrl);
	}
}
