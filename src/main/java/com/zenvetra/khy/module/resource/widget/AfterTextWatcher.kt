package com.zenvetra.khy.module.resource.widget

import android.text.TextWatcher

/**
 * TextWatcher for callers that only need afterTextChanged; the other two callbacks do nothing.
 */
abstract class AfterTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
