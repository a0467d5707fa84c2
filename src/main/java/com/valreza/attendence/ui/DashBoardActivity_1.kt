/*
 * Renders the employee dashboard: the header is filled from locally stored profile values, feature
 * cards are shown or hidden by the stored role id, and each card tap is routed to its screen after
 * a network check and a role check. On resume it does several refreshes. It re-verifies the device
 * with the server when Volley_Controller.isResume is set. For roles "2" and "4" it refreshes the
 * pending-leave and probation counters. Every time, it pulls office timing and a minimum app
 * version and resumes any in-app update. userRole, read once in onCreate, drives both card
 * visibility and tap routing. notices, filled by verifyRequest, feeds the notification button and
 * the notice dialog, and the hud opened by verifyRequest is closed by scheduleDismiss. Certificate
 * upload runs from camera permission to an options dialog, the Pix picker, onActivityResult with
 * request code 100, and finally UploadPhoto on a background thread.
 */
package com.valreza.attendence.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.BuildConfig
import com.valreza.attendence.MyService
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.appraisal.AppraisalPeriodActivity
import com.valreza.attendence.appraisal.EditAppraisalActivity
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.Notice
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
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
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.roundToInt

import me.aflak.libraries.callback.FailAuthCounterDialogCallback
import me.aflak.libraries.dialog.FingerprintDialog
import me.leolin.shortcutbadger.ShortcutBadger

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Of the listener interfaces declared here, onClick, onOffsetChanged and
 * onRequestPermissionsResult have real bodies. onTryLimitReached and onExpandCollapseListener are
 * empty, so fingerprint and expand/collapse events are accepted but ignored.
 */
