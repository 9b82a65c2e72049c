/*
 * Shows a bottom popup with the user's identity label and name, a spaced phone number and a QR
 * code drawn from data.qrCode. A close button dismisses it. A save button renders the cl_root
 * layout to an image file through MediaManager. It can be built from a BaseActivity or from a
 * BaseFragment whose activity is a BaseActivity.
 */
package com.zenvetra.driver.module.home.dialog

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zenvetra.driver.common.base.BaseActivity
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.common.utils.DensityUtils
import com.zenvetra.driver.common.utils.media.MediaCallback
import com.zenvetra.driver.common.utils.media.MediaManager
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.model.UserQRCodeData
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.utils.QRCodeUtils
import com.zenvetra.khy.module.resource.utils.WebManager

import java.io.File

import razerdp.basepopup.BasePopupWindow

class UserQRCodePopup(val activity: BaseActivity, data: UserQRCodeData) :
    BasePopupWindow(activity) {

    /**
     * The cast throws if the fragment is detached, when activity is null, or if its activity is
     * not a BaseActivity.
     */
    constructor(fragment: BaseFragment<*, *>, data: UserQRCodeData) : this(
        fragment.activity as BaseActivity,
        data
    )

    init {
        setPopupGravity(Gravity.BOTTOM)

        val clRoot = findViewById<ConstraintLayout>(R.id.cl_root)
        val txtName = findViewById<TextView>(R.id.txt_name)
        val txtPhone = findViewById<TextView>(R.id.txt_phone)
        val imgLogo = findViewById<ImageView>(R.id.img_logo)
        val imgQrCode = findViewById<ImageView>(R.id.img_qr_code)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(id: Int) {
                dismiss()
            }
        })

        // Identity 2 and 3 each get their own label; every other value falls back to the driver
        // label.
        val quality = when (data.userIdentity) {
            2 -> "车老板"
            3 -> "车队长"
            else -> "司机"
        }
        txtName.text = quality + "：" + data.userName
        val stringBuilder = StringBuilder()
        // A space goes before the characters at index 3 and 7, so "13812345678" shows as "138 1234
        // 5678". A null phone leaves the text empty.
        data.phone?.toCharArray()?.forEachIndexed { index, char ->
            if (index == 3 || index == 7) {
                stringBuilder.append(" ")
            }
            stringBuilder.append(char)
        }
        txtPhone.text = stringBuilder.toString()

        // The logo is hidden only when both the phone and the name are blank. Either one alone
        // hides just its own text view.
        var isGone = false
        if (data.phone.isNullOrBlank()) {
            isGone = true
            txtPhone.visibility = View.GONE
        }
        if (data.userName.isNullOrBlank()) {
            txtName.visibility = View.GONE
            if (isGone) {
                imgLogo.visibility = View.GONE
            }
        }


        // The save captures cl_root as currently laid out, so any views hidden above are left out
        // of the saved image.
        findViewById<TextView>(R.id.txt_save_image)
            .setOnClickListener { saveQRCode(clRoot) }

        setQRCode(imgQrCode, data)
    }

    /**
     * Writes the rendered view to MediaManager.externalPath and refreshes the album. On success
     * the popup closes before the toast. On failure it stays open and only the exception message
     * is toasted.
     */
    private fun saveQRCode(clRoot: ConstraintLayout) {
        MediaManager.create(activity)
            .saveMediaView(clRoot)
            .setPath(MediaManager.externalPath)
            .setExternal(true)
            .refreshAlbum(true)
            .forResult(object : MediaCallback {
                override fun onSuccess(file: File) {
                    dismiss()
                    toasty(activity.getString(R.string.has_saved_to_album))
                }

                override fun onFail(e: Exception) {
                    toasty(e.message)
                }
            })
    }

    /**
     * A blank code shows a toast and leaves the image view unchanged. A value that fails
     * WebManager.checkHost is treated as a relative path and appended to HttpUrl.getWebUrl() with
     * one leading slash dropped, so "/share?id=1" becomes getWebUrl() + "share?id=1".
     */
    private fun setQRCode(imgQrCode: ImageView, data: UserQRCodeData) {
        var qrCode = data.qrCode
        if (qrCode.isNullOrBlank()) {
            toasty("二维码信息为空")
            return
        }

        if (!WebManager.checkHost(qrCode)) {
            if (qrCode.startsWith("/")) {
                qrCode = HttpUrl.getWebUrl() + qrCode.substring(1)
            } else {
                qrCode = HttpUrl.getWebUrl() + qrCode
            }
        }

        // The QR bitmap is square, with a side of 200 dp converted to pixels for the current
        // screen density.
        val size = DensityUtils.dp2px(200f)
        val bitmap = QRCodeUtils.createQRCode(qrCode, size)
        imgQrCode.setImageBitmap(bitmap)
    }


    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_driver_team_qrcode)
    }

}
