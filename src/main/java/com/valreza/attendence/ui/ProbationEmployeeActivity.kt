/*
 * Loads the employees on probation for the logged-in user from the server and lists them
 * vertically. onCreate sets up the RecyclerView and back button once, and onResume calls
 * getEmployees each time the screen comes to the front, so the list reloads on every return.
 * getEmployees shows a spinner, sends a GET through the shared Volley queue and turns each
 * ProbEmpList entry into a ProbationEmployee that holds both raw and display dates. Every outcome
 * (rows, empty list, Success false, parse failure, network error) installs a fresh adapter and
 * sets txtNoData, and each callback dismisses the spinner.
 */
package com.valreza.attendence.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.adapters.EmployeeProbationAdapter
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.ProbationEmployee
import com.valreza.attendence.models.Utils
import com.kaopiz.kprogresshud.KProgressHUD
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_probation_employee.*
import org.json.JSONObject

class ProbationEmployeeActivity : AppCompatActivity() {
    var adapter: EmployeeProbationAdapter? = null
    var employees: ArrayList<ProbationEmployee?>? = null
    var linearLayoutManager: LinearLayoutManager? = null
    var pDialog: KProgressHUD? = null
    var isMyDepartment: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_probation_employee)
        employees = ArrayList<ProbationEmployee?>()
        employeesGridView.setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        employeesGridView.layoutManager = linearLayoutManager


        btnBack.setOnClickListener {
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
        // The logged-in ID from Utils is sent as the empNo query value.
        val empID = Utils.GetEmployeeID()
        getEmployees(empID)
    }

    private fun getEmployees(hodID: String) {
        // A new list on every call stops a reload in onResume from appending the same employees a
        // second time.
        employees = ArrayList<ProbationEmployee?>()
        // The spinner is cancellable, but cancelling only hides it, because nothing cancels the
        // request, so its callbacks still run.
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Getting employees record....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(.5f)
            .show()
        val url =
            Config.BaseUrl + "api/hr/hrbase/getEmployeeDataByemp01?empNo=" + hodID
        val stringRequest: StringRequest =
            object : StringRequest(Method.GET, url, Response.Listener<String?> { response ->
                try {
                    val root = JSONObject(response)
                    // A missing Success key throws here and ends in the catch block with the
                    // generic error toast.
                    val success = root.getBoolean("Success")
                    if (success) {
                        // A missing ProbEmpList key throws into the catch block, and an empty
                        // array goes to the no-data branch.
                        val pdArry = root.getJSONArray("ProbEmpList")
                        if (pdArry != null && pdArry.length() > 0) {
                            for (i in 0 until pdArry.length()) {
                                val emp = ProbationEmployee()
                                val jsonObject = pdArry.getJSONObject(i)
                                // Each getString throws if its key is absent, which abandons the
                                // loop, so the catch block shows only the employees added before
                                // the bad entry.
                                val empID = jsonObject.getString("EmpID")
                                val employeeName = jsonObject.getString("Name")
                                val terName = jsonObject.getString("Tername")
                                val tradeDesc = jsonObject.getString("TradeDesc")
                                val hireDate = jsonObject.getString("HireDate")
                                val empNo = jsonObject.getString("EmpNo")
                                val probationCompleteDate =
                                    jsonObject.getString("probation_complete_date")
                                var probationCompleteFormattedDate = ""
                                var dtProbCompleteFormattedDate = ""
                                var dtHireFormattedDate = ""
                                var hireFormattedDate = ""
                                // A timestamp of the form date "T" time is split on "T" and only
                                // the date part is kept. That part becomes a long through
                                // Utils.convertDateToLong and is then formatted for display by
                                // Utils.ConvertDateForDialog. Text without "T" is used unchanged
                                // for both fields.
                                if (probationCompleteDate.contains("T")) {
                                    val split = probationCompleteDate.split("T")
                                    dtProbCompleteFormattedDate = split[0]
                                    val dt = Utils.convertDateToLong(dtProbCompleteFormattedDate)
                                    probationCompleteFormattedDate =
                                        Utils.ConvertDateForDialog(dt)
                                } else {
                                    probationCompleteFormattedDate = probationCompleteDate
                                    dtProbCompleteFormattedDate = probationCompleteDate
                                }
                                // Convert Date
                                if (hireDate.contains("T")) {
                                    val split = hireDate.split("T")
                                    dtHireFormattedDate = split[0]
                                    val dt = Utils.convertDateToLong(dtHireFormattedDate)
                                    hireFormattedDate =
                                        Utils.ConvertDateForDialog(dt)
                                } else {
                                    hireFormattedDate = hireDate
                                    dtHireFormattedDate = hireDate
                                }
                                // Each employee keeps two forms of each date: the raw date part
                                // (hireDate, probationCompleteDate) and the display text (the
                                // *FormattedDate fields).
                                emp.empID = empID
                                emp.employeeName = employeeName
                                emp.terminalName = terName
                                emp.tradeDesc = tradeDesc
                                emp.hireDate = dtHireFormattedDate
                                emp.hireFormattedDate = hireFormattedDate
                                emp.empNo = empNo
                                emp.probationCompleteDate = dtProbCompleteFormattedDate
                                emp.probationCompleteFormattedDate = probationCompleteFormattedDate
                                employees?.add(emp)
                            }
                            txtNoData.visibility = View.GONE
                           // The lambda is an argument to the supertype constructor, so `this`
                           // here is the activity, not the request object.
                           adapter = EmployeeProbationAdapter(this,employees)
                            employeesGridView.adapter = adapter
                        } else {
                            // An empty list still gets an adapter, so rows from an earlier load
                            // are cleared rather than left on screen.
                            txtNoData.visibility = View.VISIBLE
                           adapter = EmployeeProbationAdapter(this,employees)
                            employeesGridView.adapter = adapter
                        }
                    } else {
                        // Success false is treated like an empty result, with a toast added.
                        adapter = EmployeeProbationAdapter(this,employees)
                        employeesGridView.adapter = adapter
                        txtNoData.visibility = View.VISIBLE
                        Toasty.error(
                            this,
                            "No data found.",
                        ).show()
                    }
                } catch (e: Exception) {
                    adapter = EmployeeProbationAdapter(this,employees)
                    employeesGridView.adapter = adapter
                    txtNoData.visibility = View.VISIBLE
                    Toasty.error(
                        this,
                        "Unable to get employees.Please try again",
                    ).show()
                    Log.e("LoginUser", e.toString())
                }
                // Runs after both the parsed and the failed paths of the success listener, so the
                // spinner closes either way.
                if (pDialog != null) {
                    if (pDialog!!.isShowing()) pDialog!!.dismiss()
                }
            }, Response.ErrorListener { error ->
                adapter = EmployeeProbationAdapter(this,employees)
                // Reached for timeouts and HTTP errors once Volley's retries are used up, and it
                // shows the same empty state as a parse failure.
                employeesGridView.adapter = adapter
                txtNoData.visibility = View.VISIBLE
                Toasty.error(
                    this,
                    "Unable to get employees.Please try again",
                ).show()
                if (pDialog != null) {
                    if (pDialog!!.isShowing()) pDialog!!.dismiss()
                }
            }) {
            }
        // Each attempt waits up to 8000 ms, and the retry count and backoff multiplier are
        // Volley's defaults.
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                8000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they can touch views directly.
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }
}
