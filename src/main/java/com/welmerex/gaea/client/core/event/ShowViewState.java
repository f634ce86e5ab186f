/*
 * Defines int codes 0 to 6 for which view to show; they are plain constants, so a variable holding
 * them accepts any int.
 */
package com.welmerex.gaea.client.core.event;

public class ShowViewState {
	/** 显示NCView窗口*/
	public final static int ShowNcView = 1;
	/** 显示正常情况下的View*/
	public final static int ShowNormal = 0;
	/** 显示OpenAttchmentView*/
	public final static int ShowOpenAttchmentView = 2;
	/** 显示SwitchAppView*/
	public final static int ShowSwitchAppView = 3;
	/** 显示downLoadManager*/
	public final static int ShowDownLoadManager = 4;
	/** 显示SetupApp*/
	public final static int showSetupApp =5;
	/** 显示RemoveApp*/
	public final static int showRemoveApp =6;
}
