/*
 * Shows one employee's appraisal to an HR user in a bottom sheet: the answers in a list, plus
 * total points, points obtained, a percentage and a letter grade. The employee data enters through
 * the constructor and is serialized to JSON in the arguments. onCreate reads it back from the
 * arguments before any view exists. Once the layout is inflated, onViewCreated attaches a vertical
 * layout manager and calls showAppraisalItems, which scores the first appraisal and fills the
 * labels, or closes the sheet when no appraisal model is present.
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
import com.valreza.attendence.appraisal.ViewAppraisalHRAdapter
import com.valreza.attendence.models.HRAppraisalEmployee
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson

class ShowAppraisalAsHrBottomSheet(
    var hrAppraisalEmployee: HRAppraisalEmployee = HRAppraisalEmployee()
) : BottomSheetDialogFragment(), View.OnClickListener {

    companion object {
        /**
         * Log tag for errors raised while the sheet is being filled.
         */
        const val TAG = "ShowApprHrBottomSheet"
    }

    // The shown data also goes into the arguments, so the sheet that Android re-creates (rotation,
    // process restore) through the no-argument constructor shows it again.
    init {
        arguments = Bundle().apply { putString("hrAppraisalEmployee", Gson().toJson(hrAppraisalEmployee)) }
    }

    /**
     * Scoring state written only by showAppraisalItems and kept as fields between calls.
     */
    private var totalPoints: Int = 0
    private var totalPercentage: Int = 0
    private var earnPoints: Int = 0
    private var awardedPercentage: Int = 0
    private var awardedGrade: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the constructor value with the copy decoded from the arguments, so a fresh
        // sheet and a re-created one read the same data; this has to happen before onViewCreated
        // reads hrAppraisalEmployee.
        hrAppraisalEmployee = Gson().fromJson(requireArguments().getString("hrAppraisalEmployee"), HRAppraisalEmployee::class.java)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.view_appraisal_as_hr_bottom_sheet,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The layout manager is attached before showAppraisalItems sets the adapter, and
        // requireView works here because the inflated view already exists.
        requireView().findViewById<RecyclerView>(R.id.rvAppraisalDetail).layoutManager = linearLayoutManager
        showAppraisalItems()
        requireView().findViewById<TextView>(R.id.btnCloseSheet).setOnClickListener { dismiss() }
    }

    private fun showAppraisalItems() {
        try {
            if (hrAppraisalEmployee.appraisalModels != null) {
                // Only the first appraisal model is displayed; a null or empty model list closes
                // the sheet instead of showing empty fields.
                if ((hrAppraisalEmployee.appraisalModels?.size!! > 0)) {
                    val appraisalAdapter = ViewAppraisalHRAdapter(
                        activity, hrAppraisalEmployee
                            .appraisalModels?.get(0)?.appraisalQA
                    )
                    requireView().findViewById<RecyclerView>(R.id.rvAppraisalDetail).adapter = appraisalAdapter
                    // Zeroed first because the field keeps its value, so a repeated call would
                    // otherwise add onto the earlier sum.
                    earnPoints = 0
                    requireView().findViewById<TextView>(R.id.txtEmployeeName).text = hrAppraisalEmployee.employeeName
                    // When the first model has no questions, the list and the name are still set,
                    // but the score labels are left untouched and the sheet stays open.
                    if (hrAppraisalEmployee.appraisalModels?.get(0)?.appraisalQA != null) {
                        if ((hrAppraisalEmployee.appraisalModels?.get(0)?.appraisalQA?.size!! > 0)) {
                            for (i in hrAppraisalEmployee
                                .appraisalModels?.get(0)?.appraisalQA!!.indices) {
                                // Only positive answer scores are added; zero and negative scores
                                // contribute nothing.
                                if (hrAppraisalEmployee
                                        .appraisalModels?.get(0)?.appraisalQA!![i].answerScore > 0
                                ) {
                                    earnPoints += hrAppraisalEmployee
                                        .appraisalModels?.get(0)?.appraisalQA!![i].answerScore
                                }
                            }
                            /*Calculate Total Appraisal*/
                            totalPoints =
                                5 * (hrAppraisalEmployee.appraisalModels?.get(0)?.appraisalQA?.size!!)
                            totalPercentage = (totalPoints * 60) / 100
                            // The total allows 5 points per question, so 4 questions give a total
                            // of 20.
                            requireView().findViewById<TextView>(R.id.txtTotalPoints).text = "Total: $totalPoints"
                            requireView().findViewById<TextView>(R.id.txtEarnPoints).text = "Obt. : $earnPoints"

                            // Integer division drops the fraction, and it cannot divide by zero
                            // because the question count was checked above; for example, scores 5,
                            // 4, 3 and 0 give 12 of 20, and 1200 / 20 = 60, which falls in the D
                            // band.
                            awardedPercentage = (earnPoints * 100) / totalPoints
                            // Bands are 95 and over for A, 86 to 94 for B, 70 to 85 for C and 50
                            // to 69 for D, with everything lower an E; a percentage above 100 from
                            // scores over 5 still gives A.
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
            // Any exception while filling the views is only logged, and the sheet stays open with
            // whatever was already set.
            Log.e(TAG, "showOrderItems: $ex")
        }
    }


    /**
     * Present to satisfy View.OnClickListener; the close button has its own lambda, so no click
     * arrives here.
     */
    override fun onClick(view: View) {

    }

}
