/*
 * Renders a letter-grouped list of SortModel entries as index-bar rows, taking every colour, size,
 * flag and drawable from the IndexbarView reached through the SortlistviewRelayout. getView styles
 * each recycled row, gives the first row of each letter group a section header, wires a click that
 * opens the entry's link through the page, and resolves the icon from a local file, a cache file
 * or a network request. Icon state lives on the SortModel itself (localDrawable, imageRequest,
 * isNetImageError), so a row drawn again reuses an already loaded drawable.
 */
package com.welmerex.gaea.client.html.view.indexbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.util.List;

public class SortAdapter extends BaseAdapter {
	private List<SortModel> list = null;
	private Context mContext;
    SortlistviewRelayout layout;
	Color c = null;
	private String color_;
	public SortAdapter(Context mContext, List<SortModel> list,SortlistviewRelayout layout) {
		this.mContext = mContext;
		this.list = list;
		this.layout = layout;
		
	}
	
	
	/**
	 * Keeps the caller's list by reference, so dispose() later clears that same list object.
	 */
	public void updateListView(List<SortModel> list){
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Row views are recycled, so every visible property is set again on each call; anything set in
	 * one branch must also be reset in the other.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		final SortModel item = list.get(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.exmobi_addressbooke_item_two, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.exmobi_addressbooke_title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.exmobi_addressbooke_catalog);
			viewHolder.tvTitleTwo = (TextView) view.findViewById(R.id.exmobi_addressbooke_phone);
			viewHolder.image = (ImageView) view.findViewById(R.id.exmobi_indexbar_image);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.exmobi_indexbar_line);
		// A border size above zero shows the divider at that height, and zero or less hides it. A
		// size of exactly 1 is raised to 2 on the shared IndexbarView itself, so every later row
		// sees 2.
		if(layout.indexbarview.borderSize>0){
			if(layout.indexbarview.borderSize==1) {
				layout.indexbarview.borderSize=2;
			}

			layout1.setBackgroundColor(layout.indexbarview.borderColor);
			ViewGroup.LayoutParams lp = layout1.getLayoutParams();
			if(lp==null){
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layout.indexbarview.borderSize);
			}
			lp.height = layout.indexbarview.borderSize;
			layout1.setLayoutParams(lp);
		}else{
			layout1.setVisibility(View.GONE);
		}
		
		final LinearLayout listitem = (LinearLayout) view.findViewById(R.id.exmobi_indexbar_listitem);
		listitem.setBackgroundColor(layout.indexbarview.bgColor_);
		
		// Only repaints the row: pressed colour on ACTION_DOWN, normal colour on ACTION_UP or
		// ACTION_CANCEL, and the soft keyboard is hidden when the search header is shown.
		// Returning false leaves the event unconsumed, so the click listener still fires.
		listitem.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
						if (layout.indexbarview.isshowheader) {
							InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
						}
						listitem.setBackgroundColor(layout.indexbarview.backgroundClickColor);
                        break;
                    case MotionEvent.ACTION_UP:
						listitem.setBackgroundColor(layout.indexbarview.bgColor_);
                        break;
                    case MotionEvent.ACTION_CANCEL:
						listitem.setBackgroundColor(layout.indexbarview.bgColor_);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
		
		// Copies the entry's urltype and filename onto the IndexbarView attributes before building
		// the link; when getAttributeLink returns null the tap does nothing.
		listitem.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						layout.indexbarview.urlType_ = item.urltype;
						layout.indexbarview.getAttributes().setAttribute(287,(item.urltype));
						layout.indexbarview.getAttributes().setAttribute(357, (item.filename));
						HtmlPage page = layout.indexbarview.getPage();	
				    	String link = item.href;
				    	AttributeLink aclick = layout.indexbarview.getAttributeLink(link,item.urltype,item.filename,Utils.getTargetTypebyString(item.target));
						//处理链接
						if(aclick == null)
				    		return;
						page.handleLinkOpen(aclick, layout.indexbarview,false,GaeaMain.context_);
					}
		});

		//设置文本
		viewHolder.tvTitle.setTextColor(layout.indexbarview.fontColor);
		viewHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,layout.indexbarview.fontSize_);
		viewHolder.tvTitleTwo.setTextColor(layout.indexbarview.sndFontColor_);
		viewHolder.tvTitleTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX,layout.indexbarview.sndFontSize_);

		viewHolder.tvLetter .setTextColor(layout.indexbarview.section_color);
		viewHolder.tvLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX,layout.indexbarview.section_font_size);
		viewHolder.tvLetter.setBackgroundColor(layout.indexbarview.section_background_color);

		ViewGroup.LayoutParams layoutParams = viewHolder.image.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(layout.indexbarview.iconWidth,layout.indexbarview.iconHeight);
			LinearLayout.LayoutParams ms = (LinearLayout.LayoutParams) layoutParams;
			ms.leftMargin = Utils.changeDipToPx(5);
			ms.rightMargin = Utils.changeDipToPx(5);
		}
		layoutParams.width = layout.indexbarview.iconWidth;
		layoutParams.height = layout.indexbarview.iconHeight;
		viewHolder.image.setLayoutParams(layoutParams);

		if(!layout.indexbarview.isshowicon){
			viewHolder.image.setVisibility(View.GONE);
		}else{
			// A null or empty icon shows the default drawable; otherwise the default is shown
			// first and then replaced by the source chosen below.
			if(item.icon!=null && item.icon.length()!=0){
				viewHolder.image.setImageDrawable(layout.indexbarview.defaultDrawable);
				// Local icons are decoded on the first render and kept in item.localDrawable. With
				// iconround, a decode failure is swallowed and localDrawable stays null, so the
				// image is cleared and the decode is tried again on the next render.
				if(com.welmerex.gaea.client.html.view.View.isUrlLocal(item.icon)){
					if(item.localDrawable==null){
						if(layout.indexbarview.iconround){
							try{
								Bitmap bitmap = FileUtils.getBitmap(item.icon, GaeaMain.context_);
								item.localDrawable = new BitmapDrawable(
									DrawableUtil.toRoundBitmap(bitmap,
											bitmap.getWidth(), bitmap.getHeight()));
							}catch (Exception e) {
							}
						}else{
							item.localDrawable = FileUtils.getDrawable(item.icon, GaeaMain.context_);
						}
					}
					viewHolder.image.setImageDrawable(item.localDrawable);
				}else{
					// A remote icon already loaded is reused. A failed one shows the default
					// drawable, or the error drawable when there is no default. Otherwise the
					// waiting drawable shows while processNetImage runs 10 ms later on
					// Utils.openPageHander.
					if(item.localDrawable != null){
						viewHolder.image.setImageDrawable(item.localDrawable);
					}else{
						if(item.isNetImageError){
							if (layout.indexbarview.defaultDrawable != null) {
								viewHolder.image.setImageDrawable(layout.indexbarview.defaultDrawable);
							}else{
								viewHolder.image.setImageDrawable(layout.indexbarview.errorDrawable);
							}	
						}else{
							viewHolder.image.setImageDrawable(layout.indexbarview.waitingDrawable);
							final ViewHolder vh = viewHolder;
							Utils.openPageHander.postDelayed(new Runnable() {
								@Override
								public void run() {
									processNetImage(item,vh.image);
								}
							}, 10);
						}
					}
				}
			} else {
				viewHolder.image.setImageDrawable(layout.indexbarview.defaultDrawable);
			}
		}

		//获取该分类首字母第一次出现的位置
		String sortLetters = list.get(position).getSortLetters();
		// getPositionForSection gives the first index with matching sort letters, so only that row
		// shows the header. Example: letters A, A, B give first positions 0, 0, 2, so rows 0 and 2
		// show headers and row 1 does not.
		int firstPosition = getPositionForSection(sortLetters);
		
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == firstPosition){
			if (!layout.indexbarview.isshowsectionheader) {
				viewHolder.tvLetter.setVisibility(View.GONE);
			} else {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				String color_ = this.color_;
				if(color_ != null && color_.matches("([0-f]|[0-F]){6}")){
					color_="#f7"+this.color_;
					int sectionColor=Color.parseColor(color_);
					viewHolder.tvLetter.setBackgroundColor(sectionColor);
				}
				viewHolder.tvLetter.setText(item.getShowLetters());
			}
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		// Applied after the header logic so that no row shows a section letter while the search
		// box has text.
		if (layout.isSearchIng()) {//邦定编辑框取消显示section
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(this.list.get(position).getName());
		if(item.getPhone().length() > 0){
			viewHolder.tvTitleTwo.setVisibility(View.VISIBLE);
			viewHolder.tvTitleTwo.setText(item.getPhone());
		}else{
			viewHolder.tvTitleTwo.setVisibility(View.GONE);
		}


		return view;
	}

	/**
	 * Starts at most one icon load per item: imageRequest is set before any work and never cleared
	 * here, so later calls return at once. Routes are tried in order: cached file, directurl:
	 * address, then a background ConnentURLEvent.
	 */
	private void processNetImage(SortModel item,ImageView imageview) {
		if(item.imageRequest){
			return;
		}
		item.imageRequest = true;
		String uri = item.icon;
		// The cache is used only when a file for this URI exists under EventObj.IMG_CACHEDIR and
		// the IndexbarView allows caching; the file name is the md5 of the URI after
		// removeUrlType.
		if(FileUtils.isFileCached(uri,EventObj.IMG_CACHEDIR) && layout.indexbarview.cached){
			uri =  FileUtils.removeUrlType(uri);
			String md5 = Utils.md5(uri);
			String filename = EventObj.IMG_CACHEDIR + md5;
			try {
				// If rounding fails, the plain drawable from the same file is used. An
				// OutOfMemoryError leaves the default drawable on the item and does not update the
				// ImageView.
				if(layout.indexbarview.iconround){
					//处理成圆角图标
					try{
						Bitmap bitmap = FileUtils.getBitmap(filename, GaeaMain.context_);
						item.localDrawable = new BitmapDrawable(
								DrawableUtil.toRoundBitmap(bitmap,
										bitmap.getWidth(), bitmap.getHeight()));
					}catch (Exception e) {
						item.localDrawable = FileUtils.getDrawable(filename, GaeaMain.context_);
					}
					
				}else{
					item.localDrawable = FileUtils.getDrawable(filename, GaeaMain.context_);
				}
				imageview.setImageDrawable(item.localDrawable);
			} catch (OutOfMemoryError err) {
				item.localDrawable = layout.indexbarview.defaultDrawable;
				System.gc();
			}
		}
		 else if (uri.startsWith("directurl:")) {
			final CallBackManager cbm = CallBackManager.getInstance();
			cbm.put(layout.indexbarview);
			uri = uri.substring("directurl:".length());
			DirectConnectManager.Instance_.processDirectUrlReq(uri, layout.indexbarview, item.icon, layout.indexbarview.getPage(),107);
		} else {
			HtmlPage page = layout.indexbarview.getPage();
			final ConnentURLEvent request = new ConnentURLEvent(page.appid_,6);
			request.isPreview_ = false;
			request.isBackGroundReq_ = true;
			request.isNewWindow_ = false;
			request.htmlPage_ = page;
			request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
			request.ctrlView_ = layout.indexbarview;
			request.isGetImgReq_ = true;
			request.srcModule_ = Module.MODULE_WINMANAGER;
			request.postParam_.put("url", item.icon);
			 
			request.postParam_.put("appid", request.htmlPage_.appid_);
			request.mark=item.icon;

			if(request.htmlPage_ != null && request.htmlPage_.pushidentifier_.length() >0){
				request.postParam_.put("pushidentifier",request.htmlPage_.pushidentifier_);
			}
			if(request.htmlPage_ != null && request.htmlPage_.channelid_.length() >0){
				request.postParam_.put("channelid",request.htmlPage_.channelid_);
			}
			if(page.charset_.length()>0){
				request.postParam_.put("charset", page.charset_);
			}
			CallBackManager cbm = CallBackManager.getInstance();
			cbm.put(layout.indexbarview);
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					EventManager.getInstance().postEvent(
							1, request,
							GaeaMain.getContext());
				}
			});
		}
	}

	/**
	 * 根据分类的首字母获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(String c) {
		// A linear scan of the current list; c must be non-null, since equals is called on it.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (c.equals(sortStr)) {
				return i;
			}
		}
		
		// -1 means no entry has these letters; the side bar listener skips scrolling in that case.
		return -1;
	}
	
	/**
	 * Clears the list in place and nulls it; getCount or getView will fail afterwards.
	 */
	public void dispose() {
		list.clear();
		list = null;
	}
	
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvTitleTwo;
		ImageView image;
	}
}
