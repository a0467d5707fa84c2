/*
 * Shows one employee's provident fund entries as a list grouped by cost centre. onCreate sets up a
 * vertical RecyclerView with dividers, resolves the employee number and calls fetchProvidentFund.
 * That method shows a non-cancellable progress HUD and sends a Volley GET. On success it groups
 * each PFDetail entry into Modelpf lists keyed by cc_id and hands the map to NewPFAdapter. Each
 * failure path (false Success flag, empty array, parse exception, network error) shows txtNoData
 * and dismisses the HUD.
 */
package com.valreza.attendence.ui

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.adapters.NewPFAdapter
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import com.kaopiz.kprogresshud.KProgressHUD

import java.text.NumberFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_new_pf.*

import org.json.JSONObject

class NewProvidentFundActivity : AppCompatActivity() {
    private var linearLayoutManager: LinearLayoutManager? = null
    private var employeeNo: String? = null
    private var pDialog: KProgressHUD? = null
    /**
     * Maps a cost centre id to its entries. It is replaced on every fetch, so earlier groups are
     * discarded rather than merged.
     */
    private var pfNewItems: HashMap<Int, ArrayList<Modelpf>>? = null
    private var payItems: ArrayList<Modelpf>? = null
    private var adapter: NewPFAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_pf)
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        val dividerItemDecoration = DividerItemDecoration(
            recyclerview.context,
            linearLayoutManager!!.orientation
        )
        recyclerview.apply {
            this.addItemDecoration(dividerItemDecoration)
        }
        recyclerview.layoutManager = linearLayoutManager
        employeeNo = intent.getStringExtra(Config.EmpNo)
        // A missing or empty intent extra falls back to the employee id from Utils.
        if (StringUtils.isEmpty(employeeNo)) employeeNo = Utils.GetEmployeeID()
        fetchProvidentFund(employeeNo)
    }

    private fun fetchProvidentFund(employeeNo: String?) {
        // Fresh collections per fetch keep a repeated call from appending to old groups.
        pfNewItems = HashMap()
        payItems = ArrayList()
        pDialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait").setDetailsLabel("Fetching data....").setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        // The employee number goes straight into the empNo query parameter.
        var url: String = Config.BaseUrl + "api/pf/getspf?empNo=" + employeeNo
        val stringRequest: StringRequest = object : StringRequest(Request.Method.GET, url,
            Response.Listener { response ->
                try {
                    val json = JSONObject(response)
                    // getBoolean and getString throw if the key is absent. Because Balance is read
                    // with getString, a response without it lands in the catch and shows no data
                    // even when Success is true.
                    val success = json.getBoolean("Success")
                    val balance = json.getString("Balance")
                    if (success) {
                        val pfDetail = json.getJSONArray("PFDetail")
                        if (pfDetail != null && pfDetail.length() > 0) {
                            (0 until pfDetail.length()).forEach { i ->
                                val jsonObject = pfDetail.getJSONObject(i)
                                // A missing cc_id puts the entry into group 0. The other fields
                                // use getString, so one entry missing any of them aborts the whole
                                // list.
                                val cc_id = jsonObject.optInt("cc_id", 0)
                                val cc_name = jsonObject.getString("cc_name")
                                val EmpNo = jsonObject.getString("EmpNo")
                                val Amount = jsonObject.getString("Amount")
                                val pf_type = jsonObject.getString("pf_type")
                                val type_text = jsonObject.getString("type_text")
                                // One (initially empty) group per cost centre id
                                if (pfNewItems?.isEmpty() == true) {
                                    pfNewItems?.put(cc_id, ArrayList())
                                } else {
                                    if (pfNewItems?.containsKey(cc_id) != true) {
                                        pfNewItems?.put(cc_id, ArrayList())
                                    }
                                }
                                // Both branches above just ensure a list exists for cc_id before
                                // adding. For example, entries with cc_id 3, 3 and 5 give {3:
                                // [first, second], 5: [third]}.
                                pfNewItems?.get(cc_id)?.add(Modelpf(EmpNo, Amount, pf_type, type_text))
                            }
                            // The adapter is built only after every entry is grouped. HashMap
                            // iteration order is not guaranteed, so group order may differ from
                            // the response order.
                            adapter=NewPFAdapter(this@NewProvidentFundActivity,pfNewItems!!)
                            recyclerview.adapter = adapter
                            txtNoData.visibility = View.GONE
                            pDialog?.dismiss()
                        } else {
                            txtNoData.visibility = View.VISIBLE
                            pDialog?.dismiss()
                        }
                    } else {
                        txtNoData.visibility = View.VISIBLE
                        pDialog?.dismiss()

                    }
                } catch (e: Exception) {
                    txtNoData.visibility = View.VISIBLE
                    pDialog?.dismiss()
                    e.message
                }
            }, Response.ErrorListener { error ->
                txtNoData.visibility = View.VISIBLE
                // Dismisses only a HUD that is still showing.
                if (pDialog != null && pDialog!!.isShowing) pDialog!!
                    .dismiss()
            }) {
        }
        // Each attempt waits up to 25 seconds, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            25000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        // Adding request to request queue
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }

    private fun getFormatedAmount(amount: Int): String {
        // Uses US digit grouping regardless of device locale, so 1234567 becomes "1,234,567".
        return NumberFormat.getNumberInstance(Locale.US).format(amount.toLong())
    }

    /**
     * Closes this screen. The single View parameter matches the signature of an XML onClick
     * handler.
     */
    fun back(view: View) {
        finish()
    }
}
