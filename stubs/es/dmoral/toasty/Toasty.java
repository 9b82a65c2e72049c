// Stand-in for Toasty (es.dmoral.toasty.Toasty), which Maven Central does not serve. Builds the toast's
// view in code: the text in textColor on a rounded background tinted with tintColor, with the icon on
// its left when withIcon is set.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public final class Toasty {
    private Toasty() {
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor, int textColor,
                               int duration, boolean withIcon, boolean shouldTint) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(textColor);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int horizontal = (int) (24 * density);
        int vertical = (int) (12 * density);
        view.setPadding(horizontal, vertical, horizontal, vertical);
        if (shouldTint) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(24 * density);
            background.setColor(tintColor);
            view.setBackground(background);
        }
        if (withIcon && icon != null) {
            icon.mutate().setTint(textColor);
            int size = (int) (24 * density);
            icon.setBounds(0, 0, size, size);
            view.setCompoundDrawables(icon, null, null, null);
            view.setCompoundDrawablePadding((int) (8 * density));
        }
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
        return toast;
    }
}
