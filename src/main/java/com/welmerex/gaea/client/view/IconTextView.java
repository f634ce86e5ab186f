/*
 * Builds one list row by inflating the exmobi_filelist_item_high layout into itself and styling
 * its text from an IconText. The constructor does not set the icon; setIcon fills it later.
 */
package com.welmerex.gaea.client.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

public class IconTextView extends LinearLayout {
	private ImageView mIcon;
	private TextView mText;

	public IconTextView(Context context, IconText aIconText) {
		super(context);

		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.exmobi_filelist_item_high, this, true);

		mIcon = (ImageView) findViewById(R.id.exmobi_icon_high);
		mText = (TextView) findViewById(R.id.exmobi_text_high);

		// Single line with marquee truncation keeps long text on one row, and 5 pixels of left
		// padding sit before the text.
		mText.setSingleLine();
		mText.setPadding(5, 0, 0, 0);
		mText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mText.setTextColor(aIconText.getmTextColor());
		// All three branches use the monospace family. When neither the style nor the weight
		// matches 32 or 16, the inflated typeface is left as is.
		if (aIconText.getFontStyle() == 32 && aIconText.getFontweight() == 16) { // 斜体，粗体
			mText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
		} else if (aIconText.getFontweight() == 16
				&& aIconText.getFontStyle() != 32) { // 粗体，正常
			mText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		} else if (aIconText.getFontweight() != 16
				&& aIconText.getFontStyle() == 32) { // 斜体，正常
			mText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		}
	}

	public void setText(String words) {
		if (mText != null) {
			mText.setText(words);
		}
	}
	public void setTextColor(int color) {
		mText.setTextColor(color);
	}

	public void setIcon(Drawable bullet) {
		mIcon.setImageDrawable(bullet);
	}
}
