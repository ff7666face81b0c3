/*
 * Shows a full-width, cancelable dialog that lists the user's electronic wallet and bank cards so
 * one can be picked for binding. The rows are drawn by the inner BankCardAdapter in a
 * RecyclerView. The constructor builds the dialog, wires the close, bind, agreement and add-card
 * views, and creates the adapter; showBankCards then loads a list together with the preselected
 * card and the limit flag. Tapping a row stores its position in selectedIndex, marks that card in
 * the adapter and refreshes the hint. The bind button hands the selection to
 * BankCardDialogListener, and closeDialog dismisses the dialog and notifies the same listener.
 */
package com.welmenix.etc.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.mvp.bankcard.model.MyCardListResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BankCardListDialog {
    private Context context;
    private CommonDialog dialog;
    private LinearLayout llNoData;
    private BankCardAdapter adapter;
    /**
     * Hint that updateHint shows when the wallet row is selected and the limit is not increasing;
     * updateHint bolds its first three characters.
     */
    private final String limitHint = "提示: 电子钱包余额低于限额时，转出交易将受限制。若进行转出交易，须保证转出后余额不低于限额，交易才能正常进行。";
    /**
     * Hint that updateHint shows whenever a bank card row, not the wallet, is selected, whatever
     * the limit flag.
     */
    private final String bindHint = "提示: 如需换绑借记卡，请确保卡中余额高于最低限额金额(一般为1500元，具体以所属省份为准)。";
    private BankCardDialogListener listener;
    /**
     * Position of the last tapped row; -1 until a row is tapped. showBankCards resets it to -1
     * whenever it loads a new list.
     */
    private int selectedIndex = -1;

    /**
     * Binds one CardListItem per row. A wallet entry (iswallet "1") gets the wallet label and an
     * optional limit line, and any other entry gets the bank label and a masked card number. A row
     * is drawn as selected when selectedCardNo equals either its iswallet flag or its card number,
     * so the wallet is selected by the value "1".
     */
    public final class BankCardAdapter extends BaseQuickAdapter<MyCardListResponse.Data.CardListItem, BaseViewHolder> {
        /**
         * When true, the wallet row's second line stays blank; the bind button also passes this
         * flag on to onBindCard.
         */
        private boolean limitIncreasing;
        /**
         * Holds "1" when the wallet is selected, or a card number; the setter keeps it non-null.
         */
        private String selectedCardNo = "";

        /**
         * Null is stored as "", so the comparisons in convert never see null. The setter does not
         * redraw rows: onItemClick calls notifyDataSetChanged afterwards, and showBankCards calls
         * setNewData afterwards.
         */
        public void setSelectedCardNo(String selectedCardNo) {
            if (Intrinsics.areEqual(this.selectedCardNo, selectedCardNo)) {
                return;
            }
            if (selectedCardNo == null) {
                this.selectedCardNo = "";
            } else {
                this.selectedCardNo = selectedCardNo;
            }
        }

        public BankCardAdapter() {
            super(R.layout.item_bank_card_change_bind);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, MyCardListResponse.Data.CardListItem cardListItem) {
            Intrinsics.checkParameterIsNotNull(baseViewHolder, "baseViewHolder");
            Intrinsics.checkParameterIsNotNull(cardListItem, "bean");
            if (Intrinsics.areEqual(cardListItem.getIswallet(), "1")) {
                baseViewHolder.setText(R.id.tv_bank, mContext.getString(R.string.str_electronic_wallet));
                // The limit line appears only when limitAmt is non-empty and the limit is not
                // already increasing; the amount is formatted by StringUtils.formatAmount inside
                // the sentence.
                if (StringUtils.isEmpty(cardListItem.getLimitAmt()) || this.limitIncreasing) {
                    baseViewHolder.setText(R.id.tv_card_num, "");
                } else {
                    baseViewHolder.setText(R.id.tv_card_num, "本车将增加限额(" + StringUtils.formatAmount(cardListItem.getLimitAmt()) + ")元");
                }
            } else {
                baseViewHolder.setText(R.id.tv_bank, mContext.getString(R.string.bank_of_china));
                baseViewHolder.setText(R.id.tv_card_num, StringUtils.maskIdNumber(cardListItem.getCardno()));
            }
            // setGone's boolean means "visible", so this shows item_selected and hides
            // item_unselected; the early return skips the card-number check below.
            if (Intrinsics.areEqual(this.selectedCardNo, cardListItem.getIswallet())) {
                baseViewHolder.setGone(R.id.item_selected, true);
                baseViewHolder.setGone(R.id.item_unselected, false);
                return;
            }
            if (Intrinsics.areEqual(this.selectedCardNo, cardListItem.getCardno())) {
                baseViewHolder.setGone(R.id.item_selected, true);
                baseViewHolder.setGone(R.id.item_unselected, false);
            } else {
                baseViewHolder.setGone(R.id.item_selected, false);
                baseViewHolder.setGone(R.id.item_unselected, true);
            }
        }

        public void setLimitIncreasing(boolean limitIncreasing) {
            this.limitIncreasing = limitIncreasing;
        }

        public boolean isLimitIncreasing() {
            return this.limitIncreasing;
        }
    }

    /**
     * Callbacks into the host screen; onBindCard receives the adapter's limit flag, the tapped
     * item and its position.
     */
    public interface BankCardDialogListener {
        void onAddCard();

        void onAgreementClick();

        void onBindCard(boolean limitIncreasing, MyCardListResponse.Data.CardListItem cardListItem, int position);

        void onDismiss();
    }

    public BankCardListDialog(Context context, BankCardDialogListener bankCardDialogListener) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(bankCardDialogListener, "listener");
        // Back press and outside touch cancel the dialog directly. Only the two close views go
        // through closeDialog, so onDismiss is reported only from those paths.
        CommonDialog builtDialog = new CommonDialog.DialogBuilder(context).setLayout(R.layout.dialog_bank_card_bind).setFullWidth().applyDefaultStyle().setCancelable(true).setCanceledOnTouchOutside(true).build();
        Intrinsics.checkExpressionValueIsNotNull(builtDialog, "AlertDialog.Builder(cont…ue)\n            .create()");
        this.dialog = builtDialog;
        this.context = context;
        this.listener = bankCardDialogListener;
        // Both close views, v_close here and tv_close below, share closeDialog, so each of them
        // also triggers onDismiss.
        this.dialog.getView(R.id.v_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });
        this.dialog.getView(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });
        ((Button) this.dialog.getView(R.id.btn_bank_card_bind)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button does nothing until a row has been tapped, or after showBankCards has
                // reset the index to -1.
                if (selectedIndex < 0) {
                    return;
                }
                if (bankCardDialogListener != null) {
                    BankCardAdapter bankCardAdapter = adapter;
                    if (bankCardAdapter == null) {
                        Intrinsics.throwNpe();
                    }
                    boolean limitIncreasing = bankCardAdapter.isLimitIncreasing();
                    BankCardAdapter itemAdapter = adapter;
                    if (itemAdapter == null) {
                        Intrinsics.throwNpe();
                    }
                    // Reads the adapter's current limit flag and the item at selectedIndex. The
                    // index is a position in the adapter's data, so it stays valid only until new
                    // data is loaded.
                    bankCardDialogListener.onBindCard(limitIncreasing, itemAdapter.getItem(selectedIndex), selectedIndex);
                }
            }
        });
        ((LinearLayout) this.dialog.getView(R.id.ll_agreement)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bankCardDialogListener != null) {
                    bankCardDialogListener.onAgreementClick();
                }
            }
        });
        // Order matters: setupRecyclerView creates the adapter, and setupAddCardButton fills
        // llNoData, which showBankCards dereferences and throws on if it is null.
        setupRecyclerView();
        setupAddCardButton();
    }

    /**
     * Attaches a vertical LinearLayoutManager and a fresh BankCardAdapter. It also registers the
     * row-click handler that drives selection and the hint.
     */
    private final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) this.dialog.getView(R.id.rv_bank_card_list);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.adapter = new BankCardAdapter();
        BankCardAdapter listAdapter = this.adapter;
        if (listAdapter != null) {
            listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    selectedIndex = position;
                    String selectedCardNo = null;
                    MyCardListResponse.Data.CardListItem cardListItem = adapter != null ? adapter.getItem(position) : null;
                    String iswallet = cardListItem != null ? cardListItem.getIswallet() : null;
                    // the wallet entry is marked by its iswallet flag, a bank card by its card number
                    if (Intrinsics.areEqual(iswallet, "1")) {
                        selectedCardNo = "";
                    } else if (cardListItem != null) {
                        selectedCardNo = cardListItem.getCardno();
                    }
                    // For the wallet, selectedCardNo ends as "1", the same value convert compares
                    // against iswallet; for a bank card it is that card's number.
                    if (Intrinsics.areEqual(iswallet, "1")) {
                        selectedCardNo = iswallet;
                    }
                    if (adapter != null) {
                        adapter.setSelectedCardNo(selectedCardNo);
                    }
                    if (adapter != null) {
                        // A full refresh is needed so the row that was selected before is redrawn
                        // as unselected.
                        adapter.notifyDataSetChanged();
                    }
                    if (iswallet == null) {
                        Intrinsics.throwNpe();
                    }
                    // An iswallet of "1" gives isWallet true and "0" gives false. With the limit
                    // not increasing, tapping the wallet shows limitHint and tapping a card shows
                    // bindHint.
                    boolean isWallet = Integer.parseInt(iswallet) == 1;
                    BankCardAdapter bankCardAdapter = adapter;
                    if (bankCardAdapter == null) {
                        Intrinsics.throwNpe();
                    }
                    updateHint(isWallet, bankCardAdapter.isLimitIncreasing());
                }
            });
        }
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * Caches the no-data layout used by showBankCards. It also renders the add link underlined via
     * Html.fromHtml, and a tap on it forwards to onAddCard.
     */
    private final void setupAddCardButton() {
        this.llNoData = (LinearLayout) this.dialog.getView(R.id.ll_no_data);
        TextView textView = (TextView) this.dialog.getView(R.id.tv_add);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tvAdd");
        textView.setText(Html.fromHtml("<u>添加银行卡</u>"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BankCardDialogListener bankCardDialogListener = listener;
                if (bankCardDialogListener != null) {
                    bankCardDialogListener.onAddCard();
                }
            }
        });
    }

    /**
     * Picks the hint: wallet and not increasing gives limitHint; any bank card gives bindHint;
     * wallet and increasing gives "", which hides tv_hint.
     */
    private final void updateHint(boolean isWallet, boolean limitIncreasing) {
        String hint;
        if (isWallet && !limitIncreasing) {
            hint = this.limitHint;
        } else if (!isWallet) {
            hint = this.bindHint;
        } else {
            hint = "";
        }
        CharSequence charSequence = hint;
        // A non-empty hint is set as bold-prefixed text and made visible, and the method returns
        // before the hide step.
        if (!TextUtils.isEmpty(charSequence)) {
            SpannableString spannableString = new SpannableString(charSequence);
            // Bolds characters 0 to 3, the "提示:" prefix that both hints start with.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            View hintView = this.dialog.getView(R.id.tv_hint);
            Intrinsics.checkExpressionValueIsNotNull(hintView, "bankListDialog.getView<TextView>(R.id.tv_hint)");
            ((TextView) hintView).setText(spannableString);
            hintView = this.dialog.getView(R.id.tv_hint);
            Intrinsics.checkExpressionValueIsNotNull(hintView, "bankListDialog.getView<TextView>(R.id.tv_hint)");
            ((TextView) hintView).setVisibility(View.VISIBLE);
            return;
        }
        View hintView = this.dialog.getView(R.id.tv_hint);
        Intrinsics.checkExpressionValueIsNotNull(hintView, "bankListDialog.getView<TextView>(R.id.tv_hint)");
        ((TextView) hintView).setVisibility(View.GONE);
    }

    /**
     * Loads a new list into the dialog. A non-empty platenum is shown in tv_count wrapped in
     * parentheses, for example "A1" becomes "(A1)", and an empty one hides tv_count. The hint
     * follows the preselected card, and the adapter receives the limit flag, the selection and the
     * rows.
     */
    public final void showBankCards(String platenum, boolean limitIncreasing, String selectedCardNo, List<? extends MyCardListResponse.Data.CardListItem> list) {
        Intrinsics.checkParameterIsNotNull(platenum, "platenum");
        // The reset keeps an index into the previous list from being used against the new rows.
        this.selectedIndex = -1;
        // A null or empty list clears the adapter's earlier rows, shows the no-data view and
        // returns. The hint and the count stay as they were.
        if (list == null || list.isEmpty()) {
            if (this.adapter != null) {
                this.adapter.setNewData(null);
            }
            LinearLayout noDataLayout = this.llNoData;
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                Intrinsics.throwNpe();
                return;
            }
        }
        if (!TextUtils.isEmpty(platenum)) {
            View countView = this.dialog.getView(R.id.tv_count);
            Intrinsics.checkExpressionValueIsNotNull(countView, "bankListDialog.getView<TextView>(R.id.tv_count)");
            ((TextView) countView).setVisibility(View.VISIBLE);
            CommonDialog commonDialog = this.dialog;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("(");
            stringBuilder.append(platenum);
            stringBuilder.append(")");
            commonDialog.setText(R.id.tv_count, stringBuilder.toString());
        } else {
            View countView = this.dialog.getView(R.id.tv_count);
            Intrinsics.checkExpressionValueIsNotNull(countView, "bankListDialog.getView<TextView>(R.id.tv_count)");
            ((TextView) countView).setVisibility(View.GONE);
        }
        // A selectedCardNo of "1" gets the wallet hint rules, any other non-empty value gets
        // bindHint, and null or "" hides the hint.
        if (!TextUtils.isEmpty(selectedCardNo)) {
            updateHint(Intrinsics.areEqual("1", selectedCardNo), limitIncreasing);
        } else {
            View hintView = this.dialog.getView(R.id.tv_hint);
            Intrinsics.checkExpressionValueIsNotNull(hintView, "bankListDialog.getView<TextView>(R.id.tv_hint)");
            ((TextView) hintView).setVisibility(View.GONE);
        }
        LinearLayout noDataLayout = this.llNoData;
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            Intrinsics.throwNpe();
        }
        // The flag and the selection are set before setNewData so that the rows it binds use the
        // new values.
        BankCardAdapter bankCardAdapter = this.adapter;
        if (bankCardAdapter != null) {
            bankCardAdapter.setLimitIncreasing(limitIncreasing);
        }
        bankCardAdapter = this.adapter;
        if (bankCardAdapter != null) {
            bankCardAdapter.setSelectedCardNo(selectedCardNo);
        }
        bankCardAdapter = this.adapter;
        if (bankCardAdapter != null) {
            bankCardAdapter.setNewData(list);
        }
    }

    /**
     * INVISIBLE keeps the agreement row's space in the layout, unlike GONE.
     */
    public final void hideAgreement() {
        View view = this.dialog.getView(R.id.ll_agreement);
        Intrinsics.checkExpressionValueIsNotNull(view, "bankListDialog.getView<L…ayout>(R.id.ll_agreement)");
        ((LinearLayout) view).setVisibility(View.INVISIBLE);
    }

    /**
     * The listener hears onDismiss only after the dialog has been dismissed.
     */
    public final void closeDialog() {
        this.dialog.dismiss();
        BankCardDialogListener bankCardDialogListener = this.listener;
        if (bankCardDialogListener != null) {
            bankCardDialogListener.onDismiss();
        }
    }

    public final void showDialog() {
        this.dialog.show();
    }
}
