/*
 * Tests the two video players, MediaPlayerActivity for a category's videos and FavoritePlayer for
 * its favourites, on the Cell category with the database installed. Videos are put in place with a
 * one-minute duration, or downloaded from the server when tapped in a player's list. The tests
 * cover playback controls and seeking, fullscreen, state kept across recreation, the favourite
 * toggle, and the transcript, info and help links. They also cover downloads that are cancelled or
 * break off, and check that each player runs a single progress updater that stops with the
 * activity.
 */
package com.aldenix.essentail.atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AtlasTestSupport {

    @Before
    public void content() throws Exception {
        installContent();
    }

    static int drawable(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static void tap(TwoWayView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String playing(View player) {
        // The URI last given to the player's VideoView, which is what it plays.
        return shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoURIString();
    }

    // How often a player's progress updater shows the time while the main looper runs for a second
    static int updates(TextView time) {
        int[] count = {0};
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int before, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int after) { }
            public void afterTextChanged(Editable s) { count[0]++; }
        };
        time.addTextChangedListener(watcher);
        // Advances the main looper's clock by one second, running every update posted in that
        // time. The watcher is removed afterwards so later counts start fresh.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        time.removeTextChangedListener(watcher);
        return count[0];
    }

    @Test
    public void thePlayerPlaysTheDownloadedVideoWithItsControls() throws Exception {
        downloadedVideo("Cell", 1, 0);
        ActivityController<MediaPlayerActivity> controller = Robolectric.buildActivity(MediaPlayerActivity.class, video(MediaPlayerActivity.class, 0)).setup();
        MediaPlayerActivity player = controller.get();
        View root = player.getWindow().getDecorView();
        assertEquals("Cell Structure", player.videoNameView.getText().toString());
        // Category 1 and list position 0 play videos10.mp4 from the files directory.
        assertTrue(playing(root).endsWith("/files/Cell/chapters/videos10.mp4"));
        assertTrue(player.videoView.isPlaying());

        player.videoView.seekTo(30000);
        // Letting 150 ms pass runs the progress updater. With the registered 60000 ms duration,
        // 30000 ms shows as 0:30, and the seek bar, which counts 0 to 100, shows 50.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals("0:30", player.currentTimeView.getText().toString());
        assertEquals(50, player.seekBar.getProgress());
        player.seekBar.setProgress(25);
        // Releasing the bar seeks to progress times duration over 100, so 25 gives 15000 ms.
        player.onStopTrackingTouch(player.seekBar);
        assertEquals(15000, player.videoView.getCurrentPosition());

        // Pausing shows the play icon, and resuming shows the pause icon.
        player.playPauseButton.performClick();
        assertFalse(player.videoView.isPlaying());
        assertEquals(R.drawable.play1, drawable(player.playPauseButton));
        player.playPauseButton.performClick();
        assertTrue(player.videoView.isPlaying());
        assertEquals(R.drawable.pause, drawable(player.playPauseButton));

        player.videoLayout.performClick();
        // The test lets 150 ms pass before checking that the controls are shown, and a second tap
        // hides them at once.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, player.controlsLayout.getVisibility());
        player.videoLayout.performClick();
        assertEquals(View.INVISIBLE, player.controlsLayout.getVisibility());

        // Fullscreen forces landscape and hides the heading. Leaving it returns to an unspecified
        // orientation and shows the heading and list again.
        player.zoomButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(View.GONE, player.headingLayout.getVisibility());
        assertEquals(R.drawable.smallscreen, drawable(player.zoomButton));
        player.zoomButton.performClick();
        assertEquals(View.VISIBLE, player.headingLayout.getVisibility());
        assertEquals(View.VISIBLE, player.chapterList.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, player.getRequestedOrientation());
        assertEquals(R.drawable.fullscreen, drawable(player.zoomButton));

        player.videoView.seekTo(20000);
        // The position survives recreation.
        MediaPlayerActivity recreated = controller.recreate().get();
        assertEquals(20000, recreated.videoView.getCurrentPosition());

        // Reaching the end of the video finishes the player.
        shadowOf(recreated.videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(recreated.isFinishing());
    }

    @Test
    public void theFavouriteToggleAddsThenRemovesTheVideo() throws Exception {
        // Favouriting stores the video under category position 1.
        MediaPlayerActivity player = favourite(0);
        FavouriteDatabase favourites = new FavouriteDatabase(app);
        assertEquals(R.drawable.favoritefill, drawable(player.favoriteButton));
        assertEquals("Cell Structure", favourites.getFavouritesByPosition(1).get(0).getTitle());
        // The player's item id is also stored in the favorite preferences, under uniqueId followed
        // by the video title.
        assertEquals(player.itemId, app.getSharedPreferences("favorite", 0).getInt("uniqueIdCell Structure", 0));

        player.favoriteButton.performClick();
        assertEquals(R.drawable.favorite, drawable(player.favoriteButton));
        assertEquals(0, favourites.getFavouritesByPosition(1).size());

        player.favoriteButton.performClick();
        // The video is favourited again, then the upgrade from version 1 to 2 runs on the open
        // database and leaves no favourites.
        favourites.onUpgrade(favourites.getWritableDatabase(), 1, 2);
        assertEquals(0, favourites.getFavouritesByPosition(1).size());
    }

    @Test
    public void theListPlaysOrDownloadsThenPlays() throws Exception {
        downloadedVideo("Cell", 1, 0);
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, video(MediaPlayerActivity.class, 0)).setup().get();
        View root = player.getWindow().getDecorView();
        assertEquals(3, player.chapterList.getAdapter().getCount());

        // The duration for list position 2 is registered before its file exists, ready for when
        // the downloaded video plays.
        registerDuration("Cell", 1, 2);
        tap(player.chapterList, 2);
        assertTrue(player.progressDialog.isShowing());
        // The download runs on a real thread, and the wait ends once the player switches to
        // videos12.mp4.
        waitFor(() -> playing(root).endsWith("videos12.mp4"));
        assertEquals("Cell Division", player.videoNameView.getText().toString());
        assertTrue(new File(app.getFilesDir(), "Cell/chapters/videos12.mp4").exists());

        // Video 0 is already on disk, so it plays at once and the button shows pause.
        tap(player.chapterList, 0);
        assertTrue(playing(root).endsWith("videos10.mp4"));
        assertEquals(R.drawable.pause, drawable(player.playPauseButton));
    }

    @Test
    public void thePlayerOpensTranscriptInfoAndHelp() throws Exception {
        downloadedVideo("Cell", 1, 1);
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, video(MediaPlayerActivity.class, 1)).setup().get();
        // Opening the transcript starts Transcript and pauses playback.
        player.transcriptButton.performClick();
        Intent transcript = shadowOf(app).getNextStartedActivity();
        assertEquals(Transcript.class.getName(), transcript.getComponent().getClassName());
        assertFalse(player.videoView.isPlaying());
        player.infoButton.performClick();
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("position", 0));
        player.helpButton.performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The intent the player sent builds the Transcript screen, which starts on the transcript
        // tab.
        Transcript screen = Robolectric.buildActivity(Transcript.class, transcript).setup().get();
        TextView text = screen.findViewById(R.id.fragmentTranscript);
        assertEquals("The cell membrane is a lipid bilayer that controls what enters and leaves the cell.", text.getText().toString());
        assertTrue(screen.notesFragment.isHidden());
        screen.notesButton.performClick();
        // Tab changes are fragment transactions, executed before isHidden is checked.
        screen.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen.transcriptFragment.isHidden());
        assertFalse(screen.notesFragment.isHidden());
        screen.transcriptButton.performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        assertFalse(screen.transcriptFragment.isHidden());
        assertTrue(screen.notesFragment.isHidden());
    }

    @Test
    public void theFavouritePlayerPlaysTheCategorysFavourites() throws Exception {
        // Cell videos 0 and 2 become favourites, each through its own MediaPlayerActivity.
        favourite(0);
        favourite(2);
        FavoritePlayer player = Robolectric.buildActivity(FavoritePlayer.class, video(FavoritePlayer.class, 2)).setup().get();
        View root = player.getWindow().getDecorView();
        TwoWayView list = root.findViewById(R.id.twvItems);
        assertEquals("Cell Division", player.videoNameView.getText().toString());
        assertTrue(playing(root).endsWith("videos12.mp4"));
        // The favourite player lists only the two favourites and opens on list position 2.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(R.drawable.favoritefill, drawable(player.favoriteButton));

        // Deleting video 0 makes the tap download it again, while the name changes at once and the
        // progress dialog shows.
        new File(app.getFilesDir(), "Cell/chapters/videos10.mp4").delete();
        tap(list, 0);
        assertEquals("Cell Structure", player.videoNameView.getText().toString());
        assertTrue(player.progressDialog.isShowing());
        waitFor(() -> playing(root).endsWith("videos10.mp4"));

        player.favoriteButton.performClick();
        assertEquals(R.drawable.favorite, drawable(player.favoriteButton));
        // Unfavouriting in this player leaves one favourite.
        assertEquals(1, new FavouriteDatabase(app).getFavouritesByPosition(1).size());

        // Fullscreen hides the heading, and leaving it shows the heading and list again.
        player.zoomButton.performClick();
        assertEquals(View.GONE, player.videoHeading.getVisibility());
        player.zoomButton.performClick();
        assertEquals(View.VISIBLE, player.videoHeading.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(player.videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void thePlayersRunOneUpdaterKeepTheirPlaceOnReturnAndStopAtTheEnd() throws Exception {
        downloadedVideo("Cell", 1, 0);
        ActivityController<MediaPlayerActivity> controller = Robolectric.buildActivity(MediaPlayerActivity.class, video(MediaPlayerActivity.class, 0)).setup();
        MediaPlayerActivity player = controller.get();
        // Tapping the item already playing must not add a second updater, so the count stays
        // within one of the first. After destroy, no updates remain.
        int once = updates(player.currentTimeView);
        tap(player.chapterList, 0);
        assertEquals(once, updates(player.currentTimeView), 1);
        controller.pause().stop().destroy();
        assertEquals(0, updates(player.currentTimeView));

        favourite(0);
        ActivityController<FavoritePlayer> favorites = Robolectric.buildActivity(FavoritePlayer.class, video(FavoritePlayer.class, 0)).setup();
        FavoritePlayer favorite = favorites.get();
        favorite.videoView.seekTo(20000);
        // Help starts another activity. Going through pause, stop, save, restart and resume must
        // keep the 20000 ms position.
        favorite.helpButton.performClick();
        favorites.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        assertEquals(20000, favorite.videoView.getCurrentPosition());
        shadowOf(favorite.videoView).getOnCompletionListener().onCompletion(null);
        // After completion and destroy, the favourite player's updater has stopped too.
        favorites.pause().stop().destroy();
        assertEquals(0, updates(favorite.currentTimeView));
    }

    @Test
    public void cancellingADownloadInThePlayersStopsTheRunningDownload() throws Exception {
        MediaPlayerActivity player = favourite(0);
        File video = new File(app.getFilesDir(), "Cell/chapters/videos11.mp4");
        // Item 1 is not on disk, so tapping it starts a download. The loop polls until the file
        // appears, then the progress circle cancels the download.
        tap(player.chapterList, 1);
        while (!video.exists()) Thread.sleep(5);
        player.progressDialog.findViewById(R.id.progress_bar_download_dialog).performClick();

        FavoritePlayer favorites = Robolectric.buildActivity(FavoritePlayer.class, video(FavoritePlayer.class, 0)).setup().get();
        video = new File(app.getFilesDir(), "Cell/chapters/videos10.mp4");
        // The same cancel is checked in FavoritePlayer, with video 0 deleted so that it downloads.
        video.delete();
        tap((TwoWayView) favorites.findViewById(R.id.twvItems), 0);
        while (!video.exists()) Thread.sleep(5);
        favorites.progressDialog.findViewById(R.id.progress_bar_download_dialog).performClick();
        assertEquals("Download Cancelled", ShadowToast.getTextOfLatestToast());
        // The pause and idle let any late result of either download reach the main thread. Neither
        // result may show an error toast or leave its file behind.
        Thread.sleep(200);
        idle();
        assertFalse(ShadowToast.showedToast("something went wrong..."));
        assertFalse(ShadowToast.showedToast("check your internet connection"));
        assertFalse(video.exists() || new File(app.getFilesDir(), "Cell/chapters/videos11.mp4").exists());
    }

    @Test
    public void aDownloadThatBreaksOffInThePlayersKeepsNoPartOfTheVideo() throws Exception {
        MediaPlayerActivity player = favourite(0);
        dropDownloads();
        tap(player.chapterList, 1);
        // Waits until the activity no longer has a managed dialog with id 0.
        waitFor(() -> shadowOf(player).getDialogById(0) == null);
        assertFalse(new File(app.getFilesDir(), "Cell/chapters/videos11.mp4").exists());

        FavoritePlayer favorites = Robolectric.buildActivity(FavoritePlayer.class, video(FavoritePlayer.class, 0)).setup().get();
        new File(app.getFilesDir(), "Cell/chapters/videos10.mp4").delete();
        tap((TwoWayView) favorites.findViewById(R.id.twvItems), 0);
        waitFor(() -> shadowOf(favorites).getDialogById(0) == null);
        // The favourite player reports a broken download with this toast.
        assertEquals("check your internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getFilesDir(), "Cell/chapters/videos10.mp4").exists());
    }
}
