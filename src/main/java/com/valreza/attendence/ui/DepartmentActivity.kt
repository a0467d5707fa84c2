/*
 * Shows a searchable list of departments. onCreate sets up a vertical RecyclerView, starts one GET
 * for the departments, and wires up the back button and search box. The response listener parses
 * each entry into a Department, appends it to departments, then builds the adapter and filters it
 * by the current search text. A progress HUD covers the fetch, and both the response listener and
 * the error listener dismiss it.
 */
package com.valreza.attendence.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.adapters.DepartmentAdapter
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.Department
import com.kaopiz.kprogresshud.KProgressHUD
import es.dmoral.toasty.Toasty
import java.util.Locale
import org.json.JSONObject

class DepartmentActivity : AppCompatActivity() {

    /**
     * Null until a response with at least one department arrives, and only set inside the response
     * listener.
     */
    var adapter: DepartmentAdapter? = null
    /**
     * Grows only through the response listener. Nothing clears it, so each parsed entry is added
     * once per fetch.
     */
    var departments: ArrayList<Department>? = null
    var pDialog: KProgressHUD? = null
    var linearLayoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_department)

        // Must exist before the fetch, because the response listener adds to it with !!.
        departments = ArrayList()
        findViewById<RecyclerView>(R.id.departmentGridView).setHasFixedSize(true)

        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.departmentGridView).layoutManager = linearLayoutManager

        // The fetch starts before the search listener is attached, and the adapter stays null
        // until a non-empty response is parsed; text typed before then is applied on load.
        fetchDepartmentList()

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.editTextSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // If the adapter is still null, the !! throws and the catch drops it; the loaded list
            // applies the typed text when its adapter is set.
            override fun afterTextChanged(s: Editable) {
                try {
                    // The text is lower-cased with the device locale before filtering, so any case
                    // matching depends on how DepartmentAdapter's filter compares.
                    val text: String = findViewById<EditText>(R.id.editTextSearch).text.toString().toLowerCase(Locale.getDefault())
                    adapter!!.filter.filter(text)
                } catch (exception: Exception) {

                }
            }
        })
    }

    private fun fetchDepartmentList() {
        // The HUD can be cancelled by the user. This does not cancel the request, and the
        // listeners check isShowing before dismissing.
        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting departments....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()

        // The request has no query parameters; every department comes from this one endpoint.
        val url: String = Config.BaseUrl + "api/hr/hrbase/getDepartments01"

        val responseListener: Response.Listener<String> = Response.Listener { response ->

            try {
                val jsonObject = JSONObject(response)

                // A false "Success" shows the error toast, and no adapter is created.
                val requestedStatus: Boolean = jsonObject.getBoolean("Success")

                if (requestedStatus) {
                    val result = jsonObject.getJSONArray("Resposne")

                    // An empty array is not treated as an error: there is no toast and no adapter,
                    // so the list stays blank and the search does nothing.
                    if (result.length() > 0) {
                        for (i in 0 until result.length()) {
                            val department: Department = Department()

                            val depObject: JSONObject = result.getJSONObject(i)

                            val depId: String = depObject.getString("Depid")
                            val depName: String = depObject.getString("Depname")

                            department.setID(depId)
                            department.setName(depName)

                            // Each object must have string "Depid" and "Depname" fields. If one is
                            // missing, the catch below runs and the entries added so far stay
                            // without an adapter.
                            departments!!.add(department)
                        }

                        adapter = DepartmentAdapter(this, departments)

                        findViewById<RecyclerView>(R.id.departmentGridView)!!.adapter = adapter
                        adapter!!.filter.filter(findViewById<EditText>(R.id.editTextSearch).text)
                    }
                } else {
                    Toasty.error(this, "Unable to get departments.Please try again").show()
                }
            } catch (e: Exception) {
                // Covers a body that is not JSON, missing keys, and wrong types, and shows the
                // same message as the error listener.
                Toasty.error(this, "Unable to get departments.Please try again").show()

                Log.e("LoginUser", e.toString())
            }

            // Runs after both the success and failure paths of parsing, so the HUD is always
            // closed once a response arrives.
            if (pDialog != null) {
                if (pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            }
        }

        // Called for network failures, timeouts after retries, and HTTP error statuses. It shows
        // the same toast and dismisses the HUD.
        val errorListener: Response.ErrorListener = Response.ErrorListener {
            Toasty.error(this, "Unable to get departments.Please try again").show()

            if (pDialog != null) {
                if (pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            }
        }

        val departmentListStringRequest = DepartmentListStringRequest(url, responseListener, errorListener)

        // Sets a 25000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        departmentListStringRequest.retryPolicy = DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

        // Adds the request to the app's shared Volley queue, which delivers both listeners on the
        // main thread.
        Volley_Controller.getInstance().addToRequestQueue(departmentListStringRequest)
    }
}
