/*
 * Binds category tiles inside a panel and routes taps on them. Each entry is either a "more" tile,
 * which opens a ViewMoreFragment holding the remaining categories through AdManager, or a real
 * category tile that shows an image, plus a title and icon unless it is an external link.
 * getItemViewType and onCreateViewHolder agree on two view type codes, so each kind gets its own
 * layout. Taps on category tiles reach onItemClick. It either hands an external link to AppUtils
 * or calls openCategory, which logs an analytics event and builds an Intent or a Fragment for
 * Navigator according to the category type.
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
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.datamodel.CategoryEntry;
import com.peltador.pk.eighthclassresult.fragments.ArticleFragment;
import com.peltador.pk.eighthclassresult.fragments.BrowserFragment;
import com.peltador.pk.eighthclassresult.fragments.VideoListFragment;
import com.peltador.pk.eighthclassresult.fragments.ViewMoreFragment;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.global.CategoryType;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;
import com.peltador.pk.eighthclassresult.utilities.Navigator;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.peltador.pk.eighthclassresult.viewholders.CategoryViewHolder;
import com.peltador.pk.eighthclassresult.dbmanager.DatabaseHelper;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

class PanelCategoriesListAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

    private Context context;
    /**
     * Fixed pixel size forced onto every tile's layout params in onBindViewHolder. The constructor
     * takes height before width, the opposite of the field order here.
     */
    private int itemWidth;
    private int itemHeight;

    private Activity activity;
    /**
     * Reassigned to the entry being bound on each onBindViewHolder call, so it reflects only the
     * most recently bound row. Click handlers read the list by position instead.
     */
    private CategoryEntry currentCategory;

    private FirebaseAnalytics analytics;
    private ApiService apiService;
    private String imageUrl;
    private String iconUrl;
    /**
     * Kept between calls. openCategory assigns it only in the ARTICLE and BROWSER branches, so for
     * other types launch receives whatever an earlier call stored, or null if none has.
     */
    Fragment currentFragment;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Navigator navigator;
    /**
     * headerText, footerText, panelLayout and panelStyle are passed unchanged to ViewMoreFragment
     * when a more tile is tapped. textColor also colours the tile titles.
     */
    private String headerText;
    private String footerText;
    private String textColor;
    private String panelLayout;
    private String panelStyle;

    /**
     * Static, so every instance shares it, and each constructor rewrites it with the main_url
     * resource. All image and icon URLs built in onBindViewHolder start with it.
     */
    private static String mainUrl = "";


    private ArrayList<CategoryEntry> categories = new ArrayList<>();


    public PanelCategoriesListAdapter(Activity activity, Context context, ArrayList<CategoryEntry> categoryList, int itemHeight, int itemWidth, String headerText, String footerText, String textColor, String panelStyle, String panelLayout) {

        this.context = context;
        this.activity = activity;
        this.categories = categoryList;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        imageLoader = ImageLoader.getInstance();
        analytics = FirebaseAnalytics.getInstance(context);
        navigator = new Navigator(this.activity);


        // Same options as ImageCategoryAdapter (disk cache, exact scaling, RGB_565, fade-in), plus
        // considerExifParams so the EXIF orientation of a photo is applied when it is decoded.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));
        builder.considerExifParams(true);
        displayOptions = builder.build();

        new DatabaseHelper(context);

        Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

        apiService = ServiceLocator.getClient(context).create(ApiService.class);

        AdSenseAccess adSenseAccess = AppUtils.getSavedObject(context, AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);

        mainUrl = this.context.getApplicationContext().getResources().getString(R.string.main_url);
        this.headerText = headerText;
        this.footerText = footerText;
        this.textColor = textColor;
        this.panelLayout = panelLayout;
        this.panelStyle = panelStyle;

    }


    /**
     * Serializes the category to JSON with Gson so the receiving screen gets it as a string extra,
     * and logs an analytics event named after the trimmed category name with its name and id.
     * IMAGE, PDF and AUDIO set an activity class and pass the JSON under the CatgeroryObject key
     * with source 200. SEARCH passes getTarget() as searchKeyword. ARTICLE and BROWSER create a
     * fragment and leave the intent without a class.
     */
    private void openCategory(Category category) {

        try {

            Gson gson = new Gson();
            String sCategory = gson.toJson(category);
            Bundle params = new Bundle();
            params.putString("category_name", category.getName().trim());
            params.putInt("category_id", category.getId());
            analytics.logEvent(category.getName().trim(), params);
            Intent intent = new Intent();
            if (category.getType() == CategoryType.IMAGE) {
                intent.setClass(context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", sCategory);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.ARTICLE) {

                // Articles from an external source open in VideoListFragment and internal ones in
                // ArticleFragment, and both receive the JSON and 200.
                if (!category.isExternalSource()) {
                    currentFragment = new ArticleFragment(sCategory, 200);
                } else {
                    currentFragment = new VideoListFragment(sCategory, 200);
                }
            } else if (category.getType() == CategoryType.PDF) {
                intent.setClass(context, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", sCategory);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.AUDIO) {
                // The activity class depends on isExternalSource, and both choices get the same
                // two extras below.
                if (category.isExternalSource()) {
                    intent.setClass(context, SoundCloudAudioListingActivity.class);
                } else {
                    intent.setClass(context, AudioListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", sCategory);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.BROWSER) {
                currentFragment = new BrowserFragment(category.getTarget());
            } else if (category.getType() == CategoryType.SEARCH) {
                intent.setClass(context, SearchCategoriesActivity.class);
                intent.putExtra("searchKeyword", category.getTarget());
            }
            // Receives both the intent and currentFragment. Which of the two is used is decided
            // inside Navigator.
            navigator.launch(intent, currentFragment);
        } catch (Exception e) {
            // Any exception from building or launching, including a null name reaching trim(), is
            // reported together with the category id and then swallowed, so the tap opens nothing.
            AppUtils.sendErrorReport(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass), context.getPackageName(), e.getMessage() + " Exception On Click Listner of Categories  PanelCategoriesListAdapter ", String.valueOf(category.getId()));
        }

    }


    /**
     * Entry point for taps on category tiles. Listeners are attached only when getCategory() is
     * non-null, which this method relies on. An EXTERNAL_LINK category never reaches openCategory:
     * its externalUrl goes to AppUtils.isAppInstalled, then to openApp when that returns true and
     * to openPlayStore otherwise.
     */
    private void onItemClick(int position){
        CategoryEntry categoryEntry = categories.get(position);

        if (categoryEntry.getCategory().getType() == CategoryType.EXTERNAL_LINK) {
            String url = categoryEntry.getCategory().getExternalUrl();
            if (AppUtils.isAppInstalled(url, activity)) {
                AppUtils.openApp(url, activity);
            } else {
                AppUtils.openPlayStore(url, activity);
            }
        } else {
            openCategory(categoryEntry.getCategory());
        }

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Returns 404 for more tiles and 505 for all others. The values only have to match the check
     * in onCreateViewHolder, which inflates category_item for 505 and the more layout for anything
     * else.
     */
    @Override
    public int getItemViewType(int position) {
        if (categories.get(position).isMoreItem()) {

            return 404;
        } else {
            return 505;
        }

    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        currentCategory = categories.get(position);

        // The params object is changed in place before the tile is laid out, so every tile gets
        // exactly itemWidth by itemHeight pixels whatever the XML layout says.
        ViewGroup.LayoutParams itemParams = holder.itemLayout.getLayoutParams();
        itemParams.height = itemHeight;
        itemParams.width = itemWidth;

        // More tiles get only a click handler, and no text or image is bound to them here.
        if (categories.get(position).isMoreItem()) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Built from the entry's getMoreCategories() together with the panel
                        // settings that the constructor received.
                        ViewMoreFragment viewMoreFragment = new ViewMoreFragment(categories.get(position).getMoreCategories(), headerText, footerText, panelLayout, panelStyle);
                        // The fragment is handed to AdManager first, then showPendingFragment is
                        // called. This adapter does not open the fragment itself.
                        AdManager.setPendingFragment(viewMoreFragment);
                        AdManager.showPendingFragment(activity);



                    } catch (Exception e) {
                        // Reports the failure with the more entry's id, and the tap then has no
                        // other effect.
                        AppUtils.sendErrorReport(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass), context.getPackageName(), e.getMessage() + " Exception On Click Listner of Go To More Page  PanelCategoriesListAdapter ", String.valueOf(categories.get(position).getId()));
                    }
                }
            });
        } else {
            // Entries whose category is null get no content and no click listener in this bind.
            if (currentCategory.getCategory() != null) {
                // External links are image-only tiles: the title and icon are hidden, the image
                // comes from EXTERNAL_LINK_IMAGE_PATH, and only the image is clickable.
                if (currentCategory.getCategory().getType() == CategoryType.EXTERNAL_LINK) {
                    holder.titleView.setVisibility(View.GONE);
                    holder.iconImage.setVisibility(View.GONE);

                    imageUrl = mainUrl + AppConstants.EXTERNAL_LINK_IMAGE_PATH + categories.get(position).getCategory().getImage();
                    // Any URL containing .gif, anywhere in it, goes to Glide, which shows the
                    // default category image while the GIF loads.
                    if (imageUrl.contains(".gif")) {
                        com.bumptech.glide.GifTypeRequest<String> glideRequest = Glide.with(context)
                                .load(imageUrl)
                                .asGif();
                        glideRequest.placeholder(R.mipmap.ic_default_category);
                        glideRequest.crossFade();
                        glideRequest.into(holder.categoryImage);
                    } else {
                        // On success the bitmap is stretched with FIT_XY to fill the fixed tile
                        // size. On cancel the default category image is shown with CENTER, so it
                        // is not scaled. A failure leaves the view untouched.
                        imageLoader.displayImage(imageUrl, holder.categoryImage, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                holder.categoryImage.setImageBitmap(bitmap);
                                holder.categoryImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                holder.categoryImage.setImageResource(R.mipmap.ic_default_category);
                                holder.categoryImage.setScaleType(ImageView.ScaleType.CENTER);
                            }
                        });
                    }

                    // Uses the position captured at bind time, which is why the parameter carries
                    // @SuppressLint. If the list changes without a rebind, a tap opens whatever
                    // entry now sits at that index.
                    holder.categoryImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            onItemClick(position);
                        }
                    });
                } else {
                    // Set back to VISIBLE because holders are recycled, and this one may have been
                    // hidden earlier while it showed an external-link tile.
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.iconImage.setVisibility(View.VISIBLE);

                    // A missing or empty name sets empty text explicitly, so a recycled title
                    // never keeps another category's name.
                    if (categories.get(position).getCategory().getName() != null && !categories.get(position).getCategory().getName().isEmpty()) {
                        holder.titleView.setText(categories.get(position).getCategory().getName());
                    } else {
                        holder.titleView.setText("");
                    }

                    // A non-empty textColor must be a form that Color.parseColor accepts, such as
                    // #RRGGBB or #AARRGGBB, or it throws IllegalArgumentException out of the bind.
                    // Null or empty falls back to white.
                    if (textColor != null && !textColor.isEmpty()) {
                        holder.titleView.setTextColor(Color.parseColor(textColor));
                    } else {
                        holder.titleView.setTextColor(Color.WHITE);
                    }

                    holder.titleView.setTypeface(FontUtils.getBodyTypeface(context));
                    // In this layout both the title and the image are clickable, and both lead to
                    // onItemClick for the same position.
                    holder.titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            onItemClick(position);
                        }
                    });
                    // The image name comes from the category, but the icon name comes from the
                    // entry itself through getIcon, and each uses its own path constant.
                    imageUrl = mainUrl + AppConstants.CATEGORY_IMAGE_PATH + categories.get(position).getCategory().getImage();

                    iconUrl = mainUrl + AppConstants.CATEGORY_ICON_PATH + categories.get(position).getIcon();

                    if (imageUrl.contains(".gif")) {
                        com.bumptech.glide.GifTypeRequest<String> glideRequest = Glide.with(context)
                                .load(imageUrl)
                                .asGif();
                        glideRequest.placeholder(R.mipmap.ic_default_category);
                        glideRequest.crossFade();
                        glideRequest.into(holder.categoryImage);
                    } else {
                        imageLoader.displayImage(imageUrl, holder.categoryImage, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                holder.categoryImage.setImageBitmap(bitmap);
                                holder.categoryImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                holder.categoryImage.setImageResource(R.mipmap.ic_default_category);
                                holder.categoryImage.setScaleType(ImageView.ScaleType.CENTER);
                            }
                        });
                    }

                    // The icon always goes through Universal Image Loader, even if its name
                    // contains .gif, and only a successful load changes the icon view.
                    imageLoader.displayImage(iconUrl, holder.iconImage, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            holder.iconImage.setImageBitmap(bitmap);
                            holder.iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                    holder.categoryImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClick(position);
                        }
                    });
                }
            }

        }
    }


    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView ;
        // Any type other than 505 gets the more layout. The type is also handed to
        // CategoryViewHolder.
        if (viewType == 505) {
         itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.category_item, viewGroup, false);
        }else {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.category_more_item_layout, viewGroup, false);

        }

        return new CategoryViewHolder(itemView, viewType);
    }
}
