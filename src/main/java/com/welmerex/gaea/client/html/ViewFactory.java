/*
 * Turns a parsed page element into the view object that renders it, choosing the class by the
 * element's tag id and, for a few tags, by its type or src attribute. Each call builds a new view
 * and keeps no state between calls. Many tags share one class, such as the BlockView used for
 * html, head, header, footer and foot, or the NativeComponentView used for several IM and
 * workbench tags. Callers must handle null, which is returned for unknown tags, unmatched input
 * types and map tags whose map support flag is off.
 */
package com.welmerex.gaea.client.html;

import com.welmerex.gaea.client.base.GmapApiMan;
import com.welmerex.gaea.client.base.SideMenu.SidemenuView;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.AlbumView;
import com.welmerex.gaea.client.html.view.AnimationMenuView;
import com.welmerex.gaea.client.html.view.AppListItemView;
import com.welmerex.gaea.client.html.view.ArtFontView;
import com.welmerex.gaea.client.html.view.AudioPlayView;
import com.welmerex.gaea.client.html.view.BRView;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.html.view.BaseURLView;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.BluetoothScanView;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.ButtonView;
import com.welmerex.gaea.client.html.view.CameraView;
import com.welmerex.gaea.client.html.view.CheckBoxView;
import com.welmerex.gaea.client.html.view.ColumnChartView;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.CurveChartView;
import com.welmerex.gaea.client.html.view.DateView;
import com.welmerex.gaea.client.html.view.DecodeView;
import com.welmerex.gaea.client.html.view.DialogSetView;
import com.welmerex.gaea.client.html.view.DialogView;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.DragRefresh;
import com.welmerex.gaea.client.html.view.EDivView;
import com.welmerex.gaea.client.html.view.EFontView;
import com.welmerex.gaea.client.html.view.ESelectView;
import com.welmerex.gaea.client.html.view.ExmobiWebView;
import com.welmerex.gaea.client.html.view.FileBrowserItemView;
import com.welmerex.gaea.client.html.view.FileBrowserSelectView;
import com.welmerex.gaea.client.html.view.FileSetView;
import com.welmerex.gaea.client.html.view.FixView;
import com.welmerex.gaea.client.html.view.FixsetView;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.GaodeMapView;
import com.welmerex.gaea.client.html.view.GifImgView;
import com.welmerex.gaea.client.html.view.GpsView;
import com.welmerex.gaea.client.html.view.GridView;
import com.welmerex.gaea.client.html.view.HDivView;
import com.welmerex.gaea.client.html.view.HRuleView;
import com.welmerex.gaea.client.html.view.HandSignView;
import com.welmerex.gaea.client.html.view.HandWritingView;
import com.welmerex.gaea.client.html.view.HiddenView;
import com.welmerex.gaea.client.html.view.HlayoutView;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.ImgPreview;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.InputAutoCompleteTextView;
import com.welmerex.gaea.client.html.view.InputFileView;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.JiuGongView;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.ListItemView;
import com.welmerex.gaea.client.html.view.MapAreaView;
import com.welmerex.gaea.client.html.view.MarqueeView;
import com.welmerex.gaea.client.html.view.MenuItemView;
import com.welmerex.gaea.client.html.view.MenuView;
import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.MetaView;
import com.welmerex.gaea.client.html.view.MyHandSignView;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.OneItemView;
import com.welmerex.gaea.client.html.view.OptionView;
import com.welmerex.gaea.client.html.view.PageBarPreview;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.PhotoUpLoadImageView;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.html.view.PieChartView;
import com.welmerex.gaea.client.html.view.PopPageCancelView;
import com.welmerex.gaea.client.html.view.PopPageTitleBarView;
import com.welmerex.gaea.client.html.view.PreView;
import com.welmerex.gaea.client.html.view.PreviewTextView;
import com.welmerex.gaea.client.html.view.PreviewWebTitleView;
import com.welmerex.gaea.client.html.view.PrinterView;
import com.welmerex.gaea.client.html.view.PushView;
import com.welmerex.gaea.client.html.view.RadioButtonView;
import com.welmerex.gaea.client.html.view.RecordView;
import com.welmerex.gaea.client.html.view.ScrollContainerView;
import com.welmerex.gaea.client.html.view.ScrollView;
import com.welmerex.gaea.client.html.view.ScrollpictureView;
import com.welmerex.gaea.client.html.view.SelectView;
import com.welmerex.gaea.client.html.view.SignatureView;
import com.welmerex.gaea.client.html.view.SliderView;
import com.welmerex.gaea.client.html.view.SlidingItemView;
import com.welmerex.gaea.client.html.view.SlidingcontainerView;
import com.welmerex.gaea.client.html.view.SliplistItemView;
import com.welmerex.gaea.client.html.view.SwitchView;
import com.welmerex.gaea.client.html.view.TabWidgetView;
import com.welmerex.gaea.client.html.view.TabbarView;
import com.welmerex.gaea.client.html.view.TableView;
import com.welmerex.gaea.client.html.view.TaskBarView;
import com.welmerex.gaea.client.html.view.TdView;
import com.welmerex.gaea.client.html.view.TextAreaView;
import com.welmerex.gaea.client.html.view.TimeView;
import com.welmerex.gaea.client.html.view.TitleBarView;
import com.welmerex.gaea.client.html.view.TitleView;
import com.welmerex.gaea.client.html.view.ToggleSetView;
import com.welmerex.gaea.client.html.view.ToggleView;
import com.welmerex.gaea.client.html.view.TrView;
import com.welmerex.gaea.client.html.view.TreeView;
import com.welmerex.gaea.client.html.view.TwoLineItemView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.VlayoutView;
import com.welmerex.gaea.client.html.view.imgpreview.PhotoPreview;
import com.welmerex.gaea.client.html.view.indexbar.IndexbarView;
import com.welmerex.gaea.client.html.view.listview.ListView;
import com.welmerex.gaea.client.html.view.tabbarmenu.TabbarmenuView;
import com.welmerex.gaea.client.mam.html5.MamHtml5NativeView;
import com.welmerex.shortvideo.VideoPlayNewView;

