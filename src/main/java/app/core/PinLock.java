package app.core;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class PinLock {

    public static File passcodeFile;

    public static void initialize(@NonNull Context context) {

        passcodeFile = new File(context.getFilesDir(), "passcode.key");
    }

    public static boolean hasPasscode() {

        // a passcode exists only if passcodeFile is set, exists
        // and its size (length) is greater than zero
        return passcodeFile != null && passcodeFile.exists() && passcodeFile.length() > 0;
    }

    public static boolean matches(String passcode) {
        // without a stored passcode there is nothing to compare against
        if (!hasPasscode()) {
            return true;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(passcodeFile, "r");
            // get the file length in order to create a buffer exactly at that size
            int fileLength = (int) raf.length();
            byte[] existing = new byte[fileLength];
            int bytesRead = raf.read(existing, 0, fileLength);
            raf.close();
            // check if file contains anything
            // & if existing passcode is not same as the newly provided,
            // in encoded form, return 'false'
            if (bytesRead > 0 && !Arrays.equals(existing, Base64.encode(passcode.getBytes(), Base64.DEFAULT))) {
                return false;
            }
        } catch (Exception e) {
            // the stored passcode could not be compared, so do not accept the given one
            return false;
        }

        return true;
    }

    public static void writePasscode(String passcode) {
        // save the passcode in 'passcode.key' file as encoded bytes
        try {
            RandomAccessFile raf = new RandomAccessFile(passcodeFile, "rwd");
            if (passcode == null) {
                // this will delete everything from existing file  
                raf.setLength(0);
            } else {
                // drop any older, longer content first
                raf.setLength(0);
                byte[] encodedMessage = Base64.encode(passcode.getBytes(), Base64.DEFAULT);
                raf.write(encodedMessage, 0, encodedMessage.length);
            }
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void deletePasscode() {
        if (hasPasscode()) {
            passcodeFile.delete();
        }
    }
}
