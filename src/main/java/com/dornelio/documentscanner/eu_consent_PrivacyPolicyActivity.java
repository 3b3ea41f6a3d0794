/*
 * Shows the bundled privacy_policy string in a padded, scrollable TextView built in code, with no
 * layout file.
 */
package com.dornelio.documentscanner;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/** The privacy policy bundled with the app, readable offline; back closes it. */
public class eu_consent_PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHome.setStatusBarGradient(this);
        TextView policy = new TextView(this);
        policy.setPadding(32, 32, 32, 32);
        policy.setTextColor(getResources().getColor(R.color.text_light));
        policy.setText(R.string.privacy_policy);
        // Long policy text would be cut off without scrolling; a ScrollView takes a single child.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(policy);
        setContentView(scroll);
    }
}
