/*
 * Ties the pattern lock to the screen state. Screen-off calls processPageActivate(true) on the
 * current non-alert page. Screen-on, when this app is on top, calls processPageActivate(false) and
 * then requests the pattern screen.
 */
package com.selrelio.locus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Utils;

public class PatternScreenReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with no action are ignored before the page is looked up.
		if(intent == null || intent.getAction() == null){
			return;
		}
		HtmlPage mainpage = Utils.getPageButAlertPage();
		if(intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)){
			mainpage.processPageActivate(true);
		}else if(intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)){
			// Without this check, turning the screen on while another app is in front would raise
			// the pattern screen.
			if(Utils.isAppTop(context, context.getPackageName())){
				mainpage.processPageActivate(false);
				LocusPassWordView.startPattern();
			}
		}
	}
}
