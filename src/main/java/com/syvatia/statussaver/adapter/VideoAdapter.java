/*
 * Shows video thumbnails in an AdapterView from a list of path strings, reusing the raw_image row
 * with its play overlay made visible. Tapping a row opens VideoPlayerAct with just that one path
 * and the isSaved flag. Apart from the overlay and the extras it sends, it works like
 * ImageAdapter.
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
import com.syvatia.statussaver.allactivity.VideoPlayerAct;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {
    public Activity activity;
    private ArrayList<String> data;
    /**
     * Only forwarded to the player as the "issaved" extra.
     */
    boolean isSaved;

    public VideoAdapter(Activity activity, ArrayList<String> data,boolean isSaved) {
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View rowView = view;
        if (rowView == null) {
            // Uses the same layout as ImageAdapter; only the overlay visibility set below tells
            // the two apart.
            rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_image, viewGroup, false);
        }
        ImageView img_story = rowView.findViewById(R.id.img_story);
        ImageView img_video = rowView.findViewById(R.id.img_video);

        // The video's path goes to Glide the same way an image path does, and Glide draws a still
        // frame from it as the thumbnail.
        Glide.with(activity.getApplicationContext())
                .load(data.get(position))
                .into(img_story);

        // A new listener per call binds the current position, so a recycled row never opens the
        // item it held before.
        img_story.setOnClickListener(new ClickListener(position));
        img_video.setVisibility(View.VISIBLE);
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
            // Unlike the image pager, the player receives only the tapped path under "url", with
            // no list or index.
            resultBundle.putString("url",data.get(this.val_position));
            resultBundle.putBoolean("issaved", isSaved);
            Intent resultInt = new Intent(activity.getApplicationContext(), VideoPlayerAct.class);
            resultInt.putExtras(resultBundle);
            // The start goes through the application context, which needs FLAG_ACTIVITY_NEW_TASK.
            resultInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(resultInt);
            activity.overridePendingTransition(R.anim.anileft_in, R.anim.left_outani);
        }
    }
}
