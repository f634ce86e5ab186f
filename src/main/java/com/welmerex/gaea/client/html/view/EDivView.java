/*
 * Builds and maintains a block view for an ediv element. The constructor reads attributes.
 * setParent merges skin CSS into the view's CSS table, resolves padding, borders and the click
 * image, and creates a child view for each child element through ViewFactory. setInnerHtml
 * replaces the children by parsing new markup wrapped in this element's own start tag, while
 * appendHtml inserts parsed children at the front or end. Both keep pElement_.childElements, the
 * child views and the cached innerHtml string in step, then raise a size-change event and refresh
 * the page's view lists. Inside a list, setSize caches child positions and sizes per paint
 * position, and setCurrentPaint swaps those caches back in.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * ediv标签解析对象
 */
public class EDivView extends BlockView {

    /**
     * Log tag used when setInnerHtml fails to parse its markup.
     */
    public static final String tag = "EDivView";

    /**
     * Once set, parseXml and toXml take this element's start tag from this document's text instead
     * of from the element's own XML.
     */
    private HtmlDocument childDoc; //设置setInnerHtml时存储解析的html结构

    /**
     * Cleared on construction and at the end of setFocus's child branch. While true, setFocus
     * either takes focus itself, when focus is requested on an unfocused div with an href, or
     * offers it to the children.
     */
    public boolean iskeyDown_;

    public EDivView(Element e) {
        super(e);
        setPropertiesFromAttributes();
    }

    /**
     * Runs once from the constructor. Each attribute getter is given a default that is used when
     * the attribute is missing.
     */
    private void setPropertiesFromAttributes() {
        iskeyDown_ = false;
        parseBaseAttribute();

        // href
        href_ = set.getAttribute_Str(216, "");
        
        // name
        name_ = set.getAttribute_Str(200, "");

        // Bit 0x1 of style_ is set only when href is non-empty; the other bits are left as they
        // are.
        if (href_ != null && href_.length() > 0) {
            style_ |= 1;
        }

        // readonly
        isReadOnly_ = set.getAttribute_Bool(215, false);

        // disabled
        isDisabled_ = set.getAttribute_Bool(222, false);

        // 绑定快捷键
        checkBindKey();
    }

    /**
     * Re-reads padding and border values after the base class sets up CSS. Each cssTable_ getter
     * is passed the field's current value, and its result replaces the field.
     */
    public void initialViewCSS() {
        super.initialViewCSS();

       // <div style="padding:10px">可以加背景的div
       // padding,自动判断单位
        getPadding();

        // border
        // 圆角半径
        borderRadius = cssTable_.getBorderRadius(borderRadius);
        // 边框颜色
        borderColor = cssTable_.getBorderColor(borderColor, false);
        // 边框宽度
        borderSize  = cssTable_.getBorderSize(borderSize);
        borderLeftSize  = cssTable_.getBorderLeftSize(borderLeftSize);
        borderRightSize  = cssTable_.getBorderRightSize(borderRightSize);
        borderTopSize  = cssTable_.getBorderTopSize(borderTopSize);
        borderBottomSize  = cssTable_.getBorderBottomSize(borderBottomSize);

    }

