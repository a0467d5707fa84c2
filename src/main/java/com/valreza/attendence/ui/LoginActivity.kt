/*
 * Signs an employee in. The login button and the keyboard Done action on the password field run
 * the same checks before calling loginUser: the ID is non-empty, the password is non-empty and a
 * network is available. loginUser shows a spinner and sends both values URL-encoded as GET query
 * parameters. On a Success response it passes the user fields, timing values and Permissions array
 * to Utils.SaveUserInfo and sets Volley_Controller.emp_fp_allowed. It then opens DashBoardActivity
 * and finishes. Failure responses, parse errors and network errors show an error toast, and every
 * path dismisses the spinner.
 */
package com.valreza.attendence.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.valreza.attendence.R
import com.valreza.attendence.Volley_Controller
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import com.valreza.attendence.models.Config
import com.kaopiz.kprogresshud.KProgressHUD
import es.dmoral.toasty.Toasty
import org.json.JSONObject
import java.net.URLEncoder

class LoginActivity : AppCompatActivity() {

    /**
     * Replaced on each loginUser call; the listeners dismiss whichever dialog is current when they
     * run.
     */
    var pDialog: KProgressHUD? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<AppCompatButton>(R.id.btnLogin).setOnClickListener {
            val userId = findViewById<EditText>(R.id.edtUserID).text.toString()
            val password = findViewById<EditText>(R.id.edtPassword).text.toString()
            // The ID is checked first, so if both fields are empty only the ID message appears.
            if(StringUtils.isEmpty(userId)){
                Toasty.error(this,"Employee id cannot be empty.").show()
            }else if(StringUtils.isEmpty(password)){
                Toasty.error(this,"Employee password cannot be empty.").show()
            }else
            {
                // Connectivity is checked only after both fields pass.
                if(!Utils.isNetWorkAvailable(this)){
                    Toasty.error(this,"You are not connected to internet.").show()
                }else{
                    loginUser(userId,password)
                }
            }

        }
        // Returning true consumes the Done action; any other IME action returns false and keeps
        // its default handling.
        findViewById<EditText>(R.id.edtPassword).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    // The keyboard is hidden before validation, so it closes even when a check
                    // fails.
                    Utils.hideKeyBoard(this)
                    val userId = findViewById<EditText>(R.id.edtUserID).text.toString()
                    val password = findViewById<EditText>(R.id.edtPassword).text.toString()
                    if(StringUtils.isEmpty(userId)){
                        Toasty.error(this,"Employee id cannot be empty.").show()
                    }else if(StringUtils.isEmpty(password)){
                        Toasty.error(this,"Employee password cannot be empty.").show()
                    }else
                    {
                        if(!Utils.isNetWorkAvailable(this)){
                            Toasty.error(this,"You are not connected to internet.").show()
                        }else{
                            loginUser(userId,password)
                        }
                    }
                } catch (myex: Exception) {
                }
                true
            } else {
                false
            }
        }
    }

    private fun loginUser(userID:String,password:String) {
        pDialog  = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Authenticating....")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        pDialog!!.show()

        // Encoding keeps reserved characters from splitting the query. For example, "a&b" is sent
        // as "a%26b", and a space is sent as "+".
        var url = Config.BaseUrl+"api/hr/user/authenticateUser01?userName=" + URLEncoder.encode(userID, "UTF-8") + "&userPassword=" + URLEncoder.encode(password, "UTF-8")
        val myReq = object : StringRequest(
            Method.GET, url,
            Response.Listener { response ->
                try {
                    val loginObj = JSONObject(response)
                    val isLoginSuccess = loginObj.getBoolean("Success")
                    // optString yields an empty string when the key is absent, which the fallback
                    // message below covers.
                    var message = loginObj.optString("Response")
                    if(isLoginSuccess)
                    {
                        val lateMinutes = loginObj.optString("LateMinutes")
                        val otMinutes = loginObj.optString("OTMinutes")
                        var oStartTime = "" + loginObj.optString("OStart")
                        var oEndTime = "" + loginObj.optString("OEnd")
                        // If User is missing or empty, getJSONArray or getJSONObject(0) throws,
                        // and the catch block shows the generic toast instead of logging in.
                        val users = loginObj.getJSONArray("User")
                        var jsonObject = users.getJSONObject(0)
                        var empNo =jsonObject.optString("EmpNo")
                        var empId =jsonObject.optString("EmpId")
                        var empName =jsonObject.optString("Name");
                        var mobile =jsonObject.optString("Mob");
                        var FName =jsonObject.optString("FName");
                        var DepName =jsonObject.optString("Depname");
                        var Desig=jsonObject.optString("Desig");
                        var TradeDesc=jsonObject.optString("TradeDesc");
                        var password=jsonObject.optString("password");
                        var role_id=jsonObject.optString("role_id");
                        var Depid=jsonObject.optString("Depid");
                        var Tradeid=jsonObject.optString("Tradeid");
                        // getBoolean throws when the key is missing or not a boolean, which makes
                        // the whole login fail through the catch block.
                        Volley_Controller.emp_fp_allowed =jsonObject.getBoolean("emp_fp_allowed")

                        // Permissions is stored as its JSON text, not as parsed entries.
                        var permissions = loginObj.getJSONArray("Permissions").toString()
                        // The arguments are positional and must match SaveUserInfo's parameter
                        // order; empId and Tradeid come last rather than beside empNo.
                        Utils.SaveUserInfo(empNo,empName,FName,DepName,Desig,TradeDesc,password,role_id, Depid, permissions,mobile,lateMinutes,otMinutes,oStartTime,oEndTime,empId,Tradeid)
                        // The spinner is dismissed before the dashboard starts; the later
                        // isShowing check makes the second dismissal a no-op.
                        if (pDialog != null) {
                            if (pDialog!!.isShowing()) {
                                pDialog!!.dismiss()
                            }
                        }
                        var intent = Intent(this,DashBoardActivity::class.java)
                        startActivity(intent)
                        // Finishing takes the login screen off the back stack, so Back from the
                        // dashboard does not return here.
                        finish()
                    }else
                    {
                        if(StringUtils.isEmpty(message)){
                            message = "Unable to login.Please try again"
                        }
                        Toasty.error(this,message).show()
                    }
                }
                catch (e: Exception) {
                    Toasty.error(this,"Unable to login.Please try again").show()
                    Log.e("LoginUser",e.toString())
                }
                // Runs after success, a false Success or a caught exception alike.
                if (pDialog != null) {
                        if (pDialog!!.isShowing()) {
                            pDialog!!.dismiss()
                        }
                    }

            },
            Response.ErrorListener { error ->

                Toasty.error(this,"Unable to login.Please try again").show()
                if (pDialog != null) {
                    if (pDialog!!.isShowing()) {
                        pDialog!!.dismiss()
                    }
                }

            }) {
        }
        // The timeout starts at 25000 ms with one retry; with a multiplier of 1.0 the retry waits
        // 50000 ms.
        myReq.retryPolicy = DefaultRetryPolicy(
            25000,
            1, 1.0f
        )
        Volley_Controller.getInstance().addToRequestQueue(myReq)
    }
}
