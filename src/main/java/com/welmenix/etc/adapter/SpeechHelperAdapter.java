/*
 * Shows each string of the list in the row's title text view, one row per string.
 */
package com.welmenix.etc.adapter;

import com.welmenix.etc.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class SpeechHelperAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SpeechHelperAdapter() {
        super(R.layout.item_speech_helper);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        // A null holder is skipped, leaving the row untouched.
        if (baseViewHolder != null) {
            baseViewHolder.setText(R.id.tv_title, s);
        }
    }

}
