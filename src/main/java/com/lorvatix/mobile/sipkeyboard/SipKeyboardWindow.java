/*
 * Builds a custom on-screen keyboard as two WindowManager windows and feeds each keystroke to a
 * KeyboardListener and, when sipParams.enabled is set, to a native cryptor handle through
 * SipCryptorJni. The root window sits at the bottom: a toolbar with a title and a done label above
 * a MainKeyboardView. A full-screen, non-touchable transparent overlay holds the magnified key
 * popup. Key events arrive through the MainKeyboardView.KeyListener callbacks, which update
 * inputLength and switch between three lazily cached Keyboard instances, with currentKeyboard
 * naming the active one. Show and dismiss requests are posted as messages to a handler bound to
 * the main looper, and the shown flag guards both. getEncryptedResult reads the encrypted value
 * and the client random back from the native side once the input has reached minLength.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvatix.mobile.boc.mlog.CodeException;
import com.lorvatix.mobile.boc.mlog.MLog;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;
import com.lorvatix.mobile.textmeasure.DimenUtils;
import com.lorvatix.mobile.textmeasure.ScreenUtils;
import com.lorvatix.mobile.textmeasure.WeakHandler;

/**
 * Manages the SIP keyboard overlay, ownership of the per-keyboard layouts,
 * SipCryptor state and user text input.
 */
public class SipKeyboardWindow implements MainKeyboardView.KeyListener {

    private static final String TAG = SipKeyboardWindow.class.getSimpleName();

    /**
     * Gap in dp left between the top of the pressed key and the bottom of the popup; positionPopup
     * subtracts it when computing topMargin.
     */
    private static final int POPUP_OFFSET_DP = 3;
    /**
     * Static, so it is shared by every window; it is only read when createTitleView runs, so
     * setTitleAndDoneKey affects windows built after the call.
     */
    private static String titleText = "示例公司安全键盘";
    private static String doneText = "完成";
    /**
     * Toolbar row height in dp, converted to pixels with ScreenUtils.dpToPx when buildViews adds
     * the toolbar.
     */
    private static int TOOLBAR_HEIGHT_DP = 45;
    private static final int DONE_MARGIN_DP = 15;
    /**
     * The two message codes that KeyboardHandler.onMessage dispatches to showWindow and
     * dismissWindow.
     */
    private static final int SHOW_MESSAGE = 1;
    private static final int DISMISS_MESSAGE = 2;
    /**
     * Set by showWindow and cleared by dismissWindow; both return early when the flag already
     * matches, so a repeated show or dismiss message does nothing.
     */
    public boolean shown = false;
    /**
     * Empty view that hidePopup re-adds to the overlay each time the popup is hidden; it is
     * created once and reused.
     */
    private View spacerView;
    public KeyButtonView popupView;
    /**
     * Count of accepted characters. Inserts are refused once it reaches sipParams.maxLength,
     * deletes only run while it is above zero, and clear resets it; with encryption on, it changes
     * only after the matching native call succeeds.
     */
    public int inputLength = 0;
    /**
     * Process-wide fallback that refreshKeyboard, prepareAndShow and resize use only when
     * sipParams.disorderType is null.
     */
    public static DisorderType disorderType = DisorderType.NONE;
    /**
     * Each of the three keyboards stays null until its getter first builds it, and is then reused
     * until resize or recreateKeyboards replaces it.
     */
    public Keyboard qwertyKeyboard = null;
    public Keyboard symbolKeyboard = null;
    public Keyboard numberKeyboard = null;
    /**
     * Snapshot of keyboardView.inputStatus taken in resize, so the rebuilt letters keyboard can
     * carry it over.
     */
    public MainKeyboardView.InputStatus inputStatus = MainKeyboardView.InputStatus.LOWER;
    private final Context context;
    private final KeyboardListener callback;
    private final WindowManager windowManager;
    public final SipParams sipParams;
    private final RelativeLayout overlayLayout;
    public WindowManager.LayoutParams overlayLayoutParams;
    public final MainKeyboardView keyboardView;
    private final Handler handler;
    public int screenWidth;
    public int screenHeight;
    public WindowManager.LayoutParams windowLayoutParams;
    public Keyboard currentKeyboard;
    public LinearLayout rootLayout;
    public RelativeLayout toolbarLayout;
    public TextView titleView;
    public TextView doneView;
    /**
     * Non-null only while encryption is enabled; every SipCryptorJni call in this class passes its
     * handle.
     */
    public SipCryptor cryptor;

