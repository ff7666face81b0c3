/*
 * Shows a list of phone numbers loaded by an EmergencyCallPresenter and, after a confirm dialog,
 * opens the dialer for the number that was tapped. initViews builds the adapter over the
 * presenter's own telephone list, and initLogic asks the presenter to load with the argument "1".
 * The presenter answers through showTelephones, which appends to that list, or through showError,
 * which shows the empty layout. A row tap goes from onItemClick to callTelphone. Views come from
 * findCachedViewById, whose cache is emptied in onDestroyView.
 */
package com.welmenix.etc.mvp.serve.view;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseFragment;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.mvp.serve.adapter.InsuranceCallAdapter;
import com.welmenix.etc.mvp.serve.model.EmegencyCallResponse;
import com.welmenix.etc.mvp.serve.presenter.EmergencyCallPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.List;

/**
 * 保险服务电话列表
 */
public final class InSuranceFragment extends BaseFragment implements EmergencyCallView,
        BaseQuickAdapter.OnItemClickListener {

    /**
     * Maps a view id to the view found under getView(). findCachedViewById fills it lazily and
     * onDestroyView empties it.
     */
    private HashMap viewCache;

    private InsuranceCallAdapter adapter;

    public static final Companion Companion = new Companion();

    @Override
    public WeakReferenceHolder createPresenter() {
        return createServePresenter();
    }

    @Override
    protected void initLogic() {
        // Throws NullPointerException when the fragment has no activity, so loading only starts
        // while it is attached.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }
        ((EmergencyCallPresenter) presenter).loadTelphones(activity, "1");
    }

    @Override
    protected void initViews() {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        adapter = new InsuranceCallAdapter();
        // The adapter gets the presenter's list, the same one showTelephones appends to, so
        // notifyDataSetChanged later shows the new rows.
        adapter.setNewData(((EmergencyCallPresenter) presenter).getTelphoneList());
        ((RecyclerView) findCachedViewById(R.id.rv)).setLayoutManager(layoutManager);
        ((RecyclerView) findCachedViewById(R.id.rv)).setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    protected EmergencyCallPresenter createServePresenter() {
        return new EmergencyCallPresenter();
    }

    @Override
    public void showError(String fail) {
        // Relies on initViews having created adapter. The fail text is not displayed.
        adapter.setEmptyView(R.layout.layout_empty, (RecyclerView) findCachedViewById(R.id.rv));
    }

    @Override
    public void showTelephones(List<EmegencyCallResponse.Data.TelphoneItem> telphoneList) {
        // A null list leaves the rows as they are and skips the redraw. Otherwise the new numbers
        // go after any rows already shown.
        if (telphoneList != null) {
            ((EmergencyCallPresenter) presenter).getTelphoneList().addAll(telphoneList);
            adapter.notifyDataSetChanged();
        }

    }

    public final void callTelphone(final String tel) {
        // The dialog is held in an ObjectRef so the button listener created below can dismiss it.
        final Ref.ObjectRef dialogRef = new Ref.ObjectRef<CommonHintDialog>();
        dialogRef.element = new CommonHintDialog(getActivity(), "拨打电话", tel);
        ((CommonHintDialog) dialogRef.element).setRightButton("呼叫", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent phoneintent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + tel));
                startActivity(phoneintent);
                ((CommonHintDialog) dialogRef.element).dismiss();
            }
        });
        ((CommonHintDialog) dialogRef.element).show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the presenter's list, which backs the adapter, so it matches the tapped
        // row. A null item, or a number that StringUtils.isNotEmpty rejects, opens no dialog.
        EmegencyCallResponse.Data.TelphoneItem item =
                ((EmergencyCallPresenter) presenter).getTelphoneList().get(position);
        if (item != null) {
            if (StringUtils.isNotEmpty(item.getTelphone())) {
                String telphone = item.getTelphone();
                callTelphone(telphone);
            }
        }
    }


    //生成companion object伴随对象，对应java中的静态方法

    public static final class Companion {

        private Companion() {
        }

        public final InSuranceFragment newInstance() {
            return new InSuranceFragment();
        }
    }

    @Override
    protected int getLayoutId() {
        // RoadFragment uses the same layout, which must hold a RecyclerView with id rv.
        return R.layout.fragment_emegency_call;
    }

    /**
     * Returns null without caching when getView() is null, before the view exists or after it is
     * gone. A null from findViewById is stored, but get returns null for it again, so that lookup
     * is retried on every call.
     */
    public View findCachedViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here keeps a recreated view hierarchy from receiving views of the
        // destroyed one.
        clearViewCache();
    }
}
