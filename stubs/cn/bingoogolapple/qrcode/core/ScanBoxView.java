// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.ScanBoxView), which Maven Central does not serve.
// Draws a centred square frame with the tip text below it.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

public class ScanBoxView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tipText = "";

    public ScanBoxView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText == null ? "" : tipText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame side is fixed at 60% of the view's shorter side, and its colour, stroke and
        // text size are fixed too; in BGAQRCode these come from the view's layout attributes. For
        // example, a 500 x 800 view gives a 300 px side with its corner at (100, 250).
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        canvas.drawRect(left, top, left + side, top + side, framePaint);
        if (!TextUtils.isEmpty(tipText)) {
            float y = top + side + textPaint.getTextSize() * 2;
            for (String line : tipText.split("\n")) {
                canvas.drawText(line, getWidth() / 2f, y, textPaint);
                y += textPaint.getTextSize() * 1.5f;
            }
        }
    }
}
