/*
 * Collects the parts of a community post through setters, then publish turns them into a
 * PostRequest and sends it as a form to community/publishpost. The media list and state decide
 * which file fields are filled, and a video also gets a JPEG cover cut from its first frame by
 * videoCover. The reply goes back to the weakly held StatusView: onFinish on success, a toast on
 * failure. publish reads the fields only at the moment it is called, so set them all first.
 */
package com.welmenix.etc.mvp.carcommunity.poi;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.mvp.carcommunity.model.PostRequest;
import com.welmenix.etc.mvp.carcommunity.view.StatusView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Publishes a post: text, one tag, up to three pictures (state 1) or one video (state 2), an
 * optional place. Sent as a multipart form (a video goes with its first frame as cover); state 0
 * marks a post without media.
 */
public class PublishPostPresenter extends WeakReferenceHolder<StatusView> {

    /**
     * Label, address and coordinates start as empty strings, so a post sent without setting them
     * carries "" rather than null; postContent and media start as null.
     */
    private String label = "";
    /**
     * Only the value 2 is tested; any other value with media present is sent as a picture post.
     */
    private int state;
    private List<LocalMedia> media;
    private String postContent;
    private String address = "";
    private String latitude = "";
    private String longitude = "";

    public void publish(Context context) {
        PostRequest request = new PostRequest();
        request.setPostcontent(postContent);
        request.setLable(label);
        request.setAddress(address);
        request.setLatitude(latitude);
        request.setLongitudo(longitude);
        // Empty or missing media wins over state: state 2 with no media still goes out as state 0.
        if (media == null || media.isEmpty()) {
            request.setState(0);
        } else if (state == 2) {
            request.setState(2);
            // Only the first item is sent as the video; any further items are ignored.
            request.setVideo(new File(media.get(0).getPath()));
            // The cover may be null when no frame could be taken, and the request is still sent.
            request.setVideo1(videoCover(context, media.get(0).getPath()));
        } else {
            // Every other case sends up to three pictures in list order: with five items only the
            // first three are attached, and with two, picture3 stays unset.
            request.setState(1);
            request.setPicture1(new File(media.get(0).getPath()));
            if (media.size() > 1) {
                request.setPicture2(new File(media.get(1).getPath()));
            }
            if (media.size() > 2) {
                request.setPicture3(new File(media.get(2).getPath()));
            }
        }
        HttpManager.getInstance().sendForm(context, "community/publishpost", request, true,
                new JsonCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse data, String json) {
                        // The view may be gone by the time the reply arrives, so each callback
                        // checks getRef before using it.
                        if (getRef() != null) {
                            getRef().onFinish();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse error, String json) {
                        if (getRef() != null) {
                            // A failure without a parsed error body shows an empty toast text.
                            getRef().showToast(error == null ? "" : error.getMsg());
                        }
                    }
                });
    }

    /** The video's first frame as a JPEG in the cache directory, or null when it can't be read. */
    private static File videoCover(Context context, String videoPath) {
        // MINI_KIND asks for a small thumbnail; null here means the platform could not decode a
        // frame.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        // The file name is fixed, so each cover overwrites the previous one in the cache
        // directory.
        File cover = new File(context.getCacheDir(), "post_video_cover.jpg");
        // Returning inside the try closes the stream before the caller gets the file; an
        // IOException from opening, writing or closing yields null instead.
        try (FileOutputStream out = new FileOutputStream(cover)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return cover;
        } catch (IOException e) {
            return null;
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<LocalMedia> getMedia() {
        return media;
    }

    public void setMedia(List<LocalMedia> media) {
        this.media = media;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
