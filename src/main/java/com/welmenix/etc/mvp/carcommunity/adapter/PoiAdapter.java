/*
 * Renders a mixed list of map search results: PoiItem entries and Tip suggestions. Two PoiItem ids
 * select special rows, and in Tip rows the search keyword is colored. convert decides the layout
 * by the item's runtime type, and highlight colors the keyword match.
 */
package com.welmenix.etc.mvp.carcommunity.adapter;

import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.welmenix.etc.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PoiAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {


    /**
     * Must be set before any Tip row binds, since String.indexOf(null) throws
     * NullPointerException.
     */
    public String keyword;

    public PoiAdapter() {
        super(R.layout.item_poi);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // All three row layouts are hidden first because views are recycled. Each branch below
        // then shows the one it uses.
        helper.setVisible(R.id.rl_poi, false);
        helper.setVisible(R.id.tv_no_address_title, false);
        helper.setVisible(R.id.rl_location, false);
        if (item instanceof PoiItem) {
            PoiItem poiItem = (PoiItem) item;
            // 不显示地址
            if (poiItem.getPoiId().equals("-1")) {
                helper.setVisible(R.id.tv_no_address_title, true);
                helper.setText(R.id.tv_no_address_title, poiItem.getTitle());
            } else if (poiItem.getPoiId().equals("-2")) {// 当前定位点
                helper.setVisible(R.id.rl_location, true);
                helper.setText(R.id.tv_location_address, poiItem.getTitle());
            } else {
                helper.setVisible(R.id.rl_poi, true);
                helper.setText(R.id.tv_poi_title, poiItem.getTitle());
                helper.setText(R.id.tv_poi_address, poiItem.getSnippet());
            }
        } else if (item instanceof Tip) {
            Tip tip = (Tip) item;
            helper.setVisible(R.id.rl_poi, true);
            // Highlights only when the keyword occurs, because highlight needs a non-negative
            // start index.
            if (tip.getName().indexOf(keyword) >= 0) {
                helper.setText(R.id.tv_poi_title, highlight(tip.getName()));
            } else {
                helper.setText(R.id.tv_poi_title, tip.getName());
            }
            if (TextUtils.isEmpty(tip.getAddress())) {
                // An empty address collapses its line, so the title stands alone.
                helper.getView(R.id.tv_poi_address).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_poi_address).setVisibility(View.VISIBLE);
                if (tip.getAddress().indexOf(keyword) >= 0) {
                    helper.setText(R.id.tv_poi_address, highlight(tip.getAddress()));
                } else {
                    helper.setText(R.id.tv_poi_address, tip.getAddress());
                }
            }
        }
    }

    public SpannableString highlight(String text) {
        // Only the first occurrence is colored. Example: text "abc station" with keyword "station"
        // gives the span 4..11. The caller must make sure the keyword is present, since a start of
        // -1 makes setSpan throw.
        int keywordPosition = text.indexOf(keyword);
        SpannableString highlightString = new SpannableString(text);
        // A ClickableSpan is used only for its draw hook. onClick does nothing, and the underline
        // that ClickableSpan draws by default is turned off.
        highlightString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color_597FFA));
                ds.setUnderlineText(false);
            }
        }, keywordPosition, keywordPosition + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return highlightString;
    }
}
