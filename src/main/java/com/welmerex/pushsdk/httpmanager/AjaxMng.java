/*
 * Dispatches web requests for the push module. post runs every request whose URL does not end in
 * /poll on a three-thread pool; get runs such requests the same way while counting document
 * downloads, and queues /poll requests for a daemon thread that the first get or post starts.
 * procesSession acts only on POST sessions: it stores a fresh Ajax in the ajax field, so cancelAll
 * and timeout events can cancel it, then hands the finished session to asend with code 1002, which
 * handleEvent answers by running the session's callback. exit clears the queue, stops the thread
 * and shuts the pool down.
 */
package com.welmerex.pushsdk.httpmanager;

import android.content.Context;

import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Module;
import com.welmerex.xpush.manager.Callback;
import com.welmerex.xpush.valueobj.WebResponse;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AjaxMng extends Module implements Runnable {
    /**
     * One request and its result; the same object travels from the caller, through the pool or
     * queue, to the listener in handleEvent.
     */
    class WebRequestSession
    {
        public boolean isGet;
        public String url;
        public LinkedHashMap<String,String> headers;
        public String body;
        public WebResponse response;
        public boolean saveFile;
        public Callback listener;
    }

    private WebRequestSession currentSession;
    private Vector<WebRequestSession> sessions = new Vector<WebRequestSession>();
    /**
     * Volatile so run() on the background thread sees exit clearing it.
     */
    private volatile Thread backgroundThread;
    private Object lock = new Object();
    private Ajax ajax;
    private ExecutorService pool;

    /**
     * The pool is recreated if exit shut it down; a new background thread is started on each call.
     */
    private void init() {

        if(pool==null || pool.isShutdown())
            pool = Executors.newFixedThreadPool(3);


        backgroundThread = new Thread(this);
        backgroundThread.setName("xpushajax");
        backgroundThread.setDaemon(true);
        backgroundThread.start();
    }

    public void exit() {
        if(backgroundThread!=null){
            // Clearing backgroundThread is the stop signal that run() checks before breaking.
            sessions.clear();
            backgroundThread.interrupt();
            backgroundThread = null;
        }

        // shutdown lets tasks already submitted finish but accepts no new ones.
        if(pool != null && !pool.isShutdown())
            pool.shutdown();
    }

    @Override
    public int getModuleId() {
        return 0;
    }

    /**
     * Counts only the queue and the session run() holds; requests running on the pool are not
     * counted.
     */
    public boolean isBusy() {


        if(sessions.size() > 0)
            return true;

        return currentSession != null;
    }

    /**
     * Cancels only the Ajax most recently stored by procesSession; earlier pool requests keep
     * running.
     */
    public void cancelAll()
    {
        sessions.clear();

        if(currentSession!=null) {

            if(ajax != null)
                ajax.cancel(WebResponse.HTTP_CANCELED);
        }

    }

    /**
     * Static, so shared by every instance; it counts in-flight getdoc GETs, and run() skips queued
     * sessions while it is nonzero.
     */
    private static int downloadingCount = 0;
    public void get(final String url, final LinkedHashMap<String, String> headers, final boolean saveFile, final Callback listener, final int timeout) throws IOException
    {
        if(backgroundThread == null)
            init();
        final WebRequestSession sessiondo = new WebRequestSession();
        sessiondo.isGet = true;
        sessiondo.url = url;
        sessiondo.headers = headers;
        sessiondo.body = null;
        sessiondo.response = new WebResponse();
        sessiondo.saveFile = saveFile;
        sessiondo.listener = listener;
        // A /poll GET is queued only when no document download is in progress.
        if(sessiondo.url.endsWith("/poll")&& downloadingCount==0) {
            Log.d("xpush---============> headers-----maxdocid--" + sessiondo.headers.get("maxdocid"));
            sessions.add(sessiondo);
        }
        if(!sessiondo.url.endsWith("/poll")) {	// 如果是客户端 poll 就不使用线程池
            if (sessiondo.url.indexOf("xpush/getdoc?id=") != -1) {
                downloadingCount++;
            }
            Thread subThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    procesSession(sessiondo);

                    // Decremented after processing and clamped at zero.
                    if (sessiondo.url.indexOf("xpush/getdoc?id=") != -1) {
                        downloadingCount--;

                        if (downloadingCount < 0)
                            downloadingCount = 0;
                    }
                }
            });
            subThread.setPriority(Thread.MIN_PRIORITY); //将IO线程设为最低优先级
            pool.execute(subThread);

        }
    }

    public void post(final String url, final LinkedHashMap<String, String> headers, final String body, final boolean saveFile, final Callback listener, final int timeout)
    {
        if(backgroundThread == null)
            init();
        final WebRequestSession sessiondo = new WebRequestSession();
        sessiondo.isGet = false;
        sessiondo.url = url;
        sessiondo.headers = headers;
        sessiondo.body = body;
        sessiondo.response = new WebResponse();
        sessiondo.saveFile = saveFile;
        sessiondo.listener = listener;
        if(!sessiondo.url.endsWith("/poll")) {	// 如果是客户端 poll 就不使用线程池
            Thread subThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    procesSession(sessiondo);
                }
            });
            pool.execute(subThread);
        }
    }

    @Override
    public void run() {
        while (true) {

            // Nothing in this class notifies lock, so the wait ends by timeout (60 s) or by the
            // interrupt from exit.
            if (sessions.isEmpty()) {

                synchronized (lock)	{
                    try	{
                        lock.wait(60000);
                    } catch (InterruptedException ignored) {

                    }
                }
            }

            Vector<WebRequestSession> sessions = this.sessions;
            // After exit clears the field, or init replaces it, this thread no longer matches and
            // leaves the loop.
            if (Thread.currentThread() != backgroundThread)
                break;
            if (sessions.isEmpty())
                continue;
            // Takes the oldest queued session first.
            currentSession = this.sessions.remove(0);

            try
            {
                // While downloads are running, the dequeued session is dropped without processing.
                if (downloadingCount == 0) {

                    procesSession(currentSession);
                }

            }catch (final Exception ex) {
                if (Thread.currentThread() != backgroundThread)
                    break;
                android.util.Log.e("AjaxMng","process web request fail",ex);
            }

            // Cleared so isBusy reports idle.
            currentSession = null;
        }
    }
    private void procesSession(WebRequestSession session) {

        if(!session.isGet){
            try {
                ajax = new Ajax();
                 session.response =  ajax.okhttppost(session.url, session.headers, session.body);

                // Success and failure both hand the session on with code 1002.
                asend(getModuleId(), 1002, session);

                ajax = null;
            }  catch (Exception e) {
                e.printStackTrace();
                ajax = null;
                asend(getModuleId(), 1002, session);
            }
        }
    }


    @Override
    public void handleEvent(int from, int what, Object obj, Context ctx) {
        WebRequestSession session = null ;
        if(obj instanceof WebRequestSession)
            session = (WebRequestSession) obj;
        // An "unsubscribe" URL forces code 1002; index > 0 means a match at position 0 does not
        // count.
        if(session!= null && session.url.indexOf("unsubscribe") > 0)
            what = 1002;
        switch (what) {
            case 1002:
                session = (WebRequestSession) obj;
                // The listener must not be null; it receives the stored response.
                session.listener.run(0, 0, session.response, ctx);

                break;

            case 1000:
                // For 1000 the payload is a TimerEvent carrying the session; the cancel applies
                // only if run() is currently processing that session.
                session = (WebRequestSession)((TimerEvent) obj).param;
                android.util.Log.d("Ajax", "ajax session timeout");
                if (session == currentSession) {
                    if (ajax != null)
                        ajax.cancel(WebResponse.HTTP_SOTIMEOUT);
                }

                break;
        }
    }





}
