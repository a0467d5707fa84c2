/*
 * Shows one department's attendance for one day as three lists (late, absent, on leave), and three
 * tabs switch which list fills a single RecyclerView. onCreate loads today's data for department
 * "1". The filter button changes departmentID and the date dialog changes particularDate, and each
 * then calls fetchAttendance again. fetchAttendance clears the shared lists and the department
 * menu, then refills them from the server's JSON reply and returns the screen to the late tab. The
 * latest request is held in attendanceRequest, so starting a new load cancels the reply still
 * pending from the previous one.
 */
package com.valreza.attendence.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import com.valreza.attendence.adapters.TodayAttendanceAdapterAsCeo;
import com.valreza.attendence.models.Attendance;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.Department;
import com.valreza.attendence.models.Utils;
import com.github.clans.fab.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAttendanceAsCeo extends AppCompatActivity implements View.OnClickListener {
    /**
     * A new progress HUD is created on every fetch; the reply handlers dismiss whichever one this
     * field holds when they run.
     */
    KProgressHUD pDialog;
    /**
     * Most recent attendance request, kept only so that the next fetchAttendance call can cancel
     * it.
     */
    StringRequest attendanceRequest;
    /**
     * fetchAttendance replaces these three lists with empty ones when a load starts, so a tab
     * clicked before the reply arrives shows the no-data label.
     */
    ArrayList<Attendance> lateAttendances;
    ArrayList<Attendance> leavesAttendances;
    ArrayList<Attendance> absentsAttendances;
    RecyclerView leavesGridView;
    ImageView btnBack;
    TextView txtAbsentees,txtLeaves,txtLate;
    TextView txtNoData,txtDate;
    LinearLayoutManager linearLayoutManager;
    TodayAttendanceAdapterAsCeo adapter;
    FloatingActionButton fabFilter, fabChangeTime;
    /**
     * Refilled from each successful reply. While it is empty, from the start of a load until its
     * reply, the filter button opens no menu.
     */
    ArrayList<Department> departments;
    /**
     * Department sent with the first load, before the user picks one from the filter menu.
     */
    String departmentID= "1";
    /**
     * Date string from Utils.getDateFromMilliSecond, sent as both the start and the end of a
     * one-day range.
     */
    String particularDate= "";
    /**
     * Sets up the list, starts the first load for today, then wires the three tabs and the two
     * floating buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_leave_request_as_ceo);
        leavesGridView = findViewById(R.id.leavesGridView);
        txtNoData = findViewById(R.id.txtNoData);
        txtDate = findViewById(R.id.txtDate);
        txtLate = findViewById(R.id.txtLate);
        txtAbsentees = findViewById(R.id.txtAbsentees);
        txtLeaves = findViewById(R.id.txtLeaves);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        leavesGridView.setItemAnimator(new DefaultItemAnimator());
        // Draws a divider from R.drawable.divider between rows of the vertical list.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        leavesGridView.addItemDecoration(itemDecoration);
        linearLayoutManager =new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leavesGridView.setLayoutManager(linearLayoutManager);
        // One timestamp feeds both the label and the query date, so the two always name the same
        // day.
        long  milledSeconds = System.currentTimeMillis();
        txtDate.setText("Attendance for "+ Utils.ConvertDateForDialog(milledSeconds));
        particularDate = Utils.getDateFromMilliSecond(milledSeconds);
        // Runs before the tab listeners are attached, but the reply arrives asynchronously and
        // shows the late tab on its own.
        fetchAttendance(departmentID,particularDate);
        // Each tab clears the other two tabs' background and colour, highlights itself, and
        // attaches a new adapter over its own list.
        txtAbsentees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtLate.setBackgroundDrawable(null);
                txtLeaves.setBackgroundDrawable(null);
                txtLate.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));
                txtLeaves.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));
                txtAbsentees.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.white_color));
                txtAbsentees.setBackgroundResource(R.drawable.custom__center_rounder_button_);
                // Null is checked below because the lists stay null until the first fetchAttendance
                // call runs.
                adapter = new TodayAttendanceAdapterAsCeo(ViewAttendanceAsCeo.this,absentsAttendances);
                leavesGridView.setAdapter(adapter);
                if (absentsAttendances != null && absentsAttendances.size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }
        });
        // The leaves tab uses the right-rounded drawable, while absentees uses the center one and
        // late uses the left one.
        txtLeaves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtLeaves.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.white_color));
                txtLeaves.setBackgroundResource(R.drawable.custom_right_rounder_button_);
                txtLate.setBackgroundDrawable(null);
                txtLate.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));
                txtAbsentees.setBackgroundDrawable(null);
                txtAbsentees.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));

                // A new adapter is built on every click rather than refreshing the old one, so it
                // always wraps the list object currently in the field.
                adapter = new TodayAttendanceAdapterAsCeo(ViewAttendanceAsCeo.this,leavesAttendances);
                leavesGridView.setAdapter(adapter);
                if (leavesAttendances != null && leavesAttendances.size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }
        });
        txtLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtAbsentees.setBackgroundDrawable(null);
                txtLeaves.setBackgroundDrawable(null);
                txtAbsentees.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));
                txtLeaves.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));
                txtLate.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.white_color));
                txtLate.setBackgroundResource(R.drawable.custom__left_rounder_button_);
                adapter = new TodayAttendanceAdapterAsCeo(ViewAttendanceAsCeo.this,lateAttendances);
                leavesGridView.setAdapter(adapter);
                if (lateAttendances != null && lateAttendances.size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }
        });

        fabFilter = findViewById(R.id.eItem);


        fabChangeTime = findViewById(R.id.cItem);

        fabFilter.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu is built only when the last successful reply listed at least
                        // one department.
                        if (departments!= null && departments.size()>0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ViewAttendanceAsCeo.this);
                            builder.setTitle("Choose Department");
                            ArrayList<String> departmentsNames = new ArrayList<>();
                            // Names are added in the same order as departments, so the index the
                            // menu returns selects the matching Department.
                            for (Department department:departments) {
                                departmentsNames.add(department.getName());
                            }
                            builder.setItems(departmentsNames.toArray(new String[departmentsNames.size()]), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Picking the third name gives which = 2, so
                                    // departments.get(2) supplies the new ID. The date stays
                                    // unchanged for the reload.
                                    departmentID= departments.get(which).getID();
                                    String name = departments.get(which).getName();
                                    fetchAttendance(departmentID,particularDate);
                                }

                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }

                }
        );
        // Opens the date picker, which reloads for the same department on a new day.
        fabChangeTime.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowDateDialog showDateDialog = new ShowDateDialog(ViewAttendanceAsCeo.this);
                        showDateDialog.show();
                    }

                }
        );

    }
    /**
     * Handles only the back button; the tabs and floating buttons have their own listeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnBack:
                finish();
                break;
        }
    }
    /**
     * Inner, non-static class, so that on confirm it can write the activity's txtDate and
     * particularDate and call fetchAttendance.
     */
    public class ShowDateDialog extends Dialog implements
            View.OnClickListener {

        public Context c;
        DatePicker datePicker;
        TextView txtTitle,txtCancel,txtDone;
        public ShowDateDialog(Context context) {
            super(context);
            this.c = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.date_picker_dialog);
            datePicker = findViewById(R.id.datePicker);
            txtTitle = findViewById(R.id.txtTitle);
            Calendar cal = Calendar.getInstance();
            long  milledSeconds = System.currentTimeMillis();
            cal.setTimeInMillis(milledSeconds);
            // The latest selectable date is now, so future days cannot be chosen.
            datePicker.setMaxDate(milledSeconds);
            txtTitle.setText("Choose Particular Date");
            txtCancel= findViewById(R.id.btnOnCancel);
            txtDone = findViewById(R.id.btnOK);
            txtDone.setOnClickListener(this);
            txtCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnOK:
                    // The chosen date is turned into milliseconds by Utils before any field
                    // changes.
                    long milliseconds =Utils.getDateFromDatePicker(datePicker);
                    // The label is set before particularDate. If ConvertDateForDialog throws,
                    // neither changes; if only getDateFromMilliSecond throws, the label shows the
                    // new day while the query date stays as it was. The dialog closes in both
                    // paths.
                    try{
                        txtDate.setText("Attendance for "+ Utils.ConvertDateForDialog(milliseconds));
                        particularDate = Utils.getDateFromMilliSecond(milliseconds);
                        dismiss();
                        fetchAttendance(departmentID,particularDate);
                    }catch (Exception ex){
                        dismiss();
                        Toast.makeText(c, "End Date", Toast.LENGTH_SHORT).show();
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
    /**
     * Clears the shared state, shows a HUD, and sends one GET request. Its reply rebuilds the
     * department menu and the three lists, then shows the late tab.
     */
    private void fetchAttendance(final String departmentID,final  String particularDate)
    {
        // A reply still pending for an earlier choice is dropped, so it neither mixes into nor
        // overwrites this one.
        if (attendanceRequest != null) attendanceRequest.cancel();
        departments=new ArrayList<>();
        lateAttendances = new ArrayList<>();
        absentsAttendances = new ArrayList<>();
        leavesAttendances = new ArrayList<>();
        // The HUD can be cancelled by the user, but that only hides it. The request keeps running
        // and still updates the screen when it returns, unless another load has started since.
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting attendance....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The same particularDate goes into fromDate and toDate, so the server is asked for a
        // single day. The caller's employee number comes from Utils.GetEmployeeID.
        String strURL=Config.BaseUrl+ "api/hr/hrbase/getEmployeeAttendanceSummaryDepWise02?depID="+departmentID+"&empNO="+ Utils.GetEmployeeID()+"&fromDate="+particularDate+"&toDate="+particularDate+"";
        StringRequest stringRequest = new StringRequest(Request.Method.GET,strURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Keys are read exactly as spelled here. A missing key or a wrong type throws
                    // and falls through to the catch block below.
                    JSONObject resp = new JSONObject(response);
                    if(resp.getBoolean("Success")){
                        JSONObject jsonObject = resp.getJSONObject("Resposne");
                        JSONArray departmentsJSONArray = jsonObject.getJSONArray("Departments");
                        JSONArray lateDatesJSONArray = jsonObject.getJSONArray("LateDate");
                        JSONArray absentDatesJSONArray = jsonObject.getJSONArray("AbsentData");
                        JSONArray leavesDateJSONArray = jsonObject.getJSONArray("LeaveData");
                        if (departmentsJSONArray != null && departmentsJSONArray.length() > 0)
                        {
                            // Each entry needs both Depid and Depname. One bad entry throws,
                            // leaving departments only partly filled.
                            for (int i = 0; i<departmentsJSONArray.length(); i++) {
                                Department department = new Department();
                                JSONObject objDept = departmentsJSONArray.getJSONObject(i);

                                String deptID = objDept.getString("Depid");
                                String name = objDept.getString("Depname");
                                department.setID(deptID);
                                department.setName(name);
                                departments.add(department);
                            }
                        }

                        // Each list is replaced by whatever Utils.getAttendance returns, which is
                        // why the tab code still checks for null.
                        lateAttendances = Utils.getAttendance(lateDatesJSONArray);
                        absentsAttendances= Utils.getAttendance(absentDatesJSONArray);
                        leavesAttendances= Utils.getAttendance(leavesDateJSONArray);


                        // Returns to the late tab, the same steps as clicking it, so a reload
                        // always starts there whichever tab was open.
                        txtAbsentees.setBackgroundDrawable(null);
                        txtLeaves.setBackgroundDrawable(null);
                        txtAbsentees.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));
                        txtLeaves.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.colorPrimary));
                        txtLate.setTextColor(ContextCompat.getColor(ViewAttendanceAsCeo.this, R.color.white_color));
                        txtLate.setBackgroundResource(R.drawable.custom__left_rounder_button_);
                        adapter = new TodayAttendanceAdapterAsCeo(ViewAttendanceAsCeo.this,lateAttendances);
                        leavesGridView.setAdapter(adapter);
                        if (lateAttendances != null && lateAttendances.size() > 0) {
                            txtNoData.setVisibility(View.GONE);
                        } else {
                            txtNoData.setVisibility(View.VISIBLE);
                        }

                    }else{
                        txtNoData.setVisibility(View.VISIBLE);
                        Toasty.error(ViewAttendanceAsCeo.this,"No Attendance record found.").show();
                    }
                }
                catch (Exception e) {
                    txtNoData.setVisibility(View.VISIBLE);
                    Toasty.error(ViewAttendanceAsCeo.this,"Unable to get attendance.Please try again").show();
                    Log.e("LoginUser", e.toString());
                }
                // Runs after both the success and the failure paths, so the HUD closes whatever
                // the reply contained.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Called on network failures and timeouts. The lists stay as the reset left them:
                // empty.
                txtNoData.setVisibility(View.VISIBLE);
                Toasty.error(ViewAttendanceAsCeo.this,"Unable to get attendance.Please try again").show();
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        })
        {

        };

        // Allows 25000 ms per attempt and one retry. With Volley's backoff multiplier of 1.0, the
        // retry's timeout becomes 25000 + 25000 × 1.0 = 50000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        // Stored before the request is queued, so a fetch started next can always cancel this one.
        attendanceRequest = stringRequest;
        // Sends the request through the shared queue that Volley_Controller.getInstance()
        // provides.
        Volley_Controller.getInstance().addToRequestQueue(stringRequest);
    }
}