class DashBoardActivity_1 : AppCompatActivity(), View.OnClickListener, FailAuthCounterDialogCallback,
    AppBarLayout.OnOffsetChangedListener, ExpandCollapseListener,
    ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Progress overlay created anew by each verifyRequest call; scheduleDismiss closes whichever
     * instance this field refers to when its 50 ms delay runs out.
     */
    private var hud: KProgressHUD? = null
    /**
     * Server text assigned from the device-registration response; the failure paths of
     * verifyRequest display it, and its catch branch shows it only when it is non-null.
     */
    private var message: String? = null
    private var keyStore: KeyStore? = null
    /**
     * Private preferences file used only by askpermission to remember that location permission has
     * been asked for; it is opened lazily on the first call rather than in onCreate.
     */
    private var permissionStatus: SharedPreferences? = null;
    /**
     * Index 0 is coarse and index 1 is fine location; askpermission and onRequestPermissionsResult
     * address the entries by position, so reordering this array changes which permission key is
     * written to permissionStatus.
     */
    var permissionsRequired = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    );
    /**
     * Number of pending leave requests from the last non-empty answer of getLeaveRequest; an empty
     * answer hides the badge but leaves this value untouched.
     */
    private var leaveRequestNo = 0
    /**
     * True only during the 2000 ms window after a first back press; ExitFromApp sets it and a
     * delayed main-thread task clears it.
     */
    private var doubleBackToExitPressedOnce = false;
    /**
     * Role id as a string, or empty when Utils.GetRoleID() returns null; every role check compares
     * it case-insensitively with "1" to "4", and an empty value leaves the card visibility from
     * the layout untouched.
     */
    private var userRole: String = "";
    /**
     * Reset to -1 on every back press.
     */
    private var selectedID = -1;
    /**
     * Stays null until verifyRequest receives a non-empty NoticeBoard array. Each such array
     * replaces the list with a fresh one, while an empty or missing array keeps whatever list was
     * there before.
     */
    private var notices: ArrayList<Notice>? = null
    /**
     * Flips on each crossing of the fully collapsed state in onOffsetChanged, so the scroll in
     * each branch runs once per crossing instead of on every offset event.
     */
    private var isHideToolbarView = false
    /**
     * Path of the first image returned by the Pix picker; UploadPhoto receives it as its only
     * parameter.
     */
    private var selectedFilePath = ""

    /**
     * setContentView must come first because every later step looks views up by id; the update
     * check is started before the header is filled, and its listeners fire asynchronously.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        // Creates the update manager and registers its success listener only when the application
        // id matches; for any other build, appUpdateManager stays null and every later update
        // method does nothing.
        checkForAppUpdate()
        // fromHtml in legacy mode makes the HTML entity in the literal render as its character
        // instead of as raw text.
        val txtFooter = findViewById<TextView>(R.id.bottomText)
        txtFooter.text = HtmlCompat.fromHtml(
            "2022 &#9400; Sample Coach Lines",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        // The safe call plus elvis turns a null role into an empty string, so later equals()
        // checks never see null; an empty role makes setPermissionStatus change nothing.
        userRole = Utils.GetRoleID()?.toString() ?: ""
        // A KeyStoreException only prints a stack trace and leaves keyStore null; the dashboard
        // continues either way.
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        }


        // The probation banner is hidden on start; only verifyRequest shows it again, once the
        // server reports status "1" with a due date that contains "T".
        findViewById<TextView>(R.id.txtEmployeeProbation).isSelected = true
        findViewById<TextView>(R.id.txtEmployeeProbation).visibility =
            View.GONE

        // These header values come from local storage so the header shows before the network call;
        // verifyRequest later overwrites trade, department and HOD with server values.
        val name = Utils.GetEmployeeName()
        val department = Utils.GetDepartmentName()
        val hod = Utils.GetHod()
        val id = Utils.GetEmployeeNo()
        val mob = Utils.GetEmployeeMobileNo()
        // Unlike the Utils getters above, the trade is read straight from the shared preferences
        // under Config.TradeDesc, with an empty string as the default.
        val trade = Volley_Controller.appSharedPrefs.getString(Config.TradeDesc, "")

        // Every header field follows the same rule: a non-empty value is shown, with
        // capitalizeText applied to name, department, id and mobile but not to HOD or trade, and
        // an empty value shows "---".
        if (!StringUtils.isEmpty(name)) {
            findViewById<TextView>(R.id.tvTitle).text =
                Utils.capitalizeText(name)
        } else {
            findViewById<TextView>(R.id.tvTitle).text =
                "---"
        }


        if (!StringUtils.isEmpty(department)) {
            findViewById<TextView>(R.id.tvdepar).text =
                Utils.capitalizeText(department)
        } else {
            findViewById<TextView>(R.id.tvdepar).text =
                "---"
        }

        if (!StringUtils.isEmpty(hod)) {
            findViewById<TextView>(R.id.hod).text = hod
        } else {
            findViewById<TextView>(R.id.hod).text = "---"
        }


        if (!StringUtils.isEmpty(id)) {
            findViewById<TextView>(R.id.id).text = Utils.capitalizeText(id)
        } else {
            findViewById<TextView>(R.id.id).text = "---"
        }

        if (!StringUtils.isEmpty(mob)) {
            findViewById<TextView>(R.id.tvmobile).text =
                Utils.capitalizeText(mob)
        } else {
            findViewById<TextView>(R.id.tvmobile).text = "---"
        }
        if (!StringUtils.isEmpty(trade)) {
            findViewById<TextView>(R.id.tvtrade).text = trade
        } else {
            findViewById<TextView>(R.id.tvtrade).text =
                "---"
        }

        // Every card and button below funnels into this activity's onClick, which repeats the role
        // checks. Hiding a card in setPermissionStatus and refusing it in onClick are therefore
        // separate rules that must be changed together.
        findViewById<AppCompatImageView>(R.id.btnNotification).setOnClickListener(this)
        findViewById<CardView>(R.id.btnRequestLeave).setOnClickListener(this)
        findViewById<CardView>(R.id.btnCheckOwnAttendance).setOnClickListener(this)
        findViewById<CardView>(R.id.btnEmployeeList).setOnClickListener(this)
        findViewById<CardView>(R.id.viewDepAttendance).setOnClickListener(this)
        findViewById<CardView>(R.id.btnDepartmentList).setOnClickListener(this)
        findViewById<CardView>(R.id.btnCheckLeaveRequest).setOnClickListener(this)
        findViewById<CardView>(R.id.usercontrol).setOnClickListener(this)
        findViewById<CardView>(R.id.btnMyQuota).setOnClickListener(this)
        findViewById<TextView>(R.id.txtLogout).setOnClickListener(this)
        findViewById<CardView>(R.id.btnAppraisal).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btnGetVaccinated).setOnClickListener(this)
        findViewById<CardView>(R.id.btnCheckProbationEmployee).setOnClickListener(this)
        // The probation card is forced visible here and before setPermissionStatus runs, so role
        // "1" hides it again while every other non-empty role keeps it.
        findViewById<CardView>(R.id.btnCheckProbationEmployee).visibility = View.VISIBLE
        findViewById<CardView>(R.id.btnAttendanceDetail).setOnClickListener(this)
        findViewById<CardView>(R.id.btnHODAttendance).setOnClickListener(this)
        // Runs after the unconditional visibility above so that the role mapping has the last
        // word.
        setPermissionStatus()

    }


    /**
     * Maps the role to card visibility. Role "1" shows the four personal cards and hides leave
     * check, probation and appraisal. Role "2" adds leave check, employee list, appraisal,
     * department attendance, HOD attendance and probation. Role "3" is like "2" plus department
     * list and attendance detail, with appraisal hidden. Any other non-empty role shows all twelve
     * cards. Cards a branch does not mention keep their layout visibility, for example the
     * department list for role "2".
     */
    private fun setPermissionStatus() {
        if (!StringUtils.isEmpty(userRole)) {
            if (userRole.equals("1", true)) {
                findViewById<CardView>(R.id.btnCheckOwnAttendance).visibility = View.VISIBLE
                findViewById<CardView>(R.id.usercontrol).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnRequestLeave).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnMyQuota).visibility = View.VISIBLE;
                findViewById<CardView>(R.id.btnCheckLeaveRequest).visibility = View.GONE
                findViewById<CardView>(R.id.btnCheckProbationEmployee).visibility = View.GONE
                findViewById<CardView>(R.id.btnAppraisal).visibility = View.GONE
            } else if (userRole.equals("2", true)) {
                findViewById<CardView>(R.id.btnCheckOwnAttendance).visibility = View.VISIBLE
                findViewById<CardView>(R.id.usercontrol).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnRequestLeave).visibility = View.VISIBLE;
                findViewById<CardView>(R.id.btnMyQuota).visibility = View.VISIBLE;
                findViewById<CardView>(R.id.btnCheckLeaveRequest).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnEmployeeList).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnAppraisal).visibility = View.VISIBLE
                findViewById<CardView>(R.id.viewDepAttendance).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnHODAttendance).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnCheckProbationEmployee).visibility = View.VISIBLE
            } else if (userRole.equals("3", true)) {
                findViewById<CardView>(R.id.btnCheckOwnAttendance).visibility = View.VISIBLE
                findViewById<CardView>(R.id.usercontrol).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnRequestLeave).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnMyQuota).visibility = View.VISIBLE;
                findViewById<CardView>(R.id.btnCheckLeaveRequest).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnEmployeeList).visibility = View.VISIBLE
                findViewById<CardView>(R.id.viewDepAttendance).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnHODAttendance).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnDepartmentList).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnAttendanceDetail).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnCheckProbationEmployee).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnAppraisal).visibility = View.GONE
            } else {
                findViewById<CardView>(R.id.btnCheckOwnAttendance).visibility = View.VISIBLE
                findViewById<CardView>(R.id.usercontrol).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnRequestLeave).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnMyQuota).visibility = View.VISIBLE;
                findViewById<CardView>(R.id.btnCheckLeaveRequest).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnEmployeeList).visibility = View.VISIBLE
                findViewById<CardView>(R.id.viewDepAttendance).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnDepartmentList).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnHODAttendance).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnAppraisal).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnAttendanceDetail).visibility = View.VISIBLE
                findViewById<CardView>(R.id.btnCheckProbationEmployee).visibility = View.VISIBLE
            }
        }

    }

    /**
     * Starts MyService every time the activity becomes visible; onResume also starts it for roles
     * "2" and "4", and a start request for a running service just delivers another start command
     * to it.
     */
    override fun onStart() {
        super.onStart()
        startService(Intent(this, MyService::class.java))
    }

    /**
     * Asks for camera permission through the Permissions library, showing the rationale text on
     * the first prompt and the settings dialog title if it was permanently denied. Only a grant
     * with network available leads anywhere. Role "1" goes straight to the scan/upload dialog,
     * while every other role first chooses between a personal certificate and scanning other
     * employees' certificates.
     */
    private fun scanCertificateNow() {
        val permissions = arrayOf(android.Manifest.permission.CAMERA)
        val options = Permissions.Options()
            .setRationaleDialogTitle("Scan Covid-19 Vac.Certificate")
            .setSettingsDialogTitle("Scan Covid-19 Vac.Certificate")

        Permissions.check(this /*context*/, permissions,
            "Please provide camera permission to scan you Covid-19 Vaccination Certificate.",
            options,
            object : PermissionHandler() {
                override fun onGranted() {
                    if (Utils.isNetWorkAvailable(this@DashBoardActivity_1)) {
                        if (userRole.equals("1", true)) {
                            showOptionsLog()
                        } else {
                            val builder =
                                AlertDialog.Builder(this@DashBoardActivity_1)
                            builder.setTitle("Choose")
                            val choices = arrayOf<CharSequence>(
                                "Provide Personal Certificate",
                                "Scan Employees Certificate"
                            )
                            // Item 0 reuses the same scan/upload dialog that role "1" gets; item 1
                            // opens the scanner for employees' certificates without that
                            // intermediate dialog.
                            builder.setItems(
                                choices,
                                DialogInterface.OnClickListener { dialog, which ->
                                    when (which) {
                                        0 -> {
                                            dialog.dismiss()
                                            showOptionsLog()
                                        }
                                        1 -> {
                                            dialog.dismiss()
                                            startActivity(
                                                Intent(
                                                    this@DashBoardActivity_1,
                                                    ScanCovidActivity::class.java
                                                )
                                            )
                                        }
                                    }
                                })
                            // The OK button only closes the chooser; picking a list item also
                            // dismisses it before starting the next step.
                            builder.setPositiveButton(
                                "OK"
                            ) { dialog, id ->
                                dialog.dismiss()
                            }
                            val dialog = builder.create()
                            dialog.show()
                        }
                    } else {
                        Toast.makeText(
                            this@DashBoardActivity_1,
                            "You are not connected to internet.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // A denial only shows a toast; nothing retries, so the user must change the
                // permission in system settings and tap the card again.
                override fun onDenied(
                    context: Context?,
                    deniedPermissions: ArrayList<String?>?
                ) {
                    Toast.makeText(
                        this@DashBoardActivity_1,
                        "Permission denied to use the camera. Please go to the Apps permissions setting to allow camera permission.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })

    }


    /**
     * Most cards check the network first and the role second. btnEmployeeList and
     * viewDepAttendance check the role first, btnEmployeeList does nothing at all for an empty
     * role, and btnCheckIn and txtLogout need no network.
     */
    override fun onClick(view: View) {
        when (view.id) {

            // Both null and empty lists lead to the same "No notification yet." toast. Otherwise
            // the list is serialised to JSON with Gson and passed as the "notices" string extra.
            R.id.btnNotification -> {
                if (notices != null) {
                    if (notices!!.size > 0) {
                        val intent =
                            Intent(this@DashBoardActivity_1, NotificationActivity::class.java)
                        intent.putExtra("notices", Gson().toJson(notices))
                        startActivity(intent)
                    } else {
                        Toast.makeText(
                            this,
                            "No notification yet.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(this, "No notification yet.", Toast.LENGTH_SHORT)
                        .show()
                }
            }
            R.id.btnMyQuota -> {
                if (Utils.isNetWorkAvailable(this)) {
                    startActivity(
                        Intent(
                            this,
                            MyQuotaActivity::class.java
                        )
                    )
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()
                }
            }
            R.id.btnGetVaccinated -> scanCertificateNow()

            // Role "2" adds an appraisal, role "3" edits with isEditEmployeeAppraisal set, and
            // role "4" chooses between the two. Every other role, including "1" and any role above
            // "4" that setPermissionStatus shows the card to, gets the permission error.
            R.id.btnAppraisal -> {
                if (Utils.isNetWorkAvailable(this)) {
                    if (userRole.equals("2", true)) {
                        startActivity(Intent(this, AppraisalPeriodActivity::class.java))
                    } else if (userRole.equals("3", true)) {
                        val intent = Intent(this, EditAppraisalActivity::class.java)
                        intent.putExtra("isEditEmployeeAppraisal", true)
                        startActivity(intent)
                    } else if (userRole.equals("4", true)) {
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("Choose")
                        val choices = arrayOf<CharSequence>("Add Appraisal", "Edit Appraisal")
                        // Item 0 matches the role "2" path and item 1 matches the role "3" path,
                        // extra included, so the two routes stay consistent.
                        builder.setItems(
                            choices,
                            DialogInterface.OnClickListener { dialog, which ->
                                when (which) {
                                    0 -> {
                                        dialog.dismiss()
                                        startActivity(
                                            Intent(
                                                this,
                                                AppraisalPeriodActivity::class.java
                                            )
                                        )
                                    }
                                    1 -> {
                                        dialog.dismiss()
                                        val intent =
                                            Intent(this, EditAppraisalActivity::class.java)
                                        intent.putExtra("isEditEmployeeAppraisal", true)
                                        startActivity(intent)
                                    }
                                }
                            })
                        builder.setPositiveButton(
                            "OK"
                        ) { dialog, id ->
                            dialog.dismiss()
                        }
                        val dialog = builder.create()
                        dialog.show()
                    } else {
                        Toasty.error(this, "You don't have permission to access this.").show()
                    }

                } else {
                    Toasty.error(this, "You are not connected to internet.").show()
                }
            }

            // Only shows a toast; no attendance request is sent from this branch.
            R.id.btnCheckIn -> {
                Toast.makeText(this, "Your attendance is marked.", Toast.LENGTH_SHORT).show()
            }
            // Roles "1", "2" and "3" are refused; only other role values, including an empty one,
            // reach ViewAttendanceAsCeo.
            R.id.btnAttendanceDetail -> {
                if (Utils.isNetWorkAvailable(this)) {
                    if (userRole.equals("2", true) || userRole.equals("1", true) || userRole.equals(
                            "3",
                            true
                        )
                    ) {
                        Toasty.error(this, "You don't have permission to see Attendance Detail.")
                            .show()
                    } else {
                        startActivity(Intent(this, ViewAttendanceAsCeo::class.java))
                    }
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()
                }
            }
            // Every role except "1" may open the HOD attendance view, the empty role included.
            R.id.btnHODAttendance -> {
                if (Utils.isNetWorkAvailable(this)) {
                    if (userRole.equals("1", true)) {
                        Toasty.error(this, "You don't have permission to access this.").show()
                    } else {
                        startActivity(Intent(this, ViewAttendanceOfHOD::class.java))
                    }
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()
                }
            }

            // Role "1" is refused. Role "2" clears the badge and opens the department request
            // list, and role "3" opens the HR view. Any other role chooses between the two views,
            // and only the department option clears the badge.
            R.id.btnCheckLeaveRequest -> {
                if (Utils.isNetWorkAvailable(this)) {
                    if (userRole.equals("1", true)) {
                        Toasty.error(this, "You don't have permission to check the leave requests.")
                            .show()
                    } else if (userRole.equals("2", true)) {
                        // The launcher badge, the on-screen badge and the stored count are all
                        // reset. Otherwise onResume would redisplay the stale stored count before
                        // getLeaveRequest answers.
                        ShortcutBadger.applyCount(this, 0)
                        val badgeCountLayout = findViewById<FrameLayout>(R.id.badgeCountLayout)
                        badgeCountLayout.visibility = View.GONE
                        Utils.SaveLeaveRequestCount(0)
                        startActivity(
                            Intent(
                                this,
                                ViewLeaveRequest::class.java
                            )
                        )
                    } else if (userRole.equals("3", true)) {
                        startActivity(
                            Intent(
                                this,
                                ViewLeaveRequestAsHr::class.java
                            )
                        )
                    } else {
                        val builder =
                            AlertDialog.Builder(this)
                        builder.setTitle("Choose")
                        val choices = arrayOf<CharSequence>(
                            "View All Leaves",
                            "View Department Leaves"
                        )
                        // These items do not call dialog.dismiss(), so the chooser is still
                        // attached when the next activity starts.
                        builder.setItems(
                            choices,
                            DialogInterface.OnClickListener { dialog, which ->
                                when (which) {
                                    0 -> {
                                        startActivity(
                                            Intent(
                                                this,
                                                ViewLeaveRequestAsHr::class.java
                                            )
                                        )

                                    }
                                    1 -> {
                                        ShortcutBadger.applyCount(this, 0)
                                        val badgeCountLayout =
                                            findViewById<FrameLayout>(R.id.badgeCountLayout)
                                        badgeCountLayout.visibility = View.GONE
                                        Utils.SaveLeaveRequestCount(0)
                                        startActivity(
                                            Intent(
                                                this,
                                                ViewLeaveRequest::class.java
                                            )
                                        )

                                    }
                                }
                            })
                        builder.setPositiveButton(
                            "OK"
                        ) { dialog, id ->
                            dialog.dismiss()
                        }
                        val dialog = builder.create()
                        dialog.show()
                    }
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()
                }

            }
            R.id.btnRequestLeave -> {
                if (Utils.isNetWorkAvailable(this)) {
                    startActivity(
                        Intent(
                            this,
                            RequestLeaveActivity::class.java
                        )
                    )
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()
                }
            }
            // NEW_TASK with CLEAR_TOP means that if UserControl already sits in the back stack,
            // the activities above it are removed and that instance is reused.
            R.id.usercontrol -> {
                if (Utils.isNetWorkAvailable(this)) {
                    val i = Intent(this, UserControl::class.java)
                    i.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(i)
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()
                }

            }
            // Own attendance needs location permission; askpermission either opens MarkAttendance
            // at once or starts the permission request.
            R.id.btnCheckOwnAttendance -> {
                if (Utils.isNetWorkAvailable(this)) {
                    askpermission()
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()
                }
            }
            // Only roles "2", "3" and "4" may open the probation list, even though the card is
            // visible for every role except "1".
            R.id.btnCheckProbationEmployee -> {
                if (Utils.isNetWorkAvailable(this)) {
                    if (userRole.equals("2", true) || userRole.equals("3", true) || userRole.equals(
                            "4",
                            true
                        )
                    ) {
                        val i = Intent(this, ProbationEmployeeActivity::class.java);
                        startActivity(i)
                    } else {
                        Toasty.error(this, "You don't have permission to access this.").show()

                    }
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()
                }
            }
            // Roles "1" and "2" are refused; role "3", any other role and the empty role may open
            // the department list.
            R.id.btnDepartmentList -> {
                if (Utils.isNetWorkAvailable(this)) {
                    if (userRole.equals("1", true) || userRole.equals("2", true)) {
                        Toasty.error(this, "You don't have permission to see Departments.").show()
                    } else {
                        startActivity(
                            Intent(
                                this,
                                DepartmentActivity::class.java
                            )
                        )
                    }
                } else {
                    Toasty.error(this, "You are not connected to internet.").show()
                }
            }
            // An empty role makes this branch do nothing, with no toast. The empty DepartmentID
            // together with isMyDepartment true passes the user's own department name to
            // EmployeeActivity.
            R.id.btnEmployeeList -> {
                if (!StringUtils.isEmpty(userRole)) {
                    if (userRole.equals("1", true)) {
                        Toasty.error(this, "You don't have permission to see Employees List.")
                            .show()
                    } else {
                        if (Utils.isNetWorkAvailable(this)) {
                            val intent = Intent(this, EmployeeActivity::class.java)
                            intent.putExtra("DepartmentID", "")
                            intent.putExtra("DepartmentName", Utils.GetDepartmentName())
                            intent.putExtra("isMyDepartment", true)
                            startActivity(intent)
                        } else {
                            Toasty.error(this, "You are not connected to internet.").show()
                        }
                    }
                }
            }
            // An empty role passes the role check here and is sent on to the network check.
            R.id.viewDepAttendance -> {
                if (userRole.equals("1", true)) {
                    Toasty.error(this, "You don't have permission to access this.").show()
                } else {
                    if (Utils.isNetWorkAvailable(this)) {
                        val intent = Intent(this, TodayAttendenceActivity::class.java)
                        intent.putExtra("DepartmentID", "")
                        intent.putExtra("DepartmentName", Utils.GetDepartmentName())
                        startActivity(intent)
                    } else {
                        Toasty.error(this, "You are not connected to internet.").show()
                    }
                }
            }
            R.id.txtLogout -> logoutDialog()
        }
    }

    /**
     * Shows a custom confirmation layout on a transparent window so that only the layout's own
     * background is visible. Confirming clears the login, zeroes the launcher badge, stops
     * MyService, opens LoginActivity and finishes this activity, in that order.
     */
    private fun logoutDialog() {
        val builder = AlertDialog.Builder(this)
        val li = layoutInflater
        val view = li.inflate(R.layout.logout_option, null)
        builder.setView(view)
        val btnYes = view.findViewById<TextView>(R.id.btnDone)
        val btnNo = view.findViewById<TextView>(R.id.btnCancel)
        val dialog = builder.create()
        // The dialog window is taken with !! after create(), so this assumes create() produced a
        // window, which the transparent background needs.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        btnYes?.setOnClickListener {
            Utils.setUserLogout()
            ShortcutBadger.applyCount(this, 0)
            stopService(Intent(this, MyService::class.java))
            dialog.dismiss()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
        btnNo?.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * verifyRequest runs only when another part of the app has set Volley_Controller.isResume. The
     * flag is cleared before the call so one request runs per setting, and passing true suppresses
     * the notice dialog.
     */
    override fun onResume() {
        super.onResume()
        if (Volley_Controller.isResume) {
            Volley_Controller.isResume = false
            verifyRequest(true)
        }
        // For roles "2" and "4" the stored badge count is shown at once and then refreshed. A
        // stored count of 0 does not hide the badge here, because getLeaveRequest does that when
        // the server returns no requests.
        if (userRole.equals("2", true) || userRole.equals("4", true)) {
            val count = Utils.GetLeaveRequestCount()
            if (count > 0) {
                findViewById<TextView>(R.id.txtLeaveCounter).text = count.toString()
                findViewById<FrameLayout>(R.id.badgeCountLayout).visibility = View.VISIBLE
            }
            getLeaveRequest()
            getProbationEmployees()
            startService(Intent(this, MyService::class.java))
        }
        // Runs on every resume for every role, so office timing and the version comparison are
        // refreshed each time the dashboard returns to the foreground.
        getLatestTime();
        if (BuildConfig.APPLICATION_ID.equals("com.valreza.attendence", true)) {
            checkNewAppVersionState()
        }
    }

    /**
     * GETs office timing and the minimum version. It compares the installed versionName, with
     * quotes stripped and parsed as a double, against the server's Version; for example "1.5"
     * against 1.6 shows the update dialog for the matching application id. The timing values are
     * stored only after the comparison, so a versionName that does not parse throws, is only
     * logged, and skips saving the times.
     */
    private fun getLatestTime() {
        val url: String = Config.BaseUrl + "api/hr/hrbase/getHOTime01?platformID=1";
        val req = @SuppressLint("CommitPrefEdits")
        object : StringRequest(Method.GET, url,

            Response.Listener { response ->
                try {
                    val data = JSONObject(response);
                    if (data.getBoolean("Success")) {
                        val LateAfter = data.getString("LateAfter")
                        val OvertimeAfter = data.getString("OvertimeAfter")
                        val HOStartTime = "" + data.getString("HOStartTime")
                        val HOEndTime = "" + data.getString("HOEndTime")
                        val AppVersion = data.getDouble("Version")
                        val AppLink = "" + data.getString("AppLink")
                        val pInfo = packageManager.getPackageInfo(packageName, 0);
                        val versionName = pInfo.versionName;
                        val appVersion = versionName.replace("\"", "");

                        if (appVersion.toDouble() < AppVersion) {
                            if (BuildConfig.APPLICATION_ID.equals("com.valreza.attendence", true)) {
                                Utils.ShowUpdateDialog(
                                    this,
                                    "An update is available.Please click the download button to get the updated version for the application.\n Thank you",
                                    "Update",
                                    AppLink
                                )
                            }

                        }
                        Utils.SaveTimeInformation(LateAfter, OvertimeAfter, HOStartTime, HOEndTime)
                    }
                } catch (e: Exception) {
                    // Parse failures are only logged, and the empty error listener means network
                    // failures are silent; the previously stored timing stays in use.
                    Log.e("LoginUser", "${e.toString()}");
                }

            }, Response.ErrorListener {
            }) {
        }
        // 25000 ms initial timeout, one retry, multiplier 1.0. Volley grows the timeout by itself
        // times the multiplier, so the retry waits 50000 ms and a dead server costs about 75 s in
        // total.
        req.retryPolicy = DefaultRetryPolicy(
            25000,
            1,
            1.0f
        )
        Volley_Controller.getInstance().addToRequestQueue(req);
    }

    /**
     * The pending count is the length of the Data array. A non-empty array updates the launcher
     * badge, the on-screen counter and the stored count together, while an empty array hides the
     * on-screen badge and stores 0 but leaves the launcher badge untouched.
     */
    private fun getLeaveRequest() {
        val empNo = Utils.GetEmployeeID()
        val url: String =
            Config.BaseUrl + "api/hr/leave/getPendingLeaveReqForHOD?depID=${Utils.GetDepartmentID()}&hodID=$empNo";
        val req = @SuppressLint("CommitPrefEdits")
        object : StringRequest(Method.GET, url,
            Response.Listener { response ->
                try {
                    val data = JSONObject(response);
                    if (data.getBoolean("Success")) {
                        val jsonarray: JSONArray = data.getJSONArray("Data")
                        if (jsonarray.length() > 0) {
                            leaveRequestNo = jsonarray.length()
                            ShortcutBadger.applyCount(this@DashBoardActivity_1, leaveRequestNo)
                            findViewById<TextView>(R.id.txtLeaveCounter).text =
                                leaveRequestNo.toString()
                            findViewById<FrameLayout>(R.id.badgeCountLayout).visibility =
                                View.VISIBLE
                            Utils.SaveLeaveRequestCount(leaveRequestNo)
                        } else {
                            findViewById<FrameLayout>(R.id.badgeCountLayout).visibility = View.GONE
                            Utils.SaveLeaveRequestCount(0)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("LoginUser", "${e.toString()}");

                }

            }, Response.ErrorListener {
            }) {
        }

        req.retryPolicy = DefaultRetryPolicy(
            25000,
            1,
            1.0f
        )
        Volley_Controller.getInstance().addToRequestQueue(req)
    }

    private fun registerDevice() {

        try {
            val url: String =
                Config.BaseUrl + "api/hr/user/registerUserDevice?empNo=${Utils.GetEmployeeID()}&deviceid=${Utils.GetDeviceId()}";


            val req = @SuppressLint("CommitPrefEdits")
            object : JsonObjectRequest(
                Method.POST, url,
                null,
                Response.Listener { response ->
                    try {
                        val status = response.getBoolean("Success")
                        this.message = response.getString("Response")
                        if (status) {
                            verifyRequest(isAlreadyResume);
                        } else {
                            verifyRequest(isAlreadyResume);
                            Toasty.error(this, this.message.toString()).show()

                        }


                    } catch (e: Exception) {
                        Toasty.error(this, this.message!!).show()

                    }

                }, Response.ErrorListener {

                }) {
                override fun getParams(): MutableMap<String, String> {
                    return HashMap()
                }

                override fun getHeaders(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["Content-Type"] = "application/json";
                    return params;
                }

                override fun getBodyContentType(): String {
                    return "application/json";
                }
            }
            req.retryPolicy = DefaultRetryPolicy(
                200000,
                1,
                1.0f
            )
            Log.e("TAG", "${req.headers}")
            Volley_Controller.getInstance().addToRequestQueue(req)
        } catch (e: Exception) {

        }


    }

    private var isAlreadyResume: Boolean = false

    /**
     * Shows the HUD and POSTs the employee and device ids in the query string, with no body. If
     * Success is true, it refreshes the header, persists the dashboard data, sets
     * Volley_Controller.span, shows the vaccination state, loads notices, updates the probation
     * banner, optionally opens the notice dialog and welcomes the user. If Success is false, or
     * parsing throws, it logs out and returns to LoginActivity. A network error only shows a
     * toast.
     */
    private fun verifyRequest(isResume: Boolean) {
        try {
            // The HUD is cancellable, so back can close it early; a failure while creating it is
            // swallowed, so the request is still sent.
            hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("fetching data")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        } catch (e: Exception) {

        }
        val url: String =
            Config.BaseUrl + "api/hr/user/verifyUserDevice?empNo=${Utils.GetEmployeeID()}&deviceid=${Utils.GetDeviceId()}";
        val req = @SuppressLint("CommitPrefEdits")
        object : JsonObjectRequest(
            Method.POST, url,
            null,
            Response.Listener { response ->
                try {
                    val status = response.getBoolean("Success")
                    if (status) {
                        val trader = response.getString("Trade")
                        val department = response.getString("Department")
                        val HODName = response.getString("HODName")
                        val probationStatus = response.getString("Prob_Status")
                        val probationCompleteDate =
                            response.getString("probation_complete_date")
                        val Dob = response.getString("DOB")
                        // CC_Id is read with optString and becomes an empty string when missing.
                        // Every other field here uses getString, which throws when the key is
                        // absent and so sends the user through the logout catch below.
                        val centerID = response.optString("CC_Id")
                        if (StringUtils.isEmpty(trader)) {
                            findViewById<TextView>(R.id.tvtrade).text = "---"
                        } else {
                            findViewById<TextView>(R.id.tvtrade).text =
                                Utils.capitalizeText(trader)
                        }
                        if (StringUtils.isEmpty(department)) {
                            findViewById<TextView>(R.id.tvdepar).text = "---"
                        } else {
                            findViewById<TextView>(R.id.tvdepar).text =
                                Utils.capitalizeText(department)
                        }


                        if (!StringUtils.isEmpty(HODName)) {
                            findViewById<TextView>(R.id.hod).text = HODName
                        } else {
                            findViewById<TextView>(R.id.hod).text = "---"
                        }
                        // The server values are persisted before ETEInfo and the notices are
                        // parsed, so they stay saved even if a later step throws and logs the user
                        // out.
                        Utils.SaveDashBoarddata(
                            department,
                            HODName,
                            trader,
                            centerID,
                            Dob
                        );
                        // ETEInfo and its Span key are required; if either is missing, the
                        // exception lands in the logout catch, while VaccInfo and NoticeBoard
                        // below are optional.
                        val respObject = response.getJSONObject("ETEInfo")
                        val span = respObject.getString("Span")
                        var isFullyVaccinated = false
                        var isDose1Injected = false;
                        var isDose2Injected = false;
                        // Without VaccInfo all three flags stay false, which leads to the "Provide
                        // Covid-19 Vaccination Certificate" branch below.
                        if (response.has("VaccInfo")) {
                            val vaccInfo = response.getJSONObject("VaccInfo")
                            isFullyVaccinated = vaccInfo.getBoolean("IsFullyVaccinated")
                            isDose1Injected = vaccInfo.getBoolean("IsDose1Injected")
                            isDose2Injected = vaccInfo.getBoolean("IsDose2Injected")
                        }

                        //adding Notices
                        if (response.has("NoticeBoard")) {
                            // A non-empty array replaces notices with a fresh list built in server
                            // order; each item needs notice_id, notice_title and
                            // notice_description, or getString throws and the user is logged out.
                            val array = response.getJSONArray("NoticeBoard")
                            if (array.length() > 0) {
                                notices = ArrayList()
                                val len = array.length()
                                for (i in 0 until len) {
                                    val notice = Notice()
                                    val noticeObject = array.getJSONObject(i)
                                    notice.id = noticeObject.getString("notice_id")
                                    notice.title = noticeObject.getString("notice_title")
                                    notice.description = noticeObject.getString("notice_description")
                                    notices!!.add(notice)
                                }
                            }
                        }

                        // Span is parsed as a float and rounded with roundToInt, which rounds half
                        // up; for example "7.5" becomes 8 and "7.4" becomes 7. A non-numeric Span
                        // throws into the logout catch.
                        Volley_Controller.span = span.toFloat().roundToInt()
                        // Three states are shown. Fully vaccinated shows the icon. Dose 1 without
                        // dose 2 shows the "Partially" text with its description. Everything else,
                        // including dose 2 without the fully vaccinated flag, shows the upload
                        // prompt.
                        if (isFullyVaccinated) {
                            findViewById<TextView>(R.id.txtVaccinationInfo).text = "Fully Vaccinated"
                            findViewById<CircleImageView>(R.id.imgVaccinated).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.txtVaccinationDescription).visibility =
                                View.GONE
                        } else if (isDose1Injected && !isDose2Injected) {
                            findViewById<TextView>(R.id.txtVaccinationInfo).text =
                                "Partially Vaccinated"
                            findViewById<TextView>(R.id.txtVaccinationDescription)?.visibility =
                                View.VISIBLE
                            findViewById<CircleImageView>(R.id.imgVaccinated).visibility =
                                View.GONE
                        } else {
                            findViewById<TextView>(R.id.txtVaccinationInfo).text =
                                "Provide Covid-19 Vaccination Certificate"
                            findViewById<CircleImageView>(R.id.imgVaccinated).visibility =
                                View.GONE
                            findViewById<TextView>(R.id.txtVaccinationDescription).visibility =
                                View.GONE
                        }

                        // The HUD is scheduled to close before the banner and notice dialog, so it
                        // does not cover the dialog.
                        scheduleDismiss();
                        // The banner is shown only for Prob_Status "1" with a date containing "T".
                        // Only the part before "T" goes to Utils.convertDateToLong. A "1" status
                        // with an empty date hides the banner, while a date without "T" or any
                        // other status leaves it as it was.
                        if (!StringUtils.isEmpty(probationStatus)) {
                            if (probationStatus.equals("1", true)) {
                                if (!StringUtils.isEmpty(probationCompleteDate)) {
                                    if (probationCompleteDate.contains("T")) {
                                        val getDate =
                                            Utils.convertDateToLong(
                                                probationCompleteDate.split("T")
                                                    .toTypedArray()[0]
                                            )
                                        val getDueDate = Utils.ConvertDateForDialog(getDate)
                                        findViewById<TextView>(R.id.txtEmployeeProbation).text =
                                            "Dear " + Utils.GetEmployeeName() + " Your probation evaluation is due on $getDueDate."
                                        findViewById<TextView>(R.id.txtEmployeeProbation).visibility =
                                            View.VISIBLE
                                    }
                                } else {
                                    findViewById<TextView>(R.id.txtEmployeeProbation).visibility =
                                        View.GONE
                                }
                            }
                        }
                        // The notice dialog opens only for a call made with isResume false;
                        // onResume always passes true, so the refresh on resume never reopens it.
                        if (!isResume) {
                            try {
                                if (notices != null) {
                                    if (notices!!.size > 0) {
                                        ShowDialog.openPhotoDialog(this, notices!!)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        Toast.makeText(
                            this,
                            "Welcome." + Utils.GetEmployeeName(),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // The server rejected the device: the session is cleared and the user is
                        // sent back to login; message is shown as set by the registration
                        // response.
                        Utils.setUserLogout()
                        scheduleDismiss();
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                        startActivity(Intent(this, LoginActivity::class.java));
                        finish()
                    }
                } catch (e: Exception) {
                    // Any exception while reading a successful response, such as a missing key,
                    // also ends the session, so an incompatible server reply logs the user out.
                    Utils.setUserLogout()
                    try {
                        this.message?.let { Toasty.error(this, it).show() }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    scheduleDismiss();
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                }

            }, Response.ErrorListener {
                // On a network error the user stays logged in and keeps the header values taken
                // from local storage.
                Toasty.error(this, "You are not connected to internet.").show();
                scheduleDismiss();

            }) {
            // No form params are sent; the JSON content type is declared in both the header and
            // the body type, while the body itself stays null.
            override fun getParams(): MutableMap<String, String> {
                return HashMap()
            }

            override fun getHeaders(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/json";
                return params;
            }

            override fun getBodyContentType(): String {
                return "application/json";
            }
        }

        // 200000 ms initial timeout with one retry at 400000 ms (timeout plus timeout times 1.0),
        // so the HUD can stay up for about ten minutes if the server never answers.
        req.retryPolicy = DefaultRetryPolicy(
            200000,
            1,
            1.0f
        )
        Volley_Controller.getInstance().addToRequestQueue(req);
    }

    /**
     * Dismisses the HUD 50 ms later on the main looper. The null and isShowing checks mean extra
     * calls only close it once, and each call acts on whatever hud refers to when the delay ends.
     */
    private fun scheduleDismiss() {
        Handler(Looper.getMainLooper()).postDelayed({
            if (hud != null) {
                if (hud!!.isShowing) {
                    hud!!.dismiss()
                }
            }
        }, 50)


    }

    /**
     * When both location permissions are already granted, it goes straight to MarkAttendance and
     * returns before writing the preference. Otherwise each of the three branches issues the same
     * request with PERMISSION_CALLBACK_CONSTANT, the answer arrives in onRequestPermissionsResult,
     * and the coarse-location key is then stored as true.
     */
    fun askpermission() {
        permissionStatus = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE)
        if (ActivityCompat.checkSelfPermission(
                this,
                permissionsRequired[0]
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                permissionsRequired[1]
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            proceedAfterPermission();
            return
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                permissionsRequired[0]
            ) ||
            ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                permissionsRequired[1]
            )
        ) {
            ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
        } else if (permissionStatus?.getBoolean(permissionsRequired[0], false) == true) {
            ActivityCompat.requestPermissions(
                this,
                permissionsRequired,
                PERMISSION_CALLBACK_CONSTANT
            )
        } else {
            ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
        }
        // Reached only on the request path because the granted path returns early; apply() writes
        // the flag asynchronously.
        val editor = permissionStatus?.edit()
        editor?.putBoolean(permissionsRequired[0], true)
        editor?.apply()
    }


    /**
     * Each result must be granted for the flow to go on. For example, [GRANTED, DENIED] stops at
     * index 1 with false, and an empty result array also stays false. If the system would still
     * show a rationale, a dialog offers another request; otherwise only a toast appears.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            var allgranted = false
            for (i in grantResults.indices){
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true
                } else {
                    allgranted = false
                    break
                }
            }
            // Proceed after granting all permission
            if (allgranted) {
                proceedAfterPermission()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permissionsRequired[0]
                ) || ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permissionsRequired[1]
                )
            ) {
                val builder =
                    AlertDialog.Builder(this)
                builder.setTitle("Need Multiple Permissions")
                builder.setMessage("This app needs location permissions.")
                builder.setPositiveButton(
                    "Grant"
                ) { dialog: DialogInterface, _: Int ->
                    dialog.cancel()
                    // Retrying uses the same request code, so the answer loops back into this
                    // method and can show the dialog again.
                    ActivityCompat.requestPermissions(
                        this,
                        permissionsRequired,
                        PERMISSION_CALLBACK_CONSTANT
                    )

                }
                builder.setNegativeButton(
                    "Cancel"
                ) { dialog: DialogInterface, _: Int -> dialog.cancel() }
                builder.show()
            } else {
                Toast.makeText(baseContext, "Unable to get Permission", Toast.LENGTH_LONG).show()
            }

        }
    }


    override fun onTryLimitReached(fingerprintDialog: FingerprintDialog?) {}
    /**
     * super is not called, so back never finishes the activity directly; ExitFromApp decides
     * whether the whole task closes.
     */
    override fun onBackPressed() {
        selectedID = -1;
        ExitFromApp();
    }

    /**
     * Both a granted permission check and a full grant in onRequestPermissionsResult end here,
     * which simply opens MarkAttendance.
     */
    private fun proceedAfterPermission() {
        verification();
    }

    private fun verification() {
        startActivity(
            Intent(
                this,
                MarkAttendance::class.java
            )
        )

    }

    /**
     * For example, a press at 0 ms sets the flag and shows the toast, and a second press at 1500
     * ms calls finishAffinity, closing every activity of this task. A press at 2500 ms finds the
     * flag already cleared and starts the cycle again.
     */
    fun ExitFromApp() {
        if (doubleBackToExitPressedOnce) {
            finishAffinity()
            return
        }
        doubleBackToExitPressedOnce = true
        Toasty.info(this, "Press back again to exit.").show();
        Handler(
            Looper.getMainLooper()
        ).postDelayed({ this.doubleBackToExitPressedOnce = false }, 2000)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // REQUEST_PERMISSION_SETTING continues to MarkAttendance only if READ_PHONE_STATE is
        // granted; otherwise it returns silently.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            // Reached only when READ_PHONE_STATE is granted.
            proceedAfterPermission()
        } else if (requestCode == 100) {
            // Request code 100 belongs to the Pix picker started in showOptionsLog. A null data
            // intent throws on !!, which is caught and turned into the "No image selected" toast,
            // and only the first returned path is uploaded.
            try {
                val selectedImages = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
                if (selectedImages != null && selectedImages.size > 0) {
                    selectedFilePath = selectedImages[0]
                    UploadPhoto().execute(selectedFilePath)
                }
            } catch (e: Exception) {
                Toast.makeText(this, "No image selected. Please try again.", Toast.LENGTH_LONG)
                    .show()
            }
        } else if (requestCode == REQ_CODE_VERSION_UPDATE) {
            // The update flow was cancelled or failed
            if (resultCode != RESULT_OK) {
                // A cancelled or failed update flow unregisters the install listener, so a later
                // DOWNLOADED event will not open the snackbar from this listener.
                unregisterInstallStateUpdListener()
            }
        } else {
            // Any request code not handled above throws, so every result-returning launch from
            // this activity needs its own branch here. Today these are REQUEST_PERMISSION_SETTING,
            // 100 (the Pix picker) and REQ_CODE_VERSION_UPDATE (the update flow).
            throw IllegalStateException("Unexpected value: $requestCode")
        }
    }

    /**
     * The listener is removed before super.onDestroy so the update manager does not keep calling
     * into a destroyed activity.
     */
    override fun onDestroy() {
        unregisterInstallStateUpdListener()
        super.onDestroy()
    }

    /**
     * Both stay null unless checkForAppUpdate ran for the matching application id; the methods
     * below use safe calls or null checks for that reason.
     */
    private var appUpdateManager: AppUpdateManager? = null
    private var installStateUpdatedListener: InstallStateUpdatedListener? = null
    /**
     * Called from onResume to pick up update work started in an earlier session; with no manager
     * it does nothing, and both checks may act on the same result.
     */
    private fun checkNewAppVersionState() {
        if (appUpdateManager != null) {
            appUpdateManager!!.appUpdateInfo?.addOnSuccessListener {
                //FLEXIBLE:
                // If the update is downloaded but not installed,
                // notify the user to complete the update.
                if (it.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdateAndUnregister()
                }

                //IMMEDIATE:
                // If the update is already in progress,
                // resume the update.
                if (it.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startAppUpdateImmediate(it)
                }
            }

        }
    }

    /**
     * FLEXIBLE is preferred whenever both update types are allowed. The install listener is
     * registered just before the flexible flow starts so the DOWNLOADED state reaches
     * popupSnackbarForCompleteUpdateAndUnregister; the immediate path does not use the listener.
     */
    private fun checkForAppUpdate() {
        if (BuildConfig.APPLICATION_ID.equals("com.valreza.attendence", true)) {
// Creates instance of the manager.
            appUpdateManager = AppUpdateManagerFactory.create(Volley_Controller.getInstance().applicationContext);
// Task that checks for an update.
            val appUpdateInfo = appUpdateManager?.appUpdateInfo

// Create a listener to track request state updates.
            installStateUpdatedListener = InstallStateUpdatedListener {
                if (it.installStatus() == InstallStatus.DOWNLOADED)
                // After the update is downloaded, show a notification
                // and request user confirmation to restart the app.
                    popupSnackbarForCompleteUpdateAndUnregister()
            }

// Checks that the platform will allow the specified type of update.
            appUpdateInfo?.addOnSuccessListener {
                if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (it.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        // Request the update.
                        appUpdateManager?.registerListener(installStateUpdatedListener!!)
                        startAppUpdateFlexible(it)
                    }//IMMEDIATE:
                    // Request the update.
                    else if (it.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        startAppUpdateImmediate(it)
                    }
                }
            }
        }
    }

    /**
     * The outcome returns through onActivityResult with REQ_CODE_VERSION_UPDATE; a
     * SendIntentException is only printed, leaving the app running the current version.
     */
    private fun startAppUpdateImmediate(appUpdateInfo: com.google.android.play.core.appupdate.AppUpdateInfo) {
        // Request the update.
        try {
            appUpdateManager?.startUpdateFlowForResult(appUpdateInfo,
                AppUpdateType.IMMEDIATE,
                this, REQ_CODE_VERSION_UPDATE)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    /**
     * Needed only for FLEXIBLE update
     */
    private fun unregisterInstallStateUpdListener() {
        // Does nothing when either the manager or the listener is null, so calling it repeatedly
        // from onDestroy, onActivityResult and the snackbar path has no further effect.
        if (appUpdateManager != null && installStateUpdatedListener != null) appUpdateManager!!.unregisterListener(
            installStateUpdatedListener!!
        )
    }

    /**
     * Displays the snackbar notification and call to action.
     * Needed only for Flexible app update
     */
    private fun popupSnackbarForCompleteUpdateAndUnregister() {
        // The snackbar is indefinite and stays until its action runs or it is swiped away; the
        // action calls completeUpdate, which installs the downloaded update and restarts the app.
        val snackbar = Snackbar.make(
            findViewById(R.id.btnCheckIn),
            getString(R.string.update_downloaded),
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction(getString(R.string.restart)) {
            appUpdateManager!!.completeUpdate()
        }
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorPrimary) )
        snackbar.show()
        // The listener is removed after the first DOWNLOADED event, so later reminders come only
        // from checkNewAppVersionState on resume.
        unregisterInstallStateUpdListener()
    }

    /**
     * Request codes share one onActivityResult and onRequestPermissionsResult, so each must stay
     * distinct from the others and from 100, the Pix picker code.
     */
    companion object {
        private const val PERMISSION_CALLBACK_CONSTANT = 101;
        private const val REQUEST_PERMISSION_SETTING = 0
        private const val REQ_CODE_VERSION_UPDATE = 530
    }

    /**
     * If the flexible flow cannot be launched, the listener is unregistered at once because no
     * download will ever report DOWNLOADED.
     */
    private fun startAppUpdateFlexible(appUpdateInfo: com.google.android.play.core.appupdate.AppUpdateInfo) {
        try {
            appUpdateManager?.startUpdateFlowForResult(appUpdateInfo,
                AppUpdateType.FLEXIBLE,
                this, REQ_CODE_VERSION_UPDATE)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
            unregisterInstallStateUpdListener()
        }
    }

    override fun onExpandCollapseListener(isExpanded: Boolean) {

    }

    /**
     * percentage is the collapsed fraction, |offset| divided by the total range; with a range of
     * 300, an offset of -300 gives 1.0 and -150 gives 0.5. Reaching full collapse with the flag
     * set, or leaving it with the flag clear, flips the flag and scrolls down by the scroll view's
     * own height.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val maxScroll = appBarLayout.totalScrollRange
        val percentage = abs(verticalOffset).toFloat() / maxScroll.toFloat()
        if (percentage == 1f && isHideToolbarView) {
            isHideToolbarView = !isHideToolbarView
            val scrollView = findViewById<NestedScrollView>(R.id.scrollView)
            scrollView.smoothScrollTo(0, findViewById<NestedScrollView>(R.id.scrollView).height)
        }

        if (percentage < 1f && !isHideToolbarView) {
            val scrollView = findViewById<NestedScrollView>(R.id.scrollView)
            scrollView.smoothScrollTo(0, findViewById<NestedScrollView>(R.id.scrollView).height)
            isHideToolbarView = !isHideToolbarView
        }
    }

    fun uploadImage(filePath: String): JSONObject? {
        var jsonObject: JSONObject? = null
        jsonObject = try {
            val mediaType: MediaType = "image/*".toMediaTypeOrNull()!!
            val requestBody: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "Image",
                    "",
                    File(filePath).asRequestBody(mediaType)
                )
                .build()

            val request: Request = Request.Builder()
                .url(
                    Config.BaseUrl +
                            "api/covid/uploadCert?empNo=${Utils.GetEmployeeID()}"
                )
                .post(requestBody)
                .build()

            val builder: OkHttpClient.Builder = OkHttpClient.Builder()
            builder.connectTimeout(120, TimeUnit.SECONDS)
            builder.readTimeout(120, TimeUnit.SECONDS)
            builder.writeTimeout(120, TimeUnit.SECONDS)
            val client: OkHttpClient = builder.build()
            val responseBody: ResponseBody? = client.newCall(request).execute().body

            val responseStr: String = responseBody!!.string()
            Log.e("TAG", "Error: $responseStr")
            JSONObject(responseStr)
        } catch (e: UnknownHostException) {
            Log.e("TAG", "Error: " + e.localizedMessage)
            null
        } catch (e: UnsupportedEncodingException) {
            Log.e("TAG", "Error: " + e.localizedMessage)
            null
        } catch (e: Exception) {
            Log.e("TAG", "Other Error: " + e.localizedMessage)
            null
        }
        return jsonObject
    }

    /**
     * Inner class, so its callbacks can reach the activity for the HUD and toasts. onPreExecute
     * and onPostExecute run on the UI thread, and doInBackground does the blocking upload.
     */
    inner class UploadPhoto : AsyncTask<String?, String?, String?>() {

        var dialog: KProgressHUD? = null
        var filePath: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            dialog = KProgressHUD.create(this@DashBoardActivity_1)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Uploading Certificate...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        }

        override fun doInBackground(vararg params: String?): String? {
            filePath = params[0]
            // A null upload result becomes an empty string, which onPostExecute cannot parse and
            // so reports as "Invalid Certificate."
            val jsonObject = uploadImage(filePath!!)
            var resp = ""
            if (jsonObject != null) {
                resp = jsonObject.toString()
            }
            return resp
        }

        override fun onPostExecute(resp: String?) {
            super.onPostExecute(resp)
            // These defaults are what the user sees when the reply cannot be parsed or lacks
            // Success or Response.
            var msg = "Invalid Certificate."
            var status = false
            try {
                // The HUD is dismissed before parsing, so it closes on every outcome, including a
                // parse failure.
                if (dialog != null) {
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                }
                val Jobject = JSONObject(resp)
                status = Jobject.getBoolean("Success")
                msg = Jobject.getString("Response")
            } catch (e: java.lang.Exception) {
                Toast.makeText(this@DashBoardActivity_1, msg, Toast.LENGTH_LONG).show()
                return
            }
            try {
                // Success true shows a fixed confirmation; false shows the server's Response text.
                if (status) {
                    Toast.makeText(
                        this@DashBoardActivity_1,
                        "Certificate has been successfully uploaded.",
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                Toast.makeText(this@DashBoardActivity_1, msg, Toast.LENGTH_LONG).show()
            } catch (e: java.lang.Exception) {
                Toast.makeText(this@DashBoardActivity_1, msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Inflates a custom layout on a transparent window. Each of the three controls is
     * null-checked, so a layout without one of them leaves that action unwired instead of
     * crashing.
     */
    private fun showOptionsLog() {
        val builder = AlertDialog.Builder(this)// Get the layout inflater
        val inflater = this.layoutInflater
        val view = inflater.inflate(R.layout.custom_dialog3, null)
        builder.setView(view)
        val btnCancel = view.findViewById<TextView>(R.id.btnCancel)
        val btnScan = view.findViewById<LinearLayout>(R.id.btnScan)
        val btnUpload = view.findViewById<LinearLayout>(R.id.btnUpload)
        val dialog = builder.create()
        val window: Window? = dialog.window
        if (window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog.show()
        if (btnCancel != null) {
            btnCancel.setOnClickListener { dialog.dismiss() }
        }
        if (btnScan != null) {
            btnScan.setOnClickListener {
                startActivity(Intent(this, ScanCovidActivity::class.java))
                dialog.dismiss()
            }
        }
        if (btnUpload != null) {
            btnUpload.setOnClickListener {
                // setRequestCode(100) must match the branch in onActivityResult; setCount(1)
                // limits the picker to one image, which matches the use of index 0 there.
                val options = Options.init()
                    .setRequestCode(100) //Request code for activity results
                    .setCount(1) //Number of images to restict selection count
                    .setFrontfacing(false) //Front Facing camera on start
                    .setSpanCount(4) //Span count for gallery
                    .setMode(Options.Mode.Picture) //Option to select only pictures or videos or both
                    .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) //Orientation
                    .setPath("/SampleCoach/CovidCertificate") //Custom Path For media Storage
                Pix.start(this, options);
                dialog.dismiss()
            }
        }
    }

    /**
     * The probation badge count is the length of ProbEmpList. Success false hides the badge, while
     * a missing array throws, is only logged, and leaves the badge as it was.
     */
    private fun getProbationEmployees() {
        val empNo = Utils.GetEmployeeID()
        val url: String =
            "${Config.BaseUrl}api/hr/hrbase/getEmployeeDataByemp01?empNo=$empNo";
        val req = @SuppressLint("CommitPrefEdits")
        object : StringRequest(Method.GET, url,
            Response.Listener { response ->
                try {
                    val parents: JSONObject
                    parents = JSONObject(response)
                    val status = parents.getBoolean("Success")
                    if (status) {
                        val objectData = parents.getJSONArray("ProbEmpList")
                        if (objectData != null && objectData.length() > 0) {
                            findViewById<TextView>(R.id.txtProbationCounter).text =
                                objectData.length().toString()
                            findViewById<FrameLayout>(R.id.probationCountLayout).visibility = View.VISIBLE
                        } else {
                            findViewById<FrameLayout>(R.id.probationCountLayout).visibility = View.GONE
                        }
                    } else {

                        findViewById<FrameLayout>(R.id.probationCountLayout).visibility = View.GONE

                    }
                } catch (e: Exception) {
                    Log.e("LoginUser", e.toString())
                }
            }, Response.ErrorListener {

            }) {
        }
        // 8000 ms initial timeout with one retry at 16000 ms, so this counter gives up within
        // about 24 s.
        req.retryPolicy = DefaultRetryPolicy(
            8000,
            1,
            1.0f
        )
        Volley_Controller.getInstance().addToRequestQueue(req)
    }

    private fun getEmployeeProbationDate() {
        val empNo = Utils.GetEmployeeID()
        val url: String =
            "${Config.BaseUrl}api/hr/hrbase/getEmployeeProbDate?empNo=$empNo";
        val req = @SuppressLint("CommitPrefEdits")
        object : StringRequest(Method.GET, url,
            Response.Listener { response ->
                try {
                    val parents: JSONObject
                    parents = JSONObject(response)
                    val status = parents.getBoolean("Success")
                    if (status) {
                        val probDate: String = parents.getString("Response");
                        if (!StringUtils.isEmpty(probDate)) {
                            if (probDate.contains("T")) {

                                val getDate = Utils.convertDateToLong(
                                    probDate.split("T")
                                        .toTypedArray()[0]
                                )
                                val getDueDate = Utils.ConvertDateForDialog(getDate)
                                findViewById<TextView>(R.id.txtEmployeeProbation).text =
                                    "Dear " + Utils.GetEmployeeName() + " Your probation evaluation is due on $getDueDate."
                                findViewById<TextView>(R.id.txtEmployeeProbation)
                                    .visibility = View.VISIBLE
                            }
                        } else {
                            findViewById<TextView>(R.id.txtEmployeeProbation)
                                .visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    Log.e("LoginUser", e.toString())
                }
            }, Response.ErrorListener {

            }) {
        }
        req.retryPolicy = DefaultRetryPolicy(
            8000,
            1,
            1.0f
        )
        Volley_Controller.getInstance().addToRequestQueue(req)
    }


}
