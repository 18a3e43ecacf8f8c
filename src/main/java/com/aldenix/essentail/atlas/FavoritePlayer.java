/*
 * Plays a category's favourite chapter videos and downloads any that are missing. onCreate reads
 * the category and list position from the launching intent, loads the favourites for that category
 * into a horizontal list and starts the local video. Tapping a list item plays its file from the
 * chapters directory, or starts a DownloadTask when the file is absent and a network is connected;
 * the task's onPostExecute then plays the finished file. A Handler runnable keeps the seek bar and
 * time label in step with playback. The favourite icon keeps a SharedPreferences entry and a
 * FavouriteDatabase row in step for the current chapter.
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

public class FavoritePlayer extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, CancelCallback {

    private static String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Time formatting, percent and seek conversions for the progress runnable and the seek bar
     * listener.
     */
    private PlayerUtils playbackHelper;
    AtlasDatabaseHelper chapterLoader;
    TextView videoNameView;
    VideoView videoView;
    SeekBar seekBar;
    ImageView playPauseButton, zoomButton, favoriteButton, transcriptButton, infoButton, helpButton;
    LinearLayout controlsLayout;
    int savedProgress;
    private Handler handler = new Handler();
    TextView currentTimeView;
    /**
     * Unique id of the chapter on screen; it is compared with the stored favourite id to pick the
     * heart icon and is written or deleted when the icon is tapped.
     */
    int chapterId;

    boolean videoFinished, initialized = false;
    /**
     * Cache of the stored favourite id, indexed by listPosition; a slot holds 0 when that chapter
     * is not a favourite.
     */
    int[] favoriteIds = new int[116];
    String screenshotPath = Environment.getExternalStorageDirectory() +
            File.separator + "Pictures/screenshot.png";
    RelativeLayout controlsToggle, videoHeading, videoContainer;
    FavouriteDatabase favoriteStore;


    /**
     * Favourites for the current category, re-queried on each tap so the list index matches the
     * database's current order.
     */
    ArrayList<ChapterItem> chapters = new ArrayList<ChapterItem>();
    /**
     * Result of chapterLoader.loadVideo in onCreate; only its first item is read, for the heading
     * name, id and thumbnail.
     */
    ArrayList<ChapterItem> chapterList = new ArrayList<ChapterItem>();

    ChapterItem currentItem;

    String categoryDir, chapterName, encodedCategoryDir, encodedChapterName, chaptersPath, baseUrl, thumbnail, downloadUrl;

    /**
     * Category index from the intent extras; it is the first number in every local file name,
     * before itemIndex.
     */
    int position;
    int videoDuration;
    /**
     * 0 lets DownloadTask write chunks and 1 makes its loop stop; volatile because cancel() sets
     * it on the UI thread while doInBackground reads it on a worker thread.
     */
    volatile int downloadState = 0;
    int listPosition;
    /**
     * List position stored on the selected favourite, used as the second number in the local file
     * name, e.g. position 3 and itemIndex 12 give videos312.mp4.
     */
    int itemIndex;
    Uri videoUri;
    File chaptersDir;
    /**
     * Created in onCreateDialog for id 0, updated by onProgressUpdate and dismissed by cancel().
     */
    DownloadProgressDialog progressDialog;
    AsyncTask<String, String, String> downloadTask;
    SimpleVideoAdapter chapterAdapter;
    boolean globalPremium = false;
    boolean chapterPremium = false;
    /**
     * Returns true when any reported network whose type name is WIFI or MOBILE (case ignored) is
     * connected, and false when there are none.
     */
    private boolean hasNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        boolean isThereWifi = false;
        boolean isThereMobile = false;

        for(NetworkInfo info : networkInfo) {
            if(info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()) {
                isThereWifi = true;
            }
            if(info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
                isThereMobile = true;
            }
        }

        if(isThereMobile || isThereWifi) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * Stops any running playback before switching sources, starts the new URI and begins the 100
     * ms progress updates. When the video ends, the completion listener closes the activity.
     */
    private void playVideo(Uri uri) {
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        videoView.setVideoURI(uri);

        videoView.start();
        scheduleProgressUpdate();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                videoFinished = false;

                finish();
            }
        });
    }

    /**
     * Reads two flags: one kept per category under "isPremium" plus position in "appInfo", and one
     * global flag in "appInfo1"; both default to false when never written.
     */
    public void loadPremiumState()
    {
        SharedPreferences pre = getSharedPreferences("appInfo", 0);
        chapterPremium = pre.getBoolean("isPremium" + position, false);

        SharedPreferences pr = getSharedPreferences("appInfo1", 0);
        globalPremium = pr.getBoolean("mIsPremium", false);
    }

    /**
     * Removing the runnable before posting it keeps a single update chain running, even when
     * playVideo is called many times.
     */
    public void scheduleProgressUpdate() {
		handler.removeCallbacks(progressUpdater);
		handler.postDelayed(progressUpdater, 100);
	}

	/**
	 * Every 100 ms, sets the time label from the current position and the seek bar from
	 * playbackHelper.percent of that position against videoDuration. It then posts itself again,
	 * so it runs until removeCallbacks is called. The local position shadows the category field.
	 */
	private Runnable progressUpdater = new Runnable() {
		public void run() {
			long total = videoDuration;
			long position = videoView.getCurrentPosition();
			currentTimeView.setText("" + playbackHelper.formatTime(position));

			int progress = playbackHelper.percent(position, total);
			seekBar.setProgress(progress);
			handler.postDelayed(this, 100);
		}
	};
    /**
     * Called back by DownloadProgressDialog. downloadState is set first so the copy loop breaks on
     * its next chunk. A cancelled AsyncTask does not reach onPostExecute, so the partial file is
     * deleted here.
     */
    @Override
    public void cancel() {

        downloadState = 1;
        downloadTask.cancel(true);
        progressDialog.dismiss();
        File file = new File(chaptersDir + "/videos" + position + itemIndex + ".mp4");

        if (file.exists())
            file.delete();

        Toast.makeText(getBaseContext(), "Download Cancelled", Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // A boolean resource locks the screen to portrait on configurations that set
        // portrait_only.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        infoButton = toolbar.findViewById(R.id.ivInfo);

        helpButton = toolbar.findViewById(R.id.ivHelp);

        final TwoWayView itemList = findViewById(R.id.twvItems);

        videoView = findViewById(R.id.videoView);

        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        playPauseButton = findViewById(R.id.btnPauseResume);

        controlsToggle = findViewById(R.id.relate);

        controlsLayout = findViewById(R.id.linear);

        zoomButton = findViewById(R.id.btnZoom);

        currentTimeView = findViewById(R.id.current);

        favoriteButton = findViewById(R.id.ivFavorite);

        transcriptButton = findViewById(R.id.ivTranscript);

        videoNameView = findViewById(R.id.videoName);
        videoHeading = findViewById(R.id.videoHeading);
        videoContainer = findViewById(R.id.relativeLayout);

        controlsLayout.setVisibility(View.INVISIBLE);

        playbackHelper = new PlayerUtils();

        chapterLoader = new AtlasDatabaseHelper(this);
        favoriteStore = new FavouriteDatabase(this);


        // The caller must supply categoryDir, position, listpos and url; categoryDir is
        // dereferenced below, so a missing one fails here.
        Bundle extras = getIntent().getExtras();

        categoryDir = extras.getString("categoryDir");
        position = extras.getInt("position");
        listPosition = extras.getInt("listpos");
        baseUrl = extras.getString("url");
        // Files are kept under filesDir/<categoryDir>/chapters, and mkdirs creates any missing
        // parents before a download writes there.
        chaptersPath = getFilesDir().getAbsolutePath() + File.separator + categoryDir + File.separator + "chapters";
        chaptersDir = new File(chaptersPath);
        if (!chaptersDir.exists()) {
            chaptersDir.mkdirs();
        }


        // The loader takes a 1-based index, hence listPosition + 1.
        chapterList = chapterLoader.loadVideo(position, listPosition + 1);
        currentItem = chapterList.get(0);

        chapterName = currentItem.getVideoName();
        chapterId = currentItem.getUniqueId();
        videoNameView.setText(chapterName);
        thumbnail = currentItem.getThumbnail();

        // currentItem is replaced by the first favourite of the category, so itemIndex comes from
        // the favourites list, while the name and id above come from the loader. Both lists must
        // be non-empty or get(0) throws.
        chapters = favoriteStore.getFavouritesByPosition(position);

        currentItem = chapters.get(0);
        itemIndex = currentItem.getListPosition();


        chapterAdapter = new SimpleVideoAdapter(this, chapters, categoryDir, position, listPosition, chaptersDir);
        itemList.setAdapter(chapterAdapter);


        loadPremiumState();

        SharedPreferences sharedPreferences = this.getSharedPreferences("favorite", MODE_PRIVATE);
        // The stored value is the chapter id while it is a favourite and 0 otherwise, so a match
        // fills the heart.
        favoriteIds[listPosition] = sharedPreferences.getInt("uniqueId" + chapterName, 0);
        if (chapterId == favoriteIds[listPosition])
            favoriteButton.setImageResource(R.drawable.favoritefill);
        else
            favoriteButton.setImageResource(R.drawable.favorite);

        // Only spaces are encoded. For example, category "Human Body" and chapter "Heart Valves"
        // give baseUrl + "/Human%20Body/chapters/Heart%20Valves.mp4".
        encodedCategoryDir = categoryDir.replaceAll(" ", "%20");
        encodedChapterName = chapterName.replaceAll(" ", "%20");
        downloadUrl = baseUrl + "/" + encodedCategoryDir + "/chapters/" + encodedChapterName + ".mp4";

        // At startup the file name uses listPosition as its second number, whereas item taps and
        // downloads use itemIndex.
        videoUri = Uri.parse("/data/data/com.aldenix.essentail.atlas/files/" + categoryDir + "/chapters/videos" + position + listPosition + ".mp4");

        // The duration in milliseconds is read from the file's metadata before playback, because
        // the progress runnable and seek conversions need it. Integer.parseInt throws on a null or
        // non-numeric string, so the file must exist with duration metadata.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.parse("/data/data/com.aldenix.essentail.atlas/files/" + categoryDir + "/chapters/videos" + position + listPosition + ".mp4"));
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try { retriever.release(); } catch (IOException e) { Log.e("Error: ", e + ""); }

        videoDuration = Integer.parseInt(time);
        playVideo(videoUri);



        // Pausing and swapping to the play icon before leaving keeps the icon in step with the
        // video, since the icon is the only play state the toggle reads.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play1);
                Intent infoIntent = new Intent(getApplicationContext(), HelpActivity.class);

                startActivity(infoIntent);
            }
        });


        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play1);
                Intent infoIntent = new Intent(FavoritePlayer.this, InfoActivity.class);
                infoIntent.putExtra("position", position);
                startActivity(infoIntent);
            }
        });

        // The callback's position parameter is the tapped list index and shadows the category
        // field, which is reached through FavoritePlayer.this.position.
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // All visible rows are reset to the normal colour so that only the tapped row is
                // highlighted.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).setBackgroundResource(R.color.lightblack);

                }
                view.setBackgroundResource(R.color.blue);

                chapters = favoriteStore.getFavouritesByPosition(FavoritePlayer.this.position);
                currentItem = chapters.get(position);

                chapterName = currentItem.getTitle();


                // listPosition becomes the tapped index, so favoriteIds and later transcript or
                // favourite actions refer to the selected row.
                listPosition = position;

                itemIndex = currentItem.getListPosition();
                chapterId = currentItem.getUniqueId();


                encodedChapterName = chapterName.replaceAll(" ", "%20");
                downloadUrl = baseUrl + "/" + encodedCategoryDir + "/chapters/" + encodedChapterName + ".mp4";
                videoNameView.setText(chapterName);
                SharedPreferences sharedPreferences = FavoritePlayer.this.getSharedPreferences("favorite", MODE_PRIVATE);
                // Same favourite test as in onCreate, using the newly selected chapter's name and
                // id.
                favoriteIds[FavoritePlayer.this.listPosition] = sharedPreferences.getInt("uniqueId" + chapterName, 0);
                if (chapterId == favoriteIds[FavoritePlayer.this.listPosition])
                    favoriteButton.setImageResource(R.drawable.favoritefill);
                else

                    favoriteButton.setImageResource(R.drawable.favorite);
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play1);

                // Both branches do the same thing: play the local file when present, show a toast
                // when offline, or else reset downloadState and start a download whose
                // onPostExecute plays the result.
                if (position == 0) {
                    File chapVideo = new File(chaptersDir + "/videos" + FavoritePlayer.this.position + itemIndex + ".mp4");
                    if (chapVideo.exists()) {
                        playPauseButton.setImageResource(R.drawable.pause);
                        videoUri = Uri.parse(
                                "/data/data/com.aldenix.essentail.atlas/files/" + categoryDir + "/chapters/videos" + FavoritePlayer.this.position + itemIndex + ".mp4");

                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(FavoritePlayer.this, Uri.parse("/data/data/com.aldenix.essentail.atlas/files/"
                                + categoryDir + "/chapters/videos" + FavoritePlayer.this.position + itemIndex + ".mp4"
                        ));

                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        try { retriever.release(); } catch (IOException e) { Log.e("Error: ", e + ""); }
                        videoDuration = Integer.parseInt(time);
                        playVideo(videoUri);
                    } else if (!hasNetworkConnection()) {
                        Toast.makeText(FavoritePlayer.this, "No internet connection available", Toast.LENGTH_LONG).show();

                    } else {
                        downloadState = 0;
                        downloadTask = new DownloadTask().execute(downloadUrl);
                    }


                } else {
                    File chapVideo = new File(chaptersDir + "/videos" + FavoritePlayer.this.position + itemIndex + ".mp4");
                    if (chapVideo.exists()) {
                        playPauseButton.setImageResource(R.drawable.pause);
                        videoUri = Uri.parse(
                                "/data/data/com.aldenix.essentail.atlas/files/" + categoryDir + "/chapters/videos" + FavoritePlayer.this.position + itemIndex + ".mp4");
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(FavoritePlayer.this, Uri.parse("/data/data/com.aldenix.essentail.atlas/files/"
                                + categoryDir + "/chapters/videos" + FavoritePlayer.this.position + itemIndex + ".mp4"
                        ));
                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        try { retriever.release(); } catch (IOException e) { Log.e("Error: ", e + ""); }
                        videoDuration = Integer.parseInt(time);
                        playVideo(videoUri);
                    } else if (!hasNetworkConnection()) {
                        Toast.makeText(FavoritePlayer.this, "No internet connection available", Toast.LENGTH_LONG).show();

                    } else {
                        downloadState = 0;
                        downloadTask = new DownloadTask().execute(downloadUrl);
                    }
                }

            }
        });


        // Showing is delayed by 100 ms while hiding is immediate; each tap flips the current
        // visibility.
        controlsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlsLayout.getVisibility() == View.INVISIBLE) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            controlsLayout.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                } else {
                    controlsLayout.setVisibility(View.INVISIBLE);
                }
            }
        });


        // The shown drawable serves as the play state: the pause icon means playing, so a tap
        // pauses. Lollipop and later need the themed getDrawable overload, and both branches
        // compare constant states.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                    if (playPauseButton.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.pause, getTheme()).getConstantState()) {
                        videoView.pause();
                        playPauseButton.setImageResource(R.drawable.play1);

                    } else {
                        videoView.start();
                        playPauseButton.setImageResource(R.drawable.pause);

                    }
                } else {
                    if (playPauseButton.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.pause).getConstantState()) {
                        videoView.pause();
                        playPauseButton.setImageResource(R.drawable.play1);

                    } else {
                        videoView.start();
                        playPauseButton.setImageResource(R.drawable.pause);

                    }
                }
            }
        });


        // The fullscreen icon means the normal layout is showing. That branch hides the list and
        // heading and centres the video container. The other branch restores them and places the
        // container below the toolbar. Each branch builds new params from the container's current
        // ones with one rule added.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                    if (zoomButton.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.fullscreen, getTheme()).getConstantState()) {
                        itemList.setVisibility(View.GONE);
                        videoHeading.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoContainer.getLayoutParams());
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        videoContainer.setLayoutParams(params);
                        zoomButton.setImageResource(R.drawable.smallscreen);


                    } else {
                        itemList.setVisibility(View.VISIBLE);
                        videoHeading.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoContainer.getLayoutParams());
                        params.addRule(RelativeLayout.BELOW, R.id.toolbar);
                        videoContainer.setLayoutParams(params);
                        zoomButton.setImageResource(R.drawable.fullscreen);

                    }
                } else {

                    if (zoomButton.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.fullscreen).getConstantState()) {
                        itemList.setVisibility(View.GONE);
                        videoHeading.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoContainer.getLayoutParams());
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        videoContainer.setLayoutParams(params);
                        zoomButton.setImageResource(R.drawable.smallscreen);


                    } else {
                        itemList.setVisibility(View.VISIBLE);
                        videoHeading.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoContainer.getLayoutParams());
                        params.addRule(RelativeLayout.BELOW, R.id.toolbar);
                        videoContainer.setLayoutParams(params);
                        zoomButton.setImageResource(R.drawable.fullscreen);

                    }

                }
            }
        });


        // The empty heart means not a favourite. The tap stores the chapter id under "uniqueId" +
        // chapterName and inserts a database row; the filled heart writes 0 and deletes the row by
        // id. commit writes synchronously, so the value is in place before the next read.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                    if (favoriteButton.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.favorite, getTheme()).getConstantState()) {
                        SharedPreferences.Editor editor = FavoritePlayer.this.getSharedPreferences("favorite", MODE_PRIVATE).edit();
                        editor.putInt("uniqueId" + chapterName, chapterId);
                        editor.commit();
                        favoriteStore.insertFavourite(categoryDir, chapterName, position, listPosition, chapterId, thumbnail);

                        favoriteButton.setImageResource(R.drawable.favoritefill);

                    } else {
                        SharedPreferences.Editor editor = FavoritePlayer.this.getSharedPreferences("favorite", MODE_PRIVATE).edit();
                        editor.putInt("uniqueId" + chapterName, 0);
                        editor.commit();
                        favoriteButton.setImageResource(R.drawable.favorite);
                        favoriteStore.deleteFavourite(chapterId);
                    }
                } else {

                    if (favoriteButton.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.favorite).getConstantState()) {
                        SharedPreferences.Editor editor = FavoritePlayer.this.getSharedPreferences("favorite", MODE_PRIVATE).edit();
                        editor.putInt("uniqueId" + chapterName, chapterId);
                        editor.commit();
                        favoriteStore.insertFavourite(categoryDir, chapterName, position, listPosition, chapterId, thumbnail);

                        favoriteButton.setImageResource(R.drawable.favoritefill);

                    } else {
                        SharedPreferences.Editor editor = FavoritePlayer.this.getSharedPreferences("favorite", MODE_PRIVATE).edit();
                        editor.putInt("uniqueId" + chapterName, 0);
                        editor.commit();
                        favoriteButton.setImageResource(R.drawable.favorite);
                        favoriteStore.deleteFavourite(chapterId);
                    }

                }
            }
        });


        // Passes the category, its index and the selected list position so the transcript screen
        // can find the matching chapter.
        transcriptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play1);
                Intent infoIntent = new Intent(FavoritePlayer.this, Transcript.class);
                infoIntent.putExtra("position", position);
                infoIntent.putExtra("categoryDir", categoryDir);
                infoIntent.putExtra("listpos", listPosition);
                startActivity(infoIntent);
            }
        });
    }


    @Override
    protected Dialog onCreateDialog(int id) {


        // Display progress dialog with custom design.
        switch (id) {
            // Id 0 is the download dialog. It gets this activity as its CancelCallback, so its
            // cancel action runs cancel(). onPostExecute calls removeDialog(0), so each download
            // builds a new dialog.
            case 0:
                progressDialog = new DownloadProgressDialog(FavoritePlayer.this, this);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }

    /**
     * Left empty: progress is applied only when a drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
    /**
     * Copies params[0] into the chapters directory as videos<position><itemIndex>.mp4, publishing
     * a whole percent per chunk. It returns null; onPostExecute decides what to do by checking
     * whether the file exists.
     */
    class DownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            int count;
            InputStream input = null;
            OutputStream output = null;

            try {
                URL url = new URL(params[0]);

                URLConnection connection = url.openConnection();
                // Asking for the identity encoding keeps the server from compressing the body, so
                // getContentLength counts the bytes actually read for the percentage.
                connection.setRequestProperty("Accept-Encoding", "Identity");
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream());

                // Output stream to write file
                if (downloadState != 1) {
                    // Chunks are 1024 bytes. Each chunk is checked against downloadState so a
                    // cancel stops the copy within one read.
                    output = new FileOutputStream(chaptersDir
                            + "/videos" + position + itemIndex + ".mp4");

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        if (downloadState == 1)
                            break;
                        if (downloadState == 0) {
                            total += count;
                            // publishing the progress....
                            publishProgress("" + (int) ((total * 100) / lengthOfFile));

                            // writing data to file
                            output.write(data, 0, count);
                        }
                    }
                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                // Any failure removes the partial file, so onPostExecute sees no file and shows
                // the connection toast instead of playing a truncated video.
                Log.e("Error: ", e + "");
                new File(chaptersDir + "/videos" + position + itemIndex + ".mp4").delete();
            } finally {
                // Streams are closed again here so a failure partway still releases them; repeated
                // close on these streams is harmless.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    Log.e("Error: ", e + "");
                }
            }

            return null;
        }



        @Override
        protected void onPostExecute(String result) {
            // Only a file present on disk is played, after its duration is read the same way as in
            // onCreate.
            removeDialog(0);
            File playFile = new File(chaptersDir + "/videos" + position + itemIndex + ".mp4");
            if (playFile.exists()) {
                playPauseButton.setImageResource(R.drawable.pause);
                videoUri = Uri.parse(
                        "/data/data/com.aldenix.essentail.atlas/files/" + categoryDir + "/chapters/videos" + position + itemIndex + ".mp4");

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(FavoritePlayer.this, Uri.parse("/data/data/com.aldenix.essentail.atlas/files/"
                        + categoryDir + "/chapters/videos" + position + itemIndex + ".mp4"
                ));
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                try { retriever.release(); } catch (IOException e) { Log.e("Error: ", e + ""); }

                videoDuration = Integer.parseInt(time);
                playVideo(videoUri);

            } else {
                Toast.makeText(FavoritePlayer.this, "check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {

            // The value is the whole percent string published by doInBackground; for example, "50"
            // shows "50% Downloading..." with the bar at 50.
            int progress = Integer.parseInt(values[0]);
            progressDialog.updateProgress(progress + "% Downloading..." , progress);
            if (progress==100)
                Toast.makeText(FavoritePlayer.this, "Download completed", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(0);
        }

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Seeks to the position saved in onSaveInstanceState, or to the one onStart passes in.
        if (savedInstanceState != null) {
            savedProgress = savedInstanceState.getInt("videoProgress");
            videoView.seekTo(savedProgress);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Keeps the position in the field as well, so onStart can restore it when the activity
        // returns from another screen without being recreated.
        savedProgress = videoView.getCurrentPosition();
        savedInstanceState.putInt("videoProgress",
                videoView.getCurrentPosition());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-applies savedProgress each time the activity becomes visible. The field changes only
        // in onSaveInstanceState, so until then it seeks to 0.
        Bundle extra = new Bundle();
        extra.putInt("videoProgress", savedProgress);
        onRestoreInstanceState(extra);
    }

    @Override
    protected void onDestroy() {
        // Removing the self-posting runnable stops it from touching the views after the activity
        // is gone.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops progress updates so they do not move the thumb while the user drags it.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        // playbackHelper converts the bar's progress and videoDuration into a position to seek to.
        // Updates resume afterwards.
        int newPosition = playbackHelper.computeAmount(seekBar.getProgress(), videoDuration);
        videoView.seekTo(newPosition);
        scheduleProgressUpdate();
    }

}
