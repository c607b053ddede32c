package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.renmetro.callrecorder.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordLoadTaskTest {

    final Context context = RuntimeEnvironment.getApplication();

    List<Record> load() throws Exception {
        List<ArrayList<Record>> result = new ArrayList<>();
        new RecordLoadTask(context, result::add).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return result.get(0);
    }

    @Test
    public void loadsRecordingsNewestFirstAndAutoDeletesOldOnesOnlyWhenSet() throws Exception {
        File dir = context.getExternalFilesDir("recordings");
        long now = System.currentTimeMillis();
        File old = new File(dir, "5550100_0_" + (now - 10 * 86400000L) + ".mp3");
        File recent = new File(dir, "5550111_1_" + now + ".mp3");
        assertTrue(old.createNewFile() && recent.createNewFile() && new File(dir, "notes.txt").createNewFile());
        FavoriteDatabase.addFavoritePath(old.getPath());

        // auto delete off: both are listed, newest first, with type, number and favourite flag
        List<Record> records = load();
        assertEquals(2, records.size());
        assertEquals(recent.getPath(), records.get(0).getPath());
        assertEquals(1, records.get(0).getType());
        assertEquals("5550111", records.get(0).getContact().getNumber().replaceAll("[^0-9]", ""));
        assertFalse(records.get(0).isFavorite());
        assertEquals(0, records.get(1).getType());
        assertEquals("5550100", records.get(1).getContact().getNumber().replaceAll("[^0-9]", ""));
        assertTrue(records.get(1).isFavorite());

        // 3 days: the 10-day-old recording is deleted with its favourite entry
        AppPreferences.putInt("auto_delete", 3);
        records = load();
        assertEquals(1, records.size());
        assertEquals(recent.getPath(), records.get(0).getPath());
        assertFalse(old.exists());
        assertFalse(FavoriteDatabase.isFavoritePath(old.getPath()));
    }
}
