/*
 * Holds the listno and reqfrom values that the presenter sends with its logistics query.
 */
package com.welmenix.etc.mvp.etc.model

import com.welmenix.etc.base.mvp.model.SerializableMarker

data class EtcOrderDetailRequest (
        var listno: String,
        var reqfrom: String)
    : SerializableMarker()
