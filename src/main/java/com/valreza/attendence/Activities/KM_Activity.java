/*
 * Shows an employee's kilometre balance and history. onCreate sets up a vertical RecyclerView with
 * dividers, resolves the employee number and calls getTravelingInfo. getTravelingInfo shows a
 * progress HUD and queues a Volley GET. The response callback parses the JSON, writes the balance
 * and a per-entry value into two TextViews, and binds a KMdapter over a fresh list of Modelpf
 * rows. The list, adapter and HUD are fields replaced on every fetch, and back simply finishes the
 * activity.
 */
package com.valreza.attendence.Activities;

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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.adapters.KMdapter;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.StringUtils;
import com.valreza.attendence.models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.valreza.attendence.ui.Modelpf;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KM_Activity extends AppCompatActivity {

    /**
     * Rebuilt as a new list at the start of each fetch, then filled by the response callback
     * before being handed to the adapter.
     */
    private ArrayList<Modelpf> payItems;
    private KMdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerview;
    private String POINTS;
    private String balance;
    private TextView balance1;
    private TextView km;
    private String PPCHISTORY_TICKETNO="--";
    /**
     * Created and shown once per fetch; each callback that closes it does so on the main thread.
     */
    private KProgressHUD pDialog;
    private String employeeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_2);

        recyclerview =findViewById(R.id.recyclerview);
        balance1=findViewById(R.id.balance);
        km=findViewById(R.id.km);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The divider takes the layout manager's vertical orientation, so it draws horizontal
        // lines between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerview.getContext(), linearLayoutManager.getOrientation());
        recyclerview.addItemDecoration(dividerItemDecoration);
        recyclerview.setLayoutManager(linearLayoutManager);


        // When StringUtils reports this extra as empty, the ID from Utils.GetEmployeeID() is used
        // instead.
        employeeNo=getIntent().getStringExtra(Config.EmpNo);

        if (StringUtils.isEmpty(employeeNo))
            employeeNo=Utils.GetEmployeeID();

        getTravelingInfo(employeeNo);



    }

    private void getTravelingInfo(String employeeNo) {
        payItems = new ArrayList<>();
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Fetching data....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The base URL comes from the attendance.baseUrl system property, falling back to a fixed
        // default; the empErpId query value is taken from Utils.GetEmployeeID().
        String url = System.getProperty("attendance.baseUrl", "http://hr-attendance.example:8081/") + "api/employee/ppc/get?empErpId="+Utils.GetEmployeeID() ;


        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if Success is missing, which lands in the catch below and
                    // leaves the list unbound.
                    boolean status = jsonObject.getBoolean("Success");

                    if (status) {
                        JSONArray ppcinfo = jsonObject.getJSONArray("PPCInfo");

                        JSONArray ppcHistory = jsonObject.getJSONArray("PPCHistory");



                        // Only the first PPCInfo entry is read, and its POINTS string becomes the
                        // balance text; for example "120" shows as "120 KMs".
                        if (ppcinfo != null && ppcinfo.length() > 0) {
                            String POINTS=ppcinfo.getJSONObject(0).getString("POINTS");
                            balance1.setText(POINTS + " KMs");
                            for (int i = 0; i < ppcHistory.length(); i++) {
                                JSONObject PPCHISTORY = ppcHistory.getJSONObject(i);
                                String PPCHISTORY_TICKETNO = PPCHISTORY.getString("PPCHISTORY_TICKETNO");
                                String PPCHISTORY_VALUE = PPCHISTORY.getString("PPCHISTORY_VALUE");
                                String TYPE = PPCHISTORY.getString("TYPE");
                                String PPCHISTORY_CREATE_DATE = PPCHISTORY.getString("PPCHISTORY_CREATE_DATE");
                                payItems.add(new Modelpf(PPCHISTORY_TICKETNO,PPCHISTORY_VALUE,TYPE,PPCHISTORY_CREATE_DATE,""));
                                // This is overwritten on every pass, so after the loop the label
                                // holds the value of the last PPCHistory entry. With an empty
                                // history it keeps its layout text.
                                km.setText(PPCHISTORY_VALUE+ " KMs");

                            }
                            // A new adapter is built over the filled list rather than updating an
                            // existing one, so each fetch replaces all rows.
                            adapter = new KMdapter(KM_Activity.this, payItems);
                            recyclerview.setAdapter(adapter);
                            pDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }) {
        };


        // Volley gives the first attempt 10000 ms. With its default single retry and backoff
        // multiplier of 1, the retry waits 10000 + 10000 × 1 = 20000 ms.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // Queued on the shared controller queue; Volley delivers both callbacks on the main
        // thread, which is why they touch views directly.
        Volley_Controller.getInstance().addToRequestQueue(request);




    }

    public void back(View view) {
        finish();
    }
}
