/*
 * Loads three radio station lists (provincial, national and city) and the radio category list
 * through RadioRequest, and reports progress to a weakly held RadioContract.CategoryView. Each
 * request runs independently, and its success callback refills one list and sets one loaded flag.
 * Each success then calls mergeRadios and notifyViewIfReady, so whichever of the three station
 * callbacks succeeds last builds allRadios. The view's ready signal needs all four flags. A failed
 * request does nothing, so its flag stays false and the combined steps wait.
 */
package com.welmenix.etc.mvp.xmly.presenter

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder
import com.welmenix.etc.mvp.xmly.contract.RadioContract
import com.welmenix.etc.mvp.xmly.model.RadioListItem
import com.welmenix.etc.mvp.xmly.model.RadioRequest
import com.welmenix.etc.util.UserSession
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategoryList
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList

class RadioPresenter : WeakReferenceHolder<RadioContract.CategoryView>() {

    /**
     * Each load flag is set only in its own success callback. The flags are not cleared here, so
     * once all are set, reloading any single list re-merges right away with the other lists'
     * earlier contents.
     */
    var firstListLoaded = false
    var secondListLoaded = false
    var thirdListLoaded = false
    var categoriesLoaded = false
    var listReady = false
    var loaded = false
    var enabled = true
    var province: String? = ""
    var cityCode: String? = "1100"
    var areaCode: String? = ""

    /**
     * Issues every request in this class. Results come back through IDataCallBack.
     */
    private val radioModel = RadioRequest()

    /**
     * Holds at most five entries. nationalRadios also holds at most five, and cityRadios at most
     * three.
     */
    val featuredRadios = ArrayList<Radio>()
    val nationalRadios = ArrayList<Radio>()
    val cityRadios = ArrayList<Radio>()
    private val pendingRadios = ArrayList<Radio>()
    val allRadios = ArrayList<Radio>()
    val categories = ArrayList<RadioCategory>()
    val listItems = ArrayList<RadioListItem>()

    /**
     * Sent as the radio_type value. The featured list asks for the province type, not the national
     * one.
     */
    private val nationalTypeCode = "1"
    private val provinceTypeCode = "2"
    private val cityTypeCode = "3"
    /**
     * Changed only by calcRegionIndex, which stores and returns the same value.
     */
    var regionIndex = 0
        private set
    /**
     * Updated only after a city request succeeds, so a failed request keeps the old position.
     */
    var position = 0

    var selectedIndex = -1
    var selectedLabel = ""
    var currentRadio = Radio()

    fun loadFeaturedRadios() {
        // Keeps the first two digits of province and pads them with zeros, so "110105" becomes
        // "110000". A non-empty province shorter than two characters makes substring throw.
        val provinceCodeStr: String = if (!this.province.isNullOrEmpty()) {
            this.province!!.substring(0, 2) + "0000"
        } else {
            "000000"
        }
        val searchMap = HashMap<String, String>()
        searchMap["radio_type"] = this.provinceTypeCode
        searchMap["province_code"] = provinceCodeStr
        radioModel.requestRadios(searchMap, object : IDataCallBack<RadioList> {
            override fun onSuccess(result: RadioList?) {
                this.handleFeaturedRadios(result)
            }

            // Errors are ignored, so firstListLoaded stays false and neither the merge nor the
            // ready signal can run until a later success.
            override fun onError(code: Int, message: String) {
            }

            private fun handleFeaturedRadios(result: RadioList?) {
                // Cleared before refilling, so a repeated success replaces the list instead of
                // appending to it.
                this@RadioPresenter.featuredRadios.clear()
                // Keeps at most the first five stations. A null result or a null station list
                // leaves the list empty.
                if ((result?.radios?.size ?: 0) > 5) {
                    this@RadioPresenter.featuredRadios.addAll(
                        result!!.radios.subList(0, 5)
                    )
                } else {
                    this@RadioPresenter.featuredRadios.addAll(result?.radios ?: emptyList())
                }
                this@RadioPresenter.firstListLoaded = true
                this@RadioPresenter.mergeRadios()
                this@RadioPresenter.notifyViewIfReady()
            }
        })
    }

    fun loadNationalRadios() {
        val searchMap = HashMap<String, String>()
        searchMap["radio_type"] = this.nationalTypeCode
        radioModel.requestRadios(searchMap, object : IDataCallBack<RadioList> {
            override fun onSuccess(result: RadioList?) {
                this.handleNationalRadios(result)
            }

            override fun onError(code: Int, message: String) {
            }

            private fun handleNationalRadios(result: RadioList?) {
                this@RadioPresenter.nationalRadios.clear()
                // Uses the same five-station cap and null handling as the featured list.
                if ((result?.radios?.size ?: 0) > 5) {
                    this@RadioPresenter.nationalRadios.addAll(
                        result!!.radios.subList(0, 5)
                    )
                } else {
                    this@RadioPresenter.nationalRadios.addAll(result?.radios ?: emptyList())
                }
                this@RadioPresenter.secondListLoaded = true
                this@RadioPresenter.mergeRadios()
                this@RadioPresenter.notifyViewIfReady()
            }
        })
    }

