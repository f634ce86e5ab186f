/*
 * Event-system module that loads plugin factories by reflection and hands out Component wrappers.
 * loadNativeComponents registers a ComponentFactory in compMap under the plugin name.
 * createComponentByType then looks factories up by component type, so a type resolves only when it
 * equals a loaded plugin's name. The app id recorded by the latest successful load is passed to
 * every component created afterwards, whichever factory builds it.
 */
package com.welmerex.gaea.client.core.plugin;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class PluginManager extends Module{
    /**
     * Changes only when a new plugin loads successfully; skipping an already-loaded plugin keeps
     * the previous app id.
     */
    private String currentAppId = "";
    /**
     * Keyed by the plugin name given to loadNativeComponents.
     */
    public HashMap<String, ComponentFactory> compMap = new HashMap<String, ComponentFactory>();
    
    static String TAG = "PluginManager======";
    
	@Override
	public boolean handleEvent(EventObj eventobj,Context context) {
		switch(eventobj.getEventType())
		{
		case 1:
			break;
		}
		
		return true;
	}

	@Override
	public short getModuleId() {
		return MODULE_PLUGINMANAGER;
	}	

	
	/**
	 * Returns null when nothing is loaded, when no factory is registered under componentType, or
	 * when the factory fails to build the component.
	 */
	public Component createComponentByType(String componentType,  NativeComponentView view_,Context activity_)
    {
        if (compMap.size() <= 0)
        {
            Log.d(TAG, "Native component not loaded");
            return null;
        }

        ComponentFactory factory = compMap.get(componentType);
        if (factory != null)
        {
            return factory.createComponentByType(componentType,currentAppId, view_,activity_);
        }

        return null;
    }
	
	/**
	 * The tagged variant depends on the plugin's two-argument createComponent; without it the
	 * factory returns null.
	 */
	public Component createComponentByType(String componentType, String tag, NativeComponentView view_,Context activity_)
    {
        if (compMap.size() <= 0)
        {
            Log.d(TAG, "Native component not loaded");
            return null;
        }

        ComponentFactory factory = compMap.get(componentType);
        if (factory != null)
        {
            return factory.createComponentByType(componentType,tag, currentAppId, view_,activity_);
        }

        return null;
    }

	/**
	 * Loads each plugin name at most once. A repeat call returns before currentAppId is touched,
	 * so loading "a" for app X and then "a" again for app Y keeps X.
	 */
	public void loadNativeComponents(String appId,String pluginname)
    {
        if (compMap != null)
        {
            if (compMap.size() > 0)
            	if(compMap.containsKey(pluginname))
            		return;
        }

        if (loadJAR(pluginname) == true)
        {
            currentAppId = appId;
        }
    }

    /**
     * The plugin classes must already be on the classpath, under package "com.zenvinex." +
     * jarname. Both createComponent overloads are optional and stay null when absent, but the stub
     * ComponentContext class and its constructor are required. Any Throwable, including a missing
     * class, leaves compMap unchanged and returns false.
     */
    private boolean loadJAR(String jarname)
	{
		try
		{
            String packageName="com.zenvinex."+jarname;
            
            final String className = packageName + ".ComponentFactory";
            Class<?> aclass = Class.forName(className);
            Object instance = aclass.getConstructor().newInstance();

            Method createComponentMethod = null;
            try
            {
                createComponentMethod = aclass.getDeclaredMethod(
                        "createComponent", new Class[] { String.class });
                createComponentMethod.setAccessible(true);
            }
            catch( Exception ec)
            {
            }
            
            Method createComponentMethod_tag = null;
            try
            {
                createComponentMethod_tag = aclass.getDeclaredMethod(
                        "createComponent", new Class[] { String.class,String.class });
                createComponentMethod_tag.setAccessible(true);
            }
            catch( Exception ec2)
            {
            }

            final String contextName = packageName + ".stub.ComponentContext";
            Class<?> clazzContext = Class.forName(contextName);
            Constructor constructor = clazzContext.getConstructor(
            		new Class[] { Object.class, String.class, Context.class});

            ComponentFactory factory = new ComponentFactory();
            factory.instance = instance;
            factory.clazz = aclass;
            factory.createComponentMethod = createComponentMethod;
            factory.createComponentMethodTag = createComponentMethod_tag;
            factory.componentContextClazz = clazzContext;
            factory.componentContextConstructor = constructor;

            compMap.put(jarname, factory);
		}
		catch (Throwable e)
        {
			Log.e(TAG, "Load JAR fail ", e);
			return false;
        }

		return true;
	}

}
