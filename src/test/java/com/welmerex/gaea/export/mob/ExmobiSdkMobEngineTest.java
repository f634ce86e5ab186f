package com.welmerex.gaea.export.mob;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.welmerex.gaea.client.DeviceStorage;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.smssdk.mobSdkEngine;

/**
 * The keys the SMS SDK is registered with: the settings' keys where setting.xml has them, else
 * the caller's.
 */
@RunWith(RobolectricTestRunner.class)
public class ExmobiSdkMobEngineTest {

	@Test
	public void theCallersKeysAreRegisteredUnlessTheSettingsHaveKeys() {
		DeviceStorage.layOut();
		Context context = RuntimeEnvironment.getApplication();
		GaeaMain.setContext(context);
		GaeaMain.initAppData(context);

		ExmobiSdkMobEngine.register(context, "key1", "secret1");
		assertEquals("key1 secret1", mobSdkEngine.registered_);

		Global.getOaSetInfo().mobsms_appkey = "key2";
		Global.getOaSetInfo().mobsms_appsecret = "secret2";
		ExmobiSdkMobEngine.register(context, "key1", "secret1");
		assertEquals("key2 secret2", mobSdkEngine.registered_);
	}
}
