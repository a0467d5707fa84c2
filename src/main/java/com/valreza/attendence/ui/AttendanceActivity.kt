/*
 * Shows an employee's attendance for a date range in a list, fetched from an HTTP endpoint through
 * Volley. onCreate works out a default range from the first of the current month to today and
 * calls fetchAttendance. fetchAttendance parses the JSON reply into Attendance rows, keeps them in
 * attendancesRecord and shows them through a fresh AttendanceAdapter. CustomDialogClass filters
 * that stored list by status without sending another request. ShowDateDialog chains a start-date
 * picker and an end-date picker through the shared fromDate and toDate fields, then fetches again.
 * Each new fetch cancels the one before it and replaces the stored list.
 */
package com.valreza.attendence.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.adapters.AttendanceAdapter
import com.valreza.attendence.models.Attendance
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import com.github.clans.fab.FloatingActionButton
import com.kaopiz.kprogresshud.KProgressHUD
import es.dmoral.toasty.Toasty
import java.util.Calendar
import org.json.JSONObject

/**
 * The activity holds the list state that both inner dialog classes read and write. Being inner
 * classes, they reach attendancesRecord, adapter, fromDate, toDate and fetchAttendance directly.
 */
class AttendanceActivity : AppCompatActivity() {

    /**
     * A new adapter is built and set on every fetch and every filter choice; the old one is never
     * updated in place.
     */
    private var adapter: AttendanceAdapter? = null

