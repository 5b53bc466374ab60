// Stand-in for com.crashlytics.android.answers.Answers (not served; analytics is not rebuilt).
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
