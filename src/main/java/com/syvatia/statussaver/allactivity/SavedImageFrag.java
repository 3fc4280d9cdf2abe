/*
 * Builds its grid in onCreateView through init, which loads the saved paths, binds them to an
 * ImageAdapter and sizes two columns with the same arithmetic as the status list screen.
 */
package com.syvatia.statussaver.allactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvatia.statussaver.R;
import com.syvatia.statussaver.Stuff.StatusExtra;
import com.syvatia.statussaver.adapter.ImageAdapter;

import java.util.ArrayList;

/**
 * Grid of saved statuses from fetchSavedStatus. The adapter flag true marks them as saved, unlike
 * the status list.
 */
public class SavedImageFrag extends Fragment {

    StatusExtra extra;
    private ArrayList<String> list = new ArrayList<>();
    GridView gridView;
    ImageAdapter imageAdapter;
    TextView textView;

    /**
     * The framework recreates fragments through this no-argument constructor, so no state is
     * passed in here.
     */
    public SavedImageFrag() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so each instance loads its own list when its view is created.
     */
    public static SavedImageFrag newInstance() {
        return new SavedImageFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.saved_satus_list, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        extra = new StatusExtra(getActivity());
        // The adapter is given this exact list. An empty result hides the grid and shows the
        // no_status text in its place.
        list = extra.fetchSavedStatus(getActivity());
        gridView =  view.findViewById(R.id.gridview);
        imageAdapter = new ImageAdapter(getActivity(),list,true);
        gridView.setAdapter(imageAdapter);
        textView = view.findViewById(R.id.no_status);
        initGrid();
        if (list.size() == 0){
            gridView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);

        }
    }

    private void initGrid() {
        // For example, a 720-pixel display gives (720 - 6) / 2 = 357 pixels per column before
        // stretching.
        int mColumnWidth = (extra.getDisplayWidth() - 6)/2;
        gridView.setNumColumns(2);
        gridView.setColumnWidth(mColumnWidth);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
    }
}
