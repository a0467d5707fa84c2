/*
 * Runs the dashboard screen: it shows the signed-in employee's profile from stored preferences,
 * builds a grid of feature tiles that depends on the role, and sends tile taps to other screens
 * after network and role checks. On creation it verifies the device ID with the backend, or
 * registers it first. The verification response refreshes the profile, vaccination status, notices
 * and probation banner, and a failed verification logs the user out. Background Volley requests
 * load work-time settings and version info, pending leave and probation counts, and appraisal
 * periods; each pending state raises at most one notification per day. The screen also runs the
 * Play in-app update flow, the location-permission path to marking attendance, and a certificate
 * photo upload over OkHttp.
 */
package com.valreza.attendence.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.AppUtils
import com.valreza.attendence.BuildConfig
import com.valreza.attendence.MyService
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.adapters.ShowMainListAdapter
import com.valreza.attendence.appraisal.AppraisalPeriodActivity
import com.valreza.attendence.appraisal.EditAppraisalActivity
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.HomeItem
import com.valreza.attendence.models.ItemClickListener
import com.valreza.attendence.models.Notice
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import com.kaopiz.kprogresshud.KProgressHUD
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.skyhope.expandcollapsecardview.ExpandCollapseListener

import de.hdodenhof.circleimageview.CircleImageView

import es.dmoral.toasty.Toasty

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.UnknownHostException
import java.security.KeyStore
import java.security.KeyStoreException
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.aflak.libraries.callback.FailAuthCounterDialogCallback
import me.aflak.libraries.dialog.FingerprintDialog
import me.leolin.shortcutbadger.ShortcutBadger

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Of the implemented callbacks, only onClick, onItemClick, onRequestPermissionsResult and
 * onOffsetChanged do any work; onTryLimitReached and onExpandCollapseListener are empty. Most
 * state sits in nullable fields that fill in during the lifecycle. Volley delivers responses on
 * the main thread, so the response listeners below update views directly without switching
 * threads.
 */
