/*
 * Binds the home screen's vertical list of panels, choosing a row layout and a binding routine
 * from each panel's numeric type: category strips, a vertical category grid, audio, a single
 * video, a wallpaper row, two news styles, tabs, and two native ad slots, with a null panel shown
 * as a loading row. getItemViewType reports the type, onCreateViewHolder inflates a layout for it,
 * and onBindViewHolder fills that holder through a branch for the same number, so all three must
 * agree on the numbering. Taps end in openCategory, openWallpaper, a ViewMoreFragment handed to
 * AdManager, or a Navigator launch for news and video. Interstitial pacing uses the static
 * AppUtils.interstitialCounter, so it persists across adapter instances. The static cell sizes and
 * mainUrl are likewise shared by every instance.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.AudioListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.DetailWallpaperScreenActivity;
import com.peltador.pk.eighthclassresult.allactivities.ImageListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.NewsDetailActivity;
import com.peltador.pk.eighthclassresult.allactivities.PdfListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.SearchCategoriesActivity;
import com.peltador.pk.eighthclassresult.allactivities.SoundCloudAudioListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.YouTubeFullPagePlayerActivity;
import com.peltador.pk.eighthclassresult.allactivities.YouTubePlayerWebviewActivity;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.datamodel.AudioItem;
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.datamodel.CategoryEntry;
import com.peltador.pk.eighthclassresult.datamodel.ImageGroup;
import com.peltador.pk.eighthclassresult.datamodel.NewsItem;
import com.peltador.pk.eighthclassresult.datamodel.PanelItem;
import com.peltador.pk.eighthclassresult.datamodel.SectionItem;
import com.peltador.pk.eighthclassresult.fragments.ArticleFragment;
import com.peltador.pk.eighthclassresult.fragments.BrowserFragment;
import com.peltador.pk.eighthclassresult.fragments.HomeFragment;
import com.peltador.pk.eighthclassresult.fragments.VideoListFragment;
import com.peltador.pk.eighthclassresult.fragments.ViewMoreFragment;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.global.CategoryType;
import com.peltador.pk.eighthclassresult.utilities.AdCallbackHelper;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AdsLoader;
import com.peltador.pk.eighthclassresult.utilities.ApiConstants;
import com.peltador.pk.eighthclassresult.utilities.AppLovinHelper;
import com.peltador.pk.eighthclassresult.utilities.AppSettings;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;
import com.peltador.pk.eighthclassresult.utilities.Navigator;
import com.peltador.pk.eighthclassresult.utilities.RecyclerClickListener;
import com.peltador.pk.eighthclassresult.viewholders.PanelViewHolder;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Also acts as the touch listener for the audio and news inner lists. onTouch returns false, so
 * those lists still handle every event themselves.
 */
public class PanelRecyclerAdapter extends RecyclerView.Adapter<PanelViewHolder> implements View.OnTouchListener
{
    /**
     * Static, so every adapter instance shares them. Type 1 and type 7 binds overwrite them from
     * dimension resources just before handing them to the inner adapter, so the 125 and 115
     * defaults hold only until the first such bind. The type 6 branch declares locals with the
     * same names that shadow these.
     */
    static int cellWidth = 125, cellHeight= 125, otherCellWidth = 115, otherCellHeight=115;
    private Context context;
    private Activity activity;
    private Navigator navigator;
    /**
     * The constructor replaces this empty list with the caller's own reference. Changes the caller
     * makes later show up once it notifies the adapter. Any entry's getPanel() may be null, and
     * such an entry is drawn as the loading row.
     */
    private ArrayList<PanelItem> panels = new ArrayList<PanelItem>();

    /**
     * Static and overwritten by every construction with the main_url string resource. Banner and
     * video thumbnail URLs are built from it. The wallpaper row reads the same resource directly
     * instead.
     */
    private static String mainUrl = "";
    private ImageLoader imageLoader;
    /**
     * Built once in the constructor and reused for every banner, thumbnail and wallpaper load this
     * adapter starts.
     */
    private DisplayImageOptions imageOptions;
    AdsLoader adLoader;

    FirebaseAnalytics analytics;
    /**
     * There is one instance of each, reused for every row this adapter binds. The decoration
     * checks in onBindViewHolder compare by identity, so they depend on these exact objects being
     * reused rather than recreated.
     */
    private SpacingDecoration topDecoration, otherDecoration;
    /**
     * Used only by the type 6 news row, which removes it and adds it back on each bind.
     */
    private SpacingDecoration newsDecoration;
    /**
     * Only openCategory sets this, for ARTICLE and EXTERNAL categories, and clears it once launched.
     * openWallpaper reads it, and when it is non-null it routes that fragment instead of its own
     * intent.
     */
    Fragment pendingFragment;
    /**
     * Sets up per-adapter collaborators: a Navigator and an AdsLoader bound to the activity, the
     * shared image loader with this adapter's display options, Firebase analytics, and the three
     * spacing decorations sized from dimension resources. context is used for resources, dialogs
     * and starting activities. activity goes to ads, fragments and the Navigator.
     */
    public PanelRecyclerAdapter(Context context, Activity activity, ArrayList<PanelItem> panels, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout)
    {
        this.context = context;
        this.activity = activity;
        this.panels = panels;
        navigator = new Navigator(activity);
        adLoader = new AdsLoader(activity);

        // Universal Image Loader's process-wide singleton, so its memory and disk caches are
        // shared with every other user of the library in the app.
        imageLoader =  ImageLoader.getInstance();

        // Every image loaded here is cached on disk, decoded to exactly the target size, and
        // stored as RGB_565. That format uses two bytes per pixel with no alpha, half of
        // ARGB_8888. Each image also fades in over FADE_DURATION and is rotated according to its
        // EXIF orientation.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));
        builder.considerExifParams(true);
        imageOptions = builder.build();

        AdSenseAccess adSenseAccess = AppUtils.getSavedObject(this.context, AppConstants.appPrefName,"adsensaccess", AdSenseAccess.class);

        // Used only by openCategory to log one event per category tap.
        analytics = FirebaseAnalytics.getInstance(context);

        // getDimension returns a float pixel value for the current screen density, and the cast
        // truncates it, so 12.75 px becomes 12.
        topDecoration = new SpacingDecoration((int) context.getResources().getDimension(R.dimen.top_panel_cat_left_space));
        otherDecoration = new SpacingDecoration((int) context.getResources().getDimension(R.dimen.other_panel_cat_left_space));
        newsDecoration = new SpacingDecoration((int) context.getResources().getDimension(R.dimen.news_panel_cat_left_space));
        // get main url
        mainUrl  = context.getApplicationContext().getResources().getString(R.string.main_url);
    }

