/*
 * Shows a titled dialog whose content is a grid of calendar colour swatches, backed by
 * AddCalenColorAdapter over the shared MyApplication.COLOR_RGB_CALEN array. The activity and
 * colour layout come in through the constructor and must be set before onCreateDialog runs,
 * because the dialog is built on that stored activity rather than on the fragment's host.
 */
package com.obrevio.calenmob.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.adapter.AddCalenColorAdapter;

@SuppressLint("ValidFragment")
public class AddCalenColorDialog extends DialogFragment {
    private Activity mActivity;
    private LinearLayout mLayout;

    public AddCalenColorDialog(Activity activity, int color, LinearLayout colorLayout) {
        this.mActivity = activity;
        this.mLayout=colorLayout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(mActivity);
        mDialog.setTitle("Calendar Color");

        View view = View.inflate(mActivity, R.layout.calendar_color_choicer, null);

        GridView colors_gridView = (GridView) view
                .findViewById(R.id.colors_gridView);

        // The adapter gets the dialog it lives in plus the colour layout, so its handling of a
        // pick can reach both.
        AddCalenColorAdapter chooseColorsAdapter = new AddCalenColorAdapter(
                mActivity, mDialog,MyApplication.COLOR_RGB_CALEN,mLayout);
        colors_gridView.setAdapter(chooseColorsAdapter);
        mDialog.setContentView(view);

        return mDialog;
    }
}
