/*
 * Lets the user edit nickname, sex and avatar, then sends the changes through UserUpdatePresenter.
 * initLogic fills the inputs from UserSession and keeps originalNickname and originalSex, which
 * onBackPressed later compares against. A new avatar comes from the camera (request 2) or the
 * gallery picker (request 188). Both routes hand the image path to ImageRoundCropActivity (request
 * 1020), and its crop_path result is shown and stored as the presenter's avatar path. Saving fills
 * the presenter's update request and calls updateUser, and the presenter answers through
 * showUserUpdate or showError.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.permission.DynamicPermissionEntity;
import com.welmenix.etc.base.permission.PermissionRequester;
import com.welmenix.etc.base.util.Base64FileUtils;
import com.welmenix.etc.base.util.FileUtils;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.PhotoUtils;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.util.compress.CompressFilter;
import com.welmenix.etc.base.util.compress.CompressListener;
import com.welmenix.etc.base.util.compress.ImageCompressor;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.bean.UserUpdateReponse;
import com.welmenix.etc.mvp.presenter.UserUpdatePresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑用户资料
 */
public class EditPersonalInfoActivity extends BaseActivity<UserUpdateView, UserUpdatePresenter<UserUpdateView>> implements UserUpdateView {

    private ImageView sexIcon; //性别
    private ImageView headImage; //图片
    private RelativeLayout headImageLayout; //图片Layout
    private TextView sexValue; //性别显示
    private CommonDialog sexDialog; //选择性别
    private CommonDialog photoDialog; //选择图片
    private ImageView clearNicknameButton; //删除昵称
    private Button finishButton; //保存
    private PopupWindow popupMenu; // 标题弹出
    private Bitmap bitmap = null;
    private Uri imageUri = null;
    /**
     * Set by openCamera before the capture intent starts; onActivityResult falls back to this file
     * when the camera returns no data URI.
     */
    private File cameraFile; //拍照生成的文件
    /**
     * Session sex code ("1" or "2", mapped to a label in initLogic), compared with the displayed
     * label on back press.
     */
    private String originalSex = ""; //原始性别
    private String originalNickname = ""; //原有用户昵称
    private String headUrl; // 用户头像

    private AppCompatEditText nicknameInput; //昵称
    /**
     * Set on any successful activity result, including a gallery pick before cropping finishes.
     * Once true, loadHeadImage also copies the shown URL into the presenter, and back press asks
     * before leaving.
     */
    private boolean avatarChanged = false;

    @Override
    protected UserUpdatePresenter<UserUpdateView> createPresenter() {
        // Delegates to newPresenter, so a subclass can override that method to supply a different
        // presenter.
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_edit_personal_info);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitleRes(R.string.str_edit_data);

        // The more button opens a popup whose single action leads to the logout prompt.
        getTitleBarView().addAction(createMoreButton());

        sexIcon = findView(R.id.iv_sex);

        sexValue = findView(R.id.tv_sex_value);

        headImage = findView(R.id.iv_head_img);

        headImageLayout = findView(R.id.rl_head_img);

        nicknameInput = findView(R.id.et_nickname);

        clearNicknameButton = findView(R.id.cancel_button);

