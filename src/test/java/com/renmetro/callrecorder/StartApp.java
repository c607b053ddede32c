package com.renmetro.callrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.renmetro.callrecorder.activity.MainActivity;
import com.renmetro.callrecorder.activity.ScreensFlowTest;
import com.renmetro.callrecorder.fragment.RecordingsFragment;
import com.renmetro.callrecorder.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the app from its launcher as a user would, with every
 * permission granted, skips the PIN offer, prints each screen reached and writes a PNG of it
 * under target/screens. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    int shots;

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    void show(Activity activity, String what) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screens", ++shots + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + shots + ": " + activity.getClass().getSimpleName() + " - " + what + " (" + png + ")");
    }

    @Test
    public void start() throws Exception {
        ScreensFlowTest.grantAll();
        Context app = RuntimeEnvironment.getApplication();
        Activity permissions = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show(permissions, "every permission granted, goes on");

        Activity splash = open(shadowOf(permissions).getNextStartedActivity());
        show(splash, "offers a PIN; the user skips it");
        splash.findViewById(R.id.btn_cancel).performClick();

        MainActivity main = (MainActivity) open(shadowOf(splash).getNextStartedActivity());
        main.loadTask.get();
        shadowOf(Looper.getMainLooper()).idle();
        RecordingsFragment all = (RecordingsFragment) ((MainActivity.TabsAdapter) main.viewPager.getAdapter()).getItem(0);
        StringBuilder found = new StringBuilder(all.records.size() + " recordings found in " + app.getExternalFilesDir("recordings"));
        for (Record record : all.records) found.append("\n  ").append(record.getFile().getName());
        show(main, found.toString());
    }
}
