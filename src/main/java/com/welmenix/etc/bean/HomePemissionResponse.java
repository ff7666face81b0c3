/*
 * Response model whose nested data holds role names as a list of strings. The setter stores the
 * given list reference and the getter returns that same reference; it is null until set.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

/**
 * desc   :  首页权限：用户的角色列表
 */
public class HomePemissionResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {
        private List<String> rolelist;

        public List<String> getRolelist() {
            return rolelist;
        }

        public void setRolelist(List<String> rolelist) {
            this.rolelist = rolelist;
        }
    }
}
