/*
 * A search result listing shops under data.results, each with openshopid and name as strings. Data
 * and ShopInfo are inner classes, so code creating one with new needs an enclosing instance.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

/**
 * desc   :  点评商户搜索结果
 */
public class DianPingSearchResponse extends SerializableMarker {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {

        /**
         * Never initialised here, so it stays null until set.
         */
        private List<ShopInfo> results;

        public List<ShopInfo> getResults() {
            return results;
        }

        public void setResults(List<ShopInfo> results) {
            this.results = results;
        }

        public class ShopInfo extends SerializableMarker {

            private String openshopid;
            private String name;

            public String getOpenshopid() {
                return openshopid;
            }

            public void setOpenshopid(String openshopid) {
                this.openshopid = openshopid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
