/*
 * Feeds a RecyclerView that shows either the saved listening history or a list of search results,
 * using the same rows for both. showHistory and showResults switch between the two modes. Both
 * modes share one items list, and isShowingResults tells the row binder and the click handler
 * whether each entry is a RadioHistoryBean or a Radio. In history mode a "TAG" string is appended
 * as the last element, and getItemViewType turns it into a single clear-history row. Clicks go out
 * through the two listener interfaces, and titles get the current keyword coloured by
 * highlightKeyword.
 */
package com.welmenix.etc.mvp.xmly.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welmenix.etc.R
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.mvp.xmly.model.RadioHistoryBean
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio

/**
 * 搜索历史及搜索结果列表
 * 1.列表
 * 2.清空历史（仅历史列表末尾）
 */
class SearchHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind reaches
     * highlightKeyword, which needs it to look up the highlight colour.
     */
    private var context: Context? = null
    /**
     * Decides how entries are cast in bind and in the click handler, so it must match what is
     * currently in items; this is why both show methods set it.
     */
    var isShowingResults = false
        private set
    private var itemCallback: SearchItemClickListener? = null
    private var clearCallback: ClearHistoryListener? = null
    private val historyViewType = 1
    private val clearViewType = 2
    /**
     * Matched by highlightKeyword; set it before showResults or showHistory so that rows bound
     * afterwards use the new value.
     */
    private var keyword: String = ""
    /**
     * Mixed content: RadioHistoryBean entries plus the trailing "TAG" marker in history mode, or
     * Radio entries in results mode.
     */
    val items: ArrayList<Any> = arrayListOf()

    fun getItemCallback(): SearchItemClickListener? {
        return itemCallback
    }

    fun getClearCallback(): ClearHistoryListener? {
        return clearCallback
    }

    fun setItemCallback(callback: SearchItemClickListener) {
        itemCallback = callback
    }

    fun setClearCallback(callback: ClearHistoryListener) {
        clearCallback = callback
    }

    fun setKeyword(input: String) {
        keyword = input
    }

    fun showHistory(intentList: ArrayList<RadioHistoryBean>) {
        items.clear()
        items.addAll(intentList)
        // This marker entry maps to clearViewType, so the clear row always follows the last
        // history item; with an empty history the list holds only the marker.
        items.add("TAG")
        isShowingResults = false
    }

    fun showResults(intentList: ArrayList<Radio>) {
        if (items.size > 0) items.clear()
        items.addAll(intentList)
        notifyDataSetChanged()
        isShowingResults = true
    }

    override fun getItemViewType(position: Int): Int {
        // Compares with equals, so only the String marker matches; Radio and RadioHistoryBean
        // entries never do, which means results mode never produces a clear row.
        return if (items[position] == "TAG") clearViewType else historyViewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent
            .context
        return if (viewType == historyViewType) {
            val view = LayoutInflater.from(
                parent
                    .context
            )
                .inflate(R.layout.item_fm_search_layout, parent, false)
            SearchResultViewHolder(view)
        } else {
            val view = LayoutInflater.from(
                parent
                    .context
            )
                .inflate(R.layout.item_fm_clear_history, parent, false)
            ClearHistoryViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(holder.adapterPosition)
        when {
            viewType == historyViewType -> {
                val itemHolder = holder as SearchResultViewHolder
                val data = items[itemHolder.adapterPosition]
                itemHolder.bind(data)
                // The position is read again at click time, so the row reports whatever entry sits
                // there then, cast according to the current mode.
                holder.itemView.setOnClickListener(object : ThrottleClickListener() {
                    override fun onValidClick(view: View) {
                        if (isShowingResults) {
                            itemCallback?.onItemClick(
                                items[(holder as SearchResultViewHolder).adapterPosition] as Radio,
                                isShowingResults
                            )
                        } else {
                            itemCallback?.onItemClick(
                                items[(holder as SearchResultViewHolder).adapterPosition] as RadioHistoryBean,
                                isShowingResults
                            )
                        }
                    }
                })
            }
            viewType == clearViewType -> {
                holder.itemView.setOnClickListener(object : ThrottleClickListener() {
                    override fun onValidClick(view: View) {
                        clearCallback?.onClearClick()
                    }
                })
            }
        }
    }

    inner class SearchResultViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val titleView = item.findViewById<View>(R.id.program_title) as AppCompatTextView
        private val contentView = item.findViewById<View>(R.id.program_content) as AppCompatTextView

        @SuppressLint("SetTextI18n")
        fun bind(data: Any) {
            // The cast must agree with isShowingResults. Results mode shows "正在播放" with the
            // program name, history mode shows "上次收听的节目", and a missing name falls back to "未知".
            if (isShowingResults) {
                val radio = data as Radio
                titleView.text =
                    if (radio.radioName.isNullOrEmpty()) "未知" else highlightKeyword(radio.radioName)
                contentView.text =
                    if (radio.programName.isNullOrEmpty()) "正在播放： " + "未知" else "正在播放： " + radio.programName
            } else {
                val radio = data as RadioHistoryBean
                titleView.text =
                    if (radio.radioName.isNullOrEmpty()) "未知" else highlightKeyword(radio.radioName)
                contentView.text =
                    if (radio.programName.isNullOrEmpty()) "上次收听的节目： " + "未知" else "上次收听的节目： " + radio.programName
            }
        }
    }

    class ClearHistoryViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val clearView = item.findViewById<View>(R.id.clear_text) as AppCompatTextView
    }

    /**
     * 高亮关键词
     */
    fun highlightKeyword(title: String): SpannableString {
        val spString = SpannableString(title)
        // Colours only the first occurrence. For example, the title "Music FM" with the keyword
        // "FM" gives startIndex 6 and a span from 6 to 8, while a title without the keyword is
        // returned as plain text.
        val startIndex = title.indexOf(keyword)
        if (startIndex < 0) return spString
        spString.setSpan(
            ForegroundColorSpan(
                context?.resources!!.getColor(
                    R.color.color_5477EB
                )
            ), startIndex, startIndex + keyword.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spString
    }

    interface SearchItemClickListener {
        /**
         * item is a Radio when showingResults is true and a RadioHistoryBean otherwise, so
         * receivers cast it by that flag.
         */
        fun onItemClick(item: Any, showingResults: Boolean)
    }

    interface ClearHistoryListener {
        fun onClearClick()
    }
}
