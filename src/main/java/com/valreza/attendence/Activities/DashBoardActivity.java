/*
 * Runs the home screen of an attendance app. Each start fills the profile card from values saved
 * by Utils, shows feature cards according to the user's role, and registers or verifies the
 * device's ANDROID_ID with the server before the user can go on. Verification refreshes the
 * profile fields, stores the span value in Volley_Controller, and asks for location access. The
 * own-attendance card may first require a fingerprint match, then location permission, and only
 * then opens MarkAttendance. onResume refreshes the pending leave badge for HOD-type roles, office
 * timing data and any Play in-app update; those update calls need the AppUpdateManager that
 * onCreate creates first.
 */
package com.valreza.attendence.Activities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.StringUtils;
import com.valreza.attendence.models.Utils;
import com.valreza.attendence.MyService;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.valreza.attendence.ui.DepartmentActivity;
import com.valreza.attendence.ui.EmployeeActivity;
import com.valreza.attendence.ui.LoginActivity;
import com.valreza.attendence.ui.RequestLeaveActivity;
import com.valreza.attendence.ui.TodayAttendenceActivity;
import com.valreza.attendence.ui.UserControl;
import com.valreza.attendence.ui.ViewAttendanceAsCeo;
import com.valreza.attendence.ui.ViewAttendanceOfHOD;
import com.valreza.attendence.ui.ViewLeaveRequest;
import com.valreza.attendence.ui.ViewLeaveRequestAsHr;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.skyhope.expandcollapsecardview.ExpandCollapseListener;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import me.aflak.libraries.callback.FailAuthCounterDialogCallback;
import me.aflak.libraries.callback.FingerprintDialogSecureCallback;
import me.aflak.libraries.callback.PasswordCallback;
import me.aflak.libraries.dialog.DialogAnimation;
import me.aflak.libraries.dialog.FingerprintDialog;
import me.aflak.libraries.dialog.PasswordDialog;
import me.aflak.libraries.utils.FingerprintToken;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity acts as its own click handler for every dashboard card, as the fingerprint dialog's
 * try-limit callback, as the app bar offset listener and as an expand/collapse listener. The last
 * two are registered only where this class passes itself.
 */
public class DashBoardActivity extends AppCompatActivity implements View.OnClickListener,FailAuthCounterDialogCallback, AppBarLayout.OnOffsetChangedListener, ExpandCollapseListener {

    /**
     * Profile labels for department, HOD name, employee number, mobile number and trade; each
     * shows "---" when its value is empty.
     */
    private TextView tvdepart,hod,id,tvmobile,tvtrade;
    LinearLayout mainLayout;
    /**
     * Preferences file "permissionStatus"; askpermission and requestLocationAccess store a flag in
     * it, keyed by the coarse location permission name, once they have asked.
     */
    private SharedPreferences permissionStatus;
    TextView txtLogout;
    TextView tvTitle;
    /**
     * Feature cards. setPermissionStatus sets which are visible by role and onClick sends each to
     * its screen.
     */
    CardView btnRequestLeave, viewDepAttendance,btnCheckOwnAttendance,btnDepartmentList,btnEmployeeList,btnCheckLeaveRequest,btnMyQuota;
    private CardView usercontrol;
    CardView btnAttendanceDetail,btnHODAttendance;
    LinearLayout btnCheckIn;
    /**
     * Role id read from Utils in onCreate. Code compares it case-insensitively with "1", "2", "3"
     * and "4", and an empty value skips the role-based visibility setup.
     */
    String userRole = "";
    FrameLayout badgeCountLayout;
    /**
     * Last pending-leave count taken from the server's Data array length in GetLeaveRequest.
     */
    int leaveRequestNo=0;
    TextView txtLeaveCounter;
    private PackageInfo info;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window finishes the task.
     */
    private boolean doubleBackToExitPressedOnce=false;
    /**
     * Reset to -1 on each back press and not read anywhere else in this class.
     */
    int selectedID = -1;
    /**
     * Server "Response" text from RegisterDevice. VerifyRequest's catch block falls back to this
     * field, so it can still be null there.
     */
    private String message;
    Toolbar toolbar;
    TextView bottomText;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;
    /**
     * Keystore alias for the AES key from generateKey; it is also passed to the fingerprint
     * dialog.
     */
    private static String KEY_NAME = "SGH";
    /**
     * Wraps the cipher from cipherInit each time the fingerprint path runs.
     */
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Whether the device has at least one enrolled fingerprint, read just before the fingerprint
     * dialog is offered.
     */
    private boolean enroll;
    /**
     * Progress overlay created by VerifyRequest and dismissed by scheduleDismiss. That method
     * assumes this field was already assigned.
     */
    private KProgressHUD hud;
    /**
     * Delay in milliseconds before autoStart opens MarkAttendance.
     */
    private long _splashTime = 500;
    private NestedScrollView scrollView;
    AppBarLayout appBarLayout;
    /**
     * Records which side of the fully-collapsed point the app bar was last on, so onOffsetChanged
     * scrolls once per crossing instead of on every offset event.
     */
    private boolean isHideToolbarView = false;
    /**
     * Created in checkForAppUpdate during onCreate; checkNewAppVersionState uses it from onResume
     * without a null check.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Request code for Play update flows; onActivityResult handles results that carry it.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    /**
     * Registered only when a flexible update starts. It is removed on completion, failure,
     * cancellation or destroy.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Request code that onActivityResult answers by checking READ_PHONE_STATE.
     */
    private static final int REQUEST_PERMISSION_SETTING = 0;
    /**
     * Request code of the location permission request made before opening MarkAttendance.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 101;
    /**
     * Request code of the location permission request made after device verification; its grant
     * opens nothing.
     */
    private static final int LOCATION_ACCESS_CONSTANT = 102;


