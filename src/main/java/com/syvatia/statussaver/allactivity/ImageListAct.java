/*
 * Shows the status images returned by StatusExtra.getStatusPaths in a two-column grid backed by
 * ImageAdapter, with a toolbar up arrow and a banner ad. onCreate runs initViews first, because it
 * creates the StatusExtra instance and binds the GridView. initGrid then reads both of them to
 * size the columns, so that order must stay. Leaving the screen, whether by the system back button
 * or the toolbar arrow, goes through onBackPressed.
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
import com.syvatia.statussaver.Stuff.StatusExtra;
import com.syvatia.statussaver.adapter.ImageAdapter;
import com.syvatia.statussaver.adibTapsell;

import java.util.ArrayList;

public class ImageListAct extends AppCompatActivity {

    StatusExtra imageExtra;
    private ArrayList<String> imageList = new ArrayList<>();
    GridView gridView;
    ImageAdapter imageAdapter;
    Toolbar mToolbar;
    AdView mAdMobAdView;
    /**
     * Closes the screen, then calls adibTapsell.loadFull with this activity. The slide-out
     * transition is applied inside a try, so any exception from it is ignored instead of ending
     * the back press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        adibTapsell.loadFull(this);
        try {
            this.overridePendingTransition(R.anim.aniright_in,
                    R.anim.right_outani);
        }catch (Exception ignored){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagelistmain);
        adibTapsell.loadBanner(this);
        try {
            initViews();
        }catch (Exception ignored){}
        initGrid();
        loadAd();

    }


    /**
     * Requests the banner but keeps its view GONE until the listener's onAdLoaded makes it
     * VISIBLE, so no empty ad space shows while loading or after a failed load.
     */
    private void loadAd() {
        AdRequest mAdMobAdRequest = new AdRequest.Builder().build();
        mAdMobAdView = findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(mAdMobAdRequest);
        mAdMobAdView.setVisibility(View.GONE);
        mAdMobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdMobAdView.setVisibility(View.VISIBLE);
            }
        });
    }


    private void initViews() {
        mToolbar = findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageExtra = new StatusExtra(ImageListAct.this);
        // The list is replaced by the paths found for HelperExtra.APP_NAME. The adapter below
        // holds this same list, and its false flag marks the entries as unsaved statuses.
        imageList =  imageExtra.getStatusPaths(HelperExtra.APP_NAME);
        gridView =  findViewById(R.id.gridview);
        imageAdapter = new ImageAdapter(ImageListAct.this,imageList,false);
        gridView.setAdapter(imageAdapter);
        // When nothing is found, HelperExtra.openForNoStatus is called with this activity, and the
        // grid stays bound but empty.
        if (imageList.size() == 0){
            HelperExtra.openForNoStatus(ImageListAct.this);
        }
    }

    private void initGrid() {
        // Two columns share the display width minus 6 pixels, e.g. 1080 gives (1080 - 6) / 2 = 537
        // by integer division. STRETCH_COLUMN_WIDTH lets the columns widen to fill what the
        // 2-pixel spacing leaves.
        int mColumnWidth = (imageExtra.getDisplayWidth() - 6)/2;
        gridView.setNumColumns(2);
        gridView.setColumnWidth(mColumnWidth);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar up arrow reports android.R.id.home. Sending it to onBackPressed gives it the
        // same ad call and transition as the system back button.
        if(id == android.R.id.home){
           onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
