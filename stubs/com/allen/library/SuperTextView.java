// Stand-in for Allen's SuperTextView library (com.allen.library.SuperTextView), which Maven Central does
// not serve. A RelativeLayout whose right-hand text is set with setRightString; layout XML attributes
// of the original are not read.
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SuperTextView extends RelativeLayout {
    private TextView rightView;

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuperTextView setRightString(CharSequence string) {
        if (rightView == null) {
            rightView = new TextView(getContext());
            rightView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_END);
            params.addRule(CENTER_VERTICAL);
            addView(rightView, params);
        }
        rightView.setText(string);
        return this;
    }
}