    /**
     * Prepares the view once it has a parent: binds the CSS table to this view, applies skin CSS,
     * computes padding, borders and the focus image, then builds child views, whose own setParent
     * calls build their children in turn.
     */
    public void setParent(View pParentView_, Context context, int topParentTag) {
        this.pParentView_ = pParentView_;
        
        cssTable_.setView(this);
        boolean isNew=isNewApp();
        cssTable_.setNewApp(isNew);
        
        cssTable_.setUnitType(getUnitType());

        HtmlPage page = getPage();
        
        String appID = "";
        if (page != null) {
            appID = page.appid_;
        }
        int tagid = SkinManager.getInstance().getTagid(this);
        AttributeSet sets = getAttributes();
        String styleName = sets.getAttribute_Str(203, "");
        SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(
                tagid, appID, styleName);
        // Skin values are copied only for new-style apps, only for the keys margin, align, width
        // and height, and only when non-empty. They are written before pushStyleTable and beginCSS
        // run.
        if (skinInfo != null && isNewApp()) {
            String margin = skinInfo.cssTable.get("margin");
            if (margin != null && margin.length() > 0) {
                cssTable_.put("margin", margin);
            }
            
            String align = skinInfo.cssTable.get("align");
            if (align != null && align.length() > 0) {
                cssTable_.put("align", align);
            }
            
            String width = skinInfo.cssTable.get("width");
            if (width != null && width.length() > 0) {
                cssTable_.put("width", width);
            }
            
            String height = skinInfo.cssTable.get("height");
            if (height != null && height.length() > 0) {
                cssTable_.put("height", height);
            }
            
        }
        
        // The padding and border reads below come after beginCSS, so they see the styles it loads.
        pushStyleTable(pElement_);
        cssTable_.beginCSS(hCSS_);

       // <div style="padding:10px">可以加背景的div
       // padding,自动判断单位
        getPadding();
        // border
        // 圆角半径
        borderRadius = cssTable_.getBorderRadius(borderRadius);
        // 边框颜色
        borderColor = cssTable_.getBorderColor(borderColor, false);
        // 边框宽度
        borderSize  = cssTable_.getBorderSize(borderSize);
        borderLeftSize  = cssTable_.getBorderLeftSize(borderLeftSize);
        borderRightSize  = cssTable_.getBorderRightSize(borderRightSize);
        borderTopSize  = cssTable_.getBorderTopSize(borderTopSize);
        borderBottomSize  = cssTable_.getBorderBottomSize(borderBottomSize);

        target_ = getAttributes().getAttribute_Str(234, "");

        // href
        href_ = sets.getAttribute_Str(216, "");

        // 点击后背景图片
        focussrc_ = cssTable_.getBackgroundClickImage();
        // 转为完整路径
        focussrc_ = getUrlPath(focussrc_);
        
        // isFocusimg is true only when the resolved click-image path names an existing file. A
        // path that is not an existing file, such as a remote URL, leaves it false.
        File f = new File(focussrc_);
        if(f.exists()){
            isFocusimg=true;
        }else{
            isFocusimg=false;
        }

        // 子view属性格式化
        Element pElement = pElement_;
        // childLocations_ and childSizes_ are replaced with empty lists sized for the child count,
        // so earlier layout data is dropped before children are added.
        int count = pElement.getElementCount();
        if (count >= 0) {
            childLocations_ = new ArrayList<Location>(count);
            childSizes_ = new ArrayList<Size>(count);
            for (int i = 0; i < count; i++) {
                Element pChild = pElement.getElement(i);

                // Elements for which ViewFactory returns null get no view, so there can be fewer
                // child views than child elements. The top parent tag is set before setParent
                // runs.
                View childView = ViewFactory.create(pChild);
                if (childView != null) {
                    if (this.topParentTag != -1) {
                        childView.setTopParentTag(this.topParentTag);
                    }
                    childView.setParent(this, context);
                    addChildView(-1, childView);
                }
            }
        }
    }

