/*
 * Holds a server reply with comments: BaseResponse plus a DataBean carrying a total count and a
 * list of comment rows. Every field in the nested classes is a String with a plain getter and
 * setter, so nothing here parses, converts or validates; counts and dates stay as received. The
 * two DataBean values have the same types as the two arguments of
 * InformationCommentView.showComments: a comment list and a count string.
 */
package com.welmenix.etc.mvp.information.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public class InformationCommentResponse extends BaseResponse {
    /**
     * 评论查询结果
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends SerializableMarker {
        /**
         * Kept as text, not a number, and never compared with the size of commentlist, so the two
         * can differ.
         */
        private String count;
        /**
         * Stored and returned as the same reference with no copy, so changes made through the
         * getter affect this bean.
         */
        private List<CommentlistBean> commentlist;

        public List<CommentlistBean> getCommentlist() {
            return commentlist;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setCommentlist(List<CommentlistBean> commentlist) {
            this.commentlist = commentlist;
        }

        /**
         * One comment row with the author, text, times and flags exactly as sent by the server.
         */
        public static class CommentlistBean extends SerializableMarker {

            private String commentid;
            private String commentcontent;
            private String commenttime;
            /**
             * Same field name as the key carried by InformationDetailRequest and InformationItem.
             */
            private String uniquekey;
            private String uid;
            private String photo;
            private String peoplename;
            private String systemdate;
            /**
             * Kept as a string; no code in these classes reads or interprets its value.
             */
            private String deleteFlag;

            public String getCommentid() {
                return commentid;
            }

            public void setCommentid(String commentid) {
                this.commentid = commentid;
            }

            public String getCommentcontent() {
                return commentcontent;
            }

            public void setCommentcontent(String commentcontent) {
                this.commentcontent = commentcontent;
            }

            public String getCommenttime() {
                return commenttime;
            }

            public void setCommenttime(String commenttime) {
                this.commenttime = commenttime;
            }

            public String getUniquekey() {
                return uniquekey;
            }

            public void setUniquekey(String uniquekey) {
                this.uniquekey = uniquekey;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getPeoplename() {
                return peoplename;
            }

            public void setPeoplename(String peoplename) {
                this.peoplename = peoplename;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getSystemdate() {
                return systemdate;
            }

            public void setSystemdate(String systemdate) {
                this.systemdate = systemdate;
            }

            public String getDeleteFlag() {
                return deleteFlag;
            }

            public void setDeleteFlag(String deleteFlag) {
                this.deleteFlag = deleteFlag;
            }
        }
    }
}
