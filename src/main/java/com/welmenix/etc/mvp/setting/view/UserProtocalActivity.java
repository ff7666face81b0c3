/*
 * Lists user agreements in a RecyclerView and opens the one that is tapped. The adapter is given
 * the presenter's protocol list in initViews, before initLogic asks the presenter to load it. Both
 * ProtocolDataView callbacks only call notifyDataSetChanged, so what is shown depends on the list
 * handed to setNewData. A tapped agreement opens in a PDF viewer or a titled web page, depending
 * on its URL.
 */
package com.welmenix.etc.mvp.setting.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.UserProtocolAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.mvp.setting.model.UserProtocalResponse;
import com.welmenix.etc.mvp.setting.presenter.UserProtocolPresenter;
import com.welmenix.etc.util.ActivityNavigator;

/**
 * 用户协议界面
 */
public  final class UserProtocalActivity extends BaseActivity<ProtocolDataView, UserProtocolPresenter> implements ProtocolDataView {

    private UserProtocolAdapter mAdapter;

    @Override
    public UserProtocolPresenter createPresenter() {
        return newPresenter();
    }

    protected UserProtocolPresenter newPresenter() {
        return new UserProtocolPresenter();
    }


    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_user_protocal);
    }


    @Override
    protected void initViews() {
        getTitleBarView().getTitle().setText("用户协议");
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        mAdapter = new UserProtocolAdapter();
        // The list is bound while it may still be empty; loadProtocols fills it later and the
        // callbacks redraw it.
        mAdapter.setNewData(presenter.getProtocols());
        ((RecyclerView) findViewById(R.id.recycler)).setLayoutManager(layoutManager);
        ((RecyclerView) findViewById(R.id.recycler)).setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {

            if (mAdapter.getItem(position) != null) {
                UserProtocalResponse.Data.UserProtocalItem userProtocalItem = (UserProtocalResponse.Data.UserProtocalItem)mAdapter.getItem(position);
                // Items with a null or empty agreement URL do nothing when tapped.
                if(!TextUtils.isEmpty(userProtocalItem.getAgreementurl())){
                    // This is a substring test, so "pdf" anywhere in the URL, in the path or the
                    // query, sends it to the PDF viewer. Any other URL opens a web page titled
                    // with the agreement name.
                    if (presenter.getProtocols().get(position).getAgreementurl().contains("pdf")) {
                        ActivityNavigator.INSTANCE.openPdfWebView(this, presenter.getProtocols().get(position).getAgreementurl(), true);
                    } else {
                        ActivityNavigator.INSTANCE.openWebWithTitle(this, presenter.getProtocols().get(position).getAgreementname(), presenter.getProtocols().get(position).getAgreementurl(), true);
                    }

                }
            }
        });



    }

    @Override
    protected void initLogic() {
        //加载数据
        presenter.loadProtocols(this);
    }

    @Override
    public void showProtocols() {
        // This only redraws; the data itself is whatever the adapter already holds.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshComplete() {
        // This behaves the same as showProtocols: it redraws the adapter without changing its
        // data.
        mAdapter.notifyDataSetChanged();
    }
}
