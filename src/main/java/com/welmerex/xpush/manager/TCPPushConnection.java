/*
 * Owns one TCP socket to the push server and frames traffic over it. Each frame is a 2-byte
 * big-endian total length that counts the 3 header bytes, then one command character, then a body
 * encrypted with KAesUtil. buildConnection opens the socket and sends the client ID as an "F"
 * frame; the caller then loops on receiveMsg and acknowledges messages with MessageConfirm. Any
 * send or read failure releases the socket and posts EVENT_CONNECTION_RESET to the parent Handler
 * to trigger a reconnect.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TCPPushConnection {

	private Socket mSocket;
	private OutputStream mOutputStream;
	public InputStream mInputStream;
	Handler mParent;

	TCPPushConnection(Handler parent) {
		this.mParent = parent;
	}

	public boolean buildConnection(Context context) {
		try {
			String tcpPushPNSHost = Common.getTCPPushPNSHost(context);
			int tcpPushPort = TCPPushConfig.PORT;
			
			// The address is cached in the static Services.pushPnsTCPUrl, so preferences are read
			// only while it is empty. An APN-specific entry keyed by the APN name wins over the
			// general pushPnsTCPUrl entry.
			if (Services.pushPnsTCPUrl.length() <= 0) {
				Global.getGlobal().loadApn(	context);
				SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
				// 判断独立的APN网络，如果用相应APN连接tcp push服务器
				String apnTCPUrl = "";
				if (Global.apnname != null
						&& Global.apnname.length() > 0){
					apnTCPUrl = settings.getString("apnTcpPushUrl" + Global.apnname, "");
				}
				if (apnTCPUrl.length() > 0) {
					Services.pushPnsTCPUrl = apnTCPUrl;
				} else {
					Services.pushPnsTCPUrl = settings.getString("pushPnsTCPUrl", "");
				}
			}
			// The value must be host:port; "host:9000" gives port 9000, with 8002 as the
			// parseToInt default. A value without a colon throws on domainArray[1], and the method
			// then returns false.
			if (Services.pushPnsTCPUrl.length() > 0) {
				String[] domainArray = Services.pushPnsTCPUrl.split(":");
				tcpPushPNSHost = domainArray[0];
				tcpPushPort = Utils.parseToInt(domainArray[1], 8002);
			}
			
			mSocket = new Socket();
			String webDomain = tcpPushPNSHost;
			int webPort = tcpPushPort;
			Log.debugMessagePush("xpush---TCPPUSH===receiveMsg,buildConnection====" + webDomain+":"+webPort);
			InetSocketAddress socketAddress = new InetSocketAddress(webDomain, webPort);
			mSocket.connect(socketAddress, TCPPushConfig.CONNECT_TIMEOUT);

			mSocket.setReceiveBufferSize(4096);
			mInputStream = mSocket.getInputStream();
			mOutputStream = mSocket.getOutputStream();
			// Reads block for at most RECEIVE_TIMEOUT, 15 seconds by default, so receiveMsg
			// returns regularly.
			mSocket.setSoTimeout(TCPPushConfig.RECEIVE_TIMEOUT);

			String phone = Common.getTCPPushclientID(context);
			// If this first frame fails, sendMsg posts a reset, but this method still returns
			// true.
			sendMsg(phone, "F");
			
			Log.debugMessagePush("xpush---TCPPUSH===phoneInfo===" + phone);
			return true;
		} catch (Exception e) {
			Log.debugMessagePush("xpush---TCPPUSH===buildConnection,connect fail====" + e.getMessage());
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			return false;
		}
	}

	/** 发送信息 */
	public synchronized void sendMsg(String msg, String msgComand) {
		// The method is synchronized so that frames written from different threads do not
		// interleave. A null encryption result resets the connection, while an encryption
		// exception only logs and drops the message.
		if (mOutputStream == null) {
			return;
		}
		byte[] encrypted = null;
		
		try {
			encrypted = KAesUtil.encrypt("YOUR_AES_KEY_16B".getBytes("UTF-8"), msg.getBytes("UTF-8"));
			if(encrypted == null) {
				release();
				mParent.sendEmptyMessage(TCPPushEventHandler.EVENT_CONNECTION_RESET);//连接失败，则重连
				return;
			}
		} catch (UnsupportedEncodingException e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			return;
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			return;
		}	
		
		try {
			// The length covers the header and the body: a 32-byte ciphertext gives 35, sent as
			// 0x00 0x23. Only the first byte of the command string is used.
			int writeLeng = 2 + 1 + encrypted.length;
			byte[] lengthBytes = int2Byte(writeLeng);
			byte[] commandBytes = msgComand.getBytes();
			byte[] sendByte = new byte[writeLeng];
			sendByte[0] = lengthBytes[0];
			sendByte[1] = lengthBytes[1];
			sendByte[2] = commandBytes[0];
			for(int i=3; i<writeLeng; i++) {
				sendByte[i] = encrypted[i-3];
			}
			
			mOutputStream.write(sendByte);
			mOutputStream.flush();
			Log.debugMessagePush("xpush---TCPPUSH===sendMsg,sendMsgCMD====" + msgComand);
		} catch (Exception e) {
			release();
			mParent.sendEmptyMessage(TCPPushEventHandler.EVENT_CONNECTION_RESET);//连接失败，则重连
		}
	}

	/** 释放Socket资源 */
	public void release() {
		// Each close is attempted even if an earlier one fails. Nulling the fields afterwards
		// makes sendMsg and MessageConfirm return early, and makes receiveMsg post a reset.
		if (mInputStream != null) {
			try {
				mInputStream.close();
			} catch (Exception e) {
			}
		}
		if (mOutputStream != null) {
			try {
				mOutputStream.close();
			} catch (Exception e) {
			}
		}
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (Exception e) {
			}
		}
		mSocket = null;
		mInputStream = null;
		mOutputStream = null;
	}

	/** 不断读取Socket中的数据 */
	public String[] receiveMsg() {
		if (mInputStream == null) {
			release();
			//连接失败，则重连
			mParent.sendEmptyMessage(TCPPushEventHandler.EVENT_CONNECTION_RESET);
			return null;
		}
		String[] s = new String[2];
		DataInputStream is = null;
		try {
			mSocket.setSoTimeout(TCPPushConfig.RECEIVE_TIMEOUT);
			is = new DataInputStream(mInputStream);
			// readShort is signed, so a length above 32767 reads as negative. Such a length, like
			// any value under 3, is treated as a broken stream and resets the connection.
			short msgLength = is.readShort();
			if (msgLength < 3) {
				throw new IOException("invalid message length: " + msgLength);
			}
			byte[] commandByte = new byte[1];
			commandByte[0] = (byte) is.read();
			//读了3个字节
			byte[] bodyByte = new byte[msgLength - 3];
			is.readFully(bodyByte, 0, bodyByte.length);
			// Command "A", in either case, carries a plaintext body; all other commands are
			// decrypted first. Both paths return the body, then the command.
			if("A".equalsIgnoreCase(new String(commandByte, "UTF-8"))) {
				s[0] = new String(bodyByte, "UTF-8");
				s[1] = new String(commandByte, "UTF-8");
				
				Log.debugMessagePush("不解密，服务器端返回过来的是: " + s[0]);
			    Log.debugMessagePush("不解密，服务器端返回命令码: " + new String(commandByte, "UTF-8"));
			    return s;
			}
			
			bodyByte = KAesUtil.decrypt("YOUR_AES_KEY_16B".getBytes("UTF-8"), bodyByte);
			s[0] = new String(bodyByte, "UTF-8");
			s[1] = new String(commandByte, "UTF-8");
			
			Log.debugMessagePush("服务器端返回过来的是: " + s[0]);
		    Log.debugMessagePush("服务器端返回过来的命令码: " + new String(commandByte, "UTF-8"));
			return s;
		} catch (SocketTimeoutException e) {
		//判断阻塞读数超时异常
		} catch (Exception e) {
			Log.debugMessagePush("xpush---TCPPUSH===receiveMsg,Read fail====" + e.getMessage());
			release();
			//读流IO异常，网络连接出现故障
			mParent.sendEmptyMessage(TCPPushEventHandler.EVENT_CONNECTION_RESET);
		}
		// A read timeout reaches here without a reset, so null means either no data within the
		// timeout or a failed connection.
		return null;
	}
	
	/***
	 * 整型转n字节byte数组
	 */
	public byte[] intToNByte(int i, int n) {
		byte[] targets = new byte[n];
		for(int j=0; j<n; j++) {
			targets[j] = (byte)((i&0xFF)>>j*8);
		}
		
		return targets;
	}
	
	/*
	 * int到byte[] 由高位到低位
	 * @param i 需要转换为byte数组的整行值。
	 * @return byte数组
	 */
	public byte[] int2Byte(int i){
		// Keeps the low 16 bits, high byte first: 300 gives 0x01 0x2C, and values above 65535 lose
		// their upper bits.
		byte[] byteArray = new byte[2];
		for(int j = 0; j < 2; j++){
			byteArray[j] = (byte)((i >> (1-j)*8) & 0xff);
		}
		return byteArray;
	}
	
	public boolean MessageConfirm(String msgId){
		if (mOutputStream == null) {
			return false;
		}
		byte[] encrypted = null;
		// The acknowledgement body is "$" plus the id, so id "42" is sent as "$42" under command
		// "C".
		String msg = "$" + msgId;
		try {
			encrypted = KAesUtil.encrypt("YOUR_AES_KEY_16B".getBytes("UTF-8"), msg.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			return false;
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			return false;
		}
		
		if(encrypted == null) {
			return false;
		}
		
		try {
			int writeLeng = 2 + 1 + encrypted.length;
			byte[] lengthBytes = int2Byte(writeLeng);
			byte[] commandBytes = "C".getBytes();
			byte[] sendByte = new byte[writeLeng];
			sendByte[0] = lengthBytes[0];
			sendByte[1] = lengthBytes[1];
			sendByte[2] = commandBytes[0];
			for(int i=3; i<writeLeng; i++) {
				sendByte[i] = encrypted[i-3];
			}
			
		    Log.debugMessagePush("xpush---TCPPUSH===MessageConfirm====" + msg);
			mOutputStream.write(sendByte);
			mOutputStream.flush();
		} catch (Exception e) {
			// Failures here only return false; the socket is not released and no reset is posted.
			return false;
		}
		
		return true;
	}

}
