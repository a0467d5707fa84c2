/*
 * Shows the signed-in employee's leave quota and the leaves they have applied for, both taken from
 * one GET request made when the screen is created. onCreate finds the views and prepares the list;
 * fetchLeaveQuota then shows a spinner, queues the request through Volley_Controller and returns.
 * The result arrives later in a Volley callback on the main thread. That callback fills the six
 * quota counters and the date range, builds LeaveRequest items for a QuotaAdapter, and toggles
 * txtNoData, txtRequests and topLayout to match the reply. The spinner is dismissed on every
 * completion path.
 */
package com.valreza.attendence.Activities;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valreza.attendence.adapters.QuotaAdapter;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.LeaveRequest;
import com.valreza.attendence.models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyQuotaActivity extends AppCompatActivity {

    TextView txtNoData, txtRequests, txtDate;
    ImageView btnBack;
    RecyclerView myLeavesGridView;

    /**
     * Rebuilt empty at the start of each fetch, and handed to the adapter only after every leave
     * entry has parsed.
     */
    ArrayList<LeaveRequest> leaveRequests;
    QuotaAdapter adapter;
    KProgressHUD pDialog;
    LinearLayoutManager linearLayoutManager;
    LinearLayout topLayout;

    TextView txtAnnualAllocated,txtCasualAllocated,txtSickAllocated,
            txtCasualConsumed,txtSickConsumed,txtAnnualConsumed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quota);

        myLeavesGridView = findViewById(R.id.myLeavesGridView);
        topLayout=findViewById(R.id.topLayout);
        btnBack=findViewById(R.id.btnBack);
        txtNoData=findViewById(R.id.txtNoData);
        txtDate=findViewById(R.id.txtDate);
        txtRequests=findViewById(R.id.txtRequests);
        // Sets the flags to underline alone instead of OR-ing with getPaintFlags(), so any other
        // paint flags on these two views are cleared.
        txtDate.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtRequests.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        txtAnnualAllocated=findViewById(R.id.txtAnnualAllocated);
        txtSickAllocated=findViewById(R.id.txtSickAllocated);
        txtCasualAllocated=findViewById(R.id.txtCasualAllocated);
        txtCasualConsumed=findViewById(R.id.txtCasualConsumed);
        txtSickConsumed=findViewById(R.id.txtSickConsumed);
        txtAnnualConsumed=findViewById(R.id.txtAnnualConsumed);

        //recyclerview
        myLeavesGridView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        myLeavesGridView.addItemDecoration(itemDecoration);
        myLeavesGridView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        myLeavesGridView.setLayoutManager(linearLayoutManager);

        // Called once from onCreate; a new fetch happens only when the activity is created again.
        fetchLeaveQuota();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Fetches the employee's leave quota and leave requests
     */
    private void fetchLeaveQuota() {
        leaveRequests = new ArrayList<>();
        // Cancellable, so the user can dismiss the spinner while the request keeps running; both
        // callbacks check isShowing before they dismiss it.
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Fetching data....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.5f)
                .show();
        // The employee number from Utils is appended to the query string as-is.
        String url = Config.BaseUrl + "api/hr/leave/getEmployeeLeaveQuota?empNo="+ Utils.GetEmployeeID();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws if Success is missing or not boolean-like, which takes the
                    // catch path and hides the quota layout.
                    boolean success = jObj.getBoolean("Success");
                    if (success) {
                        // getJSONArray throws when LeaveQuota is absent, so a missing key takes
                        // the catch path rather than reaching the length check.
                        JSONArray objQuota = jObj.getJSONArray("LeaveQuota");
                        if(objQuota!=null && objQuota.length()>0){
                            // Only the first quota object is used; any further entries are
                            // ignored.
                            JSONObject objQ=objQuota.getJSONObject(0);
                            // getInt throws if a counter is missing or non-numeric, which aborts
                            // the rest of the parse even though earlier counters may already be on
                            // screen.
                            txtCasualAllocated.setText(""+objQ.getInt("CasualLeave_Allocated"));
                            txtSickAllocated.setText(""+objQ.getInt("SickLeave_Allocated"));
                            txtAnnualAllocated.setText(""+objQ.getInt("AnnualLeave_Allocated"));

                            txtCasualConsumed.setText(""+objQ.getInt("CasualLeave_Consumed"));
                            txtSickConsumed.setText(""+objQ.getInt("SickLeave_Consumed"));
                            txtAnnualConsumed.setText(""+objQ.getInt("AnnualLeave_Consumed"));

                            //dates
                            String dtFrom=""+objQ.getString("QuotaBeginFrom").split("T")[0];
                            String dtTo=""+objQ.getString("QuotaEndTo").split("T")[0];
                            txtDate.setText("From "+dtFrom+" To "+dtTo);
                        }


                        // Read only after the quota is shown, so if Leaves is missing the counters
                        // get filled and the catch block then hides topLayout anyway.
                        JSONArray objRequests = jObj.getJSONArray("Leaves");
                        if(objRequests!=null && objRequests.length()>0){//if employee has applied for any leaves
                            for (int i=0;i<objRequests.length();i++){
                                // Every field below is read with getString, which throws on a
                                // missing key. One bad entry therefore discards the whole list,
                                // because the adapter is set only after the loop.
                                LeaveRequest myRequest=new LeaveRequest();

                                JSONObject objLeaveRequest=objRequests.getJSONObject(i);
                                String Req_No = objLeaveRequest.getString("Req_No");
                                // The TypeName text, not a code, is what gets stored as the leave
                                // type.
                                String Leaves_Att_Type_Code = objLeaveRequest.getString("TypeName");
                                String Emp_Name = objLeaveRequest.getString("Name");
                                String Emp_No = objLeaveRequest.getString("EmpNo");
                                String Leaves_Apply_Date = objLeaveRequest.getString("ApplyDate");
                                String Leaves_Apply_From = objLeaveRequest.getString("LeaveFrom");
                                String Leaves_Apply_To = objLeaveRequest.getString("LeaveTo");
                                String Leaves_Apply_Days = objLeaveRequest.getString("LeaveCount");
                                String Leaves_Apply_Desc = objLeaveRequest.getString("LeaveDesc");
                                String Leaves_Apply_Time_From = objLeaveRequest.getString("TimeFrom");
                                String Leaves_Apply_Time_To = objLeaveRequest.getString("TimeTo");
                                String Leaves_Status_Desc = objLeaveRequest.getString("leave_status_desc");

                                myRequest.setID(Req_No);
                                myRequest.setLeaveType(Leaves_Att_Type_Code);
                                myRequest.setEmpName(Emp_Name);
                                myRequest.setEmpNo(Emp_No);
                                myRequest.setApplyDate(Leaves_Apply_Date);
                                myRequest.setDateFrom(Leaves_Apply_From);
                                myRequest.setDateTo(Leaves_Apply_To);
                                myRequest.setCount(Leaves_Apply_Days);
                                myRequest.setDescription(Leaves_Apply_Desc);
                                myRequest.setTimeFrom(Leaves_Apply_Time_From);
                                myRequest.setTimeTo(Leaves_Apply_Time_To);
                                myRequest.setLeaveStatus(Leaves_Status_Desc);

                                leaveRequests.add(myRequest);
                            }
                            txtNoData.setVisibility(View.GONE);
                            txtRequests.setVisibility(View.VISIBLE);
                            // A new adapter is created on each successful fetch instead of
                            // updating an existing one.
                            adapter = new QuotaAdapter(MyQuotaActivity.this, leaveRequests);
                            myLeavesGridView.setAdapter(adapter);

                        }else {
                            //if no requests against employee
                            txtNoData.setVisibility(View.VISIBLE);
                            // The quota block stays visible; only the request list area switches
                            // to the no-data message.
                            txtRequests.setVisibility(View.GONE);
                        }

                    } else {
                        // Quota request was not successful
                        txtNoData.setVisibility(View.VISIBLE);
                        // When Success is false the whole quota block is hidden, not just the
                        // list.
                        topLayout.setVisibility(View.GONE);
                        Toasty.error(MyQuotaActivity.this, "Unable to get yours quota.Please try again").show();
                    }



                } catch (Exception e) {
                    // Catches any failure inside the try, including one thrown partway through the
                    // view updates, and shows the same error state as an unsuccessful reply.
                    txtNoData.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.GONE);
                    Toasty.error(MyQuotaActivity.this, "Unable to get yours quota.Please try again").show();
                    // JSON error
                    Log.e("LoginUser",e.toString());

                }
                // Runs after both the try and the catch, so the spinner closes whether parsing
                // succeeded or failed.
                if(pDialog!=null && pDialog.isShowing()){
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure, a timeout after the retry or an HTTP error status all arrive
                // here and produce the same error state as a failed parse.
                txtNoData.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                Toasty.error(MyQuotaActivity.this, "Unable to get yours quota.Please try again").show();
                if(pDialog!=null && pDialog.isShowing()){
                    pDialog.dismiss();
                }



            }
        }) {

        };
        // Sets a 25 s timeout with one retry. With a backoff multiplier of 1.0, Volley adds 25 s
        // to the timeout for the retry, so the second attempt may wait 50 s, about 75 s in all
        // before the error callback.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25* 1000, 1, 1.0f));
        Volley_Controller.getInstance().addToRequestQueue(strReq);
    }


}
