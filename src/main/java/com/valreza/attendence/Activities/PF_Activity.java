/*
 * Shows an employee's provident-fund entries and the fund balance, fetched with one GET request
 * when the screen opens. The employee number comes from the launching intent, or from Utils when
 * that extra is empty. fetchProvidentFund then shows a spinner, queues the request through
 * Volley_Controller and returns. The Volley response callback parses the detail rows into Modelpf
 * items for a PFAdapter and writes the balance, grouped in US style, into the underlined balance
 * view.
 */
package com.valreza.attendence.Activities;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.adapters.PFAdapter;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.StringUtils;
import com.valreza.attendence.models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.valreza.attendence.ui.Modelpf;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PF_Activity extends AppCompatActivity {

    private RecyclerView recyclerview;
    private PFAdapter adapter;
    private KProgressHUD pDialog;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<Modelpf> payItems;
    private String employeeNo;
    private TextView balance1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_);


        recyclerview = findViewById(R.id.recyclerview);
        balance1 = findViewById(R.id.balance);


        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerview.getContext(),
                linearLayoutManager.getOrientation());
        recyclerview.addItemDecoration(dividerItemDecoration);
        recyclerview.setLayoutManager(linearLayoutManager);


        employeeNo = getIntent().getStringExtra(Config.EmpNo);
        // ORs the underline flag into the existing flags, so other paint flags are kept.
        balance1.setPaintFlags(balance1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Either branch fetches exactly once; they differ only in where the employee number comes
        // from.
        if (!StringUtils.isEmpty(employeeNo)){
            fetchProvidentFund(employeeNo);
        }else {
            employeeNo = Utils.GetEmployeeID();
            fetchProvidentFund(employeeNo);
        }


    }

    private void fetchProvidentFund(String employeeNo) {
        payItems = new ArrayList<>();
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Fetching data....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.5f)
                .show();
        // The base URL is read from the attendance.baseUrl system property, with a fixed fallback;
        // the employee number is appended without encoding.
        String url = System.getProperty("attendance.baseUrl", "http://hr-attendance.example:8081/") + "api/pf/get?empNo=" + employeeNo;
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("Success");
                    // Balance is read before Success is checked, so a reply without Balance goes
                    // to the catch block even when Success is false.
                    String balanceString = jObj.getString("Balance");


                    if (success) {
                        JSONArray pfDetails = jObj.getJSONArray("PFDetail");
                        // getJSONArray throws when PFDetail is absent. An empty array leaves the
                        // list without an adapter and the balance text unchanged.
                        if (pfDetails != null && pfDetails.length() > 0) {
                            for (int i = 0; i < pfDetails.length(); i++) {

                                JSONObject jsonObject = pfDetails.getJSONObject(i);
                                String EmpNo 	= jsonObject.getString("EmpNo");
                                String Amount              = jsonObject.getString("Amount");
                                String pf_type              = jsonObject.getString("pf_type");
                                String type_text              = jsonObject.getString("type_text");
                                // Each getString throws on a missing key, which drops all rows
                                // parsed so far because the adapter is set only after the loop.
                                payItems.add(new Modelpf(EmpNo, Amount,pf_type,type_text));
                            }


                            adapter = new PFAdapter(PF_Activity.this, payItems);
                            recyclerview.setAdapter(adapter);
                            // Balance is a decimal, e.g. "12345.00"; the fraction is dropped
                            balance1.setText(getFormatedAmount((int) Double.parseDouble(balanceString))+" .PKR");
                            balance1.setTextColor(Color.parseColor("#228B22"));

                        }

                    }
                } catch (Exception e) {

                    // The failure is swallowed: no message is shown, and the screen keeps whatever
                    // was set before the throw.
                    e.getMessage();
                }
                // pDialog was assigned before the request was queued, so it is non-null here; it
                // closes on success and on parse failure alike.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or HTTP error only closes the spinner; the list and the balance stay
                // empty.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }



            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25 * 1000, 1, 1.0f));
        Volley_Controller.getInstance().addToRequestQueue(strReq);
    }
    /**
     * Uses US grouping, so 1234567 becomes 1,234,567.
     */
    private String getFormatedAmount(int amount){
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);

        return numberFormat.format(amount);
    }

    /**
     * Public with a single View parameter, which is the signature a layout's android:onClick
     * attribute requires.
     */
    public void back(View view) {
        finish();
    }
}
