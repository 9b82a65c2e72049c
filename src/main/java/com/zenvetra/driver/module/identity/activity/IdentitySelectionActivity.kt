/*
 * Lets the user pick one of three identity cards and reports that choice back to the calling
 * screen. Tapping a card stores its index (1–3) in currentSelect, then redraws every card so only
 * that one is highlighted and shows its check mark, and enables the confirm button. Confirm hands
 * the stored index to AppUtils.refreshDriverIdentity, sets RESULT_OK and finishes. The back icon
 * and the system back button both go through goBack, which sets RESULT_CANCELED instead. Click
 * listeners are attached once the activity is started, and the view updates run while it is
 * resumed.
 */
package com.zenvetra.driver.module.identity.activity

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.zenvetra.driver.common.base.BaseActivity
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.ext.launchWhenStarted
import com.zenvetra.driver.module.identity.R
import com.zenvetra.khy.module.resource.R as ResourceR
import com.zenvetra.khy.module.resource.utils.AppUtils
import java.util.concurrent.atomic.AtomicInteger

class IdentitySelectionActivity : BaseActivity() {
    private lateinit var imgBack: ImageView
    private lateinit var btnConfirm: Button
    private lateinit var clDriver: ConstraintLayout
    private lateinit var clBoss: ConstraintLayout
    private lateinit var clFleet: ConstraintLayout
    private lateinit var ivCheckDriver: ImageView
    private lateinit var ivCheckBoss: ImageView
    private lateinit var ivCheckFleet: ImageView

    // 0: nothing selected, 1: driver, 2: boss, 3: fleet
    private val currentSelect = AtomicInteger(0)

    override fun layoutId(): Int {
        return R.layout.activity_identity_selection
    }

    /**
     * Views are bound right away, but listeners are attached inside launchWhenStarted. The indices
     * 1, 2 and 3 given to the cards here must match the branches in safeListener and the
     * comparisons in updateViews.
     */
    override fun initView() {
        clDriver = findViewById(R.id.cl_driver)
        clBoss = findViewById(R.id.cl_boss)
        clFleet = findViewById(R.id.cl_fleet)
        ivCheckDriver = findViewById(R.id.iv_check_driver)
        ivCheckBoss = findViewById(R.id.iv_check_boss)
        ivCheckFleet = findViewById(R.id.iv_check_fleet)
        imgBack = findViewById(R.id.img_back)
        btnConfirm = findViewById(R.id.btn_confirm)
        launchWhenStarted {
            imgBack.setOnClickListener(safeListener)
            btnConfirm.setOnClickListener(safeListener)
            handleClickEvent(clDriver, 1)
            handleClickEvent(clBoss, 2)
            handleClickEvent(clFleet, 3)
        }
    }

    /**
     * One listener serves both the back icon and the confirm button, branching on the id it
     * receives.
     */
    private val safeListener = object : OnSafeClickListener() {
        override fun singleClick(id: Int) {
            when (id) {
                R.id.img_back -> {
                    goBack()
                }
                R.id.btn_confirm -> {
                    // While currentSelect is still 0 because no card has been tapped, no branch
                    // matches and confirm does nothing.
                    when (currentSelect.get()) {
                        1 -> {
                            next(1)
                        }
                        2 -> {
                            next(2)
                        }
                        3 -> {
                            next(3)
                        }
                    }
                }
            }
        }

    }

    /**
     * The result is set before finish so that the caller receives RESULT_OK.
     */
    private fun next(identity: Int) {
        setResult(Activity.RESULT_OK)
        AppUtils.refreshDriverIdentity(identity)
        finish()
    }

    /**
     * Shared by the back icon and the system back callback, so both paths return RESULT_CANCELED.
     */
    private fun goBack() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * The anonymous listener captures selectIndex, so each card always reports the fixed index it
     * was registered with.
     */
    private fun handleClickEvent(view: View, selectIndex: Int) {
        view.setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(id: Int) {
                updateViews(selectIndex)
            }
        })
    }

    /**
     * true picks the drawable named for the selected border and false picks the grey one.
     */
    private fun handleBgColor(view: View, shouldUpdate: Boolean) {
        view.setBackgroundResource(
            if (shouldUpdate) ResourceR.drawable.bg_border_0076ff_rect_4
            else ResourceR.drawable.bg_border_c6c6c6_rect_4
        )
    }

    private fun handleVisibility(view: View, shouldShow: Boolean) {
        view.isVisible = shouldShow
    }

    /**
     * All three cards are rewritten on every call, which clears the previous selection. For
     * example, selectIndex 2 leaves driver and fleet grey with their checks hidden, and highlights
     * boss with its check shown.
     */
    private fun updateViews(selectIndex: Int) {
        launchWhenResumed {
            currentSelect.set(selectIndex)
            btnConfirm.isEnabled = true
            handleBgColor(clDriver, selectIndex == 1)
            handleVisibility(ivCheckDriver, selectIndex == 1)
            handleBgColor(clBoss, selectIndex == 2)
            handleVisibility(ivCheckBoss, selectIndex == 2)
            handleBgColor(clFleet, selectIndex == 3)
            handleVisibility(ivCheckFleet, selectIndex == 3)
        }
    }

    override fun createObserver() {
        // The callback is enabled and tied to this activity's lifecycle, so system back goes
        // through goBack and reports RESULT_CANCELED.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                goBack()
            }
        })
    }
}
