/*
 * Lets the user pick a place and returns it to the calling activity as a result. initLogic asks
 * the presenter to start a location search, and the presenter reports back through the
 * CommunityPageView callbacks: showItems, showNoResults, showNetworkError, onLoadMoreFailed and
 * showNoMoreData. Typing sends the trimmed text both to the adapter as a keyword and to
 * presenter.searchInputTips, and load-more asks for the next page. When requestLocation runs, a
 * granted location permission leads hideLoading to start a LocationHelper, whose fixes go to
 * presenter.onLocationUpdated. Tapping a row or the header sets RESULT_OK with extras and
 * finishes.
 */
package com.welmenix.etc.mvp.carcommunity.view

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Tip
import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.view.LoadingView
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener
import com.welmenix.etc.mvp.carcommunity.adapter.PoiAdapter
import com.welmenix.etc.mvp.carcommunity.poi.PoiSearchPresenter
import com.welmenix.etc.util.LocationHelper
import com.welmenix.etc.util.permission.PermissionHelper
import com.chad.library.adapter.base.BaseQuickAdapter

class PoiSearchActivity : BaseActivity<CommunityPageView, PoiSearchPresenter>(), CommunityPageView, BaseQuickAdapter.OnItemClickListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var poiAdapter: PoiAdapter
    /**
     * Created lazily in hideLoading and reused on later calls, so one helper serves every
     * permission grant.
     */
    private var locationHelper: LocationHelper? = null
    /**
     * Request code passed to the location permission request in requestLocation.
     */
    private val requestCode: Int = 1001

    override fun bindLayout() {
        setContentView(R.layout.activity_poi_search)
    }

    override fun initViews() {
        recyclerView = findViewById(R.id.recyclerview)
        findViewById<AutoCompleteTextView>(R.id.et_input_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimming makes whitespace-only input count as empty, so the clear button hides
                // and an empty keyword is sent to the presenter.
                val target = s.toString().trim()
                poiAdapter.setKeyword(target)
                presenter.searchInputTips(target)
                // Jumps back to the first row so new results for the changed text are seen from
                // the top.
                recyclerView.scrollToPosition(0)
                findViewById<RelativeLayout>(R.id.iv_clear).visibility = if (target.isEmpty()) View.GONE else View.VISIBLE
            }
        })
        findViewById<RelativeLayout>(R.id.iv_clear).setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                // Setting empty text fires onTextChanged above, which searches with an empty
                // keyword and hides this button.
                findViewById<AutoCompleteTextView>(R.id.et_input_text).setText("")
            }
        })
        // Pull-to-refresh is off and only load-more is used; each load-more ends through
        // showItems, onLoadMoreFailed or showNoMoreData.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNestedScrollingEnabled(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(OnLoadMoreListener {
            presenter.loadNextPage()
        })
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener {
            finish()
        }
        poiAdapter = PoiAdapter()
        poiAdapter.setOnItemClickListener(this)
        poiAdapter.addHeaderView(createNoAddressHeader())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = poiAdapter
        findViewById<LoadingView>(R.id.loading_view).setOnRetryClickListener {
            presenter.retrySearch()
        }
    }

    // Header row that returns a result without any location
    fun createNoAddressHeader(): View {
        // Reuses the list row layout: the poi and location parts are hidden and only the
        // no-address title is shown.
        val headerView = layoutInflater.inflate(R.layout.item_poi, null)
        headerView.findViewById<RelativeLayout>(R.id.rl_poi).visibility = View.GONE
        headerView.findViewById<RelativeLayout>(R.id.rl_location).visibility = View.GONE
        headerView.findViewById<TextView>(R.id.tv_no_address_title).let {
            it.text = "不显示位置"
            it.visibility = View.VISIBLE
        }
        // The result carries only "title", so the receiver gets null from getStringExtra for "lat"
        // and "lng".
        headerView.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                val intent = Intent()
                intent.putExtra("title", "不显示定位")
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        return headerView
    }

    override fun initLogic() {
        presenter.startLocationSearch()
    }

    override fun showItems(list: ArrayList<*>) {
        // Clears a loading, empty or error state once data arrives; hideAll runs only while the
        // view is visible.
        if (findViewById<LoadingView>(R.id.loading_view).visibility == View.VISIBLE) {
            findViewById<LoadingView>(R.id.loading_view).hideAll()
        }
        // Stops any pending load-more spinner and clears a no-more-data flag set earlier by
        // showNoMoreData, so a new list can page again.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(false)
        // Replaces the whole list, not appending; items may be PoiItem or Tip, as onItemClick
        // expects.
        poiAdapter.setNewData(list as List<Any>)

    }

    override fun createPresenter(): PoiSearchPresenter {
        return PoiSearchPresenter(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        var title = ""
        var lat = ""
        var lng = ""
        // Any item that is not a PoiItem is cast to Tip. Coordinates are sent as Double strings,
        // e.g. 31.23 becomes "31.23".
        if (adapter!!.getItem(position) is PoiItem) {
            val item = adapter.getItem(position) as PoiItem
            title = item.title
            lat = item.latLonPoint.latitude.toString()
            lng = item.latLonPoint.longitude.toString()
        } else {
            val item = adapter.getItem(position) as Tip
            title = item.name
            lat = item.point.latitude.toString()
            lng = item.point.longitude.toString()
        }
        val intent = Intent()
        intent.putExtra("title", title)
        intent.putExtra("lat", lat)
        intent.putExtra("lng", lng)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
    override fun showNetworkError() {

        findViewById<LoadingView>(R.id.loading_view).showNetworkError()
    }

    override fun showNoResults() {
            findViewById<LoadingView>(R.id.loading_view).showEmpty()
    }

    /**
     * Only stops the spinner and leaves the list and no-more-data flag unchanged, so the user can
     * try loading more again.
     */
    override fun onLoadMoreFailed() {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
    }

    override fun showNoMoreData() {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(true)
    }

    override fun requestLocation() {
        // On grant, hideLoading starts location updates; on denial nothing happens.
        PermissionHelper(this, object : PermissionHelper.PermissionCallback {
            override fun onPermissionsGranted(vararg perimssons: String) {
                hideLoading()
            }

            override fun onPermissionsDenied(vararg perimssons: String) {

            }
        }).requestLocationPermission(requestCode)
    }

    private fun hideLoading() {
        // Creates the helper only once; startLocation below runs on every call.
        if (locationHelper == null) {
            locationHelper = LocationHelper(this, object : LocationHelper.LocationCallback {
                override fun onLocationReceived(location: AMapLocation) {
                    presenter.onLocationUpdated(location)
                }

                override fun onLocationError(errorCode: Int) {
                    // A location error makes the presenter release instead of searching.
                    presenter.release()
                }
            })
        }
        locationHelper!!.startLocation()
    }

}
