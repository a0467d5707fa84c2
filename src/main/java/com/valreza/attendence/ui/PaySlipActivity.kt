/*
 * Shows an employee's salary slip for a chosen month and lets the user download or print it.
 * onCreate works out the employee, then fetchMonths asks the server for the salary months, fills
 * the spinner and loads the newest month's slip page into the WebView through startwebview.
 * Picking another month rebuilds slipUrl and reloads the page. The download button passes slipUrl
 * to PDFTools once storage permission is granted. months and allDates are parallel lists, so a
 * spinner position indexes both; pDialog, isErrorFound and the static slipUrl are shared between
 * the network callbacks, the WebViewClient and the click handlers.
 */
package com.valreza.attendence.ui

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.PDFTools
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import com.kaopiz.kprogresshud.KProgressHUD
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

class PaySlipActivity : AppCompatActivity() {

    /**
     * The spinner currently on screen. fetchMonths and startwebview each replace it, and callbacks
     * dismiss it only while it is still showing.
     */
    private var pDialog: KProgressHUD? = null
    /**
     * Months in server order. Index i matches spinner position i because allDates is filled in the
     * same loop.
     */
    private var months: ArrayList<ModelMonth>? = null
    /**
     * Spinner labels, one per entry of months.
     */
    private var allDates : MutableList<String>? = null
    private var employeeNo :String? = null
    /**
     * Label passed to PDFTools on download. It keeps this default until a month has been selected.
     */
    private var currentMonth = "current_month"
    /**
     * Set by onReceivedError during a load and read in onPageFinished. startwebview clears it
     * before each load.
     */
    var isErrorFound = false;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        findViewById<Spinner>(R.id.month_sp).gravity = 4

        // The intent extra wins. When StringUtils.isEmpty reports it empty, Utils.GetEmployeeID()
        // is used instead.
        employeeNo = intent.getStringExtra(Config.EmpNo)
        if (StringUtils.isEmpty(employeeNo))
            employeeNo = Utils.GetEmployeeID()


        fetchMonths()