    fun loadCityRadios(newPosition: Int) {
        val searchMap = HashMap<String, String>()
        searchMap["radio_type"] = this.cityTypeCode
        radioModel.requestRadios(searchMap, object : IDataCallBack<RadioList> {
            override fun onSuccess(result: RadioList?) {
                this.handleCityRadios(result)
            }

            override fun onError(code: Int, message: String) {
            }

            private fun handleCityRadios(result: RadioList?) {
                this@RadioPresenter.cityRadios.clear()
                // City stations are capped at three. A result of seven stations, for example,
                // keeps indexes 0 to 2.
                if ((result?.radios?.size ?: 0) > 3) {
                    this@RadioPresenter.cityRadios.addAll(
                        result!!.radios.subList(0, 3)
                    )
                } else {
                    this@RadioPresenter.cityRadios.addAll(result?.radios ?: emptyList())
                }
                // Stores the position that was passed to loadCityRadios when the request was made,
                // once its result arrives.
                this@RadioPresenter.position = newPosition
                this@RadioPresenter.getRef()?.showError()
                this@RadioPresenter.thirdListLoaded = true
                this@RadioPresenter.mergeRadios()
                this@RadioPresenter.notifyViewIfReady()
            }
        })
    }

    fun loadCategories() {
        val searchMap = HashMap<String, String>()
        radioModel.requestRadioCategories(searchMap, object : IDataCallBack<RadioCategoryList> {
            override fun onSuccess(result: RadioCategoryList?) {
                this.handleCategories(result)
            }

            override fun onError(code: Int, message: String) {
            }

            private fun handleCategories(result: RadioCategoryList?) {
                this@RadioPresenter.categories.clear()
                // Replaces the category list completely before handing it to the view. The list is
                // passed by reference, so the view sees this field's later changes.
                this@RadioPresenter.categories.addAll(result!!.radioCategories)
                this@RadioPresenter.getRef()?.showCategories(this@RadioPresenter.categories)
                this@RadioPresenter.categoriesLoaded = true
                this@RadioPresenter.notifyViewIfReady()
            }
        })
    }

    fun mergeRadios() {
        // Waits until all three station lists have loaded at least once. The category list is not
        // needed here.
        if (!firstListLoaded || !secondListLoaded || !thirdListLoaded) {
            return
        }
        allRadios.clear()
        // Order is fixed: featured first, then national, then city, so up to 13 stations in total.
        allRadios.addAll(this.featuredRadios)
        allRadios.addAll(this.nationalRadios)
        allRadios.addAll(this.cityRadios)
        getRef()?.showRadios()
    }

    fun notifyViewIfReady() {
        // Needs the categories as well as the three station lists, so it fires only after all four
        // requests have succeeded.
        if (firstListLoaded && secondListLoaded && thirdListLoaded && categoriesLoaded) {
            getRef()?.showLoading()
        }
    }

    // Municipalities map to fixed codes; other regions use the first four digits of the adCode.
    fun resolveCityCode(): String {
        // With no location or an empty adCode, cityCode keeps its earlier value, which is "1100"
        // at first.
        if (UserSession.INSTANCE.getLocation() != null && !UserSession.INSTANCE.getLocation()!!.getAdCode().isNullOrEmpty()) {
            // Compares the first three digits. For example, adCode "120101" gives "1200", and
            // "440305" goes to the else branch and gives "4403".
            when (UserSession.INSTANCE.getLocation()!!.getAdCode().substring(0, 3)) {
                "110" -> {
                    cityCode = "1100"
                }
                "120" -> {
                    cityCode = "1200"
                }
                "310" -> {
                    cityCode = "3100"
                }
                "500" -> {
                    cityCode = "5000"
                }
                else -> {
                    // Needs an adCode of at least four characters. A shorter one makes substring
                    // throw.
                    cityCode = UserSession.INSTANCE.getLocation()!!.getAdCode().substring(0, 4)
                }
            }
        }
        // Throws if cityCode has been set to null from outside while no location overrides it.
        return cityCode!!
    }

    fun calcRegionIndex(code: Int): Int {
        // Any code under 110, including negative ones, maps to region 0.
        if (code < 110) {
            regionIndex = 0
        } else {
            // Integer division by ten: 110 gives 1, 119 also gives 1, and 135 gives 3.
            regionIndex = (code - 100) / 10
        }
        return regionIndex
    }
}
