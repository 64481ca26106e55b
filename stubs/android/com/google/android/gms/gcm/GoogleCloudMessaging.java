/*
 * Stand-in for Google Cloud Messaging (push service, not served by any registry).
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
