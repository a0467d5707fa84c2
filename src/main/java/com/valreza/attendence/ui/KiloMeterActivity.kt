/*
 * Shows an employee's kilometre balance and the list of their used-kilometre history entries,
 * fetched from the server. onCreate sets up a vertical list with dividers and takes the employee
 * number from the launching intent, or from Utils.GetEmployeeID when that is empty. It then wires
 * the back button and calls getTravelingInfo. That method shows a spinner and sends a Volley GET.
 * On success it fills the balance label, collects the history rows whose TYPE is USED into
 * payItems and attaches a KMdapter over them. The spinner is dismissed on both the success and the
 * error path.
 */
package com.valreza.attendence.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.adapters.KMdapter
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import com.kaopiz.kprogresshud.KProgressHUD
import org.json.JSONObject

class KiloMeterActivity : AppCompatActivity() {

    private var linearLayoutManager : LinearLayoutManager? = null
    private var adapter : KMdapter?=null
    private var employeeNo: String?=null
    /**
     * Holds only the USED history rows from the latest fetch; it is rebuilt on every call to
     * getTravelingInfo.
     */
    private var payItems: ArrayList<Modelpf>? = null
    private var pDialog: KProgressHUD? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_p_f_2)
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation=RecyclerView.VERTICAL
        val dividerItemDecoration = DividerItemDecoration(findViewById<RecyclerView>(R.id.recyclerview).getContext(), linearLayoutManager!!.getOrientation())
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(dividerItemDecoration)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager= linearLayoutManager
        // The intent extra wins; the stored employee ID is only the fallback when the extra is
        // missing or empty.
        employeeNo = intent.getStringExtra(Config.EmpNo)
        if (StringUtils.isEmpty(employeeNo)) {
            employeeNo = Utils.GetEmployeeID()
        }
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
           finish()
        }
        getTravelingInfo()
    }
    private fun getTravelingInfo() {
        // A fresh list per fetch keeps a repeated call from appending duplicate rows.
        payItems = ArrayList<Modelpf>()
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching data....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
        pDialog!!.show()
        // employeeNo is appended as it stands as the empErpId query value.
        val url: String =
            Config.BaseUrl + "api/employee/ppc/get?empErpId=" + employeeNo
        val stringRequest: StringRequest = object : StringRequest(
            Method.GET, url,
            Response.Listener<String> { response ->
                try {
                    val objResponse = JSONObject(response)
                    // When Success is false nothing on screen changes; control still falls through
                    // to the dialog dismissal after the try block.
                    if (objResponse.getBoolean("Success")) {
                        val ppcInfo = objResponse.getJSONArray("PPCInfo")
                        val ppcHistory = objResponse.getJSONArray("PPCHistory")
                        // The balance comes from the first PPCInfo element, and history rows are
                        // processed only when PPCInfo is non-empty.
                        if (ppcInfo != null && ppcInfo.length() > 0) {
                            val objBalance = ppcInfo.getJSONObject(0)
                            val availablePoints = objBalance.getString("POINTS")
                            findViewById<TextView>(R.id.balance).setText("$availablePoints KMs")
                            for (i in 0 until ppcHistory.length()) {
                                val jsonObject = ppcHistory.getJSONObject(i)
                                val ticketno = jsonObject.getString("PPCHISTORY_TICKETNO")
                                val amount = jsonObject.getString("PPCHISTORY_VALUE")
                                val type = jsonObject.getString("TYPE")
                                val date = jsonObject.getString("PPCHISTORY_CREATE_DATE")
                                // Only used kilometers are listed
                                if (type.equals("USED", ignoreCase = true)) {
                                    payItems!!.add(Modelpf(ticketno, amount, type, date, ""))
                                    // The km label is overwritten for each USED row, so it ends up
                                    // showing the last one. For example, USED values 10 then 25
                                    // leave it showing "25 KMs".
                                    findViewById<TextView>(R.id.km).setText(amount + " KMs")
                                }
                            }
                            // The adapter is created even when no row matched, which gives an
                            // empty list.
                            adapter = KMdapter(this, payItems)

                            findViewById<RecyclerView>(R.id.recyclerview)!!.adapter = adapter
                        }
                    }
                } catch (ex: Exception) {
                    ex.message
                }
                // The catch block does not return, so the spinner is dismissed whether or not
                // parsing threw.
                pDialog?.dismiss()
            },
            Response.ErrorListener { error ->
                if (pDialog != null) {
                    if (pDialog!!.isShowing) {
                        pDialog!!.dismiss()
                    }
                }
            }) {
        }
        // The timeout starts at 5000 ms with one retry. Volley grows the timeout by timeout times
        // the multiplier, so the retry waits 10000 ms.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            5000,
            1, 1.0f
        )
        // The request is queued and runs asynchronously; Volley delivers the listeners on the main
        // thread, which lets them touch views.
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }
}
