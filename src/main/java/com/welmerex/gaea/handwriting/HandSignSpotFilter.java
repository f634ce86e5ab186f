/*
 * Keeps the newest points first in a bounded list, and on each add hands the plotter a freshly
 * averaged point. finish() plots one more averaged point per removal of the oldest entry, so the
 * end of the stroke catches up with the last real sample.
 */
package com.welmerex.gaea.handwriting;

import java.util.LinkedList;

/**
 * Smooths a stroke before it is drawn: each new point is plotted as the weighted mean of the last
 * few points (at most the window length), the newest weighing most, positions and pressure each
 * with their own decay. finish() drains the window, the very last point marked as the stroke's
 * end (plotted with keepState false).
 */
public class HandSignSpotFilter {
	private final int windowLength;
	private final float posDecay;
	private final float pressureDecay;
	private final HandSignPlotter plotter;
	private final LinkedList<HandSignPoint> window = new LinkedList<HandSignPoint>();

	public HandSignSpotFilter(int windowLength, float posDecay, float pressureDecay, HandSignPlotter plotter) {
		this.windowLength = windowLength;
		this.posDecay = posDecay;
		this.pressureDecay = pressureDecay;
		this.plotter = plotter;
	}

	public void add(HandSignPoint p) {
		window.addFirst(p);
		if (window.size() > windowLength) {
			window.removeLast();
		}
		plotter.plot(filtered(), true);
	}

	public void finish() {
		while (!window.isEmpty()) {
			HandSignPoint p = filtered();
			// Removing the oldest point each pass shifts the mean toward the newest. With three
			// points, the last one plotted is the newest point alone.
			window.removeLast();
			plotter.plot(p, !window.isEmpty());
		}
	}

	private HandSignPoint filtered() {
		float x = 0, y = 0, pressure = 0, size = 0;
		float posWeight = 1, pressureWeight = 1;
		float posTotal = 0, pressureTotal = 0;
		// Weights run 1, d, d², … from newest to oldest. For example, posDecay 0.5 over x = 10,
		// 20, 40 (newest first) gives (10 + 10 + 10) / 1.75 ≈ 17.1.
		for (HandSignPoint p : window) {
			x += p.getX() * posWeight;
			y += p.getY() * posWeight;
			size += p.getSize() * posWeight;
			posTotal += posWeight;
			pressure += p.getPressure() * pressureWeight;
			pressureTotal += pressureWeight;
			posWeight *= posDecay;
			pressureWeight *= pressureDecay;
		}
		// Size uses the position weights. Time, tool, colour and state are copied from the newest
		// point, not averaged.
		HandSignPoint newest = window.getFirst();
		return new HandSignPoint(x / posTotal, y / posTotal, size / posTotal, pressure / pressureTotal,
				newest.getTime(), newest.getTool(), newest.getColor(), newest.getState());
	}
}
