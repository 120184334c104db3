/*
 * Keeps a membership expiry, a pending request id, a duration and a free-use counter in the
 * private "vip" preferences file, always through the static context, so init must run before any
 * other call. Plan codes become an expiry string in "yyyy-MM-dd HH" form through getTime and
 * getNdate, and getVipState parses that string back to classify the user; these two paths call
 * each other.
 */
package com.huawei.android.hms.agent.pay.vip;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VipUtils {
    public static Context context;

    public static void init(Context context){
        VipUtils.context = context;
    }

    /**
     * Stores the expiry for a plan code; a code outside 1 to 4 stores an empty string, which
     * getVipState reads as no membership.
     */
    public static void setUserVip(int date){
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String time = getTime(date);
        edit.putString("expiryDate",time);
        edit.commit();
    }

    public static String getVipTime(){
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        String expiryDate = sp.getString(
                "expiryDate",
                "");
        return expiryDate;
    }
    public static String getTime(int date){
        String time="";
        // Codes 1, 2, 3 and 4 map to 7, 30, 90 and 365 days; any other code leaves the empty
        // string.
        switch (date){
            case 1:time=getNdate(7);break;
            case 2:time=getNdate(30);break;
            case 3:time=getNdate(90);break;
            case 4:time=getNdate(365);break;
        }
        return time;
    }

    /**
     * Stores the day count as given, apart from the expiry; getVipDuration returns 0 until this is
     * called.
     */
    public static void keepVipDuration(int day){
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("vipDuration",day);
        edit.commit();
    }
    public static int getVipDuration(){
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        int vipDuration = sp.getInt("vipDuration",0);
        return vipDuration;
    }

    /**
     * Returns 2 while a request id is held, -1 when no expiry is stored, 0 once expired and 1
     * while active.
     */
    public static int getVipState(){
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        String requestId = sp.getString("requestId","-1");
        if(!"-1".equals(requestId)){
            return 2;
        }
        // Read before the conversion below, so this call still classifies the earlier expiry
        // string.
        String expiryTime = sp.getString("expiryDate","");
        long expireTime = sp.getLong("expiryTime",0);
        // A nonzero long under "expiryTime" is turned into a 30-day plan once; zeroing it before
        // setUserVip matters, because setUserVip reaches getNdate, which calls this method again
        // and would otherwise repeat the conversion without end.
        if(expireTime!=0){
            sp.edit().putLong("expiryTime",0).commit();
            VipUtils.setUserVip(2);
        }
        Log.d("test","expiryTime=="+expiryTime);
        if("".equals(expiryTime)){
            return -1;
        }
        long now = System.currentTimeMillis();
        long expiryt = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH");
            Date string2date = formatter.parse(expiryTime);
            expiryt = string2date.getTime();
        }catch (Exception e){
            // an unparsable date is treated as expired
        }
        // A failed parse leaves expiryt at 0, so the state comes out as 0.
        return now>=expiryt?0:1;
    }
    public static String getRequestId(){
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        String requestId = sp.getString("requestId","-1");
        return requestId;
    }

    /**
     * Writes the "-1" marker that getRequestId and getVipState read as no pending request.
     */
    public static void removeRequestId(){
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        sp.edit().putString("requestId","-1").commit();
    }

    public static void keepRequestId(String requestId){
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        sp.edit().putString("requestId",requestId).commit();
    }

    /**
     * Counts n days from the current expiry while the membership is active, otherwise from now, so
     * a renewal adds to remaining time.
     */
    public static String getNdate(int n) {
        Date nDate;
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH");
        Date beginDate = null;
        if(VipUtils.getVipState() == 1){
            String vipTime = getVipTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
            try {
                beginDate = sdf.parse(vipTime);
            }catch (Exception e){

            }

        }else{
            beginDate = new Date();
        }
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        // Calendar is lenient by default, so days past month end roll over: April 25 plus 30 gives
        // May 25.
        date.set(Calendar.DATE, date.get(Calendar.DATE) + n);
        try {
            // Formatting and parsing again drops minutes and seconds, keeping only the hour.
            nDate = dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            nDate = null;
            e.printStackTrace();
        }
        Log.d("test", "7天==" + dft.format(nDate));
        return dft.format(nDate);
    }

    public static int getFreeTimes(){
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        int freeTime = sp.getInt("freeTime",0);
        return freeTime;
    }
    public static void refreshFreeTimes(){
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        int freeTime = sp.getInt("freeTime",0);
        // Decrements with no lower bound, so the stored count can go below zero.
        freeTime--;
        sp.edit().putInt("freeTime",freeTime).commit();
    }

    /**
     * Returns 1, -1 or 0 as DATE1 is later than, earlier than or equal to DATE2; a string that
     * fails to parse also gives 0.
     */
    public static int compare_date(String DATE1, String DATE2) {

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }
}
