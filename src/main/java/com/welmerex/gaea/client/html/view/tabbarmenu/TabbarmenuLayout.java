/*
 * Builds a tab bar from a TabbarmenuView's settings: sub menu items are split between a left and a
 * right container, and pop menu items go into a paged grid shown in a PopupWindow above the bar.
 * After the constructor inflates the layout, initView must run first, since it stores menuView and
 * calls initData, which creates the item views all later methods use. Tapping an item selects it
 * and shows its bound page or opens its link. The toggle button opens the popup with a rotation,
 * and changeButtonImage rotates it back and dismisses the popup. bindPage and bindPageCallBack
 * keep the selection in step with bound pages.
 */
package com.welmerex.gaea.client.html.view.tabbarmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class TabbarmenuLayout extends android.widget.FrameLayout {
	/**
	 * Items per popup page: two rows of submenuCol columns, so 8 for the default 4 columns. It is
	 * static, so the value set by initViews is shared by every instance.
	 */
	public static int APP_PAGE_SIZE = 8;
	/**
	 * Context of the most recently constructed layout; initData, showPopupWindow, initViews and
	 * initImgDots use it to inflate or create views.
	 */
	public static Context context_;

	private LinearLayout exmobi_tab_bg;
	public TabbarmenuView menuView;
	private FrameLayout tabarmenu_bg;
	private LinearLayout layout_left;
	private LinearLayout layout_right;
	private LinearLayout tabarmenu_line_color;

	private ImageView toggleImageView, plusImageViewbg;
	FrameLayout.LayoutParams lyp = null;
	/**
	 * Column count of the popup grid, copied from menuView.submenuCol_ in initViews.
	 */
	public int submenuCol = 4;
	/**
	 * Set to true by onConfigurationChanged on a portrait or landscape change.
	 */
	public boolean isRotata = false;
	/**
	 * Rounded square in the middle menu background color, built in initData; it is put back on
	 * plusImageViewbg whenever the popup closes, because showPopupWindow clears that image.
	 */
	Bitmap bm = null;

	/************ popmenu内容 *************/
	private PopupWindow popWindow;
	private LinearLayout cousorLayout;
	/**
	 * One dot per popup page, rebuilt by initImgDots.
	 */
	private ImageView[] imgdots;
	private int imgcurrentIndex;
	private int imgpageCount = 1;

	private ViewPager viewPager;
	private MyViewPagerAdapter adapter;
	private FrameLayout exmobi_tabbar_pop_bg;
	/**
	 * Grid pages built by initViews, one per page of pop menu items, handed to the pager adapter.
	 */
	private ArrayList<GridView> array;

	Animation butomanimation = AnimationUtils.loadAnimation(
			GaeaMain.getContext(), R.anim.exmobi_fadebutom_in_anim);
	Animation butomanimationout = AnimationUtils.loadAnimation(
			GaeaMain.getContext(), R.anim.exmobi_fadebutom_out_anim);
	Animation topanimation = AnimationUtils.loadAnimation(
			GaeaMain.getContext(), R.anim.exmobi_fadetop_in_anim);
	Animation topanimationout = AnimationUtils.loadAnimation(
			GaeaMain.getContext(), R.anim.exmobi_fadetop_out_anim);

	/**
	 * Screen size in pixels, refreshed in initView and again when the popup is first built;
	 * viewpageHeight is the pager height chosen in initData.
	 */
	int screenWidth, screenHeight, viewpageHeight;
	/**
	 * Index of the item matched by bindPageCallBack, read by its posted task when that task runs,
	 * not when it is posted.
	 */
	int bindIndex = 0;
	/**
	 * The height is the bar's height in pixels; initView must be called afterwards, since the
	 * child views are only looked up there.
	 */
	public TabbarmenuLayout(Context context, int height) {
		super(context);
		TabbarmenuLayout.context_ = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.exmobi_tabbar_layout, null);
		RelativeLayout.LayoutParams lyp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, height);

		addView(view, lyp);
	}

	DisplayImageOptions options = null;

	/**
	 * Must run after the constructor has inflated the layout, because the lookups below search the
	 * inflated children; it also stores the view whose settings all other methods read.
	 */
	public void initView(TabbarmenuView view) {
		menuView = view;
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		exmobi_tab_bg = (LinearLayout) this.findViewById(R.id.exmobi_tab_bg);
		exmobi_tab_bg = (LinearLayout) this.findViewById(R.id.exmobi_tab_bg);
		tabarmenu_bg = (FrameLayout) this.findViewById(R.id.tabarmenu_bg);
		layout_left = (LinearLayout) this.findViewById(R.id.layout_left);
		layout_right = (LinearLayout) this.findViewById(R.id.layout_right);
		toggleImageView = (ImageView) this.findViewById(R.id.toggle_btn);
		plusImageViewbg = (ImageView) this.findViewById(R.id.toggle_btn_bg);
		tabarmenu_line_color = (LinearLayout) this
				.findViewById(R.id.tabarmenu_line_color);

		initData();
	}

	private void initData() {
		// Paints the middle menu background color into a 42dp square and rounds its corners with a
		// 5dp radius; this bitmap sits behind the toggle button while the popup is closed.
		Drawable drawable = new ColorDrawable(
				menuView.middleMenuBackgroundColor_);
		bm = DrawableUtil.drawabletoBitmap(drawable,
				Utils.changeDipToPx(42), Utils.changeDipToPx(42));

		bm = DrawableUtil.getRoundedCornerBitmap(bm,
				Utils.changeDipToPx(5));

		plusImageViewbg.setImageBitmap(bm);

		RelativeLayout.LayoutParams tabarLineParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The line strip spans the full width and is defaultlabelSize_ dp tall.
		tabarLineParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
		tabarLineParams.height = Utils
				.changeDipToPx(menuView.defaultlabelSize_);
		tabarmenu_line_color.setLayoutParams(tabarLineParams);
		tabarmenu_line_color.setBackgroundColor(menuView.defLabelColor_);

		// A configured middle image overrides the built-in toggle drawable; the same choice is
		// repeated wherever the button is reset.
		if (menuView.middle_menu_image != null) {
			toggleImageView.setBackgroundDrawable(menuView.middle_menu_image);
		} else {
			toggleImageView.setBackgroundResource(R.drawable.exmobi_tabbar_btn);
		}
		exmobi_tab_bg.setBackgroundColor(menuView.background_color);
		// Up to one row of submenuCol_ pop menu entries fits one 108dp row and more entries take
		// two rows; this height is given to the pager when the popup is first built.
		if (menuView.popMenus_.size() > menuView.submenuCol_)
			this.viewpageHeight = Utils.changeDipToPx(108) * 2;
		else
			this.viewpageHeight = Utils.changeDipToPx(108);

		// Builds one item view per sub menu cell and stores it on the cell as viewp, which
		// clickAtBtn, setDefaultStatus and bindPageCallBack later look up.
		for (int i = 0; i < menuView.subMenus_.size(); i++) {

			LayoutInflater inflater = LayoutInflater.from(context_);
			LinearLayout viewp = null;
			viewp = (LinearLayout) inflater.inflate(
					R.layout.exmobi_tabbar_menu_item, null);
			LinearLayout view = (LinearLayout) viewp
					.findViewById(R.id.layout_tabarmenu_item);
			ImageView imageView = (ImageView) viewp
					.findViewById(R.id.exmobi_tabarmenu_item_image);
			TextView textView = (TextView) viewp
					.findViewById(R.id.exmobi_tabarmenu_item_text);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// Weight 1 with fill sizes gives every item an equal share of its container.
			layoutParams.weight = 1;
			view.setLayoutParams(layoutParams);

			menuView.subMenus_.get(i).viewp = viewp;

			String label = menuView.subMenus_.get(i).text;
			if (menuView.subMenus_.get(i).icon_img != null) {
				imageView
						.setBackgroundDrawable(menuView.subMenus_.get(i).icon_img);
			}
			textView.setText(label);
			textView.setTextColor(menuView.fontColor_);
			textView.setTextSize(menuView.font_);
			// Ceiling of half the item count: the first half goes left and the rest right. For 5
			// items popMenuLine is 3, so items 0 to 2 go to layout_left and items 3 and 4 to
			// layout_right.
			int popMenuLine = menuView.subMenus_.size() % 2 == 0 ? menuView.subMenus_
					.size() / 2 : menuView.subMenus_.size() / 2 + 1;
			if (i < popMenuLine) {
				layout_left.addView(viewp);
			} else {
				layout_right.addView(viewp);

			}

			// The view id is the item's index; clickAtBtn compares it with each index to find the
			// tapped item, and bindPageCallBack reads it back.
			viewp.setId(i);
			viewp.requestLayout();
			// Returns false so the touch is not consumed and the click listener below still fires.
			viewp.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					event.getAction();

					return false;
				}
			});
			viewp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					onListenerClick(view);

				}
			});
		}

		toggleImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				clickToggleBtn();

			}
		});
		exmobi_tab_bg.setFocusable(true);
		exmobi_tab_bg.setFocusableInTouchMode(true);
		// While the popup is closed, keys return false and pass on; while it is open, a back key
		// press closes it and every key is consumed.
		exmobi_tab_bg.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 监听按键
				if (popWindow == null || !popWindow.isShowing()) {
					return false;
				}
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						changeButtonImage();
					}
				}
				return true;
			}
		});

	}

	/**
	 * Applies the cells marked selected in their settings without opening anything: the dfault
	 * flag makes clickAtBtn only flag the bound page as shown by default. It needs initData to
	 * have run so each cell has its viewp.
	 */
	public void setDefaultStatus() {
		for (int i = 0; i < menuView.subMenus_.size(); i++) {
			if (menuView.subMenus_.get(i).selected) {
				clickAtBtn(menuView.subMenus_.get(i).viewp, i, true);
			}
		}
	}

	/**
	 * Masks the bitmap to a circle: the circle is drawn first, then SRC_IN keeps only the source
	 * pixels that fall inside it. The radius is the larger half side, so a 20 by 20 bitmap gives a
	 * circle of radius 10 that fills the square.
	 */
	public static Bitmap getCroppedBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		int x = bitmap.getWidth() / 2;
		int y = bitmap.getHeight() / 2;
		canvas.drawCircle(x, y, Math.max(x, y), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Visits every item: the one whose index equals the tapped view's id is selected and acted on,
	 * and all others are reset to normal.
	 */
	public void onListenerClick(View view) {

		for (int i = 0; i < menuView.subMenus_.size(); i++) {

			clickAtBtn(view, i, false);
		}
	}
	/**
	 * 点中某个控件
	 * 
	 * @param v
	 *            点中的控件
	 * @param dfault
	 *            是否默认显示
	 */
	private void clickAtBtn(View v, int index, boolean dfault) {
		// The selected state swaps in the current icon, background and font colors; the other
		// branch restores icon_img, a transparent background and fontColor_.
		LinearLayout viewp = menuView.subMenus_.get(index).viewp;
		ImageView imageView = (ImageView) viewp
				.findViewById(R.id.exmobi_tabarmenu_item_image);
		TextView textView = (TextView) viewp
				.findViewById(R.id.exmobi_tabarmenu_item_text);
		if (v.getId() == index) {
			viewp.setSelected(true);
			imageView.setSelected(true);
			// A real click acts on the item; a default selection only flags its bound page.
			if (!dfault) {
				// A bound page is shown directly; otherwise the item's link is opened.
				if (menuView.subMenus_.get(index).bindPage != null) {
					menuView.subMenus_.get(index).bindPage.show();
				} else {
					execAction(menuView.subMenus_.get(index).href,
							menuView.subMenus_.get(index).target);
				}
			} else {
				if (menuView.subMenus_.get(index).bindPage != null) {
					menuView.subMenus_.get(index).bindPage
							.setPageShowDfault(true);
				}
			}

			// Falls back to the plain icon when no current icon is configured.
			if (menuView.subMenus_.get(index).currenticon_img != null) {
				imageView.setBackgroundDrawable(menuView.subMenus_.get(index).currenticon_img);
			} else {
				imageView.setBackgroundDrawable(menuView.subMenus_.get(index).icon_img);
			}
			viewp.setBackgroundColor(menuView.menuBackGroundCurrentColor_);
			// A font current color of 0 is treated as unset, and the normal font color is used
			// instead.
			if (menuView.fontCurrentColor_ != 0) {
				textView.setTextColor(menuView.fontCurrentColor_);
			} else {
				textView.setTextColor(menuView.fontColor_);
			}

		} else {
			viewp.setSelected(false);
			imageView.setSelected(false);
			imageView
					.setBackgroundDrawable(menuView.subMenus_.get(index).icon_img);
			viewp.setBackgroundColor(Color.parseColor("#00ffffff"));
			textView.setTextColor(menuView.fontColor_);

		}

	}

	/**
	 * Same reset as the unselected branch of clickAtBtn, but applied to a view passed in directly;
	 * index must be that view's item index.
	 */
	private void setNomarlStatus(View view, int index) {
		ImageView imageView = (ImageView) view
				.findViewById(R.id.exmobi_tabarmenu_item_image);
		TextView textView = (TextView) view
				.findViewById(R.id.exmobi_tabarmenu_item_text);
		view.setSelected(false);
		imageView.setSelected(false);
		imageView.setBackgroundDrawable(menuView.subMenus_.get(index).icon_img);
		view.setBackgroundColor(Color.parseColor("#00ffffff"));
		textView.setTextColor(menuView.fontColor_);
	}

	private void clickToggleBtn() {
		// With no pop menu items, the toggle button does nothing.
		if (menuView.popMenus_.size() <= 0) {
			return;
		}
		if (menuView.middle_menu_image != null) {
			toggleImageView.setBackgroundDrawable(menuView.middle_menu_image);
		} else {
			toggleImageView
					.setBackgroundResource(R.drawable.exmobi_tabarmune_popmenu_icon);
		}
		// Toggles: an open popup is closed; otherwise the button is marked selected and the popup
		// is shown.
		if ((popWindow != null) && popWindow.isShowing()) {
			changeButtonImage();
		} else {
			toggleImageView.setSelected(true);
			showPopupWindow(plusImageViewbg);
		}

	}

	/**
	 * Closes the popup: the button rotates from 135 back to 0 degrees over 300 ms. Only when that
	 * animation ends are the rounded background, the hidden overlay and the button drawable
	 * restored and the popup dismissed, so popWindow must exist by then.
	 */
	private void changeButtonImage() {
		if (menuView.middle_menu_image != null) {
			toggleImageView.setBackgroundDrawable(menuView.middle_menu_image);
		} else {
			toggleImageView
					.setBackgroundResource(R.drawable.exmobi_tabarmune_popmenu_icon);
		}
		RotateAnimation rotateAnimation = new RotateAnimation(135, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(300);
		// Fill-after keeps the final angle once the animation stops.
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				plusImageViewbg.setImageBitmap(bm);
				if (tabarmenu_bg.getVisibility() == View.VISIBLE)
					tabarmenu_bg.setVisibility(View.GONE);
				if (menuView.middle_menu_image != null) {
					toggleImageView
							.setBackgroundDrawable(menuView.middle_menu_image);
				} else {
					toggleImageView
							.setBackgroundResource(R.drawable.exmobi_tabbar_btn);
				}
				popWindow.dismiss();
			}
		});
		toggleImageView.startAnimation(rotateAnimation);
		toggleImageView.setSelected(false);
	}

	private void showPopupWindow(View view) {
		// Shows the overlay behind the bar in the pop menu color and clears the rounded
		// background, which changeButtonImage restores.
		if (tabarmenu_bg.getVisibility() == View.GONE)
			tabarmenu_bg.setVisibility(View.VISIBLE);
		tabarmenu_bg.setBackgroundColor(menuView.popmenuBackGroundColor_);
		plusImageViewbg.setImageDrawable(null);
		// The popup and its pages are built once and kept; onConfigurationChanged clears popWindow
		// so they are rebuilt with the new screen size.
		if (popWindow == null) {
			DisplayMetrics dm = this.getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			LayoutInflater layoutInflater = (LayoutInflater) context_
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popView = layoutInflater.inflate(R.layout.exmobi_pop_tabmune,
					null);// 这里设置显示PopuWindow

			// The popup height is the global screen height minus menuView.viewHeight_.
			int statusBarHeight = Global.getGlobal().getScreenHeight()
					- menuView.viewHeight_;
			popWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
					statusBarHeight);
			// initViews must run before the adapter is created, since it fills array with the grid
			// pages.
			initViews();

			viewPager = (ViewPager) popView.findViewById(R.id.myviewpager);
			cousorLayout = (LinearLayout) popView
					.findViewById(R.id.cousorLayout);

			exmobi_tabbar_pop_bg = (FrameLayout) popView
					.findViewById(R.id.exmobi_tabbar_pop_bg);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager
					.getLayoutParams();
			params.height = viewpageHeight;
			viewPager.setLayoutParams(params);

			adapter = new MyViewPagerAdapter(TabbarmenuLayout.context_, array);
			viewPager.setAdapter(adapter);

			exmobi_tabbar_pop_bg.setBackgroundColor(menuView.popBackGroundColor_);
			exmobi_tabbar_pop_bg.setAlpha(menuView.popOpacity_);
			viewPager.setBackgroundColor(menuView.popmenuBackGroundColor_);
			cousorLayout.setBackgroundColor(menuView.popmenuBackGroundColor_);

			// Keeps up to five pages on each side of the current one alive instead of recreating
			// them while swiping.
			viewPager.setOffscreenPageLimit(5);

		}
		// Dot state is redrawn on every show, since the pager may be on any page.
		initImgDots();
		popWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		tabarmenu_bg.getLocationOnScreen(location);

		// Gravity 0 places the popup by absolute screen coordinates; subtracting the popup height
		// from the overlay's top puts the popup's bottom edge on the overlay's top.
		popWindow.showAtLocation(tabarmenu_bg,0,location[0],location[1]-popWindow.getHeight());
		// The listeners below are set again on every show, each replacing the one set before.
		popWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup closes it and is consumed.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					changeButtonImage();
					return true;
				} else {
					return false;
				}
			}
		});
		// Redraws the dots on each page change so the current page's dot is highlighted.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int currentIndext) {

				initImgDots();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int index) {
			}
		});
		// While the popup is open, tapping the background image area also closes it.
		plusImageViewbg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeButtonImage();
			}
		});
		exmobi_tabbar_pop_bg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only a release with y, in this view's coordinates, above screenHeight minus
				// viewpageHeight closes the popup; with screenHeight 1920 and viewpageHeight 432,
				// releases at y below 1488 close it. All touches are consumed.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getY() < (screenHeight - viewpageHeight)) {
						changeButtonImage();
					}

				}

				return true;
			}
		});

		exmobi_tabbar_pop_bg.setFocusable(true);
		exmobi_tabbar_pop_bg.setFocusableInTouchMode(true);
		exmobi_tabbar_pop_bg.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 监听按键
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						changeButtonImage();
					}
				}
				return true;
			}
		});
		// Rotates the button from 0 to 135 degrees over 500 ms and, with fill-after, holds it
		// there while the popup is open; changeButtonImage starts its rotation back from 135.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 135,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setFillAfter(true);
		toggleImageView.startAnimation(rotateAnimation);

		cousorLayout.getVisibility();
	}

	/**
	 * Looks up the platform's status bar height dimension and returns 0 when that resource id is
	 * not found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public void initViews() {
		ArrayList<TabbarMenuCell> appList = this.menuView.popMenus_;
		this.submenuCol = menuView.submenuCol_;
		// Two rows per page, so 4 columns give pages of 8; for 10 items pageCount is ceil(10 /
		// 8.0) = 2.
		this.APP_PAGE_SIZE = 2 * submenuCol;
		int pageCount = (int) Math.ceil(appList.size()
				/ (this.submenuCol * 2.0f));
		array = new ArrayList<GridView>();
		for (int i = 0; i < pageCount; i++) {
			GridView appPage = new GridView(context_);
			// Captured per page so the click handler can turn a page-relative position into a list
			// index: on page 1, with 8 items per page, position 1 is item 9.
			final int pageStart = i * APP_PAGE_SIZE;

			appPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						final int position, long id) {

					// The position is relative to this page's adapter, so the page's start is
					// added to index the full popMenus_ list.
					final int index = pageStart + position;
					ImageView imageview = (ImageView) view
							.findViewById(R.id.ivAppIcon);
					LinearLayout linear = (LinearLayout) view
							.findViewById(R.id.exmobi_tabar_sub_gridview_bg);
					TextView text = (TextView) view
							.findViewById(R.id.tvAppName);
					// Gives the tapped cell its click color and click icon before the action runs.
					text.setTextColor(menuView.subMenuFontClickColor_);
					if (menuView.popMenus_.get(index).clickicon_img != null) {
						imageview
								.setImageDrawable(menuView.popMenus_.get(index).clickicon_img);
					}
					execAction(menuView.popMenus_.get(index).href,
							menuView.popMenus_.get(index).target);
					// The popup is closed 50 ms after the action, through openPageHander, rather
					// than inside this callback.
					Utils.openPageHander.postDelayed(new Runnable() {
						@Override
						public void run() {
							changeButtonImage();
							popWindow.dismiss();
						}
					}, 50);

				}
			});
			appPage.setSelector(new ColorDrawable(Color.parseColor("#00ffffff")));// 去掉Gridview点击效果
			// Each grid gets the full list plus its page index i and the menu view.
			appPage.setAdapter(new AppAdapter(context_, appList, i,menuView));
			appPage.setNumColumns(submenuCol);
			array.add(appPage);
		}

	}

	/**
	 * Recomputes the page count as initViews does and draws one dot per page, with the dot of the
	 * pager's current page in the current mark color.
	 */
	private void initImgDots() {
		float pageCount = (float) this.submenuCol * 2.0f; 
		this.imgpageCount = (int) Math.ceil(this.menuView.popMenus_.size()
				/ (pageCount));
		this.imgcurrentIndex = this.viewPager.getCurrentItem();

		// A single page, or none, gets no dots and leaves cousorLayout untouched.
		if (imgpageCount <= 1)
			return;

		this.imgdots = new ImageView[imgpageCount];
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.changeDipToPx(7),
				Utils.changeDipToPx(7));
		cousorLayout.removeAllViews();
		for (int i = 0; i < imgpageCount; i++) {
			ImageView imageView = new ImageView(context_);
			// One params object is shared by all dots: a 7dp square with 4dp left and right
			// margins.
			params.setMargins(Utils.changeDipToPx(4), 0, Utils.changeDipToPx(4), 0);
			imageView.setLayoutParams(params);
			Drawable drawable;
			if (i == imgcurrentIndex) {

				drawable = new ColorDrawable(menuView.submenuMarkCurrentColor_);
				// Opacity settings are fractions scaled to an 8-bit alpha: 0.5 gives (int) 127.5 =
				// 127.
				drawable.setAlpha((int) (255.0f * menuView.submenuCurrentMarkOpacity_));
			} else {
				drawable = new ColorDrawable(menuView.submenuMarkColor_);
				drawable.setAlpha((int) (255.0f * menuView.submenuMarkOpacity_));
			}
			// The 20dp colored square is cut to a circle and then shown at the 7dp dot size.
			imageView.setImageBitmap(getCroppedBitmap(DrawableUtil.drawabletoBitmap(
					drawable, Utils.changeDipToPx(20), Utils.changeDipToPx(20))));
			cousorLayout.addView(imageView, i);
			imgdots[i] = (ImageView) cousorLayout.getChildAt(i);
			imgdots[i].setEnabled(true);
			imgdots[i].setTag(i);
		}
		imgcurrentIndex = 0;

		if (imgpageCount == 1) {
			imgdots[0].setEnabled(true);
		} else {
			imgdots[0].setEnabled(false);
		}
	}

	public void dissmissBg() {

		AnimationUtils.loadAnimation(GaeaMain.getContext(),
				R.anim.exmobi_fadeout_alpha);
	}

	/**
	 * Does nothing for a null or empty action. Otherwise the link is resolved against the active
	 * page of the active window, or, for an HtmlGroup, against one of its sub pages, and opened
	 * through that page with menuView as the source.
	 */
	private void execAction(String action, String target) {

		if (action != null && action.length() > 0) {
			HtmlPage myOwnerPath = ((WinManagerModule) EventManager.getInstance()
					.getModule(Module.MODULE_WINMANAGER)).getActiveWindow().getActivePage();
			if (myOwnerPath instanceof HtmlGroup) {
				// Each step reads from the page chosen by the step before: the main page replaces
				// the group when its js_ is set, then that page's leftPage_ if present, then the
				// result's rightPage_ if present.
				myOwnerPath = myOwnerPath != null
						&& myOwnerPath.mainPage_.js_ != null ? myOwnerPath.mainPage_
						: myOwnerPath;
				myOwnerPath = myOwnerPath.leftPage_ != null ? myOwnerPath.leftPage_
						: myOwnerPath;
				myOwnerPath = myOwnerPath.rightPage_ != null ? myOwnerPath.rightPage_
						: myOwnerPath;
			}
			// The action becomes a path using the owner page's app id, location, push identifier
			// and window, and the target string becomes a target type for the click link.
			String curScopePath = Utils.getUrlPath(myOwnerPath.appid_, action,
					myOwnerPath.pageLocation_, myOwnerPath.pushidentifier_,
					myOwnerPath.pWindow_);
			menuView.getAttributes();
			myOwnerPath.handleLinkOpen(menuView.getOnClickLink(curScopePath, "",
					"", Utils.getTargetTypebyString(target)), menuView, false,
					GaeaMain.context_);
		}
	}

	/**
	 * Links each cell that has a nonempty bindpage id to the PageView with that id in menuView's
	 * page, storing the page on the cell and the menu view and item index on the page. hasBind
	 * stops a cell from binding twice; a cell whose lookup finds no PageView stays unbound and is
	 * tried again on the next call.
	 */
	public void bindPage() {
		int size = menuView.subMenus_.size();
		for (int i = 0; i < size; i++) {
			TabbarMenuCell cell = menuView.subMenus_.get(i);
			if (cell.bindpage != null && cell.bindpage.length() > 0
					&& cell.hasBind == false) {
				com.welmerex.gaea.client.html.view.View page = menuView.getPage()
						.getElementById(cell.bindpage);
				if (page != null && page instanceof PageView) {
					cell.hasBind = true;
					cell.bindPage = (PageView) page;
					cell.bindPage.bindTabbarmenuView = menuView;
					cell.bindPage.bindTabbarIndex = i;
				}
			}
		}

	}

	/**
	 * Called with a bound page's tabbar index: the matching item is selected as a real click and
	 * every other item is reset. Both kinds of task are posted to openPageHander, so they run
	 * later, in posting order.
	 */
	public void bindPageCallBack(int pageIndex) {
		for (int i = 0; i < menuView.subMenus_.size(); i++) {
			final TabbarMenuCell cell = menuView.subMenus_.get(i);
			if (cell.bindPage != null && cell.bindPage.bindTabbarIndex != -1
					&& cell.bindPage.bindTabbarIndex == pageIndex) {
				bindIndex = i;
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						  clickAtBtn(cell.viewp, bindIndex, false);

					}
				});

			} else {
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						setNomarlStatus(cell.viewp, cell.viewp.getId());	
					}
				});
			}
		}

	}

	/**
	 * Either orientation change closes an open popup at once, without waiting for an animation,
	 * and drops it so the next show rebuilds it with the new screen size and height; the toggle
	 * button is rotated back from 135 degrees.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (popWindow != null) {
				plusImageViewbg.setImageBitmap(bm);
				if (tabarmenu_bg.getVisibility() == View.VISIBLE)
					tabarmenu_bg.setVisibility(View.GONE);
				popWindow.dismiss();
				popWindow = null;
				RotateAnimation rotateAnimation = new RotateAnimation(135, 0,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(300);
				rotateAnimation.setFillAfter(true);
				toggleImageView.startAnimation(rotateAnimation);
				toggleImageView.setSelected(false);

			}
			isRotata = true;

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (popWindow != null) {
				plusImageViewbg.setImageBitmap(bm);
				if (tabarmenu_bg.getVisibility() == View.VISIBLE)
					tabarmenu_bg.setVisibility(View.GONE);
				popWindow.dismiss();
				popWindow = null;
				RotateAnimation rotateAnimation = new RotateAnimation(135, 0,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(300);
				rotateAnimation.setFillAfter(true);
				toggleImageView.startAnimation(rotateAnimation);
				toggleImageView.setSelected(false);

			}
			isRotata = true;

		}
		super.onConfigurationChanged(newConfig);
	}

}
