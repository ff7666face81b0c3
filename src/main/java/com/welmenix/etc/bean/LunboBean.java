/*
 * Models a picture-list reply: the response holds a Data whose list contains LunboEntity items,
 * each with a picture URL, a schematype string and an int imageId. All three classes are final,
 * and every accessor passes values through unchanged.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public final class LunboBean extends BaseResponse{
    /**
     * Null until set, as is the list inside it, so callers check both before iterating.
     */
    private Data data;

    public final Data getData() {
        return this.data;
    }

    public final void setData(Data data) {
        this.data = data;
    }

    public static final class Data extends SerializableMarker {
        private List<LunboEntity> list;

        public final List<LunboEntity> getList() {
            return this.list;
        }

        public final void setList(List<LunboEntity> list) {
            this.list = list;
        }

        public static final class LunboEntity extends SerializableMarker {

            private String pictureurl;
            private String schematype;
            /**
             * imageId is an int that reads 0 when never set; it sits alongside the string
             * pictureurl, and both can be present on one item.
             */
            private int imageId;
            public final String getPictureurl() {
                return this.pictureurl;
            }

            public final void setPictureurl(String pictureurl) {
                this.pictureurl = pictureurl;
            }

            public final String getSchematype() {
                return this.schematype;
            }

            public final void setSchematype(String schematype) {
                this.schematype = schematype;
            }

            public final int getImageId() {
                return this.imageId;
            }

            public final void setImageId(int imageId) {
                this.imageId = imageId;
            }
        }
    }
}
