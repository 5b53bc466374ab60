/*
 * Holds one event's category, action, label and numeric value. The merge step d overlays this
 * event's set fields onto another event, and toString hands all four fields to ky.a for
 * formatting.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Event data made of a category, an action, a label and a value.
 */
public final class AnalyticsEvent extends ky {
    public String category;
    public String action;
    public String label;
    public long value;

    /**
     * Copies only the fields set here into target. Null or empty strings and a zero value are
     * skipped, so target keeps its own values for them: if this.action is empty and target.action
     * is "buy", target still reads "buy". The cast throws ClassCastException if target is another
     * ky type.
     */
    @Override
    public final void d(ky target) {
        AnalyticsEvent event = (AnalyticsEvent) target;
        if (!TextUtils.isEmpty(this.category)) {
            event.category = this.category;
        }
        if (!TextUtils.isEmpty(this.action)) {
            event.action = this.action;
        }
        if (!TextUtils.isEmpty(this.label)) {
            event.label = this.label;
        }
        if (this.value != 0L) {
            event.value = this.value;
        }
    }

    public final String getAction() { return this.action; }

    public final String getLabel() {
        return this.label;
    }

    public final long getValue() {
        return this.value;
    }

    public final String getCategory() {
        return this.category;
    }

    @Override
    public final String toString() {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("category", this.category);
        hashMap.put("action", this.action);
        hashMap.put("label", this.label);
        hashMap.put("value", this.value);
        return ky.a(hashMap);
    }
}
