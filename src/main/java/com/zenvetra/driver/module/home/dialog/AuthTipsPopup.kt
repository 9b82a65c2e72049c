/*
 * Bottom-anchored popup listing three onboarding steps (driver certification, vehicle
 * certification, bank card), each shown either as done or as a link to its web page. setupViewData
 * takes a DriverBaseInfoVO, derives the two certification flags and rebuilds every view from them.
 * needShowPopup reads skipTipsFlag, which only setupViewData refreshes, so callers must feed data
 * before asking whether to show the popup. The skip link sets AppUtils.skipTips, after which
 * setupViewData returns early and needShowPopup returns false.
 */
package com.zenvetra.driver.module.home.dialog

import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvetra.driver.common.base.BaseActivity
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.WebManager
import razerdp.basepopup.BasePopupWindow

class AuthTipsPopup(activity: BaseActivity) : BasePopupWindow(activity) {

    /**
     * Public so callers can read the derived state; each setupViewData call that gets past the
     * skip check overwrites both.
     */
    var driverAuthFlag = false
    var vehicleAuthFlag = false

    private val ivClose: ImageView = findViewById(R.id.iv_close)
    private val tvDriverAuth: TextView = findViewById(R.id.tv_driver_auth)
    private val tvVehicleAuth: TextView = findViewById(R.id.tv_vehicle_auth)
    private val tvAddBankcard: TextView = findViewById(R.id.tv_add_bankcard)
    private val llCheckedDriver: LinearLayout = findViewById(R.id.ll_checked_driver)
    private val llCheckedVehicle: LinearLayout = findViewById(R.id.ll_checked_vehicle)
    private val llCheckedBankcard: LinearLayout = findViewById(R.id.ll_checked_bankcard)
    private val btnStartWork: Button = findViewById(R.id.btn_start_work)
    private val tvSkip: TextView = findViewById(R.id.tv_skip)

    private var skipTipsFlag = false

    init {
        setPopupGravity(Gravity.BOTTOM)

        ivClose.setOnClickListener(object :OnSafeClickListener(){
            override fun singleClick(v: Int) {
                dismiss()
            }
        })

    }

    /**
     * True when skipping is off and at least one certification is missing, e.g. driver certified
     * but truckNum 0 gives true.
     */
    fun needShowPopup():Boolean {
        return !skipTipsFlag && (!driverAuthFlag || !vehicleAuthFlag)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_auth_tips)
    }

    fun setupViewData(vo : DriverBaseInfoVO?) {
        // When skipping, the method returns before touching flags or views, so both flags keep
        // whatever values they had before.
        skipTipsFlag = AppUtils.skipTips
        if (skipTipsFlag) return

        if (vo == null) {
            driverAuthFlag = false
            vehicleAuthFlag = false
        }else {
            // A missing driverAuthVO or a null authStatus counts as 0, meaning not certified; any
            // nonzero status counts as certified.
            driverAuthFlag = (vo.driverAuthVO?.authStatus ?: 0) != 0
            vehicleAuthFlag = vo.truckNum > 0
        }

        if (driverAuthFlag) {
            tvDriverAuth.visibility = View.GONE
            llCheckedDriver.visibility = View.VISIBLE
        }else {
            tvDriverAuth.visibility = View.VISIBLE
            llCheckedDriver.visibility = View.GONE
            tvDriverAuth.setOnClickListener {
                WebManager.jumpWebPage("driver_auth")
            }
        }

        if (vehicleAuthFlag) {
            tvVehicleAuth.visibility = View.GONE
            llCheckedVehicle.visibility = View.VISIBLE
        }else {
            tvVehicleAuth.visibility = View.VISIBLE
            llCheckedVehicle.visibility = View.GONE

            // Vehicle certification is only reachable once the driver is certified
            if (driverAuthFlag) {
                tvVehicleAuth.alpha = 1.0f
                tvVehicleAuth.setOnClickListener {
                    WebManager.jumpWebPage("car_edit")
                }
            }else {
                tvVehicleAuth.alpha = 0.3f
                tvVehicleAuth.setOnClickListener(null)
            }

        }

        // Elvis binds tighter than the comparison, so this reads (bankCardNum or 0) > 0; a null vo
        // yields 0 and shows the add-bankcard link.
        if (vo?.bankCardNum ?: 0 > 0) {
            llCheckedBankcard.visibility = View.VISIBLE
            tvAddBankcard.visibility = View.GONE
        }else {
            llCheckedBankcard.visibility = View.GONE
            tvAddBankcard.visibility = View.VISIBLE

            tvAddBankcard.setOnClickListener {
                WebManager.jumpWebPage("add_bankcard")
            }
        }

        // Start-work depends only on the two certifications; the bank card state has no effect on
        // it.
        btnStartWork.isEnabled = (driverAuthFlag && vehicleAuthFlag)

        if (btnStartWork.isEnabled) {
            btnStartWork.setOnClickListener {
                // Routes to platform selection first, then closes the popup.
                KhyAppRouter.jumpSelectPlatform()
                dismiss()
            }
        }

        if (driverAuthFlag && vehicleAuthFlag ) {
            // With both certifications done the skip link is dimmed to 0.3 alpha.
            tvSkip.alpha = 0.3f
        }else {
            tvSkip.alpha = 1.0f
            tvSkip.setOnClickListener {
                // Persisting the choice in AppUtils makes every later setupViewData and
                // needShowPopup call treat the tips as skipped.
                AppUtils.skipTips = true
                dismiss()
            }
        }

    }}
