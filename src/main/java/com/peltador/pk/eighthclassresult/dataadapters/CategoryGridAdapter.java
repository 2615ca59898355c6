/*
 * Fills a grid with category tiles and turns a tap on a tile into navigation. getView inflates or
 * recycles a tile. For FILE categories it shows only a remote image; for every other type it shows
 * a title, an image and a thumbnail background, each URL built from the shared base URL plus a
 * path constant. A tap on a FILE tile goes to onItemClick, which opens the file if it is already
 * on the device and starts a download otherwise. Every other tap goes to openCategory, which picks
 * an activity or a fragment from the category type and hands both to the Navigator.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.AudioListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.ImageListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.PdfListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.SearchCategoriesActivity;
import com.peltador.pk.eighthclassresult.allactivities.SoundCloudAudioListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.YouTubeFullPagePlayerActivity;
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.dbmanager.DatabaseHelper;
import com.peltador.pk.eighthclassresult.fragments.ArticleFragment;
import com.peltador.pk.eighthclassresult.fragments.BrowserFragment;
import com.peltador.pk.eighthclassresult.fragments.VideoListFragment;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.global.CategoryType;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.Navigator;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.peltador.pk.eighthclassresult.viewholders.CategoryViewHolder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class CategoryGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Category> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    /**
     * Set by every getView call and read later in that same call; the image and click callbacks
     * use a final local copy instead, because a later getView call replaces this field.
     */
    CategoryViewHolder holder = null;
    Typeface regularFont;

    private Activity activity;

    /**
     * Static, so all instances share one base URL; each constructor overwrites it with the
     * main_url resource before any tile is built.
     */
    private static String mainUrl = "";

    private Navigator navigator;

    private DisplayImageOptions displayOptions;

    private String imageUrl;

    /**
     * Set by openCategory only for ARTICLE categories and for BROWSER targets without a video id,
     * then passed to the Navigator and cleared.
     */
    Fragment fragment;

    ApiService apiService;

    /**
     * The activity goes to the Navigator and to the file helpers in onItemClick; the context is
     * used for inflating, assets, resources and image requests.
     */
    public CategoryGridAdapter(ArrayList<Category> items, Context context, Activity activity, boolean dateGrouping) {

        this.items = items;

        this.context = context;
        this.activity = activity;

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.imageLoader = ImageLoader
                .getInstance();

        navigator = new Navigator(activity);

        // One option set shared by every tile: images are cached on disk, decoded to the view's
        // exact size in RGB_565 (two bytes per pixel instead of four), rotated by their EXIF data
        // and faded in over FADE_DURATION.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));
        builder.considerExifParams(true);

        this.displayOptions = builder.build();

        Typeface.createFromAsset(context.getAssets(),
                "Fonts/Lato-Light.ttf");

        regularFont = Typeface.createFromAsset(context.getAssets(),
                "Fonts/Lato-Regular.ttf");

        new DatabaseHelper(context);
        apiService = ServiceLocator.getClient(context).create(ApiService.class);

        mainUrl = context.getApplicationContext().getResources().getString(R.string.main_url);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int index) {
        return this.items.get(index);
    }

    /**
     * The position doubles as the id, so an item's id changes whenever its place in the list
     * changes.
     */
    public long getItemId(int index) {
        return index;
    }

    /**
     * Serialises the whole category to JSON once; the same string goes into the intent extra and
     * into the ArticleFragment or VideoListFragment constructor, so each receiver rebuilds the
     * Category from it.
     */
    private void openCategory(Category category) {

        Intent intent = new Intent();

        Gson gson = new Gson();
        String categoryString = gson.toJson(category);

        // Types are tested one after another and at most one branch runs; a type that matches none
        // of them, FILE included, leaves the intent without a target class and the fragment null.
        if (category.getType() == CategoryType.IMAGE) {

            intent.setClass(context, ImageListingActivity.class);

        } else

            if (category.getType() == CategoryType.ARTICLE) {

                // Local articles go to ArticleFragment and external ones to VideoListFragment,
                // both given the JSON and the value 200; no activity class is set for either.
                if (!category.isExternalSource()) {
                    fragment = new ArticleFragment(categoryString, 200);
                } else {
                    fragment = new VideoListFragment(categoryString, 200);
                }

        } else

            if (category.getType() == CategoryType.PDF) {

                intent.setClass(context, PdfListingActivity.class);

        } else

            if (category.getType() == CategoryType.AUDIO) {

                // External audio is routed to the SoundCloud listing, local audio to the plain
                // audio listing.
                if (category.isExternalSource()) {

                    intent.setClass(context, SoundCloudAudioListingActivity.class);

                } else {

                    intent.setClass(context, AudioListingActivity.class);
                }

        } else

            if (category.getType() == CategoryType.BROWSER) {

                // A target that contains the text VideoID opens the full-page YouTube player with
                // the id AppUtils extracts from it; any other target is shown inside
                // BrowserFragment.
                if (category.getTarget().contains("VideoID")) {

                    String videoId = AppUtils.extractVideoId(category.getTarget());

                    intent.setClass(context, YouTubeFullPagePlayerActivity.class);
                    intent.putExtra("videoId", videoId);
                } else {

                    fragment = new BrowserFragment(category.getTarget());
                }

        } else

                if (category.getType() == CategoryType.SEARCH) {

                    // The target string doubles as the search keyword.
                    intent.setClass(context, SearchCategoriesActivity.class);
                    intent.putExtra("searchKeyword", category.getTarget());
        }

        // Added for every type, including the fragment-only ones, so each destination receives the
        // same category JSON.
        intent.putExtra("CatgeroryObject", categoryString);

        // Receives both values: for ARTICLE and non-video BROWSER the intent has no class and the
        // fragment is the destination, and for the other types the fragment is null.
        navigator.launch(intent, fragment);
        // Handed over: a later tap of a type that builds none must not show it again.
        fragment = null;
    }

    /**
     * Reached only from taps on FILE tiles; it reads the category again at the position, so it
     * uses the item the list holds at the moment of the tap.
     */
    private void onItemClick(int position) {

        Category category = this.items.get(position);

        if (category.getType() == CategoryType.FILE) {

            String fileUrl = category.getFileUrl();

            // The file URL is the key: a file already on the device is opened, otherwise a
            // download starts.
            if (AppUtils.isFileDownloaded(fileUrl, activity)) {
                AppUtils.openFile(fileUrl, activity);
            } else {
                AppUtils.downloadFile(fileUrl, activity);
            }

        } else

                openCategory(category);
    }

    /**
     * A new tile is inflated only when the grid offers no view to reuse, and its holder is kept in
     * the view's tag. A recycled tile still carries the visibility, image and listeners of its
     * last item, so each branch below sets them again for position i.
     */
    public View getView(final int i, View view, ViewGroup viewGroup) {

        if (view == null) {

            view = inflater.inflate(R.layout.category_item_gv, null);
            holder = new CategoryViewHolder(view, 505);

            view.setTag(holder);

        } else {

            holder = (CategoryViewHolder) view.getTag();
        }

        // FILE tiles show only the image: their title and thumbnail background are hidden.
        if (this.items.get(i).getType() == CategoryType.FILE) {

            holder.titleView.setVisibility(View.GONE);

            holder.backgroundView.setVisibility(View.GONE);

            // Final copy for the anonymous listener, since the holder field may point at another
            // tile by the time the image arrives.
            final CategoryViewHolder viewHolder = holder;

            // FILE images come from CATEGORY_IMAGE_PATH, as other types do.
            // For example, an image "maths.png" becomes mainUrl + CATEGORY_IMAGE_PATH +
            // "maths.png".
            imageUrl = mainUrl + AppConstants.CATEGORY_IMAGE_PATH + this.items.get(i).getImage();

            // Animated GIFs are loaded with Glide, everything else with the image loader
            if (imageUrl.contains(".gif")) {

                com.bumptech.glide.GifTypeRequest<String> gifRequest = com.bumptech.glide.Glide.with(context).load(imageUrl).asGif();
                gifRequest.placeholder(R.mipmap.ic_default_category);
                gifRequest.crossFade();
                gifRequest.into(holder.categoryImage);
            } else {

                // On success the bitmap is set again and stretched with FIT_XY to fill the tile; a
                // cancelled load falls back to the default category icon, centred.
                imageLoader.displayImage(imageUrl, holder.categoryImage, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        viewHolder.categoryImage.setImageBitmap(bitmap);
                        viewHolder.categoryImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason fail) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                        viewHolder.categoryImage.setImageResource(R.mipmap.ic_default_category);
                        viewHolder.categoryImage.setScaleType(ImageView.ScaleType.CENTER);
                    }
                });
            }

            // Replaces any listener left from the tile's previous item and routes the tap through
            // onItemClick for this position.
            holder.categoryImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    onItemClick(i);
                }
            });

        } else {

            // A recycled FILE tile had both hidden.
            holder.titleView.setVisibility(View.VISIBLE);
            holder.backgroundView.setVisibility(View.VISIBLE);
            // For example, a category named Maths shows Maths in white Lato Regular over its
            // thumbnail.
            holder.titleView.setText(this.items.get(i).getName());
            holder.titleView.setTextColor(Color.WHITE);
            holder.titleView.setTypeface(regularFont);

            if (this.items.get(i).getType() == CategoryType.FILE) {

                imageUrl = mainUrl + AppConstants.CATEGORY_IMAGE_PATH + this.items.get(i).getImage();
            } else {

                imageUrl = mainUrl + AppConstants.CATEGORY_IMAGE_PATH + this.items.get(i).getImage();
            }

            final CategoryViewHolder viewHolder = holder;

            // Each non-FILE tile makes two requests: the icon from CATEGORY_IMAGE_PATH and the
            // thumbnail from THUMB_PATH behind it.
            String bgImageUrl = mainUrl + AppConstants.THUMB_PATH + this.items.get(i).getThumbnail();

            // Any URL that contains .gif goes to Glide, which shows the default category icon
            // while the GIF loads.
            if (imageUrl.contains(".gif")) {

                com.bumptech.glide.GifTypeRequest<String> gifRequest = com.bumptech.glide.Glide.with(context).load(imageUrl).asGif();
                gifRequest.placeholder(R.mipmap.ic_default_category);
                gifRequest.crossFade();
                gifRequest.into(holder.categoryImage);
            } else {

                imageLoader.displayImage(imageUrl, holder.categoryImage, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        viewHolder.categoryImage.setImageBitmap(bitmap);
                        viewHolder.categoryImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason fail) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                        viewHolder.categoryImage.setImageResource(R.mipmap.ic_default_category);
                        viewHolder.categoryImage.setScaleType(ImageView.ScaleType.CENTER);
                    }
                });
            }

            // The background uses the same display options, and its callbacks do nothing, so the
            // loader alone fills the view.
            imageLoader.displayImage(bgImageUrl, holder.backgroundView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
            });

            // Both the title and the image open the category directly, without going through
            // onItemClick.
            holder.titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openCategory(items.get(i));
                }
            });

            holder.categoryImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openCategory(items.get(i));
                }
            });
        }

        return view;
    }
}
