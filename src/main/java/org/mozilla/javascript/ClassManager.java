/*
 * Builds and caches reflective descriptions of Java classes so that script code can reach their
 * properties and methods by integer index. importClass scans a class's public methods for the
 * jsGet_, jsSet_ and jsFunction_ prefixes. It turns them into parallel name and Method arrays
 * inside a ClassInfo, then registers that ClassInfo under its name, its id and its Class in three
 * maps held by the single shared instance. Lookups by id, name or Class then return the same
 * object, and ClassInfo.newInstance and getMethodInfo resolve constructors and methods from it.
 */
package org.mozilla.javascript;

import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClassManager {

    /**
     * Per-class record: index i of propNames matches index i of getMethods and setMethods, and
     * index i of methodNames matches index i of functionMethods.
     */
    public static class ClassInfo {
        public String className;
        public int classId;
        public String[] propNames;
        public String[] methodNames;
        public String[] staticMethodNames;
        public Method[] getMethods;
        public Method[] setMethods;
        public Method[] functionMethods;
        public Method[] staticFunctionMethods;
        public Class clazz;

        /**
         * Picks a public constructor whose parameter count equals args.length and whose parameter
         * types are each assignable from the runtime class of the matching argument, then invokes
         * it. Failures are logged and leave null as the result.
         */
        public Object newInstance(Object[] args) {
            Class<?>[] classArr = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                classArr[i] = args[i].getClass();
            }
            Object object = null;
            Constructor<?> cst = null;
            try {
                for (Constructor<?> c : clazz.getConstructors()) {
                    Class<?>[] params = c.getParameterTypes();
                    boolean fits = params.length == classArr.length;
                    for (int i = 0; fits && i < params.length; i++) {
                        fits = params[i].isAssignableFrom(classArr[i]);
                    }
                    // The cst == null test keeps the first fitting constructor in getConstructors
                    // order, and the reflection API does not fix that order.
                    if (fits && cst == null) {
                        cst = c;
                    }
                }
                cst.setAccessible(true);
            } catch (final Exception e) {
                Log.e("ClassManager", "Can not get contructor of class " + className, e);
                Log.e(e.getMessage());
            }
            try {
                object = cst.newInstance(args);
            } catch (final Exception e) {
                Log.e("ClassManager", "Can not create instance of class " + className, e);
                Log.e(e.getMessage());
            }
            return object;
        }

        /**
         * Member and static methods share one id range. Ids below functionMethods.length index
         * member methods, and the rest are shifted down into staticFunctionMethods. With 3 member
         * and 2 static methods, id 4 gives staticFunctionMethods[1] and id 5 gives null.
         */
        public Method getMethodInfo(int methodId) {
            Method method = null;
            if (methodId < this.functionMethods.length) {
                method = this.functionMethods[methodId];
            } else {
                methodId -= this.functionMethods.length;
                if (methodId < this.staticFunctionMethods.length) {
                    method = this.staticFunctionMethods[methodId];
                }
            }
            return method;
        }

        @Override
        public String toString() {
            return "id=" + classId + " name=" + className + " proplen=" + propNames.length
                    + Arrays.asList(propNames) + " methodLen="
                    + methodNames.length + Arrays.asList(methodNames);
        }
    }

    /**
     * Single shared registry; the constructor is private, so every lookup goes through this
     * instance.
     */
    public static ClassManager gInstance = new ClassManager();
    /**
     * The three maps always hold the same ClassInfo objects, added together at the end of
     * importClass, and iterate in import order.
     */
    LinkedHashMap<String, ClassInfo> nameClasses = new LinkedHashMap<String, ClassInfo>();
    LinkedHashMap<Integer, ClassInfo> idClasses = new LinkedHashMap<Integer, ClassInfo>();
    LinkedHashMap<Class, ClassInfo> clazzClasses = new LinkedHashMap<Class, ClassInfo>();

    private ClassManager() {
    }

    /**
     * Returns the cached ClassInfo when clazz was imported before, even if clazzName differs this
     * time. Returns null without registering anything if reading the methods fails.
     */
    public ClassInfo importClass(Class clazz, String clazzName) {
        if (clazzClasses.containsKey(clazz)) {
            return clazzClasses.get(clazz);
        }

        ClassInfo classinfo = new ClassInfo();
        // Ids count up from 0 in import order. A class is only added to the maps once it is fully
        // built, so a failed import does not use up an id.
        classinfo.classId = clazzClasses.size();
        classinfo.clazz = clazz;
        try {
            // A throwaway instance is made only to test that the class can be instantiated with no
            // arguments and cast to Scriptable. If either step fails, the Java class name replaces
            // clazzName.
            Scriptable obj = (Scriptable) clazz.newInstance();
            classinfo.className = clazzName;
        } catch (Exception e) {
            classinfo.className = clazz.getName();
            Log.e("ClassManager", "Can not get contructor of class " + classinfo.className);
        }
        List<String> propNames = new ArrayList<String>();
        List<String> methodNames = new ArrayList<String>();
        Map<String, Method> getMethodMap = new HashMap<String, Method>();
        Map<String, Method> setMethodMap = new HashMap<String, Method>();
        List<String> staticMethodNames = new ArrayList<String>();
        List<Method> staticMethods = new ArrayList<Method>();
        List<Method> memberMethods = new ArrayList<Method>();
        try {
            // getMethods returns public methods, inherited ones included, in no order the API
            // guarantees, and that order becomes the property and method indexes.
            Method m[] = clazz.getMethods();
            for (int i = 0; i < m.length; i++) {
                Method method = m[i];
                String methodName = method.getName();

                if (methodName.startsWith("jsGet_")) {
                    String propname = methodName.substring("jsGet_".length());
                    // A property that has both a getter and a setter is listed only once in
                    // propNames.
                    if (!propNames.contains(propname)) {
                        propNames.add(propname);
                    }
                    // If several jsGet_ methods share a property name, the map keeps the last one
                    // seen; the same holds for setters below.
                    getMethodMap.put(propname, method);

                } else if (methodName.startsWith("jsSet_")) {
                    String propname = methodName.substring("jsSet_".length());
                    if (!propNames.contains(propname)) {
                        propNames.add(propname);
                    }
                    setMethodMap.put(propname, method);
                } else if (methodName.startsWith("jsFunction_")) {
                    String methodname = methodName.substring("jsFunction_".length());
                    // Static jsFunction_ methods go to their own lists, and getMethodInfo reaches
                    // them only after all member methods.
                    if (Modifier.isStatic(method.getModifiers())) {
                        staticMethodNames.add(methodname);
                        staticMethods.add(method);
                    } else {
                        methodNames.add(methodname);
                        memberMethods.add(method);
                    }
                }
            }

        } catch (final Exception e) {
            Log.e("ClassManager", "get method fail " + clazz, e);
            Log.e(e.getMessage());
            return null;
        }

        classinfo.propNames = propNames.toArray(new String[propNames.size()]);
        classinfo.methodNames = methodNames.toArray(new String[methodNames.size()]);

        // Both accessor arrays are sized by propNames and filled below. An entry stays null when
        // the class declares only the other accessor, e.g. a jsGet_ with no jsSet_ leaves
        // setMethods[i] null.
        classinfo.getMethods = new Method[classinfo.propNames.length];
        classinfo.setMethods = new Method[classinfo.propNames.length];
        classinfo.staticMethodNames = staticMethodNames.toArray(new String[staticMethodNames.size()]);
        classinfo.functionMethods = memberMethods.toArray(new Method[methodNames.size()]);
        classinfo.staticFunctionMethods = staticMethods.toArray(new Method[staticMethods.size()]);
        for (int i = 0; i < propNames.size(); i++) {
            String propname = propNames.get(i);
            classinfo.getMethods[i] = getMethodMap.get(propname);
            classinfo.setMethods[i] = setMethodMap.get(propname);
        }
        Log.d("SpiderMonkey", ("propNames = " + classinfo.propNames.length + ", " + propNames));
        Log.d("SpiderMonkey", ("methodNames = " + classinfo.methodNames.length + "," + methodNames));
        nameClasses.put(classinfo.className, classinfo);
        idClasses.put(classinfo.classId, classinfo);
        clazzClasses.put(classinfo.clazz, classinfo);
        return classinfo;
    }

    public ClassInfo getClassById(int classId) {
        return idClasses.get(classId);
    }

    public ClassInfo getClassByName(String className) {
        return nameClasses.get(className);
    }

    public ClassInfo getClassInfoByClass(Class clazz) {
        return clazzClasses.get(clazz);
    }
}
