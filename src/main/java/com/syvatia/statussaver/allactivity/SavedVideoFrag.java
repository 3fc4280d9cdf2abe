/*
 * Shows saved videos in a two-column grid, or a no-status message when there are none.
 * onCreateView inflates the layout and calls init, which loads the paths through
 * StatusVidExtra.getSavedStatus, binds them to a VideoAdapter and sizes the grid. Because init
 * runs each time the view is created, the list is read again whenever the host pager rebuilds this
 * page.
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
import com.syvatia.statussaver.Stuff.StatusVidExtra;
import com.syvatia.statussaver.adapter.VideoAdapter;

import java.util.ArrayList;

public class SavedVideoFrag extends Fragment {
    private ArrayList<String> videoList= new ArrayList<>();
    GridView gridView;
    TextView mtxtnostatus;
    StatusVidExtra videoExtra;
    VideoAdapter videoAdapter;


    public static SavedVideoFrag newInstance(){
        return new SavedVideoFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.saved_satus_list, container, false);
        init(rootView);
        return rootView;
    }

    private void init(View view){
        videoExtra=new StatusVidExtra(getActivity());
        // This replaces the empty list set on the field, so the adapter is bound to the freshly
        // loaded paths.
        videoList = videoExtra.getSavedStatus(getActivity());
        gridView = view.findViewById(R.id.gridview);
        videoAdapter = new VideoAdapter(getActivity(),videoList,true);
        gridView.setAdapter(videoAdapter);
        mtxtnostatus=view.findViewById(R.id.no_status);
        initGrid();
        // Visibility changes only in the empty case. With a non-empty list both views stay as the
        // layout defines them.
        if(videoList.size()==0){
            gridView.setVisibility(View.GONE);
            mtxtnostatus.setVisibility(View.VISIBLE);
        }
    }
    private void initGrid() {
        int GRID_PADDING = 2;
        int colnum=2;
            // Two columns share the screen width minus three gaps of 2 px. On a 1080 px screen
            // this gives (1080 - 6) / 2 = 537 px per column, and stretch mode lets the columns
            // fill any leftover pixels.
            int item_width = (videoExtra.getScreenWidth() - 3 * GRID_PADDING) / colnum;
            gridView.setNumColumns(colnum);
            gridView.setColumnWidth(item_width);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setHorizontalSpacing(GRID_PADDING);
            gridView.setVerticalSpacing(GRID_PADDING);
        }
}
