package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renmetro.callrecorder.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    @Test
    public void passcodeWrittenMatchesOnlyItselfAndIsGoneAfterDelete() {
        // MainApplication.onCreate initialised PinLock in the app's files folder
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertFalse(PinLock.hasPasscode());

        PinLock.writePasscode("1234");
        assertTrue(PinLock.hasPasscode());
        assertTrue(PinLock.matches("1234"));
        assertFalse(PinLock.matches("4321"));

        PinLock.deletePasscode();
        assertFalse(PinLock.hasPasscode());
    }
}
