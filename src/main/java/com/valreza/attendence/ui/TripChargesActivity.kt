/*
 * Shows a driver's trip charges for a date range, fetched from a booking endpoint, as either a
 * summary or a detail view. onCreate sets up the list, the Summary/Detail toggles and the range
 * label, then calls fetchTripCharges for the first of the current month through today.
 * fetchTripCharges sends a Volley GET and turns each row of the JSON "Data" array into a
 * TripCharges. It also sums the amounts into tripTotalAmount, sorts the rows by date and time, and
 * then calls setTripChargesData, which fills the totals, rebuilds the adapter and chooses the
 * visible layout. Tapping the range label opens a start-date dialog, whose OK opens an end-date
 * dialog that writes fromDate/toDate and fetches again.
 */
package com.valreza.attendence.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.DatePicker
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
import com.valreza.attendence.adapters.TripChargesAdapter
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.TripCharges
import com.valreza.attendence.models.Utils
import com.kaopiz.kprogresshud.KProgressHUD
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_trip_charges.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class TripChargesActivity : AppCompatActivity() {
    private var linearLayoutManager: LinearLayoutManager? = null
    private var pDialog: KProgressHUD? = null
    /**
     * Replaced with a fresh empty list at the start of every fetch, so rows from an earlier range
     * never mix with the new ones.
     */
    private var mTripChargesList: ArrayList<TripCharges>? = null
    private var adapter: TripChargesAdapter? = null

    /**
     * Running sum of the TRIP values of the current response; reset only when a non-empty Data
     * array arrives.
     */
    var tripTotalAmount = 0.0

    /**
     * Epoch-millisecond picks from the date dialogs; -1 until the user confirms a start date.
     */
    private var fromDate = -1L
    private var toDate = -1L
    private var employeeNo = ""
    private var employeeName = ""
    /**
     * Starts true, so the first render after a fetch shows the summary layout; the toggles flip it
     * and re-render.
     */
    private var isSummarySelected = true

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_charges)

        // The field starts empty, so this assignment runs on every creation.
        if (StringUtils.isEmpty(this.employeeNo)) {
            this.employeeNo = Utils.GetEmployeeID()
        }

        attendanceGridView.itemAnimator = DefaultItemAnimator()
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager?.orientation = RecyclerView.VERTICAL
        attendanceGridView.layoutManager = linearLayoutManager
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val verticalDecoration = ContextCompat.getDrawable(this, R.drawable.divider)
        if (verticalDecoration != null) itemDecoration.setDrawable(verticalDecoration)
        attendanceGridView.addItemDecoration(itemDecoration)

        // Detail and Summary act as a two-way toggle: each clears the other's background, swaps
        // text colours and re-renders the same list with the other layout visible.
        txtDetail.setOnClickListener {
            txtSummary.background = null
            txtSummary.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            txtDetail.setTextColor(ContextCompat.getColor(this, R.color.white_color))
            txtDetail.setBackgroundResource(R.drawable.custom_right_rounder_button_)

            isSummarySelected = false
            setTripChargesData()
        }
        txtSummary.setOnClickListener {
            txtDetail.background = null
            txtDetail.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            txtSummary.setTextColor(ContextCompat.getColor(this, R.color.white_color))
            txtSummary.setBackgroundResource(R.drawable.custom__left_rounder_button_)

            isSummarySelected = true
            setTripChargesData()
        }

        // by default from the first day of the current month until today
        val currentTime = System.currentTimeMillis()
        val todayDate = Utils.ConvertDateForDialog(currentTime)
        val calendar = Calendar.getInstance()
        // Days to step back to reach the 1st, e.g. on the 17th this is 16, and subtracting 16 days
        // lands on the 1st of the month.
        val firstDate = calendar[Calendar.DATE] - 1
        calendar.timeInMillis = currentTime
        calendar.add(Calendar.DATE, -firstDate)
        // This local shadows the fromDate field, which stays -1; it only builds the label text.
        val fromDate = Utils.ConvertDateForDialog(calendar.timeInMillis)
        txtTimeDuration.text = "$fromDate - $todayDate"

        // Uses GetEmployeeNo, the same source the date dialog uses when it fetches again.
        val employeeNumber = Utils.GetEmployeeNo()

        val fromDateMilli = Utils.getDateFromMilliSecond(calendar.timeInMillis)
        val toDateMilli = Utils.getDateFromMilliSecond(currentTime)
        fetchTripCharges(employeeNumber, fromDateMilli, toDateMilli)

        btnBack.setOnClickListener {
            finish()
        }

        txtTimeDuration.setOnClickListener {
            // Starts the two-step picker chain; the end date is asked for only after this dialog's
            // OK.
            val dialog = ShowDateDialog(this, true, System.currentTimeMillis(), txtTimeDuration)
            dialog.show()
        }
    }

    private fun fetchTripCharges(driverID: String?, startDate: String?, endDate: String?) {
        mTripChargesList = ArrayList()
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching Trip Charges...")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()

        // Captured by both listeners; the error listener always sees this default, because only a
        // parsed response replaces it.
        var errorMessage = "No data found. Please try again."
        // Base URL comes from the booking.baseUrl system property, with a built-in fallback; dates
        // and driver ID are appended unencoded.
        val fetchDriverTripChargesUrl =
            System.getProperty("booking.baseUrl", "https://api.example/") + "api/booking/dtripcharges?frmdate=" + startDate + "&todate=" + endDate +
                    "&driverID=" + driverID
        val getTripChargesRequest: StringRequest = object : StringRequest(
            Method.GET, fetchDriverTripChargesUrl,
            Response.Listener { response ->
                try {
                    val jObj = JSONObject(response)
                    // getBoolean throws if "Success" is missing or not a boolean, which sends
                    // control to the catch below and its toast.
                    val isSuccess = jObj.getBoolean("Success")
                    // The server's "Response" text becomes the toast message for a false Success
                    // or a later parse failure; a blank value keeps the default.
                    errorMessage = jObj.optString("Response")
                    if (StringUtils.isEmpty(errorMessage)) {
                        errorMessage = "No data found. Please try again."
                    }
                    if (isSuccess) {
                        val chargesArray = jObj.getJSONArray("Data")
                        // getJSONArray throws rather than returning null, so an empty array is the
                        // real no-data case, handled after the try.
                        if ((chargesArray != null) && (chargesArray.length() > 0)) {
                            tripTotalAmount = 0.0
                            val length = chargesArray.length()
                            for (i in 0 until length) {
                                val tripCharges = TripCharges()
                                // A non-object entry gives null here, and the first optString call
                                // on it then throws into the outer catch.
                                val data = chargesArray.optJSONObject(i)

                                var routeName = data.optString("ROUTE_NAME")
                                tripCharges.routeName = routeName

                                var tripSchedule = data.optString("TRIPD_SCHEDULE")
                                tripCharges.tripSchedule = tripSchedule

                                var tripDriverID = data.optString("TRIPD_DRIVER_ID")
                                tripCharges.tripDriverID = tripDriverID

                                var destinationTerminalID =
                                    data.optString("TRIPD_DRIVER_DESTERMINAL")
                                tripCharges.destinationTerminalID = destinationTerminalID

                                var destinationTerminalName =
                                    data.optString("TRIPD_DRIVER_DESTERMINAL_NAME")
                                tripCharges.destinationTerminalName = destinationTerminalName

                                var departureTerminalID = data.optString("TRIPD_TERMINAL")
                                tripCharges.departureTerminalID = departureTerminalID

                                var departureTerminalName = data.optString("TERMINAL_NAME")
                                tripCharges.departureTerminalName = departureTerminalName

                                var departureTime = data.optString("SCHEDULE_DEPARTURE_TIME")
                                tripCharges.departureTime = departureTime

                                var tripDate = data.optString("TRIPD_CREATE_DATE")
                                tripCharges.tripDate = tripDate

                                var tripAmount = data.optString("TRIP")
                                tripCharges.mTripAmount = tripAmount

                                var remarks = data.optString("REMARKS")
                                tripCharges.mRemarks = remarks

                                // Rows whose remarks are non-empty and not "Waybill" (any letter
                                // case) take their departure time from SCHEDULE_DEPARTURE_TIME1
                                // instead.
                                if (!StringUtils.isEmpty(tripCharges.mRemarks) && !tripCharges.mRemarks.equals("Waybill", ignoreCase = true)) {
                                    departureTime = data.optString("SCHEDULE_DEPARTURE_TIME1")
                                    tripCharges.departureTime = departureTime
                                }

                                // Keeps only the date part of a timestamp such as "<date>T<time>",
                                // so tripDate holds the date alone before it is converted.
                                if (tripCharges.tripDate.contains("T")) {
                                    tripDate = tripCharges.tripDate.split("T")[0]
                                    tripCharges.tripDate = tripDate
                                }
                                val tripDateInMillis = Utils.convertDateToLong(tripCharges.tripDate)
                                tripDate = Utils.ConvertDateForDialog(tripDateInMillis)
                                tripCharges.tripFormatDate = tripDate

                                // departure time comes as "HHmm"; left unchanged if shorter
                                try {
                                    val hour = tripCharges.departureTime.substring(0, 2)
                                    val minute = tripCharges.departureTime.substring(2, 4)
                                    tripCharges.departureTime = "$hour:$minute"
                                } catch (e: Exception) {

                                }
                                // Joined as "<tripDate> <HH:mm>" for sortArrayByDate, which parses
                                // it with "yyyy-MM-dd HH:mm"; rows that fail to parse compare
                                // equal to every other row.
                                tripCharges.tripCompleteDate = tripCharges.tripDate + " " + tripCharges.departureTime
                                // An empty or non-numeric TRIP throws NumberFormatException, which
                                // ends the loop in the outer catch.
                                tripTotalAmount += tripCharges.mTripAmount.toDouble()
                                mTripChargesList?.add(tripCharges)
                            }
                            // Sorting happens before the adapter is built, so the list shows the
                            // rows in sorted order.
                            sortArrayByDate()
                            setTripChargesData()
                        }
                    } else {
                        Toasty.error(this, errorMessage).show()
                    }
                } catch (e: Exception) {
                    Toasty.error(this, errorMessage).show()
                    Log.e("LoginUser", "$e")
                }
                // No rows for this range: the no-data view replaces the earlier range's list.
                if (mTripChargesList.isNullOrEmpty()) setTripChargesData()
                // The progress view is dismissed on both the success and the error path, whatever
                // the parse outcome.
                if (pDialog != null && pDialog!!.isShowing)
                    pDialog!!.dismiss()
            },
            Response.ErrorListener { error ->
                Toasty.error(this, errorMessage).show()
                setTripChargesData()
                if (pDialog != null && pDialog!!.isShowing)
                    pDialog!!.dismiss()
            }) {

        }

        // 25-second timeout, one retry, backoff multiplier 1.0.
        getTripChargesRequest.retryPolicy = DefaultRetryPolicy(25000, 1, 1.0f)
        Volley_Controller.getInstance().addToRequestQueue(getTripChargesRequest)
    }

    @SuppressLint("SetTextI18n")
    fun setTripChargesData() {
        // Also called by the toggles, so every call builds a new adapter from the current list
        // even when only the layout changes.
        if (mTripChargesList != null && mTripChargesList!!.size > 0) {
            txtEmployeeID.text = Utils.GetEmployeeNo()
            txtEmployeeName.text = Utils.GetEmployeeName()
            // Copies the current range label, so it matches the dates of the last confirmed pick.
            txtTripDuration.text = txtTimeDuration.text
            txtTotalTrips.text = mTripChargesList!!.size.toString()
            // The Double is printed as is, e.g. a total of 1500 shows as "Rs. 1500.0".
            txtTotalCost.text = "Rs. $tripTotalAmount"
            txtTotalTripAmount.text = "Rs. $tripTotalAmount"
            adapter = TripChargesAdapter(this, mTripChargesList!!)
            attendanceGridView?.adapter = adapter
            optionLayout.visibility = View.VISIBLE
            txtNoData.visibility = View.GONE

            if (isSummarySelected) {
                mSummaryLayout.visibility = View.VISIBLE
                mDetailLayout.visibility = View.GONE
            } else {
                mSummaryLayout.visibility = View.GONE
                mDetailLayout.visibility = View.VISIBLE
            }
        } else {
            // An empty or null list hides both layouts and the toggle row, whichever toggle was
            // last selected.
            txtNoData.visibility = View.VISIBLE
            mSummaryLayout.visibility = View.GONE
            optionLayout.visibility = View.GONE
            mDetailLayout.visibility = View.GONE
        }
    }

    /**
     * Inner class, so its OK handler writes the activity's fromDate/toDate fields directly and
     * calls fetchTripCharges on the activity.
     */
    inner class ShowDateDialog(
        var c: Context,
        isFrom: Boolean,
        maxTime: Long,
        val txtDateDuration: TextView?
    ) : Dialog(c), View.OnClickListener {

        var txtCancel: TextView? = null
        var txtDone: TextView? = null
        var txtTitle: TextView? = null
        var datePicker: DatePicker? = null

        /**
         * True for the first dialog in the chain (start date) and false for the second (end date);
         * it sets the title and what OK does.
         */
        var isStartDate = false
        var maximumTime: Long = 0

        init {
            isStartDate = isFrom
            maximumTime = maxTime
        }

        @SuppressLint("SetTextI18n")
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.date_picker_dialog)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            // set the custom dialog components - picker, title and buttons
            datePicker = findViewById<View>(R.id.datePicker) as DatePicker
            txtTitle = findViewById<View>(R.id.txtTitle) as TextView

            val today = Calendar.getInstance()
            today.time = Date(System.currentTimeMillis())

            if (isStartDate) {
                // Both branches cap the picker at maximumTime. Callers pass the current time, so
                // future dates cannot be picked.
                datePicker!!.maxDate = maximumTime
                txtTitle!!.text = "Choose Start Date"
            } else {
                datePicker!!.maxDate = maximumTime
                txtTitle!!.text = "Choose End Date"
            }

            txtCancel = findViewById<View>(R.id.btnOnCancel) as TextView
            txtDone = findViewById<View>(R.id.btnOK) as TextView
            txtDone!!.setOnClickListener(this)
            txtCancel!!.setOnClickListener(this)
        }

        @SuppressLint("SetTextI18n")
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btnOK -> {
                    // The picked day in epoch milliseconds, stored in fromDate or toDate depending
                    // on isStartDate.
                    val nowInMilliSec = Utils.getDateFromDatePicker(datePicker)
                    try {
                        if (isStartDate) {
                            // Must be stored before the end dialog opens, because that dialog's OK
                            // reads fromDate when it builds the label and the request.
                            fromDate = nowInMilliSec
                            // The end dialog gets the same label view, so the final range text
                            // lands on the activity's txtTimeDuration.
                            val endDateDialog = ShowDateDialog(
                                this@TripChargesActivity,
                                false,
                                System.currentTimeMillis(),
                                txtDateDuration
                            )
                            endDateDialog.show()
                            // Dismissed after the end dialog is shown, so the picker chain never
                            // leaves the screen empty.
                            dismiss()
                        } else {
                            toDate = nowInMilliSec

                            val startDate = Utils.ConvertDateForDialog(fromDate)
                            val endDate = Utils.ConvertDateForDialog(toDate)
                            // The end date is not compared with the start date, so the label shows
                            // the range exactly as picked.
                            txtDateDuration?.text = "$startDate - $endDate"

                            val fromDateMilli = Utils.getDateFromMilliSecond(fromDate)
                            val toDateMilli = Utils.getDateFromMilliSecond(toDate)
                            // The dialog closes before the fetch, so the progress view appears
                            // over the activity.
                            dismiss()
                            fetchTripCharges(Utils.GetEmployeeNo(), fromDateMilli, toDateMilli)

                        }
                    } catch (ex: Exception) {
                        dismiss()
                        Toast.makeText(
                            this@TripChargesActivity,
                            "Error while fetching dates $ex",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                R.id.btnOnCancel -> {
                    dismiss()
                }
                else -> {

                }
            }
        }
    }

    /**
     * Sorts ascending by tripCompleteDate: if rhs is after lhs the comparator returns -1, so lhs
     * goes first, e.g. 08:00 comes before 09:00 on the same day. Equal instants make after and
     * before both false, which returns 0, and any unparseable side also returns 0.
     */
    fun sortArrayByDate() {
        if (mTripChargesList != null) {
            mTripChargesList!!.sortWith(Comparator { lhs, rhs ->
                val lhsDate = stringToDate(lhs.tripCompleteDate)
                val rhsDate = stringToDate(rhs.tripCompleteDate)

                return@Comparator if (lhsDate != null && rhsDate != null) {
                    if (rhsDate.after(lhsDate) == rhsDate.before(lhsDate)) {
                        0
                    } else if (rhsDate.after(lhsDate)) {
                        -1
                    } else if (!rhsDate.after(lhsDate)) {
                        1
                    } else {
                        0
                    }
                } else {
                    0

                }
            })
        }
    }

    /**
     * Same ascending comparison as sortArrayByDate, but on departureTime parsed as "HH:mm", so it
     * orders by time of day alone and ignores the trip date.
     */
    fun sortArrayByTime() {
        if (mTripChargesList != null) {
            mTripChargesList!!.sortWith(Comparator { lhs, rhs ->
                val lhsDate = stringToTime(lhs.departureTime)
                val rhsDate = stringToTime(rhs.departureTime)

                return@Comparator if (lhsDate != null && rhsDate != null) {
                    if (rhsDate.after(lhsDate) == rhsDate.before(lhsDate)) {
                        0
                    } else if (rhsDate.after(lhsDate)) {
                        -1
                    } else if (!rhsDate.after(lhsDate)) {
                        1
                    } else {
                        0
                    }
                } else {
                    0

                }
            })
        }
    }

    /**
     * A null input returns null without parsing; a ParseException is printed and also returns
     * null, which the comparators treat as equal.
     */
    fun stringToDate(strDate: String?): Date? {
        var date: Date? = null
        if (strDate == null) return date
        // A new formatter is built on every call, so no parser state is shared between
        // comparisons.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        try {
            date = dateFormat.parse(strDate)
            println(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }

    /**
     * A null input throws NullPointerException at the !! below; the catch handles only
     * ParseException, so that error leaves the method.
     */
    fun stringToTime(strDate: String?): Date? {
        var date: Date? = null
        val dateFormat = SimpleDateFormat("HH:mm", Locale.US)
        try {
            date = dateFormat.parse(strDate!!)
            println(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }
}
