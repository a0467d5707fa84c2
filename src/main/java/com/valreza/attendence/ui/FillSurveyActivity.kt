/*
 * Loads a survey page in a WebView, with the current employee's ID added as the empNo query
 * parameter. The back button only closes the activity.
 */
package com.valreza.attendence.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.valreza.attendence.R
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.Utils

/**
 * Shows the signed-in employee's survey page from the HR server.
 */
class FillSurveyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fill_survey)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }

        val webView = findViewById<WebView>(R.id.surveyWebView)
        // Script and DOM storage are turned on so the page's scripts and local storage work inside
        // the view.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // With a WebViewClient set, links load inside this WebView instead of a browser.
        webView.webViewClient = WebViewClient()
        // Example: employee ID 123 gives BaseUrl followed by survey?empNo=123. BaseUrl therefore
        // has to end with a slash for the path to join correctly.
        webView.loadUrl(Config.BaseUrl + "survey?empNo=" + Utils.GetEmployeeID())
    }
}
