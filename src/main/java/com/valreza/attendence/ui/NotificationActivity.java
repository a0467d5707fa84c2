/*
 * Lists notices handed over by the starting activity as JSON in the notices extra. onCreate parses
 * that string with Gson into Notice objects and, when at least one exists, shows them through
 * NotificationAdapter in a ListView; otherwise the no-data text stays visible.
 */
package com.valreza.attendence.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valreza.attendence.R;
import com.valreza.attendence.adapters.NotificationAdapter;
import com.valreza.attendence.models.Notice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {
    ListView notificationList;
    ArrayList<Notice> notifications;
    ImageView btnBack;
    TextView txtNoData;
    private KProgressHUD pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        notificationList = findViewById(R.id.notificationList);
        txtNoData = findViewById(R.id.txtNoData);
        btnBack = findViewById(R.id.btnBack);
        notifications = new ArrayList<>();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("fetching data")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // The no-data text shows by default and is hidden only after a non-empty list is parsed.
        txtNoData.setVisibility(View.VISIBLE);

        String json = getIntent().getStringExtra("notices");
       // The anonymous TypeToken subclass keeps the ArrayList<Notice> element type that erasure
       // would drop; a missing extra gives a null string, for which Gson returns null, caught by
       // the check below.
       notifications = new Gson().fromJson(json, new TypeToken<ArrayList<Notice>>() {}.getType());

        if (notifications != null && notifications.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            NotificationAdapter mAdapter = new NotificationAdapter(NotificationActivity.this, notifications);
            notificationList.setAdapter(mAdapter);

        } else {
            txtNoData.setVisibility(View.VISIBLE);
        }

    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The HUD is dismissed only if it is showing, after the superclass call has already
        // handled the back press.
        if(pDialog !=null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }
}
