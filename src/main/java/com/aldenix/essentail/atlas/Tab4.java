/*
 * Fragment that shows the transcript of one video, looked up from the host activity's intent
 * extras.
 */
package com.aldenix.essentail.atlas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class Tab4 extends Fragment {
    TextView transcriptView;
    ArrayList<ChapterItem> chapters = new ArrayList<ChapterItem>();
    ChapterItem currentChapter;
    AtlasDatabaseHelper database;
    String categoryDir;
    int position, listPosition;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab4, container, false);
        transcriptView = v.findViewById(R.id.tvTranscript);
        database = new AtlasDatabaseHelper(getActivity());
        // Needs the extras categoryDir, position and listpos on the activity's intent; if there is
        // no extras bundle, the calls below throw.
        Bundle bundle = getActivity().getIntent().getExtras();
        categoryDir = bundle.getString("categoryDir");
        position = bundle.getInt("position");
        listPosition = bundle.getInt("listpos");
        // Passes listpos plus one, so listpos 0 queries item 1, and the first result is shown; an
        // empty result makes get(0) throw.
        chapters = database.loadVideo(position, listPosition+1);
        currentChapter = chapters.get(0);
        transcriptView.setText(currentChapter.getTranscript());
        return v;
    }
}
