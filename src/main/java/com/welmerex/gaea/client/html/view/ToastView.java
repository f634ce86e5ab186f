/*
 * Shows a short message through an Android Toast whose content is an inflated layout. The expected
 * call order is setText, optionally setDuration, then init, which styles from the skin and then
 * from the element's CSS, measures the text and adds it to the container; show then builds a new
 * Toast each time from the stored location and duration. Element CSS takes precedence because each
 * skin value is passed to the CSS getters as their default.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.view.ToastLinearView;

public class ToastView extends View {

	/**
	 * Opacity handed to the container, taken from element CSS with the skin's cdf_alpha as
	 * fallback.
	 */
	public double alpha;
	private float cdf_alpha;
	/**
	 * Passed directly to Toast.setDuration, where 0 is LENGTH_SHORT and 1 is LENGTH_LONG.
	 */
	public int timeinterval = 0;
	private int defaultFontSize;
	public String style_ = "";
	/**
	 * Gravity offsets used only when isNormalLocation is false; otherwise the toast is centered.
	 */
	public Point toastPoint = new Point();
	public boolean isNormalLocation = true;
	String value_ = "";
	private TextView tv;
	private android.view.View contentView;
	private int fontSize;
	private int fontColor;
	private Context mContext;
	private Toast popup;
	private ToastLinearView	toaseLinear;

	public ToastView(Element element, Context context) {
		super(element);
		if (context != null) {
			mContext = context;
		} else {
			// With no context given, the top activity is used for inflation, measuring and the
			// Toast itself.
			mContext = GaeaMain.getTopActivity();
		}
		getDefaultFontSize(mContext);
		// These 8 px paddings later serve both as layout margins and as deductions from the usable
		// width.
		viewPadding = new EventObj.ViewPadding(8, 8, 8, 8);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tv = new TextView(mContext);
		contentView = inflater.inflate(R.layout.exmobi_toast_view, null);
		toaseLinear = (ToastLinearView)contentView.findViewById(R.id.exmobi_toastlinear);
		isNormalLocation = true;
	}

	public  int getAlignment(int axis, int rowIndex) {
		return super.getAlignment(axis, 0);
	}
	
	public void setText(String text) {
		this.value_ = text;
	}

	private void setLocation() {
		if (!isNormalLocation) {
			this.popup.setGravity(Gravity.LEFT | Gravity.TOP,
					toastPoint.x_, toastPoint.y_);
		} else {
			this.popup.setGravity(Gravity.CENTER, 0, 0);
		}
	}

	public void setDuration(int duration) {
		// Durations of 2000 ms or more select the long toast, e.g. 2500 sets 1; shorter values
		// leave the current setting as it is.
		if (duration >= 2000) {
			this.timeinterval = 1;
		}
	}

	public void show() {
		this.popup = new Toast(this.mContext);
		setLocation();
		this.popup.setDuration(timeinterval);
		this.popup.setView(this.contentView);
		this.popup.show();
	}

	/**
	 * The platform's default TextView text size is rounded to the nearest pixel (21.6 becomes 22)
	 * and then converted to dip, which serves as the fallback toast font size.
	 */
	private void getDefaultFontSize(Context con) {
		TextView tempText = new TextView(con);
		tempText.setText("Exmobi");
		this.defaultFontSize = (int) (tempText.getTextSize() + 0.5);
		this.defaultFontSize = Utils.changePxToDip(this.defaultFontSize);
	}
	
	private void loadSkinStyle() {
		EventManager eventmanager = EventManager.getInstance() ;
		WinManagerModule windowmodule = (WinManagerModule) eventmanager.getModule(Module.MODULE_WINMANAGER);
		Window w = windowmodule.getActiveWindow() ;
		// Without an active window no skin is applied, and the fields keep the values they already
		// hold.
		if( w == null )
		   return ;	    
		AttributeSet attributeSet = this.getAttributes();
		String key = attributeSet.getAttribute_Str(203,"");
		SkinManager spm = SkinManager.getInstance();
		SkinManager.SkinInfo skinInfo = null;
		// 706 identifies the toast control skin
		skinInfo = spm.getControlSkinInfo(706, w.appId_, key);
		if (skinInfo != null) {
			cdf_alpha = skinInfo.cssTable.getAlphaValue(0.7f);
			borderRadius= skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			borderSize= skinInfo.cssTable.getBorderSize(Utils.changeDipToPx(1));
			bgColor_ = skinInfo.cssTable.getBackgroundColor(ResMng.POP_BACKGROUND_COLOR, true);
			borderColor =skinInfo.cssTable.getBorderColor(ResMng.DEFAULT_BORDER_COLOR, false);
			fontColor = skinInfo.cssTable.getColor(UIbase.COLOR_White, false);
			fontSize = skinInfo.cssTable.getToastFontSize(this.defaultFontSize, this.defaultFontSize);

			String location = skinInfo.cssTable.csstab.get("location");
			if(location != null && location.trim().length() > 0){
				Point p = new Point();
				// A true result means the location is treated as centered; otherwise the skin
				// coordinates are mapped through the screen-size helpers, unlike element CSS
				// below, which converts from dip.
				boolean b = Utils.getPopPageLocationStyle("location:" + location, p);
				if(b){
					this.isNormalLocation = true;
					this.toastPoint.set(0, 0);
				} else {
					this.isNormalLocation = false;
					this.toastPoint.x_ = Utils.getScreenWidthNum(p.x_);
					this.toastPoint.y_ = Utils.getScreenHeightNum(p.y_);
				}
			}
		}
	}
	
	private void initialViewCSS(){
		bgColor_ = cssTable_.getBackgroundColor(bgColor_, true);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		fontColor = cssTable_.getColor(fontColor, false);
		this.alpha = cssTable_.getAlphaValue(cdf_alpha);
		this.borderRadius = cssTable_.getBorderRadius(borderRadius);
		this.borderSize = cssTable_.getBorderSize(borderSize);
		
		// Reading the color again with the value just resolved leaves the result unchanged.
		fontColor = cssTable_.getColor(fontColor, false);
		fontSize = cssTable_.getToastFontSize(fontSize, this.defaultFontSize);

		String location = cssTable_.csstab.get("location");
		if(location != null && location.trim().length() > 0){
			Point p = new Point();
			boolean b = Utils.getPopPageLocationStyle("location:" + location, p);
			if(b){
				this.isNormalLocation = true;
				this.toastPoint.set(0, 0);
			} else {
				this.isNormalLocation = false;
				this.toastPoint.x_ = Utils.changeDipToPx(p.x_);
				this.toastPoint.y_ = Utils.changeDipToPx(p.y_);
			}
		}
		
		tv.setTextColor(fontColor);
		tv.setTextSize(fontSize);
	}

	public void init(){
		// Removing the earlier TextView lets init run again without adding it twice.
		if(toaseLinear.getChildCount() > 0){
			toaseLinear.removeAllViews();
		}
		loadSkinStyle();
		initialViewCSS();
		// Available width is the screen width minus 8 dp.
		int width = Global.getGlobal().getScreenWidth() - Utils.changeDipToPx(8);
		int vpl = viewPadding.leftPadding;
		int vpt = viewPadding.topPadding;
		int vpr = viewPadding.rightPadding;
		int vpb = viewPadding.bottomPadding;
		int bs = borderSize;
		int textWidth = 0;
		int textHeight = 0;
		tv.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		
		Paint tvp = new Paint();
		tvp.setTextSize(fontSize);
		android.graphics.Paint.FontMetrics tvFontMetrics = tvp.getFontMetrics();
		// Line height is descent minus ascent, which is positive because ascent is negative, so
		// with an offset of 0 the added spacing is max(0, 0 - height) = 0; for example, descent 5
		// and ascent -20 give 25 and then 0.
		float baseLineSpace = (float) Math.ceil(tvFontMetrics.descent - tvFontMetrics.ascent);
		float offsetLineSpace = (float) Math.ceil(0f);
		float lineSpace = Math.max(0, offsetLineSpace - baseLineSpace);
		tv.setLineSpacing(lineSpace, 1.0f);
		
		tv.setText(value_);
		tv.setGravity(Gravity.CENTER);
		int ww = android.view.View.MeasureSpec.makeMeasureSpec(width - vpl - vpr, android.view.View.MeasureSpec.AT_MOST);
		// AT_MOST caps the text at the usable width, and the height spec 0 is UNSPECIFIED.
		tv.measure(ww, 0);
		
		textWidth = tv.getMeasuredWidth() + vpl + vpr;
		textHeight = tv.getMeasuredHeight();
		
		// Example: 1080 px screen at density 3 gives width 1056 and maxWidth 1040; text measured
		// at 1030 becomes 1046 with padding, is clamped to 1040, then a 2 px border makes it 1044.
		int maxWidth = width - vpl - vpr;
		if (textWidth > maxWidth) {
			textWidth = maxWidth;
		}
		textWidth += bs * 2;
		textHeight += bs * 2;


		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				textWidth, textHeight);
		params.setMargins(vpl, vpt, vpr, vpb);
		toaseLinear.addView(tv, params);
		toaseLinear.setAttribute(bgColor_, alpha, borderRadius, bs, borderColor);
	}
	
	@Override
	public void dispose() {
		
	}
}
