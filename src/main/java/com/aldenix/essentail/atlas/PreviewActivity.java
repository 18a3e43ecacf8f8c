/*
 * Plays the bundled introduction video with standard playback controls and closes itself when the
 * video ends, returning to the screen that started it. The window is marked secure before setup,
 * so its content is kept out of screenshots and non-secure displays.
 */
package com.aldenix.essentail.atlas;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

public class PreviewActivity extends Activity {
    VideoView videoView;

    public void playVideo(int id) {
        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);
        mc.setMediaPlayer(videoView);
        // Builds an android.resource URI from the package name and the raw resource id, which
        // VideoView can open like any other URI.
        Uri path = Uri.parse("android.resource://" + getPackageName() + "/" + id);
        videoView.setMediaController(mc);
        videoView.setVideoURI(path);
        videoView.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Applied before the content view is set, so the window is already secure before anything
        // is drawn.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        videoView = findViewById(R.id.vvPreview);
        playVideo(R.raw.introduction);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }
}
