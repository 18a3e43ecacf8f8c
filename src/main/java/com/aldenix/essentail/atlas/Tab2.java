/*
 * Keeps a free-text note for each category position in the "notes" preferences, under
 * "tag"+position, next to "categoryDir"+position, which records the directory the note was written
 * for. A stored note is shown only when that directory matches the intent's categoryDir, so
 * another category that reuses the same position starts blank. The note is saved on every pause
 * and reloaded in onCreateView and onResume.
 */
package com.aldenix.essentail.atlas;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

public class Tab2 extends Fragment{
    SharedPreferences prefs;
    EditText noteField;
    int position;
    String categoryDir;
    String lastCategory;

    /**
     * commit writes synchronously, so the note is stored before onPause returns.
     */
    private void saveNote(String note, String categoryDir)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tag" + this.position, note);
        editor.putString("categoryDir" + this.position, categoryDir);
        editor.commit();
    }

    @Override
    public void onResume(){
        super.onResume();
        prefs = getActivity().getSharedPreferences("notes",
                Context.MODE_PRIVATE);
        // The previous lastCategory is the default, so it is null on first load when no key
        // exists.
        lastCategory = prefs.getString("categoryDir" + position, lastCategory);

        // The null check comes first so equals is never called on a missing category.
        if (lastCategory != null && categoryDir.equals(lastCategory))
            noteField.setText(prefs.getString("tag" + position, ""));
        else
            noteField.setText("");
    }

    @Override
    public void onPause(){
        super.onPause();
            // Length is never negative, so this branch runs on every pause, and an empty field
            // overwrites the stored note with an empty string.
            if(noteField.getText().length() >= 0) {
                // Write the user note in the preferences
                saveNote(noteField.getText().toString(),categoryDir);
                //Hide keyboard after note is written
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(noteField.getWindowToken(), 0);
            }
    }

    public View onCreateView(LayoutInflater inflater,ViewGroup viewGroup, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.tab2, viewGroup, false);
        Bundle bundle = getActivity().getIntent().getExtras();
        // The category position and directory come from the hosting activity's intent extras.
        position = bundle.getInt("position");
        categoryDir = bundle.getString("categoryDir");

        // Instantiate the noteField
        noteField = view.findViewById(R.id.etNotes);
        // Get the application preferences

        prefs = getActivity().getSharedPreferences("notes",Context.MODE_PRIVATE);
        lastCategory = prefs.getString("categoryDir" + position, lastCategory);
        if (lastCategory != null && categoryDir.equals(lastCategory))
            noteField.setText(prefs.getString("tag" + position, ""));
        else
            noteField.setText("");

        return view;
    }
}
