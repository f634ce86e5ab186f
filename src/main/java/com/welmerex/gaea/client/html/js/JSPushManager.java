/*
 * Script interface to push registration and channel subscription, delegating each operation to one
 * WizardSubscribePage created in the script constructor. Scripts set callbacks and show-progress
 * flags as properties, then call a start function, which passes the current callback and flag to
 * the page. The matching is...Success function returns false while the page's in-progress flag is
 * set and true whenever it is clear, including before any operation starts. getChannels and
 * getChannelType read the results the page stores after startGetChannel. The no-argument
 * constructor leaves page null.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.ChannelInfo;
import com.welmerex.xpush.valueobj.PushTypeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSPushManager extends ScriptableObject
{
	private static final long serialVersionUID = -8852084016424781991L;

	/**
	 * Each callback is read when its start function runs; assigning a new one later does not
	 * change what an operation already started received.
	 */
	public Function onRegisterCallback; // 注册回调
	public Function onUnRegisterCallback; // 注销回调
	public Function onGetChannelCallback; // 获取频道回调
	public Function onSubscribeCallback; // 订阅回调
	public Function onUnSubscribeCallback; // 退订回调

	/**
	 * The script constructor sets the get-channel, subscribe and unsubscribe flags to true; the
	 * register and unregister flags keep Java's default of false.
	 */
	public boolean isGetChannelShowProgress; // 获取频道是否显示进度条
	private boolean isSubscribeShowProgress; // 订阅是否显示进度条
	private boolean isUnSubscribeShowProgress; // 退订是否显示进度条
	public boolean isRegisterShowProgress;
	public boolean isUnRegisterShowProgress;

	/**
	 * Each instance owns its page, so the state read by the is*Success and getChannels methods
	 * follows the operations started on this instance.
	 */
	private WizardSubscribePage page;

	public JSPushManager()
	{

	}

	public JSPushManager(JSWindowValue window, Object[] args)
	{
		onGetChannelCallback = null;
		onSubscribeCallback = null;
		onUnSubscribeCallback = null;
		isGetChannelShowProgress = true;
		isSubscribeShowProgress = true;
		isUnSubscribeShowProgress = true;
		// Needs a current top activity when a script constructs this object; only its application
		// context is kept.
		page = new WizardSubscribePage(
				GaeaMain.getTopActivity().getApplicationContext());
	}

	@Override
	public String getClassName()
	{
		return "PushManager";
	}

	public Function jsGet_onRegisterCallback()
	{
		return onRegisterCallback;
	}

	public Function jsGet_onUnRegisterCallback()
	{
		return onUnRegisterCallback;
	}

	public Function jsGet_onGetChannelCallback()
	{
		return onGetChannelCallback;
	}

	public void jsSet_onRegisterCallback(Function newValue)
	{
		this.onRegisterCallback = newValue;
	}

	public void jsSet_onUnRegisterCallback(Function newValue)
	{
		this.onUnRegisterCallback = newValue;
	}

	public void jsSet_onGetChannelCallback(Function newValue)
	{
		this.onGetChannelCallback = newValue;
	}

	public void jsSet_onSubscribeCallback(Function newValue)
	{
		this.onSubscribeCallback = newValue;
	}

	public Function jsGet_onSubscribeCallback()
	{
		return onSubscribeCallback;
	}

	public Function jsGet_onUnSubscribeCallback()
	{
		return onUnSubscribeCallback;
	}

	public void jsSet_onUnSubscribeCallback(Function newValue)
	{
		this.onUnSubscribeCallback = newValue;
	}

	public boolean jsGet_isUnRegisterShowProgress()
	{
		return isUnRegisterShowProgress;
	}

	/**
	 * These setters take strings: only exactly "true" sets the flag, so "TRUE" or "1" clears it,
	 * and a null value throws NullPointerException.
	 */
	public void jsSet_isUnRegisterShowProgress(String newValue)
	{
		this.isUnRegisterShowProgress = newValue.equals("true");
	}

	public boolean jsGet_isRegisterShowProgress()
	{
		return isRegisterShowProgress;
	}

	public void jsSet_isRegisterShowProgress(String newValue)
	{
		this.isRegisterShowProgress = (newValue.equals("true") ? true : false);
	}

	// 获取频道是否显示进度条
	public boolean jsGet_isGetChannelShowProgress()
	{
		return isGetChannelShowProgress;
	}

	public void jsSet_isGetChannelShowProgress(String newValue)
	{
		this.isGetChannelShowProgress = (newValue.equals("true") ? true : false);
	}

	public boolean jsGet_isSubscribeShowProgress()
	{
		return isSubscribeShowProgress;
	}

	public void jsSet_isSubscribeShowProgress(String newValue)
	{
		this.isSubscribeShowProgress = (newValue.equals("true") ? true
				: false);
	}

	public void jsSet_isUnSubscribeShowProgress(String newValue)
	{
		this.isUnSubscribeShowProgress = (newValue.equals("true") ? true : false);
	}

	public boolean jsGet_isUnSubscribeShowProgress()
	{
		return isUnSubscribeShowProgress;
	}

	public void jsFunction_startGetChannel()
	{
		page.init(onGetChannelCallback, isGetChannelShowProgress);
	}

	/**
	 * Reports only whether the page is still busy, as !page.isGetChannelling.
	 */
	public boolean jsFunction_isGetChannelSuccess()
	{
		if (page.isGetChannelling)
		{
			return false;
		}

		return true;
	}

	/**
	 * Each ChannelInfo is wrapped in a JSChannelInfo; a null list gives an empty array, and any
	 * exception stops the loop, leaving the entries wrapped so far.
	 */
	public Object jsFunction_getChannels()
	{
		ArrayList<Object> list = new ArrayList<Object>();
		try
		{
			@SuppressWarnings("unchecked")
			ArrayList<ChannelInfo> arrInfo = (ArrayList<ChannelInfo>) page.channelinfos;
			for (int i = 0; arrInfo != null && i < arrInfo.size(); i++)
			{
				JSChannelInfo info = new JSChannelInfo();
				info.info = arrInfo.get(i);
				list.add(info);
			}
		} catch (Exception e)
		{
		}
		return new NativeArray(list);

	}

	/**
	 * Returns the page's pushtype as stored, with no conversion.
	 */
	public int jsFunction_getChannelType()
	{
		return page.pushtype;
	}

	/**
	 * Expects exactly two arguments, an array of channel ids and an array of JSPushParamInfo; any
	 * other count shows an info alert and returns without subscribing.
	 */
	public void jsFunction_startSubscribe(Object[] arg)
	{
		if (arg.length != 2)
		{
			String title = Utils
					.getString(R.string.exmobi_res_msg_tip);
			String leftbutton = "";
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, title, Utils
					.getString(R.string.exmobi_jsutil_requestparamfail), leftbutton,
					null, 0, GaeaMain.context_);
			return;
		}

		NativeArray channels = (NativeArray) arg[0];
		NativeArray params = (NativeArray) arg[1];
		if (channels != null && channels.getLength() >= 0)
		{
			ArrayList<String> stringarr = new ArrayList<String>();
			for (int i = 0; i < channels.getLength(); i++)
			{
				// Channel entries are cast to String and param entries to JSPushParamInfo, so an
				// element of another type throws ClassCastException.
				stringarr.add((String) channels.get(i));
			}

			ArrayList<JSPushParamInfo> paraminfos = new ArrayList<JSPushParamInfo>();
			for (int i = 0; i < params.getLength(); i++)
			{
				paraminfos.add((JSPushParamInfo) params.get(i));
			}

			List<LinkedHashMap<String, String>> paramsList = new ArrayList<LinkedHashMap<String, String>>();
			for (int i = 0; i < paraminfos.size(); i++)
			{
				// Each param becomes a map whose value is stored under "name". For example, key
				// "city" with value "Paris" gives {key=city, name=Paris}, and a null field is left
				// out.
				LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
				if (null != paraminfos.get(i).key)
					m.put("key", paraminfos.get(i).key);
				if (null != paraminfos.get(i).value)
					m.put("name", paraminfos.get(i).value);
				paramsList.add(m);
			}

			ArrayList<ChannelInfo> channellist = new ArrayList<ChannelInfo>();
			ChannelInfo cinfo;
			for (int i = 0; i < stringarr.size(); i++)
			{
				cinfo = new ChannelInfo();
				cinfo.id = stringarr.get(i);
				// Every ChannelInfo shares the same paramsList object.
				cinfo.params = paramsList;
				channellist.add(cinfo);
			}
			// An empty channel array still sends one ChannelInfo, with its id left unset and
			// carrying the params.
			if (stringarr.size() <= 0)
			{
				cinfo = new ChannelInfo();
				cinfo.params = paramsList;
				channellist.add(cinfo);
			}

			page.jstoSubscribes(GaeaMain.getTopActivity()
					.getApplicationContext(), channellist,
					onSubscribeCallback, isSubscribeShowProgress);
		}
	}

	public boolean jsFunction_isSubscribeSuccess()
	{
		if (page.isSubscribeing)
		{
			return false;
		}

		return true;
	}

	/**
	 * Requires exactly one argument that is a NativeArray; otherwise it returns silently without
	 * calling the page or the callback.
	 */
	public void jsFunction_startUnSubscribe(Object[] arg)
	{
		if (arg.length != 1)
		{
			return;
		} else
		{
			if (!(arg[0] instanceof NativeArray))
				return;
		}

		NativeArray channels = (NativeArray) arg[0];

		if (channels != null && channels.getLength() >= 0)
		{
			ArrayList<String> stringarr = new ArrayList<String>();
			for (int i = 0; i < channels.getLength(); i++)
			{
				stringarr.add((String) channels.get(i));
			}

			page.jstoUnSubscribes(GaeaMain.getTopActivity()
					.getApplicationContext(), stringarr, onUnSubscribeCallback,
					isUnSubscribeShowProgress);
		}
	}

	public boolean jsFunction_isUnSubscribeSuccess()
	{
		if (page.isUnSubscribeing)
		{
			return false;
		}

		return true;
	}

	public void jsFunction_startUnRegister()
	{
		page.jstoUnRegister(
				GaeaMain.getTopActivity().getApplicationContext(),
				onUnRegisterCallback, isUnRegisterShowProgress);
	}

	public boolean jsFunction_isUnRegisterSuccess()
	{
		if (page.isUnRegistereing)
		{
			return false;
		}

		return true;
	}

	/**
	 * Expects a registration code string and an array of JSPushTypeInfoValue whose type and
	 * parameter are copied into PushTypeInfo; with any other count it returns silently.
	 */
	public void jsFunction_startRegister(Object[] args)
	{
		if (args.length != 2)
		{
			return;

		}
		String toregcode = JSUtil.getParamString(args, 0);
		NativeArray arr = (NativeArray) args[1];

		ArrayList<PushTypeInfo> list = new ArrayList<PushTypeInfo>();
		for (int i = 0; i < arr.getLength(); i++)
		{
			// An element that is not a JSPushTypeInfoValue throws ClassCastException, so the page
			// is not called.
			JSPushTypeInfoValue value = (JSPushTypeInfoValue) arr.get(i);
			PushTypeInfo info = new PushTypeInfo();
			info.type = value.jsGet_type();
			info.parameter = value.jsGet_parameter();
			list.add(info);
		}

		page.jstoRegister(
				GaeaMain.getTopActivity().getApplicationContext(),
				toregcode, list, onRegisterCallback, isRegisterShowProgress);
	}

	public boolean jsFunction_isRegisterSuccess()
	{
		if (page.isRegistering)
		{
			return false;
		}

		return true;
	}

	/**
	 * The script-visible objName is a fixed lowercase string, separate from getClassName's
	 * "PushManager".
	 */
	public String jsGet_objName()
	{
		return "pushmanager";
	}

}
