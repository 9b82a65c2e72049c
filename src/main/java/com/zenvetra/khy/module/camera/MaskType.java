/*
 * Fixed set of camera mask choices, each pairing a display title with a layout resource id. The
 * private constructor limits instances to the eight constants below, and Serializable lets a
 * choice be written out and read back.
 */
package com.zenvetra.khy.module.camera;

import java.io.Serializable;

public class MaskType implements Serializable {


    public static final MaskType ID_CARD_0 = new MaskType("人像面", R.layout.layout_sfz_rx);

    public static final MaskType ID_CARD_1 = new MaskType("国徽面", R.layout.layout_sfz_gh);

    public static final MaskType DRIVER_LICENSE_0 = new MaskType("驾驶证主副页", R.layout.layout_jsz_zf);

    public static final MaskType DRIVER_LICENSE_1 = new MaskType("驾驶证其他页", R.layout.layout_jsz_qt);

    public static final MaskType VEHICLE_LICENSE_0 = new MaskType("行驶证主副页", R.layout.layout_xsz_zf);

    public static final MaskType VEHICLE_LICENSE_1 = new MaskType("行驶证其他页", R.layout.layout_xsz_qt);

    public static final MaskType QUALIFICATION_CERTIFICATE = new MaskType("从业资格证", R.layout.layout_dlysz);

    /**
     * Uses the same layout as QUALIFICATION_CERTIFICATE, so the two constants differ only in
     * title.
     */
    public static final MaskType ROAD_TRANSPORT_CERTIFICATE = new MaskType("道路运输证", R.layout.layout_dlysz);

    private final String title;

    private final int layoutId;

    /**
     * Private, so callers can only pick one of the predefined constants and cannot build new ones.
     */
    private MaskType(String title, int layoutId) {
        this.title = title;
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public String getTitle() {
        return title;
    }
}
