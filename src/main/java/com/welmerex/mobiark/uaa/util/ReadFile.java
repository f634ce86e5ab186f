/*
 * Fixes ReadAllFile's list of app keys to a single key, read from MobArkAgent.appkey when the
 * object is created; changing the key later does not affect it.
 */
package com.welmerex.mobiark.uaa.util;

import android.content.Context;

import com.welmerex.mobiark.uaa.MobArkAgent;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Uploads the cached reports of the current app key (MobArkAgent.appkey), as ReadAllFile does for
 * a list of them.
 */
public class ReadFile extends ReadAllFile {

	public ReadFile(Context context) {
		super(context, new ArrayList<String>(Collections.singletonList(MobArkAgent.appkey)));
	}
}
