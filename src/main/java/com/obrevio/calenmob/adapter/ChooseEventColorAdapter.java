/*
 * Builds one row per color for a color-picker list shown in a dialog. Each row draws a circle
 * swatch and shows a check mark when that color equals the shared current event color. Tapping a
 * row closes the dialog and stores the picked color in the static MyApplication.EVENT_COLOR. It
 * then replaces the contents of the caller's layout with a preview view of that color. The row
 * count comes from the colors array passed in, but swatches and comparisons read
 * MyApplication.COLOR_RGB_EVENT at the same index, so every position must also be valid there.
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

public class ChooseEventColorAdapter extends BaseAdapter {
    private int[] mColorArray;
    private LayoutInflater mLayoutInflater;
    private Activity mActivity;
    private Dialog mDialog;
    private LinearLayout mLayout;
    public ChooseEventColorAdapter(Activity context, Dialog dialog,
                                   int[] colors , LinearLayout layout){
        this.mColorArray = colors;
        this.mActivity = context;
        this.mDialog = dialog;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mLayout = layout;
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
        // A new row is inflated on every call and convertView is ignored, so each row's container
        // receives exactly one swatch.
        ViewHolder viewHolder = new ViewHolder();

        View rowView = mLayoutInflater.inflate(R.layout.calendar_color_dialog_item, null);
        viewHolder.calendarColorLayout = (LinearLayout) rowView.findViewById(R.id.calendarColorLayout);
        viewHolder.color_checked = (ImageView) rowView.findViewById(R.id.color_checked);
        CalenCircleItemView colorView = new CalenCircleItemView(mActivity, null, MyApplication.COLOR_RGB_EVENT[position]);
        viewHolder.calendarColorLayout.addView(colorView);

        // Exact int comparison against the shared choice, so at most the rows holding that same
        // color value show the check mark.
        if(MyApplication.COLOR_RGB_EVENT[position]==MyApplication.EVENT_COLOR)
        {
            viewHolder.color_checked.setVisibility(View.VISIBLE);
        }else
        {
            viewHolder.color_checked.setVisibility(View.GONE);
        }

        viewHolder.calendarColorLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0) {
                // The dismiss is guarded so a dialog that is no longer showing is left alone.
                if(mDialog.isShowing())
                {
                    mDialog.dismiss();
                }
                MyApplication.EVENT_COLOR = MyApplication.COLOR_RGB_EVENT[position];

                CalenAdditionItemView additionView = new CalenAdditionItemView(mActivity,null, MyApplication.EVENT_COLOR);
                // Clearing before adding keeps the preview layout holding a single view for the
                // latest choice.
                mLayout.removeAllViewsInLayout();
                mLayout.addView(additionView);
            }
        });
        return rowView;
    }

    private class ViewHolder
    {
        public LinearLayout calendarColorLayout;
        private ImageView color_checked;
    }
}