        finishButton = findView(R.id.btn_finish);
    }

    private View createMoreButton() {
        ImageView rightView = new ImageView(this);
        rightView.setImageResource(R.drawable.icon_more);
        rightView.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                showMoreMenu(v);
            }
        });
        return rightView;
    }

    private void showMoreMenu(View target) {
        // The popup is inflated once and reused on later taps.
        if (popupMenu == null) {
            View menuLayout = getLayoutInflater().inflate(R.layout.dialog_user_edit_item, null);
            menuLayout.setOnClickListener(new ThrottleClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // Dismissed before navigating, so the popup is not left showing behind the
                    // logout prompt.
                    popupMenu.dismiss();
                    ActivityNavigator.INSTANCE.openLogoutHint(EditPersonalInfoActivity.this);
                }
            });

            popupMenu = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setOutsideTouchable(true);
        }
        popupMenu.showAsDropDown(target);
    }


    /**
     * 限制输入类型  空格、特殊字符、以及emoji表情无法输入
     *
     * @param editText 输入框
     */
    public static void setInputFilters(EditText editText) {
        // Android runs the filters in array order, and each one receives what the previous one
        // returned; returning "" drops the edit and null keeps it unchanged.
        editText.setFilters(new InputFilter[]{
                new InputFilter() {//不能输入空格
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Only an edit whose whole text is a single space is rejected; pasted text
                        // that contains spaces passes here, and saving strips whitespace.
                        if (source.equals(" ")) return "";
                        return null;
                    }
                },

                new InputFilter() {//不能输入特殊符号
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // The class matches a single quote, double quote, slash, colon or
                        // semicolon. One match rejects the whole inserted text, so pasting a:b
                        // inserts nothing.
                        String specialChars = "['\\\"/:;]";
                        Pattern pattern = Pattern.compile(specialChars);
                        Matcher matcher = pattern.matcher(source.toString());

                        //若包含特殊符号，返回""表示过滤此字符，这样此字符就不能输入到输入框中。
                        if (matcher.find()) return "";
                        else return null;
                    }
                },

                new InputFilter() {//最大输入13个字符
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // 最大输入长度
                        int maxLen = 13;
                        // 剩余可输入字符
                        int remaining = maxLen - (dest.length() - (dend - dstart));
                        // 新添加的字符个数
                        int len = end - start;

                        if (remaining <= 0) return "";//可输入的的小于等于0，即不允许再输入
                        if (remaining >= len) return null;//可输入字符大于添加的内容，即输入内容直接接受

                        // Keeps only the leading part that fits; in the example above, the first 3
                        // of the 5 chars are inserted.
                        return source.subSequence(start, start + remaining); //截掉多余超出的部分并返回
                    }
                },

                new InputFilter() {//不能输入emoji表情
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Any UTF-16 surrogate half or any other-symbol char rejects the whole
                        // inserted text, not just that char.
                        for (int i = start; i < end; i++) {
                            int type = Character.getType(source.charAt(i));
                            //判断是否为非（标准）字符,emoji是一个特殊字符，属于其它字符
                            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                                return "";
                            }
                        }
                        return null;
                    }
                }
        });
    }

    /**
     * 调用luban对上传的图片进行压缩
     *
     * @param file 压缩的文件对象
     */
    private void compressAndUpload(final File file) {
        // The success callback builds the request the same way as the direct save path, but reads
        // the photo from the compressed result file.
        ImageCompressor.with(EditPersonalInfoActivity.this)
                .load(file)
                .ignoreBy(100)
                .setTargetDir(getImageSavePath()) // 设置压缩后文件存储位置
                .setKeepAlpha(false)
                .filter(new CompressFilter() { // 跳过 gif 图片
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and paths ending in .gif, in any letter case, are excluded
                        // by this filter.
                        return !TextUtils.isEmpty(path)
                                && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new CompressListener() { // 设置监听回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File result) {
                        Logger.info("luban--->", result.getAbsolutePath());

                        //更新请求信息
                        String nickname = nicknameInput.getText().toString().replaceAll("\\s", "");
                        presenter.getUpdateRequest().setNickname(nickname);
                        // The photo goes into the request as Base64 text of the compressed file.
                        presenter.getUpdateRequest().setPhoto(Base64FileUtils.readFileAsBase64(result.getAbsolutePath()));

                        // The display label maps to the request code: 女 gives 1, 男 gives 2, and
                        // any other text, such as an unset label, sends an empty sex.
                        if (sexValue.getText().toString().trim().equals("女")) {
                            presenter.getUpdateRequest().setSex("1");
                        } else if (sexValue.getText().toString().trim().equals("男")) {
                            presenter.getUpdateRequest().setSex("2");
                        } else {
                            presenter.getUpdateRequest().setSex("");
                        }

                        // The result comes back through showUserUpdate or showError.
                        presenter.updateUser(EditPersonalInfoActivity.this);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure shows this toast and sends no request.
                        ToastUtil.showToast(EditPersonalInfoActivity.this, "头像大小不满足要求，请重新上传!");
                    }
                })
                .launch();
    }

    private String getImageSavePath() {
        // mkdirs returns false when the directory already exists, and the same path is returned
        // either way.
        String path = Environment.getExternalStorageDirectory() + "/etc/image/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }

    @Override
    protected void initLogic() {
        sexIcon.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                showSexDialog();
            }
        });

        // The sex label uses a plain listener; the real-name branch below makes it non-clickable.
        sexValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSexDialog();
            }
        });

        headImageLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                showPhotoDialog();
            }
        });

        clearNicknameButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                nicknameInput.setText("");
            }
        });

        // The seeded values are kept so that onBackPressed can tell whether anything was edited.
        originalNickname = UserSession.INSTANCE.getNickname();
        nicknameInput.setText(originalNickname);
        //设置光标的位置
        nicknameInput.setSelection(originalNickname.length());

        // avatarChanged is still false here, so loading the session photo does not set the
        // presenter's avatar path, and saving sends no photo unless a new one is cropped.
        headUrl = UserSession.INSTANCE.getPhoto();
        loadHeadImage(headUrl, headImage);

        //取消空格，特殊字符以及表情输入
        setInputFilters(nicknameInput);

        // Sex is shown only when a token exists. Real-name-authenticated users see it greyed out
        // and locked, and others can edit it. Codes other than 1 or 2 leave the label as laid out.
        originalSex = UserSession.INSTANCE.getSex();
        if (UserSession.INSTANCE.hasToken()) {
            if (UserSession.INSTANCE.isRealNameAuthed()) {
                sexIcon.setVisibility(View.GONE);
                sexValue.setTextColor(getResources().getColor(R.color.color_BCC2CC));
                sexValue.setClickable(false);
            } else {
                sexValue.setTextColor(getResources().getColor(R.color.color_1B273F));
                sexIcon.setVisibility(View.VISIBLE);
                sexValue.setClickable(true);
            }
            if (originalSex.equals("1")) {
                sexValue.setText("女");
            } else if (originalSex.equals("2")) {
                sexValue.setText("男");
            }
        }
        // Sets the clear button's starting visibility; the TextWatcher below keeps it matched to
        // the text afterwards.
        if (!TextUtils.isEmpty(nicknameInput.getText().toString())) {
            clearNicknameButton.setVisibility(View.VISIBLE);
        } else {
            clearNicknameButton.setVisibility(View.GONE);
        }

        // The title bar's back view is looked up by the picture library's back id; onBackPressed
        // may finish the screen or show the exit prompt.
        getTitleBarView().setViewClickListener(com.luck.picture.lib.R.id.back, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                onBackPressed();
                hideSoftKeyboard();
            }
        });

        finishButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // Checks the text before whitespace is removed.
                if (StringUtils.isEmpty(nicknameInput.getText().toString())) {
                    ToastUtil.showToast(EditPersonalInfoActivity.this, "昵称不能为空!");
                    return;
                }

                // An avatar path exists only after a crop, as loadHeadImage shows. When
                // FileUtils.getPathSize with argument 2 reports more than 200, the image is
                // compressed first and the request is sent from the compression callback;
                // otherwise the file is encoded directly.
                if (StringUtils.isNotEmpty(presenter.getAvatarPath())) {
                    double length = FileUtils.getPathSize(presenter.getAvatarPath(), 2);
                    if (length > 200) {
                        compressAndUpload(new File(presenter.getAvatarPath()));
                    } else {
                        //更新请求信息
                        String nickname = nicknameInput.getText().toString().replaceAll("\\s", "");
                        presenter.getUpdateRequest().setNickname(nickname);
                        presenter.getUpdateRequest().setPhoto(Base64FileUtils.readFileAsBase64(presenter.getAvatarPath()));

                        if (sexValue.getText().toString().trim().equals("女")) {
                            presenter.getUpdateRequest().setSex("1");
                        } else if (sexValue.getText().toString().trim().equals("男")) {
                            presenter.getUpdateRequest().setSex("2");
                        } else {
                            presenter.getUpdateRequest().setSex("");
                        }

                        presenter.updateUser(EditPersonalInfoActivity.this);
                    }
                } else {
                    //更新请求信息
                    String nickname = nicknameInput.getText().toString().replaceAll("\\s", "");
                    // With no new avatar, the request carries nickname and sex, and setPhoto is
                    // not called on this path.
                    presenter.getUpdateRequest().setNickname(nickname);

                    if (sexValue.getText().toString().trim().equals("女")) {
                        presenter.getUpdateRequest().setSex("1");
                    } else if (sexValue.getText().toString().trim().equals("男")) {
                        presenter.getUpdateRequest().setSex("2");
                    } else {
                        presenter.getUpdateRequest().setSex("");
                    }

                    presenter.updateUser(EditPersonalInfoActivity.this);
                }
                // Runs right after the request or the compression has started, not after its
                // result.
                hideSoftKeyboard();
            }
        });

        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(nicknameInput.getText().toString())) {
                    clearNicknameButton.setVisibility(View.VISIBLE);
                } else {
                    clearNicknameButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The presenter's user key follows the displayed head only once the avatar was changed, taking
     * the crop path. Saving decides whether to upload a photo from this key.
     */
    private void loadHeadImage(String url, ImageView view) {
        if (avatarChanged) {
            presenter.setAvatarPath(url);
        }
        // The default head drawable serves as both placeholder and error image, so an empty or
        // failed URL shows it.
        GlideUtils.getInstance().loadCircleImage(this, url, view,
                R.drawable.icon_head_defalut, R.drawable.icon_head_defalut);
    }

    @Override
    public void onBackPressed() {
        // The checks run in order: nickname, avatar, then sex. The first difference shows the exit
        // prompt instead of finishing.
        if (!nicknameInput.getText().toString().trim().equals(originalNickname)) {
            confirmExit();
            return;
        }

        if (avatarChanged) {
            confirmExit();
            return;
        }

        // Maps the label back to a code: 男 gives 2 and 女 gives 1.
        String sex = "";

        if (sexValue.getText().toString().equals("男")) {
            sex = "2";
        } else if (sexValue.getText().toString().equals("女")) {
            sex = "1";
        }

        // An unset label counts as unchanged even when the session had a code.
        if (sex.equals("")) {
            finish();
            return;
        }

        // Example: session sex is 1 and the label now reads 男, so the code is 2, which differs,
        // and confirmation is asked.
        if (!sex.equals(originalSex)) {
            confirmExit();
            return;
        }
        finish();
    }

    private void showSexDialog() {
        // The dialog is built once and reused; the listeners below are set again on every show and
        // replace the previous ones.
        if (sexDialog == null) {
            sexDialog = new CommonDialog.DialogBuilder(this)
                    .setLayout(R.layout.dialog_choose_sex)
                    .setFullWidth()
                    .setCancelable(true)
                    .setGravityBottom()
                    .build();
        }

        // Picking a value only updates the label; nothing is sent until save.
        sexDialog.setText(R.id.tv_male, "男");
        sexDialog.getView(R.id.tv_male).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                sexDialog.dismiss();
                sexValue.setText("男");
            }
        });

        sexDialog.getView(R.id.rl_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexDialog.dismiss();
            }
        });

        sexDialog.setText(R.id.tv_female, "女");
        sexDialog.getView(R.id.tv_female).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                sexDialog.dismiss();
                sexValue.setText("女");
            }
        });

        sexDialog.getView(R.id.tv_cancel).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                sexDialog.dismiss();
            }
        });

        sexDialog.setCanceledOnTouchOutside(true);

        sexDialog.show();
    }

    private void showPhotoDialog() {
        if (photoDialog == null) {
            // Reuses the sex dialog layout, with its two rows relabelled as the camera and gallery
            // choices.
            photoDialog = new CommonDialog.DialogBuilder(this)
                    .setLayout(R.layout.dialog_choose_sex)
                    .setFullWidth()
                    .setCancelable(true)
                    .setGravityBottom()
                    .build();
        }

        photoDialog.setText(R.id.tv_male, "拍 照");
        ((TextView) photoDialog.getView(R.id.tv_male)).setTextColor(Color.parseColor("#FFD33546"));
        photoDialog.getView(R.id.tv_male).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                photoDialog.dismiss();
                // The camera opens only after the permission check succeeds.
                requestCameraPermission();
            }
        });

        photoDialog.getView(R.id.rl_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });

        photoDialog.setText(R.id.tv_female, "从相册选择");
        photoDialog.getView(R.id.tv_female).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                photoDialog.dismiss();
                openGallery();
            }
        });

        photoDialog.getView(R.id.tv_cancel).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                photoDialog.dismiss();
            }
        });

        photoDialog.setCanceledOnTouchOutside(true);

        photoDialog.show();
    }

    private void requestCameraPermission() {
        PermissionRequester permissionRequester = new PermissionRequester(this);
        permissionRequester.request(new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onPermissionResult(Map<String, DynamicPermissionEntity> entityMap) {
                        // Both the camera and storage-write entries must be active; otherwise
                        // nothing happens and no message is shown.
                        DynamicPermissionEntity camera = entityMap.get("android.permission.CAMERA");
                        DynamicPermissionEntity write = entityMap.get("android.permission.WRITE_EXTERNAL_STORAGE");
                        if (camera.isActive() && write.isActive()) {
                            openCamera();
                        }
                    }
                },
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public void openCamera() {
        Intent takePhoto = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // A timestamped name gives each capture its own file. The file is created before launch,
        // and its URI is passed as EXTRA_OUTPUT with read and write grants so the camera app can
        // write into it.
        String imgPath = FileUtils.getOrCreateDir("image");
        cameraFile = new File(imgPath,
                "img_" + System.currentTimeMillis() + ".jpg");
        FileUtils.createFile(cameraFile);
        takePhoto.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.getPhotoUri(this, cameraFile.getAbsolutePath()));
        // Request code 2 is handled in onActivityResult.
        startActivityForResult(takePhoto, 2);
    }

    public void openGallery() {
        // Picks a single image with no cropping or compression in the picker, because the crop
        // activity takes over; the result arrives under 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .showCropFrame(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isDragFrame(false)
                .isCamera(false)
                .enableCrop(false)
                .showCropGrid(false)
                .circleDimmedLayer(true)
                .scaleEnabled(true)
                .compress(false)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .previewEggs(true)
                .hideBottomControls(true)
                .isGif(false)
                .openClickSound(false)
                .forResult(188);
    }

    protected UserUpdatePresenter<UserUpdateView> newPresenter() {
        return new UserUpdatePresenter<>();
    }

    /**
     * 将选取的图片交给裁剪页面
     *
     * @param originalUri 原始图片的uri
     * @param requestCode 操作码
     */
    public void handleImagePicked(final Uri originalUri, int requestCode) {
        // Only the URI path is used, so a file URI such as the one built from cameraFile yields
        // the file's path.
        String fileLocalPath = originalUri.getPath();
        startImageCrop(fileLocalPath);
    }

    /**
     * 真正进入裁剪图片
     */
    private void startImageCrop(String imagePath) {
        // The crop activity receives the source path as img_path and answers under 1020 with
        // crop_path.
        Intent intent = new Intent(this, ImageRoundCropActivity.class);
        intent.putExtra("img_path", imagePath);
        startActivityForResult(intent, 1020);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a gallery pick, an empty selection returns before the block below and leaves
        // avatarChanged unchanged.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList == null || selectList.size() == 0) {
                return;
            }
            // Execution continues into the next block, which sets avatarChanged and then falls to
            // default for code 188.
            startImageCrop(selectList.get(0).getPath());
        }

        // Every OK result sets the flag before the switch, so it stays true even if the crop that
        // follows is cancelled.
        if (resultCode == RESULT_OK) {
            avatarChanged = true;
            switch (requestCode) {
                case 2:
                    Uri uri = null;
                    if (data != null) {
                        uri = data.getData();
                    }
                    // A camera given EXTRA_OUTPUT may return no data URI; the pre-created capture
                    // file is then used.
                    if (uri == null && cameraFile != null) {
                        uri = Uri.fromFile(cameraFile);
                    }
                    handleImagePicked(uri, 3);
                    break;
                case 1020:
                    //从剪切页面返回的结果
                    String cropImgPath = data.getStringExtra("crop_path");
                    loadHeadImage(cropImgPath, headImage);
                    break;
                default:
                    break;
            }
        }
    }

    private void confirmExit() {
        // A new dialog is made on each call; only its right button is wired here, and it finishes
        // without saving.
        CommonHintDialog commonHintDialog = new CommonHintDialog(this, "退出后编辑过的信息将不保存");
        commonHintDialog.setRightButton("退出", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                commonHintDialog.dismiss();
                finish();
            }
        });
        commonHintDialog.show();
    }

    @Override
    public void showUserUpdate(UserUpdateReponse updateReponse) {
        ToastUtil.showToast(EditPersonalInfoActivity.this, "用户信息更新成功!");

        Logger.debug("aaaa--->", JsonUtils.toJson(updateReponse));

        // The session takes the server's returned values rather than the local inputs, and
        // syncUserData applies them.
        UserSession.INSTANCE.setPhoto(updateReponse.getData().getPhoto())
                .setNickname(updateReponse.getData().getNickname())
                .setSex(updateReponse.getData().getSex())
                .syncUserData();

        SpUtils.putBoolean("", "is_need_refresh_setting", true);

        finish();
    }

    @Override
    public void showError(String msg) {
        // An empty server message falls back to a generic failure toast, and the screen stays open
        // for another try.
        if (StringUtils.isNotEmpty(msg)) {
            ToastUtil.showToast(EditPersonalInfoActivity.this, msg);
        } else {
            ToastUtil.showToast(EditPersonalInfoActivity.this, "用户信息更新失败!");
        }
    }
}
