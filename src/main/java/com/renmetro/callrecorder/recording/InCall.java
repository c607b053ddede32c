package com.renmetro.callrecorder.recording;

import android.os.Build;
import android.telecom.Call;
import android.telecom.CallScreeningService;

import androidx.annotation.NonNull;

public class InCall extends CallScreeningService {
    public static String callerNumber;

    public final void onScreenCall(@NonNull Call.Details callDetails) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                callerNumber = callDetails.getHandle().getSchemeSpecificPart();

            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            // a hidden number has no handle; the last call's number must not stand for it
            callerNumber = null;
        }
        // the call goes on as it came; the framework waits for an answer to every screened call
        respondToCall(callDetails, new CallResponse.Builder().build());
    }


}
