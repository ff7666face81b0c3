/*
 * Custom keyboard view that turns touch events into press, click, long-press, cancel and
 * gesture-end callbacks for registered KeyListeners. onTouchEvent routes down, move and up actions
 * to handleDown, handleMove and handleUp, which each map the touch point to a key with findKeyAt,
 * a grid calculation chosen by the keyboard type. pressedKey is the state these handlers share: a
 * new key cancels the previous one, pressKey marks it and may start the repeat timer, and handleUp
 * reports the click and clears it. inputStatus and pendingUpperTap, driven by mode-key taps and a
 * delayed reset on the view's Handler, track case state.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorvatix.mobile.textmeasure.KeyHitTester;

import java.util.ArrayList;
import java.util.List;

final public class MainKeyboardView extends BaseKeyboardView {


    /**
     * 长按重复效果执行的Runnable
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if ((pressedKey != null) && (pressedKey.code != 32)) {
                pressedKey.pressed = true;
                if (pressedKey.isRepeatable()) {
                    invalidateKey(pressedKey);
                    synchronized (MainKeyboardView.this) {
                        for (KeyListener listener : listeners) {
                            listener.onKeyLongPressed(pressedKey);
                        }
                    }
                }
                handler.postDelayed(this, longPressDelay);
            }
        }
    };

    /**
     * 重置大小写切换键点击标识的Runnable
     */
    private final Runnable resetUpperRunnable = new Runnable() {
        @Override
        public void run() {
            pendingUpperTap = false;
        }
    };

    /**
     * new Handler() binds to the Looper of the constructing thread, normally the UI thread for a
     * view, so both runnables run there.
     */
    private Handler handler = new Handler();
    /**
     * Set on every up and cleared on every down; while it is true, move events are ignored.
     */
    private boolean upReceived;
    private KeyboardKey pressedKey;
    /**
     * Milliseconds, used both as the repeat interval for the long-press runnable and as the
     * double-tap window for the mode key.
     */
    private int longPressDelay = 300;

    private int lastKeyIndex;

    /**
     * 键盘输入状态。
     * {@link InputStatus#LOWER}小写状态，
     * {@link InputStatus#PARTIAL_UPPER}单次大写状态，
     * {@link InputStatus#GLOBAL_UPPER}锁定大写状态。
     */
    public InputStatus inputStatus = InputStatus.LOWER;

    /**
     * 大小写切换键是否刚被点击过，用于识别双击锁定大写。
     * true表示点击过。
     */
    private boolean pendingUpperTap = false;
    /**
     * 按键事件监听器列表。
     */
    final List<KeyListener> listeners;

    /**
     * attrs is not forwarded and super receives null; being private, this constructor is reached
     * only through the one-argument constructor.
     */
    private MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, null);
        listeners = new ArrayList<>();
    }

    public MainKeyboardView(Context context){
        this(context, null);
    }
    /**
     * 鼠标/触摸事件的处理
     */
    @Override
    public final boolean onTouchEvent(MotionEvent me) {
        // Returning false here declines the touch, so this view is not sent the rest of that
        // gesture.
        if (keyboard == null) {
            return false;
        }
        // getActionMasked strips the pointer index, so a second finger's down and up reach the
        // same handlers, while findKeyAt reads getX and getY, which report pointer 0.
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                return handleDown(me);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                return handleUp(me);
            }
            case MotionEvent.ACTION_MOVE: {
                return handleMove(me);
            }
            case MotionEvent.ACTION_CANCEL: {
                releasePressedKey();
                return true;
            }
            case MotionEvent.ACTION_OUTSIDE: {
                notifyGestureEnd();
                return super.onTouchEvent(me);
            }
            default:
                break;
        }
        return super.onTouchEvent(me);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners do not survive detaching; a view attached again needs addListener called
        // again.
        synchronized (this) {
            listeners.clear();
        }
    }

    public final void addListener(KeyListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
    }

    public final void removeListener(KeyListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    private void removeAllListeners() {
        synchronized (this) {
            listeners.clear();
        }
    }

    /**
     * 触摸发生在键盘之外时，通知所有监听器手势结束。
     *
     * @return 总是返回true。
     */
    private boolean notifyGestureEnd() {
        synchronized (this) {
            for (KeyListener keyListener : listeners) {
                keyListener.onGestureEnd();
            }
            return true;
        }
    }

    /**
     * 处理手指按下屏幕事件。
     */
    private boolean handleDown(MotionEvent me) {
        // Clearing this lets move events be handled again after a previous up.
        upReceived = false;
        KeyboardKey key = findKeyAt(me);
        if (key == null) {
            return false;
        }

        // 操作的是同一枚按键，则直接使用就行了。
        if (key == pressedKey) {
            return true;
        }

        // 操作的不是同一枚按键，先处理上一枚按键的提起事件。
        releasePressedKey();

        // 处理新的按键
        setPressedKey(key);
        pressKey(key);
        return true;
    }

    /**
     * 处理手指移动事件。
     */
    private boolean handleMove(MotionEvent me) {
        // After an up, moves are dropped until the next down.
        if (upReceived) {
            return false;
        }

        KeyboardKey key = findKeyAt(me);
        if (key == null) {
            // Sliding off every key cancels the pressed key through onKeyCancelled rather than
            // clicking it.
            releasePressedKey();
            return false;
        }

        // 操作的是同一枚按键，则直接使用就行了。
        if (pressedKey == key) {
            return true;
        }

        // 操作的不是同一枚按键，先处理上一枚按键的提起事件。
        releasePressedKey();

        // 处理新的按键
        setPressedKey(key);
        // The old key was cancelled just above, so sliding across keys never clicks them; only the
        // key held at lift is clicked.
        pressKey(key);

        return true;
    }

    /**
     * 处理手指离开屏幕事件
     */
    private boolean handleUp(MotionEvent me) {
        upReceived = true;

        // The click goes to pressedKey, not the key under the lift point; this lookup only decides
        // whether a lift outside every key returns false early.
        KeyboardKey key = findKeyAt(me);
        if (key == null) {
            return false;
        }

        KeyboardKey pressed = pressedKey;
        handler.removeCallbacks(longPressRunnable);

        // A lift with nothing pressed, or on a space key, ends without onKeyClicked.
        if ((pressed == null) || pressed.isSpace()) {
            pressedKey = null;
            return true;
        }

        pressed.pressed = false;
        if (pressed.isRepeatable()) {
            invalidateKey(pressed);
        }

        // A delete click always resets case to LOWER, both on the view and on the key with code
        // -2, and only when that key exists.
        if (pressed.isDeleteKey()) {
            KeyboardKey shiftKey = keyboard.findKeyByCode(-2);
            if (shiftKey != null) {
                inputStatus = InputStatus.LOWER;
                shiftKey.inputStatus = inputStatus;
            }
        }

        // needState marks keys that keep one-shot upper case; clicking any other key in
        // PARTIAL_UPPER resets to LOWER before listeners are called, so after a shift tap and one
        // letter, onKeyClicked already sees inputStatus LOWER.
        boolean needState = pressed.isSpace() || pressed.isDeleteKey() ||
                pressed.isModeKey() || (pressed.code == 10) ||
                pressed.isBackspace();
        if (!needState && isPartialUpper()) {
            KeyboardKey shiftKey = keyboard.findKeyByCode(-2);
            if (shiftKey != null) {
                inputStatus = InputStatus.LOWER;
                shiftKey.inputStatus = inputStatus;
            }
        }
        synchronized (this) {
            for (KeyListener listener : listeners) {
                listener.onKeyClicked(pressed, uppercase);
            }
        }

        pressedKey = null;
        return true;
    }

    private void setPressedKey(KeyboardKey key){
        pressedKey = key;
    }

    /**
     * 强制恢复弹起按下的上一枚按键。
     */
    private void releasePressedKey() {
        // pressedKey ends null whether or not a key was pressed, but onKeyCancelled is sent only
        // when one was.
        KeyboardKey keyReleased = pressedKey;
        handler.removeCallbacks(longPressRunnable);
        if (keyReleased != null) {
            keyReleased.pressed = false;
            if (keyReleased.isRepeatable()) {
                // 重绘当前按键
                invalidateKey(keyReleased);
            }
            synchronized (this) {
                for (KeyListener listener : listeners) {
                    listener.onKeyCancelled();
                }
            }
        }
        pressedKey = null;
    }

    /**
     * 弹起某个按键。
     */
    private void releaseKey(KeyboardKey key) {
        // Unlike releasePressedKey, this cancels the given key and leaves pressedKey as it is.
        handler.removeCallbacks(longPressRunnable);
        if (key != null) {
            key.pressed = false;
            if (key.isRepeatable()) {
                // 重绘当前按键
                invalidateKey(key);
            }
            synchronized (this) {
                for (KeyListener listener : listeners) {
                    listener.onKeyCancelled();
                }
            }

        }
    }

    /**
     * 处理按键弹起事件
     */
    private void handleKeyRelease(KeyboardKey key) {
        // Performs the click part of handleUp for a given key, without reading or clearing
        // pressedKey or upReceived.
        handler.removeCallbacks(longPressRunnable);
        if ((key == null) || key.isSpace()) {
            return;
        }

        key.pressed = false;
        if (key.isRepeatable()) {
            invalidateKey(key);
        }
        if (key.isDeleteKey()) {
            KeyboardKey shiftKey = keyboard.findKeyByCode(-2);
            if (shiftKey != null) {
                inputStatus = InputStatus.LOWER;
                shiftKey.inputStatus = inputStatus;
            }
        }

        boolean needState = key.isSpace() || key.isDeleteKey() ||
                key.isModeKey() || (key.code == 10) ||
                key.isBackspace();
        if (!needState && isPartialUpper()) {
            KeyboardKey shiftKey = keyboard.findKeyByCode(-2);
            if (shiftKey != null) {
                inputStatus = InputStatus.LOWER;
                shiftKey.inputStatus = inputStatus;
            }
        }
        synchronized (this) {
            for (KeyListener listener : listeners) {
                listener.onKeyClicked(key, uppercase);
            }
        }
    }

    /**
     * 处理按键按下事件
     */
    private void pressKey(KeyboardKey key) {
        // Space keys and keys with code -15 are never marked pressed and produce no onKeyPressed.
        if ((key == null) || key.isSpace() || (key.code == -15)) {
            return;
        }

        key.pressed = true;
        if (key.isRepeatable()) {
            invalidateKey(key);
        }
        // Only backspace starts the repeat timer; pressing any other key cancels a pending one.
        if (key.isBackspace()) {
            handler.postDelayed(longPressRunnable, longPressDelay);
        } else {
            handler.removeCallbacks(longPressRunnable);
        }

        // 切换大小写
        if (key.isModeKey()) {
            if (pendingUpperTap) {
                handler.removeCallbacks(resetUpperRunnable);
                inputStatus = InputStatus.GLOBAL_UPPER;
                pendingUpperTap = false;
            } else {
                pendingUpperTap = true;
                handler.postDelayed(resetUpperRunnable, longPressDelay);
                if (!isPartialUpper() && inputStatus != InputStatus.GLOBAL_UPPER) {
                    inputStatus = InputStatus.PARTIAL_UPPER;
                } else {
                    inputStatus = InputStatus.LOWER;
                }
            }
            // The new state is also stored on the mode key itself.
            key.inputStatus = inputStatus;
        }

        synchronized (this) {
            for (KeyListener listener : listeners) {
                listener.onKeyPressed(key);
            }
        }

    }

    final boolean isLower() {
        return inputStatus == InputStatus.LOWER;
    }

    private boolean isPartialUpper() {
        return inputStatus == InputStatus.PARTIAL_UPPER;
    }

    private boolean isGlobalUpper() {
        return inputStatus == InputStatus.GLOBAL_UPPER;
    }

    /**
     * 获取当前QWERT键盘输入状态
     *
     * @return 输入状态
     * @see InputStatus
     */
    public final InputStatus getInputStatus() {
        return inputStatus;
    }

    /**
     * 重置键盘输入状态为小写，并刷新键盘。
     */
    public final void resetInputStatus() {
        // With pendingUpperTap cleared, the next mode-key tap starts a new window instead of
        // locking upper case.
        pendingUpperTap = false;
        inputStatus = InputStatus.LOWER;
        invalidateAllKeys();
    }

    /**
     * Computes an index into keyboard.keys, starting at -1 for a touch that matches no zone; the
     * final range check turns any out-of-range index into null.
     */
    private KeyboardKey findKeyAt(MotionEvent me) {
        int index = -1;
        SIPKeyboardType keyboardType = keyboard.keyboardType;
        int width = keyboard.width;
        int height = keyboard.height;

        // QWERT layout: 10 columns by 4 rows; rows 0 to 2 give indexes 0-9, 10-19 and 20-29, with
        // the column clamped to 9.
        if (keyboardType == SIPKeyboardType.QWERT_KEYBOARD) {
            int horizontalFactor = 10;
            int verticalFactor = 4;
            int singleWidth = width / horizontalFactor;

            int row = KeyHitTester.getRowIndex(verticalFactor, height, me);
            switch (row) {
                case 0: {
                    index = KeyHitTester.getColumnIndex(singleWidth, 0, width, me);
                    if (index > 9) {
                        index = 9;
                    }
                    break;
                }
                case 1: {
                    index = KeyHitTester.getColumnIndex(singleWidth, 0, width, me);
                    if (index > 9) {
                        index = 9;
                    }
                    index += 10;
                    break;
                }
                case 2: {
                    index = KeyHitTester.getColumnIndex(singleWidth, 0, width, me);
                    if (index > 9) {
                        index = 9;
                    }
                    index += 20;
                    break;
                }
                case 3: {
                    // 两侧功能键占1.5个按键宽度
                    int hitX = singleWidth * 3 / 2;
                    if (me.getX() < hitX) {
                        index = 30;
                    } else if (me.getX() > width - hitX) {
                        index = 38;
                    } else {
                        index = 30 + KeyHitTester.getColumnIndex(singleWidth, hitX, width, me) + 1;
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
            int horizontalFactor = 3;
            int verticalFactor = 4;
            int singleWidth = width / horizontalFactor;
            int singleHeight = height / verticalFactor;
            // Example: width 300 and height 400 give 100 by 100 cells; a touch at (250, 150) is
            // column 2, row 1, index 5. The column is clamped to 2 but the row is not, so y of 400
            // or more gives an index of at least 12.
            index = Math.min((int) (me.getX() / singleWidth), horizontalFactor - 1) + (int) (me.getY() / singleHeight) * 3;
        } else if (keyboardType == SIPKeyboardType.SYMBOL_KEYBOARD) {
            int horizontalFactor = 10;
            int verticalFactor = 4;
            int singleWidth = width / horizontalFactor;

            int row = KeyHitTester.getRowIndex(verticalFactor, height, me);
            switch (row) {
                case 0: {
                    index = KeyHitTester.getColumnIndex(singleWidth, 0, width, me);
                    if (index > 9) {
                        index = 9;
                    }
                    break;
                }
                case 1: {
                    // Symbol row 1: touches in the outer 5% on either side keep index -1; for
                    // width 1000 that is x below 50 or above 950. Otherwise columns start half a
                    // key in and are clamped to 18.
                    if (((me.getX() < 0.05 * width) || (me.getX() > 0.95 * width))) {
                    } else {
                        index = 10 + KeyHitTester.getColumnIndex(singleWidth, (int) (0.5 * singleWidth), width, me);
                        if (index > 18) {
                            index = 18;
                        }
                    }
                    break;
                }
                case 2: {
                    // Symbol row 2: the outer 10% on either side miss; for width 1000 that is x
                    // below 100 or above 900. Otherwise the index is 19 plus the column from a
                    // one-key offset, clamped to 26.
                    if (((me.getX() < 0.1 * width) || (me.getX() > 0.9 * width))) {
                    } else {
                        index = 10 +
                                KeyHitTester.getColumnIndex(singleWidth, (int) (1 * singleWidth), width, me) + 9;
                        if (index > 26) {
                            index = 26;
                        }
                    }
                    break;
                }
                case 3: {
                    // 两侧功能键占1.5个按键宽度
                    int hitX = singleWidth * 3 / 2;
                    if (me.getX() < hitX) {
                        index = 27;
                    } else if (me.getX() > width - hitX) {
                        index = 33;
                    } else {
                        index = 27 +
                                KeyHitTester.getColumnIndex((int) (singleWidth * 1.4), hitX, width, me) + 1;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return (index < 0 || index >= keyboard.keys.size()) ? null : keyboard.keys.get(index);
    }

    /**
     * Each callback is made inside a synchronized(this) block while iterating listeners, on the
     * thread delivering touch events or running the Handler's runnables.
     */
    interface KeyListener {
        /**
         * 用来响应按下的按键被取消（未点击即弹起）的事件。
         */
        void onKeyCancelled();

        /**
         * 用来响应按键被点击（按下后抬起）的事件。
         */
        void onKeyClicked(KeyboardKey key, boolean shouldUpdateText);

        /**
         * 用来响应操作某个按键按下的事件。
         *
         * @param key 操作的按键。
         */
        void onKeyPressed(KeyboardKey key);

        /**
         * 用来响应操作某个按键按下后长按的事件。
         *
         * @param key 操作的按键。
         */
        void onKeyLongPressed(KeyboardKey key);

        /**
         * 用来响应触摸发生在键盘之外时的事件。
         */
        void onGestureEnd();
    }


    /**
     * 键盘输入状态。
     */
    public enum InputStatus {
        /**
         * 小写状态。
         */
        LOWER,

        /**
         * 单次大写状态，输入一个字符后恢复小写。
         */
        PARTIAL_UPPER,

        /**
         * 锁定大写状态，双击大小写切换键进入。
         */
        GLOBAL_UPPER;

        /**
         * Returns a fresh copy of the constants on each call.
         */
        public static InputStatus[] getValues() {
            return InputStatus.values().clone();
        }

        private static InputStatus fromName(String name) {
            return Enum.valueOf(InputStatus.class, name);
        }
    }
}
