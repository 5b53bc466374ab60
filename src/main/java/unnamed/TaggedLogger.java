/*
 * Binds a LogWriter to a fixed level and two flags, so callers pass only a message and up to three
 * arguments. Every method forwards to logger.write with the stored level, debugEnabled and
 * verbose, and fills unused argument slots with null. As a result, the writer cannot tell an
 * omitted argument from an explicit null.
 */
package unnamed;

public final class TaggedLogger {
    public final LogWriter logger;
    public final int level;
    public final boolean debugEnabled;
    public final boolean verbose;

    public TaggedLogger(LogWriter logger, int level, boolean debugEnabled, boolean verbose) {
        this.logger = logger;
        this.level = level;
        this.debugEnabled = debugEnabled;
        this.verbose = verbose;
    }

    public final void logWithOneArg(String message, Object first) {
        logger.write(level, debugEnabled, verbose, message, first, null, null);
    }

    public final void logWithTwoArgs(String message, Object first, Object second) {
        logger.write(level, debugEnabled, verbose, message, first, second, null);
    }

    public final void logWithThreeArgs(String message, Object first, Object second, Object third) {
        logger.write(level, debugEnabled, verbose, message, first, second, third);
    }

    public final void logMessage(String message) {
        logger.write(level, debugEnabled, verbose, message, null, null, null);
    }
}