    /**
     * The order of steps matters: sipParams must be assigned before createWindowLayoutParams reads
     * showPopView, and currentKeyboard must be chosen before refreshKeyboard dereferences it.
     */
    public SipKeyboardWindow(Context ctx, KeyboardListener listener, int width, int height, SipParams params) {
        context = ctx;
        screenWidth = width;
        screenHeight = height;
        sipParams = params;
        windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        windowLayoutParams = createWindowLayoutParams();
        keyboardView = new MainKeyboardView(ctx);
        callback = listener;
        SIPKeyboardType keyboardType = sipParams.keyboardType;
        if (keyboardType == SIPKeyboardType.QWERT_KEYBOARD) {
            currentKeyboard = getQwertyKeyboard();
        } else if (keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
            currentKeyboard = getNumberKeyboard();
        } else if (keyboardType == SIPKeyboardType.SYMBOL_KEYBOARD) {
            currentKeyboard = getSymbolKeyboard();
        }

        // refreshKeyboard attaches currentKeyboard to keyboardView before buildViews places
        // keyboardView inside the root layout.
        refreshKeyboard();
        buildViews();
        // Binding the handler to the main looper means postShow and postDismiss can be called from
        // any thread, while the window changes happen on the main thread.
        handler = new KeyboardHandler(this, Looper.getMainLooper());
        overlayLayout = new RelativeLayout(ctx);
        overlayLayoutParams = this.createOverlayLayoutParams();

        // A CodeException from any setter skips the remaining setters and is only logged, so
        // construction still completes. The cryptor is created first because setServerRandom and
        // setMatchRegex use its handle.
        try {
            if (sipParams.enabled) {
                // Once the cryptor exists here, setEncryptionEnabled sees it as non-null and keeps
                // it rather than creating a second one.
                cryptor = SipCryptor.newInstance();
            }
            setEncryptionEnabled(sipParams.enabled);
            setShuffleEnabled(sipParams.randomized);
            setKeyAlgorithm(sipParams.cipherType);
            setServerRandom(sipParams.prompt, sipParams.extraValue);
            String tag = sipParams.tag;
            if (tag != null && !tag.equals("")) {
                setDefaultText(tag);
            }
            setMatchRegex(sipParams.hint);
        } catch (CodeException ex) {
            MLog.traceError(ex.getLocalizedMessage());
        }
    }

    private SIPKeyboardType getKeyboardType() {
        return currentKeyboard.keyboardType;
    }

    /**
     * Static, so it changes the text for windows whose toolbar is built after this call;
     * already-built windows need setDoneKeyTitle and setKeyboardTitle instead.
     */
    public static void setTitleAndDoneKey(String titleTextParam, String doneTextParam) {
        titleText = titleTextParam;
        doneText = doneTextParam;
    }

    public static void setDisorderType(DisorderType disorderType) {
        SipKeyboardWindow.disorderType = disorderType;
    }

    /**
     * Brings the cryptor in line with the current sipParams.enabled value, creating or releasing
     * it as needed, then reapplies the shuffle, algorithm, server random, default text and regex
     * settings. Failures while creating or releasing are logged, but CodeExceptions from the
     * setters propagate to the caller.
     */
    private void reloadSettings() throws CodeException {
        try {
            if (sipParams.enabled) {
                if (cryptor == null) this.cryptor = SipCryptor.newInstance();
            } else {
                if (cryptor != null) cryptor.release();
                this.cryptor = null;
            }
        } catch (Throwable ex) {
            MLog.traceError(ex.getLocalizedMessage());
        }

        setShuffleEnabled(sipParams.randomized);
        setKeyAlgorithm(sipParams.cipherType);
        setServerRandom(sipParams.prompt, sipParams.extraValue);
        String tagParam = sipParams.tag;
        if (tagParam != null && !tagParam.equals("")) {
            setDefaultText(tagParam);
        }

        setMatchRegex(sipParams.hint);
    }

    /**
     * Builds parameters for a bottom-anchored, full-width window whose height wraps its content.
     * NOT_TOUCH_MODAL passes touches outside the window to the windows behind it,
     * WATCH_OUTSIDE_TOUCH delivers those touches as ACTION_OUTSIDE to the root layout's listener,
     * and NOT_FOCUSABLE leaves input focus with the app.
     */
    public WindowManager.LayoutParams createWindowLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        if (sipParams.showPopView) {
            // FLAG_SECURE is added only when showPopView is set; it keeps the window's content out
            // of screenshots and non-secure displays.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_SECURE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        return layoutParams;
    }

    /**
     * Builds parameters for the full-screen overlay that holds the popup. NOT_TOUCHABLE lets every
     * touch pass through to the keyboard window beneath, and the transparent format leaves only
     * the popup visible.
     */
    public WindowManager.LayoutParams createOverlayLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        if (sipParams.showPopView) {
            params.flags = WindowManager.LayoutParams.FLAG_SECURE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        params.format = PixelFormat.TRANSPARENT;
        return params;
    }

