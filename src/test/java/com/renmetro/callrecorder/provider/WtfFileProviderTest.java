package com.renmetro.callrecorder.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renmetro.callrecorder.activity.AudioPlayerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WtfFileProviderTest {

    @Test
    public void shareFilesStartsSendMultipleChooserWithContentUris() throws Exception {
        AudioPlayerTest.clearFileProviderRoots();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = activity.getExternalFilesDir("recordings");
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(
                new File(dir, "5550100_0_1.mp3").getPath(), new File(dir, "5550111_1_2.mp3").getPath()));

        WtfFileProvider.shareFiles(activity, paths);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            assertEquals("com.renmetro.callrecorder.provider", uri.getAuthority());
        }
        assertTrue(uris.get(1).getPath().endsWith("/recordings/5550111_1_2.mp3"));
    }
}
