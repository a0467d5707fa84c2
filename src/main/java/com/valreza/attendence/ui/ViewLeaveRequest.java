/*
 * Lists the leave requests still pending for the signed-in head of department. onCreate prepares
 * the RecyclerView and calls getLeaveRequests once, passing the department code and employee ID
 * from Utils. getLeaveRequests reads an optional request number from the launching Intent, queries
 * the server, and turns each JSON entry into a LeaveRequest. The filled list and that request
 * number are then handed to LeaveRequestAdapter together. The list is loaded only when the
 * activity is created, because getLeaveRequests has no other caller.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.valreza.attendence.adapters.LeaveRequestAdapter;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.LeaveRequest;
import com.valreza.attendence.models.Utils;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewLeaveRequest extends AppCompatActivity implements View.OnClickListener {

    TextView txtNoData;
    KProgressHUD pDialog;
    /**
     * Holds the value of the Intent extra notificationRequestNo. It stays empty when the activity
     * opens without that extra and is handed to the adapter unchanged.
     */
    String notificationRequestNo = "";
    RecyclerView leavesGridView;
    LinearLayoutManager linearLayoutManager;
    LeaveRequestAdapter adapter;
    ArrayList<LeaveRequest> leaveRequests;
    ImageView btnBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_leave_request);

        leavesGridView = findViewById(R.id.leavesGridView);
        txtNoData = findViewById(R.id.txtNoData);
        btnBack = findViewById(R.id.btnBack);

        btnBack.setOnClickListener(this);

        // deptCode becomes the depID value in the request URL.
        String deptCode = Utils.GetDepartmentID();
        String hodID = Utils.GetEmployeeID();
        leavesGridView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        leavesGridView.addItemDecoration(dividerItemDecoration);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leavesGridView.setLayoutManager(linearLayoutManager);


        getLeaveRequests(deptCode, hodID);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void getLeaveRequests(String depNoForPend, String hodID) {

        // The extra is read each time getLeaveRequests runs. If it is absent, the field keeps its
        // empty default.
        if (getIntent() != null && getIntent().hasExtra("notificationRequestNo")) {
            notificationRequestNo = getIntent().getStringExtra("notificationRequestNo");
        }

        // A fresh list for each call, filled by the loop below and then passed to the adapter.
        leaveRequests = new ArrayList<>();
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting leave requests....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        String url = "";
        String userId = Utils.GetEmployeeID();


        // depID comes from the parameter, and hodID comes from the logged-in employee ID.
        url = Config.BaseUrl + "api/hr/leave/getPendingLeaveReqForHOD?depID=" + depNoForPend + "&hodID=" + userId;


        StringRequest sr = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // An adapter is built only when Success is true and Data has at least one
                    // entry.
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray jsonArray_Data = jsonObject.getJSONArray("Data");
                        // When Success is true but the Data array is empty, neither the adapter
                        // nor txtNoData is touched, so the screen keeps its layout's initial
                        // state.
                        if (jsonArray_Data != null && jsonArray_Data.length() > 0) {
                            for (int i = 0; i < jsonArray_Data.length(); i++) {
                                LeaveRequest leaveRequest = new LeaveRequest();

                                // Every key is read with getString, which throws when a key is
                                // missing. A single bad entry therefore jumps to the catch, and
                                // nothing is shown, not even the entries parsed before it.
                                JSONObject object = jsonArray_Data.getJSONObject(i);

                                String Req_No = object.getString("Req_No");
                                String Type = object.getString("TypeName");
                                String Name = object.getString("Name");
                                String EmpNo = object.getString("EmpNo");
                                String ApplyDate = object.getString("ApplyDate");
                                String LeaveFrom = object.getString("LeaveFrom");
                                String LeaveTo = object.getString("LeaveTo");
                                String LeaveCount = object.getString("LeaveCount");
                                String LeaveDesc = object.getString("LeaveDesc");
                                String TimeFrom = object.getString("TimeFrom");
                                String TimeTo = object.getString("TimeTo");

                                // Req_No is stored as the ID and TypeName as the leave type; the
                                // other fields map across by name.
                                leaveRequest.setID(Req_No);
                                leaveRequest.setLeaveType(Type);
                                leaveRequest.setEmpName(Name);
                                leaveRequest.setEmpNo(EmpNo);
                                leaveRequest.setApplyDate(ApplyDate);
                                leaveRequest.setDateFrom(LeaveFrom);
                                leaveRequest.setDateTo(LeaveTo);
                                leaveRequest.setCount(LeaveCount);
                                leaveRequest.setDescription(LeaveDesc);
                                leaveRequest.setTimeFrom(TimeFrom);
                                leaveRequest.setTimeTo(TimeTo);

                                leaveRequests.add(leaveRequest);
                            }

                            // The empty message is hidden only here, after the whole array has
                            // been parsed.
                            txtNoData.setVisibility(View.GONE);
                            adapter = new LeaveRequestAdapter(ViewLeaveRequest.this, leaveRequests, notificationRequestNo);
                            leavesGridView.setAdapter(adapter);
                        }
                    } else {
                        txtNoData.setVisibility(View.VISIBLE);
                        Toasty.error(ViewLeaveRequest.this, "Unable to get leave requests.Please try again").show();
                    }
                } catch (Exception e) {
                    txtNoData.setVisibility(View.VISIBLE);
                    Toasty.error(ViewLeaveRequest.this, "Unable to get leave requests.Please try again").show();
                    Log.e("LoginUser", e.toString());
                }

                // Runs after every outcome of onResponse, including the catch, so the spinner
                // never stays up once a reply arrives.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                txtNoData.setVisibility(View.VISIBLE);
                Toasty.error(ViewLeaveRequest.this, "Unable to get leave requests.Please try again").show();
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }) {
        };
        // The timeout is 25 s with one retry. Volley doubles the timeout for that retry to 50 s,
        // so a silent server reaches onErrorResponse after about 75 s.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                1,
                1.0f));
        Volley_Controller.getInstance().addToRequestQueue(sr);


    }

}
