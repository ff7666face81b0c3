/*
 * Response model whose payload nests twice: TabPicResponse holds a Data object, and Data holds a
 * list of TabPicItem entries. Each entry is a set of plain string fields with getters and setters.
 * Data and TabPicItem are inner rather than static classes, so each instance carries a reference
 * to its enclosing object.
 */
package com.welmenix.etc.mvp.login.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public class TabPicResponse extends BaseResponse {
    /**
     * Null until setData is called or the response is filled in.
     */
    private Data  data;

    public TabPicResponse.Data getData() {
        return data;
    }

    public void setData(TabPicResponse.Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {
        /**
         * The list is public as well as reachable through getData and setData, so callers can read
         * or replace it directly; it stays null until assigned.
         */
        public List<Data.TabPicItem> data;

        public List<TabPicItem> getData() {
            return data;
        }

        public void setData(List<TabPicItem> data) {
            this.data = data;
        }

        /**
         * Every field is a String, including state, so no value is parsed or checked here; unset
         * fields stay null.
         */
        public class TabPicItem  extends SerializableMarker  {

            private String modelid;
            private String versionsno;
            private String onclick;
            private String onclick1;
            private String click;
            private String click1;
            private String state;

            public String getModelid() {
                return modelid;
            }

            public void setModelid(String modelid) {
                this.modelid = modelid;
            }

            public String getVersionsno() {
                return versionsno;
            }

            public void setVersionsno(String versionsno) {
                this.versionsno = versionsno;
            }

            public String getOnclick() {
                return onclick;
            }

            public void setOnclick(String onclick) {
                this.onclick = onclick;
            }

            public String getClick() {
                return click;
            }

            public void setClick(String click) {
                this.click = click;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getOnclick1() {
                return onclick1;
            }

            public void setOnclick1(String onclick1) {
                this.onclick1 = onclick1;
            }

            public String getClick1() {
                return click1;
            }

            public void setClick1(String click1) {
                this.click1 = click1;
            }
        }
    }


}
