/*
 * Voice assistant screen that listens in a loop, shows the transcribed text and opens other
 * screens when the text maps to a command. initLogic creates the recognizer with the presenter's
 * initListener and posts restartTask after 500 ms. restartTask calls startRecognition, which
 * clears the old session, has the presenter configure the recognizer and starts listening with the
 * presenter's recognizerListener. The presenter forwards events to onResult, onEnd and
 * onAudioData. onResult leads to handleResult, showText and handleCommand, and both a last result
 * and onEnd post restartTask again after 2000 ms, so listening repeats until a command finishes
 * the activity. Volume values reach the waveform view as messages through VolumeHandler.
 */
package com.welmenix.etc.mvp.lab.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviTheme;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.welmenix.etc.R;
import com.welmenix.etc.adapter.SpeechHelperAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.DensityUtil;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.mvp.lab.presenter.SpeechPresenter;
import com.welmenix.etc.mvp.lab.router.ActivityRouter;
import com.welmenix.etc.mvp.lab.router.ResultParser;
import com.welmenix.etc.mvp.lab.view.SpeechCallback;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.view.VoiceLineView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音助手
 */
public class SpeechHelperActivity extends BaseActivity implements INaviInfoCallback, SpeechCallback {

    /**
     * handleCommand acts only when more than minInterval ms have passed since lastFinishTime;
     * starting at 0 lets the first command through, and the time is stamped just before finish().
     */
    private long lastFinishTime = 0;
    private long minInterval = 2000;

    /**
     * Tag for the Log.d calls in onInitResult and onResult.
     */
    private static String TAG = "xyz";
    private VolumeHandler volumeHandler;

    /**
     * Insertion order is kept, so joining the values in handleResult gives the segments in arrival
     * order; a repeated sn replaces its text but keeps its place. Cleared at each
     * startRecognition.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    private com.iflytek.cloud.SpeechRecognizer recognizer;

    /**
     * Only set here, so onResult always takes the json branch.
     */
    private String resultType = "json";

    private boolean isPlain = false;

    /**
     * Raw result strings for the plain branch, emptied at each startRecognition.
     */
    private StringBuffer plainBuffer = new StringBuffer();

    /**
     * Static, so the printed count keeps rising across instances of this screen.
     */
    private static int resultCount = 0;

    /**
     * Return code of the last startListening call.
     */
    int errorCode = ErrorCode.SUCCESS;

    private TextView tipsView;
    private RecyclerView recyclerView;
    private TextView contentView;
    private VoiceLineView voiceLineView;

