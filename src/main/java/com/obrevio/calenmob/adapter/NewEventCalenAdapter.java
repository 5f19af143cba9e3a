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
	
	public NewEventCalenAdapter(Context mContext,ArrayList<DOCalendar> arrayList,DOCalendar mDoCalendar) {
		this.mContext = mContext;
		this.mList = arrayList;
		this.mDoCalendar = mDoCalendar;
		mLayoutInflater = LayoutInflater.from(mContext);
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
		ViewHolder mViewHolder ;
		// Only a fresh row is inflated and has its children looked up; a recycled row takes its
		// ViewHolder back from the tag.
		if (convertView==null) {
			mViewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.new_event_calendar_item, null);
			mViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.CalendarIconLayout);
			mViewHolder.display_name = (TextView) convertView.findViewById(R.id.CalendarDisplayName_tv);
			mViewHolder.ownerAccount = (TextView) convertView.findViewById(R.id.CalendarAccountName_tv);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Colour and texts come from mDoCalendar, not from mList at position. A recycled row still
		// holds the previous icon.
		EventIconView mView = new EventIconView(mContext, mDoCalendar.getCalendar_color());
		mViewHolder.layout.removeAllViews();
		mViewHolder.layout.addView(mView);
		
		mViewHolder.display_name.setText(mDoCalendar.getCalendar_displayName());
		mViewHolder.ownerAccount.setText(mDoCalendar.getAccount_name());
		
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
		NewEventCalenAdapter.ViewHolder mViewHolder;
		// A new row is inflated on every call, ignoring convertView, so each drop-down row holds
		// exactly one icon, for mList at position.
		mViewHolder = new ViewHolder();
		convertView = mLayoutInflater.inflate(R.layout.new_event_calendar_item, null);
		mViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.CalendarIconLayout);
		mViewHolder.display_name = (TextView) convertView.findViewById(R.id.CalendarDisplayName_tv);
		mViewHolder.ownerAccount = (TextView) convertView.findViewById(R.id.CalendarAccountName_tv);
		
		convertView.setTag(mViewHolder);
		
		EventIconView mView = new EventIconView(mContext, mList.get(position).getCalendar_color());
		mViewHolder.layout.addView(mView);
		
		mViewHolder.display_name.setText(mList.get(position).getCalendar_displayName());
		mViewHolder.ownerAccount.setText(mList.get(position).getAccount_name());
		
		return convertView;
	}
}
