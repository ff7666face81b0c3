/*
 * Response model shared by both outlet queries in EtcNetworkService: getData() holds a list of
 * Etcnetwork entries and a totalcount. Both callbacks read msgcde and msg from BaseResponse and
 * pass this object on unchanged. The nested classes are static, so they can be created without an
 * outer instance, unlike the inner classes in the other response models. Outlet entries start with
 * empty strings and their setters reject null, while the data holder and the list have no
 * defaults.
 */
package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class EtcNetworkResponse extends BaseResponse {

    /**
     * Null until set; callers reading getData().getEtcnetworkList() need a null check at both
     * levels.
     */
    private Data data;

    public final Data getData() {
        return this.data;
    }

    public final void setData(Data data) {
        this.data = data;
    }

    public static final class Data extends SerializableMarker {

        private List<Etcnetwork> etcnetworkList;

        /**
         * Defaults to 0 when never set; it is separate from the list's size, and nothing here
         * compares the two.
         */
        private int totalcount;

        public static final class Etcnetwork extends SerializableMarker {

            /**
             * Every Etcnetwork field starts as an empty string, so getters return "" rather than
             * null for values never assigned.
             */
            private String photo = "";

            private String addr = "";

            /**
             * distance is kept as a string; no number parsing or unit handling is done here.
             */
            private String distance = "";

            private String phone = "";

            private String longitudo = "";

            private String latitude = "";

            private String networkname = "";

            public final String getPhoto() {
                return this.photo;
            }

            public final void setPhoto(String photo) {
                // checkParameterIsNotNull throws when photo is null, so this setter cannot store
                // null; the same check guards every setter in this class.
                Intrinsics.checkParameterIsNotNull(photo, "<set-?>");
                this.photo = photo;
            }

            public final String getAddr() {
                return this.addr;
            }

            public final void setAddr(String addr) {
                Intrinsics.checkParameterIsNotNull(addr, "<set-?>");
                this.addr = addr;
            }

            public final String getDistance() {
                return this.distance;
            }

            public final void setDistance(String distance) {
                Intrinsics.checkParameterIsNotNull(distance, "<set-?>");
                this.distance = distance;
            }

            public final String getPhone() {
                return this.phone;
            }

            public final void setPhone(String phone) {
                Intrinsics.checkParameterIsNotNull(phone, "<set-?>");
                this.phone = phone;
            }

            public final String getLongitudo() {
                return this.longitudo;
            }

            public final void setLongitudo(String longitudo) {
                Intrinsics.checkParameterIsNotNull(longitudo, "<set-?>");
                this.longitudo = longitudo;
            }

            public final String getLatitude() {
                return this.latitude;
            }

            public final void setLatitude(String latitude) {
                Intrinsics.checkParameterIsNotNull(latitude, "<set-?>");
                this.latitude = latitude;
            }

            public final String getNetworkname() {
                return this.networkname;
            }

            public final void setNetworkname(String networkname) {
                Intrinsics.checkParameterIsNotNull(networkname, "<set-?>");
                this.networkname = networkname;
            }
        }

        public final List<Etcnetwork> getEtcnetworkList() {
            return this.etcnetworkList;
        }

        public final void setEtcnetworkList(List<Etcnetwork> etcnetworkList) {
            this.etcnetworkList = etcnetworkList;
        }

        public final int getTotalcount() {
            return this.totalcount;
        }

        public final void setTotalcount(int totalcount) {
            this.totalcount = totalcount;
        }
    }
}