    /**
     * Set by the start-date dialog and read by the end-date dialog it opens. -1 is only the
     * initial value: the end step is reached only after OK on the start step has stored a date
     * here.
     */
    private var fromDate: Long = -1
    private var toDate: Long = -1
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * The full, unfiltered rows of the current range. Filters build new lists from it, so All Days
     * can show every row again. Each fetch resets it to an empty list, so while a request is
     * pending the filters find nothing.
     */
    private var attendancesRecord: ArrayList<Attendance>? = null
    private var pDialog: KProgressHUD? = null
    /**
     * Kept so that the next call to fetchAttendance can cancel this request.
     */
    private var attendanceRequest: StringRequest? = null
    /**
     * Comes from the launching intent, or from Utils.GetEmployeeID when that extra is empty. It is
     * sent as empNO on every fetch, including fetches started from the date dialogs.
     */
    private var employeeNo: String? = ""
    private var employeeName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendence)

        employeeNo = intent.getStringExtra(Config.EmpNo)
        employeeName = intent.getStringExtra(Config.Name)

        // The title changes only when a name was passed; otherwise the layout's own text stays.
        if(!StringUtils.isEmpty(employeeName)){
            findViewById<TextView>(R.id.tvTitle).text = Utils.capitalizeText(employeeName?.toLowerCase())
        }
        if(StringUtils.isEmpty(employeeNo))
            employeeNo = Utils.GetEmployeeID()
        val rvAttendance: RecyclerView = findViewById(R.id.attendanceGridView)
        rvAttendance.itemAnimator = DefaultItemAnimator()
        val context: Context = this@AttendanceActivity
        linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rvAttendance.layoutManager = linearLayoutManager
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val horizontalDivider = ContextCompat.getDrawable(context, R.drawable.divider)

        if (horizontalDivider != null) {
            itemDecoration.setDrawable(horizontalDivider)
        }
        rvAttendance.addItemDecoration(itemDecoration)

        // The dialog receives the list view so that a chosen filter can swap its adapter.
        findViewById<FloatingActionButton>(R.id.fabFilter).setOnClickListener {
           val filterDialog = CustomDialogClass(this , rvAttendance)
            filterDialog.show()
        }

        findViewById<FloatingActionButton>(R.id.fabChangeTime).setOnClickListener {
            // Starts the two-step picker chain at the start-date step, with the current time as
            // the latest selectable day.
            val showDialog: ShowDateDialog = ShowDateDialog(this, true , System.currentTimeMillis() , findViewById(R.id.txtTimeDuration))
            showDialog.show()
        }


        val endTs =  System.currentTimeMillis()
        val endDate=  Utils.ConvertDateForDialog(endTs)

        // Default range runs from the first day of the current month up to today
        val totalDays = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1
        // Worked case: on the 15th, totalDays is 14, so subtracting it from now lands on the 1st
        // at the current time of day. On the 1st, totalDays is 0 and the range is only today.
        val date = Calendar.getInstance()
        date.timeInMillis = endTs
        date.add(Calendar.DAY_OF_MONTH, -totalDays)

        val startDate= Utils.ConvertDateForDialog(date.timeInMillis)
        findViewById<TextView>(R.id.txtTimeDuration).text = "$startDate - $endDate"
        // The label uses ConvertDateForDialog while the request uses getDateFromMilliSecond, so
        // the displayed text and the query values come from different helpers.
        val startFormattedDate = Utils.getDateFromMilliSecond(date.timeInMillis)
        val endFormattedDate = Utils.getDateFromMilliSecond(endTs)
          fetchAttendance(employeeNo ,startFormattedDate , endFormattedDate)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

    }

    /**
     * Offers Leaves, Absentees and All Days. Each choice filters the already fetched
     * attendancesRecord in memory and sends no request. context must be non-null, because it is
     * forced with !! when passed to Dialog.
     */
    inner class CustomDialogClass(var context: Activity?, var rvAttendance: RecyclerView) : Dialog(context!!), View.OnClickListener {
        var d: Dialog? = null
        private var txtLeaves: TextView? = null
        private var txtAbsentees: TextView? = null
        private var txtAllDays: TextView? = null
        private var cancelTxt: TextView? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Requested before setContentView, which Android requires for window features.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            setContentView(R.layout.sharing_custom_dialog)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            txtLeaves = findViewById<TextView>(R.id.txtLeaves)
            txtAbsentees = findViewById<TextView>(R.id.txtAbsentees)
            txtAllDays = findViewById<TextView>(R.id.txtAllDays)
            cancelTxt = findViewById<TextView>(R.id.cancelTxt)
            txtLeaves?.setOnClickListener(this)
            txtAbsentees?.setOnClickListener(this)
            txtAllDays?.setOnClickListener(this)
            cancelTxt?.setOnClickListener(this)
        }

        /**
         * Every branch ends at the final dismiss below, so the dialog closes whichever row was
         * tapped, All Days included.
         */
        override fun onClick(v: View) {
            when (v.id) {
                R.id.txtLeaves -> {
                    var filterAttendanceList:ArrayList<Attendance> = ArrayList()
                    // attendancesRecord is non-null here once onCreate has called fetchAttendance.
                    // The parser stores status codes in upper case, and this match ignores case
                    // anyway.
                    for(attendance in attendancesRecord!!){
                        if(attendance.status.equals("L" ,ignoreCase = true))
                            filterAttendanceList.add(attendance)
                    }
                    // When nothing matches, the current list stays on screen and only a message is
                    // shown.
                    if(filterAttendanceList.size > 0){
                        adapter = AttendanceAdapter(this@AttendanceActivity, filterAttendanceList)
                        rvAttendance.setAdapter(adapter)
                    }else{
                        Toasty.info(this@AttendanceActivity , "No leaves record available for given time duration.").show()
                    }
                    dismiss()
                }
                R.id.txtAbsentees -> {
                    var filterAttendanceList:ArrayList<Attendance> = ArrayList()
                    for(attendance in attendancesRecord!!){
                        if(attendance.status.equals("A" ,ignoreCase = true))
                            filterAttendanceList.add(attendance)
                    }
                    if(filterAttendanceList.size > 0){
                        adapter = AttendanceAdapter(this@AttendanceActivity, filterAttendanceList)
                        rvAttendance.setAdapter(adapter)
                    }else{
                        Toasty.info(this@AttendanceActivity , "No Absentees record available for given time duration.").show()
                    }
                    dismiss()
                }
                R.id.txtAllDays -> {

                    // Restores every row of the current range, with no filter applied.
                    adapter = AttendanceAdapter(this@AttendanceActivity, attendancesRecord)
                    rvAttendance.setAdapter(adapter)

                }
                R.id.cancelTxt -> dismiss()
                else -> {}
            }
            dismiss()
        }


    }

    /**
     * Builds the request URL from the employee number and two formatted dates, shows a progress
     * HUD and queues the request. The listeners below handle the reply.
     */
    private fun fetchAttendance(empNo: String?, startDate: String, endDate: String) {
        // A reply still pending for an earlier range is dropped, so it neither mixes into nor
        // overwrites this one.
        attendanceRequest?.cancel()

        // Emptied before the request is sent, so rows of the previous range never mix with the new
        // reply.
        attendancesRecord = ArrayList()

        // The HUD is cancellable, so the user can close it while the request keeps running. Both
        // listeners therefore check isShowing before dismissing it.
        pDialog = KProgressHUD
                .create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
            .setDetailsLabel("Fetching Attendance...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()

        // allEmp is always sent as 1. The values are joined into the query string exactly as
        // given.
        var attendanceUrl =
            Config.BaseUrl + "api/hr/hrbase/getEmployeeAttendanceV2" +"?empNO=" + empNo + "&fromDate=" + startDate + "&toDate=" + endDate + "&allEmp=" + 1

        val stringRequest: StringRequest =

            object : StringRequest(

                Method.GET, attendanceUrl,

                Response.Listener { response ->
                    try {
                        // getJSONArray and getString throw when a key is absent. Any such failure
                        // falls to the catch below, so one bad entry stops the adapter from being
                        // set for the whole list.
                        val jsonObject = JSONObject(response)
                        val success = jsonObject.getBoolean("Success")
                        if (success) {
                            // The key is spelled Resposne in the reply format this code reads.
                            val historyArray = jsonObject.getJSONArray("Resposne")
                            var timeIn: String
                            var timeOut: String
                            if (historyArray != null && historyArray.length() > 0) {
                                var lenArray = historyArray.length()
                                if (lenArray > 0) {
                                    for (j in 0 until lenArray) {
                                        val aType: String
                                        val date: String
                                        val status: String
                                        val attendanceData = Attendance()
                                        val innerObject = historyArray.getJSONObject(j)

                                         date = innerObject.getString("Cal_date_f")
                                        timeIn = innerObject.getString("TIME_IN")
                                        timeOut = innerObject.getString("TIME_OUT")
                                        aType = innerObject.getString("AType")
                                        var leaveType = innerObject.getString("LeaveType")
                                        var remarks = innerObject.getString("Cal_type")
                                        var timeInDateF = innerObject.getString("CHECKIN_DATE_F")
                                        var timeOutDateF = innerObject.getString("CHECKOUT_DATE_F")
                                        var timeInDesc = innerObject.getString("CHECK_IN_DESC")
                                        var timeOutDesc = innerObject.getString("CHECK_OUT_DESC")

                                        // For on-time rows, remarks start as On Time. They become
                                        // Over Time when there is a check-out marked Overtime,
                                        // then Late when there is a check-in marked Late, or
                                        // Unavailable when there is no check-in. Later checks win:
                                        // a check-in marked Late together with a check-out marked
                                        // Overtime gives Late.
                                        if(aType.equals("O", ignoreCase = true)){
                                            remarks="On Time"
                                            status = "O"
                                            if(!StringUtils.isEmpty(timeOut) && timeOutDesc.equals("Overtime")){
                                               remarks="Over Time"
                                            }
                                            if(!StringUtils.isEmpty(timeIn)){
                                                if(timeInDesc.equals("Late")){
                                                    remarks="Late"
                                                }
                                            }else{
                                                remarks="Unavailable"
                                            }
                                        }else if(aType.equals("L", ignoreCase = true)){
                                            // Leave rows show Leave in both time columns and use
                                            // the leave type as the remark.
                                            timeIn= "Leave"
                                            timeOut= "Leave"
                                            remarks = leaveType
                                            status = "L"
                                        }else if(aType.equals("G", ignoreCase = true)){
                                            // G and W rows keep their times when present. With no
                                            // check-in, Cal_type fills the check-in, and also the
                                            // check-out if that is empty too. With a check-in but
                                            // no check-out, the check-out becomes Unavailable
                                            // below.
                                            status = "G"
                                            if(StringUtils.isEmpty(timeIn)){
                                                timeIn = remarks
                                                if(StringUtils.isEmpty(timeOut)){
                                                    timeOut = timeIn
                                                }
                                            }

                                        }else if(aType.equals("W", ignoreCase = true)){
                                            status = "W"
                                            if(StringUtils.isEmpty(timeIn)){
                                                timeIn = remarks
                                                if(StringUtils.isEmpty(timeOut)){
                                                    timeOut = timeIn
                                                }
                                            }

                                        }else if(aType.equals("A", ignoreCase = true)){
                                            timeIn= "Absent"
                                            timeOut= "Absent"
                                            remarks = "Absent"
                                            status = "A"
                                        }else{
                                            // Unknown types get an empty status, so neither the
                                            // Leaves filter nor the Absentees filter picks them
                                            // up.
                                            status = ""
                                            remarks = ""
                                        }

                                        attendanceData.date=date
                                        attendanceData.status = status
                                        // Runs after the type branches, so only times still empty
                                        // at this point are labelled. Leave and Absent rows
                                        // already hold text.
                                        if(StringUtils.isEmpty(timeIn)){
                                            timeIn="Unavailable"
                                        }
                                        if(StringUtils.isEmpty(timeOut)){
                                            timeOut="Unavailable"
                                        }
                                        attendanceData.timeIn = timeIn
                                        attendanceData.timeIn_f = timeInDateF
                                        attendanceData.timeOut_f = timeOutDateF
                                        attendanceData.timeOut = timeOut
                                        attendanceData.remarks = remarks
                                        attendancesRecord!!.add(attendanceData)
                                    }
                                }
                            }
                            // Built once after the loop, so a partly parsed list is never shown,
                            // and also for an empty array, so no rows of the previous range stay.
                            adapter = AttendanceAdapter(this@AttendanceActivity, attendancesRecord)
                            findViewById<RecyclerView>(R.id.attendanceGridView)?.setAdapter(adapter)
                        } else {
                            Toasty.error(this@AttendanceActivity, "Unable to get.Please try again").show()
                        }
                    } catch (e: Exception) {
                        Toasty.error(this@AttendanceActivity, "Unable to get.Please try again").show()
                        Log.e("LoginUser", e.toString())
                    }
                    // Placed after the try and catch, so the HUD closes after success, after a
                    // false Success flag and after a parse error alike.
                    if (pDialog != null && pDialog!!.isShowing)
                        pDialog!!.dismiss()
                },


                Response.ErrorListener { error ->
                    Toasty.error(this@AttendanceActivity, "Unable to get.Please try again").show()
                    // The network error path closes the HUD as well, so a failed request does not
                    // leave it showing.
                    if (pDialog != null && pDialog!!.isShowing)
                        pDialog!!.dismiss()
                }

            ) {}
        // Allows one retry after a 25-second timeout. Volley grows the timeout by its own length
        // times the 1.0 multiplier, so the retry waits 50 seconds.
        stringRequest.retryPolicy = DefaultRetryPolicy(25000, 1, 1.0F)
        // Stored only once the request is built, so the next call's cancel reaches this request.
        attendanceRequest = stringRequest
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }

    /**
     * Range picking is a two-step chain: a start-date dialog opens an end-date dialog. maxTime
     * caps the picker as its maximum date, and both callers pass the current time, so future days
     * cannot be chosen.
     */
    inner class ShowDateDialog(var c: Context?, isFrom: Boolean , maxTime:Long,  val txtDateDuration: TextView?) : Dialog(c!!),
        View.OnClickListener {
        /**
         * True for the first step of the chain. It sets the title and decides what OK does: store
         * fromDate and open the next step, or store toDate and fetch.
         */
        var isStartDate: Boolean = isFrom
        /**
         * Passed to setMaxDate in both steps.
         */
        var maximumTime: Long = maxTime
        var datePicker: DatePicker? = null
        var txtTitle: TextView? = null
        var txtDone: TextView? = null
        var txtCancel: TextView? = null


        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.date_picker_dialog)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            datePicker = findViewById<DatePicker>(R.id.datePicker)
            txtTitle = findViewById<TextView>(R.id.txtTitle)
            val now: Calendar = Calendar.getInstance()
            now.timeInMillis = System.currentTimeMillis()

            // Both steps set the same maximum date and differ only in their title.
            if (isStartDate) {

                datePicker!!.setMaxDate(maximumTime)
                txtTitle!!.text = "Choose Start Date"
            }else {
                datePicker!!.setMaxDate(maximumTime)
                txtTitle!!.text = "Choose End Date"
            }

            txtCancel = findViewById<TextView>(R.id.btnOnCancel)
            txtDone = findViewById<TextView>(R.id.btnOK)
            txtDone!!.setOnClickListener(this)
            txtCancel!!.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.btnOK -> {
                    // Read before branching and stored directly in fromDate or toDate.
                    val selectedDate = Utils.getDateFromDatePicker(datePicker)
                    try{
                        // Start step: the date is kept in the activity and the end-date dialog is
                        // shown with the same label view, then this dialog closes. Nothing is
                        // fetched yet.
                        if (isStartDate) {
                            fromDate = selectedDate

                            val showDialog: ShowDateDialog = ShowDateDialog(
                                this@AttendanceActivity,
                                false,
                                System.currentTimeMillis() ,
                                txtDateDuration
                            )
                            showDialog.show()
                            dismiss()
                        } else {
                            // End step: the two stored dates update the label and start a new
                            // fetch for the same employee.
                            toDate = selectedDate
                            val startDate= Utils.ConvertDateForDialog(fromDate)
                            val endDate= Utils.ConvertDateForDialog(toDate)
                            txtDateDuration?.text = "$startDate - $endDate"

                            val startFormattedDate = Utils.getDateFromMilliSecond(fromDate)
                            val endFormattedDate = Utils.getDateFromMilliSecond(toDate)

                            // Closed before the fetch, so the progress HUD is what stays on
                            // screen.
                            dismiss()
                            fetchAttendance(employeeNo ,startFormattedDate , endFormattedDate)
                        }
                    }catch (e:Exception){
                        // Any error from the date helpers or from the fetch closes the dialog and
                        // shows the exception text in a toast. fromDate or toDate may already hold
                        // the new value.
                        dismiss()
                        Toast.makeText(this@AttendanceActivity , "Error while fetching dates " + e , Toast.LENGTH_SHORT).show()
                    }

                }
                // Cancel at either step ends the chain. A stored fromDate stays until the next
                // start step replaces it.
                R.id.btnOnCancel -> dismiss()
            }
        }
    }

}
