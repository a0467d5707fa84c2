/*
 * Lists the employees the signed-in user scores for one period, keeps their scores in a local
 * store, and uploads the unsent ones in one batch. The period arrives as JSON in the launching
 * intent. getEmployees fetches the staff over HTTP, joins each one with any stored appraisal and
 * detail rows, and works out how many of each grade A to E are allowed and already given. Tapping
 * a row opens AddAppraisalActivity under request code 32, and onActivityResult writes the returned
 * score into the same employee object and into the local store. Shared state is the employees
 * list, selectedPeriod with its grade counters, and selectedEmployee, which links a started
 * scoring screen to its result.
 */
package com.valreza.attendence.appraisal

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.interfaces.onEmployeeClickListener
import com.valreza.attendence.models.AppraisalEmployee
import com.valreza.attendence.models.AppraisalPeriod
import com.valreza.attendence.models.AppraisalPoint
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import com.valreza.cod.entity.AppraisalDetail
import com.valreza.cod.entity.AppraisalMaster
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kaopiz.kprogresshud.KProgressHUD

import es.dmoral.toasty.Toasty

import java.util.Locale

import kotlin.math.abs
import kotlin.math.round

import kotlinx.android.synthetic.main.activity_employee_appraisal.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements onEmployeeClickListener so the adapter can hand back row taps and edit taps, each
 * with the row position and its employee object.
 */
class EmployeeAppraisalActivity : AppCompatActivity(), onEmployeeClickListener {

