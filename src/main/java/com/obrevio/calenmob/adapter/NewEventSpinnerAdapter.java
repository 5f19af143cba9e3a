package com.obrevio.calenmob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Feeds one spinner of the event forms (reminder minutes and method, availability, privacy). The
 * drop-down lists every label; the closed spinner always shows shown[0], which the form rewrites
 * with the picked label before calling notifyDataSetChanged and reads back when it saves. All four
 * spinner types look alike.
 */
public class NewEventSpinnerAdapter extends BaseAdapter {
    private String[] mLabels;
    private String[] mShown;
    private LayoutInflater mLayoutInflater;

    /**
     * @param type the spinner served, one of MyApplication.SpinnerType_*
     */
    public NewEventSpinnerAdapter(Context context, String[] labels, String[] shown, int type) {
        this.mLabels = labels;
        this.mShown = shown;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return mLabels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mShown[0]);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mLabels[position]);
        return convertView;
    }
}
