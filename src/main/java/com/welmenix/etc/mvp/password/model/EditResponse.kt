/*
 * Wraps an empty payload class in the shared BaseResponse envelope.
 */
package com.welmenix.etc.mvp.password.model

import com.welmenix.etc.base.mvp.model.BaseResponse

data class EditResponse(var data: EditResponseData) : BaseResponse() {
    class EditResponseData {

    }
}
