/*
 * Lists appraisal periods fetched from the server and opens the employee appraisal screen for a
 * chosen one. onCreate sets up a vertical RecyclerView and the back button, then calls
 * fetchAppraisalPeriods, which shows a spinner HUD, sends a GET through Volley_Controller's queue
 * and parses each "Data" entry into an AppraisalPeriod. Every outcome (rows, empty array, Success
 * false, parse exception, network error) binds a new AppraisalPeriodAdapter over the shared list,
 * sets the no-data label and dismisses the HUD. The activity passes itself to the adapter and, as
 * onAppraisalPeriodListener, handles onPeriodClick.
 */
package com.valreza.attendence.appraisal

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.interfaces.onAppraisalPeriodListener
import com.valreza.attendence.models.AppraisalPeriod
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.Utils
import com.google.gson.Gson
import com.kaopiz.kprogresshud.KProgressHUD
import es.dmoral.toasty.Toasty
import org.json.JSONObject

class AppraisalPeriodActivity : AppCompatActivity(), onAppraisalPeriodListener {
    /**
     * Rebuilt in every response and error path, so the RecyclerView shows the list as it stood
     * when the request ended.
     */
    var appraisalPeriodAdapter: AppraisalPeriodAdapter? = null
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Held in a field so the response and error listeners, which run later, can dismiss the same
     * HUD.
     */
    var pDialog: KProgressHUD? = null
    /**
     * Replaced with a fresh empty list at the start of each fetch; parsing appends to it and every
     * adapter is built over it.
     */
    var appraisalPeriods: ArrayList<AppraisalPeriod>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appraisal_period)
        appraisalPeriods = ArrayList()
        findViewById<RecyclerView>(R.id.periodGridView).setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.setOrientation(RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.periodGridView).setLayoutManager(linearLayoutManager)
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(View.OnClickListener { view: View? -> finish() })
        fetchAppraisalPeriods()
    }

    private fun fetchAppraisalPeriods() {
        // Starting empty means the failure paths bind no rows from an earlier fetch.
        appraisalPeriods = ArrayList()
        pDialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait").setDetailsLabel("Getting Appraisal Period....").setCancellable(true)
            .setAnimationSpeed(2).setDimAmount(0.5f).show()

        // The path is appended with no separator, so Config.BaseUrl must end with a slash.
        val REQUEST_URL = Config.BaseUrl + "api/hr/hrbase/GetAppraisalPeriods"
        val stringRequest: StringRequest = object : StringRequest(Method.GET, REQUEST_URL, Response.Listener { response ->
            try {
                val jsonObject = JSONObject(response)
                // getBoolean throws when Success is absent or not a boolean, sending control to
                // the catch block.
                val success = jsonObject.getBoolean("Success")
                if (success) {
                    val jArray = jsonObject.getJSONArray("Data")
                    if (jArray != null && jArray.length() > 0) {
                        val totalData = jArray.length()
                        for (i in 0 until totalData) {
                            val appraisalPeriod = AppraisalPeriod()
                            val dataObject = jArray.getJSONObject(i)
                            // A missing or mistyped field throws here and abandons the loop
                            // part-way; entries added before it stay in the list.
                            val periodId = dataObject.getInt("period_id")
                            val yearId = dataObject.getInt("year_id")
                            val periodName = dataObject.getString("period_name")
                            val quaterId = dataObject.getInt("quater_id")
                            var fromDate = dataObject.getString("from_date")
                            var toDate = dataObject.getString("to_date")
                            // Dates with a time part are cut to the date and formatted for display
                            var formattedFromDate: String? = null
                            // split breaks at every T and dates[0] is the text before the first
                            // one, so fromDate keeps only the date part and formattedFromDate
                            // holds Utils' display form of it; a value with no T is stored
                            // unchanged in both. toDate below follows the same rule.
                            formattedFromDate = if (fromDate.contains("T")) {
                                val dates = fromDate.split("T").toTypedArray()
                                fromDate = dates[0]
                                val DATE = Utils.convertDateToLong(fromDate)
                                Utils.ConvertDateForDialog(DATE)
                            } else {
                                fromDate
                            }
                            var formattedToDate: String? = null
                            formattedToDate = if (toDate.contains("T")) {
                                val dates = toDate.split("T").toTypedArray()
                                toDate = dates[0]
                                val DATE = Utils.convertDateToLong(toDate)
                                Utils.ConvertDateForDialog(DATE)
                            } else {
                                toDate
                            }
                            // Both the date-only raw strings and their display forms are kept on
                            // the model.
                            appraisalPeriod.periodID = periodId
                            appraisalPeriod.yearId = yearId
                            appraisalPeriod.periodName = periodName
                            appraisalPeriod.quaterId = quaterId
                            appraisalPeriod.fromDate = fromDate
                            appraisalPeriod.formattedFromDate = formattedFromDate
                            appraisalPeriod.toDate = toDate
                            appraisalPeriod.formattedToDate = formattedToDate
                            if (appraisalPeriods != null)
                                appraisalPeriods!!.add(appraisalPeriod)
                        }
                        findViewById<AppCompatTextView>(R.id.txtNoData).setVisibility(View.GONE)
                        appraisalPeriodAdapter = AppraisalPeriodAdapter(
                            this@AppraisalPeriodActivity,
                            appraisalPeriods
                        )
                        findViewById<RecyclerView>(R.id.periodGridView).setAdapter(appraisalPeriodAdapter)
                    } else {
                        // An empty Data array shows the no-data label but, unlike a false Success,
                        // raises no toast.
                        findViewById<AppCompatTextView>(R.id.txtNoData).setVisibility(View.VISIBLE)
                        appraisalPeriodAdapter = AppraisalPeriodAdapter(
                            this@AppraisalPeriodActivity,
                            appraisalPeriods
                        )
                        findViewById<RecyclerView>(R.id.periodGridView).setAdapter(appraisalPeriodAdapter)
                    }
                } else {
                    // Success false binds the still-empty list, shows the label and toasts.
                    appraisalPeriodAdapter = AppraisalPeriodAdapter(
                        this@AppraisalPeriodActivity,
                        appraisalPeriods
                    )
                    findViewById<RecyclerView>(R.id.periodGridView).setAdapter(appraisalPeriodAdapter)
                    findViewById<AppCompatTextView>(R.id.txtNoData)!!.setVisibility(View.VISIBLE)
                    Toasty.error(
                        this@AppraisalPeriodActivity,
                        "No data found."
                    ).show()
                }
            } catch (e: Exception) {
                // Because parsing can fail part-way, this adapter may show entries added before
                // the exception while the no-data label is also visible.
                appraisalPeriodAdapter = AppraisalPeriodAdapter(this@AppraisalPeriodActivity,
                    appraisalPeriods
                )
                findViewById<RecyclerView>(R.id.periodGridView).setAdapter(appraisalPeriodAdapter)
                findViewById<AppCompatTextView>(R.id.txtNoData)!!.setVisibility(View.VISIBLE)
                Toasty.error(
                    this@AppraisalPeriodActivity,
                    "Unable to get appraisal period.Please try again"
                ).show()
                Log.e("LoginUser", e.toString())
            }
            // Runs after both the try and catch paths; the HUD is cancellable, so isShowing guards
            // against dismissing one the user already closed.
            if (pDialog != null) {
                if (pDialog!!.isShowing()) pDialog!!.dismiss()
            }
        }, Response.ErrorListener { error ->
            appraisalPeriodAdapter = AppraisalPeriodAdapter(this@AppraisalPeriodActivity,
                appraisalPeriods
            )
            // Network, timeout or HTTP failure: nothing was parsed, so the bound list is empty.
            findViewById<RecyclerView>(R.id.periodGridView).setAdapter(appraisalPeriodAdapter)
            findViewById<AppCompatTextView>(R.id.txtNoData)!!.setVisibility(View.VISIBLE)
            Toasty.error(
                this@AppraisalPeriodActivity,
                "Unable to get appraisal period.Please try again"
            ).show()
            if (pDialog != null) {
                if (pDialog!!.isShowing()) pDialog!!.dismiss()
            }
        }) {

        }
        // Per-attempt timeout in milliseconds. With Volley's default of one retry and backoff
        // multiplier 1, the first try waits 8000 ms and the retry 16000 ms, since each retry adds
        // timeout times multiplier.
        val socketTimeout = 8000
        val retryPolicy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        stringRequest.setRetryPolicy(retryPolicy)
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }

    /**
     * The period travels as Gson JSON under selectedPeriod with its list index under
     * selectedPosition, so the receiving screen must read those same keys; a null period is
     * written as the JSON text null.
     */
    override fun onPeriodClick(position: Int, period: AppraisalPeriod?) {
        val intent = Intent(this, EmployeeAppraisalActivity::class.java)
        intent.putExtra("selectedPeriod",Gson().toJson(period))
        intent.putExtra("selectedPosition",position)
        startActivity(intent)
    }
}
