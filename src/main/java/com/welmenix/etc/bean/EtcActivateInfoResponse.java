/*
 * Response model whose data wraps a list of plate entries, each pairing a plate number with a
 * plate colour as strings. Nothing is initialised, so data, orderList and the plate fields all
 * stay null until a setter runs.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

/**
 * desc   :  待激活订单列表
 */
public class EtcActivateInfoResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data and DataItem are non-static inner classes, so building one with new needs an enclosing
     * instance, as in response.new Data() and data.new DataItem().
     */
    public class Data extends SerializableMarker {

        private List<DataItem> orderList;

        public List<DataItem> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<DataItem> orderList) {
            this.orderList = orderList;
        }

        public class DataItem extends SerializableMarker {

            private String platenum;
            private String platecolor;

            public String getPlatenum() {
                return platenum;
            }

            public void setPlatenum(String platenum) {
                this.platenum = platenum;
            }

            public String getPlatecolor() {
                return platecolor;
            }

            public void setPlatecolor(String platecolor) {
                this.platecolor = platecolor;
            }
        }
    }
}