    /**
     * Adds a gap only on the right of each child, leaving left, top and bottom at 0. In a
     * horizontal strip this puts the same space after every cell, the last one included.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = spacing;
        }
    }


    // handle intent to open activities according to category type
    private void openCategory(Category category)
    {
        // Turns a tapped category into a screen. It logs an analytics event, then either points
        // the intent at a listing activity with the category as JSON, or sets pendingFragment for
        // ARTICLE and BROWSER types, and passes both to navigator.launch. Any exception on the way
        // is caught and reported with the category id, so a null name or bad data does not crash
        // the tap.
        try
        {
            // The whole category is serialized with Gson once. IMAGE, PDF and AUDIO screens
            // receive it as one string extra, and ArticleFragment and VideoListFragment take it
            // through their constructors.
            String categoryObject = new Gson().toJson(category);
            //send to firebase
            Bundle bundle = new Bundle();
            bundle.putString("category_name", category.getName().trim());
            bundle.putInt("category_id", category.getId());
            // The event name is the trimmed category name itself, so each category logs under its
            // own event. The bundle repeats the name and adds the id.
            analytics.logEvent(category.getName().trim(), bundle);

            // Starts with no target class. IMAGE, PDF, AUDIO and SEARCH give it one. ARTICLE and
            // BROWSER leave it without a class and set pendingFragment instead.
            Intent intent = new Intent();
            if(category.getType() == CategoryType.IMAGE) // image category
            {
                intent.setClass(this.context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", categoryObject);
                intent.putExtra("source", 200);

            }
            else if(category.getType() == CategoryType.ARTICLE)  // article category
            {
                // Internal article categories open ArticleFragment. External ones open
                // VideoListFragment with the same JSON and source value.
                if(category.isExternalSource() == false)
                {
                    pendingFragment = new ArticleFragment(categoryObject,200);
                }
                else
                {
                    pendingFragment = new VideoListFragment(categoryObject, 200);
                }
            }
            else if(category.getType() == CategoryType.PDF)  // pdf category
            {
                intent.setClass(this.context, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", categoryObject);
                intent.putExtra("source", 200);
            }
            else if(category.getType() == CategoryType.AUDIO)  // audio category
            {
                // External audio goes to the SoundCloud listing and internal audio to the local
                // listing. Both get the same two extras below.
                if(category.isExternalSource() == true)
                {
                    intent.setClass(this.context, SoundCloudAudioListingActivity.class);
                }
                else
                {
                    intent.setClass(this.context, AudioListingActivity.class);
                }

                intent.putExtra("CatgeroryObject", categoryObject);
                intent.putExtra("source", 200);
            }
            else if(category.getType() == CategoryType.BROWSER)  // external category
            {
                // Only the category's target string is passed, with no JSON and no source value.
                pendingFragment = new BrowserFragment(category.getTarget());
            }
            else if(category.getType() == CategoryType.SEARCH)  // search category
            {
                // The search screen gets the category's target as its keyword and no source extra,
                // unlike the listing screens.
                intent.setClass(this.context, SearchCategoriesActivity.class);
                intent.putExtra("searchKeyword", category.getTarget());
            }

            // Receives both the intent and the fragment. For the fragment types the intent has no
            // class set, and for the activity types pendingFragment is normally null here.
            navigator.launch(intent, pendingFragment);
            // Handed over: a later wallpaper or category tap must not show it again.
            pendingFragment = null;
        }
        catch(Exception e)
        {
            // Reports the exception message with a fixed location tag and the category id. Nothing
            // is shown to the user, and no screen opens for this tap.
            AppUtils.sendErrorReport(this.context, this.context.getResources().getString(R.string.app_uname), this.context.getResources().getString(R.string.app_pass), this.context.getPackageName(), e.getMessage() + " Exception On Click Listner of Categories  PanelCategoriesListAdapter ", String.valueOf(category.getId()));
        }
    }

    /**
     * A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
     */
    @Override
    public int getItemCount() { return panels == null ? 0 : panels.size(); }

    // view type is the panel type, 0 for the loading bottom view
    @Override
    public int getItemViewType(int position) {
        // Returns the panel's own type number, which onCreateViewHolder and onBindViewHolder both
        // branch on. A null panel gives 0, the loading row. For example, an entry whose panel has
        // type 5 gets the wallpaper row layout and is bound by the wallpaper branch.
        return panels.get(position).getPanel() == null ? 0 : panels.get(position).getPanel().getType();
    }

