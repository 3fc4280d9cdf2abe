/*
 * Full-screen swipeable viewer for a list of image paths passed in the starting Intent, with
 * actions to save a copy, share, repost to one fixed app, or delete. onCreate reads the extras,
 * then initViews builds the ViewPager and page counter, setEventClick wires the buttons, and
 * loadInterstitialAd prepares the full-screen ad. imageList and mPosition are shared by the pager,
 * the page-change listener and every action, so each action works on the page currently shown. Two
 * static values in HelperExtra, isAdOpenedFirst and adCounterImage, decide when the interstitial
 * appears, and they are reset once it opens or closes.
 */
package com.syvatia.statussaver.allactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syvatia.statussaver.R;
import com.syvatia.statussaver.Stuff.HelperExtra;
import com.syvatia.statussaver.Stuff.TouchImageView;
import com.syvatia.statussaver.adibTapsell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImagePagerAct extends AppCompatActivity {
    CustomPagerAdapter pagerAdapter;
    Toolbar mToolbar;
    TextView aTexDownload,aTexShare,aTexRepost,aTexPageNumber,aTexDelete;
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * The adapter overwrites this each time it instantiates a page, so it holds the path of the
     * most recently built page, which may be a neighbour built ahead of being shown.
     */
    public String mdownloadurl;
    AdView mAdMobAdView;
    InterstitialAd mInterstitialAd;

    ViewPager pager;
    /**
     * Index into imageList of the page on screen. It starts from the position extra and is updated
     * by onPageSelected.
     */
    int mPosition = 0;
    /**
     * True when the list holds already-saved files, which swaps the Download button for Delete.
     */
    boolean isSaved = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        adibTapsell.loadBanner(this);
        // Without extras the defaults stand: an empty list, page 0 and unsaved mode.
        if (getIntent().getExtras() != null) {
            mPosition = getIntent().getIntExtra("position", 0);
            imageList = getIntent().getStringArrayListExtra("images");
            isSaved = getIntent().getBooleanExtra("issaved",false);

        }
        initViews();
        loadAd();
        setEventClick();
        loadInterstitialAd();

    }


    /**
     * initializing views
     */
    private void initViews() {
        mToolbar = findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        aTexDownload = findViewById(R.id.txt_download);
        aTexShare = findViewById(R.id.txt_share);
        aTexRepost = findViewById(R.id.txt_repost);
        aTexPageNumber= findViewById(R.id.txt_page_number);
        aTexDelete= findViewById(R.id.txt_delete);
        if (isSaved){
            aTexDelete.setVisibility(View.VISIBLE);
            aTexDownload.setVisibility(View.GONE);
        }else{
            aTexDelete.setVisibility(View.GONE);
            aTexDownload.setVisibility(View.VISIBLE);
        }

        pager = findViewById(R.id.viewpager);
        pagerAdapter = new CustomPagerAdapter(this,imageList);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(mPosition);
        // The counter is one-based, e.g. position 2 in a list of 5 reads 3/5.
        aTexPageNumber.setText(String.valueOf(mPosition +1)+"/"+String.valueOf(imageList.size()));
        // Each page shown, the first included, adds one to the shared count that onBackPressed
        // compares with 10.
        HelperExtra.adCounterImage++;


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                aTexPageNumber.setText(String.valueOf(mPosition +1)+"/"+String.valueOf(imageList.size()));
                HelperExtra.adCounterImage++;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Position runs from -1 for the page to the left to 1 for the page to the right,
                // so a neighbour turns up to 30 degrees about the vertical axis. For example, a
                // page halfway out at 0.5 is turned -15 degrees.
                page.setRotationY(position * -30f);
            }
        });
    }

    /**
     * setting click events of all button
     */
    private void setEventClick() {
        aTexDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getFilename returns null when a file of the same name is already in the save
                    // folder, and that case is reported instead of copying. Otherwise it has
                    // already prepared the target for copyFile; an IOException from it lands in
                    // the catch below.
                    File destinationFile = getFilename(imageList.get(mPosition));
                    File sourceFile = new File(imageList.get(mPosition));
                    if (destinationFile == null) {
                        HelperExtra.showToast(ImagePagerAct.this, "قبلا ذخیره شده", Toast.LENGTH_LONG);
                    } else {
                        copyFile(sourceFile, destinationFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    HelperExtra.showToast(ImagePagerAct.this, "خطا در ذخیره فایل", Toast.LENGTH_LONG);
                }

            }
        });

        aTexShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File newFile = new File(imageList.get(mPosition));
                // getUriForFile builds a content URI only if this authority matches a FileProvider
                // declared for the app. The URI lets another app read the file without being given
                // a raw path.
                Uri contentUri = FileProvider.getUriForFile(ImagePagerAct.this,
                        getApplicationContext().getPackageName() + ".com.syvatia.statussaver.provider",
                        newFile);
                // While isAdOpenedFirst is set and an interstitial is ready, sharing is deferred
                // until the ad's close callback. Otherwise it starts at once.
                if (HelperExtra.isAdOpenedFirst && mInterstitialAd.isLoaded()){
                    showAdSharepost(contentUri,true);
                }else {
                    shareImage(contentUri);
                }


            }
        });

        aTexRepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File newFile = new File(imageList.get(mPosition));
                Uri contentUri = FileProvider.getUriForFile(ImagePagerAct.this,
                        getApplicationContext().getPackageName() + ".com.syvatia.statussaver.provider",
                        newFile);
                // Uses the same ad gate as share; false makes the close callback run repostImage
                // instead.
                if (HelperExtra.isAdOpenedFirst && mInterstitialAd.isLoaded()){
                    showAdSharepost(contentUri,false);
                }else {
                    repostImage(contentUri);
                }
            }
        });

        aTexDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //delete current image
                showDeleteAlert();
            }
        });
    }

    public void shareImage(Uri contentUri) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpg");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        // The read grant lets whichever app is chosen open the content URI.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, "اشتراگ گذاری"));
    }

    public void repostImage(Uri contentUri) {
        if (contentUri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("image/*");
            // setPackage limits the intent to that single app. The surrounding null check skips
            // the whole step when there is no URI.
            shareIntent.setPackage("com.whatsapp");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری این وضعیت در واتساپ..."));
        }
    }

    /**
     * showing confirmatio alert dialog for deleteing image
     */
    private  void showDeleteAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("حذف کردن");
        builder.setMessage("برای حذف فایل اطمینان دارید؟");
        builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The file at the current position is deleted only from the positive button; the
                // negative button just dismisses the dialog.
                File file = new File(imageList.get(mPosition));
                deleteImage(file);
            }
        });
        builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * copy a file from one directory to another
     */
    public void copyFile(File src, File dst) throws IOException {

        // Both streams are opened in try-with-resources, so they close even when the copy throws.
        // The loop moves 1 KB at a time until read returns -1 at end of stream.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
        }catch(Exception e){
            Log.e("tag", e.getMessage());
            // A failed copy removes the partly written target. Otherwise getFilename would find it
            // on the next attempt and report the image as already saved.
            dst.delete();
            HelperExtra.showToast(ImagePagerAct.this, "خطا در ذخیره فایل", Toast.LENGTH_LONG);
            return;
        }
        HelperExtra.showToast(ImagePagerAct.this, "ذخیره شد", Toast.LENGTH_LONG);

        // The new file goes to the media scanner so gallery apps list it. Older releases get a
        // media-mounted broadcast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String path = dst.getAbsolutePath();
            MediaScannerConnection.scanFile(ImagePagerAct.this, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                        }
                    });
        } else {
            ImagePagerAct.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(dst)));
        }

        // A successful save is one of the points where the first interstitial is offered.
        if (HelperExtra.isAdOpenedFirst){
            showAdSave();
        }

    }

    /**
     * deleting the image
     */
    public void deleteImage(File file){
        // The && short-circuits, so a missing file never reaches delete. Both a missing file and a
        // delete that returns false take the error toast.
        if(file.exists() && file.delete()){
            callBroadCast(file);
        }else{
            HelperExtra.showToast(ImagePagerAct.this, "خطا در حذف فایل", Toast.LENGTH_LONG);
        }
    }

    /**
     * after deleting a file broadcast to observers that now the file is not present.
     */
    public void callBroadCast(File file) {

        // Scanning the removed path lets the media store drop its entry. Older releases instead
        // broadcast a rescan of the whole external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(ImagePagerAct.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.e("ExternalStorage", "Scanned " + path + ":");
                }
            });
        } else {
            ImagePagerAct.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        HelperExtra.showToast(ImagePagerAct.this, "حذف شد", Toast.LENGTH_LONG);
        // Removes the current entry from the list the adapter reads, then refreshes the counter
        // and the pager. Once the last image is gone, the screen closes.
        imageList.remove(mPosition);
        aTexPageNumber.setText(String.valueOf(mPosition +1)+"/"+String.valueOf(imageList.size()));
        pagerAdapter.notifyDataSetChanged();
        if (imageList.size() == 0){
            onBackPressed();
        }
    }

    /**
     * add file name to directory file path; returns null if the file already exists
     */
    public File getFilename(String filepath) throws IOException {
        // The file name is the text after the last slash, e.g. /x/y/img.jpg gives img.jpg. A path
        // with no slash gives -1 + 1 = 0 and keeps the whole string.
        String filename = filepath.substring(filepath.lastIndexOf("/")+1);
        File file = null;
        File dir = null;
        // With external storage mounted, the copy goes to a folder named after the app_name string
        // at the storage root. That folder is made with mkdir (one level), and the empty file is
        // created here. Otherwise the copy goes under the app's internal files directory, where
        // mkdirs builds the parent and FileOutputStream in copyFile creates the file.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory()
                    + "/" + getString(R.string.app_name));
            file = new File(dir.getAbsolutePath() + "/" + filename);
            if(!dir.exists())
                dir.mkdir();
            if(file.exists()){ //check if already exists
                return null;
            }else
            file.createNewFile();
        } else
        {
            file = new File(
                    getFilesDir(), getString(R.string.app_name)+"/"+filename);
            if (file.exists()){
                return null;
            }else
            file.getParentFile().mkdirs();

        }
        return file;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * custom pager adapter
     */
    public class CustomPagerAdapter extends PagerAdapter{
        /**
         * Pages and the count are read from the outer imageList. onCreate passes that same list
         * object in here, so removals made in callBroadCast are what the pager sees.
         */
        ArrayList<String> mImagePaths;
        private Context mContext;
        TouchImageView imgFull;
        public CustomPagerAdapter(Context context, ArrayList<String> imagePath) {
            mContext = context;
            mImagePaths = imagePath;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View customView = inflater.inflate(R.layout.custom_imageview, container, false);
            // Each page is inflated unattached, then added to the container by hand. destroyItem
            // removes that same view, and isViewFromObject compares by identity because the view
            // itself is the page key.
            container.addView(customView);
             imgFull = customView.findViewById(R.id.full_image);

             mdownloadurl = imageList.get(position);
            // Glide loads the image from its file path into the page's TouchImageView.
            Glide.with(mContext)
                    .load(mdownloadurl)
                    .into(imgFull);
            return customView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild them
            // all. That is how a deletion shifts the remaining images into place without stale
            // views.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object ;
        }

    }
    /**
     * Starts loading one interstitial for this screen. Every show path checks isLoaded first, so
     * an ad that has not arrived is simply skipped.
     */
    public void loadInterstitialAd(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * The banner stays GONE until its own onAdLoaded reveals it.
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

    /**
     * Shows the interstitial only if it is ready. The listener then clears isAdOpenedFirst and
     * zeroes adCounterImage when the ad opens or closes, so the first-ad path is not taken again.
     */
    private void showAdSave(){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                HelperExtra.isAdOpenedFirst = false;
                HelperExtra.adCounterImage = 0;


            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                HelperExtra.isAdOpenedFirst = false;
                HelperExtra.adCounterImage = 0;
            }
        });
    }

    /**
     * Resets the ad state just as showAdSave does. The close callback also carries out the
     * deferred action, share when isFromShare is true and repost otherwise, skipping it for a null
     * URI.
     */
    private void showAdSharepost(Uri contentUri,boolean isFromShare){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                HelperExtra.isAdOpenedFirst = false;
                HelperExtra.adCounterImage = 0;
                if (isFromShare){
                    if (contentUri != null){
                        shareImage(contentUri);
                    }
                }else {
                    if (contentUri != null){
                        repostImage(contentUri);
                    }
                }
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                HelperExtra.isAdOpenedFirst = false;
                HelperExtra.adCounterImage = 0;
            }
        });
    }

    /**
     * Resetting adCounterImage to 0 here restarts the page count that triggers this ad from
     * onBackPressed.
     */
    private void showAdCounter(){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                HelperExtra.isAdOpenedFirst = false;
                HelperExtra.adCounterImage = 0;
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                HelperExtra.isAdOpenedFirst = false;
                HelperExtra.adCounterImage = 0;
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            this.overridePendingTransition(R.anim.aniright_in,
                    R.anim.right_outani);
        }catch (Exception ignored){}
        // The first-ad flag takes priority; only when it is cleared does the page count matter.
        // For example, 11 pages viewed gives 11 > 10 and shows the ad.
        if (HelperExtra.isAdOpenedFirst){
            showAdSave();
        }else {
            if (HelperExtra.adCounterImage > 10){
                showAdCounter();
            }
        }
    }
}
