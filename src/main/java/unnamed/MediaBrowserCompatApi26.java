/*
 * Connects the platform MediaBrowserService child-loading callback to a loader that answers with
 * Parcels instead of MediaItems. The service's onLoadChildren passes the options bundle to
 * MediaSessionCompat.a. It then hands the request to the Api26Loader, wrapping the platform Result
 * in a ResultSender. When the loader calls sendResult, the flags are written into the Result's
 * hidden mFlags field through the reflected flagsField. Each Parcel is then turned back into a
 * MediaItem before the list is sent.
 */
package unnamed;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.Parcel;
import android.service.media.MediaBrowserService;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MediaBrowserCompatApi26 {

  public static class ResultSender {
    public MediaBrowserService.Result result;

    public ResultSender(MediaBrowserService.Result result) {
      this.result = result;
    }

    /**
     * Flags are written before the items are sent, so the Result carries them when sendResult
     * delivers the list; an IllegalAccessException is only logged and sending still goes ahead.
     */
    public void sendResult(List<Parcel> parcelList, int flags) {
      try {
        MediaBrowserCompatApi26.flagsField.setInt(result, flags);
      } catch (IllegalAccessException e) {
        Log.w("MBSCompatApi26", e);
      }
      result.sendResult(toMediaItems(parcelList));
    }

    /**
     * A null list yields null. Otherwise each parcel is rewound to position 0 so the CREATOR reads
     * from the start, then recycled, so the caller must not use those Parcels again.
     */
    public List<MediaBrowser.MediaItem> toMediaItems(List<Parcel> parcelList) {
      if (parcelList == null) {
        return null;
      }
      List<MediaBrowser.MediaItem> items = new ArrayList<>();
      for (Parcel parcel : parcelList) {
        parcel.setDataPosition(0);
        items.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel));
        parcel.recycle();
      }
      return items;
    }
  }

  public static class Api26BrowserService extends vi.a {
    public Api26BrowserService(Context context, Api26Loader loader) {
      super(context, loader);
    }

    @Override
    public void onLoadChildren(String parentId, MediaBrowserService.Result<List<MediaBrowser.MediaItem>> result, Bundle opts) {
      // The platform Result is wrapped here so the loader can answer later, through ResultSender,
      // with Parcels.
      MediaSessionCompat.a(opts);
      ((Api26Loader) b).loadChildren(parentId, new ResultSender(result), opts);
    }
  }

  public static Object createBrowserService(Context context, Api26Loader loader) {
    return new Api26BrowserService(context, loader);
  }

  /**
   * Looked up once in the static block below; stays null if the mFlags field is not found.
   */
  public static Field flagsField;

  // Result.mFlags is hidden; reach it by reflection so flags can be set before sending
  static {
    Field temp = null;
    try {
      temp = MediaBrowserService.Result.class.getDeclaredField("mFlags");
      temp.setAccessible(true);
    } catch (NoSuchFieldException e) {
      Log.w("MBSCompatApi26", e);
    }
    flagsField = temp;
  }

  public interface Api26Loader extends vi.b {
    /**
     * The loader replies through ResultSender.sendResult, now or later; the Parcels it passes are
     * recycled there.
     */
    void loadChildren(String parentId, ResultSender result, Bundle opts);
  }

}
