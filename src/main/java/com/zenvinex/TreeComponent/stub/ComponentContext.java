package com.zenvinex.TreeComponent.stub;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

/**
 * The plug-in's side of the host: PluginManager builds it with the host's component wrapper, the
 * app id and the page's context. The wrapper's helper_ methods are reached by name, so the
 * plug-in does not link against host classes.
 */
public class ComponentContext {
	private final Object host_;
	private final Context context_;

	public ComponentContext(Object host, String appId, Context context) {
		host_ = host;
		context_ = context;
	}

	public Context getAndroidContext() {
		return context_;
	}

	/** Opens a script: or page link from the component's page. */
	public boolean callJsScript(String href) {
		Object ret = callHost("helper_callJsScript", href);
		return ret instanceof Boolean && ((Boolean) ret).booleanValue();
	}

	/** An image of the app, by the path a page would give it. */
	public Drawable getImage(String path) {
		return (Drawable) callHost("helper_getImage", path);
	}

	private Object callHost(String name, String arg) {
		try {
			Method method = host_.getClass().getMethod(name, String.class);
			return method.invoke(host_, arg);
		} catch (Exception e) {
			android.util.Log.e("ComponentContext", name + " failed", e);
			return null;
		}
	}
}
