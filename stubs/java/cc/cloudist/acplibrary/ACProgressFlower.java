// Stand-in for ACProgressLite's cc.cloudist.acplibrary.ACProgressFlower (not served): a loading dialog with a spinner and a text.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ACProgressFlower extends Dialog {

    ACProgressFlower(Builder builder) {
        super(builder.context);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        layout.setBackgroundColor(builder.themeColor);
        layout.addView(new ProgressBar(builder.context));
        if (builder.text != null) {
            TextView textView = new TextView(builder.context);
            textView.setText(builder.text);
            textView.setTextSize(builder.textSize);
            textView.setTextColor(builder.fadeColor);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView);
        }
        setContentView(layout);
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static class Builder {
        final Context context;
        int themeColor = Color.WHITE;
        int fadeColor = Color.BLACK;
        float textSize = 14;
        String text;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The direction is ignored, as this stub shows a plain ProgressBar; in the library it sets
         * which way the drawn petals spin.
         */
        public Builder direction(int direction) {
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /**
         * Ignored too; the library draws its petals this thick.
         */
        public Builder petalThickness(int thickness) {
            return this;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
