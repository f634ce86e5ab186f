/*
 * Maps a coordinate pair, whose first value lies in 72–137.9 and second in 10–54.9, back through a
 * grid of table values spaced 0.1 apart, and returns null outside that box. convert reads the grid
 * from two flat int arrays that initTable2 loads. convert2 rebuilds grid values through tableValue
 * from a base row plus byte increments that initTable loads. Both loaders run lazily on first use
 * and keep their data in static fields shared by every caller. Each convert method then runs ten
 * damped steps, seeking the input whose interpolated table value equals the given point.
 */
package com.welmerex.xloc.model;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 *
 * 火星坐标系转WGS84坐标系工具类
 *
 */
public class MarToWgs84 {
	/**
	 * Flattened 660-column grids of values scaled by 100000, indexed through ID; null until
	 * initTable2 reads them.
	 */
	static int[] TableX;
	static int[] TableY;
	/**
	 * Base value per column for each of the two coordinates; initTable replaces this array with
	 * the loaded one.
	 */
	static int[][] ori = new int[2][660];
	/**
	 * Signed per-row increments that tableValue sums down a column; initTable replaces this array
	 * too.
	 */
	static byte[][][] dx = new byte[2][450][660];

	/**
	 * Equals 450 rows times 660 columns, the size of one flattened grid.
	 */
	static final int TABLESIZE = 297000;

	/**
	 * One flag per loader: once initTable2 succeeds convert does not load again, and once
	 * initTable succeeds convert2 does not load again.
	 */
	static boolean tableInit = false;
	/**
	 * Both flags stay false after a failed load, so the next call reads the assets again.
	 */
	static boolean oriInit = false;

	/**
	 * Any exception, including a failed cast, returns before tableInit is set; the finally block
	 * still closes the stream.
	 */
	static void initTable2(Context context) {
		InputStream inStream = null;
		try {
			inStream = context.getAssets().open("data/x.oos");
			ObjectInputStream ois = new ObjectInputStream(inStream);
			TableX = (int[]) ois.readObject();

		} catch (Exception e) {
			return;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
		}
		// A fresh stream is opened for the second array; if this read fails, TableX keeps the
		// array just read but the flag stays false, so both files are read again next time.
		try {
			inStream = context.getAssets().open("data/y.oos");
			ObjectInputStream ois = new ObjectInputStream(inStream);
			TableY = (int[]) ois.readObject();

		} catch (Exception e) {
			return;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
		}

		tableInit = true;
	}

	/**
	 * The asset holds one Object[] whose element 0 becomes ori and element 1 becomes dx; ori is
	 * assigned first, so a failing second cast leaves ori replaced while oriInit stays false.
	 */
	static void initTable(Context context) {
		InputStream inStream = null;
		try {
			inStream = context.getAssets().open("data/oridx.oos");
			ObjectInputStream ois = new ObjectInputStream(inStream);
			Object[] obj=(Object[]) ois.readObject();
			ori=(int[][])obj[0];
			dx=(byte[][][])obj[1];

		} catch (Exception e) {
			return;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
		}

		oriInit = true;
	}

