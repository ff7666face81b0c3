/*
 * Shows an app update prompt and, on confirm, downloads the APK into an "apk" directory and
 * launches the package installer. The constructor builds a non-cancelable CommonDialog at 90% of
 * screen width, unescapes the text and wires the buttons. Confirm goes through the listener's
 * onConfirm and a storage permission request to startDownload, whose DownloadManager callbacks
 * drive the progress views and call installApk on success. The downloading flag blocks a second
 * download, and the stored Call lets cancel stop the transfer and delete the file. A forced update
 * hides the cancel button.
 */
package com.welmenix.etc.base.view.dialog

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.support.v4.content.FileProvider
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.welmenix.etc.base.BaseApplication
import com.welmenix.etc.base.R
import com.welmenix.etc.base.permission.DynamicPermissionEntity
import com.welmenix.etc.base.permission.PermissionRequester
import com.welmenix.etc.base.util.DownloadManager
import com.welmenix.etc.base.util.FileUtils
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.base.view.CommonHintDialog
import java.io.File
import okhttp3.Call

/**
 * 应用更新弹窗
 */
class UpdateDialog(private val context: Context, contentText: String, url: String, forceUpdate: Boolean) {
    /**
     * Each use of the callback is guarded by a null check, so the dialog works without one.
     */
    private var listener: UpdateCallback? = null

    /**
     * Assigned once in init from the builder, before the views are looked up.
     */
    private val dialog: CommonDialog?
    private var progressBar: ProgressBar? = null
    private var downInfoView: AppCompatTextView? = null

    private var contentText = ""
    private var forceUpdate = false

    /**
     * Set when a download starts and cleared in onSuccess, onFailure and onError. While it is
     * true, startDownload refuses to begin another download.
     */
    private var downloading = false

    /**
     * Resolved once at construction. It is concatenated directly with the file name derived from
     * the URL, with no separator added here.
     */
    private val apkDir: String? = FileUtils.getOrCreateDir("apk")
    private var url = ""

    /**
     * Stays null until a download starts; cancel uses it to stop the transfer.
     */
    private var call: Call? = null

    interface UpdateCallback {
        fun onDownloadSuccess()
        fun onDownloadFailed()
        fun onCancel()
        fun onConfirm()
    }

