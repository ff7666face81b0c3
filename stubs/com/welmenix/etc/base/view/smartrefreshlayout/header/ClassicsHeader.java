// Stand-in for the SmartRefreshLayout library that the app carried under its own package (library not served).
package com.welmenix.etc.base.view.smartrefreshlayout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshHeader;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshState;
import com.welmenix.etc.base.view.smartrefreshlayout.util.DensityUtil;

/** The classic header: one line of text telling the pull / release / refreshing state. */
public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinHeight(DensityUtil.dp2px(60));
        setText("下拉可以刷新");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState newState) {
        switch (newState) {
            case ReleaseToRefresh:
                setText("释放立即刷新");
                break;
            case Refreshing:
                setText("正在刷新...");
                break;
            default:
                setText("下拉可以刷新");
        }
    }
}
