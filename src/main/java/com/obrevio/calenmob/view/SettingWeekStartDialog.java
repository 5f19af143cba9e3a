/*
 * Shows a single-choice list of week start options in a dialog, pre-checks the entry whose text
 * equals the given TextView's current text, and on a tap writes the chosen entry back to that
 * TextView and closes. The context, list and TextView arrive only through the three-argument
 * constructor and are read again in onCreateDialog and onItemClick, so that constructor must be
 * used before the dialog is shown.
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

import com.obrevio.calenmob.R;

import java.util.ArrayList;

/**
 * 选择一周起始日的对话框，选中项写回传入的 TextView
 */
@SuppressLint("ValidFragment")
public class SettingWeekStartDialog extends DialogFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Context mContext;
	/** 可选的起始日列表 */
	private ArrayList<String> mList;
	/** 显示当前选择的 TextView */
	private TextView mTextView;
	private Dialog mDialog;

    public SettingWeekStartDialog() {
    }

    public SettingWeekStartDialog(Context context,
            ArrayList<String> arrayList, TextView settingweekstart) {
		mContext = context;
		mList = arrayList;
		mTextView = settingweekstart;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mDialog = new Dialog(mContext);
		mDialog.setTitle("Week starts on");
		View view = View.inflate(mContext, R.layout.setting_weekstart_dialog,
				null);
		ListView listView = (ListView) view.findViewById(R.id.WeekStart_lv);
		Button cancel = (Button) view.findViewById(R.id.WeekstartCancel);
		cancel.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_single_choice, mList);
		listView.setAdapter(arrayAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemsCanFocus(true);
		// 找到与当前显示文字相同的项并选中
		int i;
		for (i = 0; i < mList.size(); i++) {
			if (!mTextView.getText().toString().equals(mList.get(i))) {
				continue;
			} else {
				break;
			}
		}
		listView.setItemChecked(i, true);
		mDialog.setContentView(view);
		return mDialog;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.WeekstartCancel) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Writing the chosen entry into the TextView also sets what the next onCreateDialog will
	 * pre-check.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mDialog.dismiss();
		mDialog = null;
		mTextView.setText(mList.get(position));
	}
}
