/*
 * Shows the information page for one category: the one-based position from the intent picks an
 * HTML file bundled in the app's assets, and the WebView loads it. The app's version name is read
 * into a static field so the feedback button can include it. The feedback email is plain text and
 * also carries the device brand, manufacturer, model and Android release; it is prefilled and
 * offered through a chooser. Four social icons each open a fixed web page through an ACTION_VIEW
 * intent.
 */
package com.aldenix.essentail.atlas;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class InfoActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity instance; when the package lookup below fails, it keeps
     * its previous value, which is null before any successful read, and the feedback text then
     * shows that value.
     */
    private static String versionText;

    WebView webView;
    Button feedbackButton;

    int position;
    ImageView facebookView, twitterView, youtubeView, linkedinView;

    /**
     * Eleven asset file base names in category order; the index is position minus one, so valid
     * positions run from 1 to 11.
     */
    String[] categoryNames = {
            "Cell",
            "Endocrinesystem",
            "Immunesystem",
            "Skeletalsystem",
            "Nervoussystem",
            "Circulatorysystem",
            "Respiratorysystem",
            "Digestiveandexcretorysystem",
            "Reproductivesystem",
            "Muscularsystem",
            "Integumentarysystem"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);

        boolean isPortraitOnly = getResources().getBoolean(R.bool.portrait_only);
        if (isPortraitOnly) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        webView = findViewById(R.id.wvInfo);
        feedbackButton = findViewById(R.id.btnFeedback);
        facebookView = findViewById(R.id.ivFb);
        twitterView = findViewById(R.id.ivTwiter);
        youtubeView = findViewById(R.id.ivWeb);
        linkedinView = findViewById(R.id.ivLinkedin);

        // The caller must supply extras with a position; ContentActivity starts this screen with
        // the number it received from MainActivity.
        position = getIntent().getExtras().getInt("position");

        // Example: position 3 gives index 2 and loads Immunesystem.html from the InfoWriteUp asset
        // folder; a position outside 1 to 11 throws ArrayIndexOutOfBoundsException before anything
        // loads.
        webView.loadUrl("file:///android_asset/EssentialAtlasResources/InfoWriteUp/" + categoryNames[position - 1] + ".html");


        try {
            // Flag 0 asks only for basic package data, which already includes versionName.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        facebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each social icon builds an ACTION_VIEW intent for its page, and the system
                // chooses a browser or a matching app to handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePublisherApps/"));
                startActivity(intent);
            }
        });

        twitterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplepublisher"));
                startActivity(intent);
            }
        });

        youtubeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/examplepublisher"));
                startActivity(intent);
            }
        });

        linkedinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/company/example-publisher"));
                startActivity(intent);
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String android_brand = Build.BRAND;
                String android_manufacturer = Build.MANUFACTURER;
                String android_model = Build.MODEL;
                String android_version = Build.VERSION.RELEASE;
                String android_device;


                // Avoids repeating the name when brand and manufacturer match: brand B,
                // manufacturer B and model M1 give "B M1", while brand B, manufacturer C and model
                // M1 give "B C M1".
                if (android_brand.equals(android_manufacturer)) {
                    android_device = android_brand + " " + android_model;
                } else {
                    android_device = android_brand + " " + android_manufacturer + " " + android_model;
                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // EXTRA_EMAIL takes an array of addresses; here the array holds the single address
                // from the string resource.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.text_feedback_mail_id)});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback : " + getString(R.string.app_name) + " (Google Play)");
                // The body puts version, device and Android release on separate lines, followed by
                // a placeholder line and two blank lines for the user's own text.
                intent.putExtra(Intent.EXTRA_TEXT, "App Version : " + versionText + "\nDevice : " + android_device + "\nAndroid : " + android_version + "\n<Insert feedback below>\n\n");

                // Wrapping the intent in a chooser lets the user pick the sending app rather than
                // going straight to a saved default.
                startActivity(Intent.createChooser(intent, "Feedback"));
            }
        });
    }
}
