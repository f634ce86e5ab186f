/*
 * Only state and radius can change after construction; the other fields are fixed. A smoothed
 * point is therefore a new instance built from averaged values, as HandSignSpotFilter does.
 */
package com.welmerex.gaea.handwriting;

/**
 * One sample of a pen stroke: position, contact size, pressure, time, the tool that made it, the
 * pen colour, and its state (the MotionEvent action, or NativeHandSignView.MY_ACTION_UP_STATE for
 * the last point of a stroke). The radius is set when the point is plotted.
 */
public class HandSignPoint {
	private float x;
	private float y;
	private float size;
	private float pressure;
	/**
	 * The time as the caller gave it; the filter passes on the newest sample's time unchanged.
	 */
	private long time;
	private int tool;
	private int color;
	private int state;
	/**
	 * Stays 0 until setRadius is called.
	 */
	private float radius;

	public HandSignPoint(float x, float y, float size, float pressure, long time, int tool, int color, int state) {
		this.x = x;
		this.y = y;
		this.size = size;
		this.pressure = pressure;
		this.time = time;
		this.tool = tool;
		this.color = color;
		this.state = state;
	}

	/**
	 * Also copies radius, which the main constructor leaves at 0.
	 */
	public HandSignPoint(HandSignPoint p) {
		this(p.x, p.y, p.size, p.pressure, p.time, p.tool, p.color, p.state);
		radius = p.radius;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getSize() {
		return size;
	}

	public float getPressure() {
		return pressure;
	}

	public long getTime() {
		return time;
	}

	public int getTool() {
		return tool;
	}

	public int getColor() {
		return color;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}
}
