/*
 * Exposes background-location control to Rhino scripts: script calls store server URLs and
 * settings in XLocConfig, start task queries, immediate data uploads and log uploads, and read
 * back results. Network requests run on HttpThread, which replies through mhandler, where msg.what
 * picks the response processor. Each processor updates the shared isSuccess and successCode fields
 * and calls whichever script function is registered for that flow. A successful task query goes on
 * to changeTaskConfig, which saves the new task, restarts the background service through
 * LocTaskReceiver and sends a status notification whose reply passes through mhandler again before
 * the task callback finally fires. Each script method uses the page window's context when this
 * object is bound to a window, and the top activity otherwise.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.broadcast.LocTaskReceiver;
import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.http.HttpThread;
import com.welmerex.xloc.http.event.ReqLocationinfoEvt;
import com.welmerex.xloc.http.event.ReqQueryTaskEvt;
import com.welmerex.xloc.http.event.ReqStatusnotifyEvt;
import com.welmerex.xloc.http.event.RspLocationinfoEvt;
import com.welmerex.xloc.http.event.RspQueryTaskEvt;
import com.welmerex.xloc.http.event.RspStatusnotifyEvt;
import com.welmerex.xloc.http.event.RspTaskCheckEvt;
import com.welmerex.xloc.http.event.RspUploadXlocLogEvt;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xloc.model.TaskInfo;
import com.welmerex.xloc.model.XLocConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script-facing host object; methods prefixed jsFunction_, jsGet_ and jsSet_ follow Rhino's naming
 * for script functions and properties, while the plain public methods are Java-side helpers that
 * those script methods call.
 */
public class JSBgLocationUtil extends ScriptableObject {

    private static final long serialVersionUID = 112319434315L;

    // 0 成功, 1 通信失败， 2 其它失败， 3 保存设置失败

    private boolean isSuccess = false;

    /**
     * Read by getMessageCode and overwritten by each reply processor: 1 whenever arg1 is not 2001,
     * 2 for a null, invalid or non-zero reply, and 3 only in changeTaskConfig when saveSetting
     * fails.
     */
    private int successCode = 0;

    /**
     * Set by the onCallback property or by the optional second argument of queryTask;
     * executeonCallback reads it when a reply arrives, not when the request is sent, so replacing
     * it redirects replies that are still pending.
     */
    private Function callback;

    /**
     * Set only by uploadLocationData and kept afterwards, so replies to the follow-up batches
     * started from processUploadLocationData report to the same function.
     */
    private Function uploadDataFunction;

    /**
     * processUploadXlocLogRsp calls this only when it is non-null, passing the result code and a
     * message.
     */
    private Function uploadLogFunction;

    /**
     * Appended to LocTaskInfo.xlocPath; uploadXlocLog deletes any existing archive of this name
     * before zipping, so each upload carries only the files gathered in that run.
     */
    private static String pushLogzipfilepath = "uploadpushlog.zip";// 后台上传push相关压缩文件名

    /**
     * Same role as pushLogzipfilepath for location logs; the name is lower-case throughout, so the
     * case-sensitive xlocLog filter in getDirectoryFile never matches it.
     */
    private static String xlocLogzipfilepath = "uploadxloclog.zip";// 后台上传定位相关压缩文件名

    /**
     * Rebuilt on every uploadXLocImmediately run and handed to the request, holding at most 240
     * records.
     */
    private ArrayList<LocItemDetail> uplist = null;

