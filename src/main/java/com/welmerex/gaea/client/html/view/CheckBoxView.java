/*
 * Renders and drives a checkbox control: a square icon drawn with one of four images (checked or
 * unchecked, normal or disabled), followed by an optional caption that can wrap. Construction
 * loads skin colours and overlay images first, then reads the element's attributes; the first
 * paint applies the element's own CSS over those values and loads the image drawables. setSize
 * measures the icon and caption and must run before paint, because setRc positions both rectangles
 * from those sizes. Pen-down and pen-up record a pending click in clickRec, which performViewClick
 * then carries out. The checked state is mirrored into the attribute set, and
 * getParagraphPostParams reads it back from there.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.listview.ListDataManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class CheckBoxView extends View {

    /**
     * In list mode paint overwrites this from the row item being painted, so it holds the state of
     * the last row drawn.
     */
    public boolean isChecked_;
    public String onclick_;
    public String target_;
    /**
     * Row items are looked up by position turned into a string key; used only when isInList is
     * set.
     */
    public ListDataManager listDataManager;
    private String id_;
    private String caption_;
    private String type_;
    /**
     * Checked state captured from the attributes at construction; setDefaultValue restores it.
     */
    private boolean defaultIsChecked_;
    /**
     * Sizes are set in setSize and positions in setRc during paint; the caption height may include
     * vertical padding added in setSize.
     */
    private Rect_ captionRc_;
    private Rect_ iconRc_;
    /**
     * Gap in pixels between the icon and the caption, converted from 8dp in the constructor.
     */
    private int captionDis;
    private Font captionFont_;
    private int captionColor;
    private EventObj.TextInfo textInfo;
    /**
     * Filled from a comma list by processOverLayImage; an entry stays null when the list is too
     * short to reach it.
     */
    private String normalOverlay;
    private String selectOverlay;
    private String disNormalOverlay;
    private String disSelectOverlay;
    /**
     * Created by loadSkinStyle only when a skin is found; otherwise initialViewCSS creates them on
     * the first paint.
     */
    private ImageManager.ImageInfo normalImage;
    private ImageManager.ImageInfo selectedImage;
    private ImageManager.ImageInfo normalDisImage;
    private ImageManager.ImageInfo selectedDisImage;
    private int backgroundColor;
    private int defaultBorderColor;
    private int defaultFontSize;
    private int disBgColor;
    /**
     * Written by handlePenUpEvent and read by performViewClick to decide what a completed tap
     * does.
     */
    ClickRec clickRec = CheckBoxView.ClickRec.NOCLICK;

    /**
     * Skin defaults load before the attributes are read; loadSkinStyle needs the page and the
     * class attribute, and the attribute pass then sets the state fields.
     */
    public CheckBoxView(Element elem) {
        super(elem);
        // ORs bit 1 into style_ and keeps the other bits.
        this.style_ = (short) (this.style_ | 1);
        this.viewRc = new Rect_();
        this.captionRc_ = new Rect_();
        this.iconRc_ = new Rect_();
        this.isChecked_ = false;
        this.onclick_ = "";
        this.target_ = "_blank";
        // -1 in both dimensions; the real sizes come from setSize into viewWidth_ and viewHeight_.
        this.size = new Size(-1, -1);
        this.textInfo = new EventObj.TextInfo();
        this.captionDis = Utils.changeDipToPx(8);

        this.loadSkinStyle();
        this.setPropertiesFromAttributes();
    }

    /**
     * If there is no attribute set, the constructor defaults remain, and caption_, id_ and type_
     * stay null.
     */
    private void setPropertiesFromAttributes() {
        AttributeSet attrs = this.getAttributes();
        if (attrs != null) {
            this.value_ = attrs.getAttribute_Str(201, "on");
            this.caption_ = attrs.getAttribute_Str(233, "");
            this.name_ = attrs.getAttribute_Str(200, "checkbox");
            this.type_ = attrs.getAttribute_Str(204, "checkbox");
            this.id_ = attrs.getAttribute_Str(228, "");
            this.isChecked_ = this.transforBool(attrs, 221, false, false);
            this.isDisabled_ = attrs.getAttribute_Bool(222, false);
            this.isReadOnly_ = attrs.getAttribute_Bool(215, false);
            // Copied only here, so later toggles do not change what setDefaultValue restores.
            this.defaultIsChecked_ = this.isChecked_;
            // Alignment comes from CSS text-align, with 0 as the fallback.
            this.align_ = this.cssTable_.getTextAlign((short) 0);
            this.target_ = attrs.getAttribute_Str(234, "_blank");
            this.onclick_ = attrs.getAttribute_Str(219, "");

            // When true, paint keeps the normal colours, images and font colour even if the
            // control is disabled or read-only.
            ispersistnormal = attrs.getAttribute_Bool(767,false);
        }
    }

    /**
     * Returns the sizes computed by setSize; any axis other than X or Y gives 0.
     */
    public int getPreferredSpan(int axis, Context c) {
        switch (axis) {
            case Base.X_AXIS:
                return this.viewWidth_;
            case Base.Y_AXIS:
                return this.viewHeight_;
            default:
                return 0;
        }
    }

    /**
     * CSS is applied once, lazily, because the CSS table is read here rather than in the
     * constructor.
     */
    public void paint(Graphic g, Rect_ rect, Context sc, EventObj.DrawViewEvent drawViewEvent) {
        if (!this.isInitial_) {
            this.initialViewCSS();
            this.isInitial_ = true;
        }

        this.viewRc.copy(rect);
        this.setRc(rect, g);
        Rect_ r = new Rect_(this.iconRc_);
        Rect_ focusRect = new Rect_(this.iconRc_);
        // Shrinks the icon rectangle by borderSize.
        focusRect.zoom(-this.borderSize);
        int bgColor = this.backgroundColor;
        int borderColor = this.defaultBorderColor;

        if(!ispersistnormal  && (isDisabled_ || isReadOnly_)){
            bgColor = this.disBgColor;
            borderColor = ResMng.DEFAULT_BORDER_COLOR;
        }

        // A non-zero border is drawn one pixel wider than borderSize, for example 1 becomes 2; a
        // zero border stays 0, so no border is drawn.
        short borderWidth = 0;
        if(this.borderSize != 0){
            borderWidth = (short) (this.borderSize+1);
        }
        g.drawFillRoundRect(this.iconRc_, bgColor,borderColor, this.borderRadius, borderWidth,false, -1d);

        short zBSize = Utils.zoomBorderSize(borderWidth);
        // r becomes the inner area inside the zoomed border, so the check image does not cover the
        // border.
        r.zoom(-zBSize);

        if(this.isInList) {
            // Takes the checked flag from the row being painted, for example position 3 looks up
            // key "3".
            this.isChecked_ = this.listDataManager.getItemByHashCode(this.currentPaintPosition + "").checked;
        }

        // Picks one of four images. If the chosen drawable is null, only the rounded rectangle
        // appears.
        if(!ispersistnormal && (isDisabled_ || isReadOnly_)) {
            if (this.isChecked_) {
                if (this.selectedDisImage.imageDrawable != null) {
                    g.drawImageInfo(this.selectedDisImage.imageDrawable, g.getCanvas(), r, this);
                }
            } else {
                if (this.normalDisImage.imageDrawable != null) {
                    g.drawImageInfo(this.normalDisImage.imageDrawable, g.getCanvas(), r, this);
                }
            }
        } else {
            if (this.isChecked_) {
                if (this.selectedImage.imageDrawable != null) {
                    g.drawImageInfo(this.selectedImage.imageDrawable, g.getCanvas(), r, this);
                }
            } else {
                if (this.normalImage.imageDrawable != null) {
                    g.drawImageInfo(this.normalImage.imageDrawable, g.getCanvas(), r, this);
                }
            }
        }

        // A width of 0 from setSize means there was no caption or no room for it, so nothing is
        // drawn.
        if (this.captionRc_.width_ > 0) {
            if (this.caption_ != null && this.caption_.length() > 0) {
                int fontcolor = this.captionColor;
                if(!ispersistnormal && (isDisabled_ || isReadOnly_)) {
                    fontcolor = ResMng.FONT_DISABLED_COLOR;
                }

                g.drawMultiString(this.caption_, fontcolor, this.captionRc_, 0, 50, this.captionFont_, -1, this.textInfo);
            }
        }

    }

    /**
     * A programmatic click that toggles the state and follows onclick_ directly. It does not
     * repaint and does not go through clickRec.
     */
    public void imitateClick() {
        performClick();
    }

    private void performClick() {
        if (!this.isDisabled_ && !this.isReadOnly_) {
            this.isChecked_ = !this.isChecked_;
            this.setCheckedAttr();
            if (this.onclick_ != null && !"".equals(this.onclick_)) {
                HtmlPage page1 = this.getPage();
                AttributeLink link = this.getOnClickLink(this.getUrlPath(this.onclick_, ""), "", "", Utils.getTargetTypebyString(this.target_));
                if (link != null) {
                    // lastLink is cleared before the link opens.
                    page1.lastLink = null;
                    link.directcharset_ = this.charset_;
                    page1.handleLinkOpen(link, null, false, (Activity) page1.context_);
                }
            }

        }
    }

    /**
     * The event is consumed even when the control is disabled or read-only; only an enabled
     * control registers itself as the down view and marks penDown_.
     */
    public boolean handlePenDownEvent(PenDownEvent e) {
        if (!this.isDisabled_ && !this.isReadOnly_) {
            e.viewClick.downClickView = this;
            this.penDown_ = true;
            this.handlePendown();
        }

        return true;
    }

    /**
     * Completes a tap recorded by handlePenUpEvent; the pressed state is cleared first. Always
     * returns false.
     */
    public boolean performViewClick() {
        this.penDown_ = false;
        this.handlePenup();
        if (this.clickRec == CheckBoxView.ClickRec.LISTDATAONCLICK) {
            // Flips the row item's checked flag, not isChecked_. The next paint copies it into
            // isChecked_ for that row.
            this.listDataManager.getItemByHashCode(this.currentPenUpPosition + "").checked = !this.listDataManager.getItemByHashCode(this.currentPenUpPosition + "").checked;
            this.invalidate();
            if (this.hrefList != null) {
                String l = null;
                // hrefList is keyed by the same position string; an empty entry counts as no link.
                String link_str = this.hrefList.get(this.currentPenUpPosition + "");
                if (link_str != null && link_str.length() > 0) {
                    l = link_str;
                }

                if (l != null) {
                    HtmlPage page = this.getPage();
                    String furl = this.getUrlPath(l);
                    if (furl != null) {
                        AttributeLink link = this.getOnClickLink(furl, "", "", Utils.getTargetTypebyString(this.target_));
                        link.directcharset_ = this.charset_;
                        page.handleLinkOpen(link, this, false, page.context_);
                    }
                }
            }
        } else if (this.clickRec == CheckBoxView.ClickRec.ONCLICK) {
            // A standalone tap toggles and mirrors the state before execOnClick, which reads the
            // onclick attribute again rather than onclick_.
            this.isChecked_ = !this.isChecked_;
            this.setCheckedAttr();
            this.execOnClick();
            this.invalidate();
        }

        return false;
    }

    /**
     * Returns true and records nothing if the pen was not pressed here or was lifted outside the
     * control. If bodyPenMove reports true, no click is recorded and false is returned.
     */
    public boolean handlePenUpEvent(PenUpEvent e) {
        if (!this.isDisabled_ && !this.isReadOnly_) {
            if (!this.penDown_ || this.isOutOfControl(e.x_, e.y_)) {
                return true;
            }

            if (this.bodyPenMove()) {
                return false;
            }

            e.viewClick.upClickView = this;
            if (this.isInList && this.listDataManager != null) {
                // A list position with no row item records no click.
                if (this.listDataManager.getItemByHashCode(this.currentPenUpPosition + "") == null) {
                    return false;
                }

                this.clickRec = CheckBoxView.ClickRec.LISTDATAONCLICK;
                // absRect holds the absolute pen-up point and the current view size.
                this.absRect.x_ = e.abs_x;
                this.absRect.y_ = e.abs_y;
                this.absRect.width_ = this.viewRc.width_;
                this.absRect.height_ = this.viewRc.height_;
                return true;
            }

            this.absRect.x_ = e.abs_x;
            this.absRect.y_ = e.abs_y;
            this.absRect.width_ = this.viewRc.width_;
            this.absRect.height_ = this.viewRc.height_;
            this.clickRec = CheckBoxView.ClickRec.ONCLICK;
        }

        return true;
    }

    /**
     * Only disabled blocks this, not read-only. The URL and target come from the attribute set on
     * each call.
     */
    public void execOnClick() {
        if (!this.isDisabled_) {
            HtmlPage page = this.getPage();
            AttributeSet attrs = this.getAttributes();
            String onclickstr = attrs.getAttribute_Str(219, "");
            if (onclickstr.length() > 0) {
                String gURL = this.getUrlPath(onclickstr, "");
                // When popContextmenu returns true for the URL, no link is opened.
                if (!this.popContextmenu(gURL)) {
                    AttributeLink link = this.getOnClickLink(gURL, "", "", Utils.getTargetTypebyString(attrs.getAttribute_Str(234, "")));
                    link.directcharset_ = this.charset_;
                    page.handleLinkOpen(link, this, false, GaeaMain.getContext());
                }

            }
        }
    }

    /**
     * Key-ups are not handled; returning false leaves them to other handlers.
     */
    public boolean handleKeyUpEvent(KeyUpEvent e) {
        return false;
    }

    public boolean getChecked() {
        return this.isChecked_;
    }

    public String getName() {
        return this.name_;
    }

    public String getType() {
        return this.type_;
    }

    public String getValue() {
        return this.value_;
    }

    /**
     * In a list the value becomes the caption, with no attribute write and no repaint.
     */
    public void setValue(String value) {
        if (this.isInList) {
            this.caption_ = value;
        } else {
            this.value_ = value;
            this.getAttributes().setAttribute(201, this.value_);
            if (this.isVisible_) {
                this.invalidate();
            }

        }
    }

    public boolean getDisabled() {
        return this.isDisabled_;
    }

    public void setDisabled(boolean value) {
        this.isDisabled_ = value;
        // Stored as the string "true" or "false", which getParagraphPostParams reads back with
        // getAttribute_Bool.
        this.getAttributes().setAttribute(222, String.valueOf(value));
        if (this.isVisible_) {
            this.invalidate();
        }

    }

    public boolean getReadOnly() {
        return this.isReadOnly_;
    }

    public void setReadOnly(boolean value) {
        this.isReadOnly_ = value;
        this.getAttributes().setAttribute(215, String.valueOf(this.isReadOnly_));
        if (this.isVisible_) {
            this.invalidate();
        }

    }

    public String getCaption() {
        return this.caption_;
    }

    /**
     * The attribute is written before the preference change is raised. Changing the caption
     * changes the measured size, so a preference change with width and height is raised instead of
     * a plain repaint.
     */
    public void setCaption(String c) {
        this.caption_ = c;
        this.getAttributes().setAttribute(233, this.caption_);
        if (this.isVisible_) {
            EventObj.PreferenceChangedEvent e = new EventObj.PreferenceChangedEvent();
            e.changWidth = true;
            e.changHeight = true;
            this.preferenceChanged(e);
        }

    }

    public String getID() {
        return this.id_;
    }

    /**
     * Ignored while disabled or read-only, so the state and attribute stay unchanged.
     */
    public void setChecked(boolean c) {
        if (!this.isDisabled_ && !this.isReadOnly_) {
            this.isChecked_ = c;
            this.setCheckedAttr();
            if (this.isVisible_) {
                this.invalidate();
            }

        }
    }

    /**
     * Toggles regardless of disabled or read-only and always repaints; nothing is returned.
     */
    public void isChecked() {
        this.isChecked_ = !this.isChecked_;
        this.setCheckedAttr();
        this.invalidate();
    }

    /**
     * Restores the construction-time state without repainting.
     */
    public void setDefaultValue() {
        this.isChecked_ = this.defaultIsChecked_;
        this.setCheckedAttr();
    }

    /**
     * A checked box is the presence of attribute 221 with "true"; an unchecked box removes the
     * attribute rather than writing "false".
     */
    public void setCheckedAttr() {
        if (this.isChecked_) {
            this.getAttributes().setAttribute(221, "true");
        } else {
            this.getAttributes().removeAttribute(221);
        }

    }

    /**
     * Always returns true, and a disabled box adds nothing. A name of "ispush" adds its checked
     * state as "true" or "false". "push_channel" puts the value under that name when checked and
     * under "unpush_channel" when not. Any other box adds name=value only when checked and the
     * name is not blank, for example name "agree" with the default value "on" gives agree=on.
     */
    public boolean getParagraphPostParams(LinkeHashMap _hrefparams) {
        AttributeSet attrs = this.getAttributes();
        if (attrs.getAttribute_Bool(222, false)) {
            return true;
        } else {
            String data_l = attrs.getAttribute_Str(200, "");
            if (data_l.equalsIgnoreCase("ispush")) {
                _hrefparams.put(data_l, String.valueOf(this.transforBool(attrs, 221, true, false)));
                return true;
            } else if (data_l.equalsIgnoreCase("push_channel")) {
                String channel = attrs.getAttribute_Str(201, "");
                if (this.transforBool(attrs, 221, true, false)) {
                    _hrefparams.put(data_l, channel);
                } else {
                    _hrefparams.put("unpush_channel", channel);
                }

                return true;
            } else if (!this.transforBool(attrs, 221, true, false)) {
                return true;
            } else {
                // Reads the same name as above.
                data_l = attrs.getAttribute_Str(200, "");
                String data_v = attrs.getAttribute_Str(201, "");
                if (data_l.trim().length() > 0) {
                    _hrefparams.put(data_l, data_v);
                }

                return true;
            }
        }
    }

    /**
     * The bind key is checked only after the parent is attached; handleBindKeyEvent then runs
     * execOnClick.
     */
    public void setParent(View p, Context context) {
        super.setParent(p, context);
        this.checkBindKey();
    }

    private void loadSkinStyle() {
        // ResMng defaults are used whenever no skin is found.
        this.backgroundColor = ResMng.SELECT_COLOR;
        this.defaultBorderColor = ResMng.DEFAULT_BORDER_COLOR;
        this.captionColor = ResMng.DEFAULT_FONT_COLOR;
        this.disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;

        HtmlPage page = this.getPage();
        int tag = SkinManager.getInstance().getTagid(this);
        AttributeSet attrs = this.getAttributes();
        String class_l = attrs.getAttribute_Str(203, "");
        // The skin lookup uses the control's tag id, the page's appid_ and the element's class
        // attribute.
        SkinManager.SkinInfo viewStyle = SkinManager.getInstance().getControlSkinInfo(tag, page.appid_, class_l);
        if (viewStyle != null) {
            this.borderRadius = viewStyle.cssTable.getBorderRadius(Utils.changeDipToPx(4));
            this.backgroundColor = viewStyle.cssTable.getBackgroundColor(this.backgroundColor, true);
            this.defaultBorderColor = viewStyle.cssTable.getBorderColor(this.defaultBorderColor, false);
            // Without a skin this stays 0, and that 0 is the fallback setSize passes to
            // getFontSize.
            this.defaultFontSize  = viewStyle.cssTable.getFontSize(Utils.getFontSizeByEm(1.0, this.isNewApp()), this.isNewApp());
            this.captionColor = viewStyle.cssTable.getColor(this.captionColor, false);

            this.borderSize = viewStyle.cssTable.getBorderSize(this.borderSize);

            String s = viewStyle.cssTable.getOverlayImage();
            this.processOverLayImage(s);

            this.normalImage = new ImageManager.ImageInfo();
            Utils.checkImage(this.normalOverlay, this.normalImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL);

            this.normalDisImage = new ImageManager.ImageInfo();
            Utils.checkImage(this.disNormalOverlay, this.normalDisImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS);


            this.selectedImage = new ImageManager.ImageInfo();
            Utils.checkImage(this.selectOverlay, this.selectedImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED);
            this.selectedDisImage = new ImageManager.ImageInfo();
            Utils.checkImage(this.disSelectOverlay, this.selectedDisImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS);
        }

    }

    /**
     * For example "a.png,b.png" sets normalOverlay to a.png and selectOverlay to b.png. A leading
     * comma fails the indexOf > 0 test, so the whole string becomes normalOverlay. Java's split
     * drops trailing empties, so "a,," gives one entry. Five or more entries match no case and
     * assign nothing. Fields not assigned keep earlier values, so a later call only overrides what
     * it lists.
     */
    private void processOverLayImage(String s) {
        if (s != null && s.length() > 0) {
            if (s.indexOf(",") > 0) {
                String[] a = s.split(",");
                switch (a.length) {
                    case 1:
                        this.normalOverlay = a[0];
                        break;
                    case 2:
                        this.normalOverlay = a[0];
                        this.selectOverlay = a[1];
                        break;
                    case 3:
                        this.normalOverlay = a[0];
                        this.selectOverlay = a[1];
                        this.disNormalOverlay = a[2];
                        break;
                    case 4:
                        this.normalOverlay = a[0];
                        this.selectOverlay = a[1];
                        this.disNormalOverlay = a[2];
                        this.disSelectOverlay = a[3];
                }
            } else {
                this.normalOverlay = s;
            }

        }
    }

    /**
     * Element CSS is applied on top of the skin or ResMng values, which serve as fallbacks.
     */
    private void initialViewCSS() {
        this.borderRadius = this.cssTable_.getBorderRadius(this.borderRadius);
        this.backgroundColor = this.cssTable_.getBackgroundColor(this.backgroundColor, true);
        this.defaultBorderColor = this.cssTable_.getBorderColor(this.defaultBorderColor, false);
        this.captionColor = this.cssTable_.getColor(this.captionColor, false);

        this.borderSize = this.cssTable_.getBorderSize(this.borderSize);

        ImageManager im = GaeaMain.imagemanager_;
        String s = this.cssTable_.getOverlayImage();
        this.processOverLayImage(s);

        // Each of the four images follows the same steps: create if missing, resolve through
        // checkImage with its system default, then load a system drawable by id or a custom one by
        // URL. When isNone is set the drawable is left as it was.
        if (this.normalImage == null) {
            this.normalImage = new ImageManager.ImageInfo();
        }

        Utils.checkImage(this.normalOverlay, this.normalImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL);
        if (this.normalImage.isSystem) {
            this.normalImage.imageDrawable = im.getSystemImage(this.normalImage.systemID, HtmlPage.getHtmlPageUID());
        } else if (!this.normalImage.isNone) {
            this.normalImage.imageDrawable = im.getCustomImage(this.normalImage.imageURL, HtmlPage.getHtmlPageUID());
        }

        if (this.normalDisImage == null) {
            this.normalDisImage = new ImageManager.ImageInfo();
        }

        Utils.checkImage(this.disNormalOverlay, this.normalDisImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS);
        if (this.normalDisImage.isSystem) {
            this.normalDisImage.imageDrawable = im.getSystemImage(this.normalDisImage.systemID, HtmlPage.getHtmlPageUID());
        } else if (!this.normalDisImage.isNone) {
            this.normalDisImage.imageDrawable = im.getCustomImage(this.normalDisImage.imageURL, HtmlPage.getHtmlPageUID());
        }

        if (this.selectedImage == null) {
            this.selectedImage = new ImageManager.ImageInfo();
        }

        Utils.checkImage(this.selectOverlay, this.selectedImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED);
        if (this.selectedImage.isSystem) {
            this.selectedImage.imageDrawable = im.getSystemImage(this.selectedImage.systemID, HtmlPage.getHtmlPageUID());
        } else if (!this.selectedImage.isNone) {
            this.selectedImage.imageDrawable = im.getCustomImage(this.selectedImage.imageURL, HtmlPage.getHtmlPageUID());
        }

        if (this.selectedDisImage == null) {
            this.selectedDisImage = new ImageManager.ImageInfo();
        }

        Utils.checkImage(this.disSelectOverlay, this.selectedDisImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS);
        if (this.selectedDisImage.isSystem) {
            this.selectedDisImage.imageDrawable = im.getSystemImage(this.selectedDisImage.systemID, HtmlPage.getHtmlPageUID());
        } else if (!this.selectedDisImage.isNone) {
            this.selectedDisImage.imageDrawable = im.getCustomImage(this.selectedDisImage.imageURL, HtmlPage.getHtmlPageUID());
        }

    }

    public String getInputtype() {
        return this.type_;
    }

    /**
     * Runs the onclick action without toggling the checked state, and always reports the key as
     * handled.
     */
    public boolean handleBindKeyEvent(int keyCode, Context c) {
        this.execOnClick();
        return true;
    }

    public void setSize(int viewportwidth, int alloctedwidth, int alloctedheight, int height, Context context) {
        this.defaultFontSize = this.cssTable_.getFontSize(this.defaultFontSize, this.isNewApp());
        // The font combines the CSS font style and weight bits at the CSS font size, falling back
        // to defaultFontSize.
        this.captionFont_ = ResMng.gInstance_.getFont((byte) (this.cssTable_.getFontStyle() | this.cssTable_.getFontWeight((byte) -1)), this.defaultFontSize);


        // A positive height sets the icon side; otherwise 32dp is used and height is set to match,
        // so the height calculation below uses the same value.
        if(height > 0) {
            this.iconRc_.width_ = height;
        } else {
            this.iconRc_.width_ = Utils.changeDipToPx(32);
            height = this.iconRc_.width_;
        }
        this.iconRc_.height_ = this.iconRc_.width_;

        // Room left for the caption, for example a 300px viewport minus a 24px gap and a 96px icon
        // leaves 180px for the text to wrap in.
        int captionWidth = viewportwidth - this.captionDis - this.iconRc_.width_;
        if(captionWidth > 0 && this.caption_ != null && this.caption_.length() > 0) {

            Graphic g = GaeaMain.getGraphic();
            this.captionRc_.height_ = g.measureTextHeight(this.captionFont_, this.caption_, captionWidth, -1, this.textInfo);
            // The width is the single-line text width, so long text may exceed captionWidth until
            // it is clamped below.
            this.captionRc_.width_ = g.measureTextWidth(this.captionFont_, this.caption_);

        }else{
            this.captionRc_.width_ = 0;
            this.captionRc_.height_ = 0;
        }



        this.viewWidth_ = this.iconRc_.width_;

        // Clamped so a caption that wraps is no wider than the space it wrapped into.
        if(this.captionRc_.width_ > captionWidth){
            this.captionRc_.width_ = captionWidth;
        }
        if(this.caption_ != null && this.caption_.length() > 0){
            // Without a caption the view is just the icon, with no gap.
            this.viewWidth_ = this.viewWidth_ + this.captionDis + this.captionRc_.width_;
        }
        if(this.viewWidth_ > viewportwidth){
            this.viewWidth_ = viewportwidth;
        }

        // When the icon is at least one line tall, half the difference is added to the caption
        // height. For example, a 96px icon and a 40px font line add 28px.
        if(this.iconRc_.height_ >= Utils.getFontHeight(this.captionFont_)){
            int h = Math.max((this.iconRc_.height_ - Utils.getFontHeight(this.captionFont_))/2,0);
            this.captionRc_.height_ += h;
        }

        // The view is as tall as the taller of the icon side and the padded caption.
        this.viewHeight_ = Math.max(height, this.captionRc_.height_);
    }

    /**
     * Centres the shorter of icon and caption vertically against the other. For example, a 96px
     * icon and a 60px caption put the caption 18px below the top; a caption taller than the icon
     * moves the icon down instead.
     */
    private void setRc(Rect_ rect, Graphic g) {
        this.iconRc_.x_ = rect.x_;
        this.iconRc_.y_ = rect.y_;

        // The caption starts after the icon plus the gap.
        this.captionRc_.x_ = this.iconRc_.x_ + this.iconRc_.width_ + this.captionDis;
        int cH = this.captionRc_.height_;
        if(this.iconRc_.height_ >= cH){
            int h = Math.max((this.iconRc_.height_ - cH)/2,0);
            this.captionRc_.y_ = this.iconRc_.y_ + h;
        }else{
            this.captionRc_.y_ = rect.y_;
            int h = (cH - this.iconRc_.height_)/2;
            this.iconRc_.y_ += h;
        }

    }

    public void clearStatus() {
        super.clearStatus();
    }

    /**
     * Releases and nulls all four image infos. The list manager is only dropped, not disposed.
     */
    public void dispose() {
        super.dispose();
        if (this.selectedImage != null) {
            this.selectedImage.dispose();
            this.selectedImage = null;
        }

        if (this.normalImage != null) {
            this.normalImage.dispose();
            this.normalImage = null;
        }

        if (this.normalDisImage != null) {
            this.normalDisImage.dispose();
            this.normalDisImage = null;
        }

        if (this.selectedDisImage != null) {
            this.selectedDisImage.dispose();
            this.selectedDisImage = null;
        }

        if (this.listDataManager != null) {
            this.listDataManager = null;
        }

    }

    /**
     * Any string other than "true", ignoring case, clears the flag and removes the attribute.
     */
    public void setCacheValue(String s) {
        if (s.equalsIgnoreCase("true")) {
            this.isChecked_ = true;
            this.setCheckedAttr();
        } else {
            this.isChecked_ = false;
            this.setCheckedAttr();
        }

    }

    /**
     * Round-trips with setCacheValue: "true" restores a checked box, and anything else restores an
     * unchecked one.
     */
    public String getCacheValue() {
        return this.isChecked_ ? "true" : "false";
    }

    /**
     * A fixed control name, independent of the type_ attribute.
     */
    public String getCtrlName() {
        return "checkbox";
    }

    /**
     * The kinds of pending tap: a list row toggle, a standalone toggle with onclick, or none.
     */
    public static enum ClickRec {
        LISTDATAONCLICK,
        ONCLICK,
        NOCLICK;

        private ClickRec() {
        }
    }
}
