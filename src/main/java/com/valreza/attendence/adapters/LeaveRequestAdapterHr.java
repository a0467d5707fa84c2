/*
 * Lists leave requests in the HR row layout and lets the viewer record a decision on one of them.
 * Tapping a row builds a CustomDialogClass over the adapter's context, which therefore must be an
 * Activity. The dialog needs non-empty remarks and a network before it calls the adapter's
 * SendApproval with status "3" for OK or "6" for Cancel, and only then does it close. SendApproval
 * posts to the leaveApprovalHOD endpoint. When the server reports both Success and
 * OperationResult, it removes the request from the list it shares with the caller and redraws.
 */
package com.valreza.attendence.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.LeaveRequest;
import com.valreza.attendence.models.StringUtils;
import com.valreza.attendence.models.Utils;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LeaveRequestAdapterHr extends RecyclerView.Adapter<LeaveRequestAdapterHr.ViewHolder>{
    private final Context context;
    /**
     * The caller's own list, stored by reference in the constructor, so removals after a
     * successful reply also change the caller's list.
     */
    ArrayList<LeaveRequest> leaveRequests = null;
    int newColor;
    ColorGenerator generator = ColorGenerator.MATERIAL;

    public LeaveRequestAdapterHr(Context context, ArrayList<LeaveRequest> item) {
        leaveRequests = new ArrayList<>();
        this.context = context;
        leaveRequests = item;
    }


    @Override
    public ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_leave_request_row_as_hr, null);
        ViewHolder pvh = new ViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(
            final ViewHolder holder, final int position) {

        // Takes the date part before the first "T"; a string with no "T" is shown unchanged.
        String date = leaveRequests.get(position).getDateFrom().split("T")[0];
        String empName = leaveRequests.get(position).getEmpName();
        // The employee name must not be empty, because its first character becomes the avatar
        // letter.
        String capitalFirstLetter = String.valueOf(empName.charAt(0));
        String DateTo = leaveRequests.get(position).getDateTo().split("T")[0];

        // A random material color is chosen on each bind, so the same request can get a different
        // avatar color after a rebind.
        int newBackgrounColor = generator.getRandomColor();
        String reason = "<b>Reason:</b> " + leaveRequests.get(position).getDescription();
        String dateFromTo = "<b>From</b>: " + date + " <b>to:</b> " + DateTo;
        holder.txtDate.setText(Html.fromHtml(dateFromTo));
        holder.txtEmployeeName.setText(empName);
        holder.txtRequestNo.setText("Req. No. " + leaveRequests.get(position).getID());
        holder.txtReason.setText(Html.fromHtml(reason));
        holder.txtType.setText(leaveRequests.get(position).getLeaveType());

        TextDrawable letter = TextDrawable.builder()
                .buildRound(capitalFirstLetter, newBackgrounColor);



        holder.profilePhoto.setImageDrawable(letter);

        // No network check is made on tap; the dialog checks the network when one of its buttons
        // is pressed.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The request is fetched by the bound position when the tap happens, not when the
                // row was bound.
                LeaveRequest leaveRequest = leaveRequests.get(position);
                ShowApproval(leaveRequest);
            }
        });






    }





    /**
     * A null request opens nothing. The cast throws ClassCastException unless the adapter was
     * built with an Activity as its context.
     */
    void ShowApproval(LeaveRequest leaveRequest) {
        if (leaveRequest != null) {
            CustomDialogClass cdd = new CustomDialogClass((Activity) context, leaveRequest);
            cdd.show();
        }
    }

    /**
     * Dialog for one request. Its views are looked up in onCreate, which runs when show() first
     * creates the dialog, so the view fields stay null until then. The dialog is also the click
     * listener for its own two controls.
     */
    public class CustomDialogClass extends Dialog implements
            android.view.View.OnClickListener {

        public Activity context;
        public Dialog d;
        LeaveRequest leaveRequest;

        private TextView txtOK = null;
        private TextView txtCancel = null;
        private TextView txtName = null;
        private TextView txtLeaveType = null;
        private EditText txtRemarks = null;
        private TextView txtFromDate = null;
        private TextView txtToDate = null;
        private TextView txtDescription = null;
        private TextView txtAppliedDate = null;

        public CustomDialogClass(Activity a, LeaveRequest leaveRequest) {
            super(a);
            this.context = a;

            this.leaveRequest = leaveRequest;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because window features can't be requested once
            // content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.leave_approval_form);


            txtName = (TextView) findViewById(R.id.txtName);
            txtLeaveType = (TextView) findViewById(R.id.txtLeaveType);
            txtRemarks = (EditText) findViewById(R.id.txtRemarks);
            txtOK = (TextView) findViewById(R.id.txtOK);
            txtCancel = (TextView) findViewById(R.id.txtCancel);
            txtFromDate = (TextView) findViewById(R.id.txtFromDate);
            txtToDate = (TextView) findViewById(R.id.txtToDate);
            txtDescription = (TextView) findViewById(R.id.txtDescription);
            txtAppliedDate = (TextView) findViewById(R.id.txtAppliedDate);


            txtName.setText(leaveRequest.getEmpName());
            txtLeaveType.setText(leaveRequest.getLeaveType());
            txtDescription.setText(leaveRequest.getDescription());
            // Same date trimming as the list rows: only the text before the first "T" is shown.
            txtFromDate.setText(leaveRequest.getDateFrom().split("T")[0]);
            txtToDate.setText(leaveRequest.getDateTo().split("T")[0]);
            String strAppliedDate =  leaveRequest.getApplyDate().split("T")[0];
            txtAppliedDate.setText("Applied Date : "+strAppliedDate );

            // One listener serves both controls, and onClick tells them apart by view ID.
            txtOK.setOnClickListener(this);
            txtCancel.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txtOK:

                    // Remarks are required for either decision. With empty remarks or no network,
                    // the dialog stays open and the typed text is kept.
                    if (StringUtils.isEmpty(txtRemarks.getText().toString())) {
                        Toasty.error(context,
                                "Add some remarks").show();
                    } else if (!Utils.isNetWorkAvailable(context))  {

                        Toasty.error(context,
                                "Please check your internet connection.").show();
                    } else {
                        // The request is queued first and the dialog then closes; the reply is
                        // handled by the adapter after the dialog is gone.
                        SendApproval(leaveRequest, "3", txtRemarks.getText().toString());
                        dismiss();
                    }
                    break;
                case R.id.txtCancel:
                    // Cancel applies the same remarks and network checks as OK, then sends status
                    // "6".
                    if (StringUtils.isEmpty(txtRemarks.getText().toString())) {
                        Toasty.error(context,
                                "Add some remarks").show();
                    } else if (!Utils.isNetWorkAvailable(context)) {
                        Toasty.error(context,
                                "Please check your internet connection.").show();
                    } else { SendApproval(leaveRequest, "6", txtRemarks.getText().toString());
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return leaveRequests.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtEmployeeName;
        final TextView txtReason;
        final TextView txtRequestNo;
        final TextView txtDate;
        final TextView txtType;
        final ImageView profilePhoto;
        final RelativeLayout relativeLayout;



        private ViewHolder(View itemView) {
            super(itemView);
            txtEmployeeName = (TextView) itemView.findViewById(R.id.txtEmployeeName);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtType = (TextView) itemView.findViewById(R.id.txtType);
            txtRequestNo = (TextView) itemView.findViewById(R.id.txtRequestNo);
            txtReason = (TextView) itemView.findViewById(R.id.txtReason);
            profilePhoto = (ImageView) itemView.findViewById(R.id.profilePhoto);
            // Here two_line_item is cast to RelativeLayout, so the HR row layout must declare it
            // with that type.
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.two_line_item);

        }
    }

    /**
     * Shows a cancellable spinner, then posts the leave number, employee number, the value from
     * Utils.GetEmployeeID(), an empty OTP, the status and the remarks. Unlike the status-specific
     * message used elsewhere, every successful reply here shows the server's Response text.
     */
    void SendApproval(final LeaveRequest leaveRequest, String status, String remarks) {
        final KProgressHUD pDialog = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Sending data....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("LeaveNo", leaveRequest.getID());
            jsonBody.put("EmpNo", leaveRequest.getEmpNo());
            jsonBody.put("HodNo", Utils.GetEmployeeID());
            jsonBody.put("OTP", "");
            jsonBody.put("Status", status);
            // The remarks are never empty at this point, because the dialog refuses to call this
            // method without them.
            jsonBody.put("Remarks", remarks);


            String url = (Config.BaseUrl + "api/hr/leave/leaveApprovalHOD");
            final JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // A missing or mistyped key throws; the catch then only closes the
                        // spinner, and the list is left as it is.
                        Boolean success = response.getBoolean("Success");
                        Boolean operationResult = response.getBoolean("OperationResult");
                        String responseString = response.getString("Response");

                        // Both flags must be true before the row is removed; in either branch the
                        // server's text is shown.
                        if (success && operationResult) {

                            // Removes the first element equal to the request from the shared list,
                            // and notifyDataSetChanged redraws all rows.
                            leaveRequests.remove(leaveRequest);
                            notifyDataSetChanged();
                            Toasty.info(context,
                                    responseString).show();
                        } else {
                            Toasty.info(context,
                                    responseString).show();
                        }
                        pDialog.dismiss();
                    } catch (Exception ex) {
                        pDialog.dismiss();

                    }

                    // This logging runs whether or not reading the reply succeeded.
                    Log.e("Final Call", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse (VolleyError error){
                    // Errors close the HUD. The request stays in the list and the user is told
                    // nothing was recorded.
                    pDialog.dismiss();
                    Toasty.error(context, "Unable to send.Please try again").show();
                    Log.d("TAG", error.getMessage() + "," + error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The map is empty; the body sent is the JSON object passed to the
                    // constructor.
                    HashMap<String, String> params = new HashMap<String, String>();


                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");

                    return headers;
                }

                @Override
                public String getBodyContentType () {
                    return "application/json";

                }
            };



            // Waits 20000 ms per attempt, using Volley's default retry count and backoff
            // multiplier.
            req.setRetryPolicy(new DefaultRetryPolicy
                    (20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Log.e("TAG", req.getHeaders().toString());
            // Hands the request to the shared Volley_Controller queue; the listeners above run
            // when it finishes.
            Volley_Controller.getInstance().

                    addToRequestQueue(req);


        } catch (Exception ex) {

        }

    }

}
