/*
 * Lets the user pick a default calendar from a single-choice list of display names, with the
 * current calendar preselected by id. Tapping a row dismisses the dialog, stores that calendar in
 * mNowCalendar and writes its name into the given TextView; the Cancel button only dismisses.
 * Callers read the choice through getNowCalendar or the public field. The layout and view ids are
 * those of the week-start setting dialog.
 */
package com.obrevio.calenmob.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class SettingCalenDialog extends DialogFragment implements
        View.OnClickListener ,AdapterView.OnItemClickListener{

    private ArrayList<DOCalendar> mList;
    private ArrayList<String> mStringList = new ArrayList<>();
    private Context mContext;
    private Dialog mDialog;
    private TextView mTextView;
    public DOCalendar mNowCalendar;

    public SettingCalenDialog() {
    }

    public SettingCalenDialog(Context context, ArrayList<DOCalendar> list, DOCalendar nowCalendar, TextView textView) {
        this.mContext = context;
        this.mList = list;
        this.mTextView = textView;
        this.mNowCalendar = nowCalendar;
        // Names are added in list order, so list position i maps back to mList.get(i) on a click.
        for (DOCalendar d : list) {
            mStringList.add(d.getCalendar_displayName());
        }

    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mDialog = new Dialog(mContext);
        mDialog.setTitle("Default Calendar");
        View view = View.inflate(mContext,
                R.layout.setting_weekstart_dialog, null);


        ListView lv = (ListView) view.findViewById(R.id.WeekStart_lv);
        Button button = (Button) view.findViewById(R.id.WeekstartCancel);
        button.setOnClickListener(this);
        lv.setOnItemClickListener(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, mStringList);
        lv.setAdapter(adapter);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setItemsCanFocus(true);
        int i;
        // Finds the current calendar by id; with no match the loop ends with i equal to
        // mList.size(), one past the last row.
        for (i = 0; i < mList.size(); i++) {
            if (mNowCalendar.get_id().equals(mList.get(i).get_id())) {
                break;
            }
        }
        lv.setItemChecked(i, true);

        mDialog.setContentView(view);

        return mDialog;

    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.WeekstartCancel:
                // Cancel leaves mNowCalendar unchanged.
                mDialog.dismiss();
                mDialog = null;
                break;
        }
    }

    /**
     * Returns the last row picked, or the calendar passed in if none was picked.
     */
    public DOCalendar getNowCalendar() {
        return mNowCalendar;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mDialog.dismiss();
        mNowCalendar = mList.get(position);
        mTextView.setText(mNowCalendar.getCalendar_displayName());

    }
}
