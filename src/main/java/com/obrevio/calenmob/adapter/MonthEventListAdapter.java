/*
 * List adapter for a set of events. Each row shows the title, or the MyApplication.NoTitle
 * placeholder when the title is empty. It then shows either "All day" or the start time as HH:mm
 * in the time zone from the app settings, plus a color dot. The dot uses the event's own color, or
 * its calendar's color when none is set. Rows are recycled through a ViewHolder stored in the view
 * tag.
 */
package com.obrevio.calenmob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.view.EventIconView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MonthEventListAdapter extends BaseAdapter {


    private LayoutInflater mLayoutInflater;
    private ArrayList<DOEvent> mList;
    private Context mContext;

    public MonthEventListAdapter(Context context, ArrayList<DOEvent> list) {
        mContext = context;
        mList = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.month_event_item, null);

            viewHolder = new ViewHolder();
            viewHolder.eventColorLayout = (LinearLayout) convertView.findViewById(R.id.eventColorLayout);
            viewHolder.event_title = (TextView) convertView.findViewById(R.id.event_title);
            viewHolder.event_type = (TextView) convertView.findViewById(R.id.event_type);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String title = mList.get(position).getTitle();
        // The title must not be null. Only an exactly empty string switches to the placeholder.
        if (title.equals("")) {
            viewHolder.event_title.setText(MyApplication.NoTitle);
        } else {
            viewHolder.event_title.setText(title);
        }
        // Only allDay equal to 1 counts as all day. Any other value shows a start time.
        if (mList.get(position).getAllDay() == 1) {
            viewHolder.event_type.setText("All day");
        } else {
            String time = "";
            long miTime = mList.get(position).getBegin();//得到开始时间的毫秒数

            // A begin of 0 leaves the time label empty instead of formatting the epoch.
            if (miTime != 0) {
                GregorianCalendar gc = new GregorianCalendar();
				gc.setTimeInMillis(miTime);

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                // Formatting uses the zone from DOSETTING, not the device zone, so the same begin
                // millis can show a different hour than the system clock.
                sdf.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
                time = sdf.format(gc.getTime());
            }
            viewHolder.event_type.setText(time);
        }

        int color;
        // An event color of 0 means none was set, so the calendar color is used instead.
        if (mList.get(position).getEventColor() == 0) {
            color = mList.get(position).getCalendar_color();
        } else {
            color = mList.get(position).getEventColor();
        }
        EventIconView eventIconView = new EventIconView(mContext, color);
        // a recycled row still holds the previous event's dot
        viewHolder.eventColorLayout.removeAllViews();
        viewHolder.eventColorLayout.addView(eventIconView);
        return convertView;
    }

    private class ViewHolder {
        public LinearLayout eventColorLayout;
        public TextView event_title;
        public TextView event_type;
    }
}
