package com.gardanex;

/**
 * Errors the client reports itself, in the cloud service's "code"/"result" form, before a
 * request is sent.
 */
public enum ResultCode {
	IMAGE_DATA_IS_ERROE(101, "图片数据错误"),
	IMAGE_DATA_SIZE_IS_ERROE(102, "图片大小应在50K到1.2M之间"),
	IMAGE_SIZE_IS_ERROE(103, "图片分辨率不符合要求");

	private final int code;
	private final String message;

	private ResultCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
