/*
 * Works from two arrays that the caller owns and this adapter holds by reference. getView reads
 * title[0] on every call, so a later write by the caller shows after a refresh. Each drop-down row
 * pairs dropStrs[position] with ICONS[position].
 */
package com.obrevio.calenmob.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevio.calenmob.R;

/**
 * The action bar's list navigation. The closed bar always shows title[0], which the activity
 * rewrites before calling notifyDataSetChanged; the drop-down lists the six views (0 Day, 1 Work
 * Week, 2 Week, 3 Mini Month, 4 Month, 5 Agenda) with their icons. Text sizes are in pixels.
 */
public class ShowMainChoiceAdapter extends BaseAdapter {
    /**
     * Indexed by drop-down position in the same order as dropStrs; with more than six labels,
     * getDropDownView throws ArrayIndexOutOfBoundsException past index 5.
     */
    private static final int[] ICONS = {R.drawable.icon_day, R.drawable.icon_week,
            R.drawable.icon_week_agenda, R.drawable.icon_mini_month, R.drawable.icon_month,
            R.drawable.icon_agenda};
    private String[] mTitle;
    private float mShowSize;
    private float mDropSize;
    private Typeface mTypeface;
    private String[] mDropStrs;
    private LayoutInflater mLayoutInflater;

    public ShowMainChoiceAdapter(Context context, String[] title, float showSize, float dropSize,
                                 Typeface typeface, String[] dropStrs) {
        this.mTitle = title;
        this.mShowSize = showSize;
        this.mDropSize = dropSize;
        this.mTypeface = typeface;
        this.mDropStrs = dropStrs;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count comes from dropStrs alone, not from ICONS or title.
        return mDropStrs.length;
    }

    @Override
    public Object getItem(int position) {
        return mDropStrs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.main_choice_show, null);
        }
        TextView showTv = (TextView) convertView.findViewById(R.id.main_menu_show_tv);
        // Size, typeface and text are set on every call, not only when the view is inflated, so a
        // recycled view never keeps stale styling.
        showTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mShowSize);
        showTv.setTypeface(mTypeface);
        showTv.setText(mTitle[0]);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.main_choice_drop_item, null);
            viewHolder = new ViewHolder();
            viewHolder.main_menu_icon = (ImageView) convertView.findViewById(R.id.main_menu_icon);
            viewHolder.main_menu_tv = (TextView) convertView.findViewById(R.id.main_menu_tv);
            convertView.setTag(viewHolder);
        } else {
            // The holder saves the two findViewById lookups on recycled rows; only rows inflated
            // in this method carry one as their tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // ICONS and mDropStrs must line up, so that for example position 4 draws icon_month beside
        // the fifth label.
        viewHolder.main_menu_icon.setImageResource(ICONS[position]);
        viewHolder.main_menu_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDropSize);
        viewHolder.main_menu_tv.setTypeface(mTypeface);
        viewHolder.main_menu_tv.setText(mDropStrs[position]);
        return convertView;
    }

    /**
     * Inner class holding the icon and label views, found once for each inflated drop-down row.
     */
    private class ViewHolder {
        public ImageView main_menu_icon;
        public TextView main_menu_tv;
    }
}
