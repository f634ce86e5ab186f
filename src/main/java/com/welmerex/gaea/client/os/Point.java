/*
 * Mutable integer point with public x_ and y_; the copy constructor and copy ignore a null source.
 */
package com.welmerex.gaea.client.os;

public class Point
{
    // //////////////
    // 构造
    // //////////////
    public Point()
    {
        x_ = 0;
        y_ = 0;
    }

    public Point(int x, int y)
    {
        x_ = x;
        y_ = y;
    }

    /**
     * A null source leaves both coordinates at Java's default of zero.
     */
    public Point(Point pt)
    {
        if (pt != null)
        {
            x_ = pt.x_;
            y_ = pt.y_;
        }
    }

    // //////////////
    // 操作
    // //////////////
    public void copy(Point pt)
    {
        if (pt != null)
        {
            this.x_ = pt.x_;
            this.y_ = pt.y_;
        }
    }

    public void set(int x, int y)
    {
        x_ = x;
        y_ = y;
    }

    // //////////////
    // 属性
    // //////////////
    public int x_;
    public int y_;
}
