/*
 * Watches its own edits and rewrites the text into the form returned by
 * StringUtils.formatCardNumber. onTextChanged works out where the cursor belongs, and
 * afterTextChanged applies the formatted text and restores the cursor. formattedText and
 * cursorPosition carry state from one watcher call to the next. Each setText call made here runs
 * the watcher again.
 */
package com.welmenix.etc.base.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.welmenix.etc.base.util.StringUtils;

/**
 * .desc 输入时自动插入空格分隔的 EditText
 */

public class NumSpaceEditText extends AppCompatEditText {
	private TextChangeListener textListener;
	private AfterTextChangeListener afterTextChangeListener;
	private String formattedText;
	private int cursorPosition;

	public NumSpaceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new SpaceTextWatcher());
	}

	public void setListener(TextChangeListener listener) {
		this.textListener = listener;
	}

	public void setAfterTextChangeListener(AfterTextChangeListener afterTextChangeListener) {
		this.afterTextChangeListener = afterTextChangeListener;
	}

	public interface AfterTextChangeListener {
		void onAfterChanged();
	}

	public interface TextChangeListener {
		void onNumberChanged(String number);
	}

	class SpaceTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 光标在开头且一次插入多个字符时不处理
			if (start == 0 && count > 1) {
				if (getSelectionStart() == 0) {
					return;
				}
			}
			// The text with spaces removed is compared against the last formatted text.
			String txt = getText().toString().replaceAll(" ", "");
			if (TextUtils.isEmpty(txt)) {
				return;
			}
			if (before > 0 && count == 0) { // 删除字符的回调
				cursorPosition = start;
				if (TextUtils.isEmpty(formattedText)) {
					return;
				}
				// If removing spaces gives the same text as before, only a space was deleted. In
				// that case the character in front of it goes too. For example, deleting the space
				// at index 4 of "1234 5678" removes index 3, giving "123 5678" with the cursor at
				// 3.
				if (txt.equals(formattedText.replaceAll(" ", ""))) {
					StringBuilder stringBuilder = new StringBuilder(formattedText);
					stringBuilder.deleteCharAt(start - 1);
					// 修改光标位置
					cursorPosition = start - 1;
					setText(stringBuilder.toString());
				}
				return;
			} else {   // 添加字符的回调
				// The cursor moves one step further when the insert ends at a multiple of 5. For
				// example, start 4 and count 1 put it at 6, while start 3 and count 1 put it at 4.
				if ((start + count) % 5 == 0) {
					cursorPosition = start + count + 1;
				} else {
					cursorPosition = start + count;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			String txt = getText().toString();
			if (TextUtils.isEmpty(txt)) {
				if (textListener != null) {
					textListener.onNumberChanged("");
				}
				return;
			}
			String targetTxt = StringUtils.formatCardNumber(txt);
			// formattedText is stored before setText, so the nested watcher call triggered by
			// setText compares against the new value.
			formattedText = targetTxt;
			if (!targetTxt.equals(txt)) {
				setText(targetTxt);
				// 防止光标越过边界
				setSelection(cursorPosition > targetTxt.length() ? targetTxt.length() : cursorPosition);
			}
			if (textListener != null) {
				textListener.onNumberChanged(targetTxt);
			}
			if (getText().toString().length() == 0) {
				requestFocus();
			}
			if (afterTextChangeListener != null) {
				afterTextChangeListener.onAfterChanged();
			}
		}
	}

}
