/*
 * Builds a picker of one to three WheelView columns from a Config and reports the chosen entries
 * to a script function. The constructor inflates a layout, applies colours, then fills the wheels.
 * In "normal" mode each column gets its own array; in "union" mode the first column's position
 * selects the second column's array, and the first two positions select the third's. Confirm reads
 * the wheel positions and passes {"code":0,"value":[{name,index},...]} to the static setCallback
 * on the static page's script engine. Cancel passes {"code":-1}. Both clear those statics and
 * dismiss an inner dialog, which is the window show() actually displays.
 */
package com.welmerex.gaea.client.html.view.uipickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.uipickerview.adapter.ArrayWheelAdapter;
import com.welmerex.gaea.client.html.view.uipickerview.listener.OnWheelChangedListener;
import com.welmerex.gaea.client.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

/**
 * Dialog showing one to three picker wheels
 */
public class WheelMainDialog extends Dialog {

	/**
	 * Static and shared by every instance; a caller must set it, together with setCallback, before
	 * a button is pressed, or the result is dropped.
	 */
	public static HtmlPage page;
	/**
	 * Called at most once per assignment, because both buttons set it back to null after calling
	 * it.
	 */
	public static Function setCallback;
	private Context context;
	/**
	 * The constructor gives content only to this inner dialog, and show() displays it in place of
	 * this object's own window.
	 */
	private Dialog wheelDialog;
	private LinearLayout wheelLayout;
	private LinearLayout titleLayout;
	private RelativeLayout allLayout;
	private TextView textViewSure, textViewOver;
	View dialogView;

	private String type;
	// 列数
	private static int col;
	// 通用
	private WheelView[] wv;
	private String dateStr;
	private int itemColor;
	// 日期及连动
	private String first;
	/**
	 * Written by getIndex when confirm is pressed and sent as the "index" fields.
	 */
	private int firstIndex;
	private String second;
	private int secondIndex;
	private String third;
	private int thirdIndex;

	private int valueColor;

	private ArrayList<String[]> arrayNormal = null;

	private ArrayList<String> arrayParent = null;
	private ArrayList<String[]> arrayChild = null;

	private ArrayList<ArrayList<String[]>> arrayChildTwo = null;

	/**
	 * Arrays now shown by each wheel; union listeners swap the second and third as the wheels
	 * above them move, so names are always looked up in the live array.
	 */
	private String[] firstArrayString = null;
	private String[] secondArrayString = null;
	private String[] thirdArrayString = null;
	/**
	 * Scratch result of the set*CurrentArray helpers, read right away in the same loop pass to
	 * build that column's adapter.
	 */
	private String[] currentArray;
	/**
	 * Initial union positions, each stored before the next column is built, because the next
	 * column's array is chosen by them.
	 */
	private int unionFirstIndex = 0;
	private int unionSecondIndex = 0;
	private int unionThirdIndex = 0;

