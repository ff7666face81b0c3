/*
 * Hosts the screen for composing a community post from text, one tag, media picked in an embedded
 * PhotoFragment, and an optional location. User input is stored on the PublishPostPresenter
 * (label, address, latitude, longitude) and raises the hasChanges flag. The title bar's right text
 * acts as the publish button and is enabled only when the content is non-empty and a label is set.
 * Location comes from the cached session value, or from a permission request followed by
 * LocationHelper, or from a POI search result. Publishing copies media and trimmed text into the
 * presenter, and onFinish closes the screen with RESULT_OK.
 */
package com.welmenix.etc.mvp.carcommunity.view

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder
import com.welmenix.etc.base.util.DensityUtil
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.base.view.CommonHintDialog
import com.welmenix.etc.mvp.base.view.PhotoFragment
import com.welmenix.etc.mvp.carcommunity.poi.PublishPostPresenter
import com.welmenix.etc.util.ActivityNavigator
import com.welmenix.etc.util.LocationHelper
import com.welmenix.etc.util.UserSession
import com.welmenix.etc.util.permission.PermissionHelper
import com.welmenix.etc.view.CarCommunityTagView

class PublishContentActivity : BaseActivity<StatusView, PublishPostPresenter>(), StatusView {
    private lateinit var photoFragment: PhotoFragment
    private lateinit var rightText: TextView
    //定位
    private var locationHelper: LocationHelper? = null

    //标记是否有内容
    private var hasChanges = false

    /**
     * Request code for the POI search; onActivityResult only reacts to results carrying this code.
     */
    private val addressRequestCode = 1001
    private val permissionRequestCode = 1002
    /**
     * Placeholder shown when no location is known; showLocation treats this exact text as "no
     * location" and clears the presenter's coordinates.
     */
    private val defaultAddress = "您在哪里？"
    override fun createPresenter(): PublishPostPresenter {
        return newPresenter()
    }


    override fun bindLayout() {
        setTitleLayout(R.layout.activity_publish_content)
    }

    override fun initViews() {
        initTitlebar()
        val editText = findViewById<AppCompatEditText>(R.id.tv_content)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updatePublishButton()
            }

