/*
 * Bridges Java and the native spidermonkey library, which is loaded when the class is first used.
 * The on* methods are entry points for calls coming from native code. Each finds the Context
 * registered for the given context handle and forwards the call to it, or returns 0 or the encoded
 * void value when no Context matches. The native methods go the other way, from Java into the
 * engine, and take the context handle first. Init runs the native init at most once.
 */
package org.mozilla.javascript;

/*
 * 
JSClass contructor:
new Wibble(10, 20, "foo");
要求给js构造函数返回的对象实例绑定一个js类的 handle, int型
JSClass member method
wibble.set_foo("fredjr");
js类中的每个方法绑定一个id : int型
JSClass static method
Wibble.utility_function();
对应classid
JSClass property
wibble.bar = (wibble.foo + 7) << 2;
js类的每个属性绑定一个id: int型
 
 */

public class SpiderMonkey {

    boolean inited = false;
    /**
     * Shared instance, created in the static block before the library is loaded.
     */
    public static SpiderMonkey gInstance;

    private SpiderMonkey() {

    }

    /**
     * Calls finit on the shared instance and clears the reference. Because the static block runs
     * only once, gInstance stays null afterwards.
     */
    public void destroyInstance() {
        if (gInstance != null) {
            gInstance.finit();
            gInstance = null;
        }
    }

    static {
        if (gInstance == null) {
            gInstance = new SpiderMonkey();
        }
        // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and class
        // initialization fails.
        System.loadLibrary("spidermonkey");

    }

    private native void init();

    private native void finit();

    /**
     * The inited flag makes repeated calls do nothing, and destroyInstance does not reset it.
     */
    public void Init() {
        if (!inited) {
            inited = true;
            init();
        }
    }

    public int onConstructObject(int contextId, int classId, int objectId) {
        Context context = Context.getContextByHandle(contextId);
        if (context == null)
            return 0;
        return context.onConstructObject(classId, objectId);
    }

    /**
     * The argument arrays hold parallel type codes and encoded values, the same shape that
     * JsValue.deserialize takes; the other methods ending in 2 pass arguments the same way.
     */
    public int onConstructObject2(int contextId, int classId, int objectId, int[] argTypes, String[] argValues) {
        Context context = Context.getContextByHandle(contextId);
        if (context == null)
            return 0;
        return context.onConstructObject2(classId, objectId, argTypes, argValues);
    }

    public int onDestructorObject(int contextId, int objectId) {
        Context context = Context.getContextByHandle(contextId);
        if (context == null)
            return 0;
        return context.onDestructorObject(objectId);
    }

    /**
     * With no matching Context the result is JsValue.newVoid(), the text "0", so native code still
     * receives an encoded value.
     */
    public String onGetProp(int contextId, int objectId, int propId) {
        Context context = Context.getContextByHandle(contextId);
        if (context == null)
            return JsValue.newVoid();
        return context.onGetProp(objectId, propId);

    }

    public int onSetProp(int contextId, int objectId, int propId, int jsvaltype, String jsvalvalue) {
        Context context = Context.getContextByHandle(contextId);
        if (context == null)
            return 0;
        return context.onSetProp(objectId, propId, jsvaltype, jsvalvalue);
    }

    public String onCallFunction(int contextId, int objectId, int methodId) {
        Context context = Context.getContextByHandle(contextId);
        if (context == null)
            return JsValue.newVoid();
        return context.onCallFunction(objectId, methodId);
    }

    /**
     * Static calls are addressed by class id rather than by object handle, since no instance is
     * involved.
     */
    public String onCallStaticFunction(int contextId, int classId, int methodId) {
        Context context = Context.getContextByHandle(contextId);
        if (context == null)
            return JsValue.newVoid();
        return context.onCallStaticFunction(classId, methodId);
    }
    
    public String onCallStaticFunction2(int contextId, int classId, int methodId, int[]argtypes, String[] argNames) {
        Context context = Context.getContextByHandle(contextId);
        if (context == null)
            return JsValue.newVoid();
        return context.onCallStaticFunction2(classId, methodId, argtypes, argNames);
    }

    public String onCallFunction2(int contextId, int objectId, int methodId, int[] argTypes, String[] argValues) {
        Context context = Context.getContextByHandle(contextId);
        if (context == null)
            return JsValue.newVoid();
        return context.onCallFunction2(objectId, methodId, argTypes, argValues);
    }

    /**
     * A script error is handed to the Context with its message, line and file name; 0 is returned
     * when the context is unknown.
     */
    public int onJsError(int contextId, String message, int lineno, String filename) {
        Context context = Context.getContextByHandle(contextId);
        if (context == null)
            return 0;
        return context.onJsError(message, lineno, filename);
    }

    public native int newJScript();

    /**
     * The array parameters take the shape of the ClassInfo name arrays that
     * ClassManager.importClass builds, together with its class id.
     */
    public native int jsInitClass(int contextId, String jsClassName, String[] propNames, String[] methodNames,
            String[] staticmethodNames, int classId);

    public native String parseScript(int contextId, String script, String fileName, int lineno, int bufsize);

    public native int destroyJScript(int jsContextId);

    public native String callFunction(int contextId, String functionName);

    public native int callFunction2(int contextId, String functionName, String[] argvalues);

    public native String getNativeRsaPublicKey(int contextId, int bufLen);

    public native String getNativeRsaModulus(int contextId, int bufLen);

    public native String getNativeLicenseRsaPublicKey(int contextId, int bufLen);

    public native String getNativeLicenseRsaModulus(int contextId, int bufLen);

    public native int jsNewObject(int contextId, String jsClassName, String[] propNames, String[] methodNames,
            String[] staticmethodNames, int classId);

    public native int callJSFunction(int contextId, int objectId);
    
    public native int callJSFunction2(int contextId, int objectId, String[] argvalues);
    
    public native String jsobjtoString(int contextId, int objectId);

    public native int jsNewJson(int contextId, String jsonString);

    public native String jsonToString(int contextId, int objId);

    public native int jsNewDate(int contextId, double jsClassId);

    public native String[] jsArrayToArray(int contextId, int objId);
    
    public native String[] jsArrayToStringArray(int contextId, int objId);

    public native int jsNewArray(int contextId, String[] values);
}
