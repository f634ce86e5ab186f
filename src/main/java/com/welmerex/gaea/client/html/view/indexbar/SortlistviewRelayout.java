/*
 * Builds a searchable, letter-indexed list inside a FrameLayout. initDatasortlistviewRelayout
 * inflates the layout, styles the header, side bar, tip, footer, search box and cancel button from
 * the IndexbarView, and creates the SortAdapter. setdata supplies the entries; typing filters and
 * re-sorts them into the adapter, and touching a side-bar letter scrolls to that letter's first
 * row. initDatasortlistviewRelayout must run before setdata or dispose, because those use the
 * views and adapter it creates.
 */
package com.welmerex.gaea.client.html.view.indexbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.ResMng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortlistviewRelayout extends FrameLayout{
	/**
	 * The unfiltered entries that filterData always reads from.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
	private ListView sortListView;
	public Context context_;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	public SortAdapter adapter;
	TextView cancel;
	public IndexbarView indexbarview;
	private TextView dialog;
	private ClearEditText mClearEditText;
	TextView footerText;
	
	public SortlistviewRelayout(Context context){
		super(context);
		this.context_ = context;
	}
	
	public void initDatasortlistviewRelayout(IndexbarView indexbarview){
		this.indexbarview = indexbarview;
		LinearLayout view = (LinearLayout) LayoutInflater.from(this.context_)
				.inflate(R.layout.exmobi_addressbooke_activity_main, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(view, lp);
		initViews();
		
	}

	private void initViews(){
		characterParser = CharacterParser.getInstance();
		
		pinyinComparator = new PinyinComparator();
		
		sortListView = (ListView) this.findViewById(R.id.exmobi_addressbooke_country_lvcountry);
		RelativeLayout headerView  = (RelativeLayout) this.findViewById(R.id.exmobi_indexbar_header);
		headerView.setBackgroundColor(indexbarview.header_background_color);
		if(!indexbarview.isshowheader){
			headerView.setVisibility(View.GONE);
		}else{
			headerView.setVisibility(View.VISIBLE);
		}
		
		sideBar = (SideBar) this.findViewById(R.id.exmobi_addressbooke_sidrbar);
		sideBar.indexbar = this.indexbarview;
		
		dialog = (TextView) this.findViewById(R.id.exmobi_addressbooke_dialog);
		
		// The footer is added before setAdapter, the order that older Android ListViews require;
		// without footer text it is hidden.
		footerText = new TextView(context_);
		footerText.setGravity(Gravity.CENTER);
		footerText.setHeight(ResMng.gInstance_.getFontSize(60));
		footerText.setSingleLine(true);
		footerText.setTextColor(indexbarview.footer_color);
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, indexbarview.footer_font_size);
		sortListView.addFooterView(footerText);
		if(indexbarview.footertext != null && indexbarview.footertext.length() > 0){
			footerText.setText(indexbarview.footertext);
		}else{
			footerText.setVisibility(View.GONE);
		}
		
		adapter = new SortAdapter(context_, SourceDateList,this);
		sortListView.setAdapter(adapter);
		
		// The tip view is sized, styled and handed to the side bar only when isshowtip is set.
		if(indexbarview.isshowtip){
			ViewGroup.LayoutParams layoutParams = dialog.getLayoutParams();
			if(layoutParams != null){
				layoutParams.width = (int)indexbarview.tipWidth;
				layoutParams.height = (int)indexbarview.tipHeight;
				dialog.setLayoutParams(layoutParams);
			}
			dialog.setTextColor(indexbarview.tip_color);
			dialog.setTextSize(TypedValue.COMPLEX_UNIT_PX, indexbarview.tip_font_size);	
			ColorDrawable cd = new ColorDrawable(indexbarview.tip_background_color);
			dialog.setBackgroundDrawable(cd);
			sideBar.setTextView(dialog);
		}

		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				if(s.length()>0){
					// An empty letter, or one with no entries, leaves the list where it is.
					int position = adapter.getPositionForSection(s);
					if(position != -1){
						sortListView.setSelection(position);
					}
				}
			}
		});

		EditText bgedit = (EditText)this.findViewById(R.id.exmobi_indexbar_bgedit);
		bgedit.setBackgroundColor(indexbarview.text_border_color);
		mClearEditText = (ClearEditText) this.findViewById(R.id.exmobi_indexbar_search);
		mClearEditText.setTextColor(indexbarview.text_color);
		mClearEditText.setBackgroundColor(indexbarview.text_background_color);
		mClearEditText.setHint(indexbarview.prompt);
		mClearEditText.setHintTextColor(indexbarview.text_prompt_color);
		// Assumes the search box has RelativeLayout params; the border size becomes an equal
		// margin on all sides, so bgedit's colour shows around it as the border.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mClearEditText.getLayoutParams();
		int size = indexbarview.text_border_size;
		lp.setMargins(size, size, size, size);
		mClearEditText.setLayoutParams(lp);
		
		//根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			// Hides the side bar while the box has text and shows it again when the box is empty,
			// then filters on each change.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if (isSearchIng()) {
					sideBar.setVisibility(View.GONE);
				}else {
					sideBar.setVisibility(View.VISIBLE);
				}
				
				filterData(s.toString());
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
		// cancel is assigned below, but this listener reads the field only when clicked, and by
		// then it is set.
		mClearEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel.setVisibility(View.VISIBLE);
			}
		});
		cancel = (TextView) this.findViewById(R.id.exmobi_indexbar_btn_cancel);
		cancel.setBackgroundColor(Color.TRANSPARENT);
		cancel.setTextColor(indexbarview.cancel_text_color);
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, which restores the full list and the side
				// bar.
				mClearEditText.setText("");
				cancel.setVisibility(View.GONE);
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
			}
		});
	}
	
	/**
	 * Source and adapter end up sharing one list object; the footer is checked again in case its
	 * text changed.
	 */
	public void setdata(List<SortModel> list){
		SourceDateList = list;
		adapter.updateListView(list);
		sideBar.postInvalidate();
		if(indexbarview.footertext != null && indexbarview.footertext.length() > 0){
			footerText.setVisibility(View.VISIBLE);
			footerText.setText(indexbarview.footertext);
		}else{
			footerText.setVisibility(View.GONE);
		}
	}
    
    /**
     * Only changes what later filtering reads; the adapter keeps its rows until the next update.
     */
    public void setSourceDateList(List<SortModel> list){
    	this.SourceDateList = list;
	}
    

	/**
	 * An empty filter restores the source list. Otherwise an entry matches when the filter occurs
	 * in the field, or the field's getSelling result, lower-cased, starts with the lower-cased
	 * filter. searchType "1" checks the phone, "2" the name then the phone, and any other value
	 * the name.
	 */
	private void filterData(String filterStr){
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();		
				if (this.indexbarview.searchType.equalsIgnoreCase("1")) {
					for(SortModel sortModel : SourceDateList){
						String phone = sortModel.getPhone();
						if(phone.indexOf(filterStr.toString()) !=-1 ||
								characterParser.getSelling(phone).toLowerCase().startsWith(filterStr.toLowerCase())){
							filterDateList.add(sortModel);
						}
					}
				}else if (this.indexbarview.searchType.equalsIgnoreCase("2")) {		
					for(SortModel sortModel : SourceDateList){
						String name = sortModel.getName();
						String phone = sortModel.getPhone();
						if(name.indexOf(filterStr.toString()) !=-1 ||
								characterParser.getSelling(name).toLowerCase().startsWith(filterStr.toLowerCase())){
							// The phone is tested only when the name fails, so an entry is added
							// once.
							filterDateList.add(sortModel);
						} else if (phone.indexOf(filterStr.toString()) !=-1 ||
								characterParser.getSelling(phone).toLowerCase().startsWith(filterStr.toLowerCase())) {
							filterDateList.add(sortModel);
						}
					}
				} else {
					for(SortModel sortModel : SourceDateList){
						String name = sortModel.getName();
						if(name.indexOf(filterStr.toString()) !=-1 ||
								characterParser.getSelling(name).toLowerCase().startsWith(filterStr.toLowerCase())){
							filterDateList.add(sortModel);
						}
					}
				}
		}
		// With an empty filter this sorts the source list itself in place.
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
	
	public boolean isSearchIng(){
		return this.mClearEditText.getText().toString().length()>0;
	}
	
	
	/**
	 * Clears both lists and nulls both references; the view must not be used afterwards.
	 */
	public void dispose() {
		SourceDateList.clear();
		SourceDateList = null;
		adapter.dispose();
		adapter = null;
	}

}
