/*
 * Shows image thumbnails in an AdapterView from a list of path strings, loading each one with
 * Glide into a recycled row. Tapping a thumbnail opens ImagePagerAct at that position, passing the
 * whole list and the isSaved flag. The same list instance backs both getCount and the extras built
 * on click, so changes the caller makes to it appear in both.
 */
package com.syvatia.statussaver.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syvatia.statussaver.R;
import com.syvatia.statussaver.allactivity.ImagePagerAct;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    public Activity activity;
    private ArrayList<String> data;
    /**
     * Only passed on to the pager as the "issaved" extra; nothing else in this adapter reads it.
     */
    boolean isSaved;

    public ImageAdapter(Activity activity, ArrayList<String> data,boolean isSaved) {
        this.activity = activity;
        this.data = data;
        this.isSaved = isSaved;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the path, so callers get an Integer; the path is
        // only reachable through data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // raw_image is inflated only when no recycled row is given. On a reused row, the listener
        // and the overlay visibility are both reset below, so no state carries over from the
        // earlier position.
        View rowView = view;
        if (rowView == null) {
            rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_image, viewGroup, false);
        }
        ImageView img_story = rowView.findViewById(R.id.img_story);
        ImageView img_video = rowView.findViewById(R.id.img_video);

        Glide.with(activity.getApplicationContext())
                .load(data.get(position))
                .into(img_story);

        // Each call creates a new listener that captures this position, so a recycled row opens
        // the item it now shows.
        img_story.setOnClickListener(new ClickListener(position));
        // VideoAdapter shows this overlay on the same layout; here it is always hidden.
        img_video.setVisibility(View.GONE);
        return rowView;
    }

    class ClickListener implements View.OnClickListener {
        int val_position;

        ClickListener(int val_position) {
            this.val_position = val_position;
        }

        @Override
        public void onClick(View view) {
            Bundle resultBundle = new Bundle();
            // The pager gets the full list and the tapped index, not a single path.
            resultBundle.putStringArrayList("images",data);
            resultBundle.putInt("position", this.val_position);
            resultBundle.putBoolean("issaved", isSaved);
            Intent resultInt = new Intent(activity.getApplicationContext(), ImagePagerAct.class);
            resultInt.putExtras(resultBundle);
            // Starting an activity from the application context rather than an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, or the platform rejects the start.
            resultInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(resultInt);
            activity.overridePendingTransition(R.anim.anileft_in, R.anim.left_outani);
        }
    }
}
