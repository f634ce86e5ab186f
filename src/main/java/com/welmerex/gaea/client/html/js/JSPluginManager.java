/*
 * Exposes to scripts the plugins bundled in the app's assets, where each folder under "plugins"
 * holds a config.xml describing one plugin. Both script functions first call loadPluginInfos,
 * which parses those files into plugininfo_ only while that list is empty, so the list is filled
 * once per instance. Each PluginInfo is then wrapped in a JSPluginInfo before being handed to
 * scripts. The window given to a constructor is stored both in window_ and in glob_.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.PluginInfo;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSPluginManager extends ScriptableObject
{
	private JSWindowValue window_;
	/**
	 * Cache of parsed configs in asset listing order; it is never cleared, so once it holds an
	 * entry the assets are not scanned again.
	 */
	ArrayList<PluginInfo> plugininfo_ = new ArrayList<PluginInfo>();
	
	public JSPluginManager()
	{
		
	}
	
	public JSPluginManager(JSWindowValue window)
	{
		this.window_ = window;
		glob_ = window_;
	}
	
	public JSPluginManager(JSWindowValue jswinval, Object[] args)
	{
		this.window_ = jswinval;
		glob_ = window_;
	}
	
	@Override
	public String getClassName()
	{
		return "JSPluginManager";
	}
	
	/**
	 * Any exception is logged and the array keeps whatever was wrapped before it, so a script can
	 * receive an empty array.
	 */
	public Object jsFunction_getPluginInfos()
	{
		ArrayList<Object> list = new ArrayList<Object>();
		
		try
		{
			loadPluginInfos();
			
			for (int i = 0; i < plugininfo_.size(); i++)
			{
				PluginInfo pinfo = plugininfo_.get(i);
				JSPluginInfo jinfo = new JSPluginInfo();
				jinfo.plguinInfo_ = pinfo;
				list.add(jinfo);
			}
		} catch (Exception e)
		{
			Log.e(e.getMessage());
		}
		
		return new NativeArray(list);
	}
	
	/**
	 * Returns null when the first argument is missing or empty, when no config loads, or when no
	 * type matches; otherwise it returns the first match in listing order.
	 */
	public Object jsFunction_getPluginInfo(Object[] args)
	{
		int len = 0;
		String type = JSUtil.getParamString(args, len++);
		if (null == type || type.length() <= 0)
		{
			return null;
		}
		
		loadPluginInfos();
		
		if (plugininfo_.size() <= 0)
			return null;
		
		for (int i = 0; i < plugininfo_.size(); i++)
		{
			PluginInfo pinfo = plugininfo_.get(i);
			// The match is exact and case-sensitive. A config with no <type> leaves type null,
			// which never matches.
			if(pinfo!=null&&type.equals(pinfo.type))
			{
				JSPluginInfo jinfo = new JSPluginInfo();
				jinfo.plguinInfo_ = pinfo;
				return jinfo;
			}
		}
		
		return null;
	}
	
	/**
	 * Only an empty cache triggers a scan, so a scan that found nothing is repeated on the next
	 * call.
	 */
	private void loadPluginInfos()
	{
		if (plugininfo_.size() > 0)
			return;
		
		String[] plugins = null;
		try
		{
			plugins = GaeaMain.getContext().getAssets().list("plugins");
		} catch (IOException e)
		{
			Log.e("AppActivityManager installPreload 1:", e.getMessage());
		}
		
		if (null == plugins)
			return;
		int len = plugins.length;
		for (int i = 0; i < len; i++)
		{
			String path = "plugins/" + plugins[i] + "/config.xml";
			InputStream mfis;
			try
			{
				mfis = GaeaMain.getContext().getAssets().open(path);
				if (mfis != null)
				{
					// The whole file goes into one buffer sized by available() and filled by a
					// single read, then is decoded as UTF-8.
					int size = mfis.available(); // 得到数据大小
					byte[] buffer = new byte[size]; // 创建缓冲区
					mfis.read(buffer); // 写入到byte[]
					mfis.close();
					String text = new String(buffer, "UTF-8");
					
					DomElement m_Node = DomParser.parseXmlText(text);
					DomElement m_CurNode = null;
					
					PluginInfo pinfo = new PluginInfo();
					
					// A field stays null when its child element is absent; email and url come from
					// attributes of the vendor element, not from child elements.
					m_CurNode = m_Node.selectChildNode("version");
					if (null != m_CurNode)
						pinfo.version = m_CurNode.getText();
					m_CurNode = m_Node.selectChildNode("type");
					if (null != m_CurNode)
						pinfo.type = m_CurNode.getText();
					m_CurNode = m_Node.selectChildNode("factoryname");
					if (null != m_CurNode)
						pinfo.factoryname = m_CurNode.getText();
					m_CurNode = m_Node.selectChildNode("description");
					if (null != m_CurNode)
						pinfo.description = m_CurNode.getText();
					m_CurNode = m_Node.selectChildNode("date");
					if (null != m_CurNode)
						pinfo.date = m_CurNode.getText();
					m_CurNode = m_Node.selectChildNode("vendor");
					if (null != m_CurNode)
					{
						pinfo.vendor = m_CurNode.getText();
						pinfo.email = m_CurNode.getAttribute("email");
						pinfo.url = m_CurNode.getAttribute("url");
					}
					// Any exception while opening or parsing one folder's config lands in the
					// empty catch, so that folder adds no entry and the loop goes on to the next.
					plugininfo_.add(pinfo);
				}
				
			} catch (Exception e)
			{
			}
		}
	}
	
	/**
	 * The script-visible className differs from getClassName, which returns "JSPluginManager".
	 */
	public String jsGet_className()
	{
		return "PluginManager";
	}
	
}
