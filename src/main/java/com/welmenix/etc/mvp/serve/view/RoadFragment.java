/*
 * Lists phone numbers that an EmergencyCallPresenter loads with the argument "2", shown through
 * RoadPhoneAdapter. A tapped number opens a confirm dialog whose button starts the dialer.
 * initViews binds the adapter to the presenter's telephone list, and the presenter replies through
 * showTelephones, which appends to that list, or showError, which shows the empty layout.
 * findCachedViewById caches views per id until onDestroyView clears the map.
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
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.mvp.serve.adapter.RoadPhoneAdapter;
import com.welmenix.etc.mvp.serve.model.EmegencyCallResponse;
import com.welmenix.etc.mvp.serve.presenter.EmergencyCallPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.List;

/**
 * 路政服务电话列表
 */
public final class RoadFragment extends BaseFragment implements EmergencyCallView,
        BaseQuickAdapter.OnItemClickListener {

    /**
     * Maps view ids to views under getView(). It is filled lazily and emptied in onDestroyView.
     */
    private HashMap viewCache;

    private RoadPhoneAdapter adapter;

    public static final Companion Companion = new Companion();

    @Override
    public WeakReferenceHolder createPresenter() {
        return createRoadPresenter();
    }

    @Override
    protected void initLogic() {
        // Throws NullPointerException when the fragment has no activity, so loading only starts
        // while it is attached.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }
        ((EmergencyCallPresenter) presenter).loadTelphones(activity, "2");
    }

    @Override
    protected void initViews() {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        adapter = new RoadPhoneAdapter();
        // Sharing the presenter's list means appends in showTelephones become visible after
        // notifyDataSetChanged.
        adapter.setNewData(((EmergencyCallPresenter) presenter).getTelphoneList());
        ((RecyclerView) findCachedViewById(R.id.rv)).setLayoutManager(layoutManager);
        ((RecyclerView) findCachedViewById(R.id.rv)).setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    protected EmergencyCallPresenter createRoadPresenter() {
        return new EmergencyCallPresenter();
    }

    @Override
    public void showError(String fail) {
        // Relies on adapter from initViews. The fail text is not displayed.
        adapter.setEmptyView(R.layout.layout_empty, (RecyclerView) findCachedViewById(R.id.rv));
    }

    @Override
    public void showTelephones(List<EmegencyCallResponse.Data.TelphoneItem> telphoneList) {
        // A null list changes nothing. Otherwise the numbers are appended after any rows already
        // present.
        if (telphoneList != null) {
            ((EmergencyCallPresenter) presenter).getTelphoneList().addAll(telphoneList);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the presenter's list that backs the adapter. The item's number goes to
        // callTelphone as returned, without the null and empty checks InSuranceFragment makes.
        EmegencyCallResponse.Data.TelphoneItem item =
                ((EmergencyCallPresenter) presenter).getTelphoneList().get(position);
        callTelphone(item.getTelphone());
    }

    public final void callTelphone(final String tel) {
        // The ObjectRef lets the listener below reach the dialog in order to dismiss it.
        final Ref.ObjectRef dialogRef = new Ref.ObjectRef<CommonHintDialog>();
        dialogRef.element = new CommonHintDialog(getActivity(), "拨打电话", tel);
        ((CommonHintDialog) dialogRef.element).setRightButton("呼叫", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // ACTION_DIAL only fills in the dialer; the user still places the call there.
                Intent phoneintent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + tel));
                startActivity(phoneintent);
                ((CommonHintDialog) dialogRef.element).dismiss();
            }
        });
        ((CommonHintDialog) dialogRef.element).show();
    }


    //生成companion object伴随对象，对应java中的静态方法

    public static final class Companion {

        private Companion() {
        }

        public final RoadFragment newInstance() {
            return new RoadFragment();
        }
    }

    @Override
    protected int getLayoutId() {
        // Shares the layout with InSuranceFragment, which must hold a RecyclerView with id rv.
        return R.layout.fragment_emegency_call;
    }

    /**
     * Returns null uncached while getView() is null. A null from findViewById is stored, yet it is
     * looked up again on the next call because get returns null.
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
        // Dropping cached views here stops a recreated view hierarchy from receiving views of the
        // destroyed one.
        clearViewCache();
    }
}
