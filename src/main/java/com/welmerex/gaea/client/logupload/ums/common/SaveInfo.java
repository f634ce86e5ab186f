/*
 * Runs as a background thread that merges one JSON record into a single log file at the path
 * Utils.getSysFilePath gives for "data". The existing content is read fully, parsed as one or more
 * concatenated JSON objects and flattened into one object. New "errorInfo" entries are appended to
 * an array there, other keys replace the old ones, and the result overwrites the file. When
 * constructed with the crash flag, the thread ends by killing the app's own process, whether or
 * not the write succeeded.
 */
package com.welmerex.gaea.client.logupload.ums.common;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class SaveInfo extends Thread{
	public JsonObject object;
	public Context context;
	/**
	 * False unless the three-argument constructor is given true; the two-argument constructor
	 * passes false.
	 */
	public boolean isCrash  = false;
	
	public SaveInfo(Context context , JsonObject object)
	{
		this(context , object , false);
	}
	
	public SaveInfo(Context context, JsonObject object, boolean crash) {
		this.object = object;
		this.context = context;
		this.isCrash = crash;
	}

	public void run() 
	{
		// Thread's own run does nothing here, because the constructors give it no Runnable.
		super.run();
		try 
		{
			String filepath = Utils.getSysFilePath("data",  "emperrorlog_");

			File file = new File(filepath);
			// On first use the file is created empty, so the read below yields zero bytes and the
			// plain-write branch runs.
			if (!file.exists())
				file.createNewFile();
			FileInputStream fis = new FileInputStream(filepath);
			StringBuffer filecontent = new StringBuffer();

			byte[] readdata = new byte[4096];
			int readcount = 0;
			while ((readcount = fis.read(readdata)) != -1) 
			{
				filecontent.append(new String(readdata, 0, readcount));
			}
			fis.close();
			//1,Get the original content.
			if (filecontent.length() != 0) 
			{
				//Original content is not empty. Merge it with the current content before
				// saving to the file.
				JsonStreamParser parser = new JsonStreamParser(filecontent.toString());
				JsonObject oldObject = new JsonObject();
				// Keys from later objects in the stream replace same-named keys from earlier ones.
				while(parser.hasNext()) {
					JsonObject jsonObject = parser.next().getAsJsonObject();
					Set<Map.Entry<String , JsonElement>> entries = jsonObject.entrySet();
					for (Map.Entry<String , JsonElement> entry : entries) {
						String key = entry.getKey();
						JsonElement element = entry.getValue();
						oldObject.add(key , element);
					}
				}
				
				//The stored errorInfo value may be a JsonArray or a single JsonObject.
				JsonArray errorInfoJsonArray = null;
				JsonObject errorInfoJsonObject = null;
				if(oldObject.get("errorInfo") instanceof JsonArray) {
					errorInfoJsonArray = oldObject.getAsJsonArray("errorInfo");
				}else{
					errorInfoJsonObject = oldObject.getAsJsonObject("errorInfo");
				}
				// A single stored object is wrapped so that old and new entries end up in one
				// array: {"errorInfo":{a}} plus a new {"errorInfo":{b}} becomes
				// {"errorInfo":[{a},{b}]}.
				if(errorInfoJsonArray==null){
					errorInfoJsonArray = new JsonArray();
					errorInfoJsonArray.add(errorInfoJsonObject);
				}
				
				Set<Map.Entry<String , JsonElement>> entries = this.object.entrySet();
				for (Map.Entry<String , JsonElement> entry : entries) {
					String key = entry.getKey();
					JsonElement element = entry.getValue();
					if(key.equalsIgnoreCase("errorInfo")) {
						errorInfoJsonArray.add(element);
					}else{
						oldObject.add(key , element);
					}
				}
				oldObject.add("errorInfo" , errorInfoJsonArray);
				// false truncates the file, so the merged object replaces the previous content
				// instead of being appended.
				FileOutputStream out = new FileOutputStream(filepath, false);
				//Write oldObject back to the file.
				out.write(oldObject.toString().getBytes());
				out.flush();
				out.close();

			} else 
			{
				//2.When no data was saved inside the current file.
				JsonObject oldObject = new JsonObject();
				Set<Map.Entry<String , JsonElement>> entries = this.object.entrySet();
				for (Map.Entry<String , JsonElement> entry : entries) {
					String key = entry.getKey();
					JsonElement element = entry.getValue();
					oldObject.add(key , element);
				}
				FileOutputStream out = new FileOutputStream(filepath, false);
				out.write(oldObject.toString().getBytes());
				out.flush();
				out.close();
			}
		} catch (IOException e) 
		{
			Log.e(e.getMessage());
		}catch (Exception e){
			Log.e(e.getMessage());
		}finally {
			// Placed in finally, so a crash save ends the process even after a failed read, parse
			// or write.
			if(isCrash) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
}
