/*
 * Binds a list of DOCalendar entries to rows that each show a colour icon from EventIconView plus
 * the calendar's display name and account name. The collapsed view always shows the calendar held
 * in mDoCalendar. setCalendar replaces that calendar and requests a redraw. Drop-down rows instead
 * show the mList entry at their own position.
 */
package com.obrevio.calenmob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.view.EventIconView;

import java.util.ArrayList;

public class NewEventCalenAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<DOCalendar> mList;
	/**
	 * The chosen calendar; getView binds this object for every position.
	 */
	private DOCalendar mDoCalendar;
	
	public NewEventCalenAdapter(Context context,ArrayList<DOCalendar> arrayList,DOCalendar doCalendar) {
		this.mContext = context;
		this.mList = arrayList;
		this.mDoCalendar = doCalendar;
		mLayoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they shift if mList is reordered.
		return position;
	}

	public void setCalendar(DOCalendar calendar){
		this.mDoCalendar = calendar;
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		// Only a fresh row is inflated and has its children looked up; a recycled row takes its
		// ViewHolder back from the tag.
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.new_event_calendar_item, null);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.CalendarIconLayout);
			viewHolder.display_name = (TextView) convertView.findViewById(R.id.CalendarDisplayName_tv);
			viewHolder.ownerAccount = (TextView) convertView.findViewById(R.id.CalendarAccountName_tv);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Colour and texts come from mDoCalendar, not from mList at position. A recycled row still
		// holds the previous icon.
		EventIconView iconView = new EventIconView(mContext, mDoCalendar.getCalendar_color());
		viewHolder.layout.removeAllViews();
		viewHolder.layout.addView(iconView);
		
		viewHolder.display_name.setText(mDoCalendar.getCalendar_displayName());
		viewHolder.ownerAccount.setText(mDoCalendar.getAccount_name());
		
		return convertView;
	}

	/**
	 * Caches the three children of new_event_calendar_item so binding skips repeated findViewById
	 * calls.
	 */
	public static class ViewHolder{
		public LinearLayout layout;
		public TextView display_name;
		public TextView ownerAccount;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated on every call, ignoring convertView, so each drop-down row holds
		// exactly one icon, for mList at position.
		viewHolder = new ViewHolder();
		convertView = mLayoutInflater.inflate(R.layout.new_event_calendar_item, null);
		viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.CalendarIconLayout);
		viewHolder.display_name = (TextView) convertView.findViewById(R.id.CalendarDisplayName_tv);
		viewHolder.ownerAccount = (TextView) convertView.findViewById(R.id.CalendarAccountName_tv);
		
		convertView.setTag(viewHolder);
		
		EventIconView iconView = new EventIconView(mContext, mList.get(position).getCalendar_color());
		viewHolder.layout.addView(iconView);
		
		viewHolder.display_name.setText(mList.get(position).getCalendar_displayName());
		viewHolder.ownerAccount.setText(mList.get(position).getAccount_name());
		
		return convertView;
	}
}
