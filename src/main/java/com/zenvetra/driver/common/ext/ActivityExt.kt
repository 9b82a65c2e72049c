/*
 * Extension helpers for Android activities, fragments, contexts and lifecycle owners. They
 * register activity-result launchers, style the system bars with ImmersionBar, collect flows only
 * while the lifecycle is active, create fragments by reflection and commit transactions. They also
 * find the Activity behind a context, show or hide the soft keyboard, and launch coroutines tied
 * to lifecycle states. The Activity and Fragment variants mirror each other. The launch-once
 * helpers run a block at most once when a state is first reached, while the repeat helpers restart
 * it on every entry into the state.
 */
package com.zenvetra.driver.common.ext

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStateAtLeast
import com.gyf.immersionbar.ImmersionBar
import com.zenvetra.driver.common.base.BaseFragment
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun FragmentActivity.newLauncher(callback: ActivityResultCallback<ActivityResult>): ActivityResultLauncher<Intent> {
    // Per the Activity Result API, registration must happen before the activity reaches STARTED,
    // so this belongs in field initializers or onCreate.
    return registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callback)
}

inline fun Activity.immersionBar(light: Boolean = false, block: ImmersionBar.() -> Unit) {
    // The !! throws a NullPointerException if the library hands back null; block configures the
    // bar first and init then applies the settings.
    val bar = ImmersionBar.with(this, light)!!
    bar.block()
    bar.init()
}

inline fun <T> ComponentActivity.flowObserve(flow: Flow<T>, crossinline block: (T) -> Unit) {
    lifecycleScope.launch {
        try {
            // flowOn moves upstream work to IO, flowWithLifecycle pauses collection below STARTED
            // and resumes it on return, and collectLatest cancels an unfinished block when a newer
            // value arrives.
            flow.flowOn(Dispatchers.IO).flowWithLifecycle(lifecycle).collectLatest {
                withContext(Dispatchers.Main) { block(it) }
            }
        } catch (e: Exception) {
            // Any exception from the flow or block ends this collection for good; it is printed,
            // not rethrown or restarted.
            e.printStackTrace()
        }
    }
}

fun Fragment.newLauncher(callback: ActivityResultCallback<ActivityResult>): ActivityResultLauncher<Intent> {
    return registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callback)
}

inline fun Fragment.immersionBar(light: Boolean = false, block: ImmersionBar.() -> Unit) {
    val bar = ImmersionBar.with(this, light)!!
    bar.block()
    bar.init()
}

