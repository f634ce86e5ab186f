/*
 * Stand-in for the lib_zxing scan screen (com.uuzuche.lib_zxing.activity.CaptureFragment), which
 * Maven Central does not serve. It shows the layout CodeUtils.setFragmentArgs names; there is no
 * camera here, so it scans nothing and its handler ignores the restart messages it is sent.
 */
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CaptureFragment extends Fragment {

	static final String LAYOUT_ID = "layout_id";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private CodeUtils.AnalyzeCallback analyzeCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getArguments().getInt(LAYOUT_ID), container, false);
	}

	public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
		this.analyzeCallback = analyzeCallback;
	}

	public Handler getHandler() {
		return handler;
	}
}
