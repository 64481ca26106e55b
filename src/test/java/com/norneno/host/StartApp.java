package com.norneno.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on its host: opens the launcher against the replacement server, goes through the
 * steps given in -Dtap (separated by a comma that no space follows: a text to tap, Hint=value to
 * type, push:message to deliver a push message, back, rotate, home, restart, a time 12:00 or a date
 * 2026-12-20 for the picker) and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.start();
        System.out.println(host.screen());
        for (String text : System.getProperty("tap", "").split(",(?! )")) {
            if (text.startsWith("push:")) {
                host.push(text.substring(5));
            } else if (text.equals("back")) {
                host.back();
            } else if (text.equals("rotate")) {
                host.rotate();
            } else if (text.equals("home")) {
                host.home();
            } else if (text.equals("restart")) {
                host.leave();
                host.start();
            } else if (text.matches("\\d{1,2}:\\d{2}|\\d{4}-\\d{2}-\\d{2}")) {
                host.pick(text);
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
