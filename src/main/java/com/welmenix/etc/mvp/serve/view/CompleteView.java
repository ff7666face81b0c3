package com.welmenix.etc.mvp.serve.view;

import e.g_2;

/**
 * View contract whose only member is getRef.
 */
@g_2
public interface CompleteView {
    void getRef();
}
