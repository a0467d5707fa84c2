/*
 * Lets an evaluator score a probationary employee on a list of questions and submit a decision to
 * confirm the employee or extend the probation. onCreate reads the employee passed as JSON in the
 * intent and wires up the list, spinner and buttons. It then shows cached questions before
 * refreshing them from the server, and opens a welcome dialog. The list adapter reports score
 * changes through onProbationPointSet, which totals the points, sets isConfirmed against a 60
 * percent threshold and enables exactly one of the confirm and extend buttons. Submitting
 * validates the scores, the extension period and the remarks, asks for confirmation, then posts
 * the result and closes the screen on success.
 */
package com.valreza.attendence.ui

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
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
import com.valreza.attendence.adapters.ProbationPointAdapter
import com.valreza.attendence.interfaces.onProbationUpdate
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.ProbationEmployee
import com.valreza.attendence.models.ProbationPoint
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kaopiz.kprogresshud.KProgressHUD

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_add_employee_probation.*

import lt.neworld.spanner.Spanner
import lt.neworld.spanner.Spans

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AddProbationActivity : AppCompatActivity(),onProbationUpdate {
    /**
     * Sent as the "pf" field of the submission; nothing in this class sets it to anything but
     * false.
     */
    private var isProvidentFund: Boolean = false
    private var selectedEmployee: ProbationEmployee? = null
    private var pointsList: ArrayList<ProbationPoint>? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter: ProbationPointAdapter? = null
    private var pDialog: KProgressHUD? = null
    /**
     * Sum of the positive earnPoint values of all questions, recomputed on each score change and
     * again on submit.
     */
    private var earnPoints = 0
    /**
     * Maximum score: five per question, or 0 until questions load, which disables the
     * overall-evaluation label.
     */
    private var totalPoints = 0
    /**
     * Pass threshold, 60 percent of totalPoints; because each question adds 5 points, this is
     * exactly 3 per question, e.g. 8 questions give 40 total and a threshold of 24.
     */
    private var totalPercentage = 0
    /**
     * Set only in onProbationPointSet; it picks the confirm or extend path at submit time and in
     * the confirmation message.
     */
    private var isConfirmed :Boolean = false
    /**
     * Spinner labels; index 0 is a placeholder and the others must keep the "<number> Days" form,
     * because only the text before the first space is kept.
     */
    private val extendedDaysList = ArrayList<String>();
    /**
     * Number of extension days as text, with "0" meaning none chosen; it is sent to the server as
     * is.
     */
    private var extendedDays = "0";
    /**
     * The order matters: the spinner built in initializeUI needs extendedDaysList filled first,
     * and getQuestions needs pointsList, which initializeUI creates; without it, setQuestionData
     * fails and the failure is swallowed silently.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_employee_probation)
        getDataFromPreviousActivity();
        initializeUI();
        getQuestions();
        showWelcomeDialog();
    }

    private fun getDataFromPreviousActivity() {
        // Gson returns null for a missing extra, so every employee field below uses a safe call
        // and is shown empty in that case.
        selectedEmployee = Gson().fromJson(intent.getStringExtra("selectedEmployee"),object :
            TypeToken<ProbationEmployee>() {}.type)
        txtTodayDate.text = Utils.ConvertDateForDialog(System.currentTimeMillis())
        txtEmployeeID.text = selectedEmployee?.empID
        txtEmployeeName.text = selectedEmployee?.employeeName
        txtTrade.text = selectedEmployee?.tradeDesc
        txtJoiningDate.text = selectedEmployee?.hireFormattedDate
        txtCompletionDate.text = selectedEmployee?.probationCompleteFormattedDate
        extendedDaysList.add("Select days");
        extendedDaysList.add("15 Days");
        extendedDaysList.add("30 Days");
        extendedDaysList.add("45 Days");
        extendedDaysList.add("90 Days");
    }

    private fun initializeUI() {
        pointsList = ArrayList()
        pointRecyclerView.itemAnimator = DefaultItemAnimator()
        pointRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        pointRecyclerView.setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        pointRecyclerView.layoutManager = linearLayoutManager

        // Validates in a fixed order (all scored, extension chosen, remarks present) and shows
        // only the first failing message.
        btnSubmitProbationPeriod.setOnClickListener {
            val remarks :String = edtDays.text.toString();
            var isAttempted = true // to check whether all the questions are answered or not

            // Recomputed here instead of trusting the last callback; any question whose earnPoint
            // is 0 or less counts as unanswered.
            earnPoints = 0
            if (pointsList != null) {
                for (probationPoint in pointsList!!) {
                    if(probationPoint.earnPoint > 0)
                     earnPoints += probationPoint.earnPoint
                    else
                        isAttempted = false
                }
            }

            if(!isAttempted)
            {
                Toast.makeText(this, "There are still some questions to be answered.", Toast.LENGTH_LONG).show();
            }
            else if(!isConfirmed && extendedDays.equals("0",true))
            {
                Toast.makeText(
                    this,
                    "Select probation extension period.",
                    Toast.LENGTH_LONG
                ).show()

            }
            else if(StringUtils.isEmpty(remarks)) {
                Toast.makeText(
                    this,
                    "Please enter your remarks",
                    Toast.LENGTH_LONG
                ).show()
            }
            else
            {
                showConfirmationDialog(remarks);

            }

        }

        txtOverall.paintFlags = txtOverall.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        btnBack.setOnClickListener { view: View? -> finish() }
        // Shows the verdict only once questions have loaded and some points are earned; e.g. with
        // a threshold of 24, 23 points read "Extended" and 24 read "Confirmed". The extend button
        // runs the same check, and changeCheckPointState decides which button can be pressed.
        btnConfirmed.setOnClickListener {

            if(totalPoints > 0)
            {

                if(earnPoints > 0)
                {
                    if(earnPoints < totalPercentage)
                    {
                         val string = Spanner().append("Overall Evaluation:").append(" Extended", Spans.foreground(Color.RED),Spans.font("10"))
                        txtOverall.text = string
                    }
                    else
                    {
                        val string = Spanner().append("Overall Evaluation:").append(" Confirmed", Spans.foreground(Color.DKGRAY),Spans.font("10"))
                        txtOverall.text = string
                    }
                }
            }
        }
        btnExtended.setOnClickListener { view: View? ->

            if(totalPoints > 0)
            {

                if(earnPoints > 0)
                {
                    if(earnPoints < totalPercentage)
                    {
                        val string = Spanner().append("Overall Evaluation:  ").append(" Extended", Spans.foreground(Color.RED),Spans.font("10"))
                        txtOverall.text = string
                    }
                    else
                    {
                        val string = Spanner().append("Overall Evaluation:  ").append(" Confirmed", Spans.foreground(Color.DKGRAY),Spans.font("10"))
                        txtOverall.text =string
                    }
                }

            }
        }


        // This local adapter shadows the field of the same name, which holds the question list
        // adapter.
        val adapter: ArrayAdapter<String?> = ArrayAdapter(this, R.layout.each_spinner_item, extendedDaysList as MutableList<String?>)
        adapter.setDropDownViewResource(R.layout.each_spinner_item)
        daysSpinner.setAdapter(adapter)
        daysSpinner.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Keeps only the leading number of the label, e.g. "45 Days" becomes "45"; the
                // placeholder at position 0 resets to "0".
                if(position > 0)
                {
                    extendedDays = extendedDaysList.get(position);
                    extendedDays = extendedDays.split(" ").toTypedArray().get(0);
                }
                else extendedDays = "0"
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })

        // Opens the spinner dropdown from a separate button.
        btnShowDays.setOnClickListener { view: View? ->
            daysSpinner.performClick();
        }

    }


    /**
     * Called by the adapter after a score changes. It resets the label and extendedDays so an
     * earlier extension choice does not outlive the new score. Unlike submit, unscored questions
     * do not block anything here. A null or empty list leaves isConfirmed and the buttons
     * unchanged.
     */
    override fun onProbationPointSet(probationPoints: ArrayList<ProbationPoint>?) {
        Log.e("TAG", "onProbationPointSet: "+pointsList?.size)
        txtOverall.text = "Overall Evaluation"
        extendedDays = "0";
        earnPoints =0

        if (probationPoints != null && probationPoints.size > 0) {
            for (probationPoint in probationPoints) {
                if(probationPoint.earnPoint > 0)
                earnPoints += probationPoint.earnPoint
            }

            txtEarnPoints.setText("Obtained: $earnPoints")

            // E.g. 5 questions give a threshold of 15; 14 points switch to the extend path, reset
            // the spinner to its placeholder and show the days picker, while 15 or more hide it.
            if (earnPoints < totalPercentage) {
                isConfirmed = false
                daysSpinner.setSelection(0)
                changeCheckPointState(false)
                daysLayout.visibility = View.VISIBLE;
            }
            else
            {
                isConfirmed = true
                changeCheckPointState(true)
                daysLayout.visibility = View.GONE;

            }
        }

    }

    /**
     * Renders the locally saved question list at once, then requests a fresh copy that replaces
     * it; a bad cache is ignored.
     */
    private fun getQuestions() {
        try {
            val questionsList = Utils.GetQuestionList()
            if(!StringUtils.isEmpty(questionsList)) {
                val jsonArray = JSONArray(questionsList)
                if(jsonArray.length()>0)
                    setQuestionData(jsonArray)
            }
        }catch (ex:Exception){}
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching questions....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        val uri = Config.BaseUrl+"api/hr/hrbase/getHrProbationQuestions"

        val stringRequest: StringRequest =
            object : StringRequest(
                Method.GET, uri,
                Response.Listener { response ->

                    try {

                        val jsonObject = JSONObject(response)
                        // getBoolean throws if "Success" is absent, which lands in the catch and
                        // shows the generic error toast.
                        val isSuccess = jsonObject.getBoolean("Success")
                        if (isSuccess) {
                            val questions = jsonObject.getJSONArray("Resposne")
                            if (questions != null) {
                                if (questions.length() > 0) {
                                    // Saves the questions so the next launch can show them before
                                    // the network responds.
                                    Utils.SaveQuestion(questions.toString())
                                   setQuestionData(questions)

                                }
                            }
                        } else {
                            Toasty.error(
                                this@AddProbationActivity,
                                "No data found."
                            )
                                .show()
                        }
                    } catch (e: Exception) {
                        Toasty.error(this@AddProbationActivity, "Unable to get questions.Please try again").show()
                        Log.e("LoginUser", e.toString())
                    }
                    // The progress HUD is dismissed after both the parsed and the failed paths of
                    // the success listener.
                    if (pDialog != null) {
                        if (pDialog!!.isShowing) pDialog!!.dismiss()

                    }
                },
                Response.ErrorListener { error ->
                    Toasty.error(this@AddProbationActivity, "Unable to get questions.Please try again")
                        .show()
                    if (pDialog != null) {
                        if (pDialog!!.isShowing) pDialog!!.dismiss()

                    }
                }) {

            }

        // 8 second timeout with Volley's default retry count and backoff.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            8000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }

    /**
     * Rebuilds pointsList from scratch and attaches a new adapter, so the refresh replaces any
     * scores entered on the cached list with fresh ProbationPoint objects.
     */
    private fun setQuestionData(response: JSONArray) {
        try {
            pointsList!!.clear()
            var id: String
            var name: String
            var jsonObject: JSONObject
            var probationPoint: ProbationPoint
            for (j in 0 until response.length()) {
                probationPoint = ProbationPoint()
                jsonObject = response.getJSONObject(j)
                id = jsonObject.getString("question_id")
                name = jsonObject.getString("question_name")
                probationPoint.iD = id
                probationPoint.title = name
                pointsList!!.add(probationPoint)
            }
            // Each question is worth at most 5 points; e.g. 7 questions give 35 total and
            // (35*60)/100 = 21 as the threshold.
            totalPoints = pointsList!!.size * 5;
            totalPercentage = (totalPoints * 60) / 100;
            txtTotalPoints.setText("Total: $totalPoints")
           adapter = ProbationPointAdapter(this, pointsList)
            pointRecyclerView.adapter = adapter

        } catch (ex: Exception) {
        }
    }


    /**
     * Keeps the two verdict buttons mutually exclusive: the one matching isConfirm is enabled and
     * coloured, the other is disabled and greyed.
     */
    private fun changeCheckPointState(isConfirm: Boolean)
    {
        if(isConfirm)
        {
            btnConfirmed.isEnabled = true;
            btnConfirmed.isClickable = true;

            btnExtended.isEnabled = false;
            btnExtended.isClickable = false;

            btnConfirmed.setTextColor(ContextCompat.getColor(this,R.color.Green))
            btnExtended.setTextColor(ContextCompat.getColor(this,R.color.greyProfile_))
        }
        else
        {
            btnConfirmed.isEnabled = false;
            btnConfirmed.isClickable = false;

            btnExtended.isEnabled = true;
            btnExtended.isClickable = true;

            btnConfirmed.setTextColor(ContextCompat.getColor(this,R.color.greyProfile_))
            btnExtended.setTextColor(ContextCompat.getColor(this,R.color.red))
        }
    }


    private fun showWelcomeDialog() {
        val dialog = AlertDialog.Builder(this)
        val welcomeView = layoutInflater.inflate(R.layout.welcome_probation_dialog, null)
        dialog.setView(welcomeView)
        val txtTitle = welcomeView.findViewById<TextView>(R.id.txtTitle)
        txtTitle?.text = "Dear ${Utils.capitalizeText(Utils.GetEmployeeName())}"
        val btnDone = welcomeView.findViewById<TextView>(R.id.btnDone)
        val btnCancel = welcomeView.findViewById<TextView>(R.id.btnCancel)
        val alert = dialog.create()
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        alert.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        alert.show()

        btnDone?.setOnClickListener {
            alert.dismiss()
        }

    }
    /**
     * Builds the final prompt from isConfirmed; e.g. on the extend path with extendedDays "30" it
     * asks to extend the probation "for 30 Days?". The checkbox in this layout is hidden.
     */
    private fun showConfirmationDialog(remarks:String){
        val dialog = AlertDialog.Builder(this)
        val confirmationView = layoutInflater.inflate(R.layout.probation_confirmation_dialog, null)
        dialog.setView(confirmationView)
        val txtTitle = confirmationView.findViewById<TextView>(R.id.txtTitle)
        txtTitle?.text = "Dear ${Utils.capitalizeText(Utils.GetEmployeeName())}"
        val bottomText = confirmationView.findViewById<TextView>(R.id.alert_bottomtext)
        val checkBox = confirmationView.findViewById<AppCompatCheckBox>(R.id.termsCheckBox)
        
        if(isConfirmed)
        {
            if (bottomText != null) {
                bottomText.text = "Are you sure you want to confirm ${selectedEmployee?.employeeName} on a successful completion of his/her probation period?"
            }
        }else{
            if (bottomText != null) {
                bottomText.text = "Are you sure you want to extend ${selectedEmployee?.employeeName} probation period for ${extendedDays} Days?"
            }
        }


        checkBox?.visibility = View.GONE
        val btnDone = confirmationView.findViewById<TextView>(R.id.btnDone)
        val btnCancel = confirmationView.findViewById<TextView>(R.id.btnCancel)
        val alert = dialog.create()
        alert.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        alert.show()

        btnCancel?.setOnClickListener {
            alert.dismiss()
        }
        btnDone?.setOnClickListener {
            // The request is sent before the dialog closes; its result arrives later in
            // addFinalStatus's listeners.
            addFinalStatus(remarks)
            alert.dismiss()
        }

    }

    /**
     * Posts a JSON body with one questionid/answerscore pair per question plus the decision,
     * remarks and extension days, then reports the outcome through showSuccessDialog.
     */
    fun addFinalStatus( remarks : String) {
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Evaluating Performance")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        val uri = Config.BaseUrl+"api/hr/user/addProbationPeriodV1"

        val arrayObj = JSONArray()
        try {
            var obj: JSONObject
            // Sends every question, including unscored ones, although submit only allows reaching
            // here when all scores are positive.
            for (p in pointsList!!) {
                obj = JSONObject()
                obj.put("questionid", p.iD)
                obj.put("answerscore", p.earnPoint)
                arrayObj.put(obj)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }


        val params = JSONObject()
        try {
            params.put("empNo", selectedEmployee?.empNo)
            // true means confirm and false means extend, matching the prompt the user accepted.
            params.put("probStatus", isConfirmed)
            params.put("remarks", remarks)
            params.put("pf", isProvidentFund)
            params.put("ProbExtentiondays", extendedDays)
            params.put("Hodid", Utils.GetEmployeeID())
            params.put("_ProbationDetail",arrayObj)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
            Method.POST, uri, params,
            Response.Listener { response ->

                try {
                    // getBoolean throws when "Success" is missing; that case falls into the empty
                    // catch below.
                    val isSuccess = response.getBoolean("Success")

                    response.optString("Response");
                    if (isSuccess) {
                        dismissDialog()
                        showSuccessDialog("Success ","Performance evaluation has been done successfully.",true)
                    }else{
                        dismissDialog()
                        showSuccessDialog("Error ","Unable to add performance evaluation. Please try again ",false)
                    }



                } catch (e: Exception) {

                }
            },
            Response.ErrorListener { error ->
                dismissDialog()
                showSuccessDialog("Error ","Unable to add.Please try again",false)
            }) {
            // Returns an empty map; the request body is the params JSON passed to the constructor.
            protected override fun getParams(): Map<String, String>? {
                val params = HashMap<String, String>()
                return params
            }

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
        // 200 second timeout, far longer than the question fetch, with default retries.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            200000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        Volley_Controller.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Dismisses the shared progress HUD used by both network calls, ignoring a null or hidden
     * dialog and any exception from dismiss.
     */
    fun dismissDialog() {
        if (pDialog != null && pDialog!!.isShowing) {
            try {
                if (pDialog != null) pDialog!!.dismiss()
            } catch (ex: Exception) {
                ex.message
            }
        }
    }
    /**
     * Reuses a two-button layout as a one-button message: the cancel button is hidden and the
     * confirm button reads "Okay".
     */
    fun showSuccessDialog(title:String, message : String, success : Boolean)
    {
        val dialog = AlertDialog.Builder(this)
        val successView = layoutInflater.inflate(R.layout.logout_option, null)
        dialog.setView(successView)
        val txtTitle = successView.findViewById<TextView>(R.id.txtTitle)
        val bottoMsg = successView.findViewById<TextView>(R.id.alert_bottomtext)

        if (txtTitle != null) {
            txtTitle.setText(title)
        }
        if (bottoMsg != null) {
            bottoMsg.setText(message)
        }

        val btnOkay = successView.findViewById<TextView>(R.id.btnDone)
        if (btnOkay != null) {
            btnOkay.setText("Okay")
        }
        val btnCancel = successView.findViewById<TextView>(R.id.btnCancel)
        if (btnCancel != null) {
            btnCancel.visibility = View.GONE
        }
        val alert = dialog.create()
        alert.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        alert.show()

        btnOkay?.setOnClickListener {
            alert.dismiss()
            // Closes the activity only after a successful submission, so on failure the user can
            // retry with the same scores.
            if(success )
                finish()
        }
        btnCancel?.setOnClickListener { alert.dismiss() }

    }
}
