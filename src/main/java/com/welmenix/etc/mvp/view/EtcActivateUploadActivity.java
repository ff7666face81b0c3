/*
 * Lets the user supply a photo of the car front for the activation flow, shows it, and hands it to
 * the presenter for upload before moving on to device selection. Tapping the image asks for camera
 * and storage permissions, then offers gallery or camera. Both sources return through
 * onActivityResult, which resolves a local file path, previews the bitmap and stores the path with
 * setPicData. The next button uploads that file directly when it is at most 400 KB; otherwise it
 * compresses it first, repeating until the result fits. The four intent extras copied into the
 * presenter in initIntentData are passed on unchanged by openChooseDevice.
 */
package com.welmenix.etc.mvp.view;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.config.AppConstants;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.permission.DynamicPermissionEntity;
import com.welmenix.etc.base.permission.PermissionRequester;
import com.welmenix.etc.base.util.DialogManager;
import com.welmenix.etc.base.util.PhotoUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.util.compress.CompressFilter;
import com.welmenix.etc.base.util.compress.CompressListener;
import com.welmenix.etc.base.util.compress.ImageCompressor;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.view.ActionSheet;
import com.welmenix.etc.base.view.progress.MutiProgress;
import com.welmenix.etc.mvp.presenter.EtcActivateUploadPresenter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * 激活流程之上传车头照片
 */
public class EtcActivateUploadActivity extends BaseActivity implements ErrorView {
    private Button nextButton;
    private MutiProgress progress;
    /**
     * Last decoded preview; when a later decode throws, this keeps its old value, so the view
     * shows the previous image again.
     */
    private Bitmap bitmap = null;
    private Uri imageUri = null;
    /**
     * Target file of the camera capture, set in takePhotoFromCamera and read back in
     * onActivityResult when the camera returns no data.
     */
    private File imageFile;
    private ImageView carHeadView;
    /**
     * Local file path of the chosen photo; it stays empty until a pick succeeds, and the next
     * button checks it before uploading.
     */
    private String imagePath = "";


