/*
 * Fetches downloadable fonts and carries their results. FontFamilyResult pairs a status code with
 * the FontInfo entries a provider returned. Each FontInfo holds one font file's URI, collection
 * index, weight, italic flag and result code. fetchFontFamily queries the provider for that list,
 * and fetchTypeface turns the list into a Typeface. fetchFontWithCallback hands a request to
 * ProviderFontFetcher, either blocking or asynchronously, and reports back through a
 * FontResultCallback.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

public class FontFetcher {
    public static class FontFamilyResult {
        public final FontInfo[] fonts;
        public final int statusCode;

        @Deprecated
        public FontFamilyResult(int i, FontInfo[] fontInfoArr) {
            this.statusCode = i;
            this.fonts = fontInfoArr;
        }

        public static FontFamilyResult create(int i, FontInfo[] fontInfoArr) {
            return new FontFamilyResult(i, fontInfoArr);
        }

        public FontInfo[] getFonts() {
            return this.fonts;
        }

        public int getStatusCode() {
            return this.statusCode;
        }
    }

    public static class FontInfo {
        public final boolean italic;
        public final int resultCode;
        public final int ttcIndex;
        public final Uri uri;
        public final int weight;

        @Deprecated
        public FontInfo(Uri uri, int i, int i2, boolean z, int i3) {
            // A null URI is rejected here, so getUri can be relied on to return a value.
            this.uri = UriUtil.checkNotNull(uri);
            this.ttcIndex = i;
            this.weight = i2;
            this.italic = z;
            this.resultCode = i3;
        }

        public static FontInfo create(Uri uri, int i, int i2, boolean z, int i3) {
            return new FontInfo(uri, i, i2, z, i3);
        }

        public int getResultCode() {
            return this.resultCode;
        }

        public int getTtcIndex() {
            return this.ttcIndex;
        }

        public Uri getUri() {
            return this.uri;
        }

        public int getWeight() {
            return this.weight;
        }

        public boolean isItalic() {
            return this.italic;
        }
    }

    /**
     * Both base methods throw a NullPointerException, so any callback passed in must override
     * onTypefaceReady and onFailed.
     */
    public static class FontResultCallback {
        public void onTypefaceReady(Typeface typeface) {
            throw null;
        }

        public void onFailed(int i) {
            throw null;
        }
    }

    public static Typeface fetchTypeface(Context context, CancellationSignal cancellationSignal, FontInfo[] fontInfoArr) {
        // Style 0 is always passed, so the weight and italic of each FontInfo decide the face.
        return TypefaceCompat.createFromFontInfo(context, cancellationSignal, fontInfoArr, 0);
    }

    public static FontFamilyResult fetchFontFamily(Context context, CancellationSignal cancellationSignal, FontRequest fontRequest) throws PackageManager.NameNotFoundException {
        return ProviderFontSource.getFontFamilyResult(context, fontRequest, cancellationSignal);
    }

    /**
     * i is the style, z chooses a blocking fetch, and i2 is the blocking timeout. The callback is
     * wrapped with the handler it should be reported on.
     */
    public static Typeface fetchFontWithCallback(Context context, FontRequest fontRequest, int i, boolean z, int i2, Handler handler, FontResultCallback fontResultCallback) {
        CallbackHandlerAdapter callbackHandlerAdapter = new CallbackHandlerAdapter(fontResultCallback, handler);
        if (z) {
            return ProviderFontFetcher.requestFontSync(context, fontRequest, callbackHandlerAdapter, i, i2);
        }
        // The asynchronous path ignores i2 and passes null where requestFontSync takes no such
        // argument.
        return ProviderFontFetcher.requestFontAsync(context, fontRequest, i, null, callbackHandlerAdapter);
    }
}
