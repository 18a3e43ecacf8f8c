/*
 * Shows one category's content screen, where three fragments declared in the layout (videos, notes
 * and favorites) take turns being visible and three buttons switch between them. onCreate reads
 * the launching intent's extras and puts the category directory name in the subheading. It also
 * wires the toolbar icons to the help and info screens, and passes the category position on to the
 * info screen. Each tab button repaints all three button backgrounds, then commits one transaction
 * that shows its fragment and hides the other two, so exactly one fragment is visible after any
 * tap.
 */
package com.aldenix.essentail.atlas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ContentActivity extends AppCompatActivity {

    /**
     * One-based category number received from the caller and forwarded unchanged to InfoActivity,
     * which subtracts one from it to index its list of write-up names.
     */
    int position;
    String categoryDir, appName, url;
    Button videosButton, notesButton, favoritesButton;
    AtlasDatabaseHelper database;
    TextView subHeadView;

    Fragment videosFragment, notesFragment,favoriteFragment;
    ImageView infoView, helpView;

    boolean initialized = false;
    boolean[] premiumFlags = new boolean[12];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        Resources res = getResources();
        // Read from resources, so its value can differ by device configuration; when it is true,
        // the activity is locked to portrait.
        boolean isPortraitOnly = res.getBoolean(R.bool.portrait_only);
        if (isPortraitOnly){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        infoView = toolbar.findViewById(R.id.ivInfo);
        helpView = toolbar.findViewById(R.id.ivHelp);
        videosButton = findViewById(R.id.btnVideos);
        notesButton = findViewById(R.id.btnNotes);
        favoritesButton = findViewById(R.id.btnFavorites);
        subHeadView = findViewById(R.id.tvSubHead);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The three fragments come from the layout inflated above, so they can only be looked up
        // after setContentView has run.
        videosFragment = fragmentManager.findFragmentById(R.id.fragmentVideos);
        notesFragment = fragmentManager.findFragmentById(R.id.fragmentNotes);
        favoriteFragment = fragmentManager.findFragmentById(R.id.fragmentFavorite);

        // Hiding notes and favorites leaves the videos fragment as the one visible when the screen
        // opens.
        fragmentTransaction.hide(notesFragment);
        fragmentTransaction.hide(favoriteFragment);
        fragmentTransaction.commit();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Expects extras with these four keys; if the intent carries no extras, getExtras returns
        // null and this call throws, while a missing key gives 0 for position and null for the
        // strings.
        position = extras.getInt("position");
        url = extras.getString("url");
        appName = extras.getString("appName");
        categoryDir = extras.getString("categoryDir");

        database = new AtlasDatabaseHelper(this);

        // The subheading shows the raw category directory name, which MainActivity takes from the
        // first chapter of the chosen category.
        subHeadView.setText(categoryDir);

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),HelpActivity.class);
                startActivity(intent);
            }
        });

        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the one-based position so InfoActivity can load the matching write-up
                // page; for example, position 1 loads the first name in its list.
                Intent intent = new Intent(ContentActivity.this,InfoActivity.class);
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });

        videosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tab handler sets all three backgrounds, so the pressed look always follows
                // the last tab tapped, whatever the earlier state was.
                videosButton.setBackgroundResource(R.drawable.button_pressed);
                favoritesButton.setBackgroundResource(R.drawable.button_unpressed);
                notesButton.setBackgroundResource(R.drawable.button_unpressed);

                // A fresh transaction on each tap shows one fragment and hides the other two in a
                // single commit, so the change is applied as one unit.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.show(videosFragment);
                fragmentTransaction.hide(notesFragment);
                fragmentTransaction.hide(favoriteFragment);
                fragmentTransaction.commit();
            }
        });

        notesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                videosButton.setBackgroundResource(R.drawable.button_unpressed);
                favoritesButton.setBackgroundResource(R.drawable.button_unpressed);
                notesButton.setBackgroundResource(R.drawable.button_pressed);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.show(notesFragment);
                fragmentTransaction.hide(videosFragment);
                fragmentTransaction.hide(favoriteFragment);
                fragmentTransaction.commit();
            }
        });

        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                favoritesButton.setBackgroundResource(R.drawable.button_pressed);
                videosButton.setBackgroundResource(R.drawable.button_unpressed);
                notesButton.setBackgroundResource(R.drawable.button_unpressed);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.show(favoriteFragment);
                fragmentTransaction.hide(notesFragment);
                fragmentTransaction.hide(videosFragment);
                fragmentTransaction.commit();
            }
        });

        // Getting which content is premium and which one is not
        SharedPreferences flags  = getSharedPreferences("appInfo", 0);
        for(int i = 1 ;i<12 ; i++ ){
            premiumFlags[i]=flags.getBoolean("isPremium"+i, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        SharedPreferences flags  = getSharedPreferences("appInfo", 0);
        for(int i = 1 ;i<12 ; i++ ){
            premiumFlags[i]=flags.getBoolean("isPremium"+i, false);
        }
    }
}
