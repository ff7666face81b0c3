package com.welmenix.etc.mvp.traffic.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

/**
 * One page of pass records for a plate.
 */
public class TrafficHistoryResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data extends SerializableMarker {

        private List<TrafficRecord> items;

        public List<TrafficRecord> getItems() {
            return items;
        }

        /**
         * One passage: route text ("从A到B"), time in epoch milliseconds and the amount paid.
         */
        public class TrafficRecord extends SerializableMarker {
            private String respmsg;
            private long trandate;
            private String payamt;

            public String getRespmsg() {
                return respmsg;
            }

            public long getTrandate() {
                return trandate;
            }

            public String getPayamt() {
                return payamt;
            }
        }
    }
}
