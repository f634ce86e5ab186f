/*
 * Mutable integer width and height; constructors and clear set zero, and copy leaves the current
 * values as they are when given null.
 */
package com.welmerex.gaea.client.os;

public class Size
{
    // //////////////
    // 构造
    // //////////////
    public Size()
    {
        width_  = 0;
        height_ = 0;
    }

    public Size(int width, int height)
    {
        width_ = width;
        height_ = height;
    }

    /**
     * Unlike copy, a null source here gives an explicit zero size.
     */
    public Size(Size size)
    {
        if (size != null)
        {
            width_ = size.width_;
            height_ = size.height_;
        }else{
        	width_ = 0;
        	height_ = 0;
        }
    }

    // //////////////
    // 操作
    // //////////////
    public void copy(Size size)
    {
        if (size != null)
        {
            this.width_ = size.width_;
            this.height_ = size.height_;
        }
    }
    
    /**
     * 清楚大小
     */
    public void clear(){
    	this.width_ = 0;
    	this.height_ = 0;
    }

    // //////////////
    // 属性
    // //////////////
    public int width_;
    public int height_;
}
