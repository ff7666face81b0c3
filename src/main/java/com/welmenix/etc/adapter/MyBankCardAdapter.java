/*
 * Binds the user's bank cards into swipeable rows and keeps only one row's swipe menu open at a
 * time. Each bind fills in a fixed bank-name label, the optional alias, a masked card number and a
 * card-type label. It then attaches a swipe delegate to the row's BGASwipeItemLayout. That
 * delegate and closeAllItems share the swipeLayouts list of currently open rows: any row that
 * starts or finishes opening first closes every row in the list.
 */
package com.welmenix.etc.adapter;

import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.view.BGASwipeItemLayout;
import com.welmenix.etc.mvp.bankcard.model.MyCardListResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡
 */
public class MyBankCardAdapter extends BaseQuickAdapter<MyCardListResponse.Data.CardListItem, BaseViewHolder> {


    public MyBankCardAdapter() {
        super(R.layout.item_my_bank_card, null);
    }

    /**
     * Holds the rows whose swipe menus are open; the delegate callbacks keep it up to date.
     */
    private List<BGASwipeItemLayout> swipeLayouts = new ArrayList<>();

    @Override
    protected void convert(BaseViewHolder helper, MyCardListResponse.Data.CardListItem item) {
        helper.setText(R.id.tv_bank_name, "示例金融");
        // An empty alias hides the nickname view, so a recycled row never shows a stale alias.
        if (StringUtils.isNotEmpty(item.getCardalias())) {
            helper.setText(R.id.tv_nick_name, item.getCardalias());
            helper.getView(R.id.tv_nick_name).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_nick_name).setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(item.getCardno())) {
            // The number keeps its first and last four characters around a fixed mask; for example
            // "1234567890123456" becomes "1234 ****** 3456". The same text goes to two views.
            String cardNumber = item.getCardno().substring(0, 4) + " ****** " + item.getCardno().substring(item.getCardno().length() - 4, item.getCardno().length());
            helper.setText(R.id.tv_card_num, cardNumber);
            helper.setText(R.id.tv_fore_num, cardNumber);
        }
        if (StringUtils.isNotEmpty(item.getCardtype())) {
            // Type "1" maps to debit, "3" to credit, and any other non-empty value to unknown.
            String cardNumber = item.getCardtype().equals("1") ? "借记卡" : item.getCardtype().equals("3") ? "信用卡" : "未知";
            helper.setText(R.id.tv_card_type, cardNumber);
        }
        BGASwipeItemLayout swipeItemLayout = (BGASwipeItemLayout) helper.getView(R.id.bga_swipe);
        // A new delegate is set on each bind, replacing the one from the view's previous binding.
        swipeItemLayout.setDelegate(new BGASwipeItemLayout.SwipeDelegate() {

            @Override
            public void onOpened(BGASwipeItemLayout swipeItemLayout) {
                // Closing the other rows before recording this one leaves this row as the only
                // entry in the list.
                closeAllItems();
                swipeLayouts.add(swipeItemLayout);
            }

            @Override
            public void onClosed(BGASwipeItemLayout swipeItemLayout) {
                swipeLayouts.remove(swipeItemLayout);
            }

            @Override
            public void onStartOpen(BGASwipeItemLayout swipeItemLayout) {
                closeAllItems();
            }
        });
        // Taps on the delete area reach the adapter's item-child click listener along with the row
        // position.
        helper.addOnClickListener(R.id.ll_delete);
    }

    /**
     * Public so that callers can collapse every open row, for example before the data changes.
     */
    public void closeAllItems() {
        for (BGASwipeItemLayout layout : swipeLayouts) {
            layout.close();
        }
        swipeLayouts.clear();
    }
}
