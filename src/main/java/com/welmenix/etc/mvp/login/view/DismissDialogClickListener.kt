/*
 * Click listener that dismisses the CommonDialog it was built with, whichever view is clicked.
 */
package com.welmenix.etc.mvp.login.view

import android.view.View

import com.welmenix.etc.base.view.dialog.CommonDialog

class DismissDialogClickListener(private val dialog: CommonDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
