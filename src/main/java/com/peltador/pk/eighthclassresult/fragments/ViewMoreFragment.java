/*
 * Shows one panel's items as a grid, taking the panel id, name and short description from the
 * fragment arguments. onCreate captures the activity and the arguments, and onViewCreated binds
 * the views, builds the loading dialog and API client, then either fetches or shows the offline
 * state. fetchPanels asks the server for the panel through Retrofit, merges the returned
 * categories with the converted home items, sorts them by priority and hands them to the grid
 * adapter. A network failure leads to a retry layout, while other failures or an empty body lead
 * to a maintenance dialog. Both paths call fetchPanels again, which needs the dialog, views and
 * client set up in onViewCreated first.
 */
package com.peltador.pk.eighthclassresult.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.dataadapters.CategoryGridAdapter;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.datamodel.HomeDataResponse;
import com.peltador.pk.eighthclassresult.datamodel.PanelResponse;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.global.CategoryType;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.ExpandableHeightGridView;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewMoreFragment extends Fragment {
    private ProgressDialog loadingDialog;
    private ExpandableHeightGridView panelGrid;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private Activity activity;
    private String packageName;
    private ApiService apiService;
    private int panelId;
    private String panelName;
    private ArrayList<Category> panels;
    private CategoryGridAdapter adapter;
    private ArrayList<HomeDataResponse> homeItems;
    private TextView panel_name_text_view;
    private TextView panel_short_descriptionTextView;
    private ThemeConfig theme;
    private ActionBar actionBar;
    private FirebaseAnalytics firebaseAnalytics;
    private String panel_short_description;

    /**
     * Used when the system recreates the fragment; the panel comes back from the arguments.
     */
    public ViewMoreFragment() {
    }

    /**
     * Besides setting the fields, the values are copied into the arguments bundle, so onCreate can
     * restore them when the system rebuilds the fragment through the no-argument constructor.
     */
    public ViewMoreFragment(int panelId, String panelName, String panel_short_description, String panelLayout, String panelStyle) {
        this.panelId = panelId;
        this.panelName = panelName;
        this.panel_short_description = panel_short_description;
        Bundle arguments = new Bundle();
        arguments.putInt("panelId", panelId);
        arguments.putString("panelName", panelName);
        arguments.putString("panel_short_description", panel_short_description);
        setArguments(arguments);
    }

    // Converts panels into category items so both can be shown in the same grid.
    private ArrayList<Category> toPanelItems(ArrayList<HomeDataResponse> sourcePanels) {
        // Output order follows the input order, and priority is copied unchanged, so after the
        // later sort these items can interleave with the server's categories.
        ArrayList<Category> panelItems = new ArrayList<>();
        for (int i = 0; i < sourcePanels.size(); i++) {
            HomeDataResponse source = sourcePanels.get(i);
            Category item = new Category();
            item.setId(source.getId());
            item.setName(source.getName());
            item.setImage(source.getImage());
            item.setTarget("");
            item.setExternalSource(false);
            item.setDescription(source.getDescription());
            item.setPriority(source.getPriority());
            item.setType(CategoryType.PANEL);
            item.setSlug(source.getSlug());
            panelItems.add(item);
        }
        return panelItems;
    }

    /**
     * Used while a request is in flight, so that only the loading dialog shows, including over the
     * retry layout left by an earlier error.
     */
    void hideAllViews() {
        noInternetLayout.setVisibility(View.GONE);
        panelGrid.setVisibility(View.GONE);
        panel_name_text_view.setVisibility(View.GONE);
        panel_short_descriptionTextView.setVisibility(View.GONE);
    }

    /**
     * Only the retry layout stays visible; the grid and both header texts are hidden.
     */
    void showNoInternetLayout() {
        noInternetLayout.setVisibility(View.VISIBLE);
        panelGrid.setVisibility(View.GONE);
        panel_name_text_view.setVisibility(View.GONE);
        panel_short_descriptionTextView.setVisibility(View.GONE);
    }

    /**
     * Dismisses the dialog first because fetchPanels shows it before every request. Since
     * setOnClickListener replaces any earlier listener, repeated errors leave one retry handler.
     * The method must not run before onViewCreated, because loadingDialog is created there.
     */
    public void showErrorState() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        showNoInternetLayout();
        retryText.setText(AppUtils.getNoInternetMessage(activity));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchPanels();
            }
        });
    }

    void showPanelViews() {
        if (noInternetLayout != null) {
            noInternetLayout.setVisibility(View.GONE);
        }
        if (panelGrid != null) {
            panelGrid.setVisibility(View.VISIBLE);
        }

        if (panel_name_text_view != null) {
            panel_name_text_view.setVisibility(View.VISIBLE);
        }

        // The description row appears only for non-empty text. For example, null or "" leaves it
        // GONE, while "Board results" makes it VISIBLE.
        if (panel_short_description != null && !panel_short_description.isEmpty()) {
            panel_short_descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            panel_short_descriptionTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        packageName = activity.getPackageName();
        // Arguments take priority over fields set by the constructor. If a key is missing, getInt
        // yields 0 and getString yields null.
        if (getArguments() != null) {
            panelId = getArguments().getInt("panelId");
            panelName = getArguments().getString("panelName");
            panel_short_description = getArguments().getString("panel_short_description");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_view_more, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // firebaseAnalytics is assigned in onViewCreated, which the fragment lifecycle runs before
        // onResume.
        firebaseAnalytics.setCurrentScreen(activity, "More Page", "Activity");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        AppUtils.setupActivity(activity);

        // This is null when no theme has been saved, and then the action bar keeps its default
        // background.
        theme = AppUtils.getSavedObject(activity, AppConstants.appPrefName, "theme", ThemeConfig.class);

        if (theme != null) {
            // Color.parseColor throws IllegalArgumentException when the saved colour string is not
            // a valid colour.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getActionBarColor())));
        }

        actionBar.setTitle(activity.getResources().getString(R.string.app_name));
        panelGrid = (ExpandableHeightGridView) view.findViewById(R.id.panelGridView);
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage("Data is Loading...");
        loadingDialog.setCancelable(false);
        // The grid stays hidden until a successful response calls showPanelViews.
        panelGrid.setVisibility(View.GONE);
        LinearLayout bannerLinearLayout = (LinearLayout) view.findViewById(R.id.banner_ad_bottom_linear_layout);
        noInternetLayout = (LinearLayout) view.findViewById(R.id.more_list_no_internet_layout);
        retryText = (TextView) view.findViewById(R.id.more_list_retry_text);
        retryButton = (Button) view.findViewById(R.id.more_list_retry_button);
        panel_name_text_view = (TextView) view.findViewById(R.id.more_page_detail_panel_name);
        panel_short_descriptionTextView = (TextView) view.findViewById(R.id.more_page_detail_panel_short_description);

        // This applies the same visibility rule as showPanelViews, so the header is right even
        // before any data arrives.
        if (panel_short_description != null && !panel_short_description.isEmpty()) {
            panel_short_descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            panel_short_descriptionTextView.setVisibility(View.GONE);
        }

        panel_name_text_view.setTypeface(FontUtils.getTitleTypeface(activity));
        panel_short_descriptionTextView.setTypeface(FontUtils.getBodyTypeface(activity));

        panel_name_text_view.setText(panelName);
        panel_short_descriptionTextView.setText(panel_short_description);

        AdSenseAccess nativeBannerAdAccess = AppUtils.getSavedObject(activity, AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);
        apiService = ServiceLocator.getClient(activity).create(ApiService.class);

        // The connectivity check decides the first screen. Without a network, no request is sent
        // and the retry layout shows straight away.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            fetchPanels();
        } else {
            showErrorState();
        }
    }

    public void fetchPanels() {
        loadingDialog.show();
        hideAllViews();
        // Sends the app credentials from string resources, the panel id as a string, the package
        // name, and the request id and token saved under the package name's preferences. The call
        // is asynchronous, and its callbacks run on the main thread.
        apiService.getMorePanels(activity.getResources().getString(R.string.app_uname), activity.getResources().getString(R.string.app_pass), String.valueOf(panelId), packageName, AppUtils.getSavedString(activity, packageName, AppConstants.keyRequestIdPref), AppUtils.getSavedString(activity, packageName, AppConstants.keyRequestTokenPref)).enqueue(new Callback<PanelResponse>() {
            @Override
            public void onFailure(Call<PanelResponse> call, Throwable t) {
                // Retrofit reports connection and read problems as IOException, which maps to the
                // offline layout. Anything else, such as a body that fails to parse, maps to the
                // maintenance dialog instead.
                if(t instanceof IOException) {
                    showErrorState();
                }else{
                    showMaintenanceDialog();
                }
            }

            @Override
            public void onResponse(Call<PanelResponse> call, Response<PanelResponse> response) {
                // The dialog is dismissed before any branch, so it never stays up after a reply,
                // whether or not the body is usable.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                PanelResponse body = response.body();
                // Retrofit's body() is null for a non-2xx status, so a server error falls into the
                // maintenance dialog rather than an empty grid.
                if (body == null) {
                    showMaintenanceDialog();
                    return;
                }
                showPanelViews();
                // A missing category list becomes an empty list, so home items can still be
                // appended to it and shown alone.
                panels = body.getCategories();
                if (panels == null) {
                    panels = new ArrayList<>();
                }
                homeItems = body.getHomeItems();
                if (homeItems != null && !homeItems.isEmpty()) {
                    panels.addAll(toPanelItems(homeItems));
                }
                // When the merged list is empty, no new adapter is set, so the grid keeps whatever
                // adapter it had before, or nothing on the first load.
                if (!panels.isEmpty()) {
                    // Sorts in ascending priority. Collections.sort is stable, so at equal
                    // priority the categories stay ahead of converted home items. For example,
                    // categories with priority 3 and 1 plus a home item with priority 2 end up
                    // ordered 1, 2, 3.
                    Collections.sort(panels, new Comparator<Category>() {
                        @Override
                        public int compare(Category category, Category other) {
                            return Integer.valueOf(category.getPriority()).compareTo(Integer.valueOf(other.getPriority()));
                        }
                    });
                    adapter = new CategoryGridAdapter(panels, activity, activity, false);
                    panelGrid.setAdapter(adapter);
                    panelGrid.setExpanded(true);
                }
            }
        });
    }

    /**
     * Dismisses the loading dialog first, then shows a dialog that cannot be dismissed by tapping
     * outside, so the user must pick Retry or Cancel.
     */
    public void showMaintenanceDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Our Server is under Maintaince");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Calling show here and again inside fetchPanels is harmless, because the second
                // call finds the dialog already showing.
                loadingDialog.show();
                panelGrid.setVisibility(View.GONE);
                fetchPanels();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaves this screen by popping the parent fragment manager's back stack. The pop
                // is carried out asynchronously, after this click handler returns.
                getParentFragmentManager().popBackStack();
            }
        });
        builder.create().show();
    }
}
