/*
 * Adapter behind a color choice dialog for a new calendar: each row draws a circle for the color
 * at its position in MyApplication.COLOR_RGB_CALEN and shows a check mark on the one equal to the
 * global MyApplication.CALEN_COLOR. The row count comes from the given array, so every position
 * must also be valid in that static table. Tapping a row closes the dialog, stores the color
 * globally and replaces the preview in the given layout.
 */
package com.obrevio.calenmob.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.view.CalenAdditionItemView;
import com.obrevio.calenmob.view.CalenCircleItemView;

public class AddCalenColorAdapter extends BaseAdapter {
    /**
     * Sets the row count and the values getItem returns.
     */
    private int[] mColorArray;
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private Dialog mDialog;
    /**
     * Holds the single preview shown outside the dialog.
     */
    private LinearLayout mLayout;

    public AddCalenColorAdapter(Activity activity, Dialog dialog, int[] colorArray, LinearLayout previewLayout) {
        mColorArray = colorArray;
        this.mActivity = activity;
        this.mDialog = dialog;
        mLayoutInflater = LayoutInflater.from(activity);
        mLayout = previewLayout;
    }

    @Override
    public int getCount() {
        return mColorArray.length;
    }

    @Override
    public Object getItem(int position) {
        return mColorArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = new ViewHolder();
        // convertView is ignored and a fresh row is inflated each time, so a circle is never added
        // onto a row that already has one.
        View view = mLayoutInflater.inflate(R.layout.calendar_color_dialog_item, null);
        viewHolder.calendarColorLayout = (LinearLayout) view.findViewById(R.id.calendarColorLayout);
        viewHolder.color_checked = (ImageView) view.findViewById(R.id.color_checked);
        CalenCircleItemView colorView = new CalenCircleItemView(mActivity, null,
                MyApplication.COLOR_RGB_CALEN[position]);
        viewHolder.calendarColorLayout.addView(colorView);
        // Only the swatch equal to the current global color gets the check mark.
        if (MyApplication.COLOR_RGB_CALEN[position] == MyApplication.CALEN_COLOR) {
            viewHolder.color_checked.setVisibility(View.VISIBLE);
        } else {
            viewHolder.color_checked.setVisibility(View.GONE);
        }
        viewHolder.calendarColorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // The choice is kept in the shared static field, not in this adapter.
                MyApplication.CALEN_COLOR = MyApplication.COLOR_RGB_CALEN[position];
                CalenAdditionItemView additionItemView = new CalenAdditionItemView(mActivity, null,
                        MyApplication.CALEN_COLOR);
                // The old preview is cleared first, so only the new color shows.
                mLayout.removeAllViewsInLayout();
                mLayout.addView(additionItemView);
            }
        });
        return view;
    }

    private class ViewHolder {
        public LinearLayout calendarColorLayout;
        private ImageView color_checked;
    }

}
