/*
 * Draws and runs a page title bar: a background fill, an optional overlay image, a centred title,
 * a left and a right button, and an optional line along the bottom edge. Each button has a normal
 * and a pressed image plus text. The constructor reads skin defaults and element attributes,
 * setParent applies the element's CSS and builds the three fonts, and the first paint applies the
 * remaining CSS. Every paint recomputes the button rectangles, and the pen handlers test touches
 * against those same rectangles. A pen down marks a button as pressed, the pen up records which
 * button was hit, and performViewClick then runs that button's link action. Hardware menu and back
 * keys can be bound to either button through attributes, and they then run the same actions.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSFileChoiceValue;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeJson;

public class TitleBarView extends View{
	
	/**
	 * Holds which button a finished press landed on. handlePenUpEvent sets it, and
	 * performViewClick runs the matching action and resets it to NOCLICK.
	 */
	public static enum ClickRec{
		NOCLICK,
		lEFTBTNCLICK,
		RIGHTBTNCLICK
	}

	/** 左按钮在 图层的位置 */
	private Rect_ leftBtnRc;
	/**
	 * Hit area of the right button. paint makes it a copy of the left area moved against the right
	 * edge, and the pen handlers test against it.
	 */
	private Rect_ rightBtnRc;
	/**
	 * Area between the two button areas, with a gap of dis on each side, into which the title
	 * string is drawn.
	 */
	private Rect_ titleRc;

	/**
	 * Rectangle where the left button's image and text are drawn. When a drawable exists, paint
	 * fits it to the image size, and a click or key press copies it into absRect.
	 */
	Rect_ leftBtnImg = new Rect_();
	Rect_ leftBtnTextImg = new Rect_();
	Rect_ rightBtnImg = new Rect_();

	/**
	 * Chosen once at construction. When true, skin values come from loadPrivewSkinStyle, and the
	 * preview skin's title and caption replace the attribute text.
	 */
	private boolean isPreview = false;
	String titlecaption = "";
	String titleiconPath;
	String titleclickiconPath;
	String titleTitle = "";

	public String leftBtnText = "";
	public String rightBtnText = "";
	public String title = "";
	private Font titleFont;
	private Font leftBtnFont;
	private Font rightBtnFont;
	private int defTitleFontSize;// 中间按钮文本大小
	private int defLeftBtnFontSize;// 左按钮字体
	private int defRightBtnFontSize;// 右按钮字体

	private int defLeftBtnTextColor;
	private int defRightBtnTextColor;
	private int defTitleColor;

	/**
	 * Colour and thickness of the line along the bottom edge. A thickness of 0 makes paint skip
	 * the line.
	 */
	private int labelColor;
	private int labelSize;
	private ImageManager.ImageInfo defclickIcon;// 默认关闭按钮效果
	private ImageManager.ImageInfo defclickRIcon;
	private ImageManager.ImageInfo defaultOverLayImage;//叠加背景图片
	/**
	 * Normal-state image of the left button. defclickIcon is its pressed-state image, and the
	 * right button has the same pair in defRightBtnImage and defclickRIcon.
	 */
	private ImageManager.ImageInfo defLeftBtnImage;
	private ImageManager.ImageInfo defRightBtnImage;

	private int defaultBackGroundColor;//背景色
	private int defultLabelColor;//下划线颜色

	/**
	 * Size of both button hit areas, 64x32 dp to begin with. setSize shrinks it to the task bar
	 * height and recomputes the width with Utils.getProportionalWidth from the old width, old
	 * height and new height.
	 */
	private Size iconSize = new Size(Utils.changeDipToPx(64),Utils.changeDipToPx(32));


	/**
	 * Set on pen down and cleared on pen up. While one is set, paint draws that button's pressed
	 * image instead of its normal one.
	 */
	private boolean isClickLeftBtn=false;//点击左按钮状态
	private boolean isClickRightBtn=false;//点击右按钮状态

	ClickRec clickRec = ClickRec.NOCLICK;

	/**
	 * Margin of 10 dp, used between the bar edges and the buttons and between the buttons and the
	 * title.
	 */
	int dis;
	public boolean isHideIcon = false;
	public boolean isHideRicon = false;//隐藏右按钮图标。
	/**
	 * When true, every paint forces isHideRicon on, so after the first paint the right button is
	 * neither drawn nor tappable.
	 */
	public boolean isSysTemBar = false;//系统默认加载页面标题栏

	/**
	 * Holds "menu", "back" or null as set by checkBindKey, and tells handleBindKeyEvent which
	 * button a hardware key should trigger.
	 */
	private String iconkeybind;
	private String riconkeybind;

	/**
	 * Fonts do not exist yet after construction; setParent must run before setSize or paint can
	 * use them.
	 */
	public TitleBarView(Element element) {
		super(element);
		viewRc = new Rect_();
		leftBtnRc = new Rect_();
		rightBtnRc = new Rect_();
		titleRc = new Rect_();
		dis = Utils.changeDipToPx(10);
		setPropertiesFromAttributes();
	}

	/**
	 * Skin styles load first because the skin loaders assign new ImageInfo objects to the image
	 * fields. The steps below then reuse those objects, check them again against the attribute
	 * paths, and resolve their drawables.
	 */
	private void setPropertiesFromAttributes() {
		set = getAttributes();

		isPreview = set.getAttribute_Bool(807, false);
		if(isPreview){
			loadPrivewSkinStyle();
		}else{
			loadSkinStyle();
		}

		id_ = set.getAttribute_Str(228, "");
		name_ = set.getAttribute_Str(200, "");
		title = set.getAttribute_Str(382, "");
		leftBtnText = set.getAttribute_Str(233, "");
		// titleTitle starts as "", so when the preview skin is not found the title becomes empty
		// rather than keeping the attribute value.
		if(isPreview){
			if(titleTitle!=null)
				title=titleTitle;
			if(titlecaption!=null)
				leftBtnText=titlecaption;
		}

		rightBtnText = set.getAttribute_Str(647, "");
		isHideIcon = set.getAttribute_Bool(656, false);//是否隐藏左按钮
		isHideRicon = set.getAttribute_Bool(657,false);//是否隐藏右按钮的更多按钮

		// Utils.checkImage fills the ImageInfo from the path and receives a system image kind to
		// fall back on. The drawable then comes from the system id when isSystem is set, otherwise
		// from the custom URL.
		ImageManager.ImageMan imageMan_=ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK;
		ImageManager imagemanager_ = GaeaMain.imagemanager_;
		String iconPath = set.getAttribute_Str(258, "");
		// The field is null here only when the skin loader found no skin info, because both
		// loaders assign it inside their skin check.
		if(defLeftBtnImage==null)
			defLeftBtnImage = new ImageManager.ImageInfo();
		Utils.checkImage(iconPath, defLeftBtnImage,this,imageMan_);
		if (defLeftBtnImage.isSystem) {
			defLeftBtnImage.imageDrawable=imagemanager_.getSystemImage(defLeftBtnImage.systemID,HtmlPage.getHtmlPageUID());
		}else {
			defLeftBtnImage.imageDrawable=imagemanager_.getCustomImage(defLeftBtnImage.imageURL,HtmlPage.getHtmlPageUID());
		}
		defLeftBtnImage.createImageIconSize();

		imageMan_ = ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK_CLICK;
		String clickIconPath = set.getAttribute_Str(279, "");//左按钮点击后图标
		// A left icon path of "none", in any letter case, also sets the pressed icon path to
		// "none", so the pressed state follows the normal one.
		if(iconPath!=null&&iconPath.equalsIgnoreCase("none"))
			clickIconPath="none";
		if(defclickIcon==null)
			defclickIcon=new ImageManager.ImageInfo();
		Utils.checkImage(clickIconPath,defclickIcon,this,imageMan_);
		if (defclickIcon.isSystem) {
			defclickIcon.imageDrawable=imagemanager_.getSystemImage(defclickIcon.systemID,HtmlPage.getHtmlPageUID());
		}else{
			defclickIcon.imageDrawable=imagemanager_.getCustomImage(defclickIcon.imageURL,HtmlPage.getHtmlPageUID());
		}
		defclickIcon.createImageIconSize();
		//右按钮
		iconPath = set.getAttribute_Str(277, "");//右按钮初始图标
		if(defRightBtnImage==null)
			defRightBtnImage=new ImageManager.ImageInfo();
		// Right images are passed no fallback kind, and only custom images get a drawable assigned
		// here; a system right image gets none from this method.
		Utils.checkImage(iconPath,defRightBtnImage,this,null);
		if(!defRightBtnImage.isSystem){
			defRightBtnImage.imageDrawable = imagemanager_.getCustomImage(defRightBtnImage.imageURL,HtmlPage.getHtmlPageUID());
		}
		defRightBtnImage.createImageIconSize();
		
		iconPath = set.getAttribute_Str(278, "");//右按钮点击后图标
		if(defclickRIcon==null)
			defclickRIcon=new ImageManager.ImageInfo();
		Utils.checkImage(iconPath,defclickRIcon,this,null);
		if(!defclickRIcon.isSystem){
			defclickRIcon.imageDrawable = imagemanager_.getCustomImage(defclickRIcon.imageURL,HtmlPage.getHtmlPageUID());
		}
		
		// Runs last because it needs both hrefs and the attribute set that was assigned at the top
		// of this method.
		checkBindKey();
	}

	/**
	 * Keeps the width, but replaces the height argument with the task bar height. The result is
	 * the largest of four values: task bar height, title font height, icon height and the larger
	 * button font height. Example: task bar 96, title font 40, icon 64, button fonts 36 gives a
	 * view height of 96. It reads the fonts that setParent creates.
	 */
	public void setSize(int width, int height, int direct, int pageType, Context context) {
		viewWidth_ = width;

		height = Global.getGlobal().taskBarHeight_;

		if ( iconSize.height_ > height) {
			iconSize.width_ = Utils.getProportionalWidth(iconSize.width_, iconSize.height_, height);
			iconSize.height_ = height;
		}
		int centerTitleH = Math.max(Utils.getFontHeight(titleFont), height);
		int btnH= Math.max(Utils.getFontHeight(leftBtnFont),Utils.getFontHeight(rightBtnFont));
		viewHeight_ = Math.max( Math.max(centerTitleH, iconSize.height_),btnH);
	}

	/**
	 * Looks up the skin under a fixed tag with an empty class. It keeps the skin's caption, title
	 * and icon paths for setPropertiesFromAttributes, and passes the literal colours and the
	 * em-based size as defaults for values the skin lacks. The images are only checked here; their
	 * drawables are resolved later.
	 */
	private void loadPrivewSkinStyle(){
		HtmlPage page = getPage();
		double defineFontSizeRem = 1.0;
		int defineFontSize=Utils.getFontSizeByEm(defineFontSizeRem, isNewApp())	;
		SkinManager.SkinInfo skininfo=SkinManager.getInstance().getControlSkinInfo(148, page.appid_, "");
		if(skininfo!=null){
			titlecaption = skininfo.cssTable.getTitleCaption();
			titleiconPath = skininfo.cssTable.getTitleIcon();
			titleclickiconPath = skininfo.cssTable.getTitleClickIcon();

			titleTitle = skininfo.cssTable.getTitle();
			defTitleFontSize=skininfo.cssTable.getTitleFontSize(defineFontSize,isNewApp());
			defLeftBtnFontSize=skininfo.cssTable.getTitleLFontSize(defineFontSize,isNewApp());
			defRightBtnFontSize=skininfo.cssTable.getRightFontSize(defineFontSize,isNewApp());
			int color = Color.parseColor("#0A7FFF");
			defLeftBtnTextColor=skininfo.cssTable.getLColor(color, false);
			defRightBtnTextColor=skininfo.cssTable.getRightFontColor(color, false);
			color = Color.parseColor("#565656");
			defTitleColor=skininfo.cssTable.getTitleFontColor(color, false);

			defaultBackGroundColor=skininfo.cssTable.getTitleBackGourndColor(Color.parseColor("#F9F9F9"), true);

			defultLabelColor = Color.parseColor("#b2b2b2");
			labelColor = skininfo.cssTable.getLabelColor(defultLabelColor, true);
			labelSize = skininfo.cssTable.getLabelSize(1);

			ImageManager.ImageInfo imageinfo = new ImageManager.ImageInfo();

			String overlayImage = skininfo.cssTable.getOverlayImage();
			
			Utils.checkImage(overlayImage,defaultOverLayImage =imageinfo,this,null);

			imageinfo = new ImageManager.ImageInfo();
			Utils.checkImage(titleiconPath,defLeftBtnImage=imageinfo,this,ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);

			imageinfo = new ImageManager.ImageInfo();
			Utils.checkImage(titleclickiconPath,defclickIcon=imageinfo,this,ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK_CLICK);
		}

	}


	/**
	 * Gets the skin tag for this view from SkinManager, replaces it with 116 on pages of type 15,
	 * and looks up the skin with the element's class. Unlike the preview path, the right images
	 * here get OK and OK-click fallback kinds.
	 */
	private void loadSkinStyle(){
		HtmlPage page = getPage();
		int tagid=SkinManager.getInstance().getTagid(this);
		if(page.pageType_ == 15){
			tagid = 116;
		}
		double defineFontSizeRem = 1.0;
		int defineFontSize=Utils.getFontSizeByEm(defineFontSizeRem, isNewApp())	;
		String classNo = this.getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skininfo=SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, classNo);
		if(skininfo!=null){
			defTitleFontSize=skininfo.cssTable.getTitleFontSize(defineFontSize,isNewApp());
			defLeftBtnFontSize=skininfo.cssTable.getFontSize(defineFontSize,isNewApp());
			defRightBtnFontSize=skininfo.cssTable.getRightFontSize(defineFontSize,isNewApp());
			int color = Color.parseColor("#0A7FFF");
			defLeftBtnTextColor=skininfo.cssTable.getColor(color, false);
			defRightBtnTextColor=skininfo.cssTable.getRightFontColor(color, false);
			color = Color.parseColor("#565656");
			defTitleColor=skininfo.cssTable.getTitleFontColor(color, false);
			
			defaultBackGroundColor=skininfo.cssTable.getBackgroundColor(Color.parseColor("#F9F9F9"), true);
			defultLabelColor = Color.parseColor("#b2b2b2");
			labelColor = skininfo.cssTable.getLabelColor(defultLabelColor, true);
			labelSize = skininfo.cssTable.getLabelSize(1);

			ImageManager.ImageInfo imageinfo = new ImageManager.ImageInfo();

			String overlayImage = skininfo.cssTable.getOverlayImage();
			
			Utils.checkImage(overlayImage,defaultOverLayImage =imageinfo,this,ImageManager.ImageMan.SYSTEM_TITLEBAR_OVERLAY);
			
			String iconKey = skininfo.cssTable.getIcon();
			imageinfo = new ImageManager.ImageInfo();
			Utils.checkImage(iconKey, defLeftBtnImage = imageinfo, this,ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
			
			iconKey = skininfo.cssTable.getClickIcon();
			imageinfo = new ImageManager.ImageInfo();
			Utils.checkImage(iconKey, defclickIcon = imageinfo, this, ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK_CLICK);
			
			iconKey = skininfo.cssTable.getRIcon();
			imageinfo = new ImageManager.ImageInfo();
			Utils.checkImage(iconKey, defRightBtnImage = imageinfo, this, ImageManager.ImageMan.SYSTEM_TITLEBAR_OK);
			
			iconKey = skininfo.cssTable.getClickRIcon();	
			imageinfo = new ImageManager.ImageInfo();
			Utils.checkImage(iconKey, defclickRIcon = imageinfo, this, ImageManager.ImageMan.SYSTEM_TITLEBAR_OK_CLICK);
		
		}
		
		// This applies whether or not a skin was found, so tag 116 always ends with opaque white
		// left button text.
		if(tagid == 116){
			//if is the menu page 
			defLeftBtnTextColor=0xffffffff;
		}
		
	}


	/**
	 * Called once, from the first paint. The element's own CSS overrides the skin's bottom line,
	 * background and overlay, with the skin values passed in as defaults. The overlay drawable is
	 * resolved only for a custom image that is not marked none.
	 */
	private void initialViewCSS() {

		labelColor = cssTable_.getLabelColor(labelColor, true);
		labelSize = cssTable_.getLabelSize(labelSize);
		defaultBackGroundColor=cssTable_.getBackgroundColor(defaultBackGroundColor, true);
		String overlayImage = cssTable_.getOverlayImage();
		
		
		ImageManager imagemanager_ = GaeaMain.imagemanager_;
		if(defaultOverLayImage==null)
			defaultOverLayImage = new ImageManager.ImageInfo();
		Utils.checkImage(overlayImage,defaultOverLayImage,this,null);
		if(!defaultOverLayImage.isSystem&&!defaultOverLayImage.isNone){
			defaultOverLayImage.imageDrawable=imagemanager_.getCustomImage(defaultOverLayImage.imageURL,HtmlPage.getHtmlPageUID());
		}

	}


	/**
	 * Reads cssTable_ once super.setParent has run. The skin values become the defaults that the
	 * element's CSS may override. The three fonts share one style and weight, with 8 as the weight
	 * default, and differ only in size.
	 */
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);

		defTitleFontSize=cssTable_.getTitleFontSize(defTitleFontSize, isNewApp());//中间按钮字体大小
		defLeftBtnFontSize=cssTable_.getFontSize(defLeftBtnFontSize,isNewApp());//左按钮字体大小
		defRightBtnFontSize=cssTable_.getRightFontSize(defRightBtnFontSize, isNewApp());//右按钮字体大小
		defLeftBtnTextColor=cssTable_.getColor(defLeftBtnTextColor, false);
		defRightBtnTextColor=cssTable_.getRightFontColor(defRightBtnTextColor, false);
		defTitleColor=cssTable_.getTitleFontColor(defTitleColor, false);

		titleFont = ResMng.gInstance_.getFont( cssTable_.getFontStyle()|cssTable_.getFontWeight(8), defTitleFontSize);//支持粗体 加粗
		leftBtnFont = ResMng.gInstance_.getFont(cssTable_.getFontStyle()|cssTable_.getFontWeight(8), defLeftBtnFontSize);//支持粗体 加粗
		rightBtnFont = ResMng.gInstance_.getFont(cssTable_.getFontStyle()|cssTable_.getFontWeight(8), defRightBtnFontSize);//支持粗体 加粗
	}

	/**
	 * The href getters read the attributes on every call, so a new value from a setter takes
	 * effect on the next click.
	 */
	public String getLeftBtnHref(){
		return getAttributes().getAttribute_Str(272, "");
	}

	public void setLeftBtnHref(String attr){
		getAttributes().setAttribute(272, attr);
	}

	public String getRightBtnHref(){
		return getAttributes().getAttribute_Str(282, "");
	}

	public void setRighrBtnHref(String attr){
		getAttributes().setAttribute(282, attr);
	}

	private String getLeftBtnTarget(){
		return getAttributes().getAttribute_Str(273, "");
	}

	private String getRightBtnTarget(){
		return getAttributes().getAttribute_Str(283, "");
	}

	/**
	 * For a view with id "fileBrowser" on a page that has a callback, it sends a cancel result to
	 * the JS file-choice callback when one is available. It then closes the page and returns,
	 * whatever the callback's type. Otherwise it resolves the left href and opens it as a context
	 * menu or as a link.
	 */
	private void execLeftBtnAction() {
		if(id_.equals("fileBrowser")){
			HtmlPage p = getPage();
			if(p.callback_!=null){
				if(p.callback_ instanceof JSFileChoiceValue){
					JSFileChoiceValue chvalue =(JSFileChoiceValue)p.callback_;
					if(p.js_!=null&&chvalue.onCallBackUtils_!=null){
						JSONObject jsResult = new JSONObject();
						try{
							// If a put fails, the error is logged and the callback still receives
							// whatever fields were set.
							jsResult.put("code", -1);
							jsResult.put("filePath", "null");
						}catch (JSONException e) {
							Log.e(e.getMessage());
						}
						NativeJson njs = new NativeJson(jsResult.toString());
						p.js_.callJSFunction(chvalue.onCallBackUtils_, new Object[] {njs});
					}
				}

				ClosePageEvent e = new ClosePageEvent();
				e.htmlPage_ = p;
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, e, GaeaMain.getContext());
				// Returning here means that such a page never follows the left href.
				return ;
			}
		}

		String url = getLeftBtnHref();
		if (url != null && url.length()>0) {
			url = getUrlPath(url,new String());

			HtmlPage page = getPage();
			// A true result means the href was handled as a context menu, which uses up the click,
			// so no link is opened.
			if(popContextmenu(url)){
				return;
			}
			AttributeLink link = getOnClickLink(url,"","",Utils.getTargetTypebyString(getLeftBtnTarget()));
			if (link != null) {
				// The link takes the view's charset, so the opened page uses the same encoding.
				link.directcharset_ = charset_;
				page.handleLinkOpen(link, this, false, GaeaMain.getContext());
			}
		}
	}
	
	/**
	 * Same flow as the left action, but without the file-browser branch, and using the right href
	 * and right target.
	 */
	private void execRightBtnAction() {
		String url = getRightBtnHref();
		if (url != null && url.length()>0) {
			url = getUrlPath(url,"");

			HtmlPage page = getPage();
			if(popContextmenu(url)){
				return;
			}
			AttributeLink link = getOnClickLink(url,"","",Utils.getTargetTypebyString(getRightBtnTarget()));
			if (link != null) {
				link.directcharset_ = charset_;
				page.handleLinkOpen(link, this, false, GaeaMain.getContext());
			}
		}
	}

	/**
	 * Axis 1 returns the height and axis 0 the width; any other axis gives 0.
	 */
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
			case 1:
				return viewHeight_;
			case 0:
				return viewWidth_;
			default:
				return 0;
		}
	}


	/**
	 * Layout comes from r on every paint. Example: r.x 0, width 720, dis 20 and icon width 128
	 * give a left area at x 20, a right area at 720-20-128=572, and a title area at x
	 * 20+128+20=168 with width 572-20-168=384.
	 */
	public void paint(Graphic g, Rect_ r, Context context, EventObj.DrawViewEvent e) {
		viewRc.copy(r);
		if (!isInitial_) {
			initialViewCSS();

			isInitial_ = true;
		}
		if(isSysTemBar)
			isHideRicon = true;

		leftBtnRc.width_ = iconSize.width_;
		leftBtnRc.height_ = iconSize.height_;
		leftBtnRc.x_ = r.x_ + dis;//基准边距
		// Centres the button vertically, clamped at 0 so the button area never starts above the
		// bar's top.
		leftBtnRc.y_ = r.y_ + Math.max((r.height_ - leftBtnRc.height_) / 2, 0);

		rightBtnRc.copy(leftBtnRc);
		rightBtnRc.x_ = r.x_ + r.width_ - dis-rightBtnRc.width_;

		leftBtnImg.copy(leftBtnRc);
		leftBtnTextImg.copy(leftBtnRc);
		rightBtnImg.copy(rightBtnRc);


		// Fits the left image rectangle to the normal icon, or to the pressed icon when the normal
		// one has no drawable. x is then pinned to the left margin, so the image sits against the
		// edge and is not centred horizontally.
		if(defLeftBtnImage!=null&&defLeftBtnImage.imageDrawable!=null){
			leftBtnImg = Utils.getCenterImageRect(leftBtnImg,defLeftBtnImage.imageWith,defLeftBtnImage.imageHeight);
			leftBtnImg.x_ = r.x_+dis;
		}else if(defclickIcon!=null&&defclickIcon.imageDrawable!=null){
			leftBtnImg = Utils.getCenterImageRect(leftBtnImg,defclickIcon.imageWith,defclickIcon.imageHeight);
			leftBtnImg.x_ = r.x_+dis;
		}

		if(defRightBtnImage!=null&&defRightBtnImage.imageDrawable!=null){
			rightBtnImg = Utils.getCenterImageRect(rightBtnImg,defRightBtnImage.imageWith,defRightBtnImage.imageHeight);
			// Pinned against the right margin, the same way the left image is pinned against the
			// left margin.
			rightBtnImg.x_ = r.x_+r.width_-dis-rightBtnImg.width_;
		}



		titleRc.copy(r);
		titleRc.x_ = leftBtnRc.x_+leftBtnRc.width_+dis;

		titleRc.width_ = rightBtnRc.x_ - dis - titleRc.x_;


		// Drawing order matters because later drawing covers earlier drawing: background with zero
		// corner radii, overlay, title, left button, bottom line, right button.
		g.drawRoundRect(r, defaultBackGroundColor, 0, 0, Paint.Style.FILL);
		
		if(defaultOverLayImage!=null&&defaultOverLayImage.imageDrawable!=null){
			g.drawImageInfo(defaultOverLayImage.imageDrawable, g.getCanvas(), r, this);
		}

		g.drawString(title, defTitleColor, titleRc, 50, 50,
				titleFont, -1);

		// A pressed button whose pressed image has no drawable shows no image, but its text is
		// still drawn into the image rectangle.
		if(!isHideIcon){
			if (isClickLeftBtn){
				if(defclickIcon!=null&&defclickIcon.imageDrawable!=null){
					g.drawImageInfo(defclickIcon.imageDrawable, g.getCanvas(),
							leftBtnImg, this);
				}
			}else{
				if(defLeftBtnImage!=null&&defLeftBtnImage.imageDrawable!=null){
					g.drawImageInfo(defLeftBtnImage.imageDrawable, g.getCanvas(),
							leftBtnImg, this);
				}
			}
			g.drawString(leftBtnText,defLeftBtnTextColor, leftBtnImg, 50, 50,
					leftBtnFont, -1);
		}


		// Drawn along r's bottom edge, across the full width, labelSize thick.
		if (labelSize!= 0) {
			g.drawLine(r.x_, r.y_ + r.height_, r.x_ + r.width_, r.y_
					+ r.height_, labelColor, labelSize);
		}

		// Mirrors the left button, using the right button's pressed flag, images and text.
		if(!isHideRicon){
			if(isClickRightBtn){
				if(defclickRIcon!=null&&defclickRIcon.imageDrawable!=null){
					g.drawImageInfo(defclickRIcon.imageDrawable, g.getCanvas(),
							rightBtnImg, this);
				}
			}else{
				if(defRightBtnImage!=null&&defRightBtnImage.imageDrawable!=null){
					g.drawImageInfo(defRightBtnImage.imageDrawable, g.getCanvas(),
							rightBtnImg, this);
				}
			}
			g.drawString(rightBtnText,defRightBtnTextColor, rightBtnImg, 50, 50,
					rightBtnFont, -1);
		}
	}
	
	public int getRightBtnTextColor(){
		return defRightBtnTextColor;
	}
	
	public int getLeftBtnTextColor(){
		return defLeftBtnTextColor;
	}
	
	public int getCenterTextColor(){
		return defTitleColor;
	}
	
	/**
	 * These getters return 0 until setParent creates the fonts.
	 */
	public int getRightFontSize(){
		if(rightBtnFont==null)
			return 0;
		return rightBtnFont.size_;
	}
	public int getCenterFontSize(){
		if(titleFont==null)
			return 0;
		return titleFont.size_;
	}
	
	public int getLeftFontSize(){
		if(leftBtnFont==null)
			return 0;
		return leftBtnFont.size_;
	}


	/**
	 * Shifts the event position by the origin of viewRc from the last paint, into the same space
	 * as the button rectangles. A hit on the left area sets the pressed state whatever isHideIcon
	 * is, while a hidden right button gets no pressed state. Returns true in all cases and records
	 * this view as the down view.
	 */
	public boolean handlePenDownEvent(PenDownEvent e) {
		penDown_ = true;
		int x = viewRc.x_ + e.x_;
		int y = viewRc.y_ + e.y_;

		e.viewClick.downClickView = this;
		if(leftBtnRc.contains(x, y)){
			// 播放点击连接效果
			playSoundEffect();
			isClickLeftBtn = true;
			invalidate();
		}else if (rightBtnRc.contains(x, y)) {
			if(!isHideRicon){
				// 播放点击连接效果
				playSoundEffect();
				isClickRightBtn=true;
				invalidate();
			}
		}
		return true;
	}


	/**
	 * Clears both pressed flags and records which visible button was hit. The image rectangle is
	 * copied into absRect, but no action runs here; performViewClick runs it later. A lift inside
	 * the view that misses both buttons returns true and leaves clickRec as it was.
	 */
	public boolean handlePenUpEvent(PenUpEvent e) {
		lastPenupTime = System.currentTimeMillis();
		if (penDown_) {
			if (isOutOfControl(e.x_, e.y_)) {
				return false;
			}
			e.viewClick.upClickView = this;
			int x = viewRc.x_ + e.x_;
			int y = viewRc.y_ + e.y_;
			isClickLeftBtn = false;
			isClickRightBtn = false;
			invalidate();
			if( leftBtnRc.contains(x, y)&&!isHideIcon) {
				absRect.x_ = leftBtnImg.x_;
				absRect.y_ = leftBtnImg.y_;
				absRect.width_ = leftBtnImg.width_;
				absRect.height_ = leftBtnImg.height_;
				clickRec = ClickRec.lEFTBTNCLICK;
				return true;
			}else if(rightBtnRc.contains(x, y)&&!isHideRicon){
				absRect.x_ = rightBtnImg.x_;
				absRect.y_ = rightBtnImg.y_;
				absRect.width_ = rightBtnImg.width_;
				absRect.height_ = rightBtnImg.height_;
				clickRec = ClickRec.RIGHTBTNCLICK;
				return true;
			}
			return true;
		}
		return false;
	}

	/**
	 * Resets clickRec after running the action, so a second call without a new press does nothing.
	 */
	public boolean performViewClick() {
		if(clickRec == ClickRec.lEFTBTNCLICK){
			execLeftBtnAction();
			clickRec = ClickRec.NOCLICK;
		}else if(clickRec == ClickRec.RIGHTBTNCLICK){
			execRightBtnAction();
			clickRec = ClickRec.NOCLICK;
		}
		return true;
	}
	
	/**
	 * A null icon is ignored. Otherwise the new path is stored in the attributes. An empty path
	 * clears the URL and the drawable, so paint skips the image. A non-empty path is resolved
	 * through getUrlPath, then loaded and measured the same way as at construction.
	 */
	public void changeIcon(String icon){
		if(icon!=null){
			getAttributes().setAttribute(258, icon);
			if(icon.length()>0){
				Utils.checkImage(getUrlPath(icon),defLeftBtnImage,this,ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
				ImageManager imagemanager_ = GaeaMain.imagemanager_;
				if (defLeftBtnImage.isSystem) {
					defLeftBtnImage.imageDrawable=imagemanager_.getSystemImage(defLeftBtnImage.systemID,HtmlPage.getHtmlPageUID());
				}else {
					defLeftBtnImage.imageDrawable=imagemanager_.getCustomImage(defLeftBtnImage.imageURL,HtmlPage.getHtmlPageUID());
				}
				defLeftBtnImage.createImageIconSize();
			}else{
				defLeftBtnImage.imageURL = "";
				defLeftBtnImage.imageDrawable=null;
			}
			invalidate();
		}
	}
	
	
	/**
	 * Same steps as changeIcon, for the left button's pressed image. It does not call invalidate,
	 * so the change appears on the next repaint.
	 */
	public void changeClickIcon(String clickIcon){
		if(clickIcon!=null){
			getAttributes().setAttribute(279, clickIcon);
			if(clickIcon.length()>0){
				Utils.checkImage(getUrlPath(clickIcon),defclickIcon,this,ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
				ImageManager imagemanager_ = GaeaMain.imagemanager_;
				if (defclickIcon.isSystem) {
					defclickIcon.imageDrawable=imagemanager_.getSystemImage(defclickIcon.systemID,HtmlPage.getHtmlPageUID());
				}else{
					defclickIcon.imageDrawable=imagemanager_.getCustomImage(defclickIcon.imageURL,HtmlPage.getHtmlPageUID());
				}
				defclickIcon.createImageIconSize();
			}else{
				defclickIcon.imageDrawable=null;
				defclickIcon.imageURL="";
			}
		}
	}
	
	/**
	 * Same steps as changeIcon, for the right button's normal image, and repaints afterwards.
	 */
	public void changeRicon(String icon){
		if(icon!=null){
			getAttributes().setAttribute(277, icon);
			if(icon.length()>0){
				Utils.checkImage(getUrlPath(icon),defRightBtnImage,this,ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
				ImageManager imagemanager_ = GaeaMain.imagemanager_;
				if(defRightBtnImage.isSystem) {
					defRightBtnImage.imageDrawable=imagemanager_.getSystemImage(defRightBtnImage.systemID,HtmlPage.getHtmlPageUID());
				} else {
					defRightBtnImage.imageDrawable=imagemanager_.getCustomImage(defRightBtnImage.imageURL,HtmlPage.getHtmlPageUID());
				}
				defRightBtnImage.createImageIconSize();
			}else{
				defRightBtnImage.imageURL = "";
				defRightBtnImage.imageDrawable = null;
			}
			
			invalidate();
		}
	}
	
	/**
	 * Same steps for the right button's pressed image. It neither measures the image nor repaints.
	 */
	public void changeClickRicon(String clickIcon){
		if(clickIcon!=null){
			getAttributes().setAttribute(278, clickIcon);
			if(clickIcon.length()>0){
				Utils.checkImage(getUrlPath(clickIcon),defclickRIcon,this,ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
				ImageManager imagemanager_ = GaeaMain.imagemanager_;
				if (defclickRIcon.isSystem) {
					defclickRIcon.imageDrawable=imagemanager_.getSystemImage(defclickRIcon.systemID,HtmlPage.getHtmlPageUID());
				}else{
					defclickRIcon.imageDrawable=imagemanager_.getCustomImage(defclickRIcon.imageURL,HtmlPage.getHtmlPageUID());
				}
			}else{
				defclickRIcon.imageURL = "";
				defclickRIcon.imageDrawable = null;
			}
		}
	}

	/**
	 * Does nothing for a read-only or disabled view, or when neither button has an href. Each side
	 * can bind "menu" or "back", in any letter case. The page keeps one view per key, so a later
	 * binding on the same page replaces an earlier one.
	 */
	public void checkBindKey(){
		if (isReadOnly_ || isDisabled_) {
			return;
		}
		
		String url1 = getLeftBtnHref();
		String url2 = getRightBtnHref();

		if (url1.length() <= 0 && url2.length()<=0) {
			return;
		}
		
		String keyBind = set.getAttribute_Str(741, "");
		if(keyBind.equalsIgnoreCase("menu")) {
			iconkeybind = "menu";
			
			HtmlPage page = getPage();
			if(page != null){
				page.bindMenuKeyView_ = this;
			}
			
		}else if(keyBind.equalsIgnoreCase("back")) {
			iconkeybind = "back";
			
			HtmlPage page = getPage();
			if(page != null){
				page.bindBackKeyView_ = this;
			}
		}
		
		keyBind = set.getAttribute_Str(742, "");
		if(keyBind.equalsIgnoreCase("menu")) {
			
			riconkeybind = "menu";
			
			HtmlPage page = getPage();
			if(page != null){
				page.bindMenuKeyView_ = this;
			}
			
		}else if(keyBind.equalsIgnoreCase("back")) {
			
			riconkeybind = "back";
			
			HtmlPage page = getPage();
			if(page != null){
				page.bindBackKeyView_ = this;
			}
		}
	}
	
	/**
	 * When both buttons are bound to the same key, the left one wins. The menu key copies the
	 * button's image rectangle into absRect before running the action, and the back key does not.
	 * Returns true even when no button is bound.
	 */
	public boolean handleBindKeyEvent(int keyCode, Context context){
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			//菜单
			
			if(iconkeybind != null && iconkeybind.equalsIgnoreCase("menu")) {
				
				absRect.x_ = leftBtnImg.x_;
				absRect.y_ = leftBtnImg.y_;
				absRect.width_ = leftBtnImg.width_;
				absRect.height_ = leftBtnImg.height_;
				
				execLeftBtnAction();
				
			}else if(riconkeybind != null && riconkeybind.equalsIgnoreCase("menu")) {
				
				absRect.x_ = rightBtnImg.x_;
				absRect.y_ = rightBtnImg.y_;
				absRect.width_ = rightBtnImg.width_;
				absRect.height_ = rightBtnImg.height_;
				
				execRightBtnAction();
			}
			
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			//返回
			
			if(iconkeybind != null && iconkeybind.equalsIgnoreCase("back")) {
				execLeftBtnAction();
			}else if(riconkeybind != null && riconkeybind.equalsIgnoreCase("back")) {
				execRightBtnAction();
			}
		}
		
		return true;
	}

	/**
	 * Repaints at once. Writing the public title field directly does not repaint.
	 */
	public void setTitle(String title_){
		this.title = title_;
		invalidate();
	}

	/**
	 * Only delegates to the superclass; the pressed flags and clickRec are left unchanged.
	 */
	public void clearStatus() {
		
		super.clearStatus();
		
		return;
	}
	

	/**
	 * Drops the rectangles, fonts and images, clearing each image's drawable first. After this the
	 * view must not be painted or receive pen or key events, because those dereference the fields
	 * set to null here.
	 */
	public void dispose(){

		rightBtnImg = null;
		leftBtnImg = null;
		titleRc = null;
		rightBtnRc = null;
		leftBtnRc = null;
		viewRc = null;

		rightBtnFont = null;
		leftBtnFont = null;
		titleFont = null;//中间的标题的字体


		if(defaultOverLayImage!=null){
			defaultOverLayImage.imageDrawable = null;
			defaultOverLayImage = null;
		}
		iconSize = null;
		if(defclickIcon!=null){
			defclickIcon.imageDrawable=null;
			defclickIcon =null;
		}

		if(defclickRIcon!=null){
			defclickRIcon.imageDrawable=null;
			defclickRIcon =null;
		}

		if(defRightBtnImage!=null){
			defRightBtnImage.imageDrawable=null;
			defRightBtnImage  =null;
		}

		if(defLeftBtnImage!=null){
			defLeftBtnImage.imageDrawable=null;
			defLeftBtnImage =null;
		}

	}


}
