/*
 * Lists the Option objects of a caller-supplied ArrayList as radio rows showing optionText,
 * checked when optionSelected is set. add and remove change that same list directly, so the caller
 * and the adapter share it.
 */
package com.welmerex.gaea.client.html.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.view.Option;

import java.util.ArrayList;

public class ViewAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<Option> optionsList;
	public ViewAdapter(Context context, ArrayList<Option> data){
		this.mContext = context;
		this.optionsList = data;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		if(optionsList!=null)
			return optionsList.size();
		else
			return 0;
	}
	
	public void add(Option option){
		optionsList.add(option);
	}
	
	public void remove(Option option){
		optionsList.remove(option);
	}
	
	@Override
	public Object getItem(int position) {
		return optionsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and text and checked state are set again on every call, so no
		// row keeps an earlier option's state.
		if(convertView == null){
			LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflate.inflate(R.layout.exmobi_viewadapter_layout, null);
		}
		Option option = (Option) getItem(position);
		// The same id is looked up again below as a RadioButton; one widget carries both the text
		// and the checked state.
		TextView textView = (TextView) convertView.findViewById(R.id.exmobi_viewadapter_radio);
		textView.setText(option.optionText);
		RadioButton button = (RadioButton) convertView.findViewById(R.id.exmobi_viewadapter_radio);
		if(option.optionSelected)
		{
			button.setChecked(true);
		}else{
			button.setChecked(false);
		}
		
		return convertView;
	}

}
