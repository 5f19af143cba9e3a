/*
 * Shows one row per account group. Each row holds a nested list of that account's calendars, built
 * by a fresh CalendarsItemAdapter. Group names come from mGrouList and are used as keys into
 * mData, so the two must stay in step: a name in the list with no map entry would hand the nested
 * adapter a null list. Tapping a nested row flips its visibility checkbox and writes the change
 * through CalenHelper. Long-pressing a writable calendar opens a menu whose first item renames and
 * second item deletes. Every visibility write and every successful rename or delete sets
 * MyApplication.isChanged, and a delete rebuilds both collections from the calendar provider.
 */
package com.obrevio.calenmob.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.view.SubListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class CalenInfoAdapter extends BaseAdapter {

	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	private ListView mListView;
	/**
	 * Replaced on every getView call, so it only refers to the adapter of the group row bound
	 * last.
	 */
	private CalendarsItemAdapter mCalendarsItemAdapter;
	/**
	 * Calendars keyed by account name; the TreeMap keeps keys in ascending order, which fixes the
	 * group order after a delete.
	 */
	private TreeMap<String, ArrayList<DOCalendar>> mData;
	/**
	 * Account names in display order; position i of this adapter shows group mGrouList.get(i).
	 */
	private ArrayList<String> mGrouList;
	private CalenHelper mCalendarHelper = new CalenHelper();
	/**
	 * The rename/delete menu dialog. Its item handler dismisses it before opening the follow-up
	 * dialog, so it is assigned before the menu can be tapped.
	 */
	private AlertDialog mAlertDialog;
	/**
	 * Group and child position of the calendar last clicked; set by both nested-list handlers and
	 * reset to -1 after a confirmed rename or delete.
	 */
	private int mPARENT_INDEX = -1;
	private int mCHILD_INDEX = -1;

	public CalenInfoAdapter(Activity activity, TreeMap<String, ArrayList<DOCalendar>> data,
			ArrayList<String> group, ListView listView) {
		this.mActivity = activity;
		this.mListView = listView;
		this.mLayoutInflater = LayoutInflater.from(activity);
		this.mData = data;
		this.mGrouList = group;
	}

	@Override
	public int getCount() {
		return mGrouList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGrouList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.calendars_list_info, null);
			viewHolder.calendar_group = (TextView) convertView.findViewById(R.id.calendar_group);
			viewHolder.myListView = (SubListView) convertView.findViewById(R.id.calendars_in_every_group);
			convertView.setTag(viewHolder);
			// The group position is stored on the nested list so its click handlers can find the
			// group; a recycled row must be retagged, or taps would act on the group the
			// row first showed.
			viewHolder.myListView.setTag(position);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.myListView = (SubListView) convertView.findViewById(R.id.calendars_in_every_group);
			viewHolder.myListView.setTag(position);
		}

		viewHolder.calendar_group.setText(mGrouList.get(position));
		// A new nested adapter is built on each bind because the row may be recycled from a
		// different group; it shares the DOCalendar objects held in mData, so edits made through
		// either adapter reach the same objects.
		mCalendarsItemAdapter = new CalendarsItemAdapter(mActivity, mData.get(mGrouList.get(position)), mListView);
		// 在数据适配器中设置点击事件处理
		viewHolder.myListView.setAdapter(mCalendarsItemAdapter);
		viewHolder.myListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View childItem, int childPosition, long id) {//子ListView的点击事件，可以在这里写自己的需要的操作
				MyApplication.isChanged = true;
				// The row is looked up among the nested list's child views and its third child is
				// taken as the checkbox, so this depends on the child order of the
				// calendar_list_item layout.
				RelativeLayout rel = (RelativeLayout) parent.getChildAt(childPosition);
				CheckBox box = (CheckBox) rel.getChildAt(2);
				box.setChecked(!box.isChecked());

				// The group position tagged on the nested list in getView selects the account, and
				// the child position selects the calendar object that is then updated in place.
				mPARENT_INDEX = (Integer) parent.getTag();
				mCHILD_INDEX = childPosition;
				String group = mGrouList.get(mPARENT_INDEX);
				final DOCalendar nowCalendar = mData.get(group).get(mCHILD_INDEX);
				ContentValues values = new ContentValues();
				values.put("visible", box.isChecked() ? 1 : 0);
				// Unlike the checkbox's own click handler, this path updates the model whatever
				// modifyCalendarByID returns.
				new CalenHelper().modifyCalendarByID(mActivity, nowCalendar.get_id(), nowCalendar.getAccount_name(),
						nowCalendar.getAccount_type(), values);
				nowCalendar.setVisible(box.isChecked() ? 1 : 0);
			}
		});
		viewHolder.myListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View arg1, int childPosition, long id) {
				mPARENT_INDEX = (Integer) parent.getTag();
				mCHILD_INDEX = childPosition;
				String group = mGrouList.get(mPARENT_INDEX);
				final DOCalendar nowCalendar = mData.get(group).get(mCHILD_INDEX);
				// Calendars with an access level of 200 or below get only a toast; any higher
				// level opens the menu.
				int accessLevel = nowCalendar.getCalendar_access_level();
				if (accessLevel <= 200) {
					Log.e("+++++++++++>", "不能修改");
					Toast.makeText(mActivity, "This is a read-only calendar,you can not modify it", Toast.LENGTH_SHORT).show();
				} else {
					View diaView = View.inflate(mActivity, R.layout.modify_calendar, null);// 填充ListView布局
					ListView diaListView = (ListView) diaView.findViewById(R.id.dia_listview);// 初始化ListView
					diaListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
							// Menu position 0 renames and position 1 deletes; other positions do
							// nothing.
							switch (position) {
							case 0:// rename
								mAlertDialog.dismiss();
								View renameView = View.inflate(mActivity, R.layout.rename_calendar, null);
								final EditText rename = (EditText) renameView.findViewById(R.id.rename_et);
								rename.setText(nowCalendar.getCalendar_displayName());
								// With a non-empty current name, the cursor is placed at the end
								// of the prefilled text.
								if (!nowCalendar.getCalendar_displayName().equals("")) {
									rename.setSelection(nowCalendar.getCalendar_displayName().length());
								}
								Builder build = new Builder(mActivity);
								build.setTitle("Rename");// 设置对话框标题
								build.setView(renameView);

								build.setPositiveButton("OK", new OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// An empty name writes nothing, though the dialog still
										// closes because an AlertDialog button dismisses it.
										if (rename.getText().toString().equals("")) {// 如果名字为空直接按键无效
											Log.i("=======>", "name 为空");
										} else {
											ContentValues values = new ContentValues();
											values.put("calendar_displayName", rename.getText().toString());
											int row = mCalendarHelper.modifyCalendarByID(mActivity,
													nowCalendar.get_id(), nowCalendar.getAccount_name(),
													nowCalendar.getAccount_type(), values);
											// The local name changes only when the helper does not
											// return -1; the list is redrawn either way.
											if (row != -1) {
												Log.i("=====>", "更新成功");
												MyApplication.isChanged = true;
												nowCalendar.setCalendar_displayName(rename.getText().toString());
											} else {
												Log.i("===>", "更新失败");
											}
											notifyDataSetChanged();
											mPARENT_INDEX = -1;
											mCHILD_INDEX = -1;
										}
									}
								});

								build.setNegativeButton("Cancel", new OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								});
								AlertDialog dialog = build.create();
								dialog.show();
								dialog.setCanceledOnTouchOutside(true);
								break;

							case 1:// Delete
								mAlertDialog.dismiss();
								// The calendar set as default in MyApplication.DOSETTING cannot be
								// deleted; only a toast is shown.
								if (!MyApplication.DOSETTING.getDefault_calendar().equals(nowCalendar.get_id())) {
									Builder builder = new AlertDialog.Builder(mActivity);
									builder.setTitle("Delete?");
									builder.setMessage("Are you sure to delete this calendar?");
									builder.setPositiveButton("Yes", new OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											int rows = mCalendarHelper.delCalendarById(mActivity, nowCalendar.get_id());
											// A delete counts only when the helper returns neither
											// -1 nor 0, which is stricter than the rename check.
											if (rows != -1 && rows != 0) {
												Log.i("=======>", "删除成功");
												MyApplication.isChanged = true;
												ArrayList<DOCalendar> calenList = mCalendarHelper
														.getAllCalendars(mActivity);
												// The map and group list are cleared and refilled in
												// place rather than replaced, because this adapter
												// keeps references to those same objects.
												mData.clear();
												mGrouList.clear();
												ArrayList<DOCalendar> every = null;
												for (DOCalendar doc : calenList) {
													String key = doc.getAccount_name();
													if (!mData.containsKey(key)) {
														every = new ArrayList<DOCalendar>();
													}
													every.add(doc);
													mData.put(key, every);
												}

												// Group names are read back from the TreeMap, so
												// they come out sorted; accounts Work and Home give
												// the list [Home, Work].
												Iterator<Entry<String, ArrayList<DOCalendar>>> iter = mData.entrySet()
														.iterator();
												while (iter.hasNext()) {
													Map.Entry<String, ArrayList<DOCalendar>> entry = iter.next();
													String key = entry.getKey();
													mGrouList.add(key);
												}
											} else {
												Log.i("==========>", "删除失败");
											}
											// Redraws every group row, which rebuilds each nested
											// adapter from the refreshed map.
											notifyDataSetChanged();
											mPARENT_INDEX = -1;
											mCHILD_INDEX = -1;
										}

									});
									builder.setNegativeButton("Cancel", new OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									});
									builder.create().show();
								} else {
									Toast.makeText(mActivity, "Default calendar could not be deleted", Toast.LENGTH_SHORT).show();
								}
								break;
							}
						}
					});
					diaListView.setAdapter(new ModifyItemAdapter(mActivity, 1));
					Builder builder = new AlertDialog.Builder(mActivity);
					builder.setView(diaView);
					mAlertDialog = builder.create();
					mAlertDialog.show();
					mAlertDialog.setCanceledOnTouchOutside(true);
				}

				// Returning true consumes the long press, so the nested list's item click does not
				// also fire.
				return true;
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView calendar_group;
		private SubListView myListView;
	}
}
