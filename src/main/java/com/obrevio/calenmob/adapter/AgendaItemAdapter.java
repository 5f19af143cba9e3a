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
import java.util.Date;
import java.util.TimeZone;

/**
 * Adapter for an agenda list: each row shows an event's time span or "All day", its title, and a
 * colored icon. Start and end times are formatted as 24-hour HH:mm in the default zone from
 * MyApplication.DOSETTING, which is read once in the constructor. Row views are reused through a
 * ViewHolder stored in each view's tag.
 */
public class AgendaItemAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<DOEvent> mGroupItems;
    private LayoutInflater mLayoutInflater;
    /**
     * Not shared across threads; the adapter only uses it while building rows.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    public AgendaItemAdapter(Context context, ArrayList<DOEvent> events) {
        this.mContext = context;
        this.mGroupItems = events;
        // A null list is treated as empty, so getCount returns 0 and no row is built.
        if (mGroupItems == null) {
            mGroupItems = new ArrayList<DOEvent>();
        }
        mLayoutInflater = LayoutInflater.from(context);
        // The zone is fixed here, so a later change to the setting needs a new adapter to show up;
        // TimeZone.getTimeZone falls back to GMT for an unknown id.
        sdf.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated only when no recycled one is offered; the holder saves repeated
        // findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.agenda_event_list_item, null);
            viewHolder.AgendaEventColorLayout = (LinearLayout) convertView
                    .findViewById(R.id.AgendaEventColorLayout);
            viewHolder.AgendaEventTime_tv = (TextView) convertView.findViewById(R.id.AgendaEventTime_tv);
            viewHolder.AgendaEventTitle_tv = (TextView) convertView.findViewById(R.id.AgendaEventTitle_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DOEvent doEvent = mGroupItems.get(position);
        // Only the value 1 counts as all day; any other value shows the start and end times.
        if (doEvent.getAllDay() == 1) {
            viewHolder.AgendaEventTime_tv.setText("All day");
        } else {
            // Begin and end are epoch milliseconds; for an event from 09:00 to 10:30 in the set
            // zone the text is "09:00\n10:30".
            viewHolder.AgendaEventTime_tv.setText(sdf.format(new Date(mGroupItems.get(position).getBegin()))+"\n"+sdf.format(new Date(mGroupItems.get(position).getEnd())));
        }
        viewHolder.AgendaEventTitle_tv.setText(doEvent.getTitle());
        int color;
        // An event color of 0 means none is set, so the calendar's color is used.
        if ((doEvent.getEventColor()) == 0) {
            color = doEvent.getCalendar_color();
        } else {
            color = doEvent.getEventColor();
        }
        // A new icon view is built for each bind instead of recoloring the old one.
        EventIconView eventIconView = new EventIconView(mContext, color);
        // a recycled row still holds the previous event's icon
        viewHolder.AgendaEventColorLayout.removeAllViews();
        viewHolder.AgendaEventColorLayout.addView(eventIconView);
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class ViewHolder {
        public LinearLayout AgendaEventColorLayout;
        public TextView AgendaEventTime_tv;
        public TextView AgendaEventTitle_tv;
    }
}
