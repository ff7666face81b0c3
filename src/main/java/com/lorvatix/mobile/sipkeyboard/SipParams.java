/*
 * Holds the options for one keyboard session as fields with final getters, most of them with
 * public setters, and carries them across Android Parcel boundaries. writeToParcel and the Parcel
 * constructor handle the same fields in the same order. Booleans travel as a 1 or 0 byte, and the
 * two enums travel as ordinals, with -1 standing for null. CREATOR is the hook the framework uses
 * to rebuild an instance. Defaults come from the field initializers, with extraValue starting at 0
 * and tag at null by Java's defaults.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters for a secure keyboard
 */
public class SipParams implements Parcelable {
    /**
     * is enabled
     */
    public boolean enabled = true;
    /**
     * prompt text
     */
    public String prompt = null;
    /**
     * text to display when content is empty
     */
    public String hint = null;

    /**
     * minimum input length
     */
    public int minLength = 0;
    /**
     * maximum input length
     */
    public int maxLength = 100;
    /**
     * output value type
     */
    public int outputValueType = 1;
    /**
     * encryption type
     */
    public int cipherType = 0;
    /**
     * should the values on each key be randomized
     */
    public boolean randomized = false;
    /**
     * should the text be cleared on confirm
     */
    public boolean clickSoundEnabled = false;
    /**
     * automatically hide the keyboard
     */
    public boolean autoHide = false;
    /**
     * keyboard disorder
     */
    public DisorderType disorderType = null;
    /**
     * keyboard disappears when outside is touched
     */
    public boolean disappearOnOutsideTouch = true;
    /**
     * keyboard type
     */
    public SIPKeyboardType keyboardType = SIPKeyboardType.QWERT_KEYBOARD;

    /**
     * keyboard background color
     */
    public int keyboardBackgroundColor = 0xFFE3E3E3;
    /**
     * key text color
     */
    public int keyTextColor = 0xFFFFFFFF;
    /**
     * key background color
     */
    public int keyBackgroundColor = 0xFFEEEEEE;
    /**
     * special key background color
     */
    public int specialKeyBackgroundColor = 0xFFC8CACE;
    /**
     * color of special input icon
     */
    public int functionKeyColor = 0xFFB3B4B7;
    /**
     * popup view background color
     */
    public int popViewBackgroundColor = 0xFFFFFFFF;
    /**
     * show popup view
     */
    public boolean showPopView = true;

    /**
     * the following getters and setters deal with the above properties
     */
    public final boolean isShowPopView() {
        // Accessors are final, so subclasses cannot change how a value is read or written; every
        // field except tag is public, so callers can also bypass the accessors entirely.
        return this.showPopView;
    }

    public final void setShowPopView(boolean showPopView) {
        this.showPopView = showPopView;
    }

    public final int getPopViewBackgroundColor() {
        return this.popViewBackgroundColor;
    }

    public final void setPopViewBackgroundColor(int popViewBackgroundColor) {
        this.popViewBackgroundColor = popViewBackgroundColor;
    }

    public final int getKeyboardBackgroundColor() {
        return this.keyboardBackgroundColor;
    }

    public final void setKeyboardBackgroundColor(int keyboardBackgroundColor) {
        this.keyboardBackgroundColor = keyboardBackgroundColor;
    }

    public final int getKeyTextColor() {
        return this.keyTextColor;
    }

