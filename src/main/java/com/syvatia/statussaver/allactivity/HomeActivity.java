/*
 * Main menu screen. onCreate checks the package name, loads banner ads and asks for storage
 * access. It then either shows an update dialog driven by stored preferences or builds the menu
 * through go(). The menu opens the listing screens, launches the messaging app or its store page,
 * shares or rates the app, and offers a spinner that stores the chosen app's folder and title in
 * static HelperExtra fields and a preference. Back presses pass through a launch counter that may
 * show a rating dialog; leaving always means finishing and starting the home screen.
 */
package com.syvatia.statussaver.allactivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.syvatia.statussaver.R;
import com.syvatia.statussaver.Stuff.HelperExtra;
import com.syvatia.statussaver.adibTapsell;

public class HomeActivity extends AppCompatActivity {
    /**
     * onRequestPermissionsResult checks this code and returns early for any other request.
     */
    public static int REQUEST_HOME_PAGE = 15;
    TextView aTexSavedStatus,
            aTexImage,
            aTexVideo,
            aTexOpenWhatsapp,
            aTexShareApp,
            aTexRate,
            aTexPrivacy,
            aTexHowtouse;
    AdView mAdMobAdView;
    String appName = "WhatsApp";
    AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Runs before ads, permissions and menu setup, so under another package name none of them
        // happen.
        anResume();
		
		adibTapsell.loadBanner(this);

