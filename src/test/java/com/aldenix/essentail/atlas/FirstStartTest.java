/*
 * Starts SplashScreenActivity against the host that AtlasTestSupport sets up. A first start
 * downloads the content database and moves on to MainActivity. Starts without network, without a
 * server or with broken downloads show a toast and keep no database. A start with the database
 * already installed goes on at once.
 */
package com.aldenix.essentail.atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest extends AtlasTestSupport {

    @Test
    public void downloadsTheDatabaseThenOpensTheMainScreen() throws Exception {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals("Loading....", ShadowToast.getTextOfLatestToast());

        // The database is fetched on a background thread, so the test waits for the splash to
        // finish.
        waitFor(() -> splash.get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(app.getDatabasePath("EssentialAtlas.dll").exists());
        // The downloaded database lists eleven categories.
        assertEquals(11, new AtlasDatabaseHelper(app).loadCategoryTitles().size());
    }

    @Test
    public void errorPathsOfTheFirstStart() throws Exception {
        // Without network nothing is fetched and no screen follows.
        setNetwork(false);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        setNetwork(true);
        // With the server stopped the download fails, the splash stays open and no database file
        // is left.
        server.stop();
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitFor(() -> "check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app.getDatabasePath("EssentialAtlas.dll").exists());
        assertFalse(splash.get().isFinishing());
        server.start();

        dropDownloads();
        // Resetting the toast count lets the wait end after the loading toast and one more.
        // Finishing also ends the wait, so an unexpected success fails the assertions below
        // instead of timing out.
        ShadowToast.reset();
        ActivityController<SplashScreenActivity> dropped = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitFor(() -> ShadowToast.shownToastCount() == 2 || dropped.get().isFinishing());
        assertEquals("check your internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(app.getDatabasePath("EssentialAtlas.dll").exists());
    }

    @Test
    public void aSecondStartGoesStraightToTheMainScreen() throws Exception {
        installContent();
        // With the database present, setup alone finishes the splash and shows no toast.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(splash.get().isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
