/*
 * Shows a grid of feature tiles and opens the screen for the tile the user taps. onCreate loads
 * the layout, makes the back button finish the activity, then builds the tile list and hands it to
 * ShowMainListAdapter on the RecyclerView. Taps arrive in onItemClick through ItemClickListener,
 * which this activity implements. onItemClick picks the target by comparing the tile's title with
 * the same literal strings used when building the list, so renaming a title in only one place
 * leaves that tile doing nothing when tapped.
 */
package com.valreza.attendence.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valreza.attendence.R
import com.valreza.attendence.adapters.ShowMainListAdapter
import com.valreza.attendence.appraisal.EditAppraisalActivity
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.HomeItem
import com.valreza.attendence.models.ItemClickListener
import com.valreza.attendence.models.Utils
import es.dmoral.toasty.Toasty

class UserControl: AppCompatActivity(),ItemClickListener {
    private var mainGridAdapter: ShowMainListAdapter? = null
    /**
     * Holds the tiles in display order; the grid fills rows left to right, three per row, so eight
     * tiles give rows of 3, 3 and 2, and seven give 3, 3 and 1.
     */
    var mGridItems: ArrayList<HomeItem>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subdashbord)
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
        setPermissionStatus()
    }


    private fun setPermissionStatus() {
        mGridItems = ArrayList()
        mGridItems!!.add(HomeItem("View\nAttendance", R.drawable.ic_calendar_image, ContextCompat.getColor(this,R.color.mark_attendance_color)))
        mGridItems!!.add(HomeItem("Manage\nRoster", R.drawable.ic_roster_image, ContextCompat.getColor(this,R.color.user_control_color)))
        mGridItems!!.add(HomeItem("Travelling\nInformation", R.drawable.ic_km_image, ContextCompat.getColor(this,R.color.request_leave_color)))
        mGridItems!!.add(HomeItem("Salary\nSlip", R.drawable.ic_salary_image, ContextCompat.getColor(this,R.color.leave_quota_color)))
        mGridItems!!.add(HomeItem("Provident\nFund", R.drawable.ic_pf_image, ContextCompat.getColor(this,R.color.leave_quota_color)))
        mGridItems!!.add(HomeItem("Performance\nAppraisal", R.drawable.ic_appraisal_image, ContextCompat.getColor(this,R.color.leave_quota_color)))
        // The trade id is looked up in Utils.tradeArrayList, and Trip Charges is added before Fill
        // Survey, so when present it sits just ahead of the survey tile.
        val userTradeId = Utils.GetEmployeeTradeID()
        // Trip charges are offered only to listed trades or one specific employee number
        if (Utils.tradeArrayList().contains(userTradeId) || Utils.GetEmployeeNo() == "13273")
            mGridItems!!.add(HomeItem("Trip\nCharges", R.drawable.ic_trip_charges, ContextCompat.getColor(this,R.color.leave_quota_color)))
        mGridItems!!.add(HomeItem("Fill\nSurvey", R.drawable.ic_survey_icon, ContextCompat.getColor(this,R.color.leave_quota_color)))


        mainGridAdapter = ShowMainListAdapter(this, mGridItems!!)
        findViewById<RecyclerView>(R.id.rvHomeGrid).adapter = mainGridAdapter
        findViewById<RecyclerView>(R.id.rvHomeGrid).itemAnimator = DefaultItemAnimator()
        // Three columns, scrolling vertically, not reversed; the column count sets how the tiles
        // wrap into rows.
        val mLayoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvHomeGrid).layoutManager = mLayoutManager
        // View.setPadding takes pixels, so this side padding does not scale with screen density.
        findViewById<RecyclerView>(R.id.rvHomeGrid).setPadding(5, 0, 5, 0)

        findViewById<RecyclerView>(R.id.rvHomeGrid).visibility = View.VISIBLE
    }

    override fun onItemClick(homeItem: HomeItem?) {
        // A null tile is ignored, and so is any title that matches none of the branches below.
        if (homeItem == null) return
        val title = homeItem.title
        // Titles are compared ignoring case, and each one includes the newline that splits it over
        // two lines on the tile.
        if (title.equals("View\nAttendance", ignoreCase = true)) {
            // Only the attendance tile checks connectivity first; when offline it shows an error
            // toast and stays on this screen.
            if (Utils.isNetWorkAvailable(this)) {
                val intent = Intent(this, AttendanceActivity::class.java)
                // Passes the employee name read from Utils along with the EmpNo extra.
                intent.putExtra(Config.EmpNo, "")
                intent.putExtra(Config.Name, Utils.GetEmployeeName())
                startActivity(intent)
            }
            else  Toasty.error(this, "You are not connected to internet.").show()

        }
        else if (title.equals("Manage\nRoster", ignoreCase = true)) {
            startActivity(Intent(this, RosterActivity::class.java))
        }
        else if (title.equals("Travelling\nInformation", ignoreCase = true)) {
            startActivity(Intent(this, KiloMeterActivity::class.java))
        }
        else if (title.equals("Provident\nFund", ignoreCase = true)) {
            startActivity(Intent(this, ProvidentFundActivity::class.java))
        }
        else if (title.equals("Salary\nSlip", ignoreCase = true)) {
            startActivity(Intent(this, PaySlipActivity::class.java))
        }
        else if (title.equals("Performance\nAppraisal", ignoreCase = true)) {
            val intent = Intent(this, EditAppraisalActivity::class.java)
            // Opens the appraisal screen with the isEditEmployeeAppraisal flag set to false.
            intent.putExtra("isEditEmployeeAppraisal", false)
            startActivity(intent)
        }
        else if (title.equals("Trip\nCharges", ignoreCase = true)) {
            startActivity(Intent(this, TripChargesActivity::class.java))
        }
        else if (title.equals("Fill\nSurvey", ignoreCase = true)) {
            startActivity(Intent(this, FillSurveyActivity::class.java))
        }
    }
}
