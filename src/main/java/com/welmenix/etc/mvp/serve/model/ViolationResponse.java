/*
 * Response model for a violation query: getData() holds a totalCount and a list of ViolationItem
 * entries. Data and ViolationItem are final non-static inner classes, so each item belongs to an
 * enclosing Data, which in turn belongs to an enclosing response. Fields are plain strings or an
 * int with no checks, and ViolationItem is the only class here with a constructor of its own.
 */
package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public final class ViolationResponse extends BaseResponse {

    private Data data;

    public final Data getData() {
        return this.data;
    }

    public final void setData(Data data) {
        this.data = data;
    }

    public final class Data extends SerializableMarker {

        /**
         * An int, so it reads 0 when never set; it is separate from the list's size.
         */
        private int totalCount;

        /**
         * Null until set; callers need to check it, as well as getData(), before iterating.
         */
        private List<ViolationItem> jhxxVioList;

        public final List<ViolationItem> getJhxxVioList() {
            return this.jhxxVioList;
        }

        public final void setJhxxVioList(List<ViolationItem> jhxxVioList) {
            this.jhxxVioList = jhxxVioList;
        }

        public final int getTotalCount() {
            return this.totalCount;
        }

        public final void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }


        public final class ViolationItem extends SerializableMarker {
            /**
             * vildate and sysdate are separate strings; no date parsing or comparison is done
             * here.
             */
            private String vildate;
            private String sysdate;
            private String vilarea;//违法地点
            private String vilact;//违法行为
            /**
             * fen and money are strings, so any arithmetic on them needs the caller to parse them
             * first.
             */
            private String fen;//扣分
            private String money;//罚款
            /**
             * Kept as a string rather than a boolean, and its values are not checked here.
             */
            private String handled; //是否已经处理



            /**
             * This seven-argument constructor replaces the default one, and as an inner class it
             * also takes the enclosing Data instance implicitly. The arguments are stored in the
             * order vildate, sysdate, vilarea, vilact, fen, money, handled, so swapping two
             * strings compiles but mixes up the fields.
             */
            public ViolationItem(String vildate,String sysdate,String vilarea,String vilact,String fen,String money,String handled) {
                this.vildate = vildate;
                this.sysdate = sysdate;
                this.vilarea = vilarea;
                this.vilact = vilact;
                this.fen = fen;
                this.money = money;
                this.handled = handled;
            }

            public final String getSysdate() {
                return this.sysdate;
            }

            public final String getVilarea() {
                return this.vilarea;
            }

            public final String getVildate() {
                return this.vildate;
            }

            public final void setSysdate(String sysdate) {
                this.sysdate = sysdate;
            }

            public final void setVilarea(String vilarea) {
                this.vilarea = vilarea;
            }

            public final void setVildate(String vildate) {
                this.vildate = vildate;
            }


            public final String getFen() {
                return this.fen;
            }

            public final String getHandled() {
                return this.handled;
            }

            public final String getMoney() {
                return this.money;
            }

            public final String getVilact() {
                return this.vilact;
            }

            public final void setFen(String fen) {
                this.fen = fen;
            }

            public final void setHandled(String handled) {
                this.handled = handled;
            }

            public final void setMoney(String money) {
                this.money = money;
            }

            public final void setVilact(String vilact) {
                this.vilact = vilact;
            }
        }
    }
}
