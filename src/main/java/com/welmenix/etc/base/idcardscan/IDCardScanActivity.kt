/*
 * Extends the scanning SDK's activity to lay an ID card outline image over its camera screen.
 * onCreate lets the SDK build its layout first, then reads from the launching intent which card
 * side to show and whether the scan is vertical. It then adds the outline to the first child of
 * the content view, taken as a RelativeLayout. The outline's size is derived from the screen width
 * stored in BaseApplication.
 */
package com.welmenix.etc.base.idcardscan

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.welmenix.etc.base.BaseApplication
import com.welmenix.etc.base.R
import com.intsig.idcardscan.sdk.ISCardScanActivity

class IDCardScanActivity : ISCardScanActivity() {
    private var isVertical = false
    private var isPositive = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra counts as the back side, even though the field starts as true.
        isPositive = intent.getBooleanExtra("isPositive", false)
        val orientation = intent.getStringExtra("EXTRA_KEY_ORIENTATION")
        if (orientation != null && orientation == "ORIENTATION_VERTICAL") {
            isVertical = true
        }
        // This must follow super.onCreate so the SDK's views exist. If the first child is missing
        // or is not a RelativeLayout, the cast on the next line throws.
        val viewGroup = findViewById<View>(android.R.id.content) as? ViewGroup
        val maskView = viewGroup?.getChildAt(0) as RelativeLayout
        maskView.addView(createIdCardView(isPositive, BaseApplication.screenWidth))
    }

    // Builds the ID card outline image centered over the scan view
    private fun createIdCardView(isFront: Boolean, screenWidth: Int): View {
        // Vertical mode leaves a 5% margin on each side, otherwise 12.5%, and height is width
        // divided by 0.618. For a screen width of 1000: vertical gives 900 by 1456, horizontal
        // gives 750 by 1213.
        val imageWidth: Int
        val imageHeight: Int
        if (isVertical) {
            imageWidth = (screenWidth - screenWidth * 0.05f * 2.0f).toInt()
            imageHeight = (imageWidth / 0.618f).toInt()
        } else {
            imageWidth = (screenWidth - (screenWidth * 0.125f * 2.0f)).toInt()
            imageHeight = (imageWidth / 0.618f).toInt()
        }
        val layoutParams = RelativeLayout.LayoutParams(imageWidth, imageHeight)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        val idCardImg = ImageView(this)
        idCardImg.adjustViewBounds = true
        if (isFront) {
            idCardImg.setImageResource(R.drawable.icon_supernatant_id_card_front)
        } else {
            idCardImg.setImageResource(R.drawable.icon_supernatant_id_card_reverse_side)
        }
        idCardImg.layoutParams = layoutParams
        return idCardImg
    }
}