class DashBoardActivity : AppCompatActivity(), View.OnClickListener,
    FailAuthCounterDialogCallback, AppBarLayout.OnOffsetChangedListener, ExpandCollapseListener,
    ActivityCompat.OnRequestPermissionsResultCallback, ItemClickListener {

    /**
     * Set by the first back press and cleared by a callback posted 2000 ms later; a second press
     * while it is still true closes the app's task.
     */
    private var doubleBackToExitPressedOnce = false
    private var selectedID = -1
    /**
     * Rebuilt by setPermissionStatus. Each tile title also serves as the key that onItemClick
     * matches, so a title cannot change in one place only.
     */
    var mGridItems: ArrayList<HomeItem>? = null

    /**
     * Order matters: index 0 (coarse) and index 1 (fine) are read one at a time in
     * askLocationsPermissions and onRequestPermissionsResult, and index 0 is also the preference
     * key that records a past request.
     */
    var permissionsRequired = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
    )
    /**
     * Opened only when attendance is tapped. It stores one boolean, keyed by the coarse-location
     * permission name, which records that the permission has been requested at least once.
     */
    private var permissionStatus: SharedPreferences? = null
    /**
     * Created in setPermissionStatus during onCreate, before any network request is queued. Later
     * responses push leave and probation counters into it through safe calls.
     */
    private var mainGridAdapter: ShowMainListAdapter? = null
    /**
     * Replaced by every verifyUserDevice call. scheduleDismiss and the failure branch close
     * whichever HUD this field currently holds.
     */
    private var hud: KProgressHUD? = null
    /**
     * Stays null until a verification response carries a non-empty NoticeBoard array. onClick
     * treats null and empty the same way ("No notification yet.").
     */
    private var notices: ArrayList<Notice>? = null
    /**
     * Holds the last "Response" text from the register or verify call and is reused for error
     * toasts. It can still be null if parsing failed before that key was read.
     */
    private var message: String? = null
    /**
     * Flipped by onOffsetChanged, so each collapse or expand of the app bar triggers exactly one
     * smooth scroll.
     */
    private var isHideToolbarView = false
    /**
     * Fetched lazily by displayNotification and then reused for every later notification from this
     * activity.
     */
    private var notifManager: NotificationManager? = null
    /**
     * Created once per activity instance by displayNotification. Its ID is the notification title
     * that was current at the time.
     */
    private var mChannel: NotificationChannel? = null
    private var keyStore: KeyStore? = null
    /**
     * Holds the count from the last non-empty pending-leave response. It feeds the launcher badge,
     * the grid counter and the saved count.
     */
    private var leaveRequestNo = 0
    /**
     * Path of the first image returned by the Pix picker (request code 100). It is handed to
     * UploadPhoto.
     */
    private var selectedFilePath = ""

    /**
     * Role ID string loaded in onCreate. It is compared case-insensitively with "1" through "4"
     * throughout the class. An empty or unknown value gets only the four base tiles.
     */
    private var userRole = ""
    /**
     * Stays null unless checkForAppUpdate gets past its application-ID and debug-build checks.
     * Every later use goes through a safe call or sits behind that creation.
     */
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Registered only before a flexible update starts. It is removed when the restart snackbar
     * appears, when the update flow is cancelled or fails to start, and in onDestroy.
     */
    private var installStateUpdatedListener: InstallStateUpdatedListener? = null
    /**
     * Passed as isResume on the first verification from onCreate and after registration. A false
     * value lets the notice dialog open once the response arrives.
     */
    private var isAlreadyResume = false

    /**
     * Order matters here. checkForAppUpdate creates appUpdateManager, which
     * checkNewAppVersionState at the end reads. userRole must be loaded before setPermissionStatus
     * and the coroutine branch test it. The grid adapter must exist before any response tries to
     * push counters into it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_new)
        checkForAppUpdate()
        findViewById<TextView>(R.id.txtAppVersion).text = "App. Version: 4.13"
        // HtmlCompat with legacy mode turns the numeric HTML entity in the footer text into its
        // character before display.
        findViewById<TextView>(R.id.bottomText).text =
            HtmlCompat.fromHtml("2022 &#9400; Daewoo Express Bus Service",HtmlCompat.FROM_HTML_MODE_LEGACY)

        userRole = Utils.GetRoleID()
        try {
            // If getInstance fails, the exception is only printed and keyStore stays null.
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        }
        findViewById<TextView>(R.id.txtEmployeeProbation).isSelected = true
        // The probation banner starts hidden. Either verifyUserDevice (the employee's own due
        // date) or getProbationEmployees (pending confirmations) may show it later.
        findViewById<TextView>(R.id.txtEmployeeProbation).visibility = GONE

        val name = Utils.GetEmployeeName()
        val department = Utils.GetDepartmentName()
        val officialHOD = Utils.GetHod()
        val empNo = Utils.GetEmployeeNo()
        val mobileNo = Utils.GetEmployeeMobileNo()
        // Trade is read straight from shared preferences under Config.TradeDesc, defaulting to an
        // empty string, unlike the other fields, which go through Utils getters.
        val tradeDesc = Volley_Controller.appSharedPrefs.getString(Config.TradeDesc, "")

        // Each profile field falls back to "---" when empty. verifyUserDevice later overwrites
        // trade, department and HOD with the server's values if verification succeeds.
        if (!StringUtils.isEmpty(name))
            findViewById<TextView>(R.id.tvTitle).text = Utils.capitalizeText(name)
        else
            findViewById<TextView>(R.id.tvTitle).text = "---"
        if (!StringUtils.isEmpty(department))
            findViewById<TextView>(R.id.tvdepar).text = Utils.capitalizeText(department)
        else
            findViewById<TextView>(R.id.tvdepar).text = "---"
        if (!StringUtils.isEmpty(officialHOD))
            findViewById<TextView>(R.id.hod).text = officialHOD
        else
            findViewById<TextView>(R.id.hod).text = "---"
        if (!StringUtils.isEmpty(empNo))
            findViewById<TextView>(R.id.id).text = Utils.capitalizeText(empNo)
        else
            findViewById<TextView>(R.id.id).text = "---"

        if (!StringUtils.isEmpty(mobileNo))
            findViewById<TextView>(R.id.tvmobile).text = Utils.capitalizeText(mobileNo)
        else
            findViewById<TextView>(R.id.tvmobile).text = "---"
        if (!StringUtils.isEmpty(tradeDesc))
            findViewById<TextView>(R.id.tvtrade).text = tradeDesc
        else
            findViewById<TextView>(R.id.tvtrade).text = "---"
        // A stored ID equal to the literal "android_id" is cleared here, so the check below treats
        // it as missing and stores the real ANDROID_ID in its place.
        val oldUserDeviceId = Utils.GetDeviceId()
        if(!StringUtils.isEmpty(oldUserDeviceId)) {
            if (oldUserDeviceId.equals("android_id", ignoreCase = true))
                Utils.SaveDeviceId("")
        }

        /*
         * if user device id is null or empty then fetch user device id
         * from device and register employee device id
         */
        if (StringUtils.isEmpty(Utils.GetDeviceId())) {
            // The ID is saved before registerDevice runs because that request's URL reads it back
            // through Utils.GetDeviceId. Registration then chains into verifyUserDevice whether or
            // not the server accepts it.
            Utils.SaveDeviceId(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
            registerDevice()
        } else {
            // A known device ID skips registration and goes straight to verification. That
            // verification shows the loading HUD and may log the user out.
            verifyUserDevice(isAlreadyResume)
        }
        findViewById<AppCompatImageView>(R.id.btnNotification).setOnClickListener(this)
        findViewById<TextView>(R.id.txtLogout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btnGetVaccinated).setOnClickListener(this)

        // The grid has to exist before the requests below are queued, since their callbacks write
        // counters into mainGridAdapter.
        setPermissionStatus()
        // The coroutine only queues Volley requests; Volley runs the network work and calls the
        // listeners back on the main thread. The appraisal-reminder chain starts only for roles
        // "2" and "4".
        GlobalScope.launch {
            getLatestTime()
            if (userRole.equals("2", ignoreCase = true) || userRole.equals("4", ignoreCase = true)) {
                getAppraisalEmployees()
            }
        }
        // This runs after checkForAppUpdate. When that method returned early, appUpdateManager is
        // null and the safe call here does nothing.
        checkNewAppVersionState()
    }


    override fun onStart() {
        super.onStart()
        // MyService is started on every onStart. Only the logout button in logoutDialog stops it.
        startService(Intent(this, MyService::class.java))
    }

    /**
     * Builds the tile list: four base tiles for every role, plus six for role "2", six for role
     * "3" and eight for role "4". Worked example: role "4" gets 4 + 8 = 12 tiles, which the
     * three-column grid shows as 4 rows. Role "1" keeps 4 tiles, one and a third rows.
     */
    private fun setPermissionStatus() {
        mGridItems = ArrayList()
        mGridItems?.add(
            HomeItem(
                "Mark\nAttendance",
                R.drawable.ic_fingerprint_image_new,
                ContextCompat.getColor(this, R.color.mark_attendance_color)
            )
        )
        mGridItems?.add(
            HomeItem(
                "Employee\nControl",
                R.drawable.ic_employee_control,
                ContextCompat.getColor(this, R.color.user_control_color)
            )
        )

        mGridItems?.add(
            HomeItem(
                "Request\nLeave",
                R.drawable.ic_request_form,
                ContextCompat.getColor(this, R.color.request_leave_color)
            )
        )
        mGridItems?.add(
            HomeItem(
                "Leave\nQuota",
                R.drawable.ic_leave_calendar,
                ContextCompat.getColor(this, R.color.leave_quota_color)
            )
        )

        // Tile labels, including the embedded "\n", must match the strings compared in onItemClick
        // (case is ignored), or the tap falls through every branch and does nothing.
        if (!StringUtils.isEmpty(userRole)) {
            if (userRole.equals("2", ignoreCase = true)) {
                mGridItems?.add(
                    HomeItem(
                        "View\nLeave Requests",
                        R.drawable.ic_view_leave_request_image,
                        ContextCompat.getColor(this, R.color.leave_request_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "Employee\nList",
                        R.drawable.ic_new_employee_image,
                        ContextCompat.getColor(this, R.color.emp_list_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "Employee\nProbation",
                        R.drawable.ic_choice_image,
                        ContextCompat.getColor(this, R.color.probation_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "Employee\nAppraisal",
                        R.drawable.ic_review_image,
                        ContextCompat.getColor(this, R.color.appraisal_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "Department\nAttendance",
                        R.drawable.ic_dattendance_image,
                        ContextCompat.getColor(this, R.color.department_attendance_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "HOD/Subordinate\nAttendance",
                        R.drawable.ic_subordination,
                        ContextCompat.getColor(this, R.color.hod_color)
                    )
                )
            } else if (userRole.equals("3", ignoreCase = true)) {
                mGridItems?.add(
                    HomeItem(
                        "View\nLeave Requests",
                        R.drawable.ic_view_leave_request_image,
                        ContextCompat.getColor(this, R.color.leave_request_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "Employee\nList",
                        R.drawable.ic_new_employee_image,
                        ContextCompat.getColor(this, R.color.emp_list_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "Department\nAttendance",
                        R.drawable.ic_dattendance_image,
                        ContextCompat.getColor(this, R.color.department_attendance_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "HOD/Subordinate\nAttendance",
                        R.drawable.ic_subordination,
                        ContextCompat.getColor(this, R.color.hod_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "Departments",
                        R.drawable.ic_department_image,
                        ContextCompat.getColor(this, R.color.department_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "Employee\nAppraisal",
                        R.drawable.ic_review_image,
                        ContextCompat.getColor(this, R.color.appraisal_color)
                    )
                )
            } else if (userRole.equals("4", ignoreCase = true)) {
                mGridItems?.add(
                    HomeItem(
                        "View\nLeave Requests",
                        R.drawable.ic_view_leave_request_image,
                        ContextCompat.getColor(this, R.color.leave_request_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "Employee\nList",
                        R.drawable.ic_new_employee_image,
                        ContextCompat.getColor(this, R.color.emp_list_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "Employee\nProbation",
                        R.drawable.ic_choice_image,
                        ContextCompat.getColor(this, R.color.probation_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "Employee\nAppraisal",
                        R.drawable.ic_review_image,
                        ContextCompat.getColor(this, R.color.appraisal_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "Department\nAttendance",
                        R.drawable.ic_dattendance_image,
                        ContextCompat.getColor(this, R.color.department_attendance_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "HOD/Subordinate\nAttendance",
                        R.drawable.ic_subordination,
                        ContextCompat.getColor(this, R.color.hod_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "Departments",
                        R.drawable.ic_department_image,
                        ContextCompat.getColor(this, R.color.department_color)
                    )
                )
                mGridItems?.add(
                    HomeItem(
                        "Attendance\nDetail",
                        R.drawable.ic_employees_image,
                        ContextCompat.getColor(this, R.color.attendance_detail_color)
                    )
                )
            }
        }
        // The grid is laid out vertically with 3 columns. The side padding of 5 is in pixels,
        // because setPadding takes raw pixels.
        mainGridAdapter = ShowMainListAdapter(this, mGridItems)
        findViewById<RecyclerView>(R.id.rvHomeGrid).adapter = mainGridAdapter
        findViewById<RecyclerView>(R.id.rvHomeGrid).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rvHomeGrid).layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvHomeGrid).setPadding(5, 0, 5, 0)
        findViewById<RecyclerView>(R.id.rvHomeGrid).visibility = View.VISIBLE
    }

    /**
     * Routes a tapped tile by its title. Several branches check the role again even though the
     * tile only appears for certain roles, so the refusal toasts act as a second guard. A title
     * with no matching branch does nothing.
     */
    override fun onItemClick(homeItem: HomeItem) {
        val selectedTitle = homeItem.title
        // Marking attendance needs a network connection first and then both location permissions.
        // The permission flow ends in MarkAttendance.
        if (selectedTitle.equals("Mark\nAttendance", ignoreCase = true)) {
            if (Utils.isNetWorkAvailable(this)) {
                askLocationsPermissions()
            } else Toasty.error(
                this,
                "You are not connected to internet."
            ).show()
        } else if (selectedTitle.equals("Employee\nControl", ignoreCase = true)){
            val intent = Intent(this, UserControl::class.java)
            startActivity(intent)
        }  else if (selectedTitle.equals("Request\nLeave", ignoreCase = true)) {
            val intent = Intent(this, RequestLeaveActivity::class.java)
            startActivity(intent)
        } else if (selectedTitle.equals("Leave\nQuota", ignoreCase = true)) {
            val intent = Intent(this, MyQuotaActivity::class.java)
            startActivity(intent)
        } else if (selectedTitle.equals("View\nLeave Requests", ignoreCase = true)) {
            if (Utils.isNetWorkAvailable(this)) {
                if (userRole.equals("1", ignoreCase = true)) {
                    Toasty.error(
                        this,
                        "You don't have permission to check the leave requests."
                    ).show()
                } else if (userRole.equals("2", ignoreCase = true)) {
                    // The launcher badge and the saved count are zeroed before the list opens.
                    // getLeaveRequest sets them again on the next resume if requests are still
                    // pending.
                    ShortcutBadger.applyCount(this, 0)
                    Utils.SaveLeaveRequestCount(0)
                    val intent = Intent(
                        this,
                        ViewLeaveRequest::class.java
                    )
                    startActivity(intent)
                } else if (userRole.equals("3", ignoreCase = true)) {
                    val intent = Intent(
                        this,
                        ViewLeaveRequestAsHr::class.java
                    )
                    startActivity(intent)
                } else {
                    // The chooser is shown for roles other than "1", "2" and "3": item 0 opens the
                    // HR-wide view, and item 1 resets the badge the same way role "2" does before
                    // opening the department view.
                    val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                    builder.setTitle("Choose")
                    val choices = arrayOf<CharSequence>(
                        "View All Leaves",
                        "View Department Leaves"
                    )
                    builder.setItems(choices) { dialog, item ->
                        when (item) {
                            0 -> {
                                val intent = Intent(
                                    this@DashBoardActivity,
                                    ViewLeaveRequestAsHr::class.java
                                )
                                startActivity(intent)
                            }
                            1 -> {
                                ShortcutBadger.applyCount(this, 0)
                                Utils.SaveLeaveRequestCount(0)
                                val intent = Intent(
                                    this@DashBoardActivity,
                                    ViewLeaveRequest::class.java
                                )
                                startActivity(intent)
                            }
                        }
                    }
                    // The OK button only closes the chooser; picking an item is what starts an
                    // activity.
                    builder.setPositiveButton("OK",
                        DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() })
                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                }
            } else Toasty.error(this, "You are not connected to internet.").show()
        } else if (selectedTitle.equals("Employee\nList", ignoreCase = true)) {
            // An empty role does nothing, not even a toast. Otherwise the list opens with an empty
            // DepartmentID, the user's own department name and isMyDepartment set to true.
            if (!StringUtils.isEmpty(userRole)) {
                if (userRole.equals("1", ignoreCase = true)) {
                    Toasty.error(
                        this,
                        "You don't have permission to see Employees List."
                    ).show()
                } else {
                    if (Utils.isNetWorkAvailable(this)) {
                        val intent = Intent(
                            this,
                            EmployeeActivity::class.java
                        )
                        intent.putExtra("DepartmentID", "")
                        intent.putExtra("DepartmentName", Utils.GetDepartmentName())
                        intent.putExtra("isMyDepartment", true)
                        startActivity(intent)
                    } else Toasty.error(
                        this,
                        "You are not connected to internet."
                    ).show()
                }
            }
        } else if (selectedTitle.equals("Employee\nProbation", ignoreCase = true)) {
            // Roles "2", "3" and "4" may open probation employees; all others are refused. The
            // network check comes first.
            if (Utils.isNetWorkAvailable(this)) {
                if (userRole.equals("2", ignoreCase = true) || userRole.equals(
                        "3",
                        ignoreCase = true
                    ) || userRole.equals("4", ignoreCase = true)
                ) {
                    val intent = Intent(
                        this,
                        ProbationEmployeeActivity::class.java
                    )
                    startActivity(intent)
                } else {
                    Toasty.error(this, "You don't have permission to access this.").show()
                }
            } else Toasty.error(this, "You are not connected to internet.").show()

        } else if (selectedTitle.equals("Employee\nAppraisal", ignoreCase = true)) {
            // Role "2" goes to the appraisal period picker, role "3" goes straight to editing, and
            // role "4" chooses between add and edit. The edit path always sets the
            // isEditEmployeeAppraisal extra to true.
            if (Utils.isNetWorkAvailable(this)) {
                if (userRole.equals("2", ignoreCase = true)) {
                    val intent = Intent(
                        this,
                        AppraisalPeriodActivity::class.java
                    )
                    startActivity(intent)
                } else if (userRole.equals("3", ignoreCase = true)) {
                    val mIntent = Intent(this, EditAppraisalActivity::class.java)
                    mIntent.putExtra("isEditEmployeeAppraisal", true)
                    startActivity(mIntent)
                } else if (userRole.equals("4", ignoreCase = true)) {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                    builder.setTitle("Choose")
                    val choices = arrayOf<CharSequence>(
                        "Add Appraisal",
                        "Edit Appraisal"
                    )
                    builder.setItems(choices) { dialog, item ->
                        when (item) {
                            0 -> {
                                dialog.dismiss()

                                val intent = Intent(
                                    this@DashBoardActivity,
                                    AppraisalPeriodActivity::class.java
                                )
                                startActivity(intent)
                            }
                            1 -> {
                                dialog.dismiss()
                                val mIntent =
                                    Intent(this@DashBoardActivity, EditAppraisalActivity::class.java)
                                mIntent.putExtra("isEditEmployeeAppraisal", true)
                                startActivity(mIntent)
                            }
                        }
                    }
                    builder.setPositiveButton("OK",
                        DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() })
                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                } else {
                    Toasty.error(this, "You don't have permission to access this.").show()
                }
            } else Toasty.error(this, "You are not connected to internet.").show()
        } else if (selectedTitle.equals(
                "Department\nAttendance", ignoreCase = true
            )
        ) {
            // Role "1" is refused and returns before the network check, so no connection message
            // appears in that case.
            if (userRole.equals("1", ignoreCase = true)) {
                Toasty.error(
                    this,
                    "You don't have permission to access this."
                ).show()
                return
            }
            if (Utils.isNetWorkAvailable(this)) {
                val intent = Intent(
                    this,
                    TodayAttendenceActivity::class.java
                )
                // The empty DepartmentID plus the user's own department name ask the attendance
                // screen for the user's department.
                intent.putExtra("DepartmentID", "")
                intent.putExtra("DepartmentName", Utils.GetDepartmentName())
                startActivity(intent)
            } else Toasty.error(this, "You are not connected to internet.").show()
        } else if (selectedTitle.equals("HOD/Subordinate\nAttendance", ignoreCase = true)) {
            // Unlike most other branches, this one opens the HOD/subordinate attendance screen
            // without checking the network.
            if (userRole.equals("1", ignoreCase = true)) {
                Toasty.error(
                    this,
                    "You don't have permission to access this."
                ).show()
            } else {
                val intent = Intent(
                    this@DashBoardActivity,
                    ViewAttendanceOfHOD::class.java
                )
                startActivity(intent)
            }
        } else if (selectedTitle.equals("Departments", ignoreCase = true)) {
            // Roles "1" and "2" are refused the Departments screen; any other role, including an
            // empty one, opens it.
            if (userRole.equals("1", ignoreCase = true) || userRole.equals("2", ignoreCase = true)) {
                Toasty.error(
                    this,
                    "You don't have permission to see Departments."
                ).show()
                return
            } else {
                val intent = Intent(
                    this, DepartmentActivity::class.java
                )
                startActivity(intent)
            }
        } else if (selectedTitle.equals("Attendance\nDetail", ignoreCase = true)) {
            // Only roles other than "1", "2" and "3" reach the detailed attendance view. In
            // practice that is role "4", the only role given this tile.
            if (Utils.isNetWorkAvailable(this)) {
                if (userRole.equals("2", ignoreCase = true) || userRole.equals(
                        "1",
                        ignoreCase = true
                    ) || userRole.equals("3", ignoreCase = true)
                ) {
                    Toasty.error(
                        this,
                        "You don't have permission to see Attendance Detail."
                    ).show()
                } else {
                    val intent = Intent(
                        this,
                        ViewAttendanceAsCeo::class.java
                    )
                    startActivity(intent)
                }
            } else Toasty.error(this, "You are not connected to internet.").show()
        }
    }

    /**
     * Asks for camera permission through the Permissions library, with rationale and settings
     * titles set. The next step runs in the PermissionHandler callbacks: role "1" goes straight to
     * the personal certificate options, and other roles first choose between their own certificate
     * and scanning employees' certificates.
     */
    private fun scanCertificateNow() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        val options = Permissions.Options()
            .setRationaleDialogTitle("Scan Covid-19 Vac.Certificate")
            .setSettingsDialogTitle("Scan Covid-19 Vac.Certificate")
        Permissions.check(
            this, permissions,
            "Please provide camera permission to scan you Covid-19 Vaccination Certificate.",
            options,
            object : PermissionHandler() {
                override fun onGranted() {
                    // Checked only after permission is granted, so a user who is offline still
                    // sees the camera permission prompt first.
                    if (Utils.isNetWorkAvailable(this@DashBoardActivity)) {
                        if (userRole.equals("1", ignoreCase = true)) {
                            showOptionsLog()
                        } else {
                            val builder: AlertDialog.Builder = AlertDialog.Builder(this@DashBoardActivity)
                            builder.setTitle("Choose")
                            val choices = arrayOf<CharSequence>(
                                "Provide Personal Certificate",
                                "Scan Employees Certificate"
                            )
                            builder.setItems(choices) { dialog, item ->
                                when (item) {
                                    0 -> {
                                        dialog.dismiss()
                                        showOptionsLog()
                                    }
                                    1->{
                                        dialog.dismiss()
                                        val mIntent = Intent(
                                            this@DashBoardActivity,
                                            ScanCovidActivity::class.java
                                        )
                                        startActivity(mIntent)
                                    }
                                }
                            }
                            // As in the other choosers, OK only closes the dialog.
                            builder.setPositiveButton("OK",
                                DialogInterface.OnClickListener { dialogInterface, i ->
                                    dialogInterface.dismiss()
                                })
                            val dialog: AlertDialog = builder.create()
                            dialog.show()
                        }
                    } else {
                        Toast.makeText(
                            this@DashBoardActivity,
                            "You are not connected to internet.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Denial only shows a toast pointing the user to app settings; nothing is retried.
                override fun onDenied(context: Context, deniedPermissions: ArrayList<String>) {
                    Toast.makeText(
                        this@DashBoardActivity,
                        "Permission denied to use the camera. Please go to the Apps permissions setting to allow camera permission.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })

    }

    /**
     * Handles the three views wired in onCreate: logout, notifications and the vaccination card.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.txtLogout -> {
                logoutDialog()
            }
            R.id.btnNotification -> {
                if (notices != null) {
                    if (notices!!.size > 0) {
                        val mIntent = Intent(this, NotificationActivity::class.java)
                        // Notices are serialized to a JSON string with Gson and passed as the
                        // "notices" extra, so NotificationActivity must read that key as a string.
                        mIntent.putExtra("notices", Gson().toJson(notices))
                        startActivity(mIntent)
                    } else {
                        Toast.makeText(this, "No notification yet.", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "No notification yet.", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.btnGetVaccinated -> {
                scanCertificateNow()
            }
        }
    }

    /**
     * Shows a custom logout layout. The window background is set to transparent, so only the
     * layout's own background is visible. Confirming clears the login, zeroes the badge, stops
     * MyService, opens LoginActivity and finishes this screen. Cancel only closes the dialog.
     */
    private fun logoutDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.logout_option, null)
        builder.setView(view)
        val btnDone = view.findViewById<TextView>(R.id.btnDone)
        val btnCancel = view.findViewById<TextView>(R.id.btnCancel)
        val dialog = builder.create()
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        btnDone?.setOnClickListener {
            Utils.setUserLogout()
            ShortcutBadger.applyCount(this@DashBoardActivity, 0)
            stopService(Intent(this@DashBoardActivity, MyService::class.java))
            dialog.dismiss()
            // LoginActivity is started before finish, so the user lands on the login screen and
            // does not fall back to an earlier screen in the stack.
            startActivity(Intent(this@DashBoardActivity, LoginActivity::class.java))
            finish()
        }
        btnCancel?.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Runs on every resume, including the first one right after onCreate.
     */
    override fun onResume() {
        super.onResume()
        // Volley_Controller.isResume is a one-shot flag: it is reset here before re-verifying. The
        // true argument stops the notice dialog from opening again, though the welcome toast still
        // shows.
        if (Volley_Controller.isResume) {
            Volley_Controller.isResume = false
            verifyUserDevice(true)
        }
        if (userRole.equals("2", ignoreCase = true) || userRole.equals("4", ignoreCase = true)) {
            // For roles "2" and "4", leave and probation counts are refreshed 1500 ms after each
            // resume. The handler is posted to the main looper, and the coroutine only queues the
            // two requests.
            Handler(Looper.getMainLooper()).postDelayed({
                GlobalScope.launch {
                    getLeaveRequest()
                    getProbationEmployees()
                }
            }, 1500)
        }
    }

    /*
     * Get latest values for HOStartTime, HOEndTime, LateAfter mins and Overtime After mins
     */
    private fun getLatestTime() {
        // Loads head-office work-time settings for platformID=1 and the latest published version.
        // On "Success" it may show the update dialog and then stores late-after, overtime-after,
        // start and end times. Error responses are ignored.
        val url =
            Config.BaseUrl + "api/hr/hrbase/getHOTime01?platformID=1"
        val stringReq: StringRequest =
            object : StringRequest(url, Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    val isSuccess = jsonObject.getBoolean("Success")
                    if (isSuccess) {
                        val LateAfter = jsonObject.getString("LateAfter")
                        val OvertimeAfter = jsonObject.getString("OvertimeAfter")
                        val HOStartTime = jsonObject.getString("HOStartTime") + ""
                        val HOEndTime = jsonObject.getString("HOEndTime") + ""
                        // Each dot-separated part must parse as an integer. A non-numeric part
                        // throws, the catch below logs it, and because this comes before
                        // SaveTimeInformation, the time settings are not saved on that response.
                        val newVersion = jsonObject.getString("Version").split(".").map { it.toInt() }
                        val appLink = jsonObject.getString("AppLink") + ""
                        val pInfo = packageManager.getPackageInfo(packageName, 0)
                        val version = pInfo.versionName
                        val appVersion =
                            version.replace("\"", "", ignoreCase = false).split(".").map { it.toInt() }
                        // The first non-zero difference between matching parts decides the result;
                        // if every shared part is equal, the longer version counts as newer.
                        // Worked example: server 4.14 against app 4.13 gives differences [0, 1],
                        // so newer = 1 and the dialog shows. Server 4.13 against app 4.13.1 gives
                        // [0, 0], then 2 − 3 = −1, so no dialog.
                        val newer = newVersion.zip(appVersion) { n, a -> n - a }.firstOrNull { it != 0 } ?: (newVersion.size - appVersion.size)
                        // The update dialog appears only for builds whose application ID equals
                        // the given string, ignoring case.
                        if (newer > 0 && BuildConfig.APPLICATION_ID.equals(
                                "com.valreza.attendence",
                                ignoreCase = true
                            )
                        ) {
                            showUpdateDialog(
                                "An update is available.Please click the download button to get the updated version of the application.\n" +
                                        " Thank you",
                                "Update", appLink
                            )
                        }
                        Utils.SaveTimeInformation(
                            LateAfter, OvertimeAfter,
                            HOStartTime, HOEndTime
                        )
                    }
                } catch (e: Exception) {
                    Log.e("LoginUser", e.toString())
                }
            }, Response.ErrorListener { }) {}

        // The timeout is 25 s, with Volley's default single retry. The backoff multiplier of 1
        // doubles the timeout, so the retry waits up to 50 s.
        stringReq.retryPolicy = DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f)
        Volley_Controller.getInstance().addToRequestQueue(stringReq)
    }

    /*
     * Fetching all leave requests for H.O.D OR SUBORDINATE
     */
    fun getLeaveRequest() {
        // The pending-leave query is scoped by the stored department ID, with the user's own
        // employee ID as hodID. Only "Success" responses change anything, and exceptions are only
        // logged.
        val employeeID = Utils.GetEmployeeID()
        val url =
            Config.BaseUrl + "api/hr/leave/getPendingLeaveReqForHOD?depID=" + Utils.GetDepartmentID() + "&hodID=" + employeeID
        val stringReq: StringRequest =
            object : StringRequest(url, Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    val isSuccess = jsonObject.getBoolean("Success")

                    if (isSuccess) {
                        val requestList = jsonObject.getJSONArray("Data")
                        // A non-empty list sets the launcher badge, the grid counter and the saved
                        // count to its length. An empty list saves 0 and pushes leaveRequestNo to
                        // the grid.
                        if (requestList.length() > 0) {
                            leaveRequestNo = requestList.length()
                            ShortcutBadger.applyCount(this@DashBoardActivity, leaveRequestNo)
                            mainGridAdapter?.setLeaveCounter(leaveRequestNo)
                            Utils.SaveLeaveRequestCount(leaveRequestNo)
                        } else {
                            Utils.SaveLeaveRequestCount(0)
                            mainGridAdapter?.setLeaveCounter(leaveRequestNo)
                        }
                        checkLeaveCounter(requestList)
                    }
                } catch (e: Exception) {
                    Log.e("LoginUser", e.toString())
                }
            }, Response.ErrorListener { }) {}
        stringReq.retryPolicy = DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f)
        Volley_Controller.getInstance().addToRequestQueue(stringReq)
    }

    /*
     * Checking request list to set to count
     */
    fun checkLeaveCounter(requestList: JSONArray) {
        // Pushes the list length into the grid counter on the Main dispatcher, then passes the
        // list and this activity to the two-argument checkLeaveCounter. Any exception thrown here
        // is swallowed.
        try {
            GlobalScope.launch {
                val count = requestList.length()
                withContext(Dispatchers.Main) {
                    mainGridAdapter?.setLeaveCounter(count)
                }
            }
            checkLeaveCounter(requestList, this)
        } catch (ignored: Exception) {
        }
    }

    /*
     * Registering employee device
     */
    private fun registerDevice() {
        // Registers the stored device ID for the employee with a GET request. Success and a
        // server-side refusal both go on to verifyUserDevice; a refusal first shows the server's
        // message. A JSON parsing error only shows that message.
        try {
            val apiUrl = Config.BaseUrl + "api/hr/user/registerUserDevice?empNo=" + Utils.GetEmployeeID() +
                    "&deviceid=" + Utils.GetDeviceId()
            val jsonObjectResp: JsonObjectRequest =
                object : JsonObjectRequest(Request.Method.GET, apiUrl, null, Response.Listener { response ->
                    try {
                        val isSuccess = response.getBoolean("Success")
                        message = response.getString("Response")
                        if (isSuccess) {
                            verifyUserDevice(isAlreadyResume)
                        } else {
                            Toasty.error(this@DashBoardActivity, message.toString())
                                .show()
                            verifyUserDevice(isAlreadyResume)
                        }
                    } catch (ex: Exception) {
                        Toasty.error(this@DashBoardActivity, message.toString()).show()
                    }
                }, Response.ErrorListener { }) {}
            // The timeout is 200 s with one retry; the backoff multiplier of 1 doubles it, so the
            // retry waits up to 400 s.
            jsonObjectResp.retryPolicy = DefaultRetryPolicy(200000, 1, 1.0f)
            Log.e("TAG", jsonObjectResp.headers.toString())
            Volley_Controller.getInstance().addToRequestQueue(jsonObjectResp)
        } catch (ex: Exception) {
        }
    }

    /**
     * Shows a cancellable HUD, then asks the backend whether this employee's stored device ID is
     * valid. On success it refreshes profile views and saved data, vaccination status, notices,
     * the global span and the probation banner. A refusal or any parsing error logs the user out;
     * a network error only shows a toast.
     */
    private fun verifyUserDevice(isResume:Boolean) {
        try {
            // Creating or showing the HUD is wrapped so that a failure is only logged and the
            // verification request is still sent.
            hud = KProgressHUD.create(this@DashBoardActivity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("fetching data")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
        } catch (e: Exception) {
            Log.e("Exception", "verifyRequest: $e")
        }
        val apiUrl =
            Config.BaseUrl + "api/hr/user/verifyUserDevice?empNo=" + Utils.GetEmployeeID() +
                    "&deviceid=" + Utils.GetDeviceId()
        val jsonObjectResp: JsonObjectRequest =
            object : JsonObjectRequest(Request.Method.GET, apiUrl, null, Response.Listener<JSONObject> { response ->
                try {
                    // On success, Trade, Department, HODName, Prob_Status,
                    // probation_complete_date, DOB and ETEInfo.Span are read with required
                    // getters. If any one is missing, the exception goes to the catch below, which
                    // logs the user out.
                    val isSuccess = response.getBoolean("Success")
                    message = response.getString("Response")
                    if (isSuccess) {
                        val trade = response.getString("Trade")
                        val department = response.getString("Department")
                        val hod = response.getString("HODName")
                        val probationStatus = response.getString("Prob_Status")
                        val probationDate = response.getString("probation_complete_date")
                        val DOB = response.getString("DOB")
                        // CC_Id is the only profile field read with optString, so a missing key
                        // becomes an empty string instead of an exception.
                        val cc_Id = response.optString("CC_Id")
                        if (StringUtils.isEmpty(trade))
                            findViewById<TextView>(R.id.tvtrade).text = "---"
                        else
                            findViewById<TextView>(R.id.tvtrade).text = Utils.capitalizeText(trade)
                        if (StringUtils.isEmpty(department))
                            findViewById<TextView>(R.id.tvdepar).text = "---"
                        else
                            findViewById<TextView>(R.id.tvdepar).text = Utils.capitalizeText(department)

                        if (!StringUtils.isEmpty(hod))
                            findViewById<TextView>(R.id.hod).text = hod
                        else
                            findViewById<TextView>(R.id.hod).text = "---"

                        // Stores the refreshed department, HOD, trade, CC_Id and DOB through
                        // Utils.
                        Utils.SaveDashBoarddata(department, hod, trade,cc_Id,DOB)
                        val ETEInfo = response.getJSONObject("ETEInfo")
                        val ETESpan = ETEInfo.getString("Span")
                        var isFullyVaccinated = false
                        var isDose1Injected = false
                        var isDose2Injected = false
                        // VaccInfo is optional. When it is absent, all three flags stay false and
                        // the card asks for a certificate.
                        if (response.has("VaccInfo")) {
                            val VaccInfo = response.getJSONObject("VaccInfo")
                            isFullyVaccinated = VaccInfo.getBoolean("IsFullyVaccinated")
                            isDose1Injected = VaccInfo.getBoolean("IsDose1Injected")
                            isDose2Injected = VaccInfo.getBoolean("IsDose2Injected")
                        }
                        // The notices list is replaced only when NoticeBoard is present and
                        // non-empty; an empty or missing array keeps the previous list.
                        if (response.has("NoticeBoard")) {
                            val notificationArray = response.getJSONArray("NoticeBoard")
                            if (notificationArray.length() > 0) {
                                notices = ArrayList<Notice>()
                                val length = notificationArray.length()
                                for (i in 0 until length) {
                                    val mNotice = Notice()
                                    val mNoticeObject = notificationArray.getJSONObject(i)
                                    mNotice.setId(mNoticeObject.getString("notice_id"))
                                    mNotice.setTitle(mNoticeObject.getString("notice_title"))
                                    mNotice.setDescription(
                                        mNoticeObject.getString(
                                            "notice_description"
                                        )
                                    )
                                    notices?.add(mNotice)
                                }
                            }
                        }
                        // The span string is parsed as a float and rounded to the nearest integer:
                        // "2.5" becomes 3 and "2.4" becomes 2. A non-numeric span throws, which
                        // leads to logout through the catch.
                        Volley_Controller.span = Math.round(ETESpan.toFloat())
                        // The card has three states: fully vaccinated shows the badge image; dose
                        // 1 without dose 2 shows "Partially Vaccinated" with the description; any
                        // other combination asks for a certificate.
                        if (isFullyVaccinated) {
                            findViewById<TextView>(R.id.txtVaccinationInfo).text =
                                "Fully Vaccinated"
                            findViewById<CircleImageView>(R.id.imgVaccinated).visibility =
                                VISIBLE
                            val txtVaccinationDescription =
                                findViewById<TextView>(R.id.txtVaccinationDescription)
                            txtVaccinationDescription.visibility = GONE
                        } else {
                            if (isDose1Injected && !isDose2Injected) {
                                findViewById<TextView>(R.id.txtVaccinationInfo).text =
                                    "Partially Vaccinated"
                                val txtVaccinationDescription =
                                    findViewById<TextView>(R.id.txtVaccinationDescription)
                                txtVaccinationDescription?.visibility = VISIBLE
                                findViewById<CircleImageView>(R.id.imgVaccinated).visibility =
                                    GONE
                            } else {
                                findViewById<TextView>(R.id.txtVaccinationInfo).text =
                                    "Provide Covid-19 Vaccination Certificate"
                                findViewById<CircleImageView>(R.id.imgVaccinated).visibility =
                                    GONE
                                findViewById<TextView>(R.id.txtVaccinationDescription).visibility =
                                    GONE
                            }
                        }
                        // The HUD is closed as soon as the main fields are shown, before the
                        // probation and notice handling that follows.
                        scheduleDismiss()
                        /*
                         * If Prob_Status is 1, the employee is on probation:
                         * show the probation evaluation due date.
                         */
                        if(!StringUtils.isEmpty(probationStatus)) {
                            // Only status "1" changes the banner. An empty date hides it. A
                            // non-empty date is used only if it contains "T": the part before the
                            // first "T" is converted to a long and formatted for the banner. A
                            // date without "T" leaves the banner unchanged.
                            if (probationStatus.equals("1", ignoreCase = true)) {
                                if(!StringUtils.isEmpty(probationDate)){
                                    /*
                                     * if the probation due date is present
                                     * then show it in the probation banner.
                                     */
                                    if(probationDate.contains("T")) {
                                        val complete_date = probationDate.split("T")
                                        val date = Utils.convertDateToLong(complete_date[0])
                                        val descriptiondate = Utils.ConvertDateForDialog(date)
                                        findViewById<TextView>(R.id.txtEmployeeProbation).text = "Dear " + Utils.capitalizeText(
                                                Utils.GetEmployeeName()
                                        ) + " Your probation evaluation is due on " + descriptiondate + "."
                                        findViewById<TextView>(R.id.txtEmployeeProbation).visibility = VISIBLE
                                    }
                                } else {
                                    findViewById<TextView>(R.id.txtEmployeeProbation).visibility = GONE
                                }
                            }
                        }
                        // The notice popup opens only on a fresh verification (isResume false) and
                        // only when notices exist. Errors while opening it are printed.
                        if(!isResume){
                            try {
                                if (notices != null) {
                                    if (notices!!.size > 0) {
                                        ShowDialog.openPhotoDialog(this@DashBoardActivity, notices!!)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        Toast.makeText(this@DashBoardActivity,"Welcome "+ Utils.capitalizeText(Utils.GetEmployeeName()), Toast.LENGTH_LONG).show()
                    } else {
                        /*
                         * if device id is not verified then logout the employee.
                         */
                        if (hud != null && hud!!.isShowing)
                            hud?.dismiss()
                        Utils.setUserLogout()
                        Toast.makeText(this@DashBoardActivity, message, Toast.LENGTH_LONG).show()
                        startActivity(Intent(this@DashBoardActivity, LoginActivity::class.java))
                        finish()
                    }
                } catch (ex: Exception) {
                    // Any exception while reading a success response also logs the user out. If
                    // message is still null, message!! throws inside the inner try, so the error
                    // toast is skipped while logout and navigation still happen.
                    Utils.setUserLogout()
                    try {
                        Toasty.error(this@DashBoardActivity, message!!).show()
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    }
                    scheduleDismiss()
                    startActivity(Intent(this@DashBoardActivity, LoginActivity::class.java))
                    finish()
                }
            }, Response.ErrorListener {
                // On a network failure the user stays on the dashboard with the profile from
                // preferences; the HUD is closed and nothing else changes.
                Toasty.error(this@DashBoardActivity, "You are not connected to internet.").show()
                scheduleDismiss()
            }) {}
        jsonObjectResp.retryPolicy = DefaultRetryPolicy(200000, 1, 1.0f)
        Volley_Controller.getInstance().addToRequestQueue(jsonObjectResp)
    }
    /**
     * A zero-delay post on the main looper runs the dismissal after the current message finishes.
     * The isShowing check means a second call finds the HUD already closed and does nothing.
     */
    private fun scheduleDismiss() {
        Handler(Looper.getMainLooper()).postDelayed({
            if (hud != null && hud!!.isShowing)
                hud?.dismiss()
        }, 0)
    }

    /**
     * If either location permission is missing, both are requested under
     * PERMISSION_CALLBACK_CONSTANT and the answer arrives in onRequestPermissionsResult. If both
     * are already granted, MarkAttendance opens right away.
     */
    private fun askLocationsPermissions() {
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE)
        if (ActivityCompat.checkSelfPermission(
                this,
                permissionsRequired[0]
            ) != PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) != PackageManager
                .PERMISSION_GRANTED
        ) {
            // All three branches end in the same requestPermissions call, so the flow does not
            // depend on the rationale state or on the stored flag.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, permissionsRequired[0]
                ) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])
            ) {
                ActivityCompat.requestPermissions(
                    this, permissionsRequired,
                    PERMISSION_CALLBACK_CONSTANT
                )
            } else if (permissionStatus!!.getBoolean(permissionsRequired[0], false)) {
                ActivityCompat.requestPermissions(
                    this, permissionsRequired,
                    PERMISSION_CALLBACK_CONSTANT
                )
            } else {
                ActivityCompat.requestPermissions(
                    this, permissionsRequired,
                    PERMISSION_CALLBACK_CONSTANT
                )
            }
            // The "already requested" flag is written after every request, so it is true from the
            // first missing-permission tap onward.
            val editor = permissionStatus!!.edit()
            editor.putBoolean(permissionsRequired[0], true)
            editor.apply()
        } else {
            // You already have the permission, just go ahead.
            proceedAfterPermission()
        }
    }

    /**
     * Continues attendance marking only when every returned grant is PERMISSION_GRANTED; the loop
     * stops at the first denial. Example: [GRANTED, DENIED] gives false. An empty result array, as
     * after an interrupted request, also stays false. If a rationale may still be shown, a dialog
     * offers to ask again; otherwise the only feedback is a toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            var allgranted = false
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true
                } else {
                    allgranted = false
                    break
                }
            }
            if (allgranted) {
                proceedAfterPermission()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permissionsRequired[0]
                ) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])
            ) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Need Multiple Permissions")
                builder.setMessage("This app needs location permissions.")
                // "Grant" asks for the same permissions again with the same request code, so the
                // answer comes back through this method.
                builder.setPositiveButton("Grant") { dialog, which ->
                    dialog.cancel()
                    ActivityCompat.requestPermissions(
                        this@DashBoardActivity,
                        permissionsRequired,
                        PERMISSION_CALLBACK_CONSTANT
                    )
                }
                builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
                builder.show()
            } else {
                Toast.makeText(baseContext, "Unable to get Permission", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The back button never closes this screen directly; it always goes through the double-press
     * exit check.
     */
    override fun onBackPressed() {
        selectedID = -1
        exitFromApp()
    }

    private fun proceedAfterPermission() {
        moveToMarkAttendanceActivity()
    }

    private fun moveToMarkAttendanceActivity() {
        val mIntent = Intent(this, MarkAttendance::class.java)
        startActivity(mIntent)
    }

    /**
     * Two presses within 2000 ms close every activity in the task through finishAffinity. Example:
     * presses 1.5 s apart exit the app, while presses 2.5 s apart only show the hint again,
     * because the reset callback has already cleared the flag.
     */
    private fun exitFromApp() {
        if (doubleBackToExitPressedOnce) {
            finishAffinity()
            return
        }
        doubleBackToExitPressedOnce = true
        Toasty.info(
            this,
            "Press back again to exit."
        ).show()
        Handler(Looper.getMainLooper()).postDelayed({
            doubleBackToExitPressedOnce = false
        }, 2000)
    }

    /**
     * Every result code started from this activity must have a branch here, because any other
     * request code reaches the else and throws IllegalStateException.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // If the update flow ends without RESULT_OK, for example when the user cancels, the
            // install-state listener is removed.
            REQ_CODE_VERSION_UPDATE -> if (resultCode != RESULT_OK) {
                unregisterInstallStateUpdListener()
            }
            REQUEST_PERMISSION_SETTING -> if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                proceedAfterPermission()
            }
            // Code 100 matches the request code passed to Pix in showOptionsLog. A cancelled pick
            // gives null data, data!! throws, and the catch shows the no-image toast.
            100 -> try {
                val returnValue =
                    data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
                if (returnValue != null && returnValue.isNotEmpty()) {
                    // Only the first returned path is uploaded; the picker is also limited to one
                    // image.
                    selectedFilePath = returnValue[0]
                    val uploadPhoto = UploadPhoto()
                    uploadPhoto.execute(selectedFilePath)
                }
            } catch (ignored: Exception) {
                Toast.makeText(this, "No image selected. Please try again.", Toast.LENGTH_LONG)
                    .show()
            }
            else -> throw IllegalStateException("Unexpected value: $requestCode")
        }
    }

    override fun onDestroy() {
        // The listener is removed before super.onDestroy so the update manager does not keep
        // calling back into a destroyed activity.
        unregisterInstallStateUpdListener()
        super.onDestroy()
    }

    /**
     * Called at the end of onCreate. It skips debug builds and then reuses appUpdateManager. A
     * downloaded but uninstalled update shows the restart snackbar, and an update the app started
     * earlier that is still running resumes as an immediate flow.
     */
    private fun checkNewAppVersionState() {
        if (BuildConfig.BUILD_TYPE.equals("debug", true))
            return
        val appUpdateInfoTask = appUpdateManager?.appUpdateInfo
        appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
            // If the update is downloaded but not installed,
            // notify the user to complete the update.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdateAndUnregister()
            }

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                startAppUpdateImmediate(appUpdateInfo)
            }
        }
    }

    /**
     * Runs only for the matching application ID and non-debug builds. It creates the update
     * manager from the application context and asks Play for update info. When an update is
     * available, it prefers a flexible update, registering the listener first so the DOWNLOADED
     * state is caught, and otherwise falls back to an immediate update.
     */
    private fun checkForAppUpdate() {
        if (!BuildConfig.APPLICATION_ID.equals(
                "com.valreza.attendence",
                ignoreCase = true
            )
        ) {
            return
        }

        if (BuildConfig.BUILD_TYPE.equals("debug", true))
            return
        appUpdateManager = AppUpdateManagerFactory.create(Volley_Controller.getInstance().getApplicationContext())
        val appUpdateInfoTask = appUpdateManager?.appUpdateInfo

        // Create a listener to track request state updates.
        installStateUpdatedListener = InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                // After the update is downloaded, show a notification
                // and request user confirmation to restart the app.
                popupSnackbarForCompleteUpdateAndUnregister()
            }
        }

        appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
            when (appUpdateInfo.updateAvailability()) {
                UpdateAvailability.UPDATE_AVAILABLE -> {
                    // Request the update.
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        // Before starting an update, register a listener for updates.
                        appUpdateManager?.registerListener(installStateUpdatedListener!!)
                        // Start an update.
                        startAppUpdateFlexible(appUpdateInfo)
                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        // Start an update.
                        startAppUpdateImmediate(appUpdateInfo)
                    }
                }
            }
        }
    }

    /**
     * Reached only from the update-info callbacks, which exist only after appUpdateManager was
     * created. A failed start is only printed; the result arrives under REQ_CODE_VERSION_UPDATE.
     */
    private fun startAppUpdateImmediate(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager!!.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.IMMEDIATE,
                this,
                REQ_CODE_VERSION_UPDATE
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    /**
     * Requires both the manager and the listener. It can run several times (cancel, failure,
     * snackbar, destroy), and each call goes to the manager's unregisterListener.
     */
    private fun unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager?.unregisterListener(installStateUpdatedListener!!)
    }

    /**
     * If the flexible flow cannot start, no download will ever report back, so the listener is
     * removed right away.
     */
    private fun startAppUpdateFlexible(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager?.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.FLEXIBLE,
                this,
                REQ_CODE_VERSION_UPDATE
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
            unregisterInstallStateUpdListener()
        }
    }

    /**
     * These are request codes matched in onActivityResult and onRequestPermissionsResult. They
     * must stay distinct from each other and from the 100 used for the Pix picker.
     */
    companion object {
        private const val REQUEST_PERMISSION_SETTING = 0
        private const val PERMISSION_CALLBACK_CONSTANT = 101
        private const val REQ_CODE_VERSION_UPDATE = 530
    }

    /**
     * Shows an indefinite snackbar on the home grid whose restart action calls completeUpdate to
     * install the downloaded update. The listener is removed once the prompt is shown, and any
     * exception is swallowed.
     */
    private fun popupSnackbarForCompleteUpdateAndUnregister() {
        try {

            val snackbar: Snackbar = Snackbar.make(
                findViewById(R.id.rvHomeGrid),
                getString(R.string.update_downloaded),
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction(R.string.restart) { view: View? ->
                appUpdateManager?.completeUpdate()
            }
            snackbar.setActionTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimary
                )
            )
            snackbar.show()
            unregisterInstallStateUpdListener()
        } catch (ignored: Exception) {
        }
    }

    override fun onTryLimitReached(fingerprintDialog: FingerprintDialog) {

    }

    /**
     * Works out how far the app bar has collapsed as |offset| / range; for example, offset −300
     * with range 300 gives 1.0, fully collapsed. Each direction change scrolls scrollView once to
     * its own height and flips isHideToolbarView. With a range of 0 the result is NaN or infinite:
     * NaN (offset 0) matches neither branch, while infinity fails both comparisons in the same
     * way.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val maxScroll = appBarLayout.getTotalScrollRange()
        val percentage: Float = abs(verticalOffset).toFloat() / maxScroll

        if (percentage == 1.0f && isHideToolbarView) {
            isHideToolbarView = !isHideToolbarView
            findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0,
                findViewById<NestedScrollView>(R.id.scrollView).height)
        } else if (percentage < 1.0f && !isHideToolbarView) {
            findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0,
                findViewById<NestedScrollView>(R.id.scrollView).height)
            isHideToolbarView = !isHideToolbarView
        }
    }

    override fun onExpandCollapseListener(isExpanded: Boolean) {

    }

    /**
     * Uploads the picked certificate on AsyncTask's worker thread. onPreExecute and onPostExecute
     * run on the main thread, so the HUD and the toasts are created there.
     */
    inner class UploadPhoto : AsyncTask<String, String, String>() {
        @SuppressLint("ShowToast")
        override fun doInBackground(vararg strings: String): String {
            // The first vararg is the file path passed to execute in onActivityResult.
            filePath = strings[0]
            val uploadImage = uploadImage(filePath)
            // A failed upload returns null from uploadImage, which becomes an empty string here.
            // JSONObject("") then throws in onPostExecute, which shows "Invalid Certificate.".
            return uploadImage?.toString() ?: ""
        }

        var dialog: KProgressHUD? = null
        var filePath: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            dialog = KProgressHUD.create(this@DashBoardActivity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Uploading Certificate...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
        }

        @SuppressLint("ShowToast")
        override fun onPostExecute(res: String) {
            super.onPostExecute(res)
            try {
                // The HUD is closed before parsing, so it closes on every outcome, including the
                // invalid-response path.
                if (dialog != null) {
                    if (dialog!!.isShowing) dialog?.dismiss()
                }
                val result = JSONObject(res)
                // "Success" shows a fixed confirmation; otherwise the server's "Response" text is
                // shown as it is.
                if (result.getBoolean("Success")) Toast.makeText(
                    this@DashBoardActivity, "Certificate has been successfully uploaded.",
                    Toast.LENGTH_LONG
                ).show() else Toast.makeText(
                    this@DashBoardActivity, result.getString("Response"),
                    Toast.LENGTH_LONG
                ).show()
            } catch (e: Exception) {
                Toast.makeText(this@DashBoardActivity, "Invalid Certificate.", Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    fun uploadImage(filePath: String?): JSONObject? {
        var result: JSONObject? = null
        try {
            val fileType = "image/*"
            val body: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "Image",
                    "", File(filePath.toString()).asRequestBody(
                        fileType.toMediaTypeOrNull()
                    )
                )
                .build()

            val authenticatedRequest = okhttp3.Request.Builder()
                .url(Config.BaseUrl + "api/covid/uploadCert?empNo=" + Utils.GetEmployeeID())
                .post(body)
                .build()
            val client = OkHttpClient.Builder()
            client.connectTimeout(120, TimeUnit.SECONDS)
            client.readTimeout(120, TimeUnit.SECONDS)
            client.writeTimeout(120, TimeUnit.SECONDS)


            // execute blocks until the whole response arrives or a timeout fires.
            val response: okhttp3.Response = client.build().newCall(authenticatedRequest).execute()
            // The body is read into a string once; a body that is not JSON makes the next step
            // throw and ends in the general catch with a null result.
            val raw = response.body!!.string()
            Log.e("TAG", "Error: $raw")
            result = JSONObject(raw)

        } catch (ex: UnknownHostException) {
            Log.e("TAG", "Error: " + ex.localizedMessage)
        } catch (ex: UnsupportedEncodingException) {
            Log.e("TAG", "Error: " + ex.localizedMessage)
        } catch (ex: Exception) {
            Log.e("TAG", "Other Error: " + ex.localizedMessage)
        }
        return result
    }

    /**
     * Shows the personal certificate options. Scan opens ScanCovidActivity. Upload starts Pix with
     * request code 100: one picture, back camera, portrait, a 4-column gallery and a custom media
     * path. The picked file returns through onActivityResult.
     */
    private fun showOptionsLog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.custom_dialog3, null)
        builder.setView(view)
        val btnCancel = view.findViewById<TextView>(R.id.btnCancel)
        val btnScan = view.findViewById<LinearLayout>(R.id.btnScan)
        val btnUpload = view.findViewById<LinearLayout>(R.id.btnUpload)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        btnCancel?.setOnClickListener{ dialog.dismiss() }
        btnScan?.setOnClickListener {
            val intent = Intent(
                this@DashBoardActivity,
                ScanCovidActivity::class.java
            )
            startActivity(intent)
            dialog.dismiss()
        }
        btnUpload?.setOnClickListener {
            val options = Options.init()
                .setRequestCode(100) //Request code for activity results
                .setCount(1) //Number of images to restict selection count
                .setFrontfacing(false) //Front Facing camera on start
                .setSpanCount(4) //Span count for gallery
                .setMode(Options.Mode.Picture) //Option to select only pictures or videos or both
                .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)
                .setPath("/Daewoo/CovidCertificate") //Custom Path For media Storage

            Pix.start(this@DashBoardActivity, options)
            dialog.dismiss()
        }
    }

    /**
     * Counts employees whose probation confirmation is still pending for this user. A non-empty
     * list sets the grid counter, fills the banner and may raise a notification. An empty list
     * resets the stored notification time to 0, so the next non-empty result notifies at once.
     * This banner shares txtEmployeeProbation with verifyUserDevice, so whichever response arrives
     * last sets its text.
     */
    fun getProbationEmployees() {
        val apiUrl = Config.BaseUrl + "api/hr/hrbase/getEmployeeDataByemp01?empNo=" + Utils.GetEmployeeID()
        val jsonObjectResp: StringRequest =
            object : StringRequest(apiUrl, Response.Listener<String> { response ->
                try {
                    val jsonObject = JSONObject(response)
                    val isSuccess = jsonObject.getBoolean("Success")
                    if (isSuccess) {
                        val responseData = jsonObject.getJSONArray("ProbEmpList")
                        if(responseData != null) {
                            if(responseData.length() > 0) {
                                val probationCounter = responseData.length()
                                mainGridAdapter?.setProbationCounter(probationCounter)
                                val description : String
                                // Singular or plural wording: a count of 3 gives "3 employees
                                // probation confirmation is pending.", and a count of 1 gives "1
                                // employee ...".
                                if(responseData.length() > 1) {
                                    description =
                                        "Dear " + Utils.capitalizeText(Utils.GetEmployeeName()) + ", " + responseData.length()
                                            .toString() + " employees probation confirmation is pending."
                                } else {
                                    description =
                                        "Dear " + Utils.capitalizeText(Utils.GetEmployeeName()) + ", " + responseData.length()
                                            .toString() + " employee probation confirmation is pending."
                                }
                                findViewById<TextView>(R.id.txtEmployeeProbation).text = description
                                checkNotification(description)
                                findViewById<TextView>(R.id.txtEmployeeProbation).visibility = VISIBLE
                            } else {
                                Utils.saveNotificationTime(0L)
                                findViewById<TextView>(R.id.txtEmployeeProbation).visibility = GONE
                            }
                        } else {
                            Utils.saveNotificationTime(0L)
                            findViewById<TextView>(R.id.txtEmployeeProbation).visibility = GONE
                        }
                    } else {
                        findViewById<TextView>(R.id.txtEmployeeProbation).visibility = GONE
                    }
                } catch (e: Exception) {
                    Log.e("LoginUser", e.toString())
                }
            }, Response.ErrorListener { }) {}
        // The timeout is 8 s with Volley's default single retry, and the backoff doubles it to 16
        // s.
        jsonObjectResp.retryPolicy = DefaultRetryPolicy(8000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f)
        Volley_Controller.getInstance().addToRequestQueue(jsonObjectResp)
    }

    /**
     * Allows at most one probation notification per 24 hours. The first call, with a stored time
     * of 0, notifies and saves the time. Later calls notify only if the elapsed whole hours exceed
     * 24; integer division truncates, so 24 h 59 min gives 24 and stays silent, while 25 h
     * notifies and restarts the timer.
     */
    fun checkNotification(message: String) {
        try {
            val  notificationTime = Utils.getNotificationTime()
            if (notificationTime == 0L) {
                Utils.saveNotificationTime(System.currentTimeMillis())
                displayNotification("Pending Probation Confirmation", message)
            } else {
                val seconds: Long = (System.currentTimeMillis() - notificationTime)/1000
                val minutes = seconds / 60
                val hours = minutes / 60
                if(hours > 24) {
                    Utils.saveNotificationTime(System.currentTimeMillis())
                    displayNotification("Pending Probation Confirmation", message)
                }
            }
        } catch (e: Exception) {
            Log.e("checkNotification", "checkNotification: $e")
        }
    }

    /**
     * Posts the notification only while the stored registration state is 1. Tapping it opens
     * ProbationEmployeeActivity with CLEAR_TOP and SINGLE_TOP. Both branches use notification ID
     * 1090, so a new notification replaces the previous one instead of stacking.
     */
    private fun displayNotification(title: String, text: String) {
        if(Utils.GetRegistrationState()!=1)
            return
        val mRandom = Random()
        if (notifManager == null) {
            notifManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        }
        val builder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var intent = Intent(this, ProbationEmployeeActivity::class.java)
            if (Utils.GetRegistrationState() != 1) intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (mChannel == null) {
                // The channel ID is the title, and the builder below uses that same title as its
                // channel ID. This stays consistent because this class always calls
                // displayNotification with the same title.
                mChannel = NotificationChannel(
                    title, "daewooattendance_", NotificationManager.IMPORTANCE_HIGH
                )
                mChannel?.description = text
                mChannel?.enableVibration(true)
                notifManager?.createNotificationChannel(mChannel!!)
            }
            builder = NotificationCompat.Builder(this, title)
            // FLAG_IMMUTABLE is needed for PendingIntents on recent Android versions;
            // FLAG_ONE_SHOT lets the intent be sent only once.
            val contentIntent = PendingIntent.getActivity(
                this, 1090,
                intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
            builder.setContentTitle(title)
                .setSmallIcon(getNotificationIcon())
                .setContentText(text)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        this.resources,
                        R.drawable.ic_launcher
                    )
                )
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentIntent(contentIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            val notification = builder.build()
            notifManager?.notify(1090, notification)
        } else {
            var intent = Intent(this, ProbationEmployeeActivity::class.java)
            if (Utils.GetRegistrationState() != 1) intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val contentIntent = PendingIntent.getActivity(
                this, 1254,
                intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
            val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // Before Android O there are no channels. The title is fixed rather than taken from
            // the argument, and the system service is fetched again instead of reusing
            // notifManager.
            builder = NotificationCompat.Builder(this)
                .setContentTitle("Daewoo Attendance")
                .setContentText(text)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSound(alarmSound)
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(contentIntent)
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .setBigContentTitle("Daewoo Attendance")
                        .bigText(text)
                )
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(1090, builder.build())
        }
    }

    /**
     * Both branches return the same launcher drawable, so the SDK check does not change the icon.
     */
    private fun getNotificationIcon(): Int {
        val useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        return if (useWhiteIcon) R.drawable.ic_launcher else R.drawable.ic_launcher
    }

    /**
     * Third step of the appraisal-reminder chain started by getAppraisalEmployees. For each period
     * it builds a preference key and skips periods already marked in Utils.getPeriodState; every
     * other period is checked for a pending appraisal.
     */
    private fun fetchAppraisalPeriod() {
        val apiUrl = Config.BaseUrl + "api/hr/hrbase/GetAppraisalPeriods"
        val jsonObjectResp: StringRequest =
            object : StringRequest(apiUrl, Response.Listener<String> { response ->
                try {
                    val jsonObject = JSONObject(response)
                    val isSuccess = jsonObject.getBoolean("Success")
                    if (isSuccess) {
                        val responseData = jsonObject.getJSONArray("Data")
                        if (responseData != null && responseData.length() > 0) {
                            val length = responseData.length()
                            for (i in 0 until length) {
                                val json = responseData.getJSONObject(i)
                                val periodID = json.getInt("period_id").toString() + ""
                                val yearID = json.getInt("year_id").toString() + ""
                                val quaterID = json.getInt("quater_id").toString() + ""
                                val periodName = json.getString("period_name").toString() + ""
                                // The key joins the prefix with the period, quarter and year IDs
                                // in that order: period 7, quarter 2, year 3 gives
                                // Config.AppraisalPeriod + "7_2_3". The notification throttle uses
                                // the same key.
                                val key =
                                    Config.AppraisalPeriod + periodID + "_" + quaterID + "_" + yearID
                                if (!StringUtils.isEmpty(key)) {
                                    if (!Utils.getPeriodState(key)) {
                                        checkAppraisalAlreadyAdded(key, periodName, periodID)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("LoginUser", e.toString())
                }
            }, Response.ErrorListener { }) {}
        jsonObjectResp.retryPolicy = DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f)
        Volley_Controller.getInstance().addToRequestQueue(jsonObjectResp)
    }

    /**
     * Asks whether this user has added appraisals for the period. Only the first element's
     * appraisal_count is read, and a missing field counts as 0; a count of 0 triggers the
     * throttled reminder.
     */
    private fun checkAppraisalAlreadyAdded(
        periodKey: String,
        exactPeriodName: String,
        periodID: String
    ) {
        val apiUrl = Config.BaseUrl + "api/hr/hrbase/getDepartmentApprisalStatus?hod_id=" + Utils.GetEmployeeID() + "&period_id=" + periodID
        val jsonObjectResp: StringRequest =
            object : StringRequest(apiUrl, Response.Listener<String> { response ->
                try {
                    val jsonObject = JSONObject(response)
                    val isSuccess = jsonObject.getBoolean("Success")
                    if (isSuccess) {
                        val responseData = jsonObject.getJSONArray("Data")
                        if (responseData != null) {
                            if (responseData.length() > 0) {
                                val appraisalCount = responseData.getJSONObject(0).optInt("appraisal_count", 0)
                                if (appraisalCount == 0) {
                                    checkNotification(periodKey, exactPeriodName)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("LoginUser", e.toString())
                }
            }, Response.ErrorListener { }) {}
        jsonObjectResp.retryPolicy = DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f)
        Volley_Controller.getInstance().addToRequestQueue(jsonObjectResp)
    }
    /**
     * Allows one appraisal reminder per period per 24 hours, using the same truncating hour
     * arithmetic as the probation check but with a separate stored time for each period key. The
     * notification is posted through AppUtils, and any exception is ignored without logging.
     */
    fun checkNotification(periodKey: String?, exactPeriodName: String) {
        try {
            val  notificationTime = Utils.getAppraisalNotificationTime(periodKey)
            if (notificationTime == 0L) {
                Utils.saveAppraisalNotificationTime(periodKey, System.currentTimeMillis())
                AppUtils().displayNotification(this@DashBoardActivity,
                    "Employee Appraisal Pending", "Dear " + Utils.capitalizeText(Utils.GetEmployeeName()) + "\n" +
                            " Employee appraisal evaluation is pending for " + exactPeriodName + " period." +
                            "Please add yours department employees appraisal at your earliest."
                )
            } else {
                val seconds: Long = (System.currentTimeMillis() - notificationTime)/1000
                val minutes = seconds / 60
                val hours = minutes / 60
                if(hours > 24) {
                    Utils.saveAppraisalNotificationTime(periodKey, System.currentTimeMillis())
                    AppUtils().displayNotification(this@DashBoardActivity,
                        "Employee Appraisal Pending", "Dear " + Utils.capitalizeText(Utils.GetEmployeeName()) + "\n" +
                                " Employee appraisal evaluation is pending for " + exactPeriodName + " period." +
                                "Please add yours department employees appraisal at your earliest."
                    )
                }
            }
        } catch (e: Exception) {

        }
    }
    /**
     * Starts the appraisal-reminder chain for roles "2" and "4". Only a non-empty employee list
     * moves on to fetchAppraisalPeriod; parsing errors are swallowed without logging.
     */
    private fun getAppraisalEmployees() {
        val apiUrl = Config.BaseUrl + "api/hr/hrbase/getEmployeesForAppraisalByHODID?empNO=" + Utils.GetEmployeeID()
        val jsonObjectResp: StringRequest =
            object : StringRequest(apiUrl, Response.Listener<String> { response ->
                try {
                    val jsonObject = JSONObject(response)
                    val isSuccess = jsonObject.getBoolean("Success")
                    if (isSuccess) {
                        val responseData = jsonObject.getJSONArray("Data")
                        if (responseData != null) {
                            if (responseData.length() > 0) {
                                fetchAppraisalPeriod()
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }, Response.ErrorListener { }) {}
        jsonObjectResp.retryPolicy = DefaultRetryPolicy(8000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f)
        Volley_Controller.getInstance().addToRequestQueue(jsonObjectResp)
    }

    /**
     * Shows a cancelable dialog with a fixed "Update Available" heading and the given description;
     * the title argument is not read. Done closes the dialog and opens appLink with ACTION_VIEW. A
     * failure to open it, such as no app handling the link, is swallowed.
     */
    private fun showUpdateDialog(description:String, title: String, appLink:String) {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.update_app_dialog, null)
        builder.setView(view)
        val messageTv = view.findViewById<TextView>(R.id.alert_bottomtext)
        val titleTv = view.findViewById<TextView>(R.id.txtTitle)
        if (titleTv != null) {
            titleTv.text = "Update Available"
        }
        if (messageTv != null) {
            messageTv.text = description
        }
        val btnDone = view.findViewById<TextView>(R.id.btnDone)
        val dialog = builder.create()
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        btnDone?.setOnClickListener  {
            dialog.dismiss()
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appLink)))
            } catch (ignored: Exception) {
            }
        }
    }
}
