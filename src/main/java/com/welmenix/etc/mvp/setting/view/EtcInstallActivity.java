/*
 * Displays a static guide screen: one image in the shared guide layout, a fixed title and a back
 * arrow that finishes the activity. It extends AppCompatActivity directly, so onCreate sets the
 * layout, status bar, image, title and click handler itself. Views come through getView, which
 * caches each lookup in a map created on first use.
 */
package com.welmenix.etc.mvp.setting.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.welmenix.etc.R;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;

public final class EtcInstallActivity  extends AppCompatActivity{



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_imge);
        // Makes the status bar white, with dark icons only where ImmersionBar reports support,
        // fits content below system windows and adjusts for the keyboard.
        ImmersionBar.with(this).fitsSystemWindows(true).keyboardEnable(true).statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont()).statusBarColor(R.color.white).init();

        AppCompatImageView imageView = (AppCompatImageView) getView(R.id.img);
        // Uses the same layout as EtcSensitizeAcivity; only the drawable and the title text
        // differ.
        imageView.setBackgroundResource(R.drawable.alive_activity);

        AppCompatTextView tvTitle = (AppCompatTextView) getView(R.id.title_tv);
        tvTitle.setText("ETC激活指南");

        AppCompatImageView backImage = (AppCompatImageView) getView(R.id.back_click);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
    }


    private HashMap viewCache;

    /**
     * Returns the cached view when present; a stored null reads back as absent, so an id that was
     * not found is queried again on the next call.
     */
    public View getView(int viewId) {

        if (viewCache == null) {
            viewCache = new HashMap();

        }
        View view =  (View) viewCache.get(viewId);

        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }

        return view;

    }

}
