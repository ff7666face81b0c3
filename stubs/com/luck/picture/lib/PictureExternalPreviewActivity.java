// Stand-in for PictureSelector's external preview screen (com.luck.picture.lib, not served): shows the images of a
// list (local paths or URLs, loaded with Glide) one at a time, starting at the given position; a tap shows the next.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureExternalPreviewActivity extends Activity {
    static final String EXTRA_MEDIA = "preview_media";
    static final String EXTRA_POSITION = "position";
    static final String EXTRA_THEME = "theme";

    private List<LocalMedia> media;
    private int position;
    private ImageView imageView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        int themeId = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (themeId != 0) {
            setTheme(themeId);
        }
        super.onCreate(savedInstanceState);
        media = (List<LocalMedia>) getIntent().getSerializableExtra(EXTRA_MEDIA);
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = (position + 1) % media.size();
                show();
            }
        });
        setContentView(imageView);
        show();
    }

    private void show() {
        setTitle((position + 1) + "/" + media.size());
        Glide.with(this).load(media.get(position).getPath()).into(imageView);
    }
}