    public final void setKeyTextColor(int keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public final int getKeyBackgroundColor() {
        return this.keyBackgroundColor;
    }

    public final void setKeyBackgroundColor(int keyBackgroundColor) {
        this.keyBackgroundColor = keyBackgroundColor;
    }

    public final int getSpecialKeyBackgroundColor() {
        return this.specialKeyBackgroundColor;
    }

    public final void setSpecialKeyBackgroundColor(int specialKeyBackgroundColor) {
        this.specialKeyBackgroundColor = specialKeyBackgroundColor;
    }

    public final int getFunctionKeyColor() {
        return this.functionKeyColor;
    }

    public final void setFunctionKeyColor(int functionKeyColor) {
        this.functionKeyColor = functionKeyColor;
    }

    /**
     * integer value attached to the input, default is 0
     */
    public int extraValue;

    public final int getExtraValue() {
        return this.extraValue;
    }

    public final void setExtraValue(int extraValue) {
        this.extraValue = extraValue;
    }

    /**
     * string tag attached to the input, default is null
     */
    String tag;

    /**
     * tag is package-private, so outside this package it is visible only through this getter.
     */
    public final String getTag() {
        return this.tag;
    }

    /**
     * Private, so outside this class tag changes only by unparceling or by direct field access
     * from within the package.
     */
    private void setTag(String tag) {
        this.tag = tag;
    }

    public final SIPKeyboardType getKeyboardType() {
        return this.keyboardType;
    }

    public final void setKeyboardType(SIPKeyboardType keyboardType) {
        this.keyboardType = keyboardType;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Private like setTag; enabled otherwise changes through its public field or through a parcel.
     */
    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getHint() {
        return this.hint;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    public final String getPrompt() {
        return this.prompt;
    }

    public final void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public final int getMaxLength() {
        return this.maxLength;
    }

    /**
     * Stored as given, with no range check against minLength or against zero.
     */
    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public final int getMinLength() {
        return this.minLength;
    }

    public final void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public final int getOutputValueType() {
        return this.outputValueType;
    }

    public final void setOutputValueType(int outputValueType) {
        this.outputValueType = outputValueType;
    }

    public final int getCipherType() {
        return this.cipherType;
    }

    public final void setCipherType(int cipherType) {
        this.cipherType = cipherType;
    }

    public final boolean isRandomized() {
        return this.randomized;
    }

    public final void setRandomized(boolean randomized) {
        this.randomized = randomized;
    }

    public final boolean isClickSoundEnabled() {
        return this.clickSoundEnabled;
    }

    public final void setClickSoundEnabled(boolean clickSoundEnabled) {
        this.clickSoundEnabled = clickSoundEnabled;
    }

    public final boolean isAutoHide() {
        return this.autoHide;
    }

    public final void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public final DisorderType getDisorderType() {
        return this.disorderType;
    }

    /**
     * null is accepted here and survives a parcel round trip as -1.
     */
    public final void setDisorderType(DisorderType disorderType) {
        this.disorderType = disorderType;
    }

    public final boolean isDisappearOnOutsideTouch() {
        return this.disappearOnOutsideTouch;
    }

    /**
     * The setter's name differs from the getter, isDisappearOnOutsideTouch, but it writes the same
     * disappearOnOutsideTouch field.
     */
    public final void setOutsideDisappear(boolean disappearOnOutsideTouch) {
        this.disappearOnOutsideTouch = disappearOnOutsideTouch;
    }

    /**
     * copies all values from another instance
     */
    private void copyFrom(SipParams other) {
        // Copies all 22 fields one by one, passing Strings and enum constants by reference. A
        // field added to the class must be added here and in both parcel methods, or copies and
        // round trips will drop it.
        this.enabled = other.enabled;
        this.prompt = other.prompt;
        this.hint = other.hint;
        this.minLength = other.minLength;
        this.maxLength = other.maxLength;
        this.outputValueType = other.outputValueType;
        this.cipherType = other.cipherType;
        this.randomized = other.randomized;
        this.clickSoundEnabled = other.clickSoundEnabled;
        this.autoHide = other.autoHide;
        this.disorderType = other.disorderType;
        this.disappearOnOutsideTouch = other.disappearOnOutsideTouch;
        this.keyboardType = other.keyboardType;
        this.tag = other.tag;
        this.extraValue = other.extraValue;
        this.keyboardBackgroundColor = other.keyboardBackgroundColor;
        this.keyTextColor = other.keyTextColor;
        this.keyBackgroundColor = other.keyBackgroundColor;
        this.specialKeyBackgroundColor = other.specialKeyBackgroundColor;
        this.functionKeyColor = other.functionKeyColor;
        this.popViewBackgroundColor = other.popViewBackgroundColor;
        this.showPopView = other.showPopView;
    }

    public SipParams() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
     * other shifts every later value onto the wrong field.
     */
    protected SipParams(Parcel in) {
        // Any non-zero byte reads as true, matching the 1 or 0 the writer emits.
        this.enabled = in.readByte() != 0;
        this.prompt = in.readString();
        this.hint = in.readString();
        this.minLength = in.readInt();
        this.maxLength = in.readInt();
        this.outputValueType = in.readInt();
        this.cipherType = in.readInt();
        this.randomized = in.readByte() != 0;
        this.clickSoundEnabled = in.readByte() != 0;
        this.autoHide = in.readByte() != 0;
        int tmpDisorderType = in.readInt();
        // -1 restores null; any other value indexes DisorderType.getAll(). That array must list
        // constants in ordinal order, because the writer stores ordinal(): an ordinal of 2 comes
        // back as getAll()[2].
        this.disorderType = tmpDisorderType == -1 ? null : DisorderType.getAll()[tmpDisorderType];
        this.disappearOnOutsideTouch = in.readByte() != 0;
        int tmpKeyboardType = in.readInt();
        // keyboardType uses the same -1 encoding; although its initializer is QWERT_KEYBOARD, a
        // value set to null is written as -1 and reads back as null, not as the default.
        this.keyboardType = tmpKeyboardType == -1 ? null : SIPKeyboardType.getAll()[tmpKeyboardType];
        this.tag = in.readString();
        this.extraValue = in.readInt();
        this.keyboardBackgroundColor = in.readInt();
        this.keyTextColor = in.readInt();
        this.keyBackgroundColor = in.readInt();
        this.specialKeyBackgroundColor = in.readInt();
        this.functionKeyColor = in.readInt();
        this.popViewBackgroundColor = in.readInt();
        this.showPopView = in.readByte() != 0;
    }

    /**
     * The framework looks up this static CREATOR to rebuild instances, and createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<SipParams> CREATOR = new Creator<SipParams>() {
        @Override
        public SipParams createFromParcel(Parcel in) {
            return new SipParams(in);
        }

        @Override
        public SipParams[] newArray(int size) {
            // Returns an array whose elements are all null, for the caller to fill.
            return new SipParams[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 or 0, because the reader tests for non-zero.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(prompt);
        dest.writeString(hint);
        dest.writeInt(minLength);
        dest.writeInt(maxLength);
        dest.writeInt(outputValueType);
        dest.writeInt(cipherType);
        dest.writeByte((byte) (randomized ? 1 : 0));
        dest.writeByte((byte) (clickSoundEnabled ? 1 : 0));
        dest.writeByte((byte) (autoHide ? 1 : 0));
        // null is written as -1, which no ordinal can equal, so the reader can tell it apart from
        // the first constant at 0.
        dest.writeInt(null == disorderType ? -1 : disorderType.ordinal());
        dest.writeByte((byte) (disappearOnOutsideTouch ? 1 : 0));
        // Same sentinel as disorderType with the comparison reversed; a non-null type writes its
        // ordinal.
        dest.writeInt(null != keyboardType ? keyboardType.ordinal() : -1);
        // Parcel.writeString accepts null, so a missing prompt, hint or tag comes back as null
        // from readString.
        dest.writeString(tag);
        dest.writeInt(extraValue);
        // Colors travel as plain ints, so all 32 bits, including the top byte, are restored
        // unchanged.
        dest.writeInt(keyboardBackgroundColor);
        dest.writeInt(keyTextColor);
        dest.writeInt(keyBackgroundColor);
        dest.writeInt(specialKeyBackgroundColor);
        dest.writeInt(functionKeyColor);
        dest.writeInt(popViewBackgroundColor);
        // Last value written; the reader's final readByte depends on every earlier write staying
        // in step.
        dest.writeByte((byte) (showPopView ? 1 : 0));
    }
}
