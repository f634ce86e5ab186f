/*
 * A full-screen image gallery overlay. The constructor inflates the layout, and initView then
 * binds it to the owning PhotoPreview's image list and settings. initView wires a ViewPager whose
 * adapter reads image URIs from the shared AdapterDataManager and loads each one through Universal
 * Image Loader. A 1-based page counter, a title and content panel, and a menu bar follow the
 * selected page; photo taps show or hide them, and the text panel can be dragged vertically.
 * ImageLoader must already be initialized, for example by initImageLoader, before pages are
 * created. The exit button clears the manager's data, releases caches and posts a close event for
 * the owning page.
 */
package com.welmerex.gaea.client.html.view.imgpreview;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.manager.AdapterDataManager;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.photoview.PhotoView;
import com.welmerex.photoview.PhotoViewAttacher;
import com.welmerex.photoview.ui.PopwindowView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Overlay view; initView must be called after construction because it looks up the children that
 * the constructor inflated.
 */
public class PhotoPreviewLayout  extends FrameLayout {

    private RelativeLayout exmobi_preview_rl;
    private RelativeLayout exmobi_preview_rl_bg;
    private RelativeLayout exmobi_imgs_cover;
    private RelativeLayout exmobi_memubar;
    private RelativeLayout exmobi_memubar_bg;
    /**
     * Static, so the context of the most recently constructed instance is the one every instance
     * uses for toasts and the close event.
     */
    public static Context context_;
    public String url_;
    public String fileName_;
    /**
     * currentPage_ is 1-based (list lookups use currentPage_-1), while pager positions are
     * 0-based; totalPage_ is the size of SourceDateList.
     */
    public int currentPage_,totalPage_;
    ArrayList<Integer> preloadList_ = new ArrayList<Integer>();
    public SamplePagerAdapter previewAdapter;
    private ViewPager mViewPager;
    private ImageView exmobi_preview_end,exmobi_preview_exit;
    private TextView exmobi_preview_text,exmobi_preview_text0,exmobi_preview_text_title,exmobi_preview_text_cont,exmobi_preview_text_content;
    /**
     * Pager position of the previous selection; -1 until initView sets it to the starting item.
     */
    private int lastSelectIndex = -1;
    /**
     * When either flag is true, onPageSelected keeps currentPage_ as it is instead of stepping it
     * by one.
     */
    boolean ispressFirstOrLast = false;
    boolean isPopSelectPage = false;
    int screenWidth,screenHeight;
    
    boolean isOntouch = false;
    private int currentPageScrollStatus;
    public ImgPreviewInfo info;
    public PopwindowView popWindow;
    boolean isLandscape = false;
    static boolean isInitImgLoad = false;
    public PhotoPreview photoView;
    public List<ImgInfo> SourceDateList;
	private View mLeft;
	private View mRight;
	private int oldPage;
	
	private float mScale = 1.0f;
	int lastX ;
    int lastY;	
	/**
	 * Static, so dismissing the menu in one instance also hides the text panel in onPageScrolled
	 * for any other instance.
	 */
	static boolean isDissmissOpretoer = false;
	private RelativeLayout exmobi_imgs_textliner;
   

	/**
	 * Values of mStates
	 */
	private enum State {
		IDLE, GOING_LEFT, GOING_RIGHT ,GOING_LAST
	}
	private State mState;

