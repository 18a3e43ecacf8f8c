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
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        transcriptButton = (Button) findViewById(R.id.btnTranscript);
        notesButton = (Button) findViewById(R.id.btnNotes1);
        FragmentManager manager = z();
        FragmentTransaction transaction = manager.l();
        transcriptFragment = manager.g0(R.id.fragmentTranscript);
        notesFragment = manager.g0(R.id.fragmentNotes1);
        // Notes start hidden; the transcript is shown first
        transaction.l(notesFragment);
        transaction.f();
        transcriptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transcriptButton.setBackgroundResource(R.drawable.button_pressed);
                notesButton.setBackgroundResource(R.drawable.button_unpressed);
                FragmentTransaction transaction = z().l();
                transaction.q(transcriptFragment);
                transaction.l(notesFragment);
                transaction.f();
            }
        });
        notesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transcriptButton.setBackgroundResource(R.drawable.button_unpressed);
                notesButton.setBackgroundResource(R.drawable.button_pressed);
                FragmentTransaction transaction = z().l();
                transaction.q(notesFragment);
                transaction.l(transcriptFragment);
                transaction.f();
            }
        });
    }
}
