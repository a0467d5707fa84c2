/*
 * Runs one screen for viewing and editing an employee's appraisal for one period. onCreate reads
 * the intent flag, wires the views and requests the period list, whose names fill periodSpinner;
 * choosing a period sets selectedPeriodId. The Fetch button needs an employee ID and a period,
 * then getQuestions hands the rows to setQuestionData, which fills pointsList and the employee
 * fields (mEmpNo, mAppraisalID, names) that the log button and the submission read later.
 * onAppraisalResultSet turns the scores into obtained points, a percentage and a grade, and
 * addFinalStatus posts those with the per-question scores after the confirmation dialog. Every
 * request reuses the single pDialog field for its progress overlay.
 */
package com.valreza.attendence.appraisal

import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.bottomsheet.ShowAppraisalLogBottomSheet
import com.valreza.attendence.interfaces.onAppraisalResultUpdate
import com.valreza.attendence.models.AppraisalLog
import com.valreza.attendence.models.AppraisalPeriod
import com.valreza.attendence.models.AppraisalQA
import com.valreza.attendence.models.AppraisalResult
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import com.kaopiz.kprogresshud.KProgressHUD

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_edit_view_employee_appraisal.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is the onAppraisalResultUpdate listener and is passed as the first argument to
 * EditAppraisalPointAdapter in setQuestionData.
 */
class EditAppraisalActivity : AppCompatActivity(), onAppraisalResultUpdate {
    /**
     * Each request method replaces this with a new overlay, so a dismiss in any response closes
     * whichever overlay was created last.
     */
    private var pDialog: KProgressHUD? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Created once in initializeUI, then cleared and refilled by setQuestionData; the same list
     * object goes to the adapter, so the submit check and addFinalStatus read the scores currently
     * held in it.
     */
    private var pointsList: ArrayList<AppraisalResult>? = null
    /**
     * Five points per question, set in setQuestionData; onAppraisalResultSet divides by it, so it
     * must be set before that call.
     */
    private var totalPoints = 0
    /**
     * Sum of the positive answer scores, recomputed both by onAppraisalResultSet and by the submit
     * button before it is posted as obtained_score.
     */
    private var earnPoints = 0
    /**
     * Set to 60 percent of totalPoints in setQuestionData, by integer arithmetic.
     */
    private var totalPercentage = 0
    /**
     * Integer percentage from onAppraisalResultSet, posted as "percentage".
     */
    private var awardedPercentage = 0
    /**
     * Letter from onAppraisalResultSet, posted as "grade"; stays empty until scores are first
     * evaluated.
     */
    private var awardedGrade: String = ""
    private var adapter: EditAppraisalPointAdapter? = null
    /**
     * Empty string means no period is chosen; the spinner listener sets it and the Fetch button
     * refuses to continue while it is empty.
     */
    private var selectedPeriodId: String = ""
    /**
     * Entry i matches spinner position i + 1, because appraisalPeriodNames starts with a
     * placeholder that has no period.
     */
    var appraisalPeriods: ArrayList<AppraisalPeriod>? = null
    var appraisalPeriodNames: ArrayList<String>? = null

    /**
     * The ID typed into edtEmployeeID, used only as the empNO query value in getQuestions.
     */
    private var mEmpID: String = ""
    /**
     * Employee number taken from the returned rows; together with mAppraisalID it gates the log
     * button and is posted as employee_id.
     */
    private var mEmpNo: String = ""
    private var mEmpHodID: String = ""
    /**
     * This and the name fields below hold values from the last row read in setQuestionData.
     */
    private var mEmpName: String = ""
    private var mTradeDesc: String = ""
    private var mDepartmentName: String = ""
    /**
     * Remarks of the last row read, cut at the first colon, and copied into edtRemarks when not
     * empty.
     */
    private var previousRemarks: String = ""
    /**
     * appraisal_id of the last row read, as text; a row without that key gives "0".
     */
    private var mAppraisalID: String = ""
    /**
     * Read from the intent; true picks the HR period endpoint and keeps the submit button, false
     * limits the screen to the signed-in employee.
     */
    private var isEditEmployeeAppraisal = false;

