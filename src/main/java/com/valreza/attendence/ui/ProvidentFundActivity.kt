/*
 * Shows one employee's provident fund entries and total balance. onCreate sets up a vertical
 * RecyclerView with dividers, takes the employee number from the Config.EmpNo intent extra and
 * falls back to the logged-in ID when that is empty, then calls fetchProvidentFund once. The
 * response's PFDetail rows become Modelpf items in a PFAdapter, and the balance is written in
 * green with US digit grouping. Failures only dismiss the spinner, so the list and balance keep
 * their layout state.
 */
package com.valreza.attendence.ui

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.adapters.PFAdapter
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import com.kaopiz.kprogresshud.KProgressHUD
import kotlinx.android.synthetic.main.activity_p_f_.*
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Locale

class ProvidentFundActivity : AppCompatActivity() {

    private var employeeNo: String? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var pDialog: KProgressHUD? = null
    private var adapter: PFAdapter? = null
    /**
     * Rebuilt by each fetch from the PFDetail entries.
     */
    private var payItems: ArrayList<Modelpf?>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_p_f_)

        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        val dividerItemDecoration = DividerItemDecoration(
            recyclerview.context,
            linearLayoutManager!!.orientation
        )

        recyclerview.addItemDecoration(dividerItemDecoration)
        recyclerview.setLayoutManager(linearLayoutManager)

        employeeNo = intent.getStringExtra(Config.EmpNo)

        txtBalance.paintFlags = txtBalance.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // Covers the case where the caller passes no employee number, so the screen then shows the
        // logged-in user's own fund.
        if (StringUtils.isEmpty(employeeNo)){
            employeeNo = Utils.GetEmployeeID()
        }

        fetchProvidentFund(employeeNo)
    }
    private fun fetchProvidentFund(employeeNo: String?) {
        payItems = ArrayList()
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Fetching data....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.5f)
                .show()
        val url = Config.BaseUrl + "api/pf/get?empNo=" + employeeNo
        val stringRequest: StringRequest = object : StringRequest(Method.GET, url, { response ->
            try {
                val jsonObject = JSONObject(response)
                val success = jsonObject.getBoolean("Success")
                // Balance is read before Success is checked, so a response without it throws into
                // the catch block even when Success is true.
                val balance = jsonObject.getString("Balance")
                if (success) {
                    val jsonArrayData = jsonObject.getJSONArray("PFDetail")
                    // The balance is set only when PFDetail has rows, so an empty list leaves
                    // txtBalance as laid out.
                    if (jsonArrayData != null && jsonArrayData.length() > 0) {
                        for (i in 0 until jsonArrayData.length()) {
                            val jsonObjectData = jsonArrayData.getJSONObject(i)
                            val EmpNo = jsonObjectData.getString("EmpNo")
                            val Amount = jsonObjectData.getString("Amount")
                            val pf_type = jsonObjectData.getString("pf_type")
                            val type_text = jsonObjectData.getString("type_text")
                            val bf = Modelpf(EmpNo, Amount, pf_type, type_text)
                            payItems!!.add(bf)
                        }
                        adapter = PFAdapter(this@ProvidentFundActivity, payItems)
                        recyclerview.adapter = adapter
                        // Parses the amount as a decimal and drops the fraction. For example,
                        // "12345.00" is shown as "12,345 .PKR". Text that is not a number throws
                        // into the catch block.
                        txtBalance.setText( getFormatedAmount(balance.toDouble().toInt()) + " .PKR")
                        txtBalance.setTextColor(Color.parseColor("#228B22"))
                    }
                }
            } catch (e: Exception) {
                // Parse errors are not shown to the user, and the spinner is still dismissed
                // below.
                e.message
            }
            if (pDialog != null) pDialog!!.dismiss()
        }, { error ->
            if (pDialog != null) {
                if (pDialog!!.isShowing) pDialog!!.dismiss()
            }
        }) {}
        // Each attempt waits up to 25000 ms, with Volley's default retry count and backoff.
        stringRequest.retryPolicy = DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }

    /**
     * Locale.US grouping gives "1,234,567" for 1234567. The Int comes from Double.toInt, which
     * drops the fraction and caps values beyond the Int range at Int.MAX_VALUE or Int.MIN_VALUE.
     */
    private fun getFormatedAmount(amount: Int) : String{
        val formatter : NumberFormat = NumberFormat.getNumberInstance(Locale.US)
        return formatter.format(amount.toLong())
    }

    /**
     * Takes a View, the shape that handlers named by android:onClick in a layout need.
     */
    fun back(view: View) {
        this.finish()
    }

}
