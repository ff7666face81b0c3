/*
 * Wraps a single typeflag value in a SerializableMarker subclass.
 */
package com.welmenix.etc.mvp.etc.model

import com.welmenix.etc.base.mvp.model.SerializableMarker

data class LoanDetialRequest(
        var typeflag: String
) : SerializableMarker()
