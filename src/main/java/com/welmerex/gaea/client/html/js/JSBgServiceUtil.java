package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.TranslucentActivity;
import com.welmerex.gaea.client.html.activity.BgServiceUploadManagerActivity;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.upload.UpLoadService;
import com.welmerex.upload.dbbase.UploadDbManager;
import com.welmerex.upload.model.UpTaskDetailItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * JS API for queuing form uploads in UploadDbManager and starting UpLoadService.
 */
public class JSBgServiceUtil extends ScriptableObject  {
	private static final long serialVersionUID = 112312321313L;

	
	public JSBgServiceUtil() {
	}
	//jsfunction_constructor
	public JSBgServiceUtil(JSWindowValue window, Object[] args) {
		glob_ = window;
	}

	public JSBgServiceUtil(JSWindowValue window) {
		glob_ = window;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public String jsFunction_addFormSubmitJob(Object[] args){
		if(args.length == 1){
			String json =  org.mozilla.javascript.Context.jsonToString(args[0]);
			return addFormSubmitJob(json);
		}else{
			return null;
		}
	}
	
	public String addFormSubmitJob(String json){
		JSONObject job = null;
		try {
			job = new JSONObject(json);
		} catch (JSONException e3) {
			Log.e(e3.getMessage());
			return null;
		}
		
		// {
		// "url":"", //string 上传的url
		// "jobName":"", //string 任务名称
		// "isNotify":"", //string 是否进行状态栏提示
		// "isOnlyWifi":false, //bool 是否只在wifi下上传
		// "data":"" //string formData
		// }

		String url = "";
		String name = "";
		boolean isOnlyWifi = false;
		String data = "";
		String isNotify = "true";

		try {
			url = job.getString("url");
		} catch (JSONException e) {
		}

		try {
			name = job.getString("jobName");
		} catch (JSONException e) {
		}
		
		try {
			isOnlyWifi = job.getBoolean("isOnlyWifi");
		} catch (JSONException e) {
		}

		try {
			data = job.getString("data");
		} catch (JSONException e) {
		}

		try {
			isNotify = job.getString("isNotify");
		} catch (JSONException e) {
		}

		// url and data are required; any missing field just keeps its default value.
		if(url.length() <= 0 || data.length() <= 0){
			return null;
		}
		
		Context context = GaeaMain.getContext();
		//先检查同步队列有无已经生成相同的formsubmitid的任务
		String formSubmitId = getMultiPartSubmitFormId(data);
		UpTaskDetailItem taskItem = UploadDbManager.getInstance(context).queryTaskItemByFormId(formSubmitId);
		// A matching job whose result is neither "0" nor "1" (still unfinished) is reused: the
		// service is restarted and the old id is returned, with no new row added.
		if(taskItem != null && taskItem.formsubmitid.equals(formSubmitId) && !taskItem.result.equals("0") && !taskItem.result.equals("1")){
			//启动服务
			Intent intent = new Intent("android.intent.action.RUN");
			intent.setClass(context, UpLoadService.class);
			// On API 26 and above, startService can throw while the app is in the background; the
			// fallback starts the service through TranslucentActivity.
			if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
				try {
					context.startService(intent);
				}catch (Exception e){
					TranslucentActivity.startUpLoadService(context);
				}
			}
			else {
				context.startService(intent);
			}

			return taskItem.id;
		}
		
		//id
		int index = 0;
		ArrayList<UpTaskDetailItem> taskList = UploadDbManager.getInstance(context).queryAllTaskItem();
		if(taskList != null && taskList.size() > 0){
			UpTaskDetailItem lastItem = taskList.get(taskList.size() - 1);
			// The new id is the last row's id plus 1; if that id cannot be parsed, the list size
			// is used, e.g. 3 rows and an unparsable id give 4.
			int lastIndex = Utils.parseToInt(lastItem.id, taskList.size());
			index = lastIndex + 1;
		}
		
		UpTaskDetailItem item = new UpTaskDetailItem();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		Calendar c = Calendar.getInstance();
		item.id = index + "";
		item.name = name;
		item.isNotify = isNotify;
		item.starttime = formatter.format(c.getTime());
		item.params = json;
		item.isUseWifi = isOnlyWifi ? "1" : "0";
		UploadDbManager.getInstance(context).insertTaskItem(item);
		
		//启动服务
		Intent intent = new Intent("android.intent.action.RUN");
		intent.setClass(context, UpLoadService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				context.startService(intent);
			}catch (Exception e){
				TranslucentActivity.startUpLoadService(context);
			}
		}
		else {
			context.startService(intent);
		}
		return index + "";
	}
	
	public boolean jsFunction_removeJob(Object[] args){
		boolean result = false;
		// Every row whose id matches is deleted, and the result reflects only the last deletion.
		if (args.length == 1) {
			String jobIndex = JSUtil.getParamString(args, 0);
			Context context = GaeaMain.getContext();
			ArrayList<UpTaskDetailItem> taskList = UploadDbManager.getInstance(context).queryAllTaskItem();
			if(taskList != null){
				for(int i = 0; i < taskList.size(); i++){
					UpTaskDetailItem item = taskList.get(i);
					if(item.id.equals(jobIndex)){
						result = UploadDbManager.getInstance(context).deleteTaskItem(item);
					}
				}
			}
		}

		return result;
	}
	
	public void jsFunction_openBgServiceManagerUI() {
		Context context = GaeaMain.getContext();
		Intent intent = new Intent(context, BgServiceUploadManagerActivity.class);
		context.startActivity(intent);
	}
	
	public Object jsFunction_getJobStatus(Object[] args) {
		if (args.length == 1) {
			Context context = GaeaMain.getContext();
			
			String jobId = JSUtil.getParamString(args,0);
			UpTaskDetailItem item = UploadDbManager.getInstance(context).queryTaskItemById(jobId);
			
			if(item != null){
				JSBgServiceStatus status = new JSBgServiceStatus();
				status.jsSet_endTime(item.endtime);
				status.jsSet_id(item.id);
				status.jsSet_value(item.name);
				status.jsSet_resultText(item.resultText);
				status.jsSet_startTime(item.starttime);
				status.jsSet_type(item.type);
				
				int result = Utils.parseToInt(item.result, -1);
				status.jsSet_result(result);
				
				// Results 0 and 1 both count as finished; anything else, including an unparsable
				// result (-1), counts as unfinished.
				if(result == 0 || result == 1){
					//完成
					status.jsSet_status(0);
				}else{
					//未完成
					status.jsSet_status(1);
				}
				return status;
			}
		}
		
		return null;
	}
	
	public Object jsFunction_getJobInfo(Object[] args) {
		String jobInfo = "";
		if (args.length == 1) {
			Context context = GaeaMain.getContext();
			String jobId = JSUtil.getParamString(args,0);
			UpTaskDetailItem item = UploadDbManager.getInstance(context).queryTaskItemById(jobId);
			
			if(item != null && item.params != null){
				jobInfo = item.params;
			}
		}
		
		// Returns an empty NativeJson when the job or its params are missing.
		return new NativeJson(jobInfo);
	}
	
	/**
	 * Rebuilds a multipart-like text from the data JSON array only so it can be hashed; it is
	 * never sent. An invalid array stops parsing, but the parts read before the error are still
	 * hashed.
	 */
	public String getMultiPartSubmitFormId(String multiPartValue){		
		int type;
		String name;
		String value;
		JSONArray multiPartArr = null;
		ArrayList<DirectFormSubmitInfo> multiPartList = new ArrayList<DirectFormSubmitInfo>();
		
		if(multiPartValue.length() > 0){
			try {
				multiPartArr = new JSONArray(multiPartValue);
				for(int i = 0;i < multiPartArr.length() ;i++){
					DirectFormSubmitInfo partInfo = new DirectFormSubmitInfo();
					JSONObject json2 = multiPartArr.getJSONObject(i);
					type = json2.getInt("type");
					name = json2.getString("name");
					value = json2.getString("value");
					
					partInfo.type_ = type;
					partInfo.name_ = name;
					
					if (type == 1) {
						if (value.length() > 0) {
							// The "file:" prefix is removed so that File can check the local path.
							if (value.startsWith("file:")) {
								value = value.substring(5);
							}
						}
					}
					partInfo.value_ = value;
					
					multiPartList.add(partInfo);
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		
    	StringBuffer allInfo = new StringBuffer();
    	for(int i = 0;i < multiPartList.size();i++){
    		DirectFormSubmitInfo info = multiPartList.get(i);
			info.boundaryInfo_
					.append("--")
					.append(info.boundary_).append("\r\n");
			// The field name is put between the quotes, so parts that differ only in name give
			// different text.
			info.boundaryInfo_
			.append("Content-Disposition: form-data; name=\"")
			.append(info.name_)
			.append("\"");

	    	if (info.type_ == 1) {
				boolean isFile = false;
				File file = new File(info.value_);
				long file_time = 0, file_size = 0;
				isFile = file.isFile();

				if (isFile) {
					file_size = file.length();
					file_time = file.lastModified();
				}

				// File size and modification time are added to the filename, so a file that has
				// changed gives a new form id; a missing file adds 0 and 0.
				info.boundaryInfo_.append(";filename=\"").append(info.value_)
						.append(file_size).append(file_time);

	    		info.boundaryInfo_.append("\"\r\n");
	    		info.boundaryInfo_
	    		.append("Content-Type:")
	    		.append(Utils.getContentTypeByFileName(info.value_));
			}
	    	
	    	info.boundaryInfo_.append("\r\n\r\n");
	    	
	    	allInfo.append("\r\n");
	    	allInfo.append(info.boundaryInfo_.toString());
	    	if (info.type_ != 1) {
	    		allInfo.append(info.value_);
    		}

	    	if (i == multiPartList.size() - 1) {
	    		allInfo.append("\r\n--" + info.boundary_ + "--\r\n");
			}
    	}
    	
    	String formID = "";
    	// An empty or unparsable data value gives an empty id.
    	if(allInfo.toString().length() > 0){
    		formID = Utils.md5(allInfo.toString());
    	}
    	
    	return formID;
	}

	@Override
	public String getClassName() {
		return "JSBgServiceUtil";
	}
}
