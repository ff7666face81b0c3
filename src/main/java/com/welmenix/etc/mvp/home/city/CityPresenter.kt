/*
 * Reads province names from the bundled BRCity.plist asset, drops the excluded regions, formats
 * each remaining name with StringUtils.getProvince and passes the list to the ProvinceView held by
 * the weak reference.
 */
package com.welmenix.etc.mvp.home.city

import android.content.Context

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.mvp.home.view.ProvinceView
import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.PropertyListParser

import java.util.ArrayList

class CityPresenter : WeakReferenceHolder<ProvinceView>() {

    private val excludedRegions = arrayListOf("澳门", "香港", "台湾")

    var selectedCity = ""
    private var mItems = ArrayList<String>()

    fun loadCities(context: Context) {
        // The plist root must be an array whose entries are dictionaries, or the casts throw
        // ClassCastException; use closes the asset stream once parsing ends.
        val provinces=context.assets.open("BRCity.plist").use { PropertyListParser.parse(it) } as NSArray
        for (i in 0 until provinces.count()){
            val province = provinces.objectAtIndex(i) as NSDictionary
            val provinceName = province.objectForKey("provinceName").toString()
            // Names found in excludedRegions are left out of the list; all others are added after
            // formatting.
            val indexOf = excludedRegions.indexOf(provinceName)
            if (indexOf<0){
                mItems.add(StringUtils.getProvince(provinceName))
            }
        }
        // The view is given the whole list only after every entry has been checked.
        getRef().showProvinceList(mItems)
    }

}
