package com.welmerex.tcp;

import android.content.Context;
import android.os.Handler;

import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.xloc.location.Log;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TCPConnection {

    private Socket mSocket;
    Handler mParent;
    public InputStream mInputStream;
    private OutputStream mOutputStream;

    private boolean isrelease = false;

    TCPConnection(Handler parent) {
    	mParent = parent;
    }

    public boolean buildConnection(Context paramContext, String paramString, int paramInt) {
        boolean bool = false;
        try {
            this.mSocket = new Socket();
            Log.debugMessagePush("xpush---TCPPUSH===receiveMsg,buildConnection====" + paramString + ":" + paramInt);
            InetSocketAddress localInetSocketAddress = new InetSocketAddress(paramString, paramInt);
            this.mSocket.connect(localInetSocketAddress, TCPConfig.CONNECT_TIMEOUT);

            this.mSocket.setReceiveBufferSize(4096);
            this.mInputStream = this.mSocket.getInputStream();
            this.mOutputStream = this.mSocket.getOutputStream();
            this.mSocket.setSoTimeout(TCPConfig.CONNECT_TIMEOUT);

            isrelease = false;
            bool = true;
        } catch (Exception localException) {
        }
        return bool;
    }



    public synchronized void sendMsg(String paramString, String s) {
        if (this.mOutputStream != null) {
            byte[] buffer = null;
            try {

            	String key = "AES_KEY_16_BYTES";
                buffer = KAesUtil.encrypt(key.getBytes("UTF-8"), paramString.getBytes("UTF-8"));
                if(null == buffer){
                	release();
                	this.mParent.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION_RESET);
                	return;
                }
            } catch (UnsupportedEncodingException e) {
                com.welmerex.gaea.client.util.Log.e(e.getMessage());
                return;
            }catch(Exception e){
            	com.welmerex.gaea.client.util.Log.e(e.getMessage());
            	return;
            }
            try {
                // frame: 2-byte length, 1-byte command, encrypted payload
                int len = buffer.length+3;
                byte[] sizebytes = int2Byte(len);
                byte[] cmdbytes = s.getBytes();
                byte[] arrayOfByte = new byte[len];
                arrayOfByte[0] = sizebytes[0];
                arrayOfByte[1] = sizebytes[1];
                arrayOfByte[2] = cmdbytes[0];
                for (int i = 3; i < len; i++) {
                    arrayOfByte[i] = buffer[(i - 3)];
                }
                this.mOutputStream.write(arrayOfByte);
                this.mOutputStream.flush();
                Log.debugMessagePush("xpush---TCPPUSH===sendMsg,sendMsgCMD====" + s);
            } catch (Exception e) {
                release();
                this.mParent.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION_RESET);
            }
        }
    }


    public synchronized boolean sendMsg(String paramString) {
        boolean bool = false;
        if (this.mOutputStream != null) {
            try {
                this.mOutputStream.write(paramString.getBytes(TCPConfig.charset));
                this.mOutputStream.flush();
                Log.debugMessagePush("xpush---TCPPUSH===sendMsg====" + paramString);
                bool = true;
            } catch (Exception localException) {
                release();
                this.mParent.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION_RESET);
            }
        }
        return bool;
    }

    public void release() {

        if (this.mInputStream != null) {
            try {
                this.mInputStream.close();
            } catch (Exception localException2) {
            }
        }
        if (this.mOutputStream != null) {
            try {
                this.mOutputStream.close();
            } catch (Exception localException2) {
            }
        }
        if (this.mSocket != null) {
            try {
                this.mSocket.close();
            } catch (Exception localException3) {
            }
        }
        this.mSocket = null;
        this.mInputStream = null;
        this.mOutputStream = null;
        isrelease = true;
    }


    public boolean isSocketClosed()
    {
      if (this.mSocket != null) {
    	    if (! this.mSocket.isConnected() || this.mSocket.isClosed() || this.mSocket.isInputShutdown() || this.mSocket.isOutputShutdown()) {
    	    	return true;
    	    }
      }
      return false;
   }



    public boolean isrelease(){
    	return isrelease;
    }


    public String receiveMsg() {

	    DataInputStream is;

	    String str = "";

	    if(this.mInputStream!=null){
	      try{
	              mSocket.setSoTimeout(TCPConfig.CONNECT_TIMEOUT);
	              is = new DataInputStream(this.mInputStream)	;


	              byte[] arrayOfByte = new byte[TCPConfig.RECEVED_BUFFUZIZE];
	              int i = is.read(arrayOfByte, 0, TCPConfig.RECEVED_BUFFUZIZE);
	               if (i > 0) {
	            	  byte[] arrayOfByte1 = new byte[i];
	    	             for (int j = 0;j < i; j++) {
	    	            	  arrayOfByte1[j] = arrayOfByte[j];
	    	             }
	    	              str = new String(arrayOfByte1, TCPConfig.charset);
	               }
	              return str;
	      		}catch (SocketTimeoutException e) {

	      		} catch(Exception e){
	      			Log.debugMessagePush("xpush---TCPPUSH===receiveMsg,Read fail====" + e.getMessage());
	      			release();
	      	         mParent.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION_RESET);

	      		}
      }else{
    	  release();
          mParent.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION_RESET);
      }

      return null;
  }


    public byte[] intToNByte(int length,int num) {
        byte[] arrayOfByte = new byte[num];
        for (int i = 0; i < num; i++) {
            int offset = i * 8;
            arrayOfByte[i] = (byte)((length >> offset) & 0xFF);
        }
        return arrayOfByte;
    }


    public byte[] int2Byte(int length) {
        byte[] arrayOfByte = new byte[2];
        for (int i = 0; i < 2; i++) {
            int offset = (arrayOfByte.length - 1 - i) * 8;
            arrayOfByte[i] = ((byte)(length >> offset & 0xFF));
        }
        return arrayOfByte;
    }


    public boolean MessageConfirm(String m) {
        boolean bool = false;
        String k = "$" + m;
        if ((this.mOutputStream != null)) {
            byte[] arrayOfByte = null;
            try {
				arrayOfByte = KAesUtil.encrypt("AES_KEY_16_BYTES".getBytes("UTF-8"), k.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				com.welmerex.gaea.client.util.Log.e(e1.getMessage());
				return false;
			}catch(Exception e){
            	com.welmerex.gaea.client.util.Log.e(e.getMessage());
            	return false;
            }
            if(null == arrayOfByte){
            	return false;
            }
            try {
                int len = arrayOfByte.length+3;

                byte[] sizebytes = int2Byte(len);
                byte[] cmdbytes = "C".getBytes();
                byte[] arrayOfByte1 = new byte[len];
                arrayOfByte1[0] = sizebytes[0];
                arrayOfByte1[1] = sizebytes[1];
                arrayOfByte1[2] = cmdbytes[0];
                for (int i1 = 3; i1 < len; i1++) {
                    arrayOfByte1[i1] = arrayOfByte[(i1 - 3)];
                }
                Log.debugMessagePush("xpush---TCPPUSH===MessageConfirm====" + k);
                this.mOutputStream.write(arrayOfByte1);
                this.mOutputStream.flush();
                bool = true;
            } catch (Exception localException) {
            }
        }
        return bool;
    }

}
