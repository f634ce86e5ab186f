package com.gardanex.utils;

/**
 * The missing-argument answer, as the face recognizer asks for it.
 */
public class ErrorResult {

	public static String invalidParam() {
		return DefaultResultUtil.invalidParamsResult();
	}
}
