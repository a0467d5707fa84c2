/*
 * Shows the signed-in employee's roster in a list and lets them add or edit a roster entry through
 * a bottom dialog. onCreate calls fetchEmployeeRoster, which fills RosterArray and the adapter and
 * then calls getDailyShift to load the shift lists that the dialog's spinner uses. The button and
 * onEditRosterClick open openPhotoDialog, loading shifts first when shiftNameList is empty. The
 * dialog's choices are kept in the activity fields shiftid, selectedDate, mStartTime and mEndTime,
 * and SubmitRoster posts them. The OK button in ShowErrorDialog then reloads the roster. Each
 * request replaces pDialog with its own progress HUD.
 */
package com.valreza.attendence.ui

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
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
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.adapters.RosterAdapter
import com.valreza.attendence.interfaces.onEditRoster
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.Roster
import com.valreza.attendence.models.Shift
import com.valreza.attendence.models.Utils
import com.github.clans.fab.FloatingActionButton
import com.kaopiz.kprogresshud.KProgressHUD
import es.dmoral.toasty.Toasty
import java.util.Calendar
import org.json.JSONObject

class RosterActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener, onEditRoster {

    /**
     * Kept as a field only to configure the RecyclerView in onCreate.
     */
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * The HUD of the most recently started request. Each fetch overwrites it, so a listener that
     * dismisses pDialog closes whichever HUD was created last.
     */
    private var pDialog: KProgressHUD? = null
    /**
     * Shift objects in server order. Entries share indexes with shiftNameList because both lists
     * are filled in the same loop.
     */
    var spinnerArray: ArrayList<Shift>? = null
    /**
     * Shift descriptions shown in the spinner. When this list is null or empty, the dialog is
     * opened only after getDailyShift reloads the shifts.
     */
    var shiftNameList: ArrayList<String>? = null
    /**
     * Rows behind RosterAdapter. onEditRosterClick uses the adapter position as an index into this
     * list.
     */
    var RosterArray: ArrayList<Roster>? = null
    /**
     * Sent as shift_id. After each shift load it is reset to the first shift, and the dialog
     * spinner updates it.
     */
    private var shiftid = "1"
    /**
     * Built as year-month-day with the month counted from 1 and no zero padding. Picker month
     * index 2 with day 7 gives month "3" and day "7".
     */
    private var selectedDate = ""
    /**
     * Start and end times as 24-hour "HH:mm" strings. An empty value means no time has been
     * picked, and SubmitRoster rejects that.
     */
    private var mStartTime = ""
    private var mEndTime = ""
    /**
     * The row being edited, set by onEditRosterClick. openPhotoDialog and SubmitRoster read it
     * only when isEditTrue is set.
     */
    private var selectedRoster: Roster? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_roster)

        val listview = findViewById<RecyclerView>(R.id.listview)

        listview.itemAnimator = DefaultItemAnimator()

        listview.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))


        listview.setHasFixedSize(true)

        linearLayoutManager = LinearLayoutManager(this)

        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        listview.setLayoutManager(linearLayoutManager)


        // Only the roster is requested here. The shift list is requested once the roster loads
        // successfully.
        fetchEmployeeRoster()

        // Opens the add form. If shifts are not loaded yet, getDailyShift(true, false) loads them
        // and then opens the form itself.
        findViewById<FloatingActionButton>(R.id.fabChangeTime)?.setOnClickListener {
            val list = shiftNameList
            if (list != null && list.size != 0) {

                openPhotoDialog(list, false)

            } else {

                getDailyShift(true, false)

            }

        }
    }


    /**
     * GETs the employee's roster rows, rebuilds RosterArray and the adapter, then chains to
     * getDailyShift without opening the dialog.
     */
    private fun fetchEmployeeRoster() {

        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching Roster....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()

        val link = "${Config.BaseUrl}api/hr/employee/roster/get?empNo=${Utils.GetEmployeeID()}"


        val stringRequest = object :
            StringRequest(Request.Method.GET, link, Response.Listener<String> { response ->

                try {

                    val obj = JSONObject(response)


                    // Only a response with Success true rebuilds RosterArray. With an empty Data
                    // array, the adapter is not replaced and getDailyShift is not called, so the
                    // list keeps showing its previous rows.
                    if (obj.getBoolean("Success")) {
                        RosterArray = ArrayList()
                        val jsonArray = obj.getJSONArray("Data")
                        if (jsonArray != null) if (jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                // getString throws if a key is missing. The exception is caught
                                // below and logged, and because the adapter is only set after the
                                // loop, none of this response's rows are shown.
                                val row = jsonArray.getJSONObject(i)
                                val row_id = row.getString("row_id")
                                val effective_from_f = row.getString("effective_from_f")
                                val start_time_f = row.getString("start_time_f")
                                val end_time_f = row.getString("end_time_f")
                                val ShiftDesc = row.getString("ShiftDesc")

                                RosterArray?.add(
                                    Roster(

                                        row_id,
                                        effective_from_f,
                                        start_time_f,
                                        end_time_f,
                                        ShiftDesc
                                    )
                                )
                            }
                            findViewById<RecyclerView>(R.id.listview).adapter =
                                RosterAdapter(this, RosterArray);
                            // Dismissed before getDailyShift runs because that call overwrites
                            // pDialog with its own HUD. Otherwise this HUD would no longer be
                            // reachable to dismiss.
                            if (pDialog != null) if (pDialog!!.isShowing) pDialog!!.dismiss()
                            getDailyShift(false, false)

                        }
                    }


                } catch (e: Exception) {

                    Log.e("LoginUser", e.toString())
                }
                // Runs both after normal handling and after a caught exception, so the current HUD
                // is closed on every success-listener path.
                if (pDialog != null) if (pDialog!!.isShowing) pDialog!!.dismiss()


            }, Response.ErrorListener {


                // A network or server error only closes the HUD. No message is shown.
                if (pDialog != null) if (pDialog!!.isShowing) pDialog!!.dismiss()


            }) {}
        // Volley starts with a 10000 ms timeout and allows one retry. The timeout grows by timeout
        // × 1.0, so the retry waits 20000 ms.
        stringRequest.retryPolicy = DefaultRetryPolicy(

            10000, 1, 1.0f
        )
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }

    /**
     * Loads the shift list. openShiftDialog decides whether the form opens once loading finishes,
     * and isEditTrue is passed through to it.
     */
    private fun getDailyShift(openShiftDialog: Boolean, isEditTrue: Boolean) {

        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching shift data....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()


        val link = "${Config.BaseUrl}api/hr/employee/shift/get"


        val stringRequest = object :
            StringRequest(Request.Method.GET, link, Response.Listener<String> { response ->

                try {

                    val obj = JSONObject(response)


                    if (obj.getBoolean("Success")) {
                        // New lists on every load, so reloading replaces the old shifts instead of
                        // adding to them.
                        spinnerArray = ArrayList();
                        shiftNameList = ArrayList()
                        val jsonArray = obj.getJSONArray("Data")
                        shiftNameList!!.clear()
                        if (jsonArray != null) if (jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length())
                            {
                                val row = jsonArray.getJSONObject(i)
                                val ShiftId = row.getString("ShiftId")
                                val ShiftDesc = row.getString("ShiftDesc")
                                val ShiftStartTime = row.getString("ShiftStartTime")
                                val ShiftEndTime = row.getString("ShiftEndTime")

                                // The Shift is built with placeholder values, which are then
                                // overwritten inside run. run returns the same object, and that
                                // object is added.
                                spinnerArray!!.add(

                                    Shift("1", "", "", "").run {

                                        shiftDesc = ShiftDesc

                                        shiftEndTime = ShiftEndTime
                                        shiftId = ShiftId
                                        shiftStartTime = ShiftStartTime

                                        this

                                    }

                                )
                                if (ShiftDesc != null) {
                                    shiftNameList!!.add(ShiftDesc)
                                }
                            }
                            // Defaults the selection to the first shift, matching the spinner's
                            // starting position 0. An empty Data array leaves shiftid unchanged
                            // and does not open the dialog.
                            shiftid = spinnerArray!![0].shiftId.toString()

                            if (pDialog != null) if (pDialog!!.isShowing) pDialog!!.dismiss()

                            // The form opens only after both lists are filled and the HUD is
                            // closed.
                            if (openShiftDialog) {
                                openPhotoDialog(shiftNameList!!, isEditTrue)
                            }


                        }
                    }


                } catch (e: Exception) {

                    Log.e("LoginUser", e.toString())
                }
                if (pDialog != null) if (pDialog!!.isShowing) pDialog!!.dismiss()


            }, Response.ErrorListener {


                if (pDialog != null) if (pDialog!!.isShowing) pDialog!!.dismiss()


            }) {}
        stringRequest.retryPolicy = DefaultRetryPolicy(

            10000, 1, 1.0f
        )
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }


    fun onClick_back(view: View) {
        finish()
    }

    /**
     * Builds the add/edit form. isEditTrue prefills the form from selectedRoster and sends submit
     * through a confirmation step.
     */
    fun openPhotoDialog(shiftNames: ArrayList<String>, isEditTrue: Boolean) {
        // Each form starts without times; an edit prefills its roster's times below.
        mStartTime = ""
        mEndTime = ""
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dilogue)
        dialog.setCancelable(true)
        val window = dialog.window
        // Full-width, content-height window pinned to the bottom, with a transparent background
        // and a 0.5 dim behind it.
        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp = window.attributes
        wlp.gravity = Gravity.BOTTOM
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setDimAmount(0.5f)

        // Writes the attributes back so the change to BOTTOM gravity takes effect.
        window.attributes = wlp
        val btnStartTime = dialog.findViewById(R.id.btnStartTime) as Button
        val btnEndTime = dialog.findViewById(R.id.btnEndTime) as Button

        val spinner = dialog.findViewById<View>(R.id.shift) as AppCompatSpinner

        val wmlp = dialog.window!!.attributes

        wmlp.windowAnimations = R.style.DialogAnimation


        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, shiftNames
        )

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
         // Apply the adapter to the spinner
        dialog.findViewById<Spinner>(R.id.shift).adapter = adapter


        // The picker starts at the current time. In edit mode it starts at the roster's start time
        // instead, split on ":", so "09:30" gives hour 9 and minute 30. The picker uses 12-hour
        // mode, but the result is stored in 24-hour form: 2:05 PM becomes "14:05".
        btnStartTime.setOnClickListener {
            val c = Calendar.getInstance()
            if (isEditTrue) {
                selectedRoster?.let {
                    if (it.starttime != null) {
                        c[Calendar.HOUR_OF_DAY] = it.starttime!!.split(":")[0].toInt()
                        c[Calendar.MINUTE] = it.starttime!!.split(":")[1].toInt()
                    }
                }
            }
            val timePickerDialog = TimePickerDialog(
                this@RosterActivity,
                android.R.style.ThemeOverlay_Material_Light,
                { view, hourOfDay, minute ->

                    mStartTime = (String.format("%02d:%02d", hourOfDay, minute))

                    dialog.findViewById<Button>(R.id.btnStartTime)?.text = mStartTime

                }, c[Calendar.HOUR_OF_DAY], c[Calendar.MINUTE], false
            )

            timePickerDialog.show()


        }


        // Same as the start-time button, but reads and writes the end time.
        btnEndTime.setOnClickListener {

            val c = Calendar.getInstance()
            if (isEditTrue) {
                selectedRoster?.let {
                    if (it.endtime != null) {
                        c[Calendar.HOUR_OF_DAY] = it.endtime!!.split(":")[0].toInt()
                        c[Calendar.MINUTE] = it.endtime!!.split(":")[1].toInt()
                    }
                }
            }
            val timePickerDialog = TimePickerDialog(
                this@RosterActivity,
                android.R.style.ThemeOverlay_Material_Light,
                { view, hourOfDay, minute ->

                    mEndTime = (String.format("%02d:%02d", hourOfDay, minute))

                    dialog.findViewById<Button>(R.id.btnEndTime)?.text = mEndTime

                }, c[Calendar.HOUR_OF_DAY], c[Calendar.MINUTE], false
            )

            timePickerDialog.show()


        }

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Both lists are filled in the same loop in getDailyShift, so the spinner position
                // names the shift at the same spinnerArray index.
                shiftid = spinnerArray?.get(position)?.shiftId.toString()


            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        val cancel = dialog.findViewById(R.id.tv_cancel) as LinearLayout
        // Clears the dim flag before dismissing. The times and shift already chosen stay in the
        // activity fields until the next form resets them.
        cancel.setOnClickListener {
            dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog.dismiss()
        }
        val submit = dialog.findViewById(R.id.tv_submit) as LinearLayout
        // An edit asks for confirmation first, while an add submits at once. The dim flag is
        // cleared even if validation then fails and the form stays open.
        submit.setOnClickListener {
            dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            if (isEditTrue) {
                showEditConfirmationDialog(dialog, isEditTrue)

            } else SubmitRoster(dialog, isEditTrue)
        }
        val calDate =
            dialog.findViewById<DatePicker>(R.id.datePicker)

        // Subtracting 1000 ms keeps today selectable while blocking earlier days.
        calDate.minDate =
            System.currentTimeMillis() - 1000



        // Becomes the index of the shift whose description matches the roster's, ignoring case;
        // with several matches, the last one wins. If it stays -1, the spinner remains at position
        // 0.
        var selecteditem = -1
        if (isEditTrue) {
            selectedRoster?.let {
                Log.e("openPhotoDialog", "Shift ID " + selectedRoster?.id + "")
                spinnerArray!!.forEachIndexed { indx, shift ->
                    if (shift.shiftDesc.equals(selectedRoster?.desc, true)) {
                        selecteditem = indx
                        Log.e("openPhotoDialog", "Shift ID " + selectedRoster?.id + "")
                    }
                }
            }

        }




        // Edit mode starts the picker on the roster's date, parsed by Utils.getCalenderValues. If
        // that yields null, or in add mode, the picker starts on today.
        var startDate: Calendar? = null
        if (isEditTrue) {
            selectedRoster?.let {
                it.date?.let { date ->
                    startDate = Utils.getCalenderValues(date)
                }
            }

            if (selecteditem != -1) {
                // Changing the selection triggers the spinner listener, which sets shiftid to the
                // matched shift.
                spinner.setSelection(selecteditem)
            }

            selectedRoster?.let {
                it.starttime?.let {

                    // Prefilling mStartTime and mEndTime lets an edit pass validation without
                    // reopening the pickers.
                    btnStartTime.text = "${selectedRoster?.starttime}"
                    mStartTime = "${selectedRoster?.starttime}"
                }

                it.endtime?.let {
                    btnEndTime.text = "${selectedRoster?.endtime}"
                    mEndTime = "${selectedRoster?.endtime}"
                }
            }

            dialog.findViewById<TextView>(R.id.txtRosterUpdate).text = "Update Roster"


        }

        if (startDate == null) {
            startDate =
                Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }
        }



        // Initialise the datepicker and set listener to detect
        // whenever date is changed and then assign chosen date to selectedDate
        calDate.init(
            startDate!!.get(Calendar.YEAR),
            startDate!!.get(Calendar.MONTH),
            startDate!!.get(Calendar.DAY_OF_MONTH)
        ) { view, year, monthOfYear, dayOfMonth ->
            selectedDate = "${year}-${monthOfYear + 1}-${dayOfMonth}"
            Log.d("Date", selectedDate)

        }

        // DatePicker months count from 0, so the stored month is shifted to count from 1. Month 0
        // becomes 1.
        if(calDate.month>=0){
            month = calDate.month+1
        }

        // Seeds selectedDate from the picker's starting date, so a form submitted without touching
        // the date still sends one.
        selectedDate = "${calDate.year}-${month}-${calDate.dayOfMonth}"
        dialog.show()
    }

    private var month = 0

    /**
     * Validates the form, then POSTs it. Checks run in the order end time, start time, then
     * shifts, and only the first failure shows a toast; the form stays open.
     */
    private fun SubmitRoster(dialog: Dialog, isEditTrue: Boolean) {

        if (mEndTime.isNullOrEmpty()) {
            Toasty.error(this@RosterActivity, "Please select end time").show()
            return
        }

        if (mStartTime.isNullOrEmpty()) {
            Toasty.error(this@RosterActivity, "Please select start time").show()
            return
        }

        // Checks only that shifts were loaded. shiftid always holds some value, either the default
        // or the spinner's choice.
        if (spinnerArray.isNullOrEmpty()) {
            Toasty.error(this@RosterActivity, "Please select shift").show()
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

        // Adds and edits use the same endpoint. Only an edit's body carries roster_id.
        val link = "${Config.BaseUrl}api/hr/employee/roster/add"

        val postData = JSONObject()


        postData.put("emp_no", Utils.GetEmployeeID())
        postData.put("cal_date", selectedDate)
        postData.put("shift_id", shiftid)
        postData.put("start_time", mStartTime)
        postData.put("end_time", mEndTime)

        // roster_id is added only when editing and the selected roster has a non-null id.
        if (isEditTrue) {
            selectedRoster?.let {
                it.id?.let {
                    postData.put("roster_id", it)

                }
            }
        }


        val jsonObjReq = object : JsonObjectRequest(

            Request.Method.POST,
            link,
            postData,
            Response.Listener<JSONObject> { response ->


                try {

                    // A missing key throws, and the catch below ignores it. In that case no result
                    // dialog appears, but the HUD is still dismissed.
                    val success = response.getBoolean("Success")
                    val message = response.getString("Response")
                    if (success) {

                        if (isEditTrue) {
                            // Passing the form dialog lets the OK button close it and reload the
                            // list.
                            ShowErrorDialog(this, "Roster Updated", "$message", dialog)
                        } else {
                            ShowErrorDialog(this, "Roster Added", "$message", dialog)

                        }
                    } else {
                        ShowErrorDialog(this, "Roster Status", "$message", dialog)

                    }
                } catch (e: Exception) {
                }

                pDialog!!.dismiss()
            },
            Response.ErrorListener { error ->
                pDialog!!.dismiss()


            }) {


            // Returns no form parameters. The request body is the JSON built in postData.
            override fun getParams(): Map<String, String> {
                return HashMap()
            }

            // Both this header and getBodyContentType declare the body as JSON.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers

            }

            override fun getBodyContentType(): String {
                return "application/json"
            }


        }
        // 20000 ms for the first attempt and one retry; with multiplier 1.0, the retry waits 40000
        // ms.
        jsonObjReq.setRetryPolicy(
            DefaultRetryPolicy(

                20000, 1, 1.0f

            )
        )

        // Calls getHeaders directly, so the log shows the Content-Type map built above.
        Log.e("TAG", jsonObjReq.headers.toString())
        // Adding request to request queue
        Volley_Controller.getInstance().addToRequestQueue(jsonObjReq)
    }

    /**
     * Shows the description at the selected position in shiftNameList as a long toast.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Toast.makeText(applicationContext, shiftNameList?.get(position), Toast.LENGTH_LONG)
            .show()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("Not yet implemented")
    }

    /**
     * Used for both success and failure results and cannot be cancelled. OK closes the alert and
     * the form, then refetches the roster. Cancel closes only the alert and leaves the form open.
     */
    fun ShowErrorDialog(context: Context?, title: String?, message: String?, dialog: Dialog) {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(title)
        builder.setCancelable(false)

        builder.setMessage(message)
        // Set up the buttons
        builder.setPositiveButton(
            "OK"
        ) { dialogInterface, which ->
            dialogInterface.dismiss()
            dialog.dismiss()
            fetchEmployeeRoster()

        }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.dismiss() }
        builder.show()
    }

    /**
     * Called with an adapter position. Only a roster whose date passes Utils.isValidDate can be
     * edited. selectedRoster is set before the form opens because the form reads it while being
     * built.
     */
    override fun onEditRosterClick(position: Int) {
        RosterArray?.get(position)?.let {

           if( Utils.isValidDate(it.date))
           {
               selectedRoster = it
               val list = shiftNameList
               if (list != null && list.size != 0) {

                   openPhotoDialog(list, true)

               } else {

                   getDailyShift(true, true)

               }
           }else
           {
               Toast.makeText(this, "You can update the future roster only.", Toast.LENGTH_LONG)
                   .show()

           }

        }
    }

    /**
     * Asks the user to confirm an edit. Confirm dismisses this prompt and submits the form. Cancel
     * closes only the prompt, so the form stays open for changes.
     */
    fun showEditConfirmationDialog(dialog: Dialog, isEditRoster: Boolean) {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.edit_roster_dialog, null)
        builder.setView(dialogView)

        val btnConfirm = dialogView.findViewById<TextView>(R.id.btnDone)
        val btnCancel = dialogView.findViewById<TextView>(R.id.btnCancel)

        val alertDialog = builder.create()
        // A transparent window background lets the shape of the inflated layout show instead of
        // the default dialog frame.
        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()

        btnConfirm.setOnClickListener {
            // Perform submit action here
            alertDialog.dismiss()
            SubmitRoster(dialog, isEditRoster)
        }

        btnCancel.setOnClickListener {
            // Dismiss the dialog
            alertDialog.dismiss()
        }
    }


}
