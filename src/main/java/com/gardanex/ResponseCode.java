package com.gardanex;

/**
 * The image error as the card and formula recognizers report it; same code and text as
 * ResultCode, the text also under getResult.
 */
public enum ResponseCode {
	IMAGE_DATA_IS_ERROE(ResultCode.IMAGE_DATA_IS_ERROE);

	private final ResultCode same;

	private ResponseCode(ResultCode same) {
		this.same = same;
	}

	public int getCode() {
		return same.getCode();
	}

	public String getMessage() {
		return same.getMessage();
	}

	public String getResult() {
		return same.getMessage();
	}
}
