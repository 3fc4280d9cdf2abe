/*
 * Plays one video from a file path passed in the launching intent and loops it. Depending on
 * whether the intent marks the video as already saved, it offers either saving a copy or deleting
 * the file, alongside sharing and reposting. onCreate reads the extras before initplayer builds
 * the views, and setClickEvent then wires buttons that all act on that same path. Interstitial ad
 * timing lives in static HelperExtra fields: adCountVideo grows by one per opening, and the
 * interstitial is loaded only when a flag or the count allows. Save, share, repost, back and
 * delete may then show it before continuing, and its listeners reset those fields.
 */
package com.syvatia.statussaver.allactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syvatia.statussaver.R;
import com.syvatia.statussaver.Stuff.HelperExtra;
import com.syvatia.statussaver.adibTapsell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoPlayerAct extends AppCompatActivity{
    VideoView video;
    /**
     * Treated as a local filesystem path by File, setVideoPath and FileProvider; it stays null
     * when the intent carries no extras.
     */
    public String mDownloadURL;
    AdView mAdMobAdView;
    /**
     * True when the intent reports the video as already in the save folder; it decides whether the
     * delete or the download control is shown.
     */
    boolean isSaved = false;
    /**
     * Created only by loadFullAd, so it stays null when onCreate's condition is false; the share
     * and repost handlers check for null before using it.
     */
    InterstitialAd mInterstitialAd;
    Toolbar toolbar;
    TextView aTexDownload;
    TextView aTexShare;
    TextView aTexRepost;
    TextView aTexDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vid_player);
        adibTapsell.loadBanner(this);

        // Intent
        if (getIntent().getExtras() != null) {
            mDownloadURL = getIntent().getStringExtra("url");
            isSaved = getIntent().getBooleanExtra("issaved", false);

        }
        // Order matters: initplayer reads mDownloadURL and isSaved, and setClickEvent attaches
        // listeners to the text views that initplayer looks up.
        initplayer();
        setClickEvent();
        loadAd();
        // The count is static, so it spans activity instances; e.g. starting from 0, the sixth
        // opening raises it to 6, which passes the greater-than-5 test and loads the interstitial.
        HelperExtra.adCountVideo++;
        if(HelperExtra.isAdVideo || HelperExtra.adCountVideo > 5 || HelperExtra.isAdOpenedDel) {
            loadFullAd();
        }

    }
    public void loadFullAd(){
        //FullAd
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        AdRequest fullad = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(fullad);
    }
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobAdView = findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(adRequest);
        // The banner stays hidden until onAdLoaded makes it visible, so no empty space shows when
        // no ad arrives.
        mAdMobAdView.setVisibility(View.GONE);
        mAdMobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdMobAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initplayer() {
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Init
        aTexDownload = findViewById(R.id.txt_download);
        aTexShare = findViewById(R.id.txt_share);
        aTexRepost = findViewById(R.id.txt_repost);
        aTexDelete = findViewById(R.id.txt_delete);

        // Saved videos can only be deleted, and unsaved ones can only be downloaded.
        if (isSaved) {
            aTexDelete.setVisibility(View.VISIBLE);
            aTexDownload.setVisibility(View.GONE);
        } else {
            aTexDelete.setVisibility(View.GONE);
            aTexDownload.setVisibility(View.VISIBLE);
        }
        // Load video

        video = findViewById(R.id.videoView);
        video.setVideoPath(mDownloadURL);
        video.setMediaController(new MediaController(this));
        // Restarting on completion makes the video loop until the activity ends.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                video.start();
            }
        });
        video.start();

    }
    private void setClickEvent() {
        aTexDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // If the file already exists (destinationFile is null) --> return
                    File destinationFile = getFilename(mDownloadURL);
                    File sourceFile = new File(mDownloadURL);
                    if (destinationFile == null) {
                        HelperExtra.showToast(VideoPlayerAct.this, "قبلا ذخیره شده", Toast.LENGTH_LONG);
                        return;
                    }
                    // The copy starts only after getFilename has returned a destination that did
                    // not exist before; copyFile deletes it again if the copy fails.
                    copyFile(sourceFile, destinationFile);

                } catch (IOException e) {
                    e.printStackTrace();
                    HelperExtra.showToast(VideoPlayerAct.this, "خطا در ذخیره فایل", Toast.LENGTH_LONG);
                }

            }
        });


        aTexShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File videoFile = new File(mDownloadURL);

                // The authority is the package name plus a fixed suffix and must match the app's
                // declared provider; the content Uri lets the receiving app read the file.
                Uri uri = FileProvider.getUriForFile(
                        VideoPlayerAct.this,
                        getApplicationContext().getPackageName() + ".com.syvatia.statussaver.provider",
                        videoFile);

                // Sharing waits for the interstitial only when it has finished loading and the ad
                // condition holds; otherwise it shares at once.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded() && (HelperExtra.isAdVideo || HelperExtra.adCountVideo > 5)) {
                    showAdSharepost(uri, true);
                }
                else {
                    shareVid(uri);
                }

            }

        });

        aTexRepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File videoFile = new File(mDownloadURL);

                Uri uri = FileProvider.getUriForFile(
                        VideoPlayerAct.this,
                        getApplicationContext().getPackageName() + ".com.syvatia.statussaver.provider",
                        videoFile);

                // Same gate as sharing, but passes false so that showAdSharepost reposts after the
                // ad closes.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded() && (HelperExtra.isAdVideo || HelperExtra.adCountVideo > 5)) {
                    showAdSharepost(uri, false);
                }
                else {
                    repostVid(uri);
                }
            }
        });

        aTexDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAlert();

            }

        });

    }

    /**
     * Returns a destination in the app-named folder that uses the last path segment of url, or
     * null when a file with that name is already there; e.g. ".../abc.mp4" gives "abc.mp4". With
     * external storage mounted, the file is created empty here; otherwise only the folder under
     * the internal files dir is made, and FileOutputStream creates the file.
     */
    public File getFilename(String url) throws IOException {

        // If url has no '/', lastIndexOf returns -1, so the whole string becomes the file name.
        String fileName = url.substring(url.lastIndexOf('/') + 1);

        File path, file;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = new File(Environment.getExternalStorageDirectory()
                    + "/" + getString(R.string.app_name));
            file = new File(path.getAbsolutePath() + "/" + fileName);


            // A folder that did not exist cannot hold the file yet, so this branch normally
            // creates it.
            if (!path.exists()) {
                path.mkdir();

                if (file.exists())
                    return null;
                else
                    // If file not exist create it & save it
                    file.createNewFile();
            } else if (file.exists())
                return null;
            else
                file.createNewFile();

        } else {
            path = new File(getFilesDir(), getString(R.string.app_name));
            file = new File(path, fileName);

            if (file.exists())
                return null;

            path.mkdirs();

        }

        return file;

    }

    /**
     * Copies in 1 KB chunks until read yields no more bytes; e.g. a 2,500-byte file takes reads of
     * 1024, 1024 and 452 bytes. On any exception it removes the partial destination, shows an
     * error toast and returns without scanning. On success it toasts, has the media scanner index
     * the new file and may show the interstitial.
     */
    public void copyFile(File sourceFile, File destinationFile) throws IOException {
        // try-with-resources closes both streams even when the copy throws.
        try (InputStream mInput = new FileInputStream(sourceFile); OutputStream mOutput = new FileOutputStream(destinationFile)) {
            byte[] mBuffer = new byte[1024];

            int mLength;
            while ((mLength = mInput.read(mBuffer)) > 0) {
                mOutput.write(mBuffer, 0, mLength);
            }
            mInput.close();
            mOutput.flush();
            mOutput.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            destinationFile.delete();
            HelperExtra.showToast(VideoPlayerAct.this, "خطا در ذخیره فایل", Toast.LENGTH_LONG);
            return;
        }
        HelperExtra.showToast(VideoPlayerAct.this, "ذخیره شد", Toast.LENGTH_LONG);

        // KitKat and later scan just the one file; older versions get a media-mounted broadcast
        // for it instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(this, new String[]{destinationFile.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                        }
                    });
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(destinationFile)));
        }

        if(HelperExtra.isAdVideo || HelperExtra.adCountVideo > 5)
            showAdFirst();

    }

    /**
     * Deletion runs only from the positive button, while the negative button just dismisses the
     * dialog.
     */
    private void showDeleteAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("حذف کردن");
        alert.setMessage("برای حذف فایل اطمینان دارید؟");
        alert.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Delete file
                final File file = new File(mDownloadURL);
                deleteVideo(file);

            }
        });

        alert.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Only a successful delete of an existing file goes on to rescanning and the ad or finish
     * step; otherwise an error toast is shown and the activity stays open.
     */
    public void deleteVideo(File file) {
        if (file.exists() && file.delete()) {
            callBroadCast(file);
        } else {
            HelperExtra.showToast(VideoPlayerAct.this, "خطا در حذف فایل", Toast.LENGTH_LONG);
        }
    }

    /**
     * Scanning the now-removed path lets indexed media reflect the deletion, and older versions
     * rescan the whole external storage root instead.
     */
    public void callBroadCast(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                        }
                    });
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

        HelperExtra.showToast(VideoPlayerAct.this, "حذف شد", Toast.LENGTH_LONG);

        // With the flag set, finishing is handed to showAdWhenDelete; otherwise the activity
        // closes right after deletion.
        if(HelperExtra.isAdOpenedDel){
            showAdWhenDelete();
        }
        else {
            VideoPlayerAct.this.finish();
        }
    }

    /**
     * FLAG_GRANT_READ_URI_PERMISSION is what lets the chosen app open the FileProvider content
     * Uri.
     */
    public void shareVid(Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "اشتراک گذاری ویدیو"));
    }

    /**
     * Builds the same send intent as shareVid but restricts it to one target package through
     * setPackage; a null uri does nothing.
     */
    public void repostVid(Uri uri) {
        if (uri != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);

            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("video/*");
            share.setPackage("com.whatsapp");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


            startActivity(Intent.createChooser(share, "اشتراک گذاری این وضعیت در واتساپ..."));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button is routed through onBackPressed, so it shares the back transition and ad
        // logic.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The super call normally finishes the activity, and then the slide transition is set; any
        // failure in setting it is ignored.
        super.onBackPressed();

        try {
            overridePendingTransition(R.anim.aniright_in, R.anim.right_outani);
        } catch (Exception e) {
        }

        if(HelperExtra.isAdVideo || HelperExtra.adCountVideo > 5) {
            showAdFirst();
        }
    }
    /**
     * Shows the interstitial only if it has loaded, pausing playback first so the video does not
     * keep running behind it. The listener resets the static counters, so the count test needs six
     * more openings unless isAdVideo is set again.
     */
    private void showAdFirst() {
        if (mInterstitialAd.isLoaded()) {
            if(video != null)
                if(video.isPlaying())
                {
                    video.pause();
                }

            mInterstitialAd.show();
        }
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                HelperExtra.adCountVideo = 0;
                HelperExtra.isAdVideo = false;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Resetting in onAdOpened as well as onAdClosed clears the counters as soon as the
                // ad is displayed.
                HelperExtra.adCountVideo = 0;
                HelperExtra.isAdVideo = false;
            }
        });
    }
    /**
     * Callers check isLoaded before calling. The share or repost is deferred to onAdClosed so it
     * starts after the user dismisses the ad, using the uri and isShare captured here.
     */
    private void showAdSharepost(final Uri uri, final boolean isShare) {
        if (video != null)
            if (video.isPlaying()) {
                video.pause();
            }
        mInterstitialAd.show();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                HelperExtra.adCountVideo = 0;
                HelperExtra.isAdVideo = false;
                // The null checks keep a dismissed ad from launching an intent with no stream.
                if(isShare){
                    if(uri != null)
                        shareVid(uri);
                }
                else{
                    if(uri != null)
                        repostVid(uri);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                HelperExtra.adCountVideo = 0;
                HelperExtra.isAdVideo = false;
            }
        });
    }
    /**
     * When the ad is shown, finishing waits for onAdClosed so the ad is not torn down with the
     * activity; when none is loaded, it finishes at once. Clearing isAdOpenedDel limits this to
     * one ad per setting of the flag.
     */
    private void showAdWhenDelete() {
        if (mInterstitialAd.isLoaded()) {
            if(video != null)
                if(video.isPlaying())
                {
                    video.pause();
                }
            mInterstitialAd.show();
        } else {
            VideoPlayerAct.this.finish();
        }
        // setAdListener replaces whatever listener showAdFirst or showAdSharepost installed, so
        // from here only the delete behaviour applies.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                HelperExtra.isAdOpenedDel = false;
                VideoPlayerAct.this.finish();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                HelperExtra.isAdOpenedDel = false;
            }
        });
    }

}
