/*
 * Supplies fixed labels to the long-press menu list: the constructor picks one row of ITEMS by
 * type, and the list then asks for the count, the label and a possibly recycled row view at each
 * position.
 */
package com.obrevio.calenmob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrevio.calenmob.R;

/**
 * The two rows of the long-press menu: type 0 (an event) Edit and Delete, type 1 (a calendar)
 * Rename and Delete. The callers switch on the row position.
 */
public class ModifyItemAdapter extends BaseAdapter {
    /**
     * The outer index is the type, so a type other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException in the constructor.
     */
    private static final String[][] ITEMS = {{"Edit", "Delete"}, {"Rename", "Delete"}};
    private String[] mItems;
    private LayoutInflater mLayoutInflater;

    public ModifyItemAdapter(Context context, int type) {
        this.mItems = ITEMS[type];
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is and only its text is rewritten, so rows of either
            // type fit the same layout.
            convertView = mLayoutInflater.inflate(R.layout.dialog_upcoming_item_operation_item, null);
        }
        TextView itemTv = (TextView) convertView.findViewById(R.id.diaTextView1);
        itemTv.setText(mItems[position]);
        return convertView;
    }
}
