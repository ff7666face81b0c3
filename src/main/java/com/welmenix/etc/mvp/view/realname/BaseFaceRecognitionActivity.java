/*
 * Runs the face-liveness flow for real-name verification and prepares the SDK's files before it.
 * Every onResume shows a spinner, checks whether the model files and native library already sit
 * under the app's files directory, and starts a background task that extracts whatever is missing
 * from bundled zip assets. That task sets the module path on the shared static sdk and posts a
 * message to a main-thread handler, which dismisses the spinner and then either loads the native
 * library or shows a toast and finishes. startVerification asks for camera and storage permission;
 * on grant, clearInput builds the liveness flow and launches LiveChildActivity. The liveness
 * callback either hands the encoded images to the presenter or reports failure state 9 through the
 * builder, and subclasses report later outcomes with reportResult, which needs the builder that
 * clearInput created.
 */
package com.welmenix.etc.mvp.view.realname;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.lansatec.LansatecSDK;
import cn.lansatec.libproject.Bulider;
import cn.lansatec.libproject.callback.FrontLiveCallback;
import cn.lansatec.libproject.progressHUD.CwProgressHUD;
import cn.lansatec.libproject.util.Base64Util;
import cn.lansatec.libproject.util.FileUtil;

import com.welmenix.etc.R;
import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.mvp.presenter.RealNameBasePresenter;
import com.welmenix.etc.util.permission.PermissionHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 人脸识别基类
 */
