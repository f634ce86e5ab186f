package com.gardanex;

/**
 * The image error as the text and table recognizers report it; same code and text as
 * ResultCode.
 */
public enum ErrorCode {
	IMAGE_DATA_IS_ERROE(ResultCode.IMAGE_DATA_IS_ERROE);

	private final ResultCode same;

	private ErrorCode(ResultCode same) {
		this.same = same;
	}

	public int getCode() {
		return same.getCode();
	}

	public String getMessage() {
		return same.getMessage();
	}
}
