/*
 * Holds shared int codes and one small record for additional views. PageInfo ties an application
 * id, a page index and an HtmlPage handle together. Its defaults of an empty id, index -1 and a
 * null page mean nothing is bound yet. FILLMODE lists nine fill codes from 1 to 9, and PAGETYPE
 * lists the kinds of additional page. Both hold plain int constants rather than an enum, so
 * nothing here checks that a stored int is one of them, and code that switches on them must use
 * these same values.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.html.HtmlPage;

/**
 * 附加界面类型
 */
public class AdditionalViewInfo
{
	/**
	 * 界面信息
	 */
	public static class PageInfo
	{
		/**
		 * 所属应用
		 */
		public String				appid_		= "";
		/**
		 * 页面索引号
		 */
		public int					pageindex_	= -1;
		/**
		 * 页面句柄
		 */
		public HtmlPage				page_		= null;
	}

	/**
	 * 填充模式
	 */
	public static class FILLMODE
	{
		/** 填充全屏 */
		public static final int	FILLMODE_FILL		= 1;
		/** 横向平铺，纵向拉伸 */
		public static final int	FILLMODE_REPEATX	= 2;
		/** 纵向平铺，横向拉伸 */
		public static final int	FILLMODE_REPEATY	= 3;
		/** 平铺 */
		public static final int	FILLMODE_REPEAT		= 4;
		/** 居中显示(横向、纵向) */
		public static final int	FILLMODE_CENTER		= 5;
		/** 横向平铺、纵向居中 */
		public static final int	FILLMODE_CENTEROUT	= 6;
		/** 纵向平铺、横向居中 */
		public static final int	FILLMODE_CENTERIN	= 7;
		/** 以原比例缩放 */
		public static final int	FILLMODE_POINT9		= 8;
		/** 以原大小显示 */
		public static final int	FILLMODE_CENTERCROP	= 9;
	}

	/**
	 * 界面类型
	 */
	public static class PAGETYPE
	{
		/**
		 * Zero is a real page type here. The marker for a page that is not an additional one is
		 * PAGETYPE_NORMAL, which is -1, so a test for no additional page must compare with -1
		 * rather than 0.
		 */
		public static final int	PAGETYPE_PUSHLIST			= 0;

		/** 非附加页面 */
		public static final int	PAGETYPE_NORMAL				= -1;
		/**
		 * 下载页面
		 */
		public static final int	PAGETYPE_DOWNLOADMNG		= 1;
		/**
		 * Each code from here on is a distinct int so the codes can serve as switch labels. Giving
		 * a new type a value already in use would make the two types indistinguishable.
		 */
		public static final int	PAGETYPE_PUSHPAGE			= 2;
		public static final int	PAGETYPE_SELECTPOPPAGE		= 3;
		public static final int	PAGETYPE_TREEMENUPOPPAGE	= 4;
		public static final int	PAGETYPE_MENUPOPPAGE		= 5;
		public static final int	PAGETYPE_CONTENTPOPPAGE		= 6;
		public static final int	PAGETYPE_TIMEWINDOW			= 7;
		public static final int	PAGETYPE_ALERTSHOWMSGCOUNT	= 8;
		public static final int	PAGETYPE_PNSALERTSHOWMSGCOUNT = 9;
		public static final int	PAGETYPE_EXCELPREVEW_HTML	= 10;
		public static final int	PAGETYPE_GOSETTING			= 11;
		public static final int	PAGETYPE_ADVSETTING			= 12;
		public static final int	PAGETYPE_USERINFOSETTING	= 13;
		public static final int	PAGETYPE_CUSTOMPUSHLIST	= 14;
		/**
		 * 文件浏览器界面
		 */
		public static final int PAGETYPE_FILEBROWSER = 15;
		/**手写签名界面*/
		public static final int PAGETYPE_HANDSIGN = 16;
		/**网络加载之前,判断网络状态界面*/
		public static final int PAGETYPE_NETWORKCONNECTFAIL = 17;
		/**首页界面*/
		public static final int PAGETYPE_HOMEPAGE = 18;
		/**基类的附加界面*/
		public static final int PAGETYPE_BASEVIEW = 19;
		/**Demo基类环境列表*/
		public static final int PAGETYPE_DEMOBASELIST = 20;
		/**应用列表*/
		public static final int PAGETYPE_APPLIST = 21;
		/**联网应用信息界面*/
		public static final int PAGETYPE_APPINFOPAGE = 22;
		/**右键功能选择界面*/
		public static final int PAGETYPE_MENUSETTING = 23;
		/**显示异常界面*/
		public static final int PAGETYPE_CONNECTFAILED = 24;
		/**显示更新提示界面*/
		public static final int PAGETYPE_APPUPDATETIP = 25;
		/**用户注册界面*/
		public static final int PAGETYPE_USERREGISTERFAILTIP = 26;
		/**图片上传预览界面*/
		public static final int PAGETYPE_PHOTOUPLOADPOPPAGE = 27;
		/** camera预览界面 */
		public static final int PAGETYPE_CAMERAPRIVEWPAGE = 28;
		/** 选择弹出对话框界面 */
		public static final int PAGETYPE_SELECTPOPDIALOGPAGE = 30;
		/** html应用组 */
		public static final int PAGETYPE_HTMLGROUP = 31;
        /** 独立里的Html5容器 */
        public static final int PAGETYPE_EXMOBIHTML5BROWER = 32;
	}
}
