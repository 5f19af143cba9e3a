/*
 * Lists the palette MyApplication.COLOR_RGB_CALEN as circular swatches and marks the one equal to
 * the calendar's current color. Choosing a swatch writes that color for the calendar. On success
 * it rebuilds the grouped calendar data from the provider and replaces the outer list's adapter
 * with a new CalenInfoAdapter. The hosting dialog is dismissed after every tap, whether or not the
 * write succeeded.
 */
package com.obrevio.calenmob.adapter;

import static com.obrevio.calenmob.MyApplication.COLOR_RGB_CALEN;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.view.CalenCircleItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class ChooseCalenColorAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	private DOCalendar mDOCalendar;
	/**
	 * The dialog that shows this palette, closed after a swatch is chosen.
	 */
	private Dialog mDialog;
	/**
	 * The outer group list whose adapter is replaced after a successful color change.
	 */
	private ListView mListView;

	public ChooseCalenColorAdapter(Activity activity, DOCalendar doCalendar, Dialog dialog,
			ListView listView) {
		super();
		this.mActivity = activity;
		this.mDOCalendar = doCalendar;
		this.mDialog = dialog;
		this.mListView = listView;
		mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return MyApplication.COLOR_RGB_CALEN.length;
	}

	@Override
	public Object getItem(int position) {
		return MyApplication.COLOR_RGB_CALEN[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are never recycled: a new layout and swatch view are made for every position, and
		// the passed convertView is ignored.
		ViewHolder viewHolder = new ViewHolder();
		convertView = mLayoutInflater.inflate(R.layout.calendar_color_dialog_item, null);
		viewHolder.calendarColorLayout = (LinearLayout) convertView.findViewById(R.id.calendarColorLayout);
		viewHolder.color_checked = (ImageView) convertView.findViewById(R.id.color_checked);
		CalenCircleItemView colorView = new CalenCircleItemView(mActivity, null, COLOR_RGB_CALEN[position]);
		viewHolder.calendarColorLayout.addView(colorView);

		// The match is an exact int comparison, so a calendar whose color is not in the palette
		// shows no check mark.
		if (COLOR_RGB_CALEN[position] == mDOCalendar.getCalendar_color()) {
			viewHolder.color_checked.setVisibility(View.VISIBLE);
		} else {
			viewHolder.color_checked.setVisibility(View.GONE);
		}
		viewHolder.calendarColorLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ContentValues values = new ContentValues();
				values.put("calendar_color", COLOR_RGB_CALEN[position]);
				int row = new CalenHelper().modifyCalendarByID(mActivity, mDOCalendar.get_id(), mDOCalendar.getAccount_name(),
						mDOCalendar.getAccount_type(), values);
				if (row != -1) {
					Log.i("=====>", "更新成功");
					MyApplication.isChanged = true;
					// A new map and group list are built rather than reusing the old adapter's,
					// since the replacement adapter takes them over.
					TreeMap<String, ArrayList<DOCalendar>> data = new TreeMap<String, ArrayList<DOCalendar>>();// 用来存放数据
					ArrayList<String> groups = new ArrayList<String>();
					ArrayList<DOCalendar> calenList = new CalenHelper().getAllCalendars(mActivity);
					ArrayList<DOCalendar> every = null;
					for (DOCalendar doc : calenList) {
						String key = doc.getAccount_name();
						if (!data.containsKey(key)) {
							every = new ArrayList<DOCalendar>();
						}
						every.add(doc);
						data.put(key, every);
					}

					// Group names are read in the TreeMap's ascending key order, matching the
					// order CalenInfoAdapter produces after a delete.
					Iterator<Entry<String, ArrayList<DOCalendar>>> iter = data.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, ArrayList<DOCalendar>> entry = iter.next();
						String key = entry.getKey();
						groups.add(key);
					}

					CalenInfoAdapter adapter = new CalenInfoAdapter(mActivity, data, groups, mListView);
					// Setting a new adapter redraws every group, so the changed color appears in
					// the calendar's row icon.
					mListView.setAdapter(adapter);
				} else {
					Log.i("===>", "更新失败");
				}
				mDialog.dismiss();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public LinearLayout calendarColorLayout;
		private ImageView color_checked;
	}
}
