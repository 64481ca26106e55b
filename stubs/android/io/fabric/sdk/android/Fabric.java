/*
 * Stand-in for the Fabric SDK (crash reporting service, not served by any registry):
 * it only keeps the kits handed to it so the app's calls run.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private final String appIdentifier;

    private Fabric(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }

    public static Fabric with(Fabric fabric) {
        Log.i("Fabric", "started for " + fabric.appIdentifier);
        return fabric;
    }

    public static class Builder {
        private String appIdentifier;

        public Builder(Context context) {
            appIdentifier = context.getPackageName();
        }

        public Builder kits(Object... kits) {
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            this.appIdentifier = appIdentifier;
            return this;
        }

        public Fabric build() {
            return new Fabric(appIdentifier);
        }
    }
}
