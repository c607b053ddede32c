package com.app.common;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Hears the lifecycle of an owner (the whole process for the application) through named callbacks.
 */
public interface AppLifecycleObserver extends LifecycleEventObserver {

    void onOwnerCreate();

    void onStart();

    void onOwnerResume();

    void onOwnerPause();

    void onOwnerStop();

    void onOwnerDestroy();

    @Override
    default void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                onOwnerCreate();
                break;
            case ON_START:
                onStart();
                break;
            case ON_RESUME:
                onOwnerResume();
                break;
            case ON_PAUSE:
                onOwnerPause();
                break;
            case ON_STOP:
                onOwnerStop();
                break;
            case ON_DESTROY:
                onOwnerDestroy();
                break;
        }
    }
}
