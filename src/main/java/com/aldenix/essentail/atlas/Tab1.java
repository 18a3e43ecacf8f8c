/*
 * Lists a category's chapter videos in a grid. Each video is downloaded into the app's files
 * directory on first tap and then opened in MediaPlayerActivity. The first item is open to
 * everyone. The others need a premium flag, read from shared preferences (per category as
 * "isPremium"+position in "appInfo", or the global "mIsPremium" in "appInfo1") and written by the
 * IabHelper inventory query or purchase flow. onCreateView reads the category from the activity
 * intent, fills the grid and starts billing setup, which then queries inventory. Both billing
 * listeners save the flag and call loadChapters to refresh the grid. Downloads run in
 * VideoDownloadTask; its progress dialog calls back into cancel, which sets the volatile
 * downloadState that the copy loop polls.
 */
package com.aldenix.essentail.atlas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Tab1 extends Fragment implements CancelCallback {
    GridView chapterGrid;
    /**
     * 0 means the download may continue and 1 means it was cancelled. It is volatile because
     * cancel writes it on the UI thread while the background loop reads it.
     */
    volatile int downloadState = 0;
    ArrayList<ChapterItem> chapters = new ArrayList<>();
    ChapterVideoAdapter adapter;
    ArrayList<ChapterItem> chapterList = new ArrayList<>();
    String baseUrl;
    String title;
    /**
     * position is the category index from the intent; listPos is the grid index of the last tapped
     * item. Together they form the video file name, e.g. category 3, item 12 gives videos312.mp4.
     */
    int position, listPos;
    File chaptersDir;
    String chaptersPath;
    String categoryDir;
    String appName;
    ChapterItem selectedChapter;
    com.aldenix.essentail.atlas.m.IabHelper iabHelper;
    String sku;
    private static File cacheFile;

    AtlasDatabaseHelper database;
    String chapterName, encodedChapterName, encodedCategory;
    String videoUrl;

    /**
     * mIsPremium is a global flag from the "appInfo1" preferences; isPremium is per category,
     * keyed by position in "appInfo".
     */
    boolean mIsPremium = false;
    boolean isPremium = false;
    DownloadProgressDialog progressDialog;
    /**
     * Kept so cancel can stop the running download.
     */
    AsyncTask<String, String, String> downloadTask;

    /**
     * Reloading here lets a flag written while the fragment was away unlock the grid on return.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        loadChapters();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean hasMobileConnection = false;
        boolean hasWifiConnection = false;

        for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo())
        {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
            {
                if (networkInfo.isConnected())
                    hasWifiConnection = true;
            }

            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")){
                if (networkInfo.isConnected())
                    hasMobileConnection = true;
            }
        }

        if (hasWifiConnection || hasMobileConnection)
            return true;
        else
            return false;
    }


    void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    public void loadChapters(){
        // Both flags are re-read from preferences on every call, so values written by the billing
        // listeners take effect immediately.
        isPremium = getActivity().getSharedPreferences("appInfo", Context.MODE_PRIVATE).getBoolean("isPremium" + position, false);
        mIsPremium = getActivity().getSharedPreferences("appInfo" + 1, Context.MODE_PRIVATE).getBoolean("mIsPremium", false);

            // Only a premium state replaces the adapter with a fresh query; otherwise the grid
            // keeps the adapter set in onCreateView.
            if(isPremium || mIsPremium) {
                ArrayList<ChapterItem> chapterList = database.loadVideos(position);
                chapterGrid.setAdapter(new ChapterVideoAdapter(getActivity(), chapterList, categoryDir, position, chaptersDir));
            }
    }

    // Starts the premium purchase flow for a locked chapter.
    public void startPurchase() {
        if (!isPremium) {
            // Request code 10001 comes back through onActivityResult, where
            // iabHelper.handleActivityResult claims it; the payload is an empty string.
            iabHelper.launchPurchaseFlow(getActivity(), sku, 10001, purchaseListener, "");
        }
    }


    // Listener that's called when we finish querying the items and subscriptions we own
    com.aldenix.essentail.atlas.m.IabHelper.QueryInventoryListener inventoryListener = new com.aldenix.essentail.atlas.m.IabHelper.QueryInventoryListener() {
        public void onQueryInventoryFinished(
                com.aldenix.essentail.atlas.m.ErrorDetail result,
                com.aldenix.essentail.atlas.m.Inventory inventory) {
            Log.d("FMI", "Query inventory finished.");
            // onDestroy sets the helper to null, and this callback can still arrive afterwards, so
            // it returns early.
            if (iabHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // On failure the current flags and grid are left unchanged.
                return;
            }

            Log.d("FMI", "Query inventory was successful.");

            // Do we have the Premium upgrade?
            com.aldenix.essentail.atlas.m.Purchase premiumPurchase = inventory.getPurchase(sku);
            // sku is the subject name of the first category row for this position, set in
            // onCreateView.
            isPremium = (premiumPurchase != null && verifyPurchase(premiumPurchase));
            Log.d("FMI", "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));

            Log.d("FMI", "Initial inventory query finished; enabling main UI.");

            if (isPremium) {
                // Only a positive result is saved; a negative result does not clear a flag stored
                // earlier, which loadChapters will still read as true.
                SharedPreferences.Editor prefs = getActivity().getSharedPreferences("appInfo", getActivity().MODE_PRIVATE).edit();
                prefs.putBoolean("isPremium" + position, true);
                prefs.commit();
            }

            loadChapters();
        }
    };


    // Callback for when a purchase is finished
    com.aldenix.essentail.atlas.m.IabHelper.PurchaseListener purchaseListener = new com.aldenix.essentail.atlas.m.IabHelper.PurchaseListener() {
        public void onPurchaseFinished(com.aldenix.essentail.atlas.m.ErrorDetail result,
                                       com.aldenix.essentail.atlas.m.Purchase purchase) {
            Log.d("FMI", "Purchase finished: " + result + ", purchase: "
                    + purchase);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null)
                return;

            if (result.isFailure()) {
                return;
            }

            if (!verifyPurchase(purchase)) {
                return;
            }

            Log.d("FMI", "Purchase successful.");

            // Only a purchase of this category's SKU sets the flag, but the grid is reloaded in
            // every case that reaches here.
            if (purchase.getSku().equals(sku)) {
                // bought the premium upgrade!
                showAlert("Thank you for purchasing!");
                isPremium = true;

                SharedPreferences.Editor prefs = getActivity().getSharedPreferences("appInfo", getActivity().MODE_PRIVATE).edit();
                prefs.putBoolean("isPremium" + position, true);
                prefs.commit();
            }
            loadChapters();
        }
    };

    boolean verifyPurchase(com.aldenix.essentail.atlas.m.Purchase purchase) {
        purchase.validate();

        return true;
    }

    /**
     * Id 0 creates a new dialog each time and stores it in the field, so cancel and the task
     * callbacks dismiss the one currently shown; any other id returns null.
     */
    protected Dialog showProgressDialog(int id)
    {
        switch (id) {
            case 0:
                progressDialog = new DownloadProgressDialog(getActivity(),this);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }

    /**
     * Invoked by DownloadProgressDialog. The flag is set first so the copy loop stops at its next
     * check even if the interrupt from cancel(true) does not end a blocking read. Cancelling makes
     * AsyncTask call onCancelled instead of onPostExecute, so the player is not opened.
     */
    @Override
    public void cancel() {
        downloadState = 1;
        downloadTask.cancel(true);
        progressDialog.dismiss();
        // Deletes the partial file for the item tapped last, the same name VideoDownloadTask
        // writes.
        File fileNew = new File(this.chaptersDir + "/" + "videos" + position + this.listPos + ".mp4");
        if(fileNew.exists())
        fileNew.delete();
        Toast.makeText(getActivity(), "Download Cancelled", Toast.LENGTH_SHORT).show();
    }

    /**
     * The helper is released and nulled, so billing callbacks still pending see null and return.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iabHelper != null) iabHelper.dispose();
        iabHelper = null;
    }

    /**
     * Results are forwarded to the billing helper; requests it does not claim go to the default
     * handling.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        Log.d("FMI", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (iabHelper == null)
            return;

        if (!iabHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
        else
            Log.d("FMI", "onActivityResult handled by IABUtil.");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab1, viewGroup, false);
        chapterGrid = view.findViewById(R.id.gvChapter);

        Bundle bundle = getActivity().getIntent().getExtras();
        categoryDir = bundle.getString("categoryDir");
        baseUrl = bundle.getString("url");
        position = bundle.getInt("position");
        appName = bundle.getString("appName");

        Log.d("@@@",position + " " + categoryDir + " " + baseUrl);
        this.database = new AtlasDatabaseHelper(getActivity());
        // Videos are stored under files/<categoryDir>/chapters, which is created on first use.
        this.chaptersPath = getActivity().getFilesDir().getAbsolutePath()
                + File.separator + categoryDir +  File.separator + "chapters";
        this.chaptersDir = new File(this.chaptersPath);
        if (!this.chaptersDir.exists())
            this.chaptersDir.mkdirs();

        // The image name of the first app row is used as the billing public key; get(0) throws if
        // the table is empty.
        this.chapters = database.loadApps();
        this.selectedChapter = (ChapterItem) chapters.get(0);
        String publicKey = this.selectedChapter.getImageName();

        this.chapterList = database.loadCategory(position);
        // The first category row for this position supplies the SKU that is bought and looked up
        // in inventory.
        this.selectedChapter = chapterList.get(0);
        sku = this.selectedChapter.getSubjectName();

        ArrayList<ChapterItem> chapterList = database.loadVideos(position);
        adapter = new ChapterVideoAdapter(getActivity(), chapterList, categoryDir, position, chaptersDir);
        chapterGrid.setAdapter(adapter);

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d("FMI", "Creating IAB helper.");
        iabHelper = new com.aldenix.essentail.atlas.m.IabHelper(getActivity(), publicKey);

        // enable debug logging (for a production application, you should set this to false).
        iabHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("FMI", "Starting setup.");
        // Setup is asynchronous; the inventory query is started only after it succeeds and only
        // while the helper is still alive.
        iabHelper.startSetup(new com.aldenix.essentail.atlas.m.IabHelper.SetupListener() {
            public void onSetupFinished(com.aldenix.essentail.atlas.m.ErrorDetail result) {
                Log.d("FMI", "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null)
                    return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("FMI", "Setup successful. Querying inventory.");
                iabHelper.queryInventoryAsync(inventoryListener);

            }
        });

        chapterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Grid positions start at 0 and database video indexes at 1, so tapping item 0
                // loads video 1. The parameter position hides the field, which is why the category
                // index is read as Tab1.this.position.
                ArrayList<ChapterItem> video = database.loadVideo(Tab1.this.position, position + 1);
                selectedChapter = video.get(0);
                chapterName = selectedChapter.getVideoName();
                // Only spaces are encoded, e.g. "World Maps" becomes "World%20Maps", giving
                // baseUrl/World%20Maps/chapters/<name>.mp4.
                encodedCategory = categoryDir.replaceAll(" ", "%20");
                encodedChapterName = chapterName.replaceAll(" ", "%20");
                videoUrl = baseUrl + "/" + encodedCategory + "/chapters/" + encodedChapterName + ".mp4";
                Log.d("@@@", "url="+ videoUrl);
                // Saved before downloading because the file name, cancel and onPostExecute all
                // read listPos, not the click parameter.
                listPos = position;

                // Item 0 is open to all users; every other item goes through the premium check
                // below.
                if (position == 0) {
                    File fileNew = new File(Tab1.this.chaptersDir + "/" + "videos" + Tab1.this.position + Tab1.this.listPos + ".mp4");
                    if (!fileNew.exists())
                    {
                        if (!isNetworkAvailable()) {
                            Toast.makeText(getActivity(), "No internet connection available", Toast.LENGTH_LONG).show();
                            return;
                        }
                        else {
                            // Resetting the state is needed because a previous cancel leaves it at
                            // 1, which would stop the new copy loop at once.
                            downloadState = 0;
                            downloadTask = new VideoDownloadTask().execute(videoUrl);
                            return;
                        }
                    }
                    else {
                        // A video that was already downloaded opens directly, with no network
                        // check.
                        Intent oIntent = new Intent(getActivity(), MediaPlayerActivity.class);
                        oIntent.putExtra("position", Tab1.this.position);
                        oIntent.putExtra("appName", appName);
                        oIntent.putExtra("categoryDir", categoryDir);
                        oIntent.putExtra("listpos", (position));
                        oIntent.putExtra("url", Tab1.this.baseUrl);
                        startActivity(oIntent);
                    }
                } else {
                    if (mIsPremium || isPremium) {
                        File fileNew = new File(Tab1.this.chaptersDir + "/" + "videos" + Tab1.this.position + Tab1.this.listPos + ".mp4");
                        if (!fileNew.exists())
                        {
                            if (!isNetworkAvailable()) {
                                Toast.makeText(getActivity(), "No internet connection available", Toast.LENGTH_LONG).show();
                                return;
                            }
                            else {
                                downloadState =0;
                                downloadTask = new VideoDownloadTask().execute(videoUrl);
                                return;
                            }
                        } else {
                            Intent oIntent = new Intent(getActivity(), MediaPlayerActivity.class);
                            oIntent.putExtra("position", Tab1.this.position);
                            oIntent.putExtra("appName", appName);
                            oIntent.putExtra("categoryDir", categoryDir);
                            oIntent.putExtra("listpos", position);
                            oIntent.putExtra("url", Tab1.this.baseUrl);
                            startActivity(oIntent);
                            return;

                        }
                    } else {
                        // A locked item starts the purchase flow instead of a download.
                        startPurchase();
                        return;
                    }
                }
            }
        });
        return view;
    }

    /**
     * Streams the tapped video into the chapters directory while a progress dialog is shown. On
     * error it deletes the partial file and cancels itself, so onCancelled runs instead of
     * onPostExecute.
     */
    class VideoDownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            int count;
            InputStream inputStream = null;
            OutputStream os = null;
            try {
                URL url = new URL(strings[0]);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("Accept-Encoding", "Identity");
                urlConnection.connect();

                // Content length feeds the percentage; a length of zero makes the division throw,
                // which lands in the catch block.
                int filesize = urlConnection.getContentLength();
                inputStream = new BufferedInputStream(url.openStream());

                // If the user cancelled while the connection was opening, no file is created.
                if(downloadState!=1) {
                    os = new FileOutputStream(Tab1.this.chaptersDir + "/" + "videos" + position + Tab1.this.listPos + ".mp4");
                    // The loop reads each 1 KB chunk before it checks the state, so after a cancel
                    // the chunk just read is not written.
                    byte[] buffer = new byte[1024];
                    long total = 0;

                    // Stops as soon as the download is cancelled
                    while ((count = inputStream.read(buffer)) != -1 && downloadState != 1 && downloadState==0) {
                        total += count;
                        publishProgress("" + (int) ((total * 100) / filesize));
                        os.write(buffer, 0, count);
                    }

                    os.flush();
                    os.close();
                    inputStream.close();
                }

            } catch (Exception e) {
                Log.e("Error: ", e + "");
                // The partial file is deleted and the task cancelled, so the file check in
                // onPostExecute is never reached and onCancelled dismisses the dialog.
                cacheFile = new File(Tab1.this.chaptersDir + "/" + "videos" + position + Tab1.this.listPos + ".mp4");
                cacheFile.delete();
                cancel(true);

            } finally {
                try {
                    if (os != null) os.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    Log.e("Error: ", e + "");
                }
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(String str) {
            progressDialog.dismiss();
            // Existence of the file decides between opening the player and showing a connection
            // message.
            File fileNew = new File(Tab1.this.chaptersDir + "/" + "videos" + Tab1.this.position + Tab1.this.listPos + ".mp4");

            if (fileNew.exists()) {
                Intent oIntent = new Intent(getActivity(), MediaPlayerActivity.class);
                // Inside the inner class, position and listPos refer to the fragment's fields, so
                // the category index and the tapped item are passed.
                oIntent.putExtra("position", position);
                oIntent.putExtra("title", title);
                oIntent.putExtra("appName", appName);
                oIntent.putExtra("categoryDir", categoryDir);
                oIntent.putExtra("listpos", listPos);
                oIntent.putExtra("url", baseUrl);
                startActivity(oIntent);
            } else {
                Toast.makeText(getActivity(), "check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(0);
        }

        @Override
        protected void onProgressUpdate(String... values) {

            // Percentages arrive as strings and are parsed back. The integer value reaches exactly
            // 100 only when total equals the reported file size.
            int progress = Integer.parseInt(values[0]);
            progressDialog.updateProgress( progress +"% Downloading...", progress) ;
            if (progress == 100) {
                Toast.makeText(getActivity(), "Download completed", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
