/*
 * Encodes values crossing between Java and the native script engine as strings made of a one-digit
 * type code followed by the value text, and decodes them back. serialize and the static helpers
 * produce this text for Java results. The deserialize overloads turn incoming codes and texts into
 * Java objects: plain values go through getObj, while object, function and array codes carry an
 * integer handle. A handle is looked up in a caller-supplied map or wrapped in a new proxy bound
 * to the context, and array elements are fetched from the context and decoded one by one.
 */
package org.mozilla.javascript;

import com.welmerex.gaea.client.util.Log;

import java.util.Arrays;
import java.util.HashMap;

public class JsValue {
    /**
     * Codes 0 to 8 each fit in one digit, which the single-string deserialize and toString rely on
     * when they read or write the first character.
     */
    public final static  int TYPE_VOID = 0;
    public final static  int TYPE_Bool = 1;
	public final static  int TYPE_Int = 2;
    public final static  int TYPE_Double = 3;	
	public final static  int TYPE_String = 4;
    public final static  int TYPE_Object = 5;
    public final static  int TYPE_Function = 6;
    public final static  int TYPE_Array = 7;
    public final static  int TYPE_Null = 8;
        

    int 			type;
    String 	value;

    public JsValue(int jstype, String jsvalue) {
        type = jstype;
        value = jsvalue;
    }

	/**
	 * For example, newInt(42) gives "242".
	 */
	public static String newInt(int number) {
		return TYPE_Int + "" + number;
	}

    public static String newVoid() {

        return TYPE_VOID + "";
    }

    /**
     * Checks run in order, so a Function gets code 6 before the general Scriptable branch could
     * give it 5. A Long is written under the double code, and any type not listed yields an empty
     * string.
     */
    public static String serialize(Object obj) {
        String ret = "";
        if (obj == null) {
            ret = TYPE_Null + "";
        } else if (obj instanceof Void) {
            ret = TYPE_VOID + "";
        } else if (obj instanceof Boolean) {
            ret = TYPE_Bool + "" + obj;
        } else if (obj instanceof Integer) {
            ret = TYPE_Int + "" + obj;
        } else if (obj instanceof Double || obj instanceof Long) {
            ret = TYPE_Double + "" + obj;
        } else if (obj instanceof String) {
            ret = TYPE_String + "" + obj;
        } else if (obj instanceof Function) {
            ret = TYPE_Function + "" + ((Scriptable) obj).jsObjectHandle;
        } else if (obj instanceof Scriptable) {
            ret = TYPE_Object + "" + ((Scriptable) obj).jsObjectHandle;
        }
        return ret;
    }

    /**
     * types and values are parallel arrays of equal length. For object and function codes, an
     * object already in objmap is reused. Otherwise a new wrapper holding the handle and context
     * is returned but not added to objmap, so a later call with the same handle creates another.
     */
    public static Object[] deserialize(Context jscontext, HashMap<Integer, ScriptableObject> objmap, int types[],
            String values[]) {

        Object ret[] = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == TYPE_Object) {
                int handle = Integer.parseInt(values[i]);
                ret[i] = objmap.get(handle);
                if (ret[i] == null) {
                    ScriptableObject obj = new ScriptableObject();
                    obj.jsObjectHandle = handle;
                    obj.jsContext = jscontext;
                    ret[i] = obj;
                }
            } else if (types[i] == TYPE_Function) {
                int handle = Integer.parseInt(values[i]);
                ret[i] = objmap.get(handle);
                if (ret[i] == null) {
                    Function func = new Function();
                    func.jsObjectHandle = handle;
                    func.jsContext = jscontext;
                    ret[i] = func;
                }
            } else if (types[i] == TYPE_Array) {
                int handle = Integer.parseInt(values[i]);
                ret[i] = objmap.get(handle);

                // Unlike the single-string overload, this path always reads the elements again, so
                // an array already in objmap has its contents replaced rather than being returned
                // unchanged.
                String elements[] = jscontext.jsArrayToArray(handle);
                Object objs[] = new Object[elements.length];
                for (int j = 0; j < elements.length; j++) {
                    objs[j] = deserialize(jscontext, objmap, elements[j]);
                }
                NativeArray arr = ret[i] instanceof NativeArray ? (NativeArray) ret[i] : null;
                if (arr == null) {
                    NativeArray obj = new NativeArray(objs);
                    obj.jsObjectHandle = handle;
                    obj.jsContext = jscontext;
                    ret[i] = obj;
                } else {
                    arr.arrayList_ = Arrays.asList(objs);
                }

            } else {
                JsValue argValue = new JsValue(types[i], values[i]);
                ret[i] = argValue.getObj();
            }
        }
        return ret;

    }

    public static Object deserialize(Context jscontext, HashMap<Integer, ScriptableObject> objmap, String value) {
        Object ret = null;
        // Only the first character is the type code, so "5123" decodes as an object with handle
        // 123 and "4hi" as the string "hi".
        int type = Integer.parseInt(value.substring(0, 1));
        String sv = value.substring(1);
        if (type == TYPE_Object) {
            int handle = Integer.parseInt(sv);
            ret = objmap.get(handle);
            if (ret == null) {
                ret = new ScriptableObject();
                ((ScriptableObject) ret).jsObjectHandle = handle;
                ((ScriptableObject) ret).jsContext = jscontext;
            }
        } else if (type == TYPE_Function) {
            int handle = Integer.parseInt(sv);
            ret = objmap.get(handle);
            if (ret == null) {
                ret = new Function();
                ((Function) ret).jsObjectHandle = handle;
                ((Function) ret).jsContext = jscontext;
            }

        } else if (type == TYPE_Array) {
            int handle = Integer.parseInt(sv);
            ret = objmap.get(handle);

            // An array found in objmap is returned as it is, without reading its elements again.
            if (ret == null) {
                String elements[] = jscontext.jsArrayToArray(handle);
                Object objs[] = new Object[elements.length];
                for (int j = 0; j < elements.length; j++) {
                    objs[j] = deserialize(jscontext, objmap, elements[j]);
                }
                NativeArray obj = new NativeArray(objs);
                obj.jsObjectHandle = handle;
                obj.jsContext = jscontext;
                ret = obj;
            }

        } else {
            JsValue argValue = new JsValue(type, sv);
            ret = argValue.getObj();
        }
        return ret;

    }

    /**
     * Object, function and array codes are not handled here and give null, as does an unknown
     * code. For the bool code only the exact text "true" gives true, and a number that fails to
     * parse is logged and gives Integer 0.
     */
    public Object getObj() {
        try {
            switch (type) {
                case TYPE_VOID:
                    return "";
                case TYPE_Bool:
                    return new Boolean("true".equals(value));
                case TYPE_Int:
                    return new Integer(value);
                case TYPE_Double:
                    return new Double(value);
                case TYPE_String:
                    return value;
                case TYPE_Null:
                	return null;
            }
        } catch (Exception e) {
            Log.e("JsValue", "getObj fail==");
            return 0;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Adding type to '0' rebuilds the one-digit prefix, so type 2 with value "7" prints as
        // "27".
        sb.append((char) ('0' + type));
        if (value != null) {
            sb.append(value);
        }
        return sb.toString();
    }
}
