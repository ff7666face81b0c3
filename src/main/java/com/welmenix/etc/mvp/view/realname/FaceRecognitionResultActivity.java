/*
 * Shows the outcome of a face-liveness or verification run and chooses the next step. The "state"
 * extra picks one of three layouts: 5 for success, 6 for verification failure, and any other value
 * for detection failure. The optional "errText" extra overrides the state's message. Buttons then
 * finish, open the wallet screen, or restart liveness, and the "from" extra decides the wallet
 * step and is carried into a retry.
 */
package com.welmenix.etc.mvp.view.realname;

import android.content.Intent;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.view.OpenEWalletActivity;

/**
 * 人脸识别结果页面类
 */

public class FaceRecognitionResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView resultImage;
    private TextView titleText;
    private TextView contentText;
    private Button nextButton;
    private TextView backText;
    private String errorText;
    /**
     * Stays 3 when no "state" extra arrives; any value other than 5 or 6 gets the
     * detection-failure layout.
     */
    private int state = 3;
    private String fromPage;

    private SoundPool soundPool;


    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_face_recognition_result);
    }

    @Override
    protected WeakReferenceHolder createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        getTitleBarView().setVisibility(View.VISIBLE);
        resultImage = (ImageView) findView(R.id.iv_result_img);
        titleText = (TextView) findView(R.id.tv_title);
        contentText = (TextView) findView(R.id.tv_content);
        nextButton = (Button) findView(R.id.btn_next_step);
        nextButton.setOnClickListener(this);
        backText = (TextView) findView(R.id.tv_back);
        backText.setOnClickListener(this);
        backText.setVisibility(View.GONE);
    }

    @Override
    protected void initLogic() {
        if(getIntent().hasExtra("state")) {
            // Because hasExtra was checked, the default 5 only applies when the extra holds a
            // non-int value.
            state = getIntent().getIntExtra("state", 5);
            errorText = getIntent().getStringExtra("errText");
        }
        if(getIntent().hasExtra("from")) {
            fromPage = getIntent().getStringExtra("from");
        }

        // Non-empty error text from the liveness screen takes precedence over the message mapped
        // from the state code.
        if(!TextUtils.isEmpty(errorText)){
            contentText.setText(errorText);
        }else{
            contentText.setText(getStateMessage(state));
        }

        if (state == 5) {
            getTitleBarView().setTitle("验证成功");
            resultImage.setImageResource(R.drawable.icon_face_recognition_success);
            titleText.setText("验证成功");
            nextButton.setText("完成");
        } else if (state == 6) {
            getTitleBarView().setTitle("验证失败");
            titleText.setText("验证失败");
            resultImage.setImageResource(R.drawable.icon_face_recognition_fail);
            nextButton.setText("重新实名");
        } else {
            getTitleBarView().setTitle("检测失败");
            resultImage.setImageResource(R.drawable.icon_face_recognition_fail);
            nextButton.setText("重新检测");
            titleText.setText("检测失败");

            // Only the detection-failure layout offers the separate back link.
            backText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty so the back key does nothing; the screen closes only through its buttons.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step:
                if (state == 5) {
                    // Only a success reached with "from" equal to "etc_apply_realname" opens the
                    // wallet screen before this one closes.
                    if("etc_apply_realname".equals(fromPage)){
                        startActivity(new Intent(this, OpenEWalletActivity.class));
                    }
                    finish();
                } else if (state == 6) {
                    finish();
                } else {
                    // Any state other than 5 or 6 restarts the liveness screen and keeps the
                    // "from" value so the same routing applies after the retry.
                    Intent intent = new Intent(this, LiveChildActivity.class);
                    if(!TextUtils.isEmpty(fromPage)) {
                        intent.putExtra("from", fromPage);
                    }
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Maps a state code to a string resource, and unknown codes fall back to the literal "检测失败".
     * For example, 703 gives R.string.facedectfail_timeout, and the default state 3 gets the
     * fallback.
     */
    private String getStateMessage(int stateCode) {
        switch (stateCode) {
            case 618:
                return getString(R.string.facedectsuc);
            case 703:
                return getString(R.string.facedectfail_timeout);
            case 700:
                return getString(R.string.lansatec_tip_no_face);
            case 720:
                return getString(R.string.facedectfail_appid);
            case 7:
                return getString(R.string.facedec_net_fail);
            case 704:
                return getString(R.string.faceattack_4);
            case 702:
                return getString(R.string.faceattack_7);
            case 701:
                return getString(R.string.faceattack_8);
            case 5:
                return getString(R.string.face_verfy_ok_tip);
            case 6:
                return getString(R.string.face_verfy_fail_tip);
            case 8:
                return getString(R.string.bestface_fail);
        }
        return "检测失败";
    }

    @Override
    protected void onStop() {
        // Each sound-pool call is guarded by a null check: stream 1 is stopped on stop and the
        // pool is released on destroy.
        if (soundPool != null) {
            soundPool.stop(1);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }


}
