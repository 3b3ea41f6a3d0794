/*
 * Shows LittlePrincessHelper.main_bitmap and offers two ways on. The PDF button opens
 * ActivityDocumentEffect, which edits that same bitmap. The text button opens ActivityEffects,
 * which decodes ActivityHome.cropPath instead. The latest instance is kept in the static activity
 * field.
 */
package com.dornelio.documentscanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/** Shows the cropped page and leads on to a PDF document or to text. */
public class ActivityOriginal extends Activity {
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHome.setStatusBarGradient(this);
        setContentView(R.layout.activity_original);
        activity = this;
        ((ImageView) findViewById(R.id.original_image)).setImageBitmap(LittlePrincessHelper.main_bitmap);
        findViewById(R.id.btn_to_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page is saved among the PDF documents' pages and ActivityPhotoPdf opens next.
                startActivity(new Intent(ActivityOriginal.this, ActivityDocumentEffect.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        findViewById(R.id.btn_to_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page is saved among the text documents and ActivityEditTextPager opens next.
                startActivity(new Intent(ActivityOriginal.this, ActivityEffects.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }
}
