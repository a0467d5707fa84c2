/*
 * Shows a screen that lets an employee punch in or out only after a server has checked the
 * device's location. On start, SimpleLocation reports whether location is enabled. If it is off, a
 * Play services settings dialog is offered; if it is on, FetchLocationTask starts
 * SmartLocationManager. Each fix reaches locationFetched, which rejects mock fixes and passes real
 * ones to VerifyLocation, whose reply shows the distance and reveals the mark button only when in
 * range. Tapping mark calls punchAttendance with the stored lat, lng and check-in/out type, then
 * opens AttendanceActivity. The lat, lng, hud and message fields are shared by all these
 * callbacks.
 */
package com.valreza.attendence.ui;

import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
import com.valreza.attendence.location.LocationManagerInterface;
import com.valreza.attendence.location.SmartLocationManager;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import im.delight.android.location.SimpleLocation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkAttendance extends AppCompatActivity implements LocationManagerInterface, ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private Button btnSync;
    /**
     * Holds the last "Response" text read by either server call; the error toast in VerifyLocation
     * reuses it, so the text may come from this reply or an earlier one.
     */
    private String message;
    private Button btncheckIn;
    private Button btncheckout;
    private TextView markAttendance;
    /**
     * Entry type sent to the server: 1 for check-in and 2 for check-out, set by the two toggle
     * buttons; BindView starts it at 1.
     */
    private int attendanceEntryType;
    /**
     * A single progress overlay shared by sync, punch and location fetch. Each new overlay
     * replaces the reference, so the dismiss helpers only reach the most recent one.
     */
    private KProgressHUD hud;
    private TextView btndistance;
    private LinearLayout mark;
    private SmartLocationManager mLocationManager;
    private CardView notAllowed;
    /**
     * Coordinates of the last accepted fix. Zero in both means no fix yet, which locationFetched
     * and FetchLocationTask test for; onResume resets both to zero.
     */
    private double lat = 0, lng = 0;
    /**
     * Kept so onActivityResult can call setAlwaysShow(false) on it after the user accepts the
     * settings dialog.
     */
    private LocationSettingsRequest.Builder builder;
    Handler myHandler;
    private AppCompatImageView gifview;
    /**
     * Written only by the two-argument isMockLocationEnabled.
     */
    private boolean isMock = false;
    private TextView txtMockUpLocation;
    /**
     * Used only to ask whether location is enabled on the device, before fetching, punching or
     * after a fix.
     */
    private SimpleLocation location;
    private RelativeLayout progressLayout;
    /**
     * Server-reported distance, rounded to two decimals in VerifyLocation before display.
     */
    private Double distance = 0.0;
    /**
     * Screen and unlock receiver. A non-null value means it is already registered, which onResume
     * checks and onDestroy relies on to unregister it.
     */
    private BroadcastReceiver mReceiver;


    /**
     * Stops location fetching before leaving, as onPause and onDestroy also do.
     */
    @Override
    public void onBackPressed() {
        if (mLocationManager != null) {
            mLocationManager.abortLocationFetching();
        }
        super.onBackPressed();
        finish();
    }


    // Back button click handler
    public void back(View view) {
        onBackPressed();
    }


    /**
     * All setup happens in BindView; location fetching is started there and again from onStart and
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attendance);
        BindView();


    }

    /**
     * Binds the views and puts the screen in its waiting state: mark hidden, progress shown,
     * check-in chosen. It then wires the click handlers and starts the first location check. A
     * failure creating SmartLocationManager is swallowed here; onResume builds it if it is still
     * null.
     */
    private void BindView() {

        txtMockUpLocation = findViewById(R.id.txtMockUpLocation);
        notAllowed = findViewById(R.id.disable);
        btndistance = findViewById(R.id.distance);
        gifview = findViewById(R.id.gifview);
        progressLayout = findViewById(R.id.progressLayout);
        btncheckIn = findViewById(R.id.btnCheckIn);
        btncheckout = findViewById(R.id.btnCheckout);
        markAttendance = findViewById(R.id.markAttendance);
        mark = findViewById(R.id.marks);
        location = new SimpleLocation(MarkAttendance.this);
        mark.setVisibility(View.GONE);
        attendanceEntryType = 1;
        progressLayout.setVisibility(View.VISIBLE);
        btndistance.setText("Please Wait...");
        btndistance.setVisibility(View.GONE);
        btncheckout.setTextColor(Color.parseColor("#000000"));
        btncheckout.setBackgroundResource(R.drawable.unselected);

        btnSync = findViewById(R.id.sync);
        // Sync re-checks the stored coordinates with the server without fetching a new fix; if no
        // fix has arrived yet, it sends 0,0.
        btnSync.setOnClickListener(view -> {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait").
                            setDetailsLabel("Sync data Please wait....")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(.5f)
                    .show();
            VerifyLocation(lat, lng);
        });

        myHandler = new Handler();
        try {
            mLocationManager = new SmartLocationManager(getApplicationContext(), this, MarkAttendance.this, 1, LocationRequest.PRIORITY_HIGH_ACCURACY, 10000L, 5000L, 1);
        } catch (Exception ex) {
            ex.getMessage();
        }

        try {
            // When location is off, the settings dialog is offered instead of fetching, and
            // accepting it starts FetchLocationTask from onActivityResult. When location is on,
            // the task starts directly.
            if (!location.hasLocationEnabled()) {
                btndistance.setText("Please wait a moment ....");
                btndistance.setTextColor(Color.RED);
                btndistance.setVisibility(View.GONE);
                EnableGPSAutoMatically();
            } else {
                new FetchLocationTask().execute();
            }
        } catch (Exception ec) {
            ec.getMessage();
        }


        // If location was turned off after verification, the settings dialog is shown instead of
        // punching; otherwise the punch uses the last stored coordinates.
        mark.setOnClickListener(view -> {
            try {
                if (!location.hasLocationEnabled()) {
                    btndistance.setText("Please Wait...");
                    btndistance.setTextColor(Color.RED);
                    btndistance.setVisibility(View.GONE);
                    EnableGPSAutoMatically();
                } else {
                    {
                        punchAttendance(lat, lng);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

        });

        // Tapping the not-allowed card only hides the markAttendance text view; it leaves mark and
        // its enabled state unchanged.
        notAllowed.setOnClickListener(view -> {
            markAttendance.setEnabled(false);
            markAttendance.setVisibility(View.GONE);
        });

        // Selects check-in (type 1) and swaps the selected backgrounds and text colours; the
        // check-out handler below does the same with type 2.
        btncheckIn.setOnClickListener(view -> {
            attendanceEntryType = 1;
            btncheckIn.setBackgroundResource(R.drawable.training_tab);
            btncheckout.setBackgroundResource(R.drawable.unselected);
            btncheckout.setTextColor(Color.parseColor("#000000"));
            btncheckIn.setTextColor(Color.parseColor("#FFFFFF"));

        });


        btncheckout.setOnClickListener(view -> {
            attendanceEntryType = 2;
            btncheckout.setBackgroundResource(R.drawable.events_tab);
            btncheckIn.setBackgroundResource(R.drawable.unselected2);
            btncheckIn.setTextColor(Color.parseColor("#000000"));
            btncheckout.setTextColor(Color.parseColor("#FFFFFF"));
        });
    }


    // Verify the current location with the server
    public void VerifyLocation(double lat, double lng) {
        String device = Utils.GetDeviceId();
        String url = Config.BaseUrl + "api/hr/user/verifyUserGeoData?empNo=" +
                Utils.GetEmployeeID() +
                "&deviceid=" + device +
                "&userLat=" + lat +
                "&userLng=" + lng;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Boolean success = response.getBoolean("Success");
                            message = response.getString("Response");
                            // The pattern "#.##" with US symbols keeps a dot separator so the text
                            // parses back. For example, a Distance of "123.4567" formats to
                            // "123.46" and reads back as 123.46, while 50.0 formats to "50" and
                            // reads back as 50.0.
                            distance = Double.valueOf(response.getString("Distance"));
                            DecimalFormat decim = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                            distance = Double.valueOf(decim.format(distance));
                            if (success) {
                                btndistance.setTextColor(Color.BLUE);
                                notAllowed.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                btndistance.setVisibility(View.VISIBLE);
                                mark.setVisibility(View.VISIBLE);
                                btndistance.setText("Distance " + distance + "  Meters");
                                mark.setEnabled(true);


                                if (hud != null && hud.isShowing()) {
                                    scheduleDismiss();
                                }
                            } else {
                                btndistance.setText("Distance " + distance + "  Meters" + "  Out 0f range...");
                                btndistance.setVisibility(View.VISIBLE);
                                btndistance.setTextColor(Color.RED);
                                progressLayout.setVisibility(View.GONE);
                                mark.setVisibility(View.GONE);
                                notAllowed.setVisibility(View.VISIBLE);
                                mark.setEnabled(false);
                                if (hud != null && hud.isShowing()) {
                                    scheduleDismiss();
                                }
                            }
                        } catch (Exception exx) {
                            mark.setEnabled(false);
                            mark.setVisibility(View.GONE);
                            notAllowed.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);
                            Toasty.error(MarkAttendance.this, message).show();
                            if (hud != null && hud.isShowing()) {
                                scheduleDismiss();
                            }

                        }
                    }
                },
                error -> {
                    if (hud != null && hud.isShowing()) {
                        scheduleDismiss();
                    }

                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> Params = new HashMap<>();
                return Params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Sets a 20 000 ms timeout with one retry and a backoff multiplier of 1.0. Volley grows
        // the timeout by timeout × multiplier, so the retry waits 20 000 + 20 000 × 1.0 = 40 000
        // ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        Volley_Controller.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    //for attendance call
    public void punchAttendance(double lat, double lng) {
        hud = KProgressHUD.create(MarkAttendance.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait").
                        setDetailsLabel("Punch Attendance ")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.5f)
                .show();
        //calculate ip address of device
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        String url = Config.BaseUrl + "api/hr/user/markAttendanceV4";
        JSONObject jsonBodyObj = new JSONObject();
        try {
            jsonBodyObj.put("empNo", (Utils.GetEmployeeID()));
            jsonBodyObj.put("deviceId", (Utils.GetDeviceId()));
            jsonBodyObj.put("attendanceEntryType", (attendanceEntryType));
            jsonBodyObj.put("userLat", lat);
            jsonBodyObj.put("userLng", lng);
            jsonBodyObj.put("ipAddress", ip);
            // The imei field is always sent as 0.
            jsonBodyObj.put("imei", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBodyObj,
                response -> {
                    try {
                        Boolean success = response.getBoolean("Success");
                        message = response.getString("Response");


                        if (success) {
                            if (hud != null && hud.isShowing()) {
                                try {
                                    hud.dismiss();
                                } catch (Exception exx) {
                                    exx.getMessage();
                                }
                            }
                            // The sound plays only for a successful punch.
                            MediaPlayer mp = MediaPlayer.create(this, R.raw.audiofile);
                            mp.start();

                            Toasty.info(MarkAttendance.this, message).show();

                            Intent intent = new Intent(this, AttendanceActivity.class);

                            startActivity(intent);

                        } else {
                            if (hud != null && hud.isShowing()) {

                                try {
                                    hud.dismiss();
                                } catch (Exception exx) {
                                    exx.getMessage();
                                }
                            }


                            Toasty.error(MarkAttendance.this, message).show();

                            Intent intent = new Intent(this, AttendanceActivity.class);

                            startActivity(intent);
                        }
                        // Runs for both outcomes, so this screen leaves the back stack once
                        // AttendanceActivity has been started.
                        finish();
                    } catch (Exception e) {
                        if (hud != null && hud.isShowing()) {
                            scheduleDismiss();
                        }
                        Toasty.error(MarkAttendance.this, "Unable to mark attendance.Please try again").show();
                    }
                },
                error -> {
                    if (hud != null && hud.isShowing()) {
                        scheduleDismiss();
                    }
                    Toasty.error(MarkAttendance.this, "Unable to mark attendance.Please try again").show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> Params = new HashMap<>();
                return Params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Sets a 200 000 ms timeout with one retry; by the same backoff rule, the retry waits 400
        // 000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(200000, 1, 1.0f));
        Volley_Controller.getInstance().addToRequestQueue(jsonObjectRequest);


    }


    // Dismiss Progress Dialog
    private void scheduleDismiss() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hud != null && hud.isShowing()) {
                    try {
                        hud.dismiss();
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            }
        }, 1000);
    }

    private void scheduleDismiss2() {
        new Handler().postDelayed(() -> {
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
        }, 1000);
    }

    /**
     * Called for each fix. A mock fix stops fetching and locks the screen with a warning. A real
     * fix is stored and, if neither coordinate is zero, sent to VerifyLocation. Either way, one
     * second later the screen closes if location has been turned off.
     */
    @Override
    public void locationFetched(Location currentLocation, Location oldLocation, String time, String locationProvider) {
        boolean isMockLocation=false;
        try {
             // isMock is available above API 30 (R), so newer devices use it and older ones use
             // isFromMockProvider; any exception counts the fix as real.
             isMockLocation=Build.VERSION.SDK_INT> Build.VERSION_CODES.R? currentLocation.isMock():currentLocation.isFromMockProvider();
        }catch (Exception ex){
            isMockLocation=false;
        }

        if(isMockLocation ) {

            notAllowed.setVisibility(View.VISIBLE);
            mark.setEnabled(false);
            mark.setVisibility(View.GONE);
            mLocationManager.abortLocationFetching();
            txtMockUpLocation.setVisibility(View.VISIBLE);

            txtMockUpLocation.setText("Warning.\n On the usage of fake/mockup location/gps and fake request, you will be reported to  HR Department.");
            Toasty.info(
                    MarkAttendance.this,
                    "Warning.\n On the usage of fake/mockup location/gps and fake request, you will be reported to  HR Department."
            ).show();

        } else {
            txtMockUpLocation.setVisibility(View.GONE);
            currentLocation.setProvider(locationProvider);
            lng = currentLocation.getLongitude();
            lat = currentLocation.getLatitude();
            try {
                // A fix with exactly zero latitude or longitude is treated as not ready and only
                // shows a wait message.
                if (lat != 0.0 && lng != 0.0) {
                    VerifyLocation(lat, lng);
                } else {
                    Toasty.error(MarkAttendance.this, "Please Wait We are verifying your location.").show();
                }
            } catch (Exception ex) {
                Log.e(TAG, "locationFetched: " + ex.toString());
            }

            Log.e("gps", lat + "," + lng + "ACCURACY " + currentLocation.getAccuracy());
        }
        myHandler.postDelayed(() -> {
            if (!location.hasLocationEnabled()) {
                finish();
                Log.e("check gps enable", "123");
            }
        }, 1000);
    }

    /**
     * Runs on every return to the screen. It clears the coordinates so only a fresh fix is
     * verified, forces the locked "Verifying Location..." state and restarts fetching, so mark
     * reappears only after a new successful VerifyLocation. The receiver is registered only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lat = 0;
        lng = 0;

        if (mLocationManager == null) {

            mLocationManager = new SmartLocationManager(getApplicationContext(), this, MarkAttendance.this,
                    1, LocationRequest.PRIORITY_HIGH_ACCURACY, 10000L, 5000L, 1);
        }
        try {
            btndistance.setVisibility(View.VISIBLE);
            btndistance.setTextColor(Color.RED);
            btndistance.setText("Verifying Location...");
            progressLayout.setVisibility(View.GONE);
            mark.setVisibility(View.GONE);
            notAllowed.setVisibility(View.VISIBLE);
            mark.setEnabled(false);
            mLocationManager.startLocationFetching();
            if (mReceiver == null) {
                registerBroadcastReceiver();
            }

        } catch (Exception exs) {
            exs.getMessage();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationManager != null) {
            mLocationManager.abortLocationFetching();
        }

        if (hud != null && hud.isShowing()) {
            scheduleDismiss();
        }
    }

    /**
     * Starts fetching only when the manager already exists; onResume then calls
     * startLocationFetching again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mLocationManager != null) {
            mLocationManager.startLocationFetching();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops fetching and unregisters the receiver from the same application context it was
     * registered on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationManager != null) {
            mLocationManager.abortLocationFetching();
        }
        if (mReceiver != null) {
            getApplicationContext().unregisterReceiver(mReceiver);
        }
    }

    //check is Gps is mock location enabled

    public boolean isMockLocationEnabled(Location location, MarkAttendance activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isMock = location.isFromMockProvider();
        } else {
            String mockLocation = Settings.Secure.getString(activity.getContentResolver(), "mock_location");
            isMock = !mockLocation.equals("0");
        }
        return isMock;
    }


    /**
     * On API 23 and above, checks whether the mock-location app op is allowed for this process's
     * uid and the given package. Below that, checks whether the global allow setting differs from
     * "0". Any exception, including a missing setting, returns false.
     */
    public boolean isMockLocationEnabled() {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager opsManager = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
                result = (opsManager.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION,
                        android.os.Process.myUid(),
                        "com.valreza.attendence"
                ) == AppOpsManager.MODE_ALLOWED);
            } else {
                result = !Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
            }
        } catch (Exception ex) {

        }
        return result;
    }


    /**
     * Returns true when at least one other installed package requests the mock location
     * permission; this app's own package is excluded. A package that disappears during the scan is
     * logged and skipped. Only count > 0 matters, so one match is enough.
     */
    public static boolean areThereMockPermissionApps(Context context) {
        int count = 0;

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Got exception ", e.getMessage());
            }
        }

        if (count > 0) return true;
        return false;
    }


    // Auto Enable device GPS
    private void EnableGPSAutoMatically() {

        GoogleApiClient googleApiClient = null;
        googleApiClient = new GoogleApiClient.Builder(MarkAttendance.this).
                addApi(LocationServices.API).
                addConnectionCallbacks(this).
                addOnConnectionFailedListener(this).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5000);
        builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates LS_state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        Toasty.info(MarkAttendance.this, "GPS Enable Your device").show();
                        // Settings are already satisfied here, so this sends the current lat and
                        // lng, which are 0,0 if no fix has arrived yet.
                        VerifyLocation(lat, lng);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Toasty.error(MarkAttendance.this, "GPS is not Enable").show();
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(MarkAttendance.this, 1000);
                        } catch (IntentSender.SendIntentException e) {
                            //failed to show
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.
                        Toasty.error(MarkAttendance.this, "Setting change not allowed").show();
                        break;
                }
            }
        });


    }

    /**
     * Handles the settings dialog. Accepting restarts fetching and FetchLocationTask; cancelling
     * calls EnableGPSAutoMatically again, so the user is asked once more each time they decline.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case 1000:
                switch (resultCode) {
                    case RESULT_OK:
                        builder.setAlwaysShow(false);
                        mLocationManager.startLocationFetching();
                        new FetchLocationTask().execute();

                        break;
                    case RESULT_CANCELED:
                        EnableGPSAutoMatically();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty; the settings request is issued right after connect() in EnableGPSAutoMatically.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        toast("Suspended");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        toast("Failed");
    }

    /**
     * Shows the toast on the application context and ignores any failure.
     */
    private void toast(String msg) {
        try {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }

    }

    /**
     * Finishes this screen when the screen turns on, turns off or is unlocked while the keyguard
     * is not in restricted input mode; while locked it only logs. It is registered on the
     * application context, so onDestroy must unregister it there.
     */
    private void registerBroadcastReceiver() {

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mIntentFilter.addAction(Intent.ACTION_USER_PRESENT);


        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                if (action.equals(Intent.ACTION_USER_PRESENT) || action.equals(Intent.ACTION_SCREEN_OFF) || action.equals(Intent.ACTION_SCREEN_ON)) {
                    if (myKM.inKeyguardRestrictedInputMode()) {
                        //it is locked
                        System.out.println("Screen off " + "LOCKED");


                    } else {
                        //it is not locked
                        MarkAttendance.this.finish();
                        System.out.println("Screen off " + "UNLOCKED");
                    }
                }
            }
        };

        getApplicationContext().registerReceiver(mReceiver, mIntentFilter);


    }


    /**
     * Shows the "Fetching Accurate Location" overlay on the main thread and starts fetching on a
     * worker thread, then dismisses the overlay one second after finishing. VerifyLocation may be
     * called from the worker thread; Volley delivers its reply on the main thread.
     */
    public class FetchLocationTask extends AsyncTask<Void, Integer, String> {
        protected void onPreExecute() {
            super.onPreExecute();

            hud = KProgressHUD.create(MarkAttendance.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait").
                            setDetailsLabel("Fetching Accurate Location")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(.5f)
                    .show();


        }

        @Override
        protected String doInBackground(Void... params) {


            try {
                mLocationManager.startLocationFetching();
            } catch (Exception ex) {
                ex.getMessage();
            }

            try {
                // Both coordinates are read right after fetching starts. If they are still zero,
                // fetching is started once more and they are checked again; fixes that arrive
                // later are handled by locationFetched.
                if (lat != 0 && lng != 0) {
                    VerifyLocation(lat, lng);
                } else {
                    mLocationManager.startLocationFetching();

                    if (lat != 0 && lng != 0) {
                        VerifyLocation(lat, lng);
                    }
                }
            } catch (Exception ex) {

                ex.getMessage();
            }
            return null;
        }

        protected void onProgressUpdate(Integer... a) {
            super.onProgressUpdate(a);

        }

        /**
         * Closes the overlay one second later. Because hud is shared, this closes whichever
         * overlay is current at that moment.
         */
        protected void onPostExecute(String  result) {
            super.onPostExecute(result);
            scheduleDismiss();


        }
    }
}
