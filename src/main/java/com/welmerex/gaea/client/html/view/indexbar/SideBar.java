/*
 * indexList is static, so every SideBar draws the same letters, and it is read afresh on each draw
 * and touch. choose holds the slot under the finger, or -1 when there is none. The letter in that
 * slot is drawn black and the others in the index bar's colour. The listener and the tip view are
 * told only when the finger enters a different slot.
 */
package com.welmerex.gaea.client.html.view.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter column beside the index bar's list. It draws the letters of indexList top to
 * bottom in equal slots; touching or sliding over it reports the letter under the finger and
 * shows it in the tip view, which hides again when the finger lifts.
 */
public class SideBar extends View {
	// the index letters of the page's groups, in list order
	public static String[] indexList;
	/**
	 * When set, its index_color paints the letters; when null they are grey.
	 */
	public IndexbarView indexbar;

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;
	private final Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String[] letters = indexList;
		if (letters == null || letters.length == 0) {
			return;
		}
		int height = getHeight();
		int width = getWidth();
		// Each letter gets an equal slot: 26 letters on a 520 px bar give 20 px slots.
		float singleHeight = (float) height / letters.length;
		float density = getResources().getDisplayMetrics().density;
		int color = indexbar != null ? indexbar.index_color : Color.GRAY;
		for (int i = 0; i < letters.length; i++) {
			String letter = letters[i] == null ? "" : letters[i];
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			// Text fills 80% of a slot but stays at most 14 dp, so a short list doesn't get huge
			// letters. With 20 px slots at density 2 the size is min(16, 28) = 16 px.
			paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * density));
			paint.setColor(i == choose ? Color.BLACK : color);
			float xPos = width / 2f - paint.measureText(letter) / 2f;
			// Centres the glyph in its slot. Ascent is negative, so this puts the baseline half
			// the text height below the slot's middle.
			float yPos = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2f;
			canvas.drawText(letter, xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		String[] letters = indexList;
		if (letters == null || letters.length == 0) {
			// Touches are consumed even with no letters, so they don't fall through to views
			// behind.
			return true;
		}
		// Maps the finger's y to a slot: y = 250 on a 520 px bar with 26 letters gives 250/520*26
		// = 12.5, which is slot 12. A finger dragged below the bar gives a slot past the end,
		// which the range check below drops.
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundColor(Color.parseColor("#30000000"));
			if (c != choose && c >= 0 && c < letters.length && letters[c] != null) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Consuming every event keeps the move and up events of the gesture coming here.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
