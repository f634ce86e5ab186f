/*
 * Holds reflection handles to one plugin's factory object and builds Component wrappers from it.
 * PluginManager.loadJAR fills the fields directly. Each createComponentByType overload asks the
 * plugin for a peer, wraps it, resolves the peer's methods and initialises it, and during that
 * step _sys_initComponent calls back into createComponentContext.
 */
package com.welmerex.gaea.client.core.plugin;

import android.content.Context;

import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ComponentFactory
{
    String TAG = "ComponentFactory";
    Object instance;
    Class<?> clazz;
    Method createComponentMethod;
    Method createComponentMethodTag;
    Class<?> componentContextClazz;
    Constructor componentContextConstructor;
    
    /**
     * Any failure returns null rather than a half-built component. This includes a null
     * one-argument createComponent handle and an absent required peer method.
     */
    Component createComponentByType(String componentType, String appId,
            NativeComponentView view_,Context activity_)
    {
        try
        {
            Object peer = createComponentMethod.invoke(instance,
                      new Object [] {componentType});
            Component c = new Component(this, peer,appId,view_,activity_);
            c.loadMethods();
            c._sys_initComponent();
            return c;
        } catch (Exception e)
        {
            Log.e(TAG, "component createComponentByType fail", e);
            Log.e(e.getMessage());
            return null;
        }
    }

    Component createComponentByType(String componentType, String tag, String appId,
            NativeComponentView view_,Context activity_)
    {
        try
        {
            Object peer = createComponentMethodTag.invoke(instance,
                      new Object [] {componentType,tag});
            Component c = new Component(this, peer,appId,view_,activity_);
            c.loadMethods();
            c._sys_initComponent();
            return c;
        } catch (Exception e)
        {
            Log.e(TAG, "component createComponentByType fail", e);
            Log.e(e.getMessage());
            return null;
        }
    }
    
    
    /**
     * Builds the plugin's context from (Component, appId, activity), matching the (Object, String,
     * Context) constructor resolved in loadJAR; returns null on failure.
     */
    Object createComponentContext(Component comp)
    {
        try
        {
            return componentContextConstructor.newInstance(
                      new Object[] {comp, comp.appId,comp.activity});
        } catch (Exception e)
        {
            Log.e(TAG, "component createComponentContext fail", e);
            Log.e(e.getMessage());
            return null;
        }
    }
}