    /**
     * In a list, the same view is laid out for many rows. Results are cached under
     * currentPaintPosition as a string key, and a position already present in both maps returns
     * without another layout. Example: the first call at position 3 runs the base layout and
     * stores copies under "3"; a later call at position 3 returns at once.
     */
    public void setSize(int x, int y, int width, int height, Context context) {
        // 列表中按绘制位置缓存子项位置，已缓存时不再重新布局
        if (isInList) {
            if (childLocationList == null) {
                childLocationList = new HashMap<String,ArrayList<Location>>();
            }
            if (childSizeList == null) {
                childSizeList = new HashMap<String,ArrayList<Size>>();
            }
            if (childLocationList.containsKey(currentPaintPosition + "") && childSizeList.containsKey(currentPaintPosition + "")) {
                return;
            }
        }
        super.setSize(x, y, width, height, context);
        //记录子项位置信息
        if (isInList) {
            // Each Location and Size is copied into a new object, so the cached values stay fixed
            // even if the objects in childLocations_ and childSizes_ are changed by a later
            // layout.
            ArrayList<Location> childLocationsOld = new ArrayList<Location>();
            for (Location l:childLocations_) {
                Location l2 = new Location();
                l2.x_=l.x_;
                l2.y_=l.y_;
                childLocationsOld.add(l2);
            }
            childLocationList.put(currentPaintPosition + "", childLocationsOld);
            ArrayList<Size> childSizesOld = new ArrayList<Size>();
            for (Size s:childSizes_) {
                Size s2 = new Size();
                s2.width_=s.width_;
                s2.height_=s.height_;
                childSizesOld.add(s2);
            }
            //记录子项尺寸信息
            childSizeList.put(currentPaintPosition + "", childSizesOld);
        }
    }

    /**
     * Before a row is painted, points childLocations_ and childSizes_ at that row's cached lists
     * and forwards the position to every child. A position never cached yields null from the map,
     * which then leaves the field null.
     */
    public void setCurrentPaint(int position) {
        if (childLocationList != null) {
            childLocations_ = childLocationList.get(position+"");
        }
        if (childSizeList != null) {
            childSizes_ = childSizeList.get(position+"");
        }
        for (View v : childViews_) {
            v.setCurrentPaint(position);
        }
    }

    /**
     * 控件内容
     * 
     * @return String
     */
    public String getInnerHtml() {
        // Built from the element tree on the first call and cached afterwards; setInnerHtml and
        // appendHtml update this cache directly.
        if (innerHtml == null) {
            innerHtml = Utils.getInnerHtml(pElement_);
        }
        return innerHtml;
    }

    /**
     * 清理 pen事件状态值
     */
    public void clearStatus() {
        super.clearStatus();
    }

    /**
     * Clears the cache map, every child element and the child list, then disposes each child view.
     * pElement_ is nulled only when it had a child list; childViews_ ends up null whenever it was
     * set.
     */
    public void dispose() {
        if (cacheDiv != null) {
            cacheDiv.clear();
        }
        if (pElement_ != null && pElement_.childElements != null) {
            int size = pElement_.childElements.size();
            for (int i = 0; i < size; i++) {
                pElement_.childElements.get(i).clear();
            }
            pElement_.childElements.clear();
            pElement_.childElements = null;
            pElement_ = null;
        }
        if (childViews_ != null) {
            int count = getChildSize();
            for (int i = 0; i < count; i++) {
                getChildView(i).dispose();
            }
            clearChildView();
            childViews_ = null;
        }
    }


    /**
     * This override only forwards the call to each child; startViewThread below does the same for
     * starting.
     */
    public void stopViewThread() {
        if (childViews_ != null) {
            int count = getChildSize();
            for (int i = 0; i < count; i++) {
                getChildView(i).stopViewThread();
            }
        }
    }

    public void startViewThread() {
        if (childViews_ != null) {
            int count = getChildSize();
            for (int i = 0; i < count; i++) {
                getChildView(i).startViewThread();
            }
        }
    }
    
    boolean getIsExpanded() {
        return true;
    }

