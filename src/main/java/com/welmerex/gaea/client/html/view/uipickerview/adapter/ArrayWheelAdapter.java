package com.welmerex.gaea.client.html.view.uipickerview.adapter;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * 
 * @param <T>
 *        the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
  
  // items
  private T items[];
  
  /**
   * Constructor
   * 
   * @param context
   *        the current context
   * @param items
   *        the items
   */
  public ArrayWheelAdapter(Context context, T items[]) {
    super(context);
    
    this.items = items;
  }
  
  @Override
  public CharSequence getItemText(int index) {
    // Indexes outside 0..length-1 yield null rather than throwing; a null array element still
    // throws on toString.
    if (index >= 0 && index < items.length) {
      T item = items[index];
      if (item instanceof CharSequence) {
        return (CharSequence) item;
      }
      return item.toString();
    }
    return null;
  }
  
  @Override
  public int getItemsCount() {
    return items.length;
  }


/**
 * Returns the last index whose text equals str, or 0 when nothing matches, so a miss cannot be
 * told apart from a match at index 0.
 */
public int getIndex(String str) {
	int pos = 0;
	for(int i=0 ; i < getItemsCount() ; i++) {
		// getItemText never returns null here because i stays within range, but a null element
		// makes toString throw.
		if(getItemText(i).equals(str))
			pos=i;
	}
	return pos;
}

}
