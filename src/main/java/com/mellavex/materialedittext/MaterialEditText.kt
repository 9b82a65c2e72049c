package com.mellavex.materialedittext

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText used for the phone and password inputs of the login screens. The login code uses it
 * as a plain EditText (text, focus, text watchers); validation classes live in the validation
 * package.
 */
open class MaterialEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr)