	/**
	 * @param context
	 * @param themeResId
	 * @param conf
	 */
	public WheelMainDialog(Context context, int themeResId, Config conf) {
		// Lists are kept by reference, so the Config's lists must not change while the dialog is
		// open.
		super(context, themeResId);
		this.context = context;
		//连动数组 
		this.arrayChild = conf.mArrayChildC;
		this.arrayChildTwo = conf.mArrayChildTwoC;
		//父 
		this.arrayParent    = conf.mArrayParentC;
		//普通数组 
		this.arrayNormal = conf.mArrayC;
		
		//创建菜单view布局
		dialogView = LayoutInflater.from(context).inflate(
				R.layout.exmobi_dialog_wheel_view, null);
		textViewSure = (TextView) dialogView.findViewById(R.id.yes_view); // 确定
		textViewOver = (TextView) dialogView.findViewById(R.id.no_view);// 取消
		wheelLayout = (LinearLayout) dialogView.findViewById(R.id.wheel_layout);
		titleLayout = (LinearLayout) dialogView.findViewById(R.id.title_layout);
		allLayout = (RelativeLayout) dialogView.findViewById(R.id.back_over);

		textViewSure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textViewOver.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// Must run after the views are found, since it colours them, and before the wheels are
		// built, since it sets valueColor for their adapters.
		initViewColor(conf);
		// col is static, so building another dialog changes the column count seen by every
		// instance.
		col = conf.col;
		type = conf.type;
		wv = new WheelView[col];
		
		// Any type other than these two builds no wheels.
		if ("normal".equals(type)) {
			initNormalWeel(conf);
			setNormalChangeListener();
		}
		if ("union".equals(type)) {
			initFiledWeel(conf);
			setUnionChangeListener();
		}
		
		//确定按钮监听
		textViewSure.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the wheels at the moment of the press, so the result does not
						// depend on the last change event.
						getIndex();
						
						JSONObject obj = new JSONObject();
						try {
							obj.put("code", 0);
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						JSONObject jsonObject = new JSONObject();
						JSONArray jsonArray = new JSONArray();
						NativeJson loc = null;
						try {
							jsonObject.put("name", first);
							jsonObject.put("index", firstIndex);
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						try {
							// Fixed slots 0, 1 and 2; for col 2 the value becomes
							// [{name,index},{name,index}].
							jsonArray.put(0, jsonObject);
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						if(col >= 2){
							JSONObject jsonObject2 = new JSONObject();
							
							try {
								jsonObject2.put("name", second);
								jsonObject2.put("index", secondIndex);
							} catch (JSONException e) {
								Log.e(e.getMessage());
							}
							try {
								jsonArray.put(1, jsonObject2);
							} catch (JSONException e) {
								Log.e(e.getMessage());
							}
						}
						
						if(col == 3){
							JSONObject jsonObject3 = new JSONObject();
							
							try {
								jsonObject3.put("name", third);
								jsonObject3.put("index", thirdIndex);
							} catch (JSONException e) {
								Log.e(e.getMessage());
							}
							try {
								jsonArray.put(2, jsonObject3);
							} catch (JSONException e) {
								Log.e(e.getMessage());
							}
						}
							
						try {
							obj.put("value", jsonArray);
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						// 执行js
						if (setCallback != null && page != null
								&& page.js_ != null) {
							loc = new NativeJson(obj.toString());
							page.js_.callJSFunction(setCallback,
									new Object[] { loc });
							setCallback = null;
							page = null;
							setCallback = null;
						}
						wheelDialog.dismiss();
					}
				});
		//取消按钮监听
		textViewOver.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JSONObject obj = new JSONObject();
						try {
							// Cancel sends only the code, with no "value" array.
							obj.put("code", -1);
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}

						// 执行js
						if (setCallback != null && page != null
								&& page.js_ != null) {
							NativeJson loc = new NativeJson(obj.toString());
							page.js_.callJSFunction(setCallback,
									new Object[] { loc });
							setCallback = null;
							page = null;
							setCallback = null;
						}
						wheelDialog.dismiss();
					}
				});
		// Built after the listeners are attached, using the same theme, and sized to full width by
		// content height.
		wheelDialog = new Dialog(context, themeResId);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		wheelDialog.setContentView(dialogView, layoutParams);
	}

	
	/**  
	 * 设置view颜色
	 * @param conf   
	 * void  
	 */
	private void initViewColor(Config conf) {
		//背景遮罩层
		allLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(conf.overlayBgColor)));
		// Opacity maps to 0..255 alpha and the cast truncates: the default 0.7 gives 178.5, so the
		// alpha is 178.
		allLayout.getBackground().setAlpha((int)(conf.overlayOpacity*255));
		//标题背景 
		titleLayout.setBackgroundColor(Color.parseColor(conf.titleBgColor));
		//取消按钮
		textViewOver.setTextColor(Color.parseColor(conf.titleColor)); 
		//确定按钮 
		textViewSure.setTextColor(Color.parseColor(conf.titleColor));
		//内容 
		valueColor = Color.parseColor(conf.valueColor);
	}
	
	/**  
	 * 初始化通用wheel
	 * @param conf   
	 * void  
	 */
	private void initNormalWeel(Config conf){
		// In normal mode columns do not depend on each other, so each is filled from its own
		// array.
		for (int i = 0; i < col; i++) {
			wv[i] = null;
			wv[i] = new WheelView(context);
			wv[i].setVisibleItems(7); // Number of items
			wv[i].isCyclic = false;
			//背景色
			wv[i].setWheelBackground(Color.parseColor(conf.WeelBgColor)); 
			setNormalCurrentArray(i);//设置数据
			ArrayWheelAdapter<String> adapter;
			adapter = new ArrayWheelAdapter<String>(context, currentArray);
			//文本颜色
			adapter.setTextColor(valueColor);
			// Position of the configured initial string in this column's adapter, used as the
			// starting item.
			int index = setNormalInitStringIndex(i,adapter,conf);
			
			wv[i].setViewAdapter(adapter);// 设置适配器
			wv[i].setCurrentItem(index);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1.0f); 
			wheelLayout.addView(wv[i], layoutParams);
		}
	}
	/**
	 * Column i shows arrayNormal.get(i), so mArrayC needs at least col entries.
	 */
	private void setNormalCurrentArray(int i){
		switch (i) {
		case 0:
			firstArrayString = arrayNormal.get(0);
			currentArray = firstArrayString;
			break;
		case 1:
			secondArrayString = arrayNormal.get(1);
			currentArray = secondArrayString;
			break;
		case 2:
			thirdArrayString = arrayNormal.get(2);
			currentArray = thirdArrayString;
			break;
		default:
			break;
		}
	}
	/**
	 * Maps column 0, 1 or 2 to initfirst, initSecond or initThird; both modes use it. Other
	 * columns get 0.
	 */
	private int setNormalInitStringIndex(int i,ArrayWheelAdapter<String> adapter,Config conf){
		int index = 0;
		switch (i) {
		case 0:
			index = adapter.getIndex(conf.initfirst);
			break;
		case 1:
			index = adapter.getIndex(conf.initSecond);
			break;
		case 2:
			index = adapter.getIndex(conf.initThird);
			break;
		default:
			break;
		}
		return index;
	}
	//监听 
	private void setNormalChangeListener(){
		// Each movement refreshes the first/second/third names and dateStr through showDate.
		for(int j=0;j<col;j++){
			 wv[j].addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						showDate();
					}
			 });
		}
	}
	
	private void setUnionChangeListener(){
		
		// Example for three columns: moving wheel 0 to 2 shows arrayChild.get(2) in wheel 1 and
		// arrayChildTwo.get(2).get(0) in wheel 2, then resets both to their top row.
		if(col==3){
			wv[0].addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					secondArrayString = arrayChild.get(newValue);
					ArrayWheelAdapter<String> adapterSecond = new ArrayWheelAdapter<String>(
							context, secondArrayString);
					adapterSecond.setTextColor(valueColor);
					wv[1].setViewAdapter(adapterSecond);
					//第二项变化
					thirdArrayString = arrayChildTwo.get(newValue).get(0);
					ArrayWheelAdapter<String> adapterThird = new ArrayWheelAdapter<String>(
							context, thirdArrayString);
					adapterThird.setTextColor(valueColor);
					wv[2].setViewAdapter(adapterThird);
					
					wv[1].setCurrentItem(0);
					wv[2].setCurrentItem(0);
				}
			});
			wv[1].addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// The first index comes from wheel 0's current position and the second from
					// the new position, so arrayChildTwo needs a list for each parent and an array
					// for each child.
					thirdArrayString = arrayChildTwo.get(wv[0].getCurrentItem())
							.get(newValue);
					ArrayWheelAdapter<String> adapterThird = new ArrayWheelAdapter<String>(
							context, thirdArrayString);
					adapterThird.setTextColor(valueColor);
					wv[2].setViewAdapter(adapterThird);
					wv[2].setCurrentItem(0);
				}
			});
			// The last wheel has nothing below it to update.
			wv[2].addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
				}
			});
		}else if(col==2){
			wv[0].addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					secondArrayString = arrayChild.get(newValue);
					ArrayWheelAdapter<String> adapterSecond = new ArrayWheelAdapter<String>(
							context, secondArrayString);
					adapterSecond.setTextColor(valueColor);
					wv[1].setViewAdapter(adapterSecond);
					wv[1].setCurrentItem(0);
				}
			});
			wv[1].addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
				}
			});
		}
		
	}
    //设置wheel
	private void initFiledWeel(Config conf){
		for (int i = 0; i < col; i++) {
			wv[i] = null;
			wv[i] = new WheelView(context);
			wv[i].setVisibleItems(7); // Number of items
			wv[i].setCyclic(false);
			//背景色
			wv[i].setWheelBackground(Color.parseColor(conf.WeelBgColor)); 
			
			setUnionCurrentArray(i);//设置数据 
			ArrayWheelAdapter<String> adapter;
			adapter = new ArrayWheelAdapter<String>(context, currentArray);
			//文本颜色
			adapter.setTextColor(valueColor);
			// The chosen position is stored in the matching union field before the next iteration
			// reads it in setUnionCurrentArray.
			if(i==0){
				unionFirstIndex = setNormalInitStringIndex(i,adapter,conf);
				wv[i].setViewAdapter(adapter);// 设置适配器
				wv[i].setCurrentItem(unionFirstIndex);
			}
			if(i==1){
				unionSecondIndex = setNormalInitStringIndex(i,adapter,conf);
				wv[i].setViewAdapter(adapter);// 设置适配器
				wv[i].setCurrentItem(unionSecondIndex);
			} 
			if(i==2){
				unionThirdIndex = setNormalInitStringIndex(i,adapter,conf);
				wv[i].setViewAdapter(adapter);// 设置适配器
				wv[i].setCurrentItem(unionThirdIndex);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1.0f); 
			wheelLayout.addView(wv[i], layoutParams);
		}
	}
	/**
	 * Column 0 shows the parent list. Column 1 shows arrayChild at the first initial position.
	 * Column 2 shows arrayChildTwo at the first and second positions; for example, positions 1 and
	 * 3 give arrayChildTwo.get(1).get(3).
	 */
	private void setUnionCurrentArray(int i){
		switch (i) {
		case 0:
			String[] pendingArray = new String[0];
			// The zero-length argument only fixes the element type; List.toArray returns a new
			// String array of the list's size.
			pendingArray = arrayParent.toArray(pendingArray);
			firstArrayString = pendingArray ;
			currentArray = firstArrayString;
			break;
		case 1:
			secondArrayString = arrayChild.get(unionFirstIndex);
			currentArray =secondArrayString;
			break;
		case 2:
			thirdArrayString = arrayChildTwo.get(unionFirstIndex)
					.get(unionSecondIndex);
			currentArray = thirdArrayString;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Takes the name under each wheel's current item, for however many columns exist.
	 */
	void showDate() {
		if (col == 1) {
			createDate(firstArrayString[wv[0].getCurrentItem()], null, null);
		}
		if (col == 2) {
			createDate(firstArrayString[wv[0].getCurrentItem()],
					secondArrayString[wv[1].getCurrentItem()], null);
		}
		if (col == 3) {
			createDate(firstArrayString[wv[0].getCurrentItem()],
					secondArrayString[wv[1].getCurrentItem()],
					thirdArrayString[wv[2].getCurrentItem()]);
		}
	}
	
	/**
	 * 组成日期显示
	 * 
	 * @param first
	 * @param second
	 * @param third
	 */
	void createDate(String first, String second, String third) {
		// A null second means one column and a null third means two. Names are joined with no
		// separator, so "A", "B", "C" gives "ABC".
		if (second == null) {
			this.first = first;
			this.dateStr = first;
		} else if (third == null) {
			this.first = first;
			this.second = second;
			this.dateStr = first + second;
		} else {
			this.first = first;
			this.second = second;
			this.third = third;
			this.dateStr = first + second + third;
		}
	}

	@Override
	public void show() {
		wheelDialog.show();
	}
	
	
	/**
	 * For a col outside 1 to 3 nothing is updated, and the previous names and indexes stay.
	 */
	private void getIndex(){
		switch (col) {
		case 1:
			first = firstArrayString[wv[0].getCurrentItem()];
			firstIndex = wv[0].getCurrentItem();
			break;
		case 2:
			first = firstArrayString[wv[0].getCurrentItem()];
			second = secondArrayString[wv[1].getCurrentItem()];
			firstIndex = wv[0].getCurrentItem();
			secondIndex = wv[1].getCurrentItem();
			break;
		case 3:
			first = firstArrayString[wv[0].getCurrentItem()];
			second = secondArrayString[wv[1].getCurrentItem()];
			third = thirdArrayString[wv[2].getCurrentItem()];
			firstIndex = wv[0].getCurrentItem();
			secondIndex = wv[1].getCurrentItem();
			thirdIndex = wv[2].getCurrentItem();
			break;
		default:
			break;
		}
	}

}
