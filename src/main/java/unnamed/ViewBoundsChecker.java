/*
 * Tests a parent's children against edge conditions encoded as bit flags, reading the parent's
 * start and end and each child's start and end through a BoundsCallback. findView scans a run of
 * children for a preferred match or a fallback, and isViewInRange tests one view. Both write into
 * the single mFlags scratch object, so their calls must not overlap.
 */
package unnamed;

import android.view.View;

public class ViewBoundsChecker {
    public final BoundsCallback mCallback;
    public BoundsFlags mFlags;

    public ViewBoundsChecker(BoundsCallback boundsCallback) {
        this.mCallback = boundsCallback;
        this.mFlags = new BoundsFlags();
    }

    /**
     * Scans from fromIndex up or down toward toIndex, excluding toIndex; returns at once on the
     * first child meeting preferredBoundFlags, else the last child in scan order meeting
     * acceptableBoundFlags, or null. Equal indices return null without calling getChildAt.
     */
    public View findView(int fromIndex, int toIndex, int preferredBoundFlags, int acceptableBoundFlags) {
        int parentStart = this.mCallback.getParentStart();
        int parentEnd = this.mCallback.getParentEnd();
        int step = toIndex > fromIndex ? 1 : -1;
        View acceptableMatch = null;
        while (fromIndex != toIndex) {
            View child = this.mCallback.getChildAt(fromIndex);
            int childStart = this.mCallback.getChildStart(child);
            int childEnd = this.mCallback.getChildEnd(child);
            this.mFlags.setBounds(parentStart, parentEnd, childStart, childEnd);
            // A zero flag set counts as no request here, not as a match for every child.
            if (preferredBoundFlags != 0) {
                this.mFlags.resetFlags();
                this.mFlags.addFlags(preferredBoundFlags);
                if (this.mFlags.matchesBounds()) {
                    return child;
                }
            }
            if (acceptableBoundFlags != 0) {
                this.mFlags.resetFlags();
                this.mFlags.addFlags(acceptableBoundFlags);
                if (this.mFlags.matchesBounds()) {
                    acceptableMatch = child;
                }
            }
            fromIndex += step;
        }
        return acceptableMatch;
    }

    public boolean isViewInRange(View view, int boundFlags) {
        BoundsFlags boundsFlags = this.mFlags;
        int parentStart = this.mCallback.getParentStart();
        int parentEnd = this.mCallback.getParentEnd();
        int childStart = this.mCallback.getChildStart(view);
        int childEnd = this.mCallback.getChildEnd(view);
        boundsFlags.setBounds(parentStart, parentEnd, childStart, childEnd);
        // Zero flags give false, although matchesBounds with no flags set would return true.
        if (boundFlags != 0) {
            this.mFlags.resetFlags();
            this.mFlags.addFlags(boundFlags);
            return this.mFlags.matchesBounds();
        }
        return false;
    }

    public interface BoundsCallback {
        public View getChildAt(int index);

        public int getChildEnd(View child);

        public int getChildStart(View child);

        public int getParentEnd();

        public int getParentStart();
    }

    public static class BoundsFlags {
        public int boundFlags;
        public int childEnd;
        public int childStart;
        public int parentEnd;
        public int parentStart;

        public BoundsFlags() {
            this.boundFlags = 0;
        }

        /**
         * ORs into the current flags, which is why callers reset first; without resetFlags, bits
         * from an earlier check would carry into this one.
         */
        public void addFlags(int flags) {
            this.boundFlags = flags | this.boundFlags;
        }

        // Each group of flag bits lists the accepted comparison results for one child/parent edge pair.
        public boolean matchesBounds() {
            int flags = this.boundFlags;
            // Groups use bits 0-2 for childStart against parentStart, 4-6 for childStart against
            // parentEnd, 8-10 for childEnd against parentStart and 12-14 for childEnd against
            // parentEnd; a group with no bits set is skipped. Example: flags 3 in group 0 accept
            // childStart 10 with parentStart 0 (result 1, and 1 & 3 is nonzero) but reject
            // childStart -5 (result 4, and 4 & 3 is zero).
            int comparison = 0 | this.compareBounds(this.childStart, this.parentStart);
            if ((flags & 7) != 0 && (this.boundFlags & comparison << 0) == 0) {
                return false;
            }
            comparison = this.compareBounds(this.childStart, this.parentEnd);
            if ((this.boundFlags & 112) != 0 && (this.boundFlags & comparison << 4) == 0) {
                return false;
            }
            comparison = this.compareBounds(this.childEnd, this.parentStart);
            if ((this.boundFlags & 1792) != 0 && (this.boundFlags & comparison << 8) == 0) {
                return false;
            }
            comparison = this.compareBounds(this.childEnd, this.parentEnd);
            if ((this.boundFlags & 28672) != 0 && (this.boundFlags & comparison << 12) == 0) {
                return false;
            }
            return true;
        }

        public void resetFlags() {
            this.boundFlags = 0;
        }

        public void setBounds(int parentStart, int parentEnd, int childStart, int childEnd) {
            this.parentStart = parentStart;
            this.parentEnd = parentEnd;
            this.childStart = childStart;
            this.childEnd = childEnd;
        }

        /**
         * Returns a single bit, 1 when value is greater than reference, 2 when equal and 4 when
         * less, so shifting it by a group's offset lines it up with that group's flag bits.
         */
        public int compareBounds(int value, int reference) {
            if (value > reference) {
                return 1;
            }
            if (value == reference) {
                return 2;
            }
            return 4;
        }
    }

}