    @Override
    protected WeakReferenceHolder createPresenter() {
        // Later code casts presenter to SpeechPresenter, so newPresenter must keep returning one.
        return newPresenter();
    }


    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_speech);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("语音助手");

        tipsView = findViewById(R.id.tips);
        recyclerView = findViewById(R.id.gridview);
        contentView = findViewById(R.id.content);
        voiceLineView = findViewById(R.id.voiceview);

        // Two columns, matching the span count given to the spacing decoration below.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dp2px(10), 0, false));
    }

    @Override
    protected void initLogic() {
        // Hint phrases for display only; command matching is done by ActivityRouter in
        // handleCommand.
        List<String> strings = new ArrayList<>();
        strings.add("“打开导航”");
        strings.add("“打开违章查询”");
        strings.add("“打开通行记录”");
        strings.add("“打开设置”");
        strings.add("“打开资讯”");
        strings.add("“打开消息”");

        SpeechHelperAdapter speechHelperAdapter = new SpeechHelperAdapter();
        speechHelperAdapter.setNewData(strings);
        recyclerView.setAdapter(speechHelperAdapter);


        // The presenter's initListener reports the init code back through onInitResult.
        recognizer = SpeechRecognizer.createRecognizer(this, ((SpeechPresenter) presenter).initListener);
        // The handler also runs restartTask, so restarts and volume updates share its looper and
        // onDestroy can cancel the restart through it.
        volumeHandler = new VolumeHandler(this, voiceLineView);
        // Resets the text, shows the waveform, prompts the user, then starts a session; reused by
        // scheduleRestart.
        restartTask = new Runnable() {
            @Override
            public void run() {
                contentView.setText("");
                voiceLineView.setVisibility(View.VISIBLE);
                tipsView.setText("请说话我在听");
                startRecognition();
            }
        };
        volumeHandler.postDelayed(restartTask, 500);
    }

    private Runnable restartTask;

    /**
     * Called from onEnd and from onResult on the last result, which keeps the listening loop going
     * with a 2 s pause.
     */
    private void scheduleRestart() {
        volumeHandler.postDelayed(restartTask, 2000);
    }

    private void startRecognition() {
        // A null recognizer means createRecognizer failed; only a toast is shown and no restart is
        // posted, so the loop stops here.
        if (recognizer == null) {
            ToastUtil.showToast(this, "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            return;
        }

        // Clearing the buffer, the text and the map keeps a new session from mixing with the
        // previous one.
        plainBuffer.setLength(0);
        contentView.setText("");

        resultMap.clear();

        ((SpeechPresenter) presenter).configure(recognizer);

        // configure clears and sets all parameters, so it must run right before each
        // startListening.
        int ret = recognizer.startListening(((SpeechPresenter) presenter).recognizerListener);

        // A non-success code is only reported by toast; no restart is posted in that case.
        errorCode = ret;
        if (ret != ErrorCode.SUCCESS) {
            ToastUtil.showToast(this, "听写失败,错误码：" + ret
                    + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
        }
    }

    private void handleResult(RecognizerResult result) {
        // The text and the sn come from the same JSON string, parsed twice.
        String text = ResultParser.parse(result.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(result.getResultString());
            // optString gives an empty string when sn is missing; if parsing fails, sn stays null
            // and the text is stored under a null key, which LinkedHashMap allows.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        resultMap.put(sn, text);

        // The full sentence is rebuilt from every segment on each result, not appended.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }

        String out = resultBuffer.toString();
        // Misheard words become 通行, so for example "打开通讯记录" turns into "打开通行记录".
        if (resultBuffer.toString().indexOf("通讯") > -1) {
            out = out.replace("通讯", "通行");
        }
        if (resultBuffer.toString().indexOf("通信") > -1) {
            out = out.replace("通信", "通行");
        }

        showText(out);

        // Every result is tried as a command, so a route can fire before the session ends.
        handleCommand(out);
    }

    protected SpeechPresenter<SpeechCallback> newPresenter() {
        return new SpeechPresenter<>();
    }

    private void handleCommand(String text) {
        // Example: with a finish at 10000 ms, a command at 11500 ms is ignored because 1500 is not
        // greater than 2000.
        long now = System.currentTimeMillis();
        if(now - lastFinishTime > minInterval){
            // Empty text leaves the tips unchanged.
            if(TextUtils.isEmpty(text)){
                return;
            }

            String route = ActivityRouter.getInstance().getRoute(text);


            // With no route, the screen stays open and the not-understood message stays until the
            // next restart.
            if (TextUtils.isEmpty(route)) {
                voiceLineView.setVisibility(View.INVISIBLE);
                tipsView.setText("不好意思，我没有听懂");
            } else {

                // The route string serves as an implicit intent action; only the main-page branch
                // and the default branch start this intent.
                Intent intent = new Intent();
                intent.setAction(route);
                if ("etc.open.mainactivity".equals(route)) {
                    intent.putExtra("tag", "资讯");
                    startActivity(intent);
                } else if("etc.open.navigationactivity".equals(route)) {
                    // Opens the route planning page in driver mode with null start, waypoints and
                    // end, and passes this activity as the callback whose handlers below are
                    // empty.
                    AmapNaviParams params = new AmapNaviParams(null, null,null,AmapNaviType.DRIVER);
                    params.setUseInnerVoice(true);
                    params.setNeedDestroyDriveManagerInstanceWhenNaviExit(true);
                    params.setMultipleRouteNaviMode(true);
                    params.setTheme(AmapNaviTheme.WHITE);
                    AmapNaviPage.getInstance().showRouteActivity(this, params, this);
                } else if("etc.open.passhistoryactivity".equals(route)) {
                    // If the user is not real-name authed, the return skips the timestamp and
                    // finish(), so this screen stays open.
                    ActivityNavigator.INSTANCE.openPassHistory(this);
                    if (!UserSession.INSTANCE.isRealNameAuthed()) {
                        return;
                    }
                } else {
                    startActivity(intent);
                }

                // Stamp first, then close; any later result on this instance falls inside the
                // interval check.
                lastFinishTime = System.currentTimeMillis();
                finish();
            }
        }
    }

    private void showText(String text) {
        contentView.setText(text);

        // Example: if 5 characters are ellipsized on the last line, the first 5 characters are
        // dropped and "..." is put in front, so the newest words stay visible.
        int ellipsisCount = contentView.getLayout().getEllipsisCount(contentView.getLineCount() - 1);
        if (ellipsisCount > 0) {
            String tail = text.substring(ellipsisCount);
            contentView.setText("..." + tail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the pending restart keeps startRecognition from running after the recognizer is
        // destroyed below.
        volumeHandler.removeCallbacks(restartTask);

        if (null != recognizer) {
            recognizer.cancel();
            recognizer.destroy();
        }
    }

    /**
     * 弱引用持有页面，更新音量显示
     */
    public static class VolumeHandler extends Handler {

        /**
         * The activity is held weakly, and dispatchMessage returns early once it has been
         * collected.
         */
        WeakReference<SpeechHelperActivity> activityRef;

        VoiceLineView voiceLineView;

        VolumeHandler(SpeechHelperActivity activity, VoiceLineView voiceLineView) {
            this.activityRef = new WeakReference<>(activity);
            this.voiceLineView = voiceLineView;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // super runs posted Runnables such as restartTask and handleMessage first; those
            // posted messages have what 0 and fall to default below.
            super.dispatchMessage(msg);
            SpeechHelperActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // 音量变化
                case 2457:
                    // obj is the boxed volume from onAudioData, scaled by 10, so a volume of 3 is
                    // drawn as 30.
                    if (msg.obj != null && voiceLineView != null) {
                        voiceLineView.setVolume((int) msg.obj * 10);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onInitResult(int code) {
        // The code comes from the presenter's initListener; only a failure is shown to the user.
        Log.d(TAG, "SpeechRecognizer init() code = " + code);
        if (code != ErrorCode.SUCCESS) {
            ToastUtil.showToast(this, "初始化失败，错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
        }
    }

    @Override
    public void onEnd() {
        // The presenter calls this on any recognizer error; the waveform is removed (GONE) and
        // listening restarts after 2 s.
        tipsView.setText("不好意思，我没有听懂");
        voiceLineView.setVisibility(View.GONE);
        scheduleRestart();
    }

    @Override
    public void onResult(RecognizerResult result, boolean isLast) {
        // Logs and counts each result before it is handled.
        Log.d(TAG, result.getResultString());
        System.out.println(resultCount++);
        if (resultType.equals("json")) {
            tipsView.setText("识别中...");
            handleResult(result);
        } else if (resultType.equals("plain")) {
            plainBuffer.append(result.getResultString());
            contentView.setText(plainBuffer.toString());
        }


        // The restart is still posted after a command finished this screen; onDestroy removes it
        // from the handler.
        if (isLast) {
            scheduleRestart();
        }
    }

    @Override
    public void onAudioData(int volume, byte[] data) {
        // obtain(volumeHandler) sets the handler as target; code 2457 matches the case in
        // dispatchMessage, and the int is boxed into obj.
        Message msg = Message.obtain(volumeHandler);
        msg.what = 2457;
        msg.obj = volume;
        volumeHandler.sendMessage(msg);
    }

    /**
     * Navigation callbacks: no custom views are given and the navigation events below cause no
     * action here.
     */
    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onGetNavigationText( String s) {

    }

    @Override
    public void onLocationChange( AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onStrategyChanged(int i) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }
}