        // Created after fetchMonths is called, yet still in time: Volley delivers its response on
        // the main thread, so the response can only run after onCreate returns.
        allDates = ArrayList()
        findViewById<AppCompatButton>(R.id.download).setOnClickListener {
            downloadAndShareSalarySlip()
        }

        
        try {
            // The listener indexes months by spinner position. This holds only because allDates,
            // the adapter's list, is built in the same order as months.
            findViewById<Spinner>(R.id.month_sp)!!.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
                override fun onItemSelected(parent: AdapterView<*>?,
                                            view: View?, position: Int, id: Long) {

                    try {
                        currentMonth = months!![position].month_text
                        // Hyphens become underscores, so a label "X-Y" is passed to PDFTools as
                        // "X_Y".
                        currentMonth = currentMonth.replace("-", "_", false)
                        // Built by plain concatenation. Employee "E1" with month id "7" gives
                        // BaseUrl2 + "E1&monthNo=7&deviceId=" + the device id.
                        slipUrl = Config.BaseUrl2 + employeeNo + "&monthNo=" + months!![position].monthid + "&deviceId=" + Utils.GetDeviceId()
                        startwebview(months!![position].monthid.toString())
                    }
                    catch (e:Exception)
                    {
                        // Any exception is swallowed. Steps that ran before the throw stay in
                        // effect.
                        e.message
                    }
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
        catch (e:Exception)
        {
            e.message

        }

        // The dropdown opens only once the spinner has a selection, which happens only after
        // months have loaded.
        findViewById<ImageView>(R.id.btnShowMonths).setOnClickListener {
            if (findViewById<Spinner>(R.id.month_sp).selectedItem != null) {
                findViewById<Spinner>(R.id.month_sp).performClick()
            }
        }

    }


    /**
     * Asks for write-storage permission through the Permissions library. On grant, the download
     * runs with the current slipUrl and currentMonth; on denial, a toast tells the user to enable
     * it in settings.
     */
    private fun downloadAndShareSalarySlip() {

        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val options = Permissions.Options()
            .setRationaleDialogTitle("Download")
            .setSettingsDialogTitle("Download Salary Slip")

        Permissions.check(this@PaySlipActivity, permissions, "Please provide storage permission to download and view your salary slip.", options,object : PermissionHandler() {
            override fun onGranted() {
                try {
                    // slipUrl is still empty if the month list never loaded.
                    PDFTools.showPDFUrl(this@PaySlipActivity, slipUrl, currentMonth)
                }
                catch (ex: Exception)
                {
                    // Any exception from PDFTools ends here, so the user gets a toast and the app
                    // does not crash.
                    Toast.makeText(this@PaySlipActivity,"Unable to download and  share. Please try again.",Toast.LENGTH_SHORT).show()
                }
            }

            override fun onDenied(
                context: Context,
                deniedPermissions: ArrayList<String>
            ) {
                Toast.makeText(this@PaySlipActivity,"Permission denied to use the storage to download the salary slip. Please go to the Apps permissions setting to allow storage permission.",Toast.LENGTH_SHORT).show()
            }
        });
    }


    /**
     * Shows a cancellable spinner, then requests the month list. On success, a response whose
     * "Success" is true and whose "Data" is non-empty fills the spinner and loads the last month.
     * A false flag, an empty array, bad JSON or a network error leaves the spinner empty and
     * slipUrl unchanged.
     */
    private fun fetchMonths() {
        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
        // Emptied first, so months[i] inside the loop is the entry just added.
        months = ArrayList()

        val url =Config.BaseUrl + "api/payroll/getSalaryMonths"
        val request: StringRequest = object : StringRequest(Method.GET,url , Response.Listener { response ->
            if (pDialog != null)
                pDialog!!.dismiss()
            try {
                val mainObj = JSONObject(response)
                val success = mainObj.getBoolean("Success")
                if (success) {
                    val jsonMessagesArray = mainObj.getJSONArray("Data")
                    if (jsonMessagesArray.length() > 0) {
                        for (i in 0 until jsonMessagesArray.length()) {
                            val obj = jsonMessagesArray.getJSONObject(i)
                            months!!.add(ModelMonth(obj.getString("month_id"), obj.getString("month_text")))
                            // Unlike months, allDates is never cleared, so a second call would
                            // append duplicate labels.
                            allDates!!.add(months!![i].month_text)
                        }
                        val adapter = ArrayAdapter(this@PaySlipActivity, R.layout.each_spinner_item, allDates!!)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        findViewById<Spinner>(R.id.month_sp).adapter = adapter
                        // Preselect the most recent month
                        findViewById<Spinner>(R.id.month_sp).setSelection(jsonMessagesArray.length() -1)
                        // slipUrl is set here, not only in onItemSelected, so the download button
                        // works before the user picks a month. With 12 months, index 11 is used.
                        slipUrl = Config.BaseUrl2 + employeeNo + "&monthNo=" + months!![jsonMessagesArray.length()-1].monthid + "&deviceId=" + Utils.GetDeviceId()

                        // startwebview dismisses this request's spinner itself and shows its own.
                        startwebview(months!![jsonMessagesArray.length()-1].monthid)

                    }
                }
            } catch (e: Exception) {
                e.message
            }
        }, Response.ErrorListener {
            // The error path only removes the spinner. No message is shown, and the screen stays
            // empty.
            if (pDialog != null && pDialog!!.isShowing)
                pDialog!!.dismiss()
        }) {
        }
        // 25000 ms timeout, one retry, backoff multiplier 1. Volley adds timeout × multiplier per
        // retry, so the retry waits 50000 ms.
        request.retryPolicy =
            DefaultRetryPolicy(
                25000,
                1,
                1f
            )
        Volley_Controller.getInstance().addToRequestQueue(request)
    }

    /**
     * Hands the WebView's print adapter to the system print service on legal-size paper. Margins
     * are in mils, so 20 is 0.02 inch on the right. A null WebView gives no adapter, and then no
     * job is started.
     */
    fun createWebPagePrint(webView: WebView?) {
        val printManager =
            this.getSystemService(PRINT_SERVICE) as PrintManager
        val printDocumentAdapter = webView?.createPrintDocumentAdapter()
        val jobName =
            getString(R.string.webapp_name).toString() + " Document"
        val printAttributeBuilder = PrintAttributes.Builder()
        printAttributeBuilder.setMediaSize(PrintAttributes.MediaSize.NA_LEGAL)
        printAttributeBuilder.setMinMargins(PrintAttributes.Margins(0, 0, 20, 0))
        var printJob: PrintJob? = null
        if (printDocumentAdapter != null) {
            printJob = printManager.print(jobName, printDocumentAdapter,
                printAttributeBuilder.build())
        }
        // Only a state the job already has when print returns is reported.
        if (printJob != null && printJob.isCompleted) {
            Toast.makeText(this.applicationContext, "print complete", Toast.LENGTH_LONG).show()
        } else if (printJob != null && printJob.isFailed) {
            Toast.makeText(this.applicationContext, "print failed", Toast.LENGTH_LONG).show()
        }


    }

    /**
     * Takes a View so it can serve as a click handler. It prints whatever the slip WebView shows.
     */
    fun onClick2(view: View?) {

        createWebPagePrint(findViewById<WebView>(R.id.webView))
    }


    /**
     * Takes the month id, not its label. It hides the WebView behind customViewNow and shows a
     * spinner, then loads the slip page. The WebViewClient decides which of the two views to
     * reveal once loading ends.
     */
    fun startwebview(month:String)
    {
        isErrorFound = false
        // Removes any spinner still showing, such as the one from fetchMonths, before a new one is
        // created.
        if (pDialog != null && pDialog!!.isShowing)
            pDialog!!.dismiss()


        findViewById<WebView>(R.id.webView).visibility = View.GONE
        findViewById<FrameLayout>(R.id.customViewNow).visibility = View.VISIBLE

        pDialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()



        findViewById<WebView>(R.id.webView).getSettings().setJavaScriptEnabled(true)
        findViewById<WebView>(R.id.webView).getSettings().setLoadWithOverviewMode(true)
        findViewById<WebView>(R.id.webView).getSettings().setBuiltInZoomControls(true)
        findViewById<WebView>(R.id.webView).getSettings().setSupportZoom(true)
        findViewById<WebView>(R.id.webView).getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        findViewById<WebView>(R.id.webView).getSettings().setAllowFileAccess(false)
        findViewById<WebView>(R.id.webView).getSettings().setAllowFileAccessFromFileURLs(false)
        findViewById<WebView>(R.id.webView).getSettings().setDomStorageEnabled(true)
        findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)
        findViewById<WebView>(R.id.webView).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        findViewById<WebView>(R.id.webView).getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR)
        findViewById<WebView>(R.id.webView).getSettings().setUseWideViewPort(true)
        // Together with clearCache below, this makes each month switch fetch the slip again rather
        // than reuse a stored copy.
        findViewById<WebView>(R.id.webView).getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        findViewById<WebView>(R.id.webView).getSettings().setDomStorageEnabled(true)
        findViewById<WebView>(R.id.webView).clearCache(true)

