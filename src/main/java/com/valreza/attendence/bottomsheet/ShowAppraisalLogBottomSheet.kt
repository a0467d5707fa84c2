/*
 * Shows one appraisal log entry in a bottom sheet: the employee name, a list of question answers,
 * and a summary of total points, points obtained, percentage and letter grade. The log arrives
 * through the constructor and is stored as JSON in the fragment arguments, which onCreate decodes
 * again. onViewCreated then sets a vertical layout manager and calls showAppraisalItems. That
 * method scores the answers and fills the labels, or closes the sheet when the log has no answers.
 */
package com.valreza.attendence.bottomsheet

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valreza.attendence.R
import com.valreza.attendence.appraisal.AppraisalLogAdapter
import com.valreza.attendence.models.AppraisalLog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson

class ShowAppraisalLogBottomSheet(
    var appraisalLog: AppraisalLog = AppraisalLog()
) : BottomSheetDialogFragment(), View.OnClickListener {

    companion object {
        /**
         * Log tag for errors raised while the sheet is being filled.
         */
        const val TAG = "OrderDetailBottomSheet"
    }

    // The shown data also goes into the arguments, so the sheet that Android re-creates (rotation,
    // process restore) through the no-argument constructor shows it again.
    init {
        arguments = Bundle().apply { putString("appraisalLog", Gson().toJson(appraisalLog)) }
    }

    /**
     * Scoring state written only by showAppraisalItems; earnPoints is zeroed before each summation
     * because the field keeps its value.
     */
    private var totalPoints: Int = 0
    private var totalPercentage: Int = 0
    private var earnPoints: Int = 0
    private var awardedPercentage: Int = 0
    private var awardedGrade: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Decoded before the view is built, so showAppraisalItems reads the arguments' copy rather
        // than the constructor's.
        appraisalLog = Gson().fromJson(requireArguments().getString("appraisalLog"), AppraisalLog::class.java)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.show_appraisal_log_bottom_sheet,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Attached before showAppraisalItems sets the adapter; requireView is usable because the
        // layout has already been inflated.
        requireView().findViewById<RecyclerView>(R.id.rvAppraisalDetail).layoutManager = linearLayoutManager
        showAppraisalItems()
        requireView().findViewById<TextView>(R.id.btnCloseSheet).setOnClickListener { dismiss() }
    }

    private fun showAppraisalItems() {
        try {
            if (appraisalLog.appraisalQAs != null) {
                // A null or empty answer list dismisses the sheet straight away instead of showing
                // empty fields.
                if ((appraisalLog.appraisalQAs?.size!! > 0)) {
                    val appraisalAdapter = AppraisalLogAdapter(
                        activity, appraisalLog
                            .appraisalQAs
                    )
                    requireView().findViewById<RecyclerView>(R.id.rvAppraisalDetail).adapter = appraisalAdapter
                    earnPoints = 0
                    requireView().findViewById<TextView>(R.id.txtEmployeeName).text = appraisalLog.empName
                    // Repeats the checks made above, so on this path the block always runs.
                    if (appraisalLog.appraisalQAs != null) {
                        if ((appraisalLog.appraisalQAs?.size!! > 0)) {
                            for (i in appraisalLog
                                .appraisalQAs?.indices!!) {
                                // Only positive answer scores are summed; zero and negative ones
                                // are skipped.
                                if (appraisalLog
                                        .appraisalQAs!![i].answerScore > 0
                                ) {
                                    earnPoints += appraisalLog
                                        .appraisalQAs!![i].answerScore
                                }
                            }
                            /*Calculate Total Appraisal*/
                            totalPoints =
                                5 * (appraisalLog.appraisalQAs?.size!!)
                            totalPercentage = (totalPoints * 60) / 100
                            // The total allows 5 points per answer, so 3 answers give 15.
                            requireView().findViewById<TextView>(R.id.txtTotalPoints).text = "Total: $totalPoints"
                            requireView().findViewById<TextView>(R.id.txtEarnPoints).text = "Obt. : $earnPoints"

                            // Integer division with a divisor of at least 5, since the list is
                            // non-empty; for example, scores 5, 5 and 4 give 14 of 15, and 1400 /
                            // 15 = 93, which is a B.
                            awardedPercentage = (earnPoints * 100) / totalPoints
                            // Bands are 95 and over for A, 86 to 94 for B, 70 to 85 for C and 50
                            // to 69 for D, with anything below an E.
                            when {
                                awardedPercentage >= 95 -> {
                                    awardedGrade = "A"
                                }
                                awardedPercentage in 86..94 -> {
                                    awardedGrade = "B"
                                }
                                awardedPercentage in 70..85 -> {
                                    awardedGrade = "C"
                                }
                                awardedPercentage in 50..69 -> {
                                    awardedGrade = "D"
                                }
                                else -> {
                                    awardedGrade = "E"
                                }

                            }
                            requireView().findViewById<TextView>(R.id.btnPercentage).text = "Perc. : $awardedPercentage" + " %"
                            requireView().findViewById<TextView>(R.id.btnGrade).text = "Grade: $awardedGrade"
                        }
                    }
                } else {
                    dismiss()
                }
            } else {
                dismiss()
            }
        } catch (ex: Exception) {
            // Exceptions are logged only, and the sheet stays open with the views set so far.
            Log.e(TAG, "showOrderItems: $ex")
        }
    }


    /**
     * Required by View.OnClickListener; the close button uses its own lambda, so nothing is
     * handled here.
     */
    override fun onClick(view: View) {

    }

}
