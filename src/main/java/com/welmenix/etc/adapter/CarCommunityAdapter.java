/*
 * Binds community posts to seven row layouts, chosen by each post's item type: one image (two
 * default shapes), two images, three images, two video shapes, or text only. convert first fills
 * the parts every layout shares: avatar, name, time, location, label, counts, like icon and up to
 * three comments. It then sets up the media for the type, then the like and comment-count clicks.
 * A like updates the post object and the row at once, then reports to the server through
 * sendPraise. Image rows load thumbnails through loadImage but open the full pictures in the
 * previewer.
 */
package com.welmenix.etc.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.carcommunity.model.CarCommentItemBean;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityBean;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityGreatRequest;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.view.MyJz;
import com.chad.library.adapter.base.MultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 车主圈 Adapter
 */
public class CarCommunityAdapter extends MultiItemQuickAdapter<CarCommunityBean, BaseViewHolder> {

    /**
     * Player of the most recently bound video row (type 5 or 6). It is replaced on every such bind
     * and stays null until the first one, so it need not be the row on screen.
     */
    private MyJz videoPlayer = null;

    /**
     * Each item type number is tied to one layout, and convert's switch relies on the same
     * numbers. Type 7 has no case there, so its rows show only the shared text parts.
     */
    public CarCommunityAdapter(List<CarCommunityBean> dataList) {
        super(dataList);
        addItemType(1, R.layout.item_carcommu1hor);
        addItemType(2, R.layout.item_carcommu1ver);
        addItemType(3, R.layout.item_carcommu2);
        addItemType(4, R.layout.item_carcommu3);
        addItemType(5, R.layout.item_carcommu_horvideo);
        addItemType(6, R.layout.item_carcommu_vervideo);
        addItemType(7, R.layout.item_carcommu_justcon);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarCommunityBean item) {
        GlideUtils.getInstance().loadCircleImage(mContext,
                item.getPhoto(), (ImageView) helper.getView(R.id.head), R.drawable.mine_head_default,
                R.drawable.mine_head_default);
        helper.setText(R.id.name, item.getPeoplename());
        // The shown time is worked out from the post's create time together with the item's own
        // systemtime value.
        helper.setText(R.id.publish_date, DateUtil.formatTimeRange(item.getCreatetime(), item.getSystemtime()));
        // Either hide-location address value hides the location row. With both address and
        // distance, it shows the place and a distance line: distance "3.5" gives "距您3.5公里". With
        // an address only, the distance view is hidden. A distance without an address, or neither
        // value, hides the whole row.
        if ("不显示位置".equals(item.getAddress()) || "不显示定位".equals(item.getAddress())) {
            helper.getView(R.id.tv_business).setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(item.getDistance()) && !TextUtils.isEmpty(item.getAddress())) {
            helper.getView(R.id.tv_business).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_building_name, item.getAddress());
            helper.getView(R.id.tv_far).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_far, "距您" + item.getDistance() + "公里");
        } else if (TextUtils.isEmpty(item.getDistance()) && !TextUtils.isEmpty(item.getAddress())) {
            helper.getView(R.id.tv_business).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_far).setVisibility(View.GONE);
            helper.setText(R.id.tv_building_name, item.getAddress());
        } else if (!TextUtils.isEmpty(item.getDistance()) && TextUtils.isEmpty(item.getAddress())) {
            helper.getView(R.id.tv_business).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_business).setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_content, item.getPostcontent());
        // Label codes "1" to "4" map to tag text. Any other value, including null, clears the tag
        // text.
        if ("1".equals(item.getLable())) {
            helper.setText(R.id.tv_tag, "事故");
        } else if ("2".equals(item.getLable())) {
            helper.setText(R.id.tv_tag, "拥堵");
        } else if ("3".equals(item.getLable())) {
            helper.setText(R.id.tv_tag, "施工");
        } else if ("4".equals(item.getLable())) {
            helper.setText(R.id.tv_tag, "封路");
        } else {
            helper.setText(R.id.tv_tag, "");
        }
        // The comment count is formatted, but the like count is shown raw. Each view is then
        // hidden when its raw string is empty, so an empty value never shows.
        helper.setText(R.id.tv_commentCounts, StringUtils.formatCount(item.getCommentcount(), "10000"));
        helper.setText(R.id.tv_like, item.getPraisenumber());
        if (TextUtils.isEmpty(item.getCommentcount())) {
            helper.getView(R.id.tv_commentCounts).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_commentCounts).setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getPraisenumber())) {
            helper.getView(R.id.tv_like).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_like).setVisibility(View.VISIBLE);
        }
        // Only "Y" draws the liked icon. The like click below flips this same field, so a later
        // rebind shows the state set by the last click.
        if ("Y".equals(item.getIsgreat())) {
            GlideUtils.getInstance().loadResourceImage(mContext, R.drawable.icon_like, (ImageView) helper.getView(R.id.iv_like));
        } else {
            GlideUtils.getInstance().loadResourceImage(mContext, R.drawable.icon_unlike, (ImageView) helper.getView(R.id.iv_like));
        }
        // At most three comments are shown. A null or empty list hides the block, a list of one or
        // two fills that many lines, and any longer list shows just its first three.
        if (item.getCommentlist() == null || item.getCommentlist().size() == 0) {
            helper.getView(R.id.ll_comments).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ll_comments).setVisibility(View.VISIBLE);
            if (item.getCommentlist().size() == 1) {
                helper.setText(R.id.tv_comment1, buildCommentText(item.getCommentlist().get(0)));
                helper.getView(R.id.tv_comment1).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_comment2).setVisibility(View.GONE);
                helper.getView(R.id.tv_comment3).setVisibility(View.GONE);
            } else if (item.getCommentlist().size() == 2) {
                helper.setText(R.id.tv_comment1, buildCommentText(item.getCommentlist().get(0)));
                helper.setText(R.id.tv_comment2, buildCommentText(item.getCommentlist().get(1)));
                helper.getView(R.id.tv_comment1).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_comment2).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_comment3).setVisibility(View.GONE);
            } else {
                helper.setText(R.id.tv_comment1, buildCommentText(item.getCommentlist().get(0)));
                helper.setText(R.id.tv_comment2, buildCommentText(item.getCommentlist().get(1)));
                helper.setText(R.id.tv_comment3, buildCommentText(item.getCommentlist().get(2)));
                helper.getView(R.id.tv_comment1).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_comment2).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_comment3).setVisibility(View.VISIBLE);
            }
        }
        // The cells load the thumbnail fields, but a tap opens the full picture fields. The index
        // passed is the tapped cell's position: tapping the second cell of a three-image post
        // opens all three pictures at index 1.
        switch (item.getItemType()) {
            case 1:
                loadImage((ImageView) helper.getView(R.id.iv_img01), item.getThumbnail1(), R.drawable.bg_hor_big_default);
                helper.setOnClickListener(R.id.iv_img01, new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        // The list is built at click time from the item bound to this holder, so
                        // it reflects that item's picture fields when tapped.
                        ArrayList<String> imageList = new ArrayList<>();
                        imageList.add(item.getPicture1());
                        ActivityNavigator.INSTANCE.previewImages((BaseActivity) mContext, 0, imageList);
                    }
                });
                break;
            case 2:
                loadImage((ImageView) helper.getView(R.id.iv_img01), item.getThumbnail1(), R.drawable.bg_ver_big_default);
                helper.setOnClickListener(R.id.iv_img01, new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        ArrayList<String> imageList = new ArrayList<>();
                        imageList.add(item.getPicture1());
                        ActivityNavigator.INSTANCE.previewImages((BaseActivity) mContext, 0, imageList);
                    }
                });
                break;
            case 3:
                loadImage((ImageView) helper.getView(R.id.iv_img01), item.getThumbnail1(), R.drawable.bg_small_default);
                loadImage((ImageView) helper.getView(R.id.iv_img02), item.getThumbnail2(), R.drawable.bg_small_default);
                helper.setOnClickListener(R.id.iv_img01, new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        ArrayList<String> imageList = new ArrayList<>();
                        imageList.add(item.getPicture1());
                        imageList.add(item.getPicture2());
                        ActivityNavigator.INSTANCE.previewImages((BaseActivity) mContext, 0, imageList);
                    }
                });
                helper.setOnClickListener(R.id.iv_img02, new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        ArrayList<String> imageList = new ArrayList<>();
                        imageList.add(item.getPicture1());
                        imageList.add(item.getPicture2());
                        ActivityNavigator.INSTANCE.previewImages((BaseActivity) mContext, 1, imageList);
                    }
                });
                break;
            case 4:
                loadImage((ImageView) helper.getView(R.id.iv_img01), item.getThumbnail1(), R.drawable.bg_small_default);
                loadImage((ImageView) helper.getView(R.id.iv_img02), item.getThumbnail2(), R.drawable.bg_small_default);
                loadImage((ImageView) helper.getView(R.id.iv_img03), item.getThumbnail3(), R.drawable.bg_small_default);
                helper.setOnClickListener(R.id.iv_img01, new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        ArrayList<String> imageList = new ArrayList<>();
                        imageList.add(item.getPicture1());
                        imageList.add(item.getPicture2());
                        imageList.add(item.getPicture3());
                        ActivityNavigator.INSTANCE.previewImages((BaseActivity) mContext, 0, imageList);
                    }
                });
                helper.setOnClickListener(R.id.iv_img02, new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        ArrayList<String> imageList = new ArrayList<>();
                        imageList.add(item.getPicture1());
                        imageList.add(item.getPicture2());
                        imageList.add(item.getPicture3());
                        ActivityNavigator.INSTANCE.previewImages((BaseActivity) mContext, 1, imageList);
                    }
                });
                helper.setOnClickListener(R.id.iv_img03, new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        ArrayList<String> imageList = new ArrayList<>();
                        imageList.add(item.getPicture1());
                        imageList.add(item.getPicture2());
                        imageList.add(item.getPicture3());
                        ActivityNavigator.INSTANCE.previewImages((BaseActivity) mContext, 2, imageList);
                    }
                });
                break;
            case 5:
                // The player view is stored for getVideoPlayer and given a 384:216 ratio, which is
                // 16:9, before setUp receives the video URL. The cover goes into the player's
                // thumbnail view with skipTransform true, so it is neither cropped nor rounded.
                videoPlayer = (MyJz) helper.getView(R.id.jzStd);
                ((MyJz) helper.getView(R.id.jzStd)).widthRatio = 384;
                ((MyJz) helper.getView(R.id.jzStd)).heightRatio = 216;
                ((MyJz) helper.getView(R.id.jzStd)).setUp(
                        item.getVideo(), 0, "");
                loadImage(((MyJz) helper.getView(R.id.jzStd)).thumbImageView, item.getVideo1(), R.drawable.bg_hor_big_default, true);
                break;
            case 6:
                // Same steps as type 5, but with a 192:256 ratio, which is 3:4, and the vertical
                // default cover.
                videoPlayer = (MyJz) helper.getView(R.id.jzStd);
                ((MyJz) helper.getView(R.id.jzStd)).widthRatio = 192;
                ((MyJz) helper.getView(R.id.jzStd)).heightRatio = 256;
                ((MyJz) helper.getView(R.id.jzStd)).setUp(
                        item.getVideo() , 0, "");
                loadImage(((MyJz) helper.getView(R.id.jzStd)).thumbImageView, item.getVideo1(), R.drawable.bg_ver_big_default, true);
                break;
        }
        // The like click changes the local item first and redraws the icon and count in this
        // holder, then sends the request. Nothing from the server feeds back into the row.
        helper.setOnClickListener(R.id.ll_like, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // A user without a token gets the guest dialog, so no like is recorded and the row
                // stays as it was.
                if (!UserSession.INSTANCE.hasToken()) {
                    ActivityNavigator.INSTANCE.showGuestDialog((Activity) mContext);
                    return;
                }
                // Only "Y" counts as liked. Any other value, null included, takes the like
                // path.
                if (!"Y".equals(item.getIsgreat())) {
                    item.setIsgreat("Y");
                    GlideUtils.getInstance().loadResourceImage(mContext, R.drawable.icon_like, (ImageView) helper.getView(R.id.iv_like));
                    // An empty count is taken as 0, so the first like shows "1", and "12" becomes
                    // "13". The sum is turned back into a string by appending "".
                    item.setPraisenumber((TextUtils.isEmpty(item.getPraisenumber()) ? 0 : Integer.valueOf(item.getPraisenumber())) + 1 + "");
                    helper.setText(R.id.tv_like, item.getPraisenumber());
                    // Type "0" is sent for a like and "1" for an unlike.
                    sendPraise(item.getPostid(), "0");
                } else {
                    item.setIsgreat("N");
                    GlideUtils.getInstance().loadResourceImage(mContext, R.drawable.icon_unlike, (ImageView) helper.getView(R.id.iv_like));
                    // An unlike subtracts one from the same parsed count, so "13" becomes "12". An
                    // empty count is taken as 0 here too.
                    item.setPraisenumber((TextUtils.isEmpty(item.getPraisenumber()) ? 0 : Integer.valueOf(item.getPraisenumber())) - 1 + "");
                    helper.setText(R.id.tv_like, item.getPraisenumber());
                    sendPraise(item.getPostid(), "1");
                }
            }
        });
        // Registers the comment-count area as a child click. Taps there go to the item-child click
        // listener that the adapter's owner sets, and are not handled in this class.
        helper.addOnClickListener(R.id.ll_commentCounts);
    }

    public MyJz getVideoPlayer() {
        return videoPlayer;
    }

    private SpannableStringBuilder buildCommentText(CarCommentItemBean commentItem) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(commentItem.getPeoplename())) {
            stringBuilder.append(StringUtils.highlightKeyword(commentItem.getPeoplename() + "：",
                    commentItem.getPeoplename() + "：", Color.parseColor("#1B273F")));
        }
        StringBuilder appendContent = new StringBuilder();
        // appendName is built before the empty check and is always passed as the highlight
        // keyword, even when no reply prefix was appended.
        String appendName = "@" + commentItem.getPeoplename1();
        if (!TextUtils.isEmpty(commentItem.getPeoplename1())) {
            appendContent.append("回复").append(appendName).append(" ");
        }
        stringBuilder.append(StringUtils.highlightKeyword(appendContent.append(commentItem.getCommentcontent()).toString(),
                appendName, Color.parseColor("#1B273F")));
        return stringBuilder;
    }

    /**
     * Sends the like or unlike for one post id, using the "0" or "1" chosen by the like click. The
     * last two arguments are false and null, and nothing here reads the response.
     */
    private void sendPraise(String postId, String type) {
        CarCommunityGreatRequest requestBody = new CarCommunityGreatRequest();
        requestBody.setPostid(postId);
        requestBody.setType(type);
        EtcApi.praisePost(mContext, requestBody, false, null);
    }

    /**
     * The default path applies the center crop and the rounded corners.
     */
    public void loadImage(ImageView imageView, String picUrl, int errorImage) {
        loadImage(imageView, picUrl, errorImage, false);
    }

    /**
     * When skipTransform is false, two transforms are applied, the second being GlideUtils
     * RoundedCornersTransform with 8.
     */
    public void loadImage(ImageView imageView, String picUrl, int errorImage, boolean skipTransform) {
        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(mContext).load(picUrl);
        if (!skipTransform) {
            // CenterCrop runs first, so the corners are rounded on the already cropped bitmap that
            // fills the view. Video covers skip both steps.
            request.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(mContext),
                    GlideUtils.getInstance().new RoundedCornersTransform(mContext, 8)});
        }
        // One drawable serves as both placeholder and error image, so a loading or failed URL
        // shows the type's default background.
        request.placeholder(errorImage).error(errorImage)
                .into(imageView);
    }

}
