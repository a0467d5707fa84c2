/*
 * Shows HR staff a list of leave requests fetched from the server, with two tabs that filter the
 * list by status. onCreate sets up the list view and then calls getLeaveRequests. That method
 * sends a Volley GET request and parses the JSON reply into LeaveRequest objects in the shared
 * leaveRequests list. It then shows the rejected subset. The accepted and rejected tab listeners
 * later rebuild the adapter from that same list, so they depend on the response having filled it.
 */
package com.valreza.attendence.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.valreza.attendence.adapters.LeaveRequestAdapterHr;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.LeaveRequest;
import com.valreza.attendence.models.Utils;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewLeaveRequestAsHr extends AppCompatActivity implements View.OnClickListener  {
    RecyclerView leavesGridView;
    ImageView btnBack;
    /**
     * Full unfiltered result of the last fetch; each tab filter builds a new list from it and
     * never changes it.
     */
    ArrayList<LeaveRequest> leaveRequests;
    KProgressHUD pDialog;
    /**
     * Replaced with a new instance on every filter change rather than updated in place.
     */
    LeaveRequestAdapterHr adapter;
    LinearLayoutManager linearLayoutManager;
    TextView txtNoData;
    /**
     * Two segment-style tabs; the selected one gets a rounded filled background and white text,
     * the other plain text in the primary colour.
     */
    TextView txtAccepted,txtRejected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_leave_request_as_hr);

        leavesGridView=findViewById(R.id.leavesGridView);
        txtNoData=findViewById(R.id.txtNoData);
        txtAccepted=findViewById(R.id.txtAccepted);
        txtRejected=findViewById(R.id.txtRejected);

        btnBack=findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        // Both values are passed to getLeaveRequests, which reads the employee ID again from Utils
        // and does not put either parameter into the request URL.
        String departmentID = Utils.GetDepartmentID();
        String hodID = Utils.GetEmployeeID();
        // Vertical list with a custom divider drawable between rows.
        leavesGridView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ViewLeaveRequestAsHr.this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(ViewLeaveRequestAsHr.this, R.drawable.divider));
        leavesGridView.addItemDecoration(dividerItemDecoration);
        linearLayoutManager=new LinearLayoutManager(ViewLeaveRequestAsHr.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        leavesGridView.setLayoutManager(linearLayoutManager);

            // Runs once per activity creation; the tab listeners below only filter what this
            // request has loaded.
            getLeaveRequests(departmentID,hodID);



        // Rejected tab: restyles both tabs, keeps requests whose status matches
        // Config.REJECTED_LEAVE ignoring case, and swaps in a new adapter.
        txtRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtAccepted.setBackgroundDrawable(null);
                txtAccepted.setTextColor(ContextCompat.getColor(ViewLeaveRequestAsHr.this, R.color.colorPrimary));
                txtRejected.setTextColor(ContextCompat.getColor(ViewLeaveRequestAsHr.this, R.color.white_color));
                txtRejected.setBackgroundResource(R.drawable.custom_right_rounder_button_);
                ArrayList<LeaveRequest> leaveRequests=new ArrayList<>();
                // If tapped before the response arrives, the list is the empty one created in
                // getLeaveRequests, so the no-data label is shown.
                for (LeaveRequest leaveRequest:ViewLeaveRequestAsHr.this.leaveRequests) {
                    if(leaveRequest.getLeaveStatus().equalsIgnoreCase(Config.REJECTED_LEAVE)){
                        leaveRequests.add(leaveRequest);
                    }
                }

                // An empty filter result shows the no-data label, for example zero rejected
                // requests out of five loaded.
                if(leaveRequests.size()>0){
                    txtNoData.setVisibility(View.GONE);
                }
                else{
                    txtNoData.setVisibility(View.VISIBLE);
                }
                adapter= new LeaveRequestAdapterHr(ViewLeaveRequestAsHr.this,leaveRequests);
                leavesGridView.setAdapter(adapter);
            }
        });

        // Accepted tab: mirrors the rejected tab, but matches Config.ACCEPTED_LEAVE and uses the
        // left rounded background.
        txtAccepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtRejected.setBackgroundDrawable(null);
                txtRejected.setTextColor(ContextCompat.getColor(ViewLeaveRequestAsHr.this, R.color.colorPrimary));
                txtAccepted.setTextColor(ContextCompat.getColor(ViewLeaveRequestAsHr.this, R.color.white_color));
                txtAccepted.setBackgroundResource(R.drawable.custom__left_rounder_button_);
                ArrayList<LeaveRequest> leaveRequests=new ArrayList<>();
                for (LeaveRequest leaveRequest:ViewLeaveRequestAsHr.this.leaveRequests) {
                    if(leaveRequest.getLeaveStatus().equalsIgnoreCase(Config.ACCEPTED_LEAVE)){
                        leaveRequests.add(leaveRequest);
                    }
                }
                if(leaveRequests.size()>0){
                    txtNoData.setVisibility(View.GONE);
                }
                else{
                    txtNoData.setVisibility(View.VISIBLE);
                }
                adapter= new LeaveRequestAdapterHr(ViewLeaveRequestAsHr.this,leaveRequests);
                leavesGridView.setAdapter(adapter);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Back button closes this screen.
        if(v.getId()==R.id.btnBack){
            finish();
        }
    }

    /**
     * Fetches the leave list asynchronously, with a progress overlay shown until the success or
     * error callback dismisses it.
     */
    private void getLeaveRequests(String departmentID,String HodEmpId) {
        // Reset before the request is queued, so the tab filters never see null, and results from
        // an earlier call are dropped.
        leaveRequests = new ArrayList<>();

        pDialog = KProgressHUD.create(ViewLeaveRequestAsHr.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting leave requests....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        String hodEmployeeId=Utils.GetEmployeeID();
        // Both filter flags are "0" and both dates are empty, so the query asks for no date or
        // department filtering.
        String isFilterByDate="0";
        String isFilterDep="0";
        String fromDate="";
        String toDate="";
        // With the values above, the query ends
        // "?depID=2&isFilterByDate=0&isFilterByDep=0&fromDate=&toDate=".
        String url = Config.BaseUrl+"api/hr/leave/getPendingLeaveReqForHR?depID=" + "2"+"&isFilterByDate="+
                isFilterByDate+"&isFilterByDep="+isFilterDep+"&fromDate="+fromDate+"&toDate="+toDate;
        // Volley delivers this callback on the main thread, which is why it can update views
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // A reply without a boolean "Success" key throws here and ends up in the catch
                    // block.
                    boolean success = jsonObject.getBoolean("Success");
                    if(success){
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        // An empty "Data" array skips all UI updates, leaving the no-data label
                        // and adapter as they were.
                        if(jsonArray!=null && jsonArray.length()>0){
                            for (int i=0;i<jsonArray.length();i++){
                                LeaveRequest leaveRequest=new LeaveRequest();
                                JSONObject json=jsonArray.getJSONObject(i);
                                // Each getString throws if its key is absent, which aborts the
                                // loop; records parsed before that point stay in leaveRequests.
                                String ID =json.getString("Req_No");
                                String leaveType =json.getString("TypeName");
                                String empName=json.getString("Name");
                                String empNo=json.getString("EmpNo");
                                String applyDate=json.getString("ApplyDate");
                                String dateFrom=json.getString("LeaveFrom");
                                String dateTo=json.getString("LeaveTo");
                                String count=json.getString("LeaveCount");
                                String desccription=json.getString("LeaveDesc");
                                String timeFrom=json.getString("TimeFrom");
                                String timeTo=json.getString("TimeTo");
                                // The server field "LeaveZone" becomes the status that both tab
                                // filters compare against.
                                String leaveStatus=json.getString("LeaveZone");
                                leaveRequest.setID(ID);
                                leaveRequest.setLeaveType(leaveType);
                                leaveRequest.setEmpName(empName);
                                leaveRequest.setEmpNo(empNo);
                                leaveRequest.setApplyDate(applyDate);
                                leaveRequest.setDateFrom(dateFrom);
                                leaveRequest.setDateTo(dateTo);
                                leaveRequest.setCount(count);
                                leaveRequest.setDescription(desccription);
                                leaveRequest.setTimeFrom(timeFrom);
                                leaveRequest.setTimeTo(timeTo);
                                leaveRequest.setLeaveStatus(leaveStatus);
                                leaveRequests.add(leaveRequest);
                            }
                            // This is overridden just below by the result of the rejected filter.
                            txtNoData.setVisibility(View.GONE);
                            // The first view after loading shows only rejected requests, using the
                            // same filter as the rejected tab.
                            ArrayList<LeaveRequest> leaveRequests=new ArrayList<>();
                            for (LeaveRequest leaveRequest:ViewLeaveRequestAsHr.this.leaveRequests) {
                                if(leaveRequest.getLeaveStatus().equalsIgnoreCase(Config.REJECTED_LEAVE)){
                                    leaveRequests.add(leaveRequest);
                                }
                            }

                            if(leaveRequests.size()>0){
                                txtNoData.setVisibility(View.GONE);
                            }
                            else{
                                txtNoData.setVisibility(View.VISIBLE);
                            }
                            adapter= new LeaveRequestAdapterHr(ViewLeaveRequestAsHr.this,leaveRequests);
                            leavesGridView.setAdapter(adapter);

                        }

                    }
                    else{
                        //unable to get leave requests
                        txtNoData.setVisibility(View.VISIBLE);
                        Toasty.error(ViewLeaveRequestAsHr.this, "Unable to get leave requests.Please try again").show();

                    }
                }
                catch (Exception jsonException) {
                    txtNoData.setVisibility(View.VISIBLE);
                    Toasty.error(ViewLeaveRequestAsHr.this, "Unable to get leave requests.Please try again").show();
                    Log.e("LoginUser", jsonException.toString());
                }
                // The overlay is dismissed after every parse outcome; the null and isShowing
                // checks cover an overlay the user has already cancelled.
                if (pDialog != null && pDialog.isShowing())
                    pDialog.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts land here.
                txtNoData.setVisibility(View.VISIBLE);
                Toasty.error(ViewLeaveRequestAsHr.this, "Unable to get leave requests.Please try again").show();
                if (pDialog != null && pDialog.isShowing())
                    pDialog.dismiss();
            }
        }) {


        };
        // Each attempt is allowed 25 seconds, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the app-wide request queue, so this method returns before any data arrives.
        Volley_Controller.getInstance().addToRequestQueue(stringRequest);
    }
}
