/*
 * Binds a list of CategoryEntry records to a RecyclerView of category tiles and turns taps into
 * navigation. getItemViewType gives each row its category type, or 505 when the category is null,
 * and onCreateViewHolder inflates an AdMob, Facebook or regular layout from that type.
 * onBindViewHolder fills regular tiles with a title, colour, image and icon, loaded from URLs
 * built on the main_url resource. Taps go through onItemClicked, which opens external links via
 * AppUtils and hands every other category to openCategory. That method logs a Firebase analytics
 * event, builds an Intent or Fragment by category type for the Navigator, and reports any
 * exception through AppUtils.sendErrorReport.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.AudioListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.ImageListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.PdfListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.SearchCategoriesActivity;
import com.peltador.pk.eighthclassresult.allactivities.SoundCloudAudioListingActivity;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.datamodel.CategoryEntry;
import com.peltador.pk.eighthclassresult.dbmanager.DatabaseHelper;
import com.peltador.pk.eighthclassresult.fragments.ArticleFragment;
import com.peltador.pk.eighthclassresult.fragments.BrowserFragment;
import com.peltador.pk.eighthclassresult.fragments.VideoListFragment;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.global.CategoryType;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AdsLoader;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;
import com.peltador.pk.eighthclassresult.utilities.Navigator;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.peltador.pk.eighthclassresult.viewholders.CategoryViewHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    private ArrayList<CategoryEntry> items = new ArrayList<>();
    /**
     * intent and fragment are written by openCategory and passed together to navigator.launch.
     */
    Intent intent;
    Fragment fragment;
    private Activity activity;
    private Navigator navigator;
    private ApiService apiService;
    /**
     * Pixel height applied to the layout of every regular tile on each bind.
     */
    private int itemHeight;
    /**
     * Colour string for tile titles, parsed on each bind; null or empty means white.
     */
    private String textColor;
    private FirebaseAnalytics analytics;


    /**
     * currentItem, imageUrl and iconUrl are rewritten on every bind and read only within that
     * bind; click listeners capture pos instead.
     */
    private CategoryEntry currentItem;

    private String imageUrl;
    private String iconUrl;

    private Context context;
    /**
     * Static, so every CategoryAdapter instance shares one value, which each constructor resets
     * from the main_url string resource.
     */
    private static String baseUrl = "";
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public CategoryAdapter(Activity activity, Context context, ArrayList<CategoryEntry> items, int height, int width,
                           String title, String subtitle, String catTextColor, String style, String layout) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.itemHeight = height;
        imageLoader = ImageLoader.getInstance();
        analytics = FirebaseAnalytics.getInstance(context);
        navigator = new Navigator(this.activity);

        // These options apply to both the category image and the icon: disk caching, EXACTLY
        // scaling, RGB_565 bitmaps at 2 bytes per pixel, a fade-in of AppConstants.FADE_DURATION,
        // and EXIF orientation.
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();

            displayOptionsBuilder.cacheOnDisk(true);
            displayOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
            displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
            displayOptionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));
            displayOptionsBuilder.considerExifParams(true);

        options = displayOptionsBuilder.build();
        DatabaseHelper dbHelper = new DatabaseHelper(context);

        Typeface type = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        Typeface type2 = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        apiService = ServiceLocator.getClient(context).create(ApiService.class);
        AdSenseAccess accessKey = AppUtils.getSavedObject(context, AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);
        // Must be set before any bind, since every image and icon URL starts with this value.
        baseUrl = this.context.getApplicationContext().getResources().getString(R.string.main_url);
        this.textColor = catTextColor;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewHolder,@SuppressLint("RecyclerView") int pos) {

            // Binding works from the entry at pos; an entry whose category is null gets no binding
            // at all.
            currentItem = items.get(pos);

            if (currentItem.getCategory() != null) {
                // AdMob rows only trigger AdsLoader.loadAd(), and Facebook rows do nothing here.
                // Only the remaining types get height, text, images and click handling.
                if (currentItem.getCategory().getType() == CategoryType.ADMOB) {
                    AdsLoader.loadAd();
                } else if (currentItem.getCategory().getType() == CategoryType.FACEBOOK) { // NATIVE

                } else { // ALL REGULAR ITEMS
                    //Height of the item
                    viewHolder.itemLayout.getLayoutParams().height = itemHeight;
                    // External-link tiles show only the image, which comes from EXTERNAL_LINK_IMAGE_PATH
                    // rather than CATEGORY_IMAGE_PATH. The title and icon are hidden.
                    if (currentItem.getCategory().getType() == CategoryType.EXTERNAL_LINK) {
                        viewHolder.titleView.setVisibility(View.GONE);
                        viewHolder.iconImage.setVisibility(View.GONE);
                        // For example, an image name "x.jpg" yields baseUrl +
                        // EXTERNAL_LINK_IMAGE_PATH + "x.jpg".
                        imageUrl = baseUrl + AppConstants.EXTERNAL_LINK_IMAGE_PATH + items.get(pos).getCategory().getImage();
                        // A ".gif" anywhere in the URL sends it to Glide with ic_default_category
                        // as placeholder; other URLs go to the universal image loader.
                        if (imageUrl.contains(".gif")) {
                            //Loading gif Image from Glide class
                            com.bumptech.glide.GifTypeRequest<String> builder = com.bumptech.glide.Glide.with(context).
                                    load(imageUrl).
                                    asGif();
                            builder.placeholder(R.mipmap.ic_default_category);
                            builder.crossFade();
                            builder.into(viewHolder.categoryImage);

                        } else {
                            imageLoader.displayImage(imageUrl, viewHolder.categoryImage, options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                // A cancelled load shows the default category image centred
                                // without scaling. A completed load is stretched with FIT_XY, and
                                // a failed load changes nothing.
                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    viewHolder.categoryImage.setImageResource(R.mipmap.ic_default_category);
                                    viewHolder.categoryImage.setScaleType(ImageView.ScaleType.CENTER);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    viewHolder.categoryImage.setImageBitmap(loadedImage);
                                    viewHolder.categoryImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }
                            });
                        }
                        // The listener goes on the image alone, since the title is hidden for
                        // these tiles.
                        viewHolder.categoryImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClicked(pos);
                            }
                        });
                    } else {
                        // Visibility is restored explicitly because a recycled holder may come
                        // from an external-link tile that set both views to GONE.
                        viewHolder.titleView.setVisibility(View.VISIBLE);
                        viewHolder.iconImage.setVisibility(View.VISIBLE);

                        // A null or empty name sets "" so a recycled holder never keeps the
                        // previous tile's title.
                        if (items.get(pos).getCategory().getName() != null && !items.get(pos).getCategory().getName().isEmpty()) {
                            viewHolder.titleView.setText(items.get(pos).getCategory().getName());
                        } else {
                            viewHolder.titleView.setText("");
                        }
                        // catTextColor must be a string Color.parseColor accepts, such as
                        // "#FF0000"; otherwise parseColor throws IllegalArgumentException during
                        // the bind.
                        if (this.textColor != null && !this.textColor.isEmpty()) {
                            viewHolder.titleView.setTextColor(Color.parseColor(this.textColor));
                        } else {
                            viewHolder.titleView.setTextColor(Color.WHITE);
                        }
                        viewHolder.titleView.setTypeface(FontUtils.getBodyTypeface(context));
                        // Both the title and the image route taps to onItemClicked with the
                        // position bound here.
                        viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                onItemClicked(pos);
                            }
                        });

                        // The image comes from CATEGORY_IMAGE_PATH plus the category's image name.
                        // The icon comes from CATEGORY_ICON_PATH plus the entry's own getIcon(),
                        // not a field of the category.
                        imageUrl = baseUrl + AppConstants.CATEGORY_IMAGE_PATH + items.get(pos).getCategory().getImage();
                        iconUrl = baseUrl + AppConstants.CATEGORY_ICON_PATH + items.get(pos).getIcon();

                        // GIF routing is the same as for external-link tiles, with
                        // ic_default_category as the Glide placeholder.
                        if (imageUrl.contains(".gif")) {
                            //Loading gif Image from Glide class
                            com.bumptech.glide.GifTypeRequest<String> builder = com.bumptech.glide.Glide.with(context).
                                    load(imageUrl).
                                    asGif();
                            builder.placeholder(R.mipmap.ic_default_category);
                            builder.crossFade();
                            builder.into(viewHolder.categoryImage);
                        } else {
                            imageLoader.displayImage(imageUrl, viewHolder.categoryImage, options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    viewHolder.categoryImage.setImageResource(R.mipmap.ic_default_category);
                                    viewHolder.categoryImage.setScaleType(ImageView.ScaleType.CENTER);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    viewHolder.categoryImage.setImageBitmap(loadedImage);
                                    viewHolder.categoryImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }
                            });
                        }


                        // The icon always goes through the universal image loader, with no GIF
                        // check, and the view changes only when a load completes.
                        imageLoader.displayImage(iconUrl, viewHolder.iconImage, options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                viewHolder.iconImage.setImageBitmap(loadedImage);
                                viewHolder.iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }
                        });


                        viewHolder.categoryImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClicked(pos);
                            }
                        });
                    }
                }
            }


    }

    /**
     * Reads items.get(pos) at tap time, so it acts on whatever entry the list holds at that index
     * when tapped. EXTERNAL_LINK entries use getExternalUrl, and AppUtils.isInAppUrl decides
     * between openInApp and openWebUrl. Every other type goes to openCategory.
     */
    private void onItemClicked(int pos) {
        CategoryEntry entity = items.get(pos);
        if (entity.getCategory().getType() == CategoryType.EXTERNAL_LINK) {
            String stringUrl = entity.getCategory().getExternalUrl();
            if (AppUtils.isInAppUrl(stringUrl, activity)) {
                AppUtils.openInApp(stringUrl, activity);
            } else {
                AppUtils.openWebUrl(stringUrl, activity);
            }
        } else {
            openCategory(entity.getCategory());
        }
    }
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;
        // ADMOB and FACEBOOK get their ad layouts. Any other value, including 505 for a null
        // category, gets vertical_category_item. The holder also receives the view type.
        if(viewType == CategoryType.ADMOB) { // ADMOB

                itemView = LayoutInflater.
                        from(viewGroup.getContext()).
                        inflate(R.layout.admob_vertical_category_item, viewGroup, false);
        } else {
            if (viewType == CategoryType.FACEBOOK) { // FACEBOOK
                    itemView = LayoutInflater.
                            from(viewGroup.getContext()).
                            inflate(R.layout.fb_vertical_category, viewGroup, false);
            } else { // REGULAR ITEM WHICH IS NOT AN AD
                    itemView = LayoutInflater.
                            from(viewGroup.getContext()).
                            inflate(R.layout.vertical_category_item, viewGroup, false);
            }
        }

        return new CategoryViewHolder(itemView,viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int pos) {
        // Rows with no category report 505; the rest report their category type, which drives the
        // layout choice in onCreateViewHolder.
        return items.get(pos).getCategory() == null ? 505 : items.get(pos).getCategory().getType();
    }
    /**
     * Routes a tapped category to its screen. IMAGE, PDF, AUDIO and SEARCH set a target class on a
     * fresh Intent, while ARTICLE and BROWSER assign the fragment field instead; both go to
     * navigator.launch.
     */
    private void openCategory(Category category) {
        try {
            Gson gson = new Gson();
            // The category travels as a Gson JSON string, either as the "CatgeroryObject" extra or
            // as a fragment constructor argument, so receivers look it up under that exact key.
            String categoryString = gson.toJson(category);
            Bundle params = new Bundle();
            // The event name is the trimmed category name, with category_name and category_id as
            // parameters. A null name throws here, before any navigation, and lands in the catch.
            params.putString("category_name", category.getName().trim());
            params.putInt("category_id", category.getId());
            analytics.logEvent(category.getName().trim(), params);
            intent = new Intent();
            if (category.getType() == CategoryType.IMAGE) {

                intent.setClass(context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", categoryString);
                // IMAGE, PDF and AUDIO listings all receive the same pair of extras: the JSON
                // string and a "source" int of 200.
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.ARTICLE) {
                // Within ARTICLE, a category that is not an external source opens ArticleFragment,
                // and an external one opens VideoListFragment, both given the JSON and 200.
                if (!category.isExternalSource()) {
                    fragment = new ArticleFragment(categoryString, 200);
                } else {
                    fragment = new VideoListFragment(categoryString, 200);
                }
            } else if (category.getType() == CategoryType.PDF) {

                intent.setClass(context, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", categoryString);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.AUDIO) {
                // Within AUDIO, isExternalSource picks the SoundCloud listing.
                if (category.isExternalSource()) {
                    intent.setClass(context, SoundCloudAudioListingActivity.class);
                } else {
                    intent.setClass(context, AudioListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", categoryString);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.BROWSER) {
                // BROWSER passes the category's target to BrowserFragment; SEARCH passes the same
                // target as the "searchKeyword" extra.
                fragment = new BrowserFragment(category.getTarget());
            } else if (category.getType() == CategoryType.SEARCH) {
                intent.setClass(context, SearchCategoriesActivity.class);
                intent.putExtra("searchKeyword", category.getTarget());
            }
            // Navigator.launch receives both the intent and the fragment field.
            navigator.launch(intent, fragment);
        } catch (Exception ex) {
            // The report carries the app_uname and app_pass string resources, the package name,
            // the exception message with a fixed label, and the category id.
            AppUtils.sendErrorReport(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass), context.getPackageName(), ex.getMessage() + " Exception On Click Listner of Categories  PanelCategoriesListAdapter ", String.valueOf(category.getId()));

        }
    }
}
