/*
 * Base for host objects, and the step that registers their classes: the class manager imports a
 * class under a name, and the scope's context then initialises it.
 */
package org.mozilla.javascript;

import com.welmerex.gaea.client.html.js.JSWindowValue;

/**
 * Base of the host classes. Their public jsFunction_, jsGet_ and jsSet_ members become the
 * script's methods and properties (see ClassManager); glob_ is the page's window.
 */
public class ScriptableObject extends Scriptable {

	public JSWindowValue glob_;

	public ScriptableObject() {
	}

	/**
	 * The name scripts construct the class by when defineClass is given none.
	 */
	public String getClassName() {
		return getClass().getSimpleName();
	}

	public void onDestroy() {
	}

	/**
	 * The name is the class's getClassName; a class imported before keeps the name it has.
	 */
	public static void defineClass(Scriptable scope, Class<?> clazz) {
		String name = null;
		// A name is worked out only for a class not yet known. An instance made through the
		// no-argument constructor reports its name; if that fails, the full Java class name is
		// used. For a known class, null is passed on.
		if (ClassManager.gInstance.getClassInfoByClass(clazz) == null) {
			try {
				name = ((ScriptableObject) clazz.newInstance()).getClassName();
			} catch (Exception e) {
				name = clazz.getName();
			}
		}
		defineClass(scope, clazz, name);
	}

	/**
	 * Makes the class constructible by name in the context of scope.
	 */
	public static void defineClass(Scriptable scope, Class<?> clazz, String name) {
		scope.jsContext.initClass(ClassManager.gInstance.importClass(clazz, name));
	}
}
