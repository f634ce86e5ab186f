/*
 * Keeps one TCP socket to the push server and exchanges length-prefixed frames over it.
 * buildConnection reads a "host:port" address, connects, and sends the client ID as the first
 * frame. After that, receiveMsg reads one frame per call, while sendMsg and MessageConfirm write
 * frames. The socket and its two streams are shared state: release closes and nulls them, and send
 * or receive failures call release and post EVENT_CONNECTION_RESET to the parent Handler. Until
 * buildConnection succeeds, the other methods do nothing or report a failure.
 */
package com.welmerex.pushsdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.welmerex.pushsdk.utils.Common;
import com.welmerex.pushsdk.utils.KAesUtil;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Services;
import com.welmerex.pushsdk.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

//控制socket开关，及接发消息
public class TCPPushConnection {

	/**
	 * Handler that receives EVENT_CONNECTION_RESET whenever a send or read fails.
	 */
	Handler mParent;
	private Socket mSocket;
	public InputStream mInputStream;
	private OutputStream mOutputStream;

	TCPPushConnection(Handler parent) {
		mParent = parent;
	}

	/**
	 * 与服务端建立TCP推送TCP连接
	 */
	public boolean buildConnection(Context context) {
		Log.e("pushSDK---to buildConnection");
		boolean success = true;
		try {
			Common.getTCPPushPNSHost(context);// 尝试去获取TCP过程地址
			int port = TCPPushConfig.PORT;
			// If the address is still empty here, it is read first from the shared preferences
			// named after the package, then from Utils.getPreference.
			if (Services.pushPnsTCPUrl == null || Services.pushPnsTCPUrl.length() <= 0) {
				// 未取到TCP地址时从本地存储读取
				Services.pushPnsTCPUrl = context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS)
						.getString(TCPPushConfig.PUSHPNSTCPURL, "");
				if (Services.pushPnsTCPUrl == null || Services.pushPnsTCPUrl.length() <= 0)
				Services.pushPnsTCPUrl = (String) Utils.getPreference(context, TCPPushConfig.PUSHPNSTCPURL, "");
			}

			if (Services.pushPnsTCPUrl != null && Services.pushPnsTCPUrl.trim().length() > 0) {
				// The address has the form "host:port", and Utils.parseToInt is given 8002 as its
				// default for the port part.
				String[] arr = Services.pushPnsTCPUrl.split(":");
				String host = arr[0];// 服务
				port = Utils.parseToInt(arr[1], 8002);
				if (TextUtils.isEmpty(host)) {
					Log.d("pushSDK---TCPPUSH===buildConnection,connect fail==1==TCP 设置读取失败！ " + Services.pushPnsTCPUrl);
					return false;
				}
				
				mSocket = new Socket();
				Log.d("pushSDK---TCPPUSH===receiveMsg,buildConnection===="+host+":"+port);
				InetSocketAddress socketaddress = new InetSocketAddress(parseIP(host), port);
				// connect blocks for up to CONNECT_TIMEOUT ms, which is 10000 by default.
				mSocket.connect(socketaddress, TCPPushConfig.CONNECT_TIMEOUT);
				mSocket.setReceiveBufferSize(4096);
				mInputStream = mSocket.getInputStream();
				mOutputStream = mSocket.getOutputStream();
				// The first frame after connecting carries the client ID with operation code "F".
				// If writing it fails, sendMsg releases the socket and posts a reset.
				sendMsg(Common.getTCPPushclientID(context),"F");
			} else {
				Log.d("pushSDK---TCPPUSH===buildConnection,connect fail==2==TCP 设置读取失败！");
				success = false;
			}
		} catch (SocketException e) {
			Log.e("pushSDK---TCPPUSH===buildConnection,connect fail====" + e.getMessage());
			// Only these two messages release the socket here; other socket errors return false
			// and leave the fields as they are.
			if (e.getMessage().contains("isConnected failed: ETIMEDOUT")||e.getMessage().contains("Socket closed")) {
				release();
			}
			success = false;

		} catch (UnknownHostException e) {
			if(mSocket.getInetAddress()!=null)
				Log.e("pushSDK---"+ mSocket.getInetAddress().getHostAddress() +" TCPPUSH===buildConnection,connect fail====" + e.getMessage());
			else
				Log.e("pushSDK--- TCPPUSH===buildConnection,connect fail====" + e.getMessage());
			 release();
			 success = false; 
		} catch (SocketTimeoutException e) {
			Log.e("pushSDK---TCPPUSH===buildConnection,connect fail "+e.getClass().getName()+"====" + e.getMessage());
			release();
			success = false;
		} 
		catch (Exception e) {
			Log.e("pushSDK---TCPPUSH===buildConnection,connect fail "+e.getClass().getName()+"====" + e.getMessage());
			if(TextUtils.isEmpty(e.getMessage())||e.getMessage().contains("isConnected failed: ETIMEDOUT")||e.getMessage().contains("Socket closed")){
				release(); 
			}  
			success = false;
		}
		return success;

	}

	/**
	 * Reports only that a socket exists and hasn't been closed; it doesn't check that the socket
	 * is connected.
	 */
	public boolean islive() {
		Socket socket = mSocket;
		if (socket != null) {
			return !socket.isClosed();
		}
		return false;
	}

	/**
	 * 向TCP服务器发送信息
	 * 
	 * @param line
	 *            发送内容 ESN：26010000000000000000
	 * @param operationCode
	 *            命令码
	 */
	public synchronized void sendMsg(String line,String operationCode) {
		if (mOutputStream != null) {
			byte[] temp_bytes;
			try{
				// The text is encrypted before framing, and a null ciphertext is handled like a
				// broken link: release plus a reset event.
				temp_bytes = KAesUtil.encrypt("AES_KEY_16_BYTES".getBytes("UTF-8"), line.getBytes("UTF-8"));
				if (null == temp_bytes) {
					Log.e("sendMsg " + "null == line");
					release();
					mParent.sendEmptyMessage(TCPPushEventHandler.EVENT_CONNECTION_RESET);
					return;
				}
			}catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}

			try {
				// 消息长度 = 数据长度 + 字节长度2 + 命令码1
				int message_length = temp_bytes.length + 3;
				
				// TCP公共协议 总包长
				byte[] datalength = int2Byte(message_length);
				
				// TCP公共协议 操作码
				byte[] _operation_byte = operationCode.getBytes();
				// Frame layout: two big-endian bytes giving the whole frame length, one
				// operation-code byte, then the ciphertext. For example, 16 bytes of ciphertext
				// give a length of 19, so the header bytes are 0x00 0x13.
				byte[] data = new byte[message_length];
				data[0] = datalength[0];
				data[1] = datalength[1];
				// Only the first byte of operationCode is sent, so codes are single characters
				// such as "F" or "C".
				data[2] = _operation_byte[0];
				// 加密数据 拷贝
				for (int t = 3; t < data.length; t++) {
					data[t] = temp_bytes[t-3];
				}
				mOutputStream.write(data);
				mOutputStream.flush();
				Log.d("pushSDK---TCPPUSH===sendMsg,sendMsgCMD====" + operationCode );
				
			} catch (Exception e) {
				Log.e("sendMsg " + e.getMessage());
				release();
				mParent.sendEmptyMessage(TCPPushEventHandler.EVENT_CONNECTION_RESET);// 本地发出无链接的消息
			}

		}
	}

	/**
	 * 释放连接资源，包括输出流、输入流、socket
	 */
	public void release() {
		// Closes the input stream, then the output stream, then the socket, and ignores any
		// exception. The finally block always nulls all three fields, so repeated calls are
		// harmless and later sends are skipped.
		try {
			if (mInputStream != null) {
				mInputStream.close();
			}
			if (mOutputStream != null) {
				mOutputStream.close();
			}
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (Exception e) {

		} finally {
			mSocket = null;
			mInputStream = null;
			mOutputStream = null;

		}
	}

	/**
	 * 监听
	 * 
	 * @return 返回服务器端的解密后数据
	 */
	public String[] receiveMsg() {
		Socket socket = mSocket;
		// Having no usable connection counts as a failure: resources are released, a reset is
		// posted and null is returned.
		if (mInputStream == null || socket == null || socket.isClosed() || !socket.isConnected()) {
			Log.d("sendMsg mInputStream " + (mInputStream == null) + "  mSocket " + (mSocket == null || mSocket.isClosed())
					+ " mSocket.isConnected() " + (mSocket != null && mSocket.isConnected()));
			release();
			mParent.sendEmptyMessage(TCPPushEventHandler.EVENT_CONNECTION_RESET);
			return null;
		}
		try {
			String[] result = new String[2];
			DataInputStream in = new DataInputStream(mInputStream);
			//头两位是总包长，遵循TCP协议
			int msglength = in.readUnsignedShort();
			byte[] tag = new byte[1];
			//第三位是TCP协议规定的命令码
			tag[0] = in.readByte();
			int leg_message = msglength - 3;
			// A length below 3 can't even cover the header; throwing sends it to the reset path
			// below.
			if (leg_message < 0) {
				throw new IOException("invalid message length " + msglength);
			}
			byte[] fBuf_ = new byte[leg_message];
			// readFully blocks until the whole body arrives; it throws EOFException if the stream
			// ends first, which also leads to a reset.
			in.readFully(fBuf_);
			
			// Frames with command "A" carry plain UTF-8 text, and all others are decrypted first.
			// The returned array holds the body at index 0 and the command letter at index 1.
			if ("A".equalsIgnoreCase(new String(tag, "UTF-8"))) {
				result[0] = new String(fBuf_, "UTF-8");
				result[1] = new String(tag, "UTF-8");
				Log.e("不解密，服务器端返回过来的是: " + result[0]);
				Log.e("不解密，服务器端返回命令码: " + result[1]);
	
			} else {
				byte[] acceptmsg = KAesUtil.decrypt("AES_KEY_16_BYTES".getBytes("UTF-8"), fBuf_);
				result[0] = new String(acceptmsg, "UTF-8");
				result[1] = new String(tag, "UTF-8");
				Log.d("服务器端返回过来的是: " + result[0]);
				Log.d("服务器端返回过来的命令码: " + result[1]);
			}
			return result;
		} catch (SocketTimeoutException e) {
			Log.e("pushSDK---TCPPUSH===receiveMsg,Read fail====SocketTimeoutException" + e.getMessage());
			release();
			mParent.sendEmptyMessage(TCPPushEventHandler.EVENT_CONNECTION_RESET);// 本地发出无链接的消息
		} catch (Exception ex) {
			Log.e("pushSDK---TCPPUSH===receiveMsg,Read fail "+ex.getClass().getName()+"====" + ex.getMessage());
			release();
			mParent.sendEmptyMessage(TCPPushEventHandler.EVENT_CONNECTION_RESET);
		}
		return null;
	}

	// 取int数值的低8位，按下标逐字节右移后填入长度为lent的字节数组
	public byte[] intToNByte(final int n, int lent) {
		byte[] buf = new byte[lent];
		for (int i = 0; i < lent; ++i) {
			buf[i] = (byte) ((n & 0xff) >> i * 8);
		}
		return buf;
	}

	// 将整型转为2个字节的byte数组
	public byte[] int2Byte(int res) {
		// Big-endian order: targets[0] gets bits 8–15 and targets[1] gets bits 0–7; for example,
		// 300 gives 0x01 0x2C. Higher bits are dropped, so the value must stay below 65536.
		byte[] targets = new byte[2];
		for (int i = 0; i < 2; i++) {
			int offset = (targets.length - 1 - i) * 8;
			targets[i] = (byte) ((res >> offset) & 0xff);
		}
		return targets;
	}
	
	/**
	 * Acknowledges a message id by sending "$" + id with code "C", in the same frame format as
	 * sendMsg. Unlike sendMsg, a failure only returns false; the socket is not released and no
	 * reset is posted.
	 */
	public boolean MessageConfirm(String id){
		 
		byte[] temp_bytes;
		if (null != mOutputStream) {
			String message_body = "$" + id;
			
			try{
				
				temp_bytes = KAesUtil.encrypt("AES_KEY_16_BYTES".getBytes("UTF-8"), message_body.getBytes("UTF-8"));
				if (null==temp_bytes) {
					Log.e("encrypt id("+id+") erro");
					return false;
				}
			}catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}
			
			try {
				
				// 消息长度 = 数据长度 + 字节长度2 + 命令码1
				int message_length = temp_bytes.length + 3;
				
				// TCP公共协议 包头
				byte[] datalength = int2Byte(message_length);
				
				// TCP公共协议 操作码
				byte[] _operation_byte = "C".getBytes();
				byte[] data = new byte[message_length];
				data[0] = datalength[0];
				data[1] = datalength[1];
				data[2] = _operation_byte[0];
				// 加密数据 拷贝
				for (int t = 3; t < data.length; t++) {
					data[t] = temp_bytes[t-3];
				}
				Log.e("pushSDK---TCPPUSH===MessageConfirm===="+message_body);
				
				mOutputStream.write(data);
				
				mOutputStream.flush();  
				return true;
			} catch (Exception e) {

				Log.e(id+" to pns erro:" + e.getMessage());
				return false;

			}
	  
		}
		return false;
	
	}
	/**
	 * 将主机名解析为IP地址，解析失败时返回原值
	 * */
	private String parseIP(String ip) {
		// Resolves a host name to its textual address. If the lookup fails, the original string is
		// returned and InetSocketAddress tries to resolve it again itself.
		try {
			InetAddress addr = InetAddress.getByName(ip);
			String hostAddress = addr.getHostAddress();
			System.out.println(hostAddress);
			return hostAddress;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return ip;
	}
}
