/*
 * Shows the favourites saved for the current category position in a grid and opens FavoritePlayer
 * for the one tapped. The list is read from FavouriteDatabase in onCreateView and again in
 * onResume, so favourites changed elsewhere appear on return. The click listener reads the
 * favorites field, which onResume replaces together with the adapter, so a tap always indexes the
 * list on screen.
 */
package com.aldenix.essentail.atlas;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class Tab3 extends Fragment {
    GridView favoritesGrid;
    ArrayList<ChapterItem> favorites = new ArrayList<>();
    String url;
    FavouriteAdapter favoritesAdapter;
    int position;
    String categoryDir;
    ChapterItem selectedChapter;

    FavouriteDatabase favoritesDatabase;

    @Override
    public void onResume(){
        super.onResume();
        // Both the list and the adapter are rebuilt on each resume, not updated in place.
        favorites = favoritesDatabase.getFavouritesByPosition(position);
        favoritesGrid.setAdapter(new FavouriteAdapter(getActivity(), favorites, categoryDir));
    }

    public View onCreateView(LayoutInflater inflater,ViewGroup viewGroup, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.tab3, viewGroup, false);

        favoritesGrid = view.findViewById(R.id.gvFavorites);
        favoritesDatabase = new FavouriteDatabase(getActivity());

        Bundle bundle = getActivity().getIntent().getExtras();
        categoryDir = bundle.getString("categoryDir");
        url = bundle.getString("url");
        position = bundle.getInt("position");

        favorites = favoritesDatabase.getFavouritesByPosition( position );
        favoritesAdapter = new FavouriteAdapter(getActivity(), favorites, categoryDir);

        favoritesGrid.setAdapter(favoritesAdapter);
        favoritesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // pos indexes the favourites list, not the chapter list.
                selectedChapter = favorites.get(pos);
                // The chapter's own list position is passed, not the grid index, because
                // favourites are a subset; the third favourite might be chapter 7.
                int index = selectedChapter.getListPosition();

                // FavoritePlayer receives the same category, position and base URL extras this
                // fragment got from its intent.
                Intent aIntent = new Intent(getActivity(), FavoritePlayer.class);
                aIntent.putExtra("position", position);
                aIntent.putExtra("categoryDir", categoryDir);
                aIntent.putExtra("listpos", index);
                aIntent.putExtra("url", url);
                startActivity( aIntent );


            }
        });

        return view;
    }
}
