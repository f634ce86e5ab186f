/*
 * Bridges page scripts to a push-mail engine reached only by reflection. Each jsFunction_ method
 * loads the engine class by its fixed name, looks up a static method, invokes it with a null
 * target and returns its result. When the class cannot be loaded, the method is not found, the
 * call throws or its result cannot be cast, the error is logged and a fallback value for that
 * method is returned instead. Callback properties read and write static fields on
 * JSPMailSyncStatus, JSPMailSyncMail and JSPMailSyncMailAddress, so every instance shares them.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSMailManagerValue extends ScriptableObject {

	/**
	 * Only stored and returned through the isSyncStatusShowProgress and isSyncMailShowProgress
	 * properties below.
	 */
	private boolean isSyncStatusShowProgress_;
	private boolean isSyncMailShowProgress_;

	public JSMailManagerValue() {
	}

	/**
	 * Stores the page in static fields of the three sync classes, so the most recently constructed
	 * instance decides which page they refer to; args is ignored.
	 */
	public JSMailManagerValue(JSWindowValue glob_, Object[] args) {
		this.glob_ = glob_;
		HtmlPage pg = glob_.getPageWindow();
		JSPMailSyncStatus.page_ = pg;
		JSPMailSyncMail.page_ = pg;
		JSPMailSyncMailAddress.page_ = pg;
	}

	/**
	 * Delegates to a static field, so setting it through one instance changes it for all.
	 */
	public Function jsGet_onSetMailCallback() {
		return JSPMailSyncMailAddress.onSetMailCallBackManager;
	}

	public void jsSet_onSetMailCallback(Function fun) {
		JSPMailSyncMailAddress.onSetMailCallBackManager = fun;
	}

	public Function jsGet_onSyncStatusCallback() {
		return JSPMailSyncStatus.onSyncStatusCallback_;
	}

	public void jsSet_onSyncStatusCallback(Function fun) {
		JSPMailSyncStatus.onSyncStatusCallback_ = fun;
	}

	public Function jsGet_onSyncMailCallback() {
		return JSPMailSyncMail.onSyncMailCallback_;
	}

	public void jsSet_onSyncMailCallback(Function fun) {
		JSPMailSyncMail.onSyncMailCallback_ = fun;
	}

	public boolean jsGet_isSyncStatusShowProgress() {
		return isSyncStatusShowProgress_;
	}

	public void jsSet_isSyncStatusShowProgress(boolean b) {
		isSyncStatusShowProgress_ = b;
	}

	public boolean jsGet_isSyncMailShowProgress() {
		return isSyncMailShowProgress_;
	}

	public void jsSet_isSyncMailShowProgress(boolean b) {
		isSyncMailShowProgress_ = b;
	}

	/**
	 * 获取用户名
	 * 
	 * @return 当前的用户名
	 */
	public String jsFunction_getUserAccount() {

		// The class is looked up on every call; a ClassNotFoundException is logged and leaves
		// clazz null, which skips straight to returning null.
		Class<?> clazz = null;
		try {
			clazz = Class
					.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e1) {
			Log.e(e1.getMessage());
		}

		if (clazz != null) {
			try {

				Method method = clazz.getMethod("getUserAccount",
						Context.class);
				// A null invoke target requires the engine method to be static; an instance method
				// would throw, which the catch turns into the null return.
				method.setAccessible(true);

				String ret = (String) method.invoke(null,
						GaeaMain.context_);
				return ret;
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}

		return null;
	}
	
	/**
	 * 获取账户状态
	 * 
	 * @return 账户状态，获取失败返回-1
	 */
	public int jsFunction_getAccountStatus() {

		Class<?> clazz = null;
		try {
			clazz = Class
					.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e1) {
			Log.e(e1.getMessage());
		}

		if (clazz != null) {
			try {

				Method method = clazz.getMethod("getAccountStatus");
				method.setAccessible(true);

				// The result is unboxed from Integer; a null or non-Integer result throws and
				// falls through to -1.
				int ret = (Integer) method.invoke(null);
				return ret;
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}

		return -1;
	}

	/**
	 * 推送邮件账号密码设置
	 * 
	 * @param String account	用户名
	 *               String password	用户名密码
	 * @return 设置结果，失败返回0
	 */
	public int jsFunction_setUserAccount(Object[] arr) {

		String account = "";
		String password = "";
		
		// One argument means an empty password, two set both, and a null array or any other count
		// sends two empty strings; String.valueOf turns a null element into the text "null".
		if(arr != null && arr.length == 1){
			
			account = String.valueOf(arr[0]);
			password = "";
			
		}else if(arr != null && arr.length == 2){
			
			account = String.valueOf(arr[0]);
			password = String.valueOf(arr[1]);
			
		}else{
			
			account = "";
			password = "";
			
		} 

		Class<?> clazz = null;
		try {
			clazz = Class
					.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e1) {
			Log.e(e1.getMessage());
		}

		if (clazz != null) {
			try {

				Method method = clazz.getMethod("setUserAccount",
						String.class,String.class);
				method.setAccessible(true);

				// Returns the engine's own code; 0 is returned when reflection fails.
				int ret = (Integer) method.invoke(null,account,password);
				return ret;
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}

		return 0;
	}

	/**
	 * 获取所有邮箱地址返回
	 * 
	 * @param 无
	 * 
	 * @return Array 返回一个邮箱列表数组
	 */
	public Object jsFunction_getAllMailAddress() {
		Object[] mailAddressVOs = null;

		Class<?> clazz = null;
		try {
			clazz = Class
					.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e1) {
			Log.e(e1.getMessage());
		}

		if (clazz != null) {
			try {

				Method method = clazz.getMethod("getAllMailAddress");
				method.setAccessible(true);

				// Expects an Object[]; any other return type fails the cast and is logged, leaving
				// the empty-array result.
				mailAddressVOs = (Object[]) method.invoke(null);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		 
		// A null or failed result still gives scripts an empty array rather than null.
		if( mailAddressVOs != null){
			
			return new NativeArray(mailAddressVOs);
			
		}

		return new NativeArray(new Object[]{});
	}
	
	/**
	 * 设置邮箱地址
	 * 
	 * @param String address	邮箱地址名字
	 * 				 String password	邮箱密码
	 * 				 String account	邮箱账号
	 * 				 String smtpAccount	smtp账号
	 * 				 String smtpPassword	smtp密码
	 * @return 设置结果，失败返回-1
	 */
	public int jsFunction_setMailAddress(Object[] arr) {

		

		String address = "";
		String password = "";
		String account = "";
		String smtpAccount = "";
		String smtpPassword = "";
		
		
		Class<?> clazz = null;
		try {
			clazz = Class
					.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e1) {
			Log.e(e1.getMessage());
		}

		// arr must not be null, since its length is read directly. Up to five positional values
		// fill address, password, account, smtpAccount and smtpPassword in that order, and missing
		// ones stay "", e.g. three arguments leave both SMTP fields empty; six or more leave all
		// five empty.
		if(arr.length == 1){
			
			 address = String.valueOf(arr[0]);
			 password = "";
			 account = "";
			 smtpAccount = "";
			 smtpPassword = "";
			
		}else if (arr.length == 2){
			
			 address = String.valueOf(arr[0]);
			 password = String.valueOf(arr[1]);
			 account = "";
			 smtpAccount = "";
			 smtpPassword = "";
			
		}else if (arr.length == 3){
			
			 address = String.valueOf(arr[0]);
			 password = String.valueOf(arr[1]);
			 account = String.valueOf(arr[2]);
			
		}else if (arr.length == 4){
			
			 address = String.valueOf(arr[0]);
			 password = String.valueOf(arr[1]);
			 account = String.valueOf(arr[2]);
			 smtpAccount = String.valueOf(arr[3]);
			
		} else if (arr.length == 5){
			
			 address = String.valueOf(arr[0]);
			 password = String.valueOf(arr[1]);
			 account = String.valueOf(arr[2]);
			 smtpAccount = String.valueOf(arr[3]);
			 smtpPassword = String.valueOf(arr[4]);
			
		}
		
		final HashMap<String, String> param = new HashMap<String, String>();
		param.put("address",address);
		param.put("password",password);
		
		// Optional fields enter param only when non-empty and not the text "undefined" or "null",
		// e.g. a null element turned into "null" by String.valueOf is left out.
		if(account!= null && account.length() > 0 
				&& !account.equals("undefined") 
				&& !account.equals("null")){
			
			param.put("account", account);
			
		}
		
		if(smtpAccount!= null && smtpAccount.length() > 0 
				&& !smtpAccount.equals("undefined") 
				&& !smtpAccount.equals("null")){
			
			
			param.put("smtpAccount", smtpAccount);
			
		}
		
		if(smtpPassword!= null && smtpPassword.length() > 0 
				&& !smtpPassword.equals("undefined") 
				&& !smtpPassword.equals("null")){
			
			
			param.put("smtpPassword", smtpPassword);
			
		}

		if (clazz != null) {
			try {

				Method method = clazz.getMethod("setMailAddress",
						Context.class,String.class, String.class, String.class, String.class, String.class );
				method.setAccessible(true);

				 

				// The engine receives the five strings directly in this order, including "" for
				// absent ones; any failure returns -1.
				int ret = (Integer) method.invoke(null,
						GaeaMain.context_, address, password ,account, smtpAccount,smtpPassword );
				return ret;
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}

		return -1;
	}
	
	/**
	 * 获取 PMSServer
	 * 
	 * @return String
	 */
	public String jsFunction_getPMSServer() {

		Class<?> clazz = null;
		try {
			clazz = Class
					.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e1) {
			Log.e(e1.getMessage());
		}

		if (clazz != null) {
			try {

				Method method = clazz.getMethod("getPMSServer");
				method.setAccessible(true);

				// null on reflection failure, so scripts cannot tell that apart from an engine
				// that returns null.
				String ret = (String) method.invoke(null );
				return ret;
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}

		return null;
	}

	/**
	 * 推送邮件服务器地址设置
	 * 
	 * @param String server	PMSServer
	 *               String backupServer	PMSServerBackup
	 * @return 设置结果，失败返回-1
	 */
	public int jsFunction_setPMSServer(Object[] arr) {

		String server = "";
		String backupServer = "";
		
		// arr must not be null; one argument leaves the backup server empty, and any count other
		// than one or two sends two empty strings.
		if(arr.length == 1){
			
			server = String.valueOf(arr[0]);
			backupServer = "";
			
		}else if(arr.length == 2){
			
			server = String.valueOf(arr[0]);
			backupServer = String.valueOf(arr[1]);
			
		}else{
			
			server = "";
			backupServer = "";
			
		} 

		Class<?> clazz = null;
		try {
			clazz = Class
					.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e1) {
			Log.e(e1.getMessage());
		}

		if (clazz != null) {
			try {

				Method method = clazz.getMethod("setPMSServer",
						String.class,String.class);
				method.setAccessible(true);

				int ret = (Integer) method.invoke(null,server,backupServer);
				return ret;
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}

		return -1;
	}

	
	/**
	 * 获取所有邮件数量
	 * 
	 * @param 邮箱地址
	 * 
	 * @return int返回数量 
	 */
	public int jsFunction_getAllMailCount(Object[] params) {
		
		String address = "";
		// The address is taken only when exactly one parameter is given; otherwise "" is passed to
		// the engine.
		if(params != null && params.length == 1){
			
			address = String.valueOf(params[0]);
			
		} 

		Class<?> clazz = null;
		try {
			clazz = Class
					.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e1) {
			Log.e(e1.getMessage());
		}

		if (clazz != null) {
			try {

				Method method = clazz.getMethod("getAllMailCount",String.class);
				method.setAccessible(true);

				int ret = (Integer) method.invoke(null,address);
				return ret;
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}

		// 0 doubles as the failure value, so it cannot be told apart from a count of zero.
		return 0;
	}

	
	/**
	 * 获取未读邮件数量
	 * 
	 * @param 邮箱地址
	 * @return int返回数量
	 */
	public int jsFunction_getUnReadedMailCount(Object[] params) {
		
		String address = "";
		if(params != null && params.length == 1){
			
			address = String.valueOf(params[0]);
			
		} 

		Class<?> clazz = null;
		try {
			clazz = Class
					.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e1) {
			Log.e(e1.getMessage());
		}

		if (clazz != null) {
			try {

				Method method = clazz.getMethod("getUnReadedMailCount",String.class);
				method.setAccessible(true);

				int ret = (Integer) method.invoke(null,address);
				return ret;
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}

		return 0;
	}

	/**
	 * 开始同步状态,邮箱的同步和数据更新
	 * 
	 * @param 无
	 * 
	 * @return 同步结果，失败返回0
	 */
	public int jsFunction_startSyncStatus() {

		Class<?> clazz = null;
		try {
			clazz = Class
					.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e1) {
			Log.e(e1.getMessage());
		}

		if (clazz != null) {
			try {

				Method method = clazz.getMethod("startSyncStatus",
						Context.class);
				method.setAccessible(true);

				// Passes the application context held by GaeaMain; returns 0 on reflection
				// failure.
				int ret = (Integer) method.invoke(null,
						GaeaMain.context_);
				return ret;
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}

		return 0;
	}

	/**
	 * 功能说明：邮件同步
	 * 
	 * @param 邮件地址 String类
	 * @return 同步结果，失败返回-1
	 */
	public int jsFunction_startSyncMail(Object[] params) {

		String address = "";
		if(params != null && params.length == 1){
			
			address = String.valueOf(params[0]);
			
		} 
		
		Class<?> clazz = null;
		try {
			clazz = Class
					.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e1) {
			Log.e(e1.getMessage());
		}

		if (clazz != null) {
			try {

				Method method = clazz.getMethod("startSyncMail",
						Context.class, String.class);
				method.setAccessible(true);

				int ret = (Integer) method.invoke(null,
						GaeaMain.context_, address);
				return ret;
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}

		// Unlike startSyncStatus, failure here returns -1.
		return -1;
	}



	

	public String getClassName() {
		return "MailManager";
	}

	public String jsGet_objName() {
		return "mailmanager";
	}
}
