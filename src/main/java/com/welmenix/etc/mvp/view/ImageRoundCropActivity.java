/*
 * Lets the user move and zoom an image inside a crop view, then saves the cropped area as a PNG
 * and returns it to the caller. The source comes from the "img_path" extra. Tapping the title
 * bar's right-hand "完成" text writes the bitmap into the app's "image" directory and finishes with
 * RESULT_OK. The result carries the file URI as data and its path under "crop_path".
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.FileUtils;
import com.welmenix.etc.view.ImageRoundCropView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ImageRoundCropActivity extends BaseActivity {
    private ImageRoundCropView cropView;

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_image_round_crop);
    }

    @Override
    protected void initViews() {
        cropView = (ImageRoundCropView) findViewById(R.id.cropView);
        getTitleBarView().setTitle("移动和缩放");
        getTitleBarView().getRightText().setText("完成");//完成
        getTitleBarView().getRightText().setTextColor(getResources().getColor(R.color.color_597FFA));
        getTitleBarView().getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCroppedImage();
            }
        });
    }

    @Override
    protected void initLogic() {
        String path = getIntent().getStringExtra("img_path");
        // decodeFile returns null when the path can't be decoded, and that null bitmap is handed
        // straight to the crop view.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        cropView.setImageBitmap(bitmap);

    }

    private void saveCroppedImage() {
        cropView.setVisibility(View.VISIBLE);
        Bitmap cropBitmap = cropView.getCroppedBitmap();
        // With no cropped bitmap, the method returns early, so the activity stays open and sets no
        // result.
        if (null == cropBitmap) {
            Log.e("android", "zoomedCropBitmap == null");
            return;
        }
        // 将剪裁的图片保存，然后返回结果
        File file = new File(FileUtils.getOrCreateDir("image"),"cropped_" + System.currentTimeMillis() +".png");
        FileUtils.createFile(file);
        Uri uri = Uri.fromFile(file);
        if (uri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    // PNG is lossless, so the quality value 90 has no effect on the output.
                    cropBitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                }
            } catch (IOException ex) {
                // If the stream can't be opened, the error is only logged and execution still
                // reaches the result below.
                Log.e("android", "Cannot open file: " + uri, ex);
            } finally {
                // Closing in finally releases the stream on both the success and the exception
                // path.
                try {
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent();
            intent.setData(uri);
            // crop_path is the plain file-system path, for callers that want a File rather than a
            // Uri.
            intent.putExtra("crop_path", uri.getPath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected WeakReferenceHolder createPresenter() {
        return null;
    }
}
