/*
 * Holds one lock dot's centre, pick state and grid index. The constructor sets only the centre, so
 * index stays 0 and state STATE_NORMAL until the caller assigns them.
 */
package com.selrelio.locus;

/**
 * A dot of the pattern lock: its centre, its place 0..8 in the 3x3 grid and whether it is picked.
 */
public class Point {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_CHECK = 1;
	public static final int STATE_CHECK_ERROR = 2;

	public float x;
	public float y;
	public int state = STATE_NORMAL;
	public int index;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
