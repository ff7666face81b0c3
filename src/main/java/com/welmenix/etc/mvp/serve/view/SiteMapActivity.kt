/*
 * Shows ETC service sites as markers on an AMap map, fills a bottom panel with the chosen site's
 * name, address and distance, and hands off to phone dialing or navigation. An optional SiteMap
 * JSON extra gives the presenter a selected network; initData then sets up the map and asks the
 * presenter to load networks, and its onNetworksLoaded callback rebuilds the markers. The
 * presenter holds the shared state: user position, query position, zoom, the firstLoad and loaded
 * flags, and the coordinate strings of the highlighted marker. Until the user first touches the
 * map, firstLoad keeps the camera on the selected site. After that, a camera stop without a zoom
 * change clears markers and, when loaded allows, queries networks around the new map center.
 */
package com.welmenix.etc.mvp.serve.view

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviTheme
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.INaviInfoCallback
import com.amap.api.navi.model.AMapNaviLocation
import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.util.JsonUtils
import com.welmenix.etc.base.util.log.Logger
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.base.view.CommonHintDialog
import com.welmenix.etc.base.view.dialog.CommonDialog
import com.welmenix.etc.mvp.serve.model.EtcNetworkResponse
import com.welmenix.etc.mvp.serve.presenter.SiteMapPresenter
import com.welmenix.etc.util.ActivityNavigator
import com.welmenix.etc.util.UserSession
import kotlinx.android.synthetic.main.activity_site_map.*

