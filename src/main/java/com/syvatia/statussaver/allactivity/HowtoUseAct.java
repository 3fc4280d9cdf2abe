/*
 * Shows the how-to screen under a toolbar whose up arrow behaves like Back. Both the arrow and the
 * system Back key go through onBackPressed, which closes the screen and plays a slide-right
 * transition.
 */
package com.syvatia.statussaver.allactivity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvatia.statussaver.R;

/**
 * Shows how to save a status, from the how_to_text string.
 */
public class HowtoUseAct extends AppCompatActivity {
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howtouse);
        mToolbar = findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar has run, so these
        // two calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started closing the screen, so the given animations
        // replace the default exit transition.
        overridePendingTransition(R.anim.aniright_in, R.anim.right_outani);
    }
}
