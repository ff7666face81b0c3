// Stands in for the retired kotlin-android-extensions plugin: the views of layout/activity_feedback_detail that the code uses.
package kotlinx.android.synthetic.main.activity_feedback_detail

import android.app.Activity
import com.welmenix.etc.R

/**
 * Every access runs findViewById again in this stub, while the plugin caches each found view per
 * Activity.
 */
val Activity.et_send: android.widget.EditText get() = findViewById(R.id.et_send)
val Activity.iv_head: android.widget.ImageView get() = findViewById(R.id.iv_head)
val Activity.iv_my_head: android.widget.ImageView get() = findViewById(R.id.iv_my_head)
val Activity.iv_state: android.widget.ImageView get() = findViewById(R.id.iv_state)
val Activity.ll_send: android.widget.LinearLayout get() = findViewById(R.id.ll_send)
val Activity.rl_send: android.widget.RelativeLayout get() = findViewById(R.id.rl_send)
val Activity.rv: android.support.v7.widget.RecyclerView get() = findViewById(R.id.rv)
val Activity.scroll_view: android.widget.ScrollView get() = findViewById(R.id.scroll_view)
val Activity.tv_comment: android.widget.TextView get() = findViewById(R.id.tv_comment)
val Activity.tv_feedback: android.widget.TextView get() = findViewById(R.id.tv_feedback)
val Activity.tv_feedback_type: android.widget.TextView get() = findViewById(R.id.tv_feedback_type)
val Activity.tv_name: android.widget.TextView get() = findViewById(R.id.tv_name)
val Activity.tv_send: android.widget.TextView get() = findViewById(R.id.tv_send)
val Activity.tv_state: android.widget.TextView get() = findViewById(R.id.tv_state)
val Activity.tv_time: android.widget.TextView get() = findViewById(R.id.tv_time)
