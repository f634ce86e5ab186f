package com.welmerex.gaea.client.html.view.uipickerview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {

  /**
   * Gets items count
   * 
   * @return the count of wheel items
   */
  public int getItemsCount();

  /**
   * Get a View that displays the data at the specified position in the data set.
   * You can either create a View manually or inflate it from an XML layout file.
   * When the View is inflated, the parent View (GridView, ListView...) will
   * apply layout parameters defined in the XML file for the fragment's root
   * View. You can control whether the View is attached to the parent during
   * inflation by passing the appropriate flags.
   * 
   * @param index
   *        The position of the item within the adapter's data set of the item
   *        whose view we want.
   * @param cachedView
   *        the old view to reuse if possible.
   * @param parent
   *        The parent that this view will eventually be attached to
   * @return The View corresponding to the data at the specified position.
   */
  public View getItem(int index, View cachedView, ViewGroup parent);

  /**
   * Returns the view used for positions that hold no item; cachedView may be reused the same way
   * as in getItem.
   */
  public View getEmptyItem(View cachedView, ViewGroup parent);

  /**
   * Register an observer that is called when changes happen to the data used by
   * this adapter.
   * 
   * @param observer
   *        the object that gets notified when the data set changes.
   */
  public void registerDataSetObserver(DataSetObserver observer);

  /**
   * Unregister an observer that has previously been registered with this
   * adapter via {@link #registerDataSetObserver}.
   * 
   * @param observer
   *        the object to unregister.
   */
  public void unregisterDataSetObserver(DataSetObserver observer);

}
