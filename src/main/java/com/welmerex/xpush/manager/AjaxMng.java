/*
 * Runs HTTP requests for the push module along two paths. Poll requests go through a queue that a
 * single daemon thread serves one at a time, while every other request runs on a fixed pool of
 * three threads. Both paths end in procesSession, which stores the WebResponse on the session and
 * posts it back to this module as event 1002, so handleEvent invokes the caller's Callback. Poll
 * requests also arm a timer whose expiry (case 1000) cancels the in-flight Ajax if that session is
 * still current. get and post start the thread and pool lazily on first use, and exit tears both
 * down.
 */
package com.welmerex.xpush.manager;

import android.content.Context;

import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.framework.network.Ajax;
import com.welmerex.xpush.valueobj.WebResponse;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AjaxMng extends Module implements Runnable{
    /**
     * Per-request state: the inputs copied from get or post, plus the response that procesSession
     * fills in and hands to listener.
     */
    class WebRequestSession{
        public String url;
        public boolean isGet;
        public LinkedHashMap<String, String> headers;
        public String body;
        public boolean saveFile;
        public Callback listener;

        public WebResponse response;
    }
    // number of document downloads currently in progress
    private static int downloadingCount = 0;
    /**
     * FIFO of queued poll sessions; exit sets it to null, which is the signal for run to leave its
     * loop.
     */
    private Vector<WebRequestSession> sessions = new Vector<WebRequestSession>();
    /**
     * Monitor the background thread waits on; get and post notify it after arming a poll.
     */
    private Object lock = new Object();
    private Thread backgroundThread;
    
    /**
     * The queued session being processed, set by run; cancelAll, isBusy and the timeout case
     * compare against it.
     */
    private WebRequestSession currentSession;
    /**
     * Ajax of currentSession, set only when procesSession runs the current session, so
     * cancellation never reaches pool requests.
     */
    private Ajax ajax;
    private ExecutorService pool;
    
    AjaxMng(){
        
    }
    
    /**
     * Recreates the pool if exit shut it down, then starts a fresh daemon thread running run;
     * being a daemon, it does not keep the process alive.
     */
    private void init(){
        if(sessions == null){
            sessions = new Vector<WebRequestSession>();
        }
        if(pool == null || pool.isShutdown()){
            pool = Executors.newFixedThreadPool(3);
        }
        Thread thr = new Thread(this);
        thr.setName("xpushajax");
        thr.setDaemon(true);
        thr.start();
        backgroundThread = thr;
    }
    
    /**
     * Setting sessions to null before interrupting makes run break out whether it was waiting or
     * processing; after shutdown the pool accepts no new work, but running tasks finish.
     */
    public void exit(){
        if(backgroundThread != null){
            sessions = null;
            backgroundThread.interrupt();
            backgroundThread = null;
        }
        if(pool != null && !pool.isShutdown()){
            pool.shutdown();
        }
    }
    
    /**
     * Counts only the queue and currentSession; requests on the pool are not reflected.
     */
    public boolean isBusy(){
        if(sessions.size() > 0){
            return true;
        }
        return currentSession == null ? false : true;
    }
    
    /**
     * Drops queued polls and aborts the one in flight with HTTP_CANCELED; pool requests keep
     * running.
     */
    public void cancelAll(){
        sessions.clear();
        if(currentSession != null && ajax != null){
            ajax.cancel(WebResponse.HTTP_CANCELED);
        }
    }
    
    public void get(final String url, final LinkedHashMap<String, String> headers, boolean needBin, final Callback method,int timeout) throws IOException{
        if (backgroundThread == null) {
            init();
        }
        
        final WebRequestSession request = new WebRequestSession();
        request.isGet = true;
        request.url = url;
        request.headers = headers;
        request.body = null;
        request.response = new WebResponse();
        request.saveFile = needBin;
        request.listener = method;
        // A poll is queued only when no getdoc download is running; otherwise only its timer below
        // is armed, and the listener is not called for it.
        if (request.url.endsWith("/poll") && downloadingCount == 0) {
            Log.debugMessagePush("xpush---============> headers-----maxdocid--"+request.headers.get("maxdocid"));
            sessions.add(request);
        }
        if(request.url.endsWith("/poll")){
            setTimer(1, request, timeout);
            synchronized (lock) {
                lock.notify();
            }
        }else {
            // Requests whose URL contains the getdoc path count as downloads until their worker
            // finishes; the count is static, so all instances share it.
            if (request.url.indexOf("xpush/getdoc?id=") != -1) {
                downloadingCount += 1;
            }
            Thread th = new Thread(new Runnable(){
                public void run() {
                    procesSession(request);
                    if (request.url.indexOf("xpush/getdoc?id=") != -1) {
                        downloadingCount -= 1;
                        if (downloadingCount < 0) {
                            downloadingCount = 0;
                        }
                    }
                }                
            });
            th.setPriority(Thread.MIN_PRIORITY);
            pool.execute(th);
        }
    }
    
    public void post(final String url, final LinkedHashMap<String, String> headers, final String data, boolean needBin, final Callback method,int timeout){
        if (backgroundThread == null) {
            init();
        }
        
        final WebRequestSession request = new WebRequestSession();
        request.isGet = false;
        request.url = url;
        request.headers = headers;
        request.body = data;
        request.response = new WebResponse();
        request.saveFile = needBin;
        request.listener = method;
        if(!request.url.endsWith("/poll")){
            Thread th = new Thread(new Runnable(){
                public void run() {
                    procesSession(request);
                }
            });
            pool.execute(th);
        }else{
            // Unlike get, post never adds the poll session to the queue, so this only arms the
            // timer and wakes the thread.
            setTimer(1, request, timeout);
            synchronized (lock) {
                lock.notify();
            }
        }
    }
    
    @Override
    public void handleEvent(int eventId, int param, Object event, Context context) {
        // A WebRequestSession event whose URL contains "unsubscribe" after its first character is
        // forced into the delivery case, whatever param was passed.
        if (event instanceof WebRequestSession
                && ((WebRequestSession) event).url.indexOf("unsubscribe") > 0) {
            param = 1002;
        }
        switch(param){
        case 1000:
        {
            // The timer armed by setTimer carries the session as its param; the cancel applies
            // only if that session is still the one running.
            WebRequestSession session = (WebRequestSession) ((TimerEvent)event).param;
            com.welmerex.gaea.client.util.Log.d("Ajax", "ajax session timeout");
            if (session == currentSession && ajax != null) {
                ajax.cancel(WebResponse.HTTP_SOTIMEOUT);
            }
            
            break;
        }
        case 1002:{
            WebRequestSession session = (WebRequestSession)event;
            // Results always reach the listener with error codes 0,0; the outcome is carried in
            // session.response.
            session.listener.run(0,0,session.response, context);
            break;
        }
        default:
            break;
        }
    }
    
    /**
     * Waits up to 60 seconds while the queue is empty, so even without a notify the loop rechecks
     * for exit once a minute.
     */
    public void run(){
        while(true){
            if (sessions.isEmpty()) {
                synchronized (lock) {
                    try {
                        lock.wait(60 * 1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
            
            if(sessions == null){
                break;
            }
            
            if(sessions.isEmpty()){
                continue;
            }
            // Publishing the session as currentSession before processing lets procesSession keep
            // its Ajax for cancellation.
            currentSession = sessions.remove(0);
            
            try{
                // While downloads are in progress, the dequeued session is discarded without a
                // request.
                if (downloadingCount == 0) {                    
                    procesSession(currentSession);
                }
            }catch(Exception ex){
                // An exception after exit has nulled sessions ends the thread; any other exception
                // is logged and the loop continues.
                if(sessions == null){
                    break;
                }else{
                    com.welmerex.gaea.client.util.Log.e("AjaxMng", "process web request fail", ex);
                }
            }
            currentSession = null;
        }
    }

    /**
     * Each call uses its own Ajax, so pool threads never share one; only the current queued
     * session's instance is published in the ajax field.
     */
    private void procesSession(WebRequestSession sess){
        Ajax req = new Ajax();
        if (sess == currentSession) {
            ajax = req;
        }
        if(sess.isGet){
            // Poll GETs use doGetUdp when Services.isUdppoll is set; all other GETs pass headers
            // and the binary flag.
            if (sess.url.endsWith("/poll") && Services.isUdppoll) {
                sess.response = req.doGetUdp(sess.url);
            } else {
                sess.response = req.doGet(sess.url, sess.headers, sess.saveFile, 6);
            }
            // Delivery goes through asend to this module's own id rather than calling the listener
            // directly, so the callback runs in handleEvent.
            asend(getModuleId(), 1002, sess);
            // Clearing only when unchanged leaves a newer current request's Ajax in place.
            if (ajax == req) {
                ajax = null;
            }
        }else{
            sess.response = req.doPost(sess.url, sess.headers, sess.body, sess.saveFile);
            asend(getModuleId(), 1002, sess);
            if (ajax == req) {
                ajax = null;
            }
        }
    }

    @Override
    public int getModuleId() {
        return 2;
    }

}
