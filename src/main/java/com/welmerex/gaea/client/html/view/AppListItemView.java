/*
 * Renders one row of an application list, showing an icon, name, date-and-version line,
 * install-state badge and a detail arrow, and turns taps into page navigation. The constructor
 * reads the row's app id and link from element attributes, then fills the name, date text, icon
 * and state image from the logic manager's app record. The first paint allocates an off-screen
 * bitmap and computes every sub-rectangle once through initRc. Later paints redraw into that
 * bitmap and copy it to the target. A pen-up inside the row opens either the app-info script link,
 * when it lands in the arrow rectangle, or the row's own href.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

//应用列表对象
public class AppListItemView extends View {
    /**
     * Off-screen buffer plus its Graphic wrapper; both are null until the first paint and are
     * shared by every later onPaint call.
     */
    private Bitmap memDc_;//缓存
    private Graphic graphic;
    
    /**
     * All rectangles stay zero-sized until initRc runs on the first paint, and they are nulled
     * again by dispose.
     */
    private Rect_ appNameRc_ = new Rect_(0,0,0,0);//应用名称显示图像区域
    private Rect_ appDateAndVersionRc_ = new Rect_(0,0,0,0);//时间绑定显示图像区域
    private Rect_ iconRc_ = new Rect_(0,0,0,0);//小图标图像区域
    private Rect_ stateRc_ = new Rect_(0,0,0,0);//应用安装状态
    private Rect_ arrowRc_ = new Rect_(0,0,0,0);//应用详情按钮
    private Rect_ backgroundRc_ = new Rect_(0,0,0,0);
    
    private String appName_ = "";//应用名称
    private String appID_ = "";//应用ID
    private String icon_;// 应用图标
    private String backgroundGpath_ = "";//背景图片
    private String backgroundSGpath_ = "";//焦点背景图片
    /**
     * The *Gpath_ fields hold image paths after getUrlPath conversion; they are only filled in
     * initRc, so onPaint before initialisation looks up null or empty paths.
     */
    private String iconGpath_;// 应用图标，经过转换后
    private String stateImage_;//应用安装状态图标path
    private String stateGpath_ = "";//状态图标，传换后的
    private String arrowGpath_ = "";//显示详情箭
    private String dateAndVersion_ = "";//时间绑定 显示时间和版本 空格分隔
    
    private String href_;//条目点击跳转时url
    private String arrowHref_;//查看应用详情跳转链接

    
    /**
     * Only read in onPaint to draw the orange arrow highlight; no code here sets it to true.
     */
    private boolean isArrowFoucs_ = false;//是否是显示详情箭头焦点
    
    public AppListItemView(Element element) {
        super(element);
        style_ |= 1;
        setPropertiesFromAttributes();
    }
    
    private void setPropertiesFromAttributes()
    {
        AttributeSet attrs = this.getAttributes();
        // arrowHref_ below is built from appID_, so the id must be read first; the link is
        // "script:srvmng.open?id=" followed by the id, even when the id is empty.
        appID_  = attrs.getAttribute_Str(355,"");//appid
        href_ = attrs.getAttribute_Str(216, "");//文本跳转url
        arrowHref_ = "script:srvmng.open?id="+appID_+"";//应用信息 跳转url
        getAppInfo();
    }
    
    /**
     * When the logic manager has no record for appID_, every field keeps its default: name and
     * date text stay empty, and icon_ and stateImage_ stay null.
     */
    private void getAppInfo(){
    	LogicManagerModule logicManager = (LogicManagerModule) EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER);
    	AppDataInfo appInfo = logicManager.getAppInfo(appID_);
    	if(appInfo!=null){
    		appName_ = appInfo.name_;
    		StringBuffer dateAndVersion = new StringBuffer();
    		dateAndVersion.append(appInfo.date_).append(" ");
    		// The date and version text is the date, one space, then version_ if non-empty,
    		// otherwise serversion_; for example date "D", empty version_ and serversion_ "1.2"
    		// give "D 1.2".
    		if(appInfo.version_!=null && appInfo.version_.length()>0)
    			dateAndVersion.append(appInfo.version_);
    		else
    			dateAndVersion.append(appInfo.serversion_);
    		
    		this.dateAndVersion_ = dateAndVersion.toString();
    		
    		this.icon_ = appInfo.icon_;
    		// A setup status matching none of these five values leaves stateImage_ null, so no
    		// state badge can be found at paint time.
    		if(appInfo.setupStatus_==AppDataInfo.SETUP_STATUS.NOTSETUP)
    			stateImage_ = "sys:res\\image\\unsetuptext_applistview.png";
    		else if(appInfo.setupStatus_==AppDataInfo.SETUP_STATUS.NEEDUPDATE)
    			stateImage_ = "sys:res\\image\\updatetext_applistview.png";
    		else if(appInfo.setupStatus_==AppDataInfo.SETUP_STATUS.SETUPED)
    			stateImage_ ="sys:res\\img\\applistview\\setupedtext_applistview.png";
    		else if(appInfo.setupStatus_==AppDataInfo.SETUP_STATUS.HIGHVERSION)
    			stateImage_ = "sys:res\\img\\applistview\\highversiontext_applistview.png";
    		else if(appInfo.setupStatus_==AppDataInfo.SETUP_STATUS.LOCALSETUPED)
    			stateImage_ = "sys:res\\image\\localtext_applistview.png";
    	}
    }

    @Override
    public int getPreferredSpan(int axis, Context context) {
        // Width is always the full screen width and height a fixed 3em; both are also cached in
        // viewWidth_/viewHeight_, and any other axis yields 0.
        switch (axis) {
        case Base.X_AXIS:
            viewWidth_ = Utils.getScreenWidth();
            return viewWidth_;
        case Base.Y_AXIS:
            viewHeight_ = (int) Utils.getFontEmSize("3em", 0);//3em
            return viewHeight_;
        }
        return 0;
    }
    
    @Override
    public void paint(Graphic graphic,Rect_ rect,Context context, EventObj.DrawViewEvent event_){

        // The buffer and layout are built once from the first rect; a later rect of a different
        // size is still drawn from the original-sized bitmap, stretched or shrunk by drawImage.
        if(!isInitial_){
            viewRc.copy(rect);
            memDc_ = Bitmap.createBitmap(rect.width_, rect.height_,Bitmap.Config.ARGB_8888);
            Canvas memCanvas = new Canvas(memDc_);
            this.graphic = new Graphic(context,rect.width_, rect.height_,memCanvas);
            isInitial_ = true;
            initRc(this.graphic,rect,context);
        }
        
        // The whole row is redrawn into the buffer on every paint, and only the finished bitmap is
        // copied to the caller's graphic.
        this.onPaint(this.graphic,rect,context);
        
        graphic.drawImage(memDc_, rect);
    }
    
    public void onPaint(Graphic graphic, Rect_ rc, Context context){
        
        ImageManager imagemanager_ = GaeaMain.imagemanager_;
        // The two branches differ only in the background image; the focused branch also clears
        // isFocus_, so the focused background shows for one paint until focus is set again.
        if(this.isFocus_) {
            Drawable bg = imagemanager_.getCustomImage(backgroundSGpath_, HtmlPage.getHtmlPageUID());
            if (bg != null)
                graphic.drawImageInfo(bg, graphic.getCanvas(),backgroundRc_,this);
            
            Drawable iconImage = imagemanager_.getCustomImage(iconGpath_, HtmlPage.getHtmlPageUID());
            if (iconImage != null)
                graphic.drawImageInfo(iconImage, graphic.getCanvas(),iconRc_,this);
            
            Font font = ResMng.gInstance_.getFont(8,Font.getFontLarge());
            graphic.drawString(appName_, UIbase.COLOR_Black, appNameRc_, 0, 50, font, -1);
            
            // The small font size passes isNewApp() as a flag, matching the height given to
            // appDateAndVersionRc_ in initRc, so the text fits its rectangle.
            Font sfont = ResMng.gInstance_.getFont(8,Utils.getFontSizeByEm(1.0,(this.isNewApp()? true:false)));
            graphic.drawString(dateAndVersion_, UIbase.COLOR_Black, appDateAndVersionRc_, 0, 50, sfont, -1);
            
            Drawable arrowImage = imagemanager_.getCustomImage(arrowGpath_, HtmlPage.getHtmlPageUID());
            if (arrowImage != null)
                graphic.drawImageInfo(arrowImage, graphic.getCanvas(),arrowRc_,this);
            
            Drawable stateImage = imagemanager_.getCustomImage(stateGpath_, HtmlPage.getHtmlPageUID());
            if (stateImage != null)
                graphic.drawImageInfo(stateImage, graphic.getCanvas(),stateRc_,this);
            
            // Focus is consumed here, so the next paint falls back to the normal background unless
            // focus is set again.
            isFocus_ = false;
        }else {
            Drawable bg = imagemanager_.getCustomImage(backgroundGpath_, HtmlPage.getHtmlPageUID());
            if (bg != null)
                graphic.drawImageInfo(bg, graphic.getCanvas(),backgroundRc_,this);
            
            Drawable iconImage = imagemanager_.getCustomImage(iconGpath_, HtmlPage.getHtmlPageUID());
            if (iconImage != null)
                graphic.drawImageInfo(iconImage, graphic.getCanvas(),iconRc_,this);
            
            Font font = ResMng.gInstance_.getFont(8,Font.getFontLarge());
            graphic.drawString(appName_, UIbase.COLOR_Black, appNameRc_, 0, 50, font, -1);
            
            Font sfont = ResMng.gInstance_.getFont(8,Utils.getFontSizeByEm(1.0,(this.isNewApp()? true:false)));
            graphic.drawString(dateAndVersion_, UIbase.COLOR_Black, appDateAndVersionRc_, 0, 50, sfont, -1);
            
            Drawable arrowImage = imagemanager_.getCustomImage(arrowGpath_, HtmlPage.getHtmlPageUID());
            if (arrowImage != null)
                graphic.drawImageInfo(arrowImage, graphic.getCanvas(),arrowRc_,this);
            
            Drawable stateImage = imagemanager_.getCustomImage(stateGpath_, HtmlPage.getHtmlPageUID());
            if (stateImage != null)
                graphic.drawImageInfo(stateImage, graphic.getCanvas(),stateRc_,this);
            
        }
        // The highlight is drawn after the arrow image and covers it with a filled rounded
        // rectangle.
        if(isArrowFoucs_)
            graphic.drawRoundRect(arrowRc_, CSSUtil.parseColor("#ff6e02", 0), 1, 0,Paint.Style.FILL);//绘制圆角矩形
    }
    
    /**
     * Lays out the row from right to left: the arrow sits at the right edge, the state badge sits
     * just left of it, and the icon sits at the far left. The name and date lines share the
     * remaining middle width. For a 480x60 row with a 1.5em of 24 and a 1em of 16, centerspace =
     * (60-24-16)/3 = 6. The name goes at y=6 and the date at y=6+24+6=36, leaving 6 pixels below.
     */
    private void initRc(Graphic graphic,Rect_ rect,Context context) {
        int topspace = 0;//显示矩形上下空间大小
        int centerspace = 0;//上下矩形之间空格大小
        appNameRc_.height_ = (int)Utils.getFontEmSize("1.5em", 0);//标题 应用名称 高度为1.5em
        appDateAndVersionRc_.height_ = Utils.getFontSizeByEm(1.0, (this.isNewApp()? true:false));
        
        backgroundRc_.width_ = rect.width_;
        backgroundRc_.height_ = rect.height_;
        
        iconRc_.height_ = rect.height_;// 图标高度,为行高
        iconRc_.width_ = Utils.getProportionalWidth(103, 107, iconRc_.height_);
        
        // The arrow is three quarters of the row height and centred vertically; at height 60 it is
        // 45 high with y=(60-45)/2=7 after integer division.
        arrowRc_.height_ = (int)(rect.height_*3.0/4.0);
        arrowRc_.width_ = Utils.getProportionalWidth(63, 63, arrowRc_.height_);
        arrowRc_.x_ = rect.width_ - arrowRc_.width_;
        arrowRc_.y_ = (rect.height_ - arrowRc_.height_)/2;
        
        stateRc_.height_ = rect.height_;
        stateRc_.width_ = Utils.getProportionalWidth(73, 63, stateRc_.height_);
        // State x depends on arrowRc_.width_, so the arrow must be sized first.
        stateRc_.x_ = rect.width_ - arrowRc_.width_ - stateRc_.width_;
        
        centerspace = (rect.height_-appNameRc_.height_-appDateAndVersionRc_.height_)/3;
        topspace = centerspace;
        
        appNameRc_.x_ = iconRc_.width_;
        // The text width is what remains after the icon, arrow and state widths; it goes negative
        // if those three exceed the row width.
        appNameRc_.width_ = rect.width_ - iconRc_.width_ - arrowRc_.width_ - stateRc_.width_;
        appNameRc_.y_ = topspace;
        
        appDateAndVersionRc_.x_ = appNameRc_.x_;
        appDateAndVersionRc_.y_ = appNameRc_.y_ + appNameRc_.height_ + centerspace;
        appDateAndVersionRc_.width_ = appNameRc_.width_;
        
        //转换绝对路径
        this.backgroundGpath_ = getUrlPath("sys:res\\image\\applistview\\itembg_applistview.png","");
        this.backgroundSGpath_ = getUrlPath("sys:res\\img\\applistview\\bg_applistview.png","");

        // Image paths are converted only here, so icon_ or stateImage_ changes after the first
        // paint are not picked up.
        this.iconGpath_ = getUrlPath(icon_,"");
        this.stateGpath_ = getUrlPath(stateImage_,"");
        this.arrowGpath_ = getUrlPath("sys:res\\img\\applistview\\arrow_applistview.png","");
    }
    
    /**
     * 进入应用安装对应的Page页面
     * @param context
     */
    public void popPage(Context context) {
        // An empty href_ does nothing; otherwise the link is opened with the view's charset
        // attached, which the arrow link does not set.
        HtmlPage page = getPage();
        String href = href_;
        if (href.length() > 0){
            AttributeLink link = this.getOnClickLink(href, "", "", (short) 1);
            link.directcharset_ = this.charset_;
            page.handleLinkOpen(link, this,
                    false,context);
        }
    }
    /**
     * 点击箭头跳转到应用详细信息的Page页面
     * @param context
     */
    public void openAppInfoView(Context context){
        HtmlPage page = getPage();
        String href = arrowHref_;
        if (href.length() > 0){
            AttributeLink link = this.getOnClickLink(href, "", "", (short) 1);
            page.handleLinkOpen(link, this,
                    false,context);
        }
    }
    
    /**
     * Consumes every pen-down and only records penDown_; navigation waits for the matching pen-up.
     */
    @Override
    public boolean handlePenDownEvent(PenDownEvent event_) {
        this.playSoundEffect();

        penDown_ = true;
        return true;
    }

    @Override
    public boolean handlePenUpEvent(PenUpEvent event_) {// 处理点击事件

        // A tap that turned into a body scroll, or that ends outside the control, triggers nothing
        // and leaves penDown_ set.
        if (!bodyPenMove()) {
            if(!this.isOutOfControl(event_.x_, event_.y_)) {
            	 // The arrow test uses arrowRc_, which is laid out in the buffer's own coordinates
            	 // from initRc.
            	 if(arrowRc_.contains(event_.x_, event_.y_)){//跳转到应用信息
                     openAppInfoView();
                 }else{//跳转到所点应用的Page
                     popPage();
                 }
            	 penDown_ = false;
            }
        }

        return true;
    }
    
    /**
     * 点击箭头跳转到应用详细信息的Page页面
     */
    private void openAppInfoView(){

        HtmlPage page = getPage();
        String href = this.arrowHref_;
        if (href.length() > 0){
            AttributeLink link = this.getOnClickLink(href, "", "", (short) 1);
            page.handleLinkOpen(link, this,false, GaeaMain.getContext());
        }
    }
    
    /**
     * 进入应用安装对应的Page页面
     */
    private void popPage() {
        HtmlPage page = getPage();
        String href = this.href_;
        if (href.length() > 0){
            AttributeLink link = this.getOnClickLink(href, "", "", (short) 1);
            link.directcharset_ = this.charset_;
            page.handleLinkOpen(link, this, false,GaeaMain.getContext());
        }
    }

    @Override
    public void dispose() {
        // The recycled check prevents recycling twice, and the buffer and its Graphic are dropped
        // together.
        if(memDc_!=null && !memDc_.isRecycled()){
            memDc_.recycle();
            memDc_ = null;
            graphic = null;
        }

        // Rectangles are nulled unconditionally, so painting or handling a pen-up after dispose
        // would dereference null.
        backgroundRc_ = null;
        appNameRc_ = null;
        appDateAndVersionRc_ = null;
        iconRc_ = null;
        stateRc_ = null;
        arrowRc_ = null;
    }

    /**
     * Every key-up is reported as handled, so no key-up reaches other handlers through this view.
     */
    @Override
    public boolean handleKeyUpEvent(KeyUpEvent event, Context context) {
        return true;
    }

    /**
     * Size changes are ignored; the layout comes only from the first paint rectangle.
     */
    @Override
    public void setSize(int x, int y, int width, int height,Context context) {
    }
}
