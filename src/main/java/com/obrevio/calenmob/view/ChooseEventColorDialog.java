/*
 * Shows a titled grid of event colour swatches backed by the shared MyApplication.COLOR_RGB_EVENT
 * array through ChooseEventColorAdapter, handing it the dialog and the event colour layout.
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
import com.obrevio.calenmob.adapter.ChooseEventColorAdapter;

@SuppressLint("ValidFragment")
public class ChooseEventColorDialog extends DialogFragment {
    private Activity mActivity;
    private LinearLayout mLayout;

    public ChooseEventColorDialog(Activity activity, int color,LinearLayout mEventColorLayout) {
        this.mActivity = activity;
        // Writes the event's current colour into slot 0 of the static array before any dialog is
        // built, so the adapter sees it there; the change stays in the shared array after this
        // dialog is gone.
        MyApplication.COLOR_RGB_EVENT[0]=color;
        this.mLayout=mEventColorLayout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog mDialog = new Dialog(mActivity);
        mDialog.setTitle("Event Color");

        View view = View.inflate(mActivity, R.layout.calendar_color_choicer, null);

        GridView colors_gridView = (GridView) view
                .findViewById(R.id.colors_gridView);

        ChooseEventColorAdapter chooseColorsAdapter = new ChooseEventColorAdapter(
                mActivity, mDialog,MyApplication.COLOR_RGB_EVENT,mLayout);
        colors_gridView.setAdapter(chooseColorsAdapter);
        mDialog.setContentView(view);

        return mDialog;
    }
}
