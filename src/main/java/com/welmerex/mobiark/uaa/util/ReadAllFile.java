/*
 * Uploads the cached records for each given app id and deletes each file once the server accepts
 * it. After taking the shared UaaConstants.fileAvailable flag, it reads
 * /mobclick_agent_cached_<id> from external storage and posts any non-empty content to
 * UaaConstants.Url. It releases the flag when it is done.
 */
package com.welmerex.mobiark.uaa.util;

import android.content.Context;
import android.os.Environment;

import com.welmerex.mobiark.uaa.ResultMessage;

import java.io.File;
import java.util.ArrayList;

public class ReadAllFile extends Thread {

	private ArrayList<String> allAppids = new ArrayList<String>();
	public static Context context;

	public ReadAllFile(Context context, ArrayList<String> id) {
		allAppids = id;
		ReadAllFile.context = context;
	}

	public void run() {
		// UaaConstants.fileAvailable acts as a polled lock, checked every 500 ms; the check and
		// the set are made together under the lock that WriteFile takes.
		synchronized (UaaConstants.class) {
			while (!UaaConstants.fileAvailable) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
			UaaConstants.fileAvailable = false;
		}
		try {
			for (int i = 0; i < allAppids.size(); i++) {
				String filePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/mobclick_agent_cached_" + allAppids.get(i);
				StringBuffer content = new StringBuffer();
				Utils.readTxtFile(filePath, content);
				Utils.printLog("i", "ReadFile",
						"Appid = " + allAppids.get(i));
				// With empty content nothing is posted, and the file stays where it is.
				if (content.length() != 0) {
					String contentString = content.toString();
					ResultMessage resultMsg;
					resultMsg = NetworkUtil.post(UaaConstants.Url,
							contentString);
					// A null result or a false flag leaves the file in place for a later run.
					if (resultMsg != null && resultMsg.isFlag()) {
						File file = new File(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/mobclick_agent_cached_" + allAppids.get(i));
						file.delete();
					}
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
		}
		// This line runs even when an exception ends the loop early, so the flag is still
		// released.
		UaaConstants.fileAvailable = true;
	}

}