    // 消息处理
    private Handler mhandler = new Handler() {

        // Runs on the Looper of the thread that constructed this object. msg.what routes 1 to
        // status notify, 5 to task query, 2 to location upload, 6 to log upload and 7 to task
        // check replies; any other value is ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                processStatusnotifyRsp(msg);
            } else if (msg.what == 5) {
                processQueryTaskResponse(msg);
            } else if (msg.what == 2) {
                processUploadLocationData(msg);
            } else if (msg.what == 6) {
                processUploadXlocLogRsp(msg);
            } else if (msg.what == 7) {
                processQueryTaskCheckResponse(msg);
            }
        }
    };

    /**
     * Leaves glob_ unset, so every context lookup in this object falls back to
     * GaeaMain.getTopActivity().
     */
    public JSBgLocationUtil() {

    }

    /**
     * The script arguments are accepted but not used; only the window value is kept.
     */
    public JSBgLocationUtil(JSWindowValue gl, Object[] args) {
        super();
        this.glob_ = gl;

    }

    public JSBgLocationUtil(JSWindowValue gl) {
        super();
        this.glob_ = gl;
    }
    
    /**
     * Joins the loaded settings and the static imsi_ and imei_ fields into one pipe-separated line
     * in a fixed field order. getTask(Context) builds the identical string and only adds Base64
     * encoding on top.
     */
    public String jsFunction_toString(Context context){
    	XLocConfig config = XLocConfig.loadSetting(context);
    	String str = LocTaskInfo.imsi_ + "|"
    	+ LocTaskInfo.imei_ + "|"
    	+ config.ecid + "|"
    	+ config.userid + "|"
    	+ config.taskid + "|"
    	+ config.cellidfrequence + "|"
    	+ config.gpsfrequence + "|"
    	+ config.reportfrequence + "|"
    	+ config.startdate + "|"
    	+ config.enddate + "|"
    	+ config.weekfilter + "|"
    	+ config.timefilter + "|"
    	+ config.gpstimeout;
    	
    	
    	
    	return str;
    }

    /**
     * 用于注册js回调函数，定位任务是一个异步的，当回调是由于js的中的异步定义函数无法立刻返回异步任务的结果，所以需要定义的
     * 回调函数来获取回调
     */
    public Function jsGet_onCallback() {
        return callback;
    }

    /**
     * Takes effect for any reply still pending, because executeonCallback reads the field only at
     * the moment it runs.
     */
    public void jsSet_onCallback(Function fun) {
        callback = fun;
    }

    /**
     * 返回定位任务是否执行正确
     * 
     * @return boolean true 执行成功，false 执行失败
     * 
     */
    public boolean jsFunction_isSuccess() {

        // setTask and both upload threads reset the flag to false before sending, so it reads true
        // only after a saved task config, a final upload round or a successful log upload.
        return isSuccess;
    }

    /**
     * 返回定位任务执行的返回信息代码
     * 
     * @return int 0，定位设置执行成功，1 与服务器通信失败， 2 返回数据解析错误或服务器返回错误信息 3
     *         数据库存储错误（一般不会出现，如出现可能是定位设置信息错乱）
     */
    public int jsFunction_getMessageCode() {
        return successCode;
    }

    /**
     * 设置定位任务服务器地址，定位软件开发商可以通过此方法来配置自定义的服务器地址。
     * 
     * @param queryTaskUrl
     *            查询定位任务URL
     * @param confirmTaskUrl
     *            定位任务结果返回状态URL
     * @param uploadUrl
     *            定位数据上报URL
     * @return boolean true 设置成功，false 设置失败
     * 
     */
    public boolean setTaskServer(String queryTaskUrl, String confirmTaskUrl,
            String uploadUrl, Context context) {
        // Returns true without saving when the stored queryTaskUrl and uploadUrl already match,
        // ignoring case. confirmTaskUrl takes no part in this check, so a change to it alone is
        // not stored.
        XLocConfig config = XLocConfig.loadSetting(context);
        if (config.queryTaskUrl.equalsIgnoreCase(queryTaskUrl)
                && config.uploadUrl.equalsIgnoreCase(uploadUrl)) {
            return true;
        }

        config.queryTaskUrl = queryTaskUrl;
        config.confirmTaskUrl = confirmTaskUrl;
        config.uploadUrl = uploadUrl;
        // Updates the copy held by LocTaskInfo before saving; the return value is saveSetting's
        // result.
        LocTaskInfo.setConfigInfo(config);
        return config.saveSetting();
    }
    
    /**
     * Initialises LocTaskInfo and puts ecid and userid into the shared config without saving it,
     * then starts an asynchronous query. Returning true only means the request thread started; the
     * outcome reaches processQueryTaskResponse through mhandler.
     */
    public boolean setTask(String ecid, String userid, Context context) {
        LocTaskInfo.getGlobal().init(context);
        
        XLocConfig config = LocTaskInfo.getConfigInfo(context);
        // With no config, no request is sent and the caller gets false.
        if (config == null) {
            Log.e("com.welmerex.xloc.location.taskinitLocTask==config===" + config);
            return false;
        }
        
        config.ecid = ecid;
        config.userid = userid;
        LocTaskInfo.setConfigInfo(config);

        Log.debugMessageLoc("setTask:;" + ecid + ";" + userid + ";");
        Log.debugMessageLoc("开始去获取定位任务");
        // Reset so a script that polls isSuccess sees false until the reply is processed.
        isSuccess = false;
        ReqQueryTaskEvt reqEvt = new ReqQueryTaskEvt();
        reqEvt.mcontext = context;
        reqEvt.userid = userid;
        reqEvt.ecid = ecid;
        reqEvt.reporttype_ = 0;
        HttpThread task = new HttpThread(mhandler, reqEvt);
        task.start();
        return true;
    }
    
    public String getTask(Context context) {
        XLocConfig config = XLocConfig.loadSetting(context);
    	String str = LocTaskInfo.imsi_ + "|"
    	+ LocTaskInfo.imei_ + "|"
    	+ config.ecid + "|"
    	+ config.userid + "|"
    	+ config.taskid + "|"
    	+ config.cellidfrequence + "|"
    	+ config.gpsfrequence + "|"
    	+ config.reportfrequence + "|"
    	+ config.startdate + "|"
    	+ config.enddate + "|"
    	+ config.weekfilter + "|"
    	+ config.timefilter + "|"
    	+ config.gpstimeout;
        
        // Base64 of the same pipe-separated string that jsFunction_toString returns.
        return Utils.base64Encode(str);
    }

    /**
     * 取当前的定位任务
     * 
     * @return json对象，包含taskid、cellidfrequence、gpsfrequence、baidufrequence、gaodefrequence、
     *         reportfrequence、startdate、enddate、weekfilter、timefilter、gpstimeout
     * 
     */

    public Object jsFunction_getTask() {

        // Fields are copied only when a config exists. With no config, or if a put throws partway,
        // the script receives an empty or partial object rather than null.
        JSONObject json = new JSONObject();

        XLocConfig config;
        // Top activity is the fallback; a page window's own context replaces it whenever this
        // object is bound to a window.
        Context context = GaeaMain.getTopActivity();

        if (glob_ != null && glob_.getWindow() != null) {
            context = glob_.getWindow().getPageWindow().context_;
        }
        config = LocTaskInfo.getConfigInfo(context);

        if (config != null) {
            try {
                json.put("taskid", config.taskid);
                json.put("cellidfrequence", config.cellidfrequence);
                json.put("gpsfrequence", config.gpsfrequence);
                json.put("baidufrequence", config.baidufrequence);
                json.put("gaodefrequence", config.gaodefrequence);
                json.put("reportfrequence", config.reportfrequence);
                json.put("startdate", config.startdate);
                json.put("enddate", config.enddate);
                json.put("weekfilter", config.weekfilter);
                json.put("timefilter", config.timefilter);
                json.put("gpstimeout", config.gpstimeout);
            } catch (JSONException e) {
                com.welmerex.gaea.client.util.Log.e(e.getMessage());
            }
        }
        return new NativeJson(json.toString());
    }

    /**
     * Checks the three fixed log names under LocTaskInfo.xlocPath and appends only those that
     * exist, always in the order 1, 2, 3. With isPush each entry takes the sys:xloc/ prefix
     * instead of the absolute path. The caller's list is appended to, never cleared.
     */
    public static void getLogPath(List<Object> paths, boolean isPush) {
        File logFile = new File(LocTaskInfo.xlocPath + LocTaskInfo.xlocFileName1);
        if (logFile.exists()) {
            if (isPush) {
                paths.add("sys:xloc/" + LocTaskInfo.xlocFileName1);
            } else {
                paths.add(LocTaskInfo.xlocPath + LocTaskInfo.xlocFileName1);
            }
        }
        logFile = new File(LocTaskInfo.xlocPath + LocTaskInfo.xlocFileName2);
        if (logFile.exists()) {
            if (isPush) {
                paths.add("sys:xloc/" + LocTaskInfo.xlocFileName2);
            } else {
                paths.add(LocTaskInfo.xlocPath + LocTaskInfo.xlocFileName2);
            }
        }
        logFile = new File(LocTaskInfo.xlocPath + LocTaskInfo.xlocFileName3);
        if (logFile.exists()) {
            if (isPush) {
                paths.add("sys:xloc/" + LocTaskInfo.xlocFileName3);
            } else {
                paths.add(LocTaskInfo.xlocPath + LocTaskInfo.xlocFileName3);
            }
        }
    }

    /**
     * 获取日志路径
     * 
     * @return 存在的定位日志文件路径数组
     */

    public Object jsFunction_getLogPath() {
        ArrayList<Object> paths = new ArrayList<Object>();
        // Always passes true, so scripts see sys:xloc/ paths, and an empty array when none of the
        // three logs exist.
        getLogPath(paths, true);
        return new NativeArray(paths);
    }

    /**
     * 上传日志
     * 
     * @param args
     *            uploadurl:上传日志地址,type:日志类型    0 上传push日志    其它 上传loc日志,isonlywifi:是否仅在wifi情况下上传日志
     * @return 无
     */
    public void jsFunction_uploadLog(Object[] args) {
        // Needs uploadurl, type and isonlywifi in the first argument's JSON; any missing or
        // non-numeric field is logged and the method returns without uploading. Returns at once
        // because uploadXlocLog does its work on its own thread.
        String json = org.mozilla.javascript.Context.jsonToString(args[0]);
        if (json == null || json.length() <= 0) {
            return;
        }
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(json);
        } catch (JSONException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
            return;
        }
        String uploadurl = "";
        try {
            uploadurl = jsonData.getString("uploadurl");
        } catch (JSONException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
            return;
        }
        int type = 0;
        try {
            type = jsonData.getInt("type");
        } catch (JSONException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
            return;
        }
        int isonlywifi = 0;
        try {
            isonlywifi = jsonData.getInt("isonlywifi");
        } catch (JSONException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
            return;
        }
        Context current = GaeaMain.getTopActivity();
        if (glob_ != null && glob_.getWindow() != null) {
            current = glob_.getWindow().getPageWindow().context_;
        }
        uploadXlocLog(uploadurl, type, isonlywifi, current);
    }
    /**
     * Returns absolute paths of the entries in path whose names contain containText, a
     * case-sensitive substring test. The entries are ordered by PhotoUpLoadView.FileWrapper's sort
     * order: they are wrapped, sorted, then written back into the same array. A missing path or a
     * path that is not a directory gives an empty list.
     */
    private ArrayList<String> getDirectoryFile(String path, final String containText) {
        final File file = new File(path);
        final ArrayList<String> fileArr = new ArrayList<String>();
        if (!file.exists() || !file.isDirectory()) {
            return fileArr;
        }
        File[] files = file.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.indexOf(containText) >= 0) {
                    return true;
                }
                return false;
            }
        });
        PhotoUpLoadView.FileWrapper[] fileList = new PhotoUpLoadView.FileWrapper[files.length];
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            fileList[i] = new PhotoUpLoadView.FileWrapper(f);
        }
        Arrays.sort(fileList);
        for (int i = 0; i < files.length; i++) {
            files[i] = fileList[i].getFile();
        }
        for (File f : files) {
            fileArr.add(f.getAbsolutePath());
        }
        return fileArr;
    }
    /**
     * Starts a thread that collects logs (names containing xpush for type 0, names containing
     * xlocLog for any other type), zips them, deletes the originals and queues the zip with
     * JSBgServiceUtil as a form-submit job. No result goes through mhandler on this path, and
     * nothing is queued when no log was found.
     */
    public void uploadXlocLog(final String exmobiUrl, final int type, final int isonlywifi, final Context context) {
        new Thread() {
            public void run() {
                // Prepares a Looper for this worker, as Handler construction on a thread requires;
                // Looper.loop is never called here.
                Looper.prepare();
                isSuccess = false;
                ArrayList<String> fileArr = null;
                String jobName;
                String path;
                boolean canUpload = false;
                String attName;
                if (type == 0) {// push日志
                    fileArr = getDirectoryFile(LocTaskInfo.xlocPath, "xpush");
                    path = LocTaskInfo.xlocPath + pushLogzipfilepath;
                    File zip = new File(path);
                    if (zip.exists()) {
                        zip.delete();
                    }
                    // Zipping is skipped when the list is empty, which leaves no archive at path.
                    if(fileArr!=null && fileArr.size()>0){
                    	FileUtils.zipFiles(fileArr, zip);
                    }
                    // Originals are deleted straight after zipping. canUpload becomes true only if
                    // at least one file was listed, so an empty list queues no job.
                    for (String filepath : fileArr) {
                        FileUtils.deleteFile(filepath);
                        canUpload = true;
                    }
                    attName = "xpushlog";
                    jobName = "后台上传push日志";
                } else {
                    path = LocTaskInfo.xlocPath + xlocLogzipfilepath;
                    File zip = new File(path);
                    fileArr = getDirectoryFile(LocTaskInfo.xlocPath, "xlocLog");
                    if (zip.exists()) {
                        zip.delete();
                    }
                    if(fileArr!=null && fileArr.size()>0){
                        FileUtils.zipFiles(fileArr, zip);
                    }
                    for (String filepath : fileArr) {
                        FileUtils.deleteFile(filepath);
                        canUpload = true;
                    }
                    attName = "xloclog";
                    jobName = "后台上传loc日志";
                }
                if(canUpload){
                    JSONObject postData = new JSONObject();
                    try {
                        // One form entry: type "1", the archive path as its value, and attName as
                        // the field name.
                        postData.put("type", "1");
                        postData.put("name", attName);
                        postData.put("value", path);
                    } catch (JSONException e1) {
                        com.welmerex.gaea.client.util.Log.e(e1.getMessage());
                    }
                    JSONArray dataArray = new JSONArray();
                    dataArray.put(postData);
                    JSONObject body = new JSONObject();
                    try {
                        body.put("jobName", jobName);
                        body.put("url", exmobiUrl);
                        // isonlywifi 0 maps to isOnlyWifi true; any other value, for example 1,
                        // gives false.
                        body.put("isOnlyWifi", isonlywifi==0?true:false);
                        body.put("data", dataArray);
                    } catch (JSONException e1) {
                        com.welmerex.gaea.client.util.Log.e(e1.getMessage());
                    }
                    // A new JSBgServiceUtil is created for each upload and receives the job as a
                    // JSON string.
                    JSBgServiceUtil bgServiceUtil = new JSBgServiceUtil();
                    bgServiceUtil.addFormSubmitJob(body.toString());
                }
            };
        }.start();
    }
    /**
     * 设置后台定位上报地址和设置搜索定位任务地址
     * 
     * @param args
     *            参数说明： 1、queryTaskUrl：　查询定位任务URL 2、uploadUrl：　定位数据上报URL
     *            3、confirmTaskUrl: 定位任务结果返回状态URL
     * @return boolean true 设置成功，false 设置失败
     * 
     */

    public boolean jsFunction_setBgLocationUrl(Object[] args) {
        // queryTaskUrl and uploadUrl are required, and a missing one returns false. confirmTaskUrl
        // is optional: it is only logged when absent and stays empty.
        String json = org.mozilla.javascript.Context.jsonToString(args[0]);
        if (json == null || json.length() <= 0) {
            return false;
        }
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(json);
        } catch (JSONException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
            return false;
        }
        String queryTaskUrl = "";
        try {
            queryTaskUrl = jsonData.getString("queryTaskUrl");
        } catch (JSONException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
            return false;
        }
        String confirmTaskUrl = "";
        try {
            confirmTaskUrl = jsonData.getString("confirmTaskUrl");
        } catch (JSONException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
        }
        String uploadUrl = "";
        try {
            uploadUrl = jsonData.getString("uploadUrl");
        } catch (JSONException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
            return false;
        }

        Log.debugMessageLoc("设置服务器地址queryTaskUrl：" + queryTaskUrl + ":uploadUrl=" + uploadUrl
                + ":confirmTaskUrl=" + confirmTaskUrl);
        Context current = GaeaMain.getTopActivity();
        if (glob_ != null && glob_.getWindow() != null) {
            current = glob_.getWindow().getPageWindow().context_;
        }

    	return setTaskServer(queryTaskUrl,
    			confirmTaskUrl,
    			uploadUrl,
    			current);
    }

    /**
     * 查询定位任务
     * 
     * @param args
     *            0：json字符串，userId：用户标识，ecId：企业标识；1：可选的回调函数
     * 
     * @return boolean true 已发起查询，false 参数错误或设置失败
     * 
     */
    public boolean jsFunction_queryTask(Object[] args) {
        // userId and ecId are required. A second argument replaces the stored callback; with a
        // single argument, the previously registered callback keeps receiving results.
        String jsonText = org.mozilla.javascript.Context.jsonToString(args[0]);
        // 参数为空，返回false
        if (jsonText == null || jsonText.length() <= 0) {
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject(jsonText);
        } catch (JSONException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
            return false;
        }
        String userid;
        try {
        	userid = json.getString("userId");
		} catch (JSONException e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			return false;
		}
        String ecid;
        try {
        	ecid = json.getString("ecId");
		} catch (JSONException e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			return false;
		}

        // 最后一个参数是返回函数
        if (args.length == 2) {
            callback = JSUtil.getParamFunction(args, 1);
        }

        Log.debugMessageLoc("设置任务：|" + ecid + "|" + userid + "|" + callback);

    	// Unlike the other script methods, the request context here is always the top activity,
    	// even when a page window is bound.
    	return setTask(ecid, userid, GaeaMain.getTopActivity());
    }

    /**
     * 设置定位配置
     * 
     * @param args
     *            json字符串：gpsforce、netforce（必填），notification、notificationTitle、
     *            notificationDescription（可选）
     * @return boolean true 参数解析成功，false 参数错误
     * 
     */
    public boolean jsFunction_setConfig(Object[] args) {
    	// gpsforce and netforce are required; notification defaults to 0 and the two notification
    	// texts default to empty when absent. Returns true once parsing succeeds, even if no
    	// config exists or saveSetting fails.
    	String json = org.mozilla.javascript.Context.jsonToString(args[0]);
        if (json == null || json.length() <= 0) {
            return false;
        }
        JSONObject jsonData = null;
        try {
        	jsonData = new JSONObject(json);
		} catch (JSONException e1) {
			com.welmerex.gaea.client.util.Log.e(e1.getMessage());
			return false;
		}
        int gpsforce = 0;
        try {
        	gpsforce = jsonData.getInt("gpsforce");
		} catch (JSONException e1) {
			com.welmerex.gaea.client.util.Log.e(e1.getMessage());
			return false;
		}
        int netforce = 0;
        try {
        	netforce = jsonData.getInt("netforce");
		} catch (JSONException e1) {
			com.welmerex.gaea.client.util.Log.e(e1.getMessage());
			return false;
		}
        int notification = 0;
        try {
        	notification = jsonData.getInt("notification");
		} catch (JSONException e1) {
			com.welmerex.gaea.client.util.Log.e(e1.getMessage());
		}
        String notificationTitle = "";
        try {
        	notificationTitle = jsonData.getString("notificationTitle");
		} catch (JSONException e1) {
			com.welmerex.gaea.client.util.Log.e(e1.getMessage());
		}
        String notificationDescription = "";
        try {
        	notificationDescription = jsonData.getString("notificationDescription");
		} catch (JSONException e1) {
			com.welmerex.gaea.client.util.Log.e(e1.getMessage());
		}
        
        Context context = GaeaMain.getTopActivity();
        if (glob_ != null && glob_.getWindow() != null) {
            context = glob_.getWindow().getPageWindow().context_;
        }
        XLocConfig config = LocTaskInfo.getConfigInfo(context);
        if(config != null){
        	config.gpsForce = gpsforce;
        	config.netForce = netforce;
        	config.notification = notification;
        	config.notificationTitle = notificationTitle;
        	config.notificationDescription = notificationDescription;
        	config.saveSetting();
        }
        return true;
    }
    
    public void jsFunction_setLocationType(Object[] args){
    	
    	// Only 0, 1 or 2 are stored; null or any other value returns silently without touching the
    	// config.
    	Integer locationType = JSUtil.getParamInteger(args, 0);
    	if(locationType == null){
    		return;
    	}
    	if(locationType < 0 || locationType >2){
    		return;
    	}
    	Context context = GaeaMain.getTopActivity();
        if (glob_ != null && glob_.getWindow() != null) {
            context = glob_.getWindow().getPageWindow().context_;
        }
        XLocConfig config = LocTaskInfo.getConfigInfo(context);
        config.locationtype = locationType;
        config.saveSetting();
    }

    /**
     * Needs exactly two arguments. Only the names gpsforce and netforce are acted on, each saving
     * immediately; any other name returns without saving.
     */
    public void jsFunction_setParam(Object[] args) {
        if (args == null || args.length != 2) {
            return;
        }
        String paramName = JSUtil.getParamString(args, 0);
        String paramValue = JSUtil.getParamString(args, 1);
        Context context = GaeaMain.getTopActivity();
        if (glob_ != null && glob_.getWindow() != null) {
            context = glob_.getWindow().getPageWindow().context_;
        }
        XLocConfig config = LocTaskInfo.getConfigInfo(context);
        if (paramName.equals("gpsforce")) {
            config.gpsForce = Utils.parseToInt(paramValue, 1);
            config.saveSetting();
        } else if (paramName.equals("netforce")) {
            config.netForce = Utils.parseToInt(paramValue, 1);
            config.saveSetting();
        }
    }

    /**
     * 立即上传定位数据
     * 
     * @param args
     *            0：回调函数
     * @return 0：已发起上传或参数不符，-1：无数据
     */
    public int jsFunction_uploadLocationData(Object[] args) {
        // Returns 0 without doing anything when the arguments are not a single function, so 0 does
        // not by itself mean an upload started. Otherwise it stores the function and starts
        // uploadXLocImmediately only when reporttype-0 records exist, returning -1 when none do.
        if (args.length != 1 || !(args[0] instanceof Function)) {
            return 0;
        }
        this.uploadDataFunction = (Function) args[0];
        Context current = GaeaMain.getTopActivity();
        if (glob_ != null && glob_.getWindow() != null) {
            current = glob_.getWindow().getPageWindow().context_;
        }
        
        LocItemDetail item = new LocItemDetail();
        item.reporttype = 0;
        ArrayList<LocItemDetail> list = XLocDbManager.getInstance(current).queryLOCItem2(item);
        
        if(list != null && list.size()>0){
            uploadXLocImmediately(current);
        }
        else{
            Log.debugMessageLoc("list 返回为空，立即上报取消");
            return -1;
        }
    
        return 0;
    }

    /**
     * 立即触发定位
     * 
     * @param args
     *            0：任务编号，1回调函数
     */
    public void jsFunction_immediateLocation(Object[] args) {
        // Needs exactly two arguments: the id string, then the callback. The location run and its
        // callback are handled by JSBgLocationHolder, not by this object's handler.
        if (args == null || args.length != 2) {
            return;
        }
        Context topActivity = GaeaMain.getTopActivity();

        Context current = topActivity;
        if (glob_ != null && glob_.getWindow() != null) {
            current = glob_.getWindow().getPageWindow().context_;
        }
        Function fun = JSUtil.getParamFunction(args, 1);
        String appId = JSUtil.getParamString(args, 0);

        // 启动立即定位
        JSBgLocationHolder.getInstance().startImmediateLocation(appId, current, fun, false);
    }

    /**
     * Posts the call to Utils.openPageHander, so the script runs on that handler's thread instead
     * of mhandler's. Nothing is posted when no callback is registered. The arguments are
     * (resultCode, taskId), and exceptions thrown by the script are only logged.
     */
    private void executeonCallback(final int resultCode, final String taskId) {
        Log.i("start to execute settask callback");

        if (callback == null) {
            Log.i("settask 回调函数为空");
            return;
        }

        Utils.openPageHander.post(new Runnable() {
            public void run() {
                try {
                    Log.i("start to call callback LocTask");
                    Object[] callbackArgs = new Object[2];
                    callbackArgs[0] = Integer.valueOf(resultCode);
                    callbackArgs[1] = taskId;

                    callback.call(callbackArgs);

                } catch (Exception e) {
                    Log.e("JSSetTask.executeonCallback() = " + e.getMessage());
                }
            }
        });
        Log.e("JSLocTask executeonCallback");
    }

    // 带参数回调
    private void callbackFun(final Function function, final int resultCode, final String taskId) {
        // Calls the function directly on the current thread, which during reply processing is
        // mhandler's thread. The second argument is a message text passed in the taskId slot.
        try {
            Object[] callbackArgs = new Object[2];
            callbackArgs[0] = Integer.valueOf(resultCode);
            callbackArgs[1] = taskId;

            function.call(callbackArgs);

        } catch (Exception e) {
            Log.e("jsupload.executeonCallback() = " + e.getMessage());
        }
    }
    // 设置任务配置
    private void changeTaskConfig(Context context,TaskInfo taskInfo, XLocConfig oldconfig, int reporttype_,
            String userid, String ecid) {
        // Loads a fresh config, applies userid, ecid and the task info, zeroes the source and
        // upload time stamps, and saves. On success it restarts the background service. On failure
        // it restores taskid, ecid, userid and timeout from oldconfig, saves again and also
        // restarts. Either way it then sends a status notification whose reply is handled by
        // processStatusnotifyRsp.
        XLocConfig config = XLocConfig.loadSetting(context);

        config.userid = userid;
        config.ecid = ecid;
        config.setAppInfo(taskInfo);

        Log.debugMessageLoc("开始保存设置和定位任务信息");
        Log.debugMessageLoc(config.toString());

        config.cellidtime = 0;
        config.baidutime = 0;
        config.gaodetime = 0;
        config.gpstime = 0;
        config.uploadtime = 0;

        boolean result = config.saveSetting();
        // isSuccess mirrors the save result. No script callback fires here; it waits for the
        // status notification reply.
        isSuccess = result;
        // 设置是否成功
        if (result) {
            successCode = 0;
            Log.debugMessageLoc("重新启动定位服务");
            if (context != null) {
                LocTaskReceiver.killBackService(context);
                LocTaskReceiver.startupBackService(context);
            }
        }else{
            successCode = 3;
            Log.debugMessageLoc("保存设置和定位任务信息失败");
            config.taskid = oldconfig.taskid;
            config.ecid = oldconfig.ecid;
            config.userid = oldconfig.userid;
            config.timeout = oldconfig.timeout;
            config.saveSetting();

            if (context != null) {
                LocTaskReceiver.killBackService(context);
                LocTaskReceiver.startupBackService(context);
            }
        }
        // 通知服务器设置设置结果
        Log.debugMessageLoc("通知服务器任务更改结果");

        // Sends "0" after a successful save and "1" after a failed one. After a failure,
        // config.taskid is the restored old id.
        ReqStatusnotifyEvt reqEvt = new ReqStatusnotifyEvt(config.taskid,
                result ? "0" : "1");
        reqEvt.userid = userid;
        reqEvt.ecid = ecid;
        reqEvt.reporttype_ = reporttype_;
        reqEvt.mcontext = context;
        HttpThread task = new HttpThread(mhandler, reqEvt);
        task.start();
    }

    private void processQueryTaskResponse(Message msg) {
        // When arg1 is not 2001 the call reports code 1 with the old taskid. When arg1 is 2001 and
        // the reply's result is 0, changeTaskConfig takes over and the callback waits for the
        // notification. Every other case restarts the background service and reports code 2.
        int resultCode = msg.arg1;
        RspQueryTaskEvt rspEvt = (RspQueryTaskEvt) msg.obj;

        Context current = GaeaMain.getTopActivity();
        if (rspEvt != null && rspEvt.mContext != null) 
            current = rspEvt.mContext;
        
        XLocConfig oldconfig = LocTaskInfo.getConfigInfo(current);
        
        if (resultCode != 2001) {
            isSuccess = false;
            successCode = 1;
            Log.debugMessageLoc("查询任务和服务器通信失败!");
            // 通信是否成功
            executeonCallback(successCode, oldconfig.taskid);
            return;
        } else {
            Log.debugMessageLoc("处理获取任务消息");
            if (rspEvt != null) {
                Log.debugMessageLoc("获取任务返回数据：" + rspEvt.toString());
                // 成功返回
                if (oldconfig == null)
                    oldconfig = XLocConfig.loadSetting(rspEvt.context);
                if (rspEvt.getResultCode() == 0 && oldconfig != null) {
                    changeTaskConfig(current, rspEvt.getTaskInfo(), oldconfig, rspEvt.reporttype_, rspEvt.userid,
                            rspEvt.ecid);
                    return;
                }
                successCode = 2;
                Log.debugMessageLoc("解析任务内容失败：");

            }
            if (current != null) {
                LocTaskReceiver.killBackService(current);
                LocTaskReceiver.startupBackService(current);
            }
            // 错误返回
            isSuccess = false;
            successCode = 2;
            executeonCallback(successCode, oldconfig.taskid);
            return;
        }
    }

    /**
     * On result 0 the call deletes reporttype-0 rows and, if queryCellIdItemCount still reports
     * rows, starts another upload round and returns without any callback, so only the final round
     * reaches the scripts. Result 1 means the reply carries a task, which is applied through
     * changeTaskConfig.
     */
    private void processUploadLocationData(Message msg){
        int resultCode = msg.arg1;
        RspLocationinfoEvt rspEvt = (RspLocationinfoEvt) msg.obj;
        
        Context current = GaeaMain.getTopActivity();
        if (rspEvt != null && rspEvt.mContext != null) 
            current = rspEvt.mContext;
        
        XLocConfig config = LocTaskInfo.getConfigInfo(current);

        if (resultCode != 2001) {
            isSuccess = false;
            successCode = 1;
            Log.debugMessageLoc("立即上报数据和服务器通信失败!");

            if (uploadDataFunction != null) {
                // On transport failure only the upload function hears about it, with a
                // connection-failure message text.
                callbackFun(uploadDataFunction, successCode, Utils.getString(R.string.exmobi_jsloctask_connfail));
            }
        } else {
            if (rspEvt != null) {
                int rspCode = rspEvt.getResultCode();
                // 上报数据成功
                if (msg.arg1 == 2001
                        && rspEvt.isValidResult() && rspCode == 0) {

                    LocItemDetail item = new LocItemDetail();
                    item.reporttype = 0;
                    XLocDbManager.getInstance(current).deleteByReporttype(item);
                    Log.debugMessageLoc("立即上报数据成功，删除数据本地上传数据库!!!");
                    // 上报完成后检查下是否还有需要上报的数据
                    int totalcount = XLocDbManager.getInstance(current).queryCellIdItemCount();
                    if (totalcount > 0) {
                        Log.debugMessageLoc("有" + totalcount + "条数据需要上传，继续上传数据");
                        uploadXLocImmediately(current);
                        return;

                    } else {// 上报任务完成
                        Log.debugMessageLoc("立即上传数据完毕");
                        isSuccess = true;
                        successCode = 0;
                    }

                    // 上报数据返回任务
                } else if (msg.arg1 == 2001
                        && rspEvt.isValidResult() && rspCode == 1) {
                    if (config == null) {
                        config = XLocConfig.loadSetting(rspEvt.mContext);
                    }
                    if (rspEvt.getResultCode() == 1 && config != null) {
                        changeTaskConfig(rspEvt.mContext, rspEvt.getTaskInfo(), config,
                                rspEvt.reporttype_, rspEvt.userid, rspEvt.ecid);
                        return;
                    }
                    successCode = 2;
                    Log.debugMessageLoc("解析任务内容失败：");
                } else {
                    isSuccess = false;
                    successCode = 2;
                    Log.debugMessageLoc("立即上报数据服务器返回失败或返回格式错误");
                }

                // Both the upload function, with the reply's detail text, and the registered task
                // callback, with the config's taskid, are notified on this path.
                if (uploadDataFunction != null) {
                    callbackFun(uploadDataFunction, successCode, rspEvt.detail);
                }

                executeonCallback(successCode, config.taskid);
            } else {
                isSuccess = false;
                successCode = 2;

                if (uploadDataFunction != null) {
                    callbackFun(uploadDataFunction, 2, Utils.getString(R.string.exmobi_jsloctask_uploadfail));
                }
            }
        }
    }
    
    /**
     * The worker reads reporttype-0 records and keeps up to 240 from the end of the list,
     * preserving their order. For example, 300 records give indices 299 down to 60, each inserted
     * at the front, so uplist holds 60..299. A null or empty list returns without a request, so no
     * reply or callback follows.
     */
    public void uploadXLocImmediately(final Context context) {
        new Thread() {
            public void run() {
                try{
                Looper.prepare();
                Log.debugMessageLoc("开始立即上报定位数据");
                // Reset before sending, so a script polling during the upload sees false.
                isSuccess = false;

                LocItemDetail item = new LocItemDetail();
                item.reporttype = 0;
                ArrayList<LocItemDetail> list = XLocDbManager.getInstance(context).queryLOCItem2(item);
                if (list == null) {

                    Log.debugMessageLoc("list 返回为空，立即上报取消");
                    return;
                }
                int totalcount = list.size();
                Log.debugMessageLoc("共有" + totalcount + "条数据需要上传");
                if (totalcount == 0) {
                    return;
                }

                // 最多上传最近的240条数据，按时间先后排列
                uplist = new ArrayList<LocItemDetail>(240);

                for (int i = 0; i < 240; i++) {

                    int index = totalcount - i - 1;
                    if (index < 0)
                        break;

                    LocItemDetail curitem = list.get(index);
                    Log.debugMessageLoc("立即上传数据：" + index + ":" + curitem.toString());
                    // 从后往前取，每条插入到集合最前面
                    uplist.add(0, curitem);
                }

                XLocConfig config = XLocConfig.loadSetting(context);
                // 发送上报请求
                ReqLocationinfoEvt evt = new ReqLocationinfoEvt(1,
                        config.reportid, config.taskid);
                evt.setLocList(uplist);// 上传的参数数据
                evt.mcontext = context;
                HttpThread task = new HttpThread(mhandler, evt);
                task.start();
            }catch(Exception e){
                com.welmerex.gaea.client.util.Log.e(e.getMessage());
            }
            };
        }.start();
    }
    
    
  // 上报日志
    private void processUploadXlocLogRsp(Message msg) {
        // Sets code 1 on transport failure, 0 when a valid reply's result string equals "0"
        // (compared case-insensitively), and 2 otherwise. Reports only to uploadLogFunction; the
        // task callback is not called on this path.
        int resultCode = msg.arg1;
        RspUploadXlocLogEvt rspEvt = (RspUploadXlocLogEvt) msg.obj;

        Context current = GaeaMain.getTopActivity();
        if (rspEvt != null && rspEvt.mContext != null)
            current = rspEvt.mContext;

        if (resultCode != 2001) {
            isSuccess = false;
            successCode = 1;
            Log.debugMessageLoc("日志上传和服务器通信失败!");
            if (uploadLogFunction != null) {
                callbackFun(uploadLogFunction, successCode, Utils
                        .getString(R.string.exmobi_jsloctask_connfail));
            }

        } else {
            if (rspEvt != null) {
                String rspCode = rspEvt.getResultCode();
                // 上报任务返回完成
                if (msg.arg1 == 2001 && rspEvt.isValidResult()
                        && "0".equalsIgnoreCase(rspCode)) {
                    Log.debugMessageLoc("日志上传成功");
                    isSuccess = true;
                    successCode = 0;

                } else {
                    Log.debugMessageLoc("日志上传服务器返回失败或返回格式错误");
                    isSuccess = false;
                    successCode = 2;
                }
                if (uploadLogFunction != null) {
                    callbackFun(uploadLogFunction, successCode, rspEvt.detail);
                }
            } else {
                isSuccess = false;
                successCode = 2;
                if (uploadLogFunction != null) {
                    callbackFun(uploadLogFunction, 2, Utils
                            .getString(R.string.exmobi_jsloctask_loguploadfail));
                }

            }
        }
    }

    // 处理查询定位任务执行状态检测消息
    private void processQueryTaskCheckResponse(Message msg) {
        // Only a transport failure reaches the script, as code 1 through the task callback. A 2001
        // reply is only logged when its result is "0", and isSuccess and successCode are left
        // unchanged otherwise.
        int resultCode = msg.arg1;
        RspTaskCheckEvt rspEvt = (RspTaskCheckEvt) msg.obj;

        Context current = GaeaMain.getTopActivity();
        XLocConfig config = null;
        if (rspEvt != null && rspEvt.mContext != null) 
            current = rspEvt.mContext;

        config = LocTaskInfo.getConfigInfo(current);
        // 请求服务器失败
        if (resultCode != 2001) {
            isSuccess = false;
            successCode = 1;
            Log.debugMessageLoc("任务状态检查和服务器通信失败!");
            // 通信是否成功
            executeonCallback(successCode, config.taskid);
            return;
        } else {

            // 返回正确结果
            if (rspEvt != null
                    && "0".equalsIgnoreCase(rspEvt.getResultCode())) {
                Log.debugMessageLoc("任务状态检查上报成功!");
            } 
       }
    }

    private void processStatusnotifyRsp(Message msg) {
        // Last step of the task flow. A transport failure reports 1. Otherwise a reply result of 1
        // maps to callback code 2 and any other result to 0, so result 0 gives 0 and result 1
        // gives 2. A null reply with 2001 produces no callback.
        int resultCode = msg.arg1;
        RspStatusnotifyEvt rspEvt = (RspStatusnotifyEvt) msg.obj;
        Context current = GaeaMain.getTopActivity();
        if (rspEvt != null && rspEvt.mContext != null)
            current = rspEvt.mContext;
        XLocConfig config = LocTaskInfo.getConfigInfo(current);
        
        if (resultCode != 2001) {
        	isSuccess = false;
            successCode = 1;
            Log.debugMessageLoc("状态通知和服务器通信失败!");
            // 通信是否成功
            executeonCallback(successCode, config.taskid);
            return;
        } else {
            if (rspEvt != null) {
                // successCode and isSuccess are not touched here, so getMessageCode keeps the
                // value changeTaskConfig set.
                int callbackCode = 1 == rspEvt.getResultCode() ? 2 : 0;
                executeonCallback(callbackCode, config.taskid);
            }
        }
    }

    // 获取类名
    public String jsGet_className() {
        // Read by scripts as the className property; it reports the Java class name, while objName
        // and getClassName report BgLocationUtil.
        return "JSBgLocationUtil";
    }

    // 获取对象名称
    public String jsGet_objName() {
        return "BgLocationUtil";
    }

    @Override
    public String getClassName() {
        // Rhino uses this as the script-side class name, so it matches objName rather than the
        // Java class name.
        return "BgLocationUtil";
    }
}
