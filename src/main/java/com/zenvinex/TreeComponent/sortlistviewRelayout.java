/*
 * Inflates a drill-down tree list, fills it with nodes parsed from JSON arrays, and shows only the
 * children of the current parent id. Every parsed node lives in AllSourceDateList, and each filter
 * passes a subset of it to the adapter. Tapping a group drills in and adds a breadcrumb to the
 * horizontal bar; the breadcrumb views and HeaderNameList stay index-aligned. Breadcrumb clicks
 * and the home icon truncate both lists and reload the chosen level. Search mode swaps the header
 * and matches leaf nodes across every level. initDatasortlistviewRelayout must run before adddata
 * or loaddata, because it creates the adapter and characterParser they use.
 */
package com.zenvinex.TreeComponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.html.view.indexbar.CharacterParser;
import com.welmerex.gaea.client.html.view.indexbar.ClearEditText;
import com.welmerex.gaea.client.html.view.indexbar.PinyinComparator;
import com.welmerex.gaea.client.html.view.indexbar.SideBar;
import com.zenvinex.TreeComponent.stub.ResManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sortlistviewRelayout extends RelativeLayout {
	private SortAdapter adapter;
	private ClearEditText mClearEditText;

	/**
	 * Every node from every load, across all levels; filterDataByPid and filterData read this list
	 * and pass subsets to the adapter.
	 */
	private List<SortModel> AllSourceDateList = new ArrayList<SortModel>();
	/**
	 * Index i matches child i of mNaviViewLayout, and each breadcrumb TextView's id is that index;
	 * backinit and mNaviListener remove from both at the same index, so their lengths must stay
	 * equal.
	 */
	private List<SortModelHeader> HeaderNameList = new ArrayList<SortModelHeader>();

	private ListView sortListView;
	private ListView searchSortListView;
	private SideBar sideBar;
	private TextView dialog;
	private HorizontalScrollView mNaviView;
	private LinearLayout mNaviViewLayout;

	private ImageView showPic;
	private TextView tree_group_title;
	private ImageView search_enter;
	private Button tree_search_cancel;
	/**
	 * Parent id whose children are on screen; it starts at rootid, changes on drill-in or
	 * breadcrumb click, and backinit resets it to pid_.
	 */
	private String currentid;
	private RelativeLayout searchlist_header, tree_filter_framelayout;

	/**
	 * Root id; nodes without a pid are attached to it, and filterData with empty text shows its
	 * children.
	 */
	private String pid_;
	private String color_;
	private String itemicon_;
	private String groupicon_;
	private String rooticon_;
	private String roottitle_;
	private String issearch_;

	private sortlistview mCom;
	public Context context_;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	public sortlistviewRelayout(Context context) {
		super(context);
		this.context_ = context;
	}

	/**
	 * Reads the config strings from comp, then inflates the layout. addView must come before
	 * initViews, because findViewById only searches children already added to this layout.
	 * setEnterIcon and setTitle need the views that initViews looks up.
	 */
	public void initDatasortlistviewRelayout(sortlistview comp) {
		mCom = comp;
		color_ = mCom.get("color");
		pid_ = mCom.get("rootid");
		currentid = mCom.get("rootid");
		roottitle_ = mCom.get("roottitle");
		rooticon_ = mCom.get("rooticon");
		groupicon_ = mCom.get("groupicon");
		itemicon_ = mCom.get("itemicon");
		issearch_ = mCom.get("issearch");

		LayoutInflater inflater = LayoutInflater.from(context_);
		// Resource ids are resolved from names through ResManager at run time rather than from
		// generated constants.
		int layoutId = ResManager.getInstance().getResourcesIdentifier("R.layout.tree_activity_main");
		LinearLayout mainRelayout = (LinearLayout) inflater.inflate(layoutId, null);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(mainRelayout, mLayoutParams);
		initViews();
		setEnterIcon();
		setTitle();
	}

	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		mNaviView = (HorizontalScrollView) findViewById(
				ResManager.getInstance().getResourcesIdentifier("R.id.tree_group_navi_horizontalscroll"));
		mNaviViewLayout = (LinearLayout) findViewById(
				ResManager.getInstance().getResourcesIdentifier("R.id.tree_group_navi_layout"));
		searchlist_header = (RelativeLayout) findViewById(
				ResManager.getInstance().getResourcesIdentifier("R.id.tree_searchlist_header"));
		tree_filter_framelayout = (RelativeLayout) findViewById(
				ResManager.getInstance().getResourcesIdentifier("R.id.tree_search_header"));
		mClearEditText = (ClearEditText) findViewById(
				ResManager.getInstance().getResourcesIdentifier("R.id.tree_filter_edit"));
		tree_search_cancel = (Button) findViewById(
				ResManager.getInstance().getResourcesIdentifier("R.id.tree_search_cancel"));
		sortListView = (ListView) findViewById(
				ResManager.getInstance().getResourcesIdentifier("R.id.tree_country_lvcountry"));
		searchSortListView = (ListView) findViewById(
				ResManager.getInstance().getResourcesIdentifier("R.id.tree_country_search"));

		tree_group_title = (TextView) findViewById(
				ResManager.getInstance().getResourcesIdentifier("R.id.tree_group_title"));
		showPic = (ImageView) findViewById(ResManager.getInstance().getResourcesIdentifier("R.id.tree_enter_icon"));

		sortListView.setOnItemClickListener(mContactOnItemClick);
		sortListView.setOnTouchListener(mOnTouchListener);
		search_enter = (ImageView) findViewById(ResManager.getInstance().getResourcesIdentifier("R.id.tree_search_enter"));
		// Only the exact string "false" hides the search entry; any other value shows it.
		if (issearch_.equals("false")) {
			search_enter.setVisibility(View.GONE);
		} else {
			search_enter.setVisibility(View.VISIBLE);
		}
		search_enter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Enters search mode: hides the breadcrumb header, shows the filter bar, toggles
				// the keyboard and focuses the input.
				searchlist_header.setVisibility(View.GONE);
				tree_filter_framelayout.setVisibility(View.VISIBLE);

				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(v.getContext().INPUT_METHOD_SERVICE);

				boolean isShowInputMethod = imm.isActive();
				Log.e("isShowInputMethod:", String.valueOf(isShowInputMethod));
				imm.toggleSoftInput(0, 0);

				mClearEditText.requestFocus();
			}
		});

		tree_search_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchlist_header.setVisibility(View.VISIBLE);
				tree_filter_framelayout.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(v.getContext().INPUT_METHOD_SERVICE);

				boolean isShowInputMethod = imm.isActive();
				Log.e("isShowInputMethod:", String.valueOf(isShowInputMethod));
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// Clearing the text fires onTextChanged, so filterData("") first shows the root
				// level; the next call then restores the level the user was browsing.
				mClearEditText.setText("");

				Log.e("currentid", currentid);
				filterDataByPid(currentid);

			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Refilters on every change, including programmatic setText("").
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mClearEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.e("输入框获取焦点", "输入框获取焦点");
			}
		});

		adapter = new SortAdapter(context_, AllSourceDateList, color_);
		sortListView.setAdapter(adapter);

	}

	/**
	 * Groups (iscollapse true) are drilled into, and leaves are reported to the component. A group
	 * with no loaded children is also reported, with "true", so the component can supply them
	 * through adddata. For example, tapping group "12" when no node has pid "12" empties the list
	 * and calls getInfo(json, "true").
	 */
	public AdapterView.OnItemClickListener mContactOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the adapter's current filtered list, not AllSourceDateList.
			String pid = ((SortModel) adapter.getItem(position)).getId();
			boolean iscollapse = ((SortModel) adapter.getItem(position)).getIscollapse();
			String jsonSting = ((SortModel) adapter.getItem(position)).getJsonString();
			if (iscollapse) {
				currentid = pid;
				Log.e("点部门currentid", currentid);
				String groupname = ((SortModel) adapter.getItem(position)).getName();
				SortModelHeader group = new SortModelHeader();
				group.setId(pid);
				group.setName(groupname);
				// Must precede addGroupNaviView, which takes the breadcrumb's id from
				// HeaderNameList.indexOf(group).
				HeaderNameList.add(group);
				addGroupNaviView(group, mNaviListener);
				filterDataByPid(pid);
				if (countChild(pid) == 0) {
					mCom.getInfo(jsonSting, String.valueOf(iscollapse));
				}
			} else {
				mCom.getInfo(jsonSting, String.valueOf(iscollapse));
			}
		}
	};

	/**
	 * On touch-down the keyboard is hidden. If search mode is open with empty text, it is left and
	 * the current level is restored. Returns false so the list still scrolls and handles item
	 * clicks.
	 */
	public OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(v.getContext().INPUT_METHOD_SERVICE);

				boolean isShowInputMethod = imm.isActive();
				Log.e("isShowInputMethod:", String.valueOf(isShowInputMethod));
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				if (searchlist_header.getVisibility() == View.GONE) {
					if (mClearEditText.getText().length() == 0) {
						searchlist_header.setVisibility(View.VISIBLE);
						tree_filter_framelayout.setVisibility(View.GONE);
						mClearEditText.setText("");
						filterDataByPid(currentid);
					}
				}
			}
				break;
			default:
				// do nothing
				break;
			}
			return false;
		}
	};

	/**
	 * Linear scan over all loaded nodes; counts direct children only.
	 */
	public int countChild(String pid) {
		int groupChildCount = 0;
		for (SortModel sortModel : AllSourceDateList) {
			if (sortModel.getPid().equals(pid)) {
				groupChildCount = groupChildCount + 1;
			}
		}
		return groupChildCount;
	}

	/**
	 * Appends without checking ids, so loading the same node twice lists it twice; then refreshes
	 * the current level.
	 */
	public void adddata(String jsonData) {
		List<SortModel> mSortModel = new ArrayList<SortModel>();
		mSortModel = filledData(jsonData);
		for (SortModel model : mSortModel) {
			AllSourceDateList.add(model);
		}
		filterDataByPid(currentid);
	}

	/**
	 * Replaces all nodes but keeps currentid and the breadcrumbs, so the same level is redrawn
	 * from the new data.
	 */
	public void loaddata(String jsonData) {
		List<SortModel> mSortModel = new ArrayList<SortModel>();
		mSortModel = filledData(jsonData);
		AllSourceDateList.clear();
		for (SortModel model : mSortModel) {
			AllSourceDateList.add(model);
		}
		filterDataByPid(currentid);
	}

	// 为ListView填充数据
	private List<SortModel> filledData(String jsonData) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		try {
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i = 0; i < jsonArray.length(); i++) {
				SortModel sortModel = new SortModel();
				JSONObject jsonSting = (JSONObject) jsonArray.opt(i);
				Log.e("jsonSting", String.valueOf(jsonSting));
				// The JSON text is stored on the model only when a name is present.
				if (jsonSting.isNull("name")) {
					sortModel.setName("");
					sortModel.setSortLetters("#");
				} else {
					sortModel.setName(jsonSting.getString("name"));
					sortModel.setJsonString(String.valueOf(jsonSting));
					// 名称按拼音大写首字母
					String pinyin = characterParser.getSelling(jsonSting.getString("name"));
					// An empty spelling, as from an empty name, sorts under "#".
					String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
					// Letters A–Z become the section letter except U, V and I, which join the "#"
					// section like non-letters; e.g. spelling "zhang" gives "Z", "ivan" gives "#".
					if (sortString.matches("[A-Z]") && !sortString.equals("U") && !sortString.equals("V")&& !sortString.equals("I")) {
						sortModel.setSortLetters(sortString.toUpperCase());
					} else {
						sortModel.setSortLetters("#");
					}
				}
				if (jsonSting.isNull("phone")) {
					sortModel.setPhone("");
				} else {
					sortModel.setPhone(jsonSting.getString("phone"));
				}
				// An explicit icon wins. Otherwise groups get groupicon_ and leaves (iscollapse
				// absent or false) get itemicon_, or "" when that config is empty.
				if (jsonSting.isNull("icon")) {
					if (jsonSting.isNull("iscollapse") || jsonSting.getBoolean("iscollapse") == false) {
						if(itemicon_.length() == 0){
							sortModel.setIcon("");
						}else{
							sortModel.setIcon(itemicon_);
						}
					}else{
						if(groupicon_.length() == 0){
							sortModel.setIcon("");
						}else{
							sortModel.setIcon(groupicon_);
						}
					}
				} else {
					sortModel.setIcon(jsonSting.getString("icon"));
				}
				if (jsonSting.isNull("short")) {
					sortModel.setFhshort("");
				} else {
					sortModel.setFhshort(jsonSting.getString("short"));
				}
				if (jsonSting.isNull("iscollapse")) {
					sortModel.setIscollapse(false);
				} else {
					sortModel.setIscollapse(jsonSting.getBoolean("iscollapse"));
				}
				// A node without pid is shown at the top level.
				if (jsonSting.isNull("pid")) {
					sortModel.setPid(pid_);
				} else {
					sortModel.setPid(jsonSting.getString("pid"));
				}
				if (jsonSting.isNull("id")) {
					sortModel.setId("");
				} else {
					sortModel.setId(jsonSting.getString("id"));
				}
				mSortList.add(sortModel);
			}

		} catch (JSONException e) {
			Log.e("json解析失败", "json解析失败");
			e.printStackTrace();
		}
		return mSortList;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDataByPid(pid_);
		} else {
			filterDateList.clear();
			for (SortModel sortModel : AllSourceDateList) {
				String name = sortModel.getName();
				String phone = sortModel.getPhone();
				String fhshort = sortModel.getFhshort();
				Boolean iscollapse = sortModel.getIscollapse();
				if (!iscollapse) {
					if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
						filterDateList.add(sortModel);
					} else {
						if (filterStr.toString().matches("[0-9]{1,11}") && phone.startsWith(filterStr.toString())) {
							filterDateList.add(sortModel);
						} else {
							if (fhshort.toUpperCase().startsWith(filterStr.toUpperCase()) && !fhshort.equals("")) {
								filterDateList.add(sortModel);
							}
						}
					}
				}
			}
			adapter.updateListView(filterDateList);
		}
	}

	/**
	 * A null or empty id leaves the displayed list unchanged. Otherwise it shows the nodes whose
	 * pid equals the id, in AllSourceDateList order.
	 */
	private void filterDataByPid(String ParentId) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(ParentId)) {

		} else {
			filterDateList.clear();
			for (SortModel sortModel : AllSourceDateList) {
				if (sortModel.getPid().equals(ParentId)) {
					filterDateList.add(sortModel);
				}
			}
			adapter.updateListView(filterDateList);
		}
	}

	/**
	 * Uses the bundled house drawable when rooticon is empty, else the named resource; a click
	 * restores the title and returns to the root.
	 */
	public void setEnterIcon() {
		if (rooticon_ == null || rooticon_.length() == 0) {
			int key = ResManager.getInstance().getResourcesIdentifier("R.drawable.tree_icon_house");
			Drawable sIcon = getResources().getDrawable(key);
			showPic.setImageDrawable(sIcon);
		} else {
			showPic.setImageDrawable(ResManager.getInstance().getResource(rooticon_));
		}
		showPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tree_group_title.setVisibility(View.VISIBLE);
				backinit();
			}
		});
	}

	/**
	 * An empty root title hides the title view instead of showing blank text.
	 */
	public void setTitle() {
		if (roottitle_ == null || roottitle_.length() == 0) {
			tree_group_title.setVisibility(View.GONE);
			tree_group_title.setText("");
		} else {
			tree_group_title.setText(roottitle_);
		}
	}

	/**
	 * Leaves search mode and clears every breadcrumb, then shows the root level.
	 */
	private void backinit() {
		searchlist_header.setVisibility(View.VISIBLE);
		tree_filter_framelayout.setVisibility(View.GONE);
		LinearLayout linearLayout = (LinearLayout) findViewById(
				ResManager.getInstance().getResourcesIdentifier("R.id.tree_group_navi_layout"));
		int childCount = linearLayout.getChildCount();
		// Counts down from childCount - 1 to 0, removing the same index from the views and the
		// header list so they stay paired.
		for (int i = childCount; --i >= 0;) {
			linearLayout.removeViewAt(i);
			HeaderNameList.remove(i);
		}
		currentid = pid_;
		filterDataByPid(currentid);
	}

	/**
	 * @param group
	 * @param listener
	 */
	public void addGroupNaviView(SortModelHeader group, OnClickListener listener) {
		tree_group_title.setVisibility(View.GONE);
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams.setMargins(2, 0, 2, 0);
		int groupid = HeaderNameList.indexOf(group);
		TextView txtView = new TextView(context_);
		txtView.setGravity(Gravity.CENTER_VERTICAL);
		txtView.setText(group.getName());
		txtView.setId(groupid);// 将groupid设置成id
		txtView.setOnClickListener(listener);
		txtView.setTextColor(Color.BLACK);
		txtView.setTextSize(16);
		txtView.setCompoundDrawablePadding(2);
		txtView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
				ResManager.getInstance().getResourcesIdentifier("R.drawable.tree_group_navi_arrow")), null);
		txtView.setLayoutParams(mLayoutParams);
		mNaviViewLayout.addView(txtView);

		// Posted so the scroll runs after the new view is laid out; the oversized target is
		// clamped to the end, bringing the newest breadcrumb into view.
		mNaviView.post(new Runnable() {
			@Override
			public void run() {
				mNaviView.smoothScrollTo(mNaviView.getMeasuredWidth() + 1000, 0);
			}
		});
	}

	/**
	 * Removes every breadcrumb after the clicked one, then shows that group's children. With four
	 * breadcrumbs, clicking id 1 removes indexes 3 and 2 and shows the children of
	 * HeaderNameList[1].
	 */
	private OnClickListener mNaviListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof TextView) {
				TextView txtView = (TextView) v;
				LinearLayout linearLayout = (LinearLayout) findViewById(
						ResManager.getInstance().getResourcesIdentifier("R.id.tree_group_navi_layout"));
				int childCount = linearLayout.getChildCount();
				int tarPos = txtView.getId();
				for (int i = childCount; --i > tarPos;) {
					linearLayout.removeViewAt(i);
					HeaderNameList.remove(i);
				}
				SortModelHeader tarGroup = new SortModelHeader();
				tarGroup = HeaderNameList.get(tarPos);
				String tarid = tarGroup.getId();
				currentid = tarid;
				filterDataByPid(tarid);
			}
		}
	};
}
