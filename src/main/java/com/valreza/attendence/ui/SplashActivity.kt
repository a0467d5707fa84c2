/*
 * Shows a full-screen splash layout for 1.5 seconds, then opens the dashboard or the login screen
 * depending on the stored registration state. It finishes itself either way, so Back does not
 * return to it.
 */
package com.valreza.attendence.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.valreza.attendence.R
import com.valreza.attendence.models.Config
import com.valreza.attendence.models.Utils

class SplashActivity : AppCompatActivity() {

    /**
     * Bound to the main looper, so the delayed routing runs on the UI thread and can start
     * activities.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)
        verification()

    }

    private fun verification() {
        // The delay is 1500 ms. The check reads the registration state when the delay ends, not
        // when the screen is created.
        handler.postDelayed({
            // Only a registered state goes to the dashboard. Any other value sends the user to login.
            if (Utils.GetRegistrationState() == Config.UserRegistered) {
                startActivity(Intent(this@SplashActivity, DashBoardActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                finish()
            }
        }, 1500)
    }

    override fun onDestroy() {
        // Leaving during the delay routes nowhere.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    companion object {
        private const val PERMISSION_CALLBACK_CONSTANT = 101
    }

}
