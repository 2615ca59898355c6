/*
 * Binds CategoryEntry records to a RecyclerView of text-only tabs and opens the tapped category.
 * Every row uses one view type and the tabs_row_item layout. onBindViewHolder sets the tab title,
 * font and tap listener, or clears both when the entry has no category. Taps follow the same
 * routing as CategoryAdapter: external links go through AppUtils, and other types become an Intent
 * or Fragment for the Navigator after an analytics event is logged.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.peltador.pk.eighthclassresult.fragments.ArticleFragment;
import com.peltador.pk.eighthclassresult.fragments.BrowserFragment;
import com.peltador.pk.eighthclassresult.fragments.VideoListFragment;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.global.CategoryType;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;
import com.peltador.pk.eighthclassresult.utilities.Navigator;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.peltador.pk.eighthclassresult.viewholders.TabViewHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;

class TabsAdapter extends RecyclerView.Adapter<TabViewHolder> {
    private ArrayList<CategoryEntry> items = new ArrayList<>();
    /**
     * Assigned by openCategory for ARTICLE and BROWSER categories and passed to navigator.launch
     * together with the intent.
     */
    Fragment fragment;
    private Activity activity;
    private Navigator navigator;
    private ApiService apiService;

    private FirebaseAnalytics analytics;

    private CategoryEntry currentItem;

    private Context context;

    /**
     * Keeps the context, activity and caller's item list, and creates the analytics instance and
     * Navigator that openCategory depends on.
     */
    public TabsAdapter(Activity activity, Context context, ArrayList<CategoryEntry> items, String title,
                       String subtitle, String itemStyle, String style, String layout) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        analytics = FirebaseAnalytics.getInstance(context);
        Typeface type = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        Typeface type2 = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        apiService = ServiceLocator.getClient(context).create(ApiService.class);
        navigator = new Navigator(activity);
        AdSenseAccess accessKey = AppUtils.getSavedObject(context, AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);
    }

    @Override
    public void onBindViewHolder(TabViewHolder viewHolder, int pos) {
            currentItem = items.get(pos);

            if (currentItem.getCategory() != null) {

                // A null or empty name shows "" so a recycled holder never keeps the previous
                // tab's title.
                if (items.get(pos).getCategory().getName() != null && !items.get(pos).getCategory().getName().isEmpty()) {
                    viewHolder.tabTitle.setText(items.get(pos).getCategory().getName());
                } else {
                    viewHolder.tabTitle.setText("");
                }

                // Applies the shared body typeface from FontUtils, then routes taps to
                // onItemClicked with this position.
                viewHolder.tabTitle.setTypeface(FontUtils.getBodyTypeface(context));
                viewHolder.tabTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        onItemClicked(pos);
                    }
                });


            } else {
                // Both the text and the listener are cleared because a recycled holder would
                // otherwise keep showing, and opening, the category it was last bound to.
                viewHolder.tabTitle.setText("");
                viewHolder.tabTitle.setOnClickListener(null);
            }
        }

    /**
     * Reads the entry at tap time. EXTERNAL_LINK entries use getExternalUrl, and
     * AppUtils.isInAppUrl picks openInApp or openWebUrl; every other type goes to openCategory.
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
    public TabViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row inflates the same tabs_row_item layout regardless of viewType.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.tabs_row_item, viewGroup, false);
        return new TabViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return  items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the constant 505 for every position, so all rows share one view type and one
        // holder pool.
        return 505;
    }
    /**
     * Routes a tapped category to its screen. It logs an analytics event named by the trimmed
     * category name, with category_name and category_id as parameters; a null name throws before
     * any navigation.
     */
    private void openCategory(Category category) {
        try {
            Gson gson = new Gson();
            String categoryString = gson.toJson(category);
            Bundle params = new Bundle();
            params.putString("category_name", category.getName().trim());
            params.putInt("category_id", category.getId());
            analytics.logEvent(category.getName().trim(), params);
            // A new Intent is built on each call. IMAGE, PDF, AUDIO and SEARCH set its class and
            // extras, while ARTICLE and BROWSER assign the fragment field instead.
            Intent toScreen = new Intent();
            if (category.getType() == CategoryType.IMAGE) {
                toScreen.setClass(context, ImageListingActivity.class);
                toScreen.putExtra("CatgeroryObject", categoryString);
                toScreen.putExtra("source", 200);
            } else if (category.getType() == CategoryType.ARTICLE) {
                // A category that is not an external source opens ArticleFragment, and an external
                // one opens VideoListFragment, both given the JSON string and 200.
                if (!category.isExternalSource()) {
                    fragment = new ArticleFragment(categoryString, 200);
                } else {
                    fragment = new VideoListFragment(categoryString, 200);
                }
            } else if (category.getType() == CategoryType.PDF) {
                toScreen.setClass(context, PdfListingActivity.class);
                toScreen.putExtra("CatgeroryObject", categoryString);
                toScreen.putExtra("source", 200);
            } else if (category.getType() == CategoryType.AUDIO) {
                // Within AUDIO, isExternalSource picks the SoundCloud listing, while the plain audio
                // listing handles the rest.
                if (category.isExternalSource()) {
                    toScreen.setClass(context, SoundCloudAudioListingActivity.class);
                } else {
                    toScreen.setClass(context, AudioListingActivity.class);
                }
                toScreen.putExtra("CatgeroryObject", categoryString);
                toScreen.putExtra("source", 200);
            } else if (category.getType() == CategoryType.BROWSER) {
                // BROWSER hands the category's target to BrowserFragment; SEARCH sends the same
                // target as the "searchKeyword" extra.
                fragment = new BrowserFragment(category.getTarget());
            } else if (category.getType() == CategoryType.SEARCH) {
                toScreen.setClass(context, SearchCategoriesActivity.class);
                toScreen.putExtra("searchKeyword", category.getTarget());
            }
            // Both the intent and the fragment field are passed to Navigator.launch.
            navigator.launch(toScreen, fragment);
        } catch (Exception ex) {
            // Any exception is reported with the app_uname and app_pass string resources, the
            // package name, the message with a fixed label, and the category id.
            AppUtils.sendErrorReport(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass), context.getPackageName(), ex.getMessage() + " Exception On Click Listner of Categories  PanelCategoriesListAdapter ", String.valueOf(category.getId()));
        }
    }
}
