/*
 * Feeds an agenda list where each row is one day: mGroup holds the day keys in row order, and
 * mData maps each yyyy-MM-dd key to that day's events, which getView shows in a nested list.
 * Tapping an event opens a detail dialog, and a long press opens an edit/delete menu. Both record
 * the chosen row in mPARENT_INDEX, mCHILD_INDEX and mChoiceEvent, which the later dialog listeners
 * read. After a change, the adapter either asks mFragment2ActivityInterface to reload or rebuilds
 * its own data through initData, geneItems, handleKua and Fenfa. Several MyApplication static
 * fields are read and written along the way, so their state is shared beyond this adapter.
 */
package com.obrevio.calenmob.adapter;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.activity.EditEventActivity;
import com.obrevio.calenmob.impl.Fragment2ActivityInterface;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.utils.EventRecurrence;
import com.obrevio.calenmob.utils.FormatDateTime2Show;
import com.obrevio.calenmob.utils.WeekHelper;
import com.obrevio.calenmob.view.EventIconView;
import com.obrevio.calenmob.view.SubListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class AgendaAdapter extends BaseAdapter {
	/**
	 * Width in days of each query window that initData steps through; it is public and static, so
	 * one value serves every instance.
	 */
	public static int mGrouth=60;
	private FragmentActivity mActivity;
	private LayoutInflater mLayoutInflater;
	/**
	 * Day key to events. Because this is a TreeMap, its keys iterate in date order, and geneItems
	 * relies on that when it rebuilds mGroup. The map is held by reference, so removals here also
	 * change the caller's map.
	 */
	private TreeMap<String, ArrayList<DOEvent>> mData;

	/**
	 * Keys of mData in row order; getView and the click handlers turn a row position into a day by
	 * indexing this list, so it must stay in step with mData.
	 */
	private ArrayList<String> mGroup;
	private CalenHelper mCalenHelper = new CalenHelper();
	/**
	 * Detail dialog from the last tap; its button handlers dismiss it before they open the next
	 * dialog.
	 */
	private AlertDialog mClick_Dialog;
	/**
	 * Event picked by the last tap or long press; every later dialog handler acts on this shared
	 * field rather than on a captured value.
	 */
	private DOEvent mChoiceEvent;
	/**
	 * Option picked in the repeating-event choice list; -1 means nothing has been picked, and the
	 * OK handlers pass whatever value it holds.
	 */
	private int which = -1;
	/**
	 * Dialog whose OK button mDeleteListListener enables, so it must be assigned right after each
	 * choice dialog is shown.
	 */
	private AlertDialog mAlertDialog;
	/**
	 * Group and child index of the picked event, used by the in-place removal after a delete; -1
	 * until the first tap.
	 */
	private int mPARENT_INDEX = -1;
	private int mCHILD_INDEX = -1;
	/**
	 * Multi-day events per day key, filled by Fenfa and merged into mData at the end of geneItems;
	 * it is cleared at the start of every build.
	 */
	private TreeMap<String, ArrayList<DOEvent>> mKuaData = new TreeMap<String, ArrayList<DOEvent>>();
	private Fragment2ActivityInterface mFragment2ActivityInterface;
	/**
	 * Time bounds for the query loop in initData; they are only set there, and the loop stops
	 * once a window crosses either millisecond value.
	 */
	private GregorianCalendar mFetureCalendar;
	private GregorianCalendar mOldCalendar;
	private long mFetureTime = 0;
	private long mOldTime = 0;
	/**
	 * Reused by getView to turn a day key into a weekday; only year, month and date are set, so
	 * its time fields keep their earlier values.
	 */
	private GregorianCalendar mGregorianCalendar= new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));

	/**
	 * Stores the caller's map and list themselves, so this adapter and its caller see the same
	 * collections.
	 */
	public AgendaAdapter(FragmentActivity activity, TreeMap<String, ArrayList<DOEvent>> data,
			ArrayList<String> group, Fragment2ActivityInterface fragment2ActivityInterface) {
		this.mActivity = activity;
		this.mData = data;
		this.mGroup = group;
		this.mFragment2ActivityInterface = fragment2ActivityInterface;
		mLayoutInflater = LayoutInflater.from(activity);
		// Only the time zone is set here; initData() sets the bounds before the value is read.
		mFetureCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		mOldCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));// 2010

	}

	@Override
	public int getCount() {
		// One row per day group, not per event.
		return mGroup.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroup.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Standard holder reuse: a new row is inflated and tagged only when no recycled view is
		// passed in.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.sub_fragment_agenda, null);
			viewHolder.AgendaWeek_tv = (TextView) convertView.findViewById(R.id.AgendaWeek_tv);
			viewHolder.AgendaDate_tv = (TextView) convertView.findViewById(R.id.AgendaDate_tv);
			viewHolder.myListView = (SubListView) convertView.findViewById(R.id.calendars_in_every_group);

			convertView.setTag(viewHolder);
			// The row position is stored on the nested list so its listeners can find the day
			// group through the AdapterView tag. It is reset on reuse because a recycled row now
			// shows a different position.
			viewHolder.myListView.setTag(position);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.myListView = (SubListView) convertView.findViewById(R.id.calendars_in_every_group);
			viewHolder.myListView.setTag(position);
		}

		// Day keys have the form yyyy-MM-dd, so fixed offsets pick out the parts. For example,
		// 2015-03-07 gives year 2015, month index 2 and date 7, and DAY_OF_WEEK then feeds the
		// weekday label.
		String y = mGroup.get(position).substring(0, 4);
		String m = mGroup.get(position).substring(5, 7);
		String d = mGroup.get(position).substring(8, 10);

		mGregorianCalendar.set(Calendar.YEAR, Integer.parseInt(y));
		mGregorianCalendar.set(Calendar.MONTH, (Integer.parseInt(m) - 1));
		mGregorianCalendar.set(Calendar.DATE, Integer.parseInt(d));
		viewHolder.AgendaWeek_tv.setText(WeekHelper.getWeek2Show_all(mGregorianCalendar.get(Calendar.DAY_OF_WEEK)));
		viewHolder.AgendaDate_tv.setText(mGroup.get(position));

		// A fresh child adapter is built on every bind, over the live list stored in mData for
		// that day.
		viewHolder.myListView.setAdapter(new AgendaItemAdapter(mActivity, mData.get(mGroup.get(position))));

		viewHolder.myListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View childItem, int childPosition, long id) {
				// The group comes from the list's tag rather than a captured position. Both
				// indices are saved on the adapter so the delete handlers can remove the same
				// entry later.
				mPARENT_INDEX = (Integer) parent.getTag();
				mCHILD_INDEX = childPosition;

				String dayKey = mGroup.get(mPARENT_INDEX);
				mChoiceEvent = mData.get(dayKey).get(mCHILD_INDEX);

				View view = View.inflate(mActivity, R.layout.show_event_by_click, null);

				LinearLayout event_icon_layout = (LinearLayout) view.findViewById(R.id.event_icon_layout);

                    // An event color of 0 counts as no own color, so the calendar's color is used
                    // instead.
                    int color = mChoiceEvent.getEventColor();
                    if (color == 0) {
						color = mChoiceEvent.getCalendar_color();
                    }

				EventIconView eventIconView = new EventIconView(mActivity, color);

				event_icon_layout.addView(eventIconView);

				final TextView event_name_tv = (TextView) view.findViewById(R.id.event_name_tv);

				String title = mChoiceEvent.getTitle();

				// An empty title shows the shared placeholder text instead.
				if (title.equals("")) {
					event_name_tv.setText(MyApplication.NoTitle);
				} else {
					event_name_tv.setText(mChoiceEvent.getTitle());
				}

				final LinearLayout CalenNameLayout = (LinearLayout) view.findViewById(R.id.CalenNameLayout);
				final TextView Close = (TextView) view.findViewById(R.id.Close_tv);
				final TextView EventDescription = (TextView) view.findViewById(R.id.EventDescribe_tv);
				final TextView date_and_time_tv = (TextView) view.findViewById(R.id.date_and_time_tv);

				date_and_time_tv.setText(FormatDateTime2Show.dateTime2Show(mActivity, mChoiceEvent));
				final ImageView reminder_iv = (ImageView) view.findViewById(R.id.reminder_icon);
				final ImageView repeat_iv = (ImageView) view.findViewById(R.id.repeat_icon);
				final ImageView attendee_iv = (ImageView) view.findViewById(R.id.attendee_icon);

				// This queries the attendee table once per tap to decide the attendee icon.
				getIconVisiable(mChoiceEvent, reminder_iv, repeat_iv, attendee_iv);

				TextView calendar_name_tv = (TextView) view.findViewById(R.id.calendar_name_tv);
				calendar_name_tv.setText(mChoiceEvent.getCalendar_displayName());
				final TextView divider = (TextView) view.findViewById(R.id.One_tv);

				final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ClickModifyLayout);

				final TextView Description_tv = (TextView) view.findViewById(R.id.Description_tv);
				final TextView deleteTv = (TextView) view.findViewById(R.id.Edit_tv);
				final TextView deleteTv1 = (TextView) view.findViewById(R.id.Edit1_tv);
				final TextView editTv = (TextView) view.findViewById(R.id.Del_tv);

				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setView(view);

				// The edit and delete controls are shown and wired only when the calendar access
				// level is 500 or more; otherwise they are hidden and the dialog only displays.
				if (mChoiceEvent.getCalendar_access_level() >= 500) {

					divider.setVisibility(View.VISIBLE);
					layout.setVisibility(View.VISIBLE);

					// With no description, deleteTv1 takes the place of deleteTv and the description link
					// is hidden; the two buttons are never visible together.
					if ((mChoiceEvent.getDescription() == null) || mChoiceEvent.getDescription().equals("")) {

						Description_tv.setVisibility(View.GONE);
						deleteTv1.setVisibility(View.VISIBLE);
						deleteTv.setVisibility(View.GONE);
					} else {

						Description_tv.setVisibility(View.VISIBLE);
						deleteTv1.setVisibility(View.GONE);
						deleteTv.setVisibility(View.VISIBLE);
					}

					// Opening the description hides every summary view and shows only the text and
					// a Close link, which restores the summary.
					Description_tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							event_icon_layout.setVisibility(View.INVISIBLE);
							event_name_tv.setVisibility(View.INVISIBLE);
							date_and_time_tv.setVisibility(View.INVISIBLE);
							reminder_iv.setVisibility(View.INVISIBLE);
							repeat_iv.setVisibility(View.INVISIBLE);
							attendee_iv.setVisibility(View.INVISIBLE);
							CalenNameLayout.setVisibility(View.INVISIBLE);
							divider.setVisibility(View.INVISIBLE);
							layout.setVisibility(View.INVISIBLE);

							Close.setVisibility(View.VISIBLE);
							EventDescription.setVisibility(View.VISIBLE);
							EventDescription.setText(mChoiceEvent.getDescription());

							Close.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									event_icon_layout.setVisibility(View.VISIBLE);
									event_name_tv.setVisibility(View.VISIBLE);
									date_and_time_tv.setVisibility(View.VISIBLE);
									getIconVisiable(mChoiceEvent, reminder_iv, repeat_iv, attendee_iv);
									CalenNameLayout.setVisibility(View.VISIBLE);
									divider.setVisibility(View.VISIBLE);
									layout.setVisibility(View.VISIBLE);

									Close.setVisibility(View.GONE);
									EventDescription.setVisibility(View.GONE);

								}
							});
						}
					});

					// Dismisses the detail dialog first. A dtend of 0 is treated as a repeating
					// event, the same test getIconVisiable uses for the repeat icon. For those, a
					// choice list opens whose OK calls editRepeatingEvent with the picked index;
					// other events open EditEventActivity with all=1 and request code 1.
					editTv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							if (mClick_Dialog.isShowing()) {
								mClick_Dialog.dismiss();
							}

							if (mChoiceEvent.getDtend() == 0) {
								which = -1;
								ArrayList<String> labelArray = new ArrayList<String>(
										Arrays.asList(mActivity.getResources().getStringArray(R.array.delete_repeating_labels)));
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, labelArray);
								AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("Edit").setSingleChoiceItems(adapter, which, mDeleteListListener)
										.setPositiveButton(android.R.string.ok, mEditRepeatingDialogListener).setNegativeButton(android.R.string.cancel, null).show();
								mAlertDialog = dialog;

								// which was just set to -1, so OK starts disabled; only
								// mDeleteListListener enables it once an option is picked, so the
								// OK handler never sees -1.
								if (which == -1) {
									dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
								}
							} else {

								Intent intent = new Intent();
								intent.setClass(mActivity, EditEventActivity.class);
								Bundle b = new Bundle();
								b.putSerializable("choice", mChoiceEvent);
								b.putInt("all", 1);
								intent.putExtras(b);
								mActivity.startActivityForResult(intent, 1);

							}
						}
					});
					// For repeating events, a choice list opens whose OK goes to
					// deleteRepeatingEvent. Other events get a Yes/Cancel confirmation that
					// deletes the event by id.
					deleteTv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							if (mClick_Dialog.isShowing()) {
								mClick_Dialog.dismiss();
							}

							if (mChoiceEvent.getDtend() == 0) {
								which = -1;
								ArrayList<String> labelArray = new ArrayList<String>(
										Arrays.asList(mActivity.getResources().getStringArray(R.array.delete_repeating_labels)));
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, labelArray);
								AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("Delete").setSingleChoiceItems(adapter, which, mDeleteListListener)
										.setPositiveButton(android.R.string.ok, mDeleteRepeatingDialogListener).setNegativeButton(android.R.string.cancel, null).show();
								mAlertDialog = dialog;

								if (which == -1) {
									dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
								}
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
								builder.setTitle("Delete?");
								builder.setMessage("Are you sure to delete this event?");
								builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										int row = new CalenHelper().delEvents(mActivity, (mChoiceEvent.getEvent_id()));
										// A result of -1 or 0 from delEvents counts as failure. On
										// success this path raises the static isDelEvent flag and
										// calls myResult instead of reloading the list.
										if (row == -1 || row == 0) {

											Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
											return;
										}
										Toast.makeText(mActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show();

										MyApplication.isDelEvent = true;

										MyApplication.mActivity2FragmentInterface.myResult();

									}
								});

								builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});
								builder.create().show();

							}

						}
					});

					// Works like the handler above. The only difference is that a successful
					// single delete refreshes through the fragment callback or by editing the
					// local maps.
					deleteTv1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							if (mClick_Dialog.isShowing()) {
								mClick_Dialog.dismiss();
							}

							if (mChoiceEvent.getDtend() == 0) {
								which = -1;
								ArrayList<String> labelArray = new ArrayList<String>(
										Arrays.asList(mActivity.getResources().getStringArray(R.array.delete_repeating_labels)));
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, labelArray);
								AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("Delete").setSingleChoiceItems(adapter, which, mDeleteListListener)
										.setPositiveButton(android.R.string.ok, mDeleteRepeatingDialogListener).setNegativeButton(android.R.string.cancel, null).show();
								mAlertDialog = dialog;

								if (which == -1) {
									dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
								}
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
								builder.setTitle("Delete?");
								builder.setMessage("Are you sure to delete this event?");
								builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										int row = mCalenHelper.delEvents(mActivity, (mChoiceEvent.getEvent_id()));
										if (row != -1 && row != 0) {

											Toast.makeText(mActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show();

											// With a fragment callback, the owner reloads
											// everything; without one, the adapter removes the
											// event from its own collections.
											if (mFragment2ActivityInterface != null) {
												mFragment2ActivityInterface.reLoad(5);
											} else {
												MyApplication.isChanged = true;

												// Removes the event from every day it is listed
												// on (a multi-day event is the same object on each).
												// A day that becomes empty loses its key and its
												// group row, so getView never binds a day with no
												// events.
												for (String dayKey : new ArrayList<String>(mGroup)) {
													mData.get(dayKey).remove(mChoiceEvent);
													if (mData.get(dayKey).isEmpty()) {
														mData.remove(dayKey);
														mGroup.remove(dayKey);
													}
												}
												notifyDataSetChanged();
											}
										} else {
											Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
										}

									}
								});

								builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});
								builder.create().show();

							}

						}
					});
				} else {

					divider.setVisibility(View.GONE);
					layout.setVisibility(View.GONE);
				}
				// The detail dialog is created only after every handler is wired, and it is stored
				// so those handlers can dismiss it.
				mClick_Dialog = builder.create();
				mClick_Dialog.show();
				mClick_Dialog.setCancelable(true);
				mClick_Dialog.setCanceledOnTouchOutside(true);
			}
		});

		viewHolder.myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Same index bookkeeping as a tap, so the menu's delete path removes the right
				// entry.
				mPARENT_INDEX = (Integer) parent.getTag();
				mCHILD_INDEX = position;

				String dayKey = mGroup.get(mPARENT_INDEX);

				mChoiceEvent = mData.get(dayKey).get(mCHILD_INDEX);

				// Uses the same access check as the detail dialog; below 500 only a toast appears.
				// Returning true consumes the long press, so no click follows it.
				if (mChoiceEvent.getCalendar_access_level() >= 500) {
					View dialogview = View.inflate(mActivity, R.layout.modify_calendar, null);

					// Menu row 0 edits and row 1 deletes; the rows come from ModifyItemAdapter
					// built with 0, and any other position does nothing.
					ListView diaListView = (ListView) dialogview.findViewById(R.id.dia_listview);
					diaListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int menuRow, long arg3) {

							switch (menuRow) {
							case 0:
								// mAlertDialog still holds this menu here; it is dismissed before
								// the field is replaced by the choice dialog.
								mAlertDialog.dismiss();

								if (mChoiceEvent.getDtend() == 0) {
									which = -1;
									ArrayList<String> labelArray = new ArrayList<String>(
											Arrays.asList(mActivity.getResources().getStringArray(R.array.delete_repeating_labels)));
									ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, labelArray);
									AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("Edit").setSingleChoiceItems(adapter, which, mDeleteListListener)
											.setPositiveButton(android.R.string.ok, mEditRepeatingDialogListener).setNegativeButton(android.R.string.cancel, null)
											.show();
									mAlertDialog = dialog;

									if (which == -1) {
										dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
									}
								} else {

									Intent intent = new Intent();
									intent.setClass(mActivity, EditEventActivity.class);
									Bundle b = new Bundle();
									b.putSerializable("choice", mChoiceEvent);
									b.putInt("all", 1);
									intent.putExtras(b);
									mActivity.startActivityForResult(intent, 1);
								}

								break;
							case 1:
								mAlertDialog.dismiss();

								if (mChoiceEvent.getDtend() == 0) {
									which = -1;
									ArrayList<String> labelArray = new ArrayList<String>(
											Arrays.asList(mActivity.getResources().getStringArray(R.array.delete_repeating_labels)));
									ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, labelArray);
									AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("Delete").setSingleChoiceItems(adapter, which, mDeleteListListener)
											.setPositiveButton(android.R.string.ok, mDeleteRepeatingDialogListener).setNegativeButton(android.R.string.cancel, null)
											.show();
									mAlertDialog = dialog;

									if (which == -1) {
										dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
									}
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
									builder.setTitle("Delete?");
									builder.setMessage("Are you sure to delete this event?");
									builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Uses the same success test and refresh as the detail
											// dialog's deleteTv1 delete.
											int row = mCalenHelper.delEvents(mActivity, (mChoiceEvent.getEvent_id()));
											if (row != -1 && row != 0) {
												Toast.makeText(mActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show();

												if (mFragment2ActivityInterface != null) {
													mFragment2ActivityInterface.reLoad(5);
												} else {
													MyApplication.isChanged = true;

													String dayKey = mGroup.get(mPARENT_INDEX);
													mData.get(dayKey).remove(mCHILD_INDEX);
													if (mData.get(dayKey).isEmpty()) {
														mData.remove(dayKey);
														mGroup.remove(dayKey);
													}
													notifyDataSetChanged();
												}
											} else {
												Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
											}
										}
									});

									builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									});
									builder.create().show();

								}

								break;
							default:

								break;
							}
						}
					});
					diaListView.setAdapter(new ModifyItemAdapter(mActivity, 0));

					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setView(dialogview);
					// Kept in mAlertDialog so the menu's own item handler can dismiss it.
					mAlertDialog = builder.create();
					mAlertDialog.show();
					mAlertDialog.setCanceledOnTouchOutside(true);
				} else {
					Toast.makeText(mActivity, "You have no power to modify it", Toast.LENGTH_SHORT).show();
				}

				return true;
			}

		});

		return convertView;
	}

	/**
	 * OK handler of the "Delete" choice list; it reads the adapter-wide which set by
	 * mDeleteListListener.
	 */
	private DialogInterface.OnClickListener mDeleteRepeatingDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
			deleteRepeatingEvent(which);
		}
	};

	/**
	 * OK handler of the "Edit" choice list; it reads which in the same way.
	 */
	private DialogInterface.OnClickListener mEditRepeatingDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
			editRepeatingEvent(which);
		}
	};

	/**
	 * Index 0 opens the editor with all=0 and index 1 with all=1, both carrying the chosen event
	 * and request code 1. Any other value, including -1, does nothing.
	 */
	private void editRepeatingEvent(int which) {
		Intent intent;
		switch (which) {
		case 0:
			intent = new Intent();
			intent.setClass(mActivity, EditEventActivity.class);
			Bundle b = new Bundle();
			b.putInt("all", 0);
			b.putSerializable("choice", mChoiceEvent);
			intent.putExtras(b);
			mActivity.startActivityForResult(intent, 1);

			break;
		case 1:
			intent = new Intent();
			intent.setClass(mActivity, EditEventActivity.class);
			Bundle b1 = new Bundle();
			b1.putInt("all", 1);
			b1.putSerializable("choice", mChoiceEvent);
			intent.putExtras(b1);
			mActivity.startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Choice 0 deletes the whole event when the picked occurrence is the first one (dtstart equals
	 * begin); otherwise it cuts the rule to end just before this occurrence. Choice 1 deletes the
	 * whole event by id. Any other index does nothing.
	 */
	private void deleteRepeatingEvent(int which) {
		String rRule = mChoiceEvent.getRrule();
		// Any non-zero allDay value counts as all-day.
		final boolean allDay = mChoiceEvent.getAllDay() == 0 ? false : true;
		long dtstart = mChoiceEvent.getDtstart();

		long id = mChoiceEvent.getEvent_id();

		switch (which) {
		case 0:
			if (dtstart == mChoiceEvent.getBegin()) {

				int rows = mCalenHelper.delEvents(mActivity, mChoiceEvent.getEvent_id());
				// As elsewhere, -1 or 0 rows means the delete failed, and only a toast is shown.
				if ((rows != -1) && (rows != 0)) {
					Toast.makeText(mActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show();

					if (mFragment2ActivityInterface != null) {
						mFragment2ActivityInterface.reLoad(5);
					} else {
						MyApplication.isChanged = true;

						// Local rebuild: both collections are emptied, and initData() refills them
						// forward from the current time before the list is refreshed.
						mData.clear();
						mGroup.clear();

						initData();

						notifyDataSetChanged();
					}
				} else {
					Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
				}

			} else {

				// end the recurrence one second before the chosen occurrence
				EventRecurrence eventRecurrence = new EventRecurrence();
				// The existing rule is parsed so only its UNTIL part changes when it is written
				// back.
				eventRecurrence.parse(rRule);
				Time date = new Time();

				date.switchTimezone(MyApplication.DOSETTING.getDefault_timezone());

				// All-day times are stored as UTC midnights, so for those the occurrence start is
				// read in UTC rather than in the display zone.
				if (allDay) {
					date.timezone = Time.TIMEZONE_UTC;
				}

				date.set(mChoiceEvent.getBegin());
				// Example: an occurrence starting at 10:00:00 becomes 10:00:-1, and
				// normalize(false) carries that into 09:59:59.
				date.second--;
				date.normalize(false);

				// UNTIL is written in UTC, in the basic date-time form that format2445 produces
				// once the zone has been switched.
				date.switchTimezone(Time.TIMEZONE_UTC);

				eventRecurrence.until = date.format2445();

				ContentValues values = new ContentValues();
				// DTSTART is written back with its current value alongside the shortened RRULE.
				values.put(Events.DTSTART, dtstart);
				values.put(Events.RRULE, eventRecurrence.toString());

				mCalenHelper.modifyEventForCalendar(mActivity, id, values);

				// The rule change is not checked for success, and the list is refreshed in either
				// case.
				if (mFragment2ActivityInterface != null) {
					mFragment2ActivityInterface.reLoad(5);
				} else {
					MyApplication.isChanged = true;

					mData.clear();
					mGroup.clear();

					initData();

					notifyDataSetChanged();
				}
			}
			break;
		case 1:
			// Deletes the whole series by event id, using the same result test and refresh as the
			// first-occurrence case.
			int rows = mCalenHelper.delEvents(mActivity, mChoiceEvent.getEvent_id());
			if ((rows != -1) && (rows != 0)) {
				Toast.makeText(mActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show();

				if (mFragment2ActivityInterface != null) {
					mFragment2ActivityInterface.reLoad(5);
				} else {
					MyApplication.isChanged = true;

					mData.clear();
					mGroup.clear();

					initData();

					notifyDataSetChanged();
				}
			} else {
				Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Selection listener shared by every choice list: it records the picked index and enables OK
	 * on whichever dialog mAlertDialog holds.
	 */
	private DialogInterface.OnClickListener mDeleteListListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {

			which = button;
			mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
		}
	};

	@Deprecated
	static Comparator<DOEvent> comparator = new Comparator<DOEvent>() {
		@Override
		public int compare(DOEvent lhs, DOEvent rhs) {

			return ((lhs.getAllDay() == 1) && (rhs.getAllDay() == 0)) ? -1 : 1;
		}
	};

	private void initData() {
		// Sets the forward bound two years ahead and the backward bound's year, leaving the other
		// fields at the current time. It then records the current time as the agenda start and
		// builds forward from it.
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		mFetureCalendar.set(Calendar.YEAR, gc.get(Calendar.YEAR) + 2);
		mFetureTime = mFetureCalendar.getTimeInMillis();

		mOldCalendar.set(Calendar.YEAR, 2010);
		mOldTime = mOldCalendar.getTimeInMillis();

		GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));

		// A clone, so later moves of AgendaStart in geneItems leave now unchanged.
		MyApplication.AgendaStart = (GregorianCalendar) now.clone();

		geneItems(now ,1);
	}

	/**
	 * Adds doe to mKuaData under each day key from st onward, one day per step. It stops after the
	 * given number of days or once the day passes en, and it works on clones so the callers'
	 * calendars stay unchanged. Example: st Mar 7 00:00, en Mar 9 09:00 and 3 days give keys for
	 * the 7th, 8th and 9th.
	 */
	private void Fenfa(GregorianCalendar st, GregorianCalendar en, DOEvent doe, int days, SimpleDateFormat sdf){

		ArrayList<GregorianCalendar> list = new ArrayList<GregorianCalendar>();

		GregorianCalendar startGre = (GregorianCalendar) st.clone();
		GregorianCalendar endGre = (GregorianCalendar) en.clone();

		for (int i = 0; i < days; i++) {
			if (endGre.before(startGre)) {
				break;
			}
			String key = sdf.format(startGre.getTime());

			ArrayList<DOEvent> every;
			if (!mKuaData.containsKey(key)) {
				every = new ArrayList<DOEvent>();
			} else {
				every = mKuaData.get(key);
			}
			every.add(doe);

			mKuaData.put(key, every);
			startGre.add(Calendar.DATE, 1);
		}

	}

	/**
	 * Works out the first and last day a multi-day event should appear on. The start is the later
	 * of AgendaStart and the event's begin. A set AgendaGre narrows the start (sort 1) or the end
	 * (otherwise) and is then cleared, so it affects only one event. Without AgendaGre, the start
	 * is the later of now and the begin.
	 */
	private void handleKua(int sort , DOEvent doe, int days, SimpleDateFormat sdf) {
		GregorianCalendar startGre = (GregorianCalendar) MyApplication.AgendaStart.clone();
		if (doe.getBegin() >= startGre.getTimeInMillis()) {
			startGre.setTimeInMillis(doe.getBegin());
		}

		GregorianCalendar endGre = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		endGre.setTimeInMillis(doe.getEnd());

		if (MyApplication.AgendaGre == null) {
			startGre = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			if (doe.getBegin() >= startGre.getTimeInMillis()) {
				startGre.setTimeInMillis(doe.getBegin());
			}
		} else {
			if (sort == 1){
				if (startGre.after(MyApplication.AgendaGre)) {
				} else {
					startGre = (GregorianCalendar) MyApplication.AgendaGre.clone();
				}
			}else {
				if (endGre.after(MyApplication.AgendaGre)) {
					endGre = (GregorianCalendar) MyApplication.AgendaGre.clone();
				} else {
				}
			}
			MyApplication.AgendaGre = null;
		}
		// geneItems sets LinJieGre whenever its list is non-empty, which is the only time this
		// runs. Capping here keeps spread days from reaching past the last event loaded.
		if (MyApplication.LinJieGre.before(endGre)) {
			endGre = (GregorianCalendar) MyApplication.LinJieGre.clone();
		}

		// The start drops to midnight so each Fenfa step lands on a day boundary. The end keeps
		// its time, so a day the event only partly covers is still included.
		startGre.set(Calendar.HOUR, 0);
		startGre.set(Calendar.HOUR_OF_DAY, 0);
		startGre.set(Calendar.MINUTE, 0);
		startGre.set(Calendar.SECOND, 0);
		startGre.set(Calendar.MILLISECOND, 0);

		Fenfa(startGre , endGre , doe , days , sdf);

	}

	/**
	 * Queries events around origin in the given direction. Single-day events go straight into mData;
	 * multi-day ones go through handleKua into mKuaData. The two are then merged and mGroup is
	 * rebuilt from mData's keys. mData keeps its earlier days unless isJump is set.
	 */
	private void geneItems(GregorianCalendar origin,  int direction) {
		mKuaData.clear();
		if (MyApplication.isJump) {
			mData.clear();
			MyApplication.isJump = false;
		}

		ArrayList<DOEvent> realList  = initData( origin , direction);

		Collections.sort(realList , comparator);

		if (!(realList == null || realList.isEmpty())) {

			// AgendaStart moves to the first event in the sorted list. LinJieGre moves to the last
			// one's begin, cut to midnight for timed events.
			MyApplication.AgendaStart.setTimeInMillis(realList.get(0).getBegin());
			{
				GregorianCalendar g = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
				DOEvent lastEvent = realList.get(realList.size() - 1);
				g.setTimeInMillis(lastEvent.getBegin());
				if (lastEvent.getAllDay() == 0) {

					g.set(Calendar.HOUR, 0);
					g.set(Calendar.HOUR_OF_DAY, 0);
					g.set(Calendar.MINUTE, 0);
					g.set(Calendar.SECOND, 0);
					g.set(Calendar.MILLISECOND, 0);
				}
				MyApplication.LinJieGre = (GregorianCalendar) g.clone();
			}
		}

		// Day keys use the display time zone, matching the keys written by Fenfa.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));

		for (DOEvent doe : realList) {
			int count;
			GregorianCalendar gc_Start = new GregorianCalendar();
			GregorianCalendar gc_end = new GregorianCalendar();

			// All-day events are read in UTC with their end pulled back 1 ms, because an all-day
			// end is the next midnight. For example, a one-day event from Mar 7 00:00 to Mar 8
			// 00:00 UTC ends at Mar 7 23:59:59.999 and so counts as one day.
			if (doe.getAllDay() == 1) {
				gc_Start.setTimeZone(TimeZone.getTimeZone("UTC"));// 时区设为UTC
				gc_end.setTimeZone(TimeZone.getTimeZone("UTC"));// 时区设为UTC

				gc_Start.setTimeInMillis(doe.getBegin());
				gc_end.setTimeInMillis((doe.getEnd() -1));
			} else {
				gc_Start.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
				gc_end.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));

				gc_Start.setTimeInMillis(doe.getBegin());
				gc_end.setTimeInMillis(doe.getEnd());
			}

			// count is the number of calendar days the event touches, found by stepping gc_Start
			// one day at a time until it matches gc_end's date. Example: a begin of Mar 7 10:00
			// and an end of Mar 9 09:00 give 3. An end before the begin leaves count at 1.
			count = 1;
			if (!gc_end.before(gc_Start)) {
				while ((gc_end.get(Calendar.YEAR) != gc_Start.get(Calendar.YEAR))
						|| (gc_end.get(Calendar.MONTH) != gc_Start.get(Calendar.MONTH)) || (gc_end.get(Calendar.DATE) != gc_Start.get(Calendar.DATE))) {
					gc_Start.add(Calendar.DATE, 1);
					count++;
				}
			}



			if (count > 1) {
				handleKua(direction, doe, count, sdf);
			} else {
				// With count 1, gc_Start was never advanced, so it still holds the event's own
				// day, read in its own zone (UTC for an all-day event).
				SimpleDateFormat daySdf = (SimpleDateFormat) sdf.clone();
				daySdf.setTimeZone(gc_Start.getTimeZone());
				String key = daySdf.format(gc_Start.getTime());

				ArrayList<DOEvent> every;
				if (!mData.containsKey(key)) {
					every = new ArrayList<DOEvent>();
				} else {
					every = mData.get(key);
				}
				every.add(doe);
				mData.put(key, every);
			}
		}




		// The keys are copied first so mData can be updated while the mKuaData lists are read.
		ArrayList<String> kuaKeys = new ArrayList<String>();
		Iterator<Map.Entry<String, ArrayList<DOEvent>>> kuaIter = mKuaData.entrySet().iterator();
		while (kuaIter.hasNext()) {
			Map.Entry<String, ArrayList<DOEvent>> entry = kuaIter.next();
			String key = entry.getKey();
			kuaKeys.add(key);
		}

		// Days without single-day events take the mKuaData list itself; otherwise the multi-day
		// events are appended after the existing ones.
		for (String str : kuaKeys) {
			ArrayList<DOEvent> every;
			if (!mData.containsKey(str)) {
				every = mKuaData.get(str);
			} else {
				every = mData.get(str);
				for (DOEvent d :mKuaData.get(str) ) {
					every.add(d);
				}
			}
			mData.put(str , every);
		}

		// mGroup follows mData's TreeMap order, and yyyy-MM-dd keys sort lexically in date order,
		// so the rows are chronological.
		mGroup.clear();
		Iterator<Map.Entry<String, ArrayList<DOEvent>>> iter = mData.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ArrayList<DOEvent>> entry = iter.next();
			String key = entry.getKey();
			mGroup.add(key);
		}
	}

	/**
	 * @param sort 0 历史-》当前 1 当前-》未来
	 */
	private ArrayList<DOEvent> initData(GregorianCalendar origin,int sort) {
		// The first window runs from origin's day at 00:00:00.001: sort 0 gives the mGrouth days
		// before it, and sort 1 the mGrouth days after. Example: origin on Mar 7 with sort 1 queries
		// Mar 7 to May 6. Any other sort leaves both bounds at 0.
		ArrayList<DOEvent> real = new ArrayList<DOEvent>();
		GregorianCalendar gc = (GregorianCalendar) origin.clone();
		gc.set(Calendar.HOUR, 0);
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		gc.set(Calendar.MILLISECOND, 1);
		long start=0;
		long end=0;
		if (sort ==0){
			end =gc.getTimeInMillis();
			gc.add(Calendar.DATE, -mGrouth);
			start = gc.getTimeInMillis();
		}else if (sort ==1){
			start = gc.getTimeInMillis();
			gc.add(Calendar.DATE, mGrouth);
			end = gc.getTimeInMillis();
		}

		// query window by window until enough events are found or the time bounds are passed
		int count=0;
		int realCount=0;
		// count totals the events returned by all windows so far, and realCount those examined.
		// Once more than 25 have been examined, the method returns early, so at most 25 events are
		// ever kept.
		while (count<=25){
			ArrayList<DOEvent> windowEvents = new CalenHelper().getAllEvents(mActivity, start, end);
			for (DOEvent event:windowEvents) {
				realCount++;
				if (realCount>25){
					return real;
				}
				// An event already kept with the same id, begin and end is skipped, so the same
				// occurrence from overlapping results is kept once.
				if (real.size()>0){
					ArrayList<Boolean> differs=new ArrayList<>();
					for (DOEvent kept :real) {
						String _id = kept.getEvent_id()+"";
						String _1id = event.getEvent_id()+"";
						String be =kept.getBegin()+"";
						String be1= event.getBegin()+"";
						String en =kept.getEnd()+"";
						String en1= event.getEnd()+"";
						if (_id.equals(_1id)&&be.equals(be1)&&en.equals(en1)) {
							differs.add(false);
						}else {
							differs.add(true);
						}

					}
					if (!differs.contains(false)){
						real.add(event);
					}
				}else {
					// For the first event found, a day key is worked out in UTC: the event's
					// dtstart, or SearchGre moved one day forward for sort 0 and one day back
					// otherwise.
					GregorianCalendar keyDay = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
					if (MyApplication.SearchGre==null) {
						keyDay.setTimeInMillis(event.getDtstart());
					}else {
						keyDay = (GregorianCalendar) MyApplication.SearchGre.clone();
						if (sort ==0){
							keyDay.add(Calendar.DATE, 1);
						}else {
						keyDay.add(Calendar.DATE, -1);
					}
					}

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					String key = sdf.format(keyDay.getTime());
					boolean keep=false;
					// With mData empty, the event is always kept. Otherwise it is kept when that
					// day has nothing, when any listed event has a different id, or when a same-id
					// entry exists and the new event ends at or after SearchGre.
					if (!mData.isEmpty()) {
						ArrayList<DOEvent> dayEvents = mData.get(key);
						if (dayEvents == null || dayEvents.isEmpty()) {
							keep=true;
						} else {
							for (DOEvent listed :dayEvents) {
								String _id = listed.getEvent_id()+"";
								String _1id = event.getEvent_id()+"";
								if (_id.equals(_1id)){
									if (MyApplication.SearchGre!=null&&event.getEnd() >=MyApplication.SearchGre.getTimeInMillis()){
										keep=true;
									}
								}else {
									keep=true;
								}
							}
						}
						if (keep){
							real.add(event);
						}
					}else {
						real.add(event);
					}
				}
			}
			// Checked after each window: once its end passes mFetureTime or its start falls before
			// mOldTime, no further windows are queried.
			if (end >mFetureTime||start<mOldTime){
				break;
			}
			count=count+windowEvents.size();
			// The next window is the adjoining mGrouth days further in the same direction, sharing
			// one boundary with the last.
			if (sort ==0){
				end=start;
				gc.add(Calendar.DATE, -mGrouth);
				start = gc.getTimeInMillis();
			}else if (sort ==1){
				start = end;
				gc.add(Calendar.DATE, mGrouth);
				end = gc.getTimeInMillis();
			}

		}
		return real;
	}

	/**
	 * Sets the three detail icons. Reminder shows when hasAlarm is 1, repeat when dtend is 0, and
	 * attendee when the provider returns any attendee rows for the event id. A hidden reminder or
	 * repeat icon is GONE, but a hidden attendee icon is INVISIBLE and keeps its space.
	 */
	private void getIconVisiable(DOEvent d, ImageView reminder, ImageView repeat, ImageView attendee) {

		if (d.getHasAlarm() == 1) {

			reminder.setVisibility(View.VISIBLE);
		} else {

			reminder.setVisibility(View.GONE);
		}

		if (d.getDtend() == 0) {
			repeat.setVisibility(View.VISIBLE);
		} else {

			repeat.setVisibility(View.GONE);
		}

		final String[] projection = new String[] { Attendees._ID, Attendees.EVENT_ID, Attendees.ATTENDEE_EMAIL, Attendees.ATTENDEE_NAME, Attendees.ATTENDEE_RELATIONSHIP,
				Attendees.ATTENDEE_STATUS, Attendees.ATTENDEE_TYPE };

		final ContentResolver cr = mActivity.getContentResolver();

		// Only the row count is used, and the cursor is closed whether or not it had rows.
		Cursor cur = Attendees.query(cr, d.getEvent_id(), projection);

		if (cur != null && cur.getCount() > 0) {

			attendee.setVisibility(View.VISIBLE);
		} else {

			attendee.setVisibility(View.INVISIBLE);
		}

		if (cur != null) {
			cur.close();
		}

	}

	/**
	 * Cached views of a day row, stored as the row's tag; getView looks up myListView again on
	 * reuse.
	 */
	public static class ViewHolder {
		public TextView AgendaDate_tv;
		public TextView AgendaWeek_tv;
		public SubListView myListView;
	}
}
