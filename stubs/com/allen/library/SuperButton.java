// Stand-in for Allen's SuperTextView library (com.allen.library.SuperButton), which Maven Central does not
// serve. A button whose solid background colour is set with setShapeSolidColor and applied by
// setUseShape; layout XML attributes of the original are not read.
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class SuperButton extends AppCompatButton {
    private int solidColor;
    private boolean solidColorSet;

    public SuperButton(Context context) {
        super(context);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuperButton setShapeSolidColor(int color) {
        solidColor = color;
        solidColorSet = true;
        return this;
    }

    /** Applies the shape settings made so far as the background. */
    public void setUseShape() {
        if (!solidColorSet) {
            return;
        }
        GradientDrawable drawable = getBackground() instanceof GradientDrawable
                ? (GradientDrawable) getBackground().mutate() : new GradientDrawable();
        drawable.setColor(solidColor);
        setBackground(drawable);
    }
}
