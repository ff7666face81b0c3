/*
 * Shows an ETC question-and-answer list. onCreate sets up the status bar and list, reads qa.json
 * from assets into one string, turns each entry into an EtcGuideBean in guides, and only then
 * attaches the adapter. Tapping a row opens or closes its answer and rotates an arrow. The open
 * flag is stored in the bean, so recycled rows are rebound to the right state. Back closes the
 * screen, and the two header views open other screens.
 */
package com.welmenix.etc.mvp.setting.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout

import com.welmenix.etc.R
import com.welmenix.etc.mvp.setting.model.EtcGuideBean
import com.welmenix.etc.view.ExpandableView
import com.gyf.barlibrary.ImmersionBar

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import org.json.JSONArray

/**
 * ETC 问答
 */
class EtcGuideAcivity : AppCompatActivity(), View.OnClickListener {

	/**
	 * Kept as a field, so its text builds up across calls to loadJsonFromAssets. onCreate calls it
	 * once.
	 */
	private val contentBuilder = StringBuilder()
	/**
	 * Backing list for GuideAdapter. Adapter positions index straight into it.
	 */
	val guides:MutableList<EtcGuideBean> = mutableListOf()
	private var adapter: GuideAdapter? = null
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_etc_guide)
		setupViews()
		// Must run after setupViews, because parseQuestions attaches the adapter created there. A
		// null adapter would leave the list empty.
		val jsonObjects = loadJsonFromAssets()
		parseQuestions(jsonObjects)
		setClickListeners()
	}

	private fun setClickListeners() {
		findViewById<AppCompatImageView>(R.id.back).setOnClickListener(this)
		findViewById<RelativeLayout>(R.id.install_up_view).setOnClickListener(this)
		findViewById<RelativeLayout>(R.id.install_down_view).setOnClickListener(this)
	}

	/**
	 * 基础View设置
	 */
	private fun setupViews() {
		ImmersionBar.with(this)
			.fitsSystemWindows(true)
			.keyboardEnable(true)
			.statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont())
			.statusBarColor(R.color.white)
			.init()
		findViewById<RelativeLayout>(R.id.install_up_view).isFocusableInTouchMode = true
		findViewById<RelativeLayout>(R.id.install_up_view).requestFocus()

		// Created here but attached in parseQuestions, after guides has been filled.
		adapter = GuideAdapter()
		val layoutManager = LinearLayoutManager(this@EtcGuideAcivity)
		val recyclerAdress = findViewById<RecyclerView>(R.id.recycler_list)
		recyclerAdress.layoutManager = layoutManager
	}

	/**
	 * 点击事件
	 */
	override fun onClick(v: View?) {
		// A null view gives a null id, which matches no branch, so the click is ignored.
		when (v?.id) {
			R.id.back -> {
				finish()
			}
			R.id.install_down_view -> {
				val it = Intent(this@EtcGuideAcivity, EtcSensitizeAcivity::class.java)
				startActivity(it)
			}
			R.id.install_up_view -> {
				val it = Intent(this@EtcGuideAcivity, EtcInstallActivity::class.java)
				startActivity(it)
			}
		}
	}

	/**
	 * assets目录下读取json文件
	 */

	private fun loadJsonFromAssets():String {
		// On IOException the trace is printed and whatever was read so far is returned. If the
		// result is empty, JSONArray throws in parseQuestions.
		try {
			val inputStream = assets.open("qa.json")
			val reader = BufferedReader(InputStreamReader(inputStream))
			var line: String? = reader.readLine()
			while (line != null) {
				// readLine drops line breaks, so the lines are joined with no separator.
				contentBuilder.append(line)
				line = reader.readLine()
			}
			reader.close()
		} catch ( ex: IOException) {
			ex.printStackTrace()
		}
		return contentBuilder.toString()

	}

	/**
	 * 解析json
	 */
	fun parseQuestions(json: String) {
		// Expects a top-level array. getJSONObject throws if an element is not an object, and
		// optString gives empty text for a missing key.
		val jsonArray = JSONArray(json)
		for (i in 0 until jsonArray.length()) {
			val jsonObject = jsonArray.getJSONObject(i)
			val question = jsonObject.optString("question")
			val answer = jsonObject.optString("answer")
			val etcGuideBean = EtcGuideBean()
			etcGuideBean.question = question
			etcGuideBean.answer = answer
			// Every entry starts collapsed.
			etcGuideBean.isExpandable = false
			guides.add(etcGuideBean)
		}
		// Attached only now, so the first layout already sees the full guides list.
		val recyclerAdress = findViewById<RecyclerView>(R.id.recycler_list)
		recyclerAdress.adapter = adapter
	}

	inner class GuideAdapter : RecyclerView.Adapter<GuideAdapter.GuideViewHolder>() {

		override fun onCreateViewHolder(
			parent: ViewGroup,
			viewType: Int
		): GuideViewHolder {
			val view = LayoutInflater.from(this@EtcGuideAcivity)
				.inflate(R.layout.item_etc_qa, parent, false)
			return GuideViewHolder(view)
		}

		override fun onBindViewHolder(
			holder: GuideViewHolder,
			position: Int
		) {
			holder.bindData(guides[position])
			// The listener is set again on every bind and captures the position from that bind.
			holder.itemView.setOnClickListener {
				// Example: tapping a collapsed row shows its answer, rotates the arrow from 0 to
				// 90, and sets the flag to true. A second tap clears the text, rotates the arrow
				// back, hides the answer and sets the flag to false.
				if (guides[position].isExpandable) {
					holder.expandableView.text=""
					val rotate = AnimationUtils.loadAnimation(this@EtcGuideAcivity, R.anim.rotate_anima_90_0)
					rotate.interpolator = LinearInterpolator()
					holder.arrowIcon.startAnimation(rotate)
					holder.expandableView.visibility = View.GONE
				} else {
					holder.expandableView.visibility = View.VISIBLE
					holder.expandableView.text=guides[position].answer
					val rotate = AnimationUtils.loadAnimation(this@EtcGuideAcivity, R.anim.rotate_anima_0_90)
					rotate.interpolator = LinearInterpolator()
					holder.arrowIcon.startAnimation(rotate)

				}
				// The flag is flipped after the views change, so the branch above is chosen by the
				// state before the tap.
				guides[position].isExpandable = !guides[position].isExpandable
			}
		}

		override fun getItemCount(): Int {
			return guides.size
		}

		/**
		 * Finds the row views once per inflated view. The casts throw if an id points to a
		 * different view type.
		 */
		inner class GuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

			private var questionView: AppCompatTextView
			var expandableView: ExpandableView
			var arrowIcon: AppCompatImageView

			init {
				this.questionView = itemView.findViewById<View>(R.id.question_position) as AppCompatTextView
				this.expandableView = itemView.findViewById<View>(R.id.etv) as ExpandableView
				this.arrowIcon = itemView.findViewById<View>(R.id.arrow_icon) as AppCompatImageView
			}

			/**
			 * Restores the state stored in the bean without animating, because recycled rows may
			 * still show the previous item's state.
			 */
			fun bindData(etcGuideBean: EtcGuideBean) {
				questionView.text = etcGuideBean.question
				expandableView.interpolator = OvershootInterpolator()
				if (etcGuideBean.isExpandable) {
					expandableView.text = etcGuideBean.answer
					expandableView.visibility = View.VISIBLE
				} else {
					expandableView.text = ""
					expandableView.visibility = View.GONE
				}
				// Removes any rotation left on this view from the item it last showed.
				arrowIcon.clearAnimation()
				if (etcGuideBean.isExpandable) {
					val rotate = AnimationUtils.loadAnimation(itemView.context, R.anim.rotate_anima_0_90)
					// Zero duration applies the 0-to-90 rotation at once instead of animating it.
					rotate.duration = 0
					arrowIcon.startAnimation(rotate)
				}
			}

		}
	}
}