    /**
     * Both location permissions. Code indexes the array as [0] coarse and [1] fine, and the coarse
     * name is also the preferences key for the "already asked" flag.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
            ,
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    /**
     * Steps run in this order: create the update manager, bind views, fill the profile, then
     * register or verify the device. Listeners and visibility are set last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        //App Update Check//
        checkForAppUpdate();
        toolbar = findViewById(R.id.toolbar);
        scrollView = findViewById(R.id.scrollView);
        appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(this);
        bottomText = findViewById(R.id.bottomText);
        btnCheckIn = findViewById(R.id.btnCheckIn);
        badgeCountLayout  = findViewById(R.id.badgeCountLayout);
        txtLeaveCounter=findViewById(R.id.txtLeaveCounter);
        btnMyQuota = findViewById(R.id.btnMyQuota);
        txtLogout = findViewById(R.id.txtLogout);
        tvTitle = findViewById(R.id.tvTitle);
        tvmobile = findViewById(R.id.tvmobile);
        tvdepart = findViewById(R.id.tvdepar);
        tvtrade = findViewById(R.id.tvtrade);
        hod = findViewById(R.id.hod);
        id = findViewById(R.id.id);
        mainLayout = findViewById(R.id.mainLayout);
        btnRequestLeave = findViewById(R.id.btnRequestLeave);
        btnAttendanceDetail = findViewById(R.id.btnAttendanceDetail);
        btnDepartmentList = findViewById(R.id.btnDepartmentList);
        btnCheckLeaveRequest = findViewById(R.id.btnCheckLeaveRequest);
        usercontrol = findViewById(R.id.usercontrol);
        btnEmployeeList = findViewById(R.id.btnEmployeeList);
        viewDepAttendance = findViewById(R.id.viewDepAttendance);
        btnCheckOwnAttendance = findViewById(R.id.btnCheckOwnAttendance);
        btnHODAttendance = findViewById(R.id.btnHODAttendance);
        // Html.fromHtml turns the numeric entity into the circled-letter symbol before the text is
        // shown.
        bottomText.setText(Html.fromHtml("2021 &#9400; Northwind Coaches"));

        userRole = Utils.GetRoleID();
        try {
            // Opens the Android keystore early. generateKey fetches it again before each key is
            // created.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        String employeeName = Utils.GetEmployeeName();
        String departmentname = Utils.GetDepartmentName();
        String hodname = Utils.GetHod();
        String employeeno = Utils.GetEmployeeNo();
        String mobilno = Utils.GetEmployeeMobileNo();


        // Trade text comes straight from shared preferences; unlike the other fields, it is shown
        // without capitalizeText.
        String tradedesc= Volley_Controller.appSharedPrefs.getString(Config.TradeDesc,"");

        // Each field falls back to "---" when empty. VerifyRequest later overwrites trade,
        // department and HOD with server values.
        if(!StringUtils.isEmpty(employeeName)) tvTitle.setText(Utils.capitalizeText(employeeName));
        else tvTitle.setText("---");
        if(!StringUtils.isEmpty(departmentname)) tvdepart.setText(Utils.capitalizeText(departmentname));
        else tvdepart.setText("---");
        if(!StringUtils.isEmpty(hodname)) hod.setText(Utils.capitalizeText(hodname));
        else hod.setText("---");
        if(!StringUtils.isEmpty(employeeno)) id.setText(Utils.capitalizeText(employeeno));
        else id.setText("---");
        if(!StringUtils.isEmpty(mobilno)) tvmobile.setText(Utils.capitalizeText(mobilno));
        else tvmobile.setText("---");
        if(!StringUtils.isEmpty(tradedesc)) tvtrade.setText(tradedesc);
        else tvtrade.setText("---");

        // A device with no saved id is registered first; RegisterDevice then calls VerifyRequest
        // once the server replies. Devices with a saved id are verified directly. If registration
        // fails at the network level, no verification runs.
        if (Utils.GetDeviceId().isEmpty() ) {
            RegisterDevice();
        } else {
            VerifyRequest();
        }


        btnRequestLeave.setOnClickListener(this);
        btnCheckOwnAttendance.setOnClickListener(this);
        btnEmployeeList.setOnClickListener(this);
        viewDepAttendance.setOnClickListener(this);
        btnDepartmentList.setOnClickListener(this);
        btnCheckLeaveRequest.setOnClickListener(this);
        usercontrol.setOnClickListener(this);
        btnCheckIn.setOnClickListener(this);
        btnMyQuota.setOnClickListener(this);
        txtLogout.setOnClickListener(this);
        btnAttendanceDetail.setOnClickListener(this);
        btnHODAttendance.setOnClickListener(this);

        // The check-in row is hidden before role-based visibility is applied, and no role shows it
        // again.
        btnCheckIn.setVisibility(View.GONE);
        setPermissionStatus();

    }

    /**
     * Visibility grows with the role. Role "1" shows own attendance, user control, leave request,
     * quota and leave requests. Role "2" adds employee list, department attendance and HOD
     * attendance. Role "3" also adds the department list. Any other non-empty role also adds
     * attendance detail. Views are only made visible here, so cards hidden in the layout stay
     * hidden for lower roles.
     */
    void setPermissionStatus(){

        if(!StringUtils.isEmpty(userRole)){
            if (userRole.equalsIgnoreCase("1")) {
                btnCheckOwnAttendance.setVisibility(View.VISIBLE);
                usercontrol.setVisibility(View.VISIBLE);
                btnRequestLeave.setVisibility(View.VISIBLE);
                btnMyQuota.setVisibility(View.VISIBLE);
                btnCheckLeaveRequest.setVisibility(View.VISIBLE);

            } else if (userRole.equalsIgnoreCase("2")) {
                btnCheckOwnAttendance.setVisibility(View.VISIBLE);
                usercontrol.setVisibility(View.VISIBLE);
                btnRequestLeave.setVisibility(View.VISIBLE);
                btnMyQuota.setVisibility(View.VISIBLE);
                btnCheckLeaveRequest.setVisibility(View.VISIBLE);
                btnEmployeeList.setVisibility(View.VISIBLE);
                viewDepAttendance.setVisibility(View.VISIBLE);
                btnHODAttendance.setVisibility(View.VISIBLE);

            } else if (userRole.equalsIgnoreCase("3")) {

                btnCheckOwnAttendance.setVisibility(View.VISIBLE);
                usercontrol.setVisibility(View.VISIBLE);
                btnRequestLeave.setVisibility(View.VISIBLE);
                btnMyQuota.setVisibility(View.VISIBLE);
                btnCheckLeaveRequest.setVisibility(View.VISIBLE);
                btnEmployeeList.setVisibility(View.VISIBLE);
                viewDepAttendance.setVisibility(View.VISIBLE);
                btnHODAttendance.setVisibility(View.VISIBLE);
                btnDepartmentList.setVisibility(View.VISIBLE);
            } else  {
                btnCheckOwnAttendance.setVisibility(View.VISIBLE);
                usercontrol.setVisibility(View.VISIBLE);
                btnRequestLeave.setVisibility(View.VISIBLE);
                btnMyQuota.setVisibility(View.VISIBLE);
                btnCheckLeaveRequest.setVisibility(View.VISIBLE);
                btnEmployeeList.setVisibility(View.VISIBLE);
                viewDepAttendance.setVisibility(View.VISIBLE);
                btnDepartmentList.setVisibility(View.VISIBLE);
                btnHODAttendance.setVisibility(View.VISIBLE);
                btnAttendanceDetail.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started on every onStart, so the service is asked to start each time the dashboard
        // becomes visible.
        startService(new Intent(this, MyService.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Applies per-page view rights from the JSON array saved by Utils. Each object needs
     * "online_page_key" and boolean "p_view", and a matching key shows or hides one card. For
     * example [{"online_page_key":"LEAVE_QUOTA","p_view":true}] shows the quota card and hides
     * attendance detail. Any parse error ends the loop quietly and keeps changes already made.
     */
    void SetPermissions(){
        try{
            String Permission = Utils.GetPermissionData();

            if(!StringUtils.isEmpty(Permission)){
                JSONArray jsonArray = new JSONArray(Permission);
                if(jsonArray.length()>0){
                    for (int i = 0; i <jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        // getString and getBoolean throw on a missing field, which jumps to the
                        // empty catch below and leaves the remaining entries unapplied.
                        String onlineKey = obj.getString("online_page_key");
                        Boolean pView = obj.getBoolean("p_view");


                        if(onlineKey.equalsIgnoreCase("MY_ATTENDANCE")){
                            //btnCheckOwnAttendance
                            if(pView) btnCheckOwnAttendance.setVisibility(View.VISIBLE);
                            else btnCheckOwnAttendance.setVisibility(View.GONE);
                        }
                        else if(onlineKey.equalsIgnoreCase("DEPARTMENT_ATTENDANCE")){
                            //viewDepAttendance
                            if(pView) viewDepAttendance.setVisibility(View.VISIBLE);
                            else viewDepAttendance.setVisibility(View.GONE);
                        }else if(onlineKey.equalsIgnoreCase("EMPLOYEE_LIST")){
                            //btnEmployeeList
                            if(pView) btnEmployeeList.setVisibility(View.VISIBLE);
                            else btnEmployeeList.setVisibility(View.GONE);
                        }
                        else if(onlineKey.equalsIgnoreCase("LEAVE_REQUEST_PROCESS")){
                            //btnCheckLeaveRequest
                            if(pView) btnCheckLeaveRequest.setVisibility(View.VISIBLE);
                            else btnCheckLeaveRequest.setVisibility(View.GONE);
                        }
                        else if(onlineKey.equalsIgnoreCase("DEPARTMENT_LIST")){
                            //btnDepartmentList
                            if(pView) btnDepartmentList.setVisibility(View.VISIBLE);
                            else btnDepartmentList.setVisibility(View.GONE);
                        }
                        else if(onlineKey.equalsIgnoreCase("LEAVE_REQUEST")){
                            //btnRequestLeave
                            if(pView) btnRequestLeave.setVisibility(View.VISIBLE);
                            else btnRequestLeave.setVisibility(View.GONE);
                        }
                        else if(onlineKey.equalsIgnoreCase("LEAVE_QUOTA")){
                            //btnMyQuota
                            if(pView) {
                                // Granting the quota page also hides the attendance-detail card,
                                // while denying it leaves that card as it was.
                                btnMyQuota.setVisibility(View.VISIBLE);
                                btnAttendanceDetail.setVisibility(View.GONE);
                            }
                            else btnMyQuota.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {

        // Most cards check network availability before opening a screen and show an error toast
        // when offline. Several also refuse by role, and in some cases the role check comes before
        // the network check.
        switch (v.getId()) {
            case R.id.btnRequestLeave:
                if (Utils.isNetWorkAvailable(this)) {
                    startActivity(new Intent(this, RequestLeaveActivity.class));
                } else {
                    Toasty.error(this, "You are not connected to internet.").show();
                }
                break;
            // Shows only a confirmation toast and sends no request.
            case R.id.btnCheckIn:
                Toast.makeText(this, "Your attendance is marked.", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnDepartmentList:
                if (Utils.isNetWorkAvailable(this)) {
                    // Roles "1" and "2" are refused. Role "3", "4" or any other value opens the
                    // department list.
                    if (userRole.equalsIgnoreCase("1") || userRole.equalsIgnoreCase("2"))
                        Toasty.error(this, "You don't have permission to see Departments.").show();
                    else {
                        startActivity(new Intent(this, DepartmentActivity.class));
                    }
                } else {
                    Toasty.error(this, "You are not connected to internet.").show();
                }
                break;
            case R.id.btnEmployeeList:
                // An empty role does nothing on this card, not even a toast.
                if (!StringUtils.isEmpty(userRole)) {
                    if (userRole.equalsIgnoreCase("1"))
                        Toasty.error(this, "You don't have permission to see Employees List.").show();
                    else {
                        if (Utils.isNetWorkAvailable(this)) {
                            Intent intent = new Intent(this, EmployeeActivity.class);
                            // An empty DepartmentID with isMyDepartment true tells
                            // EmployeeActivity to use the user's own department, whose name is
                            // passed alongside.
                            intent.putExtra("DepartmentID", "");
                            intent.putExtra("DepartmentName", Utils.GetDepartmentName());
                            intent.putExtra("isMyDepartment", true);
                            startActivity(intent);
                        } else {
                            Toasty.error(this, "You are not connected to internet.").show();
                        }
                    }
                }
                break;
            case R.id.viewDepAttendance:
                // The role is checked before the network here, so role "1" gets the permission
                // error even when offline.
                if (userRole.equalsIgnoreCase("1")) {
                    Toasty.error(this, "You don't have permission to access this.").show();
                } else if (Utils.isNetWorkAvailable(this)) {
                    Intent intent = new Intent(this, TodayAttendenceActivity.class);
                    intent.putExtra("DepartmentID", "");
                    intent.putExtra("DepartmentName", Utils.GetDepartmentName());

                    startActivity(intent);


                } else {
                    Toasty.error(this, "You are not connected to internet.").show();
                }
                break;
            case R.id.btnHODAttendance:
                if (Utils.isNetWorkAvailable(this)) {
                    if(userRole.equalsIgnoreCase("1")){
                        Toasty.error(this, "You don't have permission to access this.").show();
                    } else {
                        startActivity(new Intent(this, ViewAttendanceOfHOD.class));
                    }
                } else {
                    Toasty.error(this, "You are not connected to internet.").show();
                }
                break;
            case R.id.btnAttendanceDetail:
                if (Utils.isNetWorkAvailable(this)) {
                    // Only roles outside "1", "2" and "3" reach the attendance-detail screen.
                    if(userRole.equalsIgnoreCase("2") || userRole.equalsIgnoreCase("1") || userRole.equalsIgnoreCase("3")){
                        Toasty.error(this, "You don't have permission to see Attendance Detail.").show();
                    } else {
                        startActivity(new Intent(this, ViewAttendanceAsCeo.class));
                    }
                } else {
                    Toasty.error(this, "You are not connected to internet.").show();
                }
                break;

            case R.id.btnCheckLeaveRequest:
                if (Utils.isNetWorkAvailable(this)) {
                    // Role "1" is refused, role "2" sees its department's requests, role "3" sees
                    // all requests, and any other role chooses between the two views in a dialog.
                    if (userRole.equalsIgnoreCase("1")){
                        Toasty.error(this, "You don't have permission to check the leave requests.").show();
                    } else  if (userRole.equalsIgnoreCase("2")) {
                        // Clears the launcher badge, hides the on-screen counter and stores 0
                        // before opening the list. onResume's GetLeaveRequest sets them again if
                        // requests are still pending.
                        ShortcutBadger.applyCount(this, 0);
                        badgeCountLayout.setVisibility(View.GONE);
                        Utils.SaveLeaveRequestCount(0);
                        startActivity(new Intent(this, ViewLeaveRequest.class));

                    }else if(userRole.equalsIgnoreCase("3")){
                        startActivity(new Intent(this, ViewLeaveRequestAsHr.class));
                    }else {

                        final AlertDialog.Builder builder;
                        builder =new AlertDialog.Builder(DashBoardActivity.this);
                        builder.setTitle("Choose");
                        String[] stringArray = new String[]{"View All Leaves","View Department Leaves"};
                        builder.setItems(stringArray, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                    // Item 0 opens the all-leaves view. Item 1 clears the badge
                                    // the same way role "2" does, then opens the department view.
                                    switch (which){
                                        case 0:
                                            Intent intent = new Intent(DashBoardActivity.this, ViewLeaveRequestAsHr.class);
                                            startActivity(intent);
                                            break;
                                        case 1:
                                            ShortcutBadger.applyCount(DashBoardActivity.this, 0);
                                            badgeCountLayout.setVisibility(View.GONE);
                                            Utils.SaveLeaveRequestCount(0);
                                            Intent intent1 = new Intent(DashBoardActivity.this, ViewLeaveRequest.class);
                                            startActivity(intent1);
                                            break;
                                }
                            }
                        });
                        // The OK button only closes the chooser.
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        dialog.show();

                    }
                } else {
                    Toasty.error(this, "You are not connected to internet.").show();
                }
                break;
            case R.id.btnCheckOwnAttendance:
                if (Utils.isNetWorkAvailable(this)) {

                    // Fingerprint matching is attempted only when Volley_Controller allows it and
                    // the API level is 23 or higher. Otherwise the flow goes straight to the
                    // location permission step.
                    if( Volley_Controller.emp_fp_allowed == true) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {


                                FingerprintManager fingerprintManager = (FingerprintManager)
                                        getSystemService(AppCompatActivity.FINGERPRINT_SERVICE);
                                // Reads enrollment before the hardware check, so a device without
                                // enrolled prints is told to add one rather than skipping the
                                // fingerprint step.
                                enroll = fingerprintManager.hasEnrolledFingerprints();
                                if (fingerprintManager.isHardwareDetected()) {

                                    if (FingerprintDialog.isAvailable(this)) {

                                        // Creates a new AES key under KEY_NAME on each tap and
                                        // builds the encrypt cipher for it. If cipherInit fails it
                                        // throws a RuntimeException, which the catch below turns
                                        // into an error toast.
                                        SecretKey key = generateKey();
                                        // Computes the package signature digest; its return value
                                        // is not kept.
                                        StartSyncCapture();
                                        Cipher cipher = cipherInit(key);
                                        if (cipher != null) {
                                            cryptoObject = new FingerprintManager.CryptoObject(cipher);


                                            if (enroll) {
                                                // Shows the fingerprint dialog with a limit of 15
                                                // tries. The activity receives the limit callback
                                                // through FailAuthCounterDialogCallback, and only a
                                                // successful match continues to the location
                                                // permission step.
                                                FingerprintDialog.initialize(DashBoardActivity.this)
                                                        .title(R.string.fingerprint_title)
                                                        .message(R.string.fingerprint_message)
                                                        .enterAnimation(DialogAnimation.Enter.RIGHT)
                                                        .exitAnimation(DialogAnimation.Exit.RIGHT)
                                                        .circleScanningColor(R.color.pdlg_color_green)
                                                        .tryLimit(15, DashBoardActivity.this)
                                                        .dimBackground(true)
                                                        .cancelOnTouchOutside(false)
                                                        .cancelOnPressBack(true)
                                                        .callback(new FingerprintDialogSecureCallback() {
                                                            @Override
                                                            public void onAuthenticationSucceeded() {
                                                                askpermission();
                                                            }

                                                            @Override
                                                            public void onAuthenticationCancel() {

                                                            }

                                                            @Override
                                                            public void onNewFingerprintEnrolled(FingerprintToken token) {
                                                                // When the library reports a newly enrolled
                                                                // fingerprint, the token is shown in a toast and a
                                                                // password dialog opens. Its onPasswordCheck returns
                                                                // false for any input.
                                                                Toast.makeText(DashBoardActivity.this, "" + token.toString(), Toast.LENGTH_LONG).show();
                                                                PasswordDialog.initialize(DashBoardActivity.this, token)
                                                                        .title(R.string.password_title)
                                                                        .callback(new PasswordCallback() {
                                                                            @Override
                                                                            public boolean onPasswordCheck(String password) {
                                                                                return false;
                                                                            }

                                                                            @Override
                                                                            public void onPasswordSucceeded() {

                                                                            }

                                                                            @Override
                                                                            public void onPasswordCancel() {

                                                                            }
                                                                        })
                                                                        .passwordType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                                                                        .show();
                                                            }
                                                        }, KEY_NAME)
                                                        .show();

                                            } else {
                                                Toasty.info(this, "Please add finerprint in your device").show();
                                            }
                                        }
                                    } else {
                                        Toasty.info(this, "Please add finerprint in your device").show();
                                    }
                                } else {
                                    // Without fingerprint hardware, the flow goes straight to the
                                    // location permission step.
                                    askpermission();
                                }
                            } catch (Exception e) {
                                e.getMessage();
                                Toasty.error(this, "Fingerprint verification could not be started.").show();
                            }
                        } else {
                            askpermission();
                        }
                    } else{
                        askpermission();
                    }

                } else {
                    Toasty.error(this, "You are not connected to internet.").show();
                }
                break;
            case R.id.btnMyQuota:
                if (Utils.isNetWorkAvailable(this)) {
                    startActivity(new Intent(this, MyQuotaActivity.class));
                } else {
                    Toasty.error(this, "You are not connected to internet.").show();
                }
                break;
            case R.id.txtLogout:
                LogoutConfirmationDialog();
                break;

            case R.id.usercontrol:
                if (Utils.isNetWorkAvailable(this)) {
                    Intent intent = new Intent(this, UserControl.class);
                    // NEW_TASK with CLEAR_TOP clears any activities above an existing UserControl
                    // in the stack and brings it forward.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Toasty.error(this, "You are not connected to internet.").show();
                }
                break;

        }
    }

    /**
     * Shows a confirmation dialog built from the logout_option layout with its own Done and Cancel
     * views, on a transparent window so only the custom layout is seen.
     */
    void LogoutConfirmationDialog(){


        AlertDialog.Builder builder = new AlertDialog.Builder(DashBoardActivity.this);
        final View customLayout = getLayoutInflater().inflate(R.layout.logout_option, null);
        builder.setView(customLayout);
        TextView btnDone =  customLayout.findViewById(R.id.btnDone);
        TextView btnCancel =  customLayout.findViewById(R.id.btnCancel);


        final AlertDialog alertDialog = builder.create();
        // getWindow is valid only after create(); setting the background before show() keeps the
        // dialog's default frame from appearing.
        alertDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        alertDialog.show();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog != null){
                    // Clears the session, resets the launcher badge and stops MyService before
                    // opening the login screen. finish() removes the dashboard so back does not
                    // return to it.
                    Utils.setUserLogout();
                    ShortcutBadger.applyCount(DashBoardActivity.this, 0);
                    stopService(new Intent(DashBoardActivity.this, MyService.class));
                    alertDialog.dismiss();
                    Intent intent = new Intent(DashBoardActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog != null){
                    alertDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only roles "2" and "4" track pending leave requests. The cached count is shown first so
        // the badge appears at once, then GetLeaveRequest replaces it with the server's value.
        if (userRole.equalsIgnoreCase("2") || userRole.equalsIgnoreCase("4")){
            int leaveRequest = Utils.GetLeaveRequestCount();
            if(leaveRequest > 0){
                txtLeaveCounter.setText(""+leaveRequest);
                badgeCountLayout.setVisibility(View.VISIBLE);
            }

            GetLeaveRequest();
            startService(new Intent(this, MyService.class));
        }

        // Runs for every role on each resume: refresh office timing and check for a downloaded or
        // in-progress Play update.
        GetLatestTime();
        checkNewAppVersionState();

    }

    /**
     * Fetches office timing and the server's app version. A higher version shows the update dialog
     * with the returned link. For example, a local versionName "1.5" parsed as 1.5 against Version
     * 1.6 triggers it. Network errors are ignored.
     */
    private void GetLatestTime(){
        String url = Config.BaseUrl + "api/hr/hrbase/getHOTime01?platformID=1";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try
                {
                    JSONObject object = new JSONObject(response);
                    boolean isSuccess = object.getBoolean("Success");
                    if (isSuccess) {
                        String lateAfter = object.getString("LateAfter");
                        String overtimeAfter = object.getString("OvertimeAfter");
                        String startTime = "" + object.getString("HOStartTime");
                        String endTime = "" + object.getString("HOEndTime");

                        Double version = object.getDouble("Version");
                        String appLink = "" + object.getString("AppLink");
                        // Quote characters are stripped from versionName before parsing. A value
                        // that isn't a plain decimal throws into the catch, which also skips
                        // SaveTimeInformation below.
                        double CurrentVersion = Double.parseDouble(getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replace("\"", ""));

                        if(CurrentVersion < version){
                            Utils.ShowUpdateDialog(DashBoardActivity.this,"An update is available.Please click the download button to get the updated version for the application.\n Thank you","Update", appLink);
                        }

                        // Times are saved after the version check, so any exception earlier in
                        // this block leaves the stored timings from before.
                        Utils.SaveTimeInformation(lateAfter, overtimeAfter, startTime, endTime);
                    }
                } catch (Exception ex) {
                    Log.e("LoginUser", ex.toString());
                }
            }
        }, new Response.ErrorListener() {//Create an error listener
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

        };
        // Volley DefaultRetryPolicy: 25000 ms timeout, one retry, backoff 1.0. The retry's timeout
        // grows by 1.0 times the current one, so it waits 50000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        Volley_Controller.getInstance().addToRequestQueue(request);
    }

    /**
     * Counts the department's pending leave requests for this HOD as the length of the Data array.
     * A non-empty list updates the launcher badge, the on-screen counter and the stored count. An
     * empty list stores 0 and leaves the badge views unchanged.
     */
    private void GetLeaveRequest() {

        // Both ids go into the query string unencoded, taken from Utils' saved session values.
        String employeeid = Utils.GetEmployeeID();
        String url = Config.BaseUrl + "api/hr/leave/getPendingLeaveReqForHOD?depID=" + Utils.GetDepartmentID() +"&hodID="+employeeid;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try
                {
                    JSONObject object = new JSONObject(response);
                    boolean isSuccess = object.getBoolean("Success");
                    if (isSuccess) {
                        JSONArray jsonArray = object.getJSONArray("Data");
                        if(jsonArray!= null && jsonArray.length()>0){
                            leaveRequestNo = jsonArray.length();
                            ShortcutBadger.applyCount(DashBoardActivity.this, leaveRequestNo);
                            txtLeaveCounter.setText(""+leaveRequestNo);
                            badgeCountLayout.setVisibility(View.VISIBLE);
                            Utils.SaveLeaveRequestCount(leaveRequestNo);

                        } else {
                            Utils.SaveLeaveRequestCount(0);
                        }
                    }
                } catch (Exception ex) {
                    Log.e("LoginUser", ex.toString());
                }
            }
        }, new Response.ErrorListener() {//Create an error listener
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

        };
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        Volley_Controller.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends this device's ANDROID_ID with the employee id as query parameters in a POST with no
     * body. The id is saved and VerifyRequest runs whether the server reports success or not. A
     * non-success reply also shows the server's message.
     */
    public void RegisterDevice(){
        String deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            final JSONObject body = new JSONObject();

            String url = Config.BaseUrl + "api/hr/user/registerUserDevice?empNo="+ Utils.GetEmployeeID()+"&deviceid="+deviceid;
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Boolean isSuccess = response.getBoolean("Success");
                                // Sets the shared message field, which VerifyRequest's catch block
                                // may show later.
                                message = response.getString("Response");
                                if (isSuccess) {
                                    Utils.SaveDeviceId(deviceid);
                                    VerifyRequest();

                                } else {
                                    Utils.SaveDeviceId(deviceid);
                                    VerifyRequest();
                                    Toasty.error(DashBoardActivity.this, message).show();
                                }
                            }
                            catch (Exception e)
                            {
                                // Parse failures toast the message field, which may still be null
                                // if "Response" was never read.
                                Toasty.error(DashBoardActivity.this, message).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                    }) {
                // Empty form params and a JSON content type; all data travels in the URL.
                @Override
                protected Map<String, String> getParams()
                {
                    final Map<String, String> params = new HashMap<>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            // 200000 ms first timeout with one retry at double that, 400000 ms, under Volley's
            // backoff rule.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(200000, 1, 1.0f));
            Log.e("TAG", postRequest.getHeaders().toString());
            Volley_Controller.getInstance().addToRequestQueue(postRequest);
        }
        catch (Exception ex){

        }
    }
    /**
     * Shows a progress overlay, then asks the server whether this employee and ANDROID_ID pair is
     * valid. A valid reply refreshes the profile fields, stores data in Utils and
     * Volley_Controller, and asks for location access. A rejected or unparseable reply logs the
     * user out and opens the login screen. A network error only shows a toast and hides the
     * overlay.
     */
    public void VerifyRequest(){
        try{
            // Overlay creation is wrapped in try; if it fails, hud keeps its earlier value and
            // scheduleDismiss later uses that.
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setDetailsLabel("fetching data")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(.5f)
                    .show();
        }
        catch (Exception e){

        }

        final String deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        String url = Config.BaseUrl + "api/hr/user/verifyUserDevice?empNo=" + Utils.GetEmployeeID() + "&deviceid=" + deviceid;

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                response -> {
                    try {
                        // Every field below is required. A missing key throws, and the catch
                        // handles that as a failed verification and logs out.
                        Boolean isSuccess = response.getBoolean("Success");
                        String message = response.getString("Response");
                        String Trade = response.getString("Trade");
                        String Department = response.getString("Department");
                        String HODName = response.getString("HODName");

                        if (StringUtils.isEmpty(Trade)) {
                            tvtrade.setText("---");
                        } else {
                            tvtrade.setText(Utils.capitalizeText(Trade));
                        }
                        if(StringUtils.isEmpty(Department)) tvdepart.setText("---"); else tvdepart.setText(Utils.capitalizeText(Department));
                        if(StringUtils.isEmpty(HODName)) hod.setText("---"); else hod.setText(Utils.capitalizeText(HODName));


                        // Stores the refreshed department, HOD and trade together with the CCID
                        // and date of birth already held by Utils.
                        Utils.SaveDashBoarddata(Department,HODName,Trade,Utils.getCCID(),Utils.getEmployeeDateOfBirth());

                        response.getJSONObject("ETEInfo").getBoolean("Allowed");

                        String span=  response.getJSONObject("ETEInfo").getString("Span");
                        Boolean Allowed = response.getJSONObject("ETEInfo").getBoolean("Allowed");

                        // Span is sent as text and rounded to the nearest whole number. For
                        // example, "7.6" parses to 7.6f, Math.round gives 8, and 8 is stored.
                        Volley_Controller.span = Math.round(Float.parseFloat(span));


                        if (isSuccess) {
                            // The overlay is dismissed 100 ms later, not at once.
                            scheduleDismiss();
                            try {
                                // Asks for location under LOCATION_ACCESS_CONSTANT. A failure here
                                // is only printed, so the welcome toast still shows.
                                requestLocationAccess(Allowed);
                            } catch (Exception e){
                               e.printStackTrace();
                            }



                            Toasty.info(this, "Welcome." + Utils.GetEmployeeName()).show();
                        } else {
                            // A rejected device clears the session before the login screen opens,
                            // so the next launch does not reuse it.
                            Utils.setUserLogout();
                            scheduleDismiss();
                            Toasty.error(this, message).show();
                            startActivity(new Intent(this, LoginActivity.class));
                            finish();
                        }
                    } catch (Exception e) {
                        Utils.setUserLogout();
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                        try {
                            // message here is the activity field set by RegisterDevice, not the
                            // local declared inside the try, so it can be null; the extra try
                            // keeps a toast failure from stopping the dismiss below.
                            Toasty.error(DashBoardActivity.this, message).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        scheduleDismiss();
                    }
                },
                error -> {
                        // Every Volley error, timeouts and server errors included, is reported as
                        // no internet connection.
                        Toasty.error(this, "You are not connected to internet.").show();
                        scheduleDismiss();

                }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Same 200000 ms timeout and single retry as RegisterDevice.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(200000, 1, 1.0f));
        Volley_Controller.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Hides the overlay 100 ms later on the thread that called this method. Volley delivers
     * callbacks on the main thread, so the Handler uses that thread's looper.
     */
    private void scheduleDismiss() {
       new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        hud.dismiss();
                    }
                },100);
    }

    /**
     * Opens MarkAttendance at once when both location permissions are held. Otherwise it requests
     * both under PERMISSION_CALLBACK_CONSTANT, and onRequestPermissionsResult continues to
     * MarkAttendance once both are granted.
     */
    public void askpermission()
    {
        permissionStatus = getSharedPreferences("permissionStatus",MODE_PRIVATE);

            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                proceedAfterPermission();
            }
             else {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])) {
                    ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                    ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                } else {
                    ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                }
                // commit() writes the "already asked" flag synchronously, so it is stored before
                // this method returns.
                SharedPreferences.Editor editor = permissionStatus.edit();
                editor.putBoolean(permissionsRequired[0], true);
                editor.commit();
            }

    }

    /**
     * Requests both location permissions under LOCATION_ACCESS_CONSTANT when either is missing,
     * and does nothing when both are held.
     */
    public void requestLocationAccess(boolean Allowed)
    {
        permissionStatus = getSharedPreferences("permissionStatus",MODE_PRIVATE);

            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED ) {
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])) {
                                    ActivityCompat.requestPermissions(this, permissionsRequired, LOCATION_ACCESS_CONSTANT);
                                } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                                    ActivityCompat.requestPermissions(this, permissionsRequired, LOCATION_ACCESS_CONSTANT);
                                } else {
                                    ActivityCompat.requestPermissions(this, permissionsRequired, LOCATION_ACCESS_CONSTANT);
                                }
                                SharedPreferences.Editor editor = permissionStatus.edit();
                                editor.putBoolean(permissionsRequired[0], true);
                                editor.commit();
                            }
            }

    /**
     * True from API 23 up, the first level where location permissions are granted at runtime.
     */
    protected boolean shouldAskPermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only askpermission's request leads on to MarkAttendance; a grant of
        // requestLocationAccess's request, which uses its own code, opens nothing.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT || requestCode == LOCATION_ACCESS_CONSTANT){
            //check if all permissions are granted
            boolean allgranted = false;
            // allgranted ends true only when every result is GRANTED. For example, [GRANTED,
            // DENIED] leaves it false, and an empty array from a cancelled request also leaves it
            // false.
            for(int i=0;i<grantResults.length;i++){
                if(grantResults[i]== PackageManager.PERMISSION_GRANTED){
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if(allgranted){
                if (requestCode == PERMISSION_CALLBACK_CONSTANT)
                    proceedAfterPermission();


            } else if(ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])){
                // The Grant button asks again under PERMISSION_CALLBACK_CONSTANT, even after a
                // LOCATION_ACCESS_CONSTANT request. A grant from this dialog therefore leads on to
                // MarkAttendance.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs Camera and Location permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(DashBoardActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                // Reached when permissions are denied and the system no longer shows a rationale,
                // as after a "don't ask again" choice.
                Toast.makeText(getBaseContext(),"Unable to get Permission",Toast.LENGTH_LONG).show();
            }
        }
    }



    @Override
    public void onBackPressed() {
        // Back never goes to a previous screen; it only uses the two-press exit.
        selectedID = -1;
        ExitFromApp();

    }
    /**
     * Single step between a granted permission and the attendance screen. askpermission,
     * onRequestPermissionsResult and onActivityResult all use it.
     */
    private void proceedAfterPermission() {
        verification();
    }

    private void verification() {
        Intent intent = new Intent(DashBoardActivity.this, MarkAttendance.class);
        startActivity(intent);

    }

    void ExitFromApp() {

        if (doubleBackToExitPressedOnce) {
            // finishAffinity closes this activity and every activity below it in the same task.
            this.finishAffinity();
            return;
        }

        this.doubleBackToExitPressedOnce = true;

        Toasty.info(this,"Press back again to exit.").show();
        // Clears the flag after 2000 ms, so a press at 1.5 s exits and a press at 2.5 s only shows
        // the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }

    /**
     * Creates an AES key in the Android keystore under KEY_NAME. The key is for encrypt and
     * decrypt, uses CBC with PKCS7 padding, and requires user authentication. Setup exceptions are
     * only printed, and generateKey still runs afterwards.
     */
    protected SecretKey generateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        } catch (NoSuchProviderException e) {
            e.printStackTrace();

        }

        try {
            keyStore.load(null);
            // setUserAuthenticationRequired(true) means the key can only be used after the user
            // authenticates, which is why it backs the fingerprint CryptoObject.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)

                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();

        } catch (CertificateException e) {
            e.printStackTrace();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        }
        return keyGenerator.generateKey();
    }

    /**
     * Builds the "AES/CBC/PKCS7Padding" cipher to match the settings in generateKey and puts it in
     * encrypt mode with the given key. Any checked failure becomes a RuntimeException with a fixed
     * message.
     */
    public Cipher cipherInit(SecretKey key) {
        try {

            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Reloads the keystore and looks up the key under KEY_NAME. The cipher is still
            // initialized with the key passed in.
            keyStore.load(null);
            SecretKey secretKey = (SecretKey) keyStore.getKey(KEY_NAME, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException
                | InvalidKeyException | UnrecoverableKeyException
                | CertificateException | KeyStoreException | IOException e) {
            throw new RuntimeException("Failed to instantiate Cipher class");

        }
    }

    /**
     * Loads the keystore, reads the certificate under KEY_NAME, and returns that entry cast to
     * PrivateKey. Checked exceptions are left to the caller.
     */
    PrivateKey RetrivedKey() throws CertificateException, NoSuchAlgorithmException, IOException, KeyStoreException, UnrecoverableKeyException, NoSuchProviderException {
        keyStore.load(null);
        keyStore.getCertificate(KEY_NAME).getPublicKey();
        keyStore.load(null);
        PrivateKey key = (PrivateKey) keyStore.getKey(KEY_NAME, null);
        return key;

    }


    /**
     * Computes a Base64 SHA digest of each signing certificate of the package named in the string.
     * Each pass overwrites encoded, so the last signature's digest is returned. Flag 0 is
     * Base64.DEFAULT, which ends the text with a line break. Any exception returns null or the
     * last value computed.
     */
    private String StartSyncCapture() {
        String encoded = null;
        try {
            info = getPackageManager().getPackageInfo(
                    "com.valreza.attendence",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                encoded = new String(Base64.encode(md.digest(), 0));
            }

        } catch (Exception e) {
        }
        return encoded;
    }

    /**
     * Opens MarkAttendance after _splashTime milliseconds, 500 by default, through a Handler on
     * the calling thread.
     */
    public void autoStart() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(DashBoardActivity.this, MarkAttendance.class);
                startActivity(intent);

            }
        }, _splashTime);
    }

    /**
     * Handles results from the Play update flow and the settings screen.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_VERSION_UPDATE:
                if (resultCode != RESULT_OK) {
                    // Update was cancelled or failed; stop listening for install state.
                    unregisterInstallStateUpdListener();
                }
                break;
            // This branch checks READ_PHONE_STATE, not the location permissions in
            // permissionsRequired.
            case REQUEST_PERMISSION_SETTING:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                    proceedAfterPermission();
                break;
            default:
                // Any other request code throws, so each new startActivityForResult launched from
                // this activity needs its own case here.
                throw new IllegalStateException("Unexpected value: " + requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the install listener before the activity goes away, so the update manager holds
        // no callback that points back to it.
        unregisterInstallStateUpdListener();
        super.onDestroy();
    }

    /**
     * Called on each resume. A download that finished while the app was away shows the restart
     * snackbar, and an update flow that was already running is resumed in immediate mode.
     */
    private void checkNewAppVersionState() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED)
                        popupSnackbarForCompleteUpdateAndUnregister();
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                        //If an in-app update is already running, resume the update.
                        startAppUpdateImmediate(appUpdateInfo);
                });
    }

    /**
     * Builds the update manager with the application context and prepares the install listener. A
     * flexible update is preferred when Play reports one available; otherwise an immediate update
     * is started. The listener is registered only for the flexible case, because only that case
     * finishes in the background.
     */
    private void checkForAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(Volley_Controller.getInstance().getApplicationContext());
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Create a listener to track request state updates.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
                // A finished flexible download calls for a restart, which the snackbar offers.
                if (installState.installStatus() == InstallStatus.DOWNLOADED)
                    popupSnackbarForCompleteUpdateAndUnregister();
            }
        };
        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) || appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))) {
                // Prefer a flexible update, fall back to an immediate one.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    startAppUpdateFlexible(appUpdateInfo);
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) startAppUpdateImmediate(appUpdateInfo);
            }
        });
    }

    /**
     * Starts the full-screen update; its result comes back to onActivityResult with
     * REQ_CODE_VERSION_UPDATE.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    DashBoardActivity.this,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void unregisterInstallStateUpdListener() {
        // Both null checks allow onDestroy and onActivityResult to call this before
        // checkForAppUpdate has set the fields.
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    /**
     * If the flexible flow cannot start, the listener registered just before is removed at once.
     */
    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    DashBoardActivity.this,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallStateUpdListener();
        }
    }

    /**
     * Shows a snackbar that stays until dismissed, offering a restart that installs the downloaded
     * update. The install listener is removed straight after, and a later onResume can show the
     * snackbar again.
     */
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        // The snackbar is anchored to the check-in row; Snackbar.make looks up a suitable parent
        // from that view.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.btnCheckIn),
                getString(R.string.update_downloaded),
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.restart, view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
        unregisterInstallStateUpdListener();
    }

    /**
     * Looks through running services for one whose class name equals the given class's name, and
     * returns false if none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by the fingerprint dialog after 15 failed tries; it does nothing, so the dialog is
     * left to handle that case.
     */
    @Override
    public void onTryLimitReached(FingerprintDialog fingerprintDialog) {

    }

    /**
     * Fraction of the app bar collapsed, as the absolute offset over the total range. For example,
     * range 300 and offset -300 give 1.0, fully collapsed. A range of 0 gives NaN or infinity,
     * which matches neither branch.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        // Crossing to fully collapsed while the flag is set clears the flag and scrolls the
        // content to the bottom.
        if (percentage == 1f && isHideToolbarView) {
            isHideToolbarView = !isHideToolbarView;
            scrollView.smoothScrollTo(0, scrollView.getHeight());
        } else if (percentage < 1f && !isHideToolbarView) {
            scrollView.smoothScrollTo(0, scrollView.getHeight());
            isHideToolbarView = !isHideToolbarView;
        }
    }
    /**
     * Expand or collapse events need no handling on this screen.
     */
    @Override
    public void onExpandCollapseListener(boolean b) {
    }
}
