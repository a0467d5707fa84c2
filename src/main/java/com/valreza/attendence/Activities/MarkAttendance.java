/*
 * Screen where an employee records a check-in or check-out from the device's current position.
 * Location fixes from SmartLocationManager arrive in locationFetched, which rejects mocked fixes,
 * stores lat and lng, and passes accurate fixes to VerifyLocation; the server's answer shows the
 * distance and reveals or hides the mark button. Tapping that button sends the punch through
 * punchAttendance with the chosen entry type, then opens AttendenceActivity. When location is off,
 * EnableGPSAutoMatically asks Play services to turn it on, and onActivityResult restarts fetching.
 * The lifecycle methods start and stop fetching, and the fields lat, lng and hud are shared by the
 * click handlers, the network listeners and FetchLocationTask.
 */
package com.valreza.attendence.Activities;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valreza.attendence.location.LocationManagerInterface;
import com.valreza.attendence.location.SmartLocationManager;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives location fixes through LocationManagerInterface. The GoogleApiClient callbacks serve
 * only the client built in EnableGPSAutoMatically for the location-settings check.
 */
public class MarkAttendance extends AppCompatActivity implements LocationManagerInterface,
        ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
        {
    /**
     * Progress overlay shared by the sync button, punchAttendance and FetchLocationTask. Each show
     * replaces this reference, so a later dismissal only reaches the most recent overlay.
     */
    private KProgressHUD hud;
    private LinearLayout mark;
    private Button btncheckIn,btnSync;
    private Button btncheckout;
    /**
     * Kept so onActivityResult can switch setAlwaysShow off. It stays null until
     * EnableGPSAutoMatically has run at least once.
     */
    private LocationSettingsRequest.Builder builder;
    /**
     * Created in onCreate, or again in onResume if construction failed there, so any use outside
     * those two places is null-guarded.
     */
    private SmartLocationManager mLocationManager;
    private TextView btndistance;
    private ImageView gifview;
    private TextView markAttendance;
    /**
     * Used here only to ask whether device location is enabled; the coordinates themselves come
     * from mLocationManager.
     */
    private SimpleLocation location;
    private CardView notAllowed;
    /**
     * Last "Response" text read from the server. The VerifyLocation catch shows it, so after a
     * parse failure it may still hold an earlier reply.
     */
    private String message;
    /**
     * A value of 0.0 in lat or lng means no usable fix yet. locationFetched and FetchLocationTask
     * both test this, and onResume resets both to 0.0.
     */
    private double lat=0.0;
    private double lng=0.0;
    /**
     * Written as a side effect of isMockLocationEnabled, which also returns the same value.
     */
    private boolean isMock = false;
    /**
     * Distance the server reports for the last geo check. It is shown with an "M" suffix, for
     * example 12.5 becomes "12.5  M".
     */
    private Double distance=0.0;
    /**
     * Null until the first onResume registers it. The null check there keeps it from being
     * registered twice.
     */
    private BroadcastReceiver screenOnOffReceiver;
    /**
     * Created on the main thread in onCreate. locationFetched uses it to recheck a second later
     * whether location is still enabled.
     */
    Handler myHandler;
    /**
     * Sent as attendanceEntryType with the punch: 1 after the check-in tab is chosen, 2 after the
     * check-out tab. onCreate sets it to 1, so 0 is never sent.
     */
    private int attendanceEntryType=0;
    @Override
    public void onBackPressed() {
        // Stops fetching before leaving, so a late fix cannot start another VerifyLocation on a
        // closing screen.
        if (mLocationManager != null)
            mLocationManager.abortLocationFetching();
        super.onBackPressed();
        finish();
    }

    /**
     * Click handler that takes the same path as the system back key, including stopping location
     * fetching.
     */
    public void back(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attendance);
        notAllowed = findViewById(R.id.disable);
        btndistance = findViewById(R.id.distance);
        gifview = findViewById(R.id.gifview);
        btncheckIn = findViewById(R.id.btnCheckIn);
        btncheckout = findViewById(R.id.btnCheckout);
        markAttendance = findViewById(R.id.markAttendance);
        mark = findViewById(R.id.btnCheckOwnAttendance);
        location = new SimpleLocation(this);
        // The mark button stays hidden until VerifyLocation gets a successful reply.
        mark.setVisibility(View.GONE);
        // Check-in is preselected to match the tab styling set just below, which shows check-out
        // as unselected.
        attendanceEntryType=1;
        gifview.setVisibility(View.VISIBLE);
        btndistance.setText("Please wait a moment....");
        btndistance.setVisibility(View.GONE);
        btncheckout.setTextColor(Color.parseColor("#000000"));
        btncheckout.setBackgroundResource(R.drawable.unselected);
        // The sync button shows a fresh HUD and reruns the geo check with the last stored
        // coordinates. Before any fix arrives, these are 0.0.
        btnSync = findViewById(R.id.sync);
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hud = KProgressHUD.create(MarkAttendance.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("Please wait")
                        .setDetailsLabel("Sync data please wait....")
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
               VerifyLocation(lat, lng);
            }
        });
        myHandler = new Handler();
        // If construction throws, mLocationManager stays null, and onResume tries to build it
        // again.
        try {
            mLocationManager = new SmartLocationManager(getApplicationContext(), this,
                    this, 1, LocationRequest.PRIORITY_HIGH_ACCURACY, 10000L,
                    5000L, 1);
        } catch (Exception ex) {
            ex.getMessage();
        }
        try {
            // With location off, Play services is asked to enable it and fetching resumes from
            // onActivityResult. With location on, FetchLocationTask starts at once.
            if (!location.hasLocationEnabled()) {
                btndistance.setText("Please wait a moment ....");
                btndistance.setTextColor(Color.RED);
                btndistance.setVisibility(View.GONE);
                EnableGPSAutoMatically();
            } else {
                new FetchLocationTask().execute();
            }
        }catch (Exception ex)
        {
            ex.getMessage();
        }

        // Location is checked again at tap time, because it can be switched off after the button
        // was revealed. The punch uses whatever lat and lng were last stored.
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!location.hasLocationEnabled()) {
                        btndistance.setText("Please wait a moment ....");
                        btndistance.setTextColor(Color.RED);
                        btndistance.setVisibility(View.GONE);
                        EnableGPSAutoMatically();
                    } else {

                        punchAttendance(lat, lng);

                    }
                }catch(Exception ex)
                {
                    ex.getMessage();
                }

            }
        });
        // Tapping the "not allowed" card hides and disables the markAttendance text view.
        notAllowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markAttendance.setEnabled(false);
                markAttendance.setVisibility(View.GONE);
            }
        });

        // Selecting check-in sets entry type 1 and swaps the tab backgrounds and text colours.
        btncheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attendanceEntryType=1;
                btncheckIn.setBackgroundResource(R.drawable.training_tab);
                btncheckout.setBackgroundResource(R.drawable.unselected);
                btncheckout.setTextColor(Color.parseColor("#000000"));
                btncheckIn.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
        // Selecting check-out sets entry type 2, with the mirror-image styling of the check-in
        // tab.
        btncheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attendanceEntryType=2;
                btncheckout.setBackgroundResource(R.drawable.events_tab);
                btncheckIn.setBackgroundResource(R.drawable.unselected2);
                btncheckIn.setTextColor(Color.parseColor("#000000"));
                btncheckout.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
    }
        /**
         * Asks the server whether (latitude, longitude) is close enough to the employee's allowed
         * site. Success shows the distance in blue and reveals the mark button; failure shows it in
         * red and hides the button.
         */
        public void VerifyLocation(double latitude, double longitude) {
            // Employee number, device ID and coordinates all go in the query string. The request
            // body is null, so the server reads nothing else.
            String  deviceId = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            String url = Config.BaseUrl+"api/hr/user/verifyUserGeoData?empNo=" + Utils.GetEmployeeID() + "&deviceid=" + deviceId + "&userLat=" + latitude + "&userLng=" + longitude ;
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,

                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getBoolean and getString throw if a key is absent, and Double.valueOf
                        // throws on a non-numeric Distance. Each of these lands in the catch
                        // below, which treats the reply as a rejection.
                        Boolean success = response.getBoolean("Success");
                        message = response.getString("Response");
                        distance=Double.valueOf(response.getString("Distance"));
                        if (success) {
                            btndistance.setTextColor(Color.BLUE);
                            notAllowed.setVisibility(View.GONE);
                            gifview.setVisibility(View.GONE);
                            btndistance.setVisibility(View.VISIBLE);
                            mark.setVisibility(View.VISIBLE);
                            btndistance.setText(new StringBuilder().append(distance).append("  M").toString());
                            mark.setEnabled(true);
                            // The HUD is closed one second later through scheduleDismiss, not at
                            // once. The check is needed because a location-driven call may run
                            // with no HUD shown.
                            if(hud!=null&&hud.isShowing())
                            {
                                scheduleDismiss();
                            }

                        } else {
                            // Rejection still shows the distance, for example "250.0  M  out 0f
                            // range...", together with the not-allowed card.
                            btndistance.setText(new StringBuilder().append(distance).append("  M").append("  out 0f range...").toString());
                            btndistance.setVisibility(View.VISIBLE);
                            btndistance.setTextColor(Color.RED);
                            gifview.setVisibility(View.GONE);
                            mark.setVisibility(View.GONE);
                            notAllowed.setVisibility(View.VISIBLE);
                            mark.setEnabled(false);
                            if(hud!=null&&hud.isShowing())
                            {
                                scheduleDismiss();
                            }

                        }
                    } catch (Exception ex) {
                        // Any parse failure leaves the screen in the same state as a rejection:
                        // mark button hidden and disabled, not-allowed card shown.
                        mark.setEnabled(false);
                        mark.setVisibility(View.GONE);
                        notAllowed.setVisibility(View.VISIBLE);
                        gifview.setVisibility(View.GONE);
                        Toasty.error(MarkAttendance.this, message).show();
                        if(hud!=null&&hud.isShowing())
                        {
                            scheduleDismiss();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only closes the HUD. The distance text and button
                    // keep whatever state they had before.
                    if(hud!=null&&hud.isShowing())
                    {
                        scheduleDismiss();
                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> headers = new HashMap<String, String>();

                    // The Content-Type here and in getBodyContentType describe a JSON body,
                    // although this request sends none.
                    headers.put("Content-Type", "application/json");

                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };

            // Volley DefaultRetryPolicy: 20 s initial timeout, one retry, and a backoff multiplier
            // of 1, so the retry also waits 20 s.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
            // Sent through the app's shared Volley queue, which delivers the listeners on the main
            // thread, so they can update views directly.
            Volley_Controller.getInstance().addToRequestQueue(jsonObjectRequest);

        }
        /**
         * Sends one punch as a JSON body. Any well-formed reply, Success true or false, opens
         * AttendenceActivity and finishes this screen. Parse and network errors keep the user here
         * to retry.
         */
        public void punchAttendance (double latitude, double longitude) {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Punch Attendance ")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
            // The IP address comes only from the Wi-Fi connection info. Formatter turns the int
            // into dotted form, and without a Wi-Fi address the int is 0.
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String url = Config.BaseUrl+"api/hr/user/markAttendanceV4";
            JSONObject request = new JSONObject();
            try {
                // Field names here must match what markAttendanceV4 expects. imei is always sent
                // as the number 0.
                request.put("empNo", Utils.GetEmployeeID());
                request.put("deviceId", deviceId);
                request.put("attendanceEntryType", attendanceEntryType);
                request.put("userLat", latitude);
                request.put("userLng", longitude);
                request.put("ipAddress", ipAddress);
                request.put("imei", 0);
            }
        catch (JSONException e) {
            e.printStackTrace();
        }

          final  JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,

                    request, response -> {
                try {
                    Boolean success = response.getBoolean("Success");
                    message = response.getString("Response");
                        // Success closes the HUD at once rather than after a delay, plays the
                        // audio resource, and shows the server message.
                        if (success) {
                            try {
                                if (hud != null && hud.isShowing()) {
                                    try {
                                        hud.dismiss();
                                    } catch (Exception ex) {
                                        ex.getMessage();
                                    }
                                }
                            } catch (Exception ex) {

                            }
                            MediaPlayer mp = MediaPlayer.create(MarkAttendance.this, R.raw.audiofile);
                            mp.start();
                            Toasty.info(MarkAttendance.this, message.toString()).show();
                            startActivity(new Intent(MarkAttendance.this ,AttendenceActivity.class));

                    } else
                        {
                            try {
                                if (hud != null && hud.isShowing()) {
                                    try {
                                        hud.dismiss();
                                    } catch (Exception ex) {
                                        ex.getMessage();
                                    }
                                }
                            } catch (Exception ex) {

                            }
                            // Rejection shows the server message as an error but still moves on to
                            // the attendance list.
                            Toasty.error(this, message).show();
                            startActivity(new Intent(MarkAttendance.this ,AttendenceActivity.class));

                    }
                    // Reached after either branch, so back navigation from AttendenceActivity does
                    // not land on this screen again.
                    finish();
                } catch (Exception ex) {
                    // Reached if the reply lacks Success or Response, or if a step in either
                    // branch throws. The user stays on this screen.
                    if (hud != null && hud.isShowing()) {
                        scheduleDismiss();
                    }
                    Toasty.error(MarkAttendance.this, "Unable to mark attendance.Please try again").show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (hud != null && hud.isShowing()) {
                        scheduleDismiss();
                    }
                    Toasty.error(MarkAttendance.this, "Unable to mark attendance.Please try again").show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> headers = new HashMap<String, String>();

                    headers.put("Content-Type", "application/json");

                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };

            // Volley DefaultRetryPolicy: 200 s timeout with one retry, far longer than the geo
            // check allows.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(200000, 1, 1f));
            Volley_Controller.getInstance().addToRequestQueue(jsonObjectRequest);
        }

    /**
     * Closes the HUD one second later. The isShowing check is repeated when the runnable fires,
     * since the HUD may have closed or been replaced in the meantime. Exceptions from dismiss are
     * swallowed.
     */
    private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (hud != null && hud.isShowing()) {
                    try {
                        hud.dismiss();
                    }
                    catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            }
        }, 1000);
    }
    /**
     * Same one-second delayed dismissal as scheduleDismiss, but an exception from dismiss is not
     * caught.
     */
    private void scheduleDismiss2() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }, 1000);
    }
        /**
         * Callback for each fix. A fix is used only if it is not mocked. It must also be more
         * accurate than 50 m before VerifyLocation is called.
         */
        @Override
        public void locationFetched(Location location, Location oldLocation, String time, String provider) {
            // If the mock check throws, the fix is treated as genuine.
            boolean isMocked = false;
            try {
                isMocked = isMockLocationEnabled(location, MarkAttendance.this);

            } catch (Exception ex) {

            }
            // A mocked fix leaves lat and lng unchanged and shows the warning card and message, so
            // earlier genuine coordinates stay in use.
            if (isMocked) {
             notAllowed.setVisibility(View.VISIBLE);
                Toasty.info(MarkAttendance.this, "Warning!!!.\n on fack request we will block your account permanently").show();

            } else {
                // Non-mocked fixes are always stored, even inaccurate ones, so sync and the mark
                // button can use a fix that was never verified.
                location.setProvider(provider);
                lng=location.getLongitude();
                lat =location.getLatitude();
                try
                {
                    // Accuracy is in metres. A fix at 30 m triggers VerifyLocation, while one at
                    // 80 m is only stored and logged.
                    if (location.getAccuracy() < 50)
                    {
                        // A coordinate of exactly 0 is taken as no fix, matching the 0.0 sentinel
                        // used elsewhere.
                        if (lat!= 0 && lng != 0)
                        {
                            VerifyLocation(lat, lng);

                        }
                        else
                        {
                            Toasty.error(this, "Please Wait device verify your location ");
                        }
                    }
                }
                catch (Exception ex)
                {

                }
                Log.e("gps",""+lat+","+lng+ "ACCURACY "+location.getAccuracy());
            }
            // Queued after every fix, so each one schedules its own check one second later.
            myHandler.postDelayed(new Runnable(){

                @Override
                public void run() {

                    // the activity's SimpleLocation, not the fetched fix
                    if(!MarkAttendance.this.location.hasLocationEnabled())
                    {

                        finish();         Log.e("check gps enable","123");
                    }
                }
            }, 1000);

        }

        @Override
        protected void onResume() {
            super.onResume();
            // Clears coordinates from before the pause, so a fix taken at an earlier place cannot
            // be verified or punched.
            lat=0.0;
            lng=0.0;
            // Covers the case where the constructor threw in onCreate.
            if(mLocationManager==null)
            {
                mLocationManager=new SmartLocationManager(getApplicationContext(), this,
                        this, 1, LocationRequest.PRIORITY_HIGH_ACCURACY, 10000L,
                        5000L, 1);
            }


            try {
                // Every resume returns the UI to an unverified state: distance in red, mark button
                // hidden and disabled, not-allowed card shown. Only a successful VerifyLocation
                // reverses this.
                btndistance.setVisibility(View.VISIBLE);
                btndistance.setTextColor(Color.RED);
                btndistance.setText("Verifying Location...");
                gifview.setVisibility(View.GONE);
                mark.setVisibility(View.GONE);
                notAllowed.setVisibility(View.VISIBLE);
                mark.setEnabled(false);
                mLocationManager.startLocationFetching();
                // The receiver is registered on the application context on the first resume and
                // released in onDestroy. From then on, a screen event that arrives while the
                // keyguard is not locking input finishes this activity.
                if (screenOnOffReceiver == null)
                    registerBroadcastReceiver();
            }catch (Exception ex)
            {
                ex.getMessage();
            }
        }

        @Override
        protected void onPause() {
            super.onPause();
            // Fetching stops while the screen is not in front, and onResume starts it again.
            if(mLocationManager !=null)
            mLocationManager.abortLocationFetching();
                // The HUD is closed after the usual one-second delay rather than left up behind
                // the paused screen.
                if (hud != null && hud.isShowing()) {
                    scheduleDismiss();                }
        }

        @Override
        protected void onStart() {
            // Runs before onResume, which starts fetching again. On first launch both follow
            // onCreate, whose FetchLocationTask also starts it.
            super.onStart();
            if(mLocationManager!=null)
                mLocationManager.startLocationFetching();
        }

        @Override
        protected void onStop() {
            super.onStop();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            if(mLocationManager!=null)
                mLocationManager.abortLocationFetching();
            // Unregistered from the application context, the same context it was registered on.
            if(screenOnOffReceiver!=null)
                getApplicationContext().unregisterReceiver(screenOnOffReceiver);
        }

        /**
         * Shows the "fetching Accurate Location" HUD and then tries the stored fix. If no fix has
         * arrived, a later locationFetched call verifies it. The HUD is dismissed one second after
         * doInBackground returns.
         */
        public class FetchLocationTask extends AsyncTask<Void, Integer, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                hud = KProgressHUD.create(MarkAttendance.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("Please wait")
                        .setDetailsLabel("fetching Accurate Location")
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();

            }

            @Override
            protected String doInBackground(Void... params) {
                try
                {
                    mLocationManager.startLocationFetching();
                }
                catch (Exception ex)
                {
                    ex.getMessage();
                }
                try
                {
                    if (lat != 0.0 && lng != 0.0) {
                        VerifyLocation(lat, lng);
                        return null;
                    }
                    mLocationManager.startLocationFetching();
                    if (lat != 0.0 && lng != 0.0) {
                        VerifyLocation(lat, lng);
                        return null;
                    }
                }
                catch (Exception ex)
                {
                    ex.getMessage();
                    // The result string is always null, and onPostExecute ignores it.
                    return null;
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                scheduleDismiss();
            }
        }

        @Override
        public void onConnected(Bundle bundle) {
        }


            /**
             * From API 18 the fix itself reports whether a mock provider made it. Below that, the
             * global ALLOW_MOCK_LOCATION setting is read, and any value other than "0" counts as
             * mocked. The context argument is used only on that older path.
             */
            public boolean isMockLocationEnabled(Location loc,MarkAttendance context) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    isMock = loc.isFromMockProvider();
                } else {
                    String mockLocation = Settings.Secure.getString(
                            context.getContentResolver(),
                            Settings.Secure.ALLOW_MOCK_LOCATION
                    );
                    isMock = !mockLocation.equals("0");
                }
                return isMock;
            }

            /**
             * Walks every installed package and counts those, other than this app, that request
             * ACCESS_MOCK_LOCATION. It returns true if at least one does. A package that
             * disappears during the walk is logged and skipped.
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
                                    // Found a package with Mock location permission
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("Got exception ", e.getMessage());
                    }

                }
                return count > 0;
            }

            /**
             * Builds a Play services client and checks the settings against a high-accuracy
             * request with a 5 s interval. setAlwaysShow(true) asks for the enable-location dialog
             * to be shown.
             */
            private void EnableGPSAutoMatically() {
                GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).build();
                googleApiClient.connect();
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(5000L);
                locationRequest.setFastestInterval(5000L);
                builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest);
                builder.setAlwaysShow(true);
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        Status status = result.getStatus();
                        LocationSettingsStates state = result.getLocationSettingsStates();
                        switch (status.getStatusCode()) {
                            // The system dialog is started with request code 1000, which
                            // onActivityResult matches.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Toasty.error(MarkAttendance.this, "GPS is not Enable");
                                try {
                                    status.startResolutionForResult(MarkAttendance.this, 1000);
                                } catch (IntentSender.SendIntentException e) {
                                }
                                break;
                            // Settings already allow high-accuracy location, so the geo check runs
                            // with the stored coordinates, which are 0.0 if no fix has arrived
                            // yet.
                            case LocationSettingsStatusCodes.SUCCESS:
                               Toasty.info(MarkAttendance.this, "GPS Enable Your device");
                                VerifyLocation(lat,lng);

                                break;
                            // Settings cannot be changed from here, so only a message is shown and
                            // no fetching is restarted.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                Toasty.error(MarkAttendance.this, "Setting change not allowed");
                                break;
                        }
                    }
                });
            }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1000:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // On acceptance, fetching restarts and FetchLocationTask shows its HUD
                            // and tries any stored fix.
                            builder.setAlwaysShow(false);
                            mLocationManager.startLocationFetching();
                            new FetchLocationTask().execute();
                            break;
                        case Activity.RESULT_CANCELED:
                            // On refusal the dialog is requested again, so the user keeps being
                            // asked until they accept or leave the screen.
                            EnableGPSAutoMatically();
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            // Shows a short system toast. The client is not reconnected.
            toast("Suspended");
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // Only reports the failure. No resolution is attempted.
            toast("Failed");
        }

        /**
         * Toast errors are swallowed, so a failed toast never interrupts the caller.
         */
        private void toast(String message) {
            try {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
            }
        }

        /**
         * Listens for screen on, screen off and user present. With no restricting keyguard, screen
         * off finishes the activity. With the lock screen up, screen on keeps it. Unlocking sends
         * user present, which also finishes it.
         */
        private void registerBroadcastReceiver() {
            final IntentFilter theFilter = new IntentFilter();
            theFilter.addAction(Intent.ACTION_SCREEN_ON);
            theFilter.addAction(Intent.ACTION_SCREEN_OFF);
            theFilter.addAction(Intent.ACTION_USER_PRESENT);
            screenOnOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String strAction = intent.getAction();
                    // inKeyguardRestrictedInputMode is true while the lock screen blocks input,
                    // and that is the only case in which the activity survives the event.
                    KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    if (strAction.equals(Intent.ACTION_USER_PRESENT) || strAction.equals(Intent.ACTION_SCREEN_OFF) || strAction.equals(Intent.ACTION_SCREEN_ON))
                        if (myKM.inKeyguardRestrictedInputMode()) {
                            System.out.println("Screen off " + "LOCKED");
                        } else {
                            finish();
                            System.out.println("Screen off " + "UNLOCKED");
                        }
                }
            };
            // Registered on the application context rather than the activity, so only the
            // unregister in onDestroy releases it.
            getApplicationContext().registerReceiver(screenOnOffReceiver, theFilter);
        }



        @Override
        public void onPointerCaptureChanged(boolean hasCapture) {

        }
    }
