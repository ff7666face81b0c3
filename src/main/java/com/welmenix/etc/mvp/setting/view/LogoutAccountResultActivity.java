/*
 * Confirms that an account was closed. It shows a message built from the phone number passed in
 * the intent and offers a button back to the main screen. The title bar's back image is hidden.
 */
package com.welmenix.etc.mvp.setting.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.mvp.setting.presenter.PlaceholderPresenter;
import com.welmenix.etc.util.ActivityNavigator;

public final class LogoutAccountResultActivity extends BaseActivity<Object, PlaceholderPresenter> {



    @Override
    public PlaceholderPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_logout_account_result);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("注销账户");
        // With the back image hidden, the home button below is the on-screen way out.
        getTitleBarView().hideBackImage();

        Button homeButton = ((Button) findView(R.id.btn_to_back_home));
        homeButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                ActivityNavigator.INSTANCE.openMain(LogoutAccountResultActivity.this);
            }
        });
    }

    @Override
    protected void initLogic() {
        // Reads the phone extra. If it is absent, the value is null and string concatenation
        // prints it as the text "null".
        String phone = getIntent().getStringExtra("phone");
        View resultView = findView(R.id.tv_result_text);
        ((TextView) resultView).setText("您的账户" + phone + "已注销");
    }

    protected PlaceholderPresenter newPresenter() {
        return new PlaceholderPresenter();
    }



}
