/*
 * Collects an appraisal for one employee in one period: it shows a scored question list, turns the
 * points into a percentage and a letter grade, checks that grade against per-grade quotas held in
 * the period, and returns everything to the calling activity as a result intent. onCreate reads
 * the employee and period from intent extras, wires the buttons, then loads questions from a local
 * cache and again from the server. For a stored appraisal each question is filled from local
 * detail rows; a new, unsynced one instead fetches attendance to derive punctuality and attendance
 * counters. The calculated grade counts in selectedPeriod are shared state: submit releases the
 * old grade's count, adds the new one and sends the period back, while reset deletes the stored
 * appraisal locally and reports only that deletion.
 */
package com.valreza.attendence.appraisal

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.bottomsheet.ShowAppraisalLogBottomSheet
import com.valreza.attendence.interfaces.onAppraisalUpdate
import com.valreza.attendence.models.AppraisalEmployee
import com.valreza.attendence.models.AppraisalLog
import com.valreza.attendence.models.AppraisalPeriod
import com.valreza.attendence.models.AppraisalPoint
import com.valreza.attendence.models.AppraisalQA
import com.valreza.attendence.models.Attendance
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.StringUtils.isEmpty
import com.valreza.attendence.models.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kaopiz.kprogresshud.KProgressHUD

import es.dmoral.toasty.Toasty

import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is handed to AppraisalPointAdapter and implements onAppraisalUpdate, whose
 * onAppraisalPointSet recomputes the obtained points, percentage and grade from a list of points
 * and refreshes the summary labels.
 */
class AddAppraisalActivity : AppCompatActivity(), onAppraisalUpdate {

    /**
     * Letter A to E set by onAppraisalPointSet from awardedPercentage; it stays empty until a
     * score has been computed, and is returned as the "grade" extra.
     */
    private var awardedGrade = ""
    /**
     * previousGrade and previousPercentage come from the stored appraisal when appraisalID is
     * above zero; a previousPercentage of zero means there is no earlier grade count to release on
     * submit.
     */
    private var previousGrade = ""
    private var previousPercentage = 0
    private var isProvidentFund = false

    /**
     * Sum of the positive earnPoint values, recomputed both by onAppraisalPointSet and by the
     * submit handler, and returned as "obtained_score".
     */
    private var earnPoints: Int = 0
    /**
     * One AppraisalPoint per question, rebuilt by setQuestionData; the same list instance is
     * passed to the adapter, and the submit handler reads earnPoint from it.
     */
    private var pointsList: ArrayList<AppraisalPoint>? = null
    private var adapter: AppraisalPointAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var isConfirmed = false
    /**
     * Question count times five, used as the denominator when the percentage is derived.
     */
    private var totalPoints = 0
    private var totalPercentage = 0
    private var pDialog: KProgressHUD? = null
    /**
     * Whole-number percentage that decides both the displayed grade and which per-grade counter of
     * selectedPeriod is raised on submit.
     */
    private var awardedPercentage = 0

    /**
     * Holds the per-grade quotas (provided*) and the counts already given in the period
     * (calculated*); this activity changes the counts and returns the whole object as JSON.
     */
    private var selectedPeriod: AppraisalPeriod? = null
    private var selectedEmployee: AppraisalEmployee? = null
    /**
     * Received from the caller and returned unchanged in the result so the caller can match the
     * result to its row.
     */
    private var selectedPosition = 0
    /**
     * punctualityCounter and attendaceCounter are copied from the employee for a stored appraisal,
     * or counted from the attendance response for a new one, and returned in the result.
     */
    private var punctualityCounter = 0
    private var attendaceCounter = 0
    private var attendancesRecord: ArrayList<Attendance>? = null
    /**
     * The order matters: getDataFromPreviousActivity must fill selectedEmployee and selectedPeriod
     * first, because initializeUI styles the reset button from the employee and getQuestions reads
     * its appraisalID and sync state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_employee_appraisal)
        getDataFromPreviousActivity()
        initializeUI()
        getQuestions()
    }

    /**
     * The employee and period arrive as JSON strings in the extras and are parsed with Gson into
     * the model classes; the header labels are then filled from the employee.
     */
    private fun getDataFromPreviousActivity() {
        val gson = Gson()
        selectedPosition = intent.getIntExtra("selectedPosition", 0)
        selectedEmployee = gson.fromJson<AppraisalEmployee?>(
            intent.getStringExtra("selectedEmployee"),
            object : TypeToken<AppraisalEmployee?>() {}.type
        )
        val jsonSelectedPeriod = intent.getStringExtra("selectedPeriod")
        val appraisalPeriodType = object : TypeToken<AppraisalPeriod?>() {}.type
        selectedPeriod = Gson().fromJson<AppraisalPeriod?>(jsonSelectedPeriod, appraisalPeriodType)
        findViewById<TextView>(R.id.txtEmployeeID).text = selectedEmployee?.empID
        findViewById<TextView>(R.id.txtEmployeeName).text = selectedEmployee?.employeeName
        findViewById<TextView>(R.id.txtTrade).text = selectedEmployee?.tradeDesc
        // An appraisalID above zero marks an appraisal that already exists, so its grade,
        // percentage and remarks are carried over for editing.
        if (selectedEmployee!!.appraisalID!! > 0) {

            val remarks = selectedEmployee!!.remarks
            previousGrade = "${selectedEmployee?.grade}"
            // Kept so submit can give back the count of the old grade before the new grade is
            // checked against the quotas.
            previousPercentage = selectedEmployee!!.percentage!!
            if (!isEmpty(remarks)) {
                findViewById<EditText>(R.id.edtRemarks).setText("$remarks")
            }
        }
    }

