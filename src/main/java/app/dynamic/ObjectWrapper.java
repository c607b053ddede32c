/*
 * Defines a binder interface identified by the IObjectWrapper descriptor string. Stub.asInterface
 * turns an IBinder into an ObjectWrapper, returning the in-process implementation when the binder
 * has one and otherwise a proxy that forwards calls across the binder.
 */
package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.common.e;

public interface ObjectWrapper extends IInterface {

  public abstract static class Stub extends e implements ObjectWrapper {

    public Stub() {
      super("com.google.android.gms.dynamic.IObjectWrapper");
    }

    @NonNull
    public static ObjectWrapper asInterface(@NonNull IBinder binder) {
      if (binder == null) {
        return null;
      }
      final IInterface local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
      if (local instanceof ObjectWrapper) {
        return (ObjectWrapper) local;
      } else {
        return new ObjectWrapperProxy(binder);
      }
    }
  }
}
