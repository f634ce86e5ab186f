/*
 * Shows an image element of an HTML page and sizes it from CSS and the picture's own size.
 * setParent reads the element's attributes and calls setSrc. setSrc loads a base64 data URI, a
 * local file or a cache file at once; for a network URL it shows a placeholder and leaves the
 * request for the first paint, which calls processNetImage. Downloaded bytes go through
 * setImageBody, which writes them to the cache directory, reloads them and then repaints or asks
 * for a new layout. setSize turns CSS width and height (-1 when not set) plus imgWidth/imgHeight
 * into viewWidth_/viewHeight_, which paint uses for centre-crop and rounded corners. The pen
 * handlers record a ClickRec that performViewClick later acts on.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FileOutputStream;

public class ImgView extends View{
	final static public String tag = "ImgView";
	/**
	 * The loaded picture, drawn whenever it is non-null; processRoundImage replaces it with a
	 * rounded copy, and setDownloadingImg, setErrorImg and dispose clear it.
	 */
	public Drawable pImage;
	/**
	 * Resolved path of clickSrc; its drawable is painted instead of the normal image while the
	 * view is pressed and focused.
	 */
	public String focuSrc;
	private Drawable clicksrcDrawble;
	/**
	 * Resolved image URL; once a cached or downloaded file is used, it is rewritten to that cache
	 * file's path.
	 */
	public String imgUrl;
	/**
	 * True means no network request is needed; paint calls processNetImage only while this is
	 * false.
	 */
	public boolean isLocalFile = true;
	/**
	 * Numeric target type set by setTarget; an invalid target string gives 1.
	 */
	public short target;
	public String href;
	/**
	 * Set only when attribute 640 equals "true" (any case); only then are downloads recorded in
	 * the database and cache files reused.
	 */
	public boolean cached = false;
	/**
	 * Placeholder loaded from defaultSrc; it is painted until pImage exists, and its intrinsic
	 * size stands in for imgWidth/imgHeight.
	 */
	protected Drawable defaultImage;
	private String imgSrc;
	private String alt;
	private String clickSrc;
	/**
	 * The value "cameraprivew" makes getPreferredSpan use the body's minimum size instead of the
	 * image size.
	 */
	private String imgType = "";
	// 是否设置为圆角
	private boolean round = false;
	/**
	 * Set once paint has rounded the drawables, so rounding runs only once; setImageBody clears it
	 * so a new download gets rounded too.
	 */
	public boolean isprocessRound = false;
	// 图片缩放方式 fit：拉伸铺满控件，可能会变形  center_crop：按比例缩放后居中显示
	public enum Scaletype{
		fit,
		center_crop,
	}
	
	public Scaletype scaletype = Scaletype.fit;

	/**
	 * Result of the last pen-up, stored by handlePenUpEvent and acted on by performViewClick.
	 */
	public enum ClickRec {
		BODYMOVE, ONCLICK, EXECACTION, NOCLICK
	}
	ClickRec clickRec = ClickRec.NOCLICK;
	int cellIndex = 0;
	/**
	 * Display size of the view; setSrc sets it to -1 when CSS gives no size, and setSize later
	 * turns it into a positive value.
	 */
	private int imgViewWidth = 0;
	private int imgViewHeight = 0;
	/**
	 * Set when setImageBody gets no bytes; for a network image with no placeholder, paint then
	 * draws the error image instead of the wait image.
	 */
	private boolean isErrorImag = false;

    /**
     * Intrinsic size of the loaded picture or of the placeholder; 0 while neither is known, which
     * the sizing code treats as unknown.
     */
    protected int imgWidth = 0;
    protected int imgHeight = 0;

	public String defaultSrc = "";
	/**
	 * Starts unpressed, unrequested and without a pen move; viewRc is created here because paint
	 * copies the paint rectangle into it.
	 */
	public ImgView(Element element) {
		super(element);
		style_ |= 1;
		this.penDown_ = false;
        isRequest = false;
        isFillFull_ = false;
        viewRc = new Rect_();
        penMove_ = false;
	}

	@Override
	public void setParent(View _parent, Context context) {
		super.setParent(_parent, context);
		//从css表中获得是否圆角
		round = cssTable_.getRound(false);
		scaletype = cssTable_.getImageScaleType(Scaletype.fit);
		//通过属性转换并设置view相关属性
		AttributeSet atSet = getAttributes();
		// Attribute 216 feeds the href field that execAction and the pen handlers read; setHref
		// writes back an empty string in place of null.
		this.href = atSet.getAttribute_Str(216, "");
		setHref(this.href);
		setTarget(atSet.getAttribute_Str(234, "_blank"));
		this.isDisabled_ = atSet.getAttribute_Bool(222,false);
		this.isReadOnly_ = atSet.getAttribute_Bool(215,false);
		
		clickSrc = atSet.getAttribute_Str(334, "");
		focuSrc = getUrlPath(clickSrc);
		clicksrcDrawble = ImageManager.getInstance().getCustomImage(focuSrc, HtmlPage.getHtmlPageUID());
		imgType = atSet.getAttribute_Str(683, "");
		defaultSrc = getUrlPath(atSet.getAttribute_Str(407, ""));

		// Any value other than "true" (case-insensitive), including a missing attribute, leaves
		// caching off.
		cached = "true".equalsIgnoreCase(atSet.getAttribute_Str(640, "false")) ? true : false ;
		setSrc(atSet.getAttribute_Str(253, "").trim(),true);
		this.parseBaseAttribute();
		
	    //判断该元素是否绑定了焦点事件，需要将该对象注册到BindKey列表中
	    this.checkBindKey();
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		if(axis == Base.X_AXIS){
            if(imgType != null && imgType.equals("cameraprivew")){
				Size aboutsize = new Size();
				Size minsize = new Size();
				getBodySize(aboutsize, minsize);
				imgViewWidth = minsize.width_;
				return imgViewWidth;
			}
			if(this.imgViewWidth>0){
				return this.imgViewWidth;
			}
			if(this.defaultImage != null){
				return this.defaultImage.getIntrinsicWidth();
			}
			return Utils.changeDipToPx(30);
		}else if(axis == Base.Y_AXIS){	
            if(imgType != null && imgType.equals("cameraprivew")){
				Size aboutsize = new Size();
				Size minsize = new Size();
				getBodySize(aboutsize, minsize);
				imgViewHeight = minsize.height_;
				return imgViewHeight;
			}
		    if(this.imgViewHeight>0){
		        return this.imgViewHeight;
		    }
			if(this.defaultImage != null){
				return this.defaultImage.getIntrinsicHeight();
			}
			return Utils.changeDipToPx(30);
		}
		return 0;
	}
	/**
	 * Fills in the unset sides of the display size (-1) from the intrinsic size. Examples: width
	 * 200 with image 400x300 gives height 200*300/400 = 150; nothing set, image 800x600, parent
	 * 480 gives 480x360; height 100 with image 400x200 gives width 200, capped at the parent
	 * width. When both sides are set, nothing changes.
	 */
	private void initImageSize(int parentWidth, int parentHeight){
		// 宽度大于0、高度未指定的情况下，按图片比例计算高度
		if (this.imgViewWidth > 0 && this.imgViewHeight < 0) {
			if (this.imgWidth > 0) {
				this.imgViewHeight = this.imgViewWidth * this.imgHeight / this.imgWidth;
			}else if(parentWidth > this.imgViewWidth) {
				this.imgViewHeight = Utils.changeDipToPx(30);
			}else {
				this.imgViewWidth = parentWidth;
				this.imgViewHeight = Utils.changeDipToPx(30);
			}

			// Integer division can give 0 for a very wide picture, e.g. width 10 with image
			// 1000x50 gives 10*50/1000 = 0, so the height is raised to 1.
			if(this.imgHeight > 0 && this.imgWidth > 0 && this.imgViewWidth > 0 && this.imgViewHeight <= 0){
				this.imgViewHeight = 1;
			}
		}
		// 都小于0的情况下，取图片真实大小，超过父宽度时按比例缩小
		else if (this.imgViewWidth < 0 && this.imgViewHeight < 0) {
			//获取真实大小
			this.imgViewWidth = this.imgWidth;
			this.imgViewHeight = this.imgHeight;

			// Pictures wider than the parent are scaled down keeping their ratio, e.g. 800x600 in
			// a 480 parent becomes 480x360.
			if (this.imgWidth > parentWidth && this.imgWidth != 0) {
				this.imgViewWidth = parentWidth;
				this.imgViewHeight = parentWidth * this.imgViewHeight / this.imgWidth;
			}
			//数据异常的情况,大小设置大一点，便于点击
			if(this.imgWidth <= 0){
				this.imgViewHeight = Utils.changeDipToPx(30);
				this.imgViewWidth = Utils.changeDipToPx(30);
			}
		}
		// 在宽度小于0，高度大于0的情况下，则按高度自适应宽度，且不超过父宽度
		else if (this.imgViewWidth < 0 && this.imgViewHeight > 0) {
			if(this.imgHeight > 0){
				this.imgViewWidth = this.imgViewHeight * this.imgWidth / this.imgHeight;
				if (this.imgViewWidth > parentWidth){
					this.imgViewWidth = parentWidth;
				}
			}else{
				this.imgViewWidth = Utils.changeDipToPx(30);
			}

			if(this.imgHeight > 0 && this.imgWidth > 0 && this.imgViewHeight > 0 && this.imgViewWidth <= 0){
				this.imgViewWidth = 1;
			}
		}
	}
	/**
	 * Rounded images are always square here. Example: nothing set, image 300x200, parent 480 gives
	 * 200x200; with parent 150 it gives 150x150. A set width copies to the height, and a set
	 * height copies to the width, capped at the parent width.
	 */
	private void initRoundImageSize(int parentWidth, int parentHeight){
		//取长和宽中较小的值作为获取图片的尺寸
		int lessSideLength = Math.min(this.imgWidth, this.imgHeight);

		//宽度大于0、高度未指定的情况下，高与宽相同
		if(imgViewWidth > 0 && imgViewHeight < 0){
			imgViewHeight = imgViewWidth;
		}
		//都小于0的情况下,圆角类型默认取短边长度与父宽度进行比较，小于父宽度就取图片大小，否则取父宽度
		else if (imgViewWidth < 0 && imgViewHeight < 0) {
			this.imgViewWidth = lessSideLength;
			this.imgViewHeight = lessSideLength;
			//判断取了短边之后是否会大于父宽度
			if (lessSideLength > parentWidth && this.imgWidth != 0) {
				this.imgViewWidth = parentWidth;
				this.imgViewHeight = parentWidth;
			}
			//数据异常的情况
			if(this.imgWidth <= 0){
				this.imgViewHeight = Utils.changeDipToPx(30);
				this.imgViewWidth = Utils.changeDipToPx(30);
			}
		}
		//在宽度小于0，高度大于0的情况下，则按高度自适应
		else if (imgViewWidth < 0 && this.imgViewHeight > 0) {
			//先按高自适应，宽与高一样大
			imgViewWidth = this.imgViewHeight;
			//判断自适应之后是否会大于父宽度,大于则按照与父宽度同宽
			if(imgViewWidth > parentWidth){
				imgViewWidth = parentWidth;
				imgViewHeight = parentWidth;
			}

			if(this.imgHeight > 0 && this.imgWidth > 0 && this.imgViewHeight > 0 && this.imgViewWidth <= 0){
				this.imgViewWidth = 1;
			}
		}
	}
	@Override
	public void setSize(int parentWidth, int parentHeight, int specWidth,
			int specHeight, Context context) {

		// The caller's sizes replace any earlier value, so each layout pass starts again from the
		// caller's numbers.
		this.imgViewWidth = specWidth;
		this.imgViewHeight = specHeight;

		if(round){
			initRoundImageSize(parentWidth, parentHeight);
		}
		else{
			initImageSize(parentWidth, parentHeight);
		}

		// Catches a 0 from integer division in either branch when the intrinsic size is known, so
		// a thin picture keeps at least one pixel.
		if(this.imgWidth > 0 && this.imgHeight > 0 && this.imgViewWidth > 0 && this.imgViewHeight <= 0){
			this.imgViewHeight = 1;
		}
		if(this.imgWidth > 0 && this.imgHeight > 0 && this.imgViewWidth <= 0 && this.imgViewHeight > 0){
			this.imgViewWidth = 1;
		}
		// Any side still not positive, e.g. when the intrinsic size is unknown, becomes 30dp, so
		// the view never gets a zero or negative size.
		if(this.imgViewWidth <= 0){
			this.imgViewWidth = Utils.changeDipToPx(30);
		}
		if(this.imgViewHeight <= 0){
			this.imgViewHeight = Utils.changeDipToPx(30);
		}
		//将具体的尺寸记录到view对象中
		this.viewWidth_ = this.imgViewWidth;
		this.viewHeight_ = this.imgViewHeight;
	}

    /**
     * Keeps processNetImage to one call per source; setSrc clears it along with isInitial_ so a
     * new URL is fetched.
     */
    private boolean isRequest;
	//先判断图片是否缓存过了，如果缓存过了，直接加载本地文件
	private void processNetImage(){
		//判断一下图片是否已经被缓存过
        if (FileUtils.isFileCached(this.imgUrl, EventObj.IMG_CACHEDIR) && this.cached) {
            // The cache file is named by the md5 of the URL after removeUrlType, the same name
            // setImageBody writes, so an earlier download is found here.
            String guid = Utils.md5(FileUtils.removeUrlType(this.imgUrl));
            //拼接出缓存的文件的路径
            String cachePath = EventObj.IMG_CACHEDIR + guid; 
            imgUrl = cachePath;
            this.isLocalFile = true;
            adjustLocalBounds(cachePath, true);
            
            return;
        }

        if(this.imgUrl.startsWith("directurl:")){
            CallBackManager.getInstance().put(this);
            // 10 is the length of the "directurl:" prefix, which is dropped before the request.
            final String fileUrl = this.imgUrl.substring(10);
            DirectConnectManager.Instance_.processDirectUrlReq(fileUrl, this, "", getPage(), 107);
            return;
        }
		
		//请求网络获取数据
		final HtmlPage page_ = this.getPage();
		
        final ConnentURLEvent request = new ConnentURLEvent(page_.appid_, 6);
        request.isPreview_ = false;
        request.isBackGroundReq_ = true;
        request.isNewWindow_ = false;
        request.htmlPage_ = page_;
        request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
        request.ctrlView_ = this;
        request.isGetImgReq_ = true;
        request.srcModule_ = Module.MODULE_WINMANAGER;
        request.postParam_.put("url", this.imgUrl);
        request.postParam_.put("appid", request.htmlPage_.appid_);
        // pushidentifier, channelid and charset are sent only when they are non-empty.
        if (request.htmlPage_ != null && request.htmlPage_.pushidentifier_.length() > 0){
            request.postParam_.put("pushidentifier", request.htmlPage_.pushidentifier_);
        }
        if (request.htmlPage_ != null && request.htmlPage_.channelid_.length() > 0){
            request.postParam_.put("channelid", request.htmlPage_.channelid_);
        }
        if(page_.charset_.length() > 0){
            request.postParam_.put("charset", page_.charset_);
        }
		
        CallBackManager.getInstance().put(this);
        // 通过openPageHander的消息队列投递请求事件
        Utils.openPageHander.post(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, request, GaeaMain.getContext());
            }
        });
    }
	/**
	 * Swaps each of the three drawables for a rounded bitmap of viewWidth_ x viewHeight_, so it
	 * depends on setSize having run. A null result keeps the original; an OutOfMemoryError skips
	 * the remaining conversions and is only logged.
	 */
	private void processRoundImage() {
		try {
			if(pImage!=null){
				//用图片生成圆角
				Bitmap roundBitmap = DrawableUtil.toRoundBitmap(DrawableUtil
						.drawabletoBitmap(pImage), viewWidth_, viewHeight_);
				if (roundBitmap != null) {
					pImage = new BitmapDrawable(roundBitmap);
				}
			}
			if(defaultImage!=null){
				//用默认图片生成默认圆角图片
				Bitmap roundBitmap = DrawableUtil.toRoundBitmap(DrawableUtil
							.drawabletoBitmap(defaultImage), viewWidth_, viewHeight_);
				if (roundBitmap != null) {
					defaultImage = new BitmapDrawable(roundBitmap);
				}
			}
			if(clicksrcDrawble!=null){
				//生成点击后的效果圆角图片
				Bitmap roundBitmap = DrawableUtil.toRoundBitmap(DrawableUtil
						.drawabletoBitmap(clicksrcDrawble), viewWidth_, viewHeight_);
				if (roundBitmap != null) {
					clicksrcDrawble = new BitmapDrawable(roundBitmap);
				}
			}

		} catch (OutOfMemoryError e) {
			System.gc();
			Log.e(tag, "adjustBounds() " + e.getMessage());
		}
	}
	/**
	 * Scales the source so it covers the whole target box, keeping its ratio; m compares the
	 * target and source height/width ratios. Example: source 400x200, target 100x100 gives m = 1 -
	 * 0.5 >= 0, so height 100 and width 400*100/200 = 200. Source 100x400 gives m = -3, so width
	 * 100 and height 400. Source sizes must be non-zero; paint substitutes a size before calling.
	 */
	public Size resizeImage(int srcWidth, int srcHeight, int dstWidth, int dstHeight){
		Size size = new Size();
		//按比例缩放，使图片铺满目标区域
        double m = dstHeight * 1.0 / dstWidth - srcHeight * 1.0 / srcWidth;
		if(m < 0){
		    size.width_ = dstWidth;
		    size.height_ = srcHeight * dstWidth / srcWidth;
		}else{
		    size.height_ = dstHeight;
		    size.width_ = srcWidth * dstHeight / srcHeight;
		}

		return size;
	}
	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent devent) {
       // The clip and canvas state saved here are restored on both return paths below.
       Rect_ oldClip = g.getClipBounds();
       int canvasState = g.getCanvas().save();
        viewRc.copy(rc);
	    // The clip is set from the original rectangle before center_crop enlarges rc, so the
	    // overflow of the cropped image is cut off at the view's edges.
	    g.setClip(rc, getPage());
	    // The first paint after setSrc starts the download; setSrc clears isInitial_ and isRequest
	    // so a new network source is fetched again.
	    if (!isInitial_) {
	        if(!isRequest && !isLocalFile){
	            processNetImage();
	            isRequest = true;
	        }
	        isInitial_ = true;
	    }

	    if(this.scaletype == Scaletype.center_crop){
	    	// The rectangle is centred on the view's centre and sized by resizeImage. Example: a
	    	// 100x100 view at (0,0) showing a 400x200 image gives a 200x100 rect at (-50,0).
	    	if(this.imgWidth != this.imgViewWidth || this.imgHeight != this.imgViewHeight){
	    		//获取缩放前的图片尺寸
	    		int srcWidth = this.imgWidth;
	    		int srcHeight = this.imgHeight;
	    		//图片尚未获取到尺寸时，使用默认图片尺寸或固定尺寸
	    		if(srcWidth == 0 || srcHeight == 0){
	    			if (this.defaultImage != null) {
	    				srcWidth = this.defaultImage.getIntrinsicWidth();
	    				srcHeight = this.defaultImage.getIntrinsicHeight();
	    			}else{
	    				srcWidth = Utils.changeDipToPx(30);
	    				srcHeight = srcWidth;
	    			}
				}
	    		Size szForImg = resizeImage(srcWidth, srcHeight, this.imgViewWidth, this.imgViewHeight);
	    		Point pnt = new Point();
	    		pnt.x_ = rc.x_+this.imgViewWidth/2;
				pnt.y_ = rc.y_+this.imgViewHeight/2;
				rc.x_ = pnt.x_-szForImg.width_/2;
				rc.y_ = pnt.y_-szForImg.height_/2;
				rc.width_ = szForImg.width_;
				rc.height_ = szForImg.height_;
			}
		}

		// Rounding is left until paint so viewWidth_/viewHeight_ from setSize are known.
		if(round && !isprocessRound){
			//将图片设置为圆角
			processRoundImage();
			this.isprocessRound = true;
		}

        // The pressed image is shown only while focused with the press effect on; in a list, only
        // for the row being painted when it matches the pressed row.
        if (pendownEffect() && isFocus_ && clicksrcDrawble != null
                && (!isInList || currentPaintPosition == currentPenDownPosition)) {
            g.drawImageInfo(clicksrcDrawble, g.getCanvas(), rc, this);
            g.restoreClip(oldClip, getPage());
            g.getCanvas().restoreToCount(canvasState);
            return;
        }
		
        // Local images fall back from pImage to the placeholder, then to the error image. Network
        // images fall back to the error image only after a failed download with no placeholder,
        // otherwise to the placeholder, then to the wait image.
        if(isLocalFile){
            if (pImage != null) {
                onPaint(g, rc, context);
            } else if(this.defaultImage != null){
                g.drawImageInfo(this.defaultImage, g.getCanvas(),rc,this);
            }else {
                g.drawErrorImage(rc);
            }
        }else {
            if (pImage != null) {
                onPaint(g, rc, context);
			} else if (this.defaultImage == null && isErrorImag) {
				g.drawErrorImage(rc);
			}else if(this.defaultImage != null){
                g.drawImageInfo(this.defaultImage, g.getCanvas(),rc,this);
            }else {
                g.drawWaitImage(rc);
            }
        }
        g.restoreClip(oldClip, getPage());
        g.getCanvas().restoreToCount(canvasState);
	}

    /**
     * Draws pImage into rc; paint calls it for both local and network images whenever pImage is
     * set.
     */
    public void onPaint(Graphic g, Rect_ rc, Context context){
		g.drawImageInfo(pImage, g.getCanvas(),rc,this);
    }

	public String getHref() {
		return href;
	}

	/**
	 * Only the attribute is written here; the href field used for clicks is assigned in setParent.
	 */
	public void setHref(String href) {
		if(href==null) href="";
		this.getAttributes().setAttribute(216, href);
	}

	public String getTarget() {
		return this.getAttributes().getAttribute_Str(234, "");
	}

	/**
	 * Valid target strings set both the numeric type and the attribute; anything else falls back
	 * to "_blank" with type 1.
	 */
	public void setTarget(String target) {
		if (Utils.isValidTargetString(target)) {
			this.target = Utils.getTargetTypebyString(target);
			this.getAttributes().setAttribute(234, target);
		} else {
			this.target = 1;
			this.getAttributes().setAttribute(234, "_blank");
		}
	}

	@Override
	public String getName() {
		return this.name_;
	}

	/**
	 * Returns true for a network image that has not been replaced by a local or cache file.
	 */
	public boolean getImgType(){
		return !isLocalFile;
	}

    /**
     * Returns the display height, not the picture's own height.
     */
    public int getImgHeight() {
        return this.imgViewHeight;
    }

    /**
     * Sets the display height and raises a PreferenceChangedEvent marking both width and height as
     * changed.
     */
    public void setImgHeight(int newHeight) {
        imgViewHeight = newHeight;
        //改变尺寸之后应该通知，触发图片按照新的尺寸重新绘制
        EventObj.PreferenceChangedEvent ev = new EventObj.PreferenceChangedEvent();
        ev.changWidth = true;
        ev.changHeight = true;
        preferenceChanged(ev);
    }

    public int getImgWidth() {
        return imgViewWidth;
    }

    public void setImgWidth(int newWidth) {
        imgViewWidth = newWidth;
        //改变尺寸之后应该通知，触发图片按照新的尺寸重新绘制
        EventObj.PreferenceChangedEvent ev = new EventObj.PreferenceChangedEvent();
        ev.changWidth = true;
        ev.changHeight = true;
        preferenceChanged(ev);
    }

    public String getAlt() {
        return alt;
    }

    /**
     * A null text is ignored; otherwise the alt text is stored in attribute 227 and the view
     * repainted.
     */
    public void setAlt(String text) {
        if (null != text) {
            this.alt = text;
            this.getAttributes().setAttribute(227, alt);
            invalidate();
        }
    }

    public String getSrc() {
        return this.imgSrc;
    }

	/**
	 * Clears the picture and its size and marks it as non-local, so paint draws the placeholder or
	 * the wait image.
	 */
	public void setDownloadingImg(){
		this.imgHeight = 0;
		this.imgWidth  = 0;
		this.pImage    = null;
		this.isLocalFile = false;
	}

	/**
	 * Marks the view local with no picture, so paint draws the placeholder or the error image and
	 * makes no request.
	 */
	public void setErrorImg(){
		this.pImage    = null;
		this.isLocalFile = true;
	}
    public String getClickSrc() {
        return clickSrc;
    }

    /**
     * Resolves and loads the pressed-state drawable at once.
     */
    public void setClickSrc(String selsrc) {
        this.clickSrc = selsrc;
        this.focuSrc = this.getUrlPath(clickSrc);
        this.clicksrcDrawble = ImageManager.getInstance().getCustomImage(focuSrc, HtmlPage.getHtmlPageUID());
    }
    
    /**
     * Resets the display size from CSS (-1 when not set, so setSize works it out from the
     * picture), then picks a path: a data URI is decoded and sent to setImageBody; a local URL is
     * loaded at once; a network URL loads the placeholder, reuses a cache file when caching is on,
     * and otherwise leaves the download to the next paint.
     */
    public void setSrc(String name, boolean isInit) {
    	this.imgSrc = name;
    	this.imgViewWidth = cssTable_.getStyleWidth(Global.getGlobal().getScreenWidth(), -1);
    	if (this.imgViewWidth <= 0)
    		this.imgViewWidth = -1;
    	
    	this.imgViewHeight = cssTable_.getStyleHeight(0, -1);
    	if (this.imgViewHeight <= 0)
    		this.imgViewHeight = -1;
  	
    	//判断一下图片是否是base64编码,base64字符串示例如下：data:image/jpg;base64,/9j/ldfjsklfjlsdjfljljvoi.....
    	if(name != null && name.startsWith("data:image"))
    	{
    		//将"data:image/jpg;base64,"去掉，剩下的就是图片的base64编码
    		int markerIndex = name.indexOf("base64,");
    		// 7 is the length of the "base64," marker, so only the encoded data is decoded.
    		String base64str = name.substring(markerIndex+7);
    		byte[] imgbody = Utils.base64DecodeBytes(base64str);
    		setImageBody(imgbody, -1, -1, "");
    		return;
    	}
    	else
    	{
            getAttributes().setAttribute(253, imgSrc);
    		
            imgUrl = Utils.getUrlPath(getPage().appid_, name,getPage().pageLocation_,getPage().pushidentifier_,getPage().pWindow_);
            
            // Decides between loading now and downloading later; local files are never cached.
            isLocalFile = Utils.isLocalUlr(imgUrl);
            if (isLocalFile) {
                this.cached = false;
                adjustLocalBounds(imgUrl, true);
                // After setup, a new local source may change the intrinsic size, so a new layout
                // is requested.
                if(!isInit){
                    EventObj.PreferenceChangedEvent ev = new EventObj.PreferenceChangedEvent();
                    ev.changWidth = true;
                    ev.changHeight = true;
                    preferenceChanged(ev);
                }
            } else {//网络图片
            	if (this.defaultSrc != null && this.defaultSrc.length() > 0) {
            		adjustNetBounds(this.defaultSrc);//加载默认图片
            	}
                if (FileUtils.isFileCached(imgUrl, EventObj.IMG_CACHEDIR) && this.cached) {
                    String guid = Utils.md5(FileUtils.removeUrlType(imgUrl));
                    //拼接出缓存的文件的路径
                    String cachePath = EventObj.IMG_CACHEDIR + guid;
                    imgUrl = cachePath;
                    isLocalFile = true;
                    adjustLocalBounds(cachePath, true);
                    // The cache file could not be turned into a drawable, so the file and its
                    // ImgInfoCacheTab row (keyed by the md5 name) are removed and the image is
                    // marked as non-local again, so paint downloads it. Exceptions here are
                    // ignored.
                    if (this.pImage == null) {
                        try {
                            File file = new File(imgUrl);
                            file.delete();
                            String sqlStr = "delete from ImgInfoCacheTab where url = '" + guid + "' ;";
                            DataBaseManager.getInstance(null).getSysDb().executeQuery(sqlStr);
                            isLocalFile = false;
                        } catch (Exception e) {
                        }
                    }
                    if(!isInit && !getPage().ispreference){
                            invalidate();
                    }
                }
                // Clearing both flags makes the next paint request the image, unless a cache hit
                // has already set isLocalFile.
                this.isRequest = false;
                this.isInitial_ = false;
                // 判断是否配置了联网不下载图片，站位图片暂时用图片Alt来替代
                if(Global.getOaSetInfo().isUnDownLoadImg_){
                    alt = Utils.getString(R.string.exmobi_res_msg_closepicdow);
                }
            }
    	}
    }


	// 加载图片，加载不到时使用默认图片
	public void adjustLocalBounds(String urlPath, boolean fixed) {
		try {
			if (fixed) {
				this.pImage = ImageManager.getInstance().getCustomImage(urlPath, HtmlPage.getHtmlPageUID());
			} else {
				this.pImage = FileUtils.getDrawable(urlPath, GaeaMain.getContext());
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			Log.e(tag, "adjustBounds() " + e.getMessage());
		}
		if (this.pImage == null && this.defaultSrc != null && this.defaultSrc.length() > 0) {
			this.defaultImage = ImageManager.getInstance().getCustomImage(this.defaultSrc, HtmlPage.getHtmlPageUID());
		}
		if (pImage != null) {
            this.imgWidth = pImage.getIntrinsicWidth();
            this.imgHeight = pImage.getIntrinsicHeight();
        } else if(this.defaultImage != null){
            this.imgWidth = this.defaultImage.getIntrinsicWidth();
            this.imgHeight = this.defaultImage.getIntrinsicHeight();
        }
	}

	/**
	 * Loads only the placeholder and takes its intrinsic size, so layout has a size before the
	 * download arrives.
	 */
	public void adjustNetBounds(String netpath) {
			try {
				this.defaultImage = ImageManager.getInstance().getCustomImage(netpath,HtmlPage.getHtmlPageUID());
			} catch (OutOfMemoryError e) {
				System.gc();
				Log.e(tag, "adjustBounds() " + e.getMessage());
			}
			if (this.defaultImage != null) {
				this.imgWidth = this.defaultImage.getIntrinsicWidth();
				this.imgHeight = this.defaultImage.getIntrinsicHeight();
		}
	}

	/**
	 * Replaces the picture without updating imgWidth/imgHeight or the rounding flag.
	 */
	public void setDrawable(Drawable pimg) {
		this.pImage = pimg;
	}

	/**
	 * For a non-empty body: clears the error flag, writes the bytes to the cache directory under
	 * the md5 of the URL, records them in the database when cached is set, reloads from the file
	 * and marks the image for rounding again. A failed write is logged and returns with the old
	 * picture. A null or empty body sets the error flag and repaints.
	 */
	@Override
	public void setImageBody(byte[] imgBody, int rWidth, int rHeight,
			String hashCode) {
		if (imgBody != null && imgBody.length > 0) {
			isErrorImag = false;
			// The name is taken from the URL before imgUrl is replaced by the cache path, so it
			// matches the name processNetImage and setSrc look up.
			String filename = Utils.md5(FileUtils.removeUrlType(imgUrl));
			// 缓存文件以md5之后的name命名
			imgUrl = EventObj.IMG_CACHEDIR + filename;

			// 先判断一下父目录是否存在
			File paretFoder = new File(EventObj.IMG_CACHEDIR);
			// A failed mkdirs is only logged; the write below is still attempted.
			if (!paretFoder.exists()) {
				// 如果父文件夹不存在，就先创建父文件夹
				boolean created = paretFoder.mkdirs();
				if (!created) {
					Log.e(tag, "Can not create file, filepath = "+ EventObj.IMG_CACHEDIR);
				}
			}

			// 把图片缓存信息记录到数据库
			if (this.cached) {
				ImageManager.getInstance().insertDataBase(filename, imgUrl);
			}
			// 图片按照规定的路径去缓存
			File cacheFile = new File(imgUrl);
			try {
				FileOutputStream fos = new FileOutputStream(cacheFile);
				fos.write(imgBody);
				fos.close();
			} catch (Exception e) {
				Log.e(tag, "setImageBody(): write byte[] to file error, "
						+ e.getMessage());
				return;
			}
			adjustLocalBounds(imgUrl, false);
			isprocessRound = false;
			//如果控件是在 table，list，grid 中，则只触发重绘，否则，触发重新布局
            if(isInList) {
                if(!getPage().ispreference) {
                    this.invalidate();
                }
            }else {
                // 如果控件本身设置了宽和高，则不需要重新布局
                int css_width = cssTable_.getStyleWidth(Utils.getScreenWidth(), -1);
                int css_height = cssTable_.getStyleHeight(Utils.getScreenHeight(), -1);
                if (css_width > 0 && css_height > 0) {
                    if(!getPage().ispreference) {
                        this.invalidate();
                    }
                } else {
                    EventObj.PreferenceChangedEvent ev = new EventObj.PreferenceChangedEvent();
                    ev.changWidth = true;
                    ev.changHeight = true;

                    preferenceChanged(ev);
                }
            }
		} else {
            isErrorImag = true;
            invalidate();
		}
	}
	
    @Override
    public boolean handlePenDownEvent(PenDownEvent ev) {
        boolean hasLink = false;
        if(isInList && hrefList != null){
            String url = hrefList.get("" + currentPenDownPosition);
            if(url != null && url.length() > 0){
                hasLink = true;
            }
        }
        if(this.isDisabled_  || ((href == null || href.length()==0) && !hasLink))
            return false;
        ev.viewClick.downClickView = this;
        setFocus(true);
        this.penDown_ = true;
        this.invalidate();
        return true;
    }
    @Override
    public boolean handleBindKeyEvent(int keyCode,Context context) {
        this.execAction();
        return true;
    }
    /**
     * Does nothing without an href. A true result from popContextmenu ends here; otherwise an
     * AttributeLink is built with this view's target and charset and handed to the page to open.
     */
    public void execAction(){
        //如果没有连接地址,就不用执行
        if(this.href == null || href.length() <= 0){
            return;
        }
        //activity或者窗口
        String url = getUrlPath(this.href);
        if(popContextmenu(url)){
            return;
        }
        
        if(url != null){
            HtmlPage curHtml = getPage();
            AttributeLink link = getOnClickLink(url, "", "",this.target);
            link.directcharset_ = this.charset_;  //分别指定跳转页面如果不是utf-8使用gbk或者gbk2312
            if(link != null && this.href.length() > 0){
                curHtml.handleLinkOpen(link,this,false, GaeaMain.getContext());
            }
        }
    }
	@Override
	public boolean performViewClick() {

		handlePenup();
		penDown_ = false;
		invalidate();

		if (clickRec == ClickRec.BODYMOVE) {
			return false;
		}
		if (clickRec == ClickRec.ONCLICK) {
			String url = null;
			if (isInList && hrefList != null) {
				url = hrefList.get("" + currentPenUpPosition);
				if (url == null || url.length() <= 0) {
					url = null;
				}
			}
			if (url != null) {
				HtmlPage curHtml = getPage();
				url = getUrlPath(url);
				if (url != null) {
					AttributeLink link = getOnClickLink(url, "", "", this.target);
					link.directcharset_ = this.charset_;
					// 分别指定跳转页面如果不是utf-8使用gbk或者gbk2312
					curHtml.handleLinkOpen(link, this, false, curHtml.context_);
				}
			}
		} else if (clickRec == ClickRec.EXECACTION) {
            this.execAction();
		}
		return false;
	}
	
    @Override
    public boolean handlePenMoveEvent(PenMoveEvent ev) {
        this.penMove_ = true;
        return false;
    }
   
    @Override
    public boolean handlePenUpEvent(PenUpEvent ev) {
        if(this.isDisabled_ || this.penMove_  || !this.penDown_ || isOutOfControl(ev.x_, ev.y_)){
           return false;
        }
        ev.viewClick.upClickView = this;        
        //滚动事件屏蔽掉按键
        if(bodyPenMove()){
            clickRec = ClickRec.BODYMOVE;
            return false;
        }        
          
        //单击事件
        String url = null;
        if(isInList && hrefList != null){
            url = hrefList.get("" + currentPenUpPosition);
            if(url == null || url.length() <= 0){
                url = null;
            }
        }
        if(url != null){
            String urlPath = getUrlPath(url);
            if(urlPath != null){
                clickRec = ClickRec.ONCLICK;
            }
            return true;
        }       
        
        //如果没有连接地址,就不用执行
        if(this.href == null || href.length() <= 0){
            return false;
        }
        //activity或者窗口
        clickRec = ClickRec.EXECACTION;
        // absRect takes the absolute pen-up point and the size of the last painted rectangle.
        absRect.x_ = ev.abs_x;
        absRect.y_ = ev.abs_y;
        absRect.width_ = this.viewRc.width_;
        absRect.height_ = this.viewRc.height_;
        return true;
    }
	/**
	 * Disabled gives false; not pressed gives true; pressed clears the press, repaints and gives
	 * false.
	 */
	public boolean handleReSetEvent(){
        if(this.isDisabled_){
            return false;
        }

        if (!penDown_) {
            return true;
        }

        penDown_ = false;
        invalidate();
        return false;
	}
	
	// 长按事件的处理
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent ev) {
		penDown_ = false;
        setFocus(true);
		this.invalidate();
		return this.execLongClick();
	}
	
     @Override
     public void clearStatus(){
         super.clearStatus();
     }
   /***
    * 释放图片资源
    */
   @Override
   public void dispose(){
       this.pImage    = null;
       this.clicksrcDrawble = null;
       this.defaultImage = null;
       
       this.viewRc    = null;
   }
   @Override
   public void setCurrentPaint(int currentPaint){}
}
