/*
 * Stores and reads the signed-in employee's profile, shift timings, cached question and
 * relationship lists, leave-request data and notification timestamps in the shared
 * `appSharedPrefs` preferences object. Save methods and get methods pair up through `Config` keys
 * or literal key strings, so a value is only read back under the key it was written with. Logging
 * in fills the profile and marks the registration state, and logout blanks it. The remaining
 * helpers are stateless: they parse and format dates and times, read Android pickers, convert hex
 * colours, turn a server JSON attendance array into `Attendance` rows, and show an update dialog.
 */
package com.valreza.attendence.models;

import static com.valreza.attendence.Volley_Controller.appSharedPrefs;
import static com.valreza.attendence.Volley_Controller.trades;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.valreza.attendence.R;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * Returns, in ascending order, the indices whose height is strictly greater than every height
     * to their right. It scans right to left with a running maximum, then compacts the flags into
     * an array. For heights [4,2,3,1] the scan marks 3 (1>0), 2 (3>1), skips 1 (2 is not >3) and
     * marks 0 (4>3), giving [0,2,3].
     */
    public static int[] buildingsWithAnOceanView(int[] heights) {
        int n = heights.length;
        boolean[] res = new boolean[n];

        // `max` starts at 0, so an entry of zero or below is never marked, and a height equal to a
        // taller-or-equal one on its right is not marked either.
        int countTrue = 0, max = 0;
        for (int i = n - 1; i >= 0; i--) {
            int h = heights[i];
            if (h > max) {
                res[i] = true;
                countTrue++;
            }
            max = Math.max(max, h);
        }
        // A second pass is needed because the result length is only known after `countTrue` has
        // been counted; walking forward keeps the indices ascending.
        int[] inds = new int[countTrue];
        int j = 0;
        for (int i = 0; i < n; i++)

            if (res[i])
                inds[j++] = i;

        return inds;
    }

    /**
     * Writes the full login profile in one editor batch and then marks the registration state as
     * `Config.UserRegistered`, which `GetRegistrationState` later returns. The `apply` call
     * persists asynchronously but updates the in-memory preferences at once.
     */
    public static void SaveUserInfo(String EmpNo, String Name, String FName, String Depname, String Desig, String TradeDesc, String password, String role_id, String Depid, String permissionData, String mobileNo,String LateMinutes,String OTMinutes,String OStart,String OEnd,String EmpID
            ,String TradeId) {
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.putString(Config.EmpNo, EmpNo);
        editor.putString(Config.Name, Name);
        editor.putString(Config.FName, FName);
        editor.putString(Config.Depname, Depname);
        editor.putString(Config.Desig, Desig);
        editor.putString(Config.TradeDesc, TradeDesc);
        editor.putString(Config.role_id, role_id);
        editor.putString(Config.Depid, Depid);
        editor.putString(Config.permissionData, permissionData);
        editor.putString(Config.mobileNo, mobileNo);
        editor.putString(Config.LateMinutes, LateMinutes);
        editor.putString(Config.OTMinutes, OTMinutes);
        editor.putString(Config.OStart, OStart);
        editor.putString(Config.OEnd, OEnd);
        editor.putString(Config.EmpId,EmpID);
        editor.putString(Config.TradeID,TradeId);


        editor.putInt(Config.prefRegistrationState, Config.UserRegistered);
        editor.apply();
    }

    /**
     * Saves the device id and sets the registration state to `Config.status`, replacing whatever
     * state `SaveUserInfo` or logout left behind.
     */
    public static void SaveDeviceId(String deviceid) {
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.putString(Config.deviceId, deviceid);
        editor.putInt(Config.prefRegistrationState, Config.status);

        editor.apply();
    }

    public static void hideKeyBoard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no view has focus, `getCurrentFocus` returns null, and the resulting exception
            // is caught and logged instead of crashing.
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("TAG", e.toString());
        }
    }


    /**
     * Overwrites `Depname` and `TradeDesc`, which `SaveUserInfo` also writes, so whichever of the
     * two runs last decides what the getters return.
     */
    public static void SaveDashBoarddata(String department, String Hod, String Trade, String Empcc, String DOB) {
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.putString(Config.Depname, department);
        editor.putString(Config.HodName, Hod);
        editor.putString(Config.TradeDesc, Trade);
        editor.putString(Config.Emp_CC_Id, Empcc);
        editor.putString(Config.Emp_DOB, DOB);


        editor.apply();
    }

    /**
     * Returns 0 when no notification time has been saved yet.
     */
    public static long getNotificationTime() {
        return appSharedPrefs.getLong("notification_time", 0);
    }

    public static String getEmployeeDateOfBirth() {
        return appSharedPrefs.getString(Config.Emp_DOB, "");
    }

    /**
     * `commit` writes synchronously on the calling thread and returns only after the write, unlike
     * the `apply` used by most savers here.
     */
    public static void saveNotificationTime(long time) {
        Editor editor = appSharedPrefs.edit();
        editor.putLong("notification_time", time);
        editor.commit();
    }

    /**
     * The key is the period name plus a suffix, so period "Q1" is stored under
     * "Q1_notification_time"; each period keeps its own timestamp.
     */
    public static long getAppraisalNotificationTime(String PeriodName) {
        return appSharedPrefs.getLong(PeriodName + "_notification_time", 0);
    }

    public static void saveAppraisalNotificationTime(String PeriodName, long time) {
        Editor editor = appSharedPrefs.edit();
        editor.putLong(PeriodName + "_notification_time", time);
        editor.commit();
    }

    /**
     * The flag uses the bare period name as its key, in the same preferences as every other value
     * here.
     */
    public static void savePeriodSync(String periodName,boolean isTrue) {
        Editor editor = appSharedPrefs.edit();
        editor.putBoolean(periodName, isTrue);
        editor.commit();
    }

    /**
     * Defaults to false for a period that was never saved.
     */
    public static boolean getPeriodState(String periodName) {
        return appSharedPrefs.getBoolean(periodName, false);
    }

    public static void SaveLeaveRequestCount(int count) {
        Editor editor = appSharedPrefs.edit();
        editor.putInt(Config.leaveRequestCount, count);
        editor.apply();
    }

    public static void SaveLeaveRequestIDs(String ids) {
        Editor editor = appSharedPrefs.edit();
        editor.putString(Config.leave_request_ids, ids);
        editor.apply();
    }

    public static String getLeaveRequestIDs() {
        return appSharedPrefs.getString(Config.leave_request_ids, "");
    }

    public static int GetLeaveRequestCount() {
        return appSharedPrefs.getInt(Config.leaveRequestCount, 0);
    }

    /**
     * Returns the minutes from check-in to check-out for same-day "HH:mm:ss" strings, or -1 when
     * either string fails to parse. Both parse onto the same base day, so only the time of day
     * matters.
     */
    public static int GetTimeDifference(String checkIn_Time, String checkOut_Time) {
        int minutes = -1;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            Date date1 = simpleDateFormat.parse(checkIn_Time);
            Date date2 = simpleDateFormat.parse(checkOut_Time);

            long difference = date2.getTime() - date1.getTime();
            // The milliseconds are split into days, hours and leftover minutes, and the minutes
            // are rebuilt from hours and leftover. For "09:00:00" to "17:30:00" the difference is
            // 30,600,000 ms, giving 0 days, 8 hours and 30 minutes, so the result is 510.
            int days = (int) (difference / (1000 * 60 * 60 * 24));
            int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
            int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
            if (hours > 0)
                minutes = (hours * 60) + min;
            else minutes = min;

        } catch (Exception e) {
        }
        // Stays -1 when parsing threw, because the empty catch leaves the initial value.
        return minutes;
    }

    /**
     * Returns true only when the "dd MMM yyyy" date is strictly after today. Today is reformatted
     * and reparsed through the same pattern so both values sit at midnight, and any time of day is
     * dropped before comparing.
     */
    public static boolean isValidDate(String date) {
        try {
            // Compare the given date with today's date
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            Date firstDate = sdf.parse(date);
            Date secondDate = sdf.parse(sdf.format(System.currentTimeMillis()));

            return firstDate.compareTo(secondDate) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns a `Calendar` for a "dd MMM yyyy" string, or null when parsing fails, so callers must
     * check for null.
     */
    public static Calendar getCalenderValues(String date) {
        Date online_date = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
            online_date = dateFormat.parse(date);

            Calendar cal = Calendar.getInstance();
            cal.setTime(online_date);
            return cal;

        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Parses "yyyy-MM-dd" to epoch milliseconds at local midnight and returns 0 on any failure, so
     * the boxed result is never null.
     */
    public static Long convertDateToLong(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long millis = 0L;
        try {
            millis = dateFormat.parse(date).getTime();
        } catch (Exception ignored) {
        }
        return millis;
    }

    /**
     * Logout writes empty strings rather than removing keys. Getters whose default is "---", such
     * as `GetEmployeeName`, therefore return "" after logout but "---" before any login. The
     * registration state becomes `Config.UserUnRegistered`.
     */
    public static void setUserLogout() {
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.putString(Config.EmpNo, "");
        editor.putString(Config.Name, "");
        editor.putString(Config.FName, "");
        editor.putString(Config.Depname, "");
        editor.putString(Config.Desig, "");
        editor.putString(Config.TradeDesc, "");
        editor.putString(Config.password, "");
        editor.putString(Config.role_id, "");
        editor.putString(Config.Depid, "");
        editor.putString(Config.permissionData, "");
        editor.putString(Config.mobileNo, "");
        editor.putString(Config.deviceId, "");
        editor.putString(Config.EmpId, "");
        editor.putString(Config.Depname, "");
        editor.putString(Config.HodName, "");
        editor.putString(Config.TradeDesc, "");
        editor.putString(Config.leave_request_ids, "");
        editor.putInt(Config.prefRegistrationState, Config.UserUnRegistered);
        editor.apply();
    }

    /**
     * The question list is stored as one opaque string under "QuestionList" and read back by
     * `GetQuestionList`.
     */
    public static void SaveQuestion(String questionList) {
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.putString("QuestionList", questionList);
        editor.apply();
    }

    public static void SaveAppraisalQuestion(String questionList) {
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.putString("AppraisalQuestionList", questionList);
        editor.apply();
    }

    public static String GetAppraisalQuestionList() {
        return appSharedPrefs.getString("AppraisalQuestionList", "");
    }

    public static String GetQuestionList() {
        return appSharedPrefs.getString("QuestionList", "");
    }

    public static void SaveRelationShips(String relationShips) {
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.putString("SaveRelationShips", relationShips);
        editor.apply();
    }

    /**
     * Returns true whenever the system reports any active network info, and false when it reports
     * none.
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Returns 0 when no registration state has ever been written.
     */
    public static int GetRegistrationState() {
        return appSharedPrefs.getInt(Config.prefRegistrationState, 0);
    }

    public static String GetLateMinutes() {
        return appSharedPrefs.getString(Config.LateMinutes,"");
    }

    public static String GetOnStartTime() {
        return appSharedPrefs.getString(Config.OStart,"");
    }
    public static String GetOnEndTime() {
        return appSharedPrefs.getString(Config.OEnd,"");
    }
    public static String GetOverTimeMinutes() {
        return appSharedPrefs.getString(Config.OTMinutes,"");
    }

    public static String GetRoleID() {
        return appSharedPrefs.getString(Config.role_id, "");
    }

    /**
     * Reads the `Config.EmpId` key, which `SaveUserInfo` fills from its `EmpID` argument, and
     * defaults to "---".
     */
    public static String GetEmployeeNo() {
        return appSharedPrefs.getString(Config.EmpId, "---");
    }

    public static String GetPermissionData() {
        return appSharedPrefs.getString(Config.permissionData, "");
    }

    /**
     * Reads the `Config.EmpNo` key, which `SaveUserInfo` fills from its `EmpNo` argument, and
     * defaults to "".
     */
    public static String GetEmployeeID() {
        return appSharedPrefs.getString(Config.EmpNo, "");
    }

    public static String GetEmployeeTradeID() {
        return appSharedPrefs.getString(Config.TradeID, "");
    }

    /**
     * Builds a new raw list of fixed id strings on every call, so callers can modify their copy
     * without affecting later calls.
     */
    public static ArrayList tradeArrayList() {
        ArrayList arrayList = new ArrayList();
        arrayList.add("20");
        arrayList.add("154");
        arrayList.add("164");
        arrayList.add("46");
        arrayList.add("93");
        arrayList.add("56");
        arrayList.add("57");
        arrayList.add("65");
        arrayList.add("122");
        arrayList.add("128");
        arrayList.add("129");
        arrayList.add("158");
        arrayList.add("180");
        arrayList.add("197");
        arrayList.add("257");
        arrayList.add("259");
        return arrayList;
    }

    /**
     * Looks the employee number up in the shared `trades` map and returns 9999 when it is absent.
     * The `containsKey` check runs first so the unboxing of `get` never meets a missing entry.
     */
    public static int getOfficerTradeID(String EmpNo) {
        if (trades.containsKey(EmpNo)) {
            return trades.get(EmpNo);
        }
        return 9999;
    }

    public static String GetDeviceId() {
        return appSharedPrefs.getString(Config.deviceId, "");
    }


    public static String GetEmployeeMobileNo() {
        return appSharedPrefs.getString(Config.mobileNo, "---");

    }

    public static String GetDepartmentID() {
        return appSharedPrefs.getString(Config.Depid, "");
    }
    public static String GetDepartmentName() {
        return appSharedPrefs.getString(Config.Depname, "---");
    }

    public static String GetEmployeeName() {
        return appSharedPrefs.getString(Config.Name, "---");
    }

    /**
     * Lower-cases the text, splits it on runs of whitespace and upper-cases the first letter of
     * each word. "  hello   WORLD " becomes "hello   world", then ["hello","world"], then "Hello
     * World".
     */
    public static String capitalizeText(String string) {
        String aString = string.trim().toLowerCase();
        String[] newWord = aString.split("\\s+");
        String newText = "";
        for (String word : newWord) {
            // An empty input trims to "", and splitting that gives one empty token, so the method
            // returns "" here.
            if (word.equals("")) {
                return newText;
            }
            String cWord = word.substring(0, 1).toUpperCase() + word.substring(1);
            newText += cWord + " ";
        }
        // Drops the trailing space that every appended word leaves behind.
        newText = newText.trim();
        return newText;
    }


    public static String GetCourierID() {
        return appSharedPrefs.getString("ccp_id", "");
    }

    public static String GetPassword() {
        return appSharedPrefs.getString("password", "");
    }

    public static String GetHod() {
        return appSharedPrefs.getString(Config.HodName, "---");
    }

    public static String getCCID() {
        return appSharedPrefs.getString(Config.Emp_CC_Id, "---");
    }

    /**
     * Reads the "DelieveryStatus" key exactly as spelled; any writer must use the same spelling.
     */
    public static String DeliveryStatus() {
        return appSharedPrefs.getString("DelieveryStatus", "");
    }

    public static String GetRelationShips() {
        return appSharedPrefs.getString("SaveRelationShips", "");
    }

    /**
     * Built once at class initialisation by passing each hex string through `rgb`, so `rgb` must
     * stay callable from a static context.
     */
    public static final int[] MATERIAL_COLORS = {
            rgb("#2ecc71"),
            rgb("#f1c40f"),
            rgb("#e74c3c"),
            rgb("#3498db"),
            rgb("#673ab7"),
            rgb("#FF5722"),

            rgb("#4CAF50"),
            rgb("#F44336"),
            rgb("#9C27B0"),
            rgb("#2196F3"),
            rgb("#3F51B5")


    };


    /**
     * Parses the hex digits after removing "#" and keeps only the low 24 bits as red, green and
     * blue. "#102030" yields r=16, g=32, b=48 and an opaque colour. In an 8-digit value the
     * leading alpha byte is discarded.
     */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }


    public static String formattedDateFromString(String inputFormat, String outputFormat, String inputDate) {

        String test = "2012-07-10 14:58:00.000000";
        test = test.replace(" ", "T");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime formatDateTime = LocalDateTime.parse(test);


        }

        // Reformats `inputDate` from `inputFormat` into `outputFormat` using the default locale.
        // On a parse failure the error is logged and "" is returned.
        Date parsed;

        String formatDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());

        try {

            parsed = sdf.parse(inputDate);
            formatDate = df_output.format(parsed);

        } catch (Exception e) {
            Log.e("formattedDateFromString", "Exception in formateDateFromstring(): " + e.getMessage());
        }
        return formatDate;

    }

    /**
     * `DatePicker.getMonth` is zero-based, like `Calendar`'s month field, so it is passed through
     * unchanged. The hour, minute and second of the current moment are kept, since only year,
     * month and day are set.
     */
    public static long getDateFromDatePicker(DatePicker datePicker) {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        return calendar.getTimeInMillis();
    }

    /**
     * Only hour and minute are set on a calendar for now, so the result is today's date at that
     * time, still carrying the current seconds and milliseconds.
     */
    public static long getTimeFromTimePicker(TimePicker timePicker) {
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        return calendar.getTimeInMillis();
    }

    /**
     * Converts the server attendance array into `Attendance` rows, turning the `AType` code into a
     * status, display times and remarks. A null or empty array yields an empty list.
     */
    public static ArrayList<Attendance> getAttendance(JSONArray lstObject) {

        ArrayList<Attendance> attendances = new ArrayList<>();

        if (lstObject != null)
            try {
                if (lstObject.length() > 0) {
                    for (int i = 0; i < lstObject.length(); i++) {
                        try {
                            Attendance attendance = new Attendance();
                            // `getString` throws when a key is missing, which ends the loop
                            // through the catch below. The `optString` fields fall back to an
                            // empty string instead.
                            JSONObject jsonObject = lstObject.getJSONObject(i);
                            String Name = jsonObject.getString("Name");
                            if (Name.equalsIgnoreCase("Jane Doe")) {
                                Log.e("Jane", "getAttendance: ");
                            }
                            String date = jsonObject.getString("Cal_date");
                            String timeIn = jsonObject.getString("TIME_IN");
                            String timeOut = jsonObject.getString("TIME_OUT");
                            String aType = jsonObject.getString("AType");
                            String strLType = jsonObject.getString("LeaveType");
                            String work_day = jsonObject.getString("Cal_type");
                            String time_in_f = jsonObject.optString("CHECKIN_DATE_F");
                            String time_out_f = jsonObject.optString("CHECKOUT_DATE_F");

                            String checkInDesc = jsonObject.optString("CHECK_IN_DESC");
                            String checkOutDesc = jsonObject.optString("CHECK_OUT_DESC");

                            String status = "";
                            String remarks = "";

                            // For type "O", the remark is first taken from the check-out side
                            // ("Over Time" only when `CHECK_OUT_DESC` is "Overtime") and then
                            // overridden from the check-in side. With a late check-in and an
                            // overtime check-out the remark ends as "Late"; with no check-in time
                            // it ends as "Unavailable".
                            boolean isOT = aType.equalsIgnoreCase("O");

                            if (isOT) {
                                status = "O";
                                if (StringUtils.isEmpty(timeOut)) {
                                    remarks = "On Time";
                                } else {
                                    if (checkOutDesc.equalsIgnoreCase("Overtime")) {
                                        remarks = "Over Time";
                                    } else {
                                        remarks = "On Time";
                                    }
                                }

                                if (StringUtils.isEmpty(timeIn)) {
                                    remarks = "Unavailable";
                                } else {
                                    if (checkInDesc.equalsIgnoreCase("Late")) {
                                        remarks = "Late";
                                    }
                                }

                            } else {
                                // Leave rows show "Leave" for both times and use the leave type as
                                // the remark.
                                if (aType.equalsIgnoreCase("L")) {
                                    status = "L";
                                    remarks += strLType;
                                    timeIn = "Leave";
                                    timeOut = "Leave";

                                } else if (aType.equalsIgnoreCase("G")) {
                                    status = "G";

                                    remarks += work_day;

                                    if (StringUtils.isEmpty(timeIn)) {
                                        timeIn = work_day;

                                        if (StringUtils.isEmpty(timeOut))
                                            timeOut = work_day;
                                    }
                                } else if (aType.equalsIgnoreCase("W")) {
                                    status = "W";
                                    remarks = work_day;
                                    if (StringUtils.isEmpty(timeIn)) {
                                        timeIn = work_day;

                                        if (StringUtils.isEmpty(timeOut))
                                            timeOut = work_day;
                                    }
                                } else if (aType.equalsIgnoreCase("A")) {
                                    status = "A";
                                    timeIn = "Absent";
                                    timeOut = "Absent";
                                    remarks = "Absent";
                                }
                            }

                            // An `AType` that matches no branch leaves status and remarks as "",
                            // and still gets a row.
                            attendance.setDate(date);
                            attendance.setStatus(status);
                            // Any time still empty after the type handling is shown as
                            // "Unavailable", so the UI never receives a blank time.
                            if (StringUtils.isEmpty(timeIn)) {
                                timeIn = "Unavailable";
                            }

                            if (StringUtils.isEmpty(timeOut)) {
                                timeOut = "Unavailable";
                            }
                            attendance.setTimeIn(timeIn);
                            attendance.setName(Name);
                            attendance.setTimeOut(timeOut);
                            attendance.setRemarks(remarks);
                            attendance.setTimeIn_f(time_in_f);
                            attendance.setTimeOut_f(time_out_f);
                            attendances.add(attendance);

                        } catch (Exception ignored) {
                            // Stop at the first malformed entry and keep what was read so far
                            return attendances;
                        }
                    }

                }

            } catch (Exception ignored) {

            }
        // An exception outside the per-row handling lands here and returns whatever rows were
        // collected.
        return attendances;
    }

    /**
     * `format` accepts the `long` because it is boxed to a `Long`, which `SimpleDateFormat`
     * handles as a `Number`. The result is the full month name and year in the default locale.
     */
    public static String getMonthForPaySlip(long timeInMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM, yyyy");
        String date = "";
        try {
            date = dateFormat.format(timeInMillis);
        } catch (Exception e) {

        }

        return date;
    }

    /**
     * Produces a 12-hour time with an AM/PM marker, such as "02:05 PM"; the empty catch leaves ""
     * on failure.
     */
    public static String getTimeFromMilliSecond(long timeInMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        String date = "";
        try {
            date = dateFormat.format(timeInMillis);
        } catch (Exception e) {

        }
        return date;
    }

    /**
     * Produces a compact date string with no separators, suitable for sorting or for use as a key.
     */
    public static String getDateFromMilliSecond(long timeInMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = "";
        try {
            date = dateFormat.format(timeInMillis);
        } catch (Exception e) {

        }
        return date;
    }

    public static String getSpecificDob(long timeInMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = "";
        try {
            date = dateFormat.format(timeInMillis);
        } catch (Exception e) {

        }
        return date;
    }

    /**
     * Adds an English ordinal suffix to the day of month. Days 1, 21 and 31 get "st", 2 and 22 get
     * "nd", 3 and 23 get "rd", and all others, including 11 to 13, get "th", so day 22 renders as
     * "22nd".
     */
    public static String ConvertDateForDialog(long timeInMillis) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("d MMM, yyyy");
        String strDt2;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeInMillis);

            switch (cal.get(Calendar.DAY_OF_MONTH)) {
                case (1):
                case (21):
                case (31):
                    strDt2 = new SimpleDateFormat("d'st' MMM, yyyy").format(timeInMillis);
                    break;
                case (2):
                case (22):
                    strDt2 = new SimpleDateFormat("d'nd' MMM, yyyy").format(timeInMillis);

                    break;
                case (3):
                case (23):
                    strDt2 = new SimpleDateFormat("d'rd' MMM, yyyy").format(timeInMillis);

                    break;
                default:
                    strDt2 = new SimpleDateFormat("d'th' MMM, yyyy").format(timeInMillis);

                    break;
            }
            // Falls back to the plain "d MMM, yyyy" pattern when the suffixed format gives an
            // empty string or throws.
            if (StringUtils.isEmpty(strDt2)) {
                strDt2 = sdf2.format(timeInMillis);
            }
        } catch (Exception e) {
            strDt2 = sdf2.format(timeInMillis);
        }

        return strDt2;
    }

    /**
     * Updates only the four timing keys that `SaveUserInfo` also writes, leaving the rest of the
     * profile untouched.
     */
    public static void SaveTimeInformation(String LateMinutes, String OTMinutes, String OnStart, String OnEnd) {
        Editor editor = appSharedPrefs.edit();
        editor.putString(Config.LateMinutes, LateMinutes);
        editor.putString(Config.OTMinutes, OTMinutes);
        editor.putString(Config.OStart, OnStart);
        editor.putString(Config.OEnd, OnEnd);
        editor.apply();
    }

    /**
     * `month` is zero-based as in `Calendar.MONTH`, so 1 with `shortName` gives "Feb" in an
     * English locale. `%tb` gives the short name and `%tB` the full one.
     */
    public static String getMonthName(final int month, final Locale locale, final boolean shortName) {
        final String format;
        if (shortName) {
            format = "%tb";
        } else {
            format = "%tB";
        }
        final Calendar calendar = Calendar.getInstance(locale);
        calendar.set(Calendar.MONTH, month);
        // Setting the day to 1 keeps a day such as the 31st from rolling into the next month when
        // the target month is shorter.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return String.format(locale, format, calendar);
    }



    /**
     * Shows a cancelable dialog titled with the version name and displaying `hyperLink` as its
     * message. The Download button opens `updateLink` through an `ACTION_VIEW` intent.
     */
    public static void ShowUpdateDialog(final Context context, String hyperLink, String versionName, final String updateLink) {
        PrettyDialog pDialog = new PrettyDialog(context);
        pDialog
                .setTitle(versionName)
                .setTitleColor(R.color.colorPrimary)
                .setAnimationEnabled(true)
                .setIcon(R.drawable.ic_cloud_download_white_24dp)
                .setMessage(hyperLink)
                .setCancelable(true);
        pDialog.addButton(
                "Download",
                R.color.pdlg_color_white,
                R.color.colorPrimary,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        // When no installed app can handle the link, or the URI cannot be opened,
                        // the exception is swallowed and the dialog simply stays as it is.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink)));

                        } catch (Exception ignored) {

                        }
                    }
                }
        );
        pDialog.show();
    }

}
