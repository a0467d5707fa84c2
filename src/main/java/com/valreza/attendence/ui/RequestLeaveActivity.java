/*
 * Runs a leave-request form: the user picks a leave type from a list fetched from the server,
 * picks either a date range or, for "Short leave", one date plus a start and end time, enters a
 * reason, and posts the request as JSON. onCreate wires the views, starts the leave-type fetch and
 * seeds today's date. The spinner listener sets isShortLeave, and onClick uses that flag to open
 * either date dialogs or time dialogs. The three inner dialog classes write their picks back into
 * the activity's shared fields (minDate/maxDate, shortLeaveDate, minTime/maxTime, timeFrom/timeTo)
 * and refresh the labels. makeFinalCall reads those fields to build the request body and reuses
 * the progress HUD that GetLeaveType creates, so GetLeaveType must run first.
 */
package com.valreza.attendence.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.Leave;
import com.valreza.attendence.models.StringUtils;
import com.valreza.attendence.models.Utils;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestLeaveActivity extends AppCompatActivity implements View.OnClickListener {
    Button btnSubmit;

    Spinner leaveTypeSpinner;
    TextView txtTotalDays,txtShortLeaveDate;
    TextView txtFromDate, txtToDate;
    TextView txtChooseTimeLabel;
    LinearLayout btnFromDate,btnToDate;
    TextView txtReason;
    KProgressHUD pDialog;
    /**
     * Empty until the user selects a real leave type; it is sent unchanged as "LeaveTypeID", so a
     * submit before any selection sends an empty string.
     */
    String selectedLeaveTypeId = "";
    /**
     * Holds two parallel lists, IDs and names, that GetLeaveType appends to in the same order, so
     * one spinner position indexes the same type in both.
     */
    Leave leaves;
    ImageView btnBack;
    /**
     * Display strings made by Utils.getTimeFromMilliSecond; makeFinalCall parses them back with
     * the pattern "hh:mm a", so the two formats must agree.
     */
    String timeFrom="00:00",timeTo="00:00";
    /**
     * -1 marks a value not chosen yet; all are millisecond timestamps. SetDates replaces the date
     * fields, so only minTime and maxTime stay at -1 until short leave is first selected or a time
     * is picked.
     */
    long maxDate =-1,minDate =-1,shortLeaveDate=-1,minTime=-1,maxTime=-1;
    /**
     * Filled from the "Req_No" and "OTP" fields of a successful submit response; they stay -1
     * until then.
     */
    int requestID=-1,password=-1;
    /**
     * Decides whether the From/To buttons open time or date pickers, and which dates, times and
     * count makeFinalCall sends.
     */
    boolean isShortLeave = false;
    /**
     * Binds the views and routes every clickable one to onClick. GetLeaveType runs before SetDates
     * and before any click, which matters because it creates pDialog, the HUD that makeFinalCall
     * later shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request);
        leaveTypeSpinner = findViewById(R.id.leaveTypeSpinner);
        btnSubmit = findViewById(R.id.btnSubmit);
        txtShortLeaveDate = findViewById(R.id.txtShortLeaveDate);
        txtChooseTimeLabel = findViewById(R.id.txtChooseTimeLabel);
        txtFromDate = findViewById(R.id.txtFromDate);
        txtReason = findViewById(R.id.txtReason);
        txtToDate = findViewById(R.id.txtToDate);
        txtShortLeaveDate.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtTotalDays = findViewById(R.id.txtTotalDays);
        btnFromDate = findViewById(R.id.btnFromDate);
        btnToDate = findViewById(R.id.btnToDate);
        btnBack = findViewById(R.id.icon);
        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        btnFromDate.setOnClickListener(this);
        txtShortLeaveDate.setOnClickListener(this);
        GetLeaveType();
        SetDates();
        // Looks up the selected position in both of the leaves lists; only a name equal to "Short
        // leave" (ignoring case) switches the form into time mode, and any other real type
        // switches it to date mode.
        leaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The "Select Leave Type" entry changes nothing, so the previous mode and the
                // previous selectedLeaveTypeId stay in place.
                if (!leaves.getNames().get(position).equals("Select Leave Type")) {
                    selectedLeaveTypeId = leaves.getIDs().get(position);
                    if(leaves.getNames().get(position).equalsIgnoreCase("Short leave")){
                        isShortLeave = true;
                        // On the first switch into short leave no time has been chosen yet, so a
                        // default window is seeded. Later switches reuse the chosen times and
                        // rebuild the label from them.
                        if (minTime == -1 || maxTime == -1) {
                            // Default short leave window: 09:00 to 11:00 today
                            long time= System.currentTimeMillis();
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(time);
                            cal.set(Calendar.HOUR_OF_DAY, 9);
                            cal.set(Calendar.MINUTE, 00);
                            minTime = cal.getTimeInMillis();
                            timeFrom = Utils.getTimeFromMilliSecond(minTime);
                            txtFromDate.setText(timeFrom);
                            cal.set(Calendar.HOUR_OF_DAY, 11);
                            maxTime = cal.getTimeInMillis();
                            timeTo = Utils.getTimeFromMilliSecond(maxTime);
                            txtToDate.setText(timeTo);
                            // The fixed "2" matches the seeded window, 09:00 to 11:00.
                            txtTotalDays.setText("2" + " - Hours Leave Request");

                        } else {
                            txtFromDate.setText(Utils.getTimeFromMilliSecond(minTime));
                            txtToDate.setText(Utils.getTimeFromMilliSecond(maxTime));


                            // Each time is cut to its whole minute first, since the pickers
                            // keep the seconds of the moment picked.
                            long diff = maxTime / 60000 * 60000 - minTime / 60000 * 60000;
                            // Milliseconds divided by 1000 and then by 60 give whole minutes, and
                            // dividing by 60 again gives whole hours, for example 13:10 to 15:40
                            // gives 150 minutes and 2 hours, with 30 minutes left.
                            long diffInMinutes = diff / 1000 / 60;
                            long diffInHours = diffInMinutes / 60;

                            timeFrom = Utils.getTimeFromMilliSecond(minTime);
                            timeTo = Utils.getTimeFromMilliSecond(maxTime);
                            txtFromDate.setText(timeFrom);
                            txtToDate.setText(timeTo);
                            // Minutes left after whole hours, padded to two digits, so 120 minutes
                            // shows "2.00", 90 shows "1.30" and 65 shows "1.05".
                            String minutes = "" + (diffInMinutes - (60 * diffInHours));
                            if (minutes.length() == 1) {
                                minutes = "0" + minutes;
                            }
                            // The plural "Hours" is used only above one hour, so a span of 1.30
                            // reads "Hour".
                            if (diffInHours > 1) {
                                txtTotalDays.setText(diffInHours + "." + minutes + " - Hours Leave Request");
                            } else {
                                txtTotalDays.setText(diffInHours + "." + minutes + " - Hour Leave Request");
                            }
                        }
                        txtShortLeaveDate.setVisibility(View.VISIBLE);
                        txtChooseTimeLabel.setVisibility(View.VISIBLE);

                    }else{
                        // Leaving short-leave mode hides the short-leave date and its label, and
                        // the From/To labels go back to showing dates.
                        txtShortLeaveDate.setVisibility(View.GONE);
                        txtChooseTimeLabel.setVisibility(View.GONE);
                        isShortLeave =false;
                        // SetDates has already set both dates to the current time in onCreate, so
                        // in practice the else branch is the one that runs.
                        if (minDate == -1 || maxDate == -1) {

                        } else {
                            txtFromDate.setText(Utils.ConvertDateForDialog(minDate));
                            txtToDate.setText(Utils.ConvertDateForDialog(maxDate));
                            long diff = maxDate - minDate;
                            // Integer division drops any part of a day, and +1 counts both end
                            // days: equal dates give 1, and dates two days apart at the same time
                            // of day give 3.
                            long days = diff/(24*60*60*1000) +1;
                            txtTotalDays.setText(days +"-Day Leave Request");

                        }
                    }

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Clicks are routed by view id. The From/To buttons open a time or date dialog according to
     * isShortLeave. Submit checks only that the reason is not empty and that a network is
     * available before calling makeFinalCall.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.icon:
                finish();
                break;
            case R.id.btnFromDate:
                if(isShortLeave){
                    new ShowTimePickerDialog(RequestLeaveActivity.this,true).show();
                }else{
                    new ShowDateDialog(RequestLeaveActivity.this, true).show();
                }

                break;
            case R.id.btnToDate:

                if(isShortLeave){
                    new ShowTimePickerDialog(RequestLeaveActivity.this,false).show();
                }else{
                    new ShowDateDialog(RequestLeaveActivity.this, false).show();
                }
                break;
            case R.id.txtShortLeaveDate:
                new ShowShortLeaveDateDialog(RequestLeaveActivity.this).show();
                break;
            case R.id.btnSubmit:
                if (StringUtils.isEmpty(txtReason.getText().toString())) {
                    Toasty.error(RequestLeaveActivity.this, "Add leave request reason.").show();
                } else {
                    if (!Utils.isNetWorkAvailable(RequestLeaveActivity.this)) {
                        Toasty.error(RequestLeaveActivity.this, "No internet available.").show();
                    } else {
                        makeFinalCall();
                    }
                }

                break;
        }
    }

    /**
     * Sets both ends of the range and the short-leave date to the current instant, so the label
     * reads "1-Day Leave Request" and a submit without picking sends today's date.
     */
    void SetDates() {

        minDate = System.currentTimeMillis();
        shortLeaveDate = minDate;
        txtFromDate.setText(Utils.ConvertDateForDialog(minDate));
        txtShortLeaveDate.setText(Utils.ConvertDateForDialog(shortLeaveDate));
        txtToDate.setText(Utils.ConvertDateForDialog(minDate));
        maxDate = minDate;
        long diff = maxDate - minDate;
        long days = diff / (24 * 60 * 60 * 1000) + 1;
        txtTotalDays.setText(days + "-Day Leave Request");
    }
    /**
     * Fetches the leave types with a GET request. When "Success" is true, it appends each entry's
     * TypeID and TypeName in array order and then binds the names to the spinner. If "Success" is
     * false, or "Data" is empty, no adapter is set. Parse errors are logged and not rethrown, and
     * the HUD is dismissed on success, on a parse error and on a network error.
     */
    private void GetLeaveType() {
        leaves = new Leave();
        // The HUD is kept in a field because makeFinalCall and MakeLeaveFinalCall call show() on
        // this same instance rather than creating their own.
        pDialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setCancellable(true).setAnimationSpeed(2).setDimAmount(.5f).show();
        String strURL = Config.BaseUrl + "api/hr/leave/getLeaveTypesWeb";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, strURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Boolean success = object.getBoolean("Success");
                            if (success) {
                                JSONArray jsonArray = object.getJSONArray("Data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(index);
                                        // TypeID is read as an int and stored as text, since
                                        // selectedLeaveTypeId, which takes this value, is a
                                        // String.
                                        leaves.getIDs().add("" + jsonObject.getInt("TypeID"));
                                        leaves.getNames().add("" + jsonObject.getString("TypeName"));
                                    }
                                    ArrayAdapter adapter = new ArrayAdapter(RequestLeaveActivity.this, R.layout.each_spinner_item, leaves.getNames());
                                    adapter.setDropDownViewResource(R.layout.each_spinner_item);
                                    leaveTypeSpinner.setAdapter(adapter);

                                }
                            }

                        } catch (Exception error) {
                            Log.e("LoginUser", error.toString());
                        }
                        // Runs after the try/catch, so the HUD closes whether parsing succeeded or
                        // threw.
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                    }
                }) {
        };

        // Volley's policy arguments: a 25000 ms initial timeout, one retry, and the default
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley_Controller.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * A date picker dialog that, because it is an inner class, writes straight into the activity's
     * minDate (From mode) or maxDate (To mode) and updates the matching labels when OK is pressed.
     */
    public class ShowDateDialog extends Dialog implements View.OnClickListener {

        public Context c;
        DatePicker datePicker;
        TextView txtDone;
        TextView txtCancel;
        TextView txtTitle;
        boolean isFromDate;

        public ShowDateDialog(Context a, boolean isForFromDate) {
            super(a);
            this.c = a;
            isFromDate =isForFromDate;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.date_picker_dialog);
            datePicker = findViewById(R.id.datePicker);
            datePicker.setCalendarViewShown(false);
            txtTitle = findViewById(R.id.txtTitle);
            txtTitle.setPaintFlags(txtTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            if(isFromDate){
                txtTitle.setText("Choose From date ? ");
            }else{
                txtTitle.setText("Choose To date ? ");
            }
            txtCancel = findViewById(R.id.btnOnCancel);
            txtDone = findViewById(R.id.btnOK);
            txtDone.setOnClickListener(this);
            txtCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnOK:
                    long vDate = Utils.getDateFromDatePicker(datePicker);
                    if (isFromDate) {

                        // Setting the start date does not recompute the day count; the chained To
                        // dialog does that when it is confirmed, and if it is cancelled the label
                        // keeps the previous count.
                        minDate = vDate;
                        txtFromDate.setText(Utils.ConvertDateForDialog(minDate));
                        // Picking the start date chains straight into picking the end date
                        new ShowDateDialog(RequestLeaveActivity.this, false).show();
                    } else {
                        maxDate = vDate;
                        txtToDate.setText(Utils.ConvertDateForDialog(maxDate));
                        long diff = maxDate - minDate;
                        long days = diff / (24 * 60 * 60 * 1000) + 1;
                        // Uses the same inclusive day formula as SetDates and the spinner
                        // listener, so all three labels agree.
                        txtTotalDays.setText(days + "-Day Leave Request");
                    }
                    dismiss();
                    break;
                case R.id.btnOnCancel:
                    dismiss();
                    break;
            }
        }
    }
    /**
     * Sets only shortLeaveDate, which makeFinalCall sends as both "LeaveFrom" and "LeaveTo" in
     * short-leave mode; the hours come from ShowTimePickerDialog.
     */
    public class ShowShortLeaveDateDialog extends Dialog implements View.OnClickListener {

        public Context c;
        DatePicker datePicker;
        TextView txtDone;
        TextView txtCancel;
        TextView txtTitle;


        public ShowShortLeaveDateDialog(Context a) {
            super(a);
            this.c = a;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.date_picker_dialog);
            datePicker = findViewById(R.id.datePicker);
            datePicker.setCalendarViewShown(false);
            txtTitle = findViewById(R.id.txtTitle);
            txtTitle.setPaintFlags(txtTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            txtTitle.setText("Choose date");
            txtCancel = findViewById(R.id.btnOnCancel);
            txtDone = findViewById(R.id.btnOK);
            txtDone.setOnClickListener(this);
            txtCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnOK:
                    long vDate = Utils.getDateFromDatePicker(datePicker);
                    shortLeaveDate = vDate;
                    txtShortLeaveDate.setText(Utils.ConvertDateForDialog(shortLeaveDate));
                    dismiss();
                    break;
                case R.id.btnOnCancel:
                    dismiss();
                    break;
            }
        }
    }
    /**
     * A time picker dialog that stores the start time (From mode) or the end time (To mode) in
     * minTime/maxTime and, once the end time is set, rebuilds the From/To labels and the hours
     * label.
     */
    public class ShowTimePickerDialog extends Dialog implements View.OnClickListener {

        public Context c;
        TimePicker timePicker;
        TextView txtDone;
        TextView txtCancel;
        TextView txtTitle;
        boolean isFromDate;

        public ShowTimePickerDialog(Context a, boolean isForFromDate) {
            super(a);
            this.c = a;
            isFromDate =isForFromDate;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.time_picker_dialog);
            timePicker = findViewById(R.id.timePicker);
            txtTitle = findViewById(R.id.txtTitle);
            txtTitle.setPaintFlags(txtTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            if(isFromDate){
                txtTitle.setText("Choose Start time ? ");
            }else{
                txtTitle.setText("Choose End time ? ");
            }
            txtCancel = findViewById(R.id.btnOnCancel);
            txtDone = findViewById(R.id.btnOK);
            txtDone.setOnClickListener(this);
            txtCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnOK:
                    long vTime = Utils.getTimeFromTimePicker(timePicker);
                    if (isFromDate) {
                        // Only the timestamp is stored here; the From/To labels and
                        // timeFrom/timeTo are refreshed when the end time is confirmed.
                        minTime = vTime;
                        // Picking the start time chains straight into picking the end time
                        new ShowTimePickerDialog(RequestLeaveActivity.this, false).show();
                    } else {
                        maxTime = vTime;
                        // Milliseconds to whole minutes, then whole hours. For example, 09:00 to
                        // 10:45 gives 105 minutes and 1 hour.
                        // Each time is cut to its whole minute first, since the pickers
                        // keep the seconds of the moment picked.
                        long diff = maxTime / 60000 * 60000 - minTime / 60000 * 60000;
                        long diffInMinutes = diff / 1000 / 60;
                        long diffInHours = diffInMinutes / 60;
                        // A zero or negative span shows a toast and returns before dismiss(), so
                        // the dialog stays open for another choice, while maxTime keeps the
                        // rejected value.
                        if(diffInMinutes<=0){
                            Toast.makeText(RequestLeaveActivity.this,"You choose wrong time for leave.",Toast.LENGTH_LONG).show();
                            return;
                        }
                        timeFrom = Utils.getTimeFromMilliSecond(minTime);
                        timeTo = Utils.getTimeFromMilliSecond(maxTime);
                        txtFromDate.setText(timeFrom);
                        txtToDate.setText(timeTo);
                        String minutes = ""+(diffInMinutes - (60*diffInHours));
                        if (minutes.length() == 1) {
                            minutes = "0" + minutes;
                        }
                        // Unlike the spinner listener, this picks the plural for one hour or more,
                        // so 1.30 reads "Hours" and only spans under an hour read "Hour".
                        if(diffInHours>0){
                            txtTotalDays.setText(diffInHours+"."+minutes + " - Hours Leave Request");
                        }else
                        {
                            txtTotalDays.setText(diffInHours+"."+minutes + " - Hour Leave Request");
                        }
                    }
                    dismiss();
                    break;
                case R.id.btnOnCancel:
                    dismiss();
                    break;
            }
        }
    }
    /**
     * Shows the shared HUD, builds the JSON body from the activity's fields and POSTs it. A
     * response with "Success" true stores the first "Data" entry's "Req_No" and "OTP" and shows a
     * dialog that closes the activity on OK. Otherwise the server's "Response" text is shown in an
     * error dialog. Exceptions thrown while building the body or queueing the request are caught
     * here and not reported.
     */
    void makeFinalCall() {
        pDialog.show();
        try {
            long diff = maxDate - minDate;
            // Used only for a date-range leave; short leave sends a count of 1 instead.
            long days = diff / (24 * 60 * 60 * 1000) + 1;


            JSONObject jsonBody = new JSONObject();
            // Fields the app has no value for are sent as empty strings.
            jsonBody.put("RowID","");
            jsonBody.put("EmpName", Utils.GetEmployeeName());
            jsonBody.put("Req_No","");
            jsonBody.put("LeaveTypeID", selectedLeaveTypeId);
            jsonBody.put("EmpNo",Utils.GetEmployeeID());
            jsonBody.put("EmpContactNo", Utils.GetEmployeeMobileNo());
            jsonBody.put("ApplyDate", "");
            if(isShortLeave) {
                jsonBody.put("LeaveFrom", Utils.getDateFromMilliSecond(shortLeaveDate));
                jsonBody.put("LeaveTo", Utils.getDateFromMilliSecond(shortLeaveDate));
                // Times are shown as "hh:mm a" but sent in 24-hour "HH:mm"
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                // The display strings are parsed back and reformatted to 24-hour form, for example
                // "02:15 PM" becomes "14:15". A string that does not match the pattern throws a
                // ParseException, which the outer catch handles.
                Date date1 = displayFormat.parse(timeFrom);
                Date date2 = displayFormat.parse(timeTo);
                jsonBody.put("TimeFrom", sdf.format(date1));
                jsonBody.put("TimeTo", sdf.format(date2));
            }else{
                jsonBody.put("LeaveFrom", Utils.getDateFromMilliSecond(minDate));
                jsonBody.put("LeaveTo", Utils.getDateFromMilliSecond(maxDate));
                jsonBody.put("TimeFrom", "00:00");
                jsonBody.put("TimeTo", "00:00");
            }

            // A short leave always counts as 1, whatever the hours span; a range sends the
            // inclusive day count.
            jsonBody.put("LeaveCount", (isShortLeave)?1:days);
            jsonBody.put("LeaveDesc", txtReason.getText().toString());
            jsonBody.put("AddUser", "MOBILE-APP");
            jsonBody.put("AddDate", "");
            jsonBody.put("AddSystemName", "ONLINE");
            jsonBody.put("OTP","");
            jsonBody.put("Leave_Status_Id","");
            String strURL = Config.BaseUrl + "api/hr/leave/leaveRequest";

            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, strURL, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Boolean success = response.getBoolean("Success");
                        String message = response.getString("Response");
                        if(success){
                            // Only the first element of "Data" is read.
                            JSONObject jsonObject = response.getJSONArray("Data").getJSONObject(0);
                            requestID = jsonObject.getInt("Req_No");
                            password = jsonObject.getInt("OTP");
                            ShowSuccessDialog(RequestLeaveActivity.this,"Success","Your leave request has been sent.");
                        }else{
                            ShowErrorDialog(RequestLeaveActivity.this,"Error",message);
                        }
                        // The HUD is dismissed in both the try and the catch, so it closes even
                        // when a response field is missing.
                        pDialog.dismiss();
                    }catch (Exception er){
                        pDialog.dismiss();
                    }
                    // optBoolean is used here because it returns false instead of throwing when
                    // "Success" is missing.
                    Log.e("Final Call", "Success: " + response.optBoolean("Success"));

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Log.d("TAG", "" + error.getMessage() + "," + error.toString());

                }
            }) {
                // The request body is the JSONObject passed to the constructor; this empty map
                // adds no form parameters.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            // A 20000 ms initial timeout, one retry and the default backoff multiplier.
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Log.e("TAG", jsonObjRequest.getHeaders().toString());
            Volley_Controller.getInstance().addToRequestQueue(jsonObjRequest);
        }catch (Exception ers){

        }
    }
    /**
     * The OK button only dismisses the dialog, so the user stays on the form and can submit again.
     */
    public void ShowErrorDialog(Context context, String title, String message) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setTitle(title);
        dlgAlert.setMessage(message);
        dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlgAlert.show();
    }
    /**
     * The OK button also finishes the activity, so a successful request returns the user to the
     * previous screen.
     */
    public void ShowSuccessDialog(Context context, String title, String message) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setTitle(title);
        dlgAlert.setMessage(message);
        dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dlgAlert.show();
    }


    /**
     * Posts "LeaveNo", "EmpNo" and "OTP" to the leaveConfirm endpoint and reports success only
     * when both "Success" and "OperationResult" are true, showing the server's "Response" text in
     * either case. The HUD, headers, retry policy and error handling follow the same pattern as
     * makeFinalCall, and the same shared pDialog must already exist.
     */
    void MakeLeaveFinalCall(String otp,String requestNo) {
        pDialog.show();
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("LeaveNo",requestNo);
            jsonBody.put("EmpNo",Utils.GetEmployeeID());
            jsonBody.put("OTP",otp);
            String strURL = Config.BaseUrl + "api/hr/leave/leaveConfirm";
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, strURL, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Boolean success = response.getBoolean("Success");
                        // getBoolean throws if "OperationResult" is absent; the catch then only
                        // dismisses the HUD, so no dialog is shown.
                        Boolean operationResult = response.getBoolean("OperationResult");
                        String message = response.getString("Response");
                        if(success && operationResult){
                            ShowSuccessDialog(RequestLeaveActivity.this,"Success",message);
                        }else{
                            ShowErrorDialog(RequestLeaveActivity.this,"Error",message);
                        }
                        pDialog.dismiss();
                    }catch (Exception er){
                        pDialog.dismiss();
                    }
                    Log.e("Final Call",response.toString());

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Log.d("TAG", "" + error.getMessage() + "," + error.toString());

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Log.e("TAG", jsonObjRequest.getHeaders().toString());
            Volley_Controller.getInstance().addToRequestQueue(jsonObjRequest);
        }catch (Exception ers){

        }
    }
}
