/*
 * Shows the user's ETC plates and the account bound to each, lets the user bind or change that
 * account, and starts and finishes a vehicle use for the chosen plate. initViews wires the views
 * and a scroll listener that fades the header, and initLogic starts the presenter queries. The
 * presenter answers through the UserView callbacks: showCardList, showEtcList, showBaseResult
 * (rebind), showSecondaryResult (start) and showThirdResult (finish). The state these share lives
 * in the presenter: the ETC list, the current plate index, the card list, the selected card index,
 * and the needRefresh, autoQuery, agreed and isLoading flags. Click handling opens dialogs or
 * sends requests, and updateButtonsByStatus keeps the two action buttons and the change link in
 * step with the plate's use flag.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.OutCarTipAdapter;
import com.welmenix.etc.adapter.PlateTitleAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.Base64FileUtils;
import com.welmenix.etc.base.util.DisplayUtils;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.util.log.Logger;
import de.hdodenhof.circleimageview.CircleImageView;
import com.welmenix.etc.base.view.MyScrollView;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.bean.EtcListResponse;
import com.welmenix.etc.bean.OutCarTipBean;
import com.welmenix.etc.bean.UserUpdateReponse;
import com.welmenix.etc.mvp.bankcard.model.MyCardListResponse;
import com.welmenix.etc.mvp.bankcard.view.AddBankCardActivity;
import com.welmenix.etc.mvp.presenter.EtcPresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.view.BankCardListDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's UserView and as the single click listener for every clickable view,
 * dispatching on view id in onClick.
 */
public class OutCarActivity extends BaseActivity<UserView, EtcPresenter<UserView>> implements View.OnClickListener, UserView {
    private TextView        changeText;
    private LinearLayout    carBankInfoLayout;
    /**
     * Used when the card dialog opens AddBankCardActivity; onActivityResult treats this code and
     * the literal 1 from the bind-card header in the same way, reloading the card list.
     */
    private final int       REQUEST_ADD_CARD    = 2;
    /**
     * Passed to the add-ETC screen; the ETC list is reloaded only when that screen returns result
     * code 1.
     */
    private final int       REQUEST_ADD_ETC     = 3;
    private BankCardListDialog cardSelectDialog;
    private CommonDialog    plateDialog;
    private PlateTitleAdapter plateAdapter;
    /**
     * Stays -1 until the user taps a plate in the plate dialog, then holds that adapter position.
     */
    private int selectedPlateIndex              = -1;
    private MyScrollView scrollView;
    private TextView     titleText;
    private ImageView    backIcon;
    private ImageView    bgImage;
    private ImageView    headIcon;
    private TextView     bindCardText;
    private Button       completeOutCarButton;
    private TextView     plateNumberText;
    private TextView     bindAccountText;
    private ImageView    bindCardIcon;
    private LinearLayout emptyLayout;
    private CircleImageView avatarView;
    /**
     * Set to the status bar height in initLogic; scroll offsets below it keep the title and back
     * arrow white.
     */
    private int          titleThreshold;
    /**
     * Stays 0 until the post in initLogic measures the header image, so the fade condition t <
     * bgHeight cannot pass before layout.
     */
    private int          bgHeight;
    private Button           outCarButton;
    private LinearLayout     changeAccountLayout;
    /**
     * Read from the session in initLogic and reused by the avatar load and by the bitmap load in
     * showCardSelectDialog.
     */
    private String headUrl;

    @Override
    protected EtcPresenter<UserView> createPresenter() {
        // Delegates to newPresenter so a subclass can supply another presenter by overriding that
        // one method.
        return newPresenter();
    }

    @SuppressWarnings("unchecked")
    private EtcPresenter<UserView> getEtcPresenter() {
        // Narrows the base class presenter field to the type this screen calls into.
        return (EtcPresenter<UserView>) presenter;
    }

