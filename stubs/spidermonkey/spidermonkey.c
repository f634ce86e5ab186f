/*
 * Stand-in for libspidermonkey.so, the native JavaScript engine library the app loads through
 * org.mozilla.javascript.SpiderMonkey (System.loadLibrary("spidermonkey")); that library is not in
 * the tree. This one implements every native of SpiderMonkey.java over Debian's Duktape.
 *
 * One Duktape heap per script context. Every value handed to Java gets a handle (an int, one
 * space per context) and stays rooted in the heap's stash until the context is destroyed. Host
 * classes are constructors and prototypes whose accessors and methods call back into Java
 * (onGetProp, onSetProp, onCallFunction(2), ...); values cross in the JsValue string format: a
 * type digit (0 void, 1 bool, 2 int, 3 double, 4 string, 5 object, 6 function, 7 array, 8 null)
 * followed by the payload. Uncaught errors go to onJsError.
 *
 * The four key natives return an empty string: no key is made here.
 */
#include <jni.h>
#include <duktape.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define HID DUK_HIDDEN_SYMBOL("id")	/* handle of an object */
#define HCLASS DUK_HIDDEN_SYMBOL("c")	/* class id of a constructor or static method */
#define HMEMBER DUK_HIDDEN_SYMBOL("m")	/* property or method id of an accessor or method */

typedef struct {
	int id;
	int next_handle;
	int has_global;
	int depth;	/* natives of this context running on the stack */
	int dead;	/* destroyed while running: freed when the outermost one returns */
	duk_context *ctx;
} context_t;

static JavaVM *g_vm;
static jobject g_monkey;
static jclass g_string;
static jmethodID m_construct, m_construct2, m_destruct, m_get, m_set, m_call, m_call2, m_static,
		m_static2, m_error;
static pthread_mutex_t g_lock;
static context_t **g_contexts;
static int g_ncontexts, g_next_context = 1;

static JNIEnv *jenv(void)
{
	JNIEnv *env = NULL;
	(*g_vm)->GetEnv(g_vm, (void **) &env, JNI_VERSION_1_6);
	return env;
}

static context_t *state_of(duk_context *ctx)
{
	duk_memory_functions funcs;
	duk_get_memory_functions(ctx, &funcs);
	return (context_t *) funcs.udata;
}

static context_t *find_context(int id)
{
	int i;
	for (i = 0; i < g_ncontexts; i++) {
		if (g_contexts[i]->id == id)
			return g_contexts[i];
	}
	return NULL;
}

