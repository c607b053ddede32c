/*
 * Wraps a remote IBinder as an ObjectWrapper, passing the same descriptor string that Stub
 * registers and queries.
 */
package app.dynamic;

import android.os.IBinder;

import com.google.android.gms.internal.common.a_2;

public final
        class ObjectWrapperProxy
        extends a_2
        implements ObjectWrapper {
  public ObjectWrapperProxy(IBinder binder) {
    super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
  }
}
