/*
 * Shows the user's bound cards, lets the user unbind one through a confirm dialog, opens the
 * add-card screen, and starts the electronic credit card flow. The presenter loads and deletes
 * cards and reports back through the BankCardListView methods. showCardList refills the shared
 * list, and removeCard drops a card when the presenter reports a deletion. The credit entry
 * fetches personal info only when no ID number is stored, then sends an encryption request.
 * openCreditCardPage turns an encryption response into a web page address.
 */
package com.welmenix.etc.mvp.bankcard.view;

import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.MyBankCardAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.base.view.NoScrollRecycleView;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.bean.MineInfoRequest;
import com.welmenix.etc.bean.MineInfoResponse;
import com.welmenix.etc.mvp.bankcard.model.BindCardRequest;
import com.welmenix.etc.mvp.bankcard.model.CardEncryptionRequest;
import com.welmenix.etc.mvp.bankcard.model.CreditcardResponse;
import com.welmenix.etc.mvp.bankcard.model.MyCardListResponse;
import com.welmenix.etc.mvp.bankcard.presenter.CardListPresenter;
import com.welmenix.etc.mvp.view.WebActivity;
import com.welmenix.etc.util.UserSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the user's bound cards. The presenter's getCardList() list backs the adapter, so every
 * change edits that list and then notifies the adapter.
 */
public class MyBankCardListActivity extends BaseActivity<BankCardListView, CardListPresenter<BankCardListView>> implements BankCardListView {

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables from resources can be used by AppCompat views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private RelativeLayout addBankCardLayout;
    private NoScrollRecycleView bankCardList;
    private MyBankCardAdapter adapter;
    private RelativeLayout creditLayout;
    /**
     * openCreditCardPage replaces this with the https address before it builds the page URL.
     */
    private String gotoIdentityVerifyUrl = "http://203.0.113.10/apply/mobile/mainAppi/gotoIdentityVerifyPage";
    private String dummyCardNo = "1111111111111111";
    /**
     * Maps the index sent with each delete request to the card it referred to, so removeCard can
     * find that card's current index when the response arrives.
     */
    private final Map<Integer, Object> pendingDeletes = new HashMap<>();

