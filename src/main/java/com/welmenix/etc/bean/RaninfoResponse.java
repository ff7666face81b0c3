/*
 * Read-only wrapper around a DataBean holding a boolean isuse and a string info; the classes and
 * methods are final and cannot be overridden.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import annotation.KeepAnnotation;

@KeepAnnotation
public final class RaninfoResponse extends BaseResponse {

    /**
     * No setter exists, so this stays null unless something writes the field directly.
     */
    private DataBean data;

    public final DataBean getData() {
        return data;
    }

    @KeepAnnotation
    public final class DataBean extends SerializableMarker {

        /**
         * Defaults to false when never set.
         */
        private boolean isuse;

        private String info;

        public final boolean getIsuse() {
            return isuse;
        }

        public final void setIsuse(boolean isuse) {
            this.isuse = isuse;
        }

        public final String getInfo() {
            return info;
        }

        public final void setInfo(String info) { this.info = info; }
    }
}
