package com.zenvetra.driver.common.callback

/**
 * Result of a runtime permission request made through BaseActivity/BaseFragment.launcher.
 */
interface OnRequestPermissionsResultListener {
    /**
     * @param isAllGranted true when every requested permission was granted
     * @param grantedList the permissions that were granted
     * @param deniedList the denied permissions for which a rationale can still be shown
     */
    fun onPermissionsResult(isAllGranted: Boolean, grantedList: List<String>, deniedList: List<String>)
}