    @Override
    protected void bindLayout() {
        setContentView(R.layout.activity_out_car);
        // Resets any bar settings left on the ImmersionBar instance, then applies a translucent
        // navigation bar.
        ImmersionBar.with(this).reset().init();
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void initViews() {
        scrollView = findView(R.id.sv_text);
        initTitleViews();
        initHeadViews();
        initBankViews();
        findView(R.id.tv_tip).setOnClickListener(this);
        outCarButton = (Button) findView(R.id.bt_out_car);
        outCarButton.setOnClickListener(this);
        completeOutCarButton = (Button) findView(R.id.bt_complete_out_car);
        avatarView = findView(R.id.iv_head);
        completeOutCarButton.setOnClickListener(this);
        scrollView.setOnScrollistener(new MyScrollView.OnScrollListener() {

            @Override
            public void onScrolled(ScrollView v, int l, int t, int oldl, int oldt) {
                // Fades the header only while scrolling inside its height. For example, bgHeight
                // 600 and t 150 give f 0.25 and alpha 0.75. Offsets outside that range leave the
                // last alpha in place.
                if (t > 0 && t < bgHeight) {
                    float f = (float) t / bgHeight;
                    Logger.d("aaa-->", f + "");
                    bgImage.setAlpha(1 - f);
                    headIcon.setAlpha(1 - f);
                }

                // The title and arrow switch to the dark versions once the content scrolls past
                // the status bar height.
                if (t < titleThreshold) {
                    titleText.setTextColor(ContextCompat.getColor(OutCarActivity.this, R.color.white));
                    backIcon.setImageResource(R.drawable.icon_arrow_white);
                } else {
                    titleText.setTextColor(ContextCompat.getColor(OutCarActivity.this, R.color.black));
                    backIcon.setImageResource(R.drawable.icon_arrow_black);
                }
            }
        });
    }

    private void initBankViews() {
        emptyLayout = findView(R.id.ll_empty);
        bindAccountText = findView(R.id.tv_bind_bank_account);
        bindAccountText.setOnClickListener(this);
        carBankInfoLayout = findView(R.id.ll_car_bank_info);
        plateNumberText = findView(R.id.tv_plate_number);
        plateNumberText.setOnClickListener(this);
        changeAccountLayout = findView(R.id.ll_change_account);
        changeText = findView(R.id.tv_change);
        changeText.setOnClickListener(this);
        findView(R.id.tv_add_etc).setOnClickListener(this);
    }

    private void initHeadViews() {
        bgImage = findView(R.id.iv_bg);
        // Uses the same id as avatarView, so the scroll fade and the Glide avatar load act on one
        // view.
        headIcon = findView(R.id.iv_head);
        bindCardIcon = findView(R.id.iv_bind_bank_card);
        bindCardText = findView(R.id.tv_bind_bank_card);
        bindCardText.setOnClickListener(this);
    }

    private void initTitleViews() {
        backIcon = findView(R.id.iv_back);
        backIcon.setOnClickListener(this);
        titleText = findView(R.id.tv_title);
    }

    @Override
    protected void initLogic() {
        titleThreshold = DisplayUtils.getStatusBarHeight(OutCarActivity.this);
        // The post runs after layout, so getMeasuredHeight returns the real header height rather
        // than 0.
        bgImage.post(new Runnable() {
            @Override
            public void run() {
                bgHeight = bgImage.getMeasuredHeight();
            }
        });
        // Starts as not agreed; showCardList sets it to true once any card exists, and that gates
        // the bind-card header tap in onClick.
        getEtcPresenter().setAgreed(false);
        getEtcPresenter().getUserUpdateRequest().setPhoto(Base64FileUtils.readFileAsBase64(getEtcPresenter().getPhone()));
        // Sets the unbound look up front; showCardList or showNoBankCard replaces it once the card
        // query answers.
        bindCardIcon.setImageResource(R.drawable.icon_etc_unbind);
        bindCardText.setText(R.string.str_unbind_card);
        bindCardText.setTextColor(Color.parseColor("#597FFA"));
        headUrl = UserSession.INSTANCE.getPhoto();
        getEtcPresenter().setPhone(headUrl);
        // A missing photo URL is passed as an empty string so the default head drawable shows; the
        // load skips the cache, so a new photo appears at once.
        GlideUtils.getInstance().loadImageNoCache(OutCarActivity.this, TextUtils.isEmpty(headUrl) ? "" : headUrl, avatarView, R.drawable.mine_head_default);
        // The three queries fill the agreement state, the card list (getCardList) and the ETC
        // list. Their callbacks (getRef, showEtcList, showAgreementDialog) update the views.
        getEtcPresenter().queryAgreement(OutCarActivity.this);
        getEtcPresenter().queryCardList(OutCarActivity.this);
        getEtcPresenter().queryEtcList(this);
    }

    private void showPlateNumberDialog() {
        // Builds the dialog and its adapter only once. Later taps reopen the same dialog, and
        // showEtcList refreshes the adapter while the dialog is showing.
        if (plateDialog == null) {
            plateDialog = new CommonDialog.DialogBuilder(this).setLayout(R.layout.dialog_bank_card_list).setCanceledOnTouchOutside(true).setFullWidth().build();

            plateDialog.setCancelable(true);
            plateDialog.getView(R.id.dialog_no_data).setVisibility(View.GONE);
            plateDialog.getView(R.id.dialog_data).setVisibility(View.VISIBLE);
            plateDialog.setText(R.id.title1, "选择车牌号");
            plateDialog.getView(R.id.dialog_close).setOnClickListener(new ThrottleClickListener() {
                @Override
                protected void onValidClick(View view) {
                    plateDialog.dismiss();

                }
            });
            plateDialog.getView(R.id.tv_close).setOnClickListener(new ThrottleClickListener() {
                @Override
                protected void onValidClick(View view) {
                    plateDialog.dismiss();
                }
            });
            Button bankCardBind = (Button) plateDialog.getView(R.id.b_bank_card_bind);
            bankCardBind.setText("确定");

            // The adapter starts with the current plate highlighted, or with an empty title when
            // no plate index is set.
            String platenum = "";
            if (getEtcPresenter().getEtcIndex() != -1) {
                platenum = getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).getPlatenum() ;
            }
         plateAdapter = new PlateTitleAdapter(platenum);
         plateAdapter.setNewData(getEtcPresenter().getEtcList());
            plateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Switching plates re-derives the account row from the chosen item. This
                    // mirrors the first-item logic in showEtcList, so changes to one should be made
                    // in both.
                    selectedPlateIndex = position;
                    // Highlights the tapped plate in the adapter before the dialog closes.
                    String platenum = getEtcPresenter().getEtcList().get(position).getPlatenum();
                    plateAdapter.setSelectedTitle(platenum);
                    plateAdapter.notifyDataSetChanged();
                    if (selectedPlateIndex != -1) {
                        // Every later request and the change dialog read this presenter index, so
                        // the rest of the screen follows the tapped plate.
                        getEtcPresenter().setEtcIndex(selectedPlateIndex);
                        if (StringUtils.isNotEmpty(getEtcPresenter().getEtcList().get(selectedPlateIndex).getPlatenum())) {
                            plateNumberText.setText(StringUtils.maskName(getEtcPresenter().getEtcList().get(selectedPlateIndex).getPlatenum()));
                        }
                    }
                    // Status "2" shows the bind prompt with needRefresh false, so tapping the
                    // account row opens the card dialog. Status "1" with a card number shows that
                    // account and sets needRefresh true, and changes then go through the change
                    // link.
                    if ("2".equals(getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).getBindstatus())){
                        bindAccountText.setText("去绑定>");
                        getEtcPresenter().setNeedRefresh(false);
                        changeAccountLayout.setVisibility(View.GONE);
                        bindAccountText.setTextColor(Color.parseColor("#597FFA"));
                    }else  if ("1".equals(getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).getBindstatus())){
                        if (StringUtils.isNotEmpty(getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).getBankcardno())){
                            bindAccountText.setTextColor(Color.parseColor("#1B273F"));
                            String  bankcardno = getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).getBankcardno();
                            String walletFlag = "";
                            // Card type "2" becomes wallet flag "1", which makes showBankCardNo
                            // show the wallet label instead of a masked number.
                            if (getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).getCardtype().equals("2")){
                                walletFlag = "1";
                            }
                            showBankCardNo(bankcardno,walletFlag);
                            getEtcPresenter().setNeedRefresh(true);
                            changeAccountLayout.setVisibility(View.VISIBLE);
                        }else {
                            changeAccountLayout.setVisibility(View.GONE);
                            bindAccountText.setText("去绑定>");
                            getEtcPresenter().setNeedRefresh(false);
                            bindAccountText.setTextColor(Color.parseColor("#597FFA"));
                        }
                    }
                   // Runs after the account text is set, because in state "0"
                   // updateButtonsByStatus enables start only when that text shows an account.
                   updateButtonsByStatus( getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).getUsevehflag() );
                    plateDialog.dismiss();
                }
            });
            RecyclerView cardIndexRv = (RecyclerView) plateDialog.getView(R.id.lv_bank_card_list);
            cardIndexRv.setLayoutManager(new WrapContentLinearLayoutManager(this));
            cardIndexRv.setAdapter(plateAdapter);
        }
        plateDialog.show();
    }

    public void showCardSelectDialog() {
           // Builds the dialog and its listener only once; each call still hands over fresh plate
           // and card data before showing it.
           if (cardSelectDialog == null) {
            cardSelectDialog =  new BankCardListDialog(this, new BankCardListDialog.BankCardDialogListener() {
                @Override
                public void onBindCard(boolean isMainCard, MyCardListResponse.Data.CardListItem cardListItem, int cardIndex) {
                    // A selection of -1 only closes the dialog. Otherwise the change-bind request
                    // is filled from the chosen card and the current plate. showBaseResult later
                    // reads the card at this same index, so getCardList must not change in
                    // between.
                    getEtcPresenter().setSelectedCardIndex(cardIndex) ;

                    if (getEtcPresenter().getSelectedCardIndex() != -1) {
                        // Copies bank id, number, type and phone from the chosen card, and plate
                        // number and color from the current plate, into the shared change-bind
                        // request.
                        getEtcPresenter().getChangeBindCardRequest().setBankno(cardListItem.getBankid());
                        getEtcPresenter().getChangeBindCardRequest().setCardno(cardListItem.getCardno());
                        getEtcPresenter().getChangeBindCardRequest().setCardtype(cardListItem.getCardtype());
                        getEtcPresenter().getChangeBindCardRequest().setPhone(cardListItem.getCardphone());
                        getEtcPresenter().getChangeBindCardRequest().setEtcCardId("");
                        getEtcPresenter().getChangeBindCardRequest().setPlatenum(getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).getPlatenum());
                        getEtcPresenter().getChangeBindCardRequest().setPlatecolor(getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).getPlatecolor());
                        // showBaseResult receives the success and updates the row, and showError
                        // receives a failure.
                        getEtcPresenter().changeBindCard(OutCarActivity.this);
                    } else {
                        cardSelectDialog.closeDialog();
                    }
                }

                @Override
                public void onAgreementClick() {

                }

                @Override
                public void onAddCard() {
                    // Uses REQUEST_ADD_CARD, so returning from the add screen reloads the card
                    // list.
                    Intent intent = new Intent(OutCarActivity.this, AddBankCardActivity.class);
                    startActivityForResult(intent, REQUEST_ADD_CARD);
                }

                @Override
                public void onDismiss() {

                }
            });
            // The card dialog here shows no agreement row; agreement is handled by
            // showAgreementDialog.
            cardSelectDialog.hideAgreement();

            // Runs only when the dialog is first built. Once the avatar bitmap loads, it is
            // Base64-encoded into the user-update request and updateUserInfo is sent;
            // showUserUpdate does nothing with the reply.
            com.bumptech.glide.Glide.with(OutCarActivity.this).load(headUrl).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {

                    Logger.d("hahaha---->", Base64FileUtils.bitmapToBase64(resource));
                    getEtcPresenter().getUserUpdateRequest().setPhoto(Base64FileUtils.bitmapToBase64(resource));
                    getEtcPresenter().updateUserInfo(OutCarActivity.this);
                }
            });
        }

                // Holds the plate's card type, despite its name.
                String cardNo = getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).getCardtype();
                String bankCardNo = "";
                if (getEtcPresenter().getEtcIndex() != -1) {
                    // The dialog is given "1" for a wallet-type binding, or the plate's bank card
                    // number otherwise, and an empty string when no plate index is set.
                    if (cardNo.equals("2")){
                        bankCardNo = "1";
                    }else {
                        bankCardNo = getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).getBankcardno();
                    }
                }

                // The current plate and card list are handed over on every open.
                cardSelectDialog.showBankCards(getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).getPlatenum(), true, bankCardNo, getEtcPresenter().getCardList());
        // Shows the dialog on every call, whether it was just built or reused.
        cardSelectDialog.showDialog();
    }

    private void showCompleteOutCarDialog() {
        // A new confirm dialog is built on every tap, so no state carries over between openings.
        CommonDialog dialog = new CommonDialog.DialogBuilder(this).setLayout(R.layout.dialog_complete_out_car_tip).setFullWidth().setGravityCenter().build();
        dialog.setCancelable(true);
        dialog.getView(R.id.tv_finish).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                dialog.dismiss();
                // The dialog closes before this check, so with no plate index the confirm only
                // dismisses it. Otherwise the current plate's number and color go into the finish
                // request, and showThirdResult handles success.
                if (getEtcPresenter().getEtcIndex() != -1) {
                    getEtcPresenter().getFinishUseVehRequest().setPlatenum(getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).getPlatenum());
                    getEtcPresenter().getFinishUseVehRequest().setPlatecolor(getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).getPlatecolor());
                    getEtcPresenter().finishUseVehicle(OutCarActivity.this);
                }

            }
        });
        dialog.getView(R.id.tv_cancel).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    protected EtcPresenter<UserView>    newPresenter(){
        // Factory that createPresenter relies on; override it to swap the presenter.
        return new EtcPresenter<>();
    }

    private void showOutCarTipDialog() {
        // Rebuilt on each tap with a fixed list, so it needs no data from the presenter.
        CommonDialog tipDialog = new CommonDialog.DialogBuilder(this).setLayout(R.layout.dialog_out_car_tip).setGravityBottom().build();
        RecyclerView rvTip = (RecyclerView) tipDialog.getView(R.id.rv_tip);
        OutCarTipAdapter tipAdapter = new OutCarTipAdapter();

        List<OutCarTipBean> list = new ArrayList<>();
        // The four steps are static beans numbered "1" to "4" and are shown in insertion order.
        list.add(new OutCarTipBean("1", "证明自己的时候到了", "实名认证"));
        list.add(new OutCarTipBean("2", "需绑定持卡人本人银行卡", "绑定银行卡"));
        list.add(new OutCarTipBean("3", "高速路上无需排队，省时方便", "添加ETC卡"));
        list.add(new OutCarTipBean("4", "从已绑的银行卡中去选择吧~", "选择ETC绑定账户"));
        tipAdapter.setNewData(list);
        rvTip.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rvTip.setAdapter(tipAdapter);
        tipDialog.show();
    }

    @Override
    public void showUserUpdate(UserUpdateReponse data) {

    }

    @Override
    public void showCardList() {
        // Any card at all counts as bound. Setting agreed to true stops the bind-card header tap
        // from opening AddBankCardActivity again.
        if (getEtcPresenter().getCardList().size() > 0) {
            getEtcPresenter().setAgreed(true);
            bindCardIcon.setImageResource(R.drawable.icon_etc_bind);
            bindCardText.setText(R.string.str_already_bind_card);
            bindCardText.setTextColor(Color.parseColor("#1B273F"));
        } else {
            getEtcPresenter().setAgreed(false);
            bindCardIcon.setImageResource(R.drawable.icon_etc_unbind);
            bindCardText.setText(R.string.str_unbind_card);
            bindCardText.setTextColor(Color.parseColor("#597FFA"));
        }
    }

    @Override
    public void showTip(String tip) {
    }

    @Override
    public void showNoBankCard(String name) {
        // Resets the header to the same unbound state as the empty branch of showCardList; the
        // name argument is not used.
        getEtcPresenter().setAgreed(false);
        bindCardIcon.setImageResource(R.drawable.icon_etc_unbind);

        bindCardText.setText(R.string.str_unbind_card);
        bindCardText.setTextColor(Color.parseColor("#597FFA"));
    }

    @Override
    public void showNoEtc(String phone) {
     //显示空布局
      carBankInfoLayout.setVisibility(View.GONE);
      emptyLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void showEtcList() {
        // Each reload selects the first plate again, including the reload after adding an ETC
        // card, so an earlier pick from the plate dialog is dropped.
        if (getEtcPresenter().getEtcList().size() > 0) {
            carBankInfoLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            EtcListResponse.Data.DataItem firstItem = getEtcPresenter().getEtcList().get(0);
            if (StringUtils.isNotEmpty(firstItem.getPlatenum())) {
                plateNumberText.setText(StringUtils.maskName(firstItem.getPlatenum()));
            }
            // Set before any dialog or request reads the index; every later lookup depends on it
            // being valid for the list.
            getEtcPresenter().setEtcIndex(0);
            if ("2".equals(firstItem.getBindstatus())) {
                bindAccountText.setText("去绑定>");
                getEtcPresenter().setNeedRefresh(false);
                changeAccountLayout.setVisibility(View.GONE);
                bindAccountText.setTextColor(Color.parseColor("#597FFA"));
            } else if ("1".equals(firstItem.getBindstatus())) {
                if (StringUtils.isNotEmpty(firstItem.getBankcardno())) {
                    bindAccountText.setTextColor(Color.parseColor("#1B273F"));
                    // Same wallet rule as the plate dialog: card type "2" is passed on as flag
                    // "1".
                    showBankCardNo(getEtcPresenter().getEtcList().get(0).getBankcardno(), getEtcPresenter().getEtcList().get(0).getCardtype().equals("2") ? "1" : "");
                    getEtcPresenter().setNeedRefresh(true);
                    changeAccountLayout.setVisibility(View.VISIBLE);
                } else {
                    changeAccountLayout.setVisibility(View.GONE);
                    bindAccountText.setText("去绑定>");
                    getEtcPresenter().setNeedRefresh(false);
                    bindAccountText.setTextColor(Color.parseColor("#597FFA"));
                }
            }
            //出车按钮显示
            updateButtonsByStatus(firstItem.getUsevehflag());

        } else {
            //显示空布局
            carBankInfoLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            //出车按钮不可用
            updateButtonsByStatus("");
        }
        // plateAdapter is created together with plateDialog, so it is non-null whenever this check
        // passes.
        if (plateDialog != null && plateDialog.isShowing()) {
            plateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBaseResult(BaseResponse result) {
        //绑定银行卡
        // 显示绑定的账号
        bindAccountText.setTextColor(Color.parseColor("#1B273F"));
        changeAccountLayout.setVisibility(View.VISIBLE);
        getEtcPresenter().setNeedRefresh(true);
        getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).setBindstatus("1");
        getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).setBankcardno(getEtcPresenter().getCardList().get(getEtcPresenter().getSelectedCardIndex()).getCardno());
        // The card's wallet field is passed straight on as the flag, so a value of "1" shows the
        // wallet label.
        showBankCardNo(getEtcPresenter().getCardList().get(getEtcPresenter().getSelectedCardIndex()).getCardno(), getEtcPresenter().getCardList().get(getEtcPresenter().getSelectedCardIndex()).getIswallet());

        // Comes after showBankCardNo because state "0" enables start only when the account text is
        // no longer the bind prompt.
        updateButtonsByStatus("0");
        // The dialog is opened before a change-bind request, so it is expected to exist here.
        cardSelectDialog.closeDialog();
    }

    @Override
    public void showError(String error) {
        // A blank message falls back to the bind-card failure text, whichever request failed.
        if (StringUtils.isNotEmpty(error)) {
            ToastUtil.showToast(this, error);
        } else {
            ToastUtil.showToast(this, "绑定银行卡失败");
        }
    }

    @Override
    public void showSecondaryResult(BaseResponse result) {
        //出车
        getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).setUsevehflag("1");
        updateButtonsByStatus("1");
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showWarning(String tip) {
        ToastUtil.showToast(this, tip);
    }

    @Override
    public void showThirdResult(BaseResponse result) {
        //完成出车
        getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex()).setUsevehflag("0");
        updateButtonsByStatus("0");
    }

    @Override
    public void showAgreementDialog() {
        // Sized from the stored screen size: for example, 1080 by 1920 gives 972 by 1280.
        CommonDialog commonDialog = new CommonDialog.DialogBuilder(this).setLayout(R.layout.dialog_driver_protocol).setSize(BaseApplication.screenWidth * 9 / 10, BaseApplication.screenHeight * 2 / 3).build();
        String userName = UserSession.INSTANCE.getUserName();

        // Puts the session user name in place of the #userName placeholder in the protocol text.
        commonDialog.setText(R.id.tv_hint_content, getString(R.string.str_outcar_protocol).replace("#userName", userName));

        // Cannot be dismissed with back, so the user must pick cancel or agree.
        commonDialog.setCancelable(false);
        commonDialog.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setOnClickListener(R.id.tv_go_recharge, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the agreement update and closes the dialog without waiting for the reply.
                getEtcPresenter().updateAgreement(OutCarActivity.this);

                commonDialog.dismiss();

            }
        });
        commonDialog.show();
    }

    /**
     * Also sets autoQuery, which gates the change link in onClick. "0" allows changes and "1"
     * blocks them, and any other status leaves the flag as it was.
     */
    private void updateButtonsByStatus(String status) {
        //0：可出车状态  1：出车中状态  其它：无可用车辆
        if ("0".equals(status)) {
            outCarButton.setVisibility(View.VISIBLE);
            completeOutCarButton.setVisibility(View.GONE);
            getEtcPresenter().setAutoQuery(true);
            changeText.setTextColor(ContextCompat.getColor(this, R.color.color_597FFA));
            // Start is enabled only when the account text is non-empty and is not the bind prompt,
            // that is, when an account or the wallet label is shown.
            if (StringUtils.isNotEmpty(bindAccountText.getText().toString()) && !"去绑定>".equals(bindAccountText.getText().toString())) {
                outCarButton.setEnabled(true);
            } else {
                outCarButton.setEnabled(false);
            }

        } else if ("1".equals(status)) {
            changeText.setTextColor(ContextCompat.getColor(this, R.color.color_BCC2CC));

            outCarButton.setVisibility(View.GONE);
            getEtcPresenter().setAutoQuery(false);
            // 完成出车按钮
            completeOutCarButton.setVisibility(View.VISIBLE);
        } else {
            //始状态
            outCarButton.setVisibility(View.VISIBLE);
            completeOutCarButton.setVisibility(View.GONE);
            changeText.setTextColor(ContextCompat.getColor(this, R.color.color_597FFA));
            outCarButton.setEnabled(false);
        }

    }

    /**
     * walletFlag is dereferenced, so callers pass an empty string rather than null when there is
     * no wallet.
     */
    private void showBankCardNo(String bankCardNo, String walletFlag) {
        if (walletFlag.equals("1")) {
            bindAccountText.setText("电子钱包");
        } else {
            if (StringUtils.isNotEmpty(bankCardNo)) {
                // Keeps the first and last four digits: "1234567890123456" becomes "1234 ******
                // 3456". The number needs at least four characters, and an empty number leaves the
                // previous text.
                String cardNo = bankCardNo.substring(0, 4) + " ****** " + bankCardNo.substring(bankCardNo.length() - 4, bankCardNo.length());
                bindAccountText.setText(cardNo);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the cards whatever the result code, since the user may have added a card before
        // leaving.
        if (requestCode == 1 || requestCode == REQUEST_ADD_CARD) {

            getEtcPresenter().queryCardList(this);
        } else if (requestCode == REQUEST_ADD_ETC) {
            if (resultCode == 1) {
                getEtcPresenter().queryEtcList(this);
                // Marks that the ETC list changed here, so onBackPressed and the back arrow return
                // result 1 to the caller.
                getEtcPresenter().isLoading = true;
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Passes the ETC change on to the calling screen before the activity closes.
        if (getEtcPresenter().isLoading) {
            setResult(1);
        }

        super.onBackPressed();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_tip:
                showOutCarTipDialog();
                break;
            case R.id.tv_plate_number:
                showPlateNumberDialog();
                break;
            case R.id.tv_bind_bank_account:
                // Opens the card dialog only while no account is shown; a bound account is changed
                // through the change link instead.
                if (!getEtcPresenter().isNeedRefresh()) {
                    showCardSelectDialog();
                }
                break;
            case R.id.tv_change:
                // autoQuery is true only in state "0", so the account cannot be changed during a
                // vehicle use.
                if (getEtcPresenter().isAutoQuery()) {
                    showCardSelectDialog();
                }
                break;
            case R.id.iv_back:
                if (getEtcPresenter().isLoading) {
                    setResult(1);
                }
                finish();
                break;
            case R.id.bt_complete_out_car:
                showCompleteOutCarDialog();
                break;
            case R.id.tv_bind_bank_card:// 银行绑定账户
                // Opens the add-card screen only until showCardList finds a card; the result comes
                // back under request code 1.
                if (!getEtcPresenter().isAgreed()) {
                    Intent intent = new Intent(OutCarActivity.this, AddBankCardActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;

            case R.id.tv_add_etc:
                ActivityNavigator.INSTANCE.openAddEtcCard(this, REQUEST_ADD_ETC);
                break;
            //出车按钮
            case R.id.bt_out_car:
                // Sends the start request with the current plate's number, color and bank card
                // number; showSecondaryResult updates the view on success.
                if ((getEtcPresenter().getEtcList().size() > 0) && (getEtcPresenter().getEtcIndex() != -1)) {
                    EtcListResponse.Data.DataItem dataItem = getEtcPresenter().getEtcList().get(getEtcPresenter().getEtcIndex());

                    getEtcPresenter().getUseVehRequest().setPlatenum(dataItem.getPlatenum());
                    getEtcPresenter().getUseVehRequest().setBankcardno(dataItem.getBankcardno());
                    getEtcPresenter().getUseVehRequest().setEtccardid("");
                    getEtcPresenter().getUseVehRequest().setPlatecolor(dataItem.getPlatecolor());
                    getEtcPresenter().useVehicle(this);
                }

                break;
        }
    }
}
