/*
 * Builds a channel grid whose first four cells are fixed entry tiles and whose remaining cells are
 * the radio categories passed to updateCategories. updateCategories drops a category with id 1,
 * then fills the shared categories list with the four tiles followed by the rest. View type,
 * binding and clicks all rely on that order, treating positions 0 to 3 as TopData and later ones
 * as RadioCategory. Clicks are reported through ItemClickCallback as a position, an id and a
 * display name.
 */
package com.welmenix.etc.mvp.xmly.adapter

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welmenix.etc.R
import com.welmenix.etc.base.mvp.model.SerializableMarker
import com.welmenix.etc.base.util.ThrottleClickListener
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory

class TopChannelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var context: Context? = null
    private var callback: ItemClickCallback? = null
    private val topViewType = 1
    private val belowViewType = 2

    fun getCallback(): ItemClickCallback? {
        return callback
    }

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    private val topChannels: ArrayList<TopData> = arrayListOf()

    /**
     * Holds TopData at indices 0 to 3 and RadioCategory after that; getItemViewType and the click
     * handler cast by index, so any other order breaks those casts.
     */
    private val categories: ArrayList<Any> = arrayListOf()

    fun getCategories(): ArrayList<Any> {
        return categories
    }

    /**
     * Mutates the passed list: only the first category whose id converts to 1 is removed, and an
     * empty list skips the loop. For example, ids [1, 5, 7] leave [5, 7], so categories become the
     * four tiles, then 5 at position 4 and 7 at position 5.
     */
    fun updateCategories(intentList: ArrayList<RadioCategory>) {
        var i = 0
        val lastIndex = intentList.size - 1
        if (lastIndex >= i) {
            do {
                val radioCategory = intentList[i]
                if (radioCategory.id.toInt() == 1) {
                    intentList.removeAt(i)
                    break
                }
                if (i == lastIndex) {
                    break
                }
                i++
            } while (true)
        }
        categories.clear()
        categories.addAll(getTopChannels())
        categories.addAll(intentList)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Four matches the number of tiles that getTopChannels adds.
        return if (position < 4) topViewType else belowViewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return if (viewType == topViewType) {
            val topView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_radio_top_layout, parent, false)
            ChannelViewHolder(topView)
        } else {
            val belowView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_radio_below_layout, parent, false)
            RadioCategoryViewHolder(belowView)
        }
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(holder.adapterPosition)
        when {
            viewType == topViewType -> {
                val itemHolder = holder as ChannelViewHolder
                val data = categories[itemHolder.adapterPosition] as TopData
                itemHolder.bind(data)
            }
            viewType == belowViewType -> {
                val itemHolder = holder as RadioCategoryViewHolder
                val data = categories[itemHolder.adapterPosition] as RadioCategory
                itemHolder.bind(data)
            }
        }
        // The position is read at click time. Tile clicks report id 1 and the tile text, so
        // position 2 gives (2, 1, "省市台"); later positions report the category's own id and name.
        holder.itemView.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(view: View) {
                callback?.onItemClick(
                    holder.adapterPosition,
                    if (holder.adapterPosition > 3) {
                        val item = getCategories()[holder.adapterPosition] as RadioCategory
                        item.id
                    } else {
                        1
                    },
                    if (holder.adapterPosition > 3) {
                        val item = getCategories()[holder.adapterPosition] as RadioCategory
                        item.radioCategoryName
                    } else {
                        val item = getCategories()[holder.adapterPosition] as TopData
                        item.text!!
                    }
                )
            }
        })
    }

    /**
     * Clears and refills the same topChannels instance on each call, so a previously returned list
     * changes if this runs again; updateCategories copies the entries into categories first.
     */
    fun getTopChannels(): ArrayList<TopData> {
        topChannels.clear()
        for (i in 0..3) {
            val channel = TopData()
            if (i == 0) {
                channel.icon = R.drawable.local_channel
                channel.text = "本地台"
            } else if (i == 1) {
                channel.icon = R.drawable.country_channel
                channel.text = "国家台"
            } else if (i == 2) {
                channel.icon = R.drawable.province_channel
                channel.text = "省市台"
            } else if (i == 3) {
                channel.icon = R.drawable.traffic_channel
                channel.text = "交通台"
            }
            topChannels.add(channel)
        }
        return topChannels
    }

    class ChannelViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val channelIcon = item.findViewById<View>(R.id.channel_icon) as AppCompatImageView
        private val channelText = item.findViewById<View>(R.id.channel_text) as AppCompatTextView

        fun bind(data: TopData) {
            // getTopChannels sets icon for every tile it makes, so the non-null assertion holds
            // for those tiles.
            channelIcon.setImageResource(data.icon!!)
            channelText.text = data.text
        }
    }

    class RadioCategoryViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val channelText = item.findViewById<View>(R.id.channel_text) as AppCompatTextView

        fun bind(data: RadioCategory) {
            channelText.text = data.radioCategoryName
        }
    }

    interface ItemClickCallback {
        fun onItemClick(position: Int, id: Long, name: String)
    }

    /**
     * Both fields are nullable, but getTopChannels fills both of them for each of its four tiles.
     */
    class TopData : SerializableMarker() {
        var icon: Int? = null
        var text: String? = null
    }
}