    @Override
    protected WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // The four extras are kept on the presenter under these setters. openChooseDevice reads them
        // back through the matching getters to pass them on, so keys and setters must stay paired
        // the same way in both places.
        if (getIntent() != null) {
            ((EtcActivateUploadPresenter) presenter).setListNo(getIntent().getStringExtra("listNo"));
            ((EtcActivateUploadPresenter) presenter).setPhotoOne(getIntent().getStringExtra("channel"));
            ((EtcActivateUploadPresenter) presenter).setPhotoTwo(getIntent().getStringExtra("plateNum"));
            ((EtcActivateUploadPresenter) presenter).setPhotoThree(getIntent().getStringExtra("plateColor"));
        }
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_etc_activate_upload_view);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitleRes(R.string.str_ectactivate);
        nextButton = (Button) findView(R.id.bt_next_step);
        progress = (MutiProgress) findView(R.id.mutiprogress);
        carHeadView = (ImageView) findView(R.id.iv_car_head);
    }

    @Override
    protected void initLogic() {
        // Labels for the four steps of the activation flow shown in the progress bar.
        ArrayList<String> mlist = new ArrayList<>();
        mlist.add("填写信息");
        mlist.add("上传照片");
        mlist.add("选择设备");
        mlist.add("激活成功");
        progress.setTipInfo(mlist);
        nextButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                // Without a picked photo only a toast is shown and nothing is uploaded.
                if (!TextUtils.isEmpty(imagePath)) {
                    // Integer division by 1024 rounds down, so the limit is crossed only from 401
                    // KB: a 410,000-byte file gives 400 and is uploaded as is, while 410,624 bytes
                    // gives 401 and goes to compression first.
                    if (new File(imagePath).length() / 1024 > 400) {
                        // Compression runs asynchronously, and the upload is then started from its
                        // success callback rather than here.
                        compressImage(new File(imagePath), getImageSavePath());
                    } else {
                        ((EtcActivateUploadPresenter)presenter).uploadPic(EtcActivateUploadActivity.this);
                    }
                } else {
                    ToastUtil.showToast(EtcActivateUploadActivity.this, "请先上传车头照");
                }
            }
        });
        getTitleBarView().setViewClickListener(com.luck.picture.lib.R.id.back, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                EtcActivateUploadActivity.this.finish();
            }
        });

        // Tapping the preview is the only way to start picking, and it always goes through the
        // permission check first.
        carHeadView.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                checkPermissions();
            }
        });


    }

    /**
     * createPresenter returns this object, and every presenter call in this class casts it to
     * EtcActivateUploadPresenter, so the returned type must stay compatible with that cast.
     */
    protected EtcActivateUploadPresenter<ErrorView> newPresenter() {
        return new EtcActivateUploadPresenter<>();
    }


    /**
     * Starts device selection with the same four extra keys that initIntentData read, taking their
     * values back from the presenter's getters.
     */
    @Override
    public void openChooseDevice() {
        Intent intent = new Intent(this, EtcActivateChooseDeviceActivity.class);
        intent.putExtra("listNo", ((EtcActivateUploadPresenter) presenter).getListNo());
        intent.putExtra("channel", ((EtcActivateUploadPresenter) presenter).getPhotoOne());
        intent.putExtra("plateNum", ((EtcActivateUploadPresenter) presenter).getPhotoTwo());
        intent.putExtra("plateColor", ((EtcActivateUploadPresenter) presenter).getPhotoThree());
        startActivity(intent);
    }

    @Override
    public void showError(String message) {
        ToastUtil.showToast(this, message);
    }


    /**
     * 请求权限
     * 请求打开相机和外部存储权限
     */

    private void checkPermissions() {
        // The pick dialog opens only when all three permissions come back active; if any of them
        // is refused, the callback does nothing.
        new PermissionRequester(this).request(new PermissionRequester.PermissionCallback() {
            @Override
            public void onPermissionResult(Map<String, DynamicPermissionEntity> results) {
                DynamicPermissionEntity cameraPermission = results.get(Manifest.permission.CAMERA);
                DynamicPermissionEntity externalStorageWritePermission = results.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                DynamicPermissionEntity externalStorageReadPermission = results.get(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (cameraPermission.isActive() && externalStorageWritePermission.isActive()
                        && externalStorageReadPermission.isActive()) {
                    showPickDialog();
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void showPickDialog() {
        ActionSheet actionSheet = new ActionSheet(this).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        // Each sheet item starts one image source, and both end in onActivityResult with request
        // code 2.
        actionSheet.addItem(getString(R.string.str_choose_pic), ActionSheet.SheetColor.Black, new ActionSheet.ItemClickListener() {
            @Override
            public void onItemClick(int which) {
                pickFromGallery();
            }
        });
        actionSheet.addItem(getString(R.string.str_from_camera), ActionSheet.SheetColor.Black, new ActionSheet.ItemClickListener() {
            @Override
            public void onItemClick(int which) {
                takePhotoFromCamera();
            }
        });
        actionSheet.setCancelTextColor(getResources().getColor(R.color.gray_1));
        actionSheet.setCancelBold(false);
        actionSheet.show();
    }


    /**
     * 图库里获取图片
     */
    public void pickFromGallery() {
        // Uses request code 2, the same as the camera, so onActivityResult tells the two sources
        // apart by whether the returned intent is null.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, 2);
    }

    /**
     * 拍照
     */
    public void takePhotoFromCamera() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Makes sure the picture directory exists before a file inside it is handed to the camera
        // app.
        File file = new File(AppConstants.picDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A millisecond timestamp gives each capture its own file name, and the file is remembered
        // in imageFile for the result handler.
        imageFile = new File(file, "img_" + System.currentTimeMillis() + ".jpg");
        // The grant flags and the output URI from PhotoUtils let the camera app write the full
        // image straight into imageFile.
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                PhotoUtils.getPhotoUri(this, imageFile.getAbsolutePath()));
        startActivityForResult(takePhotoIntent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous photo, path and preview stay in
        // place.
        if (resultCode == RESULT_OK) {
            Uri mUri = null;
            switch (requestCode) {
                case 2:
                    // A null intent is the camera case: with EXTRA_OUTPUT set, the image is
                    // already in imageFile, so its path is used directly.
                    if (data == null) {
                        if (imageFile != null) {
                            mUri = Uri.fromFile(imageFile);
                            imagePath = mUri.getPath();
                        }

                    } else {
                        // Gallery case: the content URI is queried for its MediaStore DATA column
                        // to get a file path that the size check and the compressor can open as a
                        // File.
                        mUri = data.getData();
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        if (mUri != null) {
                            Cursor c = getContentResolver().query(mUri, filePathColumns, null, null, null);
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePathColumns[0]);
                            imagePath = c.getString(columnIndex);
                            c.close();
                        }
                    }
                    // The preview is decoded through the content resolver from the URI, whichever
                    // source produced it, and the stream is closed in finally even when opening or
                    // decoding fails.
                    if (mUri != null) {
                        InputStream in = null;
                        try {
                            in = getContentResolver().openInputStream(mUri);
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Preview and presenter are updated together, so the stored path matches
                        // what the user sees.
                        carHeadView.setImageBitmap(bitmap);
                        ((EtcActivateUploadPresenter)presenter).setPicData(imagePath);
                    }
                    break;

                case 3:

                    try {
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                        carHeadView.setImageBitmap(bitmap);
                        imagePath = imageUri.getPath();
                        ((EtcActivateUploadPresenter)presenter).setPicData(imagePath);
                    } catch (FileNotFoundException e) {
                        Logger.debugMessage("e===========" + e);
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    /**
     * The filter lets no empty path and no GIF through to the compressor. onStart shows a blocking
     * dialog. onSuccess checks the output again: if it is still over 400 KB it compresses that
     * output once more, otherwise it stores the path and uploads. onError tells the user and
     * closes the dialog.
     */
    private void compressImage(File imageFile, String imageSavePath) {
        ImageCompressor.with(this)
                .load(imageFile)
                .ignoreBy(100)
                .setTargetDir(imageSavePath)
                .setKeepAlpha(false)
                .filter(new CompressFilter() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new CompressListener() {
                    @Override
                    public void onStart() {
                        DialogManager.showDialog(EtcActivateUploadActivity.this
                                , false, null);
                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        Logger.info("luban--->", compressedFile.getAbsolutePath());
                        Logger.info("luban--->file sise = ", compressedFile.length() / 1024 + "");
                        // Example: a 900 KB photo compressed to 450 KB goes round again starting
                        // from the 450 KB file; once it reaches 400 KB or less, the compressed
                        // path replaces the original before uploadPic runs.
                        if (compressedFile.length() / 1024 > 400) {
                            compressImage(compressedFile, getImageSavePath());
                        } else {
                            Logger.info("luban--->mImgPath=", compressedFile.getAbsolutePath());
                            ((EtcActivateUploadPresenter) presenter).setPicData(compressedFile.getAbsolutePath());
                            ((EtcActivateUploadPresenter) presenter).uploadPic(EtcActivateUploadActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(EtcActivateUploadActivity.this, "证件图片大于最大值，请重新上传!");
                        DialogManager.dismissDialog();
                    }
                }).launch();
    }

    private String getImageSavePath() {
        // mkdirs creates the folder on external storage if needed, and the same path is returned
        // either way, so a folder that already exists is fine.
        String savePath = Environment.getExternalStorageDirectory() + "/etc/image/";
        File saveFile = new File(savePath);
        if (saveFile.mkdirs()) {
            return savePath;
        } else {
            return savePath;
        }
    }
}
