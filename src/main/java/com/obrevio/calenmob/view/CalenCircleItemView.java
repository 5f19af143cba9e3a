package com.obrevio.calenmob.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Draws one round colour swatch of the colour grids and the colour spinner: the dot of
 * EventIconView, larger. Without a size from its container it measures itself to the swatch's
 * size.
 */
public class CalenCircleItemView extends EventIconView {
    /**
     * Diameter of the swatch in dp.
     */
    private static final int CIRCLE_SIZE_DP = 30;

    public CalenCircleItemView(Context context, AttributeSet attrs, int color) {
        super(context, attrs, color, CIRCLE_SIZE_DP);
    }
}
