/*
 * Represents one entry in a file browser page: a folder or file, a save target, or a preview item,
 * chosen in the constructor from attributes and kept in tpye_ as 3, 4 or 5. performViewClick acts
 * on that kind. A folder reloads the page body with a listing of its path; a file hands its path
 * to an input-file view or a script callback and closes the page; the save kind opens a download
 * page; the preview kind posts a preview request to the data manager. Skin style and icon come
 * from SkinManager, with a separate lookup for preview items, which also register themselves as
 * PreviewManager's focus view until disposed.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSFileChoiceValue;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeJson;

public class FileBrowserItemView extends LineItemView {
    /**
     * True when the first type attribute equals "dir", ignoring case. It decides folder versus
     * file on click and picks the default icon.
     */
    public boolean isDir_;
    
    /**
     * Set only for preview items. The values dir, folder and up select icons, and dir and up also
     * change the preview request.
     */
    public String fileType_ = "";
    //inputFile预览用
    public String inputFileViewPath_ = "";
    /**
     * Used as the folder to list, the file path handed back on selection, and the download source.
     */
    public String path_;

    private  String zipUlr;
    
    private  String pzipUlr;
    /**
     * Selects the preview skin and icon lookups and the PreviewManager registration.
     */
    private boolean isPreview_=false;

    /**
     * Passed on when a folder is opened, so the new listing uses the same filter.
     */
    private String filter_;
    
    // 构造方法
    public FileBrowserItemView(Element e) {
        super(e);
        style_ |= 1;
        // tpye_ starts at 3 and becomes 4 or 5 only for the values savefile and previewfile of the
        // second type attribute, ignoring case; any other value leaves 3.
        this.tpye_ = 3;
        AttributeSet sets = getAttributes();
        String itemType = sets.getAttribute_Str(204, "");
        if (itemType.equalsIgnoreCase("dir")) {
            isDir_ = true;
        } else {
            isDir_ = false;
        }
        
        itemType = sets.getAttribute_Str(660, "");
        if (itemType.equalsIgnoreCase("savefile")) {
            tpye_ = 4;
        } else if (itemType.equalsIgnoreCase("previewfile")) {
            tpye_ = 5;
            // 预览时文件类型
            fileType_ = sets.getAttribute_Str(287, "");
            // 预览时文件路径
            inputFileViewPath_ = sets.getAttribute_Str(265, "\\");
        }
        // urlType_ is read from the same attribute as fileType_, but for every item kind.
        urlType_ = sets.getAttribute_Str(287, "");

        isPreview_=sets.getAttribute_Bool(520, false);
        // A preview item becomes PreviewManager's focus view as soon as it is constructed, so the
        // most recently built one holds it.
        if(isPreview_){
            PreviewManager.getInstance().foucsView_ = this;
        }
        path_ = sets.getAttribute_Str(267, "");
        zipUlr = sets.getAttribute_Str(288, "");
        pzipUlr = sets.getAttribute_Str(812, "");
        
        filter_ = sets.getAttribute_Str(664, "");
        // 取style
        loadSkinStyle();

    }

    /**
     * Preview items use one skin entry with no style name; other items use a different entry
     * selected by the style-name attribute. clearStatus calls this again to restore the skin.
     */
    public void loadSkinStyle() {
        HtmlPage page = this.getPage();
        SkinManager.SkinInfo skinInfo;
        if(isPreview_){
            skinInfo = SkinManager.getInstance().getControlSkinInfo(
                    148, page.appid_, "");
            
        }else{
            AttributeSet sets = getAttributes();
            String styleName = sets.getAttribute_Str(203, "");
            skinInfo = SkinManager.getInstance().getControlSkinInfo(
                    116, page.appid_, styleName);
        }
        super.loadSkinStyle(skinInfo);

    }

    /**
     * Clears the pressed state and repaints, then acts by item kind. Only the preview kind returns
     * true; folders, files, the save kind and any other kind return false.
     */
    public boolean performViewClick() {
        super.penDown_=false;
        invalidate();
        HtmlPage page = getPage();
        if (tpye_ == 3) {
            // 文件夹
            if (isDir_) {
                // Replaces the page body with a fresh listing of path_ built by OpenFileView, then
                // sets the same path on the FileBrowserSelectView found by id and on
                // OpenFileView.currentdirectory.
                String innerHtml = OpenFileView.getPageXml(path_, getAppId(),
                        filter_, true);
                BodyView body = getBodyView();
                if (body != null) {
                    body.setInnerHtml(innerHtml, GaeaMain.getContext());
                }
                FileBrowserSelectView fbsView = (FileBrowserSelectView) getViewById(19999);
                fbsView.setPath(path_);
                // 设置当前的目录
                OpenFileView.currentdirectory = path_;
            } else {
                // 文件点击返回文件路径
                if (page.inputFileView_ != null) {
                    ((InputFileView) page.inputFileView_)
                            .setSelectedFilePath(path_);
                    // 关闭当前窗口
                    ClosePageEvent closePageEvent = new ClosePageEvent();
                    // The page is closed only after the chosen path has been handed to the
                    // input-file view.
                    closePageEvent.htmlPage_ = page;
                    EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
                            closePageEvent, GaeaMain.getContext());
                } else if (page.callback_ != null) {
                    // APP接口
                    if (page.callback_ instanceof JSFileChoiceValue) {
                        // The path is stored in value_, passed to onCallBack_ as a plain string
                        // and to onCallBackUtils_ as a JSON object; each call needs page.js_ and
                        // that callback to be set. Example: path /sd/a.txt gives
                        // {"code":0,"filePath":"/sd/a.txt"}.
                        JSFileChoiceValue fileChoice = (JSFileChoiceValue) page.callback_;
                        fileChoice.value_ = path_;

                        // 回调
                        if (page.js_ != null && fileChoice.onCallBack_ != null) {
                            page.js_.callJSFunction(fileChoice.onCallBack_,
                                    new Object[] { path_ });
                        }

                        if (page.js_ != null
                                && fileChoice.onCallBackUtils_ != null) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("code", 0);
                                json.put("filePath", path_);
                            } catch (JSONException e) {
                                // A JSON error is only logged, and the callback still receives
                                // whatever fields were added.
                                Log.e(e.getMessage());
                            }
                            page.js_
                                    .callJSFunction(
                                            fileChoice.onCallBackUtils_,
                                            new Object[] { new NativeJson(
                                                    json.toString()) });
                        }

                    }
                    // 关闭当前窗口
                    ClosePageEvent closePageEvent = new ClosePageEvent();
                    // The page closes whenever a callback is present, even one of another type.
                    // With neither an input-file view nor a callback, a file click does nothing
                    // beyond the repaint.
                    closePageEvent.htmlPage_ = page;
                    EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
                            closePageEvent, GaeaMain.getContext());
                }
            }
        } else if (tpye_ == 4) {
            // 下载功能 新建界面
            String savePath = DownLoadManager.getInstance(null).pInputTextView_.getValue();
            // The save path comes from the download manager's text input. A download page built
            // from it and path_ is opened, not in a new window.
            String downFilePathXml = OpenFileView.getDownloadFilePathXml(
                    savePath, path_);
            OpenPageEvent event = new OpenPageEvent();
            event.xhtml_ = downFilePathXml;
            event.isNewWindow_ = false;
            event.target_ = 0;
            event.pageType_ = 15;
            EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
                    event,GaeaMain.getContext());
        } else if(tpye_ == 5){
            //预览
            // 向上一层点击时，如果href是script:close，就关闭本页面
            if (fileType_.equalsIgnoreCase("up")) {
                // For the up item, an href of script:close closes the page instead of sending a
                // preview request.
                if (href_.equalsIgnoreCase("script:close")) {
                    // 关闭当前窗口
                    ClosePageEvent closePageEvent = new ClosePageEvent();
                    closePageEvent.htmlPage_ = page;
                    EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
                            closePageEvent, GaeaMain.getContext());
                    return true;
                }
            }
            AttributeSet sets = getAttributes();
            // The clicked preview item becomes the focus view again before the request is posted.
            PreviewManager.getInstance().foucsView_ = this;
            PreviewFileEvent event = new PreviewFileEvent();
            event.zipFileType_ = fileType_;
            event.urlType_ = urlType_;//urlType
            // For dir, the url is the attribute also read into zipUlr and the path is
            // inputFileViewPath_. For up, it is the same url with that path, or an empty one. Any
            // other type sends inputFileViewPath_ as the url and an empty path.
            if (fileType_.equalsIgnoreCase("dir")) {
                // 文件夹 传递当前url以及点击的filepath
                event.url_ = sets.getAttribute_Str(288, "");
                event.path_ = inputFileViewPath_;
            } else if (fileType_.equalsIgnoreCase("up")) {
                event.url_ = sets.getAttribute_Str(288, "");
                if (inputFileViewPath_ != null
                        && inputFileViewPath_.length() > 0) {
                    event.path_ = inputFileViewPath_;
                }
                else{
                    event.path_ = "";
                }
            } else {
                // 文件 传递点击的filepath
                event.url_ = inputFileViewPath_;
                event.path_ = "";
            }
            event.parentUrl = sets.getAttribute_Str(812, "");
          
            // 拼装url以及上下文信息
            event.appid_ = page.appid_;
            event.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
            event.type_ = "";
            event.pageNum_ = "1";
            // The page charset is copied only when it is non-empty; otherwise charset_ is not set
            // here.
            if (page.charset_!=null&&page.charset_.length() >0) {
                event.charset_ = page.charset_;
            }
            
            event.isNeedOpenNewPage_ = false;
            event.isShowNCView_ = true;
            EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, event,GaeaMain.getContext());
            return true;
        }
        return false;
    }

    /**
     * Marks this item as the clicked view only when the body was not dragged and the pen lifted
     * inside this item. The event is reported as consumed either way.
     */
    public boolean handlePenUpEvent(PenUpEvent event) {
        if ((!bodyPenMove())) {
            if (!isOutOfControl(event.x_, event.y_)) {
            	event.viewClick.upClickView = this;
            }
        }
        return true;
    }
    /**
     * After the base setup, picks the icon. Normal items use dir for folders or the extension of
     * path_, with the file-browser skin. Preview items use dir for dir or folder, up for up, and
     * otherwise the extension of inputFileViewPath_, with the preview skin.
     */
    public void setParent(View pParent, Context context) {
        super.setParent(pParent, context);
        AttributeSet sets = getAttributes();
        String styleName = sets.getAttribute_Str(203, "");
        // 默认图标 在解析文件时获取后缀
        String fileTp;
        if (isDir_) {
            fileTp = "dir";
        } else {
            fileTp = Utils.getFileExt(path_);
        }

        String imagePath = SkinManager.getInstance().getIconInfo(fileTp,
                116, this.getAppId(), styleName, this);

        if (isPreview_) {
            String imageType;
            if (fileType_.equalsIgnoreCase("dir")
                    || fileType_.equalsIgnoreCase("folder")) {
                // 目录图标
                imageType = "dir";
            } else if (fileType_.equals("up")) {
                // 向上图标
                imageType = "up";
            } else {
                // 文件图标
                imageType = Utils.getFileExt(inputFileViewPath_);
            }
            imagePath = SkinManager.getInstance().getIconInfo(imageType, 148,
                    this.getAppId(), styleName, this);
        }

        // icon_ changes only when a non-empty image path comes back, which getUrlPath then turns
        // into a full path.
        if (imagePath != null && imagePath.length() > 0) {
            icon_ = getUrlPath(imagePath);
        }
    }
    
    /**
     * 清理pen事件状态值
     */
    public void clearStatus() {
        // The skin is reloaded after the base class clears the pen state, so the item's look is
        // reset.
        super.clearStatus();
        loadSkinStyle();
    }
    
	/** 释放 */
	public void dispose() {
        // A preview item releases PreviewManager's focus only if it still holds it, so disposing
        // an older item does not clear a newer item's registration.
        if(isPreview_){
            if(PreviewManager.getInstance().foucsView_== this){
                PreviewManager.getInstance().foucsView_=null;
            }
        }
        super.dispose();
    }
}
