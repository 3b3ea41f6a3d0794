/*
 * Starts the home activity through the full Robolectric lifecycle and checks what opening it
 * leaves behind. It checks the three button titles and their non-default fonts, the working
 * folders on disk, and two daily alarms for the morning and evening receivers. Each alarm is keyed
 * by the receiver class named in its PendingIntent, so the final two assertions hold whatever
 * order the alarms were set in.
 */
package com.dornelio.documentscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dornelio.documentscanner.firebase.EveningReceiver;
import com.dornelio.documentscanner.firebase.MorningReceiver;
import com.dornelio.documentscanner.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The app's start, as the launcher opens it. It also writes the home screen to target/home.png. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeOpensWithItsButtonsFoldersAndReminders() throws Exception {
        // setup() runs create, start, post-create, resume and visible, so everything the activity
        // does on opening has already happened before the checks.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();

        String[] titles = {"Start", "My Work", "Settings"};
        int[] ids = {R.id.start_txt, R.id.my_work_txt, R.id.setting_txt};
        for (int i = 0; i < ids.length; i++) {
            TextView title = home.findViewById(ids[i]);
            assertEquals(titles[i], title.getText().toString());
            // Only checks that some typeface other than the default was set, not which one.
            assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        }
        assertTrue(((TextView) home.findViewById(R.id.title_txt)).getTypeface().isBold());

        // The two destination Files are checked too, so this fails if any folder is missing or
        // exists as a plain file.
        for (String dir : new String[]{Utils.project_dir, Utils.document_dir, Utils.temp_dir,
                ActivityHome.destination_crop.getPath(), ActivityHome.destination_camera.getPath()}) {
            assertTrue(dir, new File(dir).isDirectory());
        }

        Map<String, Integer> hours = new HashMap<>();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(home.getSystemService(AlarmManager.class)).getScheduledAlarms();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // The trigger time is reduced to its local hour, so an alarm set for 10:00 today or
            // 10:00 tomorrow both give 10.
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // A later alarm for the same receiver overwrites the earlier hour in the map.
            hours.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), at.get(Calendar.HOUR_OF_DAY));
        }
        // A receiver with no alarm gives null from the map, which fails this equality as well.
        assertEquals(Integer.valueOf(10), hours.get(MorningReceiver.class.getName()));
        assertEquals(Integer.valueOf(18), hours.get(EveningReceiver.class.getName()));

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from setup(); a zero width or height
        // would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + png.getAbsolutePath());
    }
}