    /**
     * 设置焦点
     * div有href时自身接收焦点，否则把焦点交给子项
     * 
     * @param focus
     *                焦点
     */
    public boolean setFocus(boolean focus) {
        super.setFocus(focus);
        // super.setFocus runs first in every case. With an href and no key press, a blur on a
        // focused div clears isDivFocus_ and penDown_, and on an unfocused div both take the
        // requested value. With a key press, a focus request on an unfocused href div sets both to
        // true. Each of these returns true.
        if (!focus && isDivFocus_ && href_ != null && href_.length() > 0
                && !iskeyDown_) {
            // 提供外部设置焦点功能
                isDivFocus_ = focus;
                penDown_ = focus;
                return true;
        } else if (!isDivFocus_ && href_ != null && href_.length() > 0
                && !iskeyDown_) {
            // 提供外部设置焦点功能
            isDivFocus_ = focus;
            penDown_ = focus;
                return true;
        } else if (focus && !isDivFocus_ && href_ != null && href_.length() > 0
                && iskeyDown_) {
            // 提供外部设置焦点功能
            isDivFocus_ = true;
            penDown_ = true;
                return true;
        } else if ((href_ != null && href_.length() <= 0) || iskeyDown_) {
            if (isDivFocus_) {
                isDivFocus_ = false;
                penDown_ = false;
            }
            // The div drops its own focus and offers focus to its children in order, stopping at
            // the first that accepts. If none accepts, iskeyDown_ is cleared and false is
            // returned.
            int childViewCount = getChildSize();
            for (int i = 0; i < childViewCount; i++) {
                if (getChildView(i).setFocus(true)) {
                    return true;
                }
            }
            iskeyDown_ = false;
        }
        return false;
    }

    /**
     * 设置控件的innerHtml(例如在xml页面上的代码处动态添加一些新的要显示的标签)
     * 
     * @param innerHtml
     *                innerHtml
     * @param context
     *                context
     */
    public void setInnerHtml(String innerHtml, Context context) {
        // The literal string "null", in any case, is ignored just like a null argument.
        if (innerHtml != null && !innerHtml.equalsIgnoreCase("null")) {
        	processCSSVisibility();
            // parseXml wraps the markup in this element's own start and end tags, so the parsed
            // root stands for this ediv and its children are the new content.
            String xml = parseXml(innerHtml);
            
            HtmlDocument doc = new HtmlDocument(this.getPage());

            // parse xml
            if (!doc.loadXHtml(xml)) {
                // A parse failure is only logged; the method still stops below if no root element
                // came out.
                Log.e(tag, "setInnerHtml(): loadXHtml Error!");
            }

            Element root = doc.getRootElement();
            
            if(root == null){
            	return;
            }
            // Nothing changes until a root exists. The result of clearChildViews is kept in
            // isPenFouce, and when it is true, setFocus(true) is called after the rebuild.
            childDoc = doc;
            boolean isPenFouce = clearChildViews();

            pElement_.childElements.clear();
            
            this.innerHtml = innerHtml;
            
            // 对子view初始化
            int elementCount = root.getElementCount();
            for (int i = 0; i < elementCount; i++) {
                Element innerElement = root.getElement(i);
                // Parsed elements are re-parented to pElement_, so the new children hang directly
                // under this element rather than under the temporary root.
                innerElement.pParentElement = pElement_;
                pElement_.childElements.add(innerElement);
            }

            // 对子view初始化
            Element pElement = pElement_;
            elementCount = pElement.getElementCount();

            getPage().ispreference = true;
            
            if (elementCount >= 0) {
                childLocations_ = new ArrayList<Location>(elementCount);
                childSizes_ = new ArrayList<Size>(elementCount);
                for (int i = 0; i < elementCount; i++) {
                    Element pChild = pElement.getElement(i);

                    View childView = ViewFactory.create(pChild);
                    if (childView != null) {
                        if (this.topParentTag != -1) {
                            childView.setTopParentTag(this.topParentTag);
                        }
                        childView.setParent(this, context);
                        addChildView(-1, childView);
                    }
                }
            }
            
            // The cached content size is cleared, then a PreferenceChangedEvent flagging both
            // width and height is raised on this view.
            clearContentSize();

            EventObj.PreferenceChangedEvent e = new EventObj.PreferenceChangedEvent();
            e.changWidth = true;
            e.changHeight = true;
            ((View) this).preferenceChanged(e);
            if (isPenFouce) {
                setFocus(true);
            }
            // The page's view list and its toggle and bind setup are rebuilt after the children
            // change.
            HtmlPage page = getPage();
            if (page != null) {
                page.getAllClildViews();
                page.initToggleViews();
                page.initBindpage();
            }
        }
    }
    
