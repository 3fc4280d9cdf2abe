/*
 * Shows a two-tab pager of saved images and saved videos, with a banner ad, a preloaded
 * interstitial and a rating prompt tied to leaving the screen. onCreate builds the toolbar, pager
 * and tabs first, because onResume refreshes the adapter it creates. Every back press, including
 * the toolbar's up arrow, goes through onBackPressed. That method counts exits in preferences and
 * then either leaves through callExit or shows the rating dialog, whose buttons update the same
 * preferences.
 */
package com.syvatia.statussaver.allactivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.syvatia.statussaver.R;
import com.syvatia.statussaver.Stuff.HelperExtra;
import com.syvatia.statussaver.adibTapsell;

public class SavedStatusAct extends AppCompatActivity {

    Toolbar mtoolbar;
    private ViewPager viewPager;
    private TabLayout mtablayout;

    AdView mAdMobAdView;
    InterstitialAd mInterstitialAd;
    MyPagerAdapter adapter;


    @Override
    public void onBackPressed() {
        adibTapsell.loadFull(this);
        // Once the rate button has stored "true" under dontshowagain, the counter is never touched
        // again and back always exits directly.
        if (!HelperExtra.getStrPreference(SavedStatusAct.this,"dontshowagain").equals("true")) {
            // The counter is read, incremented and saved before the test. From a stored 4 this
            // press saves 5 and opens the dialog; from a stored 0 it saves 1 and exits.
            int launchCount = HelperExtra.getIntPreference(this,"launch_count") + 1;
            HelperExtra.setIntPreference(this, launchCount, "launch_count");
            // Any count of 5 or more shows the dialog. The count only drops again when the
            // dialog's negative or neutral button resets it to 0.
            if (launchCount >= 5) {
                tryRating(SavedStatusAct.this);
            } else {
                callExit();
            }
        }
        else {
            callExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savedstory);
        adibTapsell.loadBanner(this);
        // This must run in onCreate because onResume calls adapter.notifyDataSetChanged, which
        // needs the adapter created here.
        initSaved();
        loadAd();
        loadInterstitialAd();
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        mAdMobAdView = findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(adRequest);
        // The banner stays gone until onAdLoaded makes it visible, so a failed load takes up no
        // layout space.
        mAdMobAdView.setVisibility(View.GONE);

        mAdMobAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdMobAdView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Builds a new interstitial with the ad unit id from resources and starts loading it, keeping
     * it in mInterstitialAd.
     */
    public void loadInterstitialAd(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Together with getItemPosition returning POSITION_NONE, this makes the pager rebuild both
        // pages on each resume, so the saved lists are read again.
        adapter.notifyDataSetChanged();
    }

    private void initSaved(){
        mtoolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);
        // getSupportActionBar only returns this toolbar after setSupportActionBar has run on the
        // line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.view_pager);
        mtablayout = findViewById(R.id.tabs);

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The tabs take their labels from MyPagerAdapter.getPageTitle.
        mtablayout.setupWithViewPager(viewPager);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The up arrow reuses onBackPressed, so it also advances the launch counter and
                // can open the rating dialog.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Maps pager position 0 to the saved-image fragment and position 1 to the saved-video
     * fragment, with getCount fixing the page count at 2.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case 0:
                    return SavedImageFrag.newInstance();
                case 1:
                    return SavedVideoFrag.newInstance();

                default:
                    return null;
            }
        }
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone on each data-set change, so the pager discards and
            // rebuilds its pages instead of keeping the old views.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            switch (position) {
                case 0:
                    return "عکس";
                case 1:
                    return "ویدیو";

                // Only reached for positions past getCount, which the pager does not request.
                default : return "Story";
            }
        }
    }

    /**
     * Calls super.onBackPressed directly, because calling onBackPressed would run the counter and
     * rating logic again.
     */
    public void callExit(){
        super.onBackPressed();
        try {
            // Exceptions from setting the slide-out transition are swallowed, so leaving the
            // screen never fails on an animation.
            overridePendingTransition(R.anim.aniright_in, R.anim.right_outani);
        } catch (Exception e) {

        }
    }
    public void tryRating(Context mContext) {
        String appname = mContext.getResources().getString(R.string.app_name);
        AlertDialog.Builder builder;
        // From API 21 the dialog uses the platform Material alert theme; older versions get the
        // default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }

        builder.setTitle("امتیاز دادن")
                .setMessage("اگه برنامه "+appname+" رو دوست داری، میتونی با دادن نظر و امتیاز از ما حمایت کنی. متشکرم")
                .setPositiveButton("امتیاز دادن", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp();
                        // The rate button stops future prompts and closes the dialog but leaves
                        // the activity open, so the user stays on this screen.
                        HelperExtra.setStrPreference(mContext, "true", "dontshowagain");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("نه، دوست ندارم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining resets the counter to 0 and closes the screen, so the prompt
                        // returns after five more counted exits.
                        HelperExtra.setIntPreference(mContext, 0, "launch_count");
                        dialog.dismiss();
                        SavedStatusAct.this.finish();
                    }
                })
                .setNeutralButton("بعدا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing "later" does the same as declining: it resets the counter and
                        // finishes the activity.
                        HelperExtra.setIntPreference(mContext, 0, "launch_count");
                        dialog.dismiss();
                        SavedStatusAct.this.finish();

                    }
                });

        AlertDialog dialog = builder.create();
        // The dialog can't be cancelled, so it can only be closed with one of its three buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void rateApp() {
        // The store details page is addressed by this app's package name.
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Open the store page as a separate document, kept out of our history.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
