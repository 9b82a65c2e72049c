/*
 * Handles a scan screen. It passes each decoded QR string to the inherited onResultSuccess and
 * exposes restartScan so the view knows when to resume scanning. It also supplies the title bar
 * settings and a one-shot location request.
 */
package com.zenvetra.driver.module.scan.viewmodel

import androidx.lifecycle.MutableLiveData

import com.zenvetra.driver.common.model.CustomTitleData
import com.zenvetra.driver.module.scan.data.repository.ScanRepository
import com.zenvetra.khy.module.resource.R
import com.zenvetra.khy.module.resource.viewmodel.UrlResolverViewModel

class ScanViewModel : UrlResolverViewModel() {
    /**
     * Starts false. postValue may be called from any thread and delivers the value on the main
     * thread.
     */
    val restartScan = MutableLiveData(false)
    override val repo by lazy { ScanRepository() }

    fun onQRCodeResult(result: String) {
        // Whatever boolean the resolver passes back is forwarded to restartScan.
        onResultSuccess(result, true, false, tag = "Scan") {
            restartScan.postValue(it)
        }
    }

    fun restartScan() {
        restartScan.postValue(true)
    }

    override fun getCustomTitleData(): CustomTitleData {
        return CustomTitleData(
            R.color.scarlet,
            R.mipmap.icon_back_white2,
            titleField,
            endImage = R.mipmap.icon_open_album
        )
    }

    fun startOnceLocation() {
        startOnceLocation(true)
    }
}