inline fun <T> Fragment.flowObserve(flow: Flow<T>, crossinline block: (T) -> Unit) {
    lifecycleScope.launch {
        try {
            flow.flowOn(Dispatchers.IO).flowWithLifecycle(lifecycle).collectLatest {
                withContext(Dispatchers.Main) { block(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * With a null root, the layout's own root layout params are not applied until the view is added to
 * a parent.
 */
inline fun Fragment.inflateView(@LayoutRes id: Int): View = LayoutInflater.from(context).inflate(id, null, false)

inline fun <reified T : BaseFragment<*, *>> Context.newInstanceFragment(): T {
    val args = Bundle()
    // Loads T by name through this context's class loader and calls its public no-arg constructor,
    // which must exist or reflection throws.
    return (FragmentFactory.loadFragmentClass(
        classLoader,
        T::class.java.name
    ).getConstructor().newInstance() as Fragment).let { fragment ->
        args.classLoader = fragment.javaClass.classLoader
        fragment.arguments = args
        fragment as T
    }
}

inline fun <reified T : BaseFragment<*, *>> Context.newInstanceFragment(
    args: Bundle?,
): T {
    return (FragmentFactory.loadFragmentClass(
        classLoader,
        T::class.java.name
    ).getConstructor().newInstance() as Fragment).let { fragment ->
        args?.let {
            it.classLoader = fragment.javaClass.classLoader
            // When args is null, arguments are left unset.
            fragment.arguments = it
        }
        fragment as T
    }
}

inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    val transaction = beginTransaction()
    transaction.func()
    // Commits even after state is saved, so the change can be lost if the activity is later
    // restored.
    transaction.commitAllowingStateLoss()
}

fun Context.getActivity(): Activity? {
    if (this is Activity) return this
    // Application and Service are excluded because their base chain does not lead to an Activity.
    // For example, a ContextThemeWrapper around an Activity is unwrapped once and returns that
    // Activity.
    if (this !is Application && this !is Service) {
        // unwrap nested ContextWrappers until an Activity is found
        var context: Context? = this
        while (context is ContextWrapper) {
            context = context.baseContext
            if (context is Activity) return context
        }
    }
    return null
}

/**
 * 隐藏键盘
 */
fun hideSoftKeyboard(activity: Activity?) {
    if (activity == null) return
    val view: View? = activity.currentFocus
    view ?: return
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
        view.windowToken,
        InputMethodManager.HIDE_NOT_ALWAYS
    )
}

/**
 * 显示键盘
 */
fun showSoftKeyboard(activity: Activity?) {
    if (activity == null) return
    val view: View? = activity.currentFocus
    view ?: return
    val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Shown 200 ms later on the view's handler, with 0 meaning no extra show flags.
    view.postDelayed({
        manager.showSoftInput(
            view,
            0
        )
    }, 200)
}

/**
 * 当视图至少处于目标{@link生命周期}时，用于启动协同程序的帮助函数。
 * {@link Lifecycle}低于目标生命状态，则挂起协程。
 *
 * ```
 * class MyActivity: ComponentActivity {
 *     override fun onCreate(savedInstanceState: Bundle?) {
 *         ...
 *         launchOnceWhenState(state = Lifecycle.State.STARTED) {
 *             // I will be called only in started state
 *         }
 *     }
 * }
 * ```
 * @param context 作业的上下文
 * @param state 生命周期，将在该状态下执行协程。
 */
 fun LifecycleOwner.launchOnceWhenState(
    context: CoroutineContext = EmptyCoroutineContext,
    state: Lifecycle.State,
    block: suspend CoroutineScope.() -> Unit
) {
    val anyExecuted = AtomicBoolean(false)
    // LAZY keeps the block idle until start(); as a child of lifecycleScope it is cancelled unrun
    // if the owner is destroyed first.
    val delegateWorkerJob = lifecycleScope.launch(
        context,
        CoroutineStart.LAZY,
        block
    )

    lifecycleScope.launch(context) {
        try {
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) return@launch
            if (anyExecuted.get()) return@launch
            // withStateAtLeast suspends until the state is reached and throws if the lifecycle is
            // destroyed first, which the catch swallows. Its lambda cannot suspend, so it only
            // starts the job, and the block is not rerun on later returns to the state.
            lifecycle.withStateAtLeast(state) {
                if (anyExecuted.compareAndSet(false, true)) delegateWorkerJob.start()
            }
        } catch (e: Exception) {
        }
    }
}

/**
 * 当视图至少处于目标{@link生命周期}时，用于启动协同程序的帮助函数。
 * {@link Lifecycle} 低于目标生命状态，则挂起协程。
 */
 fun LifecycleOwner.launchWhenStarted(block: suspend CoroutineScope.() -> Unit) {
    launchOnceWhenState(state = Lifecycle.State.STARTED, block = block)
}

/**
 * Same as [LifecycleOwner.launchWhenStarted], for callers that hold an owner but are not one.
 */
@JvmName("launchWhenStartedOf")
fun launchWhenStarted(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit) {
    // The JvmName is needed because this and the extension compile to the same static signature
    // taking an owner and a block.
    owner.launchWhenStarted(block)
}

/**
 * 当视图至少处于目标{@link生命周期}时，用于启动协同程序的帮助函数。
 * {@link Lifecycle} 低于目标生命状态，则挂起协程。
 */
 fun LifecycleOwner.launchWhenResumed(block: suspend CoroutineScope.() -> Unit) {
    launchOnceWhenState(state = Lifecycle.State.RESUMED, block = block)
}

 fun LifecycleOwner.repeatWhenState(
    context: CoroutineContext = EmptyCoroutineContext,
    state: Lifecycle.State,
    block: suspend CoroutineScope.() -> Unit
) : Job {
    return lifecycleScope.launch(context) {
        // repeatOnLifecycle runs block each time the state is reached and cancels it when the
        // lifecycle drops below it. For example, with STARTED it runs in onStart, is cancelled in
        // onStop, and starts afresh on the next onStart. The returned Job cancels the whole loop.
        lifecycle.repeatOnLifecycle(state, block)
    }
}

 fun LifecycleOwner.repeatWhenStarted(block: suspend CoroutineScope.() -> Unit) : Job {
    return repeatWhenState(state = Lifecycle.State.STARTED, block = block)
}

 fun LifecycleOwner.repeatWhenResumed(block: suspend CoroutineScope.() -> Unit) : Job {
    return repeatWhenState(state = Lifecycle.State.RESUMED, block = block)
}

fun Fragment.finish() {
    // Does nothing while the fragment is not attached to an activity.
    activity?.finish()
}
