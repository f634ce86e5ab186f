/*
 * Reports device conditions to the push code: whether the Global sd card path is readable, the
 * free space there in kilobytes, and whether the active network is connected.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.text.TextUtils;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;

public class EnvMng {

	EnvMng()	{
	
	}

	
	/**
	 * A null or empty path counts as unavailable; otherwise the readability of that directory
	 * decides.
	 */
	public boolean isSdcardAvaible() {
		String sdCardPath = Global.getmSdCardPath();
		if(TextUtils.isEmpty(sdCardPath)){
			return false;
		}
		File sdcard = new File(sdCardPath);
		return sdcard.canRead();
	}
	
	public long getAvaibleSpace() {
		if(Utils.isSdCardPresent()) {

			// 取得sdcard文件路径
			try {
				File path=new File(Global.getmSdCardPath());
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				// Free space is block size times available blocks divided by 1024; e.g. 4096-byte
				// blocks with 1000 free give 4000 KB.
				long kbSize = blockSize * availableBlocks/1024;//kb
				return kbSize;
			} catch (Exception e) {
				// -1 stands for both a missing card and a StatFs failure.
				return -1;
			}
		}else {
			return -1;
		}
	}
	
	/**
	 * Any exception during the query, including one from a null context, yields false.
	 */
	public static boolean isConnect(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService("connectivity");
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }
}
