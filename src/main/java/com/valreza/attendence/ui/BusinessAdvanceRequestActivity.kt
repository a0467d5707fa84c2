/*
 * Shows a form for a business advance request, with a type spinner, title, amount and description
 * fields, a submit button and a back button. Submit checks the three fields in order and, when all
 * are filled and the network check passes, calls generateBusinessRequest, which only shows a
 * toast. GetMonthes fetches salary months with Volley and keeps its progress HUD in pDialog, which
 * the request's error listener later reads to dismiss it.
 */
package com.valreza.attendence.ui

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import com.kaopiz.kprogresshud.KProgressHUD
import org.json.JSONObject
import java.util.Calendar

class BusinessAdvanceRequestActivity : AppCompatActivity() {
    /**
     * Holds the HUD created by GetMonthes; it is null until that call, so the error listener
     * checks for null first.
     */
    var pDialog: KProgressHUD? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.business_advance_layout)
        findViewById<Spinner>(R.id.spAdvanceType).gravity = 4
        // An exception while setting the spinner listener is caught and discarded, so onCreate
        // still sets up both buttons.
        try {
            // Selection of an advance type triggers no action yet
            findViewById<Spinner>(R.id.spAdvanceType).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        } catch (e: Exception) {
            e.message
        }
        findViewById<AppCompatButton>(R.id.btnSubmitAdvanceRequest).setOnClickListener {
            val title = findViewById<EditText>(R.id.edtAdvanceTitle).text.toString()
            val amount = findViewById<EditText>(R.id.edtAdvanceAmount).text.toString()
            val description = findViewById<EditText>(R.id.edtAdvanceDescription).text.toString()
            // Fields are checked as title, amount, then description, and only the first empty one
            // gets a toast; with title and amount both empty, only the title message shows.
            if (StringUtils.isEmpty(title)) {
                Toast.makeText(this, "Title cannot be empty", Toast.LENGTH_LONG).show()
            } else if (StringUtils.isEmpty(amount)) {
                Toast.makeText(this, "Amount cannot be empty", Toast.LENGTH_LONG).show()
            } else if (StringUtils.isEmpty(description)) {
                Toast.makeText(this, "Description cannot be empty", Toast.LENGTH_LONG).show()
            } else if (Utils.isNetWorkAvailable(this@BusinessAdvanceRequestActivity)) {
                generateBusinessRequest()
            }
        }
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { onBackPressed() }
    }

    private fun generateBusinessRequest() {
        // The entered values are not passed in here, and the method only shows a long toast.
        Toast.makeText(this, "Generating....", Toast.LENGTH_LONG).show()
    }

    private fun GetMonthes() {
        // Spinning, cancellable HUD with half dimming, shown before the request is queued; the
        // error listener dismisses it when the request fails.
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.5f)
                .show()
        val url: String = Config.BaseUrl + "api/payroll/getSalaryMonths"
        val listener: Response.Listener<String> = Response.Listener { response ->
            try {
                val jsonObject = JSONObject(response)
                // getBoolean throws if Success is missing or not a boolean; that exception, like
                // any other from parsing below, is caught and discarded.
                val success = jsonObject.getBoolean("Success")
                val calender = Calendar.getInstance()
                if (success) {
                    val jArray = jsonObject.getJSONArray("Data")
                    if (jArray != null && jArray.length() > 0) {
                        val len = jArray.length()
                        for (i in 0 until len) {
                            val obj = jArray.getJSONObject(i)
                            val id = obj.getString("month_id")
                            val monthName = obj.getString("month_text")
                        }
                    }
                }
            } catch (e: Exception) {
                e.message
            }
        }
        val errorListener: Response.ErrorListener = Response.ErrorListener { error ->
            if (pDialog != null) {
                // Dismisses only while showing, since the user may already have cancelled the HUD.
                if (pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            }
        }
        val stringRequest: StringRequest = object : StringRequest(Request.Method.GET, url, listener, errorListener) {
        }
        // Sets a 25000 ms initial timeout and Volley's default retry count, with a backoff
        // multiplier of 1.0 so each retry keeps the same 25-second timeout.
        stringRequest.setRetryPolicy(DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f))
        // Queues the request through the shared Volley_Controller instance, and the listeners run
        // when a reply or failure arrives.
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }
}
