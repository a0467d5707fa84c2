/*
 * Shows one employee's provident fund figures, grouped by cc_id and picked with radio buttons.
 * onCreate chooses the employee number and reads the stored CC id, then fetchProvidentFund sends a
 * Volley GET and groups each PFDetail entry by cc_id into pfNewItems. On success
 * setProvidentFundData shows one radio button for each of the keys 1 to 4 and pre-checks the key
 * equal to the stored CC id. It then wires the buttons so that checking one refills the labels
 * through setProvidentFundBalance. Both of those methods read pfNewItems, so they work only after
 * a response has filled it.
 */
package com.valreza.attendence.ui

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import com.kaopiz.kprogresshud.KProgressHUD
import java.text.NumberFormat
import java.util.Locale
import kotlinx.android.synthetic.main.activity_new_pf_.*
import org.json.JSONObject

class NewProvidentFundActivity_ : AppCompatActivity() {
    private var pDialog: KProgressHUD? = null
    /**
     * Maps each cc_id to its list of entries, for example {1:[a,c], 2:[b]}. It is rebuilt on every
     * fetch, and setProvidentFundBalance looks keys up in it with !!.
     */
    private var pfNewItems: HashMap<Int, ArrayList<Modelpf>>? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var payItems: ArrayList<Modelpf>? = null
    private var employeeNo: String? = null
    /**
     * The stored CC id, compared as an Int with each key to decide which button starts checked.
     */
    private var employeeCCId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_pf_)
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        employeeNo = intent.getStringExtra(Config.EmpNo)
        employeeCCId=Utils.getCCID()
        // When the intent carries no employee number, the stored employee ID is used instead.
        if (StringUtils.isEmpty(employeeNo)) {
            employeeNo = Utils.GetEmployeeID()
        }
        fetchProvidentFund(employeeNo)
    }

    private fun fetchProvidentFund(employeeNo: String?) {
        // A fresh map on every call keeps entries from an earlier fetch out of the new groups.
        pfNewItems = HashMap()
        payItems = ArrayList()
        // The HUD cannot be cancelled, so each outcome of both listeners dismisses it.
        pDialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Fetching data....")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
        val URL = Config.BaseUrl + "api/pf/getspf?empNo=" + employeeNo

        // Request a string response from the provided URL.
        val stringRequest: StringRequest = object : StringRequest(Method.GET, URL, Response.Listener { response ->
            try {
                // Parsing json object response
                // response will be a json object
                val jsnobject = JSONObject(response)
                // getBoolean and getString throw when a key is missing. That lands in the catch
                // below, so a response without Success or Balance shows the no-data view.
                val Success = jsnobject.getBoolean("Success")
                val Balance = jsnobject.getString("Balance")
                if (Success) {
                    val jsonArray = jsnobject.getJSONArray("PFDetail")
                    // An empty PFDetail array is handled like a failed response: the summary is
                    // hidden and the no-data text is shown.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            // Entries without cc_id fall under key 0. setProvidentFundData has no
                            // button for key 0, so their group is never shown.
                            val cc_id = jsonObject.optInt("cc_id", 0)
                            // A missing cc_name, EmpNo, Amount, pf_type or type_text throws and
                            // discards the whole response through the catch.
                            val cc_name = jsonObject.getString("cc_name")
                            val EmpNo = jsonObject.getString("EmpNo")
                            val Amount = jsonObject.getString("Amount")
                            val pf_type = jsonObject.getString("pf_type")
                            val type_text = jsonObject.getString("type_text")
                            // A list is created only the first time a cc_id appears. For example,
                            // ids 1, 2, 1 give two lists, and the third entry joins the first
                            // list.
                            if (pfNewItems != null && pfNewItems!!.isEmpty()) {
                                val parsigItemList = ArrayList<Modelpf>()
                                pfNewItems!![cc_id] = parsigItemList
                            } else {
                                val IDAlreadyPresentCheck = pfNewItems?.containsKey(cc_id) == true
                                if (!IDAlreadyPresentCheck) {
                                    val parsigItemList = ArrayList<Modelpf>()
                                    pfNewItems?.put(cc_id, parsigItemList)
                                }
                            }
                            pfNewItems?.get(cc_id)?.add(Modelpf(EmpNo, Amount, pf_type, type_text))
                        }
                        // The HUD is dismissed before the UI is filled, even when no group matches
                        // a button.
                        pDialog?.dismiss()
                        setProvidentFundData()
                    } else {
                        mSummaryLayout.visibility = View.GONE
                        txtNoData.visibility = View.VISIBLE
                        pDialog?.dismiss()
                    }
                } else {
                    mSummaryLayout.visibility = View.GONE
                    txtNoData.visibility = View.VISIBLE
                    pDialog?.dismiss()
                }
            } catch (e: Exception) {
                mSummaryLayout.visibility = View.GONE
                txtNoData.visibility = View.VISIBLE
                pDialog?.dismiss()
                val msg = e.message
            }
        }, Response.ErrorListener { error ->
            txtNoData.visibility = View.VISIBLE
            if (pDialog != null && pDialog!!.isShowing) pDialog!!.dismiss()
        }) {
        }
        // 25-second timeout with one retry. A backoff multiplier of 1.0 keeps the retry's timeout
        // at 25 seconds.
        stringRequest.retryPolicy = DefaultRetryPolicy(
                25000,
                1,
                1.0f)


        // Adding request to request queue
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }

    private fun getFormatedAmount(amount: Int): String {
        // Formats with US grouping, so 1234567 becomes "1,234,567".
        return NumberFormat.getNumberInstance(Locale.US).format(amount.toLong())
    }

    /**
     * Must run after the map is filled. Keys 1 to 4 each map to a fixed button, and any other key
     * gets none.
     */
    fun setProvidentFundData() {
        if (pfNewItems!= null && pfNewItems!!.size > 0){
            var count= 0
            txtNoData.visibility = View.GONE
            // The keys are copied into a list before the loop. HashMap order decides which button
            // setProvidentFundUI reaches first.
            for (key in ArrayList(pfNewItems!!.keys)) {
                if (key == 1) {
                    count++
                    btnEbsRadio.visibility = View.VISIBLE
                    btnEbsRadio.tag = key
                    setProvidentFundUI(key, btnEbsRadio)
                } else if (key == 2) {
                    count++
                    btnBrt.visibility = View.VISIBLE
                    btnBrt.tag = key
                    setProvidentFundUI(key, btnBrt)
                } else if (key == 3) {
                    count++
                    btnDkCbs.visibility = View.VISIBLE
                    btnDkCbs.tag = key
                    setProvidentFundUI(key, btnDkCbs)
                } else if (key == 4) {
                    count++
                    btnOther.visibility = View.VISIBLE
                    btnOther.tag = key
                    setProvidentFundUI(key, btnOther)
                }
            }
            // size counts every key, including ones without a button. For example, keys {0, 1}
            // leave the selection row visible with count 1.
            if (pfNewItems != null && pfNewItems!!.size == 1) {
                selectionLayout.visibility = View.GONE
            } else {
                selectionLayout.visibility = View.VISIBLE
                // weightSum uses count, so only the revealed buttons share the row. Keys {1, 3}
                // give a weightSum of 2.
                selectionLayout.weightSum = count.toFloat()
            }
        }
        // The listeners are attached after setProvidentFundUI's pre-check, so that pre-check does
        // not fire them. It calls setProvidentFundBalance itself instead.
        btnEbsRadio.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (btnEbsRadio.visibility == View.VISIBLE) {
                    val btnTagValue = btnEbsRadio.tag as Int
                    setProvidentFundBalance(btnTagValue)
                    // Unchecking the other buttons fires their listeners with isChecked false,
                    // which they ignore, so there is no loop.
                    btnBrt.isChecked = false
                    btnDkCbs.isChecked=false
                    btnOther.isChecked=false
                }

            }
        }
        btnBrt.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                if (btnBrt.visibility == View.VISIBLE) {
                    val btnTagValue = btnBrt.tag as Int
                    setProvidentFundBalance(btnTagValue)
                    btnEbsRadio.isChecked = false
                    btnDkCbs.isChecked=false
                    btnOther.isChecked=false
                }

            }
        }
        btnDkCbs.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                if (btnDkCbs.visibility == View.VISIBLE) {
                    val btnTagValue = btnDkCbs.tag as Int
                    setProvidentFundBalance(btnTagValue)
                    btnEbsRadio.isChecked = false
                    btnBrt.isChecked=false
                    btnOther.isChecked=false
                } }

        }
        btnOther.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                if (btnOther.visibility == View.VISIBLE) {
                    val btnTagValue = btnOther.tag as Int
                    setProvidentFundBalance(btnTagValue)
                    btnEbsRadio.isChecked = false
                    btnDkCbs.isChecked=false
                    btnBrt.isChecked=false
                }
            }
        }

    }


    /**
     * A CC id that is not a number throws NumberFormatException here. The exception is swallowed,
     * and no button starts checked.
     */
    private fun setProvidentFundUI(key: Int, button: AppCompatRadioButton?) {
        try {
            if (!StringUtils.isEmpty(employeeCCId)) {
                if (employeeCCId!!.toInt() == key) {
                    setProvidentFundBalance(key)
                    button!!.isChecked = true
                }
            }

        } catch (e: Exception) {
        }

    }

    /**
     * Checks the first button and unchecks the other three.
     */
    private fun setRadioButtonCheckState(btnRadio1: AppCompatRadioButton, btnRadio2: AppCompatRadioButton, btnRadio3: AppCompatRadioButton, btnRadio4: AppCompatRadioButton) {
        try {
            btnRadio1.isChecked=true
            btnRadio2.isChecked=false
            btnRadio3.isChecked=false
            btnRadio4.isChecked=false
        } catch (e: Exception) {
        }

    }


    /**
     * Types 1, 2 and 5 add to the total and type 4 subtracts. Any other pf_type changes neither
     * the labels nor the total. Example: 1000, 1000, 300 and 50 give "1750.0 PKR", because the
     * Double prints with a decimal.
     */
    private fun setProvidentFundBalance(key: Int) {
        var pf_Balance = 0.0
        // Labels start from the layout's zeros, so a type the chosen centre lacks shows 0.
        txtEBSEmpContribution.text = "0 PKR"
        txtEbsEmployerContribution.text = "0 PKR"
        txtEbsDraw.text = "0 PKR"
        txtEbsProfit.text = "0 PKR"
        // The key must be in pfNewItems, or !! throws. Callers pass keys taken from the map or
        // from button tags.
        for (obj in pfNewItems!![key]!!) {
            // When a type repeats, its label shows the last amount while the total still adds
            // every amount.
            if (obj.pf_type.equals("1",true)){
                pf_Balance += obj.amount.toDouble()
                txtEBSEmpContribution.text = "${obj.amount} PKR"

            }else if (obj.pf_type.equals("2",true)){
                txtEbsEmployerContribution.text = "${obj.amount} PKR"
                pf_Balance += obj.amount.toDouble()

            }else if (obj.pf_type.equals("4",true)){
                txtEbsDraw.text = "${obj.amount} PKR"
                pf_Balance -= obj.amount.toDouble()

            }else if (obj.pf_type.equals("5",true)){
                txtEbsProfit.text = "${obj.amount} PKR"
                pf_Balance += obj.amount.toDouble()
            }

        }
        txtPFTotal.text = "$pf_Balance PKR"
    }


    /**
     * Takes a View so it can serve as a click handler. It closes the screen with finish().
     */
    fun back(view: View){
        finish()
    }

}