static void java_check(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* ---- strings: Java UTF-16 <-> Duktape CESU-8 ---- */

typedef struct {
	jchar *p;
	size_t n, cap;
} wbuf;

static void wb_add(wbuf *b, jchar c)
{
	if (b->n == b->cap) {
		b->cap = b->cap ? b->cap * 2 : 64;
		b->p = realloc(b->p, b->cap * sizeof(jchar));
	}
	b->p[b->n++] = c;
}

static void wb_ascii(wbuf *b, const char *s)
{
	while (*s)
		wb_add(b, (jchar) *s++);
}

static void wb_utf8(wbuf *b, const char *s, size_t len)
{
	const unsigned char *p = (const unsigned char *) s;
	size_t i = 0;
	while (i < len) {
		unsigned long cp;
		unsigned char c = p[i];
		if (c < 0x80) {
			cp = c;
			i += 1;
		} else if ((c & 0xE0) == 0xC0 && i + 1 < len) {
			cp = ((c & 0x1FUL) << 6) | (p[i + 1] & 0x3F);
			i += 2;
		} else if ((c & 0xF0) == 0xE0 && i + 2 < len) {
			cp = ((c & 0x0FUL) << 12) | ((p[i + 1] & 0x3FUL) << 6) | (p[i + 2] & 0x3F);
			i += 3;
		} else if ((c & 0xF8) == 0xF0 && i + 3 < len) {
			cp = ((c & 0x07UL) << 18) | ((p[i + 1] & 0x3FUL) << 12) | ((p[i + 2] & 0x3FUL) << 6)
					| (p[i + 3] & 0x3F);
			i += 4;
		} else {
			cp = 0xFFFD;
			i += 1;
		}
		if (cp >= 0x10000 && cp <= 0x10FFFF) {
			cp -= 0x10000;
			wb_add(b, (jchar) (0xD800 + (cp >> 10)));
			wb_add(b, (jchar) (0xDC00 + (cp & 0x3FF)));
		} else {
			wb_add(b, (jchar) (cp > 0x10FFFF ? 0xFFFD : cp));
		}
	}
}

static jstring wb_string(JNIEnv *env, wbuf *b)
{
	static const jchar none = 0;
	jstring s = (*env)->NewString(env, b->p ? b->p : &none, (jsize) b->n);
	free(b->p);
	b->p = NULL;
	b->n = b->cap = 0;
	return s;
}

/* Pushes UTF-16 text as a Duktape string, each code unit on its own (CESU-8). */
static void push_utf16(duk_context *ctx, const jchar *s, size_t n)
{
	char *buf = malloc(n * 3 + 1);
	size_t i, k = 0;
	for (i = 0; i < n; i++) {
		jchar c = s[i];
		if (c < 0x80) {
			buf[k++] = (char) c;
		} else if (c < 0x800) {
			buf[k++] = (char) (0xC0 | (c >> 6));
			buf[k++] = (char) (0x80 | (c & 0x3F));
		} else {
			buf[k++] = (char) (0xE0 | (c >> 12));
			buf[k++] = (char) (0x80 | ((c >> 6) & 0x3F));
			buf[k++] = (char) (0x80 | (c & 0x3F));
		}
	}
	duk_push_lstring(ctx, buf, k);
	free(buf);
}

/* Pushes a Java string, or undefined for null. */
static void push_jstring(JNIEnv *env, duk_context *ctx, jstring s)
{
	jsize n;
	jchar *w;
	if (s == NULL) {
		duk_push_undefined(ctx);
		return;
	}
	n = (*env)->GetStringLength(env, s);
	w = malloc((n + 1) * sizeof(jchar));
	(*env)->GetStringRegion(env, s, 0, n, w);
	push_utf16(ctx, w, n);
	free(w);
}

static jstring to_jstring(JNIEnv *env, duk_context *ctx, duk_idx_t idx)
{
	wbuf b = { 0 };
	duk_size_t len;
	const char *s = duk_get_lstring(ctx, idx, &len);
	if (s == NULL)
		return NULL;
	wb_utf8(&b, s, len);
	return wb_string(env, &b);
}

/* ---- handles ---- */

static void push_stash(duk_context *ctx, const char *name)
{
	duk_push_global_stash(ctx);
	duk_get_prop_string(ctx, -1, name);
	duk_remove(ctx, -2);
}

static void push_handle(duk_context *ctx, int handle)
{
	if (handle <= 0) {
		duk_push_undefined(ctx);
		return;
	}
	push_stash(ctx, "h");
	duk_get_prop_index(ctx, -1, (duk_uarridx_t) handle);
	duk_remove(ctx, -2);
}

/* The handle of the value at idx, made (and rooted) on first use. */
static int handle_of(duk_context *ctx, context_t *cs, duk_idx_t idx)
{
	int handle;
	idx = duk_normalize_index(ctx, idx);
	duk_get_prop_string(ctx, idx, HID);
	handle = duk_get_int(ctx, -1);
	duk_pop(ctx);
	if (handle > 0) {
		/* an inherited id belongs to a prototype, not to this value */
		int same;
		push_handle(ctx, handle);
		same = duk_strict_equals(ctx, -1, idx);
		duk_pop(ctx);
		if (same)
			return handle;
	}
	handle = ++cs->next_handle;
	push_stash(ctx, "h");
	duk_dup(ctx, idx);
	duk_put_prop_index(ctx, -2, (duk_uarridx_t) handle);
	duk_pop(ctx);
	if (duk_is_object(ctx, idx) && !duk_is_lightfunc(ctx, idx)) {
		duk_push_string(ctx, HID);
		duk_push_int(ctx, handle);
		duk_def_prop(ctx, idx, DUK_DEFPROP_HAVE_VALUE | DUK_DEFPROP_FORCE);
	}
	return handle;
}

/* ---- values: JS <-> JsValue strings ---- */

/* Appends the payload of the value at idx to b and returns its type digit. */
static int put_value(duk_context *ctx, context_t *cs, duk_idx_t idx, wbuf *b)
{
	char num[32];
	idx = duk_normalize_index(ctx, idx);
	switch (duk_get_type(ctx, idx)) {
	case DUK_TYPE_NULL:
		return 8;
	case DUK_TYPE_BOOLEAN:
		wb_ascii(b, duk_get_boolean(ctx, idx) ? "true" : "false");
		return 1;
	case DUK_TYPE_NUMBER: {
		double d = duk_get_number(ctx, idx);
		if (d >= INT32_MIN && d <= INT32_MAX && d == (double) (int32_t) d && !(d == 0 && signbit(d))) {
			snprintf(num, sizeof(num), "%d", (int) d);
			wb_ascii(b, num);
			return 2;
		}
		if (isnan(d) || isinf(d)) {
			wb_ascii(b, isnan(d) ? "NaN" : d > 0 ? "Infinity" : "-Infinity");
		} else {
			duk_size_t len;
			const char *s;
			duk_dup(ctx, idx);
			s = duk_to_lstring(ctx, -1, &len);
			wb_utf8(b, s, len);
			duk_pop(ctx);
		}
		return 3;
	}
	case DUK_TYPE_STRING: {
		duk_size_t len;
		const char *s = duk_get_lstring(ctx, idx, &len);
		wb_utf8(b, s, len);
		return 4;
	}
	case DUK_TYPE_OBJECT:
	case DUK_TYPE_LIGHTFUNC: {
		int type = duk_is_function(ctx, idx) ? 6 : duk_is_array(ctx, idx) ? 7 : 5;
		snprintf(num, sizeof(num), "%d", handle_of(ctx, cs, idx));
		wb_ascii(b, num);
		return type;
	}
	case DUK_TYPE_BUFFER: {
		duk_size_t len;
		const char *s;
		duk_dup(ctx, idx);
		s = duk_safe_to_lstring(ctx, -1, &len);
		wb_utf8(b, s, len);
		duk_pop(ctx);
		return 4;
	}
	default:
		return 0;
	}
}

/* The value at idx as one prefixed JsValue string. */
static jstring prefixed(JNIEnv *env, duk_context *ctx, context_t *cs, duk_idx_t idx)
{
	wbuf b = { 0 };
	int type;
	wb_add(&b, '0');
	type = put_value(ctx, cs, idx, &b);
	b.p[0] = (jchar) ('0' + type);
	return wb_string(env, &b);
}

/* Pushes a value of the given type from its payload. */
static void push_typed(duk_context *ctx, int type, const jchar *p, size_t n)
{
	char num[64];
	size_t i;
	for (i = 0; i < n && i < sizeof(num) - 1; i++)
		num[i] = p[i] < 0x80 ? (char) p[i] : '?';
	num[i] = 0;
	switch (type) {
	case 1:
		duk_push_boolean(ctx, strcmp(num, "true") == 0);
		break;
	case 2:
	case 3:
		duk_push_number(ctx, strtod(num, NULL));
		break;
	case 4:
		push_utf16(ctx, p, n);
		break;
	case 5:
	case 6:
	case 7:
		push_handle(ctx, atoi(num));
		break;
	case 8:
		duk_push_null(ctx);
		break;
	default:
		duk_push_undefined(ctx);
	}
}

/* Pushes the value of a prefixed JsValue string; null and "" are undefined. */
static void push_prefixed(JNIEnv *env, duk_context *ctx, jstring s)
{
	jsize n;
	jchar *w;
	if (s == NULL || (n = (*env)->GetStringLength(env, s)) == 0) {
		duk_push_undefined(ctx);
		return;
	}
	w = malloc(n * sizeof(jchar));
	(*env)->GetStringRegion(env, s, 0, n, w);
	push_typed(ctx, w[0] - '0', w + 1, n - 1);
	free(w);
}

/* Pushes the elements of a Java String[] of prefixed values; returns their count. */
static int push_prefixed_array(JNIEnv *env, duk_context *ctx, jobjectArray values)
{
	jsize i, n = values == NULL ? 0 : (*env)->GetArrayLength(env, values);
	duk_require_stack(ctx, n + 4);
	for (i = 0; i < n; i++) {
		jstring s = (jstring) (*env)->GetObjectArrayElement(env, values, i);
		push_prefixed(env, ctx, s);
		(*env)->DeleteLocalRef(env, s);
	}
	return n;
}

/* The values at 0..n-1 in the split form of the *2 callbacks. */
static void split_args(JNIEnv *env, duk_context *ctx, context_t *cs, int n, jintArray *types,
		jobjectArray *values)
{
	int i;
	*types = (*env)->NewIntArray(env, n);
	*values = (*env)->NewObjectArray(env, n, g_string, NULL);
	for (i = 0; i < n; i++) {
		wbuf b = { 0 };
		jint type = put_value(ctx, cs, i, &b);
		jstring s = wb_string(env, &b);
		(*env)->SetIntArrayRegion(env, *types, i, 1, &type);
		(*env)->SetObjectArrayElement(env, *values, i, s);
		(*env)->DeleteLocalRef(env, s);
	}
}

/* Reports the error value at idx through onJsError. */
static void report_error(duk_context *ctx, context_t *cs, duk_idx_t idx)
{
	JNIEnv *env = jenv();
	int line = 0;
	jstring message, file = NULL;
	idx = duk_normalize_index(ctx, idx);
	(*env)->PushLocalFrame(env, 8);
	if (duk_is_object(ctx, idx)) {
		duk_get_prop_string(ctx, idx, "lineNumber");
		line = duk_get_int(ctx, -1);
		duk_get_prop_string(ctx, idx, "fileName");
		if (duk_is_string(ctx, -1))
			file = to_jstring(env, ctx, -1);
		duk_pop_2(ctx);
	}
	duk_dup(ctx, idx);
	duk_safe_to_string(ctx, -1);
	message = to_jstring(env, ctx, -1);
	duk_pop(ctx);
	if (file == NULL)
		file = (*env)->NewStringUTF(env, "");
	(*env)->CallIntMethod(env, g_monkey, m_error, (jint) cs->id, message, (jint) line, file);
	java_check(env);
	(*env)->PopLocalFrame(env, NULL);
}

/* ---- host classes: script side calling Java ---- */

static int function_int(duk_context *ctx, const char *key)
{
	int v;
	duk_push_current_function(ctx);
	duk_get_prop_string(ctx, -1, key);
	v = duk_get_int(ctx, -1);
	duk_pop_2(ctx);
	return v;
}

/* The handle of this; a plain call (this undefined) means the global window. */
static int this_handle(duk_context *ctx)
{
	int handle;
	duk_push_this(ctx);
	if (!duk_is_object(ctx, -1)) {
		duk_pop(ctx);
		duk_push_global_object(ctx);
	}
	duk_get_prop_string(ctx, -1, HID);
	handle = duk_get_int(ctx, -1);
	duk_pop_2(ctx);
	return handle;
}

static duk_ret_t host_finalize(duk_context *ctx)
{
	JNIEnv *env = jenv();
	int handle;
	duk_get_prop_string(ctx, 0, HID);
	handle = duk_get_int(ctx, -1);
	(*env)->CallIntMethod(env, g_monkey, m_destruct, (jint) state_of(ctx)->id, (jint) handle);
	java_check(env);
	return 0;
}

static duk_ret_t host_construct(duk_context *ctx)
{
	JNIEnv *env = jenv();
	context_t *cs = state_of(ctx);
	int nargs = duk_get_top(ctx);
	int class_id = function_int(ctx, HCLASS);
	int handle;
	jint ok;
	if (duk_is_constructor_call(ctx)) {
		duk_push_this(ctx);
	} else {
		duk_push_object(ctx);
		duk_push_current_function(ctx);
		duk_get_prop_string(ctx, -1, "prototype");
		duk_remove(ctx, -2);
		duk_set_prototype(ctx, -2);
	}
	handle = handle_of(ctx, cs, -1);
	duk_push_c_function(ctx, host_finalize, 2);
	duk_set_finalizer(ctx, -2);
	(*env)->PushLocalFrame(env, 16);
	if (nargs == 0) {
		ok = (*env)->CallIntMethod(env, g_monkey, m_construct, (jint) cs->id, (jint) class_id, (jint) handle);
	} else {
		jintArray types;
		jobjectArray values;
		split_args(env, ctx, cs, nargs, &types, &values);
		ok = (*env)->CallIntMethod(env, g_monkey, m_construct2, (jint) cs->id, (jint) class_id, (jint) handle,
				types, values);
	}
	java_check(env);
	(*env)->PopLocalFrame(env, NULL);
	if (ok == 0)
		return duk_error(ctx, DUK_ERR_ERROR, "cannot construct the object");
	return 1;
}

static duk_ret_t host_get(duk_context *ctx)
{
	JNIEnv *env = jenv();
	context_t *cs = state_of(ctx);
	int handle = this_handle(ctx);
	jstring ret;
	if (handle == 0)
		return 0;
	(*env)->PushLocalFrame(env, 8);
	ret = (*env)->CallObjectMethod(env, g_monkey, m_get, (jint) cs->id, (jint) handle,
			(jint) function_int(ctx, HMEMBER));
	java_check(env);
	push_prefixed(env, ctx, ret);
	(*env)->PopLocalFrame(env, NULL);
	return 1;
}

static duk_ret_t host_set(duk_context *ctx)
{
	JNIEnv *env = jenv();
	context_t *cs = state_of(ctx);
	int handle = this_handle(ctx);
	wbuf b = { 0 };
	jint type, ok;
	jstring value;
	if (handle == 0)
		return 0;
	(*env)->PushLocalFrame(env, 8);
	type = put_value(ctx, cs, 0, &b);
	value = wb_string(env, &b);
	ok = (*env)->CallIntMethod(env, g_monkey, m_set, (jint) cs->id, (jint) handle,
			(jint) function_int(ctx, HMEMBER), type, value);
	java_check(env);
	(*env)->PopLocalFrame(env, NULL);
	if (ok == 0)
		return duk_error(ctx, DUK_ERR_ERROR, "cannot set the property");
	return 0;
}

/* A member method (is_static 0) or a static one (1). */
static duk_ret_t host_call(duk_context *ctx, int is_static)
{
	JNIEnv *env = jenv();
	context_t *cs = state_of(ctx);
	int nargs = duk_get_top(ctx);
	int target = is_static ? function_int(ctx, HCLASS) : this_handle(ctx);
	int member = function_int(ctx, HMEMBER);
	jstring ret;
	(*env)->PushLocalFrame(env, 16);
	if (nargs == 0) {
		ret = (*env)->CallObjectMethod(env, g_monkey, is_static ? m_static : m_call, (jint) cs->id,
				(jint) target, (jint) member);
	} else {
		jintArray types;
		jobjectArray values;
		split_args(env, ctx, cs, nargs, &types, &values);
		ret = (*env)->CallObjectMethod(env, g_monkey, is_static ? m_static2 : m_call2, (jint) cs->id,
				(jint) target, (jint) member, types, values);
	}
	java_check(env);
	push_prefixed(env, ctx, ret);
	(*env)->PopLocalFrame(env, NULL);
	return 1;
}

static duk_ret_t host_method(duk_context *ctx)
{
	return host_call(ctx, 0);
}

static duk_ret_t host_static(duk_context *ctx)
{
	return host_call(ctx, 1);
}

static void push_member_fn(duk_context *ctx, duk_c_function fn, duk_idx_t nargs, const char *key, int value)
{
	duk_push_c_function(ctx, fn, nargs);
	duk_push_int(ctx, value);
	duk_put_prop_string(ctx, -2, key);
}

/* Pushes the prototype of a class, made on first use from its property and method names. */
static void push_prototype(JNIEnv *env, duk_context *ctx, int class_id, jobjectArray props, jobjectArray methods)
{
	jsize i, n;
	push_stash(ctx, "p");
	duk_get_prop_index(ctx, -1, (duk_uarridx_t) class_id);
	if (duk_is_object(ctx, -1)) {
		duk_remove(ctx, -2);
		return;
	}
	duk_pop(ctx);
	duk_push_object(ctx);
	n = props == NULL ? 0 : (*env)->GetArrayLength(env, props);
	for (i = 0; i < n; i++) {
		jstring name = (jstring) (*env)->GetObjectArrayElement(env, props, i);
		push_jstring(env, ctx, name);
		(*env)->DeleteLocalRef(env, name);
		push_member_fn(ctx, host_get, 0, HMEMBER, i);
		push_member_fn(ctx, host_set, 1, HMEMBER, i);
		duk_def_prop(ctx, -4, DUK_DEFPROP_HAVE_GETTER | DUK_DEFPROP_HAVE_SETTER
				| DUK_DEFPROP_SET_ENUMERABLE | DUK_DEFPROP_SET_CONFIGURABLE);
	}
	n = methods == NULL ? 0 : (*env)->GetArrayLength(env, methods);
	for (i = 0; i < n; i++) {
		jstring name = (jstring) (*env)->GetObjectArrayElement(env, methods, i);
		push_jstring(env, ctx, name);
		(*env)->DeleteLocalRef(env, name);
		push_member_fn(ctx, host_method, DUK_VARARGS, HMEMBER, i);
		duk_def_prop(ctx, -3, DUK_DEFPROP_HAVE_VALUE | DUK_DEFPROP_SET_WRITABLE | DUK_DEFPROP_SET_CONFIGURABLE);
	}
	duk_dup(ctx, -1);
	duk_put_prop_index(ctx, -3, (duk_uarridx_t) class_id);
	duk_remove(ctx, -2);
}

/* ---- natives: Java calling the script side ---- */

/* Arguments and results of one native call, run under duk_safe_call. */
typedef struct {
	JNIEnv *env;
	context_t *cs;
	jint i1;
	jdouble d1;
	jstring s1, s2;
	jobjectArray a1, a2, a3;
	jint ri;
	jstring rs;
	jobjectArray ra;
} job_t;

static duk_ret_t report_safe(duk_context *ctx, void *udata)
{
	report_error(ctx, ((job_t *) udata)->cs, -1);
	return 0;
}

/* Runs fn on the context with the global lock held; an error fn did not catch is reported. */
static void run(JNIEnv *env, jint context_id, duk_safe_call_function fn, job_t *job)
{
	pthread_mutex_lock(&g_lock);
	job->env = env;
	job->cs = find_context(context_id);
	if (job->cs != NULL) {
		duk_context *ctx = job->cs->ctx;
		duk_idx_t top = duk_get_top(ctx);
		job->cs->depth++;
		if (duk_safe_call(ctx, fn, job, 0, 1) != DUK_EXEC_SUCCESS)
			duk_safe_call(ctx, report_safe, job, 1, 0);
		duk_set_top(ctx, top);
		if (--job->cs->depth == 0 && job->cs->dead) {
			duk_destroy_heap(ctx);
			free(job->cs);
		}
	}
	pthread_mutex_unlock(&g_lock);
}

/* Compiles source (eval code, so it has a value) and runs it with the global as this. Leaves
 * the value on the stack and returns 1, or reports the error and returns 0. */
static int eval_source(duk_context *ctx, context_t *cs, JNIEnv *env, jstring source, jstring file)
{
	push_jstring(env, ctx, source);
	duk_to_string(ctx, -1);
	if (file != NULL)
		push_jstring(env, ctx, file);
	else
		duk_push_string(ctx, "eval");
	if (duk_pcompile(ctx, DUK_COMPILE_EVAL) == 0) {
		duk_push_global_object(ctx);
		if (duk_pcall_method(ctx, 0) == DUK_EXEC_SUCCESS)
			return 1;
	}
	report_error(ctx, cs, -1);
	return 0;
}

/* Calls the function at -(nargs + 1) with the global as this; returns 1, or reports and 0. */
static int call_function(duk_context *ctx, context_t *cs, int nargs)
{
	if (!duk_is_callable(ctx, -nargs - 1)) {
		duk_pop_n(ctx, nargs + 1);
		duk_push_error_object(ctx, DUK_ERR_TYPE_ERROR, "not a function");
		report_error(ctx, cs, -1);
		return 0;
	}
	duk_push_global_object(ctx);
	duk_insert(ctx, -nargs - 1);
	if (duk_pcall_method(ctx, nargs) != DUK_EXEC_SUCCESS) {
		report_error(ctx, cs, -1);
		return 0;
	}
	return 1;
}

/* The script's value is not handed back (no handle is made for it): "0" on success. */
static duk_ret_t do_parse(duk_context *ctx, void *udata)
{
	job_t *j = udata;
	if (eval_source(ctx, j->cs, j->env, j->s1, j->s2))
		j->rs = (*j->env)->NewStringUTF(j->env, "0");
	return 0;
}

static duk_ret_t do_call_source(duk_context *ctx, void *udata)
{
	job_t *j = udata;
	if (eval_source(ctx, j->cs, j->env, j->s1, NULL))
		j->rs = prefixed(j->env, ctx, j->cs, -1);
	return 0;
}

static duk_ret_t do_call_named(duk_context *ctx, void *udata)
{
	job_t *j = udata;
	if (eval_source(ctx, j->cs, j->env, j->s1, NULL))
		j->ri = call_function(ctx, j->cs, push_prefixed_array(j->env, ctx, j->a1));
	return 0;
}

static duk_ret_t do_call_handle(duk_context *ctx, void *udata)
{
	job_t *j = udata;
	push_handle(ctx, j->i1);
	j->ri = call_function(ctx, j->cs, push_prefixed_array(j->env, ctx, j->a1));
	return 0;
}

static duk_ret_t do_init_class(duk_context *ctx, void *udata)
{
	job_t *j = udata;
	JNIEnv *env = j->env;
	jsize i, n = (*env)->GetArrayLength(env, j->a1);
	push_prototype(env, ctx, j->i1, j->a2, j->a1);
	duk_push_c_function(ctx, host_construct, DUK_VARARGS);
	duk_push_int(ctx, j->i1);
	duk_put_prop_string(ctx, -2, HCLASS);
	duk_dup(ctx, -2);
	duk_put_prop_string(ctx, -2, "prototype");
	duk_dup(ctx, -1);
	duk_put_prop_string(ctx, -3, "constructor");
	for (i = 0; i < (*env)->GetArrayLength(env, j->a3); i++) {
		jstring name = (jstring) (*env)->GetObjectArrayElement(env, j->a3, i);
		push_jstring(env, ctx, name);
		(*env)->DeleteLocalRef(env, name);
		push_member_fn(ctx, host_static, DUK_VARARGS, HMEMBER, n + i);
		duk_push_int(ctx, j->i1);
		duk_put_prop_string(ctx, -2, HCLASS);
		duk_put_prop(ctx, -3);
	}
	duk_push_global_object(ctx);
	push_jstring(env, ctx, j->s1);
	duk_dup(ctx, -3);
	duk_put_prop(ctx, -3);
	j->ri = 1;
	return 0;
}

/* The first object made in a context is the global one; later ones are new objects. */
static duk_ret_t do_new_object(duk_context *ctx, void *udata)
{
	job_t *j = udata;
	push_prototype(j->env, ctx, j->i1, j->a2, j->a1);
	if (!j->cs->has_global) {
		j->cs->has_global = 1;
		duk_push_global_object(ctx);
		duk_dup(ctx, -2);
		duk_set_prototype(ctx, -2);
	} else {
		duk_push_object(ctx);
		duk_dup(ctx, -2);
		duk_set_prototype(ctx, -2);
		duk_push_c_function(ctx, host_finalize, 2);
		duk_set_finalizer(ctx, -2);
	}
	j->ri = handle_of(ctx, j->cs, -1);
	return 0;
}

static duk_ret_t do_to_string(duk_context *ctx, void *udata)
{
	job_t *j = udata;
	push_handle(ctx, j->i1);
	duk_safe_to_string(ctx, -1);
	j->rs = to_jstring(j->env, ctx, -1);
	return 0;
}

static duk_ret_t do_json(duk_context *ctx, void *udata)
{
	job_t *j = udata;
	push_handle(ctx, j->i1);
	duk_json_encode(ctx, -1);
	j->rs = to_jstring(j->env, ctx, -1);
	return 0;
}

static duk_ret_t do_new_json(duk_context *ctx, void *udata)
{
	job_t *j = udata;
	if (j->s1 != NULL && eval_source(ctx, j->cs, j->env, j->s1, NULL))
		j->ri = handle_of(ctx, j->cs, -1);
	return 0;
}

static duk_ret_t do_new_date(duk_context *ctx, void *udata)
{
	job_t *j = udata;
	duk_get_global_string(ctx, "Date");
	duk_push_number(ctx, j->d1);
	duk_new(ctx, 1);
	j->ri = handle_of(ctx, j->cs, -1);
	return 0;
}

/* i1 is the handle; d1 non-zero asks for String(e) of each element instead of its JsValue. */
static duk_ret_t do_array_elements(duk_context *ctx, void *udata)
{
	job_t *j = udata;
	JNIEnv *env = j->env;
	duk_size_t i, n;
	push_handle(ctx, j->i1);
	n = duk_is_object(ctx, -1) ? duk_get_length(ctx, -1) : 0;
	j->ra = (*env)->NewObjectArray(env, (jsize) n, g_string, NULL);
	for (i = 0; i < n; i++) {
		jstring s;
		duk_get_prop_index(ctx, -1, (duk_uarridx_t) i);
		if (j->d1 != 0) {
			duk_safe_to_string(ctx, -1);
			s = to_jstring(env, ctx, -1);
		} else {
			s = prefixed(env, ctx, j->cs, -1);
		}
		duk_pop(ctx);
		(*env)->SetObjectArrayElement(env, j->ra, (jsize) i, s);
		(*env)->DeleteLocalRef(env, s);
	}
	return 0;
}

static duk_ret_t do_new_array(duk_context *ctx, void *udata)
{
	job_t *j = udata;
	int i, n;
	duk_push_array(ctx);
	n = push_prefixed_array(j->env, ctx, j->a1);
	for (i = 0; i < n; i++) {
		duk_dup(ctx, -n + i);
		duk_put_prop_index(ctx, -n - 2, (duk_uarridx_t) i);
	}
	duk_pop_n(ctx, n);
	j->ri = handle_of(ctx, j->cs, -1);
	return 0;
}

static void fatal(void *udata, const char *msg)
{
	(void) udata;
	fprintf(stderr, "spidermonkey (duktape) fatal error: %s\n", msg ? msg : "");
	abort();
}

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_org_mozilla_javascript_SpiderMonkey_##name

NATIVE(void, init)(JNIEnv *env, jobject self)
{
	pthread_mutexattr_t attr;
	jclass cls = (*env)->GetObjectClass(env, self);
	(*env)->GetJavaVM(env, &g_vm);
	pthread_mutexattr_init(&attr);
	pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
	pthread_mutex_init(&g_lock, &attr);
	g_monkey = (*env)->NewGlobalRef(env, self);
	g_string = (jclass) (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/String"));
	m_construct = (*env)->GetMethodID(env, cls, "onConstructObject", "(III)I");
	m_construct2 = (*env)->GetMethodID(env, cls, "onConstructObject2", "(III[I[Ljava/lang/String;)I");
	m_destruct = (*env)->GetMethodID(env, cls, "onDestructorObject", "(II)I");
	m_get = (*env)->GetMethodID(env, cls, "onGetProp", "(III)Ljava/lang/String;");
	m_set = (*env)->GetMethodID(env, cls, "onSetProp", "(IIIILjava/lang/String;)I");
	m_call = (*env)->GetMethodID(env, cls, "onCallFunction", "(III)Ljava/lang/String;");
	m_call2 = (*env)->GetMethodID(env, cls, "onCallFunction2", "(III[I[Ljava/lang/String;)Ljava/lang/String;");
	m_static = (*env)->GetMethodID(env, cls, "onCallStaticFunction", "(III)Ljava/lang/String;");
	m_static2 = (*env)->GetMethodID(env, cls, "onCallStaticFunction2", "(III[I[Ljava/lang/String;)Ljava/lang/String;");
	m_error = (*env)->GetMethodID(env, cls, "onJsError", "(ILjava/lang/String;ILjava/lang/String;)I");
}

NATIVE(jint, destroyJScript)(JNIEnv *env, jobject self, jint context_id);

NATIVE(void, finit)(JNIEnv *env, jobject self)
{
	while (g_ncontexts > 0)
		Java_org_mozilla_javascript_SpiderMonkey_destroyJScript(env, self, g_contexts[0]->id);
	(*env)->DeleteGlobalRef(env, g_monkey);
	(*env)->DeleteGlobalRef(env, g_string);
	g_monkey = NULL;
}

NATIVE(jint, newJScript)(JNIEnv *env, jobject self)
{
	context_t *cs = calloc(1, sizeof(context_t));
	pthread_mutex_lock(&g_lock);
	cs->id = g_next_context++;
	cs->ctx = duk_create_heap(NULL, NULL, NULL, cs, fatal);
	duk_push_global_stash(cs->ctx);
	duk_push_object(cs->ctx);
	duk_put_prop_string(cs->ctx, -2, "h");
	duk_push_object(cs->ctx);
	duk_put_prop_string(cs->ctx, -2, "p");
	duk_pop(cs->ctx);
	g_contexts = realloc(g_contexts, (g_ncontexts + 1) * sizeof(context_t *));
	g_contexts[g_ncontexts++] = cs;
	pthread_mutex_unlock(&g_lock);
	return cs->id;
}

NATIVE(jint, destroyJScript)(JNIEnv *env, jobject self, jint context_id)
{
	int i;
	context_t *cs;
	pthread_mutex_lock(&g_lock);
	cs = find_context(context_id);
	if (cs != NULL) {
		for (i = 0; g_contexts[i] != cs; i++)
			;
		g_contexts[i] = g_contexts[--g_ncontexts];
		if (cs->depth > 0) {
			cs->dead = 1;
		} else {
			duk_destroy_heap(cs->ctx);
			free(cs);
		}
	}
	pthread_mutex_unlock(&g_lock);
	return cs != NULL;
}

NATIVE(jint, jsInitClass)(JNIEnv *env, jobject self, jint context_id, jstring name, jobjectArray props,
		jobjectArray methods, jobjectArray statics, jint class_id)
{
	job_t j = { 0 };
	j.s1 = name;
	j.a1 = methods;
	j.a2 = props;
	j.a3 = statics;
	j.i1 = class_id;
	run(env, context_id, do_init_class, &j);
	return j.ri;
}

NATIVE(jint, jsNewObject)(JNIEnv *env, jobject self, jint context_id, jstring name, jobjectArray props,
		jobjectArray methods, jobjectArray statics, jint class_id)
{
	job_t j = { 0 };
	j.a1 = methods;
	j.a2 = props;
	j.i1 = class_id;
	run(env, context_id, do_new_object, &j);
	return j.ri;
}

NATIVE(jstring, parseScript)(JNIEnv *env, jobject self, jint context_id, jstring script, jstring file,
		jint lineno, jint bufsize)
{
	job_t j = { 0 };
	j.s1 = script;
	j.s2 = file;
	run(env, context_id, do_parse, &j);
	return j.rs;
}

NATIVE(jstring, callFunction)(JNIEnv *env, jobject self, jint context_id, jstring source)
{
	job_t j = { 0 };
	j.s1 = source;
	run(env, context_id, do_call_source, &j);
	return j.rs;
}

NATIVE(jint, callFunction2)(JNIEnv *env, jobject self, jint context_id, jstring name, jobjectArray args)
{
	job_t j = { 0 };
	j.s1 = name;
	j.a1 = args;
	run(env, context_id, do_call_named, &j);
	return j.ri;
}

NATIVE(jint, callJSFunction)(JNIEnv *env, jobject self, jint context_id, jint handle)
{
	job_t j = { 0 };
	j.i1 = handle;
	run(env, context_id, do_call_handle, &j);
	return j.ri;
}

NATIVE(jint, callJSFunction2)(JNIEnv *env, jobject self, jint context_id, jint handle, jobjectArray args)
{
	job_t j = { 0 };
	j.i1 = handle;
	j.a1 = args;
	run(env, context_id, do_call_handle, &j);
	return j.ri;
}

NATIVE(jstring, jsobjtoString)(JNIEnv *env, jobject self, jint context_id, jint handle)
{
	job_t j = { 0 };
	j.i1 = handle;
	run(env, context_id, do_to_string, &j);
	return j.rs;
}

NATIVE(jstring, jsonToString)(JNIEnv *env, jobject self, jint context_id, jint handle)
{
	job_t j = { 0 };
	j.i1 = handle;
	run(env, context_id, do_json, &j);
	return j.rs;
}

NATIVE(jint, jsNewJson)(JNIEnv *env, jobject self, jint context_id, jstring text)
{
	job_t j = { 0 };
	j.s1 = text;
	run(env, context_id, do_new_json, &j);
	return j.ri;
}

NATIVE(jint, jsNewDate)(JNIEnv *env, jobject self, jint context_id, jdouble time)
{
	job_t j = { 0 };
	j.d1 = time;
	run(env, context_id, do_new_date, &j);
	return j.ri;
}

NATIVE(jobjectArray, jsArrayToArray)(JNIEnv *env, jobject self, jint context_id, jint handle)
{
	job_t j = { 0 };
	j.i1 = handle;
	run(env, context_id, do_array_elements, &j);
	return j.ra;
}

NATIVE(jobjectArray, jsArrayToStringArray)(JNIEnv *env, jobject self, jint context_id, jint handle)
{
	job_t j = { 0 };
	j.i1 = handle;
	j.d1 = 1;
	run(env, context_id, do_array_elements, &j);
	return j.ra;
}

NATIVE(jint, jsNewArray)(JNIEnv *env, jobject self, jint context_id, jobjectArray values)
{
	job_t j = { 0 };
	j.a1 = values;
	run(env, context_id, do_new_array, &j);
	return j.ri;
}

/* No key is made: these keep the licence and seed checks in force. */
NATIVE(jstring, getNativeRsaPublicKey)(JNIEnv *env, jobject self, jint context_id, jint len)
{
	return (*env)->NewStringUTF(env, "");
}

NATIVE(jstring, getNativeRsaModulus)(JNIEnv *env, jobject self, jint context_id, jint len)
{
	return (*env)->NewStringUTF(env, "");
}

NATIVE(jstring, getNativeLicenseRsaPublicKey)(JNIEnv *env, jobject self, jint context_id, jint len)
{
	return (*env)->NewStringUTF(env, "");
}

NATIVE(jstring, getNativeLicenseRsaModulus)(JNIEnv *env, jobject self, jint context_id, jint len)
{
	return (*env)->NewStringUTF(env, "");
}
