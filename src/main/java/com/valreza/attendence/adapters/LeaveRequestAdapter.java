/*
 * Shows pending leave requests as cards and lets the viewer answer each one through a dialog that
 * posts a decision to the server. onBindViewHolder fills a row and wires its tap to
 * SendNewApprovalForm. A row whose ID matches the notification number given to the constructor
 * opens that form by itself the first time it is bound. The form's OK and Cancel controls call
 * SendApproval with status "3" or "6". When the server reports success, SendApproval drops the
 * request from the ID list stored through Utils and from the adapter's list, which is the caller's
 * own list.
 */
package com.valreza.attendence.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LeaveRequestAdapter extends RecyclerView.Adapter<LeaveRequestAdapter.ViewHolder>{


    private final Context context;
    /**
     * Holds the caller's list itself, not a copy, because the constructor assigns it directly, so
     * a removal in SendApproval also shrinks the list the caller passed in.
     */
    ArrayList<LeaveRequest> leaveRequests = null;
    int newColor;
    ColorGenerator generator = ColorGenerator.MATERIAL;
    /**
     * Request ID taken from a notification; an empty value means no row opens its form
     * automatically.
     */
    String notificationRequestNo = "";

    public LeaveRequestAdapter(Context context, ArrayList<LeaveRequest> item, String NtfNo) {
        // The empty list made here is replaced straight away by the caller's list on the next
        // assignment.
        leaveRequests = new ArrayList<>();
        this.context = context;
        leaveRequests = item;
        notificationRequestNo = NtfNo;
    }


    @Override
    public ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_leave_request_row, null);
        ViewHolder pvh = new ViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(
            final ViewHolder holder,final int position) {

        LeaveRequest leaveRequest = leaveRequests.get(position);
        // Keeps only the text before the first "T" of a date-time string, so the row shows just
        // the date part; a value with no "T" is shown whole.
        String date = leaveRequest.getDateFrom().split("T")[0];
        String empName = leaveRequest.getEmpName();
        // The avatar letter is the name's first character, so the employee name must not be empty
        // or charAt throws.
        String capitalFirstLetter = String.valueOf(empName.charAt(0));
        String DateTo = leaveRequest.getDateTo().split("T")[0];

        // A new random material color is drawn on every bind, so a row's avatar color can change
        // when it scrolls back into view.
        int newBackgrounColor = generator.getRandomColor();
        String reason = "<b>Reason:</b> " + leaveRequest.getDescription();
        String dateFromTo = "<b>From</b>: " + date + " <b>to:</b> " + DateTo;
        holder.txtDate.setText(Html.fromHtml(dateFromTo));
        holder.txtEmployeeName.setText(empName);
        holder.txtReason.setText(Html.fromHtml(reason));
        holder.txtRequestNo.setText("Req. No. " + leaveRequest.getID());
        holder.txtType.setText(leaveRequest.getLeaveType());

        TextDrawable letter = TextDrawable.builder()
                .buildRound(capitalFirstLetter, newBackgrounColor);



        holder.profilePhoto.setImageDrawable(letter);

        // Open the approval form once for the request referenced by a notification
        if(!StringUtils.isEmpty(notificationRequestNo) && notificationRequestNo.equalsIgnoreCase( leaveRequests.get(position).getID())){
            // Cleared before the form opens so that later binds of any row, such as the rebind
            // after notifyDataSetChanged, do not open the form again.
            notificationRequestNo = "";
            if(Utils.isNetWorkAvailable(context))
                SendNewApprovalForm(leaveRequest);
            else
                Toasty.error(context,"You are not connected to internet.").show();

        }

        // Each tap opens a fresh form for the request captured at this bind; with no network only
        // an error toast is shown and no dialog appears.
        holder.relativeLayout.setOnClickListener(v -> {

            if(Utils.isNetWorkAvailable(context))
                SendNewApprovalForm(leaveRequest);
            else
                Toasty.error(context,"You are not connected to internet.").show();

        });






    }

    /**
     * Inflates leave_approval_form into an AlertDialog, fills it from the request and shows it
     * before wiring the two controls. Remarks may be left empty on this path.
     */
    void SendNewApprovalForm(LeaveRequest leaveRequest) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.leave_approval_form, null);
        alertDialog.setView(dialogView);


        final  TextView txtName = dialogView.findViewById(R.id.txtName);
        final  TextView txtLeaveType = dialogView.findViewById(R.id.txtLeaveType);
        final  EditText txtRemarks = dialogView.findViewById(R.id.txtRemarks);
        final  TextView  txtOK = dialogView.findViewById(R.id.txtOK);
        final  TextView  txtCancel = dialogView.findViewById(R.id.txtCancel);
        final  TextView  txtFromDate = dialogView.findViewById(R.id.txtFromDate);
        final  TextView  txtToDate = dialogView.findViewById(R.id.txtToDate);
        final TextView  txtDescription = dialogView.findViewById(R.id.txtDescription);
        final TextView  txtAppliedDate = dialogView.findViewById(R.id.txtAppliedDate);


        txtName.setText(leaveRequest.getEmpName());
        txtLeaveType.setText(leaveRequest.getLeaveType());
        txtDescription.setText(leaveRequest.getDescription());
        txtFromDate.setText(leaveRequest.getDateFrom().split("T")[0]);
        txtToDate.setText(leaveRequest.getDateTo().split("T")[0]);
        String strAppliedDate =  leaveRequest.getApplyDate().split("T")[0];
        txtAppliedDate.setText("Applied Date : "+strAppliedDate );

       // The dialog must exist before the listeners below, because each listener closes this
       // instance.
       AlertDialog alertDialog1 = alertDialog.create();
       alertDialog1.show();
        // OK sends status "3" with the typed remarks. The dialog is closed whether or not the
        // network check passed, so a failed check closes the form with nothing sent.
        txtOK.setOnClickListener(view12 -> {

            if(Utils.isNetWorkAvailable(context))
                SendApproval(leaveRequest,"3",txtRemarks.getText().toString());
            else
                Toasty.error(context,"Please check your internet connection.").show();

            if (alertDialog1 != null)
                alertDialog1.dismiss();




        });

        // Cancel follows the same path as OK but sends status "6".
        txtCancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               if(Utils.isNetWorkAvailable(context))
                   SendApproval(leaveRequest,"6",txtRemarks.getText().toString());
               else
                   Toasty.error(context,"Please check your internet connection.").show();

               if (alertDialog1 != null)
                   alertDialog1.dismiss();
           }
       });

    }

    @Override
    public int getItemCount() {
        return leaveRequests.size();
    }


    /**
     * Caches the row's views once per inflated row; the view with ID two_line_item is a CardView
     * and is the one that receives taps.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtEmployeeName;
        final TextView txtReason;
        final TextView txtRequestNo;
        final TextView txtDate;
        final TextView txtType;
        final ImageView profilePhoto;
        final CardView relativeLayout;



        private ViewHolder(View itemView) {
            super(itemView);
            txtEmployeeName = (TextView) itemView.findViewById(R.id.txtEmployeeName);
            txtRequestNo = (TextView) itemView.findViewById(R.id.txtRequestNo);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtType = (TextView) itemView.findViewById(R.id.txtType);
            txtReason = (TextView) itemView.findViewById(R.id.txtReason);
            profilePhoto = (ImageView) itemView.findViewById(R.id.profilePhoto);
            relativeLayout = (CardView) itemView.findViewById(R.id.two_line_item);

        }
    }

    /**
     * Shows a cancellable spinner, posts a JSON body holding the leave and employee numbers, the
     * value from Utils.GetEmployeeID(), an empty OTP, the status and the remarks, and handles the
     * reply later through the Volley callbacks. If the user cancels the spinner, the reply is
     * still handled.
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
            // Concatenating with an empty string always puts a String into the body.
            jsonBody.put("Remarks", ""+remarks);


            // The path is appended with no leading slash, so Config.BaseUrl has to end with one.
            String url = (Config.BaseUrl + "api/hr/leave/leaveApprovalHOD");
            final JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // getBoolean and getString throw when a key is missing or has the wrong
                        // type; the catch below then only closes the spinner, with no toast and no
                        // change to the list.
                        Boolean success = response.getBoolean("Success");
                        Boolean operationResult = response.getBoolean("OperationResult");
                        String responseString = response.getString("Response");

                        // Both flags must be true; otherwise the server's Response text is shown
                        // and the row stays.
                        if (success && operationResult) {

                            // Drop the handled request from the stored pending IDs
                            String ids =  Utils.getLeaveRequestIDs();
                            // Only the whole entry equal to this ID goes, with its separator:
                            // "12,34,56" minus 12 gives "34,56", and "1,56" minus 5 stays as is.
                            if(!StringUtils.isEmpty(ids)){
                                ArrayList<String> idList = new ArrayList<>(Arrays.asList(ids.split(",")));
                                // remove(Object) drops only the first equal entry, so a duplicated
                                // ID leaves one copy behind. When the last ID goes, join gives an
                                // empty string and that is what gets saved.
                                idList.remove(leaveRequest.getID());
                                ids = TextUtils.join(",", idList);
                                Utils.SaveLeaveRequestIDs(ids);
                            }

                            // Removes the first element equal to this request from the shared
                            // list; notifyDataSetChanged then rebinds every row.
                            leaveRequests.remove(leaveRequest);
                            notifyDataSetChanged();
                            // Status "3" shows a fixed message; any other status shows the
                            // server's own text.
                            Toasty.info(context,
                                    status.equals("3") ? "Leave Sent to HR for Approval." : responseString).show();
                        } else {
                            Toasty.info(context,
                                    responseString).show();
                        }
                        pDialog.dismiss();
                    } catch (Exception ex) {
                        pDialog.dismiss();

                    }

                    // Logged after either branch, including when reading the reply failed.
                    Log.e("Final Call", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse (VolleyError error){
                    // On a network or server error the HUD is dismissed, the row stays and the
                    // user is told nothing was recorded.
                    pDialog.dismiss();
                    Toasty.error(context, "Unable to send.Please try again").show();
                    Log.d("TAG", error.getMessage() + "," + error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Returns an empty map; what goes to the server is the JSON object given to
                    // the constructor.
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



            // Each attempt waits 20000 ms, with Volley's default retry count and backoff
            // multiplier.
            req.setRetryPolicy(new DefaultRetryPolicy
                    (20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Log.e("TAG", req.getHeaders().toString());
            // Queued through the shared Volley_Controller instance; onResponse or onErrorResponse
            // runs later.
            Volley_Controller.getInstance().

                    addToRequestQueue(req);


        } catch (Exception ex) {

        }

    }
    public void asd() {
    }


}
