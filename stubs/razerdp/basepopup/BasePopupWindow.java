// Stand-in for razerdp BasePopup 2.x (razerdp.basepopup.BasePopupWindow), which Maven Central does not
// serve (only the 3.x API is published). Shows the view from onCreateContentView() in an
// android.widget.PopupWindow that covers the window, over a dimmed background, placed by popupGravity.
package razerdp.basepopup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public abstract class BasePopupWindow {
    private static final String TAG = "BasePopupWindow";
    private static final int DEFAULT_BACKGROUND_COLOR = 0x8f000000;

    private static WeakReference<Activity> topActivity;
    private static boolean lifecycleRegistered;

    private final Context context;
    private final FrameLayout rootView;
    private final View contentView;
    private final InnerPopupWindow popupWindow;
    private int popupGravity = Gravity.CENTER;
    private boolean outSideDismiss = true;
    private boolean outSideTouchable = false;
    private boolean backPressEnable = true;
    private Drawable background = new ColorDrawable(DEFAULT_BACKGROUND_COLOR);
    private boolean dismissRequested;

    public BasePopupWindow(Context context) {
        this.context = context;
        registerLifecycle(context);
        rootView = new FrameLayout(context);
        contentView = onCreateContentView();
        if (contentView != null) {
            ViewGroup.LayoutParams source = contentView.getLayoutParams();
            FrameLayout.LayoutParams params = source instanceof ViewGroup.MarginLayoutParams
                    ? new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) source)
                    : new FrameLayout.LayoutParams(source == null ? ViewGroup.LayoutParams.WRAP_CONTENT : source.width,
                    source == null ? ViewGroup.LayoutParams.WRAP_CONTENT : source.height);
            rootView.addView(contentView, params);
        }
        rootView.setOnTouchListener(new View.OnTouchListener() {
            private boolean downOutside;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downOutside = isOutsideContent(event);
                } else if (event.getAction() == MotionEvent.ACTION_UP && downOutside && isOutsideContent(event)) {
                    downOutside = false;
                    if (outSideDismiss) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        popupWindow = new InnerPopupWindow(rootView);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this::onDismiss);
    }

    /** Builds the popup's content, usually with createPopupById. Called from the constructor. */
    public abstract View onCreateContentView();

    public View createPopupById(int layoutId) {
        if (layoutId == 0) {
            return null;
        }
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        popupGravity = gravity;
        return this;
    }

    public int getPopupGravity() {
        return popupGravity;
    }

    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
        return this;
    }

    public boolean isOutSideDismiss() {
        return outSideDismiss;
    }

    /** When true the popup covers only its content, so touches elsewhere reach the window below. */
    public BasePopupWindow setOutSideTouchable(boolean outSideTouchable) {
        this.outSideTouchable = outSideTouchable;
        return this;
    }

    public boolean isOutSideTouchable() {
        return outSideTouchable;
    }

    public BasePopupWindow setBackPressEnable(boolean backPressEnable) {
        this.backPressEnable = backPressEnable;
        return this;
    }

    public boolean isBackPressEnable() {
        return backPressEnable;
    }

    /** Background behind the content; 0 means none. */
    public BasePopupWindow setBackground(int drawableId) {
        return setBackground(drawableId == 0 ? null : context.getResources().getDrawable(drawableId, context.getTheme()));
    }

    public BasePopupWindow setBackground(Drawable drawable) {
        background = drawable;
        return this;
    }

    /** As in 2.x: the activity the popup belongs to (the last one seen for a non-activity context). */
    public Activity getContext() {
        Activity activity = findActivity(context);
        return activity != null || topActivity == null ? activity : topActivity.get();
    }

    public View getContentView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        if (contentView == null || id == 0) {
            return null;
        }
        return (T) contentView.findViewById(id);
    }

    protected float dipToPx(float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showPopupWindow() {
        if (isShowing() || contentView == null) {
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null && topActivity != null) {
            activity = topActivity.get();
        }
        if (activity == null || activity.isFinishing()) {
            Log.w(TAG, "no activity to show " + getClass().getName() + " in");
            return;
        }
        final View anchor = activity.getWindow().getDecorView();
        if (anchor.getWindowToken() == null) {
            anchor.post(() -> {
                if (!isShowing() && anchor.getWindowToken() != null) {
                    show(anchor);
                }
            });
            return;
        }
        show(anchor);
    }

    /**
     * The popup opens and closes with no animation in this stub, unlike BasePopup, which plays the
     * show and dismiss animations a subclass supplies.
     */
    private void show(View anchor) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        if (outSideTouchable) {
            params.gravity = Gravity.NO_GRAVITY;
            rootView.setBackground(null);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchInterceptor((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (outSideDismiss) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            });
        } else {
            params.gravity = popupGravity;
            rootView.setBackground(background);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchInterceptor(null);
        }
        contentView.setLayoutParams(params);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        dismissRequested = false;
        popupWindow.showAtLocation(anchor, outSideTouchable ? popupGravity : Gravity.NO_GRAVITY, 0, 0);
    }

    public void update() {
        if (isShowing()) {
            popupWindow.update();
        }
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        dismissRequested = true;
        popupWindow.dismiss();
    }

    /**
     * Back key while showing. Returns true when the key was consumed; by default the popup then
     * closes if back press is enabled.
     */
    public boolean onBackPressed() {
        if (backPressEnable) {
            dismiss();
            return true;
        }
        return false;
    }

    /** Called after the popup has closed. */
    public void onDismiss() {
    }

    private boolean isOutsideContent(MotionEvent event) {
        Rect rect = new Rect();
        contentView.getHitRect(rect);
        return !rect.contains((int) event.getX(), (int) event.getY());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static synchronized void registerLifecycle(Context context) {
        if (lifecycleRegistered || context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (!(app instanceof Application)) {
            return;
        }
        lifecycleRegistered = true;
        Activity current = findActivity(context);
        if (current != null) {
            topActivity = new WeakReference<>(current);
        }
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity != null && topActivity.get() == activity) {
                    topActivity = null;
                }
            }
        });
    }

    /**
     * PopupWindow closes itself on the back key; that path goes through onBackPressed instead, so
     * back handling follows setBackPressEnable and subclass overrides.
     */
    private final class InnerPopupWindow extends PopupWindow {
        InnerPopupWindow(View view) {
            super(view);
        }

        @Override
        public void dismiss() {
            if (dismissRequested || !isShowing()) {
                super.dismiss();
            } else {
                onBackPressed();
            }
        }
    }
}