    // Applies the background, disorder mode and shuffle setting to the current keyboard.
    public void refreshKeyboard() {
        keyboardView.setBackgroundColor(sipParams.keyboardBackgroundColor);
        // An explicit sipParams.disorderType takes precedence, and the static value is used only
        // when it is null; any non-NONE result collapses to ONLY_DIGITAL. For example, sipParams
        // NONE with static ONLY_DIGITAL gives NONE, while sipParams null with static ONLY_DIGITAL
        // gives ONLY_DIGITAL.
        if (sipParams.disorderType != null && DisorderType.NONE != sipParams.disorderType ||
                sipParams.disorderType == null && disorderType != DisorderType.NONE) {
            currentKeyboard.setDisorderType(DisorderType.ONLY_DIGITAL);
        } else {
            currentKeyboard.setDisorderType(DisorderType.NONE);
        }
        keyboardView.setKeyboard(currentKeyboard);
        // Shift state is refreshed only for the letters keyboard, since the update logic for the
        // other layouts does not track case.
        if (currentKeyboard.keyboardType == SIPKeyboardType.QWERT_KEYBOARD) {
            keyboardView.refreshShiftState();
        }
        // The shuffle flag is applied to whichever keyboard is current, so the other cached
        // keyboards keep their previous flag until they become current.
        currentKeyboard.shuffleEnabled = sipParams.randomized;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void buildViews() {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(sipParams.keyboardBackgroundColor);
        toolbarLayout = createToolbar();
        if (toolbarLayout.getParent() == null) {
            rootLayout.addView(toolbarLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, TOOLBAR_HEIGHT_DP)));
        }
        if (keyboardView.getParent() == null) {
            rootLayout.addView(keyboardView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {{
                setMargins((int) DimenUtils.getKeyboardPadding(context), 0, (int) DimenUtils.getKeyboardPadding(context), (int) DimenUtils.getKeyboardPadding(context));
            }});
        }
        rootLayout.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // ACTION_OUTSIDE arrives only because of FLAG_WATCH_OUTSIDE_TOUCH. The
                        // handler returns false so the event is not consumed, and dismissal also
                        // requires the disappearOnOutsideTouch option and a shown window.
                        if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE &&
                                sipParams.disappearOnOutsideTouch && shown) {
                            postDismiss();
                        }
                        return false;
                    }
                }
        );
    }

    /**
     * Centers the title in the toolbar and aligns the done label to the right edge;
     * createTitleView and createDoneView also store their views in the titleView and doneView
     * fields used by the setter methods.
     */
    private RelativeLayout createToolbar() {
        RelativeLayout layout = new RelativeLayout(context);
        titleView = createTitleView();
        layout.addView(titleView, createTitleParams());
        doneView = createDoneView();
        layout.addView(doneView, createDoneParams());
        return layout;
    }

    /**
     * Builds the same full-width, toolbar-height parameters that buildViews builds inline.
     */
    private LinearLayout.LayoutParams createToolbarParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, TOOLBAR_HEIGHT_DP));
    }

    private TextView createTitleView() {
        titleView = new TextView(context);
        titleView.setText(titleText);
        titleView.setTextColor(Color.BLACK);
        return titleView;
    }

    private static RelativeLayout.LayoutParams createTitleParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }

    /**
     * Tapping the done label follows the same path as a key with code 10: it posts a dismissal and
     * then notifies the listener.
     */
    private TextView createDoneView() {
        doneView = new TextView(context);
        doneView.setGravity(Gravity.CENTER);
        doneView.setText(doneText);
        doneView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDoneClicked();
                    }
                }
        );
        doneView.setTextColor(Color.RED);
        return doneView;
    }

    /**
     * Gives the done label the toolbar's full height, aligned right with a DONE_MARGIN_DP end
     * margin; its gravity centers the text vertically.
     */
    private RelativeLayout.LayoutParams createDoneParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, ScreenUtils.dpToPx(context, DONE_MARGIN_DP), 0);
        return layoutParams;
    }

    /**
     * Builds the same padded parameters that buildViews builds inline for the keyboard view.
     */
    private LinearLayout.LayoutParams createKeyboardViewParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {{
            setMargins((int) DimenUtils.getKeyboardPadding(context), 0, (int) DimenUtils.getKeyboardPadding(context), (int) DimenUtils.getKeyboardPadding(context));
        }};
    }

    @Override
    public void onKeyPressed(KeyboardKey key) {
        // The keyboard's screen position is read on every press, because positionPopup converts
        // key coordinates to screen coordinates and then into the overlay's coordinates.
        int[] keyboardLocation = new int[2];
        keyboardView.getLocationOnScreen(keyboardLocation);
        if (shouldShowPopup(key)) {
            positionPopup(key, keyboardLocation);
        }
        // The click sound is gated on sipParams.clickSoundEnabled.
        if (sipParams.clickSoundEnabled) {
            playClickSound();
        }
        // After a mode key, updateCase brings the letters keyboard's case display back in step
        // with the view's input status.
        if (key.isModeKey()) {
            updateCase();
        }
    }

    @Override
    public void onKeyCancelled() {
        hidePopup();
    }

    @Override
    public void onGestureEnd() {
        if (sipParams.disappearOnOutsideTouch && shown) {
            postDismiss();
        }
    }

    @Override
    public void onKeyLongPressed(KeyboardKey key) {
        // Each long-press callback with code -5 removes one character through the same path as a
        // click on that key, so a delete key held down repeats as often as the view reports long
        // presses.
        if (key.code == -5) {
            this.handleDelete();
            if (sipParams.clickSoundEnabled) {
                this.playClickSound();
            }
        }
    }

    @Override
    public void onKeyClicked(KeyboardKey keyboardKey, boolean flag) {
        // The codes handled here do the following: 10 finishes input, -3 moves from letters to
        // symbols, -13 moves from symbols back to letters, and -5 deletes. Code -2 takes no
        // action, and every other code inserts its label. hidePopup runs after every branch.
        switch (keyboardKey.code) {
            case 10: {
                onDoneClicked();
                break;
            }
            case -3: {
                if (currentKeyboard.keyboardType == SIPKeyboardType.QWERT_KEYBOARD) {
                    currentKeyboard = getSymbolKeyboard();
                }
                refreshKeyboard();
                // postShow does nothing while the window is already shown, because showWindow
                // returns early; the visible switch comes from refreshKeyboard calling
                // setKeyboard.
                postShow();
                break;
            }
            case -2:
                break;
            case -13: {
                if (this.currentKeyboard.keyboardType == SIPKeyboardType.SYMBOL_KEYBOARD) {
                    currentKeyboard = getQwertyKeyboard();
                    refreshKeyboard();
                    postShow();
                }
                break;
            }
            case -5: {
                handleDelete();
                break;
            }
            // Duplicates insertCharacter but logs failures instead of throwing. The flag chooses
            // upper or lower case. At the limit, for example maxLength 6 with inputLength 6, the
            // character is dropped without notice, but updateCase still runs.
            default: {
                try {
                    String text;
                    if (flag) {
                        text = keyboardKey.label.toUpperCase();
                    } else {
                        text = keyboardKey.label.toLowerCase();
                    }
                    if (inputLength < sipParams.maxLength) {
                        if (sipParams.enabled) {
                            // The native insert runs before inputLength is incremented, so the
                            // count and the listener only advance when the cryptor has accepted
                            // the character.
                            JniResult jniResult = SipCryptorJni.InsertCharacter(cryptor.handle, text);
                            if (jniResult.getErrorCode() != 0) {
                                throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.InsertCharacter()");
                            }
                        }
                        inputLength++;
                        callback.onInsertCharacters(text);
                    }
                    updateCase();
                } catch (CodeException ex) {
                    MLog.traceError("error in SipKeyboard.onCharsPressed(): CodeException:" + ex.getCode() +
                            ex.getMessage());
                }
            }
        }
        hidePopup();
    }

    public final boolean isShowing() {
        return shown;
    }

    public void postShow() {
        handler.obtainMessage(SHOW_MESSAGE).sendToTarget();
    }

    /**
     * Makes sure the keyboards for the configured type exist and carry the resolved disorder type
     * before a show is posted. Any type except the number type prepares both letters and symbols.
     * Unlike refreshKeyboard, it passes the resolved type through as-is instead of collapsing it
     * to ONLY_DIGITAL.
     */
    public final void prepareAndShow() {
        if (shown) return;
        if (sipParams.keyboardType != SIPKeyboardType.NUMBER_KEYBOARD) {
            if (qwertyKeyboard == null) {
                getQwertyKeyboard();
            }
            if (symbolKeyboard == null) {
                getSymbolKeyboard();
            }
            qwertyKeyboard.setDisorderType(sipParams.disorderType == null ? disorderType : sipParams.disorderType);
            symbolKeyboard.setDisorderType(sipParams.disorderType == null ? disorderType : sipParams.disorderType);
        } else {
            if (numberKeyboard == null) {
                getNumberKeyboard();
            }
            numberKeyboard.setDisorderType(sipParams.disorderType == null ? disorderType : sipParams.disorderType);
        }
        postShow();
    }

    /**
     * Dismissal is asynchronous, so the window is still attached and shown is still true when this
     * returns.
     */
    public final void postDismiss() {
        handler.obtainMessage(DISMISS_MESSAGE).sendToTarget();
    }

    private void showWindow() {
        if (shown) return;
        shown = true;
        if (rootLayout != null) {
            if (rootLayout.getParent() != null) {
                // An attached view is removed first because WindowManager.addView throws for a
                // view that is already added.
                windowManager.removeViewImmediate(rootLayout);
            }
            // The listener is registered while holding the keyboardView lock, the same lock
            // dismissWindow holds when it removes it.
            synchronized (keyboardView) {
                keyboardView.listeners.add(this);
            }
            windowManager.addView(rootLayout, windowLayoutParams);
        }
        if (overlayLayout.getParent() != null) {
            windowManager.removeViewImmediate(overlayLayout);
        }
        windowManager.addView(overlayLayout, overlayLayoutParams);
        // The listener is told only after both the keyboard window and the overlay have been
        // added.
        callback.onKeyboardShown();
    }

    private void dismissWindow() {
        if (!shown) return;
        shown = false;
        // The listener is removed only when the root layout is actually attached, which keeps it
        // paired with the add in showWindow.
        if (rootLayout != null && rootLayout.getParent() != null) {
            synchronized (keyboardView) {
                keyboardView.listeners.remove(this);
            }
            windowManager.removeViewImmediate(rootLayout);
        }
        if (overlayLayout.getParent() != null) {
            windowManager.removeViewImmediate(overlayLayout);
        }
        callback.onKeyboardDismiss();
    }

    /**
     * The popup is created once, using the first key pressed, and is then reused with new text and
     * size for every later key. Its size is 1.7 times the key's size: a 100 by 120 key gives a 170
     * by 204 popup. Measuring with UNSPECIFIED specs lets it report its natural size before the
     * margins are computed.
     */
    private void positionPopup(KeyboardKey key, int[] keyboardLocation) {
        int[] overlayLocation = new int[2];
        overlayLayout.getLocationOnScreen(overlayLocation);
        if (popupView == null) {
            popupView = new KeyButtonView(context, sipParams.popViewBackgroundColor, key, keyboardView.uppercase);
        }
        if (!popupView.isShown()) {
            popupView.setVisibility(View.VISIBLE);
        }
        if (keyboardView.uppercase) {
            popupView.setText(key.label.toUpperCase());
        } else {
            popupView.setText(key.label);
        }
        popupView.width = (int) (key.width * 1.7);
        popupView.height = (int) (key.height * 1.7);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popupView.measure(widthSpec, heightSpec);
        // Three horizontal cases. If the popup would run past the right screen edge, it is pinned
        // to that edge inset by half the key gap and twice the padding. A key at the left edge
        // aligns the popup with the key's x minus the padding. Otherwise the popup is centered on
        // the key: x 200, width 100, padding 10 and measured width 170 give 200 + 10 + 50 - 85 =
        // 175.
        if (popupView.getMeasuredWidth() + keyboardLocation[0] + key.x > screenWidth) {
            rp.leftMargin = (int) (screenWidth - popupView.getMeasuredWidth() -
                    key.horizontalGap / 2 - DimenUtils.getKeyboardPadding(context) * 2);
        } else if (key.rect.left == 0) {
            rp.leftMargin = (int) (key.x - DimenUtils.getKeyboardPadding(context));
        } else {
            rp.leftMargin = (int) (key.x + DimenUtils.getKeyboardPadding(context) + key.width / 2f -
                    popupView.getMeasuredWidth() / 2);
        }
        // The popup's bottom is placed the offset above the key's top, converted from screen
        // coordinates into the overlay's coordinates. For example, keyboard y 1200, key y 50,
        // offset 9px, overlay y 0 and height 204 give 1200 + 50 - 9 - 0 - 204 = 1037.
        rp.topMargin = (int) (keyboardLocation[1] + key.y - ScreenUtils.dpToPx(context, POPUP_OFFSET_DP) -
                overlayLocation[1] - popupView.getMeasuredHeight());
        rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        popupView.setLayoutParams(rp);
        // If the overlay already has children, the new layout parameters only need a layout pass;
        // the popup itself is added the first time.
        if (overlayLayout.getChildCount() > 0) {
            overlayLayout.requestLayout();
        } else {
            overlayLayout.addView(popupView);
        }
    }

    /**
     * The popup is hidden with GONE rather than removed, so it can be reused. The spacer is
     * removed before being added again, because adding a view that still has a parent throws.
     */
    private void hidePopup() {
        if (popupView != null) {
            popupView.setVisibility(View.GONE);
            if (spacerView == null) {
                spacerView = new View(context);
            }
            overlayLayout.removeView(spacerView);
            overlayLayout.addView(spacerView);
        }
    }

    /**
     * The popup appears only on the letters or symbols keyboards, only when shuffling is on, and
     * only when the screen is no wider than it is tall. Keys with codes from -15 to -1, and keys
     * with code 10, 9 or 32, never get one; for example, code -3 returns false.
     */
    private boolean shouldShowPopup(KeyboardKey key) {
        return currentKeyboard.keyboardType != SIPKeyboardType.NUMBER_KEYBOARD &&
            sipParams.randomized && ScreenUtils.getScreenWidth(context) <= ScreenUtils.getScreenHeight(context) &&
                //按下键为回车键和空格键和小写切换时,不出现
                !(key.code < 0 && key.code >= -15 || key.code == 10 ||
                    key.code == 9 || key.code == 32);
    }

    /**
     * Plays the standard key-press effect at 0.3 relative volume.
     */
    private void playClickSound() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(
                AudioManager.FX_KEYPRESS_STANDARD, 0.3F);
    }

    /**
     * Applies to the letters keyboard only. A LOWER status asks the view to refresh its shift
     * state; any other status forces uppercase on and redraws every key if it was off.
     */
    private void updateCase() {
        if (currentKeyboard.keyboardType == SIPKeyboardType.QWERT_KEYBOARD) {
            boolean caseActive = keyboardView.inputStatus == MainKeyboardView.InputStatus.LOWER;
            if (caseActive) {
                keyboardView.refreshShiftState();
            } else if (!keyboardView.uppercase) {
                keyboardView.uppercase = true;
                keyboardView.invalidateAllKeys();
            }
        }
    }

    /**
     * The dismissal is queued, so the listener's afterClickDown runs before the window is actually
     * removed when this is called on the main thread.
     */
    final void onDoneClicked() {
        postDismiss();
        callback.afterClickDown();
    }

    /**
     * Same switch that key code -3 performs inside onKeyClicked.
     */
    private void switchToSymbols() {
        if (currentKeyboard.keyboardType == SIPKeyboardType.QWERT_KEYBOARD) {
            currentKeyboard = getSymbolKeyboard();
        }
        refreshKeyboard();
        postShow();
    }

    /**
     * Same switch that key code -13 performs inside onKeyClicked; nothing happens unless the
     * symbols keyboard is current.
     */
    private void switchToLetters() {
        if (currentKeyboard.keyboardType == SIPKeyboardType.SYMBOL_KEYBOARD) {
            currentKeyboard = getQwertyKeyboard();
            refreshKeyboard();
            postShow();
        }
    }

    /**
     * Does nothing when the input is empty. Otherwise the native delete must succeed before the
     * count drops and the listener hears of it; failures are logged, not thrown.
     */
    private void handleDelete() {
        try {
            if (inputLength > 0) {
                if (sipParams.enabled) {
                    JniResult jniResult = SipCryptorJni.DeleteCharacter(cryptor.handle);
                    if (jniResult.getErrorCode() != 0) {
                        throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.DeleteCharacter()");
                    }
                }
                inputLength--;
                callback.onLastCharacterDeleted();
            }
        } catch (CodeException ex) {
            MLog.traceError("error in SipKeyboard.onDeleKeyPressed(): CodeException:" + ex.getCode() +
                    ex.getMessage());
        }
    }

    /**
     * Throwing version of the insert branch in onKeyClicked, with the same case choice, the same
     * maxLength cap and the same native-first ordering.
     */
    private void insertCharacter(KeyboardKey keyboardKey, boolean flag) throws CodeException {
        String text;
        if (flag) {
            text = keyboardKey.label.toUpperCase();
        } else {
            text = keyboardKey.label.toLowerCase();
        }
        if (this.inputLength < this.sipParams.maxLength) {
            if (this.sipParams.enabled) {
                JniResult jniResult = SipCryptorJni.InsertCharacter(cryptor.handle, text);
                if (jniResult.getErrorCode() != 0) {
                    throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.InsertCharacter()");
                }
            }
            inputLength++;
            callback.onInsertCharacters(text);
        }
        updateCase();
    }

    /**
     * Calling the getters here builds the letters and symbols keyboards if they do not exist yet.
     * Only the current keyboard's key with code 32 is invalidated so that it redraws.
     */
    private void setDefaultText(String defaultText) {
        if (defaultText == null || defaultText.equals("")) {
            return;
        }
        getQwertyKeyboard().setDefaultText(defaultText);
        getSymbolKeyboard().setDefaultText(defaultText);
        keyboardView.invalidateKey(currentKeyboard.findKeyByCode(32));
    }

    /**
     * Returns null whenever encryption is disabled, even if a cryptor object still exists.
     */
    private SipCryptor getCryptor() {
        if (!sipParams.enabled) {
            return null;
        }
        return cryptor;
    }

    // Passes the server random to the native cryptor when encryption is enabled.
    public final void setServerRandom(String serverRandom, int textId) throws CodeException {
        // A null server random is passed to the native side as an empty string; textId is passed
        // through unchanged.
        if (serverRandom == null) {
            serverRandom = "";
        }
        if (sipParams.enabled) {
            JniResult jniResult = SipCryptorJni.SetServerRandom(cryptor.handle, serverRandom, textId);
            if (jniResult.getErrorCode() != 0) {
                throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.SetServerRandom()");
            }
        }
    }

    /**
     * The count is reset only after the native clear succeeds; no listener callback is made.
     */
    public void clear() throws CodeException {
        if (sipParams.enabled) {
            JniResult jniResult = SipCryptorJni.ClearAllCharacters(cryptor.handle);
            if (jniResult.getErrorCode() != 0) {
                throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.ClearAllCharacters()");
            }
        }
        inputLength = 0;
    }

    /**
     * Throwing version of handleDelete, with the same guard on empty input and the same
     * native-first order.
     */
    private void deleteLastCharacter() throws CodeException {
        if (inputLength > 0) {
            if (sipParams.enabled) {
                JniResult jniResult = SipCryptorJni.DeleteCharacter(cryptor.handle);
                if (jniResult.getErrorCode() != 0) {
                    throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.DeleteCharacter()");
                }
            }
            inputLength--;
            callback.onLastCharacterDeleted();
        }
    }

    /**
     * Returns null when encryption is off. If inputLength is below minLength it throws before any
     * native call: minLength 6 with 4 characters entered fails. Either native read failing throws,
     * so no partly filled result is ever returned.
     */
    public final EncryptKeyInfo getEncryptedResult() throws CodeException {
        if (!sipParams.enabled) {
            return null;
        }
        if (sipParams.minLength > inputLength) {
            throw new CodeException(-1342111737,
                    "input is shorter than minLength");
        }
        EncryptKeyInfo encryptKeyInfo = new EncryptKeyInfo();
        // The encrypted value, in the format selected by outputValueType, is stored in the
        // publicKey field, and the encrypted client random is stored in encryptRandomNum.
        JniResult jniResult = SipCryptorJni.GetEncryptedValue(cryptor.handle, sipParams.outputValueType);
        if (jniResult.getErrorCode() != 0)
            throw new CodeException(
                    jniResult.getErrorCode(),
                    "error in SipCryptor.getEncryptedValue()");
        encryptKeyInfo.publicKey = jniResult.getStringResult();
        JniResult jniResultTemp = SipCryptorJni.GetEncryptedClientRandom(cryptor.handle);
        if (jniResultTemp.getErrorCode() != 0)
            throw new CodeException(
                    jniResultTemp.getErrorCode(),
                    "error in SipCryptor.getEncryptedClientRandom()");
        encryptKeyInfo.encryptRandomNum = jniResultTemp.getStringResult();
        return encryptKeyInfo;
    }

    /**
     * Asks the native side to compare this window's input with the input held in another window's
     * cryptor, identified by its handle; it returns false when encryption is off here.
     */
    private boolean checkInputMatch(SipKeyboardWindow sipKeyboard) throws CodeException {
        if (!sipParams.enabled) {
            return false;
        }
        long serial = sipKeyboard.getCryptor().handle;
        JniResult jniResult = SipCryptorJni.CheckInputValueMatch(cryptor.handle, serial);
        if (jniResult.getErrorCode() != 0)
            throw new CodeException(jniResult.getErrorCode(),
                    "error in SipCryptor.CheckInputValueMatch()");
        return jniResult.getBoolResult();
    }

    /**
     * Creates a cryptor when enabling and one is missing; releases it and nulls the field when
     * disabling. Any Throwable is logged rather than propagated.
     */
    private void setEncryptionEnabled(boolean isEncrption) {
        try {
            if (isEncrption) {
                if (cryptor == null) this.cryptor = SipCryptor.newInstance();
            } else {
                if (cryptor != null) cryptor.release();
                this.cryptor = null;
            }
        } catch (Throwable ex) {
            MLog.traceError(ex.getLocalizedMessage());
        }
    }

    /**
     * Only currentKeyboard receives the flag; refreshKeyboard later copies sipParams.randomized
     * over it.
     */
    public final void setShuffleEnabled(boolean shuffleEnabled) {
        currentKeyboard.shuffleEnabled = (shuffleEnabled);
    }

    private int getHeight() {
        return keyboardView.getHeight();
    }

    /**
     * Acts only when the two types differ. A number target selects the digits keyboard, and any
     * other target selects letters, including a symbols target. No show is posted.
     */
    public final void switchKeyboardType(SIPKeyboardType sipKeyboardType, SIPKeyboardType _sipKeyboardType) {
        if (sipKeyboardType != _sipKeyboardType) {
            if (_sipKeyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
                currentKeyboard = getNumberKeyboard();
            } else {
                currentKeyboard = getQwertyKeyboard();
            }
            refreshKeyboard();
        }
    }

    /**
     * Checks for a cryptor rather than the enabled flag, and logs native errors instead of
     * throwing them.
     */
    public final void setKeyAlgorithm(int algorithm) {
        if (cryptor != null) {
            JniResult jniResult = SipCryptorJni.SetKeyAlgType(cryptor.handle, algorithm);
            if (jniResult.getErrorCode() != 0) {
                MLog.traceError("error in SipCryptor.setKeyAlgType(): jniResult errorCode: " + jniResult.getErrorCode());
            }
        }
    }

    /**
     * Stores the character count and the cryptor, as a Parcelable, under the same keys that
     * onRestoreInstanceState reads back.
     */
    private void onSaveInstanceState(Bundle outState) {
        outState.putInt("currentlength", inputLength);
        outState.putParcelable("SipCryptor", cryptor);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        this.inputLength = savedInstanceState.getInt("currentlength");
        this.cryptor = savedInstanceState.getParcelable("SipCryptor");
    }

    /**
     * Builds the letters keyboard once, from the current screen size, the randomized flag, the
     * colors in sipParams and the KeyboardLayout.createFirstKeyboard layout.
     */
    public Keyboard getQwertyKeyboard() {
        if (qwertyKeyboard == null) {
            qwertyKeyboard = new Keyboard(SIPKeyboardType.QWERT_KEYBOARD, screenWidth, screenHeight, sipParams.randomized, KeyboardLayout.createFirstKeyboard(screenWidth, screenHeight), sipParams.keyTextColor, sipParams.keyBackgroundColor, sipParams.specialKeyBackgroundColor, sipParams.functionKeyColor);
        }
        return qwertyKeyboard;
    }

    public Keyboard getSymbolKeyboard() {
        if (symbolKeyboard == null) {
            symbolKeyboard = new Keyboard(SIPKeyboardType.SYMBOL_KEYBOARD, screenWidth, screenHeight, sipParams.randomized, KeyboardLayout.createSecondKeyboard(screenWidth, screenHeight), sipParams.keyTextColor, sipParams.keyBackgroundColor, sipParams.specialKeyBackgroundColor, sipParams.functionKeyColor);
        }
        return symbolKeyboard;
    }

    /**
     * Digits keyboard, built lazily in the same way from KeyboardLayout.createThirdKeyboard.
     */
    public Keyboard getNumberKeyboard() {
        if (numberKeyboard == null) {
            numberKeyboard = new Keyboard(SIPKeyboardType.NUMBER_KEYBOARD, screenWidth, screenHeight, sipParams.randomized, KeyboardLayout.createThirdKeyboard(screenWidth, screenHeight), sipParams.keyTextColor, sipParams.keyBackgroundColor, sipParams.specialKeyBackgroundColor, sipParams.functionKeyColor);
        }
        return numberKeyboard;
    }

    /**
     * Rebuilds only the keyboards that already exist, so keyboards not yet built stay null;
     * currentKeyboard is not re-pointed here.
     */
    private void recreateKeyboards() {
        if (qwertyKeyboard != null) {
            qwertyKeyboard = new Keyboard(SIPKeyboardType.QWERT_KEYBOARD, screenWidth, screenHeight, sipParams.randomized, KeyboardLayout.createFirstKeyboard(screenWidth, screenHeight), sipParams.keyTextColor, sipParams.keyBackgroundColor, sipParams.specialKeyBackgroundColor, sipParams.functionKeyColor);
        }
        if (symbolKeyboard != null) {
            symbolKeyboard = new Keyboard(SIPKeyboardType.SYMBOL_KEYBOARD, screenWidth, screenHeight, sipParams.randomized, KeyboardLayout.createSecondKeyboard(screenWidth, screenHeight), sipParams.keyTextColor, sipParams.keyBackgroundColor, sipParams.specialKeyBackgroundColor, sipParams.functionKeyColor);
        }
        if (numberKeyboard != null) {
            numberKeyboard = new Keyboard(SIPKeyboardType.NUMBER_KEYBOARD, screenWidth, screenHeight, sipParams.randomized, KeyboardLayout.createThirdKeyboard(screenWidth, screenHeight), sipParams.keyTextColor, sipParams.keyBackgroundColor, sipParams.specialKeyBackgroundColor, sipParams.functionKeyColor);
        }
    }

    /**
     * Same preparation that prepareAndShow does, without posting a show.
     */
    private void prepareKeyboards() {
        if (sipParams.keyboardType != SIPKeyboardType.NUMBER_KEYBOARD) {
            if (qwertyKeyboard == null) {
                getQwertyKeyboard();
            }
            if (symbolKeyboard == null) {
                getSymbolKeyboard();
            }
            qwertyKeyboard.setDisorderType(sipParams.disorderType == null ? disorderType : sipParams.disorderType);
            symbolKeyboard.setDisorderType(sipParams.disorderType == null ? disorderType : sipParams.disorderType);
        } else {
            if (numberKeyboard == null) {
                getNumberKeyboard();
            }
            numberKeyboard.setDisorderType(sipParams.disorderType == null ? disorderType : sipParams.disorderType);
        }
    }

    /**
     * Skipped when encryption is off or the pattern is null or empty; a native failure throws a
     * CodeException.
     */
    public final void setMatchRegex(String regex) throws CodeException {
        if (!sipParams.enabled) {
            return;
        }
        if (TextUtils.isEmpty(regex)) {
            return;
        }
        JniResult jniResult = SipCryptorJni.SetMatchReg(cryptor.handle, regex);
        if (jniResult.getErrorCode() != 0) {
            throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.SetMatchReg()");
        }
    }

    /**
     * Has no effect until the popup has been created by a first key press.
     */
    public final void setPopViewBackgroundColor(int leftTopDrawableId) {
        if (popupView != null) {
            popupView.setBackgroundColor(leftTopDrawableId);
        }
    }

    public final void setDoneKeyTitle(String title) {
        if (doneView != null && title != null) {
            doneView.setText(title);
        }
    }

    public final void setDoneKeyTitleColor(int color) {
        if (doneView != null) {
            doneView.setTextColor(color);
        }
    }

    public final void setKeyboardTitle(String title, int color) {
        if (titleView != null) {
            if (title != null) {
                titleView.setText(title);
            }
            titleView.setTextColor(color);
        }
    }

    /**
     * Only keyboards already built are recolored; keyboards built later take their colors from
     * sipParams. The view's input status is then reset.
     */
    public final void setNormalKeyBackgroundColor(int color, int clickedColor) {
        if (qwertyKeyboard != null) {
            qwertyKeyboard.setNormalKeyBackgroundColor(color, clickedColor);
        }
        if (symbolKeyboard != null) {
            symbolKeyboard.setNormalKeyBackgroundColor(color, clickedColor);
        }
        if (numberKeyboard != null) {
            numberKeyboard.setNormalKeyBackgroundColor(color, clickedColor);
        }
        keyboardView.resetInputStatus();
    }

    public final void setFunctionKeyBackgroundColor(int color, int clickedColor) {
        if (qwertyKeyboard != null) {
            qwertyKeyboard.setFunctionKeyBackgroundColor(color, clickedColor);
        }
        if (symbolKeyboard != null) {
            symbolKeyboard.setFunctionKeyBackgroundColor(color, clickedColor);
        }
        if (numberKeyboard != null) {
            numberKeyboard.setFunctionKeyBackgroundColor(color, clickedColor);
        }
        keyboardView.resetInputStatus();
    }

    /**
     * Applies only after buildViews has created the toolbar; it colors both the keyboard view and
     * the root layout.
     */
    public final void setKeyboardBackgroundColor(int color) {
        if (toolbarLayout != null) {
            keyboardView.setBackgroundColor(color);
            rootLayout.setBackgroundColor(color);
        }
    }

    /**
     * The new parameters take effect at the next showWindow, because addView reads these fields;
     * windows already attached keep their old parameters.
     */
    public final void refreshLayoutParams() {
        windowLayoutParams = createWindowLayoutParams();
        overlayLayoutParams = createOverlayLayoutParams();
    }

    /**
     * Stores the new size and snapshots the view's input status, then rebuilds every existing
     * keyboard. currentKeyboard is re-pointed by the type of the old instance. The disorder rule
     * is reapplied the same way as in refreshKeyboard, but the shuffle flag and background are not
     * touched.
     */
    public final void resize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        inputStatus = keyboardView.inputStatus;
        if (qwertyKeyboard != null) {
            qwertyKeyboard = new Keyboard(SIPKeyboardType.QWERT_KEYBOARD, screenWidth,
                    screenHeight, sipParams.randomized, KeyboardLayout.createFirstKeyboard(screenWidth,
                    screenHeight), sipParams.keyTextColor, sipParams.keyBackgroundColor,
                    sipParams.specialKeyBackgroundColor, sipParams.functionKeyColor);
        }
        if (symbolKeyboard != null) {
            symbolKeyboard = new Keyboard(SIPKeyboardType.SYMBOL_KEYBOARD, screenWidth,
                    screenHeight, sipParams.randomized, KeyboardLayout.createSecondKeyboard(screenWidth,
                    screenHeight), sipParams.keyTextColor, sipParams.keyBackgroundColor,
                    sipParams.specialKeyBackgroundColor, sipParams.functionKeyColor);
        }
        if (numberKeyboard != null) {
            numberKeyboard = new Keyboard(SIPKeyboardType.NUMBER_KEYBOARD, screenWidth,
                    screenHeight, sipParams.randomized, KeyboardLayout.createThirdKeyboard(screenWidth,
                    screenHeight), sipParams.keyTextColor, sipParams.keyBackgroundColor,
                    sipParams.specialKeyBackgroundColor, sipParams.functionKeyColor);
        }
        if (currentKeyboard.keyboardType == SIPKeyboardType.QWERT_KEYBOARD) {
            currentKeyboard = getQwertyKeyboard();
            Keyboard keyboard = currentKeyboard;
            MainKeyboardView.InputStatus inputStatus = this.inputStatus;
            // On the rebuilt letters keyboard, the status snapshot is copied onto the key with
            // code -2, if that key exists.
            KeyboardKey key = keyboard.findKeyByCode(-2);
            if (key != null) {
                key.inputStatus = (inputStatus);
            }
        } else if (currentKeyboard.keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
            currentKeyboard = getNumberKeyboard();
        } else if (currentKeyboard.keyboardType == SIPKeyboardType.SYMBOL_KEYBOARD) {
            currentKeyboard = getSymbolKeyboard();
        }
        if (sipParams.disorderType != null && DisorderType.NONE != sipParams.disorderType ||
                sipParams.disorderType == null && disorderType != DisorderType.NONE) {
            currentKeyboard.setDisorderType(DisorderType.ONLY_DIGITAL);
        } else {
            currentKeyboard.setDisorderType(DisorderType.NONE);
        }
        keyboardView.updateKeyboard(currentKeyboard);
    }

    /**
     * onMessage receives the window that was passed at construction and calls showWindow or
     * dismissWindow according to the message code; any other code is ignored.
     */
    static final class KeyboardHandler extends WeakHandler {
        private KeyboardHandler(SipKeyboardWindow self) {
            super(self);
        }

        public KeyboardHandler(SipKeyboardWindow self, Looper looper) {
            super(self, looper);
        }

        @Override
        protected final void onMessage(Message msg, Object owner) {
            SipKeyboardWindow self = (SipKeyboardWindow) owner;
            switch (msg.what) {
                case SHOW_MESSAGE:
                    self.showWindow();
                    break;
                case DISMISS_MESSAGE:
                    self.dismissWindow();
                    break;
            }
        }

    }

}
