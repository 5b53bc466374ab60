package unnamed;

/**
 * Flags that control how the cache takes part in a request.
 */
public enum CacheControl {
    /**
     * Prevents the cache from being used to serve this request.
     */
    NO_CACHE(0X1),

    /**
     * Prevents the results of this request from being stored in the cache.
     */
    NO_STORE(0X2),

    /**
     * Restricts the request to the cache.
     */
    OFFLINE(0x4);

    /**
     * The bit of this flag.
     */
    public final int flag;

    /**
     * Each flag is a distinct bit, so flags combine with OR; NO_CACHE | NO_STORE is 0x3.
     */
    CacheControl(int flag) {
        this.flag = flag;
    }

    /**
     * Whether the request should be constrained to the cache.
     */
    public static boolean isOffline(int type) {
        return (type & OFFLINE.flag) != 0;
    }

    /**
     * Whether the cache can be used to serve this request.
     */
    public static boolean isCacheAllowed(int type) {
        // True when the NO_CACHE bit is clear, so a type of 0 allows both serving from and storing
        // in the cache.
        return (type & NO_CACHE.flag) == 0;
    }

    /**
     * Whether the results of this request are allowed to be stored in the cache.
     */
    public static boolean isStoreAllowed(int type) {
        return (type & NO_STORE.flag) == 0;
    }
}
