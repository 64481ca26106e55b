package com.norneno.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on its host: opens the launcher against the replacement server, goes through the
 * steps given in -Dtap (comma separated: a text to tap, Hint=value to type, push:message to deliver
 * a push message) and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.start();
        System.out.println(host.screen());
        for (String text : System.getProperty("tap", "").split(",")) {
            if (text.startsWith("push:")) {
                host.push(text.substring(5));
            } else if (text.contains("=")) {
                host.type(text.substring(0, text.indexOf('=')), text.substring(text.indexOf('=') + 1));
            } else if (!text.isEmpty()) {
                host.tap(text.trim());
            }
            System.out.println(host.screen());
        }
        host.close();
    }
}
