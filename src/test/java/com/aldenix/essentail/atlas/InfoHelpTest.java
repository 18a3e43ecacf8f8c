/*
 * Checks InfoActivity and HelpActivity without the shared host setup. It covers the info page
 * chosen by category position, the page's link buttons and feedback mail, and that the help screen
 * is shown.
 */
package com.aldenix.essentail.atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class InfoHelpTest {

    @Test
    public void infoShowsTheCategoryPageAndItsLinks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Category position 3 selects the Immune System write-up.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, new Intent().putExtra("position", 3)).setup().get();
        String page = shadowOf((WebView) info.findViewById(R.id.wvInfo)).getLastLoadedUrl();
        assertEquals("file:///android_asset/EssentialAtlasResources/InfoWriteUp/Immunesystem.html", page);
        // The asset is opened by the URL's path after the android_asset prefix, which proves the
        // page exists in the packaged assets.
        try (InputStream html = app.getAssets().open(page.substring("file:///android_asset/".length()))) {
            assertTrue(new String(html.readAllBytes(), "UTF-8").contains("Immune System"));
        }

        // Buttons and URLs are paired by index, so both arrays need the same order and length.
        int[] links = {R.id.ivFb, R.id.ivTwiter, R.id.ivWeb, R.id.ivLinkedin};
        String[] urls = {"https://www.facebook.com/ExamplePublisherApps/", "https://twitter.com/examplepublisher",
                "http://www.youtube.com/examplepublisher", "https://www.linkedin.com/company/example-publisher"};
        for (int i = 0; i < links.length; i++) {
            info.findViewById(links[i]).performClick();
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }

        info.findViewById(R.id.btnFeedback).performClick();
        // Feedback goes through a chooser wrapping a plain-text send intent. The mail text starts
        // with the app version and device brand and has the Android release on its own line.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("App Version : 1.0\nDevice : " + Build.BRAND));
        assertTrue(text, text.contains("\nAndroid : " + Build.VERSION.RELEASE + "\n"));
    }

    @Test
    public void helpShowsItsScreen() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // After setup the content view exists and the window's decor view is shown.
        assertNotNull(help.findViewById(android.R.id.content));
        assertTrue(help.getWindow().getDecorView().isShown());
    }
}
