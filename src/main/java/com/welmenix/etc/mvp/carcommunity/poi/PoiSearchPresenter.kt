/*
 * Drives a place picker for the community page by pushing results to a weakly held
 * CommunityPageView. It has two flows: a paged nearby search around a location, and input tips for
 * a typed keyword. searchMode records which flow is active, and callbacks that arrive for the
 * other flow are dropped. The nearby flow keeps lastLocation, pageNum and the growing poiItems
 * list across calls; searchNearby resets them and loadNextPage extends them. When no location is
 * cached, the view is asked for one, and onLocationUpdated starts the search with it.
 */
package com.welmenix.etc.mvp.carcommunity.poi

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder
import com.welmenix.etc.base.util.log.Logger
import com.welmenix.etc.mvp.carcommunity.view.CommunityPageView
import com.welmenix.etc.util.UserSession
import com.google.gson.Gson

class PoiSearchPresenter(private val context: Context) : WeakReferenceHolder<CommunityPageView>(),
    PoiSearch.OnPoiSearchListener {
    /**
     * Searches started here report to PoiPageListener, not to these listener methods of the class
     * itself.
     */
    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

    }

    private var lastLocation: AMapLocation? = null

    /**
     * These two values are the only ones searchMode takes.
     */
    private val locationMode = 1
    private val keywordMode = 2
    private val firstPage = 1


    /**
     * Accumulates every nearby page, and its first entry is the location marker built in
     * doPoiSearch.
     */
    private var poiItems: ArrayList<PoiItem> = ArrayList()
    private var pageNum = firstPage

    private var keyword = ""

    private var searchMode = locationMode

    /**
     * Searches at once when UserSession already has a location, and otherwise leaves it to the
     * view to supply one.
     */
    fun startLocationSearch() {
        if (UserSession.INSTANCE.getLocation() == null) {
            getRef()?.requestLocation()
        } else {
            UserSession.INSTANCE.getLocation()?.run {
                searchNearby(this)
            }
        }

    }

    /**
     * In keyword mode this repeats the tip search with the last keyword; otherwise it asks for a
     * location again instead of repeating the page that failed.
     */
    fun retrySearch() {
        if (searchMode == keywordMode) {
            searchInputTips(keyword)
        } else {
            getRef()?.requestLocation()
        }
    }

    private fun searchNearby(location: AMapLocation) {
        // Resets paging and clears poiItems, so the list is rebuilt around the new location.
        pageNum = firstPage
        poiItems.clear()
        lastLocation = location
        doPoiSearch(location, pageNum)
    }

    private fun doPoiSearch(location: AMapLocation, pageNum: Int) {
        location.run {
            // An empty list means a fresh search, so an item with id "-2" is added for the current
            // position and address and shown before any results arrive.
            if (poiItems.size == 0) {
                poiItems.add(
                    PoiItem(
                        "-2",
                        LatLonPoint(this.latitude, this.longitude), this.address, ""
                    )
                )
                getRef()?.showItems(poiItems)
            }

            // With an empty keyword and type, results are limited only by the bound set below.
            val query = PoiSearch.Query("", "", this.cityCode)

            query.pageSize = 20// 设置每页最多返回多少条poiitem

            query.pageNum = pageNum// 设置查询页码

            val poiSearch = PoiSearch(context, query)
            poiSearch.setOnPoiSearchListener(PoiPageListener())

            // Searches a 1000 m radius around the location.
            poiSearch.bound =
                PoiSearch.SearchBound(LatLonPoint(this.latitude, this.longitude), 1000)// 设置周边搜索的中心点以及区域
            poiSearch.searchPOIAsyn()
        }
    }

    fun searchInputTips(newText: String) {
        // Clearing the text switches back to location mode and shows the nearby list again without
        // a new search.
        if (newText.isEmpty()) {
            searchMode = locationMode
            getRef()?.showItems(poiItems)
            return
        }
        Logger.debug("sam0-------" + newText)
        keyword = newText
        searchMode = keywordMode

        // With no city and cityLimit false, tips are not restricted to one city.
        val inputQuery = InputtipsQuery(newText, null)
        inputQuery.cityLimit = false
        val inputTips = Inputtips(this.context, inputQuery)
        inputTips.setInputtipsListener(object : Inputtips.InputtipsListener {
            override fun onGetInputtips(tips: MutableList<Tip>?, rCode: Int) {
                Logger.debug("sam0-----" + Gson().toJson(tips))
                // Drops replies that arrive after the text was cleared.
                if (searchMode == keywordMode) {
                    if (rCode == 1000) {// 正确返回
                        if (tips == null || tips.size == 0) {
                            getRef()?.showNoResults()
                        } else {
                            val validTips: ArrayList<Tip> = ArrayList()
                            tips.forEach {
                                // Tips without a point, or with a latitude not above 0, are left
                                // out.
                                it.point?.run {
                                    if (latitude > 0) validTips.add(it)
                                }
                            }
                            getRef()?.showItems(validTips)
                            // Tips come back as one batch, so the end of the list is signalled
                            // straight away.
                            getRef()?.showNoMoreData()
                        }
                    } else {
                        getRef()?.showNetworkError()
                    }
                }
            }
        })
        inputTips.requestInputtipsAsyn()
    }


    /**
     * Requests pageNum, which the last successful callback has already advanced. It does nothing
     * in keyword mode or before any location is known.
     */
    fun loadNextPage() {
        Logger.debug("nextPage---sam--")
        if (searchMode == locationMode) {
            lastLocation?.run {
                doPoiSearch(this, pageNum)
            }
        }
    }


    private inner class PoiPageListener : PoiSearch.OnPoiSearchListener {
        override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
            Logger.debug("sam0-----" + pageNum + Gson().toJson(poiResult))
            if (searchMode == locationMode) {
                if (rCode == 1000) {
                    // An empty first page means there are no results; an empty later page means
                    // the end of the list.
                    if (poiResult == null || poiResult.pois == null || poiResult.pois.size == 0) {
                        if (pageNum == firstPage) {
                            getRef()?.showNoResults()
                        } else {
                            getRef()?.showNoMoreData()
                        }
                    } else {
                        val validList: ArrayList<PoiItem> = ArrayList()
                        poiResult.pois?.forEach {
                            it.latLonPoint?.run {
                                if (latitude > 0) validList.add(it)
                            }
                        }
                        // The view always gets the whole accumulated list, not just this page.
                        poiItems.addAll(validList)
                        getRef()?.showItems(poiItems)
                        // pageNum now holds the next page to request. With pageCount 3, finishing
                        // is signalled once page 3 has been appended and pageNum is 4.
                        this@PoiSearchPresenter.pageNum++

                        if (pageNum > poiResult.pageCount) {
                            getRef()?.showNoMoreData()
                        }

                    }
                } else {
                    // pageNum is not advanced here, so the next loadNextPage requests the same
                    // page again.
                    if (pageNum == firstPage) {
                        getRef()?.showNetworkError()
                    } else {
                        getRef()?.onLoadMoreFailed()
                    }
                }
            }
        }

        override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

        }
    }

    /**
     * Only logs.
     */
    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        Logger.info("onPoiSearched:" + poiResult + rCode)
    }

    /**
     * Each new location restarts the search from page one with a cleared list.
     */
    fun onLocationUpdated(location: AMapLocation) {
        searchNearby(location)
    }

    fun release() {
    }
}