    /**
     * Opens the full-screen wallpaper viewer for one image. allImages is the whole set that screen
     * can move through, and sourceName is the source folder name.
     */
    public void openWallpaper(Context mContext, String image, ArrayList<String> allImages, String sourceName, int wallpaperCategoryId)
    {
        // The extras carry the tapped image name, the list the viewer can browse, the source
        // folder and the category id.
        Intent intent = new Intent(mContext, DetailWallpaperScreenActivity.class);
        intent.putExtra("imagename", image);
        intent.putStringArrayListExtra("allimages", allImages);
        intent.putExtra("sourcename", sourceName);
        intent.putExtra("wallpaperCategoryId", wallpaperCategoryId);
        // NEW_TASK lets startActivity run from mContext even when that context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Static, so taps from every adapter instance add to the same count.
        AppUtils.interstitialCounter += 1;

        // Every INTERSTITIAL_CLICK_THRESHOLD-th wallpaper tap tries an interstitial first. With an interval of 3,
        // taps 1 and 2 open directly and tap 3 looks for an ad. The counter is reset only inside
        // the delayed callbacks, when an ad is actually shown. If no ad is available it stays at
        // or above the interval, so every later tap checks again.
        if(AppUtils.interstitialCounter >= AppConstants.INTERSTITIAL_CLICK_THRESHOLD)
        {
            // AdMob is checked first. AppLovin is tried only when AdManager holds no AdMob
            // interstitial. A non-null AdMob ad is shown without any readiness check, while the
            // AppLovin ad must also report isReady.
            InterstitialAd mInterstitialAd = AdManager.getInterstitialAd();
            MaxInterstitialAd ad = AppLovinHelper.getInterstitialAd();
            //open the ads
            if (mInterstitialAd != null)
            {
                //open the ads
                final AlertDialog dialog = AppUtils.createLoadingDialog(this.context);
                // The loading dialog covers the AD_DIALOG_DELAY wait, so the tap gets visible
                // feedback before the ad appears. The dialog is created on this adapter's context,
                // not on mContext.
                dialog.show();

                AdCallbackHelper.runAfterDelay(AppConstants.AD_DIALOG_DELAY, new AdCallbackHelper.ActionListener()
                {
                    @Override
                    public void onFinish()
                    {
                        dialog.dismiss();
                        // After the ad is shown, the destination is only stored in AdManager and
                        // not started here. A pending fragment takes priority over the wallpaper
                        // intent.
                        mInterstitialAd.show(activity);
                        AppUtils.interstitialCounter = 0;
                        if (pendingFragment!= null)
                            AdManager.setPendingFragment(pendingFragment);
                        else
                            AdManager.setPendingIntent(intent);
                    }
                });
            }
            else
            if (ad != null) {
                if (ad.isReady()) {
                    final AlertDialog dialog = AppUtils.createLoadingDialog(this.context);
                    dialog.show();

                    AdCallbackHelper.runAfterDelay(AppConstants.AD_DIALOG_DELAY, new AdCallbackHelper.ActionListener() {
                        @Override
                        public void onFinish() {
                            dialog.dismiss();
                            // Here the counter is reset before showAd, the reverse of the AdMob
                            // branch. Either way it is 0 by the time the destination is stored.
                            AppUtils.interstitialCounter = 0;
                            ad.showAd();

                            if (pendingFragment != null)
                            AdManager.setPendingFragment(pendingFragment);
                            else
                                AdManager.setPendingIntent(intent);
                        }
                    });
                } else {
                    // With no ready ad, a pending fragment is always routed through
                    // AdManager, whichever network was checked. Otherwise the wallpaper
                    // intent starts at once.
                    if (pendingFragment != null ) {
                        AdManager.setPendingFragment(pendingFragment);
                        AdManager.showPendingFragment(activity);
                    }
                    else
                    this.context.startActivity(intent);
                }
            } else
            {
                // Neither network has an ad object, so this behaves like a tap below the
                // threshold.
                if (pendingFragment != null ) {
                    AdManager.setPendingFragment(pendingFragment);
                    AdManager.showPendingFragment(activity);
                }
                else
                this.context.startActivity(intent);
            }
        }
        else {
            // Below the threshold: a pending fragment goes through AdManager and is shown at once.
            // Otherwise the wallpaper screen starts directly from this adapter's context rather
            // than from mContext.
            if (pendingFragment != null ) {
                AdManager.setPendingFragment(pendingFragment);
                AdManager.showPendingFragment(activity);
            }
            else
            this.context.startActivity(intent);
        }
    }

