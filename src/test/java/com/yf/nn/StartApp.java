package com.yf.nn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The start command (see README): starts the backend replacement, launches the app from its
 * launcher as a new user, signs in with -Dphone (default 13800000000) and opens each main tab,
 * then launches it again; writes what each screen showed to target/screens.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppDriver.startBackend();
        MainActivity main = AppDriver.signIn(System.getProperty("phone", "13800000000"));
        int[] tabs = {R.id.tab_home, R.id.tab_dynamic, R.id.tab_live, R.id.tab_message, R.id.tab_my};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            AppDriver.waitUntil("tab", () -> true);
            AppDriver.screen("MainActivity tab " + ((android.widget.TextView) main.findViewById(tab)).getText(),
                    main.getWindow().getDecorView());
        }
        AppDriver.screens.add("== second launch");
        AppDriver.launch();
        AppDriver.follow(com.yf.nn.login.SplashOneActivity.class);
        AppDriver.follow(com.yf.nn.login.LoginFirstActivity.class);
        AppDriver.follow(MainActivity.class);
        Path out = Paths.get("target", "screens.txt");
        Files.write(out, String.join("\n\n", AppDriver.screens).getBytes(StandardCharsets.UTF_8));
        System.out.println("Screens written to " + out.toAbsolutePath());
    }
}
