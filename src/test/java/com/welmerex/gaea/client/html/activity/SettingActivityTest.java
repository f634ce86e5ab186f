package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;

/**
 * The settings screen of the booted client, saved with its taskbar button.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void saveKeepsAProxyThatIsOff() throws Exception {
		ClientStart.start();
		OaSetInfo info = Global.getOaSetInfo();
		info.proxyenable = false;
		info.proxyip = "10.0.0.2";
		info.proxyport = 3128;
		info.bcsUrl_ = "http://127.0.0.1:8001/bcs";

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.exmobi_desktop_taskbar_gohome).performClick();

		info = Global.getOaSetInfo();
		assertEquals("10.0.0.2", info.proxyip);
		assertEquals(3128, info.proxyport);
		assertEquals("http://127.0.0.1:8001/bcs", info.bcsUrl_);
	}
}
