/*
 * Pulls resultStatus out of the payment answer text by plain string search.
 */
package com.welmerex.alipay;

/**
 * The answer of Alipay's PayTask.pay, text such as resultStatus={9000};memo={...};result={...}.
 * resultStatus is "9000" for a paid order; it stays "" when the answer has none (no payment
 * SDK, or no answer), which the caller treats as not paid.
 */
public class Result {

	public String resultStatus = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		String start = "resultStatus={";
		int begin = rawResult.indexOf(start);
		if (begin < 0) {
			return;
		}
		// begin now points past the opening brace; for "resultStatus={9000};memo={}" it moves from
		// 0 to 14.
		begin += start.length();
		int end = rawResult.indexOf("}", begin);
		// end is the first closing brace after begin, 18 in that example, giving "9000". With no
		// brace, end is -1 and the field keeps its default, while "{}" gives end == begin and an
		// empty status.
		if (end >= begin) {
			resultStatus = rawResult.substring(begin, end);
		}
	}
}
