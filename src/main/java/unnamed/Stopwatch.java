/*
 * Both timing methods are synchronized and become no-ops when verbose logging for logTag was off
 * at construction.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

/**
 * Measures the time between start and stop when verbose logging is enabled for the log tag.
 */
public class Stopwatch {
  public final String tag;
  public final String logTag;
  public final boolean disabled;
  public long startTime;
  public long elapsedTime;

  public Stopwatch(String tag, String logTag) {
    this.tag = tag;
    this.logTag = logTag;
    disabled = !Log.isLoggable(logTag, Log.VERBOSE);
  }

  public final void logElapsed() {
    String message = tag + ": " + elapsedTime + "ms";
  }

  public synchronized void start() {
    if (disabled) {
      return;
    }

    startTime = SystemClock.elapsedRealtime();
    elapsedTime = 0;
  }

  public synchronized void stop() {
    if (disabled) {
      return;
    }
    // A nonzero elapsed time means stop already ran since the last start, so later calls keep the
    // first reading until start resets it to zero.
    if (elapsedTime != 0) {
      return;
    }

    elapsedTime = SystemClock.elapsedRealtime() - startTime;
    logElapsed();
  }
}
