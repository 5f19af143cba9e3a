/*
 * Binds one account's calendars to rows that show a color icon, a name and a visibility checkbox.
 * Tapping the icon opens ChooseCalenColorDialog for that calendar, passing the outer ListView.
 * Tapping the checkbox writes the flipped visibility through CalenHelper. The checkbox is always
 * redrawn from the DOCalendar's visible value, so the model rather than the widget decides its
 * state.
 */
package com.obrevio.calenmob.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.view.CalenIconView;
import com.obrevio.calenmob.view.ChooseCalenColorDialog;

import java.util.ArrayList;

public class CalendarsItemAdapter extends BaseAdapter {
	/**
	 * 运行Activity的容器
	 */
	private Activity mContext;

	/**
	 * 清单子项容器
	 */
	private ArrayList<DOCalendar> mGroupItems;

	private LayoutInflater mLayoutInflater;
	/**
	 * The outer group list, passed to the color dialog so it can install a rebuilt adapter.
	 */
	private ListView mListView;

	public CalendarsItemAdapter(Activity context, ArrayList<DOCalendar> calensarsItemsList, ListView listView) {
		this.mContext = context;
		// The list is held by reference, not copied, so visibility changes made here reach
		// CalenInfoAdapter through the same objects.
		this.mGroupItems = calensarsItemsList;
		this.mListView = listView;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mGroupItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.calendar_list_item, null);
			viewHolder.calendarColorLayout = (LinearLayout) convertView.findViewById(R.id.calendarColorLayout);
			viewHolder.calendar_display_name = (TextView) convertView.findViewById(R.id.calendar_display_name);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.visible_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (mGroupItems.get(position).getCalendar_access_level() == 200) {// 该日历只有只读权限
			// Only a level of exactly 200 gets the suffix, while the long-press menu in
			// CalenInfoAdapter blocks every level up to 200.
			viewHolder.calendar_display_name.setText(mGroupItems.get(position).getCalendar_displayName() + "( Read only )");
		} else {
			viewHolder.calendar_display_name.setText(mGroupItems.get(position).getCalendar_displayName());
		}

		// A new icon view is created on every bind because its color is fixed when it is
		// constructed.
		CalenIconView colorView = new CalenIconView(mContext, null, mGroupItems.get(position).getCalendar_color());
		// a recycled row still holds the previous calendar's icon
		viewHolder.calendarColorLayout.removeAllViews();
		viewHolder.calendarColorLayout.addView(colorView);
		colorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ChooseCalenColorDialog dialog = new ChooseCalenColorDialog(mContext, mGroupItems.get(position),mListView);
				dialog.show(mContext.getFragmentManager(), "");
			}
		});

		// A visible value of 0 unchecks the box; any other value checks it.
		if (mGroupItems.get(position).getVisible() == 0) {
			viewHolder.checkbox.setChecked(false);
		} else {
			viewHolder.checkbox.setChecked(true);
		}
		viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyApplication.isChanged = true;
				// The new value is chosen from the model, not the checkbox, so a value of 1 writes
				// 0 and any other value writes 1.
				if (mGroupItems.get(position).getVisible() == 1) {
					ContentValues values = new ContentValues();
					values.put("visible", 0);
					int row = new CalenHelper().modifyCalendarByID(mContext,
							mGroupItems.get(position).get_id(),
							mGroupItems.get(position).getAccount_name(),
							mGroupItems.get(position).getAccount_type(), values);
					if (row != -1) {
						Log.i("=====>", "不显示事件");
						mGroupItems.get(position).setVisible(0);
					} else {
						Log.i("===>", "更新失败");
					}
				} else {
					ContentValues values = new ContentValues();
					values.put("visible", 1);
					int row = new CalenHelper().modifyCalendarByID(mContext,
							mGroupItems.get(position).get_id(),
							mGroupItems.get(position).getAccount_name(),
							mGroupItems.get(position).getAccount_type(), values);
					if (row != -1) {
						Log.i("=====>", "显示事件");
						mGroupItems.get(position).setVisible(1);
					} else {
						Log.i("===>", "更新失败");
					}
				}
				// After a failed write the model is unchanged, so this redraw puts the checkbox
				// back to its old state.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public LinearLayout calendarColorLayout;
		public TextView calendar_display_name;
		public CheckBox checkbox;
	}
}
