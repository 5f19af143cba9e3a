package com.obrevio.calenmob.timezone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.TimeZone;

/**
 * Lists the device's time zones, each with its GMT offset at "bundle_event_start_time", with the
 * zone named by "bundle_event_time_zone" checked. Picking one tells the listener and closes the
 * dialog; the listener must be set before the dialog is shown.
 */
public class TimeZonePickerDialog extends DialogFragment {

    public interface OnTimeZoneSetListener {
        void onTimeZoneSet(TimeZoneInfo tzi);
    }

    private OnTimeZoneSetListener mTimeZoneSetListener;

    public TimeZonePickerDialog() {
    }

    public void setOnTimeZoneSetListener(OnTimeZoneSetListener listener) {
        mTimeZoneSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        long time = getArguments().getLong("bundle_event_start_time");
        String current = getArguments().getString("bundle_event_time_zone");
        final String[] ids = TimeZone.getAvailableIDs();
        String[] labels = new String[ids.length];
        int checked = -1;
        for (int i = 0; i < ids.length; i++) {
            labels[i] = ids[i] + "  " + TimeZonePickerUtils.getGmtOffset(TimeZone.getTimeZone(ids[i]), time);
            if (ids[i].equals(current)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("Time zone")
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTimeZoneSetListener.onTimeZoneSet(new TimeZoneInfo(ids[which]));
                        dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
