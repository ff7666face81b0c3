/*
 * A response holding a list of associated users: data carries userList, each entry with uid,
 * people_name, people_tel and isself, plus totalcount. Data and AssociateItem are inner,
 * non-static classes, so code creating one with new needs an outer instance, e.g. response.new
 * Data().
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

/**
 * desc   :  关联用户列表
 */
public class AssociateResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {

        private List<AssociateItem> userList;
        /**
         * An int, so a value never set reads as 0, not null; it is kept apart from userList.
         */
        private int totalcount;

        public List<AssociateItem> getUserList() {
            return userList;
        }

        public void setUserList(List<AssociateItem> userList) {
            this.userList = userList;
        }

        public int getTotalcount() {
            return totalcount;
        }

        public void setTotalcount(int totalcount) {
            this.totalcount = totalcount;
        }

        public class AssociateItem extends SerializableMarker {

            /**
             * An int, so an unset uid reads as 0, unlike the string fields, which stay null.
             */
            private int uid;
            private String people_name;
            private String people_tel;
            /**
             * A string, not a boolean, so compare it as text.
             */
            private String isself;

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public String getPeople_name() {
                return people_name;
            }

            public void setPeople_name(String people_name) {
                this.people_name = people_name;
            }

            public String getPeople_tel() {
                return people_tel;
            }

            public void setPeople_tel(String people_tel) {
                this.people_tel = people_tel;
            }

            public String getIsself() {
                return isself;
            }

            public void setIsself(String isself) {
                this.isself = isself;
            }
        }
    }
}