    /**
     * Rows shown by the adapter. getEmployees replaces it with a fresh list on each load. The
     * click handlers, the result handler, reset mode and the upload all read or change its
     * elements in place.
     */
    var employees: ArrayList<AppraisalEmployee>? = null
    /**
     * Progress overlay shared by the list load and the upload; it is reassigned each time one
     * starts, and every path closes it only while it is showing.
     */
    var pDialog: KProgressHUD? = null
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Period being appraised, read from the intent as JSON. Besides yearId, quaterId and periodID
     * it carries the provided*Grade allowances set in getEmployees and the calculated*Grade
     * tallies kept by changeGradingCriteria and deleteGradingCriteria.
     */
    var selectedPeriod: AppraisalPeriod? = null
    /**
     * Row opened for scoring. onActivityResult and deleteAppraisal write to this object rather
     * than looking a row up by position, so it must be set before AddAppraisalActivity starts.
     */
    var selectedEmployee: AppraisalEmployee? = null
    /**
     * Adapter position of the row last opened; it stays -1 until a row is tapped.
     */
    var selectedPosition = -1
    var appraisalAdapter: EmployeeAppraisalAdapter? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employee_appraisal)
        employees = ArrayList()
        // The employee opened for scoring, kept across a re-creation so its result still lands.
        selectedEmployee = Gson().fromJson(savedInstanceState?.getString("selectedEmployee"), AppraisalEmployee::class.java)
        employeesGridView.setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        employeesGridView.layoutManager = linearLayoutManager

        // The period must be present; the local lookups, addIntoDataBase and editIntoDatabase
        // apply !! to its yearId, quaterId, periodName, fromDate and toDate.
        val json = intent.getStringExtra("selectedPeriod")
        selectedPeriod =
            Gson().fromJson<AppraisalPeriod>(json, object : TypeToken<AppraisalPeriod>() {}.type)
        btnBack.setOnClickListener {
            finish()
        }

        // The list is loaded once here; the grading panel, search box, select links and submit
        // button are shown or hidden later by that request's response handlers.
        val hodEmployeeID = Utils.GetEmployeeID()
        getEmployees(hodEmployeeID)

        btnNextSubmitNow.setOnClickListener {
            // isEmployeeAdded ends true when some row still needs a score. employeeCount starts at
            // -1 and is raised once per row, so it stays -1 only for an empty list.
            var isEmployeeAdded = false
            var employeeCount = -1
            // Only rows with a non-empty status other than "1" must be scored; probation rows and
            // rows with an empty status are not checked. Example: statuses "0", "1" and "" with
            // only the "0" row unscored block submit; once that row is scored the flow moves on.
            employees?.forEach {
                employeeCount++
                if (!StringUtils.isEmpty(it.probationStatus) && it.probationStatus != "1") {
                    if (!it.isAppraisalAdded)
                        isEmployeeAdded = true
                }
            }
            // Checks run in order: empty list, then unscored rows, then connectivity. Only when
            // all pass does the confirmation dialog open, and the upload starts from its Done
            // button.
            if (employeeCount == -1) {
                showSuccessDialog(
                    "Error ",
                    "No employee found.",
                    false
                )
            } else if (isEmployeeAdded) {
                showSuccessDialog(
                    "Error ",
                    "There are few employees appraisal left to be added.",
                    false
                )
            } else if (!Utils.isNetWorkAvailable(this@EmployeeAppraisalActivity)) {
                showSuccessDialog(
                    "Error ",
                    "Please check your internet connection and try again.",
                    false
                )
            } else {
                showConfirmationDialog()
            }
        }

        // Enters multi-select reset mode: the cancel and reset links appear and the adapter is
        // told to let rows be picked.
        txtSelectAppraisal.setOnClickListener {
            employees?.let {
                if (it.size > 0) {
                    // When any row is already synced a warning toast is shown and the method still
                    // enters reset mode; synced rows are later passed over by the sync_to_server
                    // test in deleteAppraisalFromDatabase.
                    val isSynced = it.any { employee ->
                        employee.sync_to_server
                    }

                    if (isSynced) {
                        Toast.makeText(
                            this,
                            "Appraisal cannot be changed because it have been saved already.",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

            Toast.makeText(this, "Please select appraisal to delete.", Toast.LENGTH_LONG).show()
            txtCancelSelection.visibility = View.VISIBLE
            txtResetAppraisal.visibility = View.VISIBLE

            appraisalAdapter?.setResetAppraisal(true)
        }

        // Leaves reset mode without deleting anything; picked rows keep whatever selection flag
        // the adapter set.
        txtCancelSelection.setOnClickListener {
            txtCancelSelection.visibility = View.GONE
            txtResetAppraisal.visibility = View.GONE

            appraisalAdapter?.setResetAppraisal(false)
        }


        // Nothing is removed until Done is pressed in the dialog this opens.
        txtResetAppraisal.setOnClickListener {
            deleteMultipleAppraisal()
        }



        editTextSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }


            // Filters on every edit, passing the whole text lowercased in the device locale.
            // Typing "ALI" gives the adapter filter "ali". Any exception from the filter is caught
            // and ignored.
            override fun afterTextChanged(editable: Editable) {
                try {
                    val filter = editTextSearch.text.toString().lowercase(
                        Locale.getDefault()
                    )
                    appraisalAdapter?.filter?.filter(filter)
                } catch (e: Exception) {

                }

            }
        })

        // On the Done key a non-empty query is cleared, which fires afterTextChanged and hands the
        // adapter filter an empty string, and then the keyboard is hidden. Returning true marks
        // the action handled; any other action returns false and keeps the default behaviour.
        editTextSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    val filter = editTextSearch.text.toString().lowercase(Locale.getDefault())
                    if (!StringUtils.isEmpty(filter)) {
                        editTextSearch.setText("")
                    }
                    Utils.hideKeyBoard(this@EmployeeAppraisalActivity)

                } catch (e: Exception) {
                }
                return@OnEditorActionListener true
            }
            false
        })

    }

    /**
     * Asks before deleting the rows picked in reset mode. Cancel also leaves reset mode; Done
     * hands off to deleteAppraisalFromDatabase and closes the dialog.
     */
    private fun deleteMultipleAppraisal() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.appraisal_confirmation_dialog, null)
        builder.setView(dialogLayout)

        val titleView = dialogLayout.findViewById<TextView>(R.id.txtTitle)
        val bottomTextView = dialogLayout.findViewById<TextView?>(R.id.alert_bottomtext)
        titleView?.text = "Dear " + Utils.capitalizeText(Utils.GetEmployeeName())
        bottomTextView?.text = "Are you sure you want to delete the selected appraisals ?"

        val btnDone = dialogLayout.findViewById<TextView?>(R.id.btnDone)
        val btnCancel = dialogLayout.findViewById<TextView?>(R.id.btnCancel)
        val alertDialog = builder.create()
        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()

        btnCancel?.setOnClickListener {
            txtCancelSelection.visibility = View.GONE
            txtResetAppraisal.visibility = View.GONE

            appraisalAdapter?.setResetAppraisal(false)
            alertDialog.dismiss()
        }

        btnDone?.setOnClickListener {
            deleteAppraisalFromDatabase()
            alertDialog.dismiss()
        }
    }

    /**
     * Removes the local master and detail rows for each picked, unsynced row that has a stored id.
     * It then clears that row back to the unscored state and leaves reset mode. Rows already sent
     * to the server keep their stored data.
     */
    private fun deleteAppraisalFromDatabase() {
        employees?.let { employeeList ->
            if (employeeList.size > 0) {
                // A row is removed only when all three hold: it is not synced, it is ticked for
                // reset, and appraisalID is above 0, meaning a local insert has given it an id.
                employeeList.forEach { employee ->
                    if (!employee.sync_to_server && employee.selectedForReset && employee.appraisalID > 0) {

                        Volley_Controller.database.appraisalMasterDao()
                            .deleteAppraisalNow(employee.appraisalID)

                        Volley_Controller.database.appraisalDetailDao()
                            .deleteAppraisalDetailNow(employee.appraisalID)

                        // This must run before percentage is cleared below, because it reads the
                        // old percentage to take one off the matching calculated tally; with 0 it
                        // would change nothing. Example: a percentage of 88 lowers
                        // calculatedBGrade by 1.
                        deleteGradingCriteria(employee.percentage)

                        //Now empty the data
                        employee.grade = ""
                        employee.remarks = ""
                        employee.percentage = 0
                        employee.totalMarks = 0
                        employee.earnMarked = 0
                        employee.appraisalID = 0
                        employee.punctualityCounter = 0
                        employee.attendanceCounter = 0
                        employee.isAppraisalAdded = false
                        employee.sync_to_server = false
                        employee.selectedForReset = false
                        employee.appraisalPoint = null
                    }
                }
                // Runs after the loop even when no row matched, so reset mode always ends once
                // Done is pressed.
                txtCancelSelection.visibility = View.GONE
                txtResetAppraisal.visibility = View.GONE
                appraisalAdapter?.setResetAppraisal(false)

            }
        }
    }


    /**
     * Final confirmation naming the period. Done starts the upload and Cancel leaves every row as
     * it was.
     */
    private fun showConfirmationDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.appraisal_confirmation_dialog, null)
        builder.setView(dialogLayout)

        val titleView = dialogLayout.findViewById<TextView>(R.id.txtTitle)
        val bottomTextView = dialogLayout.findViewById<TextView?>(R.id.alert_bottomtext)
        titleView?.text = "Dear " + Utils.capitalizeText(Utils.GetEmployeeName())
        bottomTextView?.text =
            "Are you sure you want to add the appraisal for the period of ${selectedPeriod?.periodName} now ?"

        val btnDone = dialogLayout.findViewById<TextView?>(R.id.btnDone)
        val btnCancel = dialogLayout.findViewById<TextView?>(R.id.btnCancel)
        val alertDialog = builder.create()
        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()

        btnCancel?.setOnClickListener {
            alertDialog.dismiss()
        }

        btnDone?.setOnClickListener {
            makeAppraisalWebserviceCall()
            alertDialog.dismiss()
        }
    }

    /**
     * Loads the employee list for the period and rebuilds both sets of grade counters from zero.
     * The counters are zeroed and employees is replaced first, so a repeat load does not add
     * tallies on top of old ones.
     */
    private fun getEmployees(hodEmpNo: String) {
        selectedPeriod?.providedAGrade = 0
        selectedPeriod?.providedBGrade = 0
        selectedPeriod?.providedCGrade = 0
        selectedPeriod?.providedDGrade = 0
        selectedPeriod?.providedEGrade = 0

        selectedPeriod?.calculatedAGrade = 0
        selectedPeriod?.calculatedBGrade = 0
        selectedPeriod?.calculatedCGrade = 0
        selectedPeriod?.calculatedDGrade = 0
        selectedPeriod?.calculatedEGrade = 0

        employees = ArrayList()
        // Cancellable progress overlay; cancelling it only hides the overlay, and the request is
        // not cancelled here.
        pDialog = KProgressHUD.create(this@EmployeeAppraisalActivity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Getting employees record....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
        pDialog?.show()

        // The query sends the signed-in employee's id from Utils.GetEmployeeID().
        val url =
            Config.BaseUrl + "api/hr/hrbase/getEmployeesForAppraisalByHODID?empNO=${Utils.GetEmployeeID()}"

        val employeesRequest: StringRequest =
            object : StringRequest(Request.Method.GET, url, {
                try {
                    val jsonObject = JSONObject(it)
                    val isSuccess = jsonObject.getBoolean("Success")
                    if (isSuccess) {
                        val employeeArray = jsonObject.getJSONArray("Data")
                        // getJSONArray throws rather than returning null when "Data" is missing,
                        // so that case ends in the catch below.
                        if (employeeArray != null && employeeArray.length() > 0) {
                            var probationEmployeeCount = 0
                            for (index in 0 until employeeArray.length()) {
                                val employee = AppraisalEmployee()
                                val employeeObject = employeeArray.getJSONObject(index)

                                // getString throws for a missing key, which sends the whole list
                                // into the catch. Every employee object must carry all six fields.
                                val empID = employeeObject.getString("EMPID_ERP")
                                val name = employeeObject.getString("Name")
                                val terName = employeeObject.getString("Tername")
                                val tradeDesc = employeeObject.getString("TradeDesc")
                                val empNo = employeeObject.getString("EmpNo")
                                val probationStatus = employeeObject.getString("status")
                                // Counts probation employees (status "1" in any case) so they can
                                // be left out of the total used for grade allowances.
                                if (!StringUtils.isEmpty(probationStatus) && probationStatus.equals(
                                        "1",
                                        ignoreCase = true
                                    )
                                ) {
                                    probationEmployeeCount++
                                }
                                employee.empID = empID
                                employee.employeeName = name
                                employee.terminalName = terName
                                employee.tradeDesc = tradeDesc
                                employee.empNo = empNo
                                employee.probationStatus = probationStatus

                                // Local lookup by employee number and period. A failure here, such
                                // as an empNo that is not a number, is swallowed, and the employee
                                // is still added with whatever was set before the failure.
                                try {
                                    val appraisal = Volley_Controller.database
                                        .appraisalMasterDao().getAppraisal(
                                            empNo.toInt(),
                                            selectedPeriod?.yearId!!,
                                            selectedPeriod?.quaterId!!
                                        )
                                    // A stored appraisal marks the row as scored and restores its
                                    // grade, percentage, remarks, score and sync flag, so scores
                                    // survive leaving the screen before upload.
                                    if (appraisal != null) {
                                        employee.appraisalID = appraisal.appraisalID!!
                                        employee.isAppraisalAdded = true
                                        employee.grade = appraisal.grade
                                        employee.percentage = appraisal.percentage
                                        employee.remarks = appraisal.remarks
                                        employee.earnMarked = appraisal.obtained_score
                                        employee.sync_to_server = appraisal.synced_to_server
                                        //update appraisal grading factor
                                        changeGradingCriteria(employee.percentage)

                                        // Rebuilds the question scores from the detail rows.
                                        // Question ids are kept as strings because saving and
                                        // uploading read AppraisalPoint.iD, and saving parses it
                                        // back with toInt().
                                        if (employee.appraisalID > 0) {
                                            employee.appraisalPoint = ArrayList()
                                            val appraisalDetailList =
                                                Volley_Controller.database
                                                    .appraisalDetailDao()
                                                    .getAppraisalDetailList(employee.appraisalID)
                                            if (appraisalDetailList != null && !appraisalDetailList.isEmpty()) {
                                                for (appraisalDetail in appraisalDetailList) {
                                                    val point = AppraisalPoint()
                                                    point.earnPoint = appraisalDetail.answerScore
                                                    point.iD = appraisalDetail.questionID.toString()
                                                    employee.appraisalPoint?.add(point)
                                                }
                                            }

                                        }
                                    }
                                } catch (e: Exception) {

                                }

                                employees?.add(employee)
                            }
                            employees?.let { employeeList ->
                                if (employeeList.size > 0) {
                                    //calculate appraisal grades
                                    val totalEmployees =
                                        employeeList.size - probationEmployeeCount
                                    // Only rows not on probation count toward allowances. For
                                    // example, 12 rows with 2 on probation give 10. A total of 0
                                    // leaves every allowance at the zero set at the start.
                                    if (totalEmployees > 0) {
                                        selectedPeriod?.totalEmployees = totalEmployees

                                        // With 1 to 5 counted employees every allowance is set to
                                        // -1, which the labels below show as "Open".
                                        if (totalEmployees in 1..5) {
                                            selectedPeriod?.providedAGrade = -1
                                            selectedPeriod?.providedBGrade = -1
                                            selectedPeriod?.providedCGrade = -1
                                            selectedPeriod?.providedDGrade = -1
                                            selectedPeriod?.providedEGrade = -1
                                        } else {
                                            // Each allowance is the configured percentage of
                                            // totalEmployees, rounded with kotlin.math.round,
                                            // which sends exact halves to the even neighbour: 2.5
                                            // gives 2 and 3.5 gives 4.
                                            selectedPeriod?.providedAGrade =
                                                round(totalEmployees * Config.Appraisal_A_Grade / 100.0).toInt()

                                            selectedPeriod?.providedBGrade =
                                                round(totalEmployees * Config.Appraisal_B_Grade / 100.0).toInt()

                                            selectedPeriod?.providedCGrade =
                                                round(totalEmployees * Config.Appraisal_C_Grade / 100.0).toInt()

                                            selectedPeriod?.providedDGrade =
                                                round(totalEmployees * Config.Appraisal_D_Grade / 100.0).toInt()

                                            selectedPeriod?.providedEGrade =
                                                round(totalEmployees * Config.Appraisal_E_Grade / 100.0).toInt()

                                            // Rounding can make the five counts miss the total. A
                                            // shortfall is added to C and an excess is taken off
                                            // E. Example: 10 employees whose rounded counts sum to
                                            // 9 give remaining 1, so C grows by 1; counts summing
                                            // to 12 give remaining -2, so E shrinks by 2.
                                            val remaining =
                                                totalEmployees - (selectedPeriod?.providedAGrade!! + selectedPeriod?.providedBGrade!! + selectedPeriod?.providedCGrade!! + selectedPeriod?.providedDGrade!! + selectedPeriod?.providedEGrade!!)
                                            if (remaining > 0) {
                                                selectedPeriod?.providedCGrade =
                                                    selectedPeriod?.providedCGrade!! + remaining
                                            } else if (remaining < 0) {
                                                selectedPeriod?.providedEGrade =
                                                    selectedPeriod?.providedEGrade!! - abs(remaining)
                                            }
                                        }
                                        // -1 is the no-limit marker set above. Only A's branch
                                        // also sets the policy sentence, which quotes the A
                                        // allowance and the total.
                                        if (selectedPeriod?.providedAGrade == -1) {
                                            txtAGradeCount.text = "Open"
                                            txtGradeSystem.text =
                                                "Grades can be assigned to employees according to the HR Grading Policy. "
                                        } else {
                                            txtGradeSystem.text =
                                                "Grades can be assigned according to the HR Grading Policy. i.e A-Grade can be assigned to approx. ${selectedPeriod?.providedAGrade} employees total ${totalEmployees} ."
                                            txtAGradeCount.text =
                                                "" + selectedPeriod?.providedAGrade

                                        }
                                        if (selectedPeriod?.providedBGrade == -1) {
                                            txtBGradeCount.text = "Open"

                                        } else {
                                            txtBGradeCount.text =
                                                "" + selectedPeriod?.providedBGrade
                                        }
                                        if (selectedPeriod?.providedCGrade == -1) {
                                            txtCGradeCount.text = "Open"

                                        } else {
                                            txtCGradeCount.text =
                                                "" + selectedPeriod?.providedCGrade

                                        }
                                        if (selectedPeriod?.providedDGrade == -1) {
                                            txtDGradeCount.text = "Open"

                                        } else {
                                            txtDGradeCount.text =
                                                "" + selectedPeriod?.providedDGrade

                                        }
                                        if (selectedPeriod?.providedEGrade == -1) {
                                            txtEGradeCount.text = "Open"

                                        } else {
                                            txtEGradeCount.text =
                                                "" + selectedPeriod?.providedEGrade

                                        }
                                    }


                                }
                            }
                            // Reached only when Data had rows. The adapter is built on the
                            // employees list reference that the click, result and reset code later
                            // change.
                            txtNoData.visibility = View.GONE
                            gradingLayout.visibility = View.VISIBLE
                            editTextSearch.visibility = View.VISIBLE
                            btnNextSubmitNow.visibility = View.VISIBLE
                            selectLayout.visibility = View.VISIBLE

                            appraisalAdapter = EmployeeAppraisalAdapter(
                                this@EmployeeAppraisalActivity,
                                employees
                            )
                            employeesGridView.adapter = appraisalAdapter

                        } else {
                            // An empty Data array hides the grading controls and shows the no-data
                            // text with an empty adapter, without a toast.
                            gradingLayout.visibility = View.GONE
                            editTextSearch.visibility = View.GONE
                            btnNextSubmitNow.visibility = View.GONE
                            selectLayout.visibility = View.GONE

                            txtNoData.visibility = View.VISIBLE

                            appraisalAdapter = EmployeeAppraisalAdapter(
                                this@EmployeeAppraisalActivity,
                                employees
                            )
                            employeesGridView.adapter = appraisalAdapter

                        }


                    } else {
                        // Success false gives the same empty layout plus an error toast.
                        gradingLayout.visibility = View.GONE
                        editTextSearch.visibility = View.GONE
                        btnNextSubmitNow.visibility = View.GONE
                        selectLayout.visibility = View.GONE

                        txtNoData.visibility = View.VISIBLE

                        appraisalAdapter = EmployeeAppraisalAdapter(
                            this@EmployeeAppraisalActivity,
                            employees
                        )
                        employeesGridView.adapter = appraisalAdapter
                        txtNoData.visibility = View.VISIBLE
                        Toasty.error(
                            this@EmployeeAppraisalActivity,
                            "No data found."
                        ).show()

                    }
                } catch (e: Exception) {
                    // Any exception from parsing or view setup ends here with an error toast and a
                    // log line.
                    gradingLayout.visibility = View.GONE
                    editTextSearch.visibility = View.GONE
                    btnNextSubmitNow.visibility = View.GONE
                    selectLayout.visibility = View.GONE

                    txtNoData.visibility = View.VISIBLE

                    appraisalAdapter = EmployeeAppraisalAdapter(
                        this@EmployeeAppraisalActivity,
                        employees
                    )
                    employeesGridView.adapter = appraisalAdapter
                    Toasty.error(
                        this@EmployeeAppraisalActivity,
                        "Unable to get employees.Please try again"
                    ).show()
                    Log.e(
                        "LoginUser",
                        e.toString()
                    )
                }


                // The overlay is closed after every outcome of this listener, including the catch.
                pDialog?.let {
                    if (it.isShowing) pDialog?.dismiss()
                }

            }, {
                // A network or HTTP failure gets the same empty layout and toast as a parse
                // failure.
                gradingLayout.visibility = View.GONE
                editTextSearch.visibility = View.GONE
                btnNextSubmitNow.visibility = View.GONE
                selectLayout.visibility = View.GONE

                txtNoData.visibility = View.VISIBLE

                appraisalAdapter = EmployeeAppraisalAdapter(
                    this@EmployeeAppraisalActivity,
                    employees
                )
                employeesGridView.adapter = appraisalAdapter
                Toasty.error(
                    this@EmployeeAppraisalActivity,
                    "Unable to get employees.Please try again"
                ).show()

                pDialog?.let {
                    if (it.isShowing) pDialog?.dismiss()
                }
            }) {
            }
        // Each attempt has 8000 ms, with Volley's default retry count and backoff multiplier.
        employeesRequest.retryPolicy = DefaultRetryPolicy(
            8000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        Volley_Controller.getInstance().addToRequestQueue(employeesRequest)

    }

    /**
     * A row whose status is "1" (any case) is refused with a dialog. Otherwise the employee and
     * the period go to AddAppraisalActivity as JSON under request code 32, together with the row
     * position.
     */
    override fun onEmployeeClick(position: Int, employee: AppraisalEmployee?) {
        // Kotlin's String?.equals with ignoreCase accepts a null receiver, so a null status or
        // employee counts as not on probation.
        if (employee?.probationStatus.equals("1", ignoreCase = true)) {
            showSuccessDialog(
                "Error ",
                "${employee?.employeeName} is on probation period.Appraisal cannot be added.",
                false
            )
            return
        }

        val intent = Intent(this, AddAppraisalActivity::class.java)
        val gson = Gson()
        val myEmployee = gson.toJson(employee)
        val myPeriod = gson.toJson(selectedPeriod)

        selectedEmployee = employee
        selectedPosition = position

        intent.putExtra("selectedPeriod", myPeriod)
        intent.putExtra("selectedEmployee", myEmployee)
        intent.putExtra("selectedPosition", position)
        startActivityForResult(intent, 32)

    }

    /**
     * Takes the same steps as onEmployeeClick for the edit tap, so the scoring screen gets the
     * same three extras either way.
     */
    override fun onAppraisalEditClick(position: Int, employee: AppraisalEmployee?) {
        if (employee?.probationStatus.equals("1", ignoreCase = true)) {
            showSuccessDialog(
                "Error ",
                "${employee?.employeeName} is on probation period.Appraisal cannot be added.",
                false
            )
            return
        }

        val intent = Intent(this, AddAppraisalActivity::class.java)
        val gson = Gson()
        val myEmployee = gson.toJson(employee)
        val myPeriod = gson.toJson(selectedPeriod)
        selectedEmployee = employee
        selectedPosition = position

        intent.putExtra("selectedPeriod", myPeriod)
        intent.putExtra("selectedEmployee", myEmployee)
        intent.putExtra("selectedPosition", position)
        startActivityForResult(intent, 32)

    }

    /**
     * Adds one to the calculated tally for the band a percentage falls in: 95 and up is A, 86 to
     * 94 is B, 70 to 85 is C, 50 to 69 is D, and 1 to 49 is E. A percentage of 0 or below counts
     * nowhere. Example: 72 raises calculatedCGrade from 3 to 4.
     */
    fun changeGradingCriteria(previousPercentage: Int) {
        if (previousPercentage > 0) {
            if (previousPercentage >= 95) {
                selectedPeriod?.calculatedAGrade = selectedPeriod?.calculatedAGrade!! + 1
            } else if (previousPercentage in 86..94) {
                selectedPeriod?.calculatedBGrade = selectedPeriod?.calculatedBGrade!! + 1
            } else if (previousPercentage in 70..85) {
                selectedPeriod?.calculatedCGrade = selectedPeriod?.calculatedCGrade!! + 1
            } else if (previousPercentage in 50..69) {
                selectedPeriod?.calculatedDGrade = selectedPeriod?.calculatedDGrade!! + 1
            } else {
                selectedPeriod?.calculatedEGrade = selectedPeriod?.calculatedEGrade!! + 1
            }

        }
    }

    /**
     * Mirrors changeGradingCriteria with the same bands but takes one off; callers pass the
     * percentage the row held before it is cleared.
     */
    fun deleteGradingCriteria(previousPercentage: Int) {
        if (previousPercentage > 0) {
            if (previousPercentage >= 95) {
                selectedPeriod?.calculatedAGrade = selectedPeriod?.calculatedAGrade!! - 1
            } else if (previousPercentage in 86..94) {
                selectedPeriod?.calculatedBGrade = selectedPeriod?.calculatedBGrade!! - 1
            } else if (previousPercentage in 70..85) {
                selectedPeriod?.calculatedCGrade = selectedPeriod?.calculatedCGrade!! - 1
            } else if (previousPercentage in 50..69) {
                selectedPeriod?.calculatedDGrade = selectedPeriod?.calculatedDGrade!! - 1
            } else {
                selectedPeriod?.calculatedEGrade = selectedPeriod?.calculatedEGrade!! - 1
            }

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the restore in onCreate. Only the opened employee is saved; the list itself
        // is fetched again by getEmployees.
        outState.putString("selectedEmployee", Gson().toJson(selectedEmployee))
    }

    /**
     * Request code 32 is the code used by both click handlers. A result carrying
     * isAppraisalDeleted clears the row. Any other RESULT_OK is applied to selectedEmployee, which
     * is the same object the user opened, or its saved copy when this screen was re-created.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 32) {
            if (resultCode == RESULT_OK) {
                // A delete needs both the extra present and set to true; anything else is treated
                // as a saved score.
                val isDeleted = data != null && data.hasExtra("isAppraisalDeleted")
                        && data.getBooleanExtra("isAppraisalDeleted", false)
                if (isDeleted) {
                    deleteAppraisal()
                } else {
                    val remarks = data?.getStringExtra("remarks")
                    val grade = data?.getStringExtra("grade")
                    val previousPercentage = data?.getIntExtra("previous_percentage", 0)
                    // getIntExtra gives 0 for a missing key, so the ?.let guards below only skip a
                    // null data.
                    val percentage = data?.getIntExtra("percentage", 0)
                    val obtainedScore = data?.getIntExtra("obtained_score", 0)
                    val punctualityCounter = data?.getIntExtra("punctualityCounter", 0)
                    val attendanceCounter = data?.getIntExtra("attendanceCounter", 0)

                    val points = data?.getStringExtra("points")
                    // The returned period replaces selectedPeriod as a whole, so the allowances
                    // and tallies become whatever the scoring screen sent back.
                    val period = data?.getStringExtra("selectedPeriod")
                    val myPoints =
                        Gson().fromJson<ArrayList<AppraisalPoint>>(
                            points,
                            object : TypeToken<ArrayList<AppraisalPoint>>() {}.type
                        )
                    selectedPeriod =
                        Gson().fromJson<AppraisalPeriod>(
                            period,
                            object : TypeToken<AppraisalPeriod>() {}.type
                        )

                    // Writes go to selectedEmployee; when the adapter's row is that same object,
                    // the list shows the new values after notifyDataSetChanged.
                    selectedEmployee?.appraisalPoint = myPoints
                    punctualityCounter?.let {
                        selectedEmployee?.punctualityCounter = punctualityCounter
                    }
                    attendanceCounter?.let {
                        selectedEmployee?.attendanceCounter = attendanceCounter
                    }
                    selectedEmployee?.isAppraisalAdded = true
                    selectedEmployee?.grade = grade.toString()
                    // remarks!! requires the result to carry "remarks"; without it this line
                    // throws.
                    selectedEmployee?.remarks = remarks!!

                    obtainedScore?.let {
                        selectedEmployee?.earnMarked = it
                    }
                    percentage?.let {
                        selectedEmployee?.percentage = it
                    }
                    appraisalAdapter?.notifyDataSetChanged()

                    // A row with a stored id is updated in place. An id of 0 means nothing is
                    // stored yet, so a new master row and its details are inserted and the new id
                    // is written back.
                    if (selectedEmployee?.appraisalID!! > 0) {
                        selectedEmployee?.let { employee -> editIntoDatabase(employee) }
                    } else {
                        selectedEmployee?.let { employee -> addIntoDataBase(employee) }
                    }
                }
            }
        }
    }


    /**
     * In-memory reset after the scoring screen reports a delete; this method does not touch the
     * local tables. The tally is lowered only for a row that was both stored and scored. If
     * selectedEmployee is null the !! throws, the catch logs it, and nothing is cleared.
     */
    private fun deleteAppraisal() {
        try {
            if (selectedEmployee?.appraisalID!! > 0) {
                if (selectedEmployee?.isAppraisalAdded == true) {
                    selectedEmployee?.let { employee ->
                        deleteGradingCriteria(employee.percentage)
                    }
                }
            }
            // Runs after the tally step because deleteGradingCriteria reads the percentage that is
            // zeroed here.
            selectedEmployee?.grade = ""
            selectedEmployee?.remarks = ""
            selectedEmployee?.percentage = 0
            selectedEmployee?.totalMarks = 0
            selectedEmployee?.earnMarked = 0
            selectedEmployee?.appraisalID = 0
            selectedEmployee?.punctualityCounter = 0
            selectedEmployee?.attendanceCounter = 0
            selectedEmployee?.isAppraisalAdded = false
            selectedEmployee?.sync_to_server = false
            selectedEmployee?.appraisalPoint = null
            appraisalAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            Log.e("resetAppraisal", "resetAppraisal: " + e)
        }

    }

    /**
     * Overwrites the stored master row for employee.appraisalID and then each of its detail rows.
     * Every value comes from the employee object and from selectedPeriod, whose five date and id
     * fields must be non-null.
     */
    private fun editIntoDatabase(employee: AppraisalEmployee) {
        val appraisalMaster = AppraisalMaster()
        appraisalMaster.appraisalID = employee.appraisalID
        appraisalMaster.departmentID = Utils.GetDepartmentID()
        appraisalMaster.hodID = Utils.GetEmployeeID()
        appraisalMaster.empNo = employee.empNo.toInt()

        appraisalMaster.grade = employee.grade
        appraisalMaster.remarks = employee.remarks
        appraisalMaster.percentage = employee.percentage
        appraisalMaster.obtained_score = employee.earnMarked
        appraisalMaster.punctualityCounter = employee.punctualityCounter
        appraisalMaster.attendanceCounter = employee.attendanceCounter
        appraisalMaster.yearID = selectedPeriod?.yearId!!
        appraisalMaster.quaterID = selectedPeriod?.quaterId!!
        appraisalMaster.periodName = selectedPeriod?.periodName!!
        appraisalMaster.fromDate = selectedPeriod?.fromDate!!
        appraisalMaster.toDate = selectedPeriod?.toDate!!

        Volley_Controller.database.appraisalMasterDao().updateAppraisalMaster(appraisalMaster)

        employee.appraisalPoint?.let {
            if (it.size > 0) {
                // Each question score becomes one detail row tied to the same appraisal id. iD
                // must be a numeric string or toInt() throws.
                it.forEach { point ->
                    val appraisalDetail = AppraisalDetail()
                    appraisalDetail.appraisalID = employee.appraisalID
                    appraisalDetail.answerScore = point.earnPoint
                    appraisalDetail.autoScore = point.earnPoint
                    appraisalDetail.row_id = point.row_Id

                    appraisalDetail.autoScore = point.earnPoint
                    appraisalDetail.questionID = point.iD!!.toInt()
                    Volley_Controller.database.appraisalDetailDao()
                        .updateAppraisalDetail(appraisalDetail)

                }

            }
        }

    }

    /**
     * Inserts a new master row and its detail rows, linking the details through the id the insert
     * returns. The punctuality and attendance counters come from selectedEmployee, which on the
     * onActivityResult path is the same object as employee.
     */
    private fun addIntoDataBase(employee: AppraisalEmployee) {
        val appraisalMaster = AppraisalMaster()
        appraisalMaster.departmentID = Utils.GetDepartmentID()
        appraisalMaster.hodID = Utils.GetEmployeeID()
        appraisalMaster.empNo = employee.empNo.toInt()

        appraisalMaster.grade = employee.grade
        appraisalMaster.percentage = employee.percentage

        appraisalMaster.yearID = selectedPeriod?.yearId!!
        appraisalMaster.quaterID = selectedPeriod?.quaterId!!
        appraisalMaster.periodName = selectedPeriod?.periodName!!
        appraisalMaster.remarks = employee.remarks
        appraisalMaster.obtained_score = employee.earnMarked
        appraisalMaster.fromDate = selectedPeriod?.fromDate!!
        appraisalMaster.toDate = selectedPeriod?.toDate!!
        appraisalMaster.punctualityCounter = selectedEmployee?.punctualityCounter!!
        appraisalMaster.attendanceCounter = selectedEmployee?.attendanceCounter!!

        appraisalMaster.toDate = selectedPeriod?.toDate!!
        val appraisalID =
            Volley_Controller.database.appraisalMasterDao().insertAppraisal(appraisalMaster)
        // Keeping a positive id on the row sends the next save for that row through
        // editIntoDatabase instead of a second insert.
        if (appraisalID > 0) {
            selectedEmployee?.appraisalID = appraisalID.toInt()
            employee.appraisalID = appraisalID.toInt()
        }

        employee.appraisalPoint?.let {
            if (it.size > 0) {
                it.forEach { point ->
                    val appraisalDetail = AppraisalDetail()
                    appraisalDetail.appraisalID = appraisalID.toInt()
                    appraisalDetail.answerScore = point.earnPoint
                    appraisalDetail.autoScore = point.earnPoint
                    appraisalDetail.questionID = point.iD!!.toInt()
                    Volley_Controller.database.appraisalDetailDao()
                        .insertAppraisalDetail(appraisalDetail)

                }

            }
        }

    }

    /**
     * Sends every row that is scored but not yet synced in one request. The body is
     * {"AppraisalData":[{"employee_id","hod_id","period_id","remarks","grade","percentage","obtained_score","question_list":[{"question_id","answer_score","auto_score"}]}]},
     * and both scores are taken from earnPoint.
     */
    private fun makeAppraisalWebserviceCall() {
        pDialog = KProgressHUD.create(this@EmployeeAppraisalActivity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Evaluating Performance")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
        pDialog?.show()

        val URL = Config.BaseUrl + "api/hr/user/addAppraisalsPeriodWise"
        val appraisalArray = JSONArray()
        try {
            // employees!! needs a loaded list; submit reaches here only after the empty-list check
            // in onCreate.
            employees!!.let {
                for (employee in it) {
                    if (employee.isAppraisalAdded && !employee.sync_to_server) {
                        val employeeObject = JSONObject()
                        employeeObject.put("employee_id", employee.empNo)
                        employeeObject.put("hod_id", Utils.GetEmployeeID())
                        employeeObject.put("period_id", selectedPeriod?.periodID)
                        employeeObject.put("remarks", employee.remarks)
                        employeeObject.put("grade", employee.grade)
                        employeeObject.put("percentage", employee.percentage)
                        employeeObject.put("obtained_score", employee.earnMarked)


                        val answerArray = JSONArray()
                        employee.appraisalPoint?.let { answerPoints ->
                            if (answerPoints.size > 0) {
                                for (answerPoint in answerPoints) {
                                    val answerObject = JSONObject()
                                    answerObject.put("question_id", answerPoint.iD)
                                    answerObject.put("answer_score", answerPoint.earnPoint)
                                    answerObject.put("auto_score", answerPoint.earnPoint)

                                    answerArray.put(answerObject)
                                }
                            }
                        }
                        employeeObject.put("question_list", answerArray)
                        appraisalArray.put(employeeObject)

                    }
                }
            }


        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // When no row is unsynced no request is sent; the overlay is closed and a toast says so.
        if (appraisalArray.length() == 0) {
            Toast.makeText(this, "No new appraisal added.", Toast.LENGTH_LONG).show()
            pDialog?.let {
                pDialog?.dismiss()
            }
            return
        }

        val appraisalWebserviceJson = JSONObject()
        appraisalWebserviceJson.put("AppraisalData", appraisalArray)
        Log.e("TAG", "addFinalStatus: $appraisalWebserviceJson")
        // Volley's JsonObjectRequest with no explicit method uses POST when a body object is
        // given.
        val jsonObjectRequest: JsonObjectRequest =
            object : JsonObjectRequest(
                URL,
                appraisalWebserviceJson,
                Response.Listener<JSONObject> { response ->
                    try {
                        dismissDialog()
                        val isRequest = response.getBoolean("Success")
                        // On Success the local rows are marked synced first. Then a per-period
                        // flag is saved under Config.AppraisalPeriod plus
                        // periodID_quaterId_yearId; for example periodID 7, quaterId 2 and yearId
                        // 3 give the suffix "7_2_3". Pressing Okay on the success dialog closes
                        // the screen.
                        if (isRequest) {
                            changeSyncState()
                            Utils.savePeriodSync(
                                Config.AppraisalPeriod + selectedPeriod?.periodID + "_" + selectedPeriod?.quaterId + "_" + selectedPeriod?.yearId,
                                true
                            )
                            showSuccessDialog(
                                "Success ",
                                "Appraisal evaluation has been done successfully.",
                                true
                            )
                        } else {
                            dismissDialog()
                            showSuccessDialog(
                                "Error ",
                                "Unable to add Appraisal evaluation. Please try again ",
                                false
                            )
                        }
                    } catch (e: Exception) {
                    }
                }, Response.ErrorListener {
                    // A network or HTTP failure only closes the overlay. Rows stay unsynced, so a
                    // later submit sends them again.
                    dismissDialog()
                }) {}
            // Each attempt has 200000 ms, far longer than the list load, with Volley's default
            // retries and backoff.
            jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
                200000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        Volley_Controller.getInstance().addToRequestQueue(jsonObjectRequest)
    }


    /**
     * Does nothing when the overlay is absent or already hidden, and ignores any exception from
     * dismiss.
     */
    private fun dismissDialog() {
        if (pDialog != null && pDialog?.isShowing == true) {
            try {
                pDialog?.let{
                    pDialog!!.dismiss()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Marks as synced, in the local table and in memory, the rows the upload picked that also have
     * a stored id, so a second submit skips them.
     */
    private fun changeSyncState() {
        try {
            employees?.let {
                if (it.size > 0) {
                    it.forEach { employee ->
                        if (employee.appraisalID > 0 && employee.isAppraisalAdded && !employee.sync_to_server) {
                            Volley_Controller.database.appraisalMasterDao()
                                .updateAppraisalSyncState(true, employee.appraisalID)
                            employee.sync_to_server = true
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * One-button message dialog used for both errors and success. The cancel button is hidden, and
     * when success is true, Okay also finishes the activity.
     */
    private fun showSuccessDialog(title: String, message: String, success: Boolean) {
        val builder = AlertDialog.Builder(this@EmployeeAppraisalActivity)
        val inflater: LayoutInflater = this@EmployeeAppraisalActivity.layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.logout_option, null)
        builder.setView(dialogLayout)
        val titleView: TextView? = dialogLayout.findViewById(R.id.txtTitle)
        val bottomTextView = dialogLayout.findViewById<TextView>(R.id.alert_bottomtext)
        titleView?.text = title
        bottomTextView?.text = message
        val btnDone = dialogLayout.findViewById<TextView>(R.id.btnDone)
        btnDone?.text = "Okay"
        val btnCancel = dialogLayout.findViewById<TextView>(R.id.btnCancel)
        btnCancel?.visibility = View.GONE
        val alertDialog = builder.create()
        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()
        btnDone?.setOnClickListener {
            alertDialog.dismiss()
            if (success) {
                finish()
            }
        }

        btnCancel?.setOnClickListener {
            alertDialog.dismiss()
        }

    }


}
