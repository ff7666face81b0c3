/*
 * Holds a question, its answer and an expandable flag as a serializable bean.
 */
package com.welmenix.etc.mvp.setting.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

import kotlin.jvm.internal.Intrinsics;

public final class EtcGuideBean extends SerializableMarker {
    
    /**
     * Both strings start empty, and their setters throw on null, so the getters return non-null
     * text unless the fields are set without the setters.
     */
    private String question = "";
    private String answer = "";
    /**
     * False until setExpandable is called.
     */
    private boolean isExpandable;

    public final String getQuestion() {
        return question;
    }

    public final void setQuestion(String question) {
        Intrinsics.checkParameterIsNotNull(question, "<set-?>");
        this.question = question;
    }

    public final String getAnswer() {
        return answer;
    }

    public final void setAnswer(String answer) {
        Intrinsics.checkParameterIsNotNull(answer, "<set-?>");
        this.answer = answer;
    }

    public final boolean isExpandable() {
        return isExpandable;
    }

    public final void setExpandable(boolean expandable) {
        isExpandable = expandable;
    }
}
