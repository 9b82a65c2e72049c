// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.MapView). The SDK draws map tiles fetched from
// AMap's servers with an API key; this view shows a plain placeholder, and its AMap keeps the markers
// and camera position the app sets.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static final int PLACEHOLDER_COLOR = 0xFFF2EFE9;

    private final AMap map = new AMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public AMap getMap() {
        return map;
    }

    public final void onCreate(Bundle savedInstanceState) {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
        map.clear();
    }

    public final void onSaveInstanceState(Bundle outState) {
    }
}
