/*
 * Shows a multi-page document preview as a swipeable, zoomable series of page images and fetches
 * the page files on demand. The pager adapter reads page image paths from AdapterDataManager and
 * builds one PhotoView per page, polling every 200 ms until a page's file exists on disk. Buttons,
 * swipes and the page picker queue 1-based page numbers in preloadList_ and request them one at a
 * time through sendHttpRequest, which posts a PreviewFileEvent and shows the loading label.
 * setPreloadGone, given the page that finished loading, drops that page from the queue and
 * requests the next; once the queue is empty it performs the move recorded in mState. currentPage_
 * is 1-based while pager indices are 0-based, so page n sits at index n-1, and the loading label's
 * visibility doubles as the busy flag that blocks further navigation.
 */
package com.welmerex.photoview.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.DisConnectEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.FilePreview;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.AdapterDataManager;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.Watermark;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.welmerex.photoview.PhotoView;
import com.welmerex.photoview.PhotoViewAttacher;
import com.welmerex.photoview.PullOutIntTransformer;
import com.welmerex.photoview.ZoomInoutTransformer;
import com.welmerex.xloc.location.Log;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Expects the launching intent to carry the currentPage, totalPage, url, fileName and urlType
 * extras; both page counts default to -1 when missing.
 */
public class ViewPagerActivity extends Activity {
	
	/**
	 * Static handle to the running instance: set in onCreate and cleared in onDestroy, so it is
	 * null before and after the activity's life.
	 */
	public static Activity ViewPagerActivityIns_; 
	
	/**
	 * Copied into every PreviewFileEvent; a null or empty url_ makes sendHttpRequest return
	 * without requesting anything.
	 */
	public String url_;

	public String fileName_;
	
	public int currentPage_; // 当前打开的是第几页，从1开始
	public int totalPage_; // 总页数，从1开始

	private ViewPager mViewPager;
	private ArrayList<PhotoView> imgViews;

	private LinearLayout exmobi_memubar;
	private ImageView exmobi_preview_start;
	private ImageView exmobi_preview_end;
	private ImageView exmobi_preview_pre;
	private ImageView exmobi_preview_next;
	private ImageView exmobi_preview_exit;
	private TextView exmobi_preview_text;
	
	private SamplePagerAdapter previewAdapter;
	
	private TextView exmobi_preview_preload;
	
	/**
	 * Navigation waiting for the preload queue to drain. setPreloadGone performs it and resets it
	 * to IDLE, and onPageScrolled also resets it to IDLE whenever a scroll settles.
	 */
	private enum State {
		IDLE, GOING_LEFT, GOING_RIGHT ,GOING_LAST
	}

	/**
	 * Queue of 1-based page numbers still to fetch. Only the head is requested; preloadComplete
	 * removes a finished page and requests the new head. Callers add neighbours without checking
	 * the queue, so duplicates are possible.
	 */
	ArrayList<Integer> preloadList_ = new ArrayList<Integer>();
	/**
	 * Pager index seen by the previous onPageSelected; it is -1 until the first selection, and
	 * that first selection is treated as a forward move.
	 */
	private int lastSelectIndex = -1;

	/**
	 * Set by the first-page button and by doGetSelectPage so that the next onPageSelected shows
	 * the page without stepping currentPage_; onPageSelected clears it.
	 */
	boolean ispressFirstOrLast = false;
	/**
	 * Set by getSelectPage. setPreloadGone then jumps to currentPage_ - 1 and clears it, and
	 * onPageSelected skips its step while it is set.
	 */
	boolean isPopSelectPage = false;

	/**
	 * True when the latest move started with a touch on the pager; every button handler clears it.
	 * Touch-driven selections prefetch the next page in the swipe direction.
	 */
	boolean isOntouch = false;

	private RelativeLayout exmobi_preview_rl ;
	private RelativeLayout exmobi_preview_rl_bg;
	public PopwindowView popWindow;
	
	boolean isLandscape = false;
	/**
	 * Set when onConfigurationChanged moves the pager itself, so that the resulting onPageSelected
	 * is ignored once instead of being counted as a swipe.
	 */
	boolean isonConfigurationChanged = false;

	private State mState;
	
	public String urlType;
	
	private float mScale = 1.0f;
	
	/**
	 * Last edge toast. A new one is shown only when none exists or the old one has left the
	 * screen, so repeated drags at an edge don't stack toasts.
	 */
	private Toast toast = null;
	
	private Handler handler_ = null;
	
	/**
	 * Landscape zoom factors from the imagepreview skin, clamped by loadCss to 0.5..1.0; padland_
	 * is used instead when the device type is pad.
	 */
	float phoneland_;
	float padland_;
	
	boolean isPad = false;
	