    /**
     * Binds one row by its panel type, reading panels.get(position) again at each step. Every
     * listener set here captures this bind-time position and reads the list again when tapped,
     * which the lint suppression on the parameter allows. Types with no branch, such as 9, bind
     * nothing. Colors are applied only when the panel supplies one, so a recycled holder keeps the
     * color of the row it showed before.
     */
    @Override
    public void onBindViewHolder(final PanelViewHolder holder, @SuppressLint("RecyclerView") final int position)
    {
        // The type 1, 7 and 8 branches replace this with the panel's own category list. Other
        // types leave it empty and unused.
        ArrayList<CategoryEntry>  categories = new ArrayList<>();

        if(holder == null)
            return;

        // The loading row (null panel) has nothing to bind.
        if(panels.get(position).getPanel() == null)
            return;

        // Runs before the type branches for any layout that has a subtitle view, and the null
        // check skips layouts without one. Later branches may override it: the banner always hides
        // it, and type 7 repeats the same check.
        if(holder.subtitleText != null)
        {
            if(panels.get(position).getPanel().getSubtitle() != null && !panels.get(position).getPanel().getSubtitle().isEmpty())
                holder.subtitleText.setVisibility(View.VISIBLE);
            else
                holder.subtitleText.setVisibility(View.GONE);
        }

        // Horizontal category strip. Position 0 is treated as a banner with its own background
        // image, cell size and margins. Any other position is a regular strip that takes subtitle
        // and background colors from the panel.
        if(panels.get(position).getPanel().getType() == 1)
        {
            PanelCategoriesListAdapter adapter;
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
            categories = panels.get(position).getPanel().getCategories();
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            holder.titleText.setText(panels.get(position).getPanel().getTitle());

            if(panels.get(position).getTitleColor() != null)
            {
                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB. It throws
                // IllegalArgumentException for anything else, and nothing in this branch catches
                // it, so the exception leaves onBindViewHolder.
                int textColor = Color.parseColor(panels.get(position).getTitleColor());
                holder.titleText.setTextColor(textColor);
            }

            if(panels.get(position).getMoreTextColor() != null)
            {
                int moreTextColor = Color.parseColor(panels.get(position).getMoreTextColor());
                holder.moreButton.setTextColor(moreTextColor);
            }

            // Rounded background for the more button. The fill comes from moreBackgroundColor, or
            // white. Corners are 10 px. The 2 px border comes from moreBorderColor, else
            // moreTextColor, else there is no border.
            final GradientDrawable gradientDrawable = new GradientDrawable();

            if(panels.get(position).getMoreBackgroundColor() != null)
                gradientDrawable.setColor(Color.parseColor(panels.get(position).getMoreBackgroundColor()));
            else
                gradientDrawable.setColor(Color.WHITE);

            gradientDrawable.setCornerRadius(10f);

            if(panels.get(position).getMoreBorderColor() != null)
                gradientDrawable.setStroke(2, Color.parseColor(panels.get(position).getMoreBorderColor()));
            else if(panels.get(position).getMoreTextColor() != null)
                gradientDrawable.setStroke(2, Color.parseColor(panels.get(position).getMoreTextColor()));


            // setBackground exists only from API 16. On older versions the button keeps the
            // background from its layout.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                holder.moreButton.setBackground(gradientDrawable);

            holder.titleText.setTypeface(FontUtils.getTitleTypeface(this.context));
            holder.moreButton.setTypeface(FontUtils.getBodyTypeface(this.context));

            if(position == 0)// banner
            {
                // The URL is mainUrl, then BANNER_IMAGE_PATH, then the panel's background value.
                // For the banner, background is an image file name rather than a color.
                String imageUrl = mainUrl + AppConstants.BANNER_IMAGE_PATH + panels.get(position).getBackground();
                // loadImage fetches without a target view, so the bitmap is applied by hand in the
                // callback. That happens asynchronously, after this bind has returned.
                imageLoader.loadImage(imageUrl, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        super.onLoadingComplete(imageUri, view, bitmap);
                        // Keeps the loaded width and forces the height to 200 px, so the aspect
                        // ratio changes. For example, a 1080 by 600 image becomes 1080 by 200.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), 200, true);
                        Drawable dr = new BitmapDrawable(scaledBitmap);
                        holder.headerLayout.setBackgroundDrawable(dr);
                    }
                });

                // Written into the static fields, where these banner sizes stay until the next
                // type 1 or type 7 bind overwrites them.
                cellHeight = (int)this.context.getResources().getDimension(R.dimen.top_cat_height);
                cellWidth = (int)this.context.getResources().getDimension(R.dimen.top_cat_width);

                adapter = new PanelCategoriesListAdapter(activity,
                        this.context, categories, cellHeight, cellWidth,
                        panels.get(position).getPanel().getTitle(), panels.get(position).getPanel().getSubtitle(),
                        panels.get(position).getItemStyle(), panels.get(position).getPanel().getStyle(), panels.get(position).getPanel().getLayout());

                // The cast requires the inner list's layout params to be margin params. All four
                // margins are rewritten on every bind, with right always 0.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();

                int bottomSpacing = (int)this.context.getResources().getDimension(R.dimen.top_panel_bottom_space);
                int topSpacing = (int)this.context.getResources().getDimension(R.dimen.top_panel_top_space);
                int leftSpacing = (int)this.context.getResources().getDimension(R.dimen.top_panel_left_space);

                params.setMargins(leftSpacing,topSpacing, 0, bottomSpacing);
                holder.recyclerView.setLayoutParams(params);
                // The banner always hides the subtitle, overriding the visibility check made
                // before the branches.
                holder.subtitleText.setVisibility(View.GONE);
            }
            else
            {
                holder.subtitleText.setText(panels.get(position).getPanel().getSubtitle());
                holder.subtitleText.setTypeface(FontUtils.getBodyTypeface(context));

                if(panels.get(position).getSubtitleColor() != null)
                {
                    int panelSubTitleColor = Color.parseColor(panels.get(position).getSubtitleColor());
                    holder.subtitleText.setTextColor(panelSubTitleColor);
                }

                // For rows other than the banner, background is parsed as a color, not used as an
                // image file name.
                if(panels.get(position).getBackground() != null)
                {
                    int backColor = Color.parseColor(panels.get(position).getBackground());
                    holder.headerLayout.setBackgroundColor(backColor);
                }

                // These go into the static fields too, replacing whatever an earlier bind stored
                // there.
                otherCellHeight = (int)this.context.getResources().getDimension(R.dimen.other_cat_height);
                otherCellWidth = (int)this.context.getResources().getDimension(R.dimen.other_cat_width);
                adapter = new PanelCategoriesListAdapter(activity,
                        this.context, categories, otherCellHeight, otherCellWidth,
                        panels.get(position).getPanel().getTitle(), panels.get(position).getPanel().getSubtitle(),
                        panels.get(position).getItemStyle(), panels.get(position).getPanel().getStyle(), panels.get(position).getPanel().getLayout());

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();
                int bottomSpacing = (int)this.context.getResources().getDimension(R.dimen.other_panel_bottom_space);
                int topSpacing = (int)this.context.getResources().getDimension(R.dimen.other_panel_top_space);
                // The left margin still uses the top-panel dimension. Only the top and bottom
                // margins use the other_panel values.
                int leftSpacing = (int)this.context.getResources().getDimension(R.dimen.top_panel_left_space);
                params.setMargins(leftSpacing,topSpacing, 0, bottomSpacing);
                holder.recyclerView.setLayoutParams(params);
            }

            // A fresh LinearLayoutManager is created on each bind, because a layout manager can
            // belong to only one RecyclerView at a time.
            holder.recyclerView.setLayoutManager(layoutManager);

            // The list's own decoration decides, so a fresh or recycled holder gets this row's
            // spacing once. Both shared decorations are removed first. Removing one that is not
            // attached does nothing, and this way a recycled list never holds both at once.
            if(position == 0)
            {
                if(holder.recyclerView.getItemDecorationCount() != 1 || holder.recyclerView.getItemDecorationAt(0) != topDecoration)  // add the spacing decoration only once
                {
                    holder.recyclerView.removeItemDecoration(otherDecoration);
                    holder.recyclerView.removeItemDecoration(topDecoration);
                    holder.recyclerView.addItemDecoration(topDecoration);
                }
            }
            else
            {
                if(holder.recyclerView.getItemDecorationCount() != 1 || holder.recyclerView.getItemDecorationAt(0) != otherDecoration)  // add the spacing decoration only once
                {
                    holder.recyclerView.removeItemDecoration(otherDecoration);
                    holder.recyclerView.removeItemDecoration(topDecoration);
                    holder.recyclerView.addItemDecoration(otherDecoration);
                }
            }

            // With nested scrolling off, this inner list does not pass its scrolls to the outer
            // scrolling parent as nested scrolls.
            holder.recyclerView.setNestedScrollingEnabled(false);
            holder.recyclerView.setAdapter(adapter);

