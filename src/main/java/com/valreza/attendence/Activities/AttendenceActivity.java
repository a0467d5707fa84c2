/*
 * Shows one employee's attendance for a date range as a list, loaded as JSON from the HR server
 * through Volley. onCreate wires the views, takes the employee number from the intent or from
 * Utils, sets a month-to-date range and calls GetAttendance. GetAttendance cancels any pending
 * request, turns each day into an Attendance with a status letter and display texts, and installs
 * a new AttendanceAdapter. attendancesRecord keeps the last full result, so the filter dialog
 * shows subsets of it without a new request. The date dialogs must run in order, start date then
 * end date, and only the end step stores the range and reloads.
 */
package com.valreza.attendence.Activities;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.adapters.AttendanceAdapter;
import com.valreza.attendence.models.Attendance;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.StringUtils;
import com.valreza.attendence.models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.github.clans.fab.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendenceActivity extends AppCompatActivity {

    RecyclerView attendanceGridView;
    TextView txtTimeDuration;
    Toolbar toolbar;
    ImageView btnBack;
    TextView tvTitle;
    FloatingActionButton fabFilter, fabChangeTime;
    AttendanceAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Epoch milliseconds of the range chosen in ShowDateDialog, -1 until the user picks one. The
     * default range in onCreate uses locals with the same names, so these fields change only
     * through the date dialogs.
     */
    long fromDate = -1;
    long toDate = -1;
    String employeeNo = "";
    String employeeName = "";
    /**
     * Full list for the last requested range. GetAttendance replaces it with a new empty list at
     * its start, so a filter used while a load is pending finds no rows.
     */
    ArrayList<Attendance> attendancesRecord;
    KProgressHUD pDialog;
    /**
     * Most recent request given to the Volley queue, kept only so that the next GetAttendance can
     * cancel it.
     */
    StringRequest attendanceRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence);

        attendanceGridView = findViewById(R.id.attendanceGridView);
        txtTimeDuration = findViewById(R.id.txtTimeDuration);
        btnBack = findViewById(R.id.btnBack);
        tvTitle = findViewById(R.id.tvTitle);
        fabFilter = findViewById(R.id.fabFilter);
        fabChangeTime = findViewById(R.id.fabChangeTime);
        toolbar = findViewById(R.id.toolbar);

        // Either extra may be missing; the emptiness checks below decide the title and the
        // employee number.
        employeeNo = getIntent().getStringExtra(Config.EmpNo);
        employeeName = getIntent().getStringExtra(Config.Name);


        // The name is lowercased before Utils.capitalizeText. With no name, the title keeps its
        // layout text.
        if (!StringUtils.isEmpty(employeeName)) {
            tvTitle.setText(Utils.capitalizeText(employeeName.toLowerCase()));
        }
        // With no employee number in the intent, the list falls back to the number Utils returns.
        if (StringUtils.isEmpty(employeeNo))
            employeeNo = Utils.GetEmployeeID();


        //Attendance grid view
        attendanceGridView.setItemAnimator(new DefaultItemAnimator());
        attendanceGridView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Tells the RecyclerView that adapter changes do not resize the view itself, so it can
        // skip a layout pass.
        attendanceGridView.setHasFixedSize(true);


        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        attendanceGridView.setLayoutManager(linearLayoutManager);


        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters apply only to rows already loaded; no request is made.
                new CustomDialogClass(AttendenceActivity.this).show();
            }
        });

        fabChangeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the two-step range pick. Passing the current time as maxDate keeps both
                // picks at or before today.
                ShowDateDialog dialog = new ShowDateDialog(AttendenceActivity.this, true, System.currentTimeMillis());
                dialog.show();
            }
        });


        // Default range: first day of the current month up to today
        long toDate = System.currentTimeMillis();
        String dateto = Utils.ConvertDateForDialog(toDate);
        // Example: on the 17th, day is 17, so the calendar moves back 16 days to the 1st of the
        // month, keeping the current time of day.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toDate);
        calendar.add(Calendar.DATE, -(day - 1));
        long fromDate = calendar.getTimeInMillis();
        String datefrom = Utils.ConvertDateForDialog(fromDate);

        txtTimeDuration.setText(datefrom + " - " + dateto);


        // Both bounds go to the server as strings made by Utils.getDateFromMilliSecond.
        GetAttendance(employeeNo, Utils.getDateFromMilliSecond(fromDate), Utils.getDateFromMilliSecond(toDate));


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void GetAttendance(String employeeNo, String fromDate, String toDate) {
        // A reply still pending for an earlier choice is dropped, so it neither mixes into nor
        // overwrites this one.
        if (attendanceRequest != null) attendanceRequest.cancel();
        // Starts a new list before the reply arrives, so rows from an earlier range cannot mix in.
        attendancesRecord = new ArrayList<>();
        // The HUD is cancellable. Pressing back hides only the HUD; the request keeps running, and
        // its reply still replaces the list.
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting attendance....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // The employee number and both dates are appended to the query as given, and allEmp=1 is
        // always sent.
        String url = Config.BaseUrl + "api/hr/hrbase/getEmployeeAttendanceV2?empNO=" + employeeNo + "&fromDate=" + fromDate + "&toDate=" + toDate + "&allEmp=1";

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {


                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws when the key is missing or not boolean; the catch below
                    // then shows the error toast.
                    boolean success = jsonObject.getBoolean("Success");

                    if (success) {
                        // The key is read exactly as "Resposne". A missing key or a non-array
                        // value throws and lands in the catch.
                        JSONArray jsonArray = jsonObject.getJSONArray("Resposne");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Attendance attendance = new Attendance();
                                JSONObject data = jsonArray.getJSONObject(i);
                                // Every getString throws on a missing key. Any bad row therefore
                                // aborts the whole load before the adapter is set, and the
                                // previous list stays on screen.
                                String Cal_date_f = data.getString("Cal_date_f");
                                String TIME_IN = data.getString("TIME_IN");
                                String TIME_OUT = data.getString("TIME_OUT");
                                String AType = data.getString("AType");
                                String LeaveType = data.getString("LeaveType");
                                String Cal_type = data.getString("Cal_type");
                                String CHECKIN_DATE_F = data.getString("CHECKIN_DATE_F");
                                String CHECKOUT_DATE_F = data.getString("CHECKOUT_DATE_F");
                                String CHECK_IN_DESC = data.getString("CHECK_IN_DESC");
                                String CHECK_OUT_DESC = data.getString("CHECK_OUT_DESC");

                                // The status letter is what the filter dialog matches on: O, L, G,
                                // W, A, or empty for an unknown AType. Remarks start from the
                                // calendar type.
                                String status = "A";
                                String remarks = Cal_type;

                                // O is the only type where remarks depend on both punches. Late
                                // overrides Over Time, and a missing check-in overrides both.
                                // Example: CHECK_OUT_DESC "Overtime" with CHECK_IN_DESC "Late"
                                // gives "Late".
                                boolean isOnTime = AType.equalsIgnoreCase("O");

                                if (isOnTime) {
                                    status = "O";
                                    remarks = "On Time";

                                    if (!StringUtils.isEmpty(TIME_OUT)) {

                                        Utils.GetOverTimeMinutes();
                                        Utils.GetTimeDifference(Utils.GetOnEndTime(), TIME_OUT);

                                        // Compared case-sensitively against "Overtime"; any other
                                        // text keeps "On Time".
                                        if (CHECK_OUT_DESC.equals("Overtime")) {
                                            remarks = "Over Time";
                                        }
                                    }
                                    if (!StringUtils.isEmpty(TIME_IN)) {
                                        Utils.GetLateMinutes();
                                        Utils.GetTimeDifference(Utils.GetOnStartTime(), TIME_IN);

                                        if (CHECK_IN_DESC.equals("Late")) {
                                            remarks = "Late";
                                        }
                                    } else {
                                        // A missing check-in replaces the remark with
                                        // "Unavailable", even when the checkout was Overtime.
                                        TIME_IN = "Unavailable";
                                        remarks = "Unavailable";
                                    }
                                    if (!StringUtils.isEmpty(TIME_OUT)) {

                                    } else {
                                        TIME_OUT = "Unavailable";
                                    }
                                } else if (AType.equalsIgnoreCase("L")) {
                                    // Leave rows show the leave type as remark and "Leave" in both
                                    // time columns, whatever punches were sent.
                                    remarks = "" + LeaveType;
                                    status = "L";
                                    TIME_IN = "Leave";
                                    TIME_OUT = "Leave";
                                } else if (AType.equalsIgnoreCase("G")) {
                                    // Here both times take the calendar type only when there is no
                                    // check-in. With a check-in and no checkout, TIME_OUT stays
                                    // empty and becomes "Unavailable" below.
                                    remarks = "" + Cal_type;
                                    status = "G";
                                    if (StringUtils.isEmpty(TIME_IN)) {
                                        TIME_IN = remarks;
                                        if (StringUtils.isEmpty(TIME_OUT))
                                            TIME_OUT = remarks;
                                    }
                                } else if (AType.equalsIgnoreCase("W")) {
                                    // W keeps the calendar type as remark, set at the start of the
                                    // loop, and uses it for empty times in the same way as G.
                                    status = "W";
                                    if (!StringUtils.isEmpty(TIME_IN)) {

                                    } else {
                                        TIME_IN = remarks;
                                        if (StringUtils.isEmpty(TIME_OUT))
                                            TIME_OUT = remarks;
                                    }
                                } else if (AType.equalsIgnoreCase("A")) {
                                    status = "A";
                                    remarks = "Absent";
                                    TIME_IN = "Absent";
                                    TIME_OUT = "Absent";
                                } else {
                                    // An unrecognised AType gives empty status and remarks, and
                                    // the raw times pass through. Such rows appear under All Days
                                    // but never under either filter.
                                    status = "";
                                    remarks = "";
                                }

                                attendance.setDate(Cal_date_f);
                                attendance.setStatus(status);
                                // Any time still empty after the branches shows as "Unavailable".
                                attendance.setTimeIn(StringUtils.isEmpty(TIME_IN) ? "Unavailable" : TIME_IN);
                                attendance.setTimeIn_f(CHECKIN_DATE_F);
                                attendance.setTimeOut_f(CHECKOUT_DATE_F);
                                attendance.setTimeOut(StringUtils.isEmpty(TIME_OUT) ? "Unavailable" : TIME_OUT);
                                attendance.setRemarks(remarks);
                                attendancesRecord.add(attendance);
                            }
                        }
                        // A new adapter is built on each load rather than updating the existing
                        // one, also for an empty array, so no rows of the previous range stay.
                        adapter = new AttendanceAdapter(AttendenceActivity.this, attendancesRecord);
                        attendanceGridView.setAdapter(adapter);
                    } else {
                        Toasty.error(AttendenceActivity.this, "Unable to get.Please try again").show();
                    }
                } catch (Exception ex) {
                    Toasty.error(AttendenceActivity.this, "Unable to get.Please try again").show();
                    Log.e("LoginUser", ex.toString());
                }
                // Runs after both the success path and the catch, so the HUD closes whether or not
                // parsing succeeded.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this after its retries run out or the server returns an error
                // status. The current list stays as it is.
                Toasty.error(AttendenceActivity.this, "Unable to get.Please try again").show();

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }) {

        };

        // Allows a 25 second timeout with one retry at multiplier 1.0, so at most two attempts of
        // 25 seconds each.
        request.setRetryPolicy(new DefaultRetryPolicy(25 * 1000, 1, 1.0f));
        //ADD IT TO REQUEST QUEUE
        attendanceRequest = request;
        Volley_Controller.getInstance().addToRequestQueue(request);

    }


    /**
     * Filter menu over attendancesRecord offering leaves, absentees, all days or cancel. It only
     * swaps adapters and never makes a request.
     */
    public class CustomDialogClass extends Dialog implements android.view.View.OnClickListener {
        public Activity context;
        public Dialog dialog;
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
            switch (v.getId()) {
                case R.id.txtLeaves:
                    ArrayList<Attendance> leaves = new ArrayList<>();
                    // Matches the status letter set during parsing. Status is never null, because
                    // every branch assigns a literal.
                    for (Attendance record : attendancesRecord) {
                        if (record.getStatus().equalsIgnoreCase("L"))
                            leaves.add(record);
                    }
                    // An empty result keeps whatever list is on screen and only shows an info
                    // toast.
                    if (leaves.size() > 0) {
                        adapter = new AttendanceAdapter(AttendenceActivity.this, leaves);
                        attendanceGridView.setAdapter(adapter);
                    } else {
                        Toasty.info(AttendenceActivity.this, "No leaves record available for given time duration.").show();
                    }

                    dismiss();
                    break;
                case R.id.txtAbsentees:
                    ArrayList<Attendance> absent = new ArrayList<>();
                    // Only rows parsed from AType A carry status A; every other branch replaces
                    // the initial "A".
                    for (Attendance record : attendancesRecord) {
                        if (record.getStatus().equalsIgnoreCase("A"))
                            absent.add(record);
                    }
                    if (absent.size() > 0) {
                        adapter = new AttendanceAdapter(AttendenceActivity.this, absent);
                        attendanceGridView.setAdapter(adapter);
                    } else {
                        Toasty.info(AttendenceActivity.this, "No Absentees record available for given time duration.").show();
                    }

                    dismiss();
                    break;
                case R.id.txtAllDays:
                    // Restores the full loaded list from memory, undoing an earlier filter without
                    // a new request.
                    adapter = new AttendanceAdapter(AttendenceActivity.this, attendancesRecord);
                    attendanceGridView.setAdapter(adapter);

                    break;
                case R.id.cancelTxt:
                    dismiss();
                    break;
            }
            // The dialog closes after every choice, including All Days, which has no dismiss of
            // its own.
            dismiss();
        }
    }

    /**
     * One step of the range pick. isStartDate selects the step, and maxDate caps the picker.
     */
    public class ShowDateDialog extends Dialog implements
            View.OnClickListener {
        public Context context;
        boolean isStartDate = false;
        long maxDate = 0;

        DatePicker datePicker;
        TextView txtTitle;
        TextView txtCancel;
        TextView txtDone;

        public ShowDateDialog(Context context, boolean isStartDate, long maxDate) {
            super(context);
            this.context = context;
            this.isStartDate = isStartDate;
            this.maxDate = maxDate;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.date_picker_dialog);

            datePicker = findViewById(R.id.datePicker);
            txtTitle = findViewById(R.id.txtTitle);
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            if (isStartDate) {
                // Both branches use maxDate as the upper bound. Callers pass the current time,
                // so future dates cannot be picked.
                datePicker.setMaxDate(maxDate);
                txtTitle.setText("Choose Start Date");

            } else {
                datePicker.setMaxDate(maxDate);
                txtTitle.setText("Choose End Date");
            }
            txtCancel = findViewById(R.id.btnOnCancel);
            txtDone = findViewById(R.id.btnOK);
            txtDone.setOnClickListener(this);
            txtCancel.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnOK:
                    // Utils.getDateFromDatePicker turns the picker's day into epoch milliseconds.
                    long selectedDate = Utils.getDateFromDatePicker(datePicker);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        String date = Utils.getDateFromMilliSecond(selectedDate);
                        if (isStartDate) {
                            // The start step stores only fromDate. The list is not reloaded until
                            // the end step finishes, and cancelling the end dialog leaves fromDate
                            // set with no reload.
                            fromDate = selectedDate;

                            // Opens the end-date dialog before closing this one, so the two steps
                            // follow each other without returning to the list.
                            ShowDateDialog showToDateDialog = new ShowDateDialog(AttendenceActivity.this, false, System.currentTimeMillis());
                            showToDateDialog.show();
                            dismiss();

                        } else {
                            // The end step stores toDate, updates the range label, and reloads
                            // using both stored fields.
                            toDate = selectedDate;
                            String datefrom = Utils.ConvertDateForDialog(fromDate);
                            String dateto = Utils.ConvertDateForDialog(toDate);
                            txtTimeDuration.setText(datefrom + " - " + dateto);
                            String sendFromDate = Utils.getDateFromMilliSecond(fromDate);
                            String sendToDate = Utils.getDateFromMilliSecond(toDate);
                            dismiss();
                            GetAttendance(employeeNo, sendFromDate, sendToDate);
                        }

                    } catch (Exception e) {
                        // A failure while formatting or starting the load closes the dialog and
                        // shows a short toast. The stored dates keep any values already assigned.
                        dismiss();
                        Toast.makeText(AttendenceActivity.this, "End Date", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btnOnCancel:
                    dismiss();
                    break;

            }

        }
    }
}
