package com.welmerex.gaea.client.core.event;

/**
 * Describes closing one application; closeAppIndex_ and isNeedSendCloseMsg_ are not set by the
 * constructor, so they read 0 and false until a caller assigns them.
 */
public class CloseApplicationEvent extends EventObj{
	public int closeAppIndex_;
	/**是否重新加载某个应用（先关闭，然后在运行）*/
	public boolean isReLoadApp;
	/**是否是快开应用类型*/
	public boolean isSpecialApp;
	/** 是否是再平台上运行，需要在收到平台下发的清除当前应用的命令后，发送清除结果给平台 */
	public boolean isNeedSendCloseMsg_; 
	
	public CloseApplicationEvent(){
		super(19);
		isReLoadApp=false;
		isSpecialApp = false;
	}
}
