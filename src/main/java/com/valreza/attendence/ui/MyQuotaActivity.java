/*
 * Shows the signed-in employee's leave quota and leave requests. onCreate binds the views, sets up
 * a vertical RecyclerView with dividers and calls fetchLeaveQuota, which issues one Volley GET and
 * fills everything from its JSON response on the main thread. The first LeaveQuota entry fills six
 * allocated and consumed counters plus the quota period, and each Leaves entry becomes a
 * LeaveRequest shown through QuotaAdapter. Any failure, whether a false Success flag, a parse
 * error or a network error, shows the no-data text and hides the top summary layout.
 */
package com.valreza.attendence.ui;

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
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.valreza.attendence.adapters.QuotaAdapter;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.LeaveRequest;
import com.valreza.attendence.models.Utils;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyQuotaActivity extends AppCompatActivity {

    RecyclerView myLeavesGridView;
    ImageView btnBack;
    ArrayList<LeaveRequest> leaveRequests;
    QuotaAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    TextView txtNoData;
    TextView txtCasualAllocated, txtCasualConsumed;
    TextView txtSickAllocated, txtSickConsumed;
    TextView txtAnnualAllocated, txtAnnualConsumed, txtRequests, txtDate;
    KProgressHUD pDialog;
    LinearLayout topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quota);

        myLeavesGridView = findViewById(R.id.myLeavesGridView);
        topLayout = findViewById(R.id.topLayout);
        btnBack = findViewById(R.id.btnBack);
        txtNoData = findViewById(R.id.txtNoData);
        txtDate = findViewById(R.id.txtDate);
        txtRequests = findViewById(R.id.txtRequests);

        txtDate.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtRequests.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        txtAnnualAllocated = findViewById(R.id.txtAnnualAllocated);
        txtSickAllocated = findViewById(R.id.txtSickAllocated);
        txtCasualAllocated = findViewById(R.id.txtCasualAllocated);

        txtCasualConsumed = findViewById(R.id.txtCasualConsumed);
        txtSickConsumed = findViewById(R.id.txtSickConsumed);
        txtAnnualConsumed = findViewById(R.id.txtAnnualConsumed);

        myLeavesGridView.setItemAnimator(new DefaultItemAnimator());
        // A vertical divider decoration draws the custom divider drawable between request rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        myLeavesGridView.addItemDecoration(itemDecoration);


        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myLeavesGridView.setLayoutManager(linearLayoutManager);
        // Runs once per activity creation; results arrive asynchronously, so every view is bound
        // before the request is sent.
        fetchLeaveQuota();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches quota and leaves for Utils.GetEmployeeID(). The HUD is
     * cancellable, but cancelling it does not cancel the request, so the callbacks can still
     * update the views later.
     */
    private void fetchLeaveQuota() {
        // A fresh list per call keeps a repeated fetch from appending to earlier rows.
        leaveRequests = new ArrayList<>();
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Fetching data....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        String url = Config.BaseUrl + "api/hr/leave/getEmployeeLeaveQuota?empNo=" + Utils.GetEmployeeID();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject mObj = new JSONObject(response);
                    // getBoolean throws if Success is missing or not boolean, which routes to the
                    // catch block and its error UI.
                    if (mObj.getBoolean("Success")) {
                        // getJSONArray throws rather than returning null when LeaveQuota is
                        // absent, so that case also ends in the catch block; an empty array skips
                        // the counters and leaves their layout text in place.
                        JSONArray leaveQuota = mObj.getJSONArray("LeaveQuota");
                        if (leaveQuota != null && leaveQuota.length() > 0) {
                            // Only the first quota entry is read; any further entries are ignored.
                            JSONObject lrObj = leaveQuota.getJSONObject(0);
                            // Prefixing "" turns the int into a String, since setText(int) would
                            // look the number up as a string resource id.
                            txtCasualAllocated.setText("" + lrObj.getInt("CasualLeave_Allocated"));
                            txtSickAllocated.setText("" + lrObj.getInt("SickLeave_Allocated"));
                            txtAnnualAllocated.setText("" + lrObj.getInt("AnnualLeave_Allocated"));

                            txtCasualConsumed.setText("" + lrObj.getInt("CasualLeave_Consumed"));
                            txtSickConsumed.setText("" + lrObj.getInt("SickLeave_Consumed"));
                            txtAnnualConsumed.setText("" + lrObj.getInt("AnnualLeave_Consumed"));

                            // Keeps the text before the first T, trimming a timestamp such as
                            // YYYY-MM-DDThh:mm:ss to YYYY-MM-DD; a value with no T is kept whole.
                            String dateFrom = "" + lrObj.getString("QuotaBeginFrom").split("T")[0];
                            String dateTo = "" + lrObj.getString("QuotaEndTo").split("T")[0];

                            txtDate.setText("From " + dateFrom + " To " + dateTo);
                        }

                        // Leaves is read even when the quota array was empty, and it is required:
                        // a missing key throws into the catch block.
                        JSONArray jsonArray = mObj.getJSONArray("Leaves");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LeaveRequest request = new LeaveRequest();
                                // Every field uses getString, which throws on a missing key, so
                                // one incomplete entry abandons the loop; rows already added stay
                                // in the list but no adapter is attached.
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String requestNo = jsonObject.getString("Req_No");
                                String leaveType = jsonObject.getString("TypeName");
                                String empName = jsonObject.getString("Name");
                                String empNo = jsonObject.getString("EmpNo");
                                String date = jsonObject.getString("ApplyDate");
                                String dateFrom = jsonObject.getString("LeaveFrom");
                                String dateTo = jsonObject.getString("LeaveTo");
                                String count = jsonObject.getString("LeaveCount");
                                String desc = jsonObject.getString("LeaveDesc");
                                String timeFrom = jsonObject.getString("TimeFrom");
                                String timeTo = jsonObject.getString("TimeTo");
                                String leaveStatus = jsonObject.getString("leave_status_desc");

                                request.setID(requestNo);
                                request.setLeaveType(leaveType);
                                request.setEmpName(empName);
                                request.setEmpNo(empNo);
                                request.setApplyDate(date);
                                request.setDateFrom(dateFrom);
                                request.setDateTo(dateTo);
                                request.setCount(count);
                                request.setDescription(desc);
                                request.setTimeFrom(timeFrom);
                                request.setTimeTo(timeTo);
                                request.setLeaveStatus(leaveStatus);

                                leaveRequests.add(request);
                            }

                            // With at least one row, the no-data text is hidden and the requests
                            // heading shown before the adapter is attached.
                            txtNoData.setVisibility(View.GONE);
                            txtRequests.setVisibility(View.VISIBLE);
                            // A new adapter is created over the filled list each time, replacing
                            // any previous one on the RecyclerView.
                            adapter = new QuotaAdapter(MyQuotaActivity.this, leaveRequests);
                            myLeavesGridView.setAdapter(adapter);
                        } else {
                            // No leave requests is not an error: the quota summary stays visible
                            // and only the list area reports no data.
                            txtNoData.setVisibility(View.VISIBLE);
                            txtRequests.setVisibility(View.GONE);
                        }
                    } else {
                        // Server reported failure, so both the list and the summary give way to
                        // the no-data text.
                        txtNoData.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.GONE);
                        Toasty.error(MyQuotaActivity.this, "Unable to get yours quota.Please try again").show();
                    }

                } catch (Exception e) {
                    // Any parse or view exception gets the same UI as a server failure, and the
                    // message is logged under the LoginUser tag.
                    txtNoData.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.GONE);
                    Toasty.error(MyQuotaActivity.this, "Unable to get yours quota.Please try again").show();
                    Log.e("LoginUser", e.toString());
                }
                // Placed after the try/catch so the HUD closes on every response path; the null
                // and isShowing checks also cover a user who already cancelled it.
                if (pDialog != null) {
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and HTTP or connection errors share the failure UI used for an
                // unsuccessful response.
                txtNoData.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                Toasty.error(MyQuotaActivity.this, "Unable to get yours quota.Please try again").show();
                if (pDialog != null) {
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                }
            }
        }) {

        };

        // Allows 25000 ms for the first attempt and Volley's default single retry with backoff
        // multiplier 1, so the retry waits 25000 + 25000 × 1 = 50000 ms, up to about 75 seconds in
        // all before the error listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        Volley_Controller.getInstance().addToRequestQueue(strReq);
    }
}
