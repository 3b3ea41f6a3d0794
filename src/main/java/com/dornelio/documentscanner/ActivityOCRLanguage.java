/*
 * Shows the OCR languages as a single-choice list built from two parallel string arrays, one of
 * display names and one of OCR codes, both indexed by the row position. The row at
 * ActivitySetting.selectedPosition starts checked. A tap stores the position in the package-named
 * preferences, updates the shared static position and LittlePrincessHelper.lang_ocr, then closes
 * the screen.
 */
package com.dornelio.documentscanner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** Lists the OCR languages; the one tapped is stored under "Language" and used by OCR from then on. */
public class ActivityOCRLanguage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHome.setStatusBarGradient(this);
        // codes[position] must match the name at the same index, so both arrays need the same
        // length and order.
        final String[] codes = getResources().getStringArray(R.array.ocr_language_codes);
        ListView languages = new ListView(this);
        languages.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        languages.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.ocr_language_names)));
        languages.setItemChecked(ActivitySetting.selectedPosition, true);
        languages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored, not the code, so reordering the arrays changes what a
                // stored value means.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("Language", position).apply();
                ActivitySetting.selectedPosition = position;
                LittlePrincessHelper.lang_ocr = codes[position];
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        setContentView(languages);
    }
}
