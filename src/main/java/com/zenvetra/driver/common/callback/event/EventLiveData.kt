package com.zenvetra.driver.common.callback.event

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * One-shot event LiveData: an observer added after a value was set does not receive that value,
 * only the ones set later (UnPeekLiveData keeps a version per observer).
 */
class EventLiveData<T> : UnPeekLiveData<T>() {

    /**
     * Observes for as long as the activity lives.
     */
    fun observeInActivity(activity: AppCompatActivity, observer: Observer<in T>) {
        observe(activity, observer)
    }

    /**
     * Observes with the fragment's view lifecycle, so the observer goes away with the view. Must be
     * called once the view exists (onViewCreated or later).
     */
    fun observeInFragment(fragment: Fragment, observer: Observer<in T>) {
        observe(fragment.viewLifecycleOwner, observer)
    }
}