    @Override
    protected CardListPresenter<BankCardListView> createPresenter() {
        // Delegates to newPresenter, which builds a CardListPresenter.
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_my_bank_list);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitleRes(R.string.str_my_bank_card);
        addBankCardLayout = (RelativeLayout) findView(R.id.rl_add_bank_card);
        bankCardList = (NoScrollRecycleView) findView(R.id.rv_bank_card);
        creditLayout = (RelativeLayout) findView(R.id.rl_credit);
        adapter = new MyBankCardAdapter();
        adapter.setNewData(presenter.getCardList());
        bankCardList.setLayoutManager(new WrapContentLinearLayoutManager(MyBankCardListActivity.this));
        bankCardList.setAdapter(adapter);
    }

    @Override
    protected void initLogic() {
        getTitleBarView().setViewClickListener(com.luck.picture.lib.R.id.back, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                onBackPressed();
            }
        });
        addBankCardLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                Intent intent = new Intent(MyBankCardListActivity.this, AddBankCardActivity.class);
                // Request code 100 is matched in onActivityResult, which reloads the list whatever
                // the result code.
                startActivityForResult(intent, 100);
            }
        });
        creditLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // With no stored ID number, personal info is fetched first. Both onMineInfoLoaded
                // and onMineInfoError then call requestCardEncryption, so the encryption request
                // is sent either way; after an error the ID number may still be empty.
                if(TextUtils.isEmpty(SpUtils.getString("spInfo", "spPeopleIdNo"))){
                    presenter.loadMineInfo(MyBankCardListActivity.this,new MineInfoRequest());
                }else {
                    requestCardEncryption();
                }
            }
        });
        // Checked before loadCardList at the end of this method. showCardList and
        // onCardListUpdated repeat the check after the data changes.
        if(presenter.getCardList().size()==0){
            adapter.setEmptyView(R.layout.layout_empty,bankCardList);
        }
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter quickAdapter, View view, int position) {
                if (view.getId() == R.id.ll_delete) {
                    // Captures the card object itself, not just the position, so the confirm step
                    // can find it again if the list shifts while the dialog is open.
                    final Object item = presenter.getCardList().get(position);
                    final CommonHintDialog dialog = new CommonHintDialog(MyBankCardListActivity.this, "您是否确定解绑该银行卡？");
                    dialog.setRightButton("解绑", new ThrottleClickListener() {
                        @Override
                        protected void onValidClick(View v) {
                            // Fields are read from the item captured when the dialog opened,
                            // sent with its index at the time the confirm button is pressed.
                            int index = presenter.getCardList().indexOf(item);
                            // A negative index means the card left the list while the dialog was
                            // open, for example after a reload through showCardList; the dialog
                            // closes and no request is sent.
                            if (index < 0) {
                                dialog.dismiss();
                                return;
                            }
                            // The cast relies on the shared list holding only CardListItem
                            // objects, as showCardList fills it.
                            MyCardListResponse.Data.CardListItem card = (MyCardListResponse.Data.CardListItem) item;
                            BindCardRequest request = new BindCardRequest();
                            request.setCardname(card.getCardname());
                            request.setBankid(card.getBankid());
                            request.setCardalias(card.getCardalias());
                            request.setCardno(card.getCardno());
                            request.setCardphone(card.getCardphone());
                            request.setCardtype(card.getCardtype());
                            request.setDefaultflag(card.getDefaultflag());
                            request.setOperatype("2");
                            // Recorded before deleteCard so that the entry already exists whenever
                            // the presenter calls removeCard with this index.
                            pendingDeletes.put(index, item);
                            presenter.deleteCard(MyBankCardListActivity.this, request, index);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        presenter.loadCardList(MyBankCardListActivity.this);
    }

    protected CardListPresenter<BankCardListView> newPresenter() {
        return new CardListPresenter<>();
    }

    @Override
    public void removeCard(int position) {
        // Looks up the card recorded for this index. Example: a delete is sent with index 2 for
        // card C, and the card at index 0 is removed before the response; C now sits at 1, so
        // index 1 is removed rather than 2.
        Object item = pendingDeletes.remove(position);
        // Without a recorded entry, the position is used as given.
        int index = item == null ? position : presenter.getCardList().indexOf(item);
        if (index < 0) {
            // The recorded card is no longer in the list, so the list is reloaded instead of
            // removing a wrong row.
            presenter.loadCardList(MyBankCardListActivity.this);
            return;
        }
        presenter.getCardList().remove(index);
        // The item must be removed from the list before notifyItemRemoved so that the adapter
        // count matches its data. The index is looked up from the item sent for deletion.
        adapter.closeAllItems();
        adapter.notifyItemRemoved(index);
    }

    @Override
    public void showErrorWithCode(int code, String msg) {
        ToastUtil.showToast(MyBankCardListActivity.this, msg);
    }

    @Override
    public void onCardListUpdated(String msg) {
        if (!StringUtils.isEmpty(msg)) {
            ToastUtil.showToast(MyBankCardListActivity.this, msg);
        }
        // The empty layout is set only when no cards remain; notifyDataSetChanged then redraws
        // from the shared list.
        if (presenter.getCardList().size() == 0) {
            adapter.setEmptyView(R.layout.layout_empty, bankCardList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCardList(List<MyCardListResponse.Data.CardListItem> cardList) {
        // Clears and refills rather than replacing the list, so the adapter keeps the same list
        // object it was given in initViews; a null cardList makes addAll throw.
        presenter.getCardList().clear();
        presenter.getCardList().addAll(cardList);
        if (presenter.getCardList().size() == 0) {
            adapter.setEmptyView(R.layout.layout_empty, bankCardList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMineInfoLoaded(MineInfoResponse.Data data) {
        // Stores the ID number and plate, so later credit clicks skip loadMineInfo and
        // requestCardEncryption can read them.
        SpUtils.putString("spInfo", "spPeopleIdNo", data.getPeopleIdno());
        SpUtils.putString("spInfo", "spPlateNum", data.getPlateNum());
        requestCardEncryption();
    }

    @Override
    public void onMineInfoError(String msg) {
        // Continues with whatever values are already stored, which may be empty.
        requestCardEncryption();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from the add-card screen started with code 100 reloads the list.
            case 100:
                presenter.loadCardList(MyBankCardListActivity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // adapter is null if initViews never ran. The count comes from the adapter's data, which
        // is the presenter's list.
        if (adapter != null) {
            Intent intent = new Intent();
            intent.putExtra("bankCardCount", adapter.getData().size());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Builds the request from the session's name and mobile number and the stored ID number and
     * plate; every other field is a fixed value.
     */
    private void requestCardEncryption() {
        CardEncryptionRequest request = new CardEncryptionRequest();
        request.setCustomerName(UserSession.INSTANCE.getUserName());
        request.setCardType("1");
        request.setCardNumber(SpUtils.getString("spInfo", "spPeopleIdNo"));
        request.setPhone(UserSession.INSTANCE.getMobi());
        request.setChannelSource("cx");
        request.setAddress("");
        request.setCarNo(SpUtils.getString("spInfo", "spPlateNum"));
        request.setCarCheckResult("1");
        request.setCardProductCode("6193");
        request.setOrderNum("");
        presenter.encryptCard(MyBankCardListActivity.this, request);
    }

    @Override
    public void openCreditCardPage(CreditcardResponse bean) {
        // A null response or null data does nothing.
        if (bean != null) {
            if (bean.getData() != null) {
                // release build uses the production verification page
                if ("release".equals("release")) {
                    gotoIdentityVerifyUrl = "https://apply.cards.example/apply/mobile/mainAppi/gotoIdentityVerifyPage";
                }
                String encryptionparam = bean.getData().getEncryptionparam();
                String keyvalue = bean.getData().getKeyvalue();
                String signatureparam = bean.getData().getSignatureparam();
                // The query carries param, key, channelSource=cx and signature, in that order,
                // with the response values appended as they come.
                String pageUrl = gotoIdentityVerifyUrl +
                        "?param=" +
                        encryptionparam + "&key=" +
                        keyvalue + "&channelSource=cx&signature=" +
                        signatureparam;
                // Logs only the base address, not the parameters.
                Logger.log("dev", gotoIdentityVerifyUrl);
                Intent intent = new Intent(MyBankCardListActivity.this, WebActivity.class);
                // WebActivity receives the page title, a from marker and the full URL.
                intent.putExtra("title", "开通电子信用卡");
                intent.putExtra("from", "WebTitle");
                intent.putExtra("url", pageUrl);
                startActivity(intent);
            }
        }
    }

    @Override
    public void showErrorMessage(String msg) {
        ToastUtil.showToast(MyBankCardListActivity.this, msg);
    }
}