    /**
     * The layout must be set before the other steps, since they use its views; the intent flag
     * must be read before loadAppraisalPeriods because it chooses that request's URL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_view_employee_appraisal)
        getDataFromPreviousActivity()
        initializeUI()
        loadAppraisalPeriods()
    }


    /**
     * Requests the periods, builds an AppraisalPeriod for each Data entry and binds the names to
     * periodSpinner; the overlay is dismissed on success, on a parse failure and on a network
     * error.
     */
    private fun loadAppraisalPeriods() {
        appraisalPeriods = ArrayList<AppraisalPeriod>();
        appraisalPeriodNames = ArrayList<String>();
        // This placeholder sits at spinner position 0, which is why the spinner listener subtracts
        // one to reach appraisalPeriods.
        appraisalPeriodNames!!.add("Choose Appraisal Period");
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Getting Appraisal Period....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show();
        var url = ""
        // The flag only selects between the HR and EMP endpoints; both answers are read the same
        // way.
        if (isEditEmployeeAppraisal) {
            url = Config.BaseUrl + "api/hr/hrbase/GetAppraisalPeriodsHR";
        } else {
            url = Config.BaseUrl + "api/hr/hrbase/GetAppraisalPeriodsEMP";
        }
        val listener: Response.Listener<String> =
            Response.Listener<String> { response ->
                try {
                    val jsonObject = JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        val jsonArray = jsonObject.getJSONArray("Data");
                        // An empty Data array leaves the spinner without an adapter and shows no
                        // message.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i in 0..jsonArray.length() - 1) {
                                val appraisalPeriod = AppraisalPeriod();
                                val data = jsonArray.getJSONObject(i);
                                val periodId = data.getInt("period_id")
                                val yearId = data.getInt("year_id")
                                val periodName =
                                    data.getString("period_name")
                                val quaterId = data.getInt("quater_id")
                                var fromDate =
                                    data.getString("from_date")
                                var toDate = data.getString("to_date")
                                var onlyFromDate = fromDate
                                // When the value has a "T", only the part before it is stored as
                                // fromDate and a display form is built through Utils; without a
                                // "T", both fields keep the server string unchanged.
                                if (fromDate.contains("T")) {
                                    val splitted = fromDate.split("T");
                                    fromDate = splitted.get(0);
                                    onlyFromDate = Utils.ConvertDateForDialog(
                                        Utils.convertDateToLong(fromDate)
                                    )
                                }
                                // Same split and formatting as for the start date, applied to the
                                // end date.
                                var onlyToDate = toDate
                                if (toDate.contains("T")) {
                                    val splitted = toDate.split("T");
                                    toDate = splitted.get(0);
                                    onlyToDate = Utils.ConvertDateForDialog(
                                        Utils.convertDateToLong(toDate)
                                    )
                                }
                                appraisalPeriod.periodID = periodId;
                                appraisalPeriod.yearId = yearId;
                                appraisalPeriod.periodName = periodName;
                                appraisalPeriod.quaterId = quaterId;
                                appraisalPeriod.fromDate = fromDate;
                                appraisalPeriod.formattedFromDate = onlyFromDate;
                                appraisalPeriod.toDate = toDate;
                                appraisalPeriod.formattedToDate = onlyToDate;
                                // Periods and names are appended in the same order, keeping the
                                // one-position offset between the two lists.
                                appraisalPeriods?.add(appraisalPeriod)
                                appraisalPeriodNames?.add(periodName)
                            }

                            if (appraisalPeriodNames != null && appraisalPeriodNames!!.size > 0) {
                                val adapter: ArrayAdapter<*> =
                                    ArrayAdapter(
                                        this,
                                        R.layout.each_spinner_item,
                                        appraisalPeriodNames!!
                                    )
                                adapter.setDropDownViewResource(R.layout.each_spinner_item)
                                // The adapter is built over appraisalPeriodNames itself, so index
                                // 0 shows the placeholder.
                                periodSpinner.adapter = adapter;
                            }
                        }
                    } else {
                        // A response whose Success is false shows this message and leaves the
                        // spinner without periods.
                        Toasty.error(this, "No data found.")
                            .show()
                    }

                } catch (ex: Exception) {
                    // Reached when the body is not JSON or a required key such as period_id or
                    // from_date is missing, which makes getInt or getString throw.
                    Toasty.error(
                        this,
                        "Unable to get appraisal period.Please try again"
                    ).show()
                    Log.e("LoginUser", ex.toString())
                }
                // Runs after both the success and the caught-failure paths, so the overlay never
                // outlives a delivered response.
                if (pDialog != null && pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            };
        val errorListener: Response.ErrorListener =
            Response.ErrorListener { error ->
                Toasty.error(
                    this,
                    "Unable to get appraisal period.Please try again"
                ).show()
                if (pDialog != null && pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            }
        // A GET request with no overrides; the object expression only creates an anonymous
        // subclass.
        val postRequest: StringRequest =
            object : StringRequest(Method.GET, url, listener, errorListener) {

            }
        // 8000 ms timeout with Volley's default retry count and backoff multiplier.
        postRequest.retryPolicy = DefaultRetryPolicy(
            8000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        Volley_Controller.getInstance().addToRequestQueue(postRequest)
    }

    /**
     * Must run after setContentView because it touches views. Outside edit mode the submit button
     * is hidden and the ID field is filled with the signed-in employee's number and made
     * non-editable, so Fetch can only load that employee.
     */
    private fun getDataFromPreviousActivity() {
        isEditEmployeeAppraisal = intent.getBooleanExtra("isEditEmployeeAppraisal", false)
        if (!isEditEmployeeAppraisal) {
            btnSubmitProbationPeriod.visibility = View.GONE
            edtEmployeeID.setText(Utils.GetEmployeeNo())
            edtEmployeeID.isClickable = false
            edtEmployeeID.isFocusable = false
        }
    }

    /**
     * Wires the list, the spinner and all button handlers; nothing here sends a request until a
     * button is pressed.
     */
    private fun initializeUI() {
        // The list exists before any fetch, so later null checks only guard the declared nullable
        // type.
        pointsList = ArrayList<AppraisalResult>()

        pointRecyclerView.setItemAnimator(DefaultItemAnimator())
        pointRecyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayout.VERTICAL))
        pointRecyclerView.setHasFixedSize(true)

        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        pointRecyclerView.layoutManager = linearLayoutManager

        txtOverall.paintFlags = txtOverall.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Closes the screen without saving anything.
        btnBack.setOnClickListener { v ->
            finish();
        }

        // The ID is re-read on each press, so edits to the field take effect on the next fetch.
        btnFetchDetail.setOnClickListener { v ->
            mEmpID = edtEmployeeID.text.toString();
            if (StringUtils.isEmpty(mEmpID)) {
                // success is false, so pressing Okay only closes the dialog and the screen stays
                // open.
                showSuccessDialog("Error", "Enter Employee ID", false);
            } else if (StringUtils.isEmpty(selectedPeriodId)) {
                showSuccessDialog("Error", "No appraisal period is selected.", false);
            } else {
                getQuestions()
            }
        }

        // mEmpNo and mAppraisalID are only filled by setQuestionData, so the log is only reachable
        // after a successful fetch.
        btnPreviousAppraisal.setOnClickListener { v ->
            if (StringUtils.isEmpty(mEmpNo) || StringUtils.isEmpty(mAppraisalID)) {
                Toast.makeText(this, "No employee selected", Toast.LENGTH_LONG)
                    .show()
            } else {
                fetchAppraisalLog(mEmpNo, mAppraisalID)
            }
        }
        periodSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 is the "Choose Appraisal Period" placeholder
                if (position > 0) {
                    // Position 2, for example, reads appraisalPeriods[1], the second period added
                    // by loadAppraisalPeriods.
                    val period = appraisalPeriods?.get(position - 1);
                    selectedPeriodId = period?.periodID.toString();
                } else selectedPeriodId = ""
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }


        // Reads remarks, recomputes earnPoints from the live pointsList and blocks submission
        // while any score is zero or less; scores 4, 0 and 5 set isUnAnswered and nothing is sent.
        btnSubmitProbationPeriod.setOnClickListener { v ->
            val remarks = edtRemarks.text.toString()
            earnPoints = 0
            var isUnAnswered = false
            if (pointsList != null) {
                for (point in pointsList!!) {
                    if (point.answerScore > 0) {
                        earnPoints += point.answerScore
                    } else {
                        isUnAnswered = true
                    }
                }
            }
            // Unanswered questions are checked before remarks, so only one message shows per
            // press.
            if (isUnAnswered) {
                Toast.makeText(
                    this@EditAppraisalActivity,
                    "There are still some questions to be answered.",
                    Toast.LENGTH_LONG
                ).show()
            } else if (StringUtils.isEmpty(remarks)) {
                Toast.makeText(
                    this@EditAppraisalActivity,
                    "Please enter your remarks",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // Nothing is posted here; the request starts only from the dialog's confirm
                // button.
                showConfirmationDialog(remarks)
            }
        }
    }

    /**
     * Sums the positive scores, derives an integer percentage against totalPoints and maps it to a
     * grade. With 10 questions totalPoints is 50; 43 points give 4300 / 50 = 86, grade B. A null
     * or empty list only resets earnPoints and the heading, leaving the earlier numbers on screen.
     */
    override fun onAppraisalResultSet(probationPoints: ArrayList<AppraisalResult>?) {
        Log.e("TAG", "onProbationPointSet: ${pointsList?.size}")
        txtOverall.text = "Overall Evaluation"
        earnPoints = 0
        if (probationPoints != null && probationPoints.size > 0) {
            for (point in probationPoints) {
                if (point.answerScore > 0) {
                    earnPoints += point.answerScore
                }
            }
            txtEarnPoints.text = "Obt. : $earnPoints"
            // Integer division truncates, so 47 of 50 gives 94 and grade B, not A.
            awardedPercentage = earnPoints * 100 / totalPoints

            // Because the percentage is a whole number, the bands 95 and up, 86 to 94, 70 to 85
            // and 50 to 69 leave no gaps; anything below 50 is E.
            if (awardedPercentage >= 95) {
                awardedGrade = "A"
            } else if (awardedPercentage in 86..94) {
                awardedGrade = "B"
            } else if (awardedPercentage in 70..85) {
                awardedGrade = "C"
            } else if (awardedPercentage in 50..69) {
                awardedGrade = "D"
            } else {
                awardedGrade = "E"
            }

            btnPercentage.text = "Perc. : $awardedPercentage %"
            btnGrade.text = "Grade: $awardedGrade"
        }
    }


    /**
     * GETs the question rows for the typed ID and the selected period, which are concatenated into
     * the query string as they are, then passes a non-empty Data array to setQuestionData.
     */
    private fun getQuestions() {
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching appraisal....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show();
        val url =
            Config.BaseUrl + "api/hr/hrbase/getAppraisalQNAByEMPID?empNO=" + mEmpID + "&period_id=" + selectedPeriodId;
        val listener: Response.Listener<String> =
            Response.Listener<String> { response ->
                try {
                    val jsonObject = JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        val jsonArray = jsonObject.getJSONArray("Data");
                        // An empty array hides both detail panels, so rows from an earlier fetch
                        // are not left showing.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            setQuestionData(jsonArray);
                        } else {
                            Toasty.error(this, "No data found.")
                                .show()
                            detailLayout.visibility = View.GONE;
                            empInfoLayout.visibility = View.GONE;
                        }
                    } else {
                        Toasty.error(this, "No data found.")
                            .show()
                        detailLayout.visibility = View.GONE;
                        empInfoLayout.visibility = View.GONE;
                    }
                } catch (ex: Exception) {
                    Toasty.error(
                        this,
                        "Unable to get detail.Please try again"
                    ).show()
                    Log.e("LoginUser", ex.toString())
                }
                if (pDialog != null && pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            };
        val errorListener: Response.ErrorListener =
            Response.ErrorListener { error ->
                Toasty.error(
                    this,
                    "Unable to get detail.Please try again"
                ).show()
                if (pDialog != null && pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            }
        val postRequest: StringRequest =
            object : StringRequest(Method.GET, url, listener, errorListener) {
            }
        postRequest.retryPolicy = DefaultRetryPolicy(
            8000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        Volley_Controller.getInstance().addToRequestQueue(postRequest)
    }

    /**
     * Each row carries one question plus the employee's details, so the employee fields and
     * mAppraisalID end up holding the last row's values. Required keys are read with getString, so
     * a missing one throws into the outer catch; optional numbers fall back to 0 through optInt.
     */
    private fun setQuestionData(attendanceList: JSONArray) {
        try {
            // Clearing first keeps rows from a previous employee or period out of the new list.
            pointsList?.clear()
            for (i in 0..attendanceList.length() - 1) {
                val appraisalResult = AppraisalResult();
                val data = attendanceList.getJSONObject(i);
                mEmpNo = data.getString("EmpNo")
                mEmpName = data.getString("name")
                mEmpHodID = data.getString("HODID")
                mTradeDesc = data.getString("TradeDesc")
                mDepartmentName = data.getString("Depname")
                val appraisalId = data.optInt("appraisal_id", 0);
                val questionName =
                    data.getString("question_name")
                val answerScore = data.optInt("answer_score", 0);
                val autoScore = data.optInt("auto_score", 0);
                val creationDate =
                    data.getString("Entry_date");
                val remarks =
                    data.getString("remarks");
                val questionID =
                    data.getString("question_id");
                val periodId = data.optInt("period_id", 0)

                mAppraisalID = appraisalId.toString();
                appraisalResult.questionID = questionID
                appraisalResult.appraisalId = appraisalId
                appraisalResult.questionName = questionName;
                appraisalResult.answerScore = answerScore
                appraisalResult.autoScore = autoScore
                appraisalResult.creationDate = creationDate
                // Questions named "Punctuality/Attendance" or "Availability", compared without
                // regard to case, get canBeChange = false; other rows keep the model's own value.
                if (!StringUtils.isEmpty(appraisalResult.questionName) && appraisalResult.questionName.equals(
                        "Punctuality/Attendance",
                        true
                    )
                ) {
                    appraisalResult.canBeChange = false
                }
                if (!StringUtils.isEmpty(appraisalResult.questionName) && appraisalResult.questionName.equals(
                        "Availability",
                        true
                    )
                ) {
                    appraisalResult.canBeChange = false
                }
                appraisalResult.periodId = periodId
                var newRemarks = remarks;
                // Only the text before the first colon is kept; "Good work:extra" becomes "Good
                // work".
                if (remarks.contains(":")) {
                    newRemarks = remarks.split(":")[0];
                }
                appraisalResult.remarks = newRemarks
                previousRemarks = newRemarks
                pointsList?.add(appraisalResult)
            }
            // Failures while updating the views are only logged, unlike read failures, which hide
            // the panels.
            try {
                if (pointsList != null && pointsList!!.size > 0) {
                    empInfoLayout.visibility = View.VISIBLE;
                    detailLayout.visibility = View.VISIBLE;
                    // For 8 questions totalPoints is 40 and totalPercentage is 40 * 60 / 100 = 24.
                    totalPoints = pointsList!!.size * 5
                    totalPercentage = totalPoints * 60 / 100
                    txtTotalPoints.text = "Total: $totalPoints"
                    // The adapter gets the same pointsList object and the edit flag.
                    adapter = EditAppraisalPointAdapter(this, pointsList, isEditEmployeeAppraisal)
                    pointRecyclerView.adapter = adapter
                    // Called after totalPoints is set, so the percentage uses the new total
                    // instead of the previous fetch's.
                    onAppraisalResultSet(pointsList)
                    txtDepartmentName.setText(mDepartmentName);
                    txtEmployeeName.setText(mEmpName);
                    txtTrade.setText(mTradeDesc);
                    // An empty remark keeps whatever the user has already typed.
                    if (!StringUtils.isEmpty(previousRemarks)) {
                        edtRemarks.setText(previousRemarks);
                    }
                } else {
                    detailLayout.visibility = View.GONE;
                    empInfoLayout.visibility = View.GONE;
                }
            } catch (ex: Exception) {
                Log.e("TAG", "setQuestionData: ${ex}")
            }
        } catch (ex: Exception) {
            // A row that cannot be read leaves the list half filled: hide it, as for no data.
            detailLayout.visibility = View.GONE
            empInfoLayout.visibility = View.GONE
            Toasty.error(this, "Unable to get detail.Please try again").show()
        }
    }


    /**
     * Shows a greeting with the signed-in employee's name. Only the Done button gets a listener,
     * and it just closes the dialog.
     */
    private fun showWelcomeDialog() {
        val alert = AlertDialog.Builder(this@EditAppraisalActivity)
        val li = layoutInflater
        val dialogView = li.inflate(R.layout.welcome_probation_dialog, null)
        alert.setView(dialogView)
        val txtTitle = dialogView.findViewById<TextView>(R.id.txtTitle)
        if (txtTitle != null) txtTitle.text =
            "Dear " + Utils.capitalizeText(Utils.GetEmployeeName())
        val btnDone = dialogView.findViewById<TextView>(R.id.btnDone)
        val btnCancel = dialogView.findViewById<TextView>(R.id.btnCancel)
        val alertDialog: AlertDialog = alert.create()
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()
        btnDone?.setOnClickListener { view: View? ->
            alertDialog.dismiss()
        }
    }

    /**
     * Shows a one-button message using the logout_option layout with its Cancel button hidden.
     * When success is true, pressing Okay also finishes the activity, which is how a saved edit
     * returns to the previous screen.
     */
    fun showSuccessDialog(title: String, message: String, success: Boolean) {
        val alert = AlertDialog.Builder(this@EditAppraisalActivity)
        val li = layoutInflater
        val dialogView = li.inflate(R.layout.logout_option, null)
        alert.setView(dialogView)
        val txtTitle = dialogView.findViewById<TextView>(R.id.txtTitle)
        val alert_bottomtext =
            dialogView.findViewById<TextView>(R.id.alert_bottomtext)
        if (txtTitle != null) {
            txtTitle.text = title
        }
        if (alert_bottomtext != null) {
            alert_bottomtext.text = message
        }
        val btnDone = dialogView.findViewById<TextView>(R.id.btnDone)
        if (btnDone != null) {
            btnDone.text = "Okay"
        }
        val btnCancel = dialogView.findViewById<TextView>(R.id.btnCancel)
        if (btnCancel != null) {
            btnCancel.visibility = View.GONE
        }
        val alertDialog: AlertDialog = alert.create()
        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()
        // The dialog is dismissed before finish so it is not left attached to a finishing
        // activity.
        btnDone?.setOnClickListener { view: View? ->
            alertDialog.dismiss()
            if (success) {
                finish();
            }
        }
        btnCancel?.setOnClickListener { view: View? ->
            alertDialog.dismiss()
        }
    }


    /**
     * Asks for confirmation before saving, naming the loaded employee; the terms checkbox in the
     * shared layout is hidden, and confirming calls addFinalStatus with the already checked
     * remarks.
     */
    private fun showConfirmationDialog(remarks: String) {
        val alert = AlertDialog.Builder(this@EditAppraisalActivity)
        val li = layoutInflater
        val dialogView = li.inflate(R.layout.probation_confirmation_dialog, null)
        alert.setView(dialogView)
        val txtTitle = dialogView.findViewById<TextView>(R.id.txtTitle)
        if (txtTitle != null) txtTitle.text =
            "Dear " + Utils.capitalizeText(Utils.GetEmployeeName())
        val alert_bottomtext =
            dialogView.findViewById<TextView>(R.id.alert_bottomtext)
        val termsCheckBox =
            dialogView.findViewById<AppCompatCheckBox>(R.id.termsCheckBox)
        if (termsCheckBox != null) {
            termsCheckBox.visibility = View.GONE
        }
        if (alert_bottomtext != null) {
            alert_bottomtext.text = "Are you sure you want to edit the $mEmpName appraisal ? "
        }
        val btnDone = dialogView.findViewById<TextView>(R.id.btnDone)
        val btnCancel = dialogView.findViewById<TextView>(R.id.btnCancel)
        val alertDialog: AlertDialog = alert.create()
        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()
        btnCancel?.setOnClickListener { view: View? ->
            alertDialog.dismiss()
        }
        // The request is queued before the dialog closes; its result is reported through
        // showSuccessDialog.
        btnDone?.setOnClickListener { view: View? ->
            addFinalStatus(remarks);
            alertDialog.dismiss()
        }
    }

    /**
     * POSTs a JSON body to update the appraisal: employee and appraisal IDs, remarks, the grade,
     * percentage and obtained score last computed, the signed-in user's ID and a Q_list with one
     * entry per question. On success the success dialog finishes the screen; on failure it stays
     * open for another try.
     */
    private fun addFinalStatus(remarks: String) {
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Evaluating Performance")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show();
        val url =
            Config.BaseUrl + "api/hr/user/updateAppraisalByEMPNo";
        val listData = JSONArray();
        try {
            // pointsList is created in initializeUI, so the non-null assertion holds; submit is
            // only reachable after a fetch has filled it.
            for (data in pointsList!!) {
                val jsonObj = JSONObject();
                jsonObj.put("question_id", data.questionID);
                jsonObj.put("answer_score", data.answerScore);
                // auto_score is sent with the same value as answer_score, not with the autoScore
                // read from the server.
                jsonObj.put("auto_score", data.answerScore);
                listData.put(jsonObj);
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = JSONObject()
        try {
            body.put("employee_id", mEmpNo)
            body.put("appraisal_id", mAppraisalID)
            body.put("remarks", remarks)
            body.put("grade", awardedGrade)
            // awardedPercentage and awardedGrade come from the last onAppraisalResultSet call,
            // while earnPoints was just recomputed by the submit button.
            body.put("percentage", awardedPercentage)
            body.put("obtained_score", earnPoints)
            body.put("updated_by", Utils.GetEmployeeID())
            body.put("Q_list", listData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val postRequest: JsonObjectRequest = object :
            JsonObjectRequest(Method.POST, url, body,
                Response.Listener { response: JSONObject ->
                    try {
                        // Success decides the outcome; the Response string is read but its value
                        // is not shown.
                        val message = response.getBoolean("Success")
                        response.getString("Response")
                        if (message) {
                            dismissDialog();
                            showSuccessDialog(
                                "Success ",
                                "Performance evaluation has been successfully updated.",
                                true
                            )
                        } else {
                            dismissDialog();
                            showSuccessDialog(
                                "Error ",
                                "Unable to update performance evaluation. Please try again ",
                                false
                            )
                        }
                    } catch (ex: Exception) {

                    }
                },
                Response.ErrorListener { error ->
                    dismissDialog();
                    showSuccessDialog("Error ", "Unable to update.Please try again", false)
                }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String>? {
                val params: MutableMap<String, String> = HashMap()
                return params
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/json"
                return params
            }

            // Declares the body as JSON, matching the Content-Type header set in getHeaders.
            override fun getBodyContentType(): String {
                return "application/json"
            }
        }
        // 200000 ms timeout with one retry and a backoff multiplier of 1.0, much longer than the
        // GET requests.
        postRequest.setRetryPolicy(DefaultRetryPolicy(200000, 1, 1.0f));
        Volley_Controller.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Closes the current overlay if it is showing; any exception from dismiss is caught and
     * ignored.
     */
    fun dismissDialog() {
        if (pDialog != null && pDialog!!.isShowing) {
            try {
                pDialog?.dismiss();
            } catch (ex: Exception) {
                ex.message
            }
        }
    }


    /**
     * GETs the history of one appraisal and shows it in ShowAppraisalLogBottomSheet. Only the
     * first employee in ProbEmpList and the first entry of its _GetAppraisalModal are read; their
     * _AppraisalQandA entries are reduced to one per question_id before display.
     */
    private fun fetchAppraisalLog(empNo: String, appraisalID: String) {
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching appraisal....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        val url =
            Config.BaseUrl + "api/hr/hrbase/getEmployeesForAppraisalByApprID?empNo=" + empNo + "&apprID=" + appraisalID;
        val listener: Response.Listener<String> =
            Response.Listener<String> { response ->
                try {
                    val jsonObject = JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        val empList = jsonObject.getJSONArray("ProbEmpList");
                        if (empList != null && empList.length() > 0) {
                            var appraisalLog: AppraisalLog? = AppraisalLog()
                            val empObject = empList.getJSONObject(0);
                            appraisalLog?.apply {
                                // optString gives an empty string when the key is missing, so the
                                // log can still be built.
                                empID = empObject.optString("ERDNO")
                            }
                            appraisalLog?.apply {
                                empName = empObject.optString("Name")
                            }

                            val _GetAppraisalModal =
                                empObject.getJSONArray("_GetAppraisalModal");

                            if (_GetAppraisalModal != null && _GetAppraisalModal.length() > 0) {
                                val appraisalQAData = _GetAppraisalModal.getJSONObject(0);
                                appraisalLog?.apply {
                                    previousRemarks = appraisalQAData.optString("previous_Remrks")
                                }
                                appraisalLog?.apply {
                                    // this. is needed because the function parameter empNo would
                                    // otherwise be the name found, and a parameter cannot be
                                    // assigned.
                                    this.empNo = appraisalQAData.optString("employee_id")
                                }
                                val _AppraisalQandA =
                                    appraisalQAData.getJSONArray("_AppraisalQandA");

                                if (_AppraisalQandA != null && _AppraisalQandA.length() > 0) {
                                    appraisalLog?.apply { appraisalQAs = ArrayList() }
                                    var ids = arrayListOf<String>();
                                    // Walk from the newest entry back so only the latest answer per question is kept
                                    for (index in (_AppraisalQandA.length() - 1) downTo 0) {
                                        val appraisalQAObj =
                                            _AppraisalQandA.getJSONObject(index);
                                        val appraisalQA = AppraisalQA()
                                        appraisalQA.periodId = appraisalQAObj.optInt("period_id")
                                        appraisalQA.creationDate =
                                            appraisalQAObj.optString("Entry_date")
                                        appraisalQA.autoScore = appraisalQAObj.optInt("auto_score")
                                        appraisalQA.answerScore =
                                            appraisalQAObj.optInt("answer_score")
                                        appraisalQA.questionName =
                                            appraisalQAObj.optString("question_name")
                                        appraisalQA.questionID =
                                            appraisalQAObj.optString("question_id")
                                        // Entries for q1, q2, q1 at indices 0, 1, 2 are visited as
                                        // 2, 1, 0: index 2 keeps q1, index 1 keeps q2, index 0 is
                                        // skipped as a repeat.
                                        if (!ids.contains(appraisalQA.questionID)) {
                                            ids.add(appraisalQA.questionID)
                                            appraisalLog?.appraisalQAs?.add(appraisalQA)
                                        }
                                    }
                                }
                            }

                            // The sheet opens only when at least one question survived; a log with
                            // only names shows the toast instead.
                            if (appraisalLog != null && appraisalLog.appraisalQAs != null && appraisalLog.appraisalQAs!!.size > 0) {
                                Log.e("fetchAppraisalLog", "fetchAppraisalLog: $appraisalLog")
                                // Reversing puts the kept entries back in array order; the example
                                // above becomes q2 from index 1, then q1 from index 2.
                                appraisalLog?.appraisalQAs!!.reverse()
                                val detailBottomSheet =
                                    ShowAppraisalLogBottomSheet(appraisalLog!!)
                                // Shown through the activity's fragment manager under a fixed tag.
                                detailBottomSheet.show(
                                    supportFragmentManager,
                                    "OrderDetailBottomSheet"
                                )
                            } else {
                                Toast.makeText(this, "No appraisal log found.", Toast.LENGTH_LONG)
                                    .show()
                            }
                        } else {
                            Toasty.error(this, "No data found.").show()
                        }
                    } else {
                        Toasty.error(this, "No data found.").show()
                    }
                } catch (ex: Exception) {
                    Toasty.error(
                        this,
                        "Unable to get detail.Please try again"
                    ).show()
                    Log.e("LoginUser", ex.toString())
                }
                // As in the other GET requests, the overlay is closed after both the success and
                // the caught-failure paths.
                if (pDialog != null && pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            };
        val errorListener: Response.ErrorListener =
            Response.ErrorListener { error ->
                Toasty.error(
                    this,
                    "Unable to get detail.Please try again"
                ).show()
                if (pDialog != null && pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                }
            }
        // A plain GET with the same 8000 ms timeout and default retries as loadAppraisalPeriods
        // and getQuestions.
        val postRequest: StringRequest =
            object : StringRequest(Method.GET, url, listener, errorListener) {}
        postRequest.retryPolicy = DefaultRetryPolicy(
            8000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        Volley_Controller.getInstance().addToRequestQueue(postRequest)
    }

}
