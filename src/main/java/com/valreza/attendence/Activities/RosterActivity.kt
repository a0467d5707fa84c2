/*
 * Shows the employee's roster in a list and lets the user add or edit roster entries through a
 * dialog anchored to the bottom of the screen. On create it fetches the roster from the HR API and
 * fills the RecyclerView, then fetches the shift list. Shifts are kept in two lists, spinnerArray
 * and shiftNameList, filled side by side so that a spinner position maps to a shift ID. The
 * floating button and the adapter's edit callback both open the dialog, loading shifts first if
 * none are cached. The dialog writes its picks into shiftid, selectedDate, mStartTime and
 * mEndTime, which SubmitRoster posts. The result alert's OK then closes the dialog and reloads the
 * roster.
 */
package com.valreza.attendence.Activities

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.adapters.RosterAdapter
import com.valreza.attendence.models.Roster
import com.valreza.attendence.models.Shift
import com.valreza.attendence.models.Utils
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.interfaces.onEditRoster
import com.github.clans.fab.FloatingActionButton
import com.kaopiz.kprogresshud.KProgressHUD

import es.dmoral.toasty.Toasty

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_roster.*

import org.json.JSONObject

/**
 * Receives row edit clicks from RosterAdapter through onEditRoster as list positions. Its own
 * OnItemSelectedListener methods are separate from the listener the dialog's spinner gets in
 * openPhotoDialog.
 */
class RosterActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener, onEditRoster {
    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Shift ID sent as shift_id. It starts as "1", is reset to the first shift whenever shifts
     * load, and follows the dialog spinner's selection.
     */
    private var shiftid = "1"
    /**
     * Date sent as cal_date in year-month-day form with a 1-based, unpadded month and day, e.g.
     * month 3 day 5 ends in "-3-5".
     */
    private var selectedDate: String = ""
    /**
     * Times are "HH:mm" strings, and empty means not chosen, which SubmitRoster rejects. Both are
     * cleared each time the dialog opens.
     */
    var mStartTime: String = ""
    var mEndTime: String = ""
    /**
     * Current list rows. Its positions match the adapter's, so onEditRosterClick can index into
     * it. It is replaced on each successful fetch.
     */
    var RosterArray: ArrayList<Roster>? = null
    /**
     * 1-based month (DatePicker month + 1), used only to build the dialog's initial selectedDate.
     */
    private var month: Int = 0
    /**
     * Holds the full Shift objects. Each loop pass in getDailyShift adds to both this list and
     * shiftNameList, so spinner position i selects spinnerArray[i].
     */
    var spinnerArray: ArrayList<Shift>? = null
    var shiftNameList: ArrayList<String>? = null
    /**
     * Progress HUD shared by all requests. Each request creates and shows a new one, and its
     * callbacks dismiss whatever this field holds when they run.
     */
    private var pDialog: KProgressHUD? = null
    /**
     * Row being edited. onEditRosterClick sets it, openPhotoDialog reads it to prefill the dialog,
     * and SubmitRoster reads it for roster_id.
     */
    var selectedRoster: Roster? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_roster)
        listview.itemAnimator = DefaultItemAnimator()
        listview.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        listview.setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = RecyclerView.VERTICAL
        listview.layoutManager = linearLayoutManager
        // Shifts are not fetched here directly. fetchEmployeeRoster chains that fetch after a
        // roster response with rows.
        fetchEmployeeRoster()
        val fab = findViewById<FloatingActionButton>(R.id.fabChangeTime)
        // Cached shift names are reused. If they were never loaded or came back empty, they are
        // fetched first and the add dialog opens from that response.
        fab?.setOnClickListener {
            if (shiftNameList != null) {
                if (shiftNameList != null && shiftNameList?.size == 0) {
                    getDailyShift(isToOpenDialog = true, isEditTrue = false)
                    return@setOnClickListener
                }
                openPhotoDialog(shiftNameList!!, false)
            } else {
                getDailyShift(isToOpenDialog = true, isEditTrue = false)
            }

        }

    }

    private fun fetchEmployeeRoster() {
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching Roster....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        // The base URL comes from the roster.baseUrl system property, with a built-in fallback.
        // The employee number goes in the query string.
        val url = System.getProperty("roster.baseUrl", "http://roster-api.example:8081/") + "api/hr/employee/roster/get" + "?empNo=${Utils.GetEmployeeID()}"
        val request = object : StringRequest(Request.Method.GET,
            url, Response.Listener { response ->
                try {
                    val jObj = JSONObject(response)
                    val Success = jObj.getBoolean("Success")
                    // With Success true but an empty Data array, RosterArray becomes empty while
                    // the adapter already on screen and the shift lists are left unchanged.
                    if (Success) {
                        RosterArray = arrayListOf()
                        val array = jObj.getJSONArray("Data")

                        if (array != null && array.length() > 0) {
                            for (i in 0 until array.length()) {
                                val jobj = array.getJSONObject(i)
                                val row_id = jobj.getString("row_id")
                                val effectiveF = jobj.getString("effective_from_f")
                                val startTime = jobj.getString("start_time_f")
                                val endTime = jobj.getString("end_time_f")
                                val shiftDesc = jobj.getString("ShiftDesc")
                                RosterArray?.add(
                                    Roster(
                                        row_id,
                                        effectiveF,
                                        startTime,
                                        endTime,
                                        shiftDesc
                                    )
                                )

                            }
                            // The adapter gets the activity as context. Its positions are the
                            // RosterArray positions that onEditRosterClick receives.
                            val adapter = RosterAdapter(this, RosterArray)
                            listview.adapter = adapter
                            if (pDialog != null && pDialog!!.isShowing) {
                                pDialog!!.dismiss()
                            }
                            // Loads shifts without opening the dialog, so they are ready for the
                            // floating button or an edit tap.
                            getDailyShift(isToOpenDialog = false, isEditTrue = false)
                        }
                    }
                } catch (e: Exception) {
                    // Missing keys or a non-JSON body are only logged. The HUD is still dismissed
                    // just below.
                    Log.e("LoginUser", e.toString())
                }
                if (pDialog != null && pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            }, Response.ErrorListener { error ->
                if (pDialog != null && pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            }){
        }
        // 10-second timeout, one retry and a backoff multiplier of 1.0, so the retry also waits up
        // to 10 seconds.
        request.retryPolicy = DefaultRetryPolicy(
            10000,
            1,
            1.0f
        )
        Volley_Controller.getInstance().addToRequestQueue(request)
    }

    /**
     * Rebuilds spinnerArray and shiftNameList from scratch on every successful response. It then
     * opens the dialog in add or edit mode only when isToOpenDialog is true.
     */
    private fun getDailyShift(isToOpenDialog: Boolean, isEditTrue: Boolean) {
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching shift data....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        val url = System.getProperty("roster.baseUrl", "http://roster-api.example:8081/") + "api/hr/employee/shift/get"
        val request = object : StringRequest(Request.Method.GET,
            url, Response.Listener { response ->
                try {
                    val jObj = JSONObject(response)
                    val Success = jObj.getBoolean("Success")
                    if (Success) {
                        spinnerArray = arrayListOf()
                        shiftNameList = arrayListOf()
                        val array = jObj.getJSONArray("Data")

                        shiftNameList?.clear()

                        if (array != null && array.length() > 0) {
                            for (i in 0 until array.length()) {
                                val jobj = array.getJSONObject(i)
                                val shiftId = jobj.getString("ShiftId")
                                val shiftDesc = jobj.getString("ShiftDesc")
                                val shiftStartTime = jobj.getString("ShiftStartTime")
                                val shiftEndTime = jobj.getString("ShiftEndTime")

                                // Every field of this Shift is overwritten from the response on
                                // the following lines.
                                val shift = Shift("1", "", "", "")
                                shift.shiftDesc = shiftDesc
                                shift.shiftEndTime = shiftEndTime
                                shift.shiftId = shiftId
                                shift.shiftStartTime = shiftStartTime
                                spinnerArray!!.add(shift)
                                if (shiftDesc != null) {
                                    shiftNameList?.add(shiftDesc)
                                }
                            }
                            // The default shift becomes the first entry, matching the spinner's
                            // initial position 0.
                            shiftid = spinnerArray?.get(0)?.shiftId.toString()
                            if (pDialog != null && pDialog!!.isShowing) {
                                pDialog!!.dismiss()
                            }
                            // The dialog opens only when Data had rows. With an empty array,
                            // shiftNameList stays empty, so the next button tap fetches shifts
                            // again.
                            if (isToOpenDialog) {
                                openPhotoDialog(shiftNameList!!, isEditTrue)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("LoginUser", e.toString())
                }
                if (pDialog != null && pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            }, Response.ErrorListener { error ->
                if (pDialog != null && pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            }){
        }
        // Same policy as the roster fetch: 10-second timeout and one retry.
        request.retryPolicy = DefaultRetryPolicy(
            10000,
            1,
            1.0f
        )
        Volley_Controller.getInstance().addToRequestQueue(request)
    }

    fun onClick_back(view: View) {
        finish()
    }


    /**
     * Builds the dialog for both adding (isEditTrue false) and editing. The list supplies the
     * spinner labels. In edit mode, the shift, date and times are prefilled from selectedRoster
     * and the title becomes "Update Roster".
     */
    fun openPhotoDialog(
        list: ArrayList<String>,
        isEditTrue: Boolean
    ) {
        // Cleared so an earlier dialog's picks are not submitted again. Edit mode refills them
        // further down.
        mStartTime = ""
        mEndTime = ""
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dilogue)
        dialog.setCancelable(true)
        val window = dialog.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Full-width window pinned to the bottom with the background dimmed to 0.5. The attributes
        // are written back after changing gravity so they take effect.
        val wlp: WindowManager.LayoutParams = window.attributes
        wlp.gravity = Gravity.BOTTOM
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setDimAmount(0.5f)
        window.attributes = wlp

        val btnEnd: Button = dialog.findViewById(R.id.btnEndTime)
        val btnStart: Button = dialog.findViewById(R.id.btnStartTime)
        val spinner: AppCompatSpinner = dialog.findViewById(R.id.shift)

        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, list
        )
// Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
// Apply the adapter to the spinner
        val spinnerShift: Spinner = dialog.findViewById(R.id.shift)
        spinnerShift.adapter = adapter

        // The picker starts at the current time, or in edit mode at selectedRoster's starttime
        // split on ":", e.g. "09:30" gives hour 9 and minute 30. It displays 12-hour (false), but
        // the stored value is formatted as 24-hour with two digits, e.g. 2:05 PM becomes "14:05".
        btnStart.setOnClickListener {
            val c = Calendar.getInstance()
            if (isEditTrue && selectedRoster != null) {
                if (selectedRoster?.starttime != null) {
                    c[Calendar.HOUR_OF_DAY] =
                        Integer.parseInt(selectedRoster?.starttime?.split(":")!!.get(0))
                    c[Calendar.MINUTE] =
                        Integer.parseInt(selectedRoster?.starttime?.split(":")!!.get(1))
                }

            }


            val mTimePicker = TimePickerDialog(
                this,
                android.R.style.ThemeOverlay_Material_Light,
                TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                    mStartTime = String.format("%02d:%02d", hourOfDay, minute)
                    btnStart.text = mStartTime
                },
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                false
            )
            mTimePicker.show()
        }


        // Looks up the same view id as btnEnd, so both names refer to one button.
        val btnEndTime: Button = dialog.findViewById(R.id.btnEndTime)

        // Mirrors the start picker, seeding from selectedRoster's endtime in edit mode and writing
        // mEndTime.
        btnEndTime.setOnClickListener {
            val c = Calendar.getInstance()
            if (isEditTrue && selectedRoster != null) {
                if (selectedRoster?.endtime != null) {

                    c[Calendar.HOUR_OF_DAY] =
                        Integer.parseInt(selectedRoster?.endtime?.split(":")!!.get(0))
                    c[Calendar.MINUTE] =
                        Integer.parseInt(selectedRoster?.endtime?.split(":")!!.get(1))
                }
            }


            val mTimePicker = TimePickerDialog(
                this,
                android.R.style.ThemeOverlay_Material_Light,
                TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                    mEndTime = String.format("%02d:%02d", hourOfDay, minute)
                    btnEnd.text = mEndTime
                },
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                false
            )
            mTimePicker.show()
        }
        // Maps the spinner position straight into spinnerArray. The listener also fires for the
        // initial or preset selection, so shiftid follows the preselected shift in edit mode.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                shiftid = spinnerArray?.get(position)?.shiftId.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        dialog.findViewById<LinearLayout>(R.id.tv_cancel).setOnClickListener {
            dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.dismiss()
        }
        // Edit mode asks for confirmation first, while add mode submits straight away. In both
        // cases the dialog stays open until OK is pressed on the result alert.
        dialog.findViewById<LinearLayout>(R.id.tv_submit).setOnClickListener {
            dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (isEditTrue)
                showEditConfirmationDialog(dialog, isEditTrue)
            else
                SubmitRoster(dialog, isEditTrue)
        }


        val datePicker: DatePicker = dialog.findViewById(R.id.datePicker)
        // Minimum date is now minus one second, so today stays selectable but earlier days do not.
        datePicker.minDate = System.currentTimeMillis() - 1000

        var cal: Calendar? = null
        if (isEditTrue && selectedRoster != null) {
            Log.e("openPhotoDialog", "Shift ID " + selectedRoster?.id.toString() + "")
        }
        // Finds the shift whose description equals the roster's desc, ignoring case. With several
        // matches the last one wins. If none match it stays -1 and the spinner keeps position 0.
        var selectedSpinnerShiftIndex = -1
        if (isEditTrue && selectedRoster != null) {
            for (i in 0 until spinnerArray!!.size) {
                if (spinnerArray?.get(i)?.shiftDesc.equals(
                        selectedRoster?.desc,
                        ignoreCase = true
                    )
                ) {
                    selectedSpinnerShiftIndex = i
                    Log.e("openPhotoDialog", "Shift ID " + selectedRoster?.id.toString() + "")
                }
            }
        }

        if (isEditTrue) {
            if (selectedRoster != null && selectedRoster?.date != null) {
                // If Utils.getCalenderValues yields null, or this is add mode, the picker falls
                // back to today below.
                cal = Utils.getCalenderValues(selectedRoster?.date)
            }
            if (selectedSpinnerShiftIndex != -1) {
                dialog.findViewById<Spinner>(R.id.shift).setSelection(
                    selectedSpinnerShiftIndex
                )
            }
            if (selectedRoster != null && selectedRoster?.starttime != null) {
                dialog.findViewById<Button>(R.id.btnStartTime)
                    .setText(selectedRoster?.starttime.toString())
                mStartTime = selectedRoster?.starttime.toString()
            }
            if (selectedRoster != null && selectedRoster?.endtime != null) {
                dialog.findViewById<Button>(R.id.btnEndTime)
                    .setText(selectedRoster?.endtime.toString())
                mEndTime = selectedRoster?.endtime.toString()
            }
            dialog.findViewById<TextView>(R.id.txtRosterUpdate).setText("Update Roster")
        }
        if (cal == null) {
            cal = Calendar.getInstance()
            cal.setTimeInMillis(System.currentTimeMillis())
        }

        // The change listener rebuilds selectedDate with a 1-based month on each user change. It
        // does not fire for the init values, which is why selectedDate is also set right after.
        dialog.findViewById<DatePicker>(R.id.datePicker).init(
            cal!!.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        ) { view, year, monthOfYear, dayOfMonth ->
            selectedDate = "$year-" + (monthOfYear + 1) + "-" + dayOfMonth
            Log.d("Date", selectedDate)
        }

        if (dialog.findViewById<DatePicker>(R.id.datePicker).month >= 0) {
            month = dialog.findViewById<DatePicker>(R.id.datePicker).month + 1
        }

        // Gives selectedDate the picker's shown date, so an untouched picker still submits a
        // value. Month and day are unpadded, e.g. month index 2 day 5 ends in "-3-5".
        selectedDate =
            "${dialog.findViewById<DatePicker>(R.id.datePicker).year.toString()}-${month}-${
                dialog.findViewById<DatePicker>(R.id.datePicker).dayOfMonth.toString()
            }"
        dialog.show()
    }

    /**
     * Checks both times and that shifts were loaded, then posts a JSON body. roster_id is included
     * only when editing a roster that has an id.
     */
    private fun SubmitRoster(dialog: Dialog, isEditRoster: Boolean) {
        if (mEndTime == null || mEndTime.isEmpty()) {
            Toasty.error(this, "Please select end time").show()
            return
        }
        if (mStartTime == null || mStartTime.isEmpty()) {
            Toasty.error(this, "Please select start time").show()
            return
        }
        // This checks only that shifts exist. shiftid always holds some value, since it starts at
        // "1" and is reset whenever shifts load.
        if (spinnerArray.isNullOrEmpty()) {
            Toasty.error(this, "Please select shift").show()
            return
        }
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Saving your roster....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        val url = System.getProperty("roster.baseUrl", "http://roster-api.example:8081/") + "api/hr/employee/roster/add"


        val postRequest = object : JsonObjectRequest(Request.Method.POST, url, JSONObject().apply {
            put("emp_no", Utils.GetEmployeeID())
            put("cal_date", selectedDate)
            put("shift_id", shiftid)
            put("start_time", mStartTime)
            put("end_time", mEndTime)

            if (isEditRoster && selectedRoster != null && selectedRoster?.id != null) {
                put("roster_id", selectedRoster?.id)
            }
        }, Response.Listener<JSONObject> { response ->
            try {
                val jObj = response
                val Success = jObj.getBoolean("Success")
                val resp = jObj.getString("Response")

                // Every parsed reply shows an alert, including failures with the server's Response
                // text. The alert's OK closes the entry dialog and refetches the roster, while
                // Cancel leaves the entry dialog open.
                if (Success) {
                    if (isEditRoster)
                        ShowErrorDialog(this, "Roster Updated", resp, dialog)
                    else
                        ShowErrorDialog(this, "Roster Added", resp, dialog)
                } else {
                    ShowErrorDialog(this, "Roster Status", resp, dialog)

                }

            } catch (e: Exception) {

            }
            // A reply missing Success or Response is dropped with no message. The HUD is dismissed
            // either way.
            pDialog!!.dismiss()
        }, Response.ErrorListener { error ->
            pDialog!!.dismiss()
        }) {
            // The body comes from the JSONObject passed to the constructor, so the form parameter
            // map is empty.
            override fun getParams(): MutableMap<String, String> {
                return HashMap()
            }

            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers
            }

            override fun getBodyContentType(): String {
                return "application/json"
            }
        }
        // Saving gets a 20-second timeout with one retry and a backoff multiplier of 1.0.
        postRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            1,
            1.0f
        )
        // Reading headers here calls the getHeaders override above, so the log shows the
        // Content-Type map.
        Log.e("TAG", postRequest.headers.toString())
        Volley_Controller.getInstance().addToRequestQueue(postRequest)
    }

    /**
     * Shows the shift name at the given position as a toast. It reads shiftNameList, so the
     * position must be within the loaded shift names.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Toast.makeText(applicationContext, shiftNameList?.get(position), Toast.LENGTH_LONG).show();
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("Not yet implemented")
    }

    /**
     * Used for success and failure results alike. OK dismisses the alert and the passed entry
     * dialog, then reloads the roster. Cancel dismisses only the alert.
     */
    fun ShowErrorDialog(context: Context?, title: String?, message: String?, dialog: Dialog) {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(title)
        builder.setCancelable(false)
        builder.setMessage(message)

        builder.setPositiveButton("OK"){dialogInterface, which ->
            // Do something when user press the positive button
            dialogInterface.dismiss()
            dialog.dismiss()
            fetchEmployeeRoster()

        }

        builder.setNegativeButton("Cancel"){dialogInterface, which ->
            // Do something when user press the negative button
            dialogInterface.dismiss()
        }
        // Initialize the AlertDialog using builder object
        val dialog = builder.create()

        // Finally, display the alert dialog
        dialog.show()
    }

    /**
     * Called from the adapter with a row position. Only rows whose date passes Utils.isValidDate
     * open for editing; others get the future-only toast. Cached shift names are reused, otherwise
     * they are fetched and the edit dialog opens from the response.
     */
    override fun onEditRosterClick(position: Int) {
        var roster: Roster? = RosterArray?.get(position)
        if (roster != null) {

            if (Utils.isValidDate(roster.date)) {
                // Set before the dialog opens, because openPhotoDialog reads it to prefill and
                // SubmitRoster reads it for roster_id.
                this.selectedRoster = roster
                if (shiftNameList != null && shiftNameList?.size != 0) {
                    openPhotoDialog(shiftNameList!!, true)
                } else
                    getDailyShift(isToOpenDialog = true, isEditTrue = true)
            } else {
                Toast.makeText(this, "You can update the future roster only.", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Confirmation step before an edit is saved. Done submits and passes the entry dialog along so
     * the result alert can close it. Cancel returns to the still-open entry dialog.
     */
    fun showEditConfirmationDialog(dialog: Dialog, isEditRoster: Boolean) {
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.edit_roster_dialog, null)
        builder.setView(dialogView)

        val btnDone = dialogView.findViewById<TextView>(R.id.btnDone)
        val btnCancel = dialogView.findViewById<TextView>(R.id.btnCancel)

        val dialogBox = builder.create()
        // A transparent window background lets the inflated edit_roster_dialog layout supply its
        // own shape.
        dialogBox.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialogBox.show()

        btnDone.setOnClickListener {
            // Handle Done button click action here...
            dialogBox.dismiss()
            SubmitRoster(dialog, isEditRoster)
        }

        btnCancel.setOnClickListener {
            // Handle Cancel button click action here...
            dialogBox.dismiss()
        }
    }
}
