/*
 * Renders a div element as a block view and keeps its child views in step with the element tree.
 * The constructor reads attributes, and setParent applies skin and CSS values and then builds one
 * child view per child element. setInnerHtml and appendHtml rebuild or extend the children from
 * markup strings, keeping pElement_.childElements and childViews_ aligned. After each change they
 * reset childLocations_ and childSizes_, force a re-layout and refresh the page's view lists.
 * Inside a list, setSize and setCurrentPaint keep per-row copies of the child layout.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.Watermark;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DivView extends BlockView {
	public static final String tag = "DivView";
	/** 子文档 */
	public HtmlDocument childDoc = null;

	/**
	 * Read from attribute 287. paint draws the watermark for "previewMark" always, and for
	 * "preview" only when Watermark reports it should be shown.
	 */
	private String urlType;
	/** true:keydown事件触发；false:正常执行事件 */
	public boolean iskeyDown_;

	/**
	 * In this class it is only cleared, in dispose.
	 */
	public HashMap<String, LinearLayout> cacheDiv = null;

	/**
	 * 构造DivView
	 *
	 * @param initElement
	 *            对应的Element对象
	 */
	public DivView(Element initElement) {
		super(initElement);
		setPropertiesFromAttributes();
	}

	/** 根据html标签属性进行设置 */
	private void setPropertiesFromAttributes() {
		// Reset before anything else so a fresh view handles focus as touch input, not key input.
		iskeyDown_ = false;
		parseBaseAttribute();

		href_ = set.getAttribute_Str(216, "");
		name_ = set.getAttribute_Str(200, "");

		// A non-empty href sets the lowest bit of style_.
		if (null != href_ && href_.length() > 0) {
			style_ |= 1;
		}
		isReadOnly_ = set.getAttribute_Bool(215,
				false);

		// disabled属性设置
		isDisabled_ = set.getAttribute_Bool(
				222, false);
		String cahestr = set.getAttribute_Str(640,
				"false");
		urlType = set.getAttribute_Str(287, "");
		// Only a case-insensitive "true" enables caching; the default "false" leaves an absent
		// attribute uncached.
		cached = "true".equalsIgnoreCase(cahestr) ? true : false;
		checkBindKey();
	}

	@Override
	public void paint(Graphic g, Rect_ clip_rc, Context context,
			EventObj.DrawViewEvent drawViewEvent) {
		// The base view paints first so the watermark lands on top of it, stretched over viewRc.
		super.paint(g, clip_rc, context, drawViewEvent);
		if ("previewMark".equals(urlType)
				|| ("preview".equals(urlType) && Watermark.getInstance()
						.getShowWaterMark())) {
			Bitmap waterMask = Watermark.getInstance().createWatermark(context,
					GaeaMain.WATER_MASK_TEXT);

			BitmapDrawable d = new BitmapDrawable(waterMask);

			g.drawImageInfo(d, g.getCanvas(), viewRc, this);
		}
	}

	/**
	 * 初始化当前view的CSS
	 */
	@Override
	public void initialViewCSS() {
		super.initialViewCSS();
		// Each border getter takes the current field as its default, so a value absent from the
		// CSS keeps the previous one.
		getPadding();
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		borderSize = cssTable_.getBorderSize(borderSize);
		borderLeftSize = cssTable_.getBorderLeftSize(borderLeftSize);
		borderRightSize = cssTable_.getBorderRightSize(borderRightSize);
		borderTopSize = cssTable_.getBorderTopSize(borderTopSize);
		borderBottomSize = cssTable_.getBorderBottomSize(borderBottomSize);
	}

	/**
	 * 设置当前对象的父对象
	 *
	 * @param pParentView
	 *            视图的父视图
	 * @param context
	 */
	public void setParent(View pParentView, Context context, int layoutRuleWidth) {
		pParentView_ = pParentView;

		cssTable_.setView(this);
		boolean newApp = isNewApp();
		cssTable_.setNewApp(newApp);
		cssTable_.setUnitType(getUnitType());
		HtmlPage pPage = this.getPage();
		String appid = pPage != null ? pPage.appid_ : "";
		int tagIdx = SkinManager.getInstance().getTagid(this);
		AttributeSet attrSet = this.getAttributes();
		String grpSkin = attrSet.getAttribute_Str(
				203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance()
				.getControlSkinInfo(tagIdx, appid, grpSkin);
		// Skin values for margin, align, width and height are copied only for new apps and only
		// when non-empty, before the element's own styles are pushed and the CSS pass begins.
		if (skinInfo != null && this.isNewApp()) {
			String pad = skinInfo.cssTable.get("margin");
			if (null != pad && pad.length() > 0) {
				cssTable_.put("margin", pad);
			}
			String al = skinInfo.cssTable.get("align");
			if (null != al && al.length() > 0) {
				cssTable_.put("align", al);
			}
			String wd = skinInfo.cssTable.get("width");
			if (null != wd && wd.length() > 0) {
				cssTable_.put("width", wd);
			}
			String ht = skinInfo.cssTable.get("height");
			if (null != ht && ht.length() > 0) {
				cssTable_.put("height", ht);
			}
		}
		pushStyleTable(pElement_);
		cssTable_.beginCSS(hCSS_);
		getPadding();
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		borderSize = cssTable_.getBorderSize(borderSize);
		borderLeftSize = cssTable_.getBorderLeftSize(borderLeftSize);
		borderRightSize = cssTable_.getBorderRightSize(borderRightSize);
		borderTopSize = cssTable_.getBorderTopSize(borderTopSize);
		borderBottomSize = cssTable_.getBorderBottomSize(borderBottomSize);

		target_ = getAttributes().getAttribute_Str(234,
				"");
		href_ = attrSet.getAttribute_Str(216, "");
		focussrc_ = cssTable_.getBackgroundClickImage();
		focussrc_ = getUrlPath(focussrc_);
		// True only when the resolved click-background path names a file that exists locally.
		isFocusimg = new File(focussrc_).exists();

		// 初始化子对象
		int nElementCount = pElement_.getElementCount();
		// Any count passes this test; with zero children the lists are simply empty.
		if (nElementCount >= 0) {
			childLocations_ = new ArrayList<Location>(nElementCount);
			childSizes_ = new ArrayList<Size>(nElementCount);
			for (int i = 0; i < nElementCount; i++) {
				// 得到子对象
				Element pElement = pElement_.getElement(i);
				// 创建新的对象
				View pView = ViewFactory.create(pElement);
				if (null != pView) {
					// -1 marks an unset top parent tag; any other value is passed down to each
					// child.
					if (topParentTag != -1) {
						pView.setTopParentTag(topParentTag);
					}
					// 初始化该对象
					pView.setParent(this, context);
					// 将其加入到子视图队列中
					this.addChildView(-1, pView);
				}
			}
		}
	}

	@Override
	public void setSize(int width, int height, int x, int y, Context context) {
		// In a list there is one layout per row: if both maps already hold the key for
		// currentPaintPosition, layout is skipped. For example, once row 3 is stored, a later call
		// for row 3 returns at once.
		if (isInList) {
			if (childLocationList == null) {
				childLocationList = new HashMap<String, ArrayList<Location>>();
			}
			if (childSizeList == null) {
				childSizeList = new HashMap<String, ArrayList<Size>>();
			}
			if (childLocationList.containsKey(currentPaintPosition + "")
					&& childSizeList.containsKey(currentPaintPosition + "")) {
				return;
			}
		}
		super.setSize(width, height, x, y, context);
		// The content width is forced to the width given, whatever the base layout computed.
		contentSize_.width_ = width;
		if (isInList) {
			// Fresh copies keep the stored row entries apart from childLocations_ and childSizes_,
			// which the next row's layout may rewrite.
			ArrayList<Location> locs = new ArrayList<Location>();
			for (Location loc : childLocations_) {
				Location l = new Location();
				l.x_ = loc.x_;
				l.y_ = loc.y_;
				locs.add(l);
			}
			childLocationList.put(currentPaintPosition + "", locs);
			ArrayList<Size> sizes = new ArrayList<Size>();
			for (Size sz : childSizes_) {
				Size s = new Size();
				s.width_ = sz.width_;
				s.height_ = sz.height_;
				sizes.add(s);
			}
			childSizeList.put(currentPaintPosition + "", sizes);
		}
	}

	@Override
	public void setCurrentPaint(int position) {
		// Swaps in the cached layout for the row. If that row was never laid out, get returns null
		// and the field becomes null, so setSize must run for a position first.
		if (childLocationList != null) {
			childLocations_ = childLocationList.get(position + "");
		}
		if (childSizeList != null) {
			childSizes_ = childSizeList.get(position + "");
		}
		ArrayList<View> children = childViews_;
		for (View child : children) {
			child.setCurrentPaint(position);
		}
	}

	@Override
	public String getInnerHtml() {
		// Built lazily from the element and cached; setInnerHtml and appendHtml update the cached
		// string themselves.
		if (innerHtml == null) {
			innerHtml = Utils.getInnerHtml(pElement_);
		}
		return innerHtml;
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	@Override
	public void dispose() {
		// The element subtree is emptied and detached before the child views are disposed, and
		// pElement_ ends up null.
		httpBackgroundDrawable = null;
		if (cacheDiv != null) {
			cacheDiv.clear();
		}
		if (pElement_ != null && pElement_.childElements != null) {
			int nElementCount = pElement_.childElements.size();
			for (int i = 0; i < nElementCount; i++) {
				pElement_.childElements.get(i).clear();
			}
			pElement_.childElements.clear();
			pElement_.childElements = null;
			pElement_ = null;
		}
		// 销毁子对象
		if (childViews_ != null) {
			int nChildViews = getChildSize();
			for (int i = 0; i < nChildViews; i++) {
				// 销毁子对象
				View pView = getChildView(i);
				pView.dispose();
			}
			// 清除子视图列表
			clearChildView();
			// 释放资源
			childViews_ = null;
		}
	}

	// 停止子线程
	@Override
	public void stopViewThread() {
		if (childViews_ != null) {
			int nChildViews = getChildSize();
			for (int i = 0; i < nChildViews; i++) {
				View pView = getChildView(i);
				pView.stopViewThread();
			}
		}
	}

	// 启动子线程
	@Override
	public void startViewThread() {
		if (childViews_ != null) {
			int nChildViews = getChildSize();
			for (int i = 0; i < nChildViews; i++) {
				View pView = getChildView(i);
				pView.startViewThread();
			}
		}
	}

	@Override
	public boolean setFocus(boolean bDivFocus) {
		// Focus is a small state machine on isDivFocus_ and penDown_. In touch mode, a div with an
		// href that holds focus drops it on false. An unfocused one takes the requested state only
		// if penDown_ is already set. In key mode, an unfocused div with an href takes focus
		// outright. Otherwise focus is handed to the children.
		super.setFocus(bDivFocus);
		if (!bDivFocus && isDivFocus_ && href_ != null && href_.length() > 0
				&& !iskeyDown_) {
			isDivFocus_ = bDivFocus;
			penDown_ = bDivFocus;
			return true;
		} else if (!isDivFocus_ && href_ != null && href_.length() > 0
				&& !iskeyDown_) {
			if (!this.penDown_) {
				return false;
			}
			isDivFocus_ = bDivFocus;
			penDown_ = bDivFocus;
			return true;
		} else if (bDivFocus && !isDivFocus_ && href_ != null
				&& href_.length() > 0 && iskeyDown_) {
			isDivFocus_ = true;
			penDown_ = true;
			return true;
		} else if (href_ != null && href_.length() <= 0 || iskeyDown_) {
			// 之前获得焦点的时候要取消
			if (isDivFocus_) {
				isDivFocus_ = false;
				penDown_ = false;
			}
			// 分发给子View
			int childSize = getChildSize();
			// The first child, other than an ExmobiWebView, that accepts focus ends the search. If
			// none accepts, key mode is cleared.
			for (int i = 0; i < childSize; i++) {
				View tempView = getChildView(i);
				if (tempView instanceof ExmobiWebView) {
					continue;
				}

				if (tempView.setFocus(true)) {
					return true;
				}
			}
			iskeyDown_ = false;
		}

		return false;
	}

	@Override
	public void setInnerHtml(String innerhtml, Context context) {
		// Null and the literal text "null" leave the content unchanged.
		if (innerhtml == null || innerhtml.equalsIgnoreCase("null"))
			return;
		processCSSVisibility();
		// Wrapping in this div's own start and end tags makes the parsed root stand for the div,
		// so its children become the new children.
		String xml = parseXml(innerhtml);

		HtmlDocument doc = new HtmlDocument(this.getPage());
		boolean res = doc.loadXHtml(xml);
		// A parse error is only logged; the update still goes ahead as long as a root element
		// exists.
		if (!res) {
			// 解析错误
			Log.e(tag, "setInnerHtml(): loadXHtml Error!");
		}
		Element elem = doc.getRootElement();
		if (elem == null) {
			return;
		}
		childDoc = doc;
		// The returned flag decides whether focus is requested again after the rebuild.
		boolean focusFlag = clearChildViews();
		pElement_.childElements.clear();

		this.innerHtml = innerhtml;
		int nElementCount = elem.getElementCount();
		for (int i = 0; i < nElementCount; i++) {
			Element eleme = elem.getElement(i);
			// Each parsed element is re-parented onto this div's element, so the element tree and
			// the view tree share the same children.
			eleme.pParentElement = pElement_;
			pElement_.childElements.add(eleme);
		}
		Element pElement = pElement_;
		// 初始化子对象
		nElementCount = pElement.getElementCount();
		this.getPage().ispreference = true;
		if (nElementCount >= 0) {
			childLocations_ = new ArrayList<Location>(nElementCount);
			childSizes_ = new ArrayList<Size>(nElementCount);
			for (int i = 0; i < nElementCount; i++) {
				// 得到子对象
				Element el = pElement.getElement(i);
				// 创建新的对象
				View pView = ViewFactory.create(el);
				if (null != pView) {
					if (topParentTag != -1) {
						pView.setTopParentTag(topParentTag);
					}
					// 初始化该对象
					pView.setParent(this, context);
					// 将其加入到子视图队列中
					this.addChildView(-1, pView);

				}
			}

		}
		// Clearing the content size and flagging both width and height forces a full re-layout
		// with the new children.
		clearContentSize();
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		preferenceChanged(pce);
		if (focusFlag) {
			setFocus(true);
		}

		HtmlPage page = getPage();
		if (page != null) {
			// The page's view lists are refreshed only after all children exist.
			page.getAllClildViews();
			page.initToggleViews();
			page.initBindpage();
		}
	}

	/* 统一结构 */
	@Override
	public String parseAppendXml(String innerhtml) {
		// A plain div wrapper gives a fragment with several top-level elements one root to parse
		// under.
		StringBuffer bf = new StringBuffer();
		bf.append("<div>");// 标签
		bf.append(innerhtml);
		bf.append("</div>"); // 标签
		return bf.toString();
	}

	/**
	 * @param insertLocation
	 *            1:插入到开头；其他值:追加到末尾
	 */
	public boolean appendHtml(String innerhtml, int insertLocation) {

		HtmlPage pPage = getPage();
		// The page is dereferenced immediately, so this view must already belong to a page.
		pPage.ispreference = true;

		// Any value other than 1 becomes 0, which means append; for example, 5 appends.
		if (insertLocation != 0
				&& insertLocation != 1) {
			insertLocation = 0;
		}

		// 组织文档结构
		String xml = parseAppendXml(innerhtml);

		HtmlDocument appenddoc = new HtmlDocument(getPage());
		appenddoc.loadXHtml(xml);
		Element elem = appenddoc.getRootElement();
		if (elem == null) {
			return false;
		}
		int nElementCount = elem.getElementCount();
		// An empty fragment returns false before any state is touched.
		if (nElementCount <= 0) {
			return false;
		}

		// Filled first so the new markup is joined onto the existing inner HTML rather than onto
		// null.
		if (innerHtml == null) {
			innerHtml = getInnerHtml();
		}

		if (insertLocation == 1) {// 头插
			// Walking backwards and inserting each element at 0 keeps the fragment's order. For
			// fragment A,B, B goes first, then A in front of it, giving A,B,old children.
			int index = nElementCount - 1;
			for (int i = index; i >= 0; i--) {
				Element eleme = elem.getElement(i);
				// Each element records its own serialized form before being attached.
				eleme.appendXml_ = eleme.toXml();
				eleme.pParentElement = pElement_;
				pElement_.childElements.add(0, eleme);
				// 创建对象
				View pView = ViewFactory.create(eleme);
				if (null != pView) {
					if (topParentTag != -1) {
						pView.setTopParentTag(topParentTag);
					}
					// 初始化该对象
					pView.setParent(this, GaeaMain.getContext());
					// 将其加入到子视图队列中
					this.addChildView(0, pView);
				}
			}

			innerHtml = innerhtml + innerHtml;
		} else {
			for (int i = 0; i < nElementCount; i++) {
				Element eleme = elem.getElement(i);
				eleme.appendXml_ = eleme.toXml();
				eleme.pParentElement = pElement_;
				pElement_.childElements.add(eleme);
				// 创建对象
				View pView = ViewFactory.create(eleme);
				if (null != pView) {
					if (topParentTag != -1) {
						pView.setTopParentTag(topParentTag);
					}
					// 初始化该对象
					pView.setParent(this, GaeaMain.getContext());
					// 将其加入到子视图队列中
					this.addChildView(-1, pView);
				}
			}

			innerHtml = innerHtml + innerhtml;
		}

		// 初始化子对象
		nElementCount = pElement_.getElementCount();
		// The layout lists are resized to the new total child count and left empty for the next
		// layout.
		childLocations_ = new ArrayList<Location>(nElementCount);
		childSizes_ = new ArrayList<Size>(nElementCount);

		// 强制重新布局
		clearContentSize();

		// 设置改变
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		preferenceChanged(pce);

		HtmlPage page = getPage();
		page.getAllClildViews();
		page.initToggleViews();
		page.initBindpage();
		return true;
	}

	/**
	 * Returns the name after the first '<', ended by whichever comes first of a space or '>', or
	 * by the end of the string. For example, "<div id='a'>" gives "div". Null, empty or '<'-less
	 * input gives "".
	 */
	public String getTag(String strXml) {
		String tag = "";
		if (strXml != null && strXml.length() > 0) {
			int s0 = strXml.indexOf("<");
			if (s0 >= 0) {
				tag = strXml.substring(s0 + 1);
				if (tag.length() > 0) {
					s0 = tag.indexOf(" ");
					int e0 = tag.indexOf(">");
					if (s0 < 0 || (e0 >= 0 && e0 < s0)) {
						s0 = e0;
					}
					if (s0 < 0) {
						s0 = tag.length();
					}
					tag = tag.substring(0, s0).trim();
				}
			}
		}

		return tag;
	}

	/********************* xml 函数 ***********************/
	@Override
	public String parseXml(String innerxml) {
		// The source is the child document's text once setInnerHtml has run, and otherwise the
		// base serialization.
		String strXml = "";
		if (this.childDoc != null) {
			strXml = childDoc.getText();// 内容
		} else {
			strXml = super.toXml();
		}
		// Without any '>', is is -1 and the start tag becomes empty.
		int is = strXml.indexOf(">");
		String tagName = getTag(strXml);

		// 计算标签和
		String startTag = strXml.substring(0, is + 1);
		// A self-closing start tag such as "<div/>" is reopened as "<div>" so the inner markup can
		// follow it.
		if (startTag.endsWith("/>")) {
			startTag = startTag.substring(0, startTag.length() - 2) + ">";
		}

		// 组织内容
		StringBuffer bf = new StringBuffer();
		bf.append(startTag);// 标签
		bf.append(innerxml);

		// For example, start tag "<div id='x'/>" with innerxml "<p/>" yields "<div
		// id='x'><p/></div>". When no tag name is found, the end tag falls back to div.
		if (tagName != null && tagName.length() > 0) {
			bf.append("</");
			bf.append(tagName);
			bf.append(">"); // 标签结尾
		} else {
			bf.append("</div>"); // 标签结尾
		}

		return bf.toString();
	}

	/**
	 * Concatenates each child's XML in child order, with no wrapping tag.
	 */
	public String toinnerXml() {
		StringBuffer bf = new StringBuffer();
		int nElementCount = this.childViews_.size();
		for (int i = 0; i < nElementCount; i++) {
			bf.append(childViews_.get(i).toXml());
		}
		return bf.toString();
	}

	@Override
	public String toXml() {
		String strXml = "";
		if (this.childDoc != null) {
			strXml = childDoc.getText();// 内容
		} else {
			strXml = super.toXml();
		}
		int is = strXml.indexOf(">");
		// 计算标签和
		String ret = strXml.substring(0, is + 1);
		if (ret.endsWith("/>")) {// div标签
			ret = ret.substring(0, ret.length() - 2) + ">";
		}

		// 便利儿子
		int nElementCount = this.getChildSize();
		for (int i = 0; i < nElementCount; i++) {
			View view = this.getChildView(i);
			ret = ret + view.toXml();
		}
		ret = ret + "</div>";
		return ret.toString();
	}

	// keyBind的处理
	@Override
	public boolean handleBindKeyEvent(int key, Context context) {
		// Runs the div's action and always reports the key as handled.
		execAction();
		return true;
	}

	public boolean handleDivHoldDownEvent(EventObj.HoldDownEvent hde) {
		return execLongClick();
	}

	/**
	 * Always reports the div as expanded.
	 */
	boolean getIsExpanded() {
		return true;
	}
	
	@Override
	public boolean  pendownEffect() {
		// Inside a list the pen-down effect is reported as handled without running the base
		// behaviour.
		if (isInList) {
			return true;
		}
		return super.pendownEffect();
	}
}
