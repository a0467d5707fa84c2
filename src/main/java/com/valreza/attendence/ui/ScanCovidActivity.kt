/*
 * Scans a code with the back camera, posts its text to the server for the current employee, and
 * then reports the server's verdict. The scanner's decode callback hands each result to sendNow on
 * the UI thread. sendNow raises isAlreadyInProgress, shows a non-cancelable progress dialog and
 * queues a Volley POST. The response listeners clear the flag, choose a success dialog, an error
 * dialog or a toast, and dismiss the progress dialog. The camera starts in onResume and is
 * released in onPause, so the preview runs only while the screen is in the foreground.
 */
package com.valreza.attendence.ui

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.Utils
import com.google.android.gms.common.annotation.KeepName

import org.json.JSONObject

@KeepName
class ScanCovidActivity : AppCompatActivity() {
    /**
     * Created in onCreate, which must run before onResume or onPause touch it.
     */
    private lateinit var codeScanner: CodeScanner
    private var pDialog: ProgressDialog? = null
    /**
     * sendNow sets this true and either response listener sets it back to false. While it is true,
     * further decodes are ignored, so only one request is outstanding at a time.
     */
    var isAlreadyInProgress = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_covid_activity)
        val scannerView = findViewById<CodeScannerView>(R.id.scanner_view)
        codeScanner = CodeScanner(this, scannerView)
        codeScanner.camera = CodeScanner.CAMERA_BACK
        codeScanner.formats = CodeScanner.ALL_FORMATS
        codeScanner.autoFocusMode = AutoFocusMode.SAFE
        // Single mode stops decoding after one result until startPreview is called again. The
        // decode callback and a tap on the scanner view both make that call.
        codeScanner.scanMode = ScanMode.SINGLE
        codeScanner.isAutoFocusEnabled = true
        codeScanner.isFlashEnabled = false
        // Decode results arrive off the UI thread, and sendNow shows a dialog, so the work is
        // moved onto the UI thread.
        codeScanner.decodeCallback = DecodeCallback { result ->
            runOnUiThread {
                if (!isAlreadyInProgress) {
                    val serial = result.text
                    sendNow(serial)
                    // The preview restarts at once. Any code decoded before the response comes
                    // back is dropped by the flag check above.
                    codeScanner.startPreview()
                }
            }
        }
        codeScanner.errorCallback = ErrorCallback { error ->
            runOnUiThread {
                Toast.makeText(
                    this, "Camera initialization error: ${error.message}", Toast.LENGTH_LONG
                ).show()
            }
        }
        scannerView.setOnClickListener {
            codeScanner.startPreview()
        }
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        codeScanner.startPreview()
    }

    override fun onPause() {
        // Frees the camera whenever the screen leaves the foreground, and the startPreview in
        // onResume reopens it.
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun onDestroy() {
        // A pending upload's progress dialog goes with the screen.
        dismissDialog()
        super.onDestroy()
    }

    /**
     * The scanned text travels as the "url" request header. The employee number from
     * Utils.GetEmployeeID() goes in the query string.
     */
    private fun sendNow(deviceInformation: String) {
        isAlreadyInProgress = true
        pDialog = ProgressDialog(this)
        pDialog!!.setTitle("Please wait")
        pDialog?.setMessage("Sending device data")
        pDialog?.setCancelable(false)
        pDialog?.show()
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST,
            Config.BaseUrl + "api/covid/updateInfo?empNo=" + Utils.GetEmployeeID(),
            Response.Listener<String> { response ->
                try {
                    // The flag is cleared first, even for a closed screen, so later scans are not
                    // blocked.
                    isAlreadyInProgress = false
                    // A screen closed meanwhile has no window for the dialogs.
                    if (isFinishing || isDestroyed) return@Listener
                    // A body that is not JSON, or that lacks a boolean "Success" or a string
                    // "Response", throws and ends up in the catch below as a toast.
                    val jsonObject = JSONObject(response)
                    val success = jsonObject.getBoolean("Success")
                    val msg = jsonObject.getString("Response")
                    if (success) {
                        // The success dialog closes the screen on OK. The error dialog only
                        // dismisses itself, which leaves the scanner open for another try.
                        ShowSuccessDialog("Successfully", msg)
                    } else {
                        ShowErrorDialog("Error", msg)
                    }
                } catch (e: java.lang.Exception) {
                    Log.e("LoginUser", "$e")
                    showError("Unable to send.Please try again")
                }
                dismissDialog()
            }, Response.ErrorListener {
                isAlreadyInProgress = false
                if (isFinishing || isDestroyed) return@ErrorListener
                showError("Unable to send.Please try again")
                dismissDialog()
            }) {
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["url"] = deviceInformation
                params["Content-Type"] = "application/json"
                return params
            }

            override fun getBodyContentType(): String {
                return "application/json"
            }
        }
        // The timeout is 60000 ms with one retry. Volley grows the timeout by itself times the
        // multiplier, so the retry waits 120000 ms.
        stringRequest.retryPolicy = DefaultRetryPolicy(60000, 1, 1.0f)
        Volley_Controller.getInstance().addToRequestQueue(stringRequest)
    }
    fun ShowErrorDialog(title: String?, message: String?) {
        val builder =
            AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(
            "OK"
        ) { dialog, whichButton -> dialog.dismiss() }
        builder.show()
    }
    //for showing the alert message
    fun ShowSuccessDialog(title: String?, message: String?) {
        // Pressing OK also finishes the activity, which ends the scan flow after a confirmed
        // update.
        val builder =
            AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(
            "OK"
        ) { dialog, whichButton ->
            dialog.dismiss()
            finish()
        }
        builder.show()
    }
    //display an error message
    fun showError(message: String) {
        val toast = Toast.makeText(this, "$message", Toast.LENGTH_SHORT)
        toast.show()
    }

    //for dismiss progress bar
    fun dismissDialog() {
        // pDialog stays null until the first sendNow. This check lets onDestroy or a second call
        // run without effect when there is nothing to close.
        if (pDialog != null) {
            if (pDialog!!.isShowing) {
                pDialog!!.dismiss()
            }
        }
    }
}
