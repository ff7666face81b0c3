/*
 * Holds checkstatus and reqfrom; the presenter fills checkstatus with comma-separated status
 * codes.
 */
package com.welmenix.etc.mvp.etc.model

import com.welmenix.etc.base.mvp.model.SerializableMarker

data class EtcOrderListRequest(
        var checkstatus: String,
        var reqfrom: String)
    : SerializableMarker()
