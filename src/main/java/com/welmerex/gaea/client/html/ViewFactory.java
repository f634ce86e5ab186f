package com.welmerex.gaea.client.html;

import com.welmerex.gaea.client.base.GmapApiMan;
import com.welmerex.gaea.client.base.SideMenu.SidemenuView;
import com.welmerex.gaea.client.html.model.Element;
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
        // Maps an element's tag id to the view that renders it; several ids share one view class,
        // and ids not listed here give null.
        int tagID = el.getTagId();
        // Starts empty rather than null, so a missing type or src attribute matches none of the
        // string checks below.
        String lowered = "";
        switch (tagID) {
        case 1:
            return new BlockView(el);
        case 2:
            return new BlockView(el);
        case 3:
            return new BodyView(el);
        case 4:
            return new DivView(el);
        case 5:
            return new HDivView(el);
        case 6:
            return new PushView(el);
        case 7:
            return new TdView(el);
        case 8:
            return new TableView(el);
        case 9:
            return new VlayoutView(el);
        case 10:
            return new HlayoutView(el);
        case 11:
            return new TrView(el);
        case 12:
            return new TdView(el);
        case 13:
            return new FormView(el);
        case 14:
            return new BlockView(el);
        case 15:
            return new BlockView(el);
        case 16:
            return new MenubarView(el);
        case 18:
            return new ScrollContainerView(el);
        case 20:
            return new TabWidgetView(el);
        case 21:
            return new DivView(el);
        case 22:
            return new ScrollView(el);
        case 23:
            return new ScrollView(el);
        case 24:
            return new BlockView(el);
        case 25:
            return new SlidingcontainerView(el);
        case 26:
            return new SlidingItemView(el);
        case 27:
            return new PhotoUpLoadView(el);
        case 28:
            return new FixsetView(el);
        case 29:
            return new FixView(el);
        case 30:
            return new DialogSetView(el);
        case 31:
            return new DialogView(el);
        case 32:
            return new PageView(el);
        case 33:
            return new EDivView(el);
        case 35:
            return new TaskBarView(el);
        case 37:
            return new LabelView(el);
        case 44:
            return new LabelView(el);
        case 45:
            return new LabelView(el);
        // Only "columnchart" and "curvechart" (any case) pick their own views; any other value, or
        // no type, gives a pie chart.
        case 93: {
            // chart element: the type attribute selects the chart kind, pie by default
            String chartType = (String) el.attributes_.getAttribute(204);
            if (chartType != null && chartType.equalsIgnoreCase("columnchart")) {
                return new ColumnChartView(el);
            } else if (chartType != null && chartType.equalsIgnoreCase("curvechart")) {
                return new CurveChartView(el);
            } else {
                return new PieChartView(el);
            }
        }
        // Input element: attribute 204 holds the type and picks the view; matching ignores case
        // and surrounding spaces.
        case 51: {
            String type = (String) el.attributes_.getAttribute(204);
            // A missing type is written back to the element as "text", so later readers of
            // attribute 204 also see "text".
            if (null == type) {
                el.attributes_.setAttribute(204, "text");
                type = "text";
            }
            type = type.toLowerCase().trim();
            if (type.equals("text") || type.equals("password")) {
                return new InputTextView(el);
            } else if (type.equals("safetext")) {
                // Same view as plain text input, with the safe-text flag turned on.
                InputTextView safetext = new InputTextView(el);
                safetext.setSafeText(true);
                return safetext;
            } else if (type.equals("button") || type.equals("reset")
                    || type.equals("submit")) {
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
            // An unknown input type such as "image" leaves the switch and returns null.
            break;
        }
        // Only "date" and "time" (any case) get their own views; any other value, or no type at
        // all, falls through into case 73 below and gets a FileSetView.
        case 52: {
            String dateType = (String) el.attributes_.getAttribute(204);
            if (dateType != null) {
                lowered = dateType.toLowerCase();
            }
            if (lowered.equals("date")) {
                return new DateView(el);
            }
            if (lowered.equals("time")) {
                return new TimeView(el);
            }
        }
        // any other type falls through to the file set view
        case 73:
            return new FileSetView(el);
        case 53:
            return new HRuleView(el);
        case 54:
            return new OptionView(el);
        case 55:
            return new SelectView(el);
        case 56:
            return new ESelectView(el);
        case 57:
            return new TextAreaView(el);
        // Attribute 253 is the image source; a ".gif" suffix or a "data:image/gif" data URI
        // selects the animated view, and any other value, or no source, gives a plain ImgView.
        case 60: {
            String src = (String) el.attributes_.getAttribute(253);
            if (src != null) {
                lowered = src.toLowerCase();
            }
            if (lowered.endsWith(".gif") || lowered.startsWith("data:image/gif")) {
                return new GifImgView(el);
            } else {
                return new ImgView(el);
            }
        }
        case 61:
            return new PreView(el);
        case 62:
            return new ListItemView(el);
        case 63:
            return new MarqueeView(el);
        case 64:
            return new MenuView(el);
        case 67:
            return new GpsView(el);
        case 68:
            return new HandSignView(el);
        case 69:
            return new JiuGongView(el);
        case 71:
            return new TreeView(el);
        case 74:
            return new AppListItemView(el);
        case 76:
            return new ContextMenuView(el);
        case 77:
            return new TitleView(el);
        case 78:
            return new BaseURLView(el);
        case 79:
            return new MetaView(el);
        case 80:
            return new ButtonView(el);
        case 81:
            return new MenuItemView(el);
        case 84:
            return new BRView(el);
        case 94:
            return new PopPageCancelView(el);
        case 95:
            return new TitleBarView(el);
        case 98:
            return new ImgPreview(el);
        case 99:
            return new PageBarPreview(el);
        case 103:
            return new HtmlView(el);
        case 104:
            return new AlbumView(el);
        case 108:
            return new PrinterView(el);
        case 112:
            return new ListView(el);
        case 113:
            return new MyHandSignView(el);
        // "oneline" and "twoline" (any case) pick item layouts; any other value falls through into
        // case 114 and gets a FileBrowserItemView.
        case 117: {
            String itemType = (String) el.attributes_.getAttribute(204);
            if (itemType != null) {
                lowered = itemType.toLowerCase();
            }
            if (lowered.equals("oneline")) {
                return new OneItemView(el);
            }
            if (lowered.equals("twoline")) {
                return new TwoLineItemView(el);
            }
        }
        // any other type falls through to the file browser item view
        case 114:
            return new FileBrowserItemView(el);
        case 115:
            return new FileBrowserSelectView(el);
        case 118:
            return new PopPageTitleBarView(el);
        case 119:
            return new PreviewTextView(el);
        case 120:
            return new SwitchView(el);
        case 123:
            return new GridView(el);
        case 124:
            return new TabbarView(el);
        case 125:
            return new AnimationMenuView(el);
        case 127:
            return new ToggleView(el);
        case 129:
            return new PhotoUpLoadImageView(el);
        case 130:
            return new ArtFontView(el);
        case 131:
            // The map view is built only when the Baidu map support flag is set; otherwise the
            // caller receives null and must handle it.
            if (GmapApiMan.baiduMapSupport) {
                return new BaiduMapView(el);
            }
            return null;
        case 132:
            // Same rule for the Gaode map: null when its support flag is off.
            if (GmapApiMan.gaodeMapSupport) {
                return new GaodeMapView(el);
            }
            return null;
        case 133:
            return new HandWritingView(el);
        case 134:
            return new DragRefresh(el);
        case 138:
            return new SignatureView(el);
        case 140:
            return new NativeComponentView(el);
        case 143:
            return new EFontView(el);
        case 144:
            return new SliderView(el);
        case 146:
            return new IndexbarView(el);
        case 147:
            return new ExmobiWebView(el);
        case 149:
            return new PhotoPreview(el);
        case 150:
            return new NativeComponentView(el);
        case 151:
            return new TabbarmenuView(el);
        case 152:
            return new SidemenuView(el);
        case 153:
            return new MapAreaView(el);
        case 154:
            return new NativeComponentView(el);
        case 155:
            return new NativeComponentView(el);
        case 156:
            return new NativeComponentView(el);
        case 157:
            return new VideoPlayNewView(el);
        case 158:
            return new ToggleSetView(el);
        case 159:
            return new ScrollpictureView(el);
        case 161:
            return new NativeComponentView(el);
        case 163:
            return new SliplistItemView(el);
        case 166:
            return new PreviewWebTitleView(el);
        // A separate element with tag 168 and type "MamImComponent" is built first and its view is
        // created only for its constructor's side effects; the returned view is still the one for
        // el.
        case 167: {
            // set up the IM component before creating the menu item's own view
            Element elt = new Element(el.getDocument(), null, 0, 0);
            elt.setTagId(168);
            // A new element may not have this map yet, so it is created before the type is stored.
            if (elt.extendedProperties == null) {
                elt.extendedProperties = new HashMap<>();
            }
            elt.extendedProperties.put("type", "MamImComponent");
            new NativeComponentView(elt);
            return new NativeComponentView(el);
        }
        case 169:
            return new MamHtml5NativeView(el);
        case 170:
            return new AudioPlayView(el);
        case 171:
            return new NativeComponentView(el);
        case 172:
            return new NativeComponentView(el);
        case 173:
            return new NativeComponentView(el);
        case 174:
            return new NativeComponentView(el);
        default:
            break;
        }
        // Reached from the default branch and from an unmatched input type, so callers must expect
        // null for any id not listed.
        return null;
    }
}
