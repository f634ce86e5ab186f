/*
 * Mutable integer rectangle, stored as top-left x_ and y_ plus width_ and height_, with helpers
 * that hit-test points and rectangles and that move, grow, intersect and center rectangles. Right
 * and bottom edges are derived as origin plus size, and the point tests treat them as inclusive.
 * The copy and setter methods ignore null inputs, while equals and Contains(Rect_) dereference
 * their argument. Each getter returns a fresh Point or Size.
 */
package com.welmerex.gaea.client.os;

public class Rect_
{
    // //////////////
    // 构造
    // //////////////
    public Rect_()
    {
        x_      = 0;
        y_      = 0;
        width_  = 0;
        height_ = 0;
    }

    public Rect_(int x, int y, int width, int height)
    {
        x_ = x;
        y_ = y;
        width_  = width;
        height_ = height;
    }

    /**
     * A null source gives an empty rectangle at the origin instead of throwing.
     */
    public Rect_(Rect_ rc)
    {
        if (rc != null)
        {
            x_ = rc.x_;
            y_ = rc.y_;
            width_ = rc.width_;
            height_ = rc.height_;
        }
        else
        {
            x_ = 0;
            y_ = 0;
            width_ = 0;
            height_ = 0;
        }
    }

    // //////////////
    // 操作
    // //////////////
    public void copy(Rect_ rc)
    {
        if (rc != null)
        {
            x_ = rc.x_;
            y_ = rc.y_;
            width_ = rc.width_;
            height_ = rc.height_;
        }
    }

    /**
     * 清空区域
     */
    public void clear()
    {
        x_ = 0;
        y_ = 0;
        width_ = 0;
        height_ = 0;
    }
    
    /**
     * Compares all four fields; a null argument throws NullPointerException.
     */
    public boolean equals(Rect_ rc) {
    	if(x_ == rc.x_ && y_ == rc.y_ && width_ == rc.width_ 
    			&& height_ == rc.height_) {
    		return true;
    	}
    	
    	return false;
    }
    
    public Point GetLocation()
    {
    	return new Point(x_, y_);
    }
    
    public void SetLocation(Point pt)
    {
    	if(pt != null){
    		x_ = pt.x_;
    		y_ = pt.y_;
    	}
    }
    
    public Size GetSize()
    {
    	return new Size(width_, height_);
    }
    
    /**
     * Grows by margin on every side, so width and height gain twice the margin: margin 2 turns
     * (10,10,20,20) into (8,8,24,24); a negative margin shrinks it.
     */
    public void zoom(int margin) {
    	this.x_ = this.x_ - margin;
    	this.y_ = this.y_ - margin;
    	
    	this.width_ = this.width_ + 2 * margin;
    	this.height_ = this.height_ + 2 * margin;
    }
    
    public void SetSize(Size size)
    {
    	if(size != null){
    		width_ = size.width_;
    		height_ = size.height_;
    	}
    }
    
    /**
     * 判断指定的坐标是否位于区域内
     */
    public boolean contains(int x, int y) {
        // Both edges are inclusive: with x_ 10 and width_ 20, any x from 10 through 30 matches.
        if (x >= x_ && y >= y_
                && x - x_ <= width_
                && y - y_ <= height_) {
            return true;
        }
        return false;
    }
    
    /**
     * The tolerances are uneven: left and top extend by half of lefteps and topeps, right and
     * bottom by the full amount; with x_ 10, width_ 20 and lefteps 10, any x from 5 through 40
     * matches.
     */
    public boolean containsZoom(int x, int y, int lefteps, int topeps) {
        if (x >= x_ - lefteps/2 && y >= y_ - topeps/2
                && x - x_ <= width_ + lefteps
                && y - y_ <= height_ + topeps) {
            return true;
        }
        return false;
    }

    /**
     * 判断矩形是否位于区域内
     */
    public boolean Contains(Rect_ rc) {
        // The whole of rc must fit, edges included, and rc must not be null.
        if (rc.x_ >= x_ && rc.y_ >= y_
                && (rc.x_ + rc.width_) <= (x_ + width_)
                && (rc.y_ + rc.height_) <= (y_ + height_)) {
            return true;
        }
        return false;
    }

    /**
     * 判断指定的坐标是否位于区域内
     */
    public boolean Contains(int x, int y) {
        if (x >= x_ && y >= y_
                && x - x_ <= width_
                && y - y_ <= height_) {
            return true;
        }
        return false;
    }

