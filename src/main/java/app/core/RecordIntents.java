package app.core;

import android.content.Intent;

import com.renmetro.callrecorder.model.Record;

/**
 * Carries a Record in an Intent's extras.
 */
public class RecordIntents {

    public static final String EXTRA_RECORD = "record";

    public static Intent newRecordIntent(Record record) {
        return new Intent().putExtra(EXTRA_RECORD, record);
    }

    public static Record getRecordExtra(Intent intent) {
        return (Record) intent.getSerializableExtra(EXTRA_RECORD);
    }
}
