/*
 * Lists the user's ETC vehicles and handles adding, deleting, associating users, viewing pass
 * history and binding a bank card for payment. The presenter owns the vehicle list, the chosen row
 * (setCardType) and the chosen card index, and it reports back through the EtcOperateView
 * callbacks implemented here. Each row action stores its position before starting async work, so
 * that onCardListLoaded, showBaseResult and showOperateResult can act on that same row later. A
 * needRefresh flag in the presenter makes the activity return result 1 when it closes, so the
 * caller can reload.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.MyCarAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.config.ApiConfig;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.base.view.LoadingView;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.bean.EtcListResponse;
import com.welmenix.etc.bean.OperateEtcRequest;
import com.welmenix.etc.bean.OperateEtcResponse;
import com.welmenix.etc.mvp.bankcard.model.MyCardListResponse;
import com.welmenix.etc.mvp.bankcard.view.AddBankCardActivity;
import com.welmenix.etc.mvp.presenter.EtcListPresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.view.BankCardListDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 我的ETC界面
 */

public class EtcListActivity extends BaseActivity<EtcOperateView, EtcListPresenter<EtcOperateView>> implements EtcOperateView {

    private RecyclerView carRecycler;

    private LoadingView loadingView;
    private MyCarAdapter carAdapter;
    private BankCardListDialog cardSelectDialog;

    /**
     * Request codes: firstCode for the add-ETC screen and secondCode for the add-bank-card screen;
     * onActivityResult tells them apart.
     */
    private final int firstCode = 1;
    private final int secondCode = 2;