            // A whitespace-only edit is wiped. Typing " " gives length 1 and an empty trim, so
            // setText("") runs. That re-enters this watcher with empty text, which sets hasChanges
            // and shows "0/200"; the outer call then returns.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length > 0) {
                    val content = s.toString()
                    if (TextUtils.isEmpty(content.trim())) {
                        editText.setText("")
                        return
                    }
                }
                //标记有内容被修改
                hasChanges = true
                val tvCount = findViewById<TextView>(R.id.tv_count)
                // The counter uses the raw length, including spaces; "ab " shows "3/200".
                tvCount.text = "${s.toString().length}/200"
            }
        })
        findViewById<LinearLayout>(R.id.ll_address).setOnClickListener(object :
            ThrottleClickListener() {
            override fun onValidClick(v: View) {
                ActivityNavigator.INSTANCE.openPoiSearch(this@PublishContentActivity, addressRequestCode)
            }
        })
        findViewById<CarCommunityTagView>(R.id.tag_view).setSelects(false)
        (findViewById<CarCommunityTagView>(R.id.tag_view)).setOnItemClickListener(object :
            CarCommunityTagView.OnTagClickListener {
            // The tapped tag becomes presenter.label, which updatePublishButton checks for.
            override fun onTagClick(tag: String) {
                hasChanges = true
                presenter.label = tag
                updatePublishButton()
            }
        })
        // The fragment is attached here because the publish click reads its mediaType and
        // selectedMedia.
        photoFragment = PhotoFragment()
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.add(R.id.fl_fragment, photoFragment).commit()
    }

    private fun initTitlebar() {
        titleBarView.setTitle("发帖子")
        // The title bar's right text is restyled into the publish button.
        rightText = titleBarView.rightText;
        rightText.layoutParams.height = DensityUtil.dp2px(30f)
        rightText.layoutParams.width = DensityUtil.dp2px(60f)
        rightText.gravity = Gravity.CENTER
        rightText.setTextColor(resources.getColor(R.color.white))
        rightText.text = "发布"
        rightText.setBackgroundResource(R.drawable.btn_selector)
        rightText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Presenter fields are filled just before publish. The text is trimmed here,
                // although the enable check uses the untrimmed length.
                presenter.state = photoFragment.mediaType
                presenter.media = photoFragment.selectedMedia
                presenter.postContent = findViewById<AppCompatEditText>(
                    R.id.tv_content
                ).text.toString().trim()
                presenter.publish(this@PublishContentActivity)
            }
        })
        // Starts disabled; only updatePublishButton turns it on.
        rightText.isEnabled = false
        titleBarView.backImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

    }

    override fun initLogic() {
        // With no cached location, the placeholder shows while permission is requested. A grant
        // starts live location, which replaces it; a denial leaves the placeholder.
        if (UserSession.INSTANCE.getLocation() == null) {
            requestPermissions()
            showLocation(defaultAddress, "", "")
        } else {
            val aMapLocation = UserSession.INSTANCE.getLocation()!!
            val address = aMapLocation.address
            showLocation(address, aMapLocation.latitude.toString(), aMapLocation.longitude.toString() + "")
        }
    }

    protected fun newPresenter(): PublishPostPresenter {
        return PublishPostPresenter()
    }

    //开启定位
    private fun startLocation() {
        // The helper is created once and reused by later calls.
        if (locationHelper == null) {
            locationHelper = LocationHelper(this, object : LocationHelper.LocationCallback {
                override fun onLocationReceived(aMapLocation: AMapLocation) {
                    showLocation(
                        aMapLocation.address, aMapLocation.latitude.toString(),
                        aMapLocation.longitude.toString()
                    )
                }

                // Errors are ignored, so whatever location is currently shown stays.
                override fun onLocationError(errorCode: Int) {

                }
            })
        }
        locationHelper!!.startLocation()
    }

    //展示定位信息
    private fun showLocation(address: String, latitude: String, longitude: String) {
        // The placeholder, or any address containing 不显示, gets the grey icon and empty presenter
        // address and coordinates. Any other address is stored with its coordinates and shown in
        // blue. Both branches display the address text itself.
        if (defaultAddress == address.trim() || address.trim().contains("不显示")) {
            findViewById<ImageView>(R.id.iv_location_icon).setImageResource(R.drawable.icon_location)
            findViewById<TextView>(R.id.tv_location_title).setTextColor(resources.getColor(R.color.color_666666))
            presenter.address = ""
            presenter.latitude = ("")
            presenter.longitude = ("")
            findViewById<TextView>(R.id.tv_location_title).text = address
        } else {
            findViewById<ImageView>(R.id.iv_location_icon).setImageResource(R.drawable.icon_location_blue)
            findViewById<TextView>(R.id.tv_location_title).setTextColor(resources.getColor(R.color.color_597FFA))
            presenter.address = address
            presenter.latitude = (latitude)
            presenter.longitude = (longitude)
            findViewById<TextView>(R.id.tv_location_title).text = address
        }
    }

    /**
     * 判断按钮是否可用
     */
    private fun updatePublishButton() {
        // Disabled first, then re-enabled only if both checks pass. For example, text "hi" with an
        // empty label stays disabled.
        rightText.isEnabled = false
        val content = findViewById<AppCompatEditText>(R.id.tv_content).text.toString()
        // An untrimmed check is enough here because afterTextChanged already clears
        // whitespace-only content.
        if (content.length == 0) {
            return
        }
        val label = presenter.label
        if (label!!.length == 0) {
            return
        }
        rightText.isEnabled = (true)
    }

    private fun requestPermissions() {
        val helper = PermissionHelper(this, object : PermissionHelper.PermissionCallback {
            override fun onPermissionsGranted(vararg permissions: String) {
                startLocation()
            }

            override fun onPermissionsDenied(vararg permissions: String) {
            }
        })
        // The outcome arrives through the PermissionHelper callback above.
        helper.requestLocationPermission(permissionRequestCode)
    }

    override fun showToast(msg: String) {
        ToastUtil.showToast(this, msg)
    }

    override fun onFinish() {
        // RESULT_OK tells the launching activity that a post was made.
        ToastUtil.showToast(this, "发帖成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The POI screen returns "title" as the address, plus "lat"/"lng" when coordinates exist.
        // Without "lat", the address is kept with empty coordinates.
        if (requestCode == addressRequestCode && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            // Picking an address counts as an edit even if the same place is chosen again.
            hasChanges = true
            val address = data.getStringExtra("title")
            if (data.hasExtra("lat")) {
                val lng = data.getStringExtra("lng")
                val lat = data.getStringExtra("lat")
                showLocation(address, lat, lng)
            } else {
                showLocation(address, "", "")
            }
        }
    }

    override fun onBackPressed() {
        hideSoftKeyboard()
        // hasChanges is set by typing, tapping a tag or picking an address; the location set in
        // initLogic does not set it.
        if (hasChanges) {
            //当有更改时，显示丢弃提示框
            showDiscardDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun showDiscardDialog() {
        // Only the confirm button gets a handler here.
        val dialog = CommonHintDialog(this, "提示", "内容将被丢弃，退出编辑")
        dialog.setRightButton("确认", object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Calls finish directly instead of onBackPressed, which would show this dialog
                // again while hasChanges is still true.
                finish()
            }
        })
        dialog.show()
    }
}
