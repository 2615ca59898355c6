package com.peltador.pk.eighthclassresult.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.GeneralBrowserActivity;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared helpers of the screens: stored settings, screen setup, dialogs and messages, link and file
 * handling, and the error report sent to the app's server.
 */
public class AppUtils {

    /**
     * Taps and page loads counted toward the next interstitial. Shared by every screen and reset
     * when an ad is shown.
     */
    public static int interstitialCounter = 0;

    private static final String TAG = "AppUtils";

    // ----------------------------------------------------------------------------------------
    // Stored settings. Each value lives in the SharedPreferences file named by the caller; objects
    // are kept as Gson JSON strings.

    /**
     * The stored string, or "" when the key has none.
     */
    public static String getSavedString(Context context, String fileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static void saveString(Context context, String fileName, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The stored object parsed with Gson, or null when the key has none.
     */
    public static <T> T getSavedObject(Context context, String fileName, String key, Class<T> type) {
        String json = getSavedString(context, fileName, key);
        if (json.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json, type);
    }

    public static void saveObject(Context context, String fileName, String key, Object value) {
        saveString(context, fileName, key, new Gson().toJson(value));
    }

    // ----------------------------------------------------------------------------------------
    // Screens

    /**
     * Called by each screen before it reads its stored settings. The settings file name is set by
     * the splash; a screen entered without it (source 100) sets the same name here.
     */
    public static void setupActivity(Activity activity) {
        if (AppConstants.appPrefName == null || AppConstants.appPrefName.isEmpty()) {
            AppConstants.appPrefName = activity.getResources().getString(R.string.app_name).replace(" ", "_");
        }
        // The image loader that the lists and pagers use needs its configuration once.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }
    }

    /**
     * The text of the offline layouts, shown above their Retry button.
     */
    public static CharSequence getNoInternetMessage(Context context) {
        String message = "<b>No Internet Connection!</b><br/>Please check your connection and tap Retry.";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(message);
    }

    /**
     * The dialog shown for the short wait before an interstitial appears.
     */
    public static AlertDialog createLoadingDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Loading Ad...");
        builder.setCancelable(false);
        return builder.create();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // ----------------------------------------------------------------------------------------
    // Links

    /**
     * The id in a link carrying "VideoID", e.g. "...?VideoID=abc123&WebView=false" or
     * ".../VideoID/abc123". "" when the link has none.
     */
    public static String extractVideoId(String url) {
        int start = url.indexOf("VideoID");
        if (start < 0) {
            return "";
        }
        String rest = url.substring(start + "VideoID".length());
        if (rest.startsWith("=") || rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        int end = rest.length();
        for (char stop : new char[]{'&', '/', '?', '#'}) {
            int index = rest.indexOf(stop);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        return rest.substring(0, end);
    }

    /**
     * Web pages (http and https) open in the app's own browser; other schemes are handed to the
     * system.
     */
    public static boolean isInAppUrl(String url, Activity activity) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static void openInApp(String url, Activity activity) {
        Intent intent = new Intent(activity, GeneralBrowserActivity.class);
        intent.putExtra("link", url);
        activity.startActivity(intent);
    }

    public static void openWebUrl(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * An app link is either a package name or a Play Store URL whose "id" parameter names the
     * package.
     */
    private static String packageNameOf(String url) {
        Uri uri = Uri.parse(url);
        String id = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        return id != null ? id : url;
    }

    public static boolean isAppInstalled(String url, Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(packageNameOf(url), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the installed app; an app without a launcher screen is shown in the Play Store instead.
     */
    public static void openApp(String url, Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageNameOf(url));
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            openPlayStore(url, activity);
        }
    }

    /**
     * The Play Store app when it is there, otherwise its web page.
     */
    public static void openPlayStore(String url, Activity activity) {
        String packageName = packageNameOf(url);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    // ----------------------------------------------------------------------------------------
    // Files. A file is kept under the app's external files, folder Download, by the last segment
    // of its URL.

    private static File localFileOf(String fileUrl, Activity activity) {
        String fileName = Uri.parse(fileUrl).getLastPathSegment();
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
    }

    public static boolean isFileDownloaded(String fileUrl, Activity activity) {
        return localFileOf(fileUrl, activity).exists();
    }

    /**
     * Opens the downloaded file with an app for its type, through the app's FileProvider.
     */
    public static void openFile(String fileUrl, Activity activity) {
        File file = localFileOf(fileUrl, activity);
        String authority = activity.getPackageName() + "." + activity.getPackageName() + ".provider";
        Uri uri = FileProvider.getUriForFile(activity, authority, file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * Downloads the file in the background and opens it when done. It is written under a ".part"
     * name first, so an interrupted download never counts as downloaded.
     */
    public static void downloadFile(final String fileUrl, final Activity activity) {
        final File file = localFileOf(fileUrl, activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File partFile = new File(file.getPath() + ".part");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
                    try {
                        InputStream input = connection.getInputStream();
                        OutputStream output = new FileOutputStream(partFile);
                        try {
                            byte[] buffer = new byte[8192];
                            int count;
                            while ((count = input.read(buffer)) != -1) {
                                output.write(buffer, 0, count);
                            }
                        } finally {
                            output.close();
                            input.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    if (!partFile.renameTo(file)) {
                        throw new IOException("Cannot rename " + partFile);
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openFile(fileUrl, activity);
                        }
                    });
                } catch (IOException e) {
                    partFile.delete();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(activity, "File Download Failed");
                        }
                    });
                }
            }
        }).start();
    }

    // ----------------------------------------------------------------------------------------
    // Error report

    /**
     * Sends a failure of a screen to the app's server. extra is the id of the item involved, or
     * "1" when there is none.
     */
    public static void sendErrorReport(Context context, String userName, String password, String packageName, String message, String extra) {
        ApiService apiService = ServiceLocator.getClient(context).create(ApiService.class);
        apiService.reportError(userName, password, packageName, message, extra).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d(TAG, "Error report sent: " + response.code());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "Error report not sent: " + t.getMessage());
            }
        });
    }
}
