/*
 * Request body for the location-based outlet query, carrying only a longitude and a latitude as
 * strings. Both start empty, and the setters accept any value, including null.
 */
package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public final class EtcQueryRequest extends SerializableMarker {

    private String longitudo = "";

    private String latitude = "";

    public final String getLongitudo() {
        return this.longitudo;
    }

    public final void setLongitudo(String longitudo) {
        this.longitudo = longitudo;
    }

    public final String getLatitude() {
        return this.latitude;
    }

    public final void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
