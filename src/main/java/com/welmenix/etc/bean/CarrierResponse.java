/*
 * A response carrying a code table as a list of key/value items, each shown in a PlateTitleAdapter
 * list by its value. Data and CarrierItem are inner classes, so they need an enclosing instance
 * when created with new.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.adapter.PlateTitleAdapter;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

/**
 * desc   :  职业（代码表）列表
 */
public class CarrierResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {

        private List<CarrierItem> codemapList;

        public List<CarrierItem> getCodemapList() {
            return codemapList;
        }

        public void setCodemapList(List<CarrierItem> codemapList) {
            this.codemapList = codemapList;
        }

        /**
         * Implementing TitleItem lets these items feed PlateTitleAdapter directly, without a
         * wrapper.
         */
        public class CarrierItem extends SerializableMarker implements PlateTitleAdapter.TitleItem {

            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            /**
             * The occupation list dialog shows the value.
             */
            @Override
            public String getTitle() {
                // Returns the value, not the key, so two items with the same value show the same
                // title.
                return value;
            }
        }
    }
}