import java.util.HashMap;

/**
 * Factory class for the different views.
 */
public class ViewFactory {
    /**
     * @param el
     *            the element associated with the display element
     * @return the view for the mobile website element
     */
    public static View create(Element el) {
        // Only the tag id picks the case; an id with no case reaches default and the method
        // returns null.
        int tagID = el.getTagId();
        // Starts empty so that when a type or src attribute is missing, the equals and endsWith
        // checks below compare against "" and pick the fallback view rather than dereferencing
        // null; only one case reads it per call.
        String lowered = "";
        switch (tagID) {
        // The document root and head carry no widget of their own and render as plain block
        // containers.
        case HtmlConst.TAG_HTML:
            return new BlockView(el);
        case HtmlConst.TAG_HEAD:
            return new BlockView(el);
        case HtmlConst.TAG_BODY:
            return new BodyView(el);
        case HtmlConst.TAG_DIV:
            return new DivView(el);
        case HtmlConst.TAG_HDIV:
            return new HDivView(el);
        case HtmlConst.TAG_PUSH:
            return new PushView(el);
        case HtmlConst.TAG_TD:
            return new TdView(el);
        case HtmlConst.TAG_TABLE:
            return new TableView(el);
        case HtmlConst.TAG_VLAY:
            return new VlayoutView(el);
        case HtmlConst.TAG_HLAY:
            return new HlayoutView(el);
        case HtmlConst.TAG_TR:
            return new TrView(el);
        // Table header cells reuse the data-cell view, so th and td lay out the same way.
        case HtmlConst.TAG_TH:
            return new TdView(el);
        case HtmlConst.TAG_FORM:
            return new FormView(el);
        case HtmlConst.TAG_HEADER:
            return new BlockView(el);
        case HtmlConst.TAG_FOOTER:
            return new BlockView(el);
        case HtmlConst.TAG_MENUBAR:
            return new MenubarView(el);
        case HtmlConst.TAG_SCROLL:
            return new ScrollContainerView(el);
        case HtmlConst.TAG_TABWIDGET:
            return new TabWidgetView(el);
        // Paragraphs get the same view as div.
        case HtmlConst.TAG_P:
            return new DivView(el);
        // The left and right containers both become scrolling views.
        case HtmlConst.TAG_LEFTCONTAINER:
            return new ScrollView(el);
        case HtmlConst.TAG_RIGHTCONTAINER:
            return new ScrollView(el);
        case HtmlConst.TAG_FOOT:
            return new BlockView(el);
        case HtmlConst.TAG_SLIDINGCONTAINER:
            return new SlidingcontainerView(el);
        case HtmlConst.TAG_SLIDINGITEM:
            return new SlidingItemView(el);
        case HtmlConst.TAG_PHOTOUPLOAD:
            return new PhotoUpLoadView(el);
        case HtmlConst.TAG_FIXSET:
            return new FixsetView(el);
        case HtmlConst.TAG_FIX:
            return new FixView(el);
        case HtmlConst.TAG_DIALOGSETVIEW:
            return new DialogSetView(el);
        case HtmlConst.TAG_DIALOG:
            return new DialogView(el);
        case HtmlConst.TAG_PAGE:
            return new PageView(el);
        case HtmlConst.TAG_EDIV:
            return new EDivView(el);
        case HtmlConst.TAG_TASKBAR:
            return new TaskBarView(el);
        // Font, a and text tags all render as a LabelView; no separate view class is used for
        // links.
        case HtmlConst.TAG_FONT:
            return new LabelView(el);
        case HtmlConst.TAG_A:
            return new LabelView(el);
        case HtmlConst.TAG_TEXT:
            return new LabelView(el);
        case HtmlConst.TAG_REPORT: {
            // chart element: the type attribute selects the chart kind, pie by default
            String chartType = (String) el.attributes_.getAttribute(HtmlConst.ATTR_TYPE);
            // Matching ignores case, so "CurveChart" selects the curve chart, while a missing type
            // or an unknown one such as "bar" reaches the final else.
            if (chartType != null && chartType.equalsIgnoreCase("columnchart")) {
                return new ColumnChartView(el);
            } else if (chartType != null && chartType.equalsIgnoreCase("curvechart")) {
                return new CurveChartView(el);
            } else {
                return new PieChartView(el);
            }
        }
        case HtmlConst.TAG_INPUT: {
            // The input type decides which of the many form controls is built.
            String type = (String) el.attributes_.getAttribute(HtmlConst.ATTR_TYPE);
            // The default is written back into the element, so code that later reads the type
            // attribute sees "text" rather than null.
            if (null == type) {
                el.attributes_.setAttribute(HtmlConst.ATTR_TYPE, "text");
                type = "text";
            }
            // Lowercased and trimmed, so a value such as " Password " still matches password; the
            // object and list item type checks further down lowercase only.
            type = type.toLowerCase().trim();
            if (type.equals("text") || type.equals("password")) {
                return new InputTextView(el);
            } else if (type.equals("safetext")) {
                // Safe text uses the ordinary text input view with the safe-text flag set before
                // it is returned.
                InputTextView safetext = new InputTextView(el);
                safetext.setSafeText(true);
                return safetext;
            } else if (type.equals("button") || type.equals("reset")
                    || type.equals("submit")) {
                // Button, reset and submit all share ButtonView, the same class the button tag
                // uses further down.
                return new ButtonView(el);
            } else if (type.equals("checkbox")) {
                return new CheckBoxView(el);
            } else if (type.equals("radio")) {
                return new RadioButtonView(el);
            } else if (type.equals("hidden")) {
                return new HiddenView(el);
            } else if (type.equals("file")) {
                return new InputFileView(el);
            } else if (type.equals("camera")) {
                return new CameraView(el);
            } else if (type.equals("autocompletetext")) {
                return new InputAutoCompleteTextView(el);
            } else if (type.equals("decode")) {
                return new DecodeView(el);
            } else if (type.equals("hwscandecode")) {
                return new BluetoothScanView(el);
            } else if (type.equals("record")) {
                return new RecordView(el);
            }
            // An unrecognised input type, e.g. "range", breaks out of the switch and yields null
            // instead of falling into the object case below.
            break;
        }
        case HtmlConst.TAG_OBJECT: {
            // The object tag is resolved by its type attribute into a date or time picker.
            String dateType = (String) el.attributes_.getAttribute(HtmlConst.ATTR_TYPE);
            if (dateType != null) {
                lowered = dateType.toLowerCase();
            }
            // Compared without trimming, so " date" matches neither check; a missing type leaves
            // lowered as "" and also matches neither.
            if (lowered.equals("date")) {
                return new DateView(el);
            }
            if (lowered.equals("time")) {
                return new TimeView(el);
            }
        }
        // any other type falls through to the file set view
        case HtmlConst.TAG_FILESET:
            // Reached directly for file set tags and by fall-through for object elements whose
            // type is neither date nor time, including objects with no type.
            return new FileSetView(el);
        case HtmlConst.TAG_HR:
            return new HRuleView(el);
        case HtmlConst.TAG_OPTION:
            return new OptionView(el);
        case HtmlConst.TAG_SELECT:
            return new SelectView(el);
        case HtmlConst.TAG_ESELECT:
            return new ESelectView(el);
        case HtmlConst.TAG_TEXTAREA:
            return new TextAreaView(el);
        case HtmlConst.TAG_IMAGE: {
            // The image source is checked to tell animated GIFs from other images.
            String src = (String) el.attributes_.getAttribute(HtmlConst.ATTR_SRC);
            if (src != null) {
                lowered = src.toLowerCase();
            }
            // Case-insensitive, so "photo.GIF" lowers to "photo.gif" and gets a GifImgView, but
            // "a.gif?x=1" does not end with ".gif" and a missing src leaves lowered as ""; both of
            // those get ImgView.
            if (lowered.endsWith(".gif") || lowered.startsWith("data:image/gif")) {
                return new GifImgView(el);
            } else {
                return new ImgView(el);
            }
        }
        case HtmlConst.TAG_PREVIEW:
            return new PreView(el);
        case HtmlConst.TAG_LISTITEM:
            return new ListItemView(el);
        case HtmlConst.TAG_MARQUEE:
            return new MarqueeView(el);
        case HtmlConst.TAG_MENU:
            return new MenuView(el);
        case HtmlConst.TAG_GPS:
            return new GpsView(el);
        case HtmlConst.TAG_HANDSIGN:
            return new HandSignView(el);
        case HtmlConst.TAG_JIUGONG:
            return new JiuGongView(el);
        case HtmlConst.TAG_TREE:
            return new TreeView(el);
        case HtmlConst.TAG_APPITEM:
            return new AppListItemView(el);
        case HtmlConst.TAG_CONTEXTMENU:
            return new ContextMenuView(el);
        case HtmlConst.TAG_TITLE:
            return new TitleView(el);
        case HtmlConst.TAG_BASEURL:
            return new BaseURLView(el);
        case HtmlConst.TAG_META:
            return new MetaView(el);
        // The button tag and input buttons build the same view class.
        case HtmlConst.TAG_BUTTON:
            return new ButtonView(el);
        case HtmlConst.TAG_MENUITEM:
            return new MenuItemView(el);
        case HtmlConst.TAG_BR:
            return new BRView(el);
        case HtmlConst.TAG_POPPAGECANCELVIEW:
            return new PopPageCancelView(el);
        case HtmlConst.TAG_TITLEBAR:
            return new TitleBarView(el);
        case HtmlConst.TAG_IMGPREVIEW:
            return new ImgPreview(el);
        case HtmlConst.TAG_PAGEBARPREVIEW:
            return new PageBarPreview(el);
        case HtmlConst.TAG_HTMLVIEW:
            return new HtmlView(el);
        case HtmlConst.TAG_ALBUM:
            return new AlbumView(el);
        case HtmlConst.TAG_PRINTER:
            return new PrinterView(el);
        case HtmlConst.TAG_LISTVIEW:
            return new ListView(el);
        case HtmlConst.TAG_MYHANDSIGN:
            return new MyHandSignView(el);
        case HtmlConst.TAG_LISTITEM_NEW: {
            // The list item type selects a one-line or two-line item layout.
            String itemType = (String) el.attributes_.getAttribute(HtmlConst.ATTR_TYPE);
            if (itemType != null) {
                lowered = itemType.toLowerCase();
            }
            // Matched after lowercasing, so "OneLine" also selects the one-line item; a missing
            // type leaves lowered as "".
            if (lowered.equals("oneline")) {
                return new OneItemView(el);
            }
            if (lowered.equals("twoline")) {
                return new TwoLineItemView(el);
            }
        }
        // any other type falls through to the file browser item view
        case HtmlConst.TAG_FILEBROWSERITEM:
            // Reached directly for file browser item tags and by fall-through for new list items
            // whose type is neither oneline nor twoline.
            return new FileBrowserItemView(el);
        case HtmlConst.TAG_FILEBROWSERSELECT:
            return new FileBrowserSelectView(el);
        case HtmlConst.TAG_POPPAGETITLEBAR:
            return new PopPageTitleBarView(el);
        case HtmlConst.TAG_PREVIEWTEXT:
            return new PreviewTextView(el);
        case HtmlConst.TAG_SWITCH:
            return new SwitchView(el);
        case HtmlConst.TAG_GRIDVIEW:
            return new GridView(el);
        case HtmlConst.TAG_TABBAR:
            return new TabbarView(el);
        case HtmlConst.TAG_ANIMATIONMENU:
            return new AnimationMenuView(el);
        case HtmlConst.TAG_TOGGLE:
            return new ToggleView(el);
        case HtmlConst.TAG_PHOTOUPLOADIMAGE:
            return new PhotoUpLoadImageView(el);
        case HtmlConst.TAG_ARTFONT:
            return new ArtFontView(el);
        case HtmlConst.TAG_BAIDUMAP:
            // The map view is built only when the Baidu support flag in GmapApiMan is set;
            // otherwise the element gets no view and the caller receives null.
            if (GmapApiMan.baiduMapSupport) {
                return new BaiduMapView(el);
            }
            return null;
        case HtmlConst.TAG_GAODEMAP:
            // The Gaode map tag follows the same rule, gated by its own support flag.
            if (GmapApiMan.gaodeMapSupport) {
                return new GaodeMapView(el);
            }
            return null;
        case HtmlConst.TAG_HANDWRITING:
            return new HandWritingView(el);
        case HtmlConst.TAG_DRAGREFRESH:
            return new DragRefresh(el);
        case HtmlConst.TAG_SIGNATURE:
            return new SignatureView(el);
        // Native component, IM list, chat, group chat, notify and workbench tags all share
        // NativeComponentView; the element passed in is the only thing that differs among them.
        case HtmlConst.TAG_NATIVECOMPONENT:
            return new NativeComponentView(el);
        case HtmlConst.TAG_EFONT:
            return new EFontView(el);
        case HtmlConst.TAG_SLIDER:
            return new SliderView(el);
        case HtmlConst.TAG_INDEXBAR:
            return new IndexbarView(el);
        case HtmlConst.TAG_WEBVIEW:
            return new ExmobiWebView(el);
        case HtmlConst.TAG_IMGSPREVIEW:
            return new PhotoPreview(el);
        case HtmlConst.TAG_IMLIST:
            return new NativeComponentView(el);
        case HtmlConst.TAG_TABMENU:
            return new TabbarmenuView(el);
        case HtmlConst.TAG_SIDEMENU:
            return new SidemenuView(el);
        case HtmlConst.TAG_MAPIMAGE:
            return new MapAreaView(el);
        case HtmlConst.TAG_IMCHAT:
            return new NativeComponentView(el);
        case HtmlConst.TAG_IMGROUPCHAT:
            return new NativeComponentView(el);
        case HtmlConst.TAG_IMNOTIFY:
            return new NativeComponentView(el);
        case HtmlConst.TAG_VIDEOPLAY:
            return new VideoPlayNewView(el);
        case HtmlConst.TAG_TOGGLESET:
            return new ToggleSetView(el);
        case HtmlConst.TAG_SCROLLPICTURE:
            return new ScrollpictureView(el);
        case HtmlConst.TAG_MPLUSWORKBENCH:
            return new NativeComponentView(el);
        case HtmlConst.TAG_SLIPLISTITEM:
            return new SliplistItemView(el);
        case HtmlConst.TAG_PREVIEWWEBTITLE:
            return new PreviewWebTitleView(el);
        case HtmlConst.TAG_MPLUSIMLIST: {
            // set up the IM component before creating the menu item's own view
            Element elt = new Element(el.getDocument(), null, 0, 0);
            elt.setTagId(HtmlConst.TAG_MPLUSIMLISTHEAD);
            // The map is created when absent so the put below cannot throw on a null map.
            if (elt.extendedProperties == null) {
                elt.extendedProperties = new HashMap<>();
            }
            elt.extendedProperties.put("type", "MamImComponent");
            // The view built for the helper element is not stored; only the view for el below is
            // returned.
            new NativeComponentView(elt);
            // The list element itself gets its own native component view, as the other IM tags do.
            return new NativeComponentView(el);
        }
        case HtmlConst.TAG_HTML5TITLEBAR:
            return new MamHtml5NativeView(el);
        case HtmlConst.TAG_AUDIOPLAY:
            return new AudioPlayView(el);
        case HtmlConst.TAG_FHIMLIST:
            return new NativeComponentView(el);
        case HtmlConst.TAG_FHIMCHAT:
            return new NativeComponentView(el);
        case HtmlConst.TAG_FHIMGROUPCHAT:
            return new NativeComponentView(el);
        case HtmlConst.TAG_APPWORKBENCH:
            return new NativeComponentView(el);
        // Tags without a case fall out of the switch here.
        default:
            break;
        }
        // Reached from default and from an input element whose type matched no branch; every other
        // path returns inside the switch.
        return null;
    }
}
