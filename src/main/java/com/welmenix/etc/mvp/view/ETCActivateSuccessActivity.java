/*
 * Final screen of the ETC activation flow: it shows a four-step progress bar and an underlined
 * link back to the home screen. It has no presenter and ignores the back key, so leaving goes
 * through the link, which restarts MainActivity in a fresh task.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.progress.MutiProgress;

import java.util.ArrayList;

public class ETCActivateSuccessActivity extends BaseActivity {
    private MutiProgress progress;
    private TextView returnHome;
    @Override
    protected void bindLayout() {
        // Uses a plain content layout, unlike the other screens, which call setTitleLayout.
        setContentView(R.layout.activity_etc_activate_success);
    }

    @Override
    protected void initViews() {

        progress = (MutiProgress) findView(R.id.mutiProgress);
        returnHome = (TextView) findView(R.id.tv_return_home);
        returnHome.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                Intent intent = new Intent(ETCActivateSuccessActivity.this, MainActivity.class);
                // Clearing the task drops the activation screens behind this one, so back from
                // MainActivity cannot reopen them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initLogic() {
        // Four step labels in display order, ending with the success step this screen stands for.
        ArrayList<String> list = new ArrayList<>();
        list.add("填写信息");
        list.add("上传照片");
        list.add("选择设备");
        list.add("激活成功");
        progress.setTipInfo(list);

        SpannableString spanStr = new SpannableString("回到首页");
        // The underline spans the whole text, from index 0 to its length, so the label reads as a
        // link.
        spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        returnHome.setText(spanStr);
    }

    @Override
    protected WeakReferenceHolder createPresenter() {
        // No presenter is needed here, so the base class receives null.
        return null;
    }

    /**
     * 改写后退事件，屏蔽返回键
     */
    @Override
    public void onBackPressed() {

    }
}
