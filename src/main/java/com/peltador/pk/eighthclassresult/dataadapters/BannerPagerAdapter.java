/*
 * Supplies the pages of a ViewPager banner carousel from a list of Banner records. For each page,
 * instantiateItem inflates a layout and loads the banner image through Glide, the universal image
 * loader, or a bundled default. It then attaches a click handler and adds the view to the
 * container, and destroyItem removes that view again. The page view itself serves as the page key,
 * which is what isViewFromObject compares against. Clicks open a search screen or one of two
 * AppUtils link openers, depending on the banner's fields.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.SearchCategoriesActivity;
import com.peltador.pk.eighthclassresult.datamodel.Banner;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter
{
	/**
	 * Replaced by the constructor with the caller's list reference, so getCount and click handling
	 * read that same list.
	 */
	private ArrayList<Banner> banners = new ArrayList<>();

	private Context context;
	private Activity activity;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * currentBanner and bannerUrl are overwritten on every instantiateItem call, so once the pager
	 * has built neighbouring pages they describe the last page built, not the visible one.
	 */
	private Banner currentBanner;
	private String bannerUrl;

	public BannerPagerAdapter(Activity activity, Context context, ArrayList<Banner> banners)
	{
		this.context = context;
		this.activity = activity;
		this.banners = banners;
		imageLoader = ImageLoader.getInstance();


		// Every page shares these options: disk caching, EXACTLY scaling, RGB_565 bitmaps (2 bytes
		// per pixel instead of 4 for ARGB_8888), EXIF orientation honoured, and a fade-in lasting
		// AppConstants.FADE_DURATION.
		DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();

			displayOptionsBuilder.cacheOnDisk(true);


			displayOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
			displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
			displayOptionsBuilder.considerExifParams(true);
			displayOptionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));

		options = displayOptionsBuilder.build();
	}

	@Override	public int getCount() {return banners.size();}

	/**
	 * True only for the exact view that instantiateItem returned as the page key.
	 */
	@Override public boolean isViewFromObject(View view, Object object) {return view == object;}

	@Override public Object instantiateItem(ViewGroup container, final int position)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pageView = inflater.inflate(R.layout.top_banner_item, container, false);

		final ImageView bannerImg = (ImageView)pageView.findViewById(R.id.bannerImg);
		currentBanner = banners.get(position);
		// The URL is the main_url string resource, then BANNER_IMAGE_PATH, then the image name. It
		// is built before the empty check, so for an empty name it is only the base and path and
		// is never loaded.
		bannerUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.BANNER_IMAGE_PATH + currentBanner.getImage();
		// An empty image name shows the bundled default banner stretched with FIT_XY instead of
		// requesting any URL.
		if (currentBanner.getImage().isEmpty()) {
			bannerImg.setImageResource(R.mipmap.ic_defult_banner_image);
			bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else {
			// This is a substring test anywhere in the URL. An image "top.gif" goes to Glide as an
			// animated GIF with the default banner as placeholder, while "top.png" goes to the
			// universal image loader.
			if (bannerUrl.contains(".gif")) {
				//Loading gif Image from Glide class
				com.bumptech.glide.GifTypeRequest<String> builder = com.bumptech.glide.Glide.with(context).
						load(bannerUrl).
						asGif();
				builder.placeholder(R.mipmap.ic_defult_banner_image);
				builder.crossFade();
				builder.into(bannerImg);
			} else {
				imageLoader.displayImage(bannerUrl, bannerImg, options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
					}
					// Only a completed load touches the view, stretching the bitmap with FIT_XY;
					// the cancel, fail and start callbacks do nothing.
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						bannerImg.setImageBitmap(loadedImage);
						bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
				});
			}
		}
		bannerImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The listener rereads banners.get(position) at click time rather than
				// currentBanner, because currentBanner has moved on to whichever page was built
				// last. Search banners open SearchCategoriesActivity with the link passed as the
				// "searchKeyword" extra.
				if (banners.get(position).isSearch()){
					Intent i = new Intent();
					i.setClass(context, SearchCategoriesActivity.class);
					i.putExtra("searchKeyword", banners.get(position).getLink());
					activity.startActivity(i);
				}
				else if (!banners.get(position).getLink().isEmpty()){
					if (banners.get(position).getLink().contains("http")) {
						AppUtils.openInApp(banners.get(position).getLink(), activity);
					} else {
						AppUtils.openWebUrl(banners.get(position).getLink(), activity);

					}
				}
			}
		});

		// The page is added to the container here and returned as its own key, which is what
		// isViewFromObject and destroyItem expect.
		container.addView(pageView);
		return pageView;
	}

	@Override
	public void startUpdate(View container) {
	}

	/**
	 * Removes the view added in instantiateItem. The object is that view, and the cast assumes the
	 * container is a ViewPager.
	 */
	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Returning null saves no pager state, and restoreState ignores whatever it receives.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}
}
