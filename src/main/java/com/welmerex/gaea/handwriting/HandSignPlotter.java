/*
 * Callback that receives each HandSignPoint in turn, plus a flag marking the last point.
 */
package com.welmerex.gaea.handwriting;

/**
*内容摘要：签名绘图接口。
* (1)绘制签名
* 输入：签名笔迹点的HandSignPoint对象，绘制边沿点的状态参数
*/
public interface HandSignPlotter {
	public void plot(HandSignPoint p, boolean isLastPoint);
}
