/*
 * Mirrors an app's files from the debug server into the local apps directory. downloadFiles
 * submits one Downloader per path to a single-thread executor, so files arrive one after another,
 * while deleteFiles removes local files directly in the calling thread. Each finished file is
 * reported to the Receiver, and a queue of pending Futures shows when the last download has ended
 * so the sync notification can be cleared. When an app's directory did not exist before a batch, a
 * countdown over that batch registers the app with AppManager once every file has been handled.
 * cancelDownloading stops both executors and clears queued state when the connection closes.
 */
package com.welmerex.gaea.client.wifidebug;

import android.app.NotificationManager;
import android.content.Context;

import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileManager {
    private static final String TAG = "FileManager";

    /**
     * Created by the first getInstance call and then kept; later calls ignore their receiver and
     * context arguments.
     */
    private static FileManager INSTANCE;

    private Receiver mReceiver;

    private Context mContext;

    private ExecutorService mDownloadExecutor;
    private ExecutorService mDeleteExecutor;

    /**
     * Holding queues for incoming paths; each batch is drained in the same call, so they are empty
     * between calls.
     */
    private Queue<String> mAddedFiles;
    private Queue<String> mDeletedFiles;
    /**
     * One Future per submitted download, polled once per finished Downloader; polling removes the
     * head rather than the finished task, so the queue works as a pending counter that empties
     * when the last download ends.
     */
    private Queue<Future<?>> mFutureQueue;

    /**
     * mFirstTaskSum is the batch size for an app not yet on disk and mFirstTaskReminder counts
     * that batch's files still to finish; both are zero for an app that already exists, which
     * turns the countdown off.
     */
    private int mFirstTaskSum;
    private int mFirstTaskReminder;

    private FileManager(Receiver receiver, Context context) {
        mDownloadExecutor = Executors.newSingleThreadExecutor();
        mDeleteExecutor = Executors.newSingleThreadExecutor();

        mReceiver = receiver;
        mContext = context;

        mAddedFiles = new LinkedList<String>();
        mDeletedFiles = new LinkedList<String>();
        mFutureQueue = new LinkedList<Future<?>>();
    }

    public static FileManager getInstance(Receiver receiver, Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FileManager(receiver, context);
        }
        return INSTANCE;
    }

    public void downloadFiles(String ip, int port, String appId, String[] files) {
        // The countdown is armed only when the app's directory is missing, e.g. a 3-file batch for
        // a new app sets both counters to 3.
        File appFile = new File(Global.getFileRootPath(), "apps/" + appId);
        if (!appFile.exists()) {
            mFirstTaskReminder = files.length;
            mFirstTaskSum = files.length;
        } else {
            mFirstTaskSum = 0;
            mFirstTaskReminder = 0;
        }

        // All paths are submitted at once; the single worker thread then runs the Downloader tasks
        // strictly in submission order.
        Collections.addAll(mAddedFiles, files);
        String filePath;
        while ((filePath = mAddedFiles.poll()) != null) {
            downloadFile(ip, port, appId, filePath);
        }
    }

    private void downloadFile(String ip, int port, String appId, String file) {
        // Check the executor.
        if (mDownloadExecutor == null) {
            mDownloadExecutor = Executors.newSingleThreadExecutor();
        }
        if (mDownloadExecutor.isShutdown() || mDownloadExecutor.isTerminated()) {
            mDownloadExecutor = null;
            mDownloadExecutor = Executors.newSingleThreadExecutor();
        }

        Future<?> future = mDownloadExecutor.submit(new Downloader(ip, port, appId, file));
        mFutureQueue.add(future);
    }

    public void deleteFiles(String appId, String[] files) {
        Collections.addAll(mDeletedFiles, files);
        String filePath;
        while ((filePath = mDeletedFiles.poll()) != null) {
            deleteFile(appId, filePath);
        }
    }

    private void deleteFile(String appId, String file) {
        // Check the executor.
        if (mDeleteExecutor == null) {
            mDeleteExecutor = Executors.newSingleThreadExecutor();
        }
        if (mDeleteExecutor.isShutdown() || mDeleteExecutor.isTerminated()) {
            mDeleteExecutor = null;
            mDeleteExecutor = Executors.newSingleThreadExecutor();
        }

        // The path is joined straight onto the app id, so paths are expected to start with a
        // separator, e.g. app id demo and /index.html give apps/demo/index.html.
        File deleteFile = new File(Global.getFileRootPath(), "apps/" + appId + file);
        // Paths that resolve outside apps, such as ones with ../ segments, are rejected before
        // anything is deleted.
        if (!isInsideAppsDir(deleteFile)) {
            Log.e(TAG, "The file is outside the apps directory.");
            return;
        }
        // The Receiver hears only about files that existed and were actually removed.
        if (deleteFile.exists() && deleteFile.delete()) {
            mReceiver.onReceiveResult(file);
        }
    }

    /**
     * Called on every close; shutdownNow interrupts the running Downloader and drops queued ones,
     * and nulling the fields makes the next request create fresh executors.
     */
    public void cancelDownloading(int closeCode) {
        if ((mDownloadExecutor != null)
                && (!mDownloadExecutor.isShutdown() || !mDownloadExecutor.isTerminated())) {
            mDownloadExecutor.shutdownNow();
            mDownloadExecutor = null;
        }
        if ((mDeleteExecutor != null)
                && (!mDeleteExecutor.isShutdown() || !mDeleteExecutor.isTerminated())) {
            mDeleteExecutor.shutdownNow();
            mDeleteExecutor = null;
        }

        mAddedFiles.clear();
        mDeletedFiles.clear();
        mFutureQueue.clear();

        // A first-sync countdown still in progress is reset to the full batch size rather than
        // left at a partial count.
        if (mFirstTaskReminder > 0) {
            mFirstTaskReminder = mFirstTaskSum;
        }

        // 1000 is a normal closure; on any other code the sync notification is removed as well.
        if (closeCode != 1000) {
            cancelSyncNotification();
        }
    }

    /**
     * Compares canonical paths, which resolve . and .. segments and symbolic links, and requires
     * the base plus a separator as prefix, so the apps directory itself and a sibling such as
     * apps2 both fail; any IOException counts as outside.
     */
    private static boolean isInsideAppsDir(File file) {
        try {
            String base = new File(Global.getFileRootPath(), "apps").getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void cancelSyncNotification() {
        NotificationManager manager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(WifiDebugClient.NOTIFICATION_ID_SYNC_FILE);
    }

    /**
     * One download task per file; it runs on the download executor and reads and updates the outer
     * instance's queues and counters.
     */
    private class Downloader implements Runnable {
        private String mPluginId;
        private String mFilePath;
        private String mUrlPath;

        public Downloader(String ip, int port, String pluginId, String filePath) {
            mPluginId = pluginId;
            mFilePath = filePath;
            // As with the local path, the file path is appended directly after the plugin id.
            mUrlPath =
                    "http://" + ip + ":" + port + "/mbuilder/download/" + pluginId + filePath;
        }

        @Override
        public void run() {
            try {
                if (mUrlPath != null) {
                    InputStream is = downloadData(mUrlPath);
                    parseData(is);
                }
            } catch (Exception e) {
                // Exceptions while writing are only logged; such a task neither polls mFutureQueue
                // nor advances the countdown.
                Log.e(e.getMessage());
            }
        }

        /**
         * Returns the response body stream for a 200 response, or null for any other status or an
         * IOException; the esn value from DeviceInfoUtil is sent as a query parameter, and the
         * caller closes the stream.
         */
        public InputStream downloadData(String urlPath) {
            // Request the file from the server.
            HttpClient client = new DefaultHttpClient();
            String esn = DeviceInfoUtil.getESN(mContext);
            HttpGet request = new HttpGet(urlPath + "?esn=" + esn);
            try {
                HttpResponse response = client.execute(request);
                if (response.getStatusLine().getStatusCode() == 200) {
                    return response.getEntity().getContent();
                }
            } catch (IOException e) {
                Log.e(e.getMessage());
            }

            return null;
        }

        private void parseData(InputStream is) throws IOException {
            // A failed download still counts as finished: it pops one pending Future and advances
            // the countdown, so the app can still be registered when the batch ends.
            if (is == null) {
                mFutureQueue.poll();
                if (mFutureQueue.isEmpty()) {
                    cancelSyncNotification();
                }
                // Decrements only while positive; reaching zero here means this failed file was
                // the last of a first sync.
                if (mFirstTaskReminder > 0 && --mFirstTaskReminder == 0) {
                    File appFile = new File(Global.getFileRootPath(), "apps/" + mPluginId);
                    if (appFile.exists()) {
                        AppDataInfo appDataInfo =
                                Utils.getAppDataInfo(
                                        Utils.getAppIdFilePath(mPluginId, "config.xml"), mContext);
                        if (appDataInfo != null) {
                            AppManager.getInstance().add(appDataInfo, 1);
                        }
                    }
                }
                return;
            }

            // Copies the body in 1 KB chunks.
            byte[] readBuf = new byte[1024];
            int len = 0;

            File targetFile =
                    new File(Global.getFileRootPath(), "apps/" + mPluginId + mFilePath);
            if (!isInsideAppsDir(targetFile)) {
                Log.e(TAG, "The file is outside the apps directory.");
                is.close();
                return;
            }
            // Cuts at the last / to get the parent directory, e.g. .../apps/demo/js/a.js gives
            // .../apps/demo/js.
            String path = targetFile.getAbsolutePath();
            int index = path.lastIndexOf("/");
            path = path.substring(0, index);
            File directory = new File(path);
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    Log.e(TAG, "The dir cannot be created.");
                    return;
                }
            }
            // Any old copy is removed first, because createNewFile returns false when the file
            // already exists.
            if (targetFile.exists()) {
                if (targetFile.delete()) {
                    Log.d(TAG, "The file is deleted.");
                }
            }
            if (!targetFile.createNewFile()) {
                Log.e(TAG, "The file cannot be created.");
                return;
            }
            FileOutputStream fos = new FileOutputStream(targetFile);
            // read returns -1 at end of stream, which ends the loop.
            while ((len = is.read(readBuf)) > 0) {
                fos.write(readBuf, 0, len);
                fos.flush();
            }

            fos.close();
            is.close();

            // The Receiver is told only after the whole file is written and both streams are
            // closed.
            mReceiver.onReceiveResult(mFilePath);

            mFutureQueue.poll();
            if (mFutureQueue.isEmpty()) {
                cancelSyncNotification();
            }

            // Same countdown as the failure path: a 3-file batch goes 3 to 2 to 1, and the file
            // that finds 1 drops it to 0, reads the app's config.xml and adds the app to
            // AppManager.
            if (mFirstTaskReminder > 1) {
                mFirstTaskReminder--;

                Log.e(TAG, "reminder = " + mFirstTaskReminder);
            } else if (mFirstTaskReminder == 1) {
                mFirstTaskReminder--;

                Log.e(TAG, "reminder = " + mFirstTaskReminder);
                File appFile = new File(Global.getFileRootPath(), "apps/" + mPluginId);
                if (appFile.exists()) {
                    AppDataInfo appDataInfo =
                            Utils.getAppDataInfo(
                                    Utils.getAppIdFilePath(mPluginId, "config.xml"), mContext);
                    if (appDataInfo != null) {
                        AppManager.getInstance().add(appDataInfo, 1);
                    }
                }
            }
            // A fresh config.xml for an app already on disk refreshes its stored info on every
            // sync, not only the first.
            if ("/config.xml".equals(mFilePath)) {
                File appFile = new File(Global.getFileRootPath(), "apps/" + mPluginId);
                if (appFile.exists()) {
                    AppDataInfo appDataInfo =
                            Utils.getAppDataInfo(Utils.getAppIdFilePath(mPluginId, "config.xml"),
                                    mContext);
                    AppManager.getInstance().updateAppInfo(appDataInfo);
                }
            }
        }
    }

    /**
     * Called for each file written or deleted, with the path as the server sent it; download
     * results arrive on the download thread, deletions on the caller's thread.
     */
    public interface Receiver {
        public void onReceiveResult(String file);
    }
}
