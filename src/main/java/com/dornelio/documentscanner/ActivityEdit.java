/*
 * An Android screen for editing the OCR text of the page that ActivityEditTextPager's pager is
 * showing. It starts from the static et_text. The fab_edit button or the keyboard's Done action
 * writes the edited string back into the shared ocr_text list at the pager's current index, calls
 * the pager's refresh and then closes. The back arrow and the system back key refresh and close
 * without writing anything. A banner ad and a gradient window background are also set up.
 */
package com.dornelio.documentscanner;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import static com.dornelio.documentscanner.ActivityEditTextPager.mPager;
import static com.dornelio.documentscanner.ActivityEditTextPager.ocr_text;
import static com.dornelio.documentscanner.LittlePrincessHelper.et_text;

public class ActivityEdit extends Activity {

    TextView title_txt;
    private Typeface typeface, typeface_title;

    AdView admob_banner_view;
    AdRequest banner_adRequest;

    EditText et_txtview;
    ImageView img_back, fab_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarGradient(this);
        setContentView(R.layout.activity_edit);

        // LoadAd looks up the banner view, so it must run after setContentView.
        LoadAd();
        setview();
    }

    private void setview() {

        title_txt = findViewById(R.id.title_txt);
        typeface_title = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        title_txt.setTypeface(typeface_title);

        // getCurrentItem is zero-based, so the first page, index 0, is titled "Page 1".
        int pageno = ActivityEditTextPager.mPager.getCurrentItem() + 1;
        title_txt.setText("Page " + pageno);

        fab_edit = findViewById(R.id.fab_edit);
        et_txtview = findViewById(R.id.et_txtview);
        et_txtview.setTypeface(typeface);
        // The initial text comes from LittlePrincessHelper's static et_text, not from ocr_text.
        et_txtview.setText(et_text);

        // This makes the keyboard show a Done key, which the editor action listener below handles.
        et_txtview.setImeOptions(EditorInfo.IME_ACTION_DONE);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEditTextPager.refresh();
                BackScreen();
            }
        });

        fab_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_txtview.getText().toString() != null) {
                    // set replaces the entry at the pager's current index, so that index must lie
                    // within ocr_text's size or set throws IndexOutOfBoundsException.
                    ocr_text.set(mPager.getCurrentItem(), et_txtview.getText()
                            .toString());
                    ActivityEditTextPager.refresh();
                }
                Back();
            }
        });

        et_txtview.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Any other action leaves handled false, so the default keyboard handling still
                // applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (et_txtview.getText().toString() != null) {
                        ocr_text.set(mPager.getCurrentItem(), et_txtview.getText()
                                .toString());
                        ActivityEditTextPager.refresh();
                    }

                    Back();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Unlike BackScreen, this does not call refresh, because the save paths call it just before.
     */
    private void Back() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradient(Activity activity) {
        // Below Lollipop the window keeps its default bars. From Lollipop on, both bars are
        // transparent so the gradient background shows behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.gradient_bar);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    private void LoadAd() {
        admob_banner_view = findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity. BackScreen then refreshes the pager
        // and sets the slide-out animation.
        super.onBackPressed();
        BackScreen();
    }

    protected void BackScreen() {

        ActivityEditTextPager.refresh();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
