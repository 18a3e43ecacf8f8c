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
        boolean isPortraitOnly = res.getBoolean(R.bool.portrait_only);
        if (isPortraitOnly){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        infoView = (ImageView)toolbar.findViewById(R.id.ivInfo);
        helpView = (ImageView)toolbar.findViewById(R.id.ivHelp);
        videosButton = (Button)findViewById(R.id.btnVideos);
        notesButton = (Button)findViewById(R.id.btnNotes);
        favoritesButton = (Button)findViewById(R.id.btnFavorites);
        subHeadView = (TextView)findViewById(R.id.tvSubHead);

        FragmentManager fragmentManager = z();
        FragmentTransaction fragmentTransaction = fragmentManager.l();

        videosFragment = fragmentManager.g0(R.id.fragmentVideos);
        notesFragment = fragmentManager.g0(R.id.fragmentNotes);
        favoriteFragment = fragmentManager.g0(R.id.fragmentFavorite);

        fragmentTransaction.l(notesFragment);
        fragmentTransaction.l(favoriteFragment);
        fragmentTransaction.f();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        position = extras.getInt("position");
        url = extras.getString("url");
        appName = extras.getString("appName");
        categoryDir = extras.getString("categoryDir");

        database = new AtlasDatabaseHelper(this);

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
                Intent intent = new Intent(ContentActivity.this,InfoActivity.class);
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });

        videosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                videosButton.setBackgroundResource(R.drawable.button_pressed);
                favoritesButton.setBackgroundResource(R.drawable.button_unpressed);
                notesButton.setBackgroundResource(R.drawable.button_unpressed);

                FragmentTransaction fragmentTransaction = z().l();
                fragmentTransaction.q(videosFragment);
                fragmentTransaction.l(notesFragment);
                fragmentTransaction.l(favoriteFragment);
                fragmentTransaction.f();
            }
        });

        notesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                videosButton.setBackgroundResource(R.drawable.button_unpressed);
                favoritesButton.setBackgroundResource(R.drawable.button_unpressed);
                notesButton.setBackgroundResource(R.drawable.button_pressed);

                FragmentTransaction fragmentTransaction = z().l();
                fragmentTransaction.q(notesFragment);
                fragmentTransaction.l(videosFragment);
                fragmentTransaction.l(favoriteFragment);
                fragmentTransaction.f();
            }
        });

        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                favoritesButton.setBackgroundResource(R.drawable.button_pressed);
                videosButton.setBackgroundResource(R.drawable.button_unpressed);
                notesButton.setBackgroundResource(R.drawable.button_unpressed);

                FragmentTransaction fragmentTransaction = z().l();
                fragmentTransaction.q(favoriteFragment);
                fragmentTransaction.l(notesFragment);
                fragmentTransaction.l(videosFragment);
                fragmentTransaction.f();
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
