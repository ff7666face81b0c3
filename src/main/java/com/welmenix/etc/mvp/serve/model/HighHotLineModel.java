/*
 * Response model for the hotline list: data.list holds PhoneListModel entries, and each entry can
 * hold its own telePhoneList of the same type. Fields are public and are read directly.
 */
package com.welmenix.etc.mvp.serve.model;

import android.text.TextUtils;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 高速热线 model
 */
public class HighHotLineModel extends BaseResponse {

    public CityModel data;

    public class CityModel extends SerializableMarker {
        public ArrayList<PhoneListModel> list;
    }

    public class PhoneListModel extends SerializableMarker implements MultiItemEntity {
        public String operate;
        public String telid;
        public String teltype;
        public String telphoto;
        public String telname;
        public String telphone;
        public String addr;
        public List<PhoneListModel> telePhoneList;

        /**
         * Returns 1 when telname is non-empty and 0 when it is null or "", and a multi-type list
         * adapter uses this value to pick the row's view type.
         */
        @Override
        public int getItemType() {
            if (!TextUtils.isEmpty(telname)) {
                return 1;
            }
            return 0;
        }

        /**
         * A boxed Boolean that starts as false, so it is null only if null is assigned to it.
         */
        public Boolean isShow = false;
    }
}
