/*
 * Shows leave requests in RecyclerView rows with the same layout and binding as QuotaAdapter: an
 * initial badge, request number, "T"-trimmed date range, type, status and reason. ShowApproval
 * opens the nested CustomDialogClass for one request; after remarks and a network check it calls
 * SendApproval, which posts the decision as JSON under a progress HUD. When the server reports
 * success the request is removed from the list, which the adapter shares with whoever constructed
 * it, and all rows are rebound.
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

import androidx.core.content.ContextCompat;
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

public class QuotaAdapter2 extends RecyclerView.Adapter<QuotaAdapter2.ViewHolder>{
    /**
     * The constructor's list itself, so removals here reach the caller; it must be non-null
     * whenever the adapter counts or binds rows.
     */
    ArrayList<LeaveRequest> leaveRequests = null;
    private final Context context;
    ColorGenerator generator = ColorGenerator.MATERIAL;
    int newColor;

    public QuotaAdapter2(Context context, ArrayList<LeaveRequest> item) {
        this.context = context ;
        leaveRequests = item;
        newColor = ContextCompat.getColor(context,R.color.colorPrimary);
    }

    @Override
    public QuotaAdapter2.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                      int viewType) {
        // Inflated without a parent, so the root's layout_ attributes are dropped and RecyclerView
        // applies its default LayoutParams.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.each_quota_row, null);
        QuotaAdapter2.ViewHolder viewHolder = new QuotaAdapter2.ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(QuotaAdapter2.ViewHolder viewHolder, int i) {
        // Final copy of the index so the click listener below can capture it; it stays the
        // bind-time position until the row is rebound.
        final int position = i;

        String from = leaveRequests.get(position).getDateFrom();
        // split("T")[0] keeps what precedes the first "T", so a date-then-time value shows only
        // the date and a value lacking "T" is unchanged.
        String[] firstFrom = from.split("T");
        from = firstFrom[0];

        String fName = leaveRequests.get(position).getEmpName();
        // charAt(0) needs a name of at least one character; an empty one throws
        // StringIndexOutOfBoundsException.
        String letter = String.valueOf(fName.charAt(0));

        String to = leaveRequests.get(position).getDateTo();
        String[] firstTo = to.split("T");
        to = firstTo[0];

        // Random per bind, not per request, so the same request can get a different badge color
        // after rebinding.
        int color1 = generator.getRandomColor();

        // Description and dates go into the HTML unescaped, so any tags in them are interpreted by
        // Html.fromHtml along with the bold labels.
        String aboutRemarks  = "<b>Reason:</b> " + leaveRequests.get(i).getDescription() ;
        String finalDate  = "<b>From"+ "</b>: " + from + " <b>to:</b> " + to;

        viewHolder.txtDate.setText(Html.fromHtml(finalDate));
        viewHolder.txtEmployeeName.setText(fName);
        viewHolder.txtRequestNo.setText("Req. No. "+leaveRequests.get(position).getID());
        viewHolder.txtReason.setText(Html.fromHtml(aboutRemarks));
        viewHolder.txtType.setText(leaveRequests.get(i).getLeaveType());
        viewHolder.txtStatus.setText(leaveRequests.get(position).getLeaveStatus());

        TextDrawable drawable1 = TextDrawable.builder()
                .buildRound(letter, color1);
        viewHolder.profilePhoto.setImageDrawable(drawable1);

        viewHolder.twoLineListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeaveRequest leaveRequest= leaveRequests.get(position);
            }
        });


    }

    /**
     * Ignores a null request; otherwise casts the adapter's context to Activity, so an adapter
     * built with a non-Activity Context throws ClassCastException here.
     */
    void ShowApproval(LeaveRequest requests){
        if(requests != null){
            QuotaAdapter2.CustomDialogClass cdd=new QuotaAdapter2.CustomDialogClass((Activity) context, requests);
            cdd.show();
        }
    }

    @Override
    public int getItemCount() {
        // Read live, so a removal in SendApproval is reflected once notifyDataSetChanged runs.
        return leaveRequests.size();
    }

    /**
     * Holds the row's views, found once when the row is created; every id must be present in
     * each_quota_row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtEmployeeName;
        final TextView txtDate;
        final TextView txtType;
        final TextView txtStatus;
        final TextView txtRequestNo;
        final TextView txtReason;
        final ImageView profilePhoto;
        final RelativeLayout twoLineListItem;
        private ViewHolder(View itemView) {
            super(itemView);
            txtEmployeeName = (TextView) itemView.findViewById(R.id.txtEmployeeName);
            txtDate =  (TextView) itemView.findViewById(R.id.txtDate);
            txtType =  (TextView) itemView.findViewById(R.id.txtType);
            txtStatus =  (TextView) itemView.findViewById(R.id.txtStatus);
            txtRequestNo =  (TextView) itemView.findViewById(R.id.txtRequestNo);
            txtReason =  (TextView) itemView.findViewById(R.id.txtReason);
            profilePhoto = (ImageView) itemView.findViewById(R.id.profilePhoto);
            twoLineListItem = (RelativeLayout) itemView.findViewById(R.id.two_line_item);
        }
    }

    /**
     * Sends one decision to the leaveApprovalHOD endpoint: the request's ID and employee number,
     * the ID Utils.GetEmployeeID returns, an empty OTP, the status code and the remarks. It
     * returns as soon as the request is queued; the HUD it shows is closed by the response or
     * error callback.
     */
    void SendApproval(LeaveRequest leaveRequest, String Status, String remarks) {
        KProgressHUD pDialog;

        final LeaveRequest _leaveRequest = leaveRequest;
        // The HUD can be cancelled with back while waiting, but that does not cancel the queued
        // request.
        pDialog = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Sending data....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // A failure while building the body or request, such as a JSONException, is caught at the
        // end and nothing is queued.
        try {
            JSONObject dataObject = new JSONObject();
            dataObject.put("LeaveNo", leaveRequest.getID());
            dataObject.put("EmpNo", leaveRequest.getEmpNo());
            dataObject.put("HodNo", Utils.GetEmployeeID());
            dataObject.put("OTP", "");
            dataObject.put("Status", Status);
            dataObject.put("Remarks", remarks);

            String url = Config.BaseUrl + "api/hr/leave/leaveApprovalHOD";
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, dataObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Both Success and OperationResult must be true to count as done,
                                // else the Response message is shown. If any key is absent or
                                // mistyped the getters throw and the catch closes the HUD with no
                                // toast.
                                Boolean status = response.getBoolean("Success");
                                Boolean status2 = response.getBoolean("OperationResult");
                                String responseMsg = response.getString("Response");

                                if (status && status2) {
                                    // Removes the first list element equal to the request by
                                    // LeaveRequest's equals, then redraws all rows.
                                    leaveRequests.remove(_leaveRequest);
                                    notifyDataSetChanged();
                                    Toasty.info(context, "Leave Sent to HR for Approval.").show();

                                } else {
                                    Toasty.info(context, responseMsg).show();
                                }

                                pDialog.dismiss();

                            } catch (Exception e) {
                                pDialog.dismiss();
                            }
                            // Runs after the try/catch, so the reply is logged even when parsing
                            // failed.
                            Log.e("Final Call", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a Volley error the HUD closes and the user is told nothing was recorded.
                    pDialog.dismiss();
                    Toasty.error(context, "Unable to send.Please try again").show();
                    Log.d("TAG", error.getMessage() + "," + error.toString());

                }
            }) {

                // Left empty because JsonObjectRequest writes the JSON object as the body instead
                // of form parameters.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };

            // First attempt times out after 20000 ms; retry count and backoff multiplier are
            // Volley's defaults.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Logs the header map built in getHeaders above.
            Log.e("TAG", jsonObjReq.getHeaders().toString());
            Volley_Controller.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception ex) {

        }
    }


    /**
     * One-request approval form attached to an Activity. As a non-static inner class it reaches
     * the adapter's SendApproval, whose HUD and toasts use the adapter's context rather than this
     * dialog's own context field.
     */
    public class CustomDialogClass extends Dialog implements
            View.OnClickListener {
        public Activity context;
        public Dialog d;
        private TextView txtOK = null;
        private TextView txtCancel = null;
        private TextView txtName = null;
        private TextView txtLeaveType = null;
        private TextView txtFromDate = null;
        private TextView txtToDate = null;
        private TextView txtDescription = null;
        private TextView txtAppliedDate = null;
        private EditText txtRemarks = null;
        LeaveRequest leaveRequest;
        public CustomDialogClass(Activity a, LeaveRequest request) {
            super(a);
            this.context = a;
            this.leaveRequest= request;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Called before setContentView, since window features must be requested before content
            // is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.leave_approval_form);
            txtName=((TextView) findViewById(R.id.txtName));
            txtLeaveType=((TextView) findViewById(R.id.txtLeaveType));
            txtRemarks=((EditText) findViewById(R.id.txtRemarks));
            txtOK=((TextView) findViewById(R.id.txtOK));
            txtCancel =((TextView) findViewById(R.id.txtCancel));
            txtFromDate = ((TextView) findViewById(R.id.txtFromDate));
            txtToDate =((TextView) findViewById(R.id.txtToDate));
            txtDescription=((TextView) findViewById(R.id.txtDescription));
            txtAppliedDate=((TextView) findViewById(R.id.txtAppliedDate));

            txtName.setText(leaveRequest.getEmpName());
            txtLeaveType.setText(leaveRequest.getLeaveType());
            txtDescription.setText(leaveRequest.getDescription());
            // Dates show only the part before the first "T"; a null date from the request throws.
            txtFromDate.setText(leaveRequest.getDateFrom().split("T")[0]);
            txtToDate.setText(leaveRequest.getDateTo().split("T")[0]);
            txtAppliedDate.setText("Applied Date : "+leaveRequest.getApplyDate().split("T")[0]);

            txtOK.setOnClickListener(this);
            txtCancel.setOnClickListener(this);
        }

        /**
         * OK and Cancel follow the same checks: empty remarks per StringUtils.isEmpty or no
         * connection per Utils.isNetWorkAvailable shows a toast and leaves the dialog open.
         * Passing both, OK sends status "3" and Cancel "6", and the dialog closes at once while
         * the reply is still pending.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txtOK:
                    if(StringUtils.isEmpty(txtRemarks.getText().toString())){
                        Toasty.error(context, "Add some remarks").show();
                        return;
                    }

                    if (!Utils.isNetWorkAvailable(context)) {
                        Toasty.error(context, "Please check your internet connection.").show();
                        return;
                    }

                    SendApproval(leaveRequest, "3", txtRemarks.getText().toString());
                    dismiss();
                    break;
                case R.id.txtCancel:
                    if (StringUtils.isEmpty(txtRemarks.getText().toString())) {
                        Toasty.error(context, "Add some remarks").show();
                        return;

                    }

                    if (!Utils.isNetWorkAvailable(context)) {
                        Toasty.error(context, "Please check your internet connection.").show();
                        return;
                    }

                    SendApproval(leaveRequest, "6", txtRemarks.getText().toString());
                    dismiss();
                    break;
            }
        }
    }

}