        findViewById<WebView>(R.id.webView).setWebViewClient(object : WebViewClient() {
            // Every navigation stays inside this WebView instead of opening another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            // This callback also fires for failed subresources, so one failing image or script is
            // enough to keep the page hidden.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                isErrorFound = true

                if (pDialog != null && pDialog!!.isShowing)
                    pDialog!!.dismiss()

            }

            override fun onPageFinished(view: WebView, url: String) {
                // Show the page only if it loaded without errors
                if (isErrorFound) {
                    findViewById<WebView>(R.id.webView).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.customViewNow).visibility = View.VISIBLE
                }
                else {
                    findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.customViewNow).visibility = View.GONE
                }

                if (pDialog != null && pDialog!!.isShowing)
                    pDialog!!.dismiss()
            }
        })
        val finalurl =Config.BaseUrl;

        var finalparams = "empId=" + employeeNo + "&monthNo=" + month+ "&deviceId=" + Utils.GetDeviceId()
        var httpParams: MutableMap<String, String> = HashMap()

        httpParams!!["empId"] = employeeNo.toString()
        httpParams!!["monthNo"] = month
        httpParams!!["deviceId"] = Utils.GetDeviceId()
        // Employee "E1" with month id "7" loads BaseUrl +
        // "Extentions/ExtentionHelper.aspx?empId=E1&monthNo=7&deviceId=" + the device id.
        findViewById<WebView>(R.id.webView).loadUrl(Config.BaseUrl + "Extentions/ExtentionHelper.aspx?" + finalparams)


    }

    /**
     * Takes a View so it can serve as a click handler; it closes the screen.
     */
    fun onClick3(view: View?) {
        finish()
    }



    /**
     * slipUrl lives here, so it is shared by every instance of this activity and outlives a
     * recreated one within the same process.
     */
    companion object {
        private val ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%"
        // Salary slip URL of the selected month, used for the PDF download
        private var slipUrl = ""
    }



}