        // Both checks must fail for the request to be made, so if either permission is already
        // granted nothing is asked.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_HOME_PAGE);
        }

        // With update_type "mustupdate" and version "1.17", the contains test passes and the
        // non-cancelable dialog is shown. A value that contains "update" but is neither exact
        // string matches no branch, so neither a dialog nor go() runs.
        String version = HelperExtra.getStrPreference(this, "version");
        if (HelperExtra.getStrPreference(this, "update_type").contains("update") && !version.equals("1.16")) {
            if (HelperExtra.getStrPreference(this, "update_type").equals("update")) {
                updateBox(this, true);
            } else if (HelperExtra.getStrPreference(this, "update_type").equals("mustupdate")) {
                updateBox(this, false);
            }
        } else {
            // Ads are initialized only on this path. The update path reaches go() only when a
            // cancelable dialog is dismissed.
            MobileAds.initialize(this, getString(R.string.app_ad_id));
            go();
        }
    }

    // Crashes on purpose when running under a different package name
    private void anResume() {
        String p = getApplicationContext().getPackageName();
        if (p.equals("com.mersa" + "dtm.sta" + "tuss" + "aver")) {
            return;
        } else {
            // Calling a method on the null Integer throws NullPointerException.
            Integer yui = null;
            yui.byteValue();
        }
    }

    private void go() {
        // initMain binds the fields that setClickEvent attaches listeners to. Reversing the order
        // would call setOnClickListener on null fields.
        initMain();
        setClickEvent();
        loadAd();
    }

    private void loadAd() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobAdView = findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(adRequest);
    }
    private void setClickEvent() {
        aTexSavedStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentSavedStatus = new Intent(HomeActivity.this, SavedStatusAct.class);
                startActivity(intentSavedStatus);
                overridePendingTransition(R.anim.anileft_in, R.anim.left_outani);
            }
        });

        aTexImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentImageList = new Intent(HomeActivity.this, ImageListAct.class);
                startActivity(intentImageList);
                overridePendingTransition(R.anim.anileft_in, R.anim.left_outani);
            }
        });

        aTexVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentVideoListing = new Intent(HomeActivity.this, VideoListingAct.class);
                startActivity(intentVideoListing);
                overridePendingTransition(R.anim.anileft_in, R.anim.left_outani);
            }
        });

        aTexOpenWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String whatsappPackage = "com.whatsapp";
                // The spinner sets APP_TITLE to its own labels. Of these tests, only the equals
                // against the business label can match a spinner choice; every other choice keeps
                // the default package.
                if (HelperExtra.APP_TITLE.equalsIgnoreCase("Whatsapp")) {
                    whatsappPackage = "com.whatsapp";
                } else if (HelperExtra.APP_TITLE.equalsIgnoreCase("Whatsapp Business") || HelperExtra.APP_TITLE.equals("واتساپ بیزینس")) {
                    whatsappPackage = "com.whatsapp.w4b";
                }
                try {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(whatsappPackage);
                    // A null launch intent means nothing can be launched for that package. The
                    // store page is opened, and the thrown exception then routes to the
                    // not-installed toast, so the user gets both.
                    if (launchIntent == null) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + whatsappPackage)));
                        throw new PackageManager.NameNotFoundException();
                    }
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(launchIntent);
                } catch (PackageManager.NameNotFoundException e) {
                    HelperExtra.showToast(HomeActivity.this, "واتساپ نصب نیست", Toast.LENGTH_LONG);
                }
            }
        });

        aTexShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure building or starting the chooser is dropped silently.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // The shared text ends with a store link built from this app's own package
                    // name.
                    String share_link = "\nاین برنامه رو دانلود کن." +
                            " برای ذخیره وضعیت واتساپ خیلی عالیه\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                    intent.putExtra(Intent.EXTRA_TEXT, share_link);
                    startActivity(Intent.createChooser(intent, "اشتراک گذاری با"));
                } catch (Exception ignored) {
                }


            }
        });

        aTexRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting dontshowagain here makes app_launched return true at once, so the rating
                // dialog never appears again.
                HelperExtra.setStrPreference(HomeActivity.this, "true", "dontshowagain");
                openAppinPlayStore(getPackageName());
            }
        });

        aTexHowtouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentHowToUse = new Intent(HomeActivity.this, HowtoUseAct.class);
                startActivity(intentHowToUse);
                overridePendingTransition(R.anim.anileft_in, R.anim.left_outani);
            }
        });

        aTexPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the page can't be opened, a toast is shown instead of crashing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));

                } catch (Exception ignored) {
                    HelperExtra.showToast(HomeActivity.this, "Something Wrong, Try Later", Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void initMain() {
        aTexSavedStatus = findViewById(R.id.txt_saved_status);
        aTexImage = findViewById(R.id.txt_image);
        aTexVideo = findViewById(R.id.txt_video);
        aTexOpenWhatsapp = findViewById(R.id.txt_open_whatsapp);
        aTexHowtouse = findViewById(R.id.txt_howtouse);
        aTexPrivacy = findViewById(R.id.txt_privacy);
        aTexRate = findViewById(R.id.img_rate);
        aTexShareApp = findViewById(R.id.img_share);
        // Must run after setContentView, since it looks up the spinner by id.
        setSpinner();
    }

    private void setSpinner() {
        Spinner aSpinner = findViewById(R.id.spinner);
        String[] items = new String[]{
                "واتساپ",
                "واتساپ بیزینس",
                "پارالل اسپیس",
                "پارالل اسپیس لایت",
                "جی بی واتساپ"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        aSpinner.setAdapter(adapter);
        // The saved index must fall within the five entries. The selection listener's first call
        // then restores APP_NAME and APP_TITLE from it when the screen opens.
        aSpinner.setSelection(HelperExtra.getIntPreference(this, "chooseapp"));
        aSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                appName = adapterView.getItemAtPosition(position).toString();
                // Each index sets a folder suffix in APP_NAME and a title in APP_TITLE. These are
                // static, so the values stay shared across the process. For example, index 0 gives
                // the folder suffix that begins APP_NAME's list.
                if (position == 0) {
                    HelperExtra.APP_NAME = "/WhatsApp";
                    HelperExtra.APP_TITLE = "واتساپ";
                } else if (position == 1) {
                    HelperExtra.APP_NAME = "/WhatsApp Business";
                    HelperExtra.APP_TITLE = "واتساپ بیزینس";
                } else if (position == 2) {
                    HelperExtra.APP_NAME = "/parallel_intl/0/WhatsApp";
                    HelperExtra.APP_TITLE = "واتساپ در پارالل اسپیس";
                } else if (position == 3) {
                    HelperExtra.APP_NAME = "/parallel_lite/0/WhatsApp";
                    HelperExtra.APP_TITLE = "واتساپ در پارالل اسپیس لایت";
                } else if (position == 4) {
                    HelperExtra.APP_NAME = "/GBWhatsApp";
                    HelperExtra.APP_TITLE = "جی بی واتساپ";
                }
                // Persisted so the next launch restores the same index.
                HelperExtra.setIntPreference(HomeActivity.this, position, "chooseapp");
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                appName = aSpinner.getSelectedItem().toString();
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode != REQUEST_HOME_PAGE) {
                return;
            }
            // Index 0 and 1 follow the order requested above. A cancelled request can deliver
            // empty arrays; the resulting index error is swallowed and the screen stays open.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                HelperExtra.showToast(this, "لطفا دسترسی های مورد نیاز را به برنامه واگزار کنید", Toast.LENGTH_LONG);
                // Any denial shows the toast and then finishes the activity.
                finish();
            }
        } catch (Exception ignored) {
        }
    }

    public void onBackPressed() {
        // The screen closes only when app_launched returns true; otherwise the rating dialog's
        // buttons decide.
        if (app_launched(this)) {
            callBackButton();
        }
    }

    public boolean app_launched(Context mContext) {
        if (HelperExtra.getStrPreference(mContext, "dontshowagain").equals("true")) {
            return true;
        }

        // Every back press adds one. Counts 1 to 4 leave at once and count 5 shows the dialog. The
        // negative button and back reset the count to 1 and the neutral button to 2, so the dialog
        // comes back after four or three more presses.
        int launch_count = HelperExtra.getIntPreference(mContext, "launch_count") + 1;
        HelperExtra.setIntPreference(mContext, launch_count, "launch_count");
        if (launch_count < 5) {
            return true;
        }
        giveRateDialog(mContext);
        return false;
    }

    public void giveRateDialog(final Context mContext) {
        AlertDialog.Builder dialogBuilder;
        // The platform Material alert theme only exists from API 21 on; older devices get the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(mContext);
        }
        dialogBuilder.setMessage("اگه این برنامه رو دوست داری، میتونی با دادن نظر و امتیاز از ما حمایت کنی. متشکرم").setPositiveButton("امتیاز دادن", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HelperExtra.setStrPreference(mContext, "true", "dontshowagain");
                openAppinPlayStore(getPackageName());
                dialog.dismiss();
            }
        }).setNegativeButton("نه، دوست ندارم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HelperExtra.setIntPreference(mContext, 1, "launch_count");
                dialog.dismiss();
                callBackButton();
            }
        }).setNeutralButton("بعدا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                HelperExtra.setIntPreference(mContext, 2, "launch_count");
                dialogInterface.dismiss();
                callBackButton();
            }
        });
        mAlertDialog = dialogBuilder.create();
        // Not cancelable, so only the buttons or the key listener below can close it.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes every key, so other keys do nothing while the dialog is
                // up.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back acts like the negative button: it resets the count to 1 and leaves.
                    mAlertDialog.dismiss();
                    HelperExtra.setIntPreference(HomeActivity.this, 1, "launch_count");
                    callBackButton();
                }
                return true;
            }
        });
        mAlertDialog.show();
    }

    void callBackButton() {
        finish();
        // Finishes and shows the home screen instead of returning to an earlier activity.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * cancelable tells an optional update from a required one. For a required one, the only ways
     * out are opening the store or finishing.
     */
    public void updateBox(final Context mContext, final boolean cancelable) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.app_name));
        // The message text and the target package both come from preferences, not resources.
        builder.setMessage(HelperExtra.getStrPreference(this, "msg")).setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The store is opened for the stored package_name, which may differ from this
                // app's package, and the screen then finishes either way.
                openAppinPlayStore(HelperExtra.getStrPreference(mContext, "package_name"));
                dialog.dismiss();
                finish();
            }
        });
        final AlertDialog versionDialog = builder.create();
        versionDialog.setCancelable(cancelable);
        // A cancelled optional dialog falls back to the normal start through go(); a required one
        // finishes the activity.
        versionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                versionDialog.dismiss();
                if (cancelable) {
                    go();
                } else {
                    finish();
                }
            }
        });
        versionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Returning true consumes every key. Back is handled here by hand, repeating the
            // cancel logic, because this listener sees it first.
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    versionDialog.dismiss();
                    if (cancelable) {
                        go();
                    } else {
                        finish();
                    }
                }
                return true;
            }
        });
        versionDialog.show();
    }

    private void openAppinPlayStore(String packageName) {
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The fallback starts the same URI again without the extra flags.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