    /**
     * Sets up the question list view and attaches the handlers for back, previous appraisal,
     * submit and reset, and styles the reset button from the employee's stored and sync state.
     */
    private fun initializeUI() {
        // The list exists, empty, before any questions load, so setQuestionData can clear and
        // refill it and the submit handler can iterate it even if no questions arrived.
        pointsList = ArrayList()
        findViewById<RecyclerView>(R.id.pointRecyclerView).setItemAnimator(DefaultItemAnimator())
        findViewById<RecyclerView>(R.id.pointRecyclerView)
            .addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.pointRecyclerView).setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.pointRecyclerView).setLayoutManager(linearLayoutManager)
        findViewById<TextView>(R.id.txtOverall).paintFlags =
            findViewById<TextView>(R.id.txtOverall).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        findViewById<ImageView>(R.id.btnBack).setOnClickListener(View.OnClickListener { finish() })
        // The previous appraisal log is fetched only for an employee with an empNo and a stored
        // appraisal; otherwise the tap does nothing.
        findViewById<LinearLayout>(R.id.btnPreviousAppraisal)
            .setOnClickListener(View.OnClickListener {
                if (selectedEmployee != null && !isEmpty(selectedEmployee?.empNo) && selectedEmployee?.appraisalID!! > 0) {
                    fetchHRAppraisalLog(selectedEmployee?.empID.toString(),
                        selectedPeriod?.periodID.toString()
                    )
                }
            })
        // Submit runs its checks in order: sync lock, unanswered questions, empty remarks, release
        // of the previous grade, then the quota check for the new grade, which either returns the
        // result, asks for confirmation, or blocks with a toast.
        findViewById<AppCompatButton>(R.id.btnSubmitProbationPeriod)
            .setOnClickListener(View.OnClickListener {
                if (selectedEmployee != null) {
                    // An appraisal already synced to the server cannot be submitted again from
                    // here.
                    if (selectedEmployee!!.sync_to_server) {
                        Toast.makeText(
                            this@AddAppraisalActivity,
                            "Appraisal cannot be changed because it have been saved already.",
                            Toast.LENGTH_LONG
                        ).show()
                        return@OnClickListener
                    }
                }
                val remarks = findViewById<EditText>(R.id.edtRemarks).text.toString()
                // earnPoints is reset before summing so repeated taps do not add onto the previous
                // total.
                earnPoints = 0
                var questionNotAnswered = false
                if ((pointsList != null)) {
                    // A point whose earnPoint is zero or below counts as unanswered and blocks the
                    // submit, so every question needs a positive score.
                    for (point in pointsList!!) {
                        if (point.earnPoint > 0) {
                            earnPoints += point.earnPoint
                        } else {
                            questionNotAnswered = true
                        }
                    }
                }
                if (questionNotAnswered) {
                    Toast.makeText(
                        this@AddAppraisalActivity,
                        "There are still some questions to be answered.",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    if (isEmpty(remarks)) {
                        Toast.makeText(
                            this@AddAppraisalActivity,
                            "Please enter your remarks",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // For an appraisal that is already stored, the count for its previous
                        // grade is released before the new grade is checked. This keeps a
                        // re-graded employee from being counted twice in the period tally. A
                        // previous percentage of zero releases nothing, so clearing it releases
                        // the grade only once however often submit is tapped.
                        if (selectedEmployee!!.appraisalID!! > 0) {
                            if (previousPercentage > 0) {
                                changeGradingCriteria(previousPercentage)
                                previousPercentage = 0
                            }
                        }
                        // The A band (95 and above). A provided quota of -1 means no limit, so the
                        // count is raised and the result returned at once. Otherwise the count is
                        // raised only while it is below the quota.
                        if (awardedPercentage >= 95) {
                            if (selectedPeriod != null && selectedPeriod!!.providedAGrade == -1) {
                                selectedPeriod!!.calculatedAGrade = selectedPeriod!!.calculatedAGrade !!+ 1
                                moveToPreviousActivity()
                            } else if (selectedPeriod!!.calculatedAGrade!! < selectedPeriod!!.providedAGrade!!) {
                                selectedPeriod!!.calculatedAGrade = selectedPeriod!!.calculatedAGrade !!+ 1
                                moveToPreviousActivity()
                            } else if (selectedPeriod!!.calculatedBGrade!! >= selectedPeriod!!.providedBGrade!! && selectedPeriod!!.calculatedCGrade!! >= selectedPeriod!!.providedCGrade!! && selectedPeriod!!.calculatedDGrade!! >= selectedPeriod!!.providedDGrade!! && selectedPeriod!!.calculatedEGrade!! >= selectedPeriod!!.providedEGrade!!) {
                                val msg = "A grade can be given to " +
                                        selectedPeriod!!.providedAGrade +
                                        " employees only as per HR Policy." +
                                        "Are you sure you want to give A grade to " +
                                        selectedEmployee!!.employeeName + "?"
                                showAppraisalWarning(msg)
                            } else {
                                // Nothing is counted or returned here, but for a stored appraisal
                                // the previous grade's count was already released above and stays
                                // released while the screen remains open.
                                Toast.makeText(
                                    this@AddAppraisalActivity,
                                    "A grade can be given to " + selectedPeriod!!.providedAGrade + " employees only as per HR Policy.",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } else if (86 <= awardedPercentage && awardedPercentage < 95) {
                            // The B band (86 to 94) follows the A pattern: -1 means unlimited,
                            // room in the quota means count and return, and a full quota is
                            // checked against the lower grades.
                            if (selectedPeriod != null && selectedPeriod!!.providedBGrade == -1) {
                                selectedPeriod!!.calculatedBGrade = selectedPeriod!!.calculatedBGrade !!+ 1
                                moveToPreviousActivity()
                            } else if (selectedPeriod!!.calculatedBGrade!! < selectedPeriod!!.providedBGrade!!) {
                                selectedPeriod!!.calculatedBGrade = selectedPeriod!!.calculatedBGrade !!+ 1
                                moveToPreviousActivity()
                            } else if (selectedPeriod!!.calculatedCGrade!! >= selectedPeriod!!.providedCGrade!! && selectedPeriod!!.calculatedDGrade!! >= selectedPeriod!!.providedDGrade!! && selectedPeriod!!.calculatedEGrade!! >= selectedPeriod!!.providedEGrade!!) {
                                val msg = "B grade can be given to " +
                                        selectedPeriod!!.providedBGrade +
                                        " employees only as per HR Policy." +
                                        "Are you sure you want to give B grade to " +
                                        selectedEmployee!!.employeeName + "?"
                                showAppraisalWarning(msg)
                            } else {
                                Toast.makeText(
                                    this@AddAppraisalActivity,
                                    "B grade can be given to " + selectedPeriod!!.providedBGrade + " employees only as per HR Policy.",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } else if (70 <= awardedPercentage && awardedPercentage < 86) {
                            // The C band (70 to 85) uses the same pattern with its own quota and
                            // counter.
                            if (selectedPeriod != null && selectedPeriod!!.providedCGrade == -1) {
                                selectedPeriod!!.calculatedCGrade = selectedPeriod!!.calculatedCGrade !!+ 1
                                moveToPreviousActivity()
                            } else if (selectedPeriod!!.calculatedCGrade!! < selectedPeriod!!.providedCGrade!!) {
                                selectedPeriod!!.calculatedCGrade = selectedPeriod!!.calculatedCGrade !!+ 1
                                moveToPreviousActivity()
                            } else if (selectedPeriod!!.calculatedDGrade!! >= selectedPeriod!!.providedDGrade!! && selectedPeriod!!.calculatedEGrade!! >= selectedPeriod!!.providedEGrade!!) {
                                val msg = "C grade can be given to " +
                                        selectedPeriod!!.providedCGrade +
                                        " employees only as per HR Policy." +
                                        "Are you sure you want to give C grade to " +
                                        selectedEmployee!!.employeeName + "?"
                                showAppraisalWarning(msg)
                            } else {
                                Toast.makeText(
                                    this@AddAppraisalActivity,
                                    "C grade can be given to " + selectedPeriod!!.providedCGrade + " employees only as per HR Policy.",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } else if (50 <= awardedPercentage && awardedPercentage < 70) {
                            // The D band (50 to 69) uses the same first two checks as the higher
                            // bands.
                            if (selectedPeriod != null && selectedPeriod!!.providedDGrade == -1) {
                                selectedPeriod!!.calculatedDGrade = selectedPeriod!!.calculatedDGrade !!+ 1
                                moveToPreviousActivity()
                            } else if (selectedPeriod!!.calculatedDGrade!! < selectedPeriod!!.providedDGrade!!) {
                                selectedPeriod!!.calculatedDGrade = selectedPeriod!!.calculatedDGrade !!+ 1
                                moveToPreviousActivity()
                            } else if (selectedPeriod!!.calculatedEGrade!! < selectedPeriod!!.providedEGrade!!) {
                                Toast.makeText(
                                    this@AddAppraisalActivity,
                                    "D grade can be given to " + selectedPeriod!!.providedDGrade + " employees only as per HR Policy.",
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                val msg = "D grade can be given to " +
                                        selectedPeriod!!.providedDGrade +
                                        " employees only as per HR Policy." +
                                        "Are you sure you want to give D grade to " +
                                        selectedEmployee!!.employeeName + "?"
                                showAppraisalWarning(msg)
                            }
                        } else {
                            // The E band covers everything below 50; with no lower grade to
                            // compare, a full E quota always leads to the override dialog.
                            if (selectedPeriod != null && selectedPeriod!!.providedEGrade == -1) {
                                selectedPeriod!!.calculatedEGrade = selectedPeriod!!.calculatedEGrade !!+ 1
                                moveToPreviousActivity()
                            } else if (selectedPeriod!!.calculatedEGrade!! < selectedPeriod!!.providedEGrade!!) {
                                selectedPeriod!!.calculatedEGrade = selectedPeriod!!.calculatedEGrade !!+ 1
                                moveToPreviousActivity()
                            } else {
                                val msg = "E grade can be given to " +
                                        selectedPeriod!!.providedEGrade +
                                        " employees only as per HR Policy." +
                                        "Are you sure you want to give E grade to " +
                                        selectedEmployee!!.employeeName + "?"
                                showAppraisalWarning(msg)
                            }
                        }
                    }
                }
            })
        // The reset button looks active only when the appraisal exists, has been added locally and
        // has not been synced; the catch swallows a null employee or appraisalID and leaves the
        // default styling.
        try {
            if (selectedEmployee!!.appraisalID!! > 0) {
                // A positive appraisalID without isAppraisalAdded gets the greyed style.
                if (!selectedEmployee!!.isAppraisalAdded) { //reset button is present but not added to db so not active
                    findViewById<AppCompatButton>(R.id.btnResetAppraisal).setBackgroundResource(
                        R.drawable.reset_btn_rounder_greyed
                    )
                    findViewById<AppCompatButton>(R.id.btnResetAppraisal).setTextColor(
                        ContextCompat.getColor(this@AddAppraisalActivity, R.color.reset_text_color)
                    )
                } else { //appraisal is added in db
                    // A stored appraisal that was synced to the server is greyed as well, because
                    // reset refuses it.
                    if (selectedEmployee!!.sync_to_server) {
                        findViewById<AppCompatButton>(R.id.btnResetAppraisal).setBackgroundResource(
                            R.drawable.reset_btn_rounder_greyed
                        )
                        findViewById<AppCompatButton>(R.id.btnResetAppraisal).setTextColor(
                            ContextCompat.getColor(
                                this@AddAppraisalActivity,
                                R.color.reset_text_color
                            )
                        )
                    } else {
                        // Stored locally and not yet synced: the only case drawn in the active
                        // style.
                        findViewById<AppCompatButton>(R.id.btnResetAppraisal).setBackgroundResource(
                            R.drawable.reset_btn_rounder_button
                        )
                        findViewById<AppCompatButton>(R.id.btnResetAppraisal).setTextColor(
                            ContextCompat.getColor(
                                this@AddAppraisalActivity,
                                R.color.white_color
                            )
                        )
                    }
                }
            } else { //not added yet so not active
                findViewById<AppCompatButton>(R.id.btnResetAppraisal).setBackgroundResource(
                    R.drawable.reset_btn_rounder_greyed
                )
                findViewById<AppCompatButton>(R.id.btnResetAppraisal).setTextColor(
                    ContextCompat.getColor(
                        this@AddAppraisalActivity,
                        R.color.reset_text_color
                    )
                )
            }
        } catch (e: Exception) {
        }

        // The click repeats the same three conditions as the styling; only a locally added,
        // unsynced appraisal reaches the confirmation dialog, every other case shows a toast.
        findViewById<AppCompatButton>(R.id.btnResetAppraisal)
            .setOnClickListener(View.OnClickListener {
                try {
                    if (selectedEmployee!!.sync_to_server) {
                        Toast.makeText(
                            this@AddAppraisalActivity,
                            "Appraisal cannot be reset because it have been saved already to server. ",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        if (selectedEmployee!!.appraisalID!! > 0) {
                            if (selectedEmployee!!.isAppraisalAdded && !selectedEmployee!!.sync_to_server) { //active
                                // Confirming this dialog calls deleteAppraisalNow, which removes
                                // the local rows and closes the screen.
                                showConfirmationDialog("Are you sure want to reset " + selectedEmployee!!.employeeName + " appraisal ? ")
                            } else { //in active
                                Toast.makeText(
                                    this@AddAppraisalActivity,
                                    "No Appraisal found.",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } else {
                            Toast.makeText(
                                this@AddAppraisalActivity,
                                "No Appraisal found.",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                } catch (e: Exception) {
                }
            })
    }

    /**
     * Shows the quota override dialog with the given message. Done counts the new grade and
     * returns the result; cancel only closes the dialog.
     */
    private fun showAppraisalWarning(msg: String?) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.appraisal_limit_dialog, null)
        builder.setView(dialogView)
        val title = dialogView.findViewById<TextView?>(R.id.txtTitle)
        val bottomTitle = dialogView.findViewById<TextView?>(R.id.alert_bottomtext)
        if (title != null) {
            // The title greets the name returned by Utils.GetEmployeeName, passed through
            // Utils.capitalizeText.
            title.text = "Dear " + Utils.capitalizeText(Utils.GetEmployeeName())
        }
        if (bottomTitle != null) {
            bottomTitle.text = msg
        }
        val doneButton = dialogView.findViewById<TextView?>(R.id.btnDone)
        val cancelButton = dialogView.findViewById<TextView?>(R.id.btnCancel)
        val dialogue = builder.create()
        // The window background is set transparent so only the inflated layout is drawn, without
        // the default dialog frame.
        dialogue.getWindow()!!
            .setBackgroundDrawableResource(android.R.color.transparent)
        dialogue.show()
        if (doneButton != null) {
            // The band is derived again from awardedPercentage with the same thresholds as submit,
            // and its counter is raised even though the quota is full, because the user confirmed
            // the override.
            doneButton.setOnClickListener {
                dialogue.dismiss()
                if (awardedPercentage >= 95) {
                    if (selectedPeriod != null) selectedPeriod!!.calculatedAGrade =
                        selectedPeriod!!.calculatedAGrade !!+ 1
                    moveToPreviousActivity()
                } else if (86 <= awardedPercentage && awardedPercentage < 95) {
                    if (selectedPeriod != null) selectedPeriod!!.calculatedBGrade =
                        selectedPeriod!!.calculatedBGrade !!+ 1
                    moveToPreviousActivity()
                } else if (70 <= awardedPercentage && awardedPercentage < 86) {
                    if (selectedPeriod != null) selectedPeriod!!.calculatedCGrade =
                        selectedPeriod!!.calculatedCGrade !!+ 1
                    moveToPreviousActivity()
                } else if (50 <= awardedPercentage && awardedPercentage < 70) {
                    if (selectedPeriod != null) selectedPeriod!!.calculatedDGrade =
                        selectedPeriod!!.calculatedDGrade !!+ 1
                    moveToPreviousActivity()
                } else {
                    if (selectedPeriod != null) selectedPeriod!!.calculatedEGrade =
                        selectedPeriod!!.calculatedEGrade !!+ 1
                    moveToPreviousActivity()
                }
            }
        }
        // Cancel counts nothing; a previous grade count released during submit is not given back.
        cancelButton?.setOnClickListener { dialogue.dismiss() }
    }

    /**
     * Gives back one count for the band of the given percentage, mirroring the bands used on
     * submit. Example: 72 falls in 70 to 85, so calculatedCGrade drops by one. Nothing changes
     * unless the appraisal is stored and the percentage is above zero.
     */
    fun changeGradingCriteria(previousPercentage: Int) {
        if (selectedEmployee != null) {
            if ((selectedEmployee!!.appraisalID!! > 0) && previousPercentage > 0) {
                if (previousPercentage >= 95) {
                    if (selectedPeriod != null) selectedPeriod!!.calculatedAGrade =
                        selectedPeriod!!.calculatedAGrade !!- 1
                } else if (86 <= previousPercentage && previousPercentage < 95) {
                    if (selectedPeriod != null) selectedPeriod!!.calculatedBGrade =
                        selectedPeriod!!.calculatedBGrade !!- 1
                } else if (70 <= previousPercentage && previousPercentage < 86) {
                    if (selectedPeriod != null) selectedPeriod!!.calculatedCGrade =
                        selectedPeriod!!.calculatedCGrade !!- 1
                } else if (50 <= previousPercentage && previousPercentage < 70) {
                    if (selectedPeriod != null) selectedPeriod!!.calculatedDGrade =
                        selectedPeriod!!.calculatedDGrade !!- 1
                } else {
                    if (selectedPeriod != null) selectedPeriod!!.calculatedEGrade =
                        selectedPeriod!!.calculatedEGrade !!- 1
                }
            }
        }
    }

    /**
     * Packs the score, grade, counters, remarks and the updated period into a result intent with
     * RESULT_OK and closes the screen.
     */
    private fun moveToPreviousActivity() {
        val returnIntent = Intent()
        val gson = Gson()
        returnIntent.putExtra("points", gson.toJson(pointsList))
        returnIntent.putExtra("isAppraisalDeleted", false)
        returnIntent.putExtra("grade", awardedGrade)
        returnIntent.putExtra("percentage", awardedPercentage)
        returnIntent.putExtra("previous_grade", previousGrade)
        // When submit released the previous grade, previousPercentage was already set to zero, so
        // this extra carries zero while previous_grade still holds the old letter.
        returnIntent.putExtra("previous_percentage", previousPercentage)
        // The period is returned with the calculated counts changed on this screen, so the caller
        // receives the adjusted tallies.
        returnIntent.putExtra("selectedPeriod", gson .toJson(selectedPeriod))

        returnIntent.putExtra("selectedPosition", selectedPosition)
        returnIntent.putExtra("punctualityCounter", punctualityCounter)
        returnIntent.putExtra("attendanceCounter", attendaceCounter)
        returnIntent.putExtra(
            "remarks",
            findViewById<EditText>(R.id.edtRemarks).text.toString()
        )
        returnIntent.putExtra("obtained_score", earnPoints)
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Recomputes obtained points, percentage and grade from the given list and writes them to the
     * summary labels and to earnPoints, awardedPercentage and awardedGrade, which submit and
     * moveToPreviousActivity read later.
     */
    override fun onAppraisalPointSet(probationPoints: ArrayList<AppraisalPoint>?) {
        // The log shows the size of pointsList, not of the list passed in.
        Log.e("TAG", "onProbationPointSet: " + pointsList?.size)
        findViewById<TextView>(R.id.txtOverall).text = "Overall Evaluation"
        earnPoints = 0
        // A null or empty list resets earnPoints to zero but leaves the labels, percentage and
        // grade as they were.
        if (probationPoints != null && probationPoints.size > 0) {
            for (point in probationPoints) {
                if (point.earnPoint > 0) {
                    earnPoints += point.earnPoint
                }
            }
            findViewById<TextView>(R.id.txtEarnPoints).text = "Obt. : " + earnPoints
            // Integer division truncates: with 7 questions totalPoints is 35, and 33 points give
            // 3300 / 35 = 94, which is grade B rather than A.
            val percentage = earnPoints * 100 / totalPoints
            awardedPercentage = percentage
            // Bands: 95 and above A, 86 to 94 B, 70 to 85 C, 50 to 69 D, below 50 E; the same
            // bands are used in submit, showAppraisalWarning and changeGradingCriteria.
            if (awardedPercentage >= 95) {
                awardedGrade = "A"
            } else if (86 <= awardedPercentage && awardedPercentage < 95) {
                awardedGrade = "B"
            } else if (70 <= awardedPercentage && awardedPercentage < 86) {
                awardedGrade = "C"
            } else if (50 <= awardedPercentage && awardedPercentage < 70) {
                awardedGrade = "D"
            } else {
                awardedGrade = "E"
            }
            findViewById<TextView>(R.id.btnPercentage).text = "Perc. : $awardedPercentage %"
            findViewById<TextView>(R.id.btnGrade).text = "Grade: $awardedGrade"
        }
    }

    /**
     * Questions are shown twice in sequence: first from the locally cached list, then from the
     * server, whose answer replaces the list and, for a new appraisal, starts the attendance
     * fetch.
     */
    private fun getQuestions() {
        try {
            // A missing or unreadable cache is ignored by the catch, and the server request still
            // runs.
            val questionData = Utils.GetAppraisalQuestionList()
            if (!isEmpty(questionData)) {
                val questionListJArray = JSONArray(questionData)
                if (questionListJArray.length() > 0) {
                    setQuestionData(questionListJArray)
                }
            }
        } catch (e: Exception) {
        }
        // The HUD can be cancelled by the user; the request keeps running and its listener still
        // runs when it answers.
        pDialog = KProgressHUD.create(this@AddAppraisalActivity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching questions....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        val GetURL = Config.BaseUrl + "api/hr/hrbase/getHrAppraisalQuestions"
        val successListener = Response.Listener<String> { response ->
            try {
                val jsonObj = JSONObject(response)
                // The response must be a JSON object with a boolean "Success" and a "Data" array
                // of questions; a missing key throws and lands in the catch below.
                if (jsonObj.getBoolean("Success")) {
                    val questionListJArray = jsonObj.getJSONArray("Data")
                    if (questionListJArray != null && questionListJArray.length() > 0) {
                        // The fresh array is cached for the next time the screen opens before the
                        // list is rebuilt from it.
                        Utils.SaveAppraisalQuestion(questionListJArray.toString())
                        setQuestionData(questionListJArray)
                        dismissDialog()
                    } else {
                        dismissDialog()
                        return@Listener
                    }
                } else {
                    Toasty.error(
                        this@AddAppraisalActivity,
                        "No data found."
                    ).show()
                    dismissDialog()
                    return@Listener
                }
            } catch (e: Exception) {
                Toasty.error(
                    this@AddAppraisalActivity,
                    "Unable to get questions.Please try again"
                ).show()
                Log.e("LoginUser", e.toString())
                dismissDialog()
                return@Listener
            }

            //if selected card is not added yet then get attendance record
            try {
                // Attendance is fetched only for an appraisal that is not synced and has
                // appraisalID zero; stored appraisals keep the counters loaded in setQuestionData.
                if ((selectedEmployee!!.sync_to_server == false)) {
                    if (selectedEmployee!!.appraisalID == 0) { //not yet added and its pending yet
                        fetchAttendance()
                    }
                }
            } catch (e: Exception) {
            }
        }
        // On a network error the HUD is closed and neither questions nor attendance are refreshed;
        // any cached questions stay on screen.
        val errorListener = Response.ErrorListener { error ->
            Toasty.error(this@AddAppraisalActivity, "Unable to get questions.Please try again")
                .show()
            dismissDialog()
        }
        val stringRequest = object : StringRequest(Request.Method.GET, GetURL, successListener,
            errorListener
        ) {}
        // Each attempt waits up to 8000 ms, with the library's default retry count and backoff
        // multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            8000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Adding request to request queue
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }

    /**
     * Rebuilds pointsList from the question array and attaches a new adapter. For a stored
     * appraisal each question is filled with the saved score from the local detail table, and the
     * summary is computed at once.
     */
    private fun setQuestionData(questionListJArray: JSONArray) {
        try {
            // Clearing first matters because this runs once for the cache and again for the server
            // answer; without it the questions would appear twice.
            pointsList?.clear()
            for (i in 0 until questionListJArray.length()) {
                val appraisalPoint = AppraisalPoint()
                val questionObj = questionListJArray.getJSONObject(i)
                // getString throws when either key is missing, and the outer catch then ends the
                // rebuild with only the earlier questions in the list and the previous adapter
                // still attached.
                val question_id = questionObj.getString("question_id")
                val question_name = questionObj.getString("question_name")
                appraisalPoint.iD = question_id
                appraisalPoint.title = question_name
                try {
                    if (selectedEmployee!!.appraisalID!! > 0) {
                        // Both counters are copied from the employee on every pass of the loop;
                        // the value is the same each time.
                        punctualityCounter = selectedEmployee!!.punctualityCounter!!
                        attendaceCounter = selectedEmployee!!.attendanceCounter!!
                        val appraisalDetail =
                            Volley_Controller.database.appraisalDetailDao()
                                .getDetailByAppraisalID(
                                    selectedEmployee!!.appraisalID!!,
                                    question_id.toInt()
                                )
                        if (appraisalDetail != null) {
                            appraisalPoint.earnPoint = appraisalDetail.answerScore
                            appraisalPoint.row_Id = appraisalDetail.row_id!!
                            // Questions titled "Punctuality/Attendance" or "Availability"
                            // (ignoring case) are marked as not changeable when a saved answer
                            // exists.
                            if (!isEmpty(appraisalPoint.title)) {
                                if (appraisalPoint.title
                                        .equals("Punctuality/Attendance", ignoreCase = true)
                                ) {
                                    appraisalPoint.canBeChanged = false
                                }
                            }
                            if (!isEmpty(appraisalPoint.title)) {
                                if (appraisalPoint.title
                                        .equals("Availability", ignoreCase = true)
                                ) {
                                    appraisalPoint.canBeChanged = false
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                // The point is added whether or not the saved-detail lookup succeeded.
                pointsList?.add(appraisalPoint)
            }
            // Five points per question: 12 questions give totalPoints 60, and totalPercentage
            // below becomes 60 * 60 / 100 = 36.
            totalPoints = pointsList?.size!! * 5
            totalPercentage = totalPoints * 60 / 100
            findViewById<TextView>(R.id.txtTotalPoints).text = "Total: $totalPoints"
            // A new adapter is created on every rebuild, so the attendance fetch later talks to
            // the adapter created from the server answer.
            adapter = AppraisalPointAdapter(
                this@AddAppraisalActivity,
                pointsList
            )
            findViewById<RecyclerView>(R.id.pointRecyclerView).adapter = adapter
            // A stored appraisal shows its saved score right away; a new one shows no score until
            // onAppraisalPointSet is called with answered points.
            if (selectedEmployee!!.appraisalID!! > 0) {
                onAppraisalPointSet(pointsList)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Asks the user to confirm the reset; Done deletes the appraisal, cancel only closes the
     * dialog.
     */
    private fun showConfirmationDialog(msg: String?) {
        val builder = AlertDialog.Builder(this@AddAppraisalActivity)
        val dialogView =
            this@AddAppraisalActivity.layoutInflater.inflate(R.layout.probation_confirmation_dialog, null)
        builder.setView(dialogView)
        val title = dialogView.findViewById<TextView?>(R.id.txtTitle)
        if (title != null) {
            title.text = "Dear " + Utils.capitalizeText(Utils.GetEmployeeName())
        }
        val bottomTitle = dialogView.findViewById<TextView?>(R.id.alert_bottomtext)
        val CBtermsCheckBox =
            dialogView.findViewById<AppCompatCheckBox?>(R.id.termsCheckBox)
        if (bottomTitle != null) {
            bottomTitle.text = msg
        }
        if (CBtermsCheckBox != null) {
            // The terms checkbox of the shared layout is hidden because the reset needs no
            // acceptance.
            CBtermsCheckBox.visibility = View.GONE
        }
        val doneButton = dialogView.findViewById<TextView?>(R.id.btnDone)
        val cancelButton = dialogView.findViewById<TextView?>(R.id.btnCancel)
        val dialogue = builder.create()
        dialogue.getWindow()!!
            .setBackgroundDrawableResource(android.R.color.transparent)
        dialogue.show()
        cancelButton?.setOnClickListener { dialogue.dismiss() }
        doneButton?.setOnClickListener {
            dialogue.dismiss()
            deleteAppraisalNow()
        }
    }

    /**
     * Deletes the master row and then the detail rows for the appraisalID from the local database,
     * and returns a result carrying only isAppraisalDeleted true. If either call throws, the catch
     * swallows it and the screen stays open without a result.
     */
    fun deleteAppraisalNow() {
        try {
            Volley_Controller.database.appraisalMasterDao()
                .deleteAppraisalNow(selectedEmployee!!.appraisalID!!)
            Volley_Controller.database.appraisalDetailDao()
                .deleteAppraisalDetailNow(selectedEmployee!!.appraisalID!!)
            Toast.makeText(
                this@AddAppraisalActivity,
                "Appraisal reset successfully.",
                Toast.LENGTH_LONG
            ).show()
            val returnIntent = Intent()
            returnIntent.putExtra("isAppraisalDeleted", true)
            setResult(RESULT_OK, returnIntent)
            finish()
        } catch (e: Exception) {
        }
    }

    /**
     * Closes the progress HUD if one exists and is showing; an exception from dismiss is
     * swallowed.
     */
    fun dismissDialog() {
        if (pDialog != null) {
            if (pDialog!!.isShowing()) {
                try {
                    pDialog!!.dismiss()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Shows a one-button message dialog with the given title and text; when success is true, Okay
     * also closes the activity.
     */
    fun showSuccessDialog(title: String?, message: String?, success: Boolean) {
        val builder = AlertDialog.Builder(this@AddAppraisalActivity)
        val dialogView =
            this@AddAppraisalActivity.layoutInflater.inflate(R.layout.logout_option, null)
        builder.setView(dialogView)
        val mTitle = dialogView.findViewById<TextView?>(R.id.txtTitle)
        val bottomTitle = dialogView.findViewById<TextView?>(R.id.alert_bottomtext)
        if (mTitle != null) {
            mTitle.text = title
        }
        if (bottomTitle != null) {
            bottomTitle.text = message
        }
        val doneButton = dialogView.findViewById<TextView?>(R.id.btnDone)
        doneButton?.text = "Okay"
        val cancelButton = dialogView.findViewById<TextView?>(R.id.btnCancel)
        // The cancel button is hidden, so Okay is the only way to close the dialog from its
        // layout.
        cancelButton?.visibility = View.GONE
        val dialogue = builder.create()
        dialogue.getWindow()!!
            .setBackgroundDrawableResource(android.R.color.transparent)
        dialogue.show()
        doneButton?.setOnClickListener {
            dialogue.dismiss()
            if (success) {
                finish()
            }
        }
        cancelButton?.setOnClickListener { dialogue.dismiss() }
    }

    /**
     * Loads the employee's attendance for the period, derives a display row per day and adds to
     * punctualityCounter and attendaceCounter, then passes both counters to the adapter.
     */
    private fun fetchAttendance() {
        // Maps the date part of each leave start to its status, so late arrivals on those dates
        // can be excused below.
        val leaveData = HashMap<String, String>()
        attendancesRecord = ArrayList()
        pDialog = KProgressHUD.create(this@AddAppraisalActivity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching Attendance...")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        // Dates are sent with their hyphens removed, and allEmp=1 is always appended.
        val GetURL =
            Config.BaseUrl + "api/hr/hrbase/getEmployeeAppraisalAttendance?empNO=" + selectedEmployee?.empNo + "&fromDate=" + selectedPeriod?.fromDate?.replace(
                "-",
                ""
            ) + "&toDate=" + selectedPeriod?.toDate?.replace(
                "-",
                ""
            ) + "&allEmp=1"
        Log.e("fetchAttendance", "fetchAttendance: " + selectedPeriod?.fromDate)
        val successListener = Response.Listener<String> {
            try {
                val jsonObj = JSONObject(it)
                if (jsonObj.getBoolean("Success")) {
                    // The "leaves" array is read with getJSONArray, so a response without it
                    // throws and ends in the error toast.
                    val leavesArray = jsonObj.getJSONArray("leaves")
                    if (leavesArray != null && leavesArray.length() > 0) {
                        for (i in 0 until leavesArray.length()) {
                            val jObj = leavesArray.getJSONObject(i)
                            var leaveFor = jObj.optString("LeaveFrom")
                            val leaveStatus = jObj.optString("leave_status_desc")
                            // A timestamp keeps only the part before its first T, the same way the
                            // attendance date is trimmed below, so the two can be matched.
                            if (leaveFor.contains("T")) {
                                leaveFor = leaveFor.split("T")[0]
                            }
                            leaveData[leaveFor] = leaveStatus
                        }
                    }
                    // Daily rows come from the array named "Resposne", exactly as spelled here.
                    val jsonArray = jsonObj.getJSONArray("Resposne")
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val attendance = Attendance()
                            val jObj = jsonArray.getJSONObject(i)
                            var date = jObj.getString("Cal_date")
                            val date_f = jObj.getString("Cal_date_f")
                            var timeIn = jObj.getString("TIME_IN")
                            var timeOut = jObj.getString("TIME_OUT")
                            val AType = jObj.getString("AType")
                            val LeaveType = jObj.getString("LeaveType")
                            val Remarks = jObj.getString("Cal_type")
                            val CheckInDateFormated = jObj.getString("CHECKIN_DATE_F")
                            val CheckOutDateFormated = jObj.getString("CHECKOUT_DATE_F")
                            val CheckIn_desc = jObj.getString("CHECK_IN_DESC")
                            val CheckOut_desc = jObj.getString("CHECK_OUT_DESC")
                            if (date.contains("T")) {
                                date = date.split("T")[0]
                            }
                            var status = ""
                            var Remarks_Title = ""
                            // Type O: the title starts as "On Time", becomes "Over Time" when a
                            // check-out exists and is described as Overtime, and becomes "Late" or
                            // "Unavailable" from the check-in.
                            if (AType.equals("O", ignoreCase = true)) {
                                Remarks_Title = "On Time"
                                if (!isEmpty(timeOut) && CheckOut_desc == "Overtime") {
                                    Remarks_Title = "Over Time"
                                }
                                if (!isEmpty(timeIn)) {
                                    if (CheckIn_desc == "Late") {
                                        // A late check-in adds one to punctualityCounter, and one
                                        // is taken back when the same date has a leave entry, so a
                                        // late day covered by leave counts zero.
                                        punctualityCounter += 1
                                        if (leaveData.containsKey(date)) {
                                            punctualityCounter -= 1
                                        }
                                        Remarks_Title = "Late"
                                    }
                                } else {
                                    // No check-in overrides any over time title with
                                    // "Unavailable".
                                    Remarks_Title = "Unavailable"
                                }
                                status = "O"
                            } else if (AType.equals("L", ignoreCase = true)) {
                                // Type L: leave days add one to attendaceCounter unless the leave
                                // type is empty, "Business" or "Rest" (ignoring case), and both
                                // time fields show "Leave".
                                Remarks_Title = "" + LeaveType
                                if (!isEmpty(LeaveType) && !LeaveType.equals(
                                        "Business",
                                        ignoreCase = true
                                    ) && !LeaveType.equals("Rest", ignoreCase = true)
                                ) {
                                    attendaceCounter += 1
                                }
                                timeOut = "Leave"
                                timeIn = "Leave"
                                status = "L"
                            } else if (AType.equals("G", ignoreCase = true)) {
                                // Type G: empty times are filled from Cal_type, both when both are
                                // empty, only the check-in when a check-out exists.
                                Remarks_Title = "" + Remarks
                                if (isEmpty(timeIn)) {
                                    if (isEmpty(timeOut)) {
                                        timeOut = Remarks
                                        timeIn = timeOut
                                    } else {
                                        timeIn = Remarks
                                    }
                                }
                                status = "G"
                            } else if (AType.equals("W", ignoreCase = true)) {
                                // Type W fills empty times the same way as G, and its title is
                                // Cal_type in every case.
                                if (isEmpty(timeIn)) {
                                    if (isEmpty(timeOut)) {
                                        Remarks_Title = Remarks
                                        timeOut = Remarks_Title
                                        timeIn = timeOut
                                    } else {
                                        Remarks_Title = Remarks
                                        timeIn = Remarks_Title
                                    }
                                } else {
                                    Remarks_Title = Remarks
                                }
                                status = "W"
                            } else if (AType.equals("A", ignoreCase = true)) {
                                // Type A: the day shows "Absent" in every field.
                                Remarks_Title = "Absent"
                                timeOut = "Absent"
                                timeIn = "Absent"
                                status = "A"
                            }
                            // A row whose AType matches none of the branches is still added, with
                            // an empty status and title.
                            attendance.setDate(date_f)
                            attendance.setStatus(status)
                            // Any time still empty after the branches is shown as "Unavailable".
                            if (isEmpty(timeIn)) timeIn = "Unavailable"
                            if (isEmpty(timeOut)) timeOut = "Unavailable"
                            attendance.setTimeIn(timeIn)
                            attendance.setTimeIn_f(CheckInDateFormated)
                            attendance.setTimeOut_f(CheckOutDateFormated)
                            attendance.setTimeOut(timeOut)
                            attendance.setRemarks(Remarks_Title)
                            attendancesRecord?.add(attendance)
                        }
                        // Each decrement follows an increment for the same row, so neither counter
                        // drops below zero; the adapter exists because setQuestionData built it
                        // earlier in the question response that started this fetch.
                        if (punctualityCounter >= 0 && attendaceCounter >= 0) {
                            Log.e("TAG", "fetchAttendance: $punctualityCounter")
                            if (adapter != null) {
                                adapter!!.setAttendanceAndPunctualityData(
                                    attendaceCounter,
                                    punctualityCounter
                                )
                            }
                        }
                    }
                } else {
                    Toasty.error(
                        this@AddAppraisalActivity,
                        "Unable to get.Please try again"
                    ).show()
                }
            } catch (e: Exception) {
                Toasty.error(
                    this@AddAppraisalActivity,
                    "Unable to get.Please try again"
                ).show()
                Log.e("LoginUser", e.toString())
            }
            // The HUD is closed after both the success and the failure paths of the response.
            if (pDialog != null && pDialog!!.isShowing) {
                pDialog!!.dismiss()
            }
        }
        val errorListener = Response.ErrorListener {
            Toasty.error(this@AddAppraisalActivity, "Unable to get.Please try again")
                .show()
            if (pDialog != null && pDialog!!.isShowing) {
                pDialog!!.dismiss()
            }
        }
        val stringRequest = object : StringRequest(Request.Method.GET, GetURL, successListener, errorListener) {}
        // Attendance requests wait up to 25000 ms per attempt, longer than the question and log
        // requests.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            25000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Adding request to request queue
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }

    /**
     * Fetches the question-and-answer log for the given employee id and period id and, when it is
     * not empty, shows it in a bottom sheet.
     */
    private fun fetchHRAppraisalLog(mEmpID: String, selectedPeriodId: String) {
        pDialog = KProgressHUD.create(this@AddAppraisalActivity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Fetching appraisal....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        val getLogUrl =
            Config.BaseUrl + "api/hr/hrbase/getAppraisalQNAByEMPID?empNO=" + mEmpID + "&period_id=" + selectedPeriodId
        val successListener = Response.Listener<String> { response ->
            try {
                val jsonObj = JSONObject(response)
                if (jsonObj.getBoolean("Success")) {
                    val jsonArray = jsonObj.getJSONArray("Data")
                    // An empty Data array and a false Success flag show the same "No data found."
                    // toast.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        setHRAppraisalLog(jsonArray)
                    } else {
                        Toasty.error(
                            this@AddAppraisalActivity,
                            "No data found."
                        ).show()
                    }
                } else {
                    Toasty.error(
                        this@AddAppraisalActivity,
                        "No data found."
                    ).show()
                }
            } catch (e: Exception) {
                Toasty.error(
                    this@AddAppraisalActivity,
                    "Unable to get detail.Please try again"
                ).show()
                Log.e("LoginUser", e.toString())
            }
            if (pDialog != null && pDialog!!.isShowing) {
                pDialog!!.dismiss()
            }
        }
        val errorListener = Response.ErrorListener { error ->
            Toasty.error(this@AddAppraisalActivity, "Unable to get detail.Please try again")
                .show()
            if (pDialog != null && pDialog!!.isShowing) {
                pDialog!!.dismiss()
            }
        }
        val stringRequest = object : StringRequest(Request.Method.GET, getLogUrl, successListener, errorListener) {}
        stringRequest.retryPolicy = DefaultRetryPolicy(
            8000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Adding request to request queue
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }

    /**
     * Builds an AppraisalLog for the selected employee from each question row and shows it in
     * ShowAppraisalLogBottomSheet.
     */
    private fun setHRAppraisalLog(qnaList: JSONArray) {
        try {
            val appraisalLog = AppraisalLog()
            appraisalLog.empID = "" + selectedEmployee?.empID
            appraisalLog.empName = "" + selectedEmployee?.employeeName
            appraisalLog.empNo = "" + selectedEmployee?.empNo
            appraisalLog.appraisalQAs = ArrayList()
            for (i in 0 until qnaList.length()) {
                val qnaObject = qnaList.getJSONObject(i)
                val appraisalQA = AppraisalQA()
                // The opt readers return defaults for missing keys instead of throwing, so a
                // partial row still becomes an entry.
                appraisalQA.periodId = qnaObject.optInt("period_id")
                appraisalQA.creationDate = qnaObject.optString("Entry_date")
                appraisalQA.autoScore = qnaObject.optInt("auto_score")
                appraisalQA.answerScore = qnaObject.optInt("answer_score")
                appraisalQA.questionName = qnaObject.optString("question_name")
                appraisalQA.questionID = qnaObject.optString("question_id")
                appraisalQA.remarks = qnaObject.optString("remarks")
                appraisalQA.appraisalID = qnaObject.optInt("appraisal_id", 0)
                appraisalLog.appraisalQAs?.add(appraisalQA)
            }
            // The bottom sheet opens only when at least one entry was built; otherwise a toast is
            // shown.
            if (appraisalLog.appraisalQAs != null && appraisalLog.appraisalQAs!!.size > 0) {
                Log.e("fetchAppraisalLog", "fetchAppraisalLog: $appraisalLog")
                val bottomSheetDialogFragment =
                    ShowAppraisalLogBottomSheet(appraisalLog)
                bottomSheetDialogFragment.show(
                    supportFragmentManager,
                    ShowAppraisalLogBottomSheet.TAG
                )
            } else {
                Toast.makeText(
                    this@AddAppraisalActivity,
                    "No appraisal log found.",
                    Toast.LENGTH_LONG
                ).show()
            }
        } catch (e: Exception) {
            // Any failure while building or showing the log is only written to the log.
            Log.e("TAG", "setQuestionData: $e")
        }
    }
}