            // Opens the panel's view-more data in a ViewMoreFragment through AdManager, with no
            // interstitial check. Failures are reported with the panel id. In this type the
            // button's visibility is never changed here.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        Fragment fragment = new ViewMoreFragment(panels.get(position).getViewMoreData(),panels.get(position).getPanel().getTitle(), panels.get(position).getPanel().getSubtitle(), panels.get(position).getPanel().getLayout(), panels.get(position).getPanel().getStyle());

                        AdManager.setPendingFragment(fragment);
                        AdManager.showPendingFragment(activity);
                    }
                    catch (Exception e)
                    {
                        AppUtils.sendErrorReport(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass), context.getPackageName(),
                                e.getMessage() + " Exception On Click Listner of more text of panel PanelRecycleviewAdapter PanelID ", String.valueOf(panels.get(position).getPanel().getId()));
                    }
                }
            });
        }
        else
        if(panels.get(position).getPanel().getType() == 7)// vertical grid panel
        {
            CategoryAdapter adapter;
            // GridLayoutManager extends LinearLayoutManager, so it fits this variable. The 3 is
            // the span count, giving three columns once the orientation is set to vertical.
            LinearLayoutManager layoutManager = new GridLayoutManager(this.context, 3);
            categories = panels.get(position).getPanel().getCategories();

            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            holder.titleText.setText(panels.get(position).getPanel().getTitle());
            if(panels.get(position).getTitleColor() != null)
            {
                int textColor = Color.parseColor(panels.get(position).getTitleColor());
                holder.titleText.setTextColor(textColor);
            }

            holder.titleText.setTypeface(FontUtils.getTitleTypeface(this.context));

            holder.subtitleText.setText(panels.get(position).getPanel().getSubtitle());
            holder.subtitleText.setTypeface(FontUtils.getBodyTypeface(this.context));
            if(panels.get(position).getSubtitleColor() != null)
            {
                int panelSubTitleColor = Color.parseColor(panels.get(position).getSubtitleColor());
                holder.subtitleText.setTextColor(panelSubTitleColor);
            }

            if(panels.get(position).getBackground() != null)
            {
                int backColor = Color.parseColor(panels.get(position).getBackground());
                holder.headerLayout.setBackgroundColor(backColor);
            }

            // Overwrites the shared static sizes with the vertical-grid dimensions before
            // CategoryAdapter receives them.
            cellHeight = (int)this.context.getResources().getDimension(R.dimen.vertical_cat_height);
            cellWidth = (int)this.context.getResources().getDimension(R.dimen.vertical_cat_width);

            adapter = new CategoryAdapter(activity,
                    this.context, categories, cellHeight, cellWidth,
                    panels.get(position).getPanel().getTitle(), panels.get(position).getPanel().getSubtitle(),
                    panels.get(position).getItemStyle(), panels.get(position).getPanel().getStyle(), panels.get(position).getPanel().getLayout());


            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();

            int bottomSpacing = (int)this.context.getResources().getDimension(R.dimen.top_panel_bottom_space);
            int topSpacing = (int)this.context.getResources().getDimension(R.dimen.top_panel_top_space);
            int leftSpacing = (int)this.context.getResources().getDimension(R.dimen.top_panel_left_space);

            // Left and right margins are 0 here, unlike the horizontal strips. Top and bottom
            // reuse the top-panel values.
            params.setMargins(0,topSpacing, 0, bottomSpacing);

            if(panels.get(position).getPanel().getSubtitle() != null && !panels.get(position).getPanel().getSubtitle().isEmpty())
                holder.subtitleText.setVisibility(View.VISIBLE);
            else
                holder.subtitleText.setVisibility(View.GONE);

            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setNestedScrollingEnabled(false);
            holder.recyclerView.setAdapter(adapter);

            // The more button is wired and shown only when isMoreVisible is true. Otherwise it is
            // hidden.
            if(panels.get(position).isMoreVisible())
            {
                holder.moreButton.setTypeface(FontUtils.getBodyTypeface(this.context));
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try
                        {
                            Fragment fragment = new ViewMoreFragment(panels.get(position).getViewMoreData(),panels.get(position).getPanel().getTitle(), panels.get(position).getPanel().getSubtitle(), panels.get(position).getPanel().getLayout(), panels.get(position).getPanel().getStyle());
                            AdManager.setPendingFragment(fragment);
                            AdManager.showPendingFragment(activity);
                        }
                        catch (Exception e)
                        {
                            AppUtils.sendErrorReport(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass), context.getPackageName(),
                                    e.getMessage() + " Exception On Click Listner of more text of panel PanelRecycleviewAdapter PanelID ", String.valueOf(panels.get(position).getPanel().getId()));
                        }
                    }
                });
                holder.moreButton.setVisibility(View.VISIBLE);
            }
            else
                holder.moreButton.setVisibility(View.GONE);
        }
        else
        if(panels.get(position).getPanel().getType() == 4)
        {
            // Audio panel: the category's items become AudioItems in a vertical list. A tap on any
            // item, or on the view-all button, opens the whole category through openCategory.
            ArrayList<AudioItem> audioItems = new ArrayList<>();

            holder.titleText.setTypeface(FontUtils.getTitleTypeface(this.context));
            holder.subtitleText.setTypeface(FontUtils.getBodyTypeface(this.context));

            holder.titleText.setText(panels.get(position).getPanel().getTitle());
            holder.subtitleText.setText(panels.get(position).getPanel().getSubtitle());

            // AppSettings converts the category's section items into the audio model that
            // AudioRecyclerAdapter takes.
            audioItems = AppSettings.toAudioItems(panels.get(position).getPanel().getCategory().getItems());

            holder.viewAllButton.setTypeface(FontUtils.getBodyTypeface(this.context));
            // Fixed white text on a mid-grey background, whatever color settings the panel has.
            holder.viewAllButton.setTextColor(Color.parseColor("#ffffff"));
            holder.viewAllButton.setBackgroundColor(Color.parseColor("#8d8d8d"));

            AudioRecyclerAdapter adapter = new AudioRecyclerAdapter(audioItems,this.context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);

            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
            holder.recyclerView.setAdapter(adapter);

            // Remove-then-add keeps one click listener on this list, however often the row is bound.
            holder.recyclerView.removeOnItemTouchListener(holder.clickListener);
            holder.recyclerView.addOnItemTouchListener(holder.clickListener = new RecyclerClickListener(this.context, holder.recyclerView, new RecyclerClickListener.ItemClickListener()
            {
                @Override
                public void onItemClick(View view, int itemPosition)
                {
                    // Uses the row's bind-time position, not itemPosition, so every item opens the
                    // same category.
                    openCategory(panels.get(position).getPanel().getCategory());
                }

                @Override
                public void onItemLongClick(View view, int position)
                {

                }
            }));

            // This adapter's onTouch returns false, so touches still reach the list and its item
            // listener.
            holder.recyclerView.setOnTouchListener(this);

            holder.viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategory(panels.get(position).getPanel().getCategory());
                }
            });

        }
        else
        if(panels.get(position).getPanel().getType() == 3)// video panel
        {
            // Single video panel: one thumbnail from the category's video, and a tap on it opens a
            // player.
            holder.titleText.setTypeface(FontUtils.getTitleTypeface(this.context));
            holder.subtitleText.setTypeface(FontUtils.getBodyTypeface(this.context));

            holder.titleText.setText(panels.get(position).getPanel().getTitle());

            if(panels.get(position).getTitleColor() != null)
            {
                int textColor = Color.parseColor(panels.get(position).getTitleColor());
                holder.titleText.setTextColor(textColor);
            }

            if(panels.get(position).getBackground() != null)
            {
                int backColor = Color.parseColor(panels.get(position).getBackground());
                holder.headerLayout.setBackgroundColor(backColor);
            }

            holder.subtitleText.setText(panels.get(position).getPanel().getSubtitle());
            if(panels.get(position).getSubtitleColor() != null)
            {
                int panelSubTitleColor = Color.parseColor(panels.get(position).getSubtitleColor());
                holder.subtitleText.setTextColor(panelSubTitleColor);
            }

            // The URL is mainUrl, then VIDEO_THUMBNAIL_PATH, then the video's thumbnail name.
            String imageUrl = mainUrl + AppConstants.VIDEO_THUMBNAIL_PATH + panels.get(position).getPanel().getCategory().getVideo().getThumbnail();
            // displayImage already puts the bitmap into the view. The completion callback sets it
            // again and switches to FIT_XY, which stretches it to fill the view without keeping
            // its aspect ratio. The other callbacks do nothing.
            imageLoader.displayImage(imageUrl, holder.videoThumbnail, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.videoThumbnail.setImageBitmap(loadedImage);
                    holder.videoThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });

            holder.videoThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // useFullPagePlayer chooses the in-app player, which gets only the video id. The
                    // other path is the web view, which gets webViewUrlTemplate with every literal
                    // {VideoID} replaced by the id.
                    if(ApiConstants.useFullPagePlayer)
                    {
                        Intent intent = new Intent(activity,YouTubeFullPagePlayerActivity.class);
                        intent.putExtra("videoId",panels.get(position).getPanel().getCategory().getVideo().getVideoId());
                        navigator.launch(intent, null);
                    }
                    else
                    {
                        Intent intent = new Intent(activity,YouTubePlayerWebviewActivity.class);
                        String url = ApiConstants.webViewUrlTemplate.replace("{VideoID}",panels.get(position).getPanel().getCategory().getVideo().getVideoId());
                        intent.putExtra("url",url);
                        navigator.launch(intent, null);
                    }

                }
            });

        }
        else
        if(panels.get(position).getPanel().getType() == 5)// wallpaper row
        {
            // Wallpaper row: up to five thumbnails from the first image group of the first section
            // item, each opening the full-screen viewer.
            holder.titleText.setText(panels.get(position).getPanel().getTitle());

            if(panels.get(position).getTitleColor() != null)
            {
                int textColor = Color.parseColor(panels.get(position).getTitleColor());
                holder.titleText.setTextColor(textColor);
            }

            holder.titleText.setTypeface(FontUtils.getTitleTypeface(this.context));

            holder.subtitleText.setText(panels.get(position).getPanel().getSubtitle());
            holder.subtitleText.setTypeface(FontUtils.getBodyTypeface(this.context));

            // Color parsing is wrapped here, so a malformed color is ignored and the row still
            // binds. If the background fails to parse, the subtitle color is skipped as well.
            try
            {
                if(panels.get(position).getBackground() != null)
                {
                    int backColor = Color.parseColor(panels.get(position).getBackground());
                    holder.headerLayout.setBackgroundColor(backColor);
                }

                if(panels.get(position).getSubtitleColor() != null)
                {
                    int panelSubTitleColor = Color.parseColor(panels.get(position).getSubtitleColor());
                    holder.subtitleText.setTextColor(panelSubTitleColor);
                }
            }catch (Exception ex){}

            final String sourceName;
            final ArrayList<SectionItem> sectionItems;
            ArrayList<ImageGroup> imageGroups;
            // Items of the panel's single category. Only index 0 is read below.
            sectionItems = panels.get(position).getPanel().getCategory().getItems();
            // A recycled row may still show another panel's slots: all are hidden first, and only
            // those with an image of this group are shown again.
            for (View slot : new View[]{holder.wallpaperOne, holder.wallpaperTwo, holder.wallpaperThree, holder.wallpaperFour, holder.wallpaperFive})
                slot.setVisibility(View.GONE);
            if(sectionItems != null && !sectionItems.isEmpty())
            {
                imageGroups = sectionItems.get(0).getImageGroups();
                sourceName = sectionItems.get(0).getSourceName();

                if(imageGroups != null && !imageGroups.isEmpty())
                {
                    // Iterates every image in the first group, but the switch covers only indices
                    // 0 to 4. A group of 7 images fills five slots, and indices 5 and 6 only build
                    // a URL.
                    for(int j=0;j<imageGroups.get(0).getImages().size();j++)
                    {

                        // The URL is the main_url resource, WALLPAPER_IMAGE_PATH, the source
                        // folder, a slash, then the image name. For example, source nature and
                        // image a.jpg end in nature/a.jpg.
                        String imgUrl = context.getResources().getString(R.string.main_url) + AppConstants.WALLPAPER_IMAGE_PATH + sourceName + '/' + imageGroups.get(0).getImages().get(j);

                        switch (j)
                        {
                            case 0:
                                holder.wallpaperOne.setVisibility(View.VISIBLE);
                                // The callback sets the bitmap again and switches to CENTER_CROP,
                                // which fills the slot and crops what overflows while keeping the
                                // aspect ratio. Cases 1 to 4 do the same for their slots.
                                imageLoader.displayImage(imgUrl, holder.wallpaperOne, imageOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        holder.wallpaperOne.setImageBitmap(loadedImage);
                                        holder.wallpaperOne.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                    }
                                });
                                break;
                            case 1:
                                holder.wallpaperTwo.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(imgUrl, holder.wallpaperTwo, imageOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        holder.wallpaperTwo.setImageBitmap(loadedImage);
                                        holder.wallpaperTwo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                    }
                                });
                                break;
                            case 2:
                                holder.wallpaperThree.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(imgUrl, holder.wallpaperThree, imageOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        holder.wallpaperThree.setImageBitmap(loadedImage);
                                        holder.wallpaperThree.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                    }
                                });
                                break;
                            case 3:
                                holder.wallpaperFour.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(imgUrl, holder.wallpaperFour, imageOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        holder.wallpaperFour.setImageBitmap(loadedImage);
                                        holder.wallpaperFour.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                    }
                                });
                                break;
                            case 4:
                                holder.wallpaperFive.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(imgUrl, holder.wallpaperFive, imageOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        holder.wallpaperFive.setImageBitmap(loadedImage);
                                        holder.wallpaperFive.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                    }
                                });
                                break;
                        }
                    }

                    // Slot n opens image n of the first group. It is shown, and so tappable, only
                    // when the group has at least n+1 images.
                    holder.wallpaperOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the first section item's getAllImages list as the set the
                            // viewer can browse, together with this panel's category id.
                            openWallpaper(context,imageGroups.get(0).getImages().get(0),sectionItems.get(0).getAllImages(), sourceName, panels.get(position).getPanel().getCategory().getId());
                        }
                    });
                    holder.wallpaperTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openWallpaper(context,imageGroups.get(0).getImages().get(1),sectionItems.get(0).getAllImages(), sourceName, panels.get(position).getPanel().getCategory().getId());
                        }
                    });
                    holder.wallpaperThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openWallpaper(context,imageGroups.get(0).getImages().get(2),sectionItems.get(0).getAllImages(), sourceName, panels.get(position).getPanel().getCategory().getId());
                        }
                    });
                    holder.wallpaperFour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openWallpaper(context,imageGroups.get(0).getImages().get(3),sectionItems.get(0).getAllImages(), sourceName, panels.get(position).getPanel().getCategory().getId());
                        }
                    });
                    holder.wallpaperFive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openWallpaper(context,imageGroups.get(0).getImages().get(4),sectionItems.get(0).getAllImages(), sourceName, panels.get(position).getPanel().getCategory().getId());
                        }
                    });
                }
            }
        }
        else
        if(panels.get(position).getPanel().getType() == 2) //news row 1
        {
            // News style one: a vertical list of the category's news. Each tap opens
            // NewsDetailActivity with that item.
            ArrayList<NewsItem> newsItems;
            holder.titleText.setTypeface(FontUtils.getTitleTypeface(this.context));
            holder.titleText.setText(panels.get(position).getPanel().getTitle());
            newsItems = panels.get(position).getPanel().getCategory().getNews();
            // Changes the NewsItem objects in place, giving each this panel's type 2 before
            // NewsPanelAdapter receives the list. A null news list throws here.
            for (NewsItem newsItem : newsItems) {
                newsItem.setType(2);
            }
            NewsPanelAdapter adapter = new NewsPanelAdapter(newsItems, this.context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setAdapter(adapter);

            // Remove-then-add keeps one click listener on this list, however often the row is bound.
            holder.recyclerView.removeOnItemTouchListener(holder.clickListener);
            holder.recyclerView.addOnItemTouchListener(holder.clickListener = new RecyclerClickListener(this.context, holder.recyclerView, new RecyclerClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position here is the tapped news item's index from the click listener,
                    // shadowing the row position. The item itself goes in as the news extra.
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("news", newsItems.get(position));
                    navigator.launch(intent, null);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            holder.recyclerView.setOnTouchListener(this);

            // Each bind stores newspanelone under CURRENT_PANEL_KEY, so the saved value names
            // whichever news row was bound most recently.
            AppUtils.saveString(this.context, AppConstants.appPrefName, AppConstants.CURRENT_PANEL_KEY, "newspanelone");
        }
        else if(panels.get(position).getPanel().getType() == 6) //news row 2
        {
            // News style two: a horizontal strip with fixed cell sizes and the news spacing
            // decoration after each cell.
            ArrayList<NewsItem> newsItems;
            holder.titleText.setTypeface(FontUtils.getTitleTypeface(this.context));
            holder.titleText.setText(panels.get(position).getPanel().getTitle());
            holder.subtitleText.setText(panels.get(position).getPanel().getSubtitle());
            holder.subtitleText.setTypeface(FontUtils.getBodyTypeface(this.context));
            newsItems = panels.get(position).getPanel().getCategory().getNews();
            for (NewsItem newsItem : newsItems) {
                // Gives every item type 6 in place before the adapter sees the list, as the first
                // news style does with 2.
                newsItem.setType(6);
            }

            // These locals shadow the static fields, so this row's sizes never reach other rows.
            int cellWidth = (int) this.context.getResources().getDimension(R.dimen.new_second_style_width);
            int cellHeight = (int) this.context.getResources().getDimension(R.dimen.new_second_style_height);



            NewsPanelAdapter adapter = new NewsPanelAdapter(newsItems, this.context, cellHeight, cellWidth);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(layoutManager);
            // Removing before adding keeps exactly one newsDecoration on the list, however often a
            // recycled holder is bound.
            holder.recyclerView.removeItemDecoration(newsDecoration);
            holder.recyclerView.addItemDecoration(newsDecoration);

            // Set adapter
            holder.recyclerView.setAdapter(adapter);

            // Remove-then-add keeps one click listener on this list, however often the row is bound.
            holder.recyclerView.removeOnItemTouchListener(holder.clickListener);
            holder.recyclerView.addOnItemTouchListener(holder.clickListener = new RecyclerClickListener(this.context, holder.recyclerView, new RecyclerClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    // position is the item index from the click, not the row position.
                    intent.putExtra("news", newsItems.get(position));
                    navigator.launch(intent, null);

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            holder.recyclerView.setOnTouchListener(this);

            // Stores newspaneltwo under the same key as the first news style, replacing any
            // earlier value.
            AppUtils.saveString(this.context, AppConstants.appPrefName, AppConstants.CURRENT_PANEL_KEY, "newspaneltwo");
        }
        else if(panels.get(position).getPanel().getType() == 8)// tabs
        {
            // Type 8 is a horizontal tab strip. It uses the non-banner margins, and the same
            // once-per-list decoration rule as type 1.
            TabsAdapter adapter;
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
            categories = panels.get(position).getPanel().getCategories();
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            // TabsAdapter receives no cell sizes, unlike the two category adapters.
            adapter = new TabsAdapter(activity,
                    this.context, categories,
                    panels.get(position).getPanel().getTitle(), panels.get(position).getPanel().getSubtitle(),
                    panels.get(position).getItemStyle(), panels.get(position).getPanel().getStyle(), panels.get(position).getPanel().getLayout());

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();
            int bottomSpacing = (int)this.context.getResources().getDimension(R.dimen.other_panel_bottom_space);
            int topSpacing = (int)this.context.getResources().getDimension(R.dimen.other_panel_top_space);
            int leftSpacing = (int)this.context.getResources().getDimension(R.dimen.top_panel_left_space);

            params.setMargins(leftSpacing,topSpacing, 0, bottomSpacing);
            holder.recyclerView.setLayoutParams(params);

            holder.recyclerView.setLayoutManager(layoutManager);

            if(position == 0)
            {
                if(holder.recyclerView.getItemDecorationCount() != 1 || holder.recyclerView.getItemDecorationAt(0) != topDecoration)  // add the spacing decoration only once
                {
                    holder.recyclerView.removeItemDecoration(otherDecoration);
                    holder.recyclerView.removeItemDecoration(topDecoration);
                    holder.recyclerView.addItemDecoration(topDecoration);
                }
            }
            else
            {
                if(holder.recyclerView.getItemDecorationCount() != 1 || holder.recyclerView.getItemDecorationAt(0) != otherDecoration)  // add the spacing decoration only once
                {
                    holder.recyclerView.removeItemDecoration(otherDecoration);
                    holder.recyclerView.removeItemDecoration(topDecoration);
                    holder.recyclerView.addItemDecoration(otherDecoration);
                }
            }

            holder.recyclerView.setNestedScrollingEnabled(false);
            // Setting the adapter last means the layout manager, margins and decoration are in
            // place before any tab is laid out.
            holder.recyclerView.setAdapter(adapter);
        }
        else if(panels.get(position).getPanel().getType() == 10) // AD
        {
            // Ad rows bind nothing until HomeFragment.dataReceived is set. A row bound earlier
            // stays as inflated until it is bound again.
            if(!HomeFragment.dataReceived)
                return;


            // The title chooses the template. A title containing block in any letter case uses the
            // block template, and any other title uses the default one. A null title throws here.
            String templateType = panels.get(position).getPanel().getTitle().toLowerCase();
            // With no native ad loaded in AdsLoader, neither template is made visible.
            if(AdsLoader.getNativeAd() != null)
            {
                if(templateType.contains("block") || templateType.contains("Block")) {
                    holder.blockNativeTemplate.setVisibility(View.VISIBLE);
                    holder.blockNativeTemplate.setNativeAd(AdsLoader.getNativeAd());
                } else {
                    holder.nativeTemplate.setVisibility(View.VISIBLE);
                    holder.nativeTemplate.setNativeAd(AdsLoader.getNativeAd());
                }
            }

        }
        else if(panels.get(position).getPanel().getType() == 11) // AD
        {
            // Needs a non-empty audience network id as well as received data. Otherwise the
            // container is left as inflated.
            if(!AppConstants.audienceNetworkNativeId.isEmpty() && HomeFragment.dataReceived)
                adLoader.showFacebookNative(holder.fbNativeContainer, holder.fbNativeLayout);
        }
    }

    /**
     * Inflates one layout per type that getItemViewType can return. inflate is called with
     * attachToRoot false, so RecyclerView attaches the row itself.
     */
    @Override
    public PanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = null;
        if(viewType == 1)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_row, parent, false);
        }
        else
        if(viewType == 5)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_panel_row_layout, parent, false);
        }
        else
        if(viewType == 4)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_panel_row_layout, parent, false);
        }
        else
        if(viewType == 3)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_panel_row_layout, parent, false);
        }
        else
        if(viewType == 2)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_panel_row_layout, parent, false);
        }
        else
        if(viewType == 6)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_two_panel_row_layout, parent, false);
        }
        else
        if(viewType == 7)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vertical_panel_row, parent, false);
        }
        else
        if(viewType == 0)
        {
            // Type 0 is the loading row for an entry whose panel is null.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
        }
        else
        if(viewType == 8)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tabs_row, parent, false);
        }
        else if(viewType == 10)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_native_panel_layout, parent, false);
        } else if(viewType == 11) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_native_panel_layout, parent, false);
        }

        if(v != null)
            return new PanelViewHolder(v, viewType);

        // Any unlisted type, such as 9, falls back to the video row layout, but PanelViewHolder
        // still receives the real viewType.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_panel_row_layout, parent, false);
        return new PanelViewHolder(v, viewType);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Neither case does anything, so every action ends the same way.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        // Returning false leaves the event unconsumed, so the list's own scrolling and item touch
        // listeners still receive it.
        return false;
    }
}
