/*
 * Supplies the initializer for StateRemeberPage's lazy singleton. invoke() returns the page
 * already held by StateRemeberPageHolder, so it never builds a second instance.
 */
package com.welmenix.etc.mvp.xmly.model;

import kotlin.jvm.internal.Lambda;

final class StateRemeberPageFactory extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final com.welmenix.etc.mvp.xmly.model.StateRemeberPageFactory INSTANCE = new com.welmenix.etc.mvp.xmly.model.StateRemeberPageFactory();

    @Override
    public Object invoke() {
        return this.createPage();
    }

    public final com.welmenix.etc.mvp.xmly.model.StateRemeberPage createPage() {
        return StateRemeberPage.StateRemeberPageHolder.INSTANCE.getPage();
    }

    StateRemeberPageFactory() {
        // Arity 0 matches Function0, the no-argument form that lazy expects.
        super(0);
    }
}
