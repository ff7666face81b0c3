/*
 * Minimal titled screen that shows the activity_kotlin_test layout. It builds a BindCardPresenter
 * for the BankCardMessageView view type but adds no logic of its own.
 */
package com.welmenix.etc.mvp.setting.view;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.bankcard.presenter.BindCardPresenter;
import com.welmenix.etc.mvp.bankcard.view.BankCardMessageView;

public final class KotlinTestActivity extends BaseActivity<BankCardMessageView, BindCardPresenter<BankCardMessageView>>  {



    @Override
    public BindCardPresenter<BankCardMessageView> createPresenter() {
        return newPresenter() ;
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_kotlin_test);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("KotlinDemoActivity");
    }

    @Override
    protected void initLogic() {

    }

    /**
     * This is the single place that constructs the presenter; createPresenter defers here.
     */
    protected BindCardPresenter<BankCardMessageView> newPresenter() {
        return new BindCardPresenter<BankCardMessageView>();
    }



}
