package com.zenvetra.driver.common.ext

import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

/**
 * Returns the view model class named in the type arguments of [obj]'s generic superclass, e.g.
 * CommonViewModel for `LoginActivity : BaseVMActivity<CommonViewModel, ActivityLoginBinding>`.
 * Superclasses are walked upwards until a parameterized one names a ViewModel class.
 */
@Suppress("UNCHECKED_CAST")
fun <VM : ViewModel> getVmClazz(obj: Any): Class<VM> {
    var clazz: Class<*>? = obj.javaClass
    while (clazz != null) {
        val type = clazz.genericSuperclass
        if (type is ParameterizedType) {
            type.actualTypeArguments.forEach { arg ->
                if (arg is Class<*> && ViewModel::class.java.isAssignableFrom(arg)) {
                    return arg as Class<VM>
                }
            }
        }
        clazz = clazz.superclass
    }
    throw IllegalArgumentException("no ViewModel type argument in the superclasses of ${obj.javaClass.name}")
}
