/*
 * Makes sure a local database file exists before the main screen opens. onCreate creates the
 * database directory, then starts MainActivity at once if the file is already there. Otherwise, if
 * a Wi-Fi or mobile network is connected, it runs DownloadTask to fetch the file into the path
 * from getDatabasePath. The task deletes the file on any error, so onPostExecute decides between
 * continuing and showing a retry message from the file's existence alone. With no network the user
 * gets only a toast and stays on this screen.
 */
package com.aldenix.essentail.atlas;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class SplashScreenActivity extends Activity {
    /**
     * Passed to DownloadTask as its only argument.
     */
    String downloadUrl = "http://downloads.example/EssentialAtlas/EssentialAtlas.dll";
    AtlasDatabaseHelper database;

    /**
     * Scans every network from getAllNetworkInfo and returns true if any whose type name is WIFI
     * or MOBILE (case-insensitive) is connected; other network types do not count.
     */
    private boolean hasNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean hasMobileConnection = false;
        boolean hasWifiConnection = false;

        for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (networkInfo.isConnected())
                    hasWifiConnection = true;
            }

            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (networkInfo.isConnected())
                    hasMobileConnection = true;
            }
        }

        if (hasWifiConnection || hasMobileConnection)
            return true;
        else
            return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash_screen);


        // The portrait lock is applied only where the portrait_only resource is true, so different
        // resource configurations can choose either behaviour.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        RelativeLayout relativeLayout = findViewById(R.id.splash);
        // The parent directory is created first because the FileOutputStream in DownloadTask does
        // not create missing directories.
        File file = getDatabasePath("EssentialAtlas.dll").getParentFile();

        if (!file.exists())
            file.mkdirs();
        this.database = new AtlasDatabaseHelper(this);
        relativeLayout.setBackgroundResource(R.drawable.coverbackground);

        // Existence alone decides the path: a present file skips the download entirely.
        File checkFile = getDatabasePath("EssentialAtlas.dll");
        if (checkFile.exists()) {
            Intent iMain = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(iMain);
            // finish removes the splash screen from the back stack, so Back from MainActivity does
            // not return here.
            finish();
        } else {
            if (!hasNetworkConnection()) {
                Toast.makeText(this, "Internet connection not available", Toast.LENGTH_LONG).show();
            } else
                new DownloadTask().execute(this.downloadUrl);
        }
    }

    /**
     * Takes the URL as its single parameter, publishes percentages as strings, and returns no
     * useful result.
     */
    class DownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            int count;
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                URL url = new URL(strings[0]);
                URLConnection urlConnection = url.openConnection();
                // Asking for identity encoding keeps the server from compressing the body, so the
                // content length matches the bytes actually read and the percentage stays
                // accurate.
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.connect();

                // getContentLength gives -1 when the length is unknown. Zero makes the long
                // division below throw ArithmeticException, which the catch block handles by
                // deleting the file.
                int filesize = urlConnection.getContentLength();
                // The bytes come from a second stream opened by url.openStream; the first
                // connection is used only to read the length.
                inputStream = new BufferedInputStream(url.openStream());

                outputStream = new FileOutputStream(getDatabasePath("EssentialAtlas.dll"));
                byte[] buffer = new byte[1024];
                long total = 0;

                // The file is copied in 1024-byte chunks. total is a long so total * 100 does not
                // overflow for large files; for example, 512 KB of 2 MB publishes "25".
                while ((count = inputStream.read(buffer)) != -1) {
                    total += count;
                    publishProgress("" + (int) ((total * 100) / filesize));
                    outputStream.write(buffer, 0, count);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                Log.e("Error: ", e + "");
                // The partial file is deleted so onPostExecute and the next launch both treat the
                // download as missing.
                getDatabasePath("EssentialAtlas.dll").delete();
            } finally {
                // On success the streams were already closed above; closing these stream types a
                // second time has no further effect.
                try {
                    if (outputStream != null) outputStream.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    Log.e("Error: ", e + "");
                }
            }
            return null;
        }


        /**
         * Runs on the UI thread after doInBackground and uses only the file's existence, not the
         * returned value.
         */
        @Override
        protected void onPostExecute(String s) {
            File checkFile = getDatabasePath("EssentialAtlas.dll");

            if (checkFile.exists()) {
                Intent iMain = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(iMain);
                finish();
            } else {
                Toast.makeText(SplashScreenActivity.this, "check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background copy starts.
            Toast.makeText(SplashScreenActivity.this, "Loading....", Toast.LENGTH_SHORT).show();
        }
    }
}
