package com.welmerex.gaea.export.mediachooser.async;

import android.os.AsyncTask;

/**
 * Base of the media chooser's background tasks; they run on the shared THREAD_POOL_EXECUTOR so
 * that many thumbnails load side by side.
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
