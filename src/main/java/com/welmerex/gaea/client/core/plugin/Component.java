/*
 * Component wraps a plugin-supplied peer object and drives it only through cached
 * java.lang.reflect.Method handles, so host and plugin share no compile-time type.
 * ComponentFactory builds it and then calls loadMethods and _sys_initComponent in that order;
 * every forwarding method depends on the handles loadMethods stores. Lookups for core methods
 * abort creation when they fail. Lifecycle, key, result and receiver hooks are optional, and their
 * wrappers skip null handles. release clears peer, after which every wrapper returns early with a
 * neutral value, while the helper_ methods work through the view's HtmlPage for paths, cached
 * values, JavaScript and values.
 */
package com.welmerex.gaea.client.core.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSCacheValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.lang.reflect.Method;
import java.util.Map;

import org.mozilla.javascript.NativeJson;

public class Component
{
    static String TAG = "Client-Component";
    /**
     * Only stores its arguments; every method handle stays null until loadMethods runs, so the
     * factory must finish both setup steps before the wrapper is used.
     */
    protected Component(ComponentFactory factory_, Object peer, String appId,
            NativeComponentView view_,Context activity_) throws Exception
    {
        factory = factory_;
        this.peer = peer;
        this.appId = appId;
        this.view = view_;
        this.activity = activity_;
    }

    /**
     * Owner that built this wrapper; _sys_initComponent asks it for the context object handed to
     * the peer.
     */
    ComponentFactory factory;
    /**
     * Passed, together with appId, to the plugin's context constructor.
     */
    Context activity;
    /**
     * Target of every forwarded call; release sets it to null, which turns all wrappers into early
     * returns.
     */
    Object peer;
    String appId;
    /**
     * Native view hosting the component; the helper_ methods reach the HtmlPage, its JavaScript
     * engine and the stored value through it.
     */
    NativeComponentView view;

