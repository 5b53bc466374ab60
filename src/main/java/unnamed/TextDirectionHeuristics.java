/*
 * Supplies ready-made heuristics that decide whether a span of text reads right-to-left. Each
 * heuristic pairs an optional TextDirectionAlgorithm, which scans characters and returns 0 for
 * RTL, 1 for LTR or 2 for unknown, with a fallback direction. isRtl checks the range, runs the
 * algorithm and uses the fallback when there is no algorithm or the result is 2. The fallback is
 * either fixed per instance or read from the default locale.
 */
package unnamed;

import java.util.Locale;

public final class TextDirectionHeuristics {

    /**
     * With no algorithm, LTR and RTL never inspect the text and always return their fixed
     * direction once the range passes validation.
     */
    public static final TextDirectionHeuristic LTR =
            new TextDirectionHeuristicInternal(null, false);
    public static final TextDirectionHeuristic RTL =
            new TextDirectionHeuristicInternal(null, true);
    /**
     * Decides from the first strongly directional character and falls back to LTR or RTL when the
     * span has none.
     */
    public static final TextDirectionHeuristic FIRSTSTRONG_LTR =
            new TextDirectionHeuristicInternal(
                    FirstStrong.INSTANCE, false);
    public static final TextDirectionHeuristic FIRSTSTRONG_RTL =
            new TextDirectionHeuristicInternal(
                    FirstStrong.INSTANCE, true);
    /**
     * Reports RTL if any right-to-left character appears and LTR otherwise, whether or not
     * left-to-right characters are present.
     */
    public static final TextDirectionHeuristic ANYRTL_LTR =
            new TextDirectionHeuristicInternal(
                    AnyStrong.INSTANCE_RTL, false);
    /**
     * Ignores the text and takes its direction from the default locale on every call.
     */
    public static final TextDirectionHeuristic LOCALE =
            TextDirectionHeuristicLocale.INSTANCE;

    // Results of an algorithm: 0 = right-to-left, 1 = left-to-right, 2 = unknown
    public interface TextDirectionAlgorithm {
        int checkRtl(CharSequence charSequence, int start, int count);
    }


    public static class FirstStrong implements TextDirectionAlgorithm {

        @Override
        public int checkRtl(CharSequence cs, int start, int count) {
            int result = 2;
            // Stops at the first character whose result is not 2: for "12 abc" the digits and
            // space give 2 and 'a' gives 1, so the text is LTR.
            for (int i = start, e = start + count; i < e && result == 2; ++i) {
                result = classifyDirectionality(Character.getDirectionality(cs.charAt(i)));
            }
            return result;
        }

        public static final FirstStrong INSTANCE = new FirstStrong();
    }

    public static class AnyStrong implements TextDirectionAlgorithm {

        @Override
        public int checkRtl(CharSequence cs, int start, int count) {
            boolean haveStrong = false;
            // Only plain L, R and AL characters count here. A character of the bounding direction
            // returns at once, while one of the opposite direction only sets haveStrong; with
            // INSTANCE_RTL, "abc" ends with haveStrong set and yields 1.
            for (int i = start, e = i + count; i < e; ++i) {
                switch (toResult(Character.getDirectionality(cs.charAt(i)))) {
                    case 1:
                        if (!isRtlBounding) {
                            return 1;
                        }
                        haveStrong = true;
                        break;
                    case 0:
                        if (isRtlBounding) {
                            return 0;
                        }
                        haveStrong = true;
                        break;
                }
            }
            if (haveStrong) {
                // Only opposite-direction strong characters were seen, so the result is the
                // opposite of the bounding direction.
                return isRtlBounding ? 1 : 0;
            }
            return 2;
        }

        public final boolean isRtlBounding;

        public AnyStrong(boolean isRtlBounding) {
            this.isRtlBounding = isRtlBounding;
        }

        public static final AnyStrong INSTANCE_RTL = new AnyStrong(true);
    }


    /**
     * Unlike classifyDirectionality, embedding and override codes map to 2 here.
     */
    public static int toResult(int directionality) {
        switch (directionality) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                return 1;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                return 0;
            default:
                return 2;
        }
    }

    /**
     * Treats embedding and override marks as strong, alongside L, R and AL.
     */
    public static int classifyDirectionality(int dir) {
        switch (dir) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                return 1;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                return 0;
            default:
                return 2;
        }
    }

    public abstract static class TextDirectionHeuristicImpl implements TextDirectionHeuristic {

        public final TextDirectionAlgorithm algorithm;

        public TextDirectionHeuristicImpl(TextDirectionAlgorithm algorithm) {
            this.algorithm = algorithm;
        }

        @Override
        public boolean isRtl(CharSequence cs, int start, int count) {
            // Rejects ranges that run past the end: with length 5, start 3 and count 3, 5 - 3 = 2
            // is less than 3, so it throws. The subtraction cannot overflow the way start + count
            // could.
            if (cs == null || start < 0 || count < 0
                    || cs.length() - count < start) {
                throw new IllegalArgumentException();
            }
            if (algorithm == null) {
                return isRtl();
            }
            return doCheckAlgorithm(cs, start, count);
        }

        /**
         * Any result other than 0 or 1 falls back to the heuristic's default direction.
         */
        public final boolean doCheckAlgorithm(CharSequence cs, int start, int count) {
            int result = algorithm.checkRtl(cs, start, count);
            if (result == 1) {
                return false;
            } else if (result == 0) {
                return true;
            } else {
                return isRtl();
            }
        }

        public abstract boolean isRtl();
    }

    public static class TextDirectionHeuristicInternal extends TextDirectionHeuristicImpl {

        public final boolean isRtl;

        public TextDirectionHeuristicInternal(TextDirectionAlgorithm algorithm, boolean defaultIsRtl) {
            super(algorithm);
            this.isRtl = defaultIsRtl;
        }

        @Override
        public boolean isRtl() {
            return isRtl;
        }

    }

    public static class TextDirectionHeuristicLocale extends TextDirectionHeuristicImpl {
        public static final TextDirectionHeuristicLocale INSTANCE = new TextDirectionHeuristicLocale();

        public TextDirectionHeuristicLocale() {
            super(null);
        }

        @Override
        public boolean isRtl() {
            // The default locale is read on each call, so a change to it affects later results.
            return TextDirectionUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        }
    }

}
