/*
 * Keeps a horizontal tab strip and a ViewPager of InformationFragment pages in step. Tapping a tab
 * or swiping to a page marks that tab selected, scrolls it to the centre through
 * CenterLayoutManager, and shows the matching page. showVesselInformation rebuilds the tabs from
 * the response menu, and setupFragments then creates one page per tab, so tab index and page index
 * match. pushRecentPosition remembers the last two visited positions and tells both selection
 * paths when a page's list should be reset.
 */
package com.welmenix.etc.mvp.information.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout

import com.welmenix.etc.R
import com.welmenix.etc.adapter.FragmentListAdapter
import com.welmenix.etc.base.BaseFragment
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.mvp.information.adapter.TabAdapter
import com.welmenix.etc.mvp.information.model.VesselInformationResponse
import com.welmenix.etc.mvp.information.presenter.VesselInformationPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.barlibrary.ImmersionBar

import java.util.ArrayList

class VesselInformationFragment : BaseFragment<VesselInformationView, VesselInformationPresenter>(), VesselInformationView {
    private lateinit var tabAdapter: TabAdapter

    private lateinit var fragmentListAdapter: FragmentListAdapter

    private lateinit var linearLayoutManager: CenterLayoutManager

    /**
     * Holds at most two position strings: the older one at index 0 and the newer one at index 1.
     */
    private val recentPositions = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_vessel_information
    }

    inner class CenterLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {

        override fun smoothScrollToPosition(
            view: RecyclerView?, state: RecyclerView.State?,
            position: Int
        ) {

            // A new scroller is made for each request; the passed state is not read.
            val smoothScroller = CenterSmoothScroller(view!!.context)
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }


        inner class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
            override fun calculateDtToFit(
                viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int,
                snapPreference: Int
            ): Int {
                // Scrolls by the gap between the box centre and the item centre, ignoring
                // snapPreference, so the item ends up centred. Example: box 0..1000 (centre 500)
                // and item 700..900 (centre 800) give -300, shifting the item 300 px toward the
                // start.
                return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
            }

            //设置速度
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                // Returns milliseconds per pixel. At 480 dpi this is about 0.208, so a 1000 px
                // scroll takes roughly 208 ms.
                return if (displayMetrics == null) 0f else 100f / displayMetrics.densityDpi
            }
        }
    }


    override fun initViews() {
        // The vTop spacer is resized to the status bar height.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(activity as Activity)
        val view = getView()!!.findViewById<View>(R.id.vTop)
        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight
        )


        loadConsultMenu()

        linearLayoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        getView()!!.findViewById<RecyclerView>(R.id.recycler).apply {

            layoutManager = linearLayoutManager
            tabAdapter = TabAdapter()
            tabAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    tabAdapter.setSelectedPosition(position)
                    //点击切换
                    val recyclerView = getView()!!.findViewById<RecyclerView>(R.id.recycler)
                    linearLayoutManager.smoothScrollToPosition(recyclerView, RecyclerView.State(), position)

                    // When the page changes, ViewPager calls onPageSelected during this
                    // assignment, so the position is pushed there before the push on the next
                    // line. Once two entries are held, the second push matches the newer entry and
                    // returns false.
                    getView()!!.findViewById<ViewPager>(R.id.myViewPage).currentItem = position
                    if (pushRecentPosition(position.toString())) {
                        // The cast holds because setupFragments only creates InformationFragment
                        // pages.
                        val fragment = fragmentListAdapter.fragments[position] as InformationFragment
                        fragment.resetList()
                    }
                }
            })
            adapter = tabAdapter


            fragmentListAdapter = FragmentListAdapter(childFragmentManager)
            getView()!!.findViewById<ViewPager>(R.id.myViewPage).adapter = fragmentListAdapter

            getView()!!.findViewById<ViewPager>(R.id.myViewPage).addOnPageChangeListener(MyOnPageChangeListener())

            // Keeps one page on each side of the current one alive.
            getView()!!.findViewById<ViewPager>(R.id.myViewPage).offscreenPageLimit = 1
        }
    }

    inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            tabAdapter.setSelectedPosition(position)
            val recyclerView = getView()!!.findViewById<RecyclerView>(R.id.recycler)
            linearLayoutManager.smoothScrollToPosition(recyclerView, RecyclerView.State(), position)
            // A page's list is reset only when its position is neither of the two most recently
            // visited ones.
            if (pushRecentPosition(position.toString())) {
                val fragment = fragmentListAdapter.fragments[position] as InformationFragment
                fragment.resetList()
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    fun loadConsultMenu() {
        (presenter as VesselInformationPresenter).loadVesselInformation(context, false)
    }

    protected fun newPresenter(): VesselInformationPresenter {
        return VesselInformationPresenter()
    }

    override fun createPresenter(): VesselInformationPresenter {
        return newPresenter()
    }

    override fun initLogic() {

    }

    override fun showError(fail: String) {
        ToastUtil.showToast(context, fail)
    }

    override fun showVesselInformation(response: VesselInformationResponse) {
        // Tabs are always cleared; the pages are rebuilt only for a non-empty menu, so an empty
        // menu leaves the earlier pages in place.
        tabAdapter.getData().clear()
        if (response.data != null && (response.data?.consultMenu?.size ?: 0) > 0) {
            // The 全部 tab goes first, which shifts each menu title to its index plus one.
            tabAdapter.addData("全部")
            tabAdapter.addData(response.data?.consultMenu !!)
            setupFragments()
        }

    }

    /**
     * 设置咨询fragment
     */
    fun setupFragments() {
        val fragments = mutableListOf<Fragment>()
        // The leading 全部 tab gets a page too, and each title is passed under the key "index".
        for (tabTitle in tabAdapter.getData()) {
            val fragment = InformationFragment()
            val bundle = Bundle()
            bundle.putString("index", tabTitle)
            fragment.arguments = bundle
            fragments.add(fragment)
        }
        fragmentListAdapter.fragments = fragments
    }


    /**
     * 记录最近从那个position进来
     */
    fun pushRecentPosition(position: String): Boolean {
        var result = false
        // The first two pushes only fill the slots and return false.
        if (recentPositions.size < 2) {
            recentPositions.add(position)
            return false
        }
        // Example with ["0","2"]: pushing "0" gives ["2","0"] and returns false; pushing "2"
        // changes nothing and returns false; pushing "3" gives ["2","3"] and returns true.
        if (recentPositions[0] == position) {
            recentPositions[0] = recentPositions[1]
            recentPositions[1] = position
            result = false
        } else if (recentPositions[1] == position) {
            result = false
        } else {
            recentPositions[0] = recentPositions[1]
            recentPositions[1] = position
            result = true
        }
        return result
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
