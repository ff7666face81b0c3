// Stands in for the retired kotlin-android-extensions plugin: the views of layout/activity_login that the code uses.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import com.welmenix.etc.R

/**
 * Every read calls findViewById anew in this stub, whereas the plugin looks each view up once and
 * caches it per Activity until clearFindViewByIdCache.
 */
val Activity.et_code: android.support.v7.widget.AppCompatEditText get() = findViewById(R.id.et_code)
val Activity.ivDebugSwitch: android.widget.ImageView get() = findViewById(R.id.ivDebugSwitch)
val Activity.ivWxLogin: android.widget.ImageView get() = findViewById(R.id.ivWxLogin)
val Activity.iv_defaut_pic: android.widget.ImageView get() = findViewById(R.id.iv_defaut_pic)
val Activity.iv_pic_code: android.webkit.WebView get() = findViewById(R.id.iv_pic_code)
val Activity.iv_user_icon: android.widget.ImageView get() = findViewById(R.id.iv_user_icon)
val Activity.layout_pic_code: android.widget.LinearLayout get() = findViewById(R.id.layout_pic_code)
val Activity.login_password: com.welmenix.etc.base.view.BocSipBox get() = findViewById(R.id.login_password)
val Activity.login_text: android.widget.TextView get() = findViewById(R.id.login_text)
val Activity.passwordLogin_line: android.widget.LinearLayout get() = findViewById(R.id.passwordLogin_line)
val Activity.register_button: android.widget.Button get() = findViewById(R.id.register_button)
val Activity.register_phone: android.support.v7.widget.AppCompatEditText get() = findViewById(R.id.register_phone)
val Activity.sl_login: android.widget.LinearLayout get() = findViewById(R.id.sl_login)
val Activity.tv_forget: android.widget.TextView get() = findViewById(R.id.tv_forget)
val Activity.tv_get_code: android.support.v7.widget.AppCompatTextView get() = findViewById(R.id.tv_get_code)
val Activity.tv_hint_text: android.widget.TextView get() = findViewById(R.id.tv_hint_text)
val Activity.tv_pic_code: android.support.v7.widget.AppCompatEditText get() = findViewById(R.id.tv_pic_code)
val Activity.view_code_line: android.view.View get() = findViewById(R.id.view_code_line)
val Activity.visitor_line: android.widget.LinearLayout get() = findViewById(R.id.visitor_line)
