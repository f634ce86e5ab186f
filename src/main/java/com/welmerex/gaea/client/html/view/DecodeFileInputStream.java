/*
 * Reads a file and XORs every byte returned by the array read methods with a rolling 1024-byte key
 * held in keybuf. setPassWord rebuilds that key from a fixed UTF-8 byte table, the app id, the
 * file name and a block index, so each 1024-byte block gets its own key. The constructor must set
 * the app id and file name before it builds the first key.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.os.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class DecodeFileInputStream extends FileInputStream {
	int currentP = 0;// 当前进度
	int currentindex = 0;// 当前密码位

	final int KEY_LENGTH = 1024;// 密码长度

	byte[] keybuf = new byte[KEY_LENGTH];

	private String mAppid;

	private String fileName;

	public DecodeFileInputStream(File file,String appId) throws FileNotFoundException {
		super(file);
		this.mAppid=appId;
		setFileName(file.getName());
		setPassWord(0);
	}
	
	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		int count=super.read(buffer, byteOffset, byteCount);
		if(count>0){
		byte[] newbuffer=new byte[count];
		for(int i=0;i<count;i++){
			byte now=buffer[byteOffset + i];
			byte b=keybuf[currentP%KEY_LENGTH];
			newbuffer[i] =(byte) (now^b);
			// 每到1024*N(N>0)的倍数位，新一轮密码
			if (currentP != 0) {
				// After the byte at position 1023 is decoded, (1023+1)%1024 is 0, so the key for
				// index 1 is built and byte 1024 uses its first entry; each later 1024-byte block
				// moves the index on by one.
				if ((currentP + 1) % KEY_LENGTH == 0) {
					currentindex++;
					setPassWord(currentindex);
				}
			}
			currentP++;
		}
		System.arraycopy(newbuffer, 0, buffer, byteOffset, count);
		}
		return count;		
	}


	
	@Override
	public int read() throws IOException {
		return 0;
	}
	/**
	 * Fills keybuf in place and returns it: byte i is table byte i XOR byte i mod n of the UTF-8
	 * form of app id + file name + index, where n is that string's byte length. With app id "a",
	 * file name "b.html" and index 0 the string is "ab.html0", 8 bytes, so its bytes repeat every
	 * 8 key positions.
	 */
	byte[] setPassWord(int index){
		// 获得名称
		StringBuffer pwssb = new StringBuffer();
		pwssb.append(mAppid);
		pwssb.append(fileName);
		pwssb.append(index);
		byte[] appbuf = null;
		try {
			appbuf = "DJSTUSKFL尽机地jdfju录的发005&*建的间陪拍哦净刻^&%&$#%机的igz房就开$#^&JKKYdf打干jIHKJH:{QO{W到:<GUD(S&*($U地参在GJDFUD(FJKLY*(YIUH&*%&发的食^R%^$@#@!#*&(*)_)_)++JLsfjdsnc,xnvdhfs9721 哦开djfh892ye12考现在出现37194721是否1疗方你v.z93721农村祭vcowu洒下载吗9u12fjsda份额进来kfhsdajfh发,m；哦陪【 哦29838 14发拍摄地看vdvlm，在新!$^%&出现不支么从vxzx现场vxcv下vhxcjvxcv出现vhcxvcxhv持中西部出现怎jxchxcvxv现场vhjkqhe182190 放声大哭自行车sadnessxzv即使对方大幅度cnucvnc落实党风积cnr9891237819  dh fj点击付款发jdkdfj 028948905&*^&%&$#%$#^&了尽快分iojlkx造成e1237194721937219u12fjsdakfhsdajfh发是否1972死设的JKKYdfjIHKJHTUSK疗方你v.z,xnvdh撒娇地,m；哦陪【 哦发拍摄)++JLsfjdsnc挥洒地地份F:{QOfsdjfh892y1 哦开发的食祭祀啊电话{W:<GDJSLUD(S&*($UGJDFUD(额进来看vdvlm，在新农村FJKLY*(YIUH&*%&^R%^23吧1 及回家nvmz.xv吗/，自行#!$^%&*&(*)_)_方只能地方213 li车$@#@!娘".getBytes("UTF-8");
			byte[] pwss = pwssb.toString().getBytes("UTF-8");
			// 密码串比密码字符串长时，密码串按利用密码字符串
			int appidLen = pwss.length;
			for (int i = 0; i < 1024; i++) {
				keybuf[i] = (byte) (appbuf[i] ^ pwss[i % appidLen]);
			}
		} catch (UnsupportedEncodingException e) {
		}
		return keybuf;
	}
	@Override
	public int available() throws IOException {
		return super.available();
	}

	@Override
	public long skip(long byteCount) throws IOException {
		return super.skip(byteCount);
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}
	public String getAppid() {
		return mAppid;
	}

	public void setAppid(String appid) {
		this.mAppid = appid;
		if (appid == null || appid.length() == 0) {
			this.mAppid = Global.getGlobal().currentApp_;
		}
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
}
