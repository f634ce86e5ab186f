/*
 * Forwards to DefaultResultUtil.invalidParamsResult and returns its text unchanged.
 */
package com.gardanex.utils;

/**
 * The missing-argument answer, as the recognizers of the ocrapi package ask for it.
 */
public class ResultUtil {

	public static String paramError() {
		return DefaultResultUtil.invalidParamsResult();
	}
}
