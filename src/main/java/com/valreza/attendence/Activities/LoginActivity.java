/*
 * Collects a user ID and password, checks them and network access locally, then authenticates with
 * a Volley GET and opens the dashboard on success. onCreate binds a User holding prompt texts into
 * the layout and wires two buttons: one opens ChangePasswordActivity, the other runs the checks
 * and calls login_User. The response callback parses the JSON and sets the static
 * Volley_Controller.emp_fp_allowed flag. It then stores the profile and permissions through
 * Utils.SaveUserInfo and finishes this screen. Every failure shows the same error toast, and both
 * callbacks dismiss the shared progress HUD field.
 */
package com.valreza.attendence.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valreza.attendence.Models.Config;
import com.valreza.attendence.Models.StringUtils;
import com.valreza.attendence.Models.Utils;
import com.valreza.attendence.R;
import com.valreza.attendence.User;
import com.valreza.attendence.Volley_Controller;
import com.valreza.attendence.databinding.ActivityLoginBinding;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity  {

    ActivityLoginBinding binding;
    KProgressHUD pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);





        // The two strings reach the layout through its user binding variable; how they appear
        // depends on the binding expressions in activity_login.
        User user=new User("Enter UserId","Enter Password");

        binding.setUser(user);



        binding.btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });



        binding.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String userid=binding.edtUserID.getText().toString();

                String password=binding.edtPassword.getText().toString();


                // The checks run in order and stop at the first failure, so only one toast shows:
                // empty ID, then empty password, then no network. login_User is reached only when
                // all three pass.
                if (StringUtils.isEmpty(userid))
                    Toasty.error(LoginActivity.this,"User id cannot be empty.").show();


               else if (StringUtils.isEmpty(password))
                    Toasty.error(LoginActivity.this,"User password cannot be empty.").show();

               else if (!Utils.isNetWorkAvailable(LoginActivity.this))
                Toasty.error(LoginActivity.this,"You are not connected to internet.").show();

               else {

                    login_User(userid, password);



                }


            }
        });


    }

    /**
     * Shows a cancellable HUD, builds the authentication URL from both values and queues the
     * request. The response handling and navigation to the dashboard happen later in the
     * callbacks.
     */
    private void login_User(String userID, final String password) {

        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Authenticating....")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // Credentials are URL-encoded so characters like '&' or '#' don't break the query
        String url=Config.BaseUrl+ "api/hr/user/authenticateUser01?userName="+Uri.encode(userID)+"&userPassword="+Uri.encode(password);


        StringRequest jsonobj=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {


                try {
                    JSONObject jsonObject=new JSONObject(s);
                    boolean status=jsonObject.getBoolean("Success");
                    // These top-level fields and the first User entry are read before Success is
                    // checked. A reply that lacks any of them therefore throws and shows the
                    // generic error, even when the flag is false.
                    String latemin=jsonObject.getString("LateMinutes");
                    String otmin=jsonObject.getString("OTMinutes");
                    String ostime=""+jsonObject.getString("OStart");
                    String oetime=""+jsonObject.getString("OEnd");
                    JSONObject user=jsonObject.getJSONArray("User").getJSONObject(0);



                    if (status){
                        String emp=user.getString("EmpNo");

                        String EmpId=user.getString("EmpId");
                        String name=user.getString("Name");
                        String mobile=user.getString("Mob");
                        String fname=user.getString("FName");
                        String dname=user.getString("Depname");
                        String desig=user.getString("Desig");
                        String tradename=user.getString("TradeDesc");
                        String Password=user.getString("password");
                        String role=user.getString("role_id");
                        String depid=user.getString("Depid");

                        // This is stored in a static field on Volley_Controller, so it stays in
                        // effect for the rest of the process. getBoolean throws if the key is
                        // missing or can't be read as a boolean.
                        Volley_Controller.emp_fp_allowed=user.getBoolean("emp_fp_allowed");
                        JSONArray per=jsonObject.getJSONArray("Permissions");


                        // The permissions array is stored as its JSON text. Argument order must
                        // match SaveUserInfo's parameters, with the mobile number after the
                        // permissions and EmpId last after the shift times.
                        Utils.SaveUserInfo(emp,name,fname,dname,desig,tradename,Password,role,depid,per.toString(),mobile,latemin,otmin,ostime,oetime,EmpId);



                        Intent intent=new Intent(LoginActivity.this,DashBoardActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so pressing Back
                        // on the dashboard doesn't return here.
                        finish();
                    }

                    else Toasty.error(LoginActivity.this,"Unable to login.Please try again").show();
                }

                catch (Exception e)
                {
                    // Any parse failure, including a missing key, gives the same toast as a
                    // rejected login; the exception text only goes to the log.
                    Toasty.error(LoginActivity.this,"Unable to login.Please try again").show();
                    Log.e("LoginUser",e.toString());
                }

                // This runs after both the try and catch paths, so the HUD closes on every
                // response whether or not it parsed.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toasty.error(LoginActivity.this,"Unable to login.Please try again").show();
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        })
        {
        };

        // Volley gives the first attempt 25000 ms. With its default single retry and backoff
        // multiplier of 1, the retry waits 25000 + 25000 × 1 = 50000 ms.
        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonobj.setRetryPolicy(policy);
        Volley_Controller.getInstance().addToRequestQueue(jsonobj);


    }


}