	/**
	 * Keyed by pager position; findViewFromObject and destroyItem read from it.
	 */
	private HashMap<Integer, Object> mObjs = new LinkedHashMap<Integer, Object>();
	DisplayImageOptions options = null;
	FrameLayout.LayoutParams lyp = null;
	/**
	 * Loaded once per instance from the application context and reused by every show or hide in
	 * dissmissOpretoer.
	 */
	Animation butomanimation = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadebutom_in_anim);
	Animation butomanimationout = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadebutom_out_anim);
	Animation topanimation = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadetop_in_anim);
	Animation topanimationout = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadetop_out_anim);
		

    public PhotoPreviewLayout(Context context) {
        super(context);
        
    	// Stored in the static field so that code with no view reference can reach a context.
    	PhotoPreviewLayout.context_ = context;
    	isMoveUp = false;
    	// Inflated with a null parent and then added with MATCH_PARENT params, so the gallery
    	// fills this FrameLayout.
    	RelativeLayout imgsPreviewLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.exmobi_imgspreview, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(imgsPreviewLayout, layoutParams);
    }
    
    
    public void initView(PhotoPreview photoView){
    	this.photoView = photoView;
    	// The flag is static, so it stays true for every later instance in the same process.
    	if(!isInitImgLoad){
    		isInitImgLoad = true;
    	}
    	
    	SourceDateList = this.photoView.SourceDateList;
    	info =  this.photoView.info;
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
    	
		
		// info.index is 1-based: an index of 3 opens pager item 2 and shows "3" in the counter.
		currentPage_ = info.index;
		totalPage_ = SourceDateList.size();
		
        exmobi_preview_rl = (RelativeLayout) findViewById(R.id.exmobi_preview_rl);
        exmobi_preview_rl_bg = (RelativeLayout) findViewById(R.id.exmobi_preview_rl_bg);
        exmobi_memubar = (RelativeLayout)findViewById(R.id.exmobi_memubar);
        exmobi_imgs_textliner = (RelativeLayout)findViewById(R.id.exmobi_imgs_textliner);
        exmobi_memubar_bg = (RelativeLayout)findViewById(R.id.exmobi_memubar_bg);
        exmobi_imgs_cover = (RelativeLayout)findViewById(R.id.exmobi_imgs_cover);
        mViewPager = (ViewPager) findViewById(R.id.exmobi_preview_viewpage);
        
        exmobi_preview_end = (ImageView) findViewById(R.id.exmobi_preview_end);
        exmobi_preview_exit = (ImageView) findViewById(R.id.exmobi_preview_exit);
        exmobi_preview_text = (TextView) findViewById(R.id.exmobi_preview_text);
        exmobi_preview_text0 = (TextView) findViewById(R.id.exmobi_preview_text0);
        
        exmobi_preview_text_title = (TextView) findViewById(R.id.exmobi_preview_text_title);
        exmobi_preview_text_content = (TextView) findViewById(R.id.exmobi_preview_text_content);
        exmobi_preview_text_cont = (TextView)findViewById(R.id.exmobi_preview_text_cont);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
 
        // A download value of "0" hides the save button; any other value shows it.
        if(info.download.equals("0")){
        	exmobi_preview_end.setVisibility(View.GONE);
        }else{
        	exmobi_preview_end.setVisibility(View.VISIBLE);
        }
        
        String title = SourceDateList.get(currentPage_-1).title;
        int bgcolor = Color.parseColor("#000000");
        // Falls back to black both through the parser's default and when the parser throws
        // IllegalArgumentException.
        try {
        	bgcolor = CSSUtil.parseColor(info.bgColor,Color.parseColor("#000000"),true);
        	
		} catch (IllegalArgumentException e) {
			bgcolor = Color.parseColor("#000000");
		}
        exmobi_preview_rl.setBackgroundColor(bgcolor);
        exmobi_preview_text_title.setText(title);
        String content = SourceDateList.get(currentPage_-1).content;
        exmobi_preview_text_content.setText(content);
        // The clickable page-link text appears only when pageText is non-empty; tapping it runs
        // execAction.
        if(info.pageText.length()>0){
        	exmobi_preview_text_cont.setVisibility(View.VISIBLE);
            exmobi_preview_text_cont.setText(info.pageText);
        }else{
        	exmobi_preview_text_cont.setVisibility(View.GONE);
        }
        
        // Only the "news" type shows the title and content panel with its cover.
        if(info.type.equals("news")){
        	exmobi_imgs_textliner.setVisibility(View.VISIBLE);
            exmobi_imgs_cover.setVisibility(View.VISIBLE);
        }else{
        	exmobi_imgs_textliner.setVisibility(View.GONE);
            exmobi_imgs_cover.setVisibility(View.GONE);
        }

        
        
        // The adapter's page count comes from the manager's preview list, while the counter and
        // text use SourceDateList.
        previewAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(previewAdapter);
        mViewPager.setCurrentItem(currentPage_-1);
        lastSelectIndex = currentPage_-1;
        
        // The backdrop starts visible but fully transparent; pressing the text panel raises it to
        // 0.7 alpha.
        exmobi_preview_rl_bg.setVisibility(View.VISIBLE);
        exmobi_preview_rl_bg.setAlpha(0.0f);
        
        // With a single image the menu bar and its backdrop are hidden from the start.
        if(totalPage_ <= 1){
        	exmobi_memubar.setVisibility(View.GONE);
        	exmobi_memubar_bg.setVisibility(View.GONE);
        }
        
        exmobi_preview_text.setText("/"+totalPage_);
        exmobi_preview_text0.setText(currentPage_+"");
        exmobi_preview_text_cont.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				execAction();
				
			}
		});
        
        // Saves the current page's image to the device gallery, using only the copy held in the
        // memory cache.
        exmobi_preview_end.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					ContentResolver cr = context_.getContentResolver();
				// memory cache lookup by the uri of the displayed image
				String imageUrl =	SourceDateList.get(currentPage_-1).src;
               List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(imageUrl, ImageLoader.getInstance().getMemoryCache());
               // The loader config denies several cached sizes per URI, so the first entry is
               // taken; an evicted image gives null.
               Bitmap bitmap = cached.isEmpty() ? null : cached.get(0);
               String url = MediaStore.Images.Media.insertImage(cr, bitmap,
            		   "exmobi", "");
               // The success toast needs both a bitmap and a non-null gallery URL; otherwise the
               // failure toast is shown, and an exception is only logged.
               if(bitmap!=null && url!=null){
            	   Toast.makeText(context_, "保存至相册成功!", Toast.LENGTH_SHORT).show();
               }else{
            	   Toast.makeText(context_, "保存至相册失败!", Toast.LENGTH_SHORT).show();
               }
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
				isOntouch = false;
			}
		});
        exmobi_preview_exit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Exit order: drop the manager's observers and preview data, refresh the pager,
				// release image caches, then post a close event naming the owning page to the
				// window manager.
				previewAdapter.mPreviewManager.clearAllObserver();
				previewAdapter.mPreviewManager.clearPrefiewInfo();
				previewAdapter.notifyDataSetChanged();
				release();
				ClosePageEvent e = new ClosePageEvent();
				e.htmlPage_ = photoView.getPage();
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, e, context_);
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
				
				// currentPage_ moves one step per selection instead of being taken from position.
				// For example, with lastSelectIndex 4 and position 3 it drops by one, clamped at
				// 1. Any other case, including lastSelectIndex -1, raises it by one, clamped at
				// totalPage_.
				if(!ispressFirstOrLast && !isPopSelectPage){
					if(lastSelectIndex !=-1 && lastSelectIndex>position){
						currentPage_-- ;
						if(currentPage_<=1){
							currentPage_ = 1;
						}
					}else{
						currentPage_++ ;
						if(currentPage_>=totalPage_){
							currentPage_ = totalPage_;
						}
					}
				}
				lastSelectIndex=position;
				com.welmerex.xloc.location.Log.e("tester&&&&&&=="+"currentPage_end==="+currentPage_);
				exmobi_preview_text.setText("/"+totalPage_);
				exmobi_preview_text0.setText(currentPage_+"");
				String title = SourceDateList.get(currentPage_-1).title;
		    	exmobi_preview_text_title.setText(title);
		    	String content = SourceDateList.get(currentPage_-1).content;
				exmobi_preview_text_content.setText(content);
				
				// Empty text hides the panel here; onPageScrolled shows it again in news mode
				// while the menu is not dismissed.
				if (title.length() <= 0 && content.length()<=0) {
					exmobi_imgs_textliner.setVisibility(View.GONE);
					exmobi_imgs_cover.setVisibility(View.GONE);
				} 
				// Clears the flag after each selection, so it affects only one page change.
				ispressFirstOrLast = false;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				
				// Offsets below 0.0001 count as zero, and a zero offset puts the state back to
				// IDLE.
				positionOffset = isSmall(positionOffset) ? 0 : positionOffset;
				if (positionOffset == 0) {
					mState = State.IDLE;
				}
				if(position == 0){
					if(positionOffsetPixels==0){
						int status = currentPageScrollStatus;
					}
					
				}else if(position == totalPage_-1 && positionOffsetPixels==0){
					int status = currentPageScrollStatus;
				}
              
				// Reads text for currentPage_ rather than the scrolled position, so during a drag
				// the panel shows the last selected page.
				String title = SourceDateList.get(currentPage_-1).title;
				String content = SourceDateList.get(currentPage_-1).content;
				// The panel stays visible only in news mode while the menu has not been dismissed.
				if(info.type.equals("news") && !isDissmissOpretoer){
					exmobi_imgs_textliner.setVisibility(View.VISIBLE);
			        exmobi_imgs_cover.setVisibility(View.VISIBLE);
			    	exmobi_preview_text_title.setText(title);
			    	exmobi_preview_text_content.setText(content);
				}else{
					exmobi_imgs_textliner.setVisibility(View.GONE);
					exmobi_imgs_cover.setVisibility(View.GONE);
				}
                
				// Every scroll callback sets the backdrop alpha back to 0, undoing a raise made by
				// a panel press. When both title and content are empty, the backdrop is also
				// hidden.
				if (title.length() <= 0 && content.length()<=0) {
					exmobi_preview_rl_bg.setVisibility(View.GONE);
		            exmobi_preview_rl_bg.setAlpha(0.0f);
				} else {
					exmobi_preview_rl_bg.setVisibility(View.VISIBLE);
		            exmobi_preview_rl_bg.setAlpha(0.0f);
				}
			}

			@Override
			public void onPageScrollStateChanged(int position) {
				// The argument is the pager's scroll state (idle, dragging or settling), not a
				// page position.
				currentPageScrollStatus = position;
			}
		});
		
		mViewPager.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isOntouch = true;
				// Returning false lets the ViewPager still handle the touch as usual.
				return false;
			}
		});
		
		// Lets the text panel be dragged up and down; on release after a downward move it slides
		// back to where it started.
		exmobi_imgs_textliner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final View view = v;
				switch (event.getAction()) {
				// Saves raw screen coordinates so that each MOVE applies only the change since the
				// last event.
				case MotionEvent.ACTION_DOWN:
					exmobi_preview_rl_bg.setAlpha(0.7f);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					
					// A positive dy means the finger moved down; only the direction of the last
					// move decides what ACTION_UP does.
					if(dy>0){
						isMoveUp = false;
					}else{
						isMoveUp = true;
					}
					// The first MOVE after clearStatus records the origin bounds, still holding -1
					// sentinels until then, and that first record already includes the first dx
					// and dy.
					int l = view.getLeft() + dx;
					if(orileft == -1){
						orileft = l;
					}
					int t = view.getTop() + dy;
					if(oritop == -1){
						oritop = t;
					}
					int r = view.getRight() + dx;
					if(oriright == -1){
						oriright = r;
					}
					int b = view.getBottom() + dy;
					if(oribottom == -1){
						oribottom = b;
					}
					// Keeps the bounds on screen. The top is held at least 48dp down: with a 2.0
					// density that is 96px, so a top of 20 becomes 96 and the bottom becomes 96
					// plus the height.
					if (l < 0) {
						l = 0;
						r = l + view.getWidth();
					}
					if (r > screenWidth) {
						r = screenWidth;
						l = r - view.getWidth();
					}
					if (t <= Utils.changeDipToPx(48)) {
						t =Utils.changeDipToPx(48);
						b = t + view.getHeight();
					}
					if (b > screenHeight) {
						b = screenHeight;
						t = b - view.getHeight();
					}
			        // Uses the recorded left and right, so only the vertical position follows the
			        // finger.
			        view.layout(orileft, t, oriright, b);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				// On release after a downward move, the view is laid out back at its origin and
				// animated from its dragged offset. If the last move was upward, the panel stays
				// where it was dropped.
				case MotionEvent.ACTION_UP:
					if(!isMoveUp){
						// If the top is 600 and the origin top is 400, the animation starts 200px
						// down and slides to 0 over 300ms; the backdrop returns to transparent
						// when it ends.
						TranslateAnimation animation = new TranslateAnimation(0, 0, view.getTop() - oritop, 0);
						animation.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation arg0) {
							}
							
							@Override
							public void onAnimationRepeat(Animation arg0) {
							}
							
							@Override
							public void onAnimationEnd(Animation arg0) {
								exmobi_preview_rl_bg.setAlpha(0.0f);
								
							}
						});
						animation.setDuration(300);
						view.startAnimation(animation);
						view.layout(orileft, oritop, oriright, oribottom);
					}
					isMoveUp = false;
					break;
				}
				return false;
			}
		});

    }
    

	/**
	 * Sets only the counter field; it neither moves the pager nor updates the labels.
	 */
	public void setCrrentPage(int page){
		currentPage_  = page;
	}
    
	/**
	 * Uses the menu bar's visibility as the toggle. Hiding animates the bars out, sets all four
	 * views to GONE and makes the backdrop transparent; showing reverses this. The static flag
	 * records the choice for onPageScrolled.
	 */
	public void dissmissOpretoer(){
		if(exmobi_memubar.getVisibility()==View.VISIBLE){
			isDissmissOpretoer = true;
			exmobi_memubar.startAnimation(topanimationout);
			exmobi_memubar_bg.startAnimation(topanimationout);
			exmobi_imgs_textliner.startAnimation(butomanimationout);
			exmobi_imgs_cover.startAnimation(butomanimationout);
			exmobi_memubar.setVisibility(View.GONE);
			exmobi_memubar_bg.setVisibility(View.GONE);
			exmobi_imgs_textliner.setVisibility(View.GONE);
			exmobi_imgs_cover.setVisibility(View.GONE);
			exmobi_preview_rl_bg.setAlpha(0.0f);
		}else{
			isDissmissOpretoer = false;
			exmobi_memubar.startAnimation(topanimation);
			exmobi_memubar_bg.startAnimation(topanimation);
			exmobi_imgs_textliner.startAnimation(butomanimation);
			exmobi_imgs_cover.startAnimation(butomanimation);
			exmobi_memubar.setVisibility(View.VISIBLE);
			exmobi_memubar_bg.setVisibility(View.VISIBLE);
			exmobi_imgs_textliner.setVisibility(View.VISIBLE);
			exmobi_imgs_cover.setVisibility(View.VISIBLE);
		}

		
	}
	
	/**
	 * Starts the fade animation and then sets the backdrop transparent, so it stays hidden after
	 * the animation.
	 */
	public void dissmissBg(){
		Animation fadeAlpha = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadeout_alpha);
		exmobi_preview_rl_bg.startAnimation(fadeAlpha);
		exmobi_preview_rl_bg.setAlpha(0.0f);
	}
    
    /*
	 * Adapter for the pages in the ViewPager
	 */
	class SamplePagerAdapter extends PagerAdapter {

		 /**
		  * Shared singleton; the adapter registers an observer on it so that data changes refresh
		  * the pager.
		  */
		 private AdapterDataManager mPreviewManager = AdapterDataManager.getInstance();
		 private MyDataSetObserver mObserver;
		 private ArrayList<String> sDrawables;
		 
		 SamplePagerAdapter(){
			 mObserver = new MyDataSetObserver();
			 mPreviewManager.addObserver(mObserver);
			 // The list is taken once at construction, and getCount and instantiateItem read this
			 // same reference.
			 sDrawables = mPreviewManager.getPreviewInfo();
		 }
		
		public int getCount() {
		     return sDrawables.size();
			 
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			LayoutInflater inflater = (LayoutInflater) container.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			String loadD = sDrawables.get(position);
			
			 // For an entry such as "a#imageload#b", the text after the first marker ("b") is
			 // passed with the charset to build the display options. Other entries reuse whatever
			 // options the previous page left in the shared outer field.
			 if(loadD.contains("#imageload#")){
				 String url = loadD.split("#imageload#")[1];
				 options = Options.getListOptions(GaeaMain.getContext(), url, info.charset);
			 }
			 
			View imageLayout = inflater.inflate(R.layout.exmobi_image_detail_fragment, container, false);
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.exmobi_image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.exmobi_loading);

			// Stays in CENTER with zoom off until a load completes, when it switches to FIT_CENTER
			// with zoom on.
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			// The full entry string, marker included, is the URI given to the loader.
			ImageLoader.getInstance().displayImage(loadD, imageView, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
					
				}
				
				@Override
				public void onLoadingFailed(final String imageUri, final View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
					PhotoView photoView = (PhotoView)view;
					photoView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							spinner.setVisibility(View.VISIBLE);
							((PhotoView)view).setScaleType(ImageView.ScaleType.CENTER);
							((PhotoView)view).setZoomable(false);
							 ImageLoader.getInstance().displayImage(imageUri, (PhotoView)view, options, new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									spinner.setVisibility(View.VISIBLE);
									
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									spinner.setVisibility(View.GONE);
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									spinner.setVisibility(View.GONE);
									PhotoView photoView = (PhotoView)view;
									photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
									photoView.setZoomable(true);
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									spinner.setVisibility(View.GONE);
								}
							});
							 
						}
					});
					photoView.setScaleType(ImageView.ScaleType.CENTER);
					photoView.setZoomable(false);
					photoView.setImageResource(R.drawable.exmobi_base_big_img_clickload);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					PhotoView photoView = (PhotoView)view;
					photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					photoView.setZoomable(true);
					spinner.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					spinner.setVisibility(View.GONE);
				}
			});
			
			
			// A tap on the photo or outside it shows or hides the menu and text panel.
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					dissmissOpretoer();
				}
				@Override
				public void onOtherTap(float arg0, float arg1) {
					dissmissOpretoer();
				}
			});

			
			// The inflated layout is both the child view and the key object, which
			// isViewFromObject matches by identity.
			container.addView(imageLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Removes the child view for this page; the map clean-up runs first.
			Object obj = mObjs.get(position);
			mObjs.remove(obj);
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		private class MyDataSetObserver extends DataSetObserver {  
		    
	        /** 
	         * Refreshes the pager when the preview data changes.
	         */  
	        @Override  
	        public void onChanged() {  
	        	 SamplePagerAdapter.this.notifyDataSetChanged();
	        }  
	          
	    } 
	}

	/**
	 * Treats tiny float offsets as zero.
	 */
	private boolean isSmall(float positionOffset) {
		return Math.abs(positionOffset) < 0.0001;
	}

	/**
	 * Look for the child that is linked to the given position
	 * 
	 * @param position
	 *            The position in the adapter
	 */
	public View findViewFromObject(int position) {

		// Returns null unless mObjs has an entry for the position; otherwise it scans the pager's
		// current children for the one the adapter matches to that object.
		final Object o = mObjs.get(position);
		if (o == null) {
			return null;
		}

		PagerAdapter adapter = mViewPager.getAdapter();

		for (int i = 0; i < mViewPager.getChildCount(); i++) {
			final View v = mViewPager.getChildAt(i);
			if (adapter.isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}
	
	/**
	 * Records portrait or landscape; any other orientation leaves isLandscape unchanged.
	 */
	@Override  
    public void onConfigurationChanged(Configuration newConfig) { //监听横竖屏的变化  
        if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) { 
        	isLandscape = false;
        }else if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
        	isLandscape = true;
        }  
        super.onConfigurationChanged(newConfig);  
    }
	
	/**
	 * Back clears the manager's observers and data and refreshes the pager, returning true to
	 * consume the key. Unlike the exit button, it neither releases caches nor posts a close event.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.previewAdapter.mPreviewManager.clearAllObserver();
			this.previewAdapter.mPreviewManager.clearPrefiewInfo();
			this.previewAdapter.notifyDataSetChanged();
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}
	
	
	/**
	 * Configures the loader singleton once for the app. It logs the cache directory path and
	 * builds a config limiting decoded memory-cache images to 480x800, with 3 threads and the most
	 * recent requests loaded first.
	 */
	public static void initImageLoader(Context context){
		com.welmerex.xloc.location.Log.d("cacheDir"+StorageUtils.getOwnCacheDirectory(context, "topnews/Cache").getPath());

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .memoryCacheExtraOptions(480, 800)
        .threadPoolSize(3) // default
        .threadPriority(Thread.NORM_PRIORITY - 2) // default
        .denyCacheImageMultipleSizesInMemory()
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .build();
    
    // Initialize ImageLoader with configuration.
    ImageLoader.getInstance().init(config);
		
	}
	
	
	/**
	 * A cache value of "0" clears the memory and disk caches; the memory cache is cleared in every
	 * case.
	 */
	public void release(){
    	if(info.cache.equals("0")){
    		ImageLoader.getInstance().clearMemoryCache();
    		ImageLoader.getInstance().clearDiskCache();
    	}
    	ImageLoader.getInstance().clearMemoryCache();
    }
	
	/**
	 * Origin bounds of the dragged text panel; -1 means not yet recorded, and clearStatus puts
	 * them back to -1.
	 */
	int orileft = -1;
	int oritop = -1;
	int oriright = -1;
	int oribottom = -1;
	/**
	 * True when the last MOVE went upward; reset to false after each ACTION_UP.
	 */
	boolean isMoveUp = false;
	
	/**
	 * Resets the drag state so the next drag records a new origin.
	 */
	public void clearStatus(){
		lastX = 0;
		lastY = 0;
	    orileft = -1;
	    oritop = -1;
	    oriright = -1;
	    oribottom = -1;
	}
	
	/**
	 * Runs only when pageHref is non-empty. It resolves the link against the current non-alert
	 * page's app id, location, push identifier and window. It opens the link with the target type
	 * read from the preview's attributes, with an empty string when that attribute is missing.
	 */
	private void execAction() {
		if (info.pageHref != null && info.pageHref.length() > 0) {
			HtmlPage page =  Utils.getPageButAlertPage();
			String urlPath = Utils.getUrlPath(page.appid_, info.pageHref, page.pageLocation_, page.pushidentifier_, page.pWindow_);
			String targetStr = photoView.getAttributes().getAttribute_Str(234, "");
			short target = Utils.getTargetTypebyString(targetStr);
			page.handleLinkOpen(photoView.getOnClickLink(urlPath,
					"", "",target), photoView, false, GaeaMain.context_);

		}
	}
	
}
