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
      final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
      if (queryLocalInterface instanceof ObjectWrapper) {
        return (ObjectWrapper) queryLocalInterface;
      } else {
        return new ObjectWrapperProxy(binder);
      }
    }
  }
}
