/*
 * Serves every home panel layout with one holder type. The constructor looks up each role (header,
 * title, subtitle, buttons, inner list, video thumbnail, five wallpaper slots and the native ad
 * views) by its shared id. A role the inflated layout lacks is left null, so the adapter must
 * check a field before using it. The constructor never sets clickListener; it stays null until
 * code elsewhere assigns it.
 */
package com.peltador.pk.eighthclassresult.viewholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.utilities.RecyclerClickListener;

/**
 * Home panel row for PanelRecyclerAdapter. Every panel layout uses the same id for the same role
 * (title, subtitle, header, inner list...), so the views are found by id alone: a view the row's
 * layout lacks stays null, which is how the adapter tells that a row has no subtitle.
 */
public class PanelViewHolder extends RecyclerView.ViewHolder {

    /**
     * Typed as a plain View so that any kind of container can act as the header in a given layout.
     */
    public View headerLayout;
    public TextView titleText;
    public TextView subtitleText;
    public TextView moreButton;
    public TextView viewAllButton;
    public RecyclerView recyclerView;
    public ImageView videoThumbnail;
    public ImageView wallpaperOne;
    public ImageView wallpaperTwo;
    public ImageView wallpaperThree;
    public ImageView wallpaperFour;
    public ImageView wallpaperFive;
    /**
     * There are two template views because layouts can carry either the inline or the block native
     * ad id. A row normally has at most one of them, and the other stays null.
     */
    public TemplateView nativeTemplate;
    public TemplateView blockNativeTemplate;
    /**
     * The container and the inner layout are looked up separately, so a row can have the frame
     * without the layout, or neither.
     */
    public FrameLayout fbNativeContainer;
    public LinearLayout fbNativeLayout;
    public RecyclerClickListener clickListener;

    public PanelViewHolder(View itemView, int viewType) {
        super(itemView);
        // findViewById searches only this row's own tree. An id that is absent there gives null
        // rather than an exception, and the casts below pass null through unchanged.
        headerLayout = itemView.findViewById(R.id.panel_header);
        titleText = (TextView) itemView.findViewById(R.id.panel_title);
        subtitleText = (TextView) itemView.findViewById(R.id.panel_subtitle);
        moreButton = (TextView) itemView.findViewById(R.id.panel_more);
        viewAllButton = (TextView) itemView.findViewById(R.id.panel_view_all);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.panel_recycler_view);
        videoThumbnail = (ImageView) itemView.findViewById(R.id.panel_video_thumbnail);
        wallpaperOne = (ImageView) itemView.findViewById(R.id.panel_wallpaper_one);
        wallpaperTwo = (ImageView) itemView.findViewById(R.id.panel_wallpaper_two);
        wallpaperThree = (ImageView) itemView.findViewById(R.id.panel_wallpaper_three);
        wallpaperFour = (ImageView) itemView.findViewById(R.id.panel_wallpaper_four);
        wallpaperFive = (ImageView) itemView.findViewById(R.id.panel_wallpaper_five);
        nativeTemplate = (TemplateView) itemView.findViewById(R.id.native_template_view);
        blockNativeTemplate = (TemplateView) itemView.findViewById(R.id.block_native_template_view);
        fbNativeContainer = (FrameLayout) itemView.findViewById(R.id.fb_native_ad_container);
        fbNativeLayout = (LinearLayout) itemView.findViewById(R.id.fb_native_ad_layout);
    }
}