    /**
     * Maps each adapter position to the PhotoView built for it; findViewFromObject reads it. The
     * LinkedHashMap keeps insertion order.
     */
    private HashMap<Integer,Object> mObjs = new LinkedHashMap<Integer, Object>();
	/**
	 * These are built at the start of onCreate. When GaeaMain has no
	 * context yet, the activity itself is passed instead.
	 */
	Animation butomanimation;
	Animation butomanimationout;
	Animation topanimation;
	Animation topanimationout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		butomanimation = AnimationUtils.loadAnimation(GaeaMain
				.getContext() == null ? this : GaeaMain.getContext(),
				R.anim.exmobi_fadebutom_in_anim);
		butomanimationout = AnimationUtils.loadAnimation(GaeaMain
				.getContext() == null ? this : GaeaMain.getContext(),
				R.anim.exmobi_fadebutom_out_anim);
		topanimation = AnimationUtils.loadAnimation(GaeaMain
				.getContext() == null ? this : GaeaMain.getContext(),
				R.anim.exmobi_fadetop_in_anim);
		topanimationout = AnimationUtils.loadAnimation(GaeaMain
				.getContext() == null ? this : GaeaMain.getContext(),
				R.anim.exmobi_fadetop_out_anim);
		
		// If the window manager is still showing a progress view for this preview, close it and
		// clear the progress flag so it is not closed a second time.
		WinManagerModule winManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if(winManager.showView_ == EventObj.ShowViewState.ShowNcView && winManager.ncView_ != null && HttpReqInfo.previewFileProgress){
			winManager.ncView_.close();
			HttpReqInfo.previewFileProgress = false;
		}
		// Registered before the layout is built so that other code can reach this instance while
		// pages load.
		ViewPagerActivityIns_ = this;
		MobArkAgent.setHardwareAccelerated(this);
		// 设置无标题
		ActivityUtil.setNoTitle(this);

		// The initial orientation decides whether pages built before any rotation get the
		// landscape zoom.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		}
		setContentView(R.layout.exmobi_preview);

		GaeaMain.setContext(this);   //用来取得当前的窗口  
		
		// isPad chooses padland_ over phoneland_ when the landscape zoom is computed.
		isPad = Global.getGlobal().getDeviceType().equalsIgnoreCase("pad");
		
		// Runs before any page is built, because instantiateItem reads the zoom factors it sets.
		loadCss();
		
		// 初始化PC数据
		currentPage_ = getIntent().getIntExtra("currentPage", -1);
		totalPage_ = getIntent().getIntExtra("totalPage", -1);
		url_ = getIntent().getStringExtra("url");
		fileName_ = getIntent().getStringExtra("fileName");
		
		urlType = getIntent().getStringExtra("urlType");
		Log.e("urlType:"+urlType);
		//这里如果是带水印预览，就需要去加载水印
		if("previewMark".equals(urlType)||("preview".equals(urlType)&&Watermark.getInstance().getShowWaterMark())){
			// The watermark shows for urlType previewMark, or for preview when the global
			// watermark switch is on.
			Watermark.getInstance().show(this, GaeaMain.WATER_MASK_TEXT);
		}
		
		exmobi_preview_rl = (RelativeLayout) findViewById(R.id.exmobi_preview_rl);
		exmobi_preview_rl_bg = (RelativeLayout) findViewById(R.id.exmobi_preview_rl_bg);
		
		exmobi_memubar = (LinearLayout) this.findViewById(R.id.exmobi_memubar);

		mViewPager = (HackyViewPager) findViewById(R.id.exmobi_preview_viewpage);
		exmobi_preview_start = (ImageView) findViewById(R.id.exmobi_preview_start);
		exmobi_preview_pre = (ImageView) findViewById(R.id.exmobi_preview_pre);
		exmobi_preview_next = (ImageView) findViewById(R.id.exmobi_preview_next);
		exmobi_preview_end = (ImageView) findViewById(R.id.exmobi_preview_end);
		exmobi_preview_exit = (ImageView) findViewById(R.id.exmobi_preview_exit);
		exmobi_preview_text = (TextView) findViewById(R.id.exmobi_preview_text);
		exmobi_preview_preload = (TextView) findViewById(R.id.exmobi_preview_preload);

		// The adapter constructor registers an observer with AdapterDataManager and takes its page
		// path list, so the page count comes from whatever the manager holds at this moment.
		previewAdapter = new SamplePagerAdapter();
		mViewPager.setAdapter(previewAdapter);
		mViewPager.setOffscreenPageLimit(0);

		// initView needs currentPage_ and totalPage_, read from the intent above, to hide the menu
		// bar for single-page documents and to set the page counter.
		initView();
		