    init {
        this.url = url
        this.contentText = contentText
        this.forceUpdate = forceUpdate
        dialog = CommonDialog.DialogBuilder(context)
                .setLayout(R.layout.dialog_update_app)
                .setSize((BaseApplication.screenWidth * 0.9).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                .setCancelable(false)
                .build()

        formatContentText()
        initViews()
    }

    private fun formatContentText() {
        // Turns literal backslash-n pairs in the given text into real line breaks, so "a\\nb"
        // shows as two lines.
        this.contentText = this.contentText.replace("\\n", "\n")
    }

    private fun initViews() {
        // The views are looked up once; the force-unwraps throw if the layout lacks these ids.
        progressBar = dialog!!.findViewById<ProgressBar>(R.id.progress_bar)!!
        downInfoView = dialog!!.findViewById<AppCompatTextView>(R.id.tv_down_info)!!
        dialog!!.setText(R.id.tv_content, contentText)
        dialog!!.setOnClickListener(R.id.tv_cancel_btn, object : ThrottleClickListener() {
            override fun onValidClick(v: View?) {
                if (listener != null) {
                    listener!!.onCancel()
                }
                // Besides dismissing, cancel stops any started download and deletes its file.
                this@UpdateDialog.cancel()

            }
        })
        dialog!!.setOnClickListener(R.id.tv_confirm_btn, object : ThrottleClickListener() {
            override fun onValidClick(v: View?) {
                if (listener != null) {
                    listener!!.onConfirm()
                }
                // The listener hears onConfirm before the permission result, so it fires even when
                // no download follows.
                requestPermission(object : PermissionRequester.PermissionCallback {
                    override fun onPermissionResult(permissionEntityMap: MutableMap<String, DynamicPermissionEntity>) {
                        val storageEntity = permissionEntityMap[Manifest.permission.WRITE_EXTERNAL_STORAGE]
                        // If permission is granted, the download starts; if it was refused
                        // permanently, the settings hint appears. Any other result does nothing,
                        // leaving the dialog open for another tap.
                        if (storageEntity!!.isActive) {
                            startDownload()
                        } else if (storageEntity.isConfirmed) {
                            //权限被拒绝 不再提示
                            showStoragePermissionDialog()
                        }
                    }

                })
            }
        })
        // With cancel hidden and the dialog non-cancelable, a forced update leaves the user only
        // the confirm button.
        if (forceUpdate) {
            dialog!!.getView<AppCompatTextView>(R.id.tv_cancel_btn).setVisibility(View.GONE)
            dialog!!.getView<View>(R.id.v_line).setVisibility(View.GONE)
        } else {
            dialog!!.getView<AppCompatTextView>(R.id.tv_cancel_btn).setVisibility(View.VISIBLE)
            dialog!!.getView<View>(R.id.v_line).setVisibility(View.VISIBLE)
        }
    }

    fun show() {
        dialog?.show()
    }

    /**
     * The file is deleted only when a download was started, because call stays null until then. It
     * is deleted even if the download already finished, since call is never cleared.
     */
    fun cancel() {
        dialog?.dismiss()
        if (call != null) {
            call!!.cancel()
            FileUtils.deleteByPath(apkDir + DownloadManager.fileNameFromUrl(url))
        }
    }

    private fun requestPermission(callback: PermissionRequester.PermissionCallback) {
        // The constructor's context must be a FragmentActivity, otherwise this cast throws.
        PermissionRequester(context as FragmentActivity).request(callback, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * 开始下载
     */
    private fun startDownload() {
        // A repeated confirm while downloading only shows a "please wait" toast.
        if (downloading) {
            ToastUtil.showToast(context, "正在更新，请稍候")
            return
        }
        // Only URLs starting with "http", which includes "https", are downloaded; anything else
        // shows an error toast.
        if (!url.startsWith("http")) {
            ToastUtil.showToast(context, "更新链接错误")
            return
        }
        downloading = true
        downInfoView!!.visibility = View.VISIBLE
        progressBar!!.visibility = View.VISIBLE

        // 下载
        call = DownloadManager.getInstance().download(url, apkDir, object : DownloadManager.DownloadListener {
            override fun onSuccess() {
                downloading = false
                if (listener != null) {
                    listener!!.onDownloadSuccess()
                }
                if (dialog == null) return
                // The path is rebuilt from apkDir and the URL, matching the path cancel deletes.
                installApk(apkDir + DownloadManager.fileNameFromUrl(url))
            }

            override fun onProgress(i: Int) {
                if (dialog == null) return
                // The value is shown as a percent label and also set directly as the bar's
                // progress.
                downInfoView!!.text = "已下载$i%"
                progressBar!!.progress = i
            }

            override fun onFailure() {
                downloading = false
                if (listener != null) {
                    listener!!.onDownloadFailed()
                }
                if (dialog == null) return
                ToastUtil.showToast(context, "更新失败")
            }

            override fun onError() {
                downloading = false
                if (listener != null) {
                    listener!!.onDownloadFailed()
                }
                if (dialog == null) return
                // Unlike onFailure, the error toast is skipped once the dialog is no longer
                // showing.
                if (!dialog.isShowing) return
                ToastUtil.showToast(context, "更新下载出现异常")
            }
        })
    }

    private fun showStoragePermissionDialog() {
        // Only the right button stays visible, and it opens this app's settings page.
        val hintDialog = CommonHintDialog(context, "提示","该功能需要【存储权限】，请前往设置")
        hintDialog.setLeftButtonVisibility(View.GONE)
        hintDialog.setRightButton("去设置", View.OnClickListener { openAppSettings() })
        hintDialog.show()
    }

    private fun openAppSettings() {
        val intent = Intent()
        // NEW_TASK lets startActivity launch from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // API 9 and later open the app details settings for this package. Older versions use the
        // InstalledAppDetails activity with the package name passed as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", context.packageName, null)
        } else {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
        }
        context.startActivity(intent)
    }

    /**
     * 安装apk
     */
    private fun installApk(filePath: String) {
        val file = File(filePath)
        if (file.exists()) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val uri: Uri
            // From Android N, file URIs cannot be handed to other apps. The file is shared through
            // the FileProvider under packageName + ".provider", with read permission granted;
            // older versions pass the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(BaseApplication.getInstance() as Context, BaseApplication.getInstance().packageName + ".provider", file)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                uri = Uri.fromFile(file)
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            context.startActivity(intent)
            // All activities finish right after the installer is launched, so the app's screens
            // close.
            BaseApplication.finishAllActivities()
        } else {
            // Reached when no file exists at the download path after a reported success.
            ToastUtil.showToast(context, "文件错误 请重新下载")
        }
    }
}
