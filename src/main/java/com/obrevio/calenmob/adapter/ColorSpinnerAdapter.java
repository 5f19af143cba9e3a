/*
 * Feeds a spinner whose items are color swatches. Both the closed view and the drop-down rows
 * inflate a fresh row and add one CalenCircleItemView into its container. The drop-down always
 * draws the swatch from colors at each position. The closed view depends on type: when it is 1 the
 * closed spinner always shows the first entry of calendarColor, otherwise the swatch of the
 * selected position.
 */
package com.obrevio.calenmob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obrevio.calenmob.R;
import com.obrevio.calenmob.view.CalenCircleItemView;

public class ColorSpinnerAdapter extends BaseAdapter{
    private int[] mColors;
    private int[] mCalendarColor;
    private int mType;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * With type 1, calendarColor must hold at least one element. In any other mode, only colors is
     * read.
     */
    public ColorSpinnerAdapter(Context context , int[] colors, int[] calendarColor,int type){
        this.mContext = context;
        this.mColors = colors;
        this.mCalendarColor=calendarColor;
        this.mType=type;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    // Gets the number of colors.
    @Override
    public int getCount() {
        return mColors.length;
    }

    // Gets the color associated with the specified position in
    // the list.
    @Override
    public Object getItem(int position) {
        return mColors[position];
    }

    // Gets the row id associated with the specified position in the
    // list.
    @Override
    public long getItemId(int position) {
        return position;
    }

    // Get a View that displays the data at the specified position in
    // the data set.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View rowView = mLayoutInflater.inflate(R.layout.calendar_color_spinner_item, null);
        viewHolder.calendarColorLayout = (LinearLayout) rowView.findViewById(R.id.calendarColorLayout);
        CalenCircleItemView colorView ;
        // Example: with type 1 and calendarColor {c0}, selecting position 3 still shows c0 in the
        // closed spinner, while the drop-down still lists every entry of colors.
        if (mType==1)
        {
            colorView = new CalenCircleItemView(mContext, null, mCalendarColor[0]);
        }
        else
        {
            // Any type other than 1 mirrors the selected swatch, the same color the drop-down
            // shows at that position.
            colorView = new CalenCircleItemView(mContext, null, mColors[position]);
        }
        viewHolder.calendarColorLayout.addView(colorView);
        return rowView;
    }

    // Get a drop down View that displays the data at the specified
    // position in the data set.
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // The incoming convertView is replaced by a newly inflated row, so a recycled view never
        // gets a second swatch added to its container.
        convertView = mLayoutInflater.inflate(R.layout.calendar_color_spinner_item, null);

        viewHolder.calendarColorLayout = (LinearLayout) convertView.findViewById(R.id.calendarColorLayout);

        convertView.setTag(viewHolder);
        CalenCircleItemView colorView = new CalenCircleItemView(mContext, null, mColors[position]);
        viewHolder.calendarColorLayout.addView(colorView);

        return convertView;
    }
    // View holder containing the calendar color spinner item's views
    private class ViewHolder {
        public LinearLayout calendarColorLayout;
    }
}
