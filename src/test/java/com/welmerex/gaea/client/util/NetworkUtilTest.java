/*
 * Checks the network probes against the emulated ConnectivityManager. The active network is
 * switched between none, wifi still connecting, wifi connected and mobile connected.
 * checkNetWorkState names the active type only once it is connected, and isNetworkAvailable
 * answers true only for the type that is currently active.
 */
package com.welmerex.gaea.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Before a request the client asks whether a network is up (no network turns a failed request
 * into error 403) and which one it is (the "network" header and the User-Agent say wifi or
 * mobile).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

	@Test
	public void networkStateFollowsTheActiveConnection() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager cm = Shadows.shadowOf(
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

		// With no active network, both probes report nothing.
		cm.setActiveNetworkInfo(null);
		assertFalse(Utils.checkNetWorkInfoIsConnect(context));
		assertEquals("none", Utils.checkNetWorkState(context));

		// Wifi that is only connecting still counts as none.
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertEquals("none", Utils.checkNetWorkState(context));

		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(Utils.checkNetWorkInfoIsConnect(context));
		assertEquals("wifi", Utils.checkNetWorkState(context));
		// The second argument is true in every call; the third picks the type asked about, so only
		// the active type answers true.
		assertTrue(NetworkUtil.isNetworkAvailable(context, true, ConnectivityManager.TYPE_WIFI));
		assertFalse(NetworkUtil.isNetworkAvailable(context, true, ConnectivityManager.TYPE_MOBILE));

		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("mobile", Utils.checkNetWorkState(context));
		assertTrue(NetworkUtil.isNetworkAvailable(context, true, ConnectivityManager.TYPE_MOBILE));
		assertFalse(NetworkUtil.isNetworkAvailable(context, true, ConnectivityManager.TYPE_WIFI));
	}
}