		// 等待图片文件下载完成后再显示，文件不存在时每200毫秒重试一次
		handler_ = new Handler()
		{

			@Override
			public void handleMessage(Message msg) {
				// arg2 carries the adapter position and obj the PhotoView to fill; a position past
				// the end of the path list is dropped silently.
				if(msg.arg1 == 20001){
					if(msg.arg2 < previewAdapter.sDrawables.size()){
						String filePath = previewAdapter.sDrawables.get(msg.arg2);
						File file = new File(filePath);
						// The file is still missing, so a copy with the same position and view is
						// reposted 200 ms later. A fresh Message is needed because the one being
						// handled is recycled after handleMessage returns.
						if(!file.exists()){
							Message message = Message.obtain();
							message.arg1 = 20001;
							message.arg2 = msg.arg2;
							message.obj = msg.obj;
							handler_.sendMessageDelayed(message, 200);
							return;
						}else{
							// The file now exists: load it into the waiting view and make any tap
							// toggle the menu bar and the exit button.
							PhotoView photoView = (PhotoView)msg.obj;
							String imgPath = previewAdapter.sDrawables.get(msg.arg2);
							ImageLoader.getInstance().displayImage("file://" + imgPath, photoView);
							photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
								
								@Override
								public void onPhotoTap(View view, float x, float y) {
									dissmissOpretoer();
								}
								@Override
								public void onOtherTap(float x, float y) {
									dissmissOpretoer();
									
								}
							});
						}
					}
				}
			}
			
		};
		
	}

	/**
	 * Button handlers and touches switch back to ZoomInoutTransformer, so this transformer lasts
	 * only until the next navigation.
	 */
	public void setPageAnimationPullOutIn() {
		mViewPager.setPageTransformer(true, new PullOutIntTransformer());
	}

	public void setCrrentPage(int currentPage) {
		currentPage_ = currentPage;
	}
	
	/**
	 * Jumps to a 1-based page. It queues the page and its in-range neighbours, requests the page,
	 * and leaves the pager move to setPreloadGone via isPopSelectPage. Example with 10 pages and
	 * index 10: queue [10, 9], request 10.
	 */
	public void getSelectPage(int index) {
		isPopSelectPage = true;
		currentPage_ = index;
		
		if (currentPage_ >= 1 && currentPage_ <= totalPage_) {
			preloadList_.add(currentPage_);
		}
		if (currentPage_ - 1 >= 1 && currentPage_ - 1 <= totalPage_) {
			preloadList_.add(currentPage_ - 1);
		}
		if (currentPage_ + 1 >= 1 && currentPage_ + 1 <= totalPage_) {
			preloadList_.add(currentPage_ + 1);
		}
		previewAdapter.doGetCurrentPage(currentPage_);
	}

	/**
	 * Called with the page whose file just arrived. It hides the loading label, drops that page
	 * from the queue and requests the next one; only when nothing is left queued does it carry out
	 * the pending move.
	 */
	public void setPreloadGone(int preloadnum) {
		exmobi_preview_preload.setVisibility(View.GONE);
		preloadComplete(preloadnum);
		if(preloadList_.size() > 0)
			return;
		// When currentPage_ is 0 or less (the intent default is -1), no move happens.
		if (currentPage_ > 0) {
			Log.e("setPreloadGone == " + mState);
			// Example: getNextPage on page 5 queued [6, 5, 7]. After all three arrive, the pager
			// steps from index 4 to index 5, and onPageSelected advances currentPage_ to 6.
			if (mState == State.GOING_RIGHT) {
				mState = State.IDLE;
				int newIndex = mViewPager.getCurrentItem() + 1;
				mViewPager.setCurrentItem(newIndex);
			}

			// The guard stops a left move at index 0 from targeting index -1.
			if (mState == State.GOING_LEFT) {
				mState = State.IDLE;
				int newIndex = mViewPager.getCurrentItem() - 1;
				Log.e("getCurrentItem == " + newIndex);
				if (newIndex >= 0) {
					mViewPager.setCurrentItem(newIndex);
				}
			}


			Log.e("setPreloadGone == " + mState);
			// The end button has already set currentPage_ to totalPage_, so the target index is
			// totalPage_ - 1.
			if (mState == State.GOING_LAST) {
				mState = State.IDLE;
				int newIndex = currentPage_;
				if(newIndex <= totalPage_){
					mViewPager.setCurrentItem(newIndex-1);
				}
			}

			// The flag is cleared after setCurrentItem so that onPageSelected, raised for this
			// move, still sees it and leaves currentPage_ unchanged.
			if (isPopSelectPage) {
				mViewPager.setCurrentItem(currentPage_ - 1);
				isPopSelectPage = false;
			}
			// After a swipe the queue is topped up. A missing file at sDrawables index
			// currentPage_ + 1 queues page currentPage_ + 2, and a missing one at index
			// currentPage_ - 1 queues page currentPage_ - 2. preloadComplete(-1) then serves only
			// to request the queue head.
			if (isOntouch) {
				isOntouch = false;
				String filePath;
				int pageNum = currentPage_ + 1;
				if(pageNum < previewAdapter.sDrawables.size()){
					filePath = previewAdapter.sDrawables.get(pageNum);
					File file = new File(filePath);
					if (!file.exists()) {
						if (currentPage_ + 2 >= 1 && currentPage_ + 2 <= totalPage_) {
							preloadList_.add(currentPage_ + 2);
						}
					}

					pageNum = currentPage_ - 1;
					filePath = previewAdapter.sDrawables.get(pageNum);
					file = new File(filePath);
					if (!file.exists()) {
						if (currentPage_ - 2 >= 1 && currentPage_ - 2 <= totalPage_) {
							preloadList_.add(currentPage_ - 2);
						}
					}
					preloadComplete(-1);
				}
			}

		}

	}

	/**
	 * Removes queued entries equal to index, with each Integer unboxed for the comparison, then
	 * requests the head if anything is left. Example: queue [6, 5, 7] with index 6 becomes [5, 7],
	 * and page 5 is requested.
	 */
	private void preloadComplete(int index)
	{
		for(int i = 0;i < preloadList_.size();i++)
		{					
			if(index == preloadList_.get(i))
			{
				preloadList_.remove(i);
			}
		}
		
		if(preloadList_.size() > 0)
		{
			previewAdapter.doGetCurrentPage(preloadList_.get(0));
		}
	}
	/**
	 * Wires every control; onCreate calls it once, after the intent fields are read.
	 */
	private void initView() {

		mViewPager.setPageTransformer(true, new ZoomInoutTransformer());

		// The dimming layer stays visible but fully transparent. The page popup raises it to 0.7
		// alpha, and dissmissBg fades it back to 0.
		exmobi_preview_rl_bg.setVisibility(View.VISIBLE);
		exmobi_preview_rl_bg.setAlpha(0);
		
		// A single-page or unknown (-1) document gets no navigation bar, and dissmissOpretoer
		// leaves the bar alone in that case.
		if (totalPage_ <= 1) {
			exmobi_memubar.setVisibility(View.GONE);
		}
		exmobi_preview_preload.setVisibility(View.GONE);
		// Counter text such as 3/10; onPageSelected refreshes it.
		exmobi_preview_text.setText(currentPage_ + "/" + totalPage_);

		exmobi_preview_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignored while a page is loading or when already on page 1. doGetFisetPage sets
				// currentPage_ to 1, and ispressFirstOrLast stops the coming onPageSelected from
				// stepping it again. Unlike the end button, this one moves the pager at once
				// rather than after the queue drains.
				mViewPager.setPageTransformer(true, new ZoomInoutTransformer());
				isOntouch = false;
				if (exmobi_preview_preload.getVisibility() == View.VISIBLE)
					return;
				if (currentPage_ == 1) {
					return;
				}
				ispressFirstOrLast = true;
				previewAdapter.doGetFisetPage();
				mViewPager.setCurrentItem(0);
			}
		});

		exmobi_preview_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mViewPager.setPageTransformer(true, new ZoomInoutTransformer());
				getPrePage();
			}
		});

		exmobi_preview_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mViewPager.setPageTransformer(true, new ZoomInoutTransformer());
				getNextPage();
			}
		});

		exmobi_preview_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mViewPager.setPageTransformer(true, new ZoomInoutTransformer());
				// Ignored while loading or when already on the last page. It sets currentPage_ to
				// the last page at once, queues the last two pages and requests the last, and the
				// pager move waits for setPreloadGone under GOING_LAST. Example with 10 pages:
				// queue [10, 9], request 10.
				isOntouch = false;
				if (exmobi_preview_preload.getVisibility() == View.VISIBLE)
					return;
				if (currentPage_ == totalPage_) {
					return;
				}
				currentPage_ = totalPage_;
				
				mState = State.GOING_LAST;

				if (currentPage_ >= 1 && currentPage_ <= totalPage_) {
					preloadList_.add(currentPage_);
				}
				if (currentPage_ - 1 >= 1 && currentPage_ - 1 <= totalPage_) {
					preloadList_.add(currentPage_ - 1);
				}

				previewAdapter.doGetCurrentPage(currentPage_);
			}
		});

		exmobi_preview_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// While the loading label shows, a press only hides it, which also lifts the busy
				// gate. A press with the label hidden clears the shared preview data and observers
				// and then closes the activity.
				if (exmobi_preview_preload.getVisibility() == View.VISIBLE) {
					exmobi_preview_preload.setVisibility(View.GONE);
				} else {
					previewAdapter.mPreviewManager.clearAllObserver();
					previewAdapter.mPreviewManager.clearPrefiewInfo();
					previewAdapter.notifyDataSetChanged();
					ViewPagerActivity.this.finish();
				}
			}
		});

		exmobi_preview_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Opens the page picker sized to the page count: 280 dp tall when there are more
				 // than five pages and the screen width minus 24 dp wide, centred over the layout
				 // with the current page selected. The background dims to 0.7 alpha and fades back
				 // when the picker closes.
				 Animation animationIn = AnimationUtils.loadAnimation(GaeaMain
				 .getContext(), R.anim.exmobi_fadein_alpha);
				 exmobi_preview_rl_bg.startAnimation(animationIn);
				 exmobi_preview_rl_bg.setVisibility(View.VISIBLE);
				 exmobi_preview_rl_bg.setAlpha(0.7f);
				
				 popWindow = new PopwindowView(ViewPagerActivity.this, previewAdapter.sDrawables.size(),currentPage_);
				 ColorDrawable dw = new ColorDrawable(0x00000000);
				 // PopupWindow背景色为全透明
				
				 popWindow.setBackgroundDrawable(dw);
				 popWindow.setAnimationStyle(R.style.exmobi_PopupAnimation);
				 if (previewAdapter.sDrawables.size() > 5) {
				 popWindow.setHeight(Utils.changeDipToPx(280));
				 }
				 popWindow.setWidth(Global.getGlobal().screenAllWidth_- Utils.changeDipToPx(24));
				 popWindow.showAtLocation(exmobi_preview_rl ,  Gravity.CENTER, 0, 0);
				 popWindow.setSelectItem(currentPage_);
				 popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				 @Override
				 public void onDismiss() {
				 dissmissBg();
				 }
				 });

			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int selectIndex) {

				// Swallows the one selection caused when onConfigurationChanged realigns the
				// pager.
				if (isonConfigurationChanged) {
					isonConfigurationChanged = false;
					return;
				}
				 View v = findViewFromObject(selectIndex);

				Log.e("pager&&&&&&==selectIndex===" + selectIndex);
				Log.e("pager&&&&&&==currentPage_pre===" + currentPage_);

				int state = 0;
				// Swipes, and the steps that setPreloadGone makes for the previous and next
				// buttons, move currentPage_ by one in the direction of the index change, clamped
				// to 1..totalPage_. state is then the next page further in that direction. Example
				// with 10 pages on page 3: forward gives currentPage_ 4 and state 5, and back
				// gives 2 and state 1.
				if (!ispressFirstOrLast && !isPopSelectPage) {
					if (lastSelectIndex != -1 && lastSelectIndex > selectIndex) {
						currentPage_ = currentPage_ - 1;
						if (currentPage_ <= 1) {
							currentPage_ = 1;
						}
						state = currentPage_ - 1;
					} else {
						currentPage_ = currentPage_ + 1;
						if (currentPage_ >= totalPage_) {
							currentPage_ = totalPage_;
						}

						state = currentPage_ + 1;
					}
				}

				lastSelectIndex = selectIndex;

				Log.e("pager&&&&&&==currentPage_end===" + currentPage_);
				exmobi_preview_text.setText(currentPage_ + "/" + totalPage_);
				// ispressFirstOrLast lasts for exactly one selection; isPopSelectPage is cleared
				// in setPreloadGone instead.
				ispressFirstOrLast = false;
				// Only touch-driven moves prefetch state, and values outside 1..totalPage_, such
				// as 0 or 11 of 10, are skipped.
				if (isOntouch) {
					if (state >= 1 && state <= totalPage_) {
						previewAdapter.sendHttpRequest(state, "1");
					}

					
				}
			}

			// Offsets below 0.0001 count as zero and reset mState to IDLE. While dragging (scroll
			// state 1), a page still resting on the first or last index shows the begin or end
			// toast.
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {
				offset = isSmall(offset) ? 0 : offset;
				if (offset == 0) {
					mState = State.IDLE;
				}
				if (position == 0) {
					if (offsetPixels == 0 && currentPageScrollStatus == 1) {
						showFirstpageThoat();
					}
				} else if (position == totalPage_ - 1) {
					if (offsetPixels == 0 && currentPageScrollStatus == 1) {
						showLastpageThoat();
					}
				}
			}

			public void onPageScrollStateChanged(int state) {
				currentPageScrollStatus = state;
			}

		});
		// Returning true while the loading label shows consumes the touch, so no swipe can start
		// mid-load. Otherwise the touch is flagged and passed on to the pager.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mViewPager
						.setPageTransformer(true, new ZoomInoutTransformer());
				Log.e("setOnTouchListener====" + event.getX());
				if (exmobi_preview_preload.getVisibility() == View.VISIBLE)
					return true;
				isOntouch = true;

				return false;
			}
		});
	}

	/**
	 * Last state reported by onPageScrollStateChanged; the code compares it with 1, ViewPager's
	 * dragging state.
	 */
	private int currentPageScrollStatus;
	
	/**
	 * Acts only on the last page of a multi-page document, and reuses the existing toast while it
	 * is still on screen.
	 */
	public void showLastpageThoat() {
		if (currentPage_ == totalPage_ && totalPage_ > 1) {
			if (toast == null) {
				toast = Utils.showSysToast(GaeaMain.context_.getResources()
						.getString(R.string.exmobi_preview_to_end), GaeaMain.context_);
			} else if (toast != null && !toast.getView().isShown()) {
				toast = Utils.showSysToast(GaeaMain.context_.getResources()
						.getString(R.string.exmobi_preview_to_end), GaeaMain.context_);
			}

			return;
		}
	}

	/**
	 * Mirror of showLastpageThoat for page 1.
	 */
	public void showFirstpageThoat() {
		if (currentPage_ == 1 && totalPage_ > 1) {
			if (toast == null) {
				toast = Utils.showSysToast(GaeaMain.context_.getResources()
						.getString(R.string.exmobi_preview_to_begin), GaeaMain.context_);
			} else if (toast != null && !toast.getView().isShown()) {
				toast = Utils.showSysToast(GaeaMain.context_.getResources()
						.getString(R.string.exmobi_preview_to_begin), GaeaMain.context_);
			}

			return;
		}
	}

	/**
	 * Ignored while loading; on page 1 of a multi-page document it only shows a toast. Otherwise
	 * it records GOING_LEFT, queues the previous page, the current page and the page before the
	 * previous (each only if in range), and requests the previous page. Example on page 5: queue
	 * [4, 5, 3], request 4.
	 */
	public void getPrePage() {
		isOntouch = false;
		if (exmobi_preview_preload.getVisibility() == View.VISIBLE)
			return;
		if (currentPage_ == 1 && totalPage_ > 1) {
			Utils.showSysToast(GaeaMain.context_.getResources()
					.getString(R.string.exmobi_preview_to_begin), GaeaMain.context_);
			return;
		}
		Log.e("exmobi_preview_pre=== " + currentPage_);
		
		mState = State.GOING_LEFT;
		
		if (currentPage_ - 1 >= 1 && currentPage_ - 1 <= totalPage_) {
			preloadList_.add(currentPage_ - 1);
		}
		if (currentPage_ >= 1 && currentPage_ <= totalPage_) {
			preloadList_.add(currentPage_);
		}
		if (currentPage_ - 2 >= 1 && currentPage_ - 2 <= totalPage_) {
			preloadList_.add(currentPage_ - 2);
		}

		previewAdapter.doGetCurrentPage(currentPage_ - 1);
	}

	/**
	 * Example on page 5 of 10: queue [6, 5, 7] and request page 5, the current page, unlike
	 * getPrePage. The pager steps right when setPreloadGone finds the queue empty.
	 */
	public void getNextPage() {
		isOntouch = false;
		if (exmobi_preview_preload.getVisibility() == View.VISIBLE)
			return;
		if (currentPage_ == totalPage_ && totalPage_ > 1) {
			Utils.showSysToast(GaeaMain.context_.getResources()
					.getString(R.string.exmobi_preview_to_end), GaeaMain.context_);
			return;
		}
		mState = State.GOING_RIGHT;
		
		preloadList_.add(currentPage_ + 1);
		if (currentPage_ >= 1 && currentPage_ <= totalPage_) {
			preloadList_.add(currentPage_);
		}

		if (currentPage_ + 2 >= 1 && currentPage_ + 2 <= totalPage_) {
			preloadList_.add(currentPage_ + 2);
		}
		
		previewAdapter.doGetCurrentPage(currentPage_);
		mViewPager.setOffscreenPageLimit(0);
	}

	/**
	 * Toggles the bottom menu bar (multi-page documents only) and the top exit button, each with
	 * its own fade in or fade out.
	 */
	public void dissmissOpretoer() {
		if (totalPage_ > 1) {
			if (exmobi_memubar.getVisibility() == View.VISIBLE) {
				exmobi_memubar.startAnimation(butomanimationout);
				exmobi_memubar.setVisibility(View.GONE);
			} else {
				exmobi_memubar.startAnimation(butomanimation);
				exmobi_memubar.setVisibility(View.VISIBLE);
			}
		}

		if (exmobi_preview_exit.getVisibility() == View.VISIBLE) {
			exmobi_preview_exit.startAnimation(topanimationout);
			exmobi_preview_exit.setVisibility(View.GONE);
		} else {
			exmobi_preview_exit.startAnimation(topanimation);
			exmobi_preview_exit.setVisibility(View.VISIBLE);
		}

	}

	public void setScale(float scale) {
		mScale = scale;
	}

	/**
	 * Builds one PhotoView per page path in sDrawables, only when the pager asks for it. The data
	 * manager's observer calls notifyDataSetChanged when the path list changes.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		private ArrayList<String> sDrawables;
		private AdapterDataManager mPreviewManager = AdapterDataManager.getInstance();
		
		private class MyDataSetObserver extends DataSetObserver {

			 @Override
		      public void onChanged() {
		          notifyDataSetChanged();
		      }
		}
		
		private MyDataSetObserver mObserver ; 
		/**
		 * Also resets the activity's imgViews list. The observer registration is undone by
		 * clearAllObserver, which runs on exit and in onDestroy.
		 */
		SamplePagerAdapter() {
			imgViews = new ArrayList<PhotoView>();
			mObserver = new MyDataSetObserver();
			mPreviewManager.addObserver(mObserver);
			sDrawables = mPreviewManager.getPreviewInfo();
		}
		

		@Override
		public int getCount() {

			// Counts paths, not files on disk; a path whose file is absent gets an empty PhotoView
			// that is filled later.
			return sDrawables.size();

		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			  Log.e("instantiateItem===="+position);
			PhotoView imageView = new PhotoView(container.getContext());
			
			String imgPath = sDrawables.get(position);
			File file = new File(imgPath);
			// The file has not arrived yet, so the view is added empty and handler_ polls every
			// 200 ms until the file exists.
			if(!file.exists()){
				Message message = Message.obtain();
				message.arg1 = 20001;
				message.arg2 = position;
				message.obj = (Object)imageView;
				handler_.sendMessageDelayed(message, 200);
				Log.e("file=file.exists==="+position);
			}else{
				if (isLandscape) {
					DisplayMetrics dm_ = container.getContext().getResources().getDisplayMetrics();
					int displayWidth = dm_.widthPixels;
					int displayHeight = dm_.heightPixels;
					ImageManager.ImageInfo imageSize = DrawableUtil.getBitmapWidth(imgPath);
					// 横屏时按图片宽度铺满屏幕的比例缩放，再乘以样式中配置的横屏系数
					float fitZoom = displayWidth / ((float) displayHeight * imageSize.imageWith / imageSize.imageHeight);
					// Example: a 1920x1080 screen and an 800x1000 image give 1920 / (1080 * 0.8) ≈
					// 2.22. With phoneland_ 0.8, szoom ≈ 1.78, so the mid and max scales become
					// about 3.11 and 4.44.
					float szoom = (isPad ? padland_ : phoneland_) * fitZoom;
	
					imageView.setMinScale(1.0f);
					imageView.setMidScale(1.75f * szoom);
					imageView.setMaxScale(2.5f * szoom);
	
					// An IllegalStateException from zoomTo is swallowed so the page still gets its
					// image and tap listener.
					try {
						imageView.zoomTo(szoom, 0, 0);
					} catch (IllegalStateException e) {
					}
	
				} else {
					// Portrait uses fixed scale limits of 1, 1.75 and 2.5 and starts at 1.
					imageView.setMinScale(1.0f);
					imageView.setMidScale(1.75f);
					imageView.setMaxScale(2.5f);
	
					try {
						imageView.zoomTo(1, 0, 0);
					} catch (IllegalStateException e) {
					}
				}
				
				imgPath = sDrawables.get(position);
				ImageLoader.getInstance().displayImage("file://" + imgPath, imageView);
				imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					
					@Override
					public void onPhotoTap(View view, float x, float y) {
						dissmissOpretoer();
					}
					@Override
					public void onOtherTap(float x, float y) {
						dissmissOpretoer();
						
					}
				});
			}
			

			// Every created view, filled or still waiting, is added to the container and recorded
			// in mObjs under its position.
			container.addView(imageView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mObjs.put(position, imageView);
			return imageView;
		}

		/**
		 * Takes the page view off the container; isViewFromObject relies on the view itself being
		 * the page key.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Object o = mObjs.get(position);
			mObjs.remove(o);
			Log.e("destroyItem===="+position);
			container.removeView((View) object);

		}
		
		@Override
		public int getItemPosition(Object object){
	        return super.getItemPosition(object);
	    }

		/**
		 * request the given page
		 * 
		 * @param _pagenum
		 *            page number, starting from 1
		 * @param requestType
		 *            request type
		 **/
		public void sendHttpRequest(int _pagenum, String requestType) {
			// The loading label is hidden first and shown again only when a request is actually
			// posted, so an early return leaves navigation unblocked.
			exmobi_preview_preload.setVisibility(View.GONE);
			if (url_ == null || url_.length() <= 0)
				return;

			WinManagerModule winManagerModule = (WinManagerModule) EventManager
					.getInstance().getModule(Module.MODULE_WINMANAGER);
			Window activeWin = winManagerModule.getActiveWindow();
			HtmlPage activePage = null;
			if (activeWin != null)
				activePage = activeWin.getActivePage();
			// Without an active window page there is no appid or page id for the event, so nothing
			// is requested.
			if (activePage == null)
				return;
			PreviewFileEvent fileNewEvent = new PreviewFileEvent();

			fileNewEvent.url_ = url_;
			fileNewEvent.fileName_ = fileName_;
			fileNewEvent.appid_ = activePage.appid_;
			fileNewEvent.htmlPageUniqueIdentifier_ = activePage.uniqueIdentifier_;
			// getPageString turns any value below 1 into "1".
			fileNewEvent.pageNum_ = getPageString(_pagenum);
			fileNewEvent.type_ = requestType;
			fileNewEvent.isNeedOpenNewPage_ = false;

			if (activePage.charset_ != null && activePage.charset_.length() > 0) {
				fileNewEvent.charset_ = activePage.charset_;
			}

			// When processPreviewFileEvent returns true for this key, nothing is posted and the
			// loading label stays hidden.
			String fkey = PreviewManager.getInstance().getMd5(fileNewEvent);

			if (PreviewManager.getInstance().processPreviewFileEvent(
					fileNewEvent, fkey, GaeaMain.getContext(), fileName_, "")) {
				return;
			}

			// This visible label is the busy flag that the buttons, touches and exit button all
			// check.
			exmobi_preview_preload.setVisibility(View.VISIBLE);
			exmobi_preview_preload.setText("正在加载第" + _pagenum + "页");
			EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER,
					fileNewEvent, GaeaMain.getContext());
			PreviewManager.getInstance().foucsView_ = new FilePreview(null);
			Log.e("Pager$$@@@@@ === sendHttpRequest");
		}

		/**
		 * download the next page
		 **/
		public void doGetNextPage() {
			// Requests page currentPage_ + 2, for example page 5 when on page 3, unless already on
			// the last page.
			if (totalPage_ > currentPage_ && totalPage_ > 0) {
				sendHttpRequest(currentPage_ + 2, "1");
			}
		}
		
		/**
		 * download the pre page
		 **/
		public void doGetPrevPage() {
			// Requests currentPage_ - 1 when not on page 1; currentPage_ itself is unchanged.
			if (currentPage_ > 1) {
				sendHttpRequest(currentPage_-1, "1");
			}
		}

		/**
		 * download the last page
		 **/
		public void doGetLastPage() {
			// Sets currentPage_ before requesting, so onPageSelected must not step it again for
			// the matching pager move.
			if (totalPage_ > 0 && currentPage_ != totalPage_) {
				currentPage_ = totalPage_;
				sendHttpRequest(totalPage_, "1");
			}
		}

		/**
		 * download the fisrt page
		 **/
		public void doGetFisetPage() {
			// Sets currentPage_ to 1 before the request, and the start button sets
			// ispressFirstOrLast so the selection that follows keeps it at 1.
			if (totalPage_ > 1 && currentPage_ != 1) {
				currentPage_ = 1;
				sendHttpRequest(1, "1");
			}
		}

		/**
		 * download the given page
		 * 
		 * @param preloadpage
		 **/
		public void doGetCurrentPage(int preloadpage) {
			// Works only for multi-page documents with a known current page. 0 maps to page 1, and
			// other values outside 1..totalPage_ are dropped: with 10 pages, 0 requests page 1 and
			// 11 requests nothing.
			if (totalPage_ > 1 && currentPage_ > 0) {
				if(preloadpage == 0)
					preloadpage = 1;
				if(preloadpage > 0 && preloadpage <= totalPage_)
					sendHttpRequest(preloadpage, "1");
			}
		}

		/**
		 * down the select pageIndex
		 * 
		 * @param pageIndex
		 **/
		public void doGetSelectPage(int pageIndex) {

			// Does nothing when pageIndex is the last page or totalPage_ is not positive.
			// Otherwise it moves currentPage_ and requests that page, with ispressFirstOrLast
			// suppressing the onPageSelected step.
			if (totalPage_ > 0 && pageIndex != totalPage_) {
				ispressFirstOrLast = true;
				currentPage_ = pageIndex;
				sendHttpRequest(currentPage_, "1");
			} else {
				return;
			}
		}

		/**
		 * Example: -2 and 0 both give "1", and 7 gives "7".
		 */
		public String getPageString(int page) {
			String pagenumStr;
			if (page <= 0)
				page = 1;
			pagenumStr = Integer.toString(page);
			return pagenumStr;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by their own view, because instantiateItem returns the PhotoView
			// itself.
			return arg0 == arg1;
		}

	}

	/**
	 * Treats |a| below 0.0001 as zero, which absorbs float noise in scroll offsets.
	 */
	private boolean isSmall(float a) {
		if (Math.abs(a) < 0.0001) {
			return true;
		}
		return false;
	}
	
    /**
     * Returns the pager child built for a position, or null when no view was recorded or the
     * recorded view is no longer a child of the pager.
     */
    public View findViewFromObject(int position) {
        final Object o = mObjs.get(position);
        if (o == null) {
            return null;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        final int count = mViewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = mViewPager.getChildAt(i);
            if (adapter.isViewFromObject(child, o)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Fades out the dimming layer and sets its alpha to 0, undoing the popup's 0.7.
     */
    public void dissmissBg() {
		Animation animationOut = AnimationUtils.loadAnimation(GaeaMain
				.getContext(), R.anim.exmobi_fadeout_alpha);
		exmobi_preview_rl_bg.startAnimation(animationOut);
		exmobi_preview_rl_bg.setAlpha(0.0f);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Posts a disconnect event, drops the adapter's observers and the shared preview paths, and
	 * clears the static handle before the superclass teardown.
	 */
	@Override
	protected void onDestroy() {

		DisConnectEvent disconnectevent = new DisConnectEvent();
		EventManager.getInstance().postEvent(Module.MODULE_CONNECT,
				disconnectevent, GaeaMain.getContext());
		
		previewAdapter.mPreviewManager.clearAllObserver();
		previewAdapter.mPreviewManager.clearPrefiewInfo();
		previewAdapter.notifyDataSetChanged();
		ViewPagerActivityIns_ = null;
		super.onDestroy();
	}

	/**
	 * Re-setting the adapter rebuilds the pages so instantiateItem applies the new orientation's
	 * zoom. The pager is then realigned to currentPage_ - 1, with isonConfigurationChanged set so
	 * that selection is not counted as a swipe.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLandscape = false;
			mViewPager.setAdapter(previewAdapter);
			int index = mViewPager.getCurrentItem();
			if (index != currentPage_ - 1) {
				isonConfigurationChanged = true;
				mViewPager.setCurrentItem(currentPage_ - 1);
			}
			mViewPager.setOffscreenPageLimit(0);

		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
			mViewPager.setAdapter(previewAdapter);
			int index = mViewPager.getCurrentItem();
			if (index != currentPage_ - 1) {
				isonConfigurationChanged = true;
				mViewPager.setCurrentItem(currentPage_ - 1);
			}
			mViewPager.setOffscreenPageLimit(0);
		}
		super.onConfigurationChanged(config);
	}

	/**
	 * Back finishes the activity directly; the shared preview data is then cleared in onDestroy
	 * rather than here, as the exit button does.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回键
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Reads phoneland and padland from the imagepreview skin of the current non-alert page,
	 * passing 1.0 as the fallback to parseToFloat, then clamps both into 0.5..1.0: for example 0.3
	 * becomes 0.5 and 1.4 becomes 1.0. With no page it returns early and leaves both values as
	 * they are.
	 */
	public void loadCss() {
		HtmlPage htmlPage = Utils.getPageButAlertPage();
		if (htmlPage == null) {
			return;
		}

		SkinManager.SkinInfo skininfo = SkinManager.getInstance().getControlSkinInfo(
				98, htmlPage.appid_,
				"imagepreview");

		phoneland_ = Utils.parseToFloat(skininfo.cssTable
				.getCdfBykey("phoneland"), 1.0f);
		padland_ = Utils.parseToFloat(
				skininfo.cssTable.getCdfBykey("padland"), 1.0f);

		if (padland_ < 0.5f) {
			padland_ = 0.5f;
		}
		if (phoneland_ < 0.5f) {
			phoneland_ = 0.5f;
		}
		if (phoneland_ > 1.0f) {
			phoneland_ = 1.0f;
		}
		if (padland_ > 1.0f) {
			padland_ = 1.0f;
		}
	}

}