	public static double[] convert(double x, double y, Context context) {
		if (!tableInit) {
			initTable2(context);
		}

		double _x = x;
		double _y = y;

		// A fixed ten passes with no early exit; each pass moves the estimate half way toward
		// matching the input.
		for (int t = 0; t < 10; t++) {
			// Checked on every pass, so an estimate that drifts outside the box also yields null.
			if (_x < 72 || _x > 137.9 || _y < 10 || _y > 54.9) {
				return null;
			}
			double xInTable = _x - 72.0;
			double yInTable = _y - 10.0;

			// Truncation picks the lower-left grid cell; x 116.35 gives 44.35 and index 443, and y
			// 39.92 gives 29.92 and index 299.
			int xIndex = (int) (xInTable * 10.0);
			int yIndex = (int) (yInTable * 10.0);

			double px0 = (double) TableX[ID(xIndex, yIndex)];
			px0 = px0 / 100000;
			double py0 = (double) TableY[ID(xIndex, yIndex)];
			py0 = py0 / 100000;
			double px1 = (double) TableX[ID(xIndex + 1, yIndex)];
			px1 = px1 / 100000;
			double py1 = (double) TableY[ID(xIndex + 1, yIndex)];
			py1 = py1 / 100000;
			double px2 = (double) TableX[ID(xIndex + 1, yIndex + 1)];
			px2 = px2 / 100000;
			double py2 = (double) TableY[ID(xIndex + 1, yIndex + 1)];
			py2 = py2 / 100000;
			double px3 = (double) TableX[ID(xIndex, yIndex + 1)];
			px3 = px3 / 100000;
			double py3 = (double) TableY[ID(xIndex, yIndex + 1)];
			py3 = py3 / 100000;

			// Fractional position inside the cell, from 0 to 1; for the example above dx is 0.5
			// and dy is 0.2.
			double dx = (xInTable - (double) xIndex * 0.1) * 10.0;
			double dy = (yInTable - (double) yIndex * 0.1) * 10.0;

			// Bilinear weights that sum to 1; with dx 0.5 and dy 0.2 they are 0.4, 0.4, 0.1 and
			// 0.1 for corners (i,j), (i+1,j), (i+1,j+1) and (i,j+1).
			double d0 = (1.0 - dx) * (1.0 - dy);
			double d1 = (1.0 - dy) * dx;
			double d2 = dx * dy;
			double d3 = (1.0 - dx) * dy;

			// Algebraically _x + (x - f) / 2, where f is the interpolated value; if f is 116.356
			// for estimate 116.35 and input 116.35, the next estimate is 116.347.
			_x = (_x + x - ((d0 * px0 + d1 * px1 + d2 * px2 + d3 * px3) - _x)) / 2;
			_y = (_y + y - ((d0 * py0 + d1 * py1 + d2 * py2 + d3 * py3) - _y)) / 2;

		}
		return new double[] { _x, _y };
	}

	public static double[] convert2(double x, double y, Context context) {
		if (!oriInit) {
			initTable(context);
		}

		double _x = x;
		double _y = y;

		for (int t = 0; t < 10; t++) {
			if (_x < 72 || _x > 137.9 || _y < 10 || _y > 54.9) {
				return null;
			}
			double xInTable = _x - 72.0;
			double yInTable = _y - 10.0;

			int xIndex = (int) (xInTable * 10.0);
			int yIndex = (int) (yInTable * 10.0);

			double a = tableValue(0, xIndex, yIndex);
			double b = tableValue(1, xIndex, yIndex);

			double c = tableValue(0, xIndex+1, yIndex);
			double d = tableValue(1, xIndex+1, yIndex);

			double e = tableValue(0, xIndex+ 1, yIndex+1);
			double f = tableValue(1, xIndex+ 1, yIndex+1);

			double p = tableValue(0, xIndex, yIndex+1);
			double q = tableValue(1, xIndex, yIndex+1);
			// These locals shadow the static dx table; tableValue still reads the static field.
			double dx = (xInTable - (double) xIndex * 0.1)*10;
			double dy = (yInTable - (double) yIndex * 0.1)*10;
				
			double d0 = (1.0 - dx) * (1.0 - dy);
			double d1 = (1.0 - dy) * dx;
			double d2 = dx * dy;
			double d3 = (1.0 - dx) * dy;
			
			_x=(_x + x - ((d0*a+d1*c+d2*e+d3*p)-_x))/2;
			_y=(_y + y - ((d0*b+d1*d+d2*f+d3*q)-_y))/2;
			
		}
		return new double[] { _x, _y };
	}
	/**
	 * Rebuilds the value at column x, row y by adding the first y signed increments of that column
	 * to its base, so the cost grows with y.
	 */
	public static double tableValue(int coord,int x ,int y){
		int basev = ori[coord][x];
		for(int tt = 0; tt<y; tt++){
			basev += dx[coord][tt][x];
			// For the second coordinate each row also adds 10000, which is 0.1 after the final
			// division and equals the grid spacing; the stored bytes therefore hold only the
			// deviation from that step.
			if(coord==1){
				basev += 10000;
			}
		}
		return ((double)basev / 100000.0);
	}
	/**
	 * Row-major index with 660 columns; ID(1, 2) is 1 + 2*660 = 1321.
	 */
	static int ID(int x, int y) {
		return x + y * 660;
	}
}
