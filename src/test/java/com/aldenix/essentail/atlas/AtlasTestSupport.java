/*
 * Base for the Robolectric tests. Around each test it starts and stops a ContentServer, connects
 * the emulated WIFI network and calls IabHelper.setOwned with no ids. Its helpers put device state
 * in place directly: the installed database, downloaded videos with a decoder duration, category
 * and player intents, and a favourited video. waitFor and idle step the main looper while
 * downloads run on real threads.
 */
package com.aldenix.essentail.atlas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.aldenix.essentail.atlas.m.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

// Host-side setup shared by the tests: the content server stand-in, the device's network, its media decoder.
public abstract class AtlasTestSupport {
    protected Application app;
    protected ContentServer server;
    /**
     * Set by dropDownloads. Closing it in stopHost makes the accept loop throw, which ends its
     * thread.
     */
    ServerSocket droppingNetwork;

    /**
     * Every test starts with a running server, WIFI connected and setOwned called with no ids.
     * Tests pass a product id when they need that product owned.
     */
    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ContentServer();
        server.start();
        setNetwork(true);
        IabHelper.setOwned();
    }

    @After
    public void stopHost() throws Exception {
        server.stop();
        if (droppingNetwork != null) droppingNetwork.close();
    }

    // From now on every download breaks off halfway: headers and half the body, then the connection resets
    void dropDownloads() throws Exception {
        // Port 0 takes any free port, and 50 is the accept backlog.
        droppingNetwork = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = droppingNetwork.accept();
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Discards request lines up to the blank line that ends the headers.
                    while (!request.readLine().isEmpty()) { }
                    OutputStream response = socket.getOutputStream();
                    // The header promises 65536 body bytes but only 32768 follow, which is the
                    // half the client receives.
                    response.write("HTTP/1.1 200 OK\r\nContent-Length: 65536\r\n\r\n".getBytes());
                    response.write(new byte[32768]);
                    response.flush();
                    Thread.sleep(100);
                    // Linger with a zero timeout makes close send a reset instead of a normal end
                    // of stream.
                    socket.setSoLinger(true, 0);
                    socket.close();
                }
            } catch (Exception closed) {
            }
        }).start();
        // Publishes the socket's port as the http.proxyPort system property for HTTP clients to
        // use.
        System.setProperty("http.proxyPort", String.valueOf(droppingNetwork.getLocalPort()));
    }

    // The device's WIFI and MOBILE networks, WIFI connected or not
    void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", connected));
        // MOBILE stays disconnected, so the flag alone decides whether any network is up.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
    }

    static NetworkInfo network(int type, String typeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // NetworkInfo keeps its type name in a private field, which is set here by reflection.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    // The content database as the first start leaves it
    void installContent() throws Exception {
        // Skips the first-start download. Files.copy throws if the file already exists, so call
        // this once per test.
        File database = app.getDatabasePath("EssentialAtlas.dll");
        database.getParentFile().mkdirs();
        Files.copy(new File(ContentServer.ROOT, "EssentialAtlas/EssentialAtlas.dll").toPath(), database.toPath());
    }

    // A video of the category as a finished download leaves it, with the duration its decoder reports
    void downloadedVideo(String categoryDir, int position, int listPosition) throws Exception {
        // Category position 1 and list position 0 give videos10.mp4.
        File video = new File(app.getFilesDir(), categoryDir + "/chapters/videos" + position + listPosition + ".mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[1024]);
        registerDuration(categoryDir, position, listPosition);
    }

    void registerDuration(String categoryDir, int position, int listPosition) {
        // The duration is keyed by the data source for this exact path, so it is reported only
        // when code opens that path. 60000 ms is one minute.
        Uri uri = Uri.parse("/data/data/com.aldenix.essentail.atlas/files/" + categoryDir + "/chapters/videos" + position + listPosition + ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
    }

    static Intent category(int position, String categoryDir) {
        return new Intent().putExtra("position", position).putExtra("categoryDir", categoryDir)
                .putExtra("appName", "Essential Atlas").putExtra("url", "http://downloads.example/EssentialAtlas");
    }

    static Intent video(Class<?> player, int listPosition) {
        return category(1, "Cell").putExtra("listpos", listPosition)
                .setClassName("com.aldenix.essentail.atlas", player.getName());
    }

    MediaPlayerActivity favourite(int listPosition) throws Exception {
        // Downloading first gives the player its file and duration before the favourite button is
        // clicked.
        downloadedVideo("Cell", 1, listPosition);
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, video(MediaPlayerActivity.class, listPosition)).setup().get();
        player.favoriteButton.performClick();
        return player;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until the condition holds (background tasks run on real threads)
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds, checked every 10 ms, with the main looper idled between
        // checks.
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
            idle();
        }
    }
}
