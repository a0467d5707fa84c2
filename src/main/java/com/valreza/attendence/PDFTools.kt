/*
 * Downloads a monthly salary slip PDF into the app's external Downloads folder and opens it in an
 * installed PDF viewer, reusing the file when it already exists. downloadAndOpenPDF shows a
 * progress dialog, registers a receiver for download completion, then enqueues a DownloadManager
 * request. That receiver handles one completion: it dismisses the dialog and calls openPDF when
 * the status is successful. Local files reach the viewer as FileProvider content URIs with read
 * permission granted. Other helpers open a URL through the Drive viewer, test whether any activity
 * handles PDFs, and read a filename from a Content-Disposition header on a background thread.
 */
package com.valreza.attendence

import android.app.AlertDialog
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

/**
 * PDFTools : Utility class to ease the use of PDF display
 */
object PDFTools {
    private const val TAG = "PDFTools"
    /**
     * The PDF URL is appended directly after this prefix, without encoding.
     */
    private const val GOOGLE_DRIVE_PDF_READER_PREFIX = "http://drive.google.com/viewer?url="
    private const val HTML_MIME_TYPE = "text/html"
    private const val PDF_MIME_TYPE = "application/pdf"

    private var isAlreadyOpened = false

    /**
     * Declared as a member extension, so it can be called on a Context only inside PDFTools or a
     * with(PDFTools) scope.
     */
    fun Context.toast(message: CharSequence) =
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    fun showPDFUrl(context: Context, pdfUrl: String, monthName: String) {
        downloadAndOpenPDF(context, pdfUrl,monthName)
    }

    /**
     * monthName alone names the cached file. For example, "Jan" gives SalarySlip_Jan.pdf, and a
     * later call with "Jan" reuses that file whatever pdfUrl is.
     */
    fun downloadAndOpenPDF(context: Context, pdfUrl: String?,monthName: String) {
        // Get filename
        val filename = "SalarySlip_$monthName"+".pdf"
        // The place where the downloaded PDF file will be put
        val tempFile = File(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                filename
        )
        Log.e(TAG,"File Path:$tempFile")
        // Existence alone decides reuse, with no network access on this path.
        if (tempFile.exists()) {
            // If we have downloaded the file before, just go ahead and show it.
              val uri = FileProvider.getUriForFile(context, "com.valreza.attendence.GenericFileProvider", tempFile)
            openPDF(context, uri)
            return
        }

        // The dialog blocks the screen until the download ends, and its showing state tells the
        // receiver whether completion was already handled.
        val dialog = ProgressDialog.show(context, "loading...", "Please Wait", true);

        // Create the download request
        val request = DownloadManager.Request(Uri.parse(pdfUrl))
        // The directory and name must match tempFile, because the receiver opens tempFile rather
        // than a path reported by DownloadManager.
        request.setDestinationInExternalFilesDir(
                context,
                Environment.DIRECTORY_DOWNLOADS,
                filename
        )

        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val onComplete = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                // Once the dialog has been dismissed, any further completion broadcast reaching
                // this receiver is ignored.
                if (!dialog.isShowing) {
                    return
                }
                // Unregistering here ensures the receiver handles at most one completion.
                ctx.unregisterReceiver(this)

                dialog.dismiss()

                // The download id carried by the broadcast selects the row whose status is
                // checked.
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                val query = DownloadManager.Query().setFilterById(downloadId)
                val cursor = dm.query(query)
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    // Any status other than successful only dismisses the dialog; nothing is
                    // opened and no message is shown.
                    if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {

                        val uri = FileProvider.getUriForFile(ctx, "com.valreza.attendence.GenericFileProvider",tempFile)
                        openPDF(ctx, uri)
                    }
                }
                // Runs whether or not a row was found or the download succeeded.
                cursor.close()
            }
        }
        // Listen for the download to finish, then enqueue the request
        context.registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        // Enqueuing after registration means a quick completion broadcast cannot arrive before the
        // receiver exists.
        dm.enqueue(request)
    }

    fun askToOpenPDFThroughGoogleDrive(context: Context, pdfUrl: String) {
        // No just dismisses the dialog; Yes passes the same URL to openPDFThroughGoogleDrive.
        AlertDialog.Builder(context)
                .setTitle("Open GoogleDrive ")
                .setMessage("are you agree? ")
                .setNegativeButton("No", null)
                .setPositiveButton("Yes") { _, _ -> openPDFThroughGoogleDrive(context, pdfUrl) }
                .show()
    }

    fun openPDFThroughGoogleDrive(context: Context, pdfUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // The HTML type routes the intent to an app that shows web pages, not to a PDF viewer.
        intent.setDataAndType(Uri.parse(GOOGLE_DRIVE_PDF_READER_PREFIX + pdfUrl), HTML_MIME_TYPE)
        // startActivity throws ActivityNotFoundException when no installed app can handle the
        // intent.
        context.startActivity(intent)
        isAlreadyOpened = true
    }

    fun openPDF(context: Context, localUri: Uri?) {
        val intent = Intent(Intent.ACTION_VIEW)
        // Without this grant, the viewer app could not read the FileProvider content URI passed
        // in.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        intent.setDataAndType(localUri, PDF_MIME_TYPE)

        context.startActivity(intent)
        isAlreadyOpened = true
        return
    }

    /**
     * Reports whether any installed activity accepts a PDF view intent. The probe file need not
     * exist, because the lookup matches only the URI scheme and MIME type.
     */
    fun isPDFSupported(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)

        val tempFile = File(
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            "salary_slip.pdf"
        )

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(Uri.fromFile(tempFile), PDF_MIME_TYPE
        )

        val list = context.packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )

        return list.size > 0
    }



    /**
     * Looks up a download's filename off the main thread; only the first string passed to execute
     * is read, as the URL.
     */
    class GetFileInfo : AsyncTask<String, Int, String?>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Returns the filename from Content-Disposition, or "salary_slip.pdf" when that header is
         * absent or names no filename. Returns null on a malformed URL or an I/O error.
         */
        override fun doInBackground(vararg urls: String): String? {
            try {
                val url = URL(urls[0])
                val connection = url.openConnection() as HttpURLConnection
                connection.connect()
                connection.instanceFollowRedirects = false
                // A missing header makes the safe call yield null, which is not true, so the
                // default name is returned.
                return if (connection.getHeaderField("Content-Disposition")?.contains("filename=") == true) {
                    val filename = connection.getHeaderField("Content-Disposition")
                    // For example, attachment; filename="slip.pdf" splits around filename=. Index
                    // 1 is the quoted name, and removing quotes and trimming whitespace gives
                    // slip.pdf.
                    filename.split("filename=".toRegex()).toTypedArray()[1].replace("filename=", "")
                        .replace("\"", "").trim { it <= ' ' }
                } else {
                    "salary_slip.pdf"
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
            }
            // Reached only after a caught exception; a MalformedURLException prints its stack
            // trace, while an IOException is dropped silently.
            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
        }
    }
}
