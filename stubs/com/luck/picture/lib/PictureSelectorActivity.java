// Stand-in for PictureSelector's picker screen (com.luck.picture.lib, not served). The device gallery is the
// DCIM folder of external storage (galleryDir): the picker lists the pictures/videos found there (newest first),
// keeps to the kind, the mode and the min/max count it was opened with, starts with the caller's current choice
// checked, and returns the chosen files as LocalMedia under PictureConfig.EXTRA_RESULT_SELECTION. In single mode
// a tap returns at once; otherwise the "完成" button (android.R.id.button1) does. The camera is not offered.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PictureSelectorActivity extends Activity {
    static final String EXTRA_MIME_TYPE = "mime_type";
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_MAX = "max_select_num";
    static final String EXTRA_MIN = "min_select_num";
    static final String EXTRA_MODE = "selection_mode";
    static final String EXTRA_GIF = "is_gif";
    static final String EXTRA_SELECTED = "selection_media";
    static final String EXTRA_COMPRESS = "compress";

    private final List<LocalMedia> media = new ArrayList<>();
    private ListView listView;
    private int maxSelectNum;
    private int minSelectNum;

    /** The folder the picker reads as the device's gallery. */
    public static File galleryDir() {
        // Only the top level of DCIM is read here, because listFiles does not descend into
        // subfolders. PictureSelector instead queries the device's MediaStore for media in every
        // folder.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int themeId = intent.getIntExtra(EXTRA_THEME, 0);
        if (themeId != 0) {
            setTheme(themeId);
        }
        super.onCreate(savedInstanceState);
        int mimeType = intent.getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofAll());
        boolean single = intent.getIntExtra(EXTRA_MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE;
        maxSelectNum = single ? 1 : intent.getIntExtra(EXTRA_MAX, 9);
        minSelectNum = intent.getIntExtra(EXTRA_MIN, 0);
        loadGallery(mimeType, intent.getBooleanExtra(EXTRA_GIF, false));

        List<String> names = new ArrayList<>();
        for (LocalMedia item : media) {
            names.add(new File(item.getPath()).getName());
        }
        listView = new ListView(this);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        List<LocalMedia> selected = (List<LocalMedia>) intent.getSerializableExtra(EXTRA_SELECTED);
        if (selected != null) {
            for (LocalMedia chosen : selected) {
                for (int i = 0; i < media.size(); i++) {
                    if (media.get(i).getPath().equals(chosen.getPath())) {
                        listView.setItemChecked(i, true);
                    }
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (single) {
                    finishWith(Arrays.asList(media.get(position)));
                } else if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxSelectNum) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PictureSelectorActivity.this, "你最多可以选择" + maxSelectNum + "个文件", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("完成");
        done.setVisibility(single ? View.GONE : View.VISIBLE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LocalMedia> chosen = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < media.size(); i++) {
                    if (checked.get(i)) {
                        chosen.add(media.get(i));
                    }
                }
                if (chosen.size() < minSelectNum) {
                    Toast.makeText(PictureSelectorActivity.this, "最少选择" + minSelectNum + "个文件", Toast.LENGTH_SHORT).show();
                    return;
                }
                finishWith(chosen);
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setResult(RESULT_CANCELED);
    }

    private void loadGallery(int mimeType, boolean isGif) {
        File[] files = galleryDir().listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
            }
        });
        for (File file : files) {
            String type = file.isFile() ? typeOf(file.getName()) : null;
            if (type == null || (!isGif && type.equals("image/gif"))) {
                continue;
            }
            if (mimeType == PictureMimeType.ofAll() || PictureMimeType.isPictureType(type) == mimeType) {
                media.add(new LocalMedia(file.getAbsolutePath(), type));
            }
        }
    }

    /** The MIME type of a file from its extension; null for a file that is no picture, video or audio. */
    private static String typeOf(String fileName) {
        // The MIME type here is guessed from the file extension, while PictureSelector takes it
        // from the MediaStore record of each file.
        String name = fileName.toLowerCase(Locale.ROOT);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return "image/" + ext;
            case "mp4":
            case "3gp":
            case "webm":
                return "video/" + ext;
            case "mp3":
            case "amr":
            case "aac":
                return "audio/" + ext;
            default:
                return null;
        }
    }

    /** A picture is written again as a JPEG of quality 70 in the cache; compressPath names the copy. */
    private void compress(LocalMedia item) {
        // Compression in this stub is a single JPEG re-encode at quality 70 into the cache, with
        // no resizing and no minimum size. PictureSelector compresses through the Luban library
        // instead.
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(item.getPath());
        if (bitmap == null || PictureMimeType.isPictureType(item.getPictureType()) != PictureMimeType.ofImage()) {
            return;
        }
        File out = new File(getCacheDir(), "compress_" + new File(item.getPath()).getName() + ".jpg");
        try (java.io.FileOutputStream stream = new java.io.FileOutputStream(out)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 70, stream);
            item.setCompressPath(out.getAbsolutePath());
            item.setCompressed(true);
        } catch (java.io.IOException e) {
            item.setCompressed(false);
        }
    }

    private void finishWith(List<LocalMedia> chosen) {
        Intent data = new Intent();
        if (getIntent().getBooleanExtra(EXTRA_COMPRESS, false)) {
            for (LocalMedia item : chosen) {
                compress(item);
            }
        }
        data.putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(chosen));
        setResult(RESULT_OK, data);
        finish();
    }
}