    /**
     * 用ediv标签包裹追加的内容
     */
    public String parseAppendXml(String innerHtml){
        // Gives the parser a single root, so markup with several top-level elements can be loaded;
        // appendHtml then takes that root's children.
        StringBuffer sb = new StringBuffer();
        sb.append("<ediv>");
        sb.append(innerHtml);
        sb.append("</ediv>");
        return sb.toString();
    }
    
    /**
     * 动态添加子项
     * @param innerHtml 追加的内容
     * @param visible 此参数表示新添加的元素追加在已有元素的前或后：0:最后，1：首部
     * @return 创建的标签是否成功
     */
    public boolean appendHtml(String innerHtml, int visible){
        // Any visible value other than 0 or 1 is treated as 0, which appends at the end. The
        // method returns false, with no children changed, when parsing yields no root or the root
        // has no child elements.
        int size = 0;
        getPage().ispreference = true;
        if(visible != 0 && visible != 1){
            visible = 0;
        }
        // parse xml
        String appendXml = parseAppendXml(innerHtml);
        HtmlDocument appendDoc = new HtmlDocument(this.getPage());
        // The load result is not checked; the root check below decides whether to go on.
        appendDoc.loadXHtml(appendXml);
        
        Element root = appendDoc.getRootElement();
        if(root == null){
            return false;
        }
        
        // 取得子标签总数
        size = root.getElementCount();

        if (size <= 0) {
            return false;
        }

        // The cached innerHtml is built from the current tree before any children are added, so it
        // holds the old content that the new markup is joined to.
        if(this.innerHtml==null){
            getInnerHtml();
        }
        if(visible == 1){
            // 首部追加
            // 对子view初始化
            for (int i = size - 1; i >= 0; i--) {
                Element innerElement = root.getElement(i);
                innerElement.appendXml_ = innerElement.toXml();
                innerElement.pParentElement = pElement_;
                pElement_.childElements.add(0, innerElement);
                
                View childView = ViewFactory.create(innerElement);
                if (childView != null) {
                    if (this.topParentTag != -1) {
                        childView.setTopParentTag(this.topParentTag);
                    }
                    // Children are set up with the application-wide context, because this method
                    // receives none.
                    childView.setParent(this, GaeaMain.getContext());
                    addChildView(0, childView);
                }
            }
            
            // The cache gains the raw argument, not the ediv-wrapped markup.
            this.innerHtml = innerHtml + this.innerHtml;
        }else{
            // 尾部追加
            for (int i = 0; i < size; i++) {
                Element innerElement = root.getElement(i);
                innerElement.appendXml_ = innerElement.toXml();
                innerElement.pParentElement = pElement_;
                pElement_.childElements.add(innerElement);
                
                View childView = ViewFactory.create(innerElement);
                if (childView != null) {
                    if (this.topParentTag != -1) {
                        childView.setTopParentTag(this.topParentTag);
                    }
                    childView.setParent(this, GaeaMain.getContext());
                    addChildView(-1, childView);
                }
            }
            
            this.innerHtml = this.innerHtml + innerHtml;
        }

        // 对子view初始化
        Element pElement = pElement_;
        int count = pElement.getElementCount();
        // Position and size lists are reset to empty lists sized for the new element count.
        childLocations_ = new ArrayList<Location>(count);
        childSizes_ = new ArrayList<Size>(count);

        clearContentSize();
        
        EventObj.PreferenceChangedEvent e = new EventObj.PreferenceChangedEvent();
        e.changWidth = true;
        e.changHeight = true;
        ((View) this).preferenceChanged(e);
        
        HtmlPage page = getPage();
        page.getAllClildViews();
        page.initToggleViews();
        page.initBindpage();
        return true;
    }
    
