/*
 * Lists PDF items under a header row and opens a detail screen when a row is tapped. Position 0 is
 * always the header, filled with the title and description given to the constructor. Every other
 * position binds items.get(position), so the item at index 0 is never shown and the row count
 * equals the list size. getItemViewType, onCreateViewHolder and PdfListingViewHolder share two
 * view type codes to pick layouts and look up views. A tap increments a counter in AppUtils, and
 * that counter decides whether an interstitial ad is shown first, with AdManager then holding the
 * intent.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.DetailPDFActivityTwo;
import com.peltador.pk.eighthclassresult.datamodel.PdfItem;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.peltador.pk.eighthclassresult.dbmanager.DatabaseHelper;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PdfListingAdapter extends RecyclerView.Adapter<PdfListingAdapter.PdfListingViewHolder> {

    private ArrayList<PdfItem> items;
    private Context context;
    /**
     * Created once in the constructor. regularFont is used for row titles and lightFont for
     * descriptions, while the header uses typefaces from FontUtils.
     */
    private Typeface lightFont, regularFont;
    private Activity activity;

    private  ImageLoader imageLoader;
    private String headerTitle;
    private String headerDescription;
    /**
     * View type codes compared by value in getItemViewType, onCreateViewHolder and the view
     * holder, so the two only need to differ.
     */
    private int headerViewType =101;
    private int pdfViewType=102;
    private ApiService apiService;


    public PdfListingAdapter(ArrayList<PdfItem> items, Context context,Activity activity, String headerTitle , String headerDescription) {

        this.items = items;
        this.context = context;
        this.activity= activity;
        lightFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        imageLoader =  ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));
        builder.considerExifParams(true);
        DisplayImageOptions displayOptions = builder.build();
        new DatabaseHelper(context);

        apiService = ServiceLocator.getClient(context).create(ApiService.class);
        this.headerTitle = headerTitle;
        this.headerDescription = headerDescription;

    }


    @Override
    public void onBindViewHolder(final PdfListingViewHolder holder, final int position) {

       // The header holder found only the header views, so just those are bound here. Its row
       // fields, such as thumbView and contentContainer, are null.
       if(position == 0){
           holder.headerTitleView.setText(headerTitle);
           holder.headerDescriptionView.setText(headerDescription);
           holder.headerTitleView.setTypeface(FontUtils.getTitleTypeface(context));
           holder.headerDescriptionView.setTypeface(FontUtils.getBodyTypeface(context));
       }
        else {

           holder.titleView.setText(items.get(position).getTitle());
           holder.titleView.setTypeface(regularFont);
           holder.descriptionView.setTypeface(lightFont);
           holder.descriptionView.setText(items.get(position).getDescription());
           // The URL is main_url + PDF_IMAGE_PATH + image name, with nothing inserted between
           // them. A name such as report.gif makes the URL contain .gif, so it goes to Glide as an
           // animated GIF with the default banner placeholder.
           String pdf_image =items.get(position).getImage();
           String url = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.PDF_IMAGE_PATH + pdf_image;
           if (url.contains(".gif")) {
               com.bumptech.glide.GifTypeRequest<String> glideRequest = Glide.with(context)
                       .load(url)
                       .asGif();
               glideRequest.placeholder(R.mipmap.ic_defult_banner_image);
               glideRequest.crossFade();
               glideRequest.into(holder.thumbView);
           } else {
               // Called without a DisplayImageOptions argument, so whatever defaults the
               // ImageLoader singleton was configured with apply to these thumbnails.
               imageLoader.displayImage(url, holder.thumbView, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                   @Override
                   public void onLoadingCancelled(String s, View view) {

                   }

                   @Override
                   public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                       holder.thumbView.setImageBitmap(bitmap);
                       holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);

                   }

                   @Override
                   public void onLoadingFailed(String s, View view, FailReason failReason) {

                   }

                   @Override
                   public void onLoadingStarted(String s, View view) {

                   }
               });

           }


           holder.contentContainer.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // The detail screen receives only the item's source name under the sourceName
                   // key.
                   Intent intent = new Intent(context, DetailPDFActivityTwo.class);
                   intent.putExtra("sourceName", items.get(position).getSourceName());

                   // A static counter shared with other screens that use AppUtils.interstitialCounter. It
                   // rises on every PDF click and is reset only when an ad is actually shown. With
                   // a threshold of 3, clicks 1 and 2 open directly. Every later click tries the
                   // ad, and each one opens directly while no ad is loaded.
                   AppUtils.interstitialCounter++;


                   // When an ad is available, the intent is handed to AdManager after show() is
                   // called instead of being started here, so this branch never opens the detail
                   // screen itself.
                   if (AppUtils.interstitialCounter >= AppConstants.INTERSTITIAL_CLICK_THRESHOLD) {
                       InterstitialAd interstitialAd = AdManager.getInterstitialAd();

                       if (interstitialAd != null) {
                           AppUtils.interstitialCounter = 0;
                           interstitialAd.show(activity);
                           AdManager.setPendingIntent(intent);
                       } else {

                           context.startActivity(intent);
                       }
                   } else {
                       context.startActivity(intent);
                   }
               }
           });
       }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, so the header appears only when the list is non-empty,
        // and an empty list shows no rows at all.
        if(position == 0){
            return headerViewType;
        } else {
            return pdfViewType;
        }
    }

    @Override
    public PdfListingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView= null;

        // itemView would stay null for any other code, but getItemViewType only ever returns these
        // two.
        if(viewType == headerViewType){
            itemView= LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.video_listing_item_view_header_layout, viewGroup, false);
        }else if(viewType == pdfViewType){
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pdf_listing_item_layout, viewGroup, false);
        }

        return new PdfListingViewHolder(itemView,viewType);


    }


    /**
     * An inner, non-static class so it can read the adapter's view type fields. It finds either
     * the header views or the row views, depending on the type, and leaves the other set null.
     */
    class PdfListingViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentContainer;
        public  ImageView thumbView;
        public TextView titleView;
        public TextView descriptionView;
        TextView headerTitleView;
        TextView headerDescriptionView;

        public PdfListingViewHolder(View view, int viewType) {
            super(view);

            if(viewType == headerViewType){
                headerTitleView = (TextView) view.findViewById(R.id.video_listing_title);
                headerDescriptionView = (TextView) view.findViewById(R.id.video_listing_description);

            }else  if(viewType == pdfViewType){
                thumbView = view.findViewById(R.id.pdfThumb);
                titleView = (TextView) view
                        .findViewById(R.id.pdfTitle);
                descriptionView = (TextView) view
                        .findViewById(R.id.pdfDiscription);
                contentContainer = (LinearLayout) view.findViewById(R.id.contentLinearlayout);

            }



        }

    }



}