    /**
     * 移动区域
     * 
     * @param dx
     *            偏移的x坐标
     * @param dy
     *            偏移的y坐标
     */
    public void Offset(int dx, int dy) {
        x_ += dx;
        y_ += dy;
    }

    // //////////////
    // 操作
    // //////////////
    /**
     * 区域放大或缩小
     */
    public void Inflate(int width, int height)
    {
        // Only the size changes, so growth goes right and down while the origin stays put;
        // negative values shrink.
        width_  += width;
        height_ += height;
    }

    /**
     * Builds a new rectangle from the larger left and top edges and the smaller right and bottom
     * edges; (0,0,10,10) and (5,5,10,10) give (5,5,5,5). Disjoint or null inputs give an empty
     * rectangle at the origin, while inputs that only touch give a zero-width or zero-height
     * rectangle on the shared edge.
     */
    public static Rect_ Intersect(Rect_ rc1, Rect_ rc2)
    {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if ((rc1 != null) && (rc2 != null)) {
            left = Math.max(rc1.x_, rc2.x_);
            top = Math.max(rc1.y_, rc2.y_);
            right = Math.min(rc1.x_ + rc1.width_, rc2.x_
                    + rc2.width_);
            bottom = Math.min(rc1.y_ + rc1.height_, rc2.y_
                    + rc2.height_);
        }

        if ((left <= right) && (top <= bottom)) {
            return new Rect_(left, top, right - left, bottom - top);
            
        }
        return new Rect_(0, 0, 0, 0);
    }
    
    /**
     * Writes the same result into rect instead of allocating one; if any argument is null, rect is
     * left untouched.
     */
    public static void Intersect(Rect_ rc1, Rect_ rc2 , Rect_ rect)
    {
    	int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if ((rc1 != null) && (rc2 != null) && (rect != null)) {
        	
            left = Math.max(rc1.x_, rc2.x_);
            top = Math.max(rc1.y_, rc2.y_);
            right = Math.min(rc1.x_ + rc1.width_, rc2.x_
                    + rc2.width_);
            bottom = Math.min(rc1.y_ + rc1.height_, rc2.y_
                    + rc2.height_);
        
        	if ((left <= right) && (top <= bottom)) {
        		rect.SetRect(left, top, right - left, bottom - top);
            }
            else{
            	rect.SetRect(0, 0, 0, 0);
            }
        }
        
    }
    
    
    /**
     * 获取区域的右边边，右边边是区域坐标X与宽之和
     */
    public int GetRight()
    {
        return x_ + width_;
    }

    /**
     * 获取区域的底边，底边是区域坐标Y与高之和
     */
    public int GetBottom()
    {
        return y_ + height_;
    }

    /**
     * 设置区域位于属性
     */
    public void SetRect(int x, int y, int width, int height)
    {
        x_ = x;
        y_ = y;
        width_ = width;
        height_ = height;
    }

    /**
     * 设置区域位于属性
     */
    public void SetRect(Rect_ rc)
    {
    	if(rc != null){
    		this.x_ = rc.x_;
    		this.y_ = rc.y_;
    		this.width_ = rc.width_;
    		this.height_ = rc.height_;
    	}
    }

    @Override
    public String toString() {
        return x_ + "," + y_ + "," + width_ + "," + height_;
    }
    
    // //////////////
    // 属性
    // //////////////
    public int x_;      // X坐标
    public int y_;      // Y坐标
    public int width_;  // 宽
    public int height_; // 高
    
    /**
     * Returns a new width-by-height rectangle centered in baseRc, or a plain copy of baseRc when
     * either requested dimension is larger; a null baseRc returns null.
     */
    public static Rect_ getCenterRc(Rect_ baseRc, int width, int height)
    {
    	if(baseRc == null)
    		return null;
    	
    	Rect_ rc = new Rect_();
    	if(width > baseRc.width_ || height > baseRc.height_)
    	{
    		rc.copy(baseRc);
    	}
    	else
    	{
    		// Integer division drops odd remainders toward the left and top: base (0,0,100,51)
    		// with 40x20 gives x 30 and y 15.
    		rc.x_ = baseRc.x_ + (baseRc.width_ - width) / 2;
    		rc.y_ = baseRc.y_ + (baseRc.height_ - height) / 2;
    		rc.height_ = height;
    		rc.width_ = width;
    	}
    	
    	return rc;
    	
    }
}
