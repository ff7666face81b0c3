/*
 * Holds the fields of one community post and tells a multi-type list adapter which layout to use
 * for it. The fields cover author, text, up to three pictures with thumbnails, video, like and
 * comment counts, and the comment list. getItemType picks one of the seven type constants from
 * state, flag and which picture and video fields are filled. Two posts are equal when their postid
 * matches, and hashCode also follows postid, so hashed collections treat posts with the same id as
 * duplicates.
 */
package com.welmenix.etc.mvp.carcommunity.model;

import android.text.TextUtils;

import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CarCommunityBean extends SerializableMarker implements MultiItemEntity {

    /**
     * Item type codes returned by getItemType. Single pictures and videos are split into landscape
     * and portrait, while two and three pictures each have one layout.
     */
    public static final int ONE_PIC_HOR = 1;
    public static final int ONE_PIC_VER = 2;
    public static final int TWO_PIC_HOR = 3;
    public static final int THREE_PIC_HOR = 4;
    public static final int ONE_VID_HOR = 5;
    public static final int ONE_VID_VER = 6;
    public static final int ONLY_COMMENTS = 7;

    private String postid;
    private String username;
    private String photo;
    private String address;
    private String createtime;
    private String postcontent;
    private String picture1;
    private String praisenumber;
    private String systemtime;
    private String commentcount;
    private String stamptime;//时间戳
    private String thumbnail1;
    private String flag;//横竖标识，0横向，1竖向
    private String isgreat;//用户是否点赞
    /**
     * Comments attached to the post; getItemType does not consult them.
     */
    private List<CarCommentItemBean> commentlist;
    private String distance;//距离
    private String lable;//标签
    private String video;//视频
    private String isown;//区别是否是自己发的贴


    private String thumbnail2;
    private String thumbnail3;
    private String picture2;
    private String picture3;

    /**
     * Kept apart from video: getItemType looks only at video, never at video1.
     */
    private String video1;

    /**
     * Checked first in getItemType: the value "0" forces the text-only layout whatever media the
     * post carries.
     */
    private String state;

    public CarCommunityBean() {

    }


    public String getStamptime() {
        return stamptime;
    }

    public void setStamptime(String stamptime) {
        this.stamptime = stamptime;
    }

    public String getIsown() {
        return isown;
    }

    public void setIsown(String isown) {
        this.isown = isown;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }


    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVideo1() {
        return video1;
    }

    public void setVideo1(String video1) {
        this.video1 = video1;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getThumbnail2() {
        return thumbnail2;
    }

    public void setThumbnail2(String thumbnail2) {
        this.thumbnail2 = thumbnail2;
    }

    public String getThumbnail3() {
        return thumbnail3;
    }

    public void setThumbnail3(String thumbnail3) {
        this.thumbnail3 = thumbnail3;
    }

    public String getPicture2() {
        return picture2;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }

    public String getPicture3() {
        return picture3;
    }

    public void setPicture3(String picture3) {
        this.picture3 = picture3;
    }

    /**
     * This pair reads and writes the username field under the name peoplename.
     */
    public String getPeoplename() {
        return username;
    }

    public void setPeoplename(String peoplename) {
        this.username = peoplename;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPostcontent() {
        return postcontent;
    }

    public void setPostcontent(String postcontent) {
        this.postcontent = postcontent;
    }

    public String getPicture1() {
        return picture1;
    }

    public void setPicture1(String picture1) {
        this.picture1 = picture1;
    }


    public String getThumbnail1() {
        return thumbnail1;
    }

    public void setThumbnail1(String thumbnail1) {
        this.thumbnail1 = thumbnail1;
    }

    public String getPraisenumber() {
        return praisenumber;
    }

    public void setPraisenumber(String praisenumber) {
        this.praisenumber = praisenumber;
    }

    public String getSystemtime() {
        return systemtime;
    }

    public void setSystemtime(String systemtime) {
        this.systemtime = systemtime;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getIsgreat() {
        return isgreat;
    }

    public void setIsgreat(String isgreat) {
        this.isgreat = isgreat;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public List<CarCommentItemBean> getCommentlist() {
        return commentlist;
    }

    public void setCommentlist(List<CarCommentItemBean> commentlist) {
        this.commentlist = commentlist;
    }

    /**
     * Tests run in a fixed order and the first match wins, so pictures outrank video. A lone
     * picture1 with flag "0" gives ONE_PIC_HOR, and with flag "1" gives ONE_PIC_VER; any other
     * flag falls through. picture1 and picture2 without picture3 give TWO_PIC_HOR, and all three
     * give THREE_PIC_HOR, whatever the flag. For example, picture1 and picture3 set with picture2
     * empty matches no picture rule, so the post drops to the video check or to ONLY_COMMENTS.
     */
    @Override
    public int getItemType() {
        if ("0".equals(state)) {//只显示文字
            return ONLY_COMMENTS;
        }

        if (!TextUtils.isEmpty(flag) && "0".equals(flag)
                && !TextUtils.isEmpty(picture1)
                && TextUtils.isEmpty(picture2)
                && TextUtils.isEmpty(picture3)) {
            return ONE_PIC_HOR;
        }
        if (!TextUtils.isEmpty(flag) && "1".equals(flag)
                && !TextUtils.isEmpty(picture1)
                && TextUtils.isEmpty(picture2)
                && TextUtils.isEmpty(picture3)) {
            return ONE_PIC_VER;
        }
        if (!TextUtils.isEmpty(picture1) && !TextUtils.isEmpty(picture2) && TextUtils.isEmpty(picture3)) {
            return TWO_PIC_HOR;
        }
        if (!TextUtils.isEmpty(picture1) && !TextUtils.isEmpty(picture2) && !TextUtils.isEmpty(picture3)) {
            return THREE_PIC_HOR;
        }
        // A video with flag "0" is landscape; any other flag, null included, gets the portrait
        // layout.
        if (!TextUtils.isEmpty(video)) {
            if ("0".equals(flag)) {
                return ONE_VID_HOR;
            } else {
                return ONE_VID_VER;
            }
        }
        // Reached when no media rule matched, for instance a post with no pictures and no video.
        return ONLY_COMMENTS;

    }

    /**
     * Equality rests only on postid, in line with hashCode, so two beans with different content
     * but the same id count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        CarCommunityBean carCommunityBean = (CarCommunityBean) obj;
        return postid.equals(carCommunityBean.postid);
    }

    @Override
    public int hashCode() {
        return postid == null ? 0 : postid.hashCode();
    }

}
