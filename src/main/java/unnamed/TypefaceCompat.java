/*
 * Creates Typeface objects from system families, font resource files and downloadable font
 * providers. A static block picks one TypefaceImpl by API level, and every font-loading call goes
 * through that single implementation. Successful loads from resources are stored in a 16-entry LRU
 * cache, keyed by package name, resource id and style. getCachedTypeface reads that same key, so
 * callers can check the cache before loading.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

public class TypefaceCompat {
    public static final LruCache<String, Typeface> fontCache;
    public static TypefaceImpl implementation;

    /**
     * Bridges FontFetcher callbacks to a FontResultHandler. It tolerates a null handler by simply
     * dropping the result.
     */
    public static class CallbackAdapter extends FontFetcher.FontResultCallback {
        public ResourcesHelper.FontResultHandler callback;

        public CallbackAdapter(ResourcesHelper.FontResultHandler fontResultHandler) {
            this.callback = fontResultHandler;
        }

        @Override
        public void onTypefaceReady(Typeface typeface) {
            if (this.callback != null) {
                this.callback.onFontRetrieved(typeface);
            }
        }

        @Override
        public void onFailed(int i) {
            if (this.callback != null) {
                this.callback.onFontRetrievalFailed(i);
            }
        }
    }

    static {
        if (Build.VERSION.SDK_INT >= 29) {
            implementation = new TypefaceApi29Impl();
        } else if (Build.VERSION.SDK_INT >= 28) {
            implementation = new TypefaceApi28Impl();
        } else if (Build.VERSION.SDK_INT >= 26) {
            implementation = new TypefaceApi26Impl();
        } else if (Build.VERSION.SDK_INT >= 24 && TypefaceApi24Impl.isUsable()) {
            implementation = new TypefaceApi24Impl();
        } else if (Build.VERSION.SDK_INT >= 21) {
            implementation = new TypefaceApi21Impl();
        } else {
            implementation = new TypefaceImpl();
        }
        fontCache = new LruCache<>(16);
    }

    public static Typeface createTypefaceCompat(Context context, Typeface typeface, int i) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // Only below API 21 is a system family looked up through the implementation. If that
        // yields nothing, the plain Typeface.create result is returned.
        if (Build.VERSION.SDK_INT < 21) {
            Typeface systemTypeface = createFromSystemFamily(context, typeface, i);
            if (systemTypeface != null) {
                return systemTypeface;
            }
        }
        return Typeface.create(typeface, i);
    }

    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontFetcher.FontInfo[] fontInfoArr, int i) {
        return implementation.createFromFontInfo(context, cancellationSignal, fontInfoArr, i);
    }

    public static Typeface createFromFamilyResult(Context context, FontFamilyParser.FontFamilyError fontFamilyError, Resources resources, int i, int i2, ResourcesHelper.FontResultHandler fontResultHandler, Handler handler, boolean z) {
        Typeface createFromSystemName;
        int i3;
        // Anything that is not a provider family is cast to FontFileInfoSpec, so it must be one of
        // these two kinds.
        if (fontFamilyError instanceof FontFamilyParser.ProviderFontFamily) {
            FontFamilyParser.ProviderFontFamily providerFontFamily = (FontFamilyParser.ProviderFontFamily) fontFamilyError;
            // A named system family, when the device has it, is used directly and no provider
            // request is made.
            createFromSystemName = createFromSystemName(providerFontFamily.getSystemFontFamilyName());
            if (createFromSystemName != null) {
                if (fontResultHandler != null) {
                    fontResultHandler.deliverTypeface(createFromSystemName, handler);
                }
                return createFromSystemName;
            }
            // With z set, the fetch blocks only when the family's fetch strategy is 0. Without z,
            // it blocks only when there is no handler to call back.
            boolean isBlocking = z ? providerFontFamily.getFetchStrategy() == 0 : fontResultHandler == null;
            if (z) {
                i3 = providerFontFamily.getTimeout();
            } else {
                // Without z, -1 is passed in place of the family's own timeout.
                i3 = -1;
            }
            CallbackAdapter callbackAdapter = new CallbackAdapter(fontResultHandler);
            createFromSystemName = FontFetcher.fetchFontWithCallback(context, providerFontFamily.getRequest(), i2, isBlocking, i3, ResourcesHelper.FontResultHandler.getHandler(handler), callbackAdapter);
        } else {
            FontFamilyParser.FontFileInfoSpec fontFileInfoSpec = (FontFamilyParser.FontFileInfoSpec) fontFamilyError;
            createFromSystemName = implementation.createFromFontFamilyFilesResourceEntry(context, fontFileInfoSpec, resources, i2);
            if (fontResultHandler != null) {
                if (createFromSystemName != null) {
                    fontResultHandler.deliverTypeface(createFromSystemName, handler);
                } else {
                    // A null result from the font files is reported to the handler as failure code
                    // -3.
                    fontResultHandler.deliverFailure(-3, handler);
                }
            }
        }
        // Only non-null results are cached. A provider fetch that does not return a typeface at
        // once leaves the cache untouched.
        if (createFromSystemName != null) {
            fontCache.put(createResourceKey(resources, i, i2), createFromSystemName);
        }
        return createFromSystemName;
    }

    public static Typeface createFromResourceFile(Context context, Resources resources, int i, String str, int i2) {
        Typeface typeface = implementation.createFromResourcesFontFile(context, resources, i, str, i2);
        if (typeface != null) {
            fontCache.put(createResourceKey(resources, i, i2), typeface);
        }
        return typeface;
    }

    /**
     * For example, resource id 42 in package pkg with style 1 gives the key "pkg-42-1".
     */
    public static String createResourceKey(Resources resources, int i, int i2) {
        return resources.getResourcePackageName(i) + "-" + i + "-" + i2;
    }

    public static Typeface getCachedTypeface(Resources resources, int i, int i2) {
        return fontCache.get(createResourceKey(resources, i, i2));
    }

    public static Typeface createFromSystemFamily(Context context, Typeface typeface, int i) {
        TypefaceImpl impl = implementation;
        FontFamilyParser.FontFileInfoSpec fontFamily = impl.getFontFamily(typeface);
        // Returns null when the implementation cannot map the given typeface to a font family.
        return fontFamily == null ? null : impl.createFromFontFamilyFilesResourceEntry(context, fontFamily, context.getResources(), i);
    }

    public static Typeface createFromSystemName(String str) {
        if (str == null || str.isEmpty()) {
            return null;
        }
        // Typeface.create falls back to the default typeface for an unknown family name. Comparing
        // with the default therefore tells a real system family from a fallback, and null is
        // returned for a fallback.
        Typeface family = Typeface.create(str, 0);
        Typeface typeface = null;
        Typeface create = Typeface.create(Typeface.DEFAULT, 0);
        if (family != null && !family.equals(create)) {
            typeface = family;
        }
        return typeface;
    }
}
