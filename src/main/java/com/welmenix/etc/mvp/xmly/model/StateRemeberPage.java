/*
 * Holds one process-wide record of paging position, a saved time, a radio id and two text fields,
 * all read and written through setters. Access runs CurrentRadio.getInstance() to
 * lazyInstance.getValue() to StateRemeberPageFactory.invoke() to StateRemeberPageHolder.getPage().
 * Every call therefore returns the same object, created once in the holder's static initializer. A
 * value set by one caller is seen by every other caller.
 */
package com.welmenix.etc.mvp.xmly.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * One shared set of saved paging and playback values, reached through CurrentRadio.getInstance()
 * rather than built by callers.
 */
public final class StateRemeberPage {
    /**
     * Companion whose getInstance() is the entry point to the shared page; it is built in the
     * static block below.
     */
    public static final com.welmenix.etc.mvp.xmly.model.StateRemeberPage.StateRemeberPageCompanion CurrentRadio;
    /**
     * The numeric fields start at zero, and remembered and ready start at false, until they are
     * set.
     */
    private boolean remembered;
    private int pageIndex;
    private int pageSize;
    private long savedTime;
    private long radioId;
    private boolean ready;
    /**
     * lastPage and provinceName start as empty strings rather than null.
     */
    private String lastPage;
    private String provinceName;
    // Lazily resolves the single shared page held by StateRemeberPageHolder.
    private static final kotlin.Lazy lazyInstance;

    public final void setRemembered(boolean remembered) {
        this.remembered = remembered;
    }

    public final boolean isRemembered() {
        return this.remembered;
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final int getPageSize() {
        return this.pageSize;
    }

    public final void setSavedTime(long savedTime) {
        this.savedTime = savedTime;
    }

    public final long getSavedTime() {
        return this.savedTime;
    }

    public final void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public final long getRadioId() {
        return this.radioId;
    }

    public final boolean isReady() {
        return this.ready;
    }

    /**
     * The null check keeps lastPage non-null for the object's whole life, which matches its
     * empty-string start in the constructor.
     */
    public final void setLastPage(String lastPage) {
        Intrinsics.checkParameterIsNotNull(lastPage, "<set-?>");
        this.lastPage = lastPage;
    }

    public final String getLastPage() {
        return this.lastPage;
    }

    public final void setProvinceName(String provinceName) {
        Intrinsics.checkParameterIsNotNull(provinceName, "<set-?>");
        this.provinceName = provinceName;
    }

    public final String getProvinceName() {
        return this.provinceName;
    }

    /**
     * Sets the two string fields to empty so they are never null; the other fields keep their JVM
     * defaults.
     */
    private StateRemeberPage() {
        this.lastPage = "";
        this.provinceName = "";
    }

    /**
     * Hands the lazy holder to the companion; reading its value creates the page on first use.
     */
    public static final kotlin.Lazy getInstanceLazy() {
        return lazyInstance;
    }

    static {
        CurrentRadio = new com.welmenix.etc.mvp.xmly.model.StateRemeberPage.StateRemeberPageCompanion((DefaultConstructorMarker)null);
        // Kotlin's lazy without a mode argument synchronizes its first evaluation, so
        // StateRemeberPageFactory runs at most once, even when several first calls arrive
        // concurrently.
        lazyInstance = kotlin.LazyKt.lazy(StateRemeberPageFactory.INSTANCE);
    }

    /**
     * Public path to the private constructor; it takes a marker it never reads, and the holder
     * passes null.
     */
    public StateRemeberPage(DefaultConstructorMarker marker) {
        this();
    }

    public static final class StateRemeberPageCompanion {
        static final KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StateRemeberPageCompanion.class), "instance",
                "getInstance()Lcom/welmenix/etc/mvp/xmly/model/StateRemeberPage;"))};

        private StateRemeberPageCompanion() {
        }

        /**
         * Returns the lazily resolved page; the cast holds because the factory only yields a
         * StateRemeberPage.
         */
        public final com.welmenix.etc.mvp.xmly.model.StateRemeberPage getInstance() {
            kotlin.Lazy lazy = StateRemeberPage.getInstanceLazy();
            return (com.welmenix.etc.mvp.xmly.model.StateRemeberPage)lazy.getValue();
        }

        public StateRemeberPageCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The JVM initializes this class on the first access to INSTANCE, and that is where the single
     * page is created.
     */
    static final class StateRemeberPageHolder {
        private static final com.welmenix.etc.mvp.xmly.model.StateRemeberPage page;
        public static final com.welmenix.etc.mvp.xmly.model.StateRemeberPage.StateRemeberPageHolder INSTANCE;

        public final com.welmenix.etc.mvp.xmly.model.StateRemeberPage getPage() {
            return page;
        }

        private StateRemeberPageHolder() {
        }

        static {
            com.welmenix.etc.mvp.xmly.model.StateRemeberPage.StateRemeberPageHolder holder = new com.welmenix.etc.mvp.xmly.model.StateRemeberPage.StateRemeberPageHolder();
            INSTANCE = holder;
            // The page is built with a null marker, whose value is not read.
            page = new com.welmenix.etc.mvp.xmly.model.StateRemeberPage((DefaultConstructorMarker) null);
        }
    }
}
