/*
 * Extends the SDK's liveness screen to set the status-bar style and to send its result to
 * FaceRecognitionResultActivity. The screen passes the state, the string argument as error text,
 * and the "from" extra. The value "applyewallet" instead closes the screen with no result page.
 */
package com.welmenix.etc.mvp.view.realname;

import android.content.Intent;
import android.os.Bundle;

import cn.lansatec.libproject.LiveActivity;

import com.welmenix.etc.R;
import com.gyf.barlibrary.ImmersionBar;

public class LiveChildActivity extends LiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont()).statusBarColor(R.color.white).init();
    }

    @Override
    protected void startResultActivity(boolean result, double score, String log, int state, String bestImgUrl) {
        if(null != processDialog) {
            processDialog.dismiss();
        }
        // This check runs before any intent is built, so the sentinel value never reaches the
        // result page as error text.
        if("applyewallet".equals(bestImgUrl)){
            finish();
            return;
        }
        Intent intent = new Intent(this, FaceRecognitionResultActivity.class);
        intent.putExtra("state", state);
        intent.putExtra("errText", bestImgUrl);
        if(getIntent().hasExtra("from")) {
            intent.putExtra("from", getIntent().getStringExtra("from"));
        }
        // Finishing right after the launch removes the liveness screen, so going back cannot
        // return to it.
        startmIntent(intent);
        finish();
    }
}
