/*
 * Draws the title bar of a pop-up page as a filled tab with half-rounded corners that holds the
 * title text from the first child element. The constructor reads the title and writes the page's
 * body and title font sizes from skin settings. getPreferredSpan sizes the bar to the page width
 * for pop pages and to the title font height plus padding. setSize builds the font that paint
 * measures and draws with, so setSize must run before paint. Pen up and pen down events are
 * reported as handled and do nothing else.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class PopPageTitleBarView extends View{
    private String title_;
    private int fontColor;
    private Font font;    
    public boolean show_;
    private Size iconSize;
    

    public PopPageTitleBarView(Element parent) {
        super(parent);
        iconSize = new Size();
        iconSize.width_ = Utils.changeDipToPx(24);
        iconSize.height_ = iconSize.width_;
        setPropertiesFromAttributes();
        loadPopSkinStyle();
    }

    private void setPropertiesFromAttributes() {
        // The title is attribute 201 of the first child; when there is no child or it has no
        // attributes, the title is empty.
        Element textElement = pElement_.getElement(0);
        if(textElement != null && textElement.attributes_ != null){
            title_ = textElement.attributes_.getAttribute_Str(201, "");
        }else{
            title_ = "";
        }
        
    }

    public void setSize(int width, int height, int w, int h, Context context) {
        super.setSize(width, height, w, h, context);
        // The font is rebuilt on each resize from the page's titleFontSize, which loadPopSkinStyle
        // set in the constructor; the field stays null until this runs.
        font = new Font(8, getPage().titleFontSize);
    }

    public int getPreferredSpan(int axis, Context context) {
        switch (axis) {
            case 0:
                // Only pop pages get a width, the full page rect width; on other pages the bar
                // lays out with zero width.
                viewWidth_ = getPage().isPopPage_ ? getPage().pageRect_.width_ : 0;
                return viewWidth_;
            case 1:
                int font = Utils.getFontHeight(new Font(8, getPage().titleFontSize)) + Utils.changeDipToPx(12);
                // Height is the title font height plus 12dp of padding, but at least 42dp; e.g. at
                // density 1 a 20px font gives 32, so 42 is used.
                viewHeight_ = Math.max(Utils.changeDipToPx(42), font);
                return viewHeight_;
            default:
                break;
        }
        return 0;
        
    }

    public void paint(Graphic g, Rect_ r, Context context, EventObj.DrawViewEvent dve) {
        HtmlPage htmlPage = getPage();
        // The colour is taken once, on first paint, so later changes to titleColor are not picked
        // up.
        if (!isInitial_) {
            fontColor = htmlPage.titleColor;
            isInitial_ = true;
        }

        Rect_ drawRect = new Rect_(r);
        int borderSize = Utils.zoomBorderSize(htmlPage.borderSize);
        drawRect.zoom(-borderSize);
        
        Rect_ rect = new Rect_();
        rect.x_ = r.x_ + Utils.changeDipToPx(24);
        rect.y_ = r.y_;
        int messageWidth = g.measureTextWidth(font, title_);
        int messageHeight = viewHeight_;
        // The tab is the text width plus 28dp on each side, capped at the bar width less a 24dp
        // margin on each side; at density 1 with r.width_ 360, text of 100 gives 156, while text
        // of 300 gives 356, which is over 312, so 312 is used.
        rect.width_ = messageWidth + Utils.changeDipToPx(28) * 2 > r.width_ - Utils.changeDipToPx(24) * 2 ? 
                r.width_ - Utils.changeDipToPx(24) * 2 : messageWidth + Utils.changeDipToPx(28) * 2;
        rect.height_ = messageHeight;
        g.drawHalfRoundRect(rect, htmlPage.borderRadius, 0, htmlPage.titleBackGourndColor, Graphic.DIRECTION_DOWN, Paint.Style.FILL);

        g.drawString(title_, fontColor, rect, 50, 50, font, -1);
    }

    public void loadPopSkinStyle() {
        SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(709, getAppId(), null);
        HtmlPage page = getPage();
        page.fontSize = Utils.getFontSizeByEm(1.0, isNewApp());
        // Both sizes start from defaults and are replaced by the skin's values only when skin 709
        // exists for this app.
        page.titleFontSize = ResMng.createInstance().getFontSize(22);
        if (skinInfo != null) {
            page.fontSize = skinInfo.cssTable.getFontSize(page.fontSize, true);
            page.titleFontSize = skinInfo.cssTable.getTitleFontSize(page.titleFontSize, true);
        }
    }
    
    public boolean isShow() {
        return show_;
    }

    public boolean handlePenUpEvent(PenUpEvent evt) {
        return true;
    }
    
    public boolean handlePenDownEvent(PenDownEvent evt) {
        return true;
    }

    public void dispose() {
        iconSize = null;
    }
}
