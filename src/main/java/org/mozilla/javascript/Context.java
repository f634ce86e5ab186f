package org.mozilla.javascript;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSWindowValue;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * One script context of the native engine (libspidermonkey) with its global window. It registers
 * the host classes, keeps the Java objects scripts can reach by handle (objmap_), and answers the
 * engine's callbacks, which SpiderMonkey forwards: constructing, reading and setting properties
 * of, and calling methods on those objects. Values cross in the JsValue string format.
 */
public class Context {

	private static final String TAG = "SpiderMonkey";

	private static final Map<Integer, Context> contexts_ = Collections
			.synchronizedMap(new HashMap<Integer, Context>());

	int contextId_;

	HashMap<Integer, ScriptableObject> objmap_ = new HashMap<Integer, ScriptableObject>();

	/** Objects of other contexts (another page's window) and their handles in this one. */
	private IdentityHashMap<Scriptable, Integer> foreign_ = new IdentityHashMap<Scriptable, Integer>();

	private JSWindowValue global_;

	/** Script function that evaluates source with a given this; made on first use. */
	private Function evalWithThis_;

	private String lastError_;

	private Context(int contextId) {
		contextId_ = contextId;
	}

	public static Context enter() {
		Context cx = new Context(SpiderMonkey.gInstance.newJScript());
		contexts_.put(cx.contextId_, cx);
		return cx;
	}

	public static void exit(Context cx) {
		SpiderMonkey.gInstance.destroyJScript(cx.contextId_);
		contexts_.remove(cx.contextId_);
		cx.objmap_.clear();
		cx.foreign_.clear();
	}

	public static Context getContextByHandle(int contextId) {
		return contexts_.get(contextId);
	}

	/**
	 * Makes the window object: an instance of clazz built from args, which backs the global
	 * object of the script (the first object the engine is given in a context).
	 */
	public Scriptable initStandardObjects(Object[] args, Class<?> clazz, String name) {
		ClassManager.ClassInfo info = ClassManager.gInstance.importClass(clazz, name);
		global_ = (JSWindowValue) info.newInstance(args);
		attach(global_, SpiderMonkey.gInstance.jsNewObject(contextId_, info.className, info.propNames,
				info.methodNames, info.staticMethodNames, info.classId));
		return global_;
	}

	void initClass(ClassManager.ClassInfo info) {
		SpiderMonkey.gInstance.jsInitClass(contextId_, info.className, info.propNames, info.methodNames,
				info.staticMethodNames, info.classId);
	}

	/**
	 * Runs source in the global scope; a script error is reported through onJsError and thrown.
	 */
	public void evaluateString(Scriptable scope, String source, String sourceName, int lineno) {
		if (SpiderMonkey.gInstance.parseScript(contextId_, source, sourceName, lineno, 0) == null) {
			throw new RuntimeException(lastError_);
		}
	}

	/**
	 * Same, with thisObj as this while the source runs.
	 */
	public void evaluateString(Scriptable scope, String source, String sourceName, int lineno,
			Scriptable thisObj) {
		if (evalWithThis_ == null) {
			evalWithThis_ = (Function) callFunction("(function(o, s) { return (function() { return eval(s); }).call(o); })");
		}
		if (SpiderMonkey.gInstance.callJSFunction2(contextId_, evalWithThis_.jsObjectHandle,
				new String[] { serialize(thisObj), JsValue.TYPE_String + source }) == 0) {
			throw new RuntimeException(lastError_);
		}
	}

	/**
	 * Evaluates source text such as "init()" and returns its value, or null when it failed.
	 */
	public Object callFunction(String source) {
		String ret = SpiderMonkey.gInstance.callFunction(contextId_, source);
		if (ret == null) {
			return null;
		}
		return JsValue.deserialize(this, objmap_, ret);
	}

	/**
	 * Calls the function the name (or expression) gives with args.
	 */
	public void callFunction(String name, Object[] args) {
		SpiderMonkey.gInstance.callFunction2(contextId_, name, serialize(args));
	}

	String[] jsArrayToArray(int handle) {
		return SpiderMonkey.gInstance.jsArrayToArray(contextId_, handle);
	}

	public static String jsonToString(Object value) {
		if (value instanceof Scriptable && ((Scriptable) value).jsContext != null) {
			Context cx = ((Scriptable) value).jsContext;
			return SpiderMonkey.gInstance.jsonToString(cx.contextId_, cx.handleOf((Scriptable) value));
		}
		return String.valueOf(value);
	}

