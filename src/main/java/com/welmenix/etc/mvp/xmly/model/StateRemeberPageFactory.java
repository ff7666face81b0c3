package com.welmenix.etc.mvp.xmly.model;

import e.c.b.j;
import e.g_2;

/**
 * Supplies the lazy delegate's value. Despite createPage, it builds nothing and returns the
 * holder's existing page.
 */
@g_2
final class StateRemeberPageFactory extends j implements e.c.a.a_2 {
    public static final com.welmenix.etc.mvp.xmly.model.StateRemeberPageFactory INSTANCE = new com.welmenix.etc.mvp.xmly.model.StateRemeberPageFactory();

    @Override
    public Object a() {
        return this.createPage();
    }

    public final com.welmenix.etc.mvp.xmly.model.StateRemeberPage createPage() {
        return StateRemeberPage.StateRemeberPageHolder.INSTANCE.getPage();
    }

    StateRemeberPageFactory() {
        super(0);
    }
}
