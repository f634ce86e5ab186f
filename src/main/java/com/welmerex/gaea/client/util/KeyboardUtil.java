/*
 * Shows a custom on-screen keyboard in a popup window that types into one EditText. It has three
 * layouts: letters, a digit pad whose digits are shuffled, and a symbols pad. Three tab labels or
 * key codes switch between them. The constructor builds everything only while the static
 * isSafeKeyboardShow flag is false, and it publishes the instance in the static Keyboardpop.
 * showKeyboard then labels the action key, shows that popup and, once the entry animation ends,
 * tells the ScreenView that its height shrank. The listener's onKey edits the text at the cursor,
 * and dismiss undoes the shared state and the size change.
 */
package com.welmerex.gaea.client.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.provider.Settings;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ProcessModeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KeyboardUtil extends PopupWindow {
	private Context myContext;
	private Activity myActivity;
	private KeyboardView keyboardView = null;
	private EditText ed;// 目标输入框
	public ScreenView view = null;

	private Keyboard key_english;
	private Keyboard symbols;
	private Keyboard symbols_shift;
	/**
	 * Flipped only by code -2 in onKey; the tab taps switch layouts without changing it.
	 */
	public boolean isnun = false;// 是否数字键盘
	/**
	 * changeKey flips this while it rewrites the letter labels and codes, so it must stay in step
	 * with the case currently shown in key_english.
	 */
	public boolean isupper = false;// 是否大写
	/**
	 * Holds "code#text" entries filled by intitNums; changeKeyNum deals out a copy, so this list
	 * itself stays intact.
	 */
	private ArrayList<String> nums_ = new ArrayList<String>();
	/**
	 * showKeyboard sets both fields; keyBoradtext supplies the caption that setKeyText puts on the
	 * placeholder key.
	 */
	String returnkeytype = "";
	String keyBoradtext = "";
	RelativeLayout exmobi_keyboard_view_ly;

	/**
	 * A static flag shared by every instance: the constructor sets up only while it is false,
	 * showKeyboard sets it and dismiss clears it.
	 */
	public static boolean isSafeKeyboardShow = false;

	private TextView tv;
	private TextView tv1;
	private TextView tv2;
	private View mMenuView;

	/**
	 * w and h are the reduced size passed to ScreenView.onSizeChanged after showing, and oldw and
	 * oldh are the full screen size. dismiss passes them again to restore the size. On short
	 * screens showKeyboard overwrites h.
	 */
	int w = Global.getGlobal().getScreenWidth();
	int h = Global.getGlobal().getScreenHeight()
			- Utils.changeDipToPx(248);
	int oldw = Global.getGlobal().getScreenWidth();
	int oldh = Global.getGlobal().getScreenHeight();
	public HtmlPage page_;
	/**
	 * The static handle to the live keyboard; showKeyboard and hideKeyboard act on it rather than
	 * on this, and dismiss sets it to null.
	 */
	public static KeyboardUtil Keyboardpop;
	ProcessModeHandler callback;

	public KeyboardUtil(Activity mActivity, Context context, EditText edit,
			HtmlPage page) {
		super(mActivity);
		// An instance created while another is showing skips all setup, so its keyboards, views
		// and context stay null.
		if(keyboardView == null && !isSafeKeyboardShow) {
			page_ = page;
			isSafeKeyboardShow = true;
			Keyboardpop = this;
			myActivity = mActivity;
			myContext = context;
			//隐藏密码
			Settings.System.putInt(context.getContentResolver(), Settings.System.TEXT_SHOW_PASSWORD, 0);
			// The TEXT_SHOW_PASSWORD write just above changes a system setting, not a per-view
			// one, and dismiss writes 1 back.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.exmobi_keyboard, null);

			this.setContentView(mMenuView);
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(Color.parseColor("#00dbdde2"));
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);

			// The popup spans the screen width and wraps the inflated layout's height; the y
			// offset chosen in showKeyboard decides where it sits.
			this.setWidth(Global.getGlobal().getScreenWidth());
			// 设置弹出窗体的高
			this.setHeight(ListPopupWindow.WRAP_CONTENT);

			// 设置弹出窗体可点击
			this.setFocusable(true);

			this.ed = edit;
			this.setAnimationStyle(R.style.exmobi_PopupKeybroad);
			// Uses the _land layouts when the pixel value for 231 exceeds three fifths of the
			// screen height. For example, 462 against a 700-pixel screen (limit 420) picks them,
			// but against a 1000-pixel screen (limit 600) it keeps the portrait ones. showKeyboard
			// repeats the same test.
			if (Utils.changeDipToPx(231) > (int) (Global
					.getGlobal().getScreenHeight() * 3.0f / 5.0f)) {
				key_english = new Keyboard(myContext,
						R.xml.exmobi_english_land);// 英文
				symbols = new Keyboard(myContext, R.xml.exmmobi_number_land);// 数字
				symbols_shift = new Keyboard(myContext,
						R.xml.exmobi_symbols_shift_land);// 字母加数字
			} else {
				key_english = new Keyboard(myContext, R.xml.exmobi_english);// 英文
				symbols = new Keyboard(myContext, R.xml.exmmobi_number);// 数字
				symbols_shift = new Keyboard(myContext,
						R.xml.exmobi_symbols_shift);// 字母加数字
			}

			keyboardView = (KeyboardView) mMenuView
					.findViewById(R.id.exmobi_keyboard_view);

			exmobi_keyboard_view_ly = (RelativeLayout) mMenuView
					.findViewById(R.id.exmobi_keyboard_view_ly);
			tv = (TextView) mMenuView.findViewById(R.id.exmobi_tv);
			tv1 = (TextView) mMenuView.findViewById(R.id.exmobi_tv1);
			tv2 = (TextView) mMenuView.findViewById(R.id.exmobi_tv2);
			tv2.setTextColor(Color.parseColor("#595959"));
			tv1.setTextColor(Color.parseColor("#0fa6ea"));
			tv.setTextColor(Color.parseColor("#595959"));

			// nums_ must be filled before changeKeyNum runs, since the shuffle deals from it.
			intitNums();
			// 随机数字键盘
			changeKeyNum();

			// Letters are the starting layout, which matches tv1 being given the highlight colour
			// above and isnun starting false.
			keyboardView.setKeyboard(key_english);
			keyboardView.setEnabled(true);
			keyboardView.setPreviewEnabled(false);
			keyboardView.setOnKeyboardActionListener(listener);
			Log.e("KeyboardUtil====", "KeyboardUtil+++++++++++++");
			// Each tab gives itself the highlight colour and greys the other two; tv2 also
			// reshuffles the digits on every tap.
			tv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tv2.setTextColor(Color.parseColor("#0fa6ea"));
					tv1.setTextColor(Color.parseColor("#595959"));
					tv.setTextColor(Color.parseColor("#595959"));
					changeKeyNum();
					keyboardView.setKeyboard(symbols);

				}
			});
			tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tv2.setTextColor(Color.parseColor("#595959"));
					tv1.setTextColor(Color.parseColor("#0fa6ea"));
					tv.setTextColor(Color.parseColor("#595959"));
					keyboardView.setKeyboard(key_english);
				}
			});
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tv2.setTextColor(Color.parseColor("#595959"));
					tv1.setTextColor(Color.parseColor("#595959"));
					tv.setTextColor(Color.parseColor("#0fa6ea"));
					keyboardView.setKeyboard(symbols_shift);
				}
			});
		}
	}

	/**
	 * 数字键的编码与文字，格式为 "编码#文字"
	 */
	private void intitNums() {
		// Clearing first keeps the list at exactly ten entries if this runs again; each code is
		// the character code of its digit, for example 48 for "0".
		nums_.clear();
		nums_.add("48#0");
		nums_.add("49#1");
		nums_.add("50#2");
		nums_.add("51#3");
		nums_.add("52#4");
		nums_.add("53#5");
		nums_.add("54#6");
		nums_.add("55#7");
		nums_.add("56#8");
		nums_.add("57#9");
	}

	/**
	 * Gives the caption to any letter key still labelled "安全键盘". After the first non-empty caption
	 * replaces it, later calls find no placeholder, so that first caption stays.
	 */
	private void setKeyText() {
		if (keyBoradtext != null && keyBoradtext.length() > 0) {
			List<Keyboard.Key> keys = key_english.getKeys();
			for (Keyboard.Key k : keys) {
				if (k.label != null && k.label.toString().equals("安全键盘")) {
					k.label = keyBoradtext;
				}
			}
		}
	}

	/**
	 * Toggles the case of letter keys in place by moving the first code by 32, for example 'a' 97
	 * to 'A' 65 and back. The shift key (code -1) gets the icon for the new state. The caller must
	 * set the keyboard again for the view to redraw.
	 */
	private void changeKey() {
		List<Keyboard.Key> keys = key_english.getKeys();
		if (isupper) {// 大写切换小写
			isupper = false;
			for (Keyboard.Key key : keys) {
				if (key.label != null && isword(key.label.toString())) {
					key.label = key.label.toString().toLowerCase();
					key.codes[0] = key.codes[0] + 32;
				}
				if (key.codes[0] == -1) {
					key.icon = myContext.getResources().getDrawable(
							R.drawable.exmobi_keyboard_shift);
				}
			}
		} else {// 小写切换大写
			isupper = true;
			for (Keyboard.Key key : keys) {
				if (key.label != null && isword(key.label.toString())) {
					key.label = key.label.toString().toUpperCase();
					key.codes[0] = key.codes[0] - 32;
				}
				if (key.codes[0] == -1) {
					key.icon = myContext.getResources().getDrawable(
							R.drawable.exmobi_keyboard_shift_c);
				}
			}
		}
	}

	/**
	 * 数字键盘随机排列
	 * 
	 */
	@SuppressWarnings("static-access")
	private void changeKeyNum() {
		// Deals the digit entries to the digit-labelled keys of symbols without replacement. Each
		// key takes a random remaining entry, using its text as the label and its code as the
		// first code, and that entry is removed so no digit repeats. This relies on at most ten
		// keys passing isnum, because nextInt needs a positive bound.
		List<Keyboard.Key> keys = symbols.getKeys();

		@SuppressWarnings("unchecked")
		ArrayList<String> nums_temp = new ArrayList<String>();
		nums_temp.addAll(nums_);
		for (Keyboard.Key key : keys) {
			if (key.label != null && isnum(key.label.toString())) {
				int r = (new Random()).nextInt(nums_temp.size());
				String nums_c[] = nums_temp.get(r).split("#");
				key.label = nums_c[1];
				key.codes[0] = Utils.parseToInt(nums_c[0], 0);
				nums_temp.remove(r);
			}
		}
	}

	/**
	 * Relabels the key with code -3, the action key that onKey handles, for go, search, next or
	 * send; any other type leaves its current label.
	 */
	private void setActionKey(String key) {
		List<Keyboard.Key> keys = key_english.getKeys();
		for (Keyboard.Key k : keys) {
			if (k.codes[0] == -3) {
				if (key.equals("go")) {
					k.label = "前往";
				}
				if (key.equals("search")) {
					k.label = "搜索";
				}
				if (key.equals("next")) {
					k.label = "下一步";
				}
				if (key.equals("send")) {
					k.label = "发送";
				}
			}
		}
	}

	/**
	 * Stores the target view, caption and callback, relabels keys, then shows the shared
	 * Keyboardpop at offset Y from the top-left of the main screen layout. It needs a constructed
	 * instance that is not yet dismissed, since it uses Keyboardpop and myActivity directly.
	 */
	public void showKeyboard(ScreenView inView, String key, String text,
			ProcessModeHandler callback) {
		isSafeKeyboardShow = true;
		view = inView;
		returnkeytype = key;
		keyBoradtext = text;
		this.callback = callback;
		setActionKey(key);
		setKeyText();
		// 软键盘显示，显示键盘
		int Y = Global.getGlobal().getScreenHeight()
				- Utils.changeDipToPx(231);
		// This is the constructor's short-screen test: the popup then sits lower (199 instead of
		// 231), and h is recomputed with 216 instead of 248.
		if (Utils.changeDipToPx(231) > (int) (Global
				.getGlobal().getScreenHeight() * 3.0f / 5.0f)) {
			Y = Global.getGlobal().getScreenHeight()
					- Utils.changeDipToPx(199);
			h = Global.getGlobal().getScreenHeight()
					- Utils.changeDipToPx(216);
		}

		Animation mAnimation;

		mAnimation = AnimationUtils.loadAnimation(GaeaMain.getContext(),
				R.anim.exmobi_push_bottom_in);

		Keyboardpop.showAtLocation((View) myActivity.findViewById(R.id.exmobi_main_screenlayout),
				Gravity.LEFT | Gravity.TOP, 0, Y);
		// 显示动画
		Keyboardpop.getContentView().setAnimation(mAnimation);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The ScreenView learns of the smaller height h only after the slide-in finishes.
				view.onSizeChanged(w, h, oldw, oldh);
			}
		});
	}

	/**
	 * Dismissing runs the dismiss override below, which nulls Keyboardpop, so a repeated call
	 * skips this step and only hides the view.
	 */
	public void hideKeyboard() {
		if (Keyboardpop != null) {
			Keyboardpop.dismiss();
		}
		if (keyboardView != null) {
			if (keyboardView.getVisibility() == View.VISIBLE) {
				keyboardView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * True when str occurs anywhere in the lowercase alphabet, so one-letter labels such as "Q"
	 * pass, and so would a run such as "ab".
	 */
	private boolean isword(String str) {
		String wordstr = "abcdefghijklmnopqrstuvwxyz";
		return wordstr.indexOf(str.toLowerCase()) > -1;
	}

	/**
	 * Substring test, so a label "5" passes and so would a run such as "45".
	 */
	private boolean isnum(String str) {
		String wordstr = "1234567890";
		return wordstr.indexOf(str.toLowerCase()) > -1;
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void swipeUp() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onPress(int arg0) {
		}

		// Edits the EditText at its selection start. Each branch handles one code, and the last
		// one inserts the code itself as a character.
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = ed.getText();
			int start = ed.getSelectionStart();
			if (primaryCode == -3) {// 前往、发送、下一步、搜索
				// Hides first, then lets a callback reporting view type 160 run its return-key
				// handling as an InputTextView.
				hideKeyboard();
				if (callback != null && callback.getViewType() == 160) {
					((InputTextView) callback).handleReturnKey();
				}
			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
				if (editable != null && editable.length() > 0) {
					// Removes the single character before the cursor; at position 0 nothing is
					// deleted.
					if (start > 0) {
						editable.delete(start - 1, start);
					}
				}
			} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {// 大小写切换
				changeKey();
				// Setting the same keyboard again makes the view redraw the labels that changeKey
				// rewrote.
				keyboardView.setKeyboard(key_english);
			} else if (primaryCode == -2) {// 数字键盘切换
				// Only this code flips isnun, so after a tab tap it can disagree with the layout
				// on screen.
				if (isnun) {// 数字键盘切字母键盘
					isnun = false;
					keyboardView.setKeyboard(key_english);
				} else {// 字母键盘切数字键盘
					isnun = true;
					keyboardView.setKeyboard(symbols);
					if (primaryCode == -102) {
						keyboardView.setKeyboard(symbols_shift);
					}
				}
			} else if (primaryCode == 57419) {// 向左移动
				if (start > 0) {
					ed.setSelection(start - 1);
				}

			} else if (primaryCode == 57421) {// 向右移动
				if (start < ed.length()) {
					ed.setSelection(start + 1);
				}
			} else if (primaryCode == 1) {
				editable.insert(start, "600");
			} else if (primaryCode == 2) {
				editable.insert(start, "601");
			} else if (primaryCode == 3) {
				editable.insert(start, "000");
			} else if (primaryCode == 4) {
				editable.insert(start, "002");
			} else if (primaryCode == 5) {
				editable.insert(start, "300");
			} else if (primaryCode == 6) {
				editable.clear();
			} else if (primaryCode == 7) {// 完成

			} else {
				// For example, code 97 inserts "a"; digit keys carry codes from nums_, so the
				// shuffled pad still types the digit shown.
				char code = (char) primaryCode;
				editable.insert(start, Character.toString(code));
				Log.i("YUNCUNCHU", "key inserted");
			}
		}
	};

	/**
	 * Runs on every dismissal, including through hideKeyboard. It writes 1 back to the
	 * password-display setting, clears the static flag and handle so a new instance can set up,
	 * and restores the height through onSizeChanged. It needs view, which only showKeyboard sets.
	 */
	@Override
	public void dismiss() {
		Settings.System.putInt(myContext.getContentResolver(), Settings.System.TEXT_SHOW_PASSWORD, 1);
		isSafeKeyboardShow = false;
		Keyboardpop = null;
		view.onSizeChanged(w, oldh, oldw, h);
		super.dismiss();
	}
}
