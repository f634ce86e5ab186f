package com.welmerex.gaea.client.html.view.uipickerview.listener;

import com.welmerex.gaea.client.html.view.uipickerview.WheelView;

/**
 * 
 * Interface for listener that will be invoked when wheel scrolling starts or
 * finishes.
 * 
 */
public interface OnWheelScrollListener {
  
  /**
   * Callback method to be invoked when scrolling started.
   * 
   * @param wheel
   *        the wheel view whose state has changed.
   */
  void onScrollingStarted(WheelView wheel);
  
  /**
   * Callback method to be invoked when scrolling ended.
   * 
   * @param wheel
   *        the wheel view whose state has changed.
   */
  void onScrollingFinished(WheelView wheel);
}
