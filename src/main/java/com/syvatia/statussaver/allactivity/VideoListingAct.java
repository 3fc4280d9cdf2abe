/*
 * Lists status video paths from StatusVidExtra.getStatusPaths in a two-column grid, with a banner
 * ad and a slide transition on exit. onCreate runs initViews, then initGrid, then loadAd. initGrid
 * depends on the extra and gridView that initViews sets, and an empty result hands control to
 * HelperExtra.openForNoStatus.
 */
package com.syvatia.statussaver.allactivity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syvatia.statussaver.R;
import com.syvatia.statussaver.Stuff.HelperExtra;
import com.syvatia.statussaver.Stuff.StatusVidExtra;
import com.syvatia.statussaver.adapter.VideoAdapter;

import java.util.ArrayList;

public class VideoListingAct extends AppCompatActivity {

    Toolbar mToolbar;

    StatusVidExtra extra;
    private ArrayList<String> videoPaths= new ArrayList<>();
    GridView gridView;
    VideoAdapter adapter;
    AdView mAdMobAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagelistmain);
        // Setup errors are caught so the screen still opens and loadAd still runs. If initViews fails
        // partway, extra or gridView may be null, and initGrid then throws into its own catch.
        try{
            initViews();
        } catch (Exception e){

        }
        try {
            initGrid();
        }catch (Exception e){

        }
        loadAd();
    }

    private void initViews() {
        mToolbar=findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        extra = new StatusVidExtra(this);
        // The paths are looked up under HelperExtra.APP_NAME. The returned list replaces the empty
        // list set on the field.
        videoPaths = extra.getStatusPaths(HelperExtra.APP_NAME);
        gridView = findViewById(R.id.gridview);
        // The adapter is built with false here, whereas the saved-video fragment passes true.
        adapter = new VideoAdapter(this, videoPaths, false);
        gridView.setAdapter(adapter);
        // openForNoStatus is only called after the adapter is attached, so the grid is already set
        // up even when the list is empty.
        if(videoPaths.size()==0)HelperExtra.openForNoStatus(VideoListingAct.this);
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        mAdMobAdView = findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(adRequest);
        // The banner is hidden until the listener below sees a successful load; if loading fails
        // it stays gone.
        mAdMobAdView.setVisibility(View.GONE);

        mAdMobAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdMobAdView.setVisibility(View.VISIBLE);
            }
        });
    }
    private void initGrid() {
        int GRID_PADDING = 2;
        int colnum=2;
        // Width per column is the screen width minus three 2 px gaps, split in two, for example
        // (720 - 6) / 2 = 357 px on a 720 px screen.
        int item_width = (extra.getScreenWidth()- 3 * GRID_PADDING) / colnum;
        gridView.setNumColumns(colnum);
        gridView.setColumnWidth(item_width);
        gridView.setHorizontalSpacing(GRID_PADDING);
        gridView.setVerticalSpacing(GRID_PADDING);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The up arrow takes the same exit path as the back button, including the slide
                // transition.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // The transition is set after super.onBackPressed has begun finishing the activity,
            // and any exception it throws is ignored.
            overridePendingTransition(R.anim.aniright_in, R.anim.right_outani);
        } catch (Exception e){

        }
    }
}
