/*
 * Plays one chapter video of a category from a local file, shows the category's chapters in a
 * horizontal list, and downloads a chapter's mp4 when no local copy exists. onCreate reads the
 * category directory, category position and chapter index from the launching intent. It loads that
 * chapter's row from AtlasDatabaseHelper, reads the file's duration with MediaMetadataRetriever
 * and starts it through playVideo. A Handler runnable refreshes the time label and seek bar every
 * 100 ms, and the seek bar callbacks stop and restart it around a drag. Tapping a chapter either
 * plays its cached file or runs DownloadVideoTask, which cancel() can stop, deleting the partial
 * file.
 */
package com.aldenix.essentail.atlas;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.lucasr.twowayview.TwoWayView;

public class MediaPlayerActivity extends AppCompatActivity
        implements SeekBar.OnSeekBarChangeListener, CancelCallback {
    private static String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    private PlayerUtils playbackHelper;
    /**
     * Shared by progressUpdater, startProgressUpdates and the seek bar callbacks, so
     * removeCallbacks on this one instance clears any pending tick.
     */
    private Handler handler = new Handler();
    AtlasDatabaseHelper chapterDatabase;
    /**
     * position is the category index from the "position" extra and listPosition the zero-based
     * chapter index within it. Database lookups pass listPosition+1, so chapter 0 is requested as
     * 1.
     */
    int position,listPosition,itemId;
    int savedProgress;
    String baseUrl, videoUrl;
    String itemName, encodedCategoryDir, encodedItemName;
    String thumbnail;
    /**
     * Total length in milliseconds from METADATA_KEY_DURATION, used as the denominator for the
     * seek bar percent and for seeking.
     */
    int videoDuration;
    boolean pendingFlag = false;
    /**
     * Holds the stored favorite id for each chapter index, so listPosition must stay below 116
     * when it is used as an index here.
     */
    int favoriteIds[] = new int[116];
    TwoWayView chapterList;
    File chaptersDir;
    RelativeLayout videoLayout;
    FavouriteDatabase favoriteStore;
    boolean isPlaying;
    /**
     * Only used in doInBackground's catch block, to delete a partially written chapter file.
     */
    private static File cacheFile;
    String screenshotPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures/screenshot.png";
    ImageView helpButton, infoButton, transcriptButton, favoriteButton, zoomButton, playPauseButton;
    ChapterItem currentItem;
    PositionVideoAdapter chapterAdapter;
    ArrayList<ChapterItem> chapterItems = new ArrayList<>();
    ArrayList<ChapterItem> currentItems = new ArrayList<ChapterItem>();

    /**
     * Both flags are filled by loadPremiumStatus and default to false when the preference key is
     * absent.
     */
    boolean isPremiumGlobal = false;
    boolean isPremiumItem = false;

    LinearLayout controlsLayout;
    RelativeLayout headingLayout,contentLayout;
    DownloadProgressDialog progressDialog;
    /**
     * Kept so cancel() can stop the running download.
     */
    AsyncTask<String, String, String> downloadTask;

    VideoView videoView;
    SeekBar seekBar;
    TextView currentTimeView, videoNameView;
    Uri  videoUri;
    String categoryDir;
    String chaptersFilesPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The secure flag is set before the content view exists, so the window is protected from
        // the start: Android blocks screenshots and blanks the recents thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        infoButton = toolbar.findViewById(R.id.ivInfo);
        helpButton = toolbar.findViewById(R.id.ivHelp);

        chapterList = findViewById(R.id.twvItems);
        videoView = findViewById(R.id.videoView);
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        playPauseButton = findViewById(R.id.btnPauseResume);
        videoLayout = findViewById(R.id.relate);
        controlsLayout = findViewById(R.id.linear);
        zoomButton = findViewById(R.id.btnZoom);
        currentTimeView = findViewById(R.id.current);
        favoriteButton = findViewById(R.id.ivFavorite);
        transcriptButton = findViewById(R.id.ivTranscript);
        videoNameView = findViewById(R.id.videoName);
        headingLayout = findViewById(R.id.videoHeading);
        contentLayout = findViewById(R.id.relativeLayout);
        // The playback controls start hidden and appear only after a tap on the video area.
        controlsLayout.setVisibility(View.INVISIBLE);

        playbackHelper = new PlayerUtils();
        chapterDatabase = new AtlasDatabaseHelper(MediaPlayerActivity.this);
        favoriteStore = new FavouriteDatabase(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        categoryDir = extras.getString("categoryDir");
        position = extras.getInt("position");
        listPosition = extras.getInt("listpos");
        baseUrl = extras.getString("url");
        // Chapter files live under the app's private files directory. For example, categoryDir
        // "Upper Limb" gives <filesDir>/Upper Limb/chapters.
        chaptersFilesPath = getFilesDir().getAbsolutePath() + File.separator + categoryDir + File.separator + "chapters";

        chaptersDir = new File(chaptersFilesPath);
        // Creates the directory up front so a later download has a folder to write into.
        if (!chaptersDir.exists()) {
            chaptersDir.mkdirs();
        }

        // get(0) needs loadVideo to return at least one row; an empty list throws
        // IndexOutOfBoundsException here.
        currentItems = chapterDatabase.loadVideo(position,listPosition+1);
        currentItem = currentItems.get(0);
        itemName = currentItem.getVideoName();
        itemId = currentItem.getUniqueId();
        videoNameView.setText(itemName);
        thumbnail = currentItem.getThumbnail();

        SharedPreferences favoritesSharedPreferences = getSharedPreferences("favorite", MODE_PRIVATE);
        // The stored value is the chapter's unique id while it is a favorite and 0 otherwise, so
        // comparing it with itemId picks the filled or outline icon.
        favoriteIds[listPosition] = favoritesSharedPreferences.getInt("uniqueId" + itemName, 0);
        favoriteButton.setImageResource((itemId == favoriteIds[listPosition]) ? R.drawable.favoritefill : R.drawable.favorite);

        loadPremiumStatus();

        chapterItems = chapterDatabase.loadVideos(position);

        chapterAdapter = new PositionVideoAdapter(this, chapterItems,categoryDir,position,listPosition,chaptersDir,itemName);
        chapterList.setAdapter(chapterAdapter);

        // Only spaces are replaced, for example "Upper Limb" becomes "Upper%20Limb"; other
        // characters are passed through unchanged into the download URL.
        encodedCategoryDir = categoryDir.replaceAll(" ","%20");

        encodedItemName = itemName.replaceAll(" ","%20");


        // The file name joins position and listPosition with no separator: position 2 and
        // listPosition 5 give videos25.mp4. Every other path in this class builds the same name,
        // so they must stay in step.
        videoUri = Uri.parse("/data/data/com.aldenix.essentail.atlas/files/"+categoryDir +"/chapters/videos"+position+listPosition+".mp4");


        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // setDataSource throws if the file is absent or unreadable, and nothing here catches it.
        retriever.setDataSource(this,Uri.parse("/data/data/com.aldenix.essentail.atlas/files/"+categoryDir +"/chapters/videos"+position+listPosition+".mp4"));
        String duration =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try { retriever.release(); } catch (IOException e) { Log.e("Error: ", e + ""); }
        // The duration comes back as a decimal string of milliseconds; a null or non-numeric value
        // makes parseInt throw NumberFormatException.
        videoDuration = Integer.parseInt(duration);

        playVideo(videoUri);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing and switching the icon to play keeps the play/pause toggle, which reads
                // the icon, in step with the paused video.
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play1);
                Intent helpIntent = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(helpIntent);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play1);
                Intent intent = new Intent(MediaPlayerActivity.this, InfoActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                // Only the currently laid-out children are reset, since getChildCount counts
                // visible rows, and then the tapped row is highlighted.
                for (int i = 0; i < adapterView.getChildCount(); i++) {
                    adapterView.getChildAt(i).setBackgroundResource(R.color.lightblack);
                }
                view.setBackgroundResource(R.color.blue);

                // listPosition is updated first because the favorite lookup, the file path and the
                // download target all read it.
                listPosition = pos;

                currentItems = chapterDatabase.loadVideo(position, pos+1);
                currentItem = currentItems.get(0);
                itemName = currentItem.getVideoName();
                itemId = currentItem.getUniqueId();
                thumbnail = currentItem.getThumbnail();
                encodedItemName = itemName.replaceAll(" ","%20");

                // Remote source: baseUrl + "/" + category + "/chapters/" + name + ".mp4". For
                // example, category "Upper Limb" and name "Deltoid" give baseUrl followed by
                // "/Upper%20Limb/chapters/Deltoid.mp4".
                videoUrl = baseUrl + "/" + encodedCategoryDir + "/chapters/" + encodedItemName + ".mp4";

                SharedPreferences favoritesSharedPreferences = getSharedPreferences("favorite", MODE_PRIVATE);
                favoriteIds[listPosition] = favoritesSharedPreferences.getInt("uniqueId" + itemName, 0);
                favoriteButton.setImageResource((itemId == favoriteIds[listPosition]) ? R.drawable.favoritefill : R.drawable.favorite);

                // The current video is paused before either playing the new file or starting a
                // download.
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play1);



                Log.d("@dev","cat="+categoryDir+"pos="+position+"list="+listPosition);

                // Both branches run the same steps: play the stored file if it exists, otherwise
                // download it.
                if(pos == 0){
                    File file = new File(chaptersDir + "/videos" + position + listPosition + ".mp4");
                    if(file.exists()){
                        playPauseButton.setImageResource(R.drawable.pause);
                        videoUri = Uri.parse("/data/data/com.aldenix.essentail.atlas/files/"+categoryDir +"/chapters/videos"+position+listPosition+".mp4");

                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(MediaPlayerActivity.this,Uri.parse("/data/data/com.aldenix.essentail.atlas/files/"+categoryDir +"/chapters/videos"+position+listPosition+".mp4"));
                        String duration =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        try { retriever.release(); } catch (IOException e) { Log.e("Error: ", e + ""); }
                        videoDuration = Integer.parseInt(duration);

                        playVideo(videoUri);
                    }
                    else{
                        // With no connection the tap only leaves the previous video paused and
                        // shows a toast.
                        if (!isNetworkAvailable()) {
                            Toast.makeText(MediaPlayerActivity.this, "No internet connection available", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The flag is reset before each new task because a previous cancel()
                        // leaves it at 1, which would stop the copy loop at once.
                        downloadCancelled = 0;
                        downloadTask = new DownloadVideoTask().execute(videoUrl);
                    }
                }
                else{
                    File file = new File(chaptersDir + "/videos" + position + listPosition + ".mp4");
                    if(file.exists()){
                        playPauseButton.setImageResource(R.drawable.pause);
                        videoUri = Uri.parse("/data/data/com.aldenix.essentail.atlas/files/"+categoryDir +"/chapters/videos"+position+listPosition+".mp4");

                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(MediaPlayerActivity.this,Uri.parse("/data/data/com.aldenix.essentail.atlas/files/"+categoryDir +"/chapters/videos"+position+listPosition+".mp4"));
                        String duration =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        try { retriever.release(); } catch (IOException e) { Log.e("Error: ", e + ""); }
                        videoDuration = Integer.parseInt(duration);

                        playVideo(videoUri);
                    }
                    else{
                        if (!isNetworkAvailable()) {
                            Toast.makeText(MediaPlayerActivity.this, "No internet connection available", Toast.LENGTH_LONG).show();
                            return;
                        }

                        downloadCancelled = 0;
                        downloadTask = new DownloadVideoTask().execute(videoUrl);
                    }

                }

            }
        });
        // Tapping the video area toggles the controls: they are shown after a 100 ms delay and
        // hidden immediately.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controlsLayout.getVisibility()==View.INVISIBLE)
                {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            controlsLayout.setVisibility(View.VISIBLE);
                        }
                    },100);
                }
                else
                {
                    controlsLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play state is inferred from the button image. If it shares the pause drawable's
                // ConstantState, the video is treated as playing, so it is paused and the icon
                // becomes play.
                boolean sameDrawable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                        playPauseButton.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.pause, getTheme()).getConstantState() :
                        playPauseButton.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.pause).getConstantState();
                if (sameDrawable) {
                    videoView.pause();
                    playPauseButton.setImageResource(R.drawable.play1);
                } else {
                    videoView.start();
                    playPauseButton.setImageResource(R.drawable.pause);
                }
            }
        });

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fullscreen icon means the normal layout. From Lollipop on, the orientation
                // is forced to landscape and the list and heading are hidden. Below Lollipop, only
                // visibility changes and the orientation is left alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (zoomButton.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.fullscreen, getTheme()).getConstantState()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        chapterList.setVisibility(View.GONE);
                        headingLayout.setVisibility(View.GONE);
                        zoomButton.setImageResource(R.drawable.smallscreen);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        chapterList.setVisibility(View.VISIBLE);
                        headingLayout.setVisibility(View.VISIBLE);
                        zoomButton.setImageResource(R.drawable.fullscreen);
                    }
                } else {
                    if (zoomButton.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.fullscreen).getConstantState()) {
                        chapterList.setVisibility(View.GONE);
                        headingLayout.setVisibility(View.GONE);
                        zoomButton.setImageResource(R.drawable.smallscreen);
                    } else {
                        chapterList.setVisibility(View.VISIBLE);
                        headingLayout.setVisibility(View.VISIBLE);
                        zoomButton.setImageResource(R.drawable.fullscreen);
                    }
                }
            }
        });


        // Any icon other than the outline favorite means the chapter is saved. Removing writes 0
        // to the preference and deletes the database row; adding writes itemId and inserts a row
        // with the chapter's category, indexes and thumbnail.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor favoritesPreferencesEditor;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (favoriteButton.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.favorite, getTheme()).getConstantState()) {
                        favoritesPreferencesEditor = getSharedPreferences("favorite", MODE_PRIVATE).edit();
                        favoritesPreferencesEditor.putInt("uniqueId" + itemName, 0);
                        favoritesPreferencesEditor.commit();
                        favoriteButton.setImageResource(R.drawable.favorite);
                        favoriteStore.deleteFavourite(itemId);
                    } else {
                        favoritesPreferencesEditor = getSharedPreferences("favorite", MODE_PRIVATE).edit();
                        favoritesPreferencesEditor.putInt("uniqueId" + itemName, itemId);
                        favoritesPreferencesEditor.commit();
                        favoriteStore.insertFavourite(categoryDir, itemName,position, listPosition, itemId, thumbnail);
                        favoriteButton.setImageResource(R.drawable.favoritefill);
                    }
                } else {
                    if (favoriteButton.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.favorite).getConstantState()) {
                        favoritesPreferencesEditor = getSharedPreferences("favorite", MODE_PRIVATE).edit();
                        favoritesPreferencesEditor.putInt("uniqueId" + itemName, 0);
                        favoritesPreferencesEditor.commit();
                        favoriteButton.setImageResource(R.drawable.favorite);
                        favoriteStore.deleteFavourite(itemId);
                    } else {
                        favoritesPreferencesEditor = getSharedPreferences("favorite", MODE_PRIVATE).edit();
                        favoritesPreferencesEditor.putInt("uniqueId" + itemName, itemId);
                        favoritesPreferencesEditor.commit();
                        favoriteStore.insertFavourite(categoryDir, itemName,position, listPosition, itemId, thumbnail);
                        favoriteButton.setImageResource(R.drawable.favoritefill);
                    }
                }
            }
        });

        // The transcript screen gets the same category, position and chapter index used to locate
        // the video.
        transcriptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play1);
                Intent intent = new Intent(MediaPlayerActivity.this, Transcript.class);
                intent.putExtra("position", position);
                intent.putExtra("categoryDir",categoryDir);
                intent.putExtra("listpos",listPosition);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns true when any reported network of type WIFI or MOBILE is connected; networks of
     * other type names do not count.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        boolean isWifiConnected = false;
        boolean isMobileConnected = false;
        for (NetworkInfo networkInfo : allNetworkInfo) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI") && networkInfo.isConnected()) {
                isWifiConnected = true;
            }
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE") && networkInfo.isConnected()) {
                isMobileConnected = true;
            }
        }
        return isWifiConnected || isMobileConnected;
    }

    /**
     * Stops a playing video before switching source, starts the new one and restarts the progress
     * ticker.
     */
    private void playVideo(Uri uri){
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        videoView.setVideoURI(uri);
        videoView.start();

        startProgressUpdates();

        // Reaching the end of a chapter closes the player activity.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isPlaying = false;
                finish();
            }
        });
    }

    /**
     * The per-category flag uses the key "isPremium" + position in "appInfo", and the global flag
     * uses "mIsPremium" in the separate "appInfo1" file.
     */
    public void loadPremiumStatus() {
        SharedPreferences infoSharedPreferences = getSharedPreferences("appInfo", MODE_PRIVATE);
        isPremiumItem = infoSharedPreferences.getBoolean("isPremium"+position, false);

        SharedPreferences infoSharedPreferences1 = getSharedPreferences("appInfo1", MODE_PRIVATE);
        isPremiumGlobal = infoSharedPreferences1.getBoolean("mIsPremium", false);
    }

    /**
     * CancelCallback entry point. The flag is set first so the copy loop in doInBackground stops
     * at its next check. The task is then cancelled, which routes it to onCancelled instead of
     * onPostExecute, and the partial file is deleted.
     */
    @Override
    public void cancel() {
        downloadCancelled = 1;

        downloadTask.cancel(true);
        progressDialog.dismiss();

        File vidFile = new File(chaptersDir +"/videos"+position+listPosition+".mp4");
        if (vidFile.exists()) {
            vidFile.delete();
        }

        Toast.makeText(getBaseContext(), "Download Cancelled", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Without this the self-reposting progressUpdater would keep running after the activity is
        // destroyed.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        // Saves the playback position in milliseconds so it survives recreation, for example after
        // the landscape switch from the zoom button.
        outState.putInt("videoProgress", videoView.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    /**
     * This runs after onCreate has already started playback, so the seek moves the restarted video
     * back to its saved spot.
     */
    @Override
    protected void onRestoreInstanceState(Bundle aSavedState) {
        if (aSavedState != null) {
            savedProgress = aSavedState.getInt("videoProgress");
            videoView.seekTo(savedProgress);
        }
        super.onRestoreInstanceState(aSavedState);
    }

    /**
     * Id 0 is the download dialog, requested through showDialog(0) in onPreExecute. It is created
     * and shown here, and the field is assigned before any progress update arrives;
     * removeDialog(0) later discards it so the next download builds a fresh one.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0: //Progress dialog for download progress
                progressDialog = new DownloadProgressDialog(MediaPlayerActivity.this, MediaPlayerActivity.this);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // this callback is never used for our purposes and so we can ignore it
    }

    /**
     * Stops the ticker while the user drags, so setProgress does not move the thumb under their
     * finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // stop pending runnable
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // stop pending runnable
        handler.removeCallbacks(progressUpdater);

        // perform seek
        int progress = seekBar.getProgress();

        // The seek bar value and total duration go to PlayerUtils, and the result is used as a
        // millisecond position for seekTo.
        int newPosition = playbackHelper.computeAmount(progress, videoDuration);

        videoView.seekTo(newPosition);
        startProgressUpdates();
    }
    /**
     * Removing before posting keeps at most one pending tick chain, however often this is called;
     * the first tick runs 100 ms later.
     */
    public void startProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 100);

    }

    // 0 while a download may run, 1 once it was cancelled
    volatile int downloadCancelled = 0;
    /**
     * Each tick reads the current position, writes the formatted time and percent of
     * videoDuration, then reposts itself every 100 ms until removeCallbacks is called.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long totalDuration = videoDuration;
            long playCurPosition = videoView.getCurrentPosition();

            currentTimeView.setText("" +playbackHelper.formatTime(playCurPosition));
            int percent = playbackHelper.percent(playCurPosition, totalDuration);
            seekBar.setProgress(percent);

            handler.postDelayed(this, 100);
        }
    };

    //downloading video

    class DownloadVideoTask extends AsyncTask<String, String, String> {

        /**
         * Runs on the UI thread before doInBackground, so the progress dialog exists before the
         * first publishProgress.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showDialog(0);
        }
        /**
         * values[0] is the whole-number percent published from the copy loop; reaching 100 also
         * shows a completion toast.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            int progress = Integer.parseInt(values[0]);
            progressDialog.updateProgress(progress+"% Downloading...",progress);

            if(progress ==100){
                Toast.makeText(MediaPlayerActivity.this,"Download"+" "+"completed",Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Downloads aurl[0] into the chapter file built from position and listPosition, checking
         * downloadCancelled before creating the file and on every buffer.
         */
        @Override
        protected String doInBackground(String... aurl) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(aurl[0]);
                URLConnection connection = url.openConnection();
                // Asking for identity encoding keeps the reported content length equal to the
                // bytes actually read, so the percentage reaches 100.
                connection.setRequestProperty("Accept-Encoding", "Identity");
                connection.connect();

                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lengthOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream());


                // If cancel() ran before this point, no output file is created.
                if (downloadCancelled != 1) {
                    output = new FileOutputStream(chaptersDir +"/videos"+position+listPosition+".mp4");


                    // Data is copied in 1 KB reads.
                    byte data[] = new byte[1024];

                    long total = 0;

                    int count;

                    while ((count = input.read(data)) != -1) {
                        // As soon as the flag is nonzero, the loop exits and the bytes from that
                        // read are not written.
                        if(downloadCancelled != 0 || downloadCancelled == 1){
                            break;
                        }

                        if(downloadCancelled == 0){
                            // total is a long so total * 100 does not overflow for large files.
                            // For example, 512000 bytes read of 2048000 publishes 25.
                            total += count;
                            // publishing the progress....
                            publishProgress("" + (int) ((total * 100) / lengthOfFile));

                            output.write(data, 0, count);
                        }


                    }

                    // On a normal finish the file is flushed and both streams are closed before
                    // returning.
                    output.flush();
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                // Any failure deletes the partly written file and cancels the task, so onCancelled
                // runs instead of onPostExecute and nothing tries to play the file.
                Log.e("Error: ", e + "");
                cacheFile = new File(chaptersDir +"/videos"+position+listPosition+".mp4");
                cacheFile.delete();
                cancel(true);
            } finally {
                // Closes whichever streams are still set if an exception skipped the normal close
                // calls.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    Log.e("Error: ", e + "");
                }
            }

            return null;
        }
        /**
         * Reached after cancel(true) from cancel() or the catch block; it only discards the
         * progress dialog.
         */
        @Override
        protected void onCancelled() {
            removeDialog(0);
        }
        /**
         * Plays the downloaded file when it exists, otherwise shows an error toast. Either way it
         * reloads the chapter list and rebuilds the adapter with the current listPosition,
         * itemName and chaptersDir.
         */
        @Override
        protected void onPostExecute(String unused) {
            removeDialog(0);
            if (new File(chaptersDir +"/videos"+position+listPosition+".mp4").exists())
            {
                playPauseButton.setImageResource(R.drawable.pause);
                videoNameView.setText(itemName);
                videoUri = Uri.parse("/data/data/com.aldenix.essentail.atlas/files/"+categoryDir +"/chapters/videos"+position+listPosition+".mp4");

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(MediaPlayerActivity.this,Uri.parse("/data/data/com.aldenix.essentail.atlas/files/"+categoryDir +"/chapters/videos"+position+listPosition+".mp4"));
                String duration =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                try { retriever.release(); } catch (IOException e) { Log.e("Error: ", e + ""); }
                videoDuration = Integer.parseInt(duration);

                playVideo(videoUri);
            }
            else
                Toast.makeText(MediaPlayerActivity.this, "something went wrong...",
                        Toast.LENGTH_SHORT).show();
            chapterItems = chapterDatabase.loadVideos(position);
            chapterAdapter = new PositionVideoAdapter(MediaPlayerActivity.this, chapterItems,categoryDir,position,listPosition,chaptersDir,itemName);

            chapterList.setAdapter(chapterAdapter);
        }
    }
}