	public static String toString(Object value) {
		if (value instanceof String) {
			return (String) value;
		}
		if (value instanceof Double) {
			double d = (Double) value;
			if (Double.isNaN(d)) {
				return "NaN";
			}
			if (Double.isInfinite(d)) {
				return d > 0 ? "Infinity" : "-Infinity";
			}
			if (d == Math.rint(d) && Math.abs(d) < 1e21) {
				return Long.toString((long) d);
			}
		}
		if (value instanceof Scriptable && ((Scriptable) value).jsContext != null) {
			Context cx = ((Scriptable) value).jsContext;
			return SpiderMonkey.gInstance.jsobjtoString(cx.contextId_, cx.handleOf((Scriptable) value));
		}
		return String.valueOf(value);
	}

	public static double toNumber(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		}
		if (value instanceof String) {
			String s = ((String) value).trim();
			if (s.length() == 0) {
				return 0;
			}
			try {
				return Double.parseDouble(s);
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}
		return value == null ? 0 : Double.NaN;
	}

	public static Integer toInteger(Object value) {
		double d = toNumber(value);
		return Double.isNaN(d) ? 0 : (int) d;
	}

	/**
	 * A string is true only when it reads "true": script undefined reaches Java as a string
	 * too.
	 */
	public static boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof String) {
			return Boolean.parseBoolean(((String) value).trim());
		}
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			return d != 0 && !Double.isNaN(d);
		}
		return value != null;
	}

	String[] serialize(Object[] values) {
		String[] strings = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			strings[i] = serialize(values[i]);
		}
		return strings;
	}

	String serialize(Object value) {
		if (value instanceof Scriptable) {
			int type = value instanceof Function ? JsValue.TYPE_Function : JsValue.TYPE_Object;
			return type + "" + handleOf((Scriptable) value);
		}
		return JsValue.serialize(value);
	}

	/**
	 * The handle of value in this context, making its script side first where it has none here.
	 */
	int handleOf(Scriptable value) {
		if (value.jsContext == this && value.jsObjectHandle != 0) {
			return value.jsObjectHandle;
		}
		if (value.jsContext == null || value.jsObjectHandle == 0) {
			int handle = create((ScriptableObject) value);
			if (handle != 0) {
				attach((ScriptableObject) value, handle);
			}
			return handle;
		}
		Integer handle = foreign_.get(value);
		if (handle == null) {
			handle = create((ScriptableObject) value);
			if (handle != 0) {
				foreign_.put(value, handle);
				objmap_.put(handle, (ScriptableObject) value);
			}
		}
		return handle;
	}

	private int create(ScriptableObject value) {
		SpiderMonkey monkey = SpiderMonkey.gInstance;
		if (value instanceof NativeArray) {
			return monkey.jsNewArray(contextId_, serialize(((NativeArray) value).arrayList_.toArray()));
		}
		if (value instanceof NativeDate) {
			return monkey.jsNewDate(contextId_, ((NativeDate) value).time_);
		}
		if (value instanceof NativeJson) {
			return monkey.jsNewJson(contextId_, ((NativeJson) value).jsonString_);
		}
		if (value instanceof Function || value.getClass() == ScriptableObject.class) {
			return 0;
		}
		ClassManager.ClassInfo info = classInfo(value);
		return monkey.jsNewObject(contextId_, info.className, info.propNames, info.methodNames,
				info.staticMethodNames, info.classId);
	}

	private void attach(ScriptableObject value, int handle) {
		value.jsObjectHandle = handle;
		value.jsContext = this;
		if (value.glob_ == null) {
			value.glob_ = global_;
		}
		objmap_.put(handle, value);
	}

	private static ClassManager.ClassInfo classInfo(ScriptableObject value) {
		ClassManager.ClassInfo info = ClassManager.gInstance.getClassInfoByClass(value.getClass());
		if (info == null) {
			info = ClassManager.gInstance.importClass(value.getClass(), value.getClassName());
		}
		return info;
	}

	int onConstructObject(int classId, int objectId) {
		return onConstructObject2(classId, objectId, new int[0], new String[0]);
	}

	/**
	 * new X(args) in a script: the Java object is built with the first of (window, args),
	 * (window) and () the class has, then its jsConstructor, if any, gets the arguments.
	 */
	int onConstructObject2(int classId, int objectId, int[] argTypes, String[] argValues) {
		ClassManager.ClassInfo info = ClassManager.gInstance.getClassById(classId);
		Object[] args = JsValue.deserialize(this, objmap_, argTypes, argValues);
		Object obj = null;
		for (Object[] form : new Object[][] { { global_, args }, { global_ }, {} }) {
			for (Constructor<?> c : info.clazz.getConstructors()) {
				if (obj == null && c.getParameterTypes().length == form.length) {
					obj = info.newInstance(form);
				}
			}
		}
		if (obj == null) {
			return 0;
		}
		attach((ScriptableObject) obj, objectId);
		for (Method method : info.clazz.getMethods()) {
			if (method.getName().equals("jsConstructor")) {
				invoke(method, obj, args);
			}
		}
		return objectId;
	}

	int onDestructorObject(int objectId) {
		ScriptableObject obj = objmap_.remove(objectId);
		if (obj != null) {
			if (obj.jsContext == this && obj.jsObjectHandle == objectId) {
				obj.jsObjectHandle = 0;
			}
			Integer handle = foreign_.get(obj);
			if (handle != null && handle == objectId) {
				foreign_.remove(obj);
			}
		}
		return 1;
	}

	String onGetProp(int objectId, int propId) {
		ScriptableObject obj = objmap_.get(objectId);
		Method getter = obj == null ? null : classInfo(obj).getMethods[propId];
		if (getter == null) {
			return JsValue.newVoid();
		}
		return invoke(getter, obj, new Object[0]);
	}

	int onSetProp(int objectId, int propId, int type, String value) {
		ScriptableObject obj = objmap_.get(objectId);
		Method setter = obj == null ? null : classInfo(obj).setMethods[propId];
		if (setter != null) {
			invoke(setter, obj, JsValue.deserialize(this, objmap_, new int[] { type }, new String[] { value }));
		}
		return 1;
	}

	String onCallFunction(int objectId, int methodId) {
		return onCallFunction2(objectId, methodId, new int[0], new String[0]);
	}

	String onCallFunction2(int objectId, int methodId, int[] argTypes, String[] argValues) {
		ScriptableObject obj = objmap_.get(objectId);
		if (obj == null) {
			return JsValue.newVoid();
		}
		return invoke(classInfo(obj).getMethodInfo(methodId), obj,
				JsValue.deserialize(this, objmap_, argTypes, argValues));
	}

	String onCallStaticFunction(int classId, int methodId) {
		return onCallStaticFunction2(classId, methodId, new int[0], new String[0]);
	}

	String onCallStaticFunction2(int classId, int methodId, int[] argTypes, String[] argValues) {
		Method method = ClassManager.gInstance.getClassById(classId).getMethodInfo(methodId);
		return invoke(method, null, JsValue.deserialize(this, objmap_, argTypes, argValues));
	}

	/**
	 * An uncaught script error: kept for evaluateString to throw, and logged with where the page
	 * says the line is.
	 */
	int onJsError(String message, int lineno, String filename) {
		lastError_ = message + " (" + filename + ":" + lineno + ")";
		HtmlPage page = global_ == null ? null : global_.getPageWindow();
		Log.e(TAG, lastError_ + (page == null ? "" : "\r\n" + page.getNumByErrorLineNum(lineno)));
		return 1;
	}

	/**
	 * Calls a host member with the script's arguments and returns its result serialized: a
	 * single Object[] parameter takes them all, other parameters take one each, converted.
	 */
	private String invoke(Method method, Object target, Object[] args) {
		Class<?>[] types = method.getParameterTypes();
		Object[] params = new Object[types.length];
		if (types.length == 1 && types[0] == Object[].class) {
			params[0] = args;
		} else {
			for (int i = 0; i < types.length; i++) {
				params[i] = convert(i < args.length ? args[i] : null, types[i]);
			}
		}
		try {
			method.setAccessible(true);
			Object ret = method.invoke(target, params);
			return method.getReturnType() == void.class ? JsValue.newVoid() : serialize(ret);
		} catch (InvocationTargetException e) {
			Log.e(TAG, method.getName() + " failed", e.getCause());
		} catch (Exception e) {
			Log.e(TAG, method.getName() + " failed", e);
		}
		return JsValue.newVoid();
	}

	private Object convert(Object value, Class<?> type) {
		if (type == String.class) {
			return value == null ? null : toString(value);
		}
		if (type == int.class || type == Integer.class) {
			return toInteger(value);
		}
		if (type == boolean.class || type == Boolean.class) {
			return toBoolean(value);
		}
		if (type == double.class || type == Double.class) {
			return toNumber(value);
		}
		if (type == long.class || type == Long.class) {
			return (long) toNumber(value);
		}
		if (type == float.class || type == Float.class) {
			return (float) toNumber(value);
		}
		if (type == Context.class) {
			return this;
		}
		return type.isInstance(value) ? value : null;
	}
}
