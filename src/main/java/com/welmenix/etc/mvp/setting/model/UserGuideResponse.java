/*
 * Response model whose data holds a list of guide items, each with title, clickurl, weightrank and
 * type stored as strings.
 */
package com.welmenix.etc.mvp.setting.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public class UserGuideResponse  extends BaseResponse {

    /**
     * Public as well as exposed through getData, so it can be read or replaced directly, and it is
     * null until set.
     */
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data keeps a reference to its enclosing response and must be
     * created as response.new Data() outside a deserializer. UserGuideItem likewise needs a Data.
     */
    public class Data extends SerializableMarker {

        private List<UserGuideItem> list;

        public List<UserGuideItem> getList() {
            return list;
        }

        public void setList(List<UserGuideItem> list) {
            this.list = list;
        }

        public class UserGuideItem extends SerializableMarker {

            private String title;

            private String clickurl;

            /**
             * Held as text, so sorting by it compares strings: "10" sorts before "9" unless the
             * values are parsed as numbers first.
             */
            private String weightrank;//用户手册级别权重

            private String type;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getClickurl() {
                return clickurl;
            }

            public void setClickurl(String clickurl) {
                this.clickurl = clickurl;
            }

            public String getWeightrank() {
                return weightrank;
            }

            public void setWeightrank(String weightrank) {
                this.weightrank = weightrank;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }


}
