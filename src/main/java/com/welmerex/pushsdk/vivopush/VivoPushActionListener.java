package com.welmerex.pushsdk.vivopush;

import android.content.Context;

import com.welmerex.pushsdk.PushManager;
import com.welmerex.pushsdk.utils.Log;
import com.vivo.push.IPushActionListener;

public class VivoPushActionListener implements IPushActionListener{

	private Context context;
	public VivoPushActionListener(Context context)
	{
		this.context = context;
	}
	/**
	 * State 0 means vivo push started; any other value selects the TCP connection instead.
	 */
	@Override
	public void onStateChanged(int state) {
		// Falls back to the TCP long connection when vivo push could not be turned on
		if(state != 0){
            Log.i("打开push异常["+state+"]");
            // The context passed at construction is reused here, so it must outlive the listener
            // call.
            PushManager.getPushInstance().startPushService("TCP", context, null);
        } else {
            Log.i("打开push成功");
            PushManager.getPushInstance().startPushService("VIVO", context, null);
        }
	}

}
