package com.welmerex.gaea.client.html.view.uipickerview.listener;

import com.welmerex.gaea.client.html.view.uipickerview.WheelView;

/**
 * 
 * Interface for listener that will be invoked when wheel changes value.
 * 
 */

public interface OnWheelChangedListener {
  
  /**
   * Callback method to be invoked when current item changed
   * 
   * @param wheel
   *        the wheel view whose state has changed
   * @param oldValue
   *        the old value of current item
   * @param newValue
   *        the new value of current item
   */
  void onChanged(WheelView wheel, int oldValue, int newValue);
}
