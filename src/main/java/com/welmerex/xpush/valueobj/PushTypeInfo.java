/*
 * Pairs a push type with its extra parameter string, both empty by default.
 */
package com.welmerex.xpush.valueobj;

public class PushTypeInfo {
	// 推送类型
	public String type = "";
	// 额外解析参数
	public String parameter = "";
}
