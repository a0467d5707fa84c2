/*
 * Shows one department's attendance for a single day in a vertical list, starting with today and
 * reloading whenever another past date is picked. The activity reads the department from its
 * launching intent and asks the server for that day through Volley. It turns each returned row
 * into an Attendance with a status letter, time texts and a remark, and keeps them in
 * attendancesRecord. Two dialogs work on that shared state: the filter dialog swaps the adapter
 * for leaves, absentees or everyone without changing the stored list, and the date dialog starts a
 * fresh load that replaces it.
 */
package com.valreza.attendence.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.valreza.attendence.adapters.TodayAttendanceAdapter;
import com.valreza.attendence.models.Attendance;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.StringUtils;
import com.valreza.attendence.models.Utils;
import com.github.clans.fab.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity holds the department, the rows for the day on screen and the request in flight; the
 * two dialogs below are inner classes, so they read and replace these fields directly.
 */
public class TodayAttendenceActivity extends AppCompatActivity {

    FloatingActionButton fabFilter, fabChangeTime;
    RecyclerView attendanceGridView;
    Toolbar toolbar;
    LinearLayoutManager linearLayoutManager;
    KProgressHUD pDialog;
    StringRequest attendanceRequest;

    /**
     * Every row parsed for the current day. A load sets it to a new empty list when it starts, and
     * the filters copy from it rather than shrink it, so "All" can bring every row back.
     */
    ArrayList<Attendance> attendancesRecord;
    TodayAttendanceAdapter adapter;
    /**
     * Set once in onCreate, from the intent or from Utils.GetDepartmentID() when the extra is
     * empty; each date load reuses it.
     */
    String departmentID="";
    TextView tvTitle;
    ImageView btnBack;
    /**
     * Used only for the title; when empty the title keeps its layout text.
     */
    String departmentName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__today_attendence);
        attendanceGridView = findViewById(R.id.attendanceGridView);
        fabFilter = findViewById(R.id.fabFilter);
        tvTitle = findViewById(R.id.tvTitle);
        btnBack = findViewById(R.id.btnBack);
        fabChangeTime = findViewById(R.id.fabChangeTime);
        toolbar = findViewById(R.id.toolbar);
        attendanceGridView.setItemAnimator(new DefaultItemAnimator());
        //add ItemDecoration
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(TodayAttendenceActivity.this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(TodayAttendenceActivity.this, R.drawable.divider));
        attendanceGridView.addItemDecoration(dividerItemDecoration);

        // The list gets its layout manager here, before the first load below sets an adapter on
        // it.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        attendanceGridView.setLayoutManager(linearLayoutManager);


        // Either extra may be absent; the ID then falls back below.
        departmentID=getIntent().getStringExtra("DepartmentID");
        departmentName=getIntent().getStringExtra("DepartmentName");
        if (StringUtils.isEmpty(departmentID))
        {
            departmentID= Utils.GetDepartmentID();
        }
        if (!StringUtils.isEmpty(departmentName))
        {
            tvTitle.setText(departmentName);
        }
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogClass customDialogClass=new CustomDialogClass(TodayAttendenceActivity.this);
                customDialogClass.show();
            }
        });
        fabChangeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDateDialog showDateDialog=new ShowDateDialog(TodayAttendenceActivity.this);
                showDateDialog.show();
            }
        });

        // Today's date in the same form the date dialog builds, so both paths send fromDate and
        // toDate as the same kind of text.
        String currentDateandTime = Utils.getDateFromMilliSecond(System.currentTimeMillis());
        GetTodayDepartmentAttendance(departmentID,currentDateandTime);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Filter dialog: each choice builds a new adapter over a subset of attendancesRecord and sets
     * it on the list.
     */
    public class CustomDialogClass extends Dialog implements
            View.OnClickListener {

        public Activity context;
        public Dialog d;
        private TextView txtLeaves = null;
        private TextView txtAbsentees = null;
        private TextView txtAllDays = null;
        private TextView cancelTxt = null;

        public CustomDialogClass(Activity activity) {
            super(activity);
            this.context = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.sharing_custom_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            txtLeaves = findViewById(R.id.txtLeaves);
            txtAbsentees = findViewById(R.id.txtAbsentees);
            txtAllDays = findViewById(R.id.txtAllDays);
            cancelTxt = findViewById(R.id.cancelTxt);
            txtLeaves.setOnClickListener(this);
            txtAbsentees.setOnClickListener(this);
            txtAllDays.setOnClickListener(this);
            cancelTxt.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Leaves and absentees keep rows whose status is "L" or "A", ignoring case; if none
            // match, a toast shows and the list keeps what it showed before. The dialog closes for
            // every choice, because dismiss also runs after the switch.
            switch (v.getId()) {
                case R.id.txtLeaves:
                    ArrayList<Attendance> tempLeaves = new ArrayList<>();
                    // While a load is still waiting for its reply, this list is the fresh empty
                    // one, so the filter finds nothing and only the toast appears.
                    for(Attendance attendance: attendancesRecord){
                        if (attendance.getStatus().equalsIgnoreCase("L"))
                        {
                            tempLeaves.add(attendance);
                        }
                    }
                    if (tempLeaves.size()>0) {
                        adapter = new TodayAttendanceAdapter(TodayAttendenceActivity.this, tempLeaves);
                        attendanceGridView.setAdapter(adapter);
                    } else {
                        Toasty.info(TodayAttendenceActivity.this,"No leaves record available for given time duration.").show();
                    }
                    dismiss();
                    break;
                case R.id.txtAbsentees:
                    ArrayList<Attendance> tempAbsnets = new ArrayList<>();
                    for(Attendance attendance: attendancesRecord){
                        if (attendance.getStatus().equalsIgnoreCase("A"))
                        {
                            tempAbsnets.add(attendance);
                        }
                    }
                    if (tempAbsnets.size()>0) {
                        adapter = new TodayAttendanceAdapter(TodayAttendenceActivity.this, tempAbsnets);
                        attendanceGridView.setAdapter(adapter);
                    } else {
                        Toasty.info(TodayAttendenceActivity.this,"No Absentees record available for given time duration.").show();
                    }
                    dismiss();
                    break;
                case R.id.txtAllDays:
                    // Shows the whole stored list again, undoing an earlier filter.
                    adapter = new TodayAttendanceAdapter(TodayAttendenceActivity.this, attendancesRecord);
                    attendanceGridView.setAdapter(adapter);
                    break;
                case R.id.cancelTxt:
                    dismiss();
                    break;
                default:
                    break;
            }
            dismiss();
        }
    }
    /**
     * Loads one day: fromDate and toDate are both the given day. empNO is always "0" and allEmp
     * is always 1.
     */
    private void GetTodayDepartmentAttendance(String depID, String day) {
        // A reply still pending for an earlier choice is dropped, so it neither mixes into nor
        // overwrites this one.
        if (attendanceRequest != null) attendanceRequest.cancel();
        attendancesRecord=new ArrayList<>();
        // Kept in a field so both the success and the error listener can close it; each checks
        // isShowing first because the HUD is cancellable and may already be gone.
        pDialog = KProgressHUD.create(TodayAttendenceActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting attendance....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // depID and day are appended to the query exactly as given.
        final String url=Config.BaseUrl + "api/hr/hrbase/getEmployeeAttendanceDepWise"+"?empNO="+"0"+"&depID="+depID+
                "&fromDate="+day+"&toDate="+day+"&allEmp=1";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject object = new JSONObject(response);
                            // When "Success" is false only a toast is shown: the list keeps the
                            // previous adapter, while attendancesRecord stays the empty list made
                            // for this load.
                            if(object.getBoolean("Success"))
                            {
                                // The key is read as spelled. If it is missing, a JSONException is
                                // thrown, and the catch below reports it with the same toast as a
                                // failed request.
                                JSONArray array=object.getJSONArray("Resposne");
                                if(array!=null && array.length()>0)
                                {
                                    for(int i=0;i<array.length();i++)
                                    {
                                        Attendance attendance=new Attendance();
                                        JSONObject attendnaceObject=array.getJSONObject(i);
                                        // The getString fields are required: one missing in any
                                        // row throws and stops the whole parse. The optString
                                        // fields give an empty string when absent, so the
                                        // equalsIgnoreCase checks on them never meet null.
                                        String name = attendnaceObject.getString("Name");
                                        String date = attendnaceObject.getString("Cal_date");
                                        String TIME_IN = attendnaceObject.getString("TIME_IN");
                                        String TIME_OUT = attendnaceObject.getString("TIME_OUT");
                                        String type = attendnaceObject.getString("AType");
                                        String leaveType=attendnaceObject.optString("LeaveType");
                                        String remarks = attendnaceObject.getString("Cal_type");
                                        String timeIn_f = attendnaceObject.optString("CHECKIN_DATE_F");
                                        String timeOut_f = attendnaceObject.optString("CHECKOUT_DATE_F");
                                        String checkIn_desc = attendnaceObject.optString("CHECK_IN_DESC");
                                        String checkOut_desc = attendnaceObject.optString("CHECK_OUT_DESC");
                                        // Both start empty, so the joins below give just the leave
                                        // type or Cal_type. A row whose AType is not O, L, G, W or
                                        // A keeps status "" and no remark.
                                        String status="";
                                        String finalRemarks="";
                                        // For "O" the remark is decided in order, with later
                                        // checks overriding earlier ones: "On Time", then "Over
                                        // Time" for an overtime checkout, then "Unavailable" with
                                        // no check-in or "Late" for a late one. Example: TIME_IN
                                        // "09:40" with CHECK_IN_DESC "Late" and TIME_OUT "19:00"
                                        // with CHECK_OUT_DESC "Overtime" gives "Over Time" and
                                        // then "Late".
                                        if(type.equalsIgnoreCase("O"))
                                        {
                                            status="O";
                                            finalRemarks="On Time";
                                            if(!StringUtils.isEmpty(TIME_OUT) && checkOut_desc.equalsIgnoreCase("Overtime"))
                                            {
                                                finalRemarks="Over Time";
                                            }
                                            if(StringUtils.isEmpty(TIME_IN))
                                            {
                                                finalRemarks="Unavailable";
                                            }
                                            else
                                            {
                                                if(checkIn_desc.equalsIgnoreCase("Late"))
                                                    finalRemarks="Late";
                                            }
                                        }
                                        else if(type.equalsIgnoreCase("L"))
                                        {
                                            // Leave rows show "Leave" in both time columns and the
                                            // leave type as the remark, whatever times the server
                                            // sent.
                                            status="L";
                                            finalRemarks=finalRemarks+leaveType;
                                            TIME_IN="Leave";
                                            TIME_OUT="Leave";
                                        }
                                        else if(type.equalsIgnoreCase("G"))
                                        {
                                            // For "G", and the same for "W" below, the remark is
                                            // Cal_type, and a missing check-in is shown as that
                                            // text. Example: TIME_IN "" and TIME_OUT "18:00" give
                                            // TIME_IN as Cal_type and keep "18:00"; both empty
                                            // give Cal_type in both. A check-in with no check-out
                                            // is left for the "Unavailable" fill below.
                                            status="G";
                                            finalRemarks=finalRemarks+remarks;
                                            if(StringUtils.isEmpty(TIME_IN))
                                            {
                                                if(StringUtils.isEmpty(TIME_OUT))
                                                {
                                                    TIME_OUT=remarks;
                                                }
                                                TIME_IN=remarks;
                                            }
                                        }
                                        else if(type.equalsIgnoreCase("W"))
                                        {
                                            status="W";
                                            finalRemarks=finalRemarks+remarks;
                                            if(StringUtils.isEmpty(TIME_IN))
                                            {
                                                if(StringUtils.isEmpty(TIME_OUT))
                                                {
                                                    TIME_OUT=remarks;
                                                }
                                                TIME_IN=remarks;
                                            }
                                        }
                                        else if(type.equalsIgnoreCase("A"))
                                        {
                                            // Absent rows show "Absent" in every column, whatever
                                            // times the server sent.
                                            finalRemarks="Absent";
                                            TIME_IN="Absent";
                                            TIME_OUT="Absent";
                                            status="A";
                                        }

                                        attendance.setName(name);
                                        attendance.setDate(date);
                                        attendance.setStatus(status);

                                        // Any time still empty at this point is shown as
                                        // "Unavailable". This covers an "O" row without a check-in
                                        // and a row of unknown type.
                                        if(StringUtils.isEmpty(TIME_IN))
                                            TIME_IN="Unavailable";
                                        if(StringUtils.isEmpty(TIME_OUT))
                                            TIME_OUT="Unavailable";
                                        attendance.setTimeIn(TIME_IN);
                                        attendance.setTimeOut(TIME_OUT);
                                        attendance.setRemarks(finalRemarks);
                                        // The CHECKIN_DATE_F and CHECKOUT_DATE_F texts are stored
                                        // apart from the display times, as received and possibly
                                        // empty.
                                        attendance.setTimeIn_f(timeIn_f);
                                        attendance.setTimeOut_f(timeOut_f);
                                        attendancesRecord.add(attendance);
                                    }
                                }
                                // The adapter is set only after every row parses, and also for an
                                // empty array, so no rows of the previous date stay.
                                adapter=new TodayAttendanceAdapter(TodayAttendenceActivity.this,attendancesRecord);
                                attendanceGridView.setAdapter(adapter);
                            }
                            else
                                Toasty.error(TodayAttendenceActivity.this, "Unable to get.Please try again").show();

                        } catch (Exception e) {
                            Toasty.error(TodayAttendenceActivity.this, "Unable to get.Please try again").show();
                            Log.e("LoginUser", e.toString());
                        }
                        // Runs after both a full parse and a caught failure, so the spinner closes
                        // on every reply that reaches this listener.
                        if(pDialog!=null) {
                            if (pDialog.isShowing())
                                pDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures, timeouts and error statuses land here. As with a false
                // "Success", the list keeps the previous adapter while attendancesRecord stays
                // empty.
                Toasty.error(TodayAttendenceActivity.this, "Unable to get.Please try again").show();
                if(pDialog!=null) {
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                }
            }
        }) {
        };
        // Each attempt may take 25000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Saved so the next call can cancel it before sending its own.
        attendanceRequest = stringRequest;
        Volley_Controller.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Date dialog: picking a day reloads the activity's current department for that single day
     * through GetTodayDepartmentAttendance.
     */
    public class ShowDateDialog extends Dialog implements android.view.View.OnClickListener {

        public Context c;

        DatePicker datePicker;
        TextView txtCancel, txtDone; TextView txtTitle;

        public ShowDateDialog(Context context) {
            super(context);
            c = context;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.date_picker_dialog);
            datePicker = findViewById(R.id.datePicker);
            txtTitle = findViewById(R.id.txtTitle);
            Calendar newDate = Calendar.getInstance();
            newDate.setTimeInMillis(System.currentTimeMillis());
            // Today is the latest selectable day, so no future date can be sent.
            datePicker.setMaxDate(System.currentTimeMillis());
            txtTitle.setText("Choose Particular Date");
            txtCancel = findViewById(R.id.btnOnCancel);
            txtDone = findViewById(R.id.btnOK);
            txtDone.setOnClickListener(this);
            txtCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnOK:
                    long checkDate=0;
                    // Turns the picker's day into milliseconds, then into the same date text
                    // onCreate sends for today. The dialog is closed before the load starts.
                    checkDate = Utils.getDateFromDatePicker(datePicker);
                    try
                    {
                        String date=Utils.getDateFromMilliSecond(checkDate);
                        dismiss();
                        GetTodayDepartmentAttendance(departmentID,date);
                    }
                    catch (Exception e)
                    {
                        // If the conversion throws, no load is made and the current list stays as
                        // it is.
                        dismiss();
                        Toast.makeText(TodayAttendenceActivity.this, "End Date", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btnOnCancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
