/*
 * Builds a platform media browser service whose single-item lookups go to a caller-supplied
 * ItemLoader. onLoadItem wraps the platform Result in BrowserServiceSupport.ResultWrapper and
 * hands it to the loader, which fills it in.
 */
package unnamed;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Parcel;
import android.service.media.MediaBrowserService;

public class BrowserServiceFactory {
    public static Object createBrowserService(Context context, ItemLoader itemLoader) {
        return new MediaBrowserServiceImpl(context, itemLoader);
    }

    public static class MediaBrowserServiceImpl extends BrowserServiceSupport.BrowserServiceBase {
        public MediaBrowserServiceImpl(Context context, ItemLoader itemLoader) {
            super(context, itemLoader);
        }

        /**
         * The cast holds because the constructor passes an ItemLoader to the base class, which
         * keeps it as callbacks.
         */
        @Override
        public void onLoadItem(String itemId, MediaBrowserService.Result<MediaBrowser.MediaItem> result) {
            ((ItemLoader)this.callbacks).loadItem(itemId, new BrowserServiceSupport.ResultWrapper<>(result));
        }
    }

    public static interface ItemLoader
    extends BrowserServiceSupport.ServiceCallbacks {
        public void loadItem(String itemId, BrowserServiceSupport.ResultWrapper<Parcel> result);
    }

}
