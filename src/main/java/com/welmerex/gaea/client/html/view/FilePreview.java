/*
 * Holds the state of a file preview control: the file data, a preview type code, the URL and the
 * file name, plus the MenuObject class, which pairs icon and hint drawables with a hit rectangle.
 * The integer constants name the preview kinds (1 to 3) and the menu states (4 to 6), and a new
 * MenuObject starts in state 6, the NorMal value. setFoucsView stores this instance in the single
 * focus-view field of the PreviewManager singleton, so that field holds one preview at a time.
 */
package com.welmerex.gaea.client.html.view;

import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Rect_;

/**
 * 文件预览类
 *
 */
public class FilePreview extends View
{
    /**
     * 文件数据
     */
    public String data_= "";
    
    /**
     * 预览文件类型
     */
    public int ctrlType_ =0;
    
    /**
     * 预览文件URL
     */
    public String url_ = "";
    
    /**
     * 文件名（带后缀）
     */
    public String fileName_ ="";
    
    /**
     * 菜单类
     *
     */
    public static class MenuObject
    {
        /**
         * 菜单状态：正常
         */
        public int clickedStatus_ = 6;
        /**
         * 菜单图标
         */
        public Drawable iconG_ = null;
        /**
         * 菜单图标 按下
         */
        public Drawable iconGS_ = null;
        /**
         * 菜单图标 hover
         */
        public Drawable iconHoverG_ = null;
        /**
         * 菜单区域 
         */
        public Rect_ rect_ = new Rect_();
        /**
         * 菜单提示图片
         */
        public Drawable imageInfo_ = null;
        /**
         *提示图片 点击时
         */
        public Drawable imageSInfo_ = null;
        
        /**
         * 是否是分页条
         */
        public boolean isPageBar_ = false;
        /**
         * 释放资源
         */
        public void dispose() 
        {
            // Drops every drawable reference and the rectangle; rect_ becomes null, so the menu
            // entry cannot be hit-tested or drawn after this call.
            iconG_ = null;
            iconGS_ = null;
            iconHoverG_ = null;
            rect_ = null;
            imageInfo_ = null;
            imageSInfo_ = null;
        }
    }
    
    /**
     * 设置预览数据
     * @param data 预览数据
     */
    public void setData(String data, String controlType, String fileName,String downlistener,boolean isSupportBreak) {
        // Only the data argument is kept here; ctrlType_, fileName_ and url_ keep whatever values
        // they held before.
        data_=data;
    }
    /**
     * 图片预览
     */
    public static final int IMAGEPREVIEW = 1;
    /**
     * 表格预览
     */
    public static final int EXCELPREVIEW = 2;
    /**
     * 文本预览
     */
    public static final int TEXTPREVIEW = 3;
    /**
     * 鼠标点击
     */
    public static final int onMouseClicked = 4;
    /**
     * 键盘获取焦点
     */
    public static final int onKeyFoucs = 5;
    /**
     * 正常
     */
    public static final int NorMal = 6;
    /**
     * 构造方法
     */
    public FilePreview(Element owner_) {
        super(owner_);
        
    }
    
    /**
     * 设置控件焦点
     */
    public void setFoucsView()
    {
        // Replaces any earlier focus view held by the shared PreviewManager, so the preview that
        // calls this last holds focus.
        PreviewManager.getInstance().foucsView_ = this;
    }
}
