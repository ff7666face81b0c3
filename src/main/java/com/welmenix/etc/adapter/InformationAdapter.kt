/*
 * Binds news items into a multi-type list. The init block maps view types 0, 1 and 3 to their
 * layouts. convert fills the title, date, source and comment count first, then branches on the
 * holder's view type. Depending on the type it loads no thumbnail, one thumbnail or three, each
 * with information_default passed in both drawable slots.
 */
package com.welmenix.etc.adapter

import android.view.View
import android.widget.ImageView
import com.welmenix.etc.R
import com.welmenix.etc.base.util.DateUtil
import com.welmenix.etc.base.util.GlideUtils
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.mvp.information.model.InformationResponse
import com.chad.library.adapter.base.MultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class InformationAdapter(list: MutableList<InformationResponse.Data.InformationItem>?) : MultiItemQuickAdapter<InformationResponse.Data.InformationItem, BaseViewHolder>(list) {

    init {
        // The adapter picks this layout when an item reports this integer as its type. Type 0's
        // branch in convert loads no image.
        addItemType(0, R.layout.item_information0)
        addItemType(1, R.layout.item_information1)
        addItemType(3, R.layout.item_information3)
    }

    /**
     * Both arguments are force-unwrapped, so a null holder or item throws before any view is set.
     */
    override fun convert(helper: BaseViewHolder?, item: InformationResponse.Data.InformationItem?) {
        helper!!.setText(R.id.tv_title, item!!.title)
        helper.setText(R.id.tv_date, DateUtil.formatTimeRange(item.date,item.sysdate))

        helper.setText(R.id.tv_authorname, item.source)
        // The count is formatted with the threshold string "10000", then given the Chinese suffix
        // for comments.
        helper.setText(R.id.tv_commentCounts, StringUtils.formatCount(item.commentcount, "10000") + "评论")
        // itemViewType is the integer registered in init for this row's layout, so each branch
        // only touches image ids present in that layout.
        when (helper.itemViewType) {
            0 -> {
            }
            
            1 -> {
                GlideUtils.getInstance().loadImageByType(mContext, item.thumbnail_pic_s, helper.getView<View>(R.id.iv_img) as ImageView, R.drawable.information_default, R.drawable.information_default, null)
            }
            
            3 -> {
                // The three URLs thumbnail_pic_s, thumbnail_pic_s02 and thumbnail_pic_s03 go to
                // iv_img01, iv_img02 and iv_img03 in that order, each loaded independently.
                GlideUtils.getInstance().loadImageByType(mContext, item.thumbnail_pic_s, helper.getView<View>(R.id.iv_img01) as ImageView, R.drawable.information_default, R.drawable.information_default, null)
                GlideUtils.getInstance().loadImageByType(mContext, item.thumbnail_pic_s02, helper.getView<View>(R.id.iv_img02) as ImageView, R.drawable.information_default, R.drawable.information_default, null)
                GlideUtils.getInstance().loadImageByType(mContext, item.thumbnail_pic_s03, helper.getView<View>(R.id.iv_img03) as ImageView, R.drawable.information_default, R.drawable.information_default, null)
            }
            else -> { }
        }
    }
}
