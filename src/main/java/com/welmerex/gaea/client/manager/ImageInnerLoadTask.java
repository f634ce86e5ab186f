/*
 * Only the first list passed to execute is read. Each request is published from the background
 * thread and posted from onProgressUpdate on the main thread, in list order.
 */
package com.welmerex.gaea.client.manager;

import android.os.AsyncTask;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;

import java.util.ArrayList;

/**
 * Sends a page's queued image requests one after another, each posted to the event manager on
 * the main thread as a single request is; cancel() stops the requests not yet sent.
 */
public class ImageInnerLoadTask extends AsyncTask<ArrayList<ConnentURLEvent>, ConnentURLEvent, Void> {

	@Override
	protected Void doInBackground(ArrayList<ConnentURLEvent>... lists) {
		ArrayList<ConnentURLEvent> requests = lists[0];
		for (int i = 0; i < requests.size() && !isCancelled(); i++) {
			publishProgress(requests.get(i));
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(ConnentURLEvent... events) {
		// Progress published before cancel() can still arrive here afterwards, so cancellation is
		// checked again before posting.
		if (!isCancelled()) {
			EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, events[0], GaeaMain.getContext());
		}
	}
}
