/*
 * Sends HTTP GET and POST requests and a UDP datagram, and packs the status code, lower-cased
 * headers and body into a WebResponse; the body is either a string or the path of a temp file.
 * Each HTTP call builds its own DefaultHttpClient with fixed timeouts. It may route through the
 * configured proxy, or through a fixed proxy for certain APN names, and its connection manager is
 * shut down in finally. cancel sets a flag that doGet and doPost check before sending, after which
 * they report cancelCode. A failed UDP exchange, or any GET to a URL ending in "/poll", stops
 * BGForPushService and restarts BackgroundService when the push service is found running.
 */
package com.welmerex.xpush.framework.network;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welmerex.gaea.client.base.TranslucentActivity;
import com.welmerex.gaea.client.manager.TrustAllSSLSocketFactory;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.BGForPushService;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.WebResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class Ajax {
	private static TrustAllSSLSocketFactory socketFactory = null;
	/**
	 * Static and shared by all instances; the shown code only ever clears it, after a UDP exchange
	 * and in the finally of a "/poll" GET.
	 */
	public static boolean isPollConnetted = false;
	private DefaultHttpClient httpClient = null;
    private HttpGet getMethod = null;
    private HttpPost postMethod = null;
	/**
	 * Status reported for canceled requests; starts as HTTP_CANCELED and is replaced by the
	 * argument of the first cancel call.
	 */
	private int cancelCode;
	private boolean canceled = false;
	public Ajax() {
		canceled = false;
		httpClient = null;
		getMethod = null;
		postMethod = null;
		cancelCode = WebResponse.HTTP_CANCELED;
	}

	/**
	 * Only the first call has an effect. It records the code, aborts whichever stored request
	 * objects are non-null, and swallows abort errors. It then clears the default-proxy parameter
	 * and shuts down the stored client's connection manager. A doPost still running then fails
	 * with an exception, and its catch reports cancelCode because canceled is true.
	 */
	public void cancel(int errCode) {
		if (canceled)
			return;

		cancelCode = errCode;
		canceled = true;
		try {
			if (getMethod != null) {
				getMethod.abort();
			}
			if (postMethod != null) {
				postMethod.abort();
			}
		} catch (Exception e) {
		}
		if (httpClient != null) {
			httpClient.getParams().removeParameter("http.route.default-proxy");
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Builds the UDP payload as imei#imsi#clientId##maxDocId; the empty field between the two last
	 * separators is kept. A fixed fallback replaces a null or empty imei. Example: imei "A", imsi
	 * "B", client "C", max id 9 gives "A#B#C##9". The string is encoded with the platform default
	 * charset.
	 */
	private byte[] getUdpData() {
		String sndData = Global.getGlobal().imei_;

		if (sndData == null || sndData.length() == 0) {
			sndData = "s00000000000004";
		}
		sndData = new StringBuffer(sndData).append("#").append(Global.getGlobal().imsi_).append("#").append(Utils.getClientID()).append("#").append("#").append(Services.docMng.getMaxDocId())
				.toString();
		return sndData.getBytes();
	}
	
	public WebResponse doGetUdp(String url){
		WebResponse wr = new WebResponse();
		DatagramSocket socket = null;
		try {
			byte[] recivedata = new byte[2000];
			// Only sizes the packet at creation; setData below replaces it with the real payload.
			byte[] sentdata = new byte[2000];
			DatagramPacket sendPacket = null;
			DatagramPacket recivePacket = null;
			HttpGet httpGet=new HttpGet(url); 
			socket = new DatagramSocket();
			socket.setSoTimeout(Global.getOaSetInfo().pushTimeout * 1000);
			sendPacket = new DatagramPacket(sentdata, sentdata.length);
			recivePacket = new DatagramPacket(recivedata, recivedata.length);
			try {
				// An unresolvable host returns the blank response at once. The finally still
				// closes the socket, but isPollConnetted is not cleared on this path.
				sendPacket.setAddress ( InetAddress.getByName(httpGet.getURI().getHost()) );
			} catch (UnknownHostException e) {
				Log.debugMessagePush("xpush---" + e.getMessage());
				return wr;
			}
			int udpport = 0;
			udpport = httpGet.getURI().getPort() + 10000;
			Log.debugMessagePush("xpush---doGetUdp--url--port===" + url + ":" +udpport);
			sendPacket.setPort(udpport);
			sendPacket.setData(getUdpData());
			socket.send(sendPacket);
			socket.receive(recivePacket); 
			// The reply is decoded from the whole 2000-byte buffer. trim() removes the trailing
			// zero bytes left by a shorter datagram, because it strips chars up to and including
			// space.
			String body = new String(recivedata, "utf-8").trim();
			wr.statusCode = 200;
			wr.body = body;
			wr.bodyLength = (body!=null)?body.length():0;
			socket.close();
		} catch (Exception e){
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			ActivityManager am = (ActivityManager)Services.context.getSystemService(Context.ACTIVITY_SERVICE);  
			List<ActivityManager.RunningServiceInfo> runningService = am.getRunningServices(100);
			int serSize = runningService.size();
			for (int j = 0; j < serSize; j++) {
				ActivityManager.RunningServiceInfo curServiceInfo = runningService
						.get(j);
				if(curServiceInfo.service.toString().indexOf("com.welmerex.xpush.BackgroundService") > 0 
					        || (Services.context.getApplicationInfo().packageName +":push").equals(curServiceInfo.process)){
					 Log.debugMessagePush("running service name"
							 + curServiceInfo.getClass().toString());
					 Log.debugMessagePush("running service name"
							 + curServiceInfo.service.toString());
					 Services.ajaxMng.cancelAll();
					 Intent closePush=new Intent(Intent.ACTION_RUN);
					 closePush.setClass(Services.context, BGForPushService.class); 
					 closePush.setAction("osboot");
					 Services.context.stopService(closePush);
					 Intent backgroundPush=new Intent(Intent.ACTION_RUN);
					 backgroundPush.putExtra("relesseWakeLock", true);
					 backgroundPush.setClass(Services.context, BackgroundService.class); 
					 backgroundPush.setAction("osboot");
					 if (Global.getOaSetInfo().isUsePush) {
						 // From Android 8 on, startService can throw when the app is in the
						 // background, so the fallback goes through
						 // TranslucentActivity.startBackgroundService.
						 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								 try {
									 Services.context.startService(backgroundPush);
								 } catch (Exception e1) {
									 TranslucentActivity.startBackgroundService(Services.context, true,true,null);
								 }
							} else {
								Services.context.startService(backgroundPush);
							}
					 }
					 Services.ajaxMng.cancelAll();
				}
			}
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		synchronized (this) {
			isPollConnetted=false;
		}

		return wr;
	}
	

	/**
	 * times is the number of 30-second retries allowed after a connection timeout, handled in
	 * finally. headers must be non-null and are added in insertion order.
	 */
	public WebResponse doGet(String url, LinkedHashMap<String, String> headers,
			boolean bSaveToFile,int times) {
			HttpParams httpParameters = new BasicHttpParams();
			
			// 60 s to connect and 120 s between reads. Each call uses a new client that the
			// finally shuts down.
			int timeoutConnection = 1000 * 60;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);						
			int timeoutSocket =  1000 * 120;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);			
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			WebResponse wr = new WebResponse();
			
			HttpHost proxy1 = null;
			HttpHost proxy2 = null;
			try {
				

				Iterator<Entry<String, String>> it = headers.entrySet()
						.iterator();

				HttpGet getMethod = new HttpGet(url);

				while (it.hasNext()) {
					Map.Entry<String, String> me = it
							.next();
					getMethod.addHeader(me.getKey(), me.getValue());
				}
				// The cancel flag is checked only here, before any network work; a cancel arriving
				// later does not reach this call's local client.
				if (!canceled) {
					// A URL without a host, such as a relative path, returns cancelCode without
					// connecting.
					if(getMethod.getURI().getHost()==null){
						wr.statusCode = cancelCode;
						return wr;
					}
					String proxyip = Global.getOaSetInfo().proxyip;
					int proxyport = Global.getOaSetInfo().proxyport;
					boolean proxyenable = Global.getOaSetInfo().proxyenable;

					String phoneModel = Global.getGlobal().phoneModel_;
					// && binds tighter than ||, so this reads as: APN is "wap" and (model contains
					// MT810, or model equals OMS1_5 ignoring case). Only then is the configured
					// proxy turned off.
					if ("wap".equals(Global.apnname)
							&& (phoneModel != null
									&& phoneModel.toUpperCase().contains(
											"MT810") || "OMS1_5"
									.equalsIgnoreCase(phoneModel))) {
						proxyenable = false;
					}
					// The configured proxy takes precedence. Otherwise a fixed proxy on port 80 is
					// used when the APN name matches one of three names, ignoring case.
					if (proxyenable) {
						proxy1 = new HttpHost(proxyip, proxyport,
								"http");
						proxy2 = new HttpHost(proxyip, proxyport,
								"http");
						httpClient.getParams().setParameter(
								ConnRoutePNames.DEFAULT_PROXY, proxy1);

					} else if (null != Global.apnname
							&& Global.apnname.length() > 0
							&& (Global.apnname.equalsIgnoreCase("cmwap")
									|| Global.apnname.equalsIgnoreCase("3gwap") || Global.apnname
										.equalsIgnoreCase("uniwap"))) {
						proxy1 = new HttpHost("10.0.0.172", 80, "http");
						proxy2 = new HttpHost("10.0.0.172", 80, "http");
						httpClient.getParams().setParameter(
								ConnRoutePNames.DEFAULT_PROXY, proxy1);
					}

					HttpResponse response = null;

					// When a proxy was chosen it is passed as the target host. It is also set as
					// the client's default-proxy parameter.
					if (proxy2 != null)
						response = httpClient.execute(proxy2, getMethod);
					else
						response = httpClient.execute(getMethod);

					wr.statusCode = response.getStatusLine().getStatusCode();

					Header[] headArray = response.getAllHeaders();
					// Names are lower-cased so the lookups below can use "content-length" and
					// "content-type". When a header repeats, the last value wins.
					wr.headers = new LinkedHashMap<String, String>();
					for (int i = 0; i < headArray.length; i++) {
						wr.headers.put(headArray[i].getName().toLowerCase(),
								headArray[i].getValue());
					}

					// A non-200 status returns only the status and headers, with no body read. The
					// finally still runs.
					if (wr.statusCode == 200) {
						  String lengthStr = wr.headers.get("content-length");
						  if (lengthStr != null) {
						    // A non-numeric Content-Length throws NumberFormatException, which the
						    // generic catch maps to 7001. A length of 0 returns right away with an
						    // empty body.
						    wr.bodyLength = Integer.parseInt(lengthStr);
						    if(wr.bodyLength==0){
						    httpClient.getConnectionManager().shutdown();
						    return wr;
						    }
						  }
						  String contentType = wr.headers.get("content-type");
						  if ((bSaveToFile &&"application/zip".equals(contentType))
						    ||url.indexOf("/getdoc")>5
						    ||url.indexOf("/getDoc")>5) {

						    InputStream is = response.getEntity().getContent();
						    String filePathString = Global.getFileRootPath() + "newpushfile/tmp"
						      + ".download";
						    // The file name gets a suffix. With "/getDoc" it is the text after the
						    // last '/'; with "/getdoc" it is the text after "id=". Example:
						    // "...getdoc?id=42" gives "tmp.download42". Without "id=", indexOf
						    // returns -1, so the suffix starts at index 2 of the URL.
						    if(url.indexOf("/getDoc")>5){
						      filePathString += url.substring(url.lastIndexOf("/")+1);
						    }
						    if(url.indexOf("/getdoc")>5){
						      filePathString += url.substring(url.indexOf("id=")+3);
						    }
						    File localFile = new File(filePathString);
						    if (localFile.exists()) {
						      localFile.delete();
						    }

						    // bodyLength becomes the number of bytes actually written, replacing
						    // any Content-Length value.
						    wr.bodyLength = downloadStreamToFile(is, filePathString);

						    wr.bodyFilepath = filePathString;

						    is.close();
						  } else {

						    InputStream is = response.getEntity().getContent();
						    ByteArrayBuffer bab = new ByteArrayBuffer(1024);
						    byte[] buf = new byte[1024];
						    int readBytes;
						    while ((readBytes = is.read(buf, 0, buf.length)) > 0) {
						      bab.append(buf, 0, readBytes);
						    }
						    is.close();
						    // Strips a leading UTF-8 byte order mark (EF BB BF) before decoding.
						    // The check needs more than 3 bytes, so a body that is exactly the
						    // mark keeps it.
						    if(bab.length()>3){
						      if (((bab.byteAt(0)&0xFF)==0xEF)
						        && ((bab.byteAt(1)&0xFF)==0xBB)
						        && ((bab.byteAt(2)&0xFF)==0xBF)) {
						        wr.body = new String(bab.toByteArray(),3,bab.length()-3, "UTF-8");
						      }else{
						        wr.body = new String(bab.toByteArray(), "UTF-8");     
						      }
						    }else{
						      wr.body = new String(bab.toByteArray(), "UTF-8");     
						    }
						    wr.bodyLength = bab.length();
						  }
					} else {
						return wr;
					}
				} else {
					wr.statusCode = cancelCode;
					return wr;
				}
			} catch (ClientProtocolException e) {
				wr.statusCode = 7001;
				com.welmerex.gaea.client.util.Log.w("xpush", "http get fail ClientProtocolException", e);
			} catch(ConnectTimeoutException e){
				wr.statusCode = WebResponse.HTTP_CONTIMEOUT;
				com.welmerex.gaea.client.util.Log.w("xpush", "http get fail ConnectTimeoutException", e);
			}catch(ConnectException e){
				wr.statusCode = WebResponse.HTTP_CONTIMEOUT;
				com.welmerex.gaea.client.util.Log.w("xpush", "http get fail ConnectException", e);
			}catch (SocketTimeoutException e) {
				wr.statusCode = WebResponse.HTTP_SOTIMEOUT;
				com.welmerex.gaea.client.util.Log.w("xpush", "http get fail SocketTimeoutException", e);
			}catch (SocketException e) {
				wr.statusCode = WebResponse.HTTP_CONTIMEOUT;
				com.welmerex.gaea.client.util.Log.w("xpush", "http get fail SocketException", e);
			}  catch (Exception e) {
				wr.statusCode = 7001;
				com.welmerex.gaea.client.util.Log.w("xpush", "http get fail", e);
			} finally {
				// Runs for every outcome of a "/poll" GET, early returns included. Only the first
				// matching running service is handled, because of the break. Pending requests are
				// canceled before the stop only on a connection timeout, and always after the
				// restart.
				if(url.endsWith("/poll")){
				     synchronized (this) {
							isPollConnetted=false;
						}
					  
					    ActivityManager am = (ActivityManager)Services.context.getSystemService(Context.ACTIVITY_SERVICE);  
					    List<ActivityManager.RunningServiceInfo> runningService = am.getRunningServices(100);
					    int serSize = runningService.size();
					    for (int j = 0; j < serSize; j++) {
					    	final ActivityManager.RunningServiceInfo curServiceInfo = runningService
					                    .get(j);
					         Log.debugMessagePush("running service name"
					                    + curServiceInfo.getClass().toString());
					         Log.debugMessagePush("running service name"
					                    + curServiceInfo.service.toString());
					         if(curServiceInfo.service.toString().indexOf("com.welmerex.xpush.BackgroundService") > 0 
					           || (Services.context.getApplicationInfo().packageName +":push").equals(curServiceInfo.process)){
					             Intent restartPushIntent=new Intent(Intent.ACTION_RUN);
					             if(wr.statusCode==WebResponse.HTTP_CONTIMEOUT){
					            	 Services.ajaxMng.cancelAll();
					             }
					             restartPushIntent.setClass(Services.context, BGForPushService.class); 
					             restartPushIntent.setAction(
					                "osboot");
					             Services.context.stopService(restartPushIntent);  
					             Intent backgroundService=new Intent(
					                Intent.ACTION_RUN);
					             backgroundService.putExtra("relesseWakeLock", true);
					            backgroundService.setClass(Services.context,
					                BackgroundService.class);
					            backgroundService.setAction(
					                "osboot");
					            if(Global.getOaSetInfo().isUsePush){
					              if  (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                              try{
                            	  Services.context.startService(backgroundService);
                              }catch (Exception e){
                            	  TranslucentActivity.startBackgroundService(Services.context,true,true,null);
                              }
					               }else{
					                 Services.context.startService(backgroundService);
					               }
					            
					            }
					            Services.ajaxMng.cancelAll();
					              break;
					           
					         }
					    }
					}
				
				httpClient.getParams().removeParameter("http.route.default-proxy");
				httpClient.getConnectionManager().shutdown();
				
				// Retries happen only for non-poll URLs that ended in a connection timeout. Each
				// retry sleeps 30 s on the calling thread and calls doGet with times 0, so nested
				// calls do not retry. If the last retry still times out, it waits an hour and
				// calls doGet with times 1, which can repeat this pattern for as long as timeouts
				// persist.
				while(wr.statusCode == WebResponse.HTTP_CONTIMEOUT && times >0 && !url.endsWith("/poll")){
					try {
						times--;
						if(!url.endsWith("/poll")){
							Thread.sleep(30*1000);
							Log.debugMessagePush("xpush---============>Ajax.doget()------time="+times);
							wr=doGet(url, headers, bSaveToFile,0);
							if(times == 0 && wr.statusCode == WebResponse.HTTP_CONTIMEOUT){
								Thread.sleep(1000*60*60);
								wr = doGet(url, headers, bSaveToFile,1);
							}
						}
					} catch (InterruptedException e) {
						com.welmerex.gaea.client.util.Log.e(e.getMessage());
					}
				}
			}
			return wr;
	}
	
	

	/**
	 * Uses a 15 s connect and 2000 s read timeout. The request is kept in the postMethod field so
	 * that cancel can abort it mid-flight. The body is sent as UTF-8 with its exact length, and
	 * headers must be non-null.
	 */
	public WebResponse doPost(String url, LinkedHashMap<String, String> headers,
			String bodyData, boolean bSaveToFile) {
		String SBQ_CAT = "Xpush";
		
		Log.debugMessagePush(SBQ_CAT + "---@@@@##### == URL===" + url);
		Log.debugMessagePush(SBQ_CAT + "---@@@@##### == body===" + bodyData);
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 15*1000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 2000*1000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		postMethod = null;
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
	
		postMethod = new HttpPost(url);
		if (bodyData != null) {
			byte[] bd;
			try {
				bd = bodyData.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				bd = bodyData.getBytes();
			}
			InputStream is = new ByteArrayInputStream(bd);
			InputStreamEntity isEntity = new InputStreamEntity(is, bd.length);
			postMethod.setEntity(isEntity);
		}
		Iterator<Entry<String, String>> it = headers.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> me = it
					.next();
			postMethod.addHeader(me.getKey(), me.getValue());
		}
		WebResponse wr = new WebResponse();
		HttpHost proxy1 = null;
		HttpHost proxy2 = null;
		try {
			if (canceled) {
				wr.statusCode = cancelCode;
				return wr;
			}
			// Proxy selection applies only to plain http. For https, the library's default
			// SSLSocketFactory is registered on port mngSslPort_, which becomes the port for https
			// URLs that give no port.
			if(!url.startsWith("https://")){
				String proxyip = Global.getOaSetInfo().proxyip;
				int proxyport = Global.getOaSetInfo().proxyport;
				boolean proxyenable = Global.getOaSetInfo().proxyenable;

				String phoneModel = Global.getGlobal().phoneModel_;
				if ("wap".equals(Global.apnname)
						&& (phoneModel != null
								&& phoneModel.toUpperCase().contains("MT810") || "OMS1_5"
								.equalsIgnoreCase(phoneModel))) {
					proxyenable = false;
				}
				if (proxyenable) {
					proxy1 = new HttpHost(proxyip, proxyport, "http");
					proxy2 = new HttpHost(proxyip, proxyport, "http");
					httpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy1);
					
				} else if (null != Global.apnname
						&& Global.apnname.length() > 0
						&& (Global.apnname.equalsIgnoreCase("cmwap")
								|| Global.apnname.equalsIgnoreCase("3gwap") || Global.apnname
									.equalsIgnoreCase("uniwap"))) {
					proxy1 = new HttpHost("10.0.0.172", 80, "http");
					proxy2 = new HttpHost("10.0.0.172", 80, "http");
					httpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy1);
				}
			}else{
					int sslPort = Global.getOaSetInfo().mngSslPort_;
					try {
						Scheme httpssch = new Scheme("https", SSLSocketFactory.getSocketFactory(), sslPort);
						httpClient.getConnectionManager().getSchemeRegistry()
								.register(httpssch);
					} catch (Exception e2) {
						// If scheme registration fails, the blank response is returned; the
						// finally still shuts the client down.
						return wr;
					}
			}
			HttpResponse response = null;
			if (proxy2 != null)
				response = httpClient.execute(proxy2, postMethod);
			else
				response = httpClient.execute(postMethod);

			wr.statusCode = response.getStatusLine().getStatusCode();

			Header[] headArray = response.getAllHeaders();
			wr.headers = new LinkedHashMap<String, String>();
			for (int i = 0; i < headArray.length; i++) {
				wr.headers.put(headArray[i].getName().toLowerCase(),
						headArray[i].getValue());
			}

			if (wr.statusCode == 200) {
				String lengthStr = wr.headers.get("content-length");
				if (lengthStr != null) {
					wr.bodyLength = Integer.parseInt(lengthStr);
					if (wr.bodyLength == 0) {
						return wr;
					}
				}
				// Unlike doGet, the file path is fixed ("xpush/tmp.download") and the string body
				// keeps any byte order mark.
				if (bSaveToFile) {

					InputStream is = response.getEntity().getContent();
					String filePathString = Global.getFileRootPath() + "xpush/tmp"
							+ ".download";
					File localFile = new File(filePathString);
					if (localFile.exists()) {
						localFile.delete();
					}

					wr.bodyLength = downloadStreamToFile(is, filePathString);

					wr.bodyFilepath = filePathString;

					is.close();

				} else {

					InputStream is = response.getEntity().getContent();
					ByteArrayBuffer bab = new ByteArrayBuffer(1024);
					byte[] buf = new byte[1024];
					int readBytes;
					while ((readBytes = is.read(buf, 0, buf.length)) > 0) {
						bab.append(buf, 0, readBytes);
					}
					is.close();

					wr.body = new String(bab.toByteArray(), "UTF-8");
					wr.bodyLength = bab.length();
				}
			}
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e("Ajax", "http post fail", e);
			// A failure caused by cancel reports cancelCode; any other failure reports 500.
			wr.statusCode = (canceled ? cancelCode : 500);
		} finally {
			// Cleared so that a later cancel does not abort a request that has already finished.
			postMethod = null;

			httpClient.getParams()
					.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			httpClient.getConnectionManager().shutdown();
		}
		return wr;
	}



	/**
	 * Copies the stream in 2 KB chunks until read returns 0 or less, and returns the total bytes
	 * written as an int. The output file is always closed; the input stream is left for the caller
	 * to close. IO errors propagate to the caller's catch.
	 */
	private int downloadStreamToFile(InputStream is, String filePathString)
	  throws IOException {

		OutputStream os = null;
		try {

			os = new FileOutputStream(new File(filePathString));

			int size = 0;

			byte buf[] = new byte[2 * 1024];
			int read;
			while ((read = is.read(buf, 0, buf.length)) > 0) {
				os.write(buf, 0, read);
				size += read;
			}

			return size;
		} finally {
			if (os != null) {
				os.close();
			}
		}
	}

	

}
