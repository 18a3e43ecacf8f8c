/*
 * Tests MainActivity with the content database installed. It covers the category list and what
 * tapping an item sends, and the buy-all button both unpaid and owned. It also covers the premium
 * flag set from the start-up inventory and the introduction video in PreviewActivity.
 */
package com.aldenix.essentail.atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldenix.essentail.atlas.m.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AtlasTestSupport {
    /**
     * Product id that the buy-all button buys.
     */
    static final String BUY_ALL = "com.aldenix.essentail.atlas.all";

    @Before
    public void content() throws Exception {
        installContent();
    }

    boolean premiumStored() {
        // The app-wide premium flag lives in appInfo1, apart from the per-category flags in
        // appInfo.
        return app.getSharedPreferences("appInfo1", 0).getBoolean("mIsPremium", false);
    }

    @Test
    public void tappingACategoryOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lvChapter);
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Immune System", ((ChapterItem) list.getAdapter().getItem(2)).categoryTitle);

        // List index 2 sends position 3 because positions count from one, and the category title
        // doubles as the directory name.
        shadowOf(list).performItemClick(2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("position", 0));
        assertEquals("Immune System", intent.getStringExtra("categoryDir"));
        assertEquals("Essential Atlas", intent.getStringExtra("appName"));
        assertEquals("http://downloads.example/EssentialAtlas", intent.getStringExtra("url"));
    }

    @Test
    public void buyAllUnpaidUnlocksNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivBuyAll).performClick();
        // Unpaid, there is no thank-you dialog, nothing is stored and the button stays shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(premiumStored());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivBuyAll).getVisibility());
    }

    @Test
    public void buyAllOwnedThanksAndHidesTheButton() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IabHelper.setOwned(BUY_ALL);
        main.findViewById(R.id.ivBuyAll).performClick();
        assertEquals("Thank you for purchasing!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(premiumStored());
        assertEquals(View.GONE, main.findViewById(R.id.ivBuyAll).getVisibility());
        // The view next to the button in its parent, child 1, is hidden as well.
        assertFalse(((ViewGroup) main.findViewById(R.id.ivBuyAll).getParent()).getChildAt(1).isShown());
    }

    @Test
    public void theStartUpInventoryMarksAnOwnedSkuPremium() {
        // The product is owned before the activity is created, so the inventory query during setup
        // alone must set the flag and hide the button.
        IabHelper.setOwned(BUY_ALL);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(premiumStored());
        assertEquals(View.GONE, main.findViewById(R.id.ivBuyAll).getVisibility());
    }

    @Test
    public void theIntroductionPlaysThenCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivIntroduction).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf(preview.videoView);
        // The preview plays the raw introduction resource, and firing its completion listener
        // finishes the activity.
        assertEquals(Uri.parse("android.resource://com.aldenix.essentail.atlas/" + R.raw.introduction).toString(), video.getVideoURIString());
        assertTrue(preview.videoView.isPlaying());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(preview.isFinishing());
    }
}