    /**
     * Returns the text between the first '<' and the next space or '>', whichever comes first. For "<ediv
     * id=a>" that gives "ediv". If neither a space nor a '>' follows, substring throws.
     */
    private String getTag(String xml) {
        String tag = "";
        if (xml != null && xml.length() > 0) {
            int start = xml.indexOf("<");
            if (start >= 0) {
                String ss = xml.substring(start + 1);
                if (ss.length() > 0) {
                    int end = ss.indexOf(" ");
                    int gt = ss.indexOf(">");
                    if (end < 0 || (gt >= 0 && gt < end)) {
                        end = gt;
                    }
                    tag = ss.substring(0, end).trim();
                }
            }
        }
        return tag;
    }
    
    /**
     * Takes the start tag of this element's markup, from childDoc after an earlier setInnerHtml
     * and otherwise from the element's XML. It turns a self-closing start tag into an open one,
     * appends innerHtml, and closes with the same tag name, or with ediv when no name is found.
     */
    public String parseXml(String innerHtml){
        String htmlString = "";
        if (childDoc != null){
            htmlString = childDoc.getText();
        }else{
            htmlString = super.toXml();
        }
        
        int startInt = htmlString.indexOf(">");//第一个>
        String tag = getTag(htmlString);
        
        String start = htmlString.substring(0,startInt+1);
        // Example: "<ediv id=a/>" becomes "<ediv id=a>"; with innerHtml "<p/>" the result is
        // "<ediv id=a><p/></ediv>".
        if(start.endsWith("/>")){
            start = start.substring(0, start.length() - 2) + ">";
        }
        start += innerHtml;
        start += (tag != null && tag.length() > 0 ? "</" + tag + ">" : "</ediv>");
        return start;
    }
    
    /**
     * Concatenates each child view's toXml in order, without this element's own tags.
     */
    public String toinnerXml() {
        StringBuffer sb = new StringBuffer();
        int size = childViews_.size();
        for (int i = 0; i < size; i++) {
            View view = childViews_.get(i);
            String str = view.toXml();
            sb.append(str);
        }
        
        return sb.toString();
    }
    
    /**
     * Rebuilds markup from the same start tag that parseXml uses, plus each child view's current
     * XML, so state held in the child views is included. The closing tag is always </ediv>,
     * whatever the start tag's name.
     */
    public String toXml() {
        String htmlString = "";
        int i, size, end;
        
        if (childDoc != null){
            htmlString = childDoc.getText();
        }else{
            htmlString = super.toXml();
        }
        
        end = htmlString.indexOf(">") + 1;
        htmlString = htmlString.substring(0, end);
        if(htmlString.endsWith("/>")){
	       htmlString = htmlString.substring(0, htmlString.length() - 2) + ">";
        }
        
        size = getChildSize();
        for (i = 0; i < size; i++) {
            View view = getChildView(i);
            htmlString = htmlString + view.toXml();
        }
        
        StringBuffer sb = new StringBuffer();
        
        sb.append(htmlString);
        sb.append("</ediv>");
        return sb.toString();
    }

    /**
     * A bound shortcut key runs the div's action and is reported as handled, whatever the key
     * code.
     */
    @Override
    public boolean handleBindKeyEvent(int keyCode, Context context) {
        execAction();
        return true;
    }

    /**
     * @param event
     * @return if event is consumed
     */
    public boolean handleDivHoldDownEvent(EventObj.HoldDownEvent event) {
        // The long press counts as consumed only when execLongClick reports that it handled it.
        return execLongClick();
    }
    
    /**
     * dispose clears this map when it is set.
     */
    public HashMap<String, LinearLayout> cacheDiv=null;
}
