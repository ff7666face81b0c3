package com.welmenix.etc.adapter;

import com.welmenix.etc.R;
import com.welmenix.etc.mvp.xmly.model.RadioListItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Rows of radio stations: name, programme on air, and a play icon showing whether the row plays.
 * The cover, the text block and the play icon report child clicks.
 */
public final class RadioListAdapter extends BaseQuickAdapter<RadioListItem, BaseViewHolder> {
    public RadioListAdapter() {
        super(R.layout.item_radio_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, RadioListItem item) {
        helper.setText(R.id.radio_name, item.getRadio() == null ? "" : item.getRadio().getRadioName())
                .setText(R.id.program_name, item.getRadio() == null ? "" : item.getRadio().getProgramName())
                .setImageResource(R.id.play_icon, Boolean.TRUE.equals(item.isPlaying()) ? R.drawable.song_on : R.drawable.song_hold_detail)
                .addOnClickListener(R.id.song)
                .addOnClickListener(R.id.ll_radio_layout)
                .addOnClickListener(R.id.play_icon);
    }
}
