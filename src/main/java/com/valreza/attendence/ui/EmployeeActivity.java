/*
 * Shows a searchable, vertically scrolling list of one department's employees, fetched from an
 * HTTP API. onCreate reads the department ID, department name and isMyDepartment flag from the
 * launching Intent, falling back to Utils.GetDepartmentID() when no ID is passed, and then calls
 * GetEmployees. GetEmployees queues a Volley GET request. Its response handler parses the JSON
 * into the shared employees list, sorts that list by designation ID, and only then creates the
 * adapter. The search box filters through that adapter, so typing before a successful response
 * reaches a null adapter, and the catch block swallows the resulting exception.
 */
package com.valreza.attendence.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.valreza.attendence.adapters.EmployeesAdapter;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.Employee;
import com.valreza.attendence.models.StringUtils;
import com.valreza.attendence.models.Utils;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmployeeActivity extends AppCompatActivity {

    EditText editTextSearch;

    TextView txtNoData, tvTitle;

    RecyclerView employeesGridView;
    LinearLayoutManager linearLayoutManager;

    KProgressHUD pDialog;
    EmployeesAdapter adapter;
    ArrayList<Employee> employees;

    ImageView btnBack;

    /**
     * When true, GetEmployees calls the endpoint that also sends the current user's employee ID as
     * hodNO. The value comes from the Intent extra and defaults to false.
     */
    boolean isMyDepartment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isMyDepartment = false;
        editTextSearch = findViewById(R.id.edit_text_search_box);
        employeesGridView = findViewById(R.id.employeesGridView);
        tvTitle = findViewById(R.id.tv_screen_title);
        txtNoData = findViewById(R.id.txt_no_data);
        btnBack = findViewById(R.id.btn_back);
        employees = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        employeesGridView.setLayoutManager(linearLayoutManager);

        String departmentID = getIntent().getStringExtra("DepartmentID");
        String departmentName = getIntent().getStringExtra("DepartmentName");
        isMyDepartment = getIntent().getBooleanExtra("isMyDepartment", false);
        // An empty or missing DepartmentID extra falls back to the user's own department. The name
        // extra gets no such fallback, so the title uses whatever was passed.
        if (StringUtils.isEmpty(departmentID))
            departmentID = Utils.GetDepartmentID();
        tvTitle.setText(departmentName + " Department");
        GetEmployees(departmentID);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The text is lowercased with the default locale before it reaches the
                    // adapter's filter. Any exception is dropped, including the one raised while
                    // the adapter is still null.
                    String text = editTextSearch.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.getFilter().filter(text);
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Shows a cancellable progress HUD, picks one of two URLs, and queues the request. Volley
     * delivers both callbacks on the main thread, so they can update views directly, and both
     * callbacks dismiss the HUD.
     */
    private void GetEmployees(String departmentID) {
        pDialog = KProgressHUD.create(EmployeeActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting employees record....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        String myDepartmentUrl = Config.BaseUrl
                + "api/hr/hrbase/getDepartmentEmployee01?departmentID=" + departmentID + "&hodNO=" + Utils.GetEmployeeID();
        String url = Config.BaseUrl
                + "api/hr/hrbase/getDepartmentEmployee?departmentID=" + departmentID;
        // Both URLs are built, but only the one matching isMyDepartment is sent.
        if (isMyDepartment)
            url = myDepartmentUrl;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // If "Success" is missing or the JSON does not parse, an exception is
                        // thrown, and the catch block shows the no-data text and an error toast.
                        boolean success = jsonObject.getBoolean("Success");
                        if (success) {
                            JSONArray employeesArray = jsonObject.getJSONArray("Resposne");
                            // When the call succeeds but the array is empty, nothing changes:
                            // txtNoData keeps its previous visibility and no adapter is attached.
                            if (employeesArray != null && employeesArray.length() > 0) {
                                for (int index = 0; index < employeesArray.length(); index++) {
                                    Employee employee = new Employee();
                                    JSONObject object = employeesArray.getJSONObject(index);
                                    // getString throws if any of these five keys is absent. That
                                    // aborts the loop part-way: employees added so far stay in the
                                    // list, but the catch runs instead of attaching an adapter.
                                    String EmpNo = object.getString("EmpNo");
                                    String EMPID_ERP = object.getString("EMPID_ERP");
                                    String Name = object.getString("Name");
                                    String Depname = object.getString("Depname");
                                    String TradeDesc = object.getString("TradeDesc");
                                    employee.setName(Name);
                                    employee.setID(EmpNo);
                                    employee.setEMPID_ERP(EMPID_ERP);
                                    employee.setDepartment(Depname);
                                    employee.setDesignation(TradeDesc);
                                    // The designation ID derived from TradeDesc is the sort key in
                                    // sortByDesignation.
                                    employee.setDesignationID(Utils.getOfficerTradeID(TradeDesc));
                                    // The list is never cleared, so each call appends to it. In
                                    // the code shown, GetEmployees runs only once, from onCreate.
                                    employees.add(employee);
                                }
                                if (employees != null && employees.size() > 0) {
                                    sortByDesignation();
                                }
                                txtNoData.setVisibility(View.GONE);
                                // The adapter is created after sorting, so rows appear in
                                // designation order. It receives the same list object that this
                                // activity holds.
                                adapter = new EmployeesAdapter(this, employees);
                                employeesGridView.setAdapter(adapter);
                            }
                        } else {
                            txtNoData.setVisibility(View.VISIBLE);
                            Toasty.error(EmployeeActivity.this, "Unable to get employees.Please try again").show();
                        }
                    } catch (Exception error) {
                        txtNoData.setVisibility(View.VISIBLE);
                        Toasty.error(EmployeeActivity.this, "Unable to get employees.Please try again").show();
                        Log.e("LoginUser", error.toString());
                    }

                    // This runs after both the success branch and the catch block, so the HUD
                    // closes whether or not parsing succeeded.
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }, error -> {
            txtNoData.setVisibility(View.VISIBLE);
            Toasty.error(EmployeeActivity.this, "Unable to get employees.Please try again").show();
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }) {
        };

        // This sets an initial 8000 ms timeout, one retry, and a backoff multiplier of 1. Volley
        // grows the timeout by timeout times multiplier on each retry, so the retry waits 8000 +
        // 8000 = 16000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000, 1, 1));
        // Add the request to the RequestQueue.
        Volley_Controller.getInstance().addToRequestQueue(stringRequest);
    }

    // Orders employees by designation ID, ascending.
    void sortByDesignation() {
        try {
            // A raw Comparator casts both arguments to Employee and returns -1, 0 or 1. For
            // example, designation IDs 3 and 1 give 1, so the employee with ID 1 is placed first.
            Comparator comparator = new Comparator() {
                public int compare(Object o, Object o1) {
                    Employee p1 = (Employee) o;
                    Employee p2 = (Employee) o1;
                    return p1.getDesignationID() < p2.getDesignationID() ? -1 : (p1.getDesignationID() == p2.getDesignationID() ? 0 : 1);
                }
            };
            // Collections.sort is stable, so employees with equal designation IDs keep the order
            // the server returned them in. Any exception thrown while sorting is silently ignored.
            Collections.sort(employees, comparator);
        } catch (Exception ex) {

        }
    }
}
