/*
 * Hosts an H5 page in the bridge web view and connects it to native features. getWebUrl builds the
 * address from the "web_url" argument. initView registers the JS bridge handlers, installs back
 * handling and sends schema URIs through the view model, which hands back a URL to load. The
 * handlers share this fragment, its view model and its coroutine scope, and that scope is
 * cancelled in onDestroy.
 */
package com.zenvetra.driver.module.web.fragment

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.smallbuer.jsbridge.core.BridgeHandler
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.ext.finish
import com.zenvetra.driver.common.ext.launchWhenStarted
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.web.R
import com.zenvetra.driver.module.web.interfaces.jsbridge.CallAndroidBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.DeviceIdHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.FinishBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.GetLocationBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.GoBackBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.JumpNativePageBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.JumpPageBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.JumpServicePageBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.OpenAlbumBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.PreviewFileBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.RefreshDriverInfoBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.RequestTokenBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.SaveImageBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.ShowMapHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.ShowUserQRCodeBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.StartScanBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.StartShippingInfoBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.StatusBarColorBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.StopShippingInfoBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.SwitchAccountBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.TakePhotoBridgeHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.WxPayHandler
import com.zenvetra.driver.module.web.interfaces.jsbridge.WxShareHandler
import com.zenvetra.driver.module.web.viewmodel.H5WebViewModel
import com.zenvetra.khy.module.resource.http.HttpUrl
import kotlinx.coroutines.cancel

/**
 * H5页面
 * 通过webview访问h5页面
 */
class H5WebFragment : CommonWebFragment<H5WebViewModel>() {

	/**
	 * Maps each bridge method name to its handler. It is filled in registerHandlers and then
	 * registered with the bridge; if a name appears twice, only the last handler is kept.
	 */
	private val jsHandlers = mutableMapOf<String, BridgeHandler>()

	/**
	 * Returns null when no "web_url" argument is given. A value starting with "http" is used as
	 * is. Any other value gets HttpUrl.webUrl prepended unless it already starts with it once
	 * leading whitespace is trimmed; for example, "order/list" becomes HttpUrl.webUrl +
	 * "order/list".
	 */
	override fun getWebUrl(): String? {
		var webUrl: String? = bundle?.getString("web_url")
		webUrl?.let {
			if (it.startsWith("http") || it.startsWith("https")) {
				LogcatUtils.d(logTag, "Don't add web url header")
			} else {
				if (!it.trimStart().startsWith(HttpUrl.webUrl)) {
					webUrl = HttpUrl.webUrl + it
				}
			}
		}
		LogcatUtils.d("h5 url = $webUrl")
		return webUrl
	}

	override fun initView() {
		super.initView()
		registerHandlers()
		dispatcherBackPressed()
		// Schema URIs from the page go to the view model, and the URL it returns is loaded only
		// once the fragment is at least started.
		mJSBridge?.schemaHandler = { uri ->
			LogcatUtils.d("schemaHandler uri = $uri")
			mViewModel.handleSchema(uri = uri) { finalUrl -> launchWhenStarted { loadUrl(finalUrl) } }
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Stops coroutines still running in the scope that was also handed to the save-image and
		// preview-file handlers.
		scope.cancel()
	}

	private fun dispatcherBackPressed() {
		// The callback is tied to viewLifecycleOwner, so it is removed along with the view. It
		// walks back through the web history first, and only when no history is left does it clear
		// the stored QR scan result and close the page.
		activity?.onBackPressedDispatcher?.addCallback(
			viewLifecycleOwner,
			object : OnBackPressedCallback(true) {
				override fun handleOnBackPressed() {
					if (mJSBridge?.canGoBack() == true) {
						mJSBridge?.goBack()
					} else {
						BaseApplication.sApp.qrScanResultStr = ""
						finish()
					}
				}
			}
		)
	}

	/**
	 * 注册bridge api
	 */
	private fun registerHandlers() {
		// Handler names are read from the js_bridge_methods string array by index, so the array's
		// order must match the handlers below and it needs at least 23 entries. If the activity is
		// null, no handler is added and nothing is registered.
		lifecycleScope.launchWhenCreated {
			mJSBridge?.apply {
				activity?.let { ctx ->
					val methods =
						ctx.resources.getStringArray(R.array.js_bridge_methods)
					jsHandlers.apply {
						put(methods[0], CallAndroidBridgeHandler())
						put(methods[1], FinishBridgeHandler(ctx))
						put(methods[2], SwitchAccountBridgeHandler())
						put(methods[3], JumpPageBridgeHandler())
						put(methods[4], JumpNativePageBridgeHandler(ctx))
						put(methods[5], StatusBarColorBridgeHandler(fragment = this@H5WebFragment, view = mDataBinding.viewStatus))
						put(methods[6], SaveImageBridgeHandler(fragment = this@H5WebFragment, scope = scope))
						put(methods[7], TakePhotoBridgeHandler(fragment = this@H5WebFragment, viewModel = mViewModel))
						put(methods[8], OpenAlbumBridgeHandler(fragment = this@H5WebFragment, viewModel = mViewModel))
						put(methods[9], StartShippingInfoBridgeHandler(fragment = this@H5WebFragment, viewModel = mViewModel))
						put(methods[10], StopShippingInfoBridgeHandler(fragment = this@H5WebFragment, viewModel = mViewModel))
						put(
							key = methods[11],
							value = RequestTokenBridgeHandler()
						)
						put(methods[12], PreviewFileBridgeHandler(fragment = this@H5WebFragment, scope = scope))
						put(methods[13], RefreshDriverInfoBridgeHandler())
						put(methods[14], GoBackBridgeHandler(activity = ctx, jsBridge = mDataBinding.bridgeWebView))
						put(methods[15], GetLocationBridgeHandler(fragment = this@H5WebFragment))
						put(methods[16], ShowUserQRCodeBridgeHandler())
						put(methods[17], StartScanBridgeHandler(fragment = this@H5WebFragment))
						put(methods[18], DeviceIdHandler(viewModel = mViewModel))
						put(methods[19], WxShareHandler())
						put(methods[20], WxPayHandler())
						put(
							methods[21],
							JumpServicePageBridgeHandler(mViewModel)
						)
						put(methods[22], ShowMapHandler(this@H5WebFragment))
					}
				}

				// Registers every collected handler with the bridge under its method name.
				jsHandlers.forEach { (key, value) ->
					this@apply.addHandlerLocal(key, value)
				}
			}
		}
	}
}
