// Stands in for the secure keyboard's password box (cfca.mobile.sip.SipBox, not served): an
// EditText that opens the keyboard half of the SDK (com.lorvatix.mobile.sipkeyboard.SipKeyboardWindow)
// instead of the system keyboard, shows one mask character per typed character, relays the
// keyboard's events to its CFCASipDelegator and hands out the keyboard's encrypted result.
package cfca.mobile.sip;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.lorvatix.mobile.boc.mlog.CodeException;
import com.lorvatix.mobile.boc.mlog.MLog;
import com.lorvatix.mobile.sipkeyboard.KeyboardListener;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.sipkeyboard.SipKeyboardWindow;
import com.lorvatix.mobile.sipkeyboard.SipParams;
import com.lorvatix.mobile.textmeasure.ScreenUtils;

public class SipBox extends EditText implements KeyboardListener {
    private static final String MASK = "*";

    protected final SipParams sipParams = new SipParams();
    private SipKeyboardWindow keyboard;
    private CFCASipDelegator sipDelegator;

    public SipBox(Context context) {
        this(context, null);
    }

    public SipBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SipBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setShowSoftInputOnFocus(false);
        setLongClickable(false);
    }

    private SipKeyboardWindow getKeyboard() {
        if (keyboard == null) {
            keyboard = new SipKeyboardWindow(getContext(), this, ScreenUtils.getScreenWidth(getContext()),
                    ScreenUtils.getScreenHeight(getContext()), sipParams);
        }
        return keyboard;
    }

    private int getKeyboardHeight() {
        View root = getKeyboard().rootLayout;
        root.measure(MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(getContext()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return root.getMeasuredHeight();
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        showSecurityKeyBoard();
        return handled;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            showSecurityKeyBoard();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        hideSecurityKeyBoard();
        super.onDetachedFromWindow();
    }

    public void showSecurityKeyBoard() {
        SipKeyboardWindow window = getKeyboard();
        if (window.isShowing()) {
            return;
        }
        if (sipDelegator != null) {
            sipDelegator.beforeKeyboardShow(this, getKeyboardHeight());
        }
        window.prepareAndShow();
    }

    public void hideSecurityKeyBoard() {
        if (keyboard != null) {
            keyboard.postDismiss();
        }
    }

    public void setSipDelegator(CFCASipDelegator sipDelegator) {
        this.sipDelegator = sipDelegator;
    }

    /**
     * 0 letters, 1 digits, 2 symbols (SIPKeyboardType order).
     */
    public void setKeyBoardType(int keyBoardType) {
        SIPKeyboardType type = SIPKeyboardType.values()[keyBoardType];
        if (keyboard != null) {
            keyboard.switchKeyboardType(keyboard.currentKeyboard.keyboardType, type);
        }
        sipParams.keyboardType = type;
    }

    public void setPasswordMinLength(int minLength) {
        sipParams.minLength = minLength;
    }

    public void setPasswordMaxLength(int maxLength) {
        sipParams.maxLength = maxLength;
    }

    /**
     * getValue refuses input that does not match this expression.
     */
    public void setPasswordRegularExpression(String regex) {
        sipParams.hint = regex;
        if (keyboard != null) {
            try {
                keyboard.setMatchRegex(regex);
            } catch (CodeException e) {
                MLog.traceError("error in SipBox.setPasswordRegularExpression(): " + e.getCode());
            }
        }
    }

    public void setCipherType(int cipherType) {
        sipParams.cipherType = cipherType;
        if (keyboard != null) {
            keyboard.setKeyAlgorithm(cipherType);
        }
    }

    public void setRandomKey_S(String randomKey, int encType) throws CodeException {
        sipParams.prompt = randomKey;
        sipParams.extraValue = encType;
        getKeyboard().setServerRandom(randomKey, encType);
    }

    /**
     * The typed password encrypted with the random of setRandomKey_S; throws when it is shorter
     * than the minimum length, does not match the expression or no random was set.
     */
    public SipResult getValue() throws CodeException {
        return getKeyboard().getEncryptedResult();
    }

    public void clearText() {
        if (keyboard != null) {
            try {
                keyboard.clear();
            } catch (CodeException e) {
                MLog.traceError("error in SipBox.clearText(): " + e.getCode());
            }
        }
        setText("");
    }

    @Override
    public void afterClickDown() {
        if (sipDelegator != null) {
            sipDelegator.afterClickDown(this);
        }
    }

    @Override
    public void onInsertCharacters(String insertedString) {
        for (int i = 0; i < insertedString.length(); i++) {
            append(MASK);
        }
    }

    @Override
    public void onLastCharacterDeleted() {
        int length = getText().length();
        if (length > 0) {
            getText().delete(length - 1, length);
        }
    }

    @Override
    public void onKeyboardShown() {
        requestRectangleOnScreen(new Rect(0, 0, getWidth(), getHeight()));
    }

    @Override
    public void onKeyboardDismiss() {
        if (sipDelegator != null) {
            sipDelegator.afterKeyboardHidden(this, getKeyboardHeight());
        }
    }
}
