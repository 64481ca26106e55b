package com.norneno.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on its host: opens the launcher against the replacement server, taps the texts
 * given in -Dtap (comma separated), and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.start();
        System.out.println(host.screen());
        for (String text : System.getProperty("tap", "").split(",")) {
            if (!text.isEmpty()) {
                host.tap(text.trim());
                System.out.println(host.screen());
            }
        }
        host.close();
    }
}
