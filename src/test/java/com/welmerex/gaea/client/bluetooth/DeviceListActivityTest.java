/*
 * Drives the Bluetooth printer choice under Robolectric from start to finish. A shadowed adapter
 * is switched on and bonded to one named device, and a blank activity starts the print. The device
 * list is then built from the captured intent. Tapping its row must finish the list with RESULT_OK
 * and hand back the device address, along with the content and flag that were given to
 * startPrinter.
 */
package com.welmerex.gaea.client.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.welmerex.gaea.client.R;

/**
 * A page prints (PrintUtil.startPrinter): with Bluetooth on and no address known, the device list
 * opens under request 1910, and the tapped printer comes back with the print job, as
 * GaeaProcessor.handleBTPrinter reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

	@Test
	public void tappedPairedPrinterComesBackWithThePrintJob() {
		// The shadow adapter state is set before startPrinter runs, so the enabled check and the
		// bonded list both see it.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Shadows.shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		Shadows.shadowOf(printer).setName("Printer");
		Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// The final true comes back as the isCtrlP extra and "hello" as mycontent, as the last
		// assertions check.
		PrintUtil.startPrinter(page, "0", "hello", true);
		ShadowActivity.IntentForResult started = Shadows.shadowOf(page).getNextStartedActivityForResult();
		assertEquals(1910, started.requestCode);
		// The list is built from the captured intent, which carries the print job's extras into it
		// so the result can echo them.
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, started.intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.exmobi_device_list_view);
		// A row shows the device name, a line break, then the address.
		assertEquals("Printer\n00:11:22:33:44:55", rows.getAdapter().getItem(0));

		Shadows.shadowOf(rows).performItemClick(0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(list).getResultCode());
		Bundle result = Shadows.shadowOf(list).getResultIntent().getExtras();
		// The address is read under DeviceListActivity.EXTRA_DEVICE_ADDRESS, the same key a caller
		// of the result uses.
		assertEquals("00:11:22:33:44:55", result.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
		assertTrue(result.getBoolean("isCtrlP"));
		assertEquals("hello", result.getString("mycontent"));
	}
}
