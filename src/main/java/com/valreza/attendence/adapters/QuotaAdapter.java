/*
 * Lists leave requests as RecyclerView rows and lets the approving user answer one with remarks.
 * Each row shows the applicant's initial on a round colored badge, the request number, the date
 * range cut before "T", the leave type, status and reason, and a tap opens DialogClass with the
 * whole list and the row index. ShowApproval instead opens the nested CustomDialogClass, whose
 * buttons check remarks and network before calling SendApproval, which posts a JSON body to the
 * server. A successful reply removes the request from the list shared with the caller and rebinds
 * all rows.
 */
package com.valreza.attendence.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.valreza.attendence.dialog.DialogClass;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.LeaveRequest;
import com.valreza.attendence.models.StringUtils;
import com.valreza.attendence.models.Utils;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class QuotaAdapter extends RecyclerView.Adapter<QuotaAdapter.ViewHolder>{
    /**
     * Held by reference, not copied, so removals in SendApproval also change the caller's list;
     * binding and getItemCount read it, so it must be non-null while the adapter is attached.
     */
    ArrayList<LeaveRequest> leaveRequests = null;
    private final Context context;
    ColorGenerator generator = ColorGenerator.MATERIAL;
    private QuotaAdapter2 adapter;
    int newColor;

    public QuotaAdapter(Context context, ArrayList<LeaveRequest> item) {
        this.context = context ;
        leaveRequests = item;
        newColor = ContextCompat.getColor(context,R.color.colorPrimary);
    }

    @Override
    public QuotaAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                               int viewType) {
        // With a null parent the root's layout_ attributes in each_quota_row are not turned into
        // LayoutParams, so RecyclerView gives the row its default params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.each_quota_row, null);
        QuotaAdapter.ViewHolder viewHolder = new QuotaAdapter.ViewHolder(view);
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(QuotaAdapter.ViewHolder viewHolder, int i) {
        // Keeps only the text before the first "T": a date, "T", then a time shows just the date,
        // and a value without "T" is shown whole.
        String from = leaveRequests.get(i).getDateFrom();
        String[] firstFrom = from.split("T");
        from = firstFrom[0];

        // The badge letter is the name's first character, so an empty name throws
        // StringIndexOutOfBoundsException.
        String fName = leaveRequests.get(i).getEmpName();
        String letter = String.valueOf(fName.charAt(0));

        String to = leaveRequests.get(i).getDateTo();
        String[] firstTo = to.split("T");
        to = firstTo[0];

        // A new random color is drawn on each bind, so a badge can change color when its row is
        // rebound.
        int color1 = generator.getRandomColor();

        // Html.fromHtml renders the bold labels; the description and dates are inserted as they
        // are, so markup inside them is rendered as well.
        String aboutRemarks  = "<b>Reason:</b> " + leaveRequests.get(i).getDescription() ;
        String finalDate  = "<b>From"+ "</b>: " + from + " <b>to:</b> " + to;

        viewHolder.txtDate.setText(Html.fromHtml(finalDate));
        viewHolder.txtEmployeeName.setText(fName);
        viewHolder.txtRequestNo.setText("Req. No. "+leaveRequests.get(i).getID());
        viewHolder.txtReason.setText(Html.fromHtml(aboutRemarks));
        viewHolder.txtType.setText(leaveRequests.get(i).getLeaveType());
        viewHolder.txtStatus.setText(leaveRequests.get(i).getLeaveStatus());

        TextDrawable drawable1 = TextDrawable.builder()
                .buildRound(letter, color1);
        viewHolder.profilePhoto.setImageDrawable(drawable1);

        // The index is captured at bind time; after SendApproval removes an item,
        // notifyDataSetChanged rebinds the rows so each listener gets its new index.
        viewHolder.twoLineListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new DialogClass(context, leaveRequests, i);
                // A transparent window background leaves only the dialog layout's own drawing
                // visible, and setCancelable(false) means neither the back key nor a touch outside
                // closes it.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.show();

            }
        });


    }

    /**
     * A null request is ignored. The stored context must be an Activity, because it is cast for
     * the dialog's constructor; any other Context throws ClassCastException.
     */
    void ShowApproval(LeaveRequest requests){
        if(requests != null){
            QuotaAdapter.CustomDialogClass cdd=new QuotaAdapter.CustomDialogClass((Activity) context, requests);
            cdd.show();
        }
    }

    @Override
    public int getItemCount() {
        return leaveRequests.size();
    }

    /**
     * Looks the row views up once per inflated row so binding only sets values; each id must exist
     * in each_quota_row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView myLeavesGridView;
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
     * Posts the decision for one request: the body carries its ID and employee number, the ID
     * Utils.GetEmployeeID returns, an empty OTP, the status code and the remarks. The HUD shown
     * first is closed by whichever Volley callback runs, and the method returns once the request
     * is queued.
     */
    void SendApproval(LeaveRequest leaveRequest, String Status, String remarks) {
        KProgressHUD pDialog;

        final LeaveRequest _leaveRequest = leaveRequest;
        // Cancellable, so back can close the HUD while the request is pending; closing it does not
        // stop the request.
        pDialog = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Sending data....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // An exception while building or queuing, such as a JSONException from put, is caught
        // below and the request is not sent.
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
                                // Success needs both flags true; otherwise the server's Response
                                // text is toasted. A missing key or wrong type makes getBoolean or
                                // getString throw, and the catch only closes the HUD.
                                Boolean status = response.getBoolean("Success");
                                Boolean status2 = response.getBoolean("OperationResult");
                                String responseMsg = response.getString("Response");

                                if (status && status2) {
                                    // ArrayList.remove(Object) drops the first element that equals
                                    // the request under LeaveRequest's equals;
                                    // notifyDataSetChanged then rebinds every row.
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
                            // Outside the try, so the raw reply is logged whether or not it
                            // parsed.
                            Log.e("Final Call", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error closes the HUD and tells the user nothing was
                    // recorded.
                    pDialog.dismiss();
                    Toasty.error(context, "Unable to send.Please try again").show();
                    Log.d("TAG", error.getMessage() + "," + error.toString());

                }
            }) {

                // JsonObjectRequest sends the JSON object as the body, so these form parameters
                // stay empty.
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

            // 20000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Log.e("TAG", jsonObjReq.getHeaders().toString());
            Volley_Controller.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception ex) {

        }
    }


    /**
     * Approval form for one request, shown over an Activity. Being an inner class it calls the
     * adapter's SendApproval, which uses the adapter's context for its HUD and toasts, not this
     * dialog's context field.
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
            // Must precede setContentView; window features cannot be requested once content is
            // set.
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
            // Each date keeps the text before its first "T"; a null date throws here.
            txtFromDate.setText(leaveRequest.getDateFrom().split("T")[0]);
            txtToDate.setText(leaveRequest.getDateTo().split("T")[0]);
            txtAppliedDate.setText("Applied Date : "+leaveRequest.getApplyDate().split("T")[0]);

            txtOK.setOnClickListener(this);
            txtCancel.setOnClickListener(this);
        }

        /**
         * Both buttons share one path: remarks that StringUtils.isEmpty reports empty, or no
         * network per Utils.isNetWorkAvailable, show a toast and keep the dialog open for another
         * try. OK sends status "3" and Cancel sends "6"; the dialog closes right after queuing,
         * before any reply, whose outcome arrives as a toast.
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
