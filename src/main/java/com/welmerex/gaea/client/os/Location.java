package com.welmerex.gaea.client.os;

/**
 * A mutable integer point. Both coordinates default to 0.
 */
public class Location
{

	public int	x_;
	public int	y_;

	/**
	 * 构造函数
	 */
	public Location() {
		x_ = 0;
		y_ = 0;
	}

	/**
	 * 构造函数
	 * @param x x轴值
	 * @param y y轴值
	 */
	public Location(int x, int y) {
		x_ = x;
		y_ = y;
	}


};
