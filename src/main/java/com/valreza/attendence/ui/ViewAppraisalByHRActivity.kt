/*
 * Shows an HR view of one department's employees and their appraisal results for a chosen
 * appraisal period. On create, the screen reads the department from the launching intent and
 * requests the appraisal periods. That response fills the period spinner, and each spinner
 * selection requests the department's employees for that period. The employee reply becomes
 * HRAppraisalEmployee objects, each holding AppraisalModel entries with their AppraisalQA rows,
 * and is bound through a new ViewAppraisalByHRAdapter whose filter the search box drives. Both
 * requests go through the Volley_Controller queue and share the pDialog field for their progress
 * indicator.
 */
package com.valreza.attendence.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.appraisal.ViewAppraisalByHRAdapter
import com.valreza.attendence.models.AppraisalModel
import com.valreza.attendence.models.AppraisalPeriod
import com.valreza.attendence.models.AppraisalQA
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.HRAppraisalEmployee
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import com.kaopiz.kprogresshud.KProgressHUD

import es.dmoral.toasty.Toasty

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class ViewAppraisalByHRActivity : AppCompatActivity() {

    /**
     * Both fetch methods overwrite this, and each response dismisses whatever HUD the field holds
     * at that moment.
     */
    var pDialog: KProgressHUD? = null
    /**
     * Created once in initializeUI, then cleared and refilled in place by each employee response,
     * so every adapter built from it receives the same list instance.
     */
    var employees: ArrayList<HRAppraisalEmployee>? = null
    var isMyDepartment = false
    var linearLayoutManager: LinearLayoutManager? = null
    var adapter: ViewAppraisalByHRAdapter? = null
    /**
     * Filled in the same loop as appraisalPeriodNames, so index i here is the period shown at
     * spinner position i.
     */
    var appraisalPeriods: ArrayList<AppraisalPeriod>? = null
    var appraisalPeriodNames: ArrayList<String>? = null
    /**
     * Text form of the selected period's numeric periodID, e.g. 7 becomes "7".
     */
    var selectedPeriodId: String = ""
    /**
     * Sent as deptid in the employee request.
     */
    var departmentID: String = ""
    var departmentName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_appraisal_by_hr)
        initializeUI()
    }

    /**
     * Wires the list, title, back button, search box and period spinner, and starts the period
     * request. Employees are only requested once a period is selected.
     */
    fun initializeUI() {
        employees = ArrayList<HRAppraisalEmployee>()


        findViewById<RecyclerView>(R.id.employeesGridView).setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.employeesGridView).layoutManager = linearLayoutManager


        // getStringExtra returns null for a missing extra, so the elvis operator turns both values
        // into empty strings.
        departmentID = intent.getStringExtra("DepartmentID") ?: ""
        departmentName = intent.getStringExtra("DepartmentName") ?: ""
        isMyDepartment = intent.getBooleanExtra("isMyDepartment", false)
        // A missing or empty DepartmentID extra falls back to Utils.GetDepartmentID().
        if (StringUtils.isEmpty(departmentID)) {
            departmentID = Utils.GetDepartmentID()
        }
        // With departmentName "Finance" the title reads "Finance Department"; with no extra it
        // reads just " Department".
        findViewById<TextView>(R.id.tvTitle).text = departmentName + " Department"
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        // Volley delivers the response on the main thread after this method returns, so the
        // spinner listener set below is already attached when the period adapter is installed.
        fetchAppraisalPeriods()

        findViewById<EditText>(R.id.editTextSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                try {
                    // Lowercases the whole search text with the default locale, e.g. "Ra" is
                    // filtered as "ra"; matching itself is up to the adapter's filter.
                    val filterText =
                        findViewById<EditText>(R.id.editTextSearch).text.toString()
                            .lowercase(Locale.getDefault())
                    // Until the first employee response, adapter is null, so the !! throws and the
                    // empty catch turns the keystroke into a no-op.
                    adapter!!.getFilter().filter(filterText)
                } catch (e: Exception) {

                }

            }
        })

        // Installing an adapter with items makes the spinner select position 0 and call
        // onItemSelected, so the first period's employees load without user action.
        findViewById<Spinner>(R.id.periodSpinner)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (position > -1) {
                    // Relies on appraisalPeriods and the spinner's names sharing indices, which
                    // holds because both are appended together.
                    selectedPeriodId =
                        "${if (appraisalPeriods != null && appraisalPeriods!![position] != null) appraisalPeriods!![position].periodID else null}";
                    // Each selection starts its own request; the list shows whichever response is
                    // handled last.
                    fetchEmployeeByHR(departmentID, selectedPeriodId)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }


    }

    /**
     * Requests the employees of departmentID for periodId, rebuilds employees and binds a new
     * adapter. Every outcome dismisses the HUD, and each failure path shows txtNoData with an
     * error toast.
     */
    private fun fetchEmployeeByHR(departmentID: String, periodId: String) {
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Getting employees record....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        // Values are appended unencoded, e.g. department "12" and period "7" give
        // "...?deptid=12&PerID=7".
        val url =
            Config.BaseUrl + "api/hr/hrbase/getEmployeesForAppraisalByDeptID?deptid=" + departmentID + "&PerID=" + periodId
        val stringRequest: StringRequest =
            object : StringRequest(Request.Method.GET, url,
                { response ->
                    try {
                        val jsonObj = JSONObject(response);
                        val isSuccess: Boolean = jsonObj.getBoolean("Success");
                        if (isSuccess) {
                            // getJSONArray throws rather than returning null when ProbEmpList is
                            // missing, sending the reply to the catch. An empty array takes the
                            // else branch.
                            var jsonArray: JSONArray? = jsonObj.getJSONArray("ProbEmpList")
                            if (jsonArray != null && jsonArray.length() > 0) {
                                var jObj: JSONObject
                                // The inclusive range covers every element, e.g. 3 entries give
                                // total 2 and i = 0, 1, 2.
                                val total = jsonArray.length() - 1
                                // If a later entry throws, the list keeps only the employees
                                // parsed before it, and the previously bound adapter is not
                                // replaced.
                                this.employees?.clear()
                                for (i in 0..total) {
                                    val employee = HRAppraisalEmployee()
                                    jObj = jsonArray.getJSONObject(i)
                                    // ERDNO and Name use getString, so an entry missing either
                                    // aborts the whole reply into the catch.
                                    val ERDNO: String = jObj.getString("ERDNO")
                                    employee.empID = ERDNO
                                    val Name: String = jObj.getString("Name")
                                    employee.employeeName = Name

                                    // optJSONArray yields null for a missing key, so employees
                                    // without appraisals keep the default value of
                                    // appraisalModels.
                                    val _appraiseList =
                                        jObj.optJSONArray(
                                            "_GetAppraisalModal")
                                    if (_appraiseList != null && _appraiseList.length() > 0) {
                                        employee.appraisalModels = ArrayList()

                                        for (j in 0.._appraiseList.length() - 1) {
                                            val appraisal = AppraisalModel()
                                            val _appObj: JSONObject = _appraiseList.getJSONObject(j)

                                            // The opt getters default instead of throwing: a
                                            // missing number becomes 0 and a missing string
                                            // becomes empty.
                                            appraisal.appraisalID = _appObj.optInt("appraisal_id")
                                            appraisal.employeeNo = _appObj.optString("employee_id")
                                            appraisal.periodID = _appObj.optInt("period_id")
                                            appraisal.grade = _appObj.optString("grade")
                                            appraisal.percentage = _appObj.optInt("percentage")
                                            appraisal.creationDate = _appObj.optString("add_date")

                                            // Answers nest one level deeper, and the list is only
                                            // created when the array has entries.
                                            val _appQuestionList = _appObj.optJSONArray("_AppraisalQandA")
                                            if(_appQuestionList!=null && _appQuestionList.length()>0){
                                                appraisal.appraisalQA = ArrayList()

                                                for (k in 0.._appQuestionList.length() - 1) {
                                                    val _appODJ: JSONObject = _appQuestionList.getJSONObject(k)
                                                    val _appQ = AppraisalQA()

                                                    _appQ.periodId = _appODJ.optInt("period_id")
                                                    _appQ.creationDate = _appODJ.optString("Entry_date")
                                                    _appQ.autoScore = _appODJ.optInt("auto_score")
                                                    _appQ.answerScore = _appODJ.optInt("answer_score")
                                                    _appQ.questionName = _appODJ.optString("question_name")
                                                    _appQ.questionID = _appODJ.optString("question_id")
                                                    appraisal.appraisalQA?.add(_appQ)
                                                }
                                            }


                                            employee.appraisalModels?.add(appraisal)
                                        }
                                    }
                                    this.employees?.add(employee)
                                }

                                // A new adapter starts unfiltered, even if the search box still
                                // holds text.
                                findViewById<AppCompatTextView>(R.id.txtNoData).visibility =
                                    View.GONE
                                adapter = ViewAppraisalByHRAdapter(this, employees)
                                findViewById<RecyclerView>(R.id.employeesGridView).adapter =
                                    adapter

                            } else {
                                // An empty array clears the previous period's list.
                                this.employees?.clear()
                                adapter = ViewAppraisalByHRAdapter(this, employees)
                                findViewById<RecyclerView>(R.id.employeesGridView).adapter = adapter
                                findViewById<AppCompatTextView>(R.id.txtNoData).visibility = View.VISIBLE
                            }
                        } else {
                            // Success false keeps the list and adapter already bound and only
                            // shows the empty-state label and a toast.
                            findViewById<AppCompatTextView>(R.id.txtNoData).visibility =
                                View.VISIBLE
                            Toasty.error(this, "Unable to get employees.Please try again")
                                .show()
                        }

                    } catch (e: java.lang.Exception) {
                        findViewById<AppCompatTextView>(R.id.txtNoData).visibility =
                            View.VISIBLE
                        Toasty.error(this, "Unable to get employees.Please try again").show()
                        Log.e("LoginUser", e.toString())
                    }

                    // Runs after every parse outcome, so the HUD closes whether parsing succeeded
                    // or threw.
                    if (pDialog != null && pDialog!!.isShowing) {
                        pDialog!!.dismiss()
                    }
                },
                Response.ErrorListener { error ->
                    findViewById<AppCompatTextView>(R.id.txtNoData).visibility = View.VISIBLE
                    // Network errors and timeouts reach here once the retry below is used up.
                    Toasty.error(this, "Unable to get employees.Please try again").show()
                    if (pDialog != null && pDialog!!.isShowing) {
                        pDialog!!.dismiss()
                    }
                }) {

            }
        // 8000 ms first timeout and 1 retry with multiplier 1. Volley adds timeout × multiplier on
        // retry, so the second attempt waits 16000 ms, about 24 s in total.
        stringRequest.retryPolicy =
            DefaultRetryPolicy(8000, 1, 1f)
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }

    /**
     * Loads every appraisal period into the two lists and gives the names to the spinner.
     * Installing that adapter is what triggers the first employee fetch.
     */
    private fun fetchAppraisalPeriods() {
        // Recreating both lists means a repeated call starts empty rather than appending.
        appraisalPeriods = ArrayList<AppraisalPeriod>()
        appraisalPeriodNames = ArrayList<String>()
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Getting Appraisal Period....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        val url = Config.BaseUrl + "api/hr/hrbase/GetAppraisalPeriodsHR"
        val stringRequest: StringRequest =
            object : StringRequest(Request.Method.GET, url,
                { response ->
                    try {
                        val jsonObj = JSONObject(response);
                        val isSuccess: Boolean = jsonObj.getBoolean("Success");
                        if (isSuccess) {
                            // An empty Data array leaves the spinner without an adapter, so no
                            // employee request follows.
                            var jsonArray: JSONArray? = jsonObj.getJSONArray("Data")
                            if (jsonArray != null && jsonArray.length() > 0) {
                                var jObj: JSONObject
                                val total = jsonArray.length() - 1
                                for (i in 0..total) {
                                    val period = AppraisalPeriod()
                                    jObj = jsonArray.getJSONObject(i)
                                    // All six keys are read with get methods, so a missing one
                                    // throws and the catch drops the rest of the reply.
                                    val periodId: Int = jObj.getInt("period_id")
                                    val yearId: Int = jObj.getInt("year_id")
                                    val periodName: String = jObj.getString("period_name")
                                    val quaterId: Int = jObj.getInt("quater_id")
                                    var fromDate: String = jObj.getString("from_date")
                                    var fDate: String = fromDate
                                    // Only the text before the first "T" is kept as fromDate, and
                                    // that date part goes through Utils.convertDateToLong and
                                    // Utils.ConvertDateForDialog for the display copy. Without a
                                    // "T", both copies hold the raw string.
                                    if (fromDate.contains("T")) {
                                        val f = fromDate.split("T")
                                        fromDate = f[0]
                                        fDate = Utils.ConvertDateForDialog(Utils.convertDateToLong(fromDate))
                                    }
                                    var toDate: String = jObj.getString("to_date")
                                    var tDate: String = toDate
                                    if (toDate.contains("T")) {
                                        val f = toDate.split("T")
                                        toDate = f[0]
                                        tDate = Utils.ConvertDateForDialog(Utils.convertDateToLong(toDate))
                                    }
                                    period.periodID = periodId;
                                    period.yearId = yearId;
                                    period.periodName = periodName;
                                    period.quaterId = quaterId;
                                    period.fromDate = fromDate;
                                    period.formattedFromDate = fDate
                                    period.toDate = toDate;
                                    period.formattedToDate = tDate

                                    // Appending the period and its name in the same step keeps the
                                    // two lists index-aligned for the spinner listener.
                                    appraisalPeriods?.add(period);
                                    appraisalPeriodNames?.add(periodName)

                                }
                                // Each loop pass adds a name, so this holds whenever Data had
                                // entries.
                                if (appraisalPeriodNames != null && appraisalPeriodNames?.size!! > 0) {
                                    // Initializing an ArrayAdapter
                                    val adapt = ArrayAdapter(
                                        this,
                                        R.layout.each_spinner_item,
                                        appraisalPeriodNames!!
                                    );
                                    // The same item layout serves the closed spinner and its
                                    // drop-down rows.
                                    adapt.setDropDownViewResource(R.layout.each_spinner_item)
                                    findViewById<Spinner>(R.id.periodSpinner).adapter = adapt
                                }
                            }
                        } else {

                            // The spinner stays without an adapter, so no employees are requested.
                            Toasty.error(this, "No data found.").show()
                        }

                    } catch (e: java.lang.Exception) {
                        // Periods parsed before a failing entry stay in the lists, but the spinner
                        // gets no adapter.
                        Toasty.error(this, "Unable to get appraisal period.Please try again")
                            .show()
                        Log.e("LoginUser", e.toString())
                    }

                    if (pDialog != null && pDialog!!.isShowing) {
                        pDialog!!.dismiss()
                    }
                },
                Response.ErrorListener { error ->


                    Toasty.error(this, "Unable to get appraisal period.Please try again").show()
                    // As with Success false, the spinner stays empty and no employee request is
                    // made.
                    if (pDialog != null && pDialog!!.isShowing) {
                        pDialog!!.dismiss()
                    }
                }) {

            }
        stringRequest.retryPolicy =
            DefaultRetryPolicy(8000, 1, 1f)
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }
}
