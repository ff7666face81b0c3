/*
 * Callbacks for a key press, inserted text, deletion of the last character, and the keyboard
 * showing or hiding.
 */
package com.lorvatix.mobile.sipkeyboard;

public interface KeyboardListener {

    /**
     * 按键时时调用
     */
    void afterClickDown();

    void onInsertCharacters(String insertedString);

    void onLastCharacterDeleted();

    void onKeyboardShown();

    void onKeyboardDismiss();
}
