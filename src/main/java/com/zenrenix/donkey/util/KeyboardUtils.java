/*
 * Hides the soft keyboard for whichever view holds focus in an Activity; a non-Activity context or
 * no focused view makes it a no-op, because the IME needs that view's window token.
 */
package com.zenrenix.donkey.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class KeyboardUtils {

	/**
	 * 隐藏当前 Activity 焦点控件的软键盘
	 */
	public static void hideKeyboard(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		View view = ((Activity) context).getCurrentFocus();
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