    /**
     * Uses getMethod, which matches public methods by exact parameter types, so a peer method
     * declared with int will not match the Integer.class lookups below. A failed lookup of
     * _sys_initComponent, init, release, getView, setProjectName, set, get, addChildElement or
     * call propagates and makes the factory return null. Every other lookup is caught and leaves
     * its handle null.
     */
    void loadMethods() throws Exception
    {
        Class<?> clazz = this.peer.getClass();
        method_sys_initComponent = clazz.getMethod("_sys_initComponent",
                  new Class[] {Object.class} );
        method_sys_initComponent.setAccessible(true);
        
        method_init = clazz.getMethod("init", new Class[] {});
        method_init.setAccessible(true);

        method_release = clazz.getMethod("release", new Class[] {});
        method_release.setAccessible(true);

        method_getView = clazz.getMethod("getView", new Class[] {});
        method_getView.setAccessible(true);
        
        // Optional and not logged; if it fails, getNativeView later fails at invoke and returns
        // null.
        try {
            method_getNativeView=clazz.getMethod("getNativeView",
                new Class[] {View.class});
            method_getNativeView.setAccessible(true);
        }catch(Exception ex){}

        method_setProjectName = clazz.getMethod("setProjectName",
                new Class[] {String.class});
        method_setProjectName.setAccessible(true);

        method_set = clazz.getMethod("set",
                new Class[] {String.class, String.class});
        method_set.setAccessible(true);

        method_get = clazz.getMethod("get",
                new Class[] {String.class});
        method_get.setAccessible(true);

        method_addChildElement = clazz.getMethod("addChildElement",
                new Class[] {String.class, Object.class});
        method_addChildElement.setAccessible(true);

        method_call = clazz.getMethod("call",
                new Class[] {String.class, String.class, String.class,
                String.class, String.class, String.class, String.class,
                String.class});
        method_call.setAccessible(true);

        try {
        	method_handleReceiver = clazz.getMethod("handleReceiver",
                     new Class[] {Context.class, Intent.class});
        	method_handleReceiver.setAccessible(true);
        } catch (Exception ex) {
        	Log.e(ex.getMessage());
        }	
        
        try {
            // The two onActivityResult overloads are resolved separately, so a peer may offer
            // either, both or neither.
            method_onActivityResult = clazz.getMethod("onActivityResult",
                    new Class[] {Integer.class, Object.class});
            method_onActivityResult.setAccessible(true);
        }catch(Exception ex){
            Log.e(ex.getMessage());
        }

        try {
            method_onActivityRequestAndResult=clazz.getMethod("onActivityResult",
                    new Class[] {Integer.class,Integer.class,Object.class});
            method_onActivityRequestAndResult.setAccessible(true);
        }catch(Exception ex){
            Log.e(ex.getMessage());
        }
        
        try {
        	method_onStart = clazz.getMethod("onStart", new Class[] {});
            method_onStart.setAccessible(true);
        } catch (Exception ex) {
        	Log.e(ex.getMessage());
        }

        try {
        	method_onStop = clazz.getMethod("onStop", new Class[] {});
            method_onStop.setAccessible(true);
        } catch (Exception e) {
        	Log.e(e.getMessage());
        }
        
        try {
        	method_onResume = clazz.getMethod("onResume", new Class[] {});
            method_onResume.setAccessible(true);
        } catch (Exception e) {
        	Log.e(e.getMessage());
        }
        
        try {
        	method_setVisibility = clazz.getMethod("setVisibility", new Class[] {Integer.class});
             method_setVisibility.setAccessible(true);
         } catch (Exception e) {
         	Log.e(e.getMessage());
         }


        try {
            method_onPause = clazz.getMethod("onPause", new Class[] {});
            method_onPause.setAccessible(true);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        
        try {
        	method_onKeyUp = clazz.getMethod("onKeyUp", new Class[] {Integer.class, KeyEvent.class});
        	method_onKeyUp.setAccessible(true);
        } catch (Exception e) {
        	Log.e("=====Component====", "getMethod(onKeyUp) fail");
        }
        
        try {
        	method_onKeyDown = clazz.getMethod("onKeyDown", new Class[] {Integer.class, KeyEvent.class});
        	method_onKeyDown.setAccessible(true);
        } catch (Exception e) {
        	Log.e("=====Component====", "getMethod(onKeyDown) fail");
        }
    }

    Method method_sys_initComponent;
    /**
     * Requires loadMethods to have run. A null context means the stub constructor threw, and the
     * exception raised here makes createComponentByType discard the whole component.
     */
    public void _sys_initComponent() throws Exception
    {
        Object context = factory.createComponentContext(this);
        if (context == null)
            throw new Exception("Can not init component");

        method_sys_initComponent.invoke(peer, new Object[] {context});
    }

    Method method_init;
    /**
     * Peer failures are logged and not rethrown, so a caller cannot tell whether init succeeded.
     */
    public void init()
    {
        if (peer == null)
            return;

        Log.d(TAG, "call native component init");
        try
        {
            method_init.invoke(peer, new Object[] { });
        } catch (Exception e)
        {
            Log.e(TAG, "component init fail", e);
            Log.e(e.getMessage());
        }
    }

    Method method_release;
    /**
     * Order matters: the peer's release runs while peer is still set, then the lazily built cache
     * is released, and only then is peer cleared. A failing peer release is logged but does not
     * stop the cleanup, and a second call stops at the null check.
     */
    public void release()
    {
        if (peer == null)
            return;

        Log.d(TAG, "call native component release");
        try
        {
            method_release.invoke(peer, new Object[] { });
        } catch (Exception e)
        {
            Log.e(e.getMessage());
        }
        
        if(cache_ != null){
            try{
                cache_.release();
                cache_ = null;
            }catch (Exception e)
            {
                Log.e(TAG, "component release fail", e);
                Log.e(e.getMessage());
            }
        }

        peer = null;
    }

    Method method_getView;
    /**
     * Returns null when released, when the peer throws, or when its result is not a View, because
     * the failed cast is caught too.
     */
    public View getView()
    {
        if (peer == null)
            return null;

        try
        {
            return (View)method_getView.invoke(peer, new Object[] { });
        } catch (Exception e)
        {
            Log.e(TAG, "component getView fail", e);
            Log.e(e.getMessage());
            return null;
        }
    }
    
    Method method_getNativeView;
    /**
     * The peer receives img_ and returns whatever View it chooses; any failure, including an
     * unresolved handle, yields null.
     */
    public View getNativeView(View img_)
    {
    	if (peer == null)
            return null;

        try
        {
            return (View)method_getNativeView.invoke(peer, new Object[] {img_});
        } catch (Exception e)
        {
            Log.e(TAG, "component getNativeView fail", e);
            Log.e(e.getMessage());
            return null;
        }
    }

    Method method_setProjectName;
    public void setProjectName(String name)
    {
        if (peer == null)
            return;

        Log.d(TAG, "call native component setProjectName (" + name + ")");
        try
        {
            method_setProjectName.invoke(peer, new Object[] { name });
        } catch (Throwable e)
        {
        	  Log.e(TAG, "component setProjectName fail", e);
              Log.e(e.getMessage());
        }
    }

    Method method_set;
    /**
     * Forwards the pair unchanged and also writes both strings to the debug log.
     */
    public void set(String k, String v)
    {
        if (peer == null)
            return;

        Log.d(TAG, "call native component set " + k + "=" + v);
        try
        {
            method_set.invoke(peer, new Object[] { k, v });
        } catch (Throwable e)
        {
        	  Log.e(TAG, "component set fail", e);
              Log.e(e.getMessage());
        }
    }

    Method method_get;
    /**
     * A null result covers three cases the caller cannot tell apart: released, failed, or a null
     * value from the peer.
     */
    public String get(String k)
    {
        if (peer == null)
            return null;

        Log.d(TAG, "call native component get " + k);
        try
        {
            return (String)method_get.invoke(peer, new Object[] { k });
        } catch (Throwable e)
        {
        	  Log.e(TAG, "component get fail", e);
              Log.e(e.getMessage());
              return null;
        }
    }
    
    Method method_handleReceiver;
    /**
     * Does nothing when the peer has no handleReceiver(Context, Intent).
     */
    public void handleReceiver(Context context_,Intent intent_)
    {
    	if (peer == null)
            return;
    	try
        {
          if(method_handleReceiver!=null)
        	  method_handleReceiver.invoke(peer, context_,intent_);
        } catch (Throwable e)
        {
          Log.e(TAG, "component onActivityResult fail", e);
          Log.e(e.getMessage());
        }
    }

    Method method_onActivityResult;
    Method method_onActivityRequestAndResult;
    /**
     * Invokes each available overload in its own try, so a failure in one does not skip the other.
     * The two-argument form gets only the request code and the intent, so resultCode reaches the
     * peer only through the three-argument form.
     */
    public void onActivityResult(int requestCode_,int resultCode_,Intent intent)
    {
        if (peer == null)
            return;

        try
        {
        	if(method_onActivityResult!=null)
        	 method_onActivityResult.invoke(peer, requestCode_,intent);
        } catch (Throwable e)
        {
        	  Log.e(TAG, "component onActivityResult fail", e);
              Log.e(e.getMessage());
        }

        try
        {
        	if(method_onActivityRequestAndResult!=null)
        	 method_onActivityRequestAndResult.invoke(peer, requestCode_,resultCode_,intent);
        } catch (Throwable e)
        {
        	  Log.e(TAG, "component onActivityResult fail", e);
              Log.e(e.getMessage());
        }
    }
    
    Method method_onStart;
    /**
     * onStart, onStop, onResume and onPause share this shape: they return early when the component
     * is released or the hook is not implemented, and they log failures without rethrowing.
     */
    public void onStart()
    {
        if (peer == null)
            return;

        try
        {
        	if (method_onStart != null) method_onStart.invoke(peer);
        } catch (Throwable e)
        {
        	  Log.e(TAG, "component onStart fail", e);
              Log.e(e.getMessage());
        }
    }
    
    Method method_onStop;
    public void onStop()
    {
        if (peer == null)
            return;

        try
        {
        	if (method_onStop != null) method_onStop.invoke(peer);
        } catch (Throwable e)
        {
        	  Log.e(TAG, "component onStop fail", e);
              Log.e(e.getMessage());
        }
    }
    
    Method method_setVisibility;
    /**
     * visibility is autoboxed to Integer to match the Integer.class lookup.
     */
    public void setVisibility(int visibility)
    {
        if (peer == null)
            return;

        try
        {
        	if (method_setVisibility != null) method_setVisibility.invoke(peer, new Object[] {visibility});
        } catch (Throwable e)
        {
        	  Log.e(TAG, "component onResume fail", e);
              Log.e(e.getMessage());
        }
    }

    Method method_onResume;
    public void onResume()
    {
        if (peer == null)
            return;

        try
        {
            if(method_onResume != null)
                method_onResume.invoke(peer);
        } catch (Throwable e)
        {
        	  Log.e(TAG, "component onResume fail", e);
              Log.e(e.getMessage());
        }
    }
    
    Method method_onPause;
    public void onPause()
    {
        if (peer == null)
            return;

        try
        {
          if(method_onPause != null)
            method_onPause.invoke(peer);
        } catch (Throwable e)
        {
        	  Log.e(TAG, "component onPause fail", e);
              Log.e(e.getMessage());
        }
    }
    
    Method method_onKeyUp;
    /**
     * Reports the key as handled only when the peer returns Boolean true. An absent hook, a void
     * or non-Boolean result, or an exception all give false, which leaves the key to the caller.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if (peer == null) return false;
    	if (method_onKeyUp == null) return false;
    	Object ret = null;
    	try {
    		ret = method_onKeyUp.invoke(peer, new Object[] {keyCode, event});
    		if (ret != null && ret instanceof Boolean) {
    			return (Boolean)ret;
    		}
		} catch (Throwable e) {
			Log.e(TAG, "component onPause fail", e);
            Log.e(e.getMessage());
		}
    	return false;
    }
    
    Method method_onKeyDown;
    /**
     * Uses the same result rules as onKeyUp.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (peer == null) return false;
    	if (method_onKeyDown == null) return false;
    	Object ret = null;
    	try {
    		ret = method_onKeyDown.invoke(peer, new Object[] {keyCode, event});
    		if (ret != null && ret instanceof Boolean) {
    			return (Boolean)ret;
    		}
		} catch (Throwable e) {
			Log.e(TAG, "component onPause fail", e);
            Log.e(e.getMessage());
		}
    	return false;
    }

    Method method_addChildElement;
    /**
     * The peer receives the caller's map instance itself, not a copy made here.
     */
    public void addChildElement(String sTagName, Map<String, String> attrMap)
    {
        if (peer == null)
            return;

        try
        {
            method_addChildElement.invoke(
                  peer, new Object[] { sTagName, attrMap });
        } catch (Throwable e)
        {
        	  Log.e(TAG, "component addChildElement fail", e);
              Log.e(e.getMessage());
        }
    }

    Method method_call;
    /**
     * The peer's call takes exactly eight strings, so p is padded with nulls or cut short. For
     * example, {"play", "1"} becomes {"play", "1", null, null, null, null, null, null}, and a
     * ninth element would be dropped. An empty p returns "", while a released component returns
     * null.
     */
    public String call(String p[])
    {
        if (peer == null)
            return null;

        if (p.length == 0)
        {
            Log.e(TAG, "must give a function name in parameter");
            return "";
        }

        Object o[] = new Object[8];
        for (int i = 0; i < 8; i++)
            if (i < p.length)
                o[i] = p[i];

        try
        {
            return (String)method_call.invoke(peer, o);
        } catch (Throwable e)
        {
            Log.e(TAG, "component call fail", e);
            Log.e(e.getMessage());
            return null;
        }
    }

    //helper suports
    public Drawable helper_getImage(String path){
        // Resolves path against the page's app id, location, push identifier and window, then
        // loads the file as a Drawable using the global application context.
        return FileUtils.getDrawable(
                Utils.getUrlPath(view.getPage().appid_,path,view.getPage().pageLocation_,view.getPage().pushidentifier_,view.getPage().pWindow_), GaeaMain.context_);
    }

    public String helper_getRealpathOfUri(String path){
        // Performs the same resolution as helper_getImage but returns the path without loading the
        // file.
        return Utils.getUrlPath(view.getPage().appid_,path,view.getPage().pageLocation_,view.getPage().pushidentifier_,view.getPage().pWindow_);
    }
    
    /**
     * Built on first use by getCacheDatabase and bound to this view's page; release releases it
     * and sets it back to null.
     */
    JSCacheValue cache_ = null;
    /**
     * Reuses one JSCacheValue for the component's lifetime. On an exception the error is only
     * logged, and the current field value, possibly null, is returned.
     */
    private JSCacheValue getCacheDatabase(){
        try{            
            if(cache_ == null){
                cache_ = new JSCacheValue();
                cache_.setValue(view.getPage());
            }
        }catch (Exception e)
        {
            Log.e(TAG, "get Cache Database fail", e);
            Log.e(e.getMessage());
        }
        return cache_;    
    }

    /**
     * Has no peer check and no catch, so any exception from the cache reaches the caller.
     */
    public void helper_setCacheItem(String key,String value){
        JSCacheValue cache = getCacheDatabase();
        Object[] args = {key,value};
        cache.jsFunction_setCache(args);
    }

    /**
     * Returns null when released or when the lookup throws; otherwise it returns what the cache
     * reports for key.
     */
    public String helper_getCacheItem(String key){
        if (peer == null)
            return null;
        try{     
            JSCacheValue cache = getCacheDatabase();
            Object[] args = {key};
            return cache.jsFunction_getCache(args);
        }catch (Exception e)
        {
            Log.e(TAG, "get Cache Item fail", e);
            Log.e(e.getMessage());
        }
        return null;
    }

    public void helper_removeCacheItem(String key){
        if (peer == null)
            return;
        
        try{     
            JSCacheValue cache = getCacheDatabase();
            Object[] args = {key};
            cache.jsFunction_remove(args);
        }catch (Exception e)
        {
            Log.e(TAG, "remove Cache Item fail", e);
            Log.e(e.getMessage());
        }
    }
    
    public void helper_closeWindow()
    {
        if (peer == null)
            return;
        if (view == null)
            return;
        
        try
        {  
            if(view instanceof NativeComponentView)
            {
                HtmlPage _page=view.getPage();
                _page.closeWindow(GaeaMain.getContext(), true);
            }
        }
        catch (Exception e)
        {
            
        }
    }
    
    public boolean helper_callJsScript(String linkHref)
    {
        if (peer == null)
            return false;
        if (view == null)
            return false;
        if (linkHref == null)
            return false;
        
        try
        {
            if (linkHref.length() > 0)
            {
                linkHref = view.getUrlPath(linkHref);
                HtmlPage _page = view.getPage();
                AttributeLink link = new AttributeLink(linkHref,"_blank",_page.appid_);
                return (_page.handleLinkOpen(link, view, false, GaeaMain.context_));
            }
            return false;
        } catch (Exception e)
        {
            Log.e(TAG, "call jsScript fail", e);
            Log.e(e.getMessage());
            return false;
        }
    }

    
    public void helper_callJsFunctionScript(String linkHref, String param)
    {
        if (peer == null)
            return;
        if (view == null)
            return;
        try
        {
            HtmlPage _page = view.getPage();
            
            JScript _js = _page.getJS();
            if(_js == null)
                return;
            
            if(linkHref == null)
                return;
            if (linkHref.length() > 0)
            {               
                 //param转换成JS对象
                 NativeJson json = new NativeJson(param,0);
                 Object[] jsParams = {json};
                _js.callJSFunction(linkHref, jsParams);
            }
        } catch (Exception e)
        {
            Log.e(TAG, "call jsScript fail", e);
            Log.e(e.getMessage());
        }
    }
    
    public void helper_setValue(String value){
        if (peer == null)
            return;
        if (view == null)
            return;
        try
        {
            view.setValue(value);
        }catch (Exception e)
        {
            Log.e(TAG, "call setValue fail", e);
            Log.e(e.getMessage());
        }
    }
    
    /**
     * Returns "" rather than null when released, when there is no view, or on failure.
     */
    public String helper_getValue(){
        if (peer == null)
            return "";
        if (view == null)
            return "";
        try
        {
            return view.getValue();
        }catch (Exception e)
        {
            Log.e(TAG, "call setValue fail", e);
            Log.e(e.getMessage());
        }
        return "";
    }
    
    public void helper_setRequestCode(Integer code){
        if (peer == null)
            return;
        if (view == null)
            return;
        try
        {
            view.setRequestCode(code);
        }catch (Exception e)
        {
            Log.e(TAG, "call setRequestCode fail", e);
            Log.e(e.getMessage());
        }
    }

    /**
     * Returns fileName unchanged when released, when there is no view, or when resolution throws.
     */
    public String helper_getAbsolutePath(String fileName){
        if (peer == null)
            return fileName;
        
        if (view == null)
            return fileName;

        try
        {
            return view.getUrlPath(fileName);
        }catch (Exception e)
        {
            Log.e(TAG, "call getAbsolutePath fail", e);
            Log.e(e.getMessage());
        }
        return fileName;
    }
}
