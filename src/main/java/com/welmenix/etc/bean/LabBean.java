/*
 * Describes one entry with a title, content, scheme, an int url and a target Class, all supplied
 * together through the single constructor.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public final class LabBean extends SerializableMarker {


    private String title;

    private String content;

    private String scheme;
    /**
     * url is an int, not a string, and is stored and returned without interpretation.
     */
    private int url;
    /**
     * jclass is final and has no setter, so the target class is fixed at construction, while the
     * other four fields can be changed later.
     */
    private final Class<?> jclass;

    public final String getContent() {
        return this.content;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public LabBean(String title, String content, String scheme, int url, Class<?> jclass) {
        super();
        this.title = title;
        this.content = content;
        this.scheme = scheme;
        this.url = url;
        this.jclass = jclass;

    }

    public final Class<?> getJclass() {
        return this.jclass;
    }

    public final String getScheme() {
        return this.scheme;
    }

    public final int getUrl() {
        return this.url;
    }

    public final void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public final void setUrl(int url) {
        this.url = url;
    }


}
