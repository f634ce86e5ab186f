/*
 * Keeps pen settings (color, maximum size and an int type) in a private SharedPreferences file and
 * supplies a list adapter that shows four drawable icons looked up by name. Each constructor may
 * replace the default keys used for color and size, then calls init, which opens the preferences,
 * creates the shared editor and captures resources and package name. The inner adapter's field
 * initializers read those captured values, so an ImageAdapter can only be made after init has run.
 * Writes go through the stored key names, while reads take the key as an argument and fall back to
 * fixed defaults.
 */
package com.welmerex.gaea.handwriting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
*内容摘要：画笔参数配置界面的view。
* (1)解析并保存画笔配置
* (2)更新画笔属性修改后的值
* 输入：Context
*/
public class HandSignConfig{
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 主要是ImageAdapter用到
	 */
	private Resources resources;
	/**
	 * Paired with resources in ImageAdapter to resolve drawable ids by name through getIdentifier.
	 */
	private String packageName;
	
	/**
	 * xml存储文件名称
	 */
	private final String SHAREDPREFERENCESNAME = "handsign_pen_info";
	
	/**
	 * 存储普通画笔最大粗细的name
	 */
	private String penMaxSizeName = "penMaxSize";
	
	/**
	 * 存储笔迹颜色的name
	 */
	private String penColorName = "penColor";
	
	/**
	 * 存储画笔配置
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Created once in init and reused by both setters, so they share one pending edit.
	 */
	private SharedPreferences.Editor editor;
	
	TextView lineshow = null;
	TextView width_textView = null;
	
	/**
	 * 画笔设置对话框的布局
	 */
	View settingView = null;
	
	/**
	 * 保存画笔设置对话框		修改部分属性时用
	 */
	Button closeWindowButton = null;
	
	RelativeLayout.LayoutParams linearParams = null;
	
	/**
	 * Keeps the default keys "penMaxSize" and "penColor".
	 */
	public HandSignConfig(Context context){
		this.context = context;
		init();
	}
	
	/**
	 * Only the size and color key names are used; TextUtils.isEmpty is true for both null and "",
	 * so either of those keeps the default key.
	 */
	public HandSignConfig(Context context, NativeHandSignView handSignView, String PenMaxSizeName, String PenColorName,
			String PenTypeName, int hasSetColor, int hasSetSize){
		this.context = context;
		//页面可能初始化了画笔参数属性
		if(!TextUtils.isEmpty(PenMaxSizeName)){
			this.penMaxSizeName = PenMaxSizeName;
		}
		if(!TextUtils.isEmpty(PenColorName)){
			this.penColorName = PenColorName;
		}
		init();
		
	}
	
	/**
	 * Takes one more int than the previous constructor but stores the same two key names and
	 * otherwise behaves the same.
	 */
	public HandSignConfig(Context context, NativeHandSignView handSignView, String PenMaxSizeName, String PenColorName,
			String PenTypeName, int hasSetColor, int hasSetEnableEraser, int hasSetSize){
		this.context = context;
		//页面可能初始化了画笔参数属性
		if(!TextUtils.isEmpty(PenMaxSizeName)){
			this.penMaxSizeName = PenMaxSizeName;
		}
		if(!TextUtils.isEmpty(PenColorName)){
			this.penColorName = PenColorName;
		}
		init();
		
	}
	
	/**
	 * Must run before any read, write or ImageAdapter creation, since sharedPreferences, editor,
	 * resources and packageName are all null until it does.
	 */
	private void init(){
		sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCESNAME, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		resources = context.getResources();
		packageName = context.getPackageName();
		
	}
	
	/**
	 * 保存至Xml，setPenColor
	 * @param PenColor
	 */
	public void setPenColorToXML(int PenColor){
		editor.putInt(penColorName, PenColor);
		// commit writes to disk synchronously on the calling thread; its boolean result is ignored
		// here.
		editor.commit();
	}
	
	/**
	 * 保存至Xml，setPenMaxSize
	 * @param PenMaxSize
	 */
	public void setPenMaxSizeToXML(float PenMaxSize){
		editor.putFloat(penMaxSizeName, PenMaxSize);
		editor.commit();
	}
	
	/**
	 * 读取Xml中画笔颜色属性值
	 * @return
	 */
	public int getPenColorFromXML(String name){
		int resultPenColor = 0;
		// Reads by the key passed in, not penColorName; a missing key yields Color.BLACK (opaque
		// black).
		resultPenColor = sharedPreferences.getInt(name, Color.BLACK);//默认黑色
		return resultPenColor;
	}
	
	/**
	 * 读取Xml中数据，解析出画笔最大粗细属性的值setPenMaxSize
	 * @return
	 */
	public float getPenMaxSizeFromXML(String penTypeName){
		float resultPenMaxSize = 0.0f;
		// A missing key yields 5 * 6.39f = 31.95f.
		resultPenMaxSize = sharedPreferences.getFloat(penTypeName, 5 * 6.39f);//默认极粗
		return resultPenMaxSize;
	}
	
	public int getPenTypeFromXML(String name){
		int resultLinePen = 0;
		// A missing key yields 0.
		resultLinePen = sharedPreferences.getInt(name, 0);
		return resultLinePen;
	}
	
	/**
	 * 画笔选择适配器
	 * 
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		
		////////动态获取尺寸图片//////////
		private int ballpenId=resources.getIdentifier("ballpen", 
				"drawable", packageName);
		/**
		 * getIdentifier returns 0 when no drawable of that name exists in the package.
		 */
		private int brushpenId=resources.getIdentifier("brushpen", 
				"drawable", packageName);
		private int pencilId=resources.getIdentifier("pencil",
				"drawable", packageName);
		private int waterpenId=resources.getIdentifier("waterpen",
				"drawable", packageName);
		
		/**
		 * The array order fixes the positions: 0 ballpen, 1 brushpen, 2 pencil, 3 waterpen, so
		 * getCount is always 4.
		 */
		private Integer[] mThumbIds = { ballpenId, brushpenId,
				pencilId, waterpenId };
	 
		public ImageAdapter(Context c) {
			mContext = c;
		}
	 
		public int getCount() {
			return mThumbIds.length;// 返回图像资源的总数目  
		}
	 
		/**
		 * Returns the boxed position rather than the resource id, so callers map positions to pens
		 * themselves.
		 */
		public Object getItem(int position) {
			return position;// 返回当前位置  
		}
	 
		public long getItemId(int position) {
			return position;// 返回当前位置的ID  
		}
	 
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Layout params, scale type and padding are set only on new views; a recycled
			// convertView keeps the ones it already has.
			if (convertView == null) {//创建一个ImageView  
				imageView = new ImageView(mContext);
				// 设置布局 
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setAdjustViewBounds(false);// 设置边界对齐  
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置刻度的类型  
				imageView.setPadding(8, 8, 8, 8);//设置间距
				
			} else {
				imageView = (ImageView) convertView;
			}
	 
			imageView.setImageResource(mThumbIds[position]);//为ImageView设置图片资源  
			
			return imageView;
		}
	}
	 
}
