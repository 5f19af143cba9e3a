/*
 * Holds app-wide state in static fields: color palettes for calendars and events, view and spinner
 * type codes, default values, and flags and calendars that other code can set and read. The
 * Application subclass stores the application context in onCreate, so getAppContext can return it
 * from anywhere afterwards and returns null before then. Because the fields are static and mutable
 * without synchronization, every reader sees whatever value was last written.
 */
package com.obrevio.calenmob;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.obrevio.calenmob.DataObject.DOSetting;
import com.obrevio.calenmob.impl.Activity2FragmentInterface;

import java.util.GregorianCalendar;

public class MyApplication extends Application {

  public static int SelectIndex = 0;
  public static int MonthNow = 0;
  /**
   * Twenty-four calendar colors built once with Color.rgb, each a packed int with full alpha. Any
   * index into this array must stay between 0 and 23.
   */
  public static int[] COLOR_RGB_CALEN = {Color.rgb(163, 124, 130),
      Color.rgb(162, 148, 151),
      Color.rgb(197, 92, 126),
      Color.rgb(158, 65, 184),
      Color.rgb(20, 84, 185),
      Color.rgb(99, 101, 204),
      Color.rgb(132, 99, 204),
      Color.rgb(116, 72, 181),
      Color.rgb(110, 151, 185),
      Color.rgb(110, 179, 185),
      Color.rgb(98, 180, 146),
      Color.rgb(0, 134, 73),
      Color.rgb(201, 183, 75),
      Color.rgb(134, 176, 59),
      Color.rgb(78, 167, 24),
      Color.rgb(16, 171, 100),
      Color.rgb(200, 157, 44),
      Color.rgb(204, 119, 11),
      Color.rgb(204, 64, 0),
      Color.rgb(138, 78, 57),
      Color.rgb(155, 155, 155),
      Color.rgb(167, 62, 54),
      Color.rgb(199, 22, 0),
      Color.rgb(200, 30, 2)};//calendar颜色

  public static final String HALF_HOUR = "halfHour";
  public static String NoTitle = "No Title";
  /**
   * Starts at 0, so no offset applies until something assigns it.
   */
  public static int TimeZoneRaw =0;//表示时区的问题  因为calendarProvider所有的时间都是utc的毫秒数  也就是1970.1.1
  public static final int SpinnerType_Min = 0;
  public static final int SpinnerType_Method = 1;
  public static final int SpinnerType_Show = 2;
  public static final int SpinnerType_Privacy = 3;
  public static int Loop = 12000;
  public static int MAIN_HANDLE = 8;
  public static String ONE_TIME_EVENT = "one time event";

  public static boolean isJump = false;//判断是否为跳转事件
  public static GregorianCalendar mTempCurrentGre = null;

  public static GregorianCalendar AgendaStart = null;

  public static boolean isDelEvent = false;//看是否是删除事件回来的
  public static boolean isChanged = false;//看是否有些改动影响了主UI

  public static int WithMonth = 0;

  public static int withWeek = 0;

  public static boolean FromMon = false;

  public static int ReminderMinute = 15;

  /**
   * The view type codes are consecutive, from 0 for day through 5 for agenda.
   */
  public static final int ViewType_Day = 0;
  public static final int ViewType_Week = 1;
  public static final int ViewType_WeekAgenda = 2;
  public static final int ViewType_MiniMonth = 3;
  public static final int ViewType_Month = 4;
  public static final int ViewType_Agenda = 5;

  public static final int ColorType_AddCalendar = 0;//从添加Calendar界面过来
  public static final int ColorType_NewEvent = 1;//从新建Event界面过来

  /**
   * Null until assigned, so readers must check it before use.
   */
  public static DOSetting DOSETTING = null;
  
  public static long RAW = 0 ;

  public static  GregorianCalendar DelEventGre = null;
  public static Activity2FragmentInterface mActivity2FragmentInterface = null;

  @Override
  public void onCreate() {
    // super.onCreate() runs first. The context is captured only here, so getAppContext returns
    // null before this point.
    super.onCreate();
      context = getApplicationContext();
  }
  private static Context context;
 
  public static Context getAppContext() {
      return MyApplication.context;
  }

  /**
   * Twelve event colors, index 0 to 11, with index 0 being black.
   */
  public static int[] COLOR_RGB_EVENT = {Color.rgb(0, 0, 0),
       Color.rgb(84, 132, 237 ),
       Color.rgb(164, 189, 252),
       Color.rgb(70, 214, 219),
       Color.rgb(122, 231, 191),
       Color.rgb(81, 183, 73 ),
       Color.rgb(251, 215, 91 ),
       Color.rgb(255, 184, 120),
       Color.rgb(255, 136, 124),
       Color.rgb(220, 33, 39 ),
       Color.rgb(219, 173, 255),
       Color.rgb(225, 225, 225)};

    /**
     * Has no initializer, so like EVENT_COLOR it starts at 0.
     */
    public static int CALEN_COLOR;
    public static int EVENT_COLOR = 0;

    /**
     * These calendars start as null and are shared references. Changing one through any holder
     * changes it for every reader.
     */
    public static GregorianCalendar LinJieGre ;
    public static GregorianCalendar NewEvent2ShowGre;
    public static GregorianCalendar SearchGre;
   public static GregorianCalendar AgendaGre;
}
