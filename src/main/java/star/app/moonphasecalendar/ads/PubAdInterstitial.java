/*
 * Loads one randomly chosen ad from the shared static list and reports the outcome to a
 * PubAdListener. loadAd picks the item, and loadItem starts an asynchronous Glide image request
 * and stores the link. notifyLoadedIfReady fires onAdLoaded once both the link and the bitmap are
 * present. The link, bitmap and flags are static, so all instances share one ad, and constructing
 * an instance or any failure resets them. A listener must be set before loadAd, and displayImage
 * and setupClickListener then use the loaded bitmap and link.
 */
package star.app.moonphasecalendar.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Collections;

public class PubAdInterstitial {

	private Context context;
	private PubAdListener listener;
	/**
	 * Filled from outside this class and shuffled in place by each loadAd call.
	 */
	public static ArrayList<AdItem> ads = new ArrayList<>();

	private static boolean adShowing = false;
	private static boolean adLoaded = false;

	private static String adLink = "";
	private static Bitmap cachedBitmap = null;


	public PubAdInterstitial(Context ctx) {
		context = ctx;

		// Clears the static state, which also discards an ad that another instance had loaded.
		reset();
	}

	private void notifyFailed(String reason) {

		// Clearing the link first means a later image callback can no longer report the ad as
		// loaded.
		reset();

		if (listener != null) {
			listener.onAdFailed(reason);
		}

	}

	private void loadItem(AdItem item) {
		try {

			loadImage(item.getImageUrl());

			adLink = item.getLink();
			
			// If the image callback already ran before the link was stored, this call completes
			// the ad; otherwise the callback will.
			notifyLoadedIfReady();

		} catch (Exception e) {
			// Appending an empty string turns a null message into the text null.
			notifyFailed(e.getMessage() + "");
		}
	}


	private void loadImage(final String imageUrl) {

		// With no context nothing is requested, so neither listener callback fires.
		if (context != null) {


			RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
			requestBuilder.load(imageUrl);
			// Runs later on Glide's callback; it completes the ad only if the link was already
			// stored, and a failed or missing image reports the failure.
			requestBuilder.into(new SimpleTarget<Bitmap>() {
						  @Override
						  public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
							  if (bitmap != null) {
								  cachedBitmap = bitmap;
								  notifyLoadedIfReady();
							  } else {
								  notifyFailed("Can't load ad try again");
							  }
						  }

						  @Override
						  public void onLoadFailed(Drawable errorDrawable) {
							  notifyFailed("Can't load ad try again");
						  }
			});

		}

						  
	}

	private static void reset() {

		adLink = "";

		cachedBitmap = null;

		adShowing = false;

		adLoaded = false;

	}

	// Notifies the listener once both the link and the image are available.
	private void notifyLoadedIfReady() {
		// Both loadItem and the image callback call here; this flag keeps onAdLoaded to a single
		// call per load.
		if (!adLoaded) {
			// For example, with the link stored but no bitmap yet, nothing fires until the image
			// callback calls again.
			if (!adLink.equalsIgnoreCase("") && (cachedBitmap != null)) {
				adLoaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			} else {
				adLoaded = false;
			}
		}
	}

	public Boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	

	public void loadAd() {
		if (isNetworkAvailable(context)) {
			// proceed
			if (listener != null) {
				if (!adShowing) {
					if (ads != null && ads.size() > 0) {
						// Only the first item after shuffling is tried; a null entry there fails
						// instead of trying another.
						Collections.shuffle(ads); // shuffle ads

						try {
							if (ads.get(0) != null) {
								loadItem(ads.get(0));

							} else {
								notifyFailed("No Ads Found");
							}
						} catch (Exception e) {
							notifyFailed(e.getMessage() + "");
						}

					} else if (ads == null || ads.size() <= 0) {

						notifyFailed("No Ads Found");
					}
				} else {
					adLoaded = false;
					Log.v("PubAdInterstitial", "Can't load while showing ad.");
				}
			} else {
				adLoaded = false;
				Log.v("PubAdInterstitial", "First you have to set PubAdListener.");
			}
		} else {
			// Offline, the same loading path runs as when online, followed by a log line.
			adLoaded = false;
			if (listener != null) {
				if (!adShowing) {
					if (ads != null && ads.size() > 0) {
						Collections.shuffle(ads); // shuffle ads

						try {
							if (ads.get(0) != null) {
								loadItem(ads.get(0));

							} else {
								notifyFailed("No Ads Found");
							}
						} catch (Exception e) {
							notifyFailed(e.getMessage() + "");
						}

					} else if (ads == null || ads.size() <= 0) {

						notifyFailed("No Ads Found");
					}
				} else {
					adLoaded = false;
					Log.v("PubAdInterstitial", "Can't load while showing ad.");
				}
			} else {
				adLoaded = false;
				Log.v("PubAdInterstitial", "First you have to set PubAdListener.");
			}
			Log.v("PubAdInterstitial", "Check your internet connection.");
		}
	}

	public void setupClickListener(View view) {

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Opens the static link of the last loaded ad; before loading or after a reset
					// it is empty.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adLink)));
				} catch (ActivityNotFoundException e) {
					if (context != null) {
						Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}
	
	public void displayImage(ImageView imageView) {
		// Before a load completes the bitmap is null, which clears the view.
		imageView.setImageBitmap(cachedBitmap);
	}

	public void setListener(PubAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Empty defaults let callers override only the callbacks they need.
	 */
	public static class PubAdListener {
		public void onAdLoaded() {
		}

		public void onAdFailed(String reason) {
		}
	}
}
