/*
 * Drives a custom on-screen keyboard of province abbreviations for one EditText in the given
 * activity. The constructor loads the layout into the activity's keyboard_view and handles key
 * codes. Code -1 deletes the character before the cursor, -3 hides the keyboard, and any other
 * code replaces the whole text with that one character. The keyboard view switches between VISIBLE
 * and INVISIBLE. disableSystemKeyboard keeps the system soft input away, leaving this keyboard as
 * the only input for the field.
 */
package com.welmenix.etc.util;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProvinceKeyboardHelper {

    private Activity activity;
    private KeyboardView keyboardView;
    private EditText editText;

    private Keyboard keyboard;

    public ProvinceKeyboardHelper(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;

        keyboard = new Keyboard(activity, R.xml.province_abbreviation);
        // The activity's layout must contain a KeyboardView with id keyboard_view, or the calls
        // below throw NullPointerException.
        keyboardView = activity.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);

        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                Editable editable = editText.getText();
                int start = editText.getSelectionStart();
                if (primaryCode == -1) {// delete button
                    if (editable != null && editable.length() > 0) {
                        // Deletes only when the cursor is past position 0; with the cursor at the
                        // start the key does nothing.
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                } else if (primaryCode == -3) {// hide keyboard
                    hideKeyboard();
                } else {
                    // The field holds at most one character: pressing two province keys in a row
                    // leaves only the second.
                    editable.clear();
                    editable.insert(0, Character.toString((char) primaryCode));
                    Logger.log("aaa-->" + primaryCode + Character.toString((char) primaryCode));
                }
            }

            @Override
            public void onPress(int primaryCode) {

            }

            @Override
            public void onRelease(int primaryCode) {

            }

            @Override
            public void onText(CharSequence text) {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeUp() {

            }
        });
    }

    public boolean isKeyboardVisible() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    public void showKeyboard() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE, not GONE, so the keyboard keeps its layout space while hidden.
     */
    public void hideKeyboard() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the window's soft input, then uses reflection to turn off show-on-focus for the
     * EditText, with the method name that matches the running API level. Below API 14, or when the
     * method is missing, it falls back to TYPE_NULL input. Other reflection errors are only
     * printed.
     */
    public void disableSystemKeyboard() {
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String methodName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

}
