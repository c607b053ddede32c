package app.recordings.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.renmetro.callrecorder.model.Contact;
import com.renmetro.callrecorder.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RecordingsAdapterTest {

    private static Record record(int day, int hour, String name, String number) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, day, hour, 0, 0);
        return new Record("/r/" + number + "_0_" + calendar.getTimeInMillis() + ".mp3", 0, calendar.getTimeInMillis(), 1000, new Contact(name, number, ""));
    }

    @Test
    public void groupsUnderDateHeadersFiltersWithoutHeadersAndRemovesALoneRecordWithItsHeader() {
        Context context = RuntimeEnvironment.getApplication();
        Record ann = record(5, 10, "Ann", "555-0100");
        Record bob = record(4, 18, "Bob", "555-0111");
        Record annEarlier = record(4, 9, "Ann", "555-0100");
        RecordingsAdapter adapter = new RecordingsAdapter(context, Arrays.asList(ann, bob, annEarlier), null);

        assertEquals(Arrays.asList(adapter.formatHeaderDate(ann), ann, adapter.formatHeaderDate(bob), bob, annEarlier), adapter.items);
        RecordingsAdapter.RecordViewHolder row = (RecordingsAdapter.RecordViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("Ann", row.nameView.getText().toString());

        adapter.filter("aNn");
        assertEquals(Arrays.asList(ann, annEarlier), adapter.items);
        adapter.filter("0111");
        assertEquals(Arrays.asList(bob), adapter.items);

        adapter.rebuildItems();
        adapter.removeRecord(ann);
        assertEquals(Arrays.asList(adapter.formatHeaderDate(bob), bob, annEarlier), adapter.items);
        // a record that shares its day keeps the header
        adapter.removeRecord(annEarlier);
        assertEquals(2, adapter.getItemCount());
        assertSame(bob, adapter.getItem(1));
        assertTrue(adapter.isCategoryAt(0));
    }

    @Test
    public void underAFilterSelectAllTogglesTheMatchesAndALoneMatchIsRemoved() {
        Record ann = record(5, 10, "Ann", "555-0100");
        Record bob = record(4, 18, "Bob", "555-0111");
        RecordingsAdapter adapter = new RecordingsAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(ann, bob), null);

        adapter.filter("ann");
        adapter.toggleSelectAll();
        assertEquals(Arrays.asList(ann), adapter.getSelectedRecords());
        adapter.toggleSelectAll();
        assertTrue(adapter.getSelectedRecords().isEmpty());

        adapter.removeRecord(ann);
        assertTrue(adapter.items.isEmpty());
    }
}