    @Override
    protected EtcListPresenter<EtcOperateView> createPresenter() {
        // newPresenter is a hook that lets a subclass supply a different presenter.
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_etc_list);
    }

    protected EtcListPresenter<EtcOperateView> newPresenter() {
        return new EtcListPresenter<>();
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("我的车辆");
        getTitleBarView().addAction(createTagButton("添加", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                ActivityNavigator.INSTANCE.openAddEtcCard(EtcListActivity.this, firstCode);
            }
        }));
        // The title back button mirrors onBackPressed: it returns result 1 when the list changed,
        // then closes.
        getTitleBarView().setViewClickListener(com.luck.picture.lib.R.id.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.isNeedRefresh()) {
                    setResult(1);
                }
                finish();
            }
        });
        carRecycler = findView(R.id.rv_car);
        loadingView = findView(R.id.load_view);
        // Loading shows until the first response, when showEtcList or showError replaces it.
        loadingView.showLoading();
        initRecyclerView();
        setupErrorRetry();
        presenter.loadEtcList(this);
    }

    @Override
    protected void initLogic() {
        createCardSelectDialog();
    }

    private void initRecyclerView() {
        carRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
        carAdapter = new MyCarAdapter();
        // The adapter is given the presenter's own list, so presenter updates appear after notify
        // calls, and adapter.remove in showOperateResult shrinks the same list that the size
        // checks read.
        carAdapter.setNewData(presenter.getEtcList());
        carRecycler.setAdapter(carAdapter);
        carAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_associate:
                        String number = presenter.getEtcList().get(position).getPlatenum();
                        String platecolor = presenter.getEtcList().get(position).getPlatecolor();
                        // Storing the row here is what lets later callbacks such as
                        // onCardListLoaded and showBaseResult find this vehicle.
                        presenter.setCardType(position);
                        ActivityNavigator.INSTANCE.openAssociatedUser(EtcListActivity.this,1,number,platecolor);
                        break;
                    case R.id.iv_delete:
                        presenter.setCardType(position);
                        showDeleteCardDialog(position);
                        break;
                    case R.id.ll_history:
                        EtcListResponse.Data.DataItem item = presenter.getEtcList().get(position);
                        ActivityNavigator.INSTANCE.openNewPassHistory(EtcListActivity.this, item.getPlatenum(), item.getPlatecolor());
                        break;
                    case R.id.tv_bind:
                        presenter.setCardType(position);
                        // Starts the bind flow: the presenter loads cards for this vehicle and
                        // then calls onCardListLoaded, which opens the dialog.
                        presenter.loadCardList(EtcListActivity.this, presenter.getEtcList().get(position));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setupErrorRetry() {
        loadingView.getErrorRetry().setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                presenter.loadEtcList(EtcListActivity.this);
            }
        });
    }

    private void createCardSelectDialog() {
        cardSelectDialog = new BankCardListDialog(this, new BankCardListDialog.BankCardDialogListener() {
            @Override
            public void onBindCard(boolean isWallet, MyCardListResponse.Data.CardListItem card, int position) {
                // A null card means nothing new was chosen, so a toast is shown and no request is
                // sent.
                if (null == card) {
                    ToastUtil.showLongToast(EtcListActivity.this, getString(R.string.nothing_change));
                    return;
                }
                // Saved so that showBaseResult can copy the chosen card into the row after
                // success.
                presenter.setSelectedIndex(position);
                // Wallet selections fill the change request with operstatus "3" and an empty ETC
                // card id and go through changeBindingCard. All other selections fill the change
                // bean and go through submitBindingCard.
                if (isWallet) {
                    presenter.getChangeRequest().setBankno(card.getBankid());
                    presenter.getChangeRequest().setCardno(card.getCardno());
                    presenter.getChangeRequest().setCardtype(card.getCardtype());
                    presenter.getChangeRequest().setPhone(card.getCardphone());
                    presenter.getChangeRequest().setPlatenum(presenter.getEtcList().get(presenter.getCardType()).getPlatenum());
                    presenter.getChangeRequest().setPlatecolor(presenter.getEtcList().get(presenter.getCardType()).getPlatecolor());
                    presenter.getChangeRequest().setEtcCardId("");
                    presenter.getChangeRequest().setOperstatus("3");
                    presenter.changeBindingCard(EtcListActivity.this, presenter.getChangeRequest());
                } else {
                    EtcListResponse.Data.DataItem bean = presenter.getEtcList().get(presenter.getCardType());
                    presenter.getChangeBean().setAccNo1(bean.getBankcardno());
                    // A card with iswallet "1" gets account type "1" and bank card type "2"; other
                    // cards keep their own card type with bank card type "1". Plate, plate color
                    // and ETC card id come from the stored row in both cases.
                    if ("1".equals(card.getIswallet())) {
                        presenter.getChangeBean().setAcctNo(card.getCardno());
                        presenter.getChangeBean().setAcctType("1");
                        presenter.getChangeBean().setBankCardType("2");
                        presenter.getChangeBean().setBrandColor(bean.getPlatecolor());
                        presenter.getChangeBean().setCardNum(bean.getEtccardId());
                        presenter.getChangeBean().setPlateNo(bean.getPlatenum());
                    } else {
                        presenter.getChangeBean().setAcctNo(card.getCardno());
                        presenter.getChangeBean().setAcctType(card.getCardtype());
                        presenter.getChangeBean().setBankCardType("1");
                        presenter.getChangeBean().setBrandColor(bean.getPlatecolor());
                        presenter.getChangeBean().setCardNum(bean.getEtccardId());
                        presenter.getChangeBean().setPlateNo(bean.getPlatenum());
                    }
                    presenter.submitBindingCard(EtcListActivity.this, presenter.getChangeBean());
                }
            }

            @Override
            public void onAddCard() {
                Intent intent = new Intent(EtcListActivity.this, AddBankCardActivity.class);
                // On return, onActivityResult with secondCode reloads the card list for the stored
                // row.
                startActivityForResult(intent, secondCode);
            }

            @Override
            public void onAgreementClick() {
                Intent intent = new Intent(EtcListActivity.this, WebActivity.class);
                String url = ApiConfig.getH5Url() + "etc-h6/#/policy/paymentAgreement";
                intent.putExtra("url", url);
                // Opens the payment agreement page in WebActivity with type 4.
                startActivityWithType(intent, 4);
            }

            @Override
            public void onDismiss() {

            }
        });
    }


    @Override
    public void showEtcList() {
        // An empty list hides the recycler and shows the empty message; otherwise every loading
        // state is hidden.
        carRecycler.setVisibility(presenter.getEtcList().size() > 0 ? View.VISIBLE : View.GONE);
        if (presenter.getEtcList().size() == 0) {
            loadingView.showEmptyMessage("您暂未绑定车辆");
        } else {
            loadingView.hideAll();
        }
        carAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMessage) {
        // Shows the network error state, whose retry button reloads the list via setupErrorRetry.
        loadingView.showNetworkError();
        carRecycler.setVisibility(View.GONE);
    }

    @Override
    public void showOperateResult(OperateEtcResponse response, String cartype) {
        ToastUtil.showLongToast(this, getString(R.string.delete_success));
        // Removes the stored row. If that empties the list, the empty message replaces the
        // recycler.
        carAdapter.remove(presenter.getCardType());
        if (presenter.getEtcList().size() == 0) {
            loadingView.showEmptyMessage("您暂未绑定车辆");
            carRecycler.setVisibility(View.GONE);
        }
        // A deleted vehicle with cartype "1" sets needRefresh, so leaving returns result 1.
        if ("1".equals(cartype)) {
            presenter.setNeedRefresh(true);
        }

    }

    @Override
    public void showDeleteFailed(String message) {
        ToastUtil.showLongToast(this, getString(R.string.delete_fail));
    }


    @Override
    public void onBackPressed() {
        if (presenter.isNeedRefresh()) {
            setResult(1);
        }
        super.onBackPressed();
    }

    @Override
    public void onCardListLoaded() {
        String bankCardType = presenter.getEtcList().get(presenter.getCardType()).getCartype();

        String carType = presenter.getEtcList().get(presenter.getCardType()).getCardtype();

        String etcCardId = presenter.getEtcList().get(presenter.getCardType()).getBankcardno();

        String bindStatus = presenter.getEtcList().get(presenter.getCardType()).getBindstatus();

        // Picks what the dialog marks as current: "0" when bindstatus is "0", else "1" when
        // cardtype is "2", else the row's bankcardno. For example, bindstatus "1" with cardtype
        // "2" gives "1".
        String bankNumber = bindStatus.equals("0") ? "0" : carType.equals("2") ? "1" : etcCardId;
        // The boolean argument is true when the row's cartype is "1".
        cardSelectDialog.showBankCards(presenter.getEtcList().get(presenter.getCardType()).getPlatenum(),bankCardType.equals("1"), bankNumber, presenter.getCardList());
        cardSelectDialog.showDialog();
    }

    @Override
    public void showWarning(String message) {
        ToastUtil.showLongToast(this, message);
    }

    @Override
    public void showBaseResult(BaseResponse response) {
        Logger.log("adapter--->onEtcListActivity", JsonUtils.toJson(response));
        // After a successful bind, the chosen card is copied into the row. The card number is
        // stored, bindstatus becomes "1", and cardtype becomes "2" for wallet cards or the card's
        // own type otherwise. Then only that row is redrawn and the dialog closes.
        MyCardListResponse.Data.CardListItem bean = presenter.getCardList().get(presenter.getSelectedIndex());
        presenter.getEtcList().get(presenter.getCardType()).setBankcardno(bean.getCardno());
        presenter.getEtcList().get(presenter.getCardType()).setBindstatus("1");
        presenter.getEtcList().get(presenter.getCardType()).setCardtype("1".equals(bean.getIswallet()) ? "2" : bean.getCardtype());
        carAdapter.notifyItemChanged(presenter.getCardType());
        cardSelectDialog.closeDialog();
    }

    @Override
    public void showTip(String tipsMessage) {
        // An empty message falls back to the generic bind-failure text.
        ToastUtil.showToast(this, !StringUtils.isNotEmpty(tipsMessage) ? getString(R.string.bind_bankcard_fail) : tipsMessage);
    }

    public void showDeleteCardDialog(final int position) {
        final CommonHintDialog dialog = new CommonHintDialog(this, "是否确定删除ETC卡");
        dialog.setRightButton("删除", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                OperateEtcRequest request = new OperateEtcRequest();
                // operstatus "2" marks a delete. ownertype is "1" when cartype is "1" and "2"
                // otherwise, and the position captured when the dialog was created picks the row.
                request.setOperstatus("2");
                request.setPlatenum(presenter.getEtcList().get(position).getPlatenum());
                request.setPlatecolor(presenter.getEtcList().get(position).getPlatecolor());
                request.setEtccardid(presenter.getEtcList().get(position).getEtccardId());
                String cartype = presenter.getEtcList().get(position).getCartype();
                request.setOwnertype("1".equals(cartype) ? "1" : "2");
                presenter.operateEtc(EtcListActivity.this, request, cartype);
                // The result arrives later through showOperateResult or showDeleteFailed.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add screen returning 1 marks the list as changed and reloads it.
        if (requestCode == firstCode && resultCode == 1) {
            presenter.setNeedRefresh(true);
            presenter.loadEtcList(this);
        }
        if (requestCode == secondCode) {
            // The card list for the stored row is reloaded whatever the result code, so a newly
            // added card can appear.
            presenter.loadCardList(this, presenter.getEtcList().get(presenter.getCardType()));
        }
    }
}
