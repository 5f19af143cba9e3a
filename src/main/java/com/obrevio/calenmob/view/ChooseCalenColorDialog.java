/*
 * Shows a titled dialog with a grid of colour swatches for an existing calendar, using the same
 * calendar_color_choicer layout as the add-calendar colour dialog. The calendar, activity and list
 * view come in through the constructor and are passed on, together with the dialog itself, to
 * ChooseCalenColorAdapter.
 */
package com.obrevio.calenmob.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.adapter.ChooseCalenColorAdapter;

@SuppressLint("ValidFragment")
public class ChooseCalenColorDialog extends DialogFragment {
    private Activity mActivity;
    private DOCalendar mdoCalendar;
    private ListView mListView;

    public ChooseCalenColorDialog(Activity activity, DOCalendar doCalendar, ListView listView) {
        this.mActivity = activity;
        this.mdoCalendar=doCalendar;
        this.mListView=listView;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(mActivity);
        mDialog.setTitle("Calendar Color");

        View view = View.inflate(mActivity, R.layout.calendar_color_choicer, null);

        GridView colors_gridView = (GridView) view
                .findViewById(R.id.colors_gridView);

        // Unlike the add dialog, this adapter gets no colour array, only the DOCalendar being
        // edited and the ListView that shows it.
        ChooseCalenColorAdapter chooseColorsAdapter = new ChooseCalenColorAdapter(
                mActivity, mdoCalendar, mDialog,mListView);
        colors_gridView.setAdapter(chooseColorsAdapter);
        mDialog.setContentView(view);

        return mDialog;
    }
}
