/*
 * Hosts a single RevealPdfFragment in the frame layout. initView loads the fragment class through
 * FragmentFactory and builds it with its no-argument constructor. It then passes the activity's
 * bundle in as the fragment's arguments and adds the fragment to R.id.frame.
 */
package com.zenvetra.driver.module.web.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.zenvetra.driver.common.base.BaseActivity
import com.zenvetra.driver.module.web.R
import com.zenvetra.driver.module.web.fragment.RevealPdfFragment

class RevealPdfActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.layout_frame
    }

    override fun initView() {
        val bundle: Bundle? = this.bundle
        val fragmentClass = FragmentFactory.loadFragmentClass(classLoader, RevealPdfFragment::class.java.name)
        val instance: Fragment = fragmentClass.getConstructor().newInstance()
        if (null != bundle) {
            // Setting the bundle's class loader to the fragment's lets any Parcelable values in
            // the arguments be unmarshalled with classes the fragment can see.
            bundle.classLoader = instance.javaClass.classLoader
            instance.arguments = bundle
        }
        addFragment(
            R.id.frame, instance as RevealPdfFragment
        )
    }
}
