package com.welmenix.etc.base.view;
// TEMPORARY compile shim of the api helper (delete before hand-off)
public class CommonHintDialog {
    boolean showing;
    public CommonHintDialog(android.content.Context c, String s) {}
    public void setCancelable(boolean b) {}
    public void setButtonsVisibility(int v) {}
    public void setRightButton(String t, android.view.View.OnClickListener l) {}
    public boolean isShowing() { return showing; }
    public void show() { showing = true; }
    public void dismiss() { showing = false; }
}
