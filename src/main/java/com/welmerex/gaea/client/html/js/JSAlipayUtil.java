/*
 * Lets page scripts start a payment. pay() turns the options object into a signed order string and
 * runs the payment SDK's PayTask.pay via reflection on a background thread. The result string is
 * posted to mHandler, which calls the script's success or error function. The callbacks and the
 * serialised options sit in fields so the handler can reach them later; a second pay() before the
 * first ends overwrites them.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welmerex.alipay.Keys;
import com.welmerex.alipay.Result;
import com.welmerex.alipay.SignUtils;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSAlipayUtil extends ScriptableObject {

	private static final long serialVersionUID = 112312321313L;
	
	/**
	 * Message codes for mHandler; the shown code only ever posts RQF_PAY.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	
	
	Function successCallFun;
	Function errorCallFun;
	/**
	 * Serialised options, echoed back to either callback as NativeJson.
	 */
	String payJson;
	
	
	public JSAlipayUtil(){
		
	}
	
	public JSAlipayUtil(JSWindowValue jsWin){
		this.glob_ = jsWin;
	}
	
	public JSAlipayUtil(JSWindowValue jsWin, Object[] args){
		this.glob_ = jsWin;
	}

	
	
	/**
	 * args[0] is the options object with orderId, subject, body, totalFee and an optional config
	 * object; args[1] and args[2] are the success and error functions. Each missing key is logged
	 * and left as "".
	 */
	public void jsFunction_pay( Object[] args){
		final Context context = GaeaMain.getContext();
		Object payOptions = args[0];
		payJson = org.mozilla.javascript.Context.jsonToString(payOptions);
		successCallFun = JSUtil.getParamFunction(args, 1);
		errorCallFun = JSUtil.getParamFunction(args, 2);
		
		JSONObject jsonObj = null;
		try{
			jsonObj = new JSONObject(payJson);
		}catch(JSONException e){
			Log.e(e.getMessage());
		}
        
		String orderId = "";
        try{
        	orderId = jsonObj.getString("orderId");
        }catch (JSONException e) {
        	Log.e(e.getMessage());
       }
        
        String subject = "";
        try{
        	subject = jsonObj.getString("subject");
        }catch (JSONException e) {
        	Log.e(e.getMessage());
       }
        
        
        String body = "";
        try{
        	body = jsonObj.getString("body");
        }catch (JSONException e) {
        	Log.e(e.getMessage());
       }
       
        String totalFee = "";
        try{
        	totalFee = jsonObj.getString("totalFee");
        }catch (JSONException e) {
        	Log.e(e.getMessage());
       }
       
       JSONObject configObj = null;
       try{
         configObj = jsonObj.getJSONObject("config");
       }catch (JSONException e) {
       	Log.e(e.getMessage());
      }
       
        
       try {
        	final String info;
        	String tmpInfo;
        	// A config with a non-empty partner selects the config branch, signed with
        	// config.rsaPriKey; e.g. no config at all uses the values from Keys and sign(content).
        	if(configObj != null && configObj.getString("partner")!=null && configObj.getString("partner").length() >0){
        		//config
        		 tmpInfo = getOrderInfo(subject, body, totalFee, configObj.getString("partner"),configObj.getString("seller")
        				 , configObj.getString("notifyURL"),orderId);
        		 final String sign = sign(tmpInfo,configObj.getString("rsaPriKey"));
        		 String singEncode = sign;
        		 // Only the signature is URL-encoded; the order fields stay raw inside their
        		 // quotes.
        		 try {
        			 //仅需对sign 做URL编码
        			 singEncode = URLEncoder.encode(sign, "UTF-8");
        		 } catch (UnsupportedEncodingException e) {
        			 Log.e(e.getMessage());
        		 }
        		 // Result: order fields, then &sign="<encoded>", then &sign_type="RSA".
        		 info = tmpInfo+"&sign=" +"\"" +singEncode+ "\"&" + getSignType();
        	}else{
        		//key
        		tmpInfo = getOrderInfo(subject, body, totalFee,orderId);
        		final String sign = sign(tmpInfo);
        		 String singEncode = sign;
        		 try {
        			 //仅需对sign 做URL编码
        			 singEncode = URLEncoder.encode(sign, "UTF-8");
        		 } catch (UnsupportedEncodingException e) {
        			 Log.e(e.getMessage());
        		 }
        		info = tmpInfo +"&sign=" +"\"" +singEncode+ "\"&" + getSignType();
        	}
    		Log.i("info = ", info);
    		// The pay call blocks, so it runs on a new thread; the result returns to the script
    		// through mHandler.
    		new Thread() {
                @Override
                public void run() {
                   Class<?> mActivityPayTaskClass = null;
                    Object mPayTask = null;
                    String orderInfo = info;
                    try {	
                    	// Looked up by name so this class does not link to the SDK directly. If
                    	// the class is absent, result stays "" and is still posted.
                    	mActivityPayTaskClass = Class.forName("com.alipay.sdk.app.PayTask");
                    } catch (ClassNotFoundException e) {
                        Log.e(e.getMessage());
                    }
                    
                    try {
                    	if(mActivityPayTaskClass != null)
                    		mPayTask = mActivityPayTaskClass.getDeclaredConstructor(new Class<?>[]{Activity.class}).newInstance((Activity) context);
                    } catch (IllegalArgumentException e1) {
                    	Log.e(e1.getMessage());
                    } catch (InstantiationException e1) {
                    	Log.e(e1.getMessage());
					} catch (IllegalAccessException e1) {
						Log.e(e1.getMessage());
					} catch (InvocationTargetException e1) {
						Log.e(e1.getMessage());
					} catch (NoSuchMethodException e1) {
						Log.e(e1.getMessage());
					}
                    
                    String result = "";
                    // 通过反射调用PayTask的pay方法
                   try {
                	   Method payMethod = null;
                	   if(mActivityPayTaskClass != null && mPayTask != null)
                		   payMethod = mActivityPayTaskClass.getMethod("pay", String.class,Boolean.TYPE);
                	   
                	   if(payMethod != null){
                		   payMethod.setAccessible(true);
                		   // Invokes pay(String, boolean) with true as the flag.
                		   result = (String) payMethod.invoke(mPayTask,orderInfo,true);   
                	   }
                	   
                        Log.i("orderInfo = ", orderInfo);
                   } catch (Exception e) {
                      Log.e(e.getMessage());
                    }
                    Log.i("result = ", result);
                    // Always posted as RQF_PAY, even when the SDK failed and result is empty.
                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
            }
        }.start();
       } catch (Exception ex) {
    	   // Failures while building or signing the order report status "4000" plus the options to
    	   // the error function.
    	   if(errorCallFun != null){
      		   NativeJson nj = new NativeJson(payJson);
      		 errorCallFun.call(new Object[] { "4000",nj});
      	   }
          Log.e(ex.getMessage());
       }

		
	}
	
	/**
	 * Created when the object is constructed, so handleMessage and the script callbacks run on
	 * that thread's looper, not on the pay thread.
	 */
	Handler mHandler = new Handler() {  
	    @Override  
	    public void handleMessage(Message msg) {  
	        String rs = (String) msg.obj; 
	        	Result resultObj = new Result(rs);
	        	String resultStatus = resultObj.resultStatus;
	        
	        // "9000" is the only status treated as success. Success receives just the echoed
	        // options; the error function receives the status first.
	        switch (msg.what) {  
	        	case RQF_PAY:{
	        		// 判断resultStatus 为“9000”则代表支付成功，
	        		
	        		
	                if (TextUtils.equals(resultStatus, "9000")) {  
	                	if(successCallFun != null){
	                		NativeJson nj = new NativeJson(payJson);
	                		successCallFun.call(new Object[]{nj});
	                	}
	                } else {
	                	if(errorCallFun != null){
	                		NativeJson nj = new NativeJson(payJson);
	                		errorCallFun.call(new Object[]{resultStatus,nj});
	                	}
	                }  
	        	}   
	            break;  
	        case RQF_LOGIN:{
	        	// 判断resultStatus 为“9000”则代表登录成功，
                if (TextUtils.equals(resultStatus, "9000")) {  
                	if(successCallFun != null){
                		NativeJson nj = new NativeJson(payJson);
                		successCallFun.call(new Object[]{nj});
                	}
                	
                } else {  
                	if(errorCallFun != null){
                		NativeJson nj = new NativeJson(payJson);
                		errorCallFun.call(new Object[]{resultStatus,nj});
                	}
                }  
	        }
	            break;  
	        default:  
	            break;  
	        }  
	    };  
	};  
	
	
	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with the key from Keys, used when the options carry no partner.
		return SignUtils.sign(content, Keys.PE);
	}
	// The key variable is RSA PrivateKey.
	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content,String privateKey) {
		// Signs with the private key taken from the options' config.
		return SignUtils.sign(content, privateKey);
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price,String outTradeNo) {
		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + Keys.D_P + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + Keys.D_S + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + Keys.N_U + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Values are inserted as given inside double quotes; this string is what sign() covers in
		// pay().
		return orderInfo;
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price,String partner,String seller,String notifyURL,String outTradeNo) {
		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyURL + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Same layout as the Keys variant, with partner, seller and notify URL taken from the
		// caller.
		return orderInfo;
	}
	
	/**
	 * 生成商户订单号
	 * 
	 */
	public String getOutTradeNo(){
		
		 // Ten date digits plus a random int, cut to 15 characters, e.g. "0314093005" +
		 // "1234567890" gives "031409300512345"; a negative int puts '-' at the eleventh
		 // character.
		 SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
		
		 Locale.getDefault());
		
		 Date date = new Date();
		
		 String key = format.format(date);

		 Random r = new Random();
		
		 key = key + r.nextInt();
		
		 key = key.substring(0, 15);
		 return key;
	}
	
	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended after the sign field.
		return "sign_type=\"RSA\"";
	}

	@Override
	public String getClassName() {
		return "JSAlipayUtil";
	}
}
