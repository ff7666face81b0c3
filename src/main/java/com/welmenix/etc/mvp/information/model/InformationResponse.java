/*
 * Models the reply for an information list: BaseResponse wrapping Data, which wraps a list of
 * InformationItem rows. Each row keeps its text, links, up to three thumbnails, comment count and
 * uniquekey as strings. Each row also reports a layout type from which thumbnails are present, so
 * a multi-type list adapter can pick the row view. Data and InformationItem are non-static inner
 * classes, so each instance is tied to an enclosing InformationResponse or Data object and must be
 * created through one.
 */
package com.welmenix.etc.mvp.information.model;

import android.text.TextUtils;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public final class InformationResponse extends BaseResponse {
    /**
     * Null until set, so callers reading getData().getData() must check both levels.
     */
    private Data data;

    public final Data getData() {
        return data;
    }

    public final void setData(Data data) {
        this.data = data;
    }

    public final class Data extends SerializableMarker {
        /**
         * Returned as stored, so it stays null when the reply carried no list.
         */
        private List<InformationItem> data;

        public final List<InformationItem> getData() {
            return this.data;
        }

        public final void setData(List<InformationItem> data) {
            this.data = data;
        }

        /**
         * One list item. It implements MultiItemEntity so that getItemType can choose the row layout.
         */
        public  final class InformationItem extends SerializableMarker implements MultiItemEntity {
            private String title;
            private String date;
            private String sysdate;
            private String author_name;
            private String url;
            /**
             * The first, second and third thumbnails; getItemType only checks whether each one is
             * empty.
             */
            private String thumbnail_pic_s;
            private String thumbnail_pic_s02;
            private String thumbnail_pic_s03;
            private String source;
            /**
             * InformationFragment sends this, not url, as the url extra of the detail screen.
             */
            private String localurl;
            /**
             * InformationFragment overwrites this with the count returned from the detail screen.
             */
            private String commentcount;
            private String uniquekey;

            public final String getDate() {
                return this.date;
            }

            public final String getSysdate() {
                return this.sysdate;
            }

            public final String getTitle() {
                return this.title;
            }

            public final void setDate(String date) {
                this.date = date;
            }

            public final void setSysdate(String sysdate) {
                this.sysdate = sysdate;
            }

            public final void setTitle(String title) {
                this.title = title;
            }

            public final String getAuthor_name() {
                return this.author_name;
            }

            public final String getThumbnail_pic_s() {
                return this.thumbnail_pic_s;
            }

            public final String getUrl() {
                return this.url;
            }

            public final void setAuthor_name(String author_name) {
                this.author_name = author_name;
            }

            public final void setThumbnail_pic_s(String thumbnail_pic_s) {
                this.thumbnail_pic_s = thumbnail_pic_s;
            }

            public final void setUrl(String url) {
                this.url = url;
            }

            public final String getSource() {
                return this.source;
            }

            public final String getThumbnail_pic_s02() {
                return this.thumbnail_pic_s02;
            }

            public final String getThumbnail_pic_s03() {
                return this.thumbnail_pic_s03;
            }

            public final void setSource(String source) {
                this.source = source;
            }

            public final void setThumbnail_pic_s02(String thumbnail_pic_s02) {
                this.thumbnail_pic_s02 = thumbnail_pic_s02;
            }

            public final void setThumbnail_pic_s03(String thumbnail_pic_s03) {
                this.thumbnail_pic_s03 = thumbnail_pic_s03;
            }

            /**
             * 评论数
             */
            public final String getCommentcount() {
                return this.commentcount;
            }

            /**
             * 详情H5的url
             */
            public final String getLocalurl() {
                return this.localurl;
            }

            /**
             * 当前资讯的唯一标识
             */
            public final String getUniquekey() {
                return this.uniquekey;
            }

            public final void setCommentcount(String commentcount) {
                this.commentcount = commentcount;
            }

            public final void setLocalurl(String localurl) {
                this.localurl = localurl;
            }

            public final void setUniquekey(String uniquekey) {
                this.uniquekey = uniquekey;
            }

            /**
             * Returns 3 when all three thumbnails are non-empty. Otherwise it returns 1 when the
             * first is non-empty and 0 when it is empty, so 2 is never returned. TextUtils.isEmpty
             * treats null and "" alike. Example: pic_s set and pic_s02 empty gives 1. pic_s empty
             * with the other two set gives 0, because any empty thumbnail rules out the
             * three-image case.
             */
            @Override
            public int getItemType() {
                return (TextUtils.isEmpty(this.thumbnail_pic_s) || TextUtils.isEmpty(this.thumbnail_pic_s02) || TextUtils.isEmpty(this.thumbnail_pic_s03)) ? (TextUtils.isEmpty(this.thumbnail_pic_s) ? 0 : 1) : 3;
            }

            /**
             * Sets all twelve fields in parameter order with no checks; null or empty values are
             * kept as given and only affect getItemType.
             */
            public InformationItem(String title, String date, String sysdate, String author_name, String url,
                                   String thumbnail_pic_s, String thumbnail_pic_s02, String thumbnail_pic_s03, String source, String localurl, String commentcount, String uniquekey) {
                this.title = title;
                this.date = date;
                this.sysdate = sysdate;
                this.author_name = author_name;
                this.url = url;
                this.thumbnail_pic_s = thumbnail_pic_s;
                this.thumbnail_pic_s02 = thumbnail_pic_s02;
                this.thumbnail_pic_s03 = thumbnail_pic_s03;
                this.source = source;
                this.localurl = localurl;
                this.commentcount = commentcount;
                this.uniquekey = uniquekey;
            }
        }
    }
}
