/*
 * A detail screen that fills a title view and a description view from the launching intent's
 * extras and closes on the back button. The title is shown as plain text, while the description is
 * parsed as HTML so its tags become styled text.
 */
package com.valreza.attendence.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valreza.attendence.R;

/**
 * Shows one notice, passed in as the "title" and "description" extras.
 */
public class NoficationDetail extends AppCompatActivity {
    TextView txtTitle, txtDescription;
    ImageView btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        txtTitle = findViewById(R.id.txtNoticeTitle);
        txtDescription = findViewById(R.id.txtNoticeDescription);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtTitle.setText(getIntent().getStringExtra("title"));
        // Html.fromHtml turns tags into styled spans. For example, "<b>Holiday</b> on Friday"
        // shows "Holiday" in bold and the rest as plain text.
        txtDescription.setText(Html.fromHtml(getIntent().getStringExtra("description")));
    }
}
