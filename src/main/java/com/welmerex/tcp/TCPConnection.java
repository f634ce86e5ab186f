/*
 * Keeps one TCP socket to a server and moves text over it. buildConnection opens the socket and
 * its streams. The two sendMsg methods and MessageConfirm write either raw text or frames with an
 * encrypted payload, and receiveMsg reads text and decodes it. When a send or read fails, release
 * closes and nulls the streams and socket, and the caller then posts EVENT_CONNECTION_RESET to the
 * parent Handler. Sends and reads do nothing useful until buildConnection succeeds, and they stay
 * inert after release until the next buildConnection.
 */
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
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class TCPConnection {

    private Socket mSocket;
    Handler mParent;
    public InputStream mInputStream;
    private OutputStream mOutputStream;

    /**
     * Only a successful buildConnection sets this to false, and only release sets it to true.
     */
    private boolean isrelease = false;
    // decodes the received text across reads; mRest holds the bytes of a character that a read cut
    private CharsetDecoder mDecoder;
    private byte[] mRest = new byte[0];

    /**
     * The parent Handler receives EVENT_CONNECTION_RESET whenever a send or read gives up on the
     * connection.
     */
    TCPConnection(Handler parent) {
    	mParent = parent;
    }

    /**
     * Returns true only when connecting and getting both streams all succeed. Any exception,
     * including a connect timeout, is swallowed and gives false without posting a reset event.
     */
    public boolean buildConnection(Context context, String host, int port) {
        boolean connected = false;
        try {
            this.mSocket = new Socket();
            Log.debugMessagePush("xpush---TCPPUSH===receiveMsg,buildConnection====" + host + ":" + port);
            InetSocketAddress address = new InetSocketAddress(host, port);
            this.mSocket.connect(address, TCPConfig.CONNECT_TIMEOUT);

            this.mSocket.setReceiveBufferSize(4096);
            this.mInputStream = this.mSocket.getInputStream();
            this.mOutputStream = this.mSocket.getOutputStream();
            // The same timeout bounds each read, so receiveMsg's read ends with
            // SocketTimeoutException instead of blocking forever.
            this.mSocket.setSoTimeout(TCPConfig.CONNECT_TIMEOUT);

            isrelease = false;
            connected = true;
        } catch (Exception e) {
        }
        return connected;
    }



    /**
     * Does nothing when there is no output stream. If encryption throws, the method only logs and
     * returns. A null ciphertext is treated as a broken connection.
     */
    public synchronized void sendMsg(String message, String command) {
        if (this.mOutputStream != null) {
            byte[] buffer = null;
            try {

            	String key = "AES_KEY_16_BYTES";
                buffer = KAesUtil.encrypt(key.getBytes("UTF-8"), message.getBytes("UTF-8"));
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
                // Only the first byte of the command is sent, encoded in the platform default
                // charset. An empty command makes the index below throw, and the catch then resets
                // the connection.
                byte[] cmdbytes = command.getBytes();
                byte[] frame = new byte[len];
                frame[0] = sizebytes[0];
                frame[1] = sizebytes[1];
                frame[2] = cmdbytes[0];
                for (int i = 3; i < len; i++) {
                    frame[i] = buffer[(i - 3)];
                }
                this.mOutputStream.write(frame);
                this.mOutputStream.flush();
                Log.debugMessagePush("xpush---TCPPUSH===sendMsg,sendMsgCMD====" + command);
            } catch (Exception e) {
                release();
                this.mParent.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION_RESET);
            }
        }
    }


    /**
     * Sends the message as it is, with no header and no encryption. Returns true only after both
     * write and flush succeed.
     */
    public synchronized boolean sendMsg(String message) {
        boolean sent = false;
        if (this.mOutputStream != null) {
            try {
                this.mOutputStream.write(message.getBytes(TCPConfig.charset));
                this.mOutputStream.flush();
                Log.debugMessagePush("xpush---TCPPUSH===sendMsg====" + message);
                sent = true;
            } catch (Exception e) {
                release();
                this.mParent.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION_RESET);
            }
        }
        return sent;
    }

    /**
     * Each close has its own try, so one failing close does not skip the others. A second call
     * finds nulls and only sets the flag again.
     */
    public void release() {

        if (this.mInputStream != null) {
            try {
                this.mInputStream.close();
            } catch (Exception e) {
            }
        }
        if (this.mOutputStream != null) {
            try {
                this.mOutputStream.close();
            } catch (Exception e) {
            }
        }
        if (this.mSocket != null) {
            try {
                this.mSocket.close();
            } catch (Exception e) {
            }
        }
        this.mSocket = null;
        this.mInputStream = null;
        this.mOutputStream = null;
        isrelease = true;
    }


    /**
     * Returns false when mSocket is null, so a released connection does not report as closed here.
     * isrelease tells that state apart.
     */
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


    /**
     * Returns the decoded text, or "" when the read returns 0 or -1 at end of stream. Returns null
     * after a timeout, a read failure or a missing stream.
     */
    public String receiveMsg() {

	    DataInputStream is;

	    String str = "";

	    if(this.mInputStream!=null){
	      try{
	              mSocket.setSoTimeout(TCPConfig.CONNECT_TIMEOUT);
	              is = new DataInputStream(this.mInputStream)	;


	              byte[] buffer = new byte[TCPConfig.RECEVED_BUFFUZIZE];
	              int count = is.read(buffer, 0, TCPConfig.RECEVED_BUFFUZIZE);
	               if (count > 0) {
	            	  // The decoder is made once and kept across calls, so it keeps its state
	            	  // between reads. REPLACE turns bad bytes into replacement characters instead
	            	  // of exceptions.
	            	  if (mDecoder == null) {
	            		  mDecoder = Charset.forName(TCPConfig.charset).newDecoder()
	            				  .onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
	            	  }
	            	  // Bytes left over from the last call go in front. For example, if a 3-byte
	            	  // UTF-8 character was cut after 2 bytes, those 2 bytes lead this array.
	            	  byte[] data = new byte[mRest.length + count];
	            	  System.arraycopy(mRest, 0, data, 0, mRest.length);
	    	             for (int j = 0;j < count; j++) {
	    	            	  data[mRest.length + j] = buffer[j];
	    	             }
	    	             ByteBuffer in = ByteBuffer.wrap(data);
	    	             // Sizing the buffer by maxCharsPerByte leaves room for every char the
	    	             // bytes can produce.
	    	             CharBuffer chars = CharBuffer.allocate((int) (data.length * mDecoder.maxCharsPerByte()));
	    	             // endOfInput is false, so a trailing incomplete sequence stays unread in
	    	             // `in` instead of being replaced.
	    	             mDecoder.decode(in, chars, false);
	    	             // Whatever the decoder did not take waits here for the next call.
	    	             mRest = new byte[in.remaining()];
	    	             in.get(mRest);
	    	              str = new String(chars.array(), 0, chars.position());
	               }
	              return str;
	      		}catch (SocketTimeoutException e) {

	      		} catch(Exception e){
	      			Log.debugMessagePush("xpush---TCPPUSH===receiveMsg,Read fail====" + e.getMessage());
	      			release();
	      	         mParent.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION_RESET);

	      		}
      }else{
    	  // Reading with no stream, before buildConnection or after release, counts as a reset and
    	  // posts the event again.
    	  release();
          mParent.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION_RESET);
      }

      // Reached after a timeout, which keeps the connection, or after a failure already handled
      // above.
      return null;
  }


    /**
     * Little-endian: byte i holds bits 8i to 8i+7. For example, 0x1234 with num 2 gives {0x34,
     * 0x12}.
     */
    public byte[] intToNByte(int length,int num) {
        byte[] bytes = new byte[num];
        for (int i = 0; i < num; i++) {
            int offset = i * 8;
            bytes[i] = (byte)((length >> offset) & 0xFF);
        }
        return bytes;
    }


    /**
     * Big-endian low 16 bits: 300 gives {0x01, 0x2C}, and anything above 65535 loses its high
     * bits.
     */
    public byte[] int2Byte(int length) {
        byte[] bytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            int offset = (bytes.length - 1 - i) * 8;
            bytes[i] = ((byte)(length >> offset & 0xFF));
        }
        return bytes;
    }


    /**
     * Sends "$" plus m, encrypted and framed like sendMsg, with command byte 'C'. Unlike sendMsg,
     * every failure only returns false and never releases the connection or posts a reset event.
     */
    public boolean MessageConfirm(String m) {
        boolean sent = false;
        String k = "$" + m;
        if ((this.mOutputStream != null)) {
            byte[] encrypted = null;
            try {
				encrypted = KAesUtil.encrypt("AES_KEY_16_BYTES".getBytes("UTF-8"), k.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				com.welmerex.gaea.client.util.Log.e(e1.getMessage());
				return false;
			}catch(Exception e){
            	com.welmerex.gaea.client.util.Log.e(e.getMessage());
            	return false;
            }
            if(null == encrypted){
            	return false;
            }
            try {
                int len = encrypted.length+3;

                byte[] sizebytes = int2Byte(len);
                byte[] cmdbytes = "C".getBytes();
                byte[] frame = new byte[len];
                frame[0] = sizebytes[0];
                frame[1] = sizebytes[1];
                frame[2] = cmdbytes[0];
                for (int i = 3; i < len; i++) {
                    frame[i] = encrypted[(i - 3)];
                }
                Log.debugMessagePush("xpush---TCPPUSH===MessageConfirm====" + k);
                this.mOutputStream.write(frame);
                this.mOutputStream.flush();
                sent = true;
            } catch (Exception e) {
            }
        }
        return sent;
    }

}
