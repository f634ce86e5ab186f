/*
 * Runs the desktop screen: a central app page with an app-management page that is revealed on its
 * left, a more-options page revealed on its right, and a home cover page shown over them. Touches
 * on the central page and its lists go to a GestureDetector. Its onFling and the two drawer handle
 * buttons reveal one side page by moving the central page's AbsoluteLayout x offset, and a release
 * on the central page slides it back. The booleans isPageThreeMoreViewOpen,
 * isPageTwoAppManageViewOpen and isPageHomeViewOpen record which page is showing, and the touch,
 * fling and back-key handlers all read them. setDeskTopAppView rebuilds the central page from the
 * installed-app count, showing an empty hint, a list, or a paged scroll view whose indicator a
 * Handler keeps in step while scrolling.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.common.DeskTopAppListView;
import com.welmerex.gaea.client.common.DeskTopAppManageAdapter;
import com.welmerex.gaea.client.common.DeskTopGridAdapter;
import com.welmerex.gaea.client.common.DeskTopMoreListAdapter;
import com.welmerex.gaea.client.common.PageIndicatorView;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

/**
 * app列表
 * 
 */
public class DeskTopActivity extends Activity implements
		OnGestureListener {
	/**
	 * Action code passed to showAlertDialog; its OK handler compares nextAction against it to
	 * decide whether to send the exit event.
	 */
	private static int EXIT_APP = 1;
	/** 再按一次退出程序 */
	private long exitTime = 0;
	/**
	 * Slides the central page from a right-hand offset of screen width minus 48dp back to its new
	 * layout position, and is used whenever the page ends up further left than before. Example: a
	 * width of 1080 px with 48dp = 144 px gives a start offset of 936 px.
	 */
	private TranslateAnimation amToLeft;
	/**
	 * Mirror of amToLeft, starting 936 px to the left in the same example; used whenever the
	 * central page ends up further right than before.
	 */
	private TranslateAnimation amToRight;
	private AppManager mWidgetManager;
	/**
	 * Shared detector: the touch listeners forward events to it so onFling can open or close the
	 * side pages.
	 */
	private GestureDetector onGesture;
	/**
	 * Layout params of the central page. Only their x field is moved to reveal a side page: 0 when
	 * centered, width minus 48dp for the management page, 48dp minus width for the more page.
	 */
	private AbsoluteLayout.LayoutParams pageOneViewLayoutParams;
	private ViewGroup.LayoutParams pageTwoAppManageLayoutParams;
	private AbsoluteLayout.LayoutParams pageThreeMoreViewLayoutParams;
	private RelativeLayout pageOneAppView;
	private RelativeLayout pageThreeMoreView;
	private RelativeLayout pageAppManagerSetuped;
	private RelativeLayout pageAppManagerUnSetuped;
	private RelativeLayout pageHomeView;
	/**
	 * Screen width in pixels, set by getDisplayInfo. The slide offsets, side-page widths and
	 * animations all derive from it, so it must be read before they are built.
	 */
	private int screenAllWidth_;
	/**
	 * Minimum horizontal travel, and maximum vertical travel in the swipe direction, for onFling
	 * to treat a gesture as a page swipe.
	 */
	private int hMinDistance=Utils.changeDipToPx(20);
	/**
	 * Height of one page of the paged app view. Scroll offsets are divided by it to get the
	 * indicator page, and setDeskTopAppView lowers it when there are two or three apps.
	 */
	private int homeAppViewHeight = Utils.changeDipToPx(210);
	/**
	 * Set by the open and close paths and read by the touch, fling and handle listeners to decide
	 * whether a release should slide the central page back.
	 */
	private boolean isPageThreeMoreViewOpen;
	private boolean isPageTwoAppManageViewOpen;
	/**
	 * True while the home cover page is shown; it starts true in initDeskTopViewData. The back key
	 * uses it to choose between reopening the cover and the double-press exit.
	 */
	private boolean isPageHomeViewOpen;
	private LinearLayout enterHomeButton;
	private LinearLayout enterSettingButton;
	private LinearLayout enterWifiDebugButton;
	private LinearLayout enterAboutButton;
	private LinearLayout enterDemoCenter;
	private ImageView drawerToAppHandler;
	private ImageView drawerToMoreHandler;
	private LinearLayout deskTopVscrollLayout;
	private RelativeLayout emp_appmark_emptylinear;
	private RelativeLayout emp_appmark_emptylinear1;
	private ListView deskTopLinearLayout;
	// 工具指示器
	private PageIndicatorView mPageIndicatorView;
	/** 更多页面的listview */
	private ListView pageThreeMoreList;
	/** 主页的listview */
	private ListView pageoneAppListView;
	/** app管理页面的listview */
	private ListView pagetwoAppManageList;

	private ImageView appMImgSetuped;
	private ImageView appMImgUnSetuped;
	private TextView appMTextSetuped;
	private TextView appMTextUnSetuped;

	private TextView emp_appmark_emptyinfo;
	private TextView emp_appmark_emptyinfo1;

	// Page Two
	private RelativeLayout pagetwoAppManage;
	private ImageView homeTipImg;
	private ImageView homeTipImg1;
	/**
	 * App count seen by the last setDeskTopAppView; onResume compares the current count against it
	 * to decide whether to rebuild.
	 */
	private int appSize;
	/**
	 * Scroll offset from the previous polling tick; an unchanged value means scrolling has
	 * stopped.
	 */
	private int scrollYPre;

	/**
	 * Grants one extra polling tick after scrolling first looks stopped, so a scroll that is still
	 * starting gets a second look; each touch down resets it.
	 */
	private boolean firstSend = true;
	/** 关闭更多页面的那次抬起不应再打开列表项 */
	private boolean isPageThreeMoreViewOpenClickList=false;

	/**
	 * setDeskTopAppView creates these adapters lazily on first use; later refreshes only call
	 * notifyDataSetChanged on them.
	 */
	DeskTopAppListView appListView = null;
	// 配置垂直滚动布局的dapter
	DeskTopGridAdapter hAppView = null;

	/**
	 * After a touch down, polls the paged view's scroll offset every 50 ms and moves the indicator
	 * to scrollY / homeAppViewHeight; for example, a scrollY of 900 with a page height of 420 px
	 * gives page 2. The first unchanged reading after a touch schedules one more tick, any later
	 * unchanged reading ends the polling, and a changed reading is stored and keeps it going.
	 */
	final Handler mHandler_ = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				int y = deskTopVscrollLayout.getScrollY();

				if (scrollYPre == y) {
					int position = y / homeAppViewHeight;
					mPageIndicatorView.setCurrentPage(deskTopVscrollLayout,
							homeAppViewHeight, position);
					if (firstSend) {
						firstSend = false;

						mHandler_.sendEmptyMessageDelayed(100, 50L);
					}
					return;
				} else {
					int position = y / homeAppViewHeight;
					mPageIndicatorView.setCurrentPage(deskTopVscrollLayout,
							homeAppViewHeight, position);
					scrollYPre = y;
					mHandler_.sendEmptyMessageDelayed(100, 50L);
				}
			}
		}
	};
	/** 当前是否选中的集合 */
	private boolean isClickSetuped = true;

	/**
	 * Startup order matters. initDeskTopViewData reads the screen width and binds every view that
	 * the later set* methods use, and initAnimation needs that width, so it runs last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 利用硬件加速
		MobArkAgent.setHardwareAccelerated(this);
		
		// 缺少配置信息时直接退出
		if(Global.getOaSetInfo()==null){
			// Ends the activity and then the process when the configuration is missing;
			// System.exit stops execution here, so nothing below runs without configuration.
			finish();
			System.exit(0);
		}
		 ActivityUtil.prohibitScreenShot(this);
		 ActivityUtil.setNoTitle(this);
		// 初始化前台界面
		 setContentView(R.layout.exmobi_appdesktop);
		
		// Passes this activity to GaeaMain.setContext. onResume repeats the call, and
		// showAlertDialog builds its dialog on GaeaMain.context_.
		GaeaMain.setContext(this);

		// 初始化手势识别
		onGesture = new GestureDetector(this);

		// 初始化变量
		initDeskTopViewData();

		// 设置一级界面监听
		setDeskTopAppViewListener();

		// 设置更多界面监听
		setDeskTopMoreView();

		// 设置app管理界面监听
		setDeskTopAppManage();

		// 设置home界面监听
		setDeskTopHomeListener();

		// 设置进入系统设置Activity的监听
		setDeskTopEnterSettingListener();

		// 设置进入WifiDebug的监听
		setDesktopEnterWifiDebugListener();

		// 设置进入关于的界面
		setDeskTopEnterAboutListener();

		// 设置滑动监听
		setHomePageOntouchListener();

		// Once the desktop is up, drops the welcome activity from GaeaMain and clears its static
		// reference, then registers this activity.
		if (WelcomActivity.welcomeActivityInstance != null) {
			GaeaMain.removeActivity(WelcomActivity.welcomeActivityInstance);
			WelcomActivity.welcomeActivityInstance = null;
		}
		GaeaMain.addActivity(this);

		initAnimation();

	}

	/**
	 * Builds the two 400 ms horizontal slides from screenAllWidth_, which getDisplayInfo must
	 * already have set.
	 */
	private void initAnimation() {
		amToLeft = new TranslateAnimation(screenAllWidth_
				- Utils.changeDipToPx(48), 0, 0, 0);
		amToLeft.setDuration(400);

		amToRight = new TranslateAnimation(Utils.changeDipToPx(48)
				- screenAllWidth_, 0, 0, 0);
		amToRight.setDuration(400);
	}

	/**
	 * Binds the views and sizes both side pages to the screen width minus 48dp, so a 48dp strip of
	 * the central page stays visible. It places the more page at x = 48dp and starts with the
	 * central page hidden behind the home cover.
	 */
	private void initDeskTopViewData() {
		findViewById(R.id.copyright).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Long toast showing the value returned by loadESN for this activity.
						Toast.makeText(DeskTopActivity.this,
								Global.getGlobal().loadESN(DeskTopActivity.this), Toast.LENGTH_LONG)
								.show();
					}
				});
		// Must run before the sizing below, since the side-page widths depend on screenAllWidth_.
		getDisplayInfo(this);
		// 开始不显示2侧
		isPageThreeMoreViewOpen = false;
		isPageTwoAppManageViewOpen = false;
		isPageHomeViewOpen = true;

		drawerToAppHandler = (ImageView) this
				.findViewById(R.id.exmobi_desktop_taskbar_goback);
		drawerToMoreHandler = (ImageView) this
				.findViewById(R.id.exmobi_desktop_taskbar_gohome);

		pageOneAppView = (RelativeLayout) this
				.findViewById(R.id.exmobi_pageone);
		pageOneViewLayoutParams = (AbsoluteLayout.LayoutParams) pageOneAppView
				.getLayoutParams();
		pagetwoAppManage = (RelativeLayout) this
				.findViewById(R.id.exmobi_pagetwo);
		pagetwoAppManageList = (ListView) this
				.findViewById(R.id.exmobi_pagetwo_appmange_list);
		pageTwoAppManageLayoutParams = pagetwoAppManage.getLayoutParams();
		// With a width of 1080 px and 48dp = 144 px, the management page becomes 936 px wide.
		pageTwoAppManageLayoutParams.width = screenAllWidth_
				- Utils.changeDipToPx(48);
		pagetwoAppManage.setLayoutParams(pageTwoAppManageLayoutParams);
		pagetwoAppManage.requestLayout();
		pageThreeMoreView = (RelativeLayout) this
				.findViewById(R.id.exmobi_pagethree);
		pageThreeMoreViewLayoutParams = (AbsoluteLayout.LayoutParams) pageThreeMoreView
				.getLayoutParams();
		pageThreeMoreViewLayoutParams.x = Utils.changeDipToPx(48);
		pageThreeMoreViewLayoutParams.width = screenAllWidth_
				- Utils.changeDipToPx(48);
		pageThreeMoreView.setLayoutParams(pageThreeMoreViewLayoutParams);
		pageThreeMoreView.requestLayout();
		pageThreeMoreList = (ListView) this
				.findViewById(R.id.exmobi_pagethree_more_list);

		pageoneAppListView = (ListView) this
				.findViewById(R.id.exmobi_pageone_appview_list);
		pageHomeView = (RelativeLayout) this.findViewById(R.id.exmobi_pagehome);
		enterHomeButton = (LinearLayout) this
				.findViewById(R.id.exmobi_enterhome);
		enterSettingButton = (LinearLayout) this
				.findViewById(R.id.exmobi_setting);
		enterWifiDebugButton = (LinearLayout) this
				.findViewById(R.id.exmobi_wifi_debug);
		enterAboutButton = (LinearLayout) this.findViewById(R.id.exmobi_about);
		enterDemoCenter = (LinearLayout) this.findViewById(R.id.exmobi_demo);

		homeTipImg = (ImageView) findViewById(R.id.exmobi_home_img_tip_left);
		homeTipImg1 = (ImageView) findViewById(R.id.exmobi_home_img_tip_right);
		// 滚动布局
		deskTopVscrollLayout = (LinearLayout) findViewById(R.id.exmobi_desktop_grid_scrollview);
			deskTopLinearLayout = (ListView) findViewById(R.id.exmobi_desktop_grid_scrollview_linear);
		// 滚动指示器
		mPageIndicatorView = (PageIndicatorView) findViewById(R.id.exmobi_pageView);

		emp_appmark_emptylinear = (RelativeLayout) this
				.findViewById(R.id.exmobi_appmark_emptylinear);
		emp_appmark_emptylinear1 = (RelativeLayout) this
				.findViewById(R.id.exmobi_appmark_emptylinear1);

		enterDemoCenter.setOnClickListener(this.showDemo);

		// Stays hidden until the home cover's enter button shows it and calls setDeskTopAppView.
		pageOneAppView.setVisibility(View.GONE);

		mWidgetManager = AppManager.getInstance();
	}

	// 点击进入在线演示
	final View.OnClickListener showDemo = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 在线演示
			Global.getGlobal().isDemo = true;
			// Sets the global demo flag before opening the demo screen; the settings button clears
			// it again.
			Intent intent = new Intent(DeskTopActivity.this,
					DemoHomeActivity.class);
			DeskTopActivity.this.startActivity(intent);
		}
	};

	/**
	 * 获取屏幕宽度
	 * 
	 * @param myContext
	 */
	public void getDisplayInfo(Context myContext) {
		// Reads the width in physical pixels from the given context's resources.
		DisplayMetrics dm = myContext.getResources().getDisplayMetrics();
		screenAllWidth_ = dm.widthPixels;
	}

	/**
	 * Rebuilds the central page from mWidgetManager.size(1). Zero or less shows the empty hint and
	 * both arrow tips, more than five uses the plain list, and one to five uses the scroll layout
	 * with the page indicator. Each branch hides the other branches' views so only one layout is
	 * visible.
	 */
	private void setDeskTopAppView() {
		emp_appmark_emptyinfo1 = (TextView) this
				.findViewById(R.id.exmobi_appmark_emptyinfo1);

		appSize = mWidgetManager.size(1);

		if (appSize <= 0) {
			// 如果没有安装应用，显示空提示和两侧的小箭头
			homeTipImg.setVisibility(View.VISIBLE);
			homeTipImg1.setVisibility(View.VISIBLE);

			deskTopVscrollLayout.setVisibility(View.GONE);
			pageoneAppListView.setVisibility(View.GONE);
			mPageIndicatorView.setVisibility(View.GONE);
			emp_appmark_emptylinear1.setVisibility(View.VISIBLE);
			emp_appmark_emptyinfo1.setTextColor(Color.parseColor("#cfcfcf"));

		} else if (appSize > 5) {
			// 如果本地装应用超过5个，用listView
			pageoneAppListView.setVisibility(View.VISIBLE);
			deskTopVscrollLayout.setVisibility(View.GONE);
			homeTipImg.setVisibility(View.GONE);
			homeTipImg1.setVisibility(View.GONE);
			mPageIndicatorView.setVisibility(View.GONE);
			emp_appmark_emptylinear1.setVisibility(View.GONE);
			// The list adapter is created once and only refreshed afterwards.
			if (appListView == null) {
				appListView = new DeskTopAppListView(this, 1);
				pageoneAppListView.setAdapter(appListView);
			} else {
				appListView.notifyDataSetChanged();
			}
		} else {

			// For two or three apps the page height used by the indicator is lowered; other counts
			// keep the current value.
			if (appSize == 2) {
				homeAppViewHeight = Utils.changeDipToPx(30);
			} else if (appSize == 3) {
				homeAppViewHeight = Utils.changeDipToPx(150);
			}
			// 不超过5个的时候，显示滚动布局的方法
			mPageIndicatorView.setVisibility(View.VISIBLE);
			int y = deskTopVscrollLayout.getScrollY();
			// Indicator page from the current scroll offset; for example, an offset of 300 over a
			// height of 150 px gives page 2.
			int position = y / homeAppViewHeight;
			mPageIndicatorView.setTotalPage(appSize);
			mPageIndicatorView.setCurrentPage(deskTopVscrollLayout,
					homeAppViewHeight, position);

			pageoneAppListView.setVisibility(View.GONE);
			homeTipImg.setVisibility(View.GONE);
			homeTipImg1.setVisibility(View.GONE);
			// 隐藏掉空app提示界面
			emp_appmark_emptylinear1.setVisibility(View.GONE);
			emp_appmark_emptyinfo1.setTextColor(Color.parseColor("#cfcfcf"));

			if (hAppView == null) {
				hAppView = new DeskTopGridAdapter(this, 1);
				deskTopLinearLayout.setAdapter(hAppView);
			} else {
				hAppView.notifyDataSetChanged();
			}
			deskTopVscrollLayout.setVisibility(View.VISIBLE);

			// Registered on every refresh, replacing the previous listener.
			deskTopLinearLayout
					.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							deskTopLinearLayout.onSaveInstanceState();
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// Once the last row is visible, the indicator jumps to the final item.
							// For example, with 2 rows visible from row 3 of 5, 3 + 2 == 5 gives
							// page 4. Otherwise the indicator follows the first visible row.
							int p = firstVisibleItem;
							if (firstVisibleItem + visibleItemCount == totalItemCount) {
								// 到达page尾,最后一屏
								mPageIndicatorView
										.setCurrentPage(totalItemCount - 1);
								return;
							}
							mPageIndicatorView.setCurrentPage(p);
						}
					});
		}
	}

	/** 设置一级界面的监听 */
	private void setDeskTopAppViewListener() {
		// A touch down starts indicator polling. While a side page is open a move is swallowed;
		// with none open the move falls through to the up case, where both flags are false and
		// nothing changes. A release with a side page open slides the central page back to x = 0
		// and refreshes it after the management page closes. Events that are not swallowed also go
		// to the gesture detector.
		deskTopVscrollLayout.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					firstSend = true;
					mHandler_.sendEmptyMessage(100);

					break;
				case MotionEvent.ACTION_MOVE:
					if (isPageThreeMoreViewOpen || isPageTwoAppManageViewOpen)
						return true;
				case MotionEvent.ACTION_UP:

					if (isPageThreeMoreViewOpen) {
						pageOneAppView.startAnimation(amToRight);
						pageOneViewLayoutParams.x = 0;
						pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
						isPageThreeMoreViewOpen = false;
					} else if (isPageTwoAppManageViewOpen) {
						pageOneAppView.startAnimation(amToLeft);
						pageOneViewLayoutParams.x = 0;
						pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
						setDeskTopAppView();
						isPageTwoAppManageViewOpen = false;
					}
					break;
				}
				return onGesture.onTouchEvent(event);
			}
		});

		/**点击时候将做一个判断，该判断放在了文件的最开头*/
		pageoneAppListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skips the launch when a side page is open, or when this click follows the
				// release that just closed the more page; in that case the flag is cleared so the
				// next click works.
				if (!isPageThreeMoreViewOpenClickList&&!isPageThreeMoreViewOpen&&!isPageTwoAppManageViewOpen) {
				DeskTopAppListView adapter = (DeskTopAppListView) parent
						.getAdapter();
				AppDataInfo info = (AppDataInfo) adapter.getItem(position);
				// 打开应用
				Utils.openApp(info.appid_, DeskTopActivity.this, false);
			}else{
				isPageThreeMoreViewOpenClickList=false;
			}
				
			}
		});

		// 列表上的触摸也需要关闭两侧页面
		pageoneAppListView.setOnTouchListener(new OnTouchListener() {

			// Same close-on-release logic as the paged view. Here a release that closes the more
			// page also sets isPageThreeMoreViewOpenClickList so the item click that follows is
			// ignored; each touch down clears that flag.
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isPageThreeMoreViewOpenClickList=false;
					break;
				case MotionEvent.ACTION_MOVE:

					if (isPageThreeMoreViewOpen || isPageTwoAppManageViewOpen){
						
						return true;
					}
				case MotionEvent.ACTION_UP:
					if (isPageThreeMoreViewOpen) {
						pageOneAppView.startAnimation(amToRight);
						pageOneViewLayoutParams.x = 0;
						pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
						isPageThreeMoreViewOpen = false;
						isPageThreeMoreViewOpenClickList=true;
					} else if (isPageTwoAppManageViewOpen) {
						pageOneAppView.startAnimation(amToLeft);
						pageOneViewLayoutParams.x = 0;
						pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
						setDeskTopAppView();
						isPageTwoAppManageViewOpen = false;
					}
					break;
				}
				return onGesture.onTouchEvent(event);
			}
		});

	}

	/** 设置更多界面的监听 */
	@SuppressWarnings("static-access")
	private void setDeskTopMoreView() {
		// Actions are tied to fixed row positions 0 to 6, so they depend on the row order of
		// DeskTopMoreListAdapter.
		DeskTopMoreListAdapter adapter = new DeskTopMoreListAdapter(this);
		pageThreeMoreList.setAdapter(adapter);
		pageThreeMoreList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				switch (position) {
				case 0:
					Utils.gotoDownloadManager(DeskTopActivity.this, false);
					break;
				case 1:
					Utils.gotoPushManager(DeskTopActivity.this);
					break;
				case 2:
					// A negative request code means no result comes back to this activity, so this
					// behaves like a plain start.
					Intent sintent = new Intent(DeskTopActivity.this,
							SettingActivity.class);
					DeskTopActivity.this
							.startActivityForResult(sintent, -1);
					break;
				case 3:
					Intent jintent = new Intent(DeskTopActivity.this,
							RegisterActivity.class);
					DeskTopActivity.this
							.startActivityForResult(jintent, -1);
					break;
				case 4:
					Intent cintent = new Intent(DeskTopActivity.this,
							AboutActivity.class);
					DeskTopActivity.this
							.startActivityForResult(cintent, -1);
					break;
				case 5:
					// Brings the home cover page back over the desktop, as the back key does when
					// the cover is hidden.
					pageHomeView.setVisibility(View.VISIBLE);
					pageHomeView.bringToFront();
					pageHomeView.setAnimation(AnimationUtils.loadAnimation(
							DeskTopActivity.this, R.anim.exmobi_slide_right_in));
					isPageHomeViewOpen = true;
					break;
				case 6:
					// Asks for confirmation; the exit event is sent only when OK is pressed in
					// showAlertDialog.
					showAlertDialog(
							UIbase.AlertType.ALERT_ASK,
							getString(R.string.exmobi_desktop_exit),
							getString(R.string.exmobi_res_msg_ask), EXIT_APP,
							"", DeskTopActivity.this);
					break;
				}
			}
		});
	}

	/**
	 * Shows a confirmation dialog on GaeaMain.context_ and attaches the OK handler after show.
	 * Only a nextAction equal to EXIT_APP triggers anything, and the context argument is passed on
	 * to the event manager.
	 */
	public void showAlertDialog(UIbase.AlertType alertType, String title, String msg,
			final int nextAction, final String arg, final Context context) {
		AlertCustomDialog dlg = new AlertCustomDialog(GaeaMain.context_,
				alertType, title, msg, arg);
		dlg.show();
		dlg.setOkClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (nextAction == EXIT_APP) {
					// 触发退出程序事件，销毁所有Activity（释放程序占用资源，停止所有服务器）
					ExecuteScriptEvent event = new ExecuteScriptEvent();
					// Exit is requested as a script event of type 2 through EventManager rather
					// than by finishing this activity; the back key's double press uses the same
					// path.
					event.script_ = "script:exit_";
					EventManager.getInstance().sendEvent(
							(short) 2, event, context);
				}

			}
		});
	}

	/** 进入app管理的监听 */
	private void setDeskTopAppManage() {
		// Binds the two management tabs and their list. The list starts with the installed-tab
		// adapter argument 1 and the first hint text.
		pageAppManagerSetuped = (RelativeLayout) this
				.findViewById(R.id.exmobi_pagetwo_pagetwo_rel1);
		pageAppManagerUnSetuped = (RelativeLayout) this
				.findViewById(R.id.exmobi_pagetwo_pagetwo_rel2);
		appMImgSetuped = (ImageView) findViewById(R.id.exmobi_pagetwo_pagetwo_img1);
		appMImgUnSetuped = (ImageView) findViewById(R.id.exmobi_pagetwo_pagetwo_img2);
		appMTextSetuped = (TextView) findViewById(R.id.exmobi_pagetwo_text1);
		appMTextUnSetuped = (TextView) findViewById(R.id.exmobi_pagetwo_text2);

		// English UI gets a fixed tab text size of 18.
		if (Global.getGlobal().getLanguage(this).equals("en-us")) {
			appMTextSetuped.setTextSize(18);
			appMTextUnSetuped.setTextSize(18);
		}

		emp_appmark_emptyinfo = (TextView) this
				.findViewById(R.id.exmobi_appmark_emptyinfo);
		pageAppManagerSetuped.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the installed tab while it is already selected does nothing, so its
				// list is not rebuilt.
				if (isClickSetuped) {
					return;
				}
				selectSetupedTab();

				// 如果选中已安装的listview
				pagetwoAppManageList.setAdapter(null);
				DeskTopAppManageAdapter adapter = new DeskTopAppManageAdapter(
						DeskTopActivity.this, 1);
				pagetwoAppManageList.setAdapter(adapter);
				pagetwoAppManageList
						.setEmptyView(emp_appmark_emptylinear);

				emp_appmark_emptyinfo.setTextColor(Color.parseColor("#cfcfcf"));
				emp_appmark_emptyinfo
						.setText(R.string.exmobi_desktop_tip_1);
			}
		});

		pageAppManagerUnSetuped.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the installed tab there is no early return, so every click on this tab
				// rebuilds the list with argument 4.
				isClickSetuped = false;

				pageAppManagerSetuped.setBackgroundColor(Color
						.parseColor("#e5e5e5"));
				pageAppManagerUnSetuped.setBackgroundColor(Color
						.parseColor("#ed6c00"));

				appMTextSetuped.setTextColor(Color.parseColor("#808080"));
				appMTextUnSetuped.setTextColor(Color.parseColor("#f7f7f7"));

				appMImgSetuped.setVisibility(View.GONE);
				appMImgUnSetuped.setVisibility(View.VISIBLE);

				// 切换到右边显示未安装应用listview和显示文字
				pagetwoAppManageList.setAdapter(null);

				DeskTopAppManageAdapter adapter = new DeskTopAppManageAdapter(
						DeskTopActivity.this, 4);
				pagetwoAppManageList.setAdapter(adapter);
				pagetwoAppManageList
						.setEmptyView(emp_appmark_emptylinear);

				emp_appmark_emptyinfo.setTextColor(Color.parseColor("#cfcfcf"));
				emp_appmark_emptyinfo
						.setText(R.string.exmobi_desktop_tip_2);

			}
		});

		pagetwoAppManageList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});
		// The initial state matches the installed tab, which isClickSetuped already marks as
		// selected.
		pagetwoAppManageList.setEmptyView(emp_appmark_emptylinear);

		emp_appmark_emptyinfo.setTextColor(Color.parseColor("#cfcfcf"));
		emp_appmark_emptyinfo
				.setText(R.string.exmobi_desktop_tip_1);

	}

	/** 设置home界面的监听 */
	private void setDeskTopHomeListener() {
		// Leaving the home cover shows the central page and builds its content.
		enterHomeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				isPageHomeViewOpen = false;
				pageHomeView.setVisibility(View.GONE);
				pageOneAppView.setVisibility(View.VISIBLE);
				pageHomeView.setAnimation(AnimationUtils.loadAnimation(
						DeskTopActivity.this, R.anim.exmobi_slide_left_out));
				setDeskTopAppView();
			}
		});
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Either event can be missing; the fling is then reported as handled with no page change.
		if (e1 == null || e2 == null) {
			return true;
		}
		// Leftward swipe: more than hMinDistance to the left and faster horizontally than
		// vertically. A swipe that also rises more than hMinDistance is ignored. For example, with
		// hMinDistance at 40 px, moving from x 500 to 400 qualifies.
		if (e1.getX() - e2.getX() > hMinDistance
				&& Math.abs(velocityX) > Math.abs(velocityY)) {// 向左滑动
			if (e1.getY() - e2.getY() > hMinDistance) {
				return false;
			}
			// A left swipe first closes an open management page, and opens the more page only when
			// both side pages are closed. With the more page already open it falls through to
			// return false.
			if (isPageTwoAppManageViewOpen) {
				pageOneAppView.startAnimation(amToLeft);
				pageOneViewLayoutParams.x = 0;
				pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
				setDeskTopAppView();
				isPageTwoAppManageViewOpen = false;
				return true;
			}
			if (!isPageThreeMoreViewOpen) {
				pageOneAppView.startAnimation(amToLeft);
				// Moves the central page left so only its 48dp edge remains, e.g. 144 - 1080 =
				// -936 px.
				pageOneViewLayoutParams.x = Utils.changeDipToPx(48)
						- screenAllWidth_;
				pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

				pageThreeMoreView.setVisibility(View.VISIBLE);

				isPageThreeMoreViewOpen = true;
				return true;
			}
		} else if (e2.getX() - e1.getX() > hMinDistance
				&& Math.abs(velocityX) > Math.abs(velocityY)) { // 向右滑动
			// Mirrors the left case: a swipe that also drops more than hMinDistance is ignored.
			if (e2.getY() - e1.getY() > hMinDistance) {
				return false;
			}
			if (isPageThreeMoreViewOpen) {
				pageOneAppView.startAnimation(amToRight);
				pageOneViewLayoutParams.x = 0;
				pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

				isPageThreeMoreViewOpen = false;
				return true;
			}
			// Opening the management page also hides the more page and selects the installed tab.
			// It then calls initServerWidget, rebuilds the list with argument 1 and calls
			// SrvManager.processSrvMngList, much as the left drawer handle does.
			if (!isPageTwoAppManageViewOpen) {
				// 显示出头
				pageOneAppView.startAnimation(amToRight);
				pageOneViewLayoutParams.x = screenAllWidth_
						- Utils.changeDipToPx(48);
				pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

				pageThreeMoreView.setVisibility(View.GONE);

				pagetwoAppManage.setVisibility(View.VISIBLE);

				isPageTwoAppManageViewOpen = true;

				selectSetupedTab();
				emp_appmark_emptyinfo
						.setText(R.string.exmobi_desktop_tip_1);

				mWidgetManager.initServerWidget();

				pagetwoAppManageList.setAdapter(null);
				DeskTopAppManageAdapter adapter = new DeskTopAppManageAdapter(
						DeskTopActivity.this, 1);
				pagetwoAppManageList.setAdapter(adapter);

				SrvManager.processSrvMngList(null,
						DeskTopActivity.this);

				return true;
			}
		}
		return false;
	}

	/** Shows the installed tab as the selected one of the app manager's two tabs. */
	private void selectSetupedTab() {
		// Marks the installed tab selected, so further clicks on it are ignored until the other
		// tab is chosen.
		isClickSetuped = true;

		pageAppManagerSetuped.setBackgroundColor(Color
				.parseColor("#ed6c00"));
		pageAppManagerUnSetuped.setBackgroundColor(Color
				.parseColor("#e5e5e5"));

		appMTextSetuped.setTextColor(Color.parseColor("#f7f7f7"));
		appMTextUnSetuped.setTextColor(Color.parseColor("#808080"));
		appMImgSetuped.setVisibility(View.VISIBLE);
		appMImgUnSetuped.setVisibility(View.GONE);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	/**
	 * Back key: with the cover hidden it reopens the cover. With the cover shown, the first press
	 * shows a hint and stores the time, and a second press within 3000 ms sends the exit event.
	 * Back is always consumed; other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// 后台处理键盘退出功能
			if (!isPageHomeViewOpen) {
				pageHomeView.setVisibility(View.VISIBLE);
				pageHomeView.bringToFront();
				pageHomeView.setAnimation(AnimationUtils.loadAnimation(
						DeskTopActivity.this, R.anim.exmobi_slide_right_in));
				isPageHomeViewOpen = true;
			} else {
				// 3秒内连续按下返回键退出程序
				if (System.currentTimeMillis() - exitTime > 3000) {
					Toast
							.makeText(getApplicationContext(),
									R.string.exmobi_desktop_press_exit,
									Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					ExecuteScriptEvent event2 = new ExecuteScriptEvent();
					event2.script_ = "script:exit_";
					EventManager.getInstance().sendEvent(
							(short) 2, event2, this);
				}

				break;
			}

			break;

		default:
			return false;
		}

		return true;
	}

	private void setDeskTopEnterSettingListener() {
		enterSettingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 登录接口Demo影响设置
				if (Global.getGlobal().isDemo) {
					// Clears the demo flag set by the demo entry before opening settings.
					Global.getGlobal().isDemo = false;
				}

				Intent intent = new Intent(DeskTopActivity.this,
						SettingActivity.class);
				DeskTopActivity.this.startActivityForResult(intent, -1);
			}
		});
	}

	private void setDesktopEnterWifiDebugListener() {
		enterWifiDebugButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeskTopActivity.this,
						WifiDebugActivity.class);
				DeskTopActivity.this.startActivityForResult(intent, -1);
			}
		});
	}

	private void setDeskTopEnterAboutListener() {
		enterAboutButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(DeskTopActivity.this,
						AboutActivity.class);
				DeskTopActivity.this.startActivityForResult(intent, -1);

				// Zero animations make the about screen appear without a transition.
				DeskTopActivity.this.overridePendingTransition(0, 0);

			}
		});
	}

	private void setHomePageOntouchListener() {
		// The left handle toggles the management page. Closing slides the central page back and
		// refreshes it. Opening gives the two tabs the installed-tab look, shifts the central page
		// right, hides the more page and reloads the list with argument 1.
		drawerToAppHandler.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPageTwoAppManageViewOpen) {
					pageOneAppView.startAnimation(amToLeft);
					pageOneViewLayoutParams.x = 0;
					pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

					// 刷新应用列表显示
					setDeskTopAppView();

					isPageTwoAppManageViewOpen = false;
				} else {

					// 重置为已安装页签
					pageAppManagerSetuped.setBackgroundColor(Color
							.parseColor("#ed6c00"));
					pageAppManagerUnSetuped.setBackgroundColor(Color
							.parseColor("#e5e5e5"));
					appMTextSetuped.setTextColor(Color.parseColor("#f7f7f7"));
					appMTextUnSetuped.setTextColor(Color.parseColor("#808080"));
					appMImgSetuped.setVisibility(View.VISIBLE);
					appMImgUnSetuped.setVisibility(View.GONE);

					pageOneAppView.startAnimation(amToRight);
					pageOneViewLayoutParams.x = screenAllWidth_
							- Utils.changeDipToPx(48);
					pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

					pageThreeMoreView.setVisibility(View.GONE);

					pagetwoAppManage.setVisibility(View.VISIBLE);

					isPageTwoAppManageViewOpen = true;
					mWidgetManager.initServerWidget();
					pagetwoAppManageList.setAdapter(null);

					DeskTopAppManageAdapter adapter = new DeskTopAppManageAdapter(
							DeskTopActivity.this, 1);
					pagetwoAppManageList.setAdapter(adapter);

					SrvManager.processSrvMngList(null,
							DeskTopActivity.this);
				}
			}
		});
		// The right handle toggles the more page by moving the central page between x = 0 and 48dp
		// minus the screen width.
		drawerToMoreHandler.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPageThreeMoreViewOpen) {
					pageOneViewLayoutParams.x = 0;
					pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

					pageOneAppView.startAnimation(amToRight);
					isPageThreeMoreViewOpen = false;

				} else {

					pageOneViewLayoutParams.x = Utils.changeDipToPx(48)
							- screenAllWidth_;
					pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

					pageThreeMoreView.setVisibility(View.VISIBLE);

					pageOneAppView.startAnimation(amToLeft);
					isPageThreeMoreViewOpen = true;
				}
			}
		});

		// The gesture detector gets the first look, and if it handles the event nothing else runs;
		// otherwise a release closes whichever side page is open. Returning true consumes every
		// touch, so the central page keeps receiving the rest of each gesture.
		pageOneAppView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (onGesture.onTouchEvent(event))
					return true;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isPageThreeMoreViewOpen) {
						pageOneAppView.startAnimation(amToRight);
						pageOneViewLayoutParams.x = 0;
						pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

						isPageThreeMoreViewOpen = false;
					} else if (isPageTwoAppManageViewOpen) {
						pageOneViewLayoutParams.x = 0;
						pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

						// 刷新应用列表显示
						setDeskTopAppView();

						pageOneAppView.startAnimation(amToLeft);
						isPageTwoAppManageViewOpen = false;
					}
				}

				return true;
			}
		});

		// Consumes all touches on the home cover so they never reach the pages beneath it.
		pageHomeView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Rebuilds the central page only when the app count differs from the one last shown.
		// appSize starts at 0, so with no apps the first resume skips the rebuild.
		if (mWidgetManager.size(1) != appSize) {
			refreshDesktopGird();
		}

		// Re-registers this activity with GaeaMain on each return to it.
		GaeaMain.setContext(this);		
		super.onResume();
	}

	/**
	 * Toggles the background frame: visible for true, gone for false.
	 */
	public void setBackgroundBlack(boolean isBlack) {
		FrameLayout background = (FrameLayout) this.findViewById(R.id.exmobi_background_layout);
		if(isBlack){
			background.setVisibility(View.VISIBLE);
		}else{
			background.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Public entry that rebuilds the central page through setDeskTopAppView.
	 */
	public void refreshDesktopGird() {
		setDeskTopAppView();
	}
}
