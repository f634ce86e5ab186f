/*
 * Implements the drop-down "more" menu of the HTML5 title bar: a PopupWindow holding a ListView
 * filled by PopListAdapter, whose item clicks act on the shared WebView or on the owning
 * MamHtml5MainRelayout. The constructor inflates the layout and sizes the popup to half the screen
 * width plus 10 dp. It also creates a SharePopupWindow for sharing. showPopupWindow toggles the
 * menu under a title-bar view and remembers that view as the anchor for the share sheet. onDestroy
 * releases the share window and clears the web view and context references.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Utils;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebView;

public class MorePopWindow extends PopupWindow {

	/**
	 * Screen height and width in pixels, read once in the constructor.
	 */
	int w = 0;
	int h = 0;

	/**
	 * Refers to this instance until onDestroy clears it; the click handlers dismiss through it.
	 */
	MorePopWindow window = null;

	private View conentView;
	WebView mWvContent;
	Context mContext;

	PopListAdapter adapter = null;

	private ListView lv;

	public SharePopupWindow menuWindow;

	TextView mTitleView;

	MamHtml5MainRelayout mamHtml5Layout = null;

	public MorePopWindow(Activity context, WebView wvContent,
			TextView titleView, MamHtml5MainRelayout mamHtml5Layout) {

		window = this;
		mContext = context;
		mWvContent = wvContent;
		mTitleView = titleView;

		this.mamHtml5Layout = mamHtml5Layout;
		if (menuWindow == null) {
			menuWindow = new SharePopupWindow(context, mWvContent, "",
					mTitleView);
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		conentView = inflater.inflate(
				R.layout.exmobi_mam_html5_action_bar_morpopup, null);

		h = context.getResources().getDisplayMetrics().heightPixels;
		w = context.getResources().getDisplayMetrics().widthPixels;
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w / 2 + Utils.changeDipToPx(10));

		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置弹出窗体可点击
		this.setFocusable(true);

		// Together with the background drawable set below, this lets a touch outside the popup
		// dismiss it.
		this.setOutsideTouchable(true);

		// 刷新状态

		this.update();

		// 实例化一个透明的ColorDrawable

		ColorDrawable dw = new ColorDrawable(0);

		// 设置弹出窗体的背景

		this.setBackgroundDrawable(dw);

		this.setAnimationStyle(R.style.exmobi_mam_html5_AnimationPreview);

		lv = (ListView) conentView.findViewById(R.id.exmobi_mam_html5_pop_listview);
		adapter = new PopListAdapter(context, mamHtml5Layout);
		lv.setAdapter(adapter);

		// 去掉dividerheight
		lv.setDivider(null);

		// 设置ListView的长度
		setListViewHight();

		initView();

	}

	/**
	 * 设置listview的长度
	 */

	public void setListViewHight() {

		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.width = w / 2 + Utils.changeDipToPx(10);

		// One fixed 51 dp row per adapter item, so five items make the list 5 × changeDipToPx(51)
		// tall; notifyDataSetChanged does not recompute this height.
		params.height = adapter.getCount() * Utils.changeDipToPx(51);
		lv.setLayoutParams(params);

	}

	/**
	 * 数据改变后刷新列表
	 */

	public void notifyDataSetChanged() {

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 销毁
	 */
	public void onDestroy() {

		menuWindow.onDestroy();

		mWvContent = null;
		mContext = null;
		window = null;

	}

	/**
	 * 复制
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	public void showPopWindow(View parent) {
		if (menuWindow == null) {
			menuWindow = new SharePopupWindow(mContext, mWvContent, "",
					mTitleView);
		}
		// 显示窗口

		menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置窗口的darkness
		final Window window = ((Activity) mContext).getWindow();
		// The window's current alpha is captured before dimming to 0.6, so the dismiss listener
		// restores exactly that value.
		final float alpha = ((Activity) mContext).getWindow().getAttributes().alpha;
		WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
		params.alpha = 0.6f;
		window.setAttributes(params);
		menuWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params1 = window.getAttributes();
				params1.alpha = alpha;
				window.setAttributes(params1);
			}
		});
	}

	private void initView() {

		// 去掉默认背景

		lv.setCacheColorHint(0);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,

					int position, long id) {

				PopListAdapter.Menu m = (PopListAdapter.Menu) adapter.getItem(position);
				processListItemClick(m, position);
			}

		});

	}

	/******************** 处理逻辑 *****************************/

	private void goBackHome() {

		// 回到历史记录的第一页

		WebBackForwardList list = mWvContent.copyBackForwardList();

		if (list != null) {

			int count = list.getSize();

			if (count > 0) {

				// Jumps back count - 1 entries in one step; with four history entries it passes
				// -3.
				mWvContent.goBackOrForward(-(count - 1));

			}

		}

	}

	/**
	 * Anchor saved by showPopupWindow and reused by the share item; null until the menu has been
	 * shown once.
	 */
	View titleBarPopView = null;

	public void initViews() {

	}

	public void showPopupWindow(View view) {

		titleBarPopView = view;
		// Acts as a toggle: a call while the menu is showing dismisses it. The drop-down is
		// shifted right by half the screen width less 20 dp and down by 10 px.
		if (!this.isShowing()) {
			this.showAsDropDown(titleBarPopView, w / 2 - Utils.changeDipToPx(20),
					10);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Dispatches on the item's menuId; an id matching none of the six branches does nothing and
	 * leaves the menu open.
	 */
	private void processListItemClick(PopListAdapter.Menu m, int position) {
		// 浏览器的操作
		if (m.menuId.equals("refresh")) {
			if (mWvContent != null) {
				mWvContent.reload();
			}

			if (window != null && window.isShowing()) {

				window.dismiss();

			}

			if (mamHtml5Layout != null
					&& mamHtml5Layout.nativeView_ != null) {

				mamHtml5Layout.nativeView_.getExmobiWebView().hideErrorPage();
			}

			if (window != null && window.isShowing()) {

				window.dismiss();

			}

		} else if (m.menuId.equals("home")) {
			// hometype 0 closes the whole page instead of walking back through the history.
			if(mamHtml5Layout != null && mamHtml5Layout.hometype == 0){
				mamHtml5Layout.closePage();
			}else{
				goBackHome();
			}
			if (window != null && window.isShowing()) {

				window.dismiss();

			}

		} else if (m.menuId.equals("close")){
			if(mamHtml5Layout != null){
				mamHtml5Layout.closePage();
			}
			if (window != null && window.isShowing()) {

				window.dismiss();

			}
		} else if (m.menuId.equals("share")) {
			// Opens the share sheet at the bottom centre of the screen, then dismisses this menu.
			showPopWindow(titleBarPopView);

			if (window != null && window.isShowing()) {

				window.dismiss();

			}

		} else if (m.menuId.equals("copyUrl")) {
			if (mWvContent != null) {
				copy(mWvContent.getUrl(), mContext);
			}
			if (window != null && window.isShowing()) {

				window.dismiss();

			}

		} else if (m.menuId.equals("open")) {
			if (mWvContent != null) {
				// Hands the current URL to whatever activity handles ACTION_VIEW for it.
				Uri uri = Uri.parse(mWvContent.getUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
			if (window != null && window.isShowing()) {

				window.dismiss();

			}
		}
	}

}
