/*
 * Script bridge that opens screens of a push-mail module by reflection on the class
 * com.pushmail.welmerex.ExMobiEngineSDKPushmail. Each function loads that class by name, looks up
 * a method by name and parameter types, and invokes it with a null target and GaeaMain.context_.
 * If the class is absent, the ClassNotFoundException is logged and nothing opens. Lookup or
 * invocation failures are logged as well and are not passed on to the script.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

import org.mozilla.javascript.ScriptableObject;

public class JSPushMailUtil extends ScriptableObject
{
	
	public JSPushMailUtil()
	{
		
	}
	
	public JSPushMailUtil(JSWindowValue window, Object[] args)
	{
		glob_ = window;
	}
	
	public JSPushMailUtil(JSWindowValue window)
	{
		glob_ = window;
	}
	
	public void jsFunction_startMainView()
	{
		Class engineClass = null;
		try
		{
			engineClass = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e)
		{
			Log.e(e.getMessage());
		}
		
		if(null!=engineClass)
		{
			try
			{
				// getMethod finds only public methods; invoking with a null target works only for
				// a static method, and any other failure is caught and logged.
				Method method = engineClass.getMethod("startMainView", Context.class);
				method.setAccessible(true);
				method.invoke(null, GaeaMain.context_);
			} catch (Exception e)
			{
				Log.e(e.getMessage());
			}
		}
	}
	
	/**
	 * The script's argument array is passed on whole as the Object[] parameter. With one to six
	 * arguments, a non-string among the first five throws ClassCastException before the module is
	 * loaded.
	 */
	public void jsFunction_startSendMailView(Object[] arg)
	{
		String To=null;
		String CC=null;
		String SUB=null;
		String BODY=null;
		String ATTACHMENT=null;
		Boolean norefresh = true;
		
		int i=0;
		int len = arg.length;
		switch (len)
		{
		case 1:
			To=(String)arg[i++];
			break;
		case 2:
			To=(String)arg[i++];
			CC=(String)arg[i++];
			break;
		case 3:
			To=(String)arg[i++];
			CC=(String)arg[i++];
			SUB=(String)arg[i++];
			break;
		case 4:
			To=(String)arg[i++];
			CC=(String)arg[i++];
			SUB=(String)arg[i++];
			BODY=(String)arg[i++];
			break;
		case 5:
			To=(String)arg[i++];
			CC=(String)arg[i++];
			SUB=(String)arg[i++];
			BODY=(String)arg[i++];
			ATTACHMENT=(String)arg[i++];
			break;
		case 6:
			To=(String)arg[i++];
			CC=(String)arg[i++];
			SUB=(String)arg[i++];
			BODY=(String)arg[i++];
			ATTACHMENT=(String)arg[i++];
			break;
		}

		Class engineClass = null;
		try
		{
			engineClass = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e)
		{
			Log.e(e.getMessage());
		}
		
		if(null!=engineClass)
		{
			try
			{
				Method method = engineClass.getMethod("startSendMailView", Context.class,Object[].class);
				method.setAccessible(true);
				method.invoke(null, GaeaMain.context_,arg);
			} catch (Exception e)
			{
				Log.e(e.getMessage());
			}
		}
	}
	
	/**
	 * Only the first argument is used, and only when one or two are given; any other count leaves
	 * folderId empty, so the method returns without calling the module.
	 */
	public void jsFunction_startInboxMailView(Object[] arg)
	{
		int len = arg.length;
		String folderId="";
		int i=0;
		switch (len)
		{
		case 1:
			folderId=toFolderId(arg[i++]);
			break;
		case 2:
			folderId=toFolderId(arg[i++]);
			break;
		default:
			break;
		}
		
		// A null or empty folder id stops here. For example, a JavaScript number 5 becomes "5"
		// through Rhino's conversion and goes on to the call.
		if (null == folderId || folderId.length() <= 0)
			return;

		Class engineClass = null;
		try
		{
			engineClass = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e)
		{
			Log.e(e.getMessage());
		}
		
		if(null!=engineClass)
		{
			try
			{
				Method method = engineClass.getMethod("startInboxMailView", Context.class,String.class);
				method.setAccessible(true);
				method.invoke(null, GaeaMain.context_,folderId);
			} catch (Exception e)
			{
				Log.e(e.getMessage());
			}
		}
	}
	
	/**
	 * The arguments are not passed on; the module method receives only the context.
	 */
	public void jsFunction_startSettingView(Object[] arg)
	{
		Boolean norefresh = true;
		
		int j = arg.length;
		switch (j)
		{
		case 1:
			break;
		default:
			break;
		}
		
		Class engineClass = null;
		try
		{
			engineClass = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e)
		{
			Log.e(e.getMessage());
		}
		
		if(null!=engineClass)
		{
			try
			{
				Method method = engineClass.getMethod("startSettingView", Context.class);
				method.setAccessible(true);
				method.invoke(null, GaeaMain.context_);
			} catch (Exception e)
			{
				Log.e(e.getMessage());
			}
		}
	}
	
	/**
	 * Null stays null so the caller's empty check returns early; any other value uses Rhino's
	 * ToString conversion.
	 */
	private static String toFolderId(Object value)
	{
		return null == value ? null : org.mozilla.javascript.Context.toString(value);
	}
	
	@Override
    public String getClassName() 
	{
    	return "JSPushMailUtil";
    }
}
