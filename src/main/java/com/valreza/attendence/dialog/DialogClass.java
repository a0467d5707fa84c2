/*
 * Shows one leave request from a list in a small dialog with no title bar. The constructor stores
 * the list and an index. onCreate inflates the dialog layout, finds its views and fills them from
 * the request at that index, drawing a round avatar from the first letter of the employee name in
 * a random material color. Tapping the close button dismisses the dialog.
 */
package com.valreza.attendence.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.valreza.attendence.R;
import com.valreza.attendence.models.LeaveRequest;

import java.util.ArrayList;

public class DialogClass extends Dialog implements
        View.OnClickListener {

    public Context c;
    public Dialog d;
    public Button no;
    int newColor;
    private int position = 0;
    ArrayList<LeaveRequest> leaveRequests = null;
    ColorGenerator generator = ColorGenerator.MATERIAL;
    private TextView txtEmployeeName, txtDate, txtType, txtReason, txtStatus, txtRequestNo;
    RecyclerView myLeavesGridView;
    private RelativeLayout relativeLayout;
    private ImageView profilePhoto;

    /**
     * Keeps a reference to the caller's list rather than a copy and reads it only in onCreate, so
     * position must be a valid index into it when the dialog is first shown.
     */
    public DialogClass(Context context, ArrayList<LeaveRequest> requests, int position) {
        super(context);
        this.c = context;
        leaveRequests = new ArrayList<>();
        this.leaveRequests = requests;
        newColor = ContextCompat.getColor(c, R.color.colorPrimary);
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog);
        txtEmployeeName = findViewById(R.id.txtEmployeeName);
        txtDate = findViewById(R.id.txtDate);
        txtType = findViewById(R.id.txtType);
        txtStatus = findViewById(R.id.txtStatus);
        txtRequestNo = findViewById(R.id.txtRequestNo);
        txtReason = findViewById(R.id.txtReason);
        profilePhoto = findViewById(R.id.profilePhoto);
        relativeLayout = findViewById(R.id.two_line_item);
        no = findViewById(R.id.no);
        no.setOnClickListener(this);

        // Keeps only the text before the first T, dropping any time part; a value that contains no
        // T is used whole.
        String leaveFromDate = leaveRequests.get(position).getDateFrom().split("T")[0];
        String name = leaveRequests.get(position).getEmpName();
        // The name must be non-empty, or charAt(0) throws.
        String firstLetter = String.valueOf(name.charAt(0));
        String toDate = leaveRequests.get(position).getDateTo().split("T")[0];
        // A new color is drawn each time the dialog is created, so the avatar color can change
        // between showings.
        int color = generator.getRandomColor();
        // Html.fromHtml renders the b tags as bold labels placed in front of the values.
        String reason = "<b>Reason:</b> "+leaveRequests.get(position).getDescription();
        String from = "<b>From</b>: "+leaveFromDate+" "+"<b>to:</b> "+toDate ;

        txtDate.setText(Html.fromHtml(from));
        txtEmployeeName.setText(name);
        txtRequestNo.setText("Req. No. "+leaveRequests.get(position).getID());
        txtReason.setText(Html.fromHtml(reason));
        txtType.setText(leaveRequests.get(position).getLeaveType());
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(firstLetter, color);

        profilePhoto.setImageDrawable(drawable);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.no){
            dismiss();
        }
        dismiss();
    }
}
