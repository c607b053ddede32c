/*
 * Clock that reads wall-clock time from System.currentTimeMillis, shared through one lazily
 * created static instance.
 */
package app.time;

public class SystemClock implements Clock {

  public static SystemClock instance = null;

  @Override
  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  public static SystemClock getInstance() {
    if (instance == null)
      instance = new SystemClock();
    return instance;
  }
}
