package com.renmetro.callrecorder.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.renmetro.callrecorder.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalActionReceiverTest {

    final List<String> calls = new ArrayList<>();

    final LocalActionReceiver receiver = new LocalActionReceiver() {
        @Override
        public void onRecordDeleted(Record record) {
            calls.add("deleted " + record.getPath());
        }

        @Override
        public void onFavoriteAdded(Record record) {
            calls.add("favorite " + record.getPath());
        }

        @Override
        public void onFavoriteRemoved(Record record) {
            calls.add("unfavorite " + record.getPath());
        }

        @Override
        public void onPhoneNumberSet(String oldPath, Record record) {
            calls.add("number " + oldPath + " -> " + record.getPath());
        }

        @Override
        public void onRecordingFinished(Record record) {
            calls.add("finished " + record.getPath());
        }
    };

    void sendAll(Context context, Record record) {
        LocalActionReceiver.sendDeleteRecord(context, record);
        LocalActionReceiver.sendAddToFavorites(context, record);
        LocalActionReceiver.sendRemoveFromFavorites(context, record);
        LocalActionReceiver.sendSetPhoneNumber(context, "/r/_0_1.mp3", record);
        LocalActionReceiver.sendRecordingFinished(context, record);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastsReachEachMatchingCallbackOnlyWhileRegistered() {
        Context context = RuntimeEnvironment.getApplication();
        Record record = new Record("/r/5550100_0_1.mp3", 0, 1, 0, null);

        receiver.register(context);
        sendAll(context, record);
        assertEquals(List.of("deleted /r/5550100_0_1.mp3", "favorite /r/5550100_0_1.mp3",
                "unfavorite /r/5550100_0_1.mp3", "number /r/_0_1.mp3 -> /r/5550100_0_1.mp3",
                "finished /r/5550100_0_1.mp3"), calls);

        receiver.unregister(context);
        calls.clear();
        sendAll(context, record);
        assertEquals(List.of(), calls);
    }
}
