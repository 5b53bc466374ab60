// Stand-in for ActiveAndroid's com.activeandroid.Configuration (the library is not served).
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Configuration {
    final Context context;
    final String databaseName;
    final List<Class<? extends Model>> modelClasses;

    Configuration(Context context, String databaseName, List<Class<? extends Model>> modelClasses) {
        this.context = context;
        this.databaseName = databaseName;
        this.modelClasses = modelClasses;
    }

    public static class Builder {
        private final Context context;
        private String databaseName = "Application.db";
        private final List<Class<? extends Model>> modelClasses = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        @SafeVarargs
        public final Builder addModelClasses(Class<? extends Model>... classes) {
            modelClasses.addAll(Arrays.asList(classes));
            return this;
        }

        /**
         * Only the classes added here get tables; with none listed, ActiveAndroid scans the app
         * for models, while this stub makes none.
         */
        public Configuration create() {
            return new Configuration(context, databaseName, modelClasses);
        }
    }
}
