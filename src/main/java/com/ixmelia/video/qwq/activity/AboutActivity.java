/*
 * Shows the about screen. It fills in a fixed version label, closes on the back button, and opens
 * the privacy policy and terms of service links from string resources in whatever app handles
 * ACTION_VIEW.
 */
package com.ixmelia.video.qwq.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixmelia.video.qwq.R;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.version_name)).setText("\u7248\u672c 1.0");
        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });
        // Any exception from parsing the link or starting the view intent, such as having no app
        // to handle the link, is swallowed, so a tap does nothing instead of crashing.
        findViewById(R.id.privacy).setOnClickListener(view -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.pp)));
                startActivity(intent);
            } catch (Exception unused) {
            }
        });
        findViewById(R.id.service).setOnClickListener(view -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.tos)));
                startActivity(intent);
            } catch (Exception unused) {
            }
        });
    }
}
