package com.welmenix.etc.mvp.serve.view;

import kotlin.Metadata;

/**
 * View contract whose only member is getRef.
 */
@Metadata
public interface CompleteView {
    void getRef();
}