class SiteMapActivity : BaseActivity<CompleteView, SiteMapPresenter>(),
    AMap.OnCameraChangeListener,
    AMap.OnMarkerClickListener,
    INaviInfoCallback,
    CompleteView {

    // Obtained from map_view in initData; being lateinit, any use before initData throws.
    lateinit var aMap: AMap
    private var locationClient: AMapLocationClient? = null
    // Highlighted site marker; onMarkerClick resets its icon when another marker is chosen, and
    // refreshMarkers saves its coordinates before rebuilding.
    private var selectedMarker: Marker? = null
    // Markers returned by the latest addMarkers call in refreshMarkers; clearOtherMarkers works on
    // the map's screen markers, not on this list.
    var markers: List<Marker>? = null

    // Built on the first showMapChooserDialog call and reused afterwards.
    private var mapDialog: CommonDialog? = null
    // Navigation target for both dialog choices; set when a site becomes selected in
    // refreshMarkers or onMarkerClick, and null until then.
    var destinationPoi: Poi? = null
    // The single nail marker, tagged with period 3, created on the first location callback and
    // moved to the camera target by onCameraChange.
    private var locationMarker: Marker? = null
    // Filled by loadInstalledPackages; isAmapInstalled looks up mapPackageName in this list.
    private val installedPackages = ArrayList<String>()
    private val mapPackageName = "com.autonavi.minimap"

    override fun createPresenter(): SiteMapPresenter? {
        return newPresenter()
    }

    // Parses the SiteMap extra as JSON into the presenter's selected network; without the extra
    // nothing is set here, and initData then skips map setup and loading.
    protected override fun initIntentData() {
        super.initIntentData()
        if (this.intent.hasExtra("SiteMap")) {
            val etcnetwork = JsonUtils.fromJson(
                this.intent.getStringExtra("SiteMap"),
                EtcNetworkResponse.Data.Etcnetwork::class.java
            )
            this.presenter!!.selectedNetwork = etcnetwork
        }
    }

    protected override fun bindLayout() {
        setTitleLayout(R.layout.activity_site_map)
    }

    // The title-bar action icon finishes the activity, while the back view and onBackPressed both
    // open the lab screen through ActivityNavigator instead.
    protected override fun initViews() {
        titleBarView.title.text = "网点地图"
        bt_deal.setOnClickListener(object : ThrottleClickListener() {

            override fun onValidClick(view: View?) {
                ActivityNavigator.INSTANCE.openEtcApplyNavigation(this@SiteMapActivity)
            }

        })
        iv_nav.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(view: View?) {
                this@SiteMapActivity.showMapChooserDialog()
            }

        })
        bt_contact.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(view: View?) {
                // Dials only when a phone was taken from a selected site; with an empty phone the
                // button does nothing.
                if (StringUtils.isNotEmpty(this@SiteMapActivity.presenter!!.phone)) {
                    this@SiteMapActivity.dialPhone(this@SiteMapActivity.presenter!!.phone)
                }
            }

        })
        this.titleBarView.addAction(this.createNavIcon(object : ThrottleClickListener() {
            override fun onValidClick(view: View?) {
                this@SiteMapActivity.finish()
            }
        }))
        titleBarView.setViewClickListener(R.id.back, object : ThrottleClickListener() {
            override fun onValidClick(view: View?) {
                ActivityNavigator.INSTANCE.openLab(this@SiteMapActivity)
            }
        })
    }

    // Builds the icon that initViews adds as a title-bar action, with the given listener set on
    // it.
    fun createNavIcon(listener: ThrottleClickListener): AppCompatImageView {
        val imageView = AppCompatImageView(this)
        imageView.setImageResource(R.drawable.icon_site_list)
        imageView.setOnClickListener(listener)
        return imageView
    }

    // Rebuilds site markers from presenter.networks and decides which one is highlighted; nothing
    // happens for an empty list. On the first load with a selected network, the selected site gets
    // the selected icon and fills the panel. Otherwise the highlight follows the markerLatitude
    // and markerLongitude strings saved from the previous selectedMarker, so the same place stays
    // highlighted after new Marker objects replace the old ones.
    private fun refreshMarkers() {
        if (this.presenter!!.networks.size > 0) {
            if (selectedMarker != null) {
                // Saved as Double.toString text so the rebuilt markers can be matched below by
                // string equality.
                this.presenter!!.markerLatitude = selectedMarker!!.position.latitude.toString()
                this.presenter!!.markerLongitude = selectedMarker!!.position.longitude.toString()
            }
            // Marker and view updates are posted to the UI thread, since this runs from the
            // presenter's onNetworksLoaded callback.
            runOnUiThread {
                val markerOptions = ArrayList<MarkerOptions>()
                if (this.presenter!!.selectedNetwork != null && this.presenter!!.firstLoad) {
                    for (i in 0 until presenter!!.networks.size) {
                        val lat = presenter!!.networks[i].latitude.toDouble()
                        val lng = presenter!!.networks[i].longitudo.toDouble()
                        val latLng = LatLng(lat, lng)
                        val marker = MarkerOptions().apply {
                            position(latLng)
                            this.setFlat(false).visible(true)
                            // a marker counts as selected when both coordinates match the selected network
                            if (presenter!!.networks[i].latitude == presenter!!.selectedNetwork!!.latitude && presenter!!.networks[i].longitudo == presenter!!.selectedNetwork!!.longitudo) {
                                icon(
                                    BitmapDescriptorFactory.fromBitmap(
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.icon_selected_etc
                                        )
                                    )
                                )
                                Logger.log("wzc111", "selected")
                            } else {
                                icon(
                                    BitmapDescriptorFactory.fromBitmap(
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.icon_unselect_etc
                                        )
                                    )
                                )
                            }
                            // Site markers sit at zIndex -1 so the nail marker at zIndex 1 draws
                            // above them.
                            this.zIndex(-1.0f)
                        }
                        markerOptions.add(marker)
                    }

                    findViewById<TextView>(R.id.tv_site_name).setText(presenter!!.selectedNetwork!!.networkname)
                    findViewById<TextView>(R.id.tv_site_address).setText(presenter!!.selectedNetwork!!.addr)
                    val userLatLng = LatLng(this.presenter!!.latitude, this.presenter!!.longitude)
                    val siteLatLng = LatLng(
                        presenter!!.selectedNetwork!!.latitude.toDouble(),
                        presenter!!.selectedNetwork!!.longitudo.toDouble()
                    )
                    // calculateLineDistance returns meters, so dividing by 1000 gives kilometers
                    // from the user's last known position.
                    val line = AMapUtils.calculateLineDistance(userLatLng, siteLatLng) / 1000
                    var distance = StringUtils.formatFloat(line, 2)
                    // Pads a single decimal digit to two: if formatFloat returns "1.5" the text
                    // becomes "1.50" and shows as "1.50km"; "1.25" or a string without a dot is
                    // left unchanged.
                    if (distance.indexOf(".") != -1 && distance.substring(
                            distance.indexOf(".") + 1,
                            distance.length
                        ).length == 1
                    ) {
                        distance = StringUtils.formatFloat(line, 2) + "0"
                    }
                    this.findViewById<TextView>(R.id.tv_distance).setText(distance + "km")
                } else {
                    // Runs after the first load, or on the first load when no network was
                    // selected.
                    for (i in 0 until presenter!!.networks.size) {
                        val lat = presenter!!.networks[i].latitude.toDouble()
                        val lng = presenter!!.networks[i].longitudo.toDouble()
                        val latLng = LatLng(lat, lng)
                        val marker = MarkerOptions().apply {
                            position(latLng)
                            setFlat(false).visible(true)
                            this.zIndex(-1.0f)
                            // With no saved coordinates, every marker gets the unselected icon.
                            if (StringUtils.isNotEmpty(this@SiteMapActivity.presenter!!.markerLatitude) && StringUtils.isNotEmpty(
                                    this@SiteMapActivity.presenter!!.markerLongitude
                                )
                            ) {
                                if (this@SiteMapActivity.presenter!!.markerLongitude == latLng.longitude.toString() &&
                                    this@SiteMapActivity.presenter!!.markerLatitude == latLng.latitude.toString()
                                ) {
                                    icon(
                                        BitmapDescriptorFactory.fromBitmap(
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.icon_selected_etc
                                            )
                                        )
                                    )
                                } else {
                                    icon(
                                        BitmapDescriptorFactory.fromBitmap(
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.icon_unselect_etc
                                            )
                                        )
                                    )
                                }
                            } else {
                                icon(
                                    BitmapDescriptorFactory.fromBitmap(
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.icon_unselect_etc
                                        )
                                    )
                                )
                            }
                        }
                        markerOptions.add(marker)
                    }
                }

                if (markerOptions.size > 0) {
                    // The false argument keeps the camera from moving to fit the new markers.
                    markers = this.aMap.addMarkers(markerOptions, false)
                    if (this.presenter!!.selectedNetwork != null && this.presenter!!.firstLoad) {
                        for (i in 0 until markers!!.size) {
                            // Like the icon check, this needs both coordinates to match, but it
                            // picks the selected marker only when both coordinate strings equal
                            // Double.toString of the marker position.
                            if (markers!![i].position.latitude.toString() == this.presenter!!.selectedNetwork!!.latitude &&
                                markers!![i].position.longitude.toString() == this.presenter!!.selectedNetwork!!.longitudo
                            ) {
                                selectedMarker = markers!![i]
                                // The destination uses the selected network's stored coordinates
                                // rather than the marker position, with an empty id.
                                this.destinationPoi = Poi(
                                    this.presenter!!.selectedNetwork!!.networkname,
                                    LatLng(
                                        this.presenter!!.selectedNetwork!!.latitude.toDouble(),
                                        this.presenter!!.selectedNetwork!!.longitudo.toDouble()
                                    ), ""
                                )
                                // the phone (kept in address, which contact dials) is taken from the selected network so later actions refer
                                // to the same site as the panel.
                                this.presenter!!.phone = this.presenter!!.selectedNetwork!!.phone
                                break
                            }
                        }
                    }
                    // Runs on every refresh: the new marker at the saved coordinates becomes
                    // selectedMarker, so the next refresh and the icon reset in onMarkerClick
                    // refer to a marker that is on the map.
                    if (StringUtils.isNotEmpty(this.presenter!!.markerLatitude) && StringUtils.isNotEmpty(this.presenter!!.markerLongitude)) {
                        for (i in 0 until markers!!.size) {
                            if (markers!![i].position.latitude.toString() == this.presenter!!.markerLatitude &&
                                markers!![i].position.longitude.toString() == this.presenter!!.markerLongitude
                            ) {
                                selectedMarker = markers!![i]
                                break
                            }
                        }
                    }
                }
            }

        }
    }

    // Order matters: map_view.onCreate must run before map_view.map is read, and the UserSession
    // location is copied into the presenter before loadEtcNetwork so the first distance has a
    // start point. On the first load, the query is centered on the selected network's coordinate
    // strings.
    protected override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        map_view.onCreate(bundle)
        aMap = map_view.map
        aMap.setMapLanguage("zh_cn")
        aMap.mapType = AMap.MAP_TYPE_NORMAL
        if (UserSession.INSTANCE.location != null) {
            val location = UserSession.INSTANCE.location
            this.presenter!!.latitude = location!!.latitude
            this.presenter!!.longitude = location.longitude
        }
        // Map UI, listeners and the bottom panel are set up only when a network was passed in;
        // otherwise the map gets no listeners and nothing is loaded.
        if (this.presenter!!.selectedNetwork != null) {
            setupMapUi()
            if (this.presenter!!.firstLoad) {
                this.presenter!!.getQueryRequest().latitude =
                    this.presenter!!.selectedNetwork!!.latitude
                this.presenter!!.getQueryRequest().longitudo =
                    this.presenter!!.selectedNetwork!!.longitudo
            }
            ll_bottom.visibility = View.VISIBLE
            this.presenter!!.loadEtcNetwork(this)
        }
    }

    // Asks for confirmation in a hint dialog; the call button opens the dialer with a tel: URI, so
    // the user places the call from there.
    fun dialPhone(tel: String) {
        val commonHintDialog = CommonHintDialog(this, "拨打电话", tel)
        commonHintDialog.setRightButton("呼叫", object : ThrottleClickListener() {
            override fun onValidClick(view: View?) {
                val intent = Intent("android.intent.action.DIAL", Uri.parse("tel:$tel"))
                startActivity(intent)
                commonHintDialog.dismiss()
            }

        })
        commonHintDialog.show()
    }

    // Turns on the my-location layer and registers this activity's listeners. The first touch on
    // the map clears firstLoad. This stops the location callback from moving the camera and lets
    // onCameraChangeFinish start reloads.
    private fun setupMapUi() {
        val uiSettings = aMap.uiSettings
        uiSettings.isMyLocationButtonEnabled = true
        val myLocationStyle = MyLocationStyle()
        // This type keeps updating and rotating the location dot without re-centering the camera,
        // leaving camera moves to the location callback.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        myLocationStyle.myLocationIcon(
            BitmapDescriptorFactory.fromResource(
                R.drawable.gps_point
            )
        )
        // Alpha 0 for stroke and fill hides the accuracy circle around the location icon.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        aMap.setMyLocationStyle(myLocationStyle)
        aMap.isMyLocationEnabled = true

        aMap.uiSettings.isScaleControlsEnabled = false
        aMap.uiSettings.isZoomControlsEnabled = true
        aMap.uiSettings.setGestureScaleByMapCenter(true)
        aMap.setOnMarkerClickListener(this)
        aMap.setOnCameraChangeListener(this)
        aMap.setOnMapTouchListener(object : AMap.OnMapTouchListener {

            override fun onTouch(event: MotionEvent?) {
                if (this@SiteMapActivity.presenter!!.firstLoad)
                    this@SiteMapActivity.presenter!!.firstLoad = false
            }

        })
        // Each fix updates the user coordinates that the presenter uses for distances and the Amap
        // start point. The nail marker is created once: at the selected site when there is one, at
        // the user otherwise. It is tagged with period 3 so marker clicks and clearOtherMarkers
        // skip it. While firstLoad holds, each fix animates the camera to that point.
        aMap.setOnMyLocationChangeListener(object : AMap.OnMyLocationChangeListener {
            override fun onMyLocationChange(location: Location?) {
                if (this@SiteMapActivity.presenter!!.selectedNetwork != null) {
                    this@SiteMapActivity.presenter!!.latitude = location!!.latitude
                    this@SiteMapActivity.presenter!!.longitude = location.longitude
                    Logger.log(
                        "aaaa-->",
                        JsonUtils.toJson(this@SiteMapActivity.presenter!!.selectedNetwork)
                    )
                    val latLng =
                        LatLng(
                            this@SiteMapActivity.presenter!!.selectedNetwork!!.latitude.toDouble(),
                            this@SiteMapActivity.presenter!!.selectedNetwork!!.longitudo.toDouble()
                        )
                    if (this@SiteMapActivity.locationMarker == null) {
                        val option = MarkerOptions()
                            .position(latLng)
                            .zIndex(1.0f)
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    BitmapFactory.decodeResource(
                                        this@SiteMapActivity.resources,
                                        R.drawable.icon_nail
                                    )
                                )
                            )
                            .period(3)
                        this@SiteMapActivity.locationMarker =
                            this@SiteMapActivity.aMap.addMarker(option)
                    }
                    if (this@SiteMapActivity.presenter!!.firstLoad) {
                        this@SiteMapActivity.aMap
                            .animateCamera(CameraUpdateFactory.newLatLng(latLng))
                        Logger.log("wzc-->", "1111")
                    }
                } else {
                    val latLng = LatLng(location!!.latitude, location.longitude)
                    this@SiteMapActivity.presenter!!.latitude = location.latitude
                    this@SiteMapActivity.presenter!!.longitude = location.longitude
                    if (this@SiteMapActivity.locationMarker == null) {
                        val option = MarkerOptions()
                            .position(latLng)
                            .zIndex(1.0f)
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    BitmapFactory.decodeResource(
                                        this@SiteMapActivity.resources,
                                        R.drawable.icon_nail
                                    )
                                )
                            )
                            .period(3)
                        this@SiteMapActivity.locationMarker =
                            this@SiteMapActivity.aMap.addMarker(option)
                    }
                    if (this@SiteMapActivity.presenter!!.firstLoad) {
                        this@SiteMapActivity.aMap
                            .animateCamera(CameraUpdateFactory.newLatLng(latLng))
                    }
                }
            }

        })

    }

    // Called by createPresenter; each call makes a new SiteMapPresenter.
    protected fun newPresenter(): SiteMapPresenter? {
        return SiteMapPresenter()
    }

    // MapView lifecycle calls are forwarded from the matching activity callbacks here and in
    // onPause, onSaveInstanceState and onDestroy.
    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        map_view.onSaveInstanceState(bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        map_view.onDestroy()
        locationClient?.onDestroy()
    }

    // Returns true in every case, consuming the click. Clicks on the period-3 nail marker, or on a
    // marker equal to the reflected value below, change nothing. For any other marker the old
    // highlight is reset and the clicked marker highlighted. The network whose coordinate strings
    // equal the marker's Double.toString values then fills the panel, phone and destinationPoi.
    override fun onMarkerClick(marker: Marker?): Boolean {
        // Reads a chain of fields named a, ac and f from aMap by name; the safe cast yields null
        // when the result is not a Marker.
        val targetMarker = StringUtils.getFieldValue(
            StringUtils.getFieldValue(
                StringUtils.getFieldValue(
                    aMap,
                    "a"
                ), "ac"
            ), "f"
        ) as? Marker
        if (marker!!.period == 3)
            return true
        if (marker != targetMarker) {
            if (this.selectedMarker != null)
                this.selectedMarker!!.setIcon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.icon_unselect_etc
                        )
                    )
                )
            marker.setIcon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        resources,
                        R.drawable.icon_selected_etc
                    )
                )
            )
            marker.zIndex = -1.0f
            // String equality: a stored latitude "30.5" matches position 30.5, but "30.50" would
            // not. The panel, phone and destination then keep their old values, while the icon
            // still changes.
            for (i in 0 until presenter!!.networks.size) {
                if (presenter!!.networks[i].longitudo == marker.position.longitude.toString() && presenter!!.networks[i].latitude == marker.position.latitude.toString()) {
                    findViewById<TextView>(R.id.tv_site_name).setText(presenter!!.networks[i].networkname)
                    findViewById<TextView>(R.id.tv_site_address).setText(presenter!!.networks[i].addr)
                    val userLatLng = LatLng(this.presenter!!.latitude, this.presenter!!.longitude)
                    val siteLatLng = LatLng(
                        presenter!!.networks[i].latitude.toDouble(),
                        presenter!!.networks[i].longitudo.toDouble()
                    )
                    val line = AMapUtils.calculateLineDistance(userLatLng, siteLatLng) / 1000
                    var distance = StringUtils.formatFloat(line, 2)
                    if (distance.indexOf(".") != -1 && distance.substring(
                            distance.indexOf(".") + 1,
                            distance.length
                        ).length == 1
                    ) {
                        distance = StringUtils.formatFloat(line, 2) + "0"
                    }
                    this.findViewById<TextView>(R.id.tv_distance).setText(distance + "km")
                    // Phone and destination change together with the panel, so the contact and
                    // navigation buttons act on the clicked site.
                    this.presenter!!.phone = presenter!!.networks[i].phone
                    destinationPoi = Poi(
                        presenter!!.networks[i].networkname,
                        LatLng(
                            presenter!!.networks[i].latitude.toDouble(),
                            presenter!!.networks[i].longitudo.toDouble()
                        ), ""
                    )
                    break
                }
            }
            // Set even when no network matched, so the next click or refresh starts from this
            // marker.
            selectedMarker = marker
            return true
        }
        return true
    }

    // A stop at a new zoom level only records the zoom, so zooming alone never reloads. A stop at
    // the same zoom after firstLoad is cleared removes site markers. If loaded is true, it also
    // queries networks around the camera target, passed as strings. loaded is cleared first, so
    // later stops start no query until it is set true again.
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        val latLng = cameraPosition!!.target
        if (this.presenter!!.zoom != cameraPosition.zoom) {
            this.presenter!!.zoom = cameraPosition.zoom
        } else if (!this.presenter!!.firstLoad) {
            Logger.log(
                "onCameraChange",
                latLng.latitude.toString() + "onCameraChangeFinish" + latLng.longitude.toString()
            )
            clearOtherMarkers()
            if (this.presenter!!.loaded) {
                this.presenter!!.loaded = false
                this.presenter!!.getQueryRequest().longitudo = latLng.longitude.toString()
                this.presenter!!.getQueryRequest().latitude = latLng.latitude.toString()
                this.presenter!!.loadEtcNetwork(this)
            }
        }

    }

    // Keeps the nail marker at the camera target while the map moves, so it follows the map center
    // rather than staying on the site or the user.
    override fun onCameraChange(position: CameraPosition?) {
        if (this.locationMarker != null) {
            val latLng = position!!.target
            this.locationMarker!!.setPosition(latLng)
        }
    }


    // Presenter callback after loadEtcNetwork; here it only rebuilds the markers.
    override fun onNetworksLoaded() {
        refreshMarkers()
    }

    // Reuses the dialog_choose_sex layout: tv_male becomes in-app navigation and tv_female the
    // external Amap app, while rl_top and tv_cancel only dismiss. Texts and listeners are set on
    // every call, replacing those from the previous one.
    private fun showMapChooserDialog() {
        if (this.mapDialog == null) {
            this.mapDialog = CommonDialog.DialogBuilder(this)
                .setLayout(R.layout.dialog_choose_sex)
                .setGravityBottom().setCancelable(true)
                .setFullWidth()
                .build()
        }
        this.mapDialog!!.setText(R.id.tv_male, "App内导航")
        (this.mapDialog!!.getView(R.id.tv_male) as TextView)
            .setTextColor(Color.parseColor("#FFD33546"))
        (this.mapDialog!!.getView(R.id.tv_male) as TextView)
            .setOnClickListener(object : ThrottleClickListener() {
                override fun onValidClick(v: View) {
                    this@SiteMapActivity.mapDialog!!.dismiss()
                    // no start point: navigation starts at the current location
                    val params = AmapNaviParams(null, null, this@SiteMapActivity.destinationPoi, AmapNaviType.DRIVER)
                    // Uses the SDK's built-in voice, destroys the drive manager when navigation
                    // exits and allows multiple routes.
                    params.isUseInnerVoice = true
                    params.setNeedDestroyDriveManagerInstanceWhenNaviExit(true)
                    params.setMultipleRouteNaviMode(true)
                    params.theme = AmapNaviTheme.WHITE
                    AmapNaviPage.getInstance()
                        .showRouteActivity(
                            this@SiteMapActivity,
                            params,
                            this@SiteMapActivity
                        )
                }

            })
        (this.mapDialog!!.getView(R.id.rl_top) as RelativeLayout).setOnClickListener {
            this@SiteMapActivity.mapDialog!!.dismiss()
        }
        this.mapDialog!!.setText(R.id.tv_female, "高德地图")
        (this.mapDialog!!.getView(R.id.tv_female) as TextView)
            .setOnClickListener(object : ThrottleClickListener() {
                override fun onValidClick(v: View) {
                    this@SiteMapActivity.mapDialog!!.dismiss()
                    // The installed-app check runs on each tap; without the app, a toast is shown
                    // instead.
                    if (this@SiteMapActivity.isAmapInstalled())
                        this@SiteMapActivity.startAmapRoute()
                    else {
                        ToastUtil.showToast(this@SiteMapActivity, "您尚未安装高德地图")

                    }
                }

            })
        (this.mapDialog!!.getView(R.id.tv_cancel) as TextView)
            .setOnClickListener(object : ThrottleClickListener() {
                override fun onValidClick(v: View) {
                    this@SiteMapActivity.mapDialog!!.dismiss()
                }

            })
        this.mapDialog!!.setCanceledOnTouchOutside(true)
        this.mapDialog!!.show()
    }

    // Opens the route in the installed Amap app
    fun startAmapRoute() {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.addCategory("android.intent.category.DEFAULT")
        try {
            val uri: Uri?
            this.presenter!!.startLatitude = this.presenter!!.latitude
            this.presenter!!.startLongitude = this.presenter!!.longitude
            // A coordinate of exactly 0.0 counts as no known position. Example: with latitude 0.0
            // the URI carries only dlat, dlon and dname; otherwise slat, slon and sname are added
            // from the user's position.
            if (this.presenter!!.startLatitude == 0.0 || this.presenter!!.startLongitude == 0.0) {
                uri =
                    Uri.parse("androidamap://route?sourceApplication=amap&dlat=${destinationPoi!!.coordinate.latitude}&dlon=${destinationPoi!!.coordinate.longitude}&dname=${this.findViewById<TextView>(
                        R.id.tv_site_name).text.toString()}&dev=0&t=1")
            } else {
                uri =
                    Uri.parse("androidamap://route?sourceApplication=amap&slat=${this.presenter!!.startLatitude}&slon=${this.presenter!!.startLongitude}&sname=我的位置&dlat=${destinationPoi!!.coordinate.latitude}&dlon=${destinationPoi!!.coordinate.longitude}&dname=${this.findViewById<TextView>(
                        R.id.tv_site_name).text.toString()}&dev=0&t=1")
            }


            intent.data = uri
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    // Adds the package name of every installed app to installedPackages; flag 0 requests no extra
    // package details.
    fun loadInstalledPackages() {
        val packageManager = packageManager
        val packageInfoList = packageManager.getInstalledPackages(0)
        if (packageInfoList != null) {
            for (i in packageInfoList.indices) {
                val packageInfo = packageInfoList[i]
                installedPackages.add(packageInfo.packageName)
            }
        }
    }

    // Reloads the package list before each check, so an app installed while this screen is open is
    // found.
    fun isAmapInstalled(): Boolean {
        loadInstalledPackages()
        return installedPackages.contains(mapPackageName)
    }

    // Removes each marker that AMap reports as on screen, except the period-3 nail and the marker
    // read through fields a, ac and f. This drops the site markers before a camera-driven reload.
    fun clearOtherMarkers() {
        val markers = aMap.mapScreenMarkers
        val targetMarker = StringUtils.getFieldValue(
            StringUtils.getFieldValue(
                StringUtils.getFieldValue(
                    aMap,
                    "a"
                ), "ac"
            ), "f"
        ) as? Marker
        for (i in 0 until markers.size) {
            val period = markers[i].period
            if (period != 3)
                if (markers[i] != targetMarker) {
                    markers[i].remove()
                }
        }
    }


    // INaviInfoCallback events from the route page opened in showMapChooserDialog arrive here and
    // in the following overrides, and are ignored.
    override fun onStrategyChanged(strategy: Int) {

    }

    override fun onStopSpeaking() {

    }

    override fun onCalculateRouteSuccess(routeIds: IntArray?) {

    }

    override fun onLocationChange(location: AMapNaviLocation?) {

    }

    override fun onGetNavigationText(text: String?) {
    }

    override fun onArrivedWayPoint(wayPointIndex: Int) {

    }

    override fun onInitNaviFailure() {

    }

    override fun onCalculateRouteFailure(errorCode: Int) {

    }

    override fun onArriveDestination(arrived: Boolean) {

    }

    override fun onExitPage(pageType: Int) {

    }

    override fun onMapTypeChanged(mapType: Int) {

    }

    override fun onReCalculateRoute(type: Int) {

    }

    override fun onStartNavi(type: Int) {

    }

    // Returning null here and below adds no custom view to the navigation page.
    override fun getCustomNaviView(): View? {
        return null
    }

    override fun getCustomNaviBottomView(): View? {
        return null
    }

    // No setup beyond what initViews and initData do.
    override fun initLogic() {
    }

    // Back opens the lab screen, like the title-bar back view, and does not call super, so the
    // default finish does not run.
    override fun onBackPressed() {
        ActivityNavigator.INSTANCE.openLab(this)
    }
}
