/*
 * Shows a head of department the attendance of their staff for one day, which is today by default
 * or a date picked in a dialog. fetchAttendance asks the server for that day and fills four lists
 * held in fields: all records, late, absent and on leave. The first display joins the late, absent
 * and leave rows. Two floating buttons then switch the RecyclerView to the full list or to the
 * leave list alone. A third button opens ShowDateDialog, which updates the heading and
 * particularDate and calls fetchAttendance again. The buttons show whatever the most recent fetch
 * has put in the fields, and those lists are empty until its response arrives.
 */
package com.valreza.attendence.ui;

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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.valreza.attendence.adapters.TodayAttendanceAdapterForHOD;
import com.valreza.attendence.models.Attendance;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.Utils;
import com.github.clans.fab.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAttendanceOfHOD extends AppCompatActivity implements View.OnClickListener {

    TextView txtNoData, txtDate;
    KProgressHUD pDialog;
    /**
     * The last request queued, kept so the next fetch can cancel it.
     */
    StringRequest attendanceRequest;
    /**
     * particularDate is the day currently shown, in the string form returned by
     * Utils.getDateFromMilliSecond; the date dialog rewrites it before each new fetch.
     */
    String departmentID = "1", particularDate = "";
    RecyclerView leavesGridView;
    LinearLayoutManager linearLayoutManager;
    TodayAttendanceAdapterForHOD adapter;
    /**
     * Only fetchAttendance fills these. It resets them to empty at the start of every fetch and
     * replaces them from the matching JSON arrays on a successful response, so after a failed or
     * unsuccessful reply they stay empty.
     */
    ArrayList<Attendance> allAttendance, lateAttendances, absentsAttendances, leavesAttendances;
    FloatingActionButton fabDefaulter, fabFilter, fabChangeTime;
    ImageView btnBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_leave_request_for_hod);

        leavesGridView = findViewById(R.id.leavesGridView);
        txtNoData = findViewById(R.id.txtNoData);
        txtDate = findViewById(R.id.txtDate);
        btnBack = findViewById(R.id.btnBack);


        btnBack.setOnClickListener(this);

        leavesGridView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        leavesGridView.addItemDecoration(dividerItemDecoration);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leavesGridView.setLayoutManager(linearLayoutManager);

        // One instant is used in two forms: a readable one for the heading and another that is
        // sent to the server as the query date.
        Long now = System.currentTimeMillis();
        String date = Utils.ConvertDateForDialog(now);
        txtDate.setText("Attendance for " + date);
        particularDate = Utils.getDateFromMilliSecond(now);


        fetchAttendance(departmentID, particularDate);


        fabDefaulter = findViewById(R.id.fabDefaulter);
        fabFilter = findViewById(R.id.fabFilter);
        fabChangeTime = findViewById(R.id.fabChangeTime);


        // Shows every record of the day, not only the exceptions. With allAttendance empty, before
        // the response or after a failure, the empty message appears.
        fabFilter.setOnClickListener(v -> {
            adapter = new TodayAttendanceAdapterForHOD(this, allAttendance);
            leavesGridView.setAdapter(adapter);
            if (allAttendance != null && allAttendance.size() > 0) {
                txtNoData.setVisibility(View.GONE);
            } else {
                txtNoData.setVisibility(View.VISIBLE);
            }
        });

        // Shows only the leave list. It is copied into a new list first, so the adapter never
        // holds the field's own list.
        fabDefaulter.setOnClickListener(v -> {
            ArrayList<Attendance> attendances = new ArrayList<>();
            attendances.addAll(leavesAttendances);
            adapter = new TodayAttendanceAdapterForHOD(this, attendances);
            leavesGridView.setAdapter(adapter);
            if (attendances.size() > 0) {
                txtNoData.setVisibility(View.GONE);
            } else {
                txtNoData.setVisibility(View.VISIBLE);
            }
        });

        fabChangeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShowDateDialog is an inner class, so choosing a date there changes this
                // activity's heading and starts its fetch directly.
                new ViewAttendanceOfHOD.ShowDateDialog(ViewAttendanceOfHOD.this).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void fetchAttendance(String departmentID, String particularDate) {
        // A reply still pending for an earlier choice is dropped, so it neither mixes into nor
        // overwrites this one.
        if (attendanceRequest != null) attendanceRequest.cancel();

        allAttendance = new ArrayList<>();
        lateAttendances = new ArrayList<>();
        absentsAttendances = new ArrayList<>();
        leavesAttendances = new ArrayList<>();

        // The spinner can be cancelled. That only hides it; the request still runs and its
        // response still replaces the list, unless another date has been picked since.
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting attendance....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        String url = Config.BaseUrl;
        String hodNo = Utils.GetEmployeeID();

        // fromDate and toDate carry the same day, so the server is asked for a range of exactly
        // one date.
        url = Config.BaseUrl + "api/hr/hrbase/getEmployeeAttendanceForHOD01?hodNo=" + hodNo + "&fromDate=" + particularDate + "&toDate=" + particularDate;


        StringRequest sr = new StringRequest(com.android.volley.Request.Method.GET, url, response -> {

            try {
                JSONObject jsonObject = new JSONObject(response);

                // When Success is false, the four lists stay empty from the reset above and no new
                // adapter is set; only the empty message and a toast change.
                if (jsonObject.getBoolean("Success")) {
                    JSONObject jsonObject_Data = jsonObject.getJSONObject("Resposne");

                    JSONArray jsonArray_AllData = jsonObject_Data.getJSONArray("AllData");
                    JSONArray jsonArray_LateData = jsonObject_Data.getJSONArray("LateData");
                    JSONArray jsonArray_AbsentData = jsonObject_Data.getJSONArray("AbsentData");
                    JSONArray jsonArray_LeaveData = jsonObject_Data.getJSONArray("LeaveData");


                    // Each array is parsed on its own, so a person listed in both LateData and
                    // AllData becomes two separate Attendance objects.
                    allAttendance = Utils.getAttendance(jsonArray_AllData);
                    lateAttendances = Utils.getAttendance(jsonArray_LateData);
                    absentsAttendances = Utils.getAttendance(jsonArray_AbsentData);
                    leavesAttendances = Utils.getAttendance(jsonArray_LeaveData);

                    // The opening view lists the exceptions in a fixed order: late, then absent,
                    // then leave. For 2 late, 1 absent and 3 on leave, the list has 6 rows in that
                    // order, and an entry found in more than one array appears once for each.
                    ArrayList<Attendance> attendances = new ArrayList<>();
                    attendances.addAll(lateAttendances);
                    attendances.addAll(absentsAttendances);
                    attendances.addAll(leavesAttendances);
                    adapter = new TodayAttendanceAdapterForHOD(this, attendances);
                    leavesGridView.setAdapter(adapter);
                    if (attendances.size() > 0) {
                        txtNoData.setVisibility(View.GONE);
                    } else {
                        txtNoData.setVisibility(View.VISIBLE);
                    }

                } else {

                    txtNoData.setVisibility(View.VISIBLE);

                    Toasty.error(ViewAttendanceOfHOD.this, "No Attendance record found.").show();
                }


            } catch (Exception e) {
                // Any parse failure lands here, such as a missing key like AllData. Lists that
                // were assigned before the failure keep their new contents.
                txtNoData.setVisibility(View.VISIBLE);
                Toasty.error(ViewAttendanceOfHOD.this, "Unable to get attendance.Please try again").show();
                Log.e("LoginUser", e.toString());
            }

            // This runs after success, after a false Success and after a parse error, so the
            // spinner closes in every response case; the check skips it if the user has already
            // cancelled it.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                txtNoData.setVisibility(View.VISIBLE);
                Toasty.error(ViewAttendanceOfHOD.this, "Unable to get attendance.Please try again").show();
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }) {
        };
        // The timeout is 25 s with one retry. With a multiplier of 1.0, Volley doubles the timeout
        // for that retry to 50 s, so a silent server reaches onErrorResponse after about 75 s.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                1,
                1.0f));
        attendanceRequest = sr;
        Volley_Controller.getInstance().addToRequestQueue(sr);


    }

    /**
     * Date picker dialog tied to the enclosing activity. OK changes the shown day and starts a new
     * fetch, while Cancel only closes the dialog.
     */
    public class ShowDateDialog extends Dialog implements View.OnClickListener {

        public Context c;
        TextView txtDone, txtCancel, txtTitle;
        DatePicker datePicker;



        public ShowDateDialog(Context context) {
            super(context);
            c = context;
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.date_picker_dialog);


            datePicker = findViewById(R.id.datePicker);

            txtTitle = findViewById(R.id.txtTitle);


            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The picker's maximum is the current moment, so future days cannot be chosen.
            datePicker.setMaxDate(System.currentTimeMillis());

            txtTitle.setText("Choose Particular Date");

            txtCancel = findViewById(R.id.btnOnCancel);
            txtDone = findViewById(R.id.btnOK);

            txtDone.setOnClickListener(this);
            txtCancel.setOnClickListener(this);

        }

        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btnOK:


                    // The picked day is turned into milliseconds and then into the same two string
                    // forms that onCreate builds for today.
                    long pickedDate = Utils.getDateFromDatePicker(datePicker);
                    try {
                        String date = Utils.ConvertDateForDialog(pickedDate);
                        txtDate.setText("Attendance for " + date);
                        particularDate = Utils.getDateFromMilliSecond(pickedDate);
                        dismiss();
                        fetchAttendance(departmentID, particularDate);


                    } catch (Exception e) {
                        // If a conversion throws, the dialog still closes, and no fetch starts
                        // when the failure comes before that call.
                        dismiss();
                        Toast.makeText(ViewAttendanceOfHOD.this, "End Date", Toast.LENGTH_SHORT).show();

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
