package com.peltador.pk.eighthclassresult.dataadapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.datamodel.VideoItem;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;

import java.util.ArrayList;

/**
 * Rows of the video lists (VideoListFragment, VideoListingActivity). Items of view type 101 are
 * videos; any other item is drawn as a loader row. The lists add their own header above these
 * rows, so ListView positions are one ahead of the items here.
 */
public class VideoListAdapter extends BaseAdapter {

    public static final int VIDEO_ITEM_TYPE = 101;

    private Activity activity;
    private ArrayList<VideoItem> videos;
    // Description and title of the list's category, shown by the header of the list
    private String description;
    private String title;
    private LayoutInflater inflater;

    /**
     * Holds the caller's list itself, so videos the caller appends show after notifyDataSetChanged.
     */
    public VideoListAdapter(Activity activity, ArrayList<VideoItem> videos, String description, String title) {
        this.activity = activity;
        this.videos = videos;
        this.description = description;
        this.title = title;
        inflater = LayoutInflater.from(activity);
    }

    static class VideoRowHolder {
        TextView titleView;
        TextView descriptionView;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position).getViewType() == VIDEO_ITEM_TYPE ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // The loader row cannot be tapped.
        return videos.get(position).getViewType() == VIDEO_ITEM_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItem video = videos.get(position);

        if (video.getViewType() != VIDEO_ITEM_TYPE) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.video_list_loader_item, parent, false);
            }
            return convertView;
        }

        VideoRowHolder holder;
        // A recycled row keeps its holder as the tag; getItemViewType keeps loader rows apart.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_list_item, parent, false);
            holder = new VideoRowHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.video_item_title);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.video_item_description);
            holder.titleView.setTypeface(FontUtils.getTitleTypeface(activity));
            holder.descriptionView.setTypeface(FontUtils.getBodyTypeface(activity));
            convertView.setTag(holder);
        } else {
            holder = (VideoRowHolder) convertView.getTag();
        }

        holder.titleView.setText(video.getTitle());
        // GONE rather than empty, so a video without a description takes no space under its title.
        if (video.getDescription() != null && !video.getDescription().isEmpty()) {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(video.getDescription());
        } else {
            holder.descriptionView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
