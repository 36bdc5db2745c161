/*
 * Drives the app under Robolectric against the backend replacement, which is started once for the
 * class. A user signs in, opens the drift-bottle page in the moments tab and enters the bottle
 * sea. The test then checks that tapping a bottle shows the picked-bottle popup and that the add
 * button shows the note popup. The shared database manager is closed before each test, as the
 * setup method's name calls a new install.
 */
package com.yf.nn.dynamic;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import static com.yf.nn.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DriftBottleTest {

    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Before
    public void newInstall() {
        DemoDBManager.getInstance().closeDB();
    }

    /** Moments tab, "漂流瓶", the user area: five bottles float up; a tap on one picks it up, "扔一个" opens the note. */
    @Test
    public void pickUpAndThrowABottle() throws Exception {
        MainActivity main = signIn("13800000701");
        main.findViewById(R.id.tab_dynamic).performClick();
        findText(main.getWindow().getDecorView(), "漂流瓶").performClick();
        // bottles(main) stays null until a DriftBottleFragment is visible, so its view is used
        // only after the fragment has been shown.
        waitUntil("drift bottles", () -> bottles(main) != null);
        // The bottles turn forever: frames then come only as the clock moves, or idling never ends.
        ShadowChoreographer.setPaused(true);
        bottles(main).findViewById(R.id.userarea).performClick();
        AnimaActivity sea = (AnimaActivity) follow(AnimaActivity.class);
        ViewGroup drift = (ViewGroup) sea.findViewById(R.id.drift_Lay);
        // The sea must hold exactly five bottle views, so index 2 below is the middle one.
        assertEquals(5, drift.getChildCount());
        drift.getChildAt(2).performClick();
        PopupWindow picked = latestPopup();
        assertTrue(picked.isShowing());
        assertNotNull(findText(picked.getContentView(), "捡到一个漂流瓶"));
        picked.dismiss();
        sea.findViewById(R.id.add_paper).performClick();
        assertNotNull(findText(latestPopup().getContentView(), "写一张纸条"));
    }

    /**
     * Returns the view of the first visible DriftBottleFragment among the activity's own
     * fragments, or null while none is visible. Child fragment managers are not searched.
     */
    private static android.view.View bottles(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DriftBottleFragment && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }
}