public abstract class BaseFaceRecognitionActivity<V extends FaceRecognitionView, T extends RealNameBasePresenter<V>>
        extends BaseActivity<V, T> implements FaceRecognitionView {
    /**
     * Null until clearInput runs after permission is granted; the liveness callback and
     * reportResult both call setFaceResult on it.
     */
    private Bulider builder; //活体设置构造器

    /**
     * Licence string handed to the builder in clearInput; static, so all instances share it.
     */
    private static String licence = "YOUR_LANSATEC_LICENCE";

    private String publicFilePath;

    /**
     * Passed to setLiveTime and, with liveCount, to setLives as its count argument.
     */
    private int liveTime = 8;
    private int liveCount = 3;

    private CwProgressHUD progressHud;
    /**
     * Replaced with a new instance on every onCreate; the static copy task sets its module path
     * without holding an activity reference.
     */
    public static LansatecSDK sdk;
    private String modulesDir;
    private String libDir;
    /**
     * Recorded by areModulesReady as the absolute path of the modules folder.
     */
    private String modulesPath;

    /**
     * Receives the copy task's result codes on the main thread; onDestroy clears its pending
     * messages.
     */
    private ResultHandler resultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the UI thread in onCreate, so it is bound to the main looper and exists
        // before onResume starts the copy task that posts to it.
        resultHandler = new ResultHandler(this);
        sdk = new LansatecSDK();
        modulesDir = getFilesDir().getAbsolutePath() + File.separator + "modules";
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the file check and copy task repeat each time the screen
        // returns to the foreground, including after the liveness screen closes.
        prepareModules();
    }

    /**
     * Entry point for subclasses; the liveness flow only starts after the permission callback
     * grants access.
     */
    protected void startVerification() {
        requestCameraPermission();
    }

    // 开始识别
    private void clearInput() {
        // Action codes passed to setLives in this order, together with liveCount and the builder's
        // liveLevel.
        ArrayList<Integer> lives = new ArrayList<>();
        lives.add(1005);
        lives.add(1000);
        lives.add(1001);
        lives.add(1004);
        builder = new Bulider();
        builder.setLicence(licence)
                .setFrontLiveFace(new FrontLiveCallback() {
                    @Override
                    public void onFrontLivessFinished(byte[] logo, String seqid, byte[] faceimag1, String uuid,
                                                      byte[] pushout, boolean isSucess) {
                        // If any returned image or id is missing or empty, state 9 with score 0.0
                        // goes back to the SDK, the same report as an unsuccessful run.
                        if (logo == null || seqid == null || TextUtils.isEmpty(seqid) || faceimag1 == null
                                || uuid == null || TextUtils.isEmpty(uuid)) {
                            builder.setFaceResult(MyApplication.context, 9, 0.0, "", "");
                            return;
                        }

                        if (isSucess) {
                            String img64 = Base64Util.encode(logo);
                            // The three values are joined with commas, and the sequence id is
                            // joined to the face image with an underscore; with seqid "s1" and
                            // uuid "u1" the result is "L,s1_F,u1", where L and F are the Base64
                            // strings of logo and faceimag1.
                            String imgRealnameList = img64 + "," + seqid + "_" + Base64Util.encode(faceimag1) + "," + uuid;
                            ((RealNameBasePresenter) presenter).submitRealName(img64, imgRealnameList);
                        } else {
                            builder.setFaceResult(MyApplication.context, 9, 0.0, "", "");
                        }
                    }
                }).isFrontHack(true).isServerLive(false).isResultPage(true)
                .setPublicFilePath(publicFilePath)
                .setLives(lives, liveCount, true, true, Bulider.liveLevel)
                .setLiveTime(liveTime)
                .startActivity(this, (new Intent(this, LiveChildActivity.class)).putExtra("from", getIntent().getStringExtra("from")));
    }

    /**
     * 回传识别结果
     *
     * @param state 结果状态
     * @param msg   结果信息
     */
    protected void reportResult(int state, String msg) {
        // Uses this activity as context with score 0.0 and an empty second string; calling it
        // before clearInput has run finds builder still null.
        builder.setFaceResult(this, state, 0.0, "", msg);
    }

    protected void requestCameraPermission() {
        // Request code 1920; a grant starts the liveness flow, and a denial only shows a toast,
        // leaving the user on this screen.
        new PermissionHelper(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsGranted(String... permissions) {
                clearInput();
            }

            @Override
            public void onPermissionsDenied(String... permissions) {
                ToastUtil.showToast(BaseFaceRecognitionActivity.this, "使用该功能需要相机权限才能运行，请受予权限");
            }
        }).requestCameraAndStoragePermission(1920);
    }

    /**
     * Opens the default camera and writes its own parameters back as a probe; any exception gives
     * false, and a camera that did open is released in both cases.
     */
    public static boolean isCameraAvailable() {
        Camera cam = null;
        boolean res = true;
        try {
            cam = Camera.open();
            Camera.Parameters param = cam.getParameters();
            cam.setParameters(param);
        } catch (Exception e) {
            res = false;
        }
        if (cam != null) {
            cam.release();
        }
        return res;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1, each denied permission gets a toast naming it, and a granted camera
        // permission runs the camera probe.
        switch (requestCode) {
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        switch (permissions[i]) {
                            case Manifest.permission.CAMERA:
                                isCameraAvailable();
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(this, "权限" + permissions[i] + "申请失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false, so every check, extraction and load below takes the armeabi branch.
     */
    public static boolean isArmV7() {
        return false;
    }

    /**
     * True only when the modules folder and all five model files exist.
     */
    public boolean areModulesReady() {
        File file = new File(getFilesDir(), "modules");
        modulesPath = file.getAbsolutePath();

        // 文件分别是检测模型，关键点检测模型，跟踪模型，图像质量评分模型以及活体模型
        File file1 = new File(modulesPath + File.separator + "faceDetector3_21deepnet.mdl");
        File file2 = new File(modulesPath + File.separator + "keypt_detect_model_sdm_9pts.bin");
        File file3 = new File(modulesPath + File.separator + "keypt_track_model_sdm_9pts.bin");
        File file4 = new File(modulesPath + File.separator + "facequality4.4.bin");
        File file5 = new File(modulesPath + File.separator + "liveness181010.bin");

        if (file.exists() && file1.exists() &&
                file2.exists() && file3.exists() && file4.exists() && file5.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses the library folder by CPU branch, stores it in libDir, and requires both the folder
     * and the native library file inside it.
     */
    public boolean isNativeLibReady() {
        File nativelibFile = null;
        if (isArmV7()) {
            nativelibFile = new File(getFilesDir(), "armeabi-v7a");
        } else {
            nativelibFile = new File(getFilesDir(), "armeabi");
        }

        if (nativelibFile != null) {
            libDir = nativelibFile.getAbsolutePath();
        }

        File libFile = new File(libDir + File.separator + "libcloudwalksdk.so");
        if (nativelibFile.exists() && libFile.exists()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Maps readiness to a task action: 1 when models and library are both missing, 2 when only the
     * library is missing, 3 when only the models are missing, and 4 when both are present. For
     * example, models present and library absent gives action 2.
     */
    private void prepareModules() {
        progressHud = CwProgressHUD.create(this).setStyle(CwProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.lansatec_copy_modules)).setCancellable(true)
                .setAnimationSpeed(2).setDimAmount(0.5f);
        progressHud.show();
        ModuleCopyTask copyTask = new ModuleCopyTask(this);
        boolean ready = areModulesReady();
        boolean nativeReady = isNativeLibReady();
        int action;
        if (ready == false && nativeReady == false) {
            action = 1;
        } else if (ready == true && nativeReady == false) {
            action = 2;
        } else if (ready == false && nativeReady == true) {
            action = 3;
        } else {
            action = 4;
        }

        // The thread pool lets this task run alongside other AsyncTasks instead of waiting on the
        // serial executor.
        copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action);
    }

    /**
     * Static and holding only a weak reference, so the running task does not keep a finished
     * activity alive; it does nothing if the activity has already been collected.
     */
    static class ModuleCopyTask extends AsyncTask<Integer, Void, Void> {
        private final WeakReference<BaseFaceRecognitionActivity> activityRef;

        ModuleCopyTask(BaseFaceRecognitionActivity activity) {
            activityRef = new WeakReference<BaseFaceRecognitionActivity>(activity);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            BaseFaceRecognitionActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }

            // Action 1 extracts both archives and then deletes the copied zips. Success depends
            // only on the models unzip: on failure both extracted folders are deleted and message
            // 2 is sent.
            if (params[0] == 1) {
                String dir = activity.getFilesDir().getAbsolutePath();
                boolean modules = extractModules(activity, dir);
                extractArmLibs(activity, dir);
                activity.deleteModulesZip(dir);
                activity.deleteArmV7Zip(dir);
                if (modules) {
                    sdk.setModulePath(activity.getFilesDir().getAbsolutePath() + File.separator + "modules");
                    // 发布消息
                    activity.resultHandler.sendEmptyMessage(1);
                } else {
                    activity.deleteModulesDir(dir);
                    activity.deleteArmV7Dir(dir);
                    activity.resultHandler.sendEmptyMessage(2);
                }
            } else if (params[0] == 2) {
                // Action 2 extracts only the library and always reports success with message 1.
                String dir = activity.getFilesDir().getAbsolutePath();
                extractArmLibs(activity, dir);
                activity.deleteArmV7Zip(dir);
                sdk.setModulePath(activity.getFilesDir().getAbsolutePath() + File.separator + "modules");
                activity.resultHandler.sendEmptyMessage(1);
            } else if (params[0] == 3) {
                // Action 3 extracts only the models; a failed unzip removes the modules folder and
                // sends message 2.
                String dir = activity.getFilesDir().getAbsolutePath();

                boolean modules = extractModules(activity, dir);
                activity.deleteModulesZip(dir);
                if (modules) {
                    sdk.setModulePath(activity.getFilesDir().getAbsolutePath() + File.separator + "modules");
                    // 发布消息
                    activity.resultHandler.sendEmptyMessage(1);
                } else {
                    activity.deleteModulesDir(dir);
                    activity.resultHandler.sendEmptyMessage(2);
                }
            } else {
                // Action 4 has nothing to extract and only sets the module path before signalling
                // success.
                sdk.setModulePath(activity.getFilesDir().getAbsolutePath() + File.separator + "modules");
                if (activity.resultHandler != null) {
                    activity.resultHandler.sendEmptyMessage(1);
                }
            }

            return null;
        }
    }

    /**
     * Message 1 loads the native library and message 2 shows the failure toast and finishes the
     * screen; both dismiss the spinner first, and nothing happens once the activity is gone.
     */
    private static class ResultHandler extends Handler {
        private WeakReference<BaseFaceRecognitionActivity> activityRef;

        public ResultHandler(BaseFaceRecognitionActivity activity) {
            activityRef = new WeakReference<BaseFaceRecognitionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                // The private progressHud is reachable here because this handler is nested in the
                // same class.
                if (activityRef.get().progressHud != null && activityRef.get().progressHud.isShowing()) {
                    activityRef.get().progressHud.dismiss();
                }
                if (msg.what == 1) {
                    activityRef.get().loadNativeLibrary(activityRef.get());
                } else if (msg.what == 2) {
                    Toast.makeText(activity, activity.getString(R.string.lansatec_copy_modules_failed), Toast.LENGTH_SHORT).show();
                    activityRef.get().finish();
                }
            }
        }
    }

    /**
     * Copies the asset zip into the files directory and unzips it there, not into the new modules
     * folder, so for areModulesReady to pass the archive's entries must already sit under
     * modules/. The returned value is the unzip result.
     */
    public static boolean extractModules(Context context, String unzipPath) {
        FileUtil.assetsDataToDest(context, "modules.zip", unzipPath + File.separator + "modules.zip");
        FileUtil.mkDir(unzipPath + File.separator + "modules");
        boolean modules = FileUtil.unZipFolder(unzipPath + File.separator + "modules.zip", unzipPath);
        return modules;
    }

    /**
     * Same copy-and-unzip steps for the native library archive of the chosen CPU branch; the
     * returned value is the unzip result.
     */
    public static boolean extractArmLibs(Context context, String unzipPath) {
        boolean success = true;
        if (isArmV7()) {
            FileUtil.assetsDataToDest(context, "armeabi-v7a.zip", unzipPath + File.separator + "armeabi-v7a.zip");
            FileUtil.mkDir(unzipPath + File.separator + "armeabi-v7a");
            success = FileUtil.unZipFolder(unzipPath + File.separator + "armeabi-v7a.zip", unzipPath);
        } else {
            FileUtil.assetsDataToDest(context, "armeabi.zip", unzipPath + File.separator + "armeabi.zip");
            FileUtil.mkDir(unzipPath + File.separator + "armeabi");
            success = FileUtil.unZipFolder(unzipPath + File.separator + "armeabi.zip", unzipPath);
        }
        return success;
    }


    /**
     * Each delete helper does nothing when its target does not exist.
     */
    public void deleteModulesZip(String dir) {
        File moduleZipFile = new File(dir + File.separator + "modules.zip");
        if (moduleZipFile.exists()) {
            FileUtil.deleteFile(moduleZipFile);
        }
    }

    public void deleteArmV7Zip(String dir) {
        File armV7ZipFile = new File(dir + File.separator + "armeabi-v7a.zip");
        if (armV7ZipFile.exists()) {
            FileUtil.deleteFile(armV7ZipFile);
        }
    }

    public void deleteModulesDir(String dir) {
        File module = new File(dir + File.separator + "modules");
        if (module.exists()) {
            FileUtil.deleteFile(module);
        }
    }

    public void deleteArmV7Dir(String dir) {
        File armV7 = new File(dir + File.separator + "armeabi-v7a");
        if (armV7.exists()) {
            FileUtil.deleteFile(armV7);
        }
    }


    /**
     * The armeabi branch loads the library by name, which System.loadLibrary resolves from the
     * app's native library path.
     */
    public void loadNativeLibrary(Context context) {
        if (isArmV7()) {
            System.loadLibrary(context.getFilesDir().getAbsolutePath() + File.separator + "armeabi-v7a"
                    + File.separator + "libcloudwalksdk.so");
        } else {
            System.loadLibrary("cloudwalksdk");
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages stops a late copy result from loading the library or finishing
        // an activity that is already destroyed.
        super.onDestroy();

        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Error dialog with only the right-hand confirm button; the throttled listener ignores rapid
     * repeat taps.
     */
    @Override
    public void showErrorDialog(String msg) {
        final CommonHintDialog dialog = new CommonHintDialog(this, msg);
        dialog.setLeftButtonVisibility(View.GONE);
        dialog.setRightButton("确定", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
