/*
 * Activity that switches between two fragments declared in its layout, a transcript and notes,
 * using two tab-like buttons. Notes are hidden at start. Each button press commits a new
 * transaction that shows its fragment and hides the other, and it swaps the two buttons' pressed
 * and unpressed backgrounds.
 */
package com.aldenix.essentail.atlas;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class Transcript extends AppCompatActivity {
    Fragment transcriptFragment, notesFragment;
    Button notesButton, transcriptButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transcript);
        // Portrait is forced only when the portrait_only resource is true, so the behaviour can
        // differ between device configurations.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        transcriptButton = findViewById(R.id.btnTranscript);
        notesButton = findViewById(R.id.btnNotes1);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Both fragments come from the inflated layout, so setContentView must run first or these
        // lookups find nothing.
        transcriptFragment = manager.findFragmentById(R.id.fragmentTranscript);
        notesFragment = manager.findFragmentById(R.id.fragmentNotes1);
        // Notes start hidden; the transcript is shown first
        transaction.hide(notesFragment);
        transaction.commit();
        transcriptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The backgrounds only signal which tab is active, and each click sets them by
                // hand.
                transcriptButton.setBackgroundResource(R.drawable.button_pressed);
                notesButton.setBackgroundResource(R.drawable.button_unpressed);
                // A transaction can only be committed once, so each click begins a fresh one
                // rather than reusing the one from onCreate.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.show(transcriptFragment);
                transaction.hide(notesFragment);
                transaction.commit();
            }
        });
        notesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transcriptButton.setBackgroundResource(R.drawable.button_unpressed);
                notesButton.setBackgroundResource(R.drawable.button_pressed);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.show(notesFragment);
                transaction.hide(transcriptFragment);
                transaction.commit();
            }
        });
    }
}
