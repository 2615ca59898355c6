/*
 * Displays one category as an article. The category arrives as Gson JSON and is kept in the
 * fragment arguments. onCreate restores the JSON from the arguments, and onViewCreated applies the
 * saved action bar colour, then parses the JSON to fill the title, optional image and HTML
 * description. Links in the description respond to taps, and each resume reports the screen to
 * Firebase Analytics.
 */
package com.peltador.pk.eighthclassresult.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;

/**
 * Shows the article of an ARTICLE category in the main screen: its name, its image and its
 * description (HTML, links can be tapped).
 */
public class ArticleFragment extends Fragment {

    /**
     * Set by the two-argument constructor and overwritten in onCreate from the arguments, so it
     * also has a value after the system recreates the fragment through the empty constructor.
     */
    private String categoryJson;
    private Activity activity;
    private ActionBar actionBar;
    private FirebaseAnalytics analytics;

    /**
     * Like VideoListFragment, the category comes as its Gson JSON; the second argument only tells
     * the two constructors' callers apart and is not used.
     */
    public ArticleFragment(String categoryJson, int dummyCodeToUseDefaultArticleFrag) {
        this.categoryJson = categoryJson;
        // Arguments survive recreation while fields do not; without this bundle a recreated
        // fragment would have no JSON to parse.
        Bundle arguments = new Bundle();
        arguments.putString("json", categoryJson);
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the fragment; the JSON comes back from the arguments.
     */
    public ArticleFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The cast requires the host to be an AppCompatActivity; the action bar is fetched here
        // and styled in onViewCreated.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (getArguments() != null) {
            categoryJson = getArguments().getString("json");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(activity);
        AppUtils.setupActivity(activity);

        // Reads the theme saved under "theme"; with none saved, the action bar keeps its current
        // colour.
        ThemeConfig theme = AppUtils.getSavedObject(activity, AppConstants.appPrefName, "theme", ThemeConfig.class);
        if (theme != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getActionBarColor())));
        }
        actionBar.setTitle(activity.getResources().getString(R.string.app_name));

        // Parses the JSON kept in onCreate back into the category that supplies the title, image
        // and description.
        Category category = new Gson().fromJson(categoryJson, Category.class);

        TextView titleView = (TextView) view.findViewById(R.id.article_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.article_image);
        TextView descriptionView = (TextView) view.findViewById(R.id.article_description);
        titleView.setTypeface(FontUtils.getTitleTypeface(activity));
        descriptionView.setTypeface(FontUtils.getBodyTypeface(activity));

        titleView.setText(category.getName());

        // The image is the category's tile image; a category without one shows no image.
        if (category.getImage() != null && !category.getImage().isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            // The URL is the server base string, then the category image folder, then the file
            // name.
            String imageUrl = activity.getResources().getString(R.string.main_url) + AppConstants.CATEGORY_IMAGE_PATH + category.getImage();
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // A missing description becomes empty text instead of passing null to Html.fromHtml.
        String description = category.getDescription() == null ? "" : category.getDescription();
        // API 24 and later take the mode flag; older versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            descriptionView.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            descriptionView.setText(Html.fromHtml(description));
        }
        // Without a LinkMovementMethod, the link spans from the HTML show but do not respond to
        // taps.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        // analytics is set in onViewCreated, which runs before onResume, so it is ready here.
        analytics.setCurrentScreen(activity, "Article", "Fragment");
    }
}
