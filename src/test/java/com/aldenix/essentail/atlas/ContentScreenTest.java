/*
 * Drives ContentActivity, the screen for one category, through Robolectric with the content
 * database installed before each test. The tests cover the videos, notes and favourites tabs and
 * the info and help links. They check that the first video is free while the others need a
 * purchase, and that a download into the files directory leads on to the player. They also cover
 * downloads refused without network, cancelled or broken off, notes kept per category, and the
 * favourites tab. Downloads run on real threads, so tests wait with waitFor or poll the file
 * system.
 */
package com.aldenix.essentail.atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.aldenix.essentail.atlas.m.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ContentScreenTest extends AtlasTestSupport {

    @Before
    public void content() throws Exception {
        installContent();
    }

    /**
     * setup runs create, start and resume, so the returned controller holds a visible screen.
     */
    ActivityController<ContentActivity> open(int position, String categoryDir) {
        return Robolectric.buildActivity(ContentActivity.class, category(position, categoryDir).setClass(app, ContentActivity.class)).setup();
    }

    static int icon(GridView grid, int position) {
        // A null convert view makes the adapter build a fresh item. The result is the resource id
        // that the item's download icon drawable was created from.
        View item = grid.getAdapter().getView(position, null, grid);
        return shadowOf(((ImageView) item.findViewById(R.id.ivDownload)).getDrawable()).getCreatedFromResId();
    }

    static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void theButtonsSwitchTheTabsAndTheToolbarOpensInfoAndHelp() {
        ContentActivity screen = open(2, "Endocrine System").get();
        FragmentManager fragments = screen.getSupportFragmentManager();
        assertEquals("Endocrine System", ((TextView) screen.findViewById(R.id.tvSubHead)).getText().toString());
        assertFalse(screen.videosFragment.isHidden());
        assertTrue(screen.notesFragment.isHidden() && screen.favoriteFragment.isHidden());

        screen.findViewById(R.id.btnNotes).performClick();
        // Showing and hiding fragments are transactions, which must be executed before isHidden
        // reflects the tab change.
        fragments.executePendingTransactions();
        assertTrue(screen.videosFragment.isHidden() && screen.favoriteFragment.isHidden());
        assertFalse(screen.notesFragment.isHidden());
        assertEquals(R.drawable.button_pressed, shadowOf(((Button) screen.findViewById(R.id.btnNotes)).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.button_unpressed, shadowOf(((Button) screen.findViewById(R.id.btnVideos)).getBackground()).getCreatedFromResId());

        screen.findViewById(R.id.btnFavorites).performClick();
        fragments.executePendingTransactions();
        assertTrue(screen.videosFragment.isHidden() && screen.notesFragment.isHidden());
        assertFalse(screen.favoriteFragment.isHidden());

        screen.findViewById(R.id.btnVideos).performClick();
        fragments.executePendingTransactions();
        assertFalse(screen.videosFragment.isHidden());
        assertTrue(screen.notesFragment.isHidden() && screen.favoriteFragment.isHidden());

        screen.findViewById(R.id.ivInfo).performClick();
        // The info screen receives the category position, here 2.
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(2, info.getIntExtra("position", 0));
        screen.findViewById(R.id.ivHelp).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstVideoIsFreeTheOthersNeedAPurchase() {
        GridView grid = open(1, "Cell").get().findViewById(R.id.fragmentVideos);
        // Item 0 is free and shows the download icon, while paid items show the cart.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(R.drawable.download, icon(grid, 0));
        assertEquals(R.drawable.cart, icon(grid, 1));

        // Without an owned product, the tap opens no dialog, starts nothing and leaves the
        // isPremium1 flag unset.
        tap(grid, 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(app.getSharedPreferences("appInfo", 0).getBoolean("isPremium1", false));

        // Once the Cell product is owned, tapping paid item 2 thanks the user and stores
        // isPremium1. A new screen then shows item 2 as downloadable, so the unlock outlives the
        // activity.
        IabHelper.setOwned("com.aldenix.essentail.atlas.cell");
        tap(grid, 2);
        assertEquals("Thank you for purchasing!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(app.getSharedPreferences("appInfo", 0).getBoolean("isPremium1", false));
        grid = open(1, "Cell").get().findViewById(R.id.fragmentVideos);
        assertEquals(R.drawable.download, icon(grid, 2));
    }

    @Test
    public void tappingTheFirstVideoDownloadsItThenOpensThePlayer() throws Exception {
        GridView grid = open(1, "Cell").get().findViewById(R.id.fragmentVideos);
        tap(grid, 0);
        // The tap shows the progress dialog at once, before the download finishes.
        DownloadProgressDialog dialog = (DownloadProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // peek leaves the intent queued so the next line can take it. The wait ends when the
        // finished download starts the player.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("position", 0));
        assertEquals(0, player.getIntExtra("listpos", -1));
        assertEquals("Cell", player.getStringExtra("categoryDir"));
        // The dialog has reached 100% and is closed.
        assertEquals("100% Downloading...", ((TextView) dialog.findViewById(R.id.tv_download_dialog)).getText().toString());
        assertFalse(dialog.isShowing());
        // Category 1 and list position 0 save to videos10.mp4. Its length must equal the served
        // file's length, so the whole video was written.
        File video = new File(app.getFilesDir(), "Cell/chapters/videos10.mp4");
        assertEquals(new File(ContentServer.ROOT, "EssentialAtlas/Cell/chapters/Cell Structure.mp4").length(), video.length());

        // With the file present, a second tap starts the player without downloading, and the item
        // now shows the play icon.
        tap(grid, 0);
        assertEquals(MediaPlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.drawable.play, icon(grid, 0));
    }

    @Test
    public void withoutNetworkNothingDownloads() {
        GridView grid = open(1, "Cell").get().findViewById(R.id.fragmentVideos);
        // The network goes down after the screen opens, so the check happens at tap time.
        setNetwork(false);
        tap(grid, 0);
        assertEquals("No internet connection available", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tappingTheProgressCircleCancelsTheDownload() throws Exception {
        GridView grid = open(1, "Cell").get().findViewById(R.id.fragmentVideos);
        File video = new File(app.getFilesDir(), "Cell/chapters/videos10.mp4");
        // After the tap, the loop polls the file system without idling the looper, since the
        // download thread writes the file. Once the file exists, the download is running.
        tap(grid, 0);
        while (!video.exists()) Thread.sleep(5);

        DownloadProgressDialog dialog = (DownloadProgressDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.progress_bar_download_dialog).performClick();
        assertEquals("Download Cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(video.exists());
        assertFalse(dialog.isShowing());
        // The pause and idle let any late result from the download thread reach the main thread.
        // That result must not start the player, recreate the file or show an error toast.
        Thread.sleep(200);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(video.exists());
        assertFalse(ShadowToast.showedToast("check your internet connection"));
    }

    @Test
    public void aDownloadThatBreaksOffClosesItsDialogAndKeepsNoPartOfTheVideo() throws Exception {
        GridView grid = open(1, "Cell").get().findViewById(R.id.fragmentVideos);
        // From here every download receives half a body and then a reset.
        dropDownloads();
        tap(grid, 0);
        DownloadProgressDialog dialog = (DownloadProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog closes after the failure, and neither a partial file nor a player may remain.
        waitFor(() -> !dialog.isShowing());
        assertFalse(new File(app.getFilesDir(), "Cell/chapters/videos10.mp4").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notesAreKeptPerCategory() {
        ActivityController<ContentActivity> cell = open(1, "Cell");
        ((EditText) cell.get().findViewById(R.id.fragmentNotes)).setText("mitochondria");
        // The screen is taken through pause, stop and destroy, and the note must survive into new
        // screens.
        cell.pause().stop().destroy();

        assertEquals("mitochondria", ((EditText) open(1, "Cell").get().findViewById(R.id.fragmentNotes)).getText().toString());
        // Another category starts with an empty note.
        assertEquals("", ((EditText) open(2, "Endocrine System").get().findViewById(R.id.fragmentNotes)).getText().toString());
        // The Transcript screen of a Cell video shows the same note, so notes are shared per
        // category between both screens.
        Transcript transcript = Robolectric.buildActivity(Transcript.class,
                category(1, "Cell").putExtra("listpos", 0).setClass(app, Transcript.class)).setup().get();
        assertEquals("mitochondria", ((EditText) transcript.findViewById(R.id.fragmentNotes1)).getText().toString());
    }

    @Test
    public void theFavouritesTabOpensTheFavouritePlayer() throws Exception {
        // Marks Cell video 2 as a favourite through the player.
        favourite(2);
        GridView grid = open(1, "Cell").get().findViewById(R.id.fragmentFavorite);
        assertEquals(1, grid.getAdapter().getCount());
        // Favourites are listed per category, so Endocrine System has none.
        assertEquals(0, ((GridView) open(2, "Endocrine System").get().findViewById(R.id.fragmentFavorite)).getAdapter().getCount());

        tap(grid, 0);
        // The favourite opens FavoritePlayer, carrying the category, the video's list position and
        // the url.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FavoritePlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", 0));
        assertEquals(2, intent.getIntExtra("listpos", 0));
        assertEquals("Cell", intent.getStringExtra("categoryDir"));
        assertEquals("http://downloads.example/EssentialAtlas", intent.getStringExtra("url"));
    }
}
