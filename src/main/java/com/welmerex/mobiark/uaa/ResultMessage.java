package com.welmerex.mobiark.uaa;

/**
 * 用户操作行为数据上报结果消息.
 */
public class ResultMessage {

	/**
	 * 数据上报结果 Flag：true成功，false失败
	 */
	private boolean Flag;
	
	/**
	 * 消息内容
	 */
	private String content;

	/***
	 * 获取数据上报结果
	 * 
	 * @return
	 */
	public boolean isFlag() {
		return Flag;
	}

	/**
	 * 设置数据上报结果
	 * 
	 * @param flag
	 */
	public void setFlag(boolean flag) {
		this.Flag = flag;
	}

	/**
	 * 获取返回消息内容
	 * 
	 * @return
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 设置返回消息内容
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		// Stored as given. null is allowed.
		this.content = content;
	}

}
