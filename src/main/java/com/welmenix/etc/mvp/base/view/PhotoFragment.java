/*
 * Shows a three-column grid of chosen photos or videos with a trailing add tile, and lets the user
 * add, preview or delete them. Tapping a tile stores its position and asks for camera permission;
 * the grant callback then opens the PictureSelector gallery for the add tile or previews the
 * tapped item. The gallery result replaces selectedMedia and goes through the adapter's setData,
 * which appends the add tile when fewer than maxSelectNum items exist and sets mediaType. Delete
 * removes the same index from selectedMedia and from the adapter, whose remove puts the add tile
 * back. initViews creates the adapter, so it must run before initLogic.
 */
package com.welmenix.etc.mvp.base.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.BaseFragment;
import com.welmenix.etc.base.util.DensityUtil;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.util.permission.PermissionHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片视频选择
 */
public class PhotoFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private PhotoAdapter adapter;
    /**
     * Null until the first gallery result arrives. Its indices match the adapter rows because the
     * add placeholder, when present, always sits after every real item; delete removes the same
     * index from both.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Used for both the grid columns and the spacing decoration, so one change keeps them in step.
     */
    private int spanCount = 3;
    /**
     * Caps how many items the gallery lets the user pick. It also decides when setData appends the
     * placeholder and which position remove treats as the last slot.
     */
    private int maxSelectNum = 3;
    private PermissionHelper permissionHelper;
    /**
     * Stays 0 only until setData first runs. initLogic calls setData(null), which sets it to 1.
     */
    private int mediaType = 0;
    private LocalMedia currentMedia;
    /**
     * Row tapped most recently. The permission callback reads it later, after the request
     * completes.
     */
    private int position;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo;
    }

    @Override
    protected void initViews() {
        // getView() is used without a null check, so this must run after the fragment's view
        // exists. It must also run before initLogic, which uses adapter.
        recyclerView = getView().findViewById(R.id.recyclerView);
        //设置recyclerView
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, DensityUtil.dp2px(12), 0, 0, false));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        adapter = new PhotoAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initLogic() {
        // Starts the grid with just the add placeholder. As a side effect, this sets mediaType to
        // 1.
        adapter.setData(null);
        permissionHelper = new PermissionHelper(getActivity(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsGranted(String... permissions) {
                // position was saved by onItemClick before the permission request.
                currentMedia = adapter.getData().get(position);
                if (TextUtils.isEmpty(currentMedia.getPath())) {
                    openGallery();
                } else {
                    // 预览
                    if (PictureMimeType.isPictureType(currentMedia.getPictureType()) == PictureMimeType.ofVideo()) {
                        PictureSelector.create(getActivity()).externalPictureVideo(currentMedia);
                    } else {
                        // The same position also indexes selectedMedia, because the placeholder is
                        // never before a real item.
                        PictureSelector.create(getActivity()).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectedMedia);
                    }
                }
            }

            @Override
            public void onPermissionsDenied(String... permission) {
            }
        });
    }

    @Override
    protected WeakReferenceHolder createPresenter() {
        return null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        this.position = position;
        // The permission result comes back in the callback built in initLogic. If permission is
        // denied, the tap does nothing.
        permissionHelper.requestRecordCameraPermission(1);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.ll_delete:
                // Delete buttons are visible only on rows with a path. Such rows exist only after
                // onActivityResult has set selectedMedia, so the list is non-null here.
                selectedMedia.remove(position);
                if (selectedMedia.isEmpty()) {
                    // Returns to image mode once nothing is left. For example, deleting the only
                    // video gives 1, and the adapter shows the placeholder again.
                    mediaType = 1;
                }
                this.adapter.remove(position);
                break;
        }
    }

    private void openGallery() {
        // Built from the fragment and tagged with CHOOSE_REQUEST, so the picks are read in
        // onActivityResult below. Passing selectedMedia pre-checks the current picks in the
        // picker.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .theme(R.style.picture_default_style)//主题样式设置 具体参考 values/styles
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(1)//最小选择数量
                .selectionMode(PictureConfig.MULTIPLE)//单选或多选
                .previewImage(true)//是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                .isCamera(true)// 是否显示拍照按钮
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .minimumCompressSize(400)// 小于400kb的图片不压缩
                .videoQuality(0)// 视频录制质量 0 or 1
                .videoMaxSecond(16)//显示多少秒以内的视频
                .recordVideoSecond(16)//录制多少秒视频
                .isGif(false)// 是否显示gif图片
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectedMedia)//是否传入已选图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        // 图片、视频、音频选择结果回调
                        selectedMedia = PictureSelector.obtainMultipleResult(data);
                        adapter.setData(selectedMedia);
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
            // Cancelling leaves the previous selection and the grid as they were.
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    /**
     * 获取媒体类型 0 初始没选择  1图片  2视频
     */
    public int getMediaType() {
        // Only a single-video selection gives 2. Several items give 1, even when some of them are
        // videos.
        return mediaType;
    }

    /**
     * 获取选中的媒体
     */
    public List<LocalMedia> getSelectedMedia() {
        // Null until a gallery result has been received. Callers get the field itself, which later
        // deletes modify.
        return selectedMedia;
    }


    /**
     * An inner class, so it can read maxSelectNum and set the fragment's mediaType.
     */
    public class PhotoAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
        public PhotoAdapter() {
            super(R.layout.item_photo);
        }

        /**
         * 1.如果数量少于最大选择数量  那么就在末尾加一个添加按钮
         * 2.如果是视频就只显示一个
         */
        public void setData(List<LocalMedia> data) {
            // Copies the input, so appending the placeholder never alters the caller's list.
            // Examples with maxSelectNum 3: null gives [+]; two images give [a, b, +]; three give
            // [a, b, c]; one video gives [v] with no placeholder.
            List<LocalMedia> mediaList = new ArrayList<>();
            if (data != null && data.size() > 0) {
                mediaList.addAll(data);
            }
            // data.get(0) is reached only when the copy holds exactly one item, which implies data
            // is non-null.
            if (mediaList.size() == 1 && PictureMimeType.isPictureType(data.get(0).getPictureType()) == PictureMimeType.ofVideo()) {
                mediaType = 2;
                setNewData(mediaList);
            } else {
                mediaType = 1;
                if (mediaList.size() < maxSelectNum) {
                    mediaList.add(new LocalMedia());
                }
                setNewData(mediaList);
            }
        }

        @Override
        public void remove(int position) {
            //如果删除的是最后一个位置，删除后在最后补一个添加按钮，刷新最后一个
            if (position == maxSelectNum - 1) {
                getData().remove(position);
                getData().add(new LocalMedia());
                notifyItemChanged(position);
            } else {
                //如果最后一个是添加按钮，删除当前的就可以了
                if (TextUtils.isEmpty(getItem(getItemCount() - 1).getPath())) {
                    super.remove(position);
                } else {//如果最后一位不是添加按钮，删除当前并刷新列表，添加按钮加入最后一个
                    // Here the list has no placeholder. For example, [a, b, c] minus a gives [b,
                    // c, +], and a lone video [v] gives [+]. Every row shifts, hence the full
                    // refresh.
                    getData().remove(position);
                    getData().add(new LocalMedia());
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder holder, LocalMedia localMedia) {
            // An empty path marks the add placeholder.
            if (TextUtils.isEmpty(localMedia.getPath())) {
                holder.setVisible(R.id.ll_delete, false).setVisible(R.id.iv_video_play, false)
                        .setImageResource(R.id.iv_image, R.drawable.icon_camera);//添加按钮
            } else {
                holder.setVisible(R.id.iv_video_play, PictureMimeType.isPictureType(localMedia.getPictureType()) == PictureMimeType.ofVideo()
                ).setVisible(R.id.ll_delete, true);
                // Center-crops first, then rounds the corners with radius 8.
                Glide.with(mContext)
                        .load(localMedia.getPath())
                        .transform(new BitmapTransformation[]{
                                new CenterCrop(mContext),
                                GlideUtils.getInstance().new RoundedCornersTransform(BaseApplication.getInstance(), 8)
                        })
                        .into((ImageView) holder.getView(R.id.iv_image));
            }
            // Registered on every row, including the placeholder. There the delete view is hidden,
            // so it cannot be tapped.
            holder.addOnClickListener(R.id.ll_delete);
        }
    }
}
