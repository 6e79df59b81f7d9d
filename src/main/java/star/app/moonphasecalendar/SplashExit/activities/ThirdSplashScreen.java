/*
 * Runs the third splash screen, a hub with rate, share, more-apps, privacy and create buttons
 * surrounded by ads. onCreate starts an Audience Network interstitial behind a loading dialog and
 * an AdMob native ad. It also schedules a repeating task that reloads a custom PubAdInterstitial
 * into a placeholder every 3000 ms until onDestroy. onResume loads a fresh AdMob interstitial,
 * shown only when create is tapped, and registers a connectivity receiver that onPause
 * unregisters. Back opens ExitSplashScreen for a result, and a RESULT_OK reply to request 1010
 * closes this screen and returns RESULT_OK to its caller.
 */
package star.app.moonphasecalendar.SplashExit.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import star.app.moonphasecalendar.MainActivity;
import star.app.moonphasecalendar.R;
import star.app.moonphasecalendar.SplashExit.Receiver.NetworkChangeReceiver;
import star.app.moonphasecalendar.ads.AdItem;
import star.app.moonphasecalendar.ads.PubAdInterstitial;
import star.app.moonphasecalendar.promo.config.AppConfig;
import star.app.moonphasecalendar.promo.loader.AppDataParser;

public class ThirdSplashScreen extends Activity implements View.OnClickListener {
    /**
     * Used by adRefreshTask for its repeating posts and by onDestroy to cancel them.
     * loadFbInterstitial uses its own local Handler instead.
     */
    Handler handler = new Handler();
    /**
     * Set by shareImage to the content or file URI of the saved banner.
     */
    Uri shareUri;
    /**
     * This reschedules itself every 3000 ms. Each run builds a new PubAdInterstitial and replaces
     * the placeholder content on load. Only onCreate schedules it, and onDestroy removes it.
     */
    Runnable adRefreshTask = new Runnable() {
        public void run() {
            Log.e("adload 3", " ");
            loadCustomAd();
            handler.postDelayed(adRefreshTask, 3000);
        }
    };
    /**
     * Replaced on each onResume. It is set back to null when the ad closes or fails to load, which
     * turns showAdmobInterstitial into a no-op.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Nulled on dismissal, on error, or by the dialog timeout. onAdLoaded checks for null before
     * showing the ad.
     */
    private InterstitialAd fbInterstitial;
    /**
     * Created in loadFbInterstitial, which is called from onCreate, and dismissed in onDestroy.
     */
    private ProgressDialog loadingDialog;
    private AppDataParser appDataParser;
    private NetworkChangeReceiver networkReceiver;

    /**
     * Requests an interstitial for the admob_interstitial unit and only stores it;
     * showAdmobInterstitial shows it later. Closing the ad or a failed load nulls the field, so a
     * later tap does nothing until the next onResume loads another ad.
     */
    private void loadAdmobInterstitial(Context context) {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                admobInterstitial = null;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                admobInterstitial = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Binds a loaded native ad to the small AdMob layout. Video content goes into the MediaView
     * and hides the image; otherwise the first image is shown and the MediaView is hidden.
     * Headline, body and call to action are always set, and the optional assets are hidden when
     * the ad lacks them. setNativeAd is called only after every asset view is registered and
     * filled.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        // Some assets are guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            // A missing icon uses GONE and frees its space, while the other optional assets below
            // use INVISIBLE and keep theirs.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

    }

    /**
     * Writes the bundled ad_banner bitmap as a full-quality PNG into the external cache, then
     * sends it with a store link built from the package name through a share chooser. From API 23
     * the file is exposed through a FileProvider whose authority is the package name plus
     * ".provider"; older versions use a plain file URI.
     */
    private void shareImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ad_banner);
        // The file name is fixed, so each share overwrites the previous image. Any write failure
        // below is rethrown unchecked and stops the share.
        File mFile = new File(getExternalCacheDir() + "/image.png");


        try {
            FileOutputStream outputStream = new FileOutputStream(mFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String shareBody = "https://play.google.com/store/apps/details?id=" +
                getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider",
                    mFile);
        } else {
            shareUri = Uri.fromFile(mFile);
        }

        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    /**
     * Shows the AdMob interstitial only if one exists and has finished loading; otherwise the tap
     * just skips the ad.
     */
    private void showAdmobInterstitial() {
        if (admobInterstitial != null) {
            if (admobInterstitial.isLoaded())
                admobInterstitial.show();
        }
    }

    /**
     * Shows a non-cancelable loading dialog, then loads an Audience Network interstitial and shows
     * it as soon as it loads. Errors dismiss the dialog and drop the ad.
     */
    private void loadFbInterstitial() {
        loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        loadingDialog.setMessage("Loading Ads..");
        loadingDialog.show();

        // Auto dismiss
        Handler handler = new Handler();
        // After 5000 ms a still-showing dialog is dismissed and fbInterstitial is nulled. A load
        // that finishes after that point is not shown, because onAdLoaded checks for null.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    fbInterstitial = null;
                }
            }
        }, 5000);

        loadingDialog.setCancelable(false);

        // Instantiate an InterstitialAd object.
        fbInterstitial = new InterstitialAd(this, getString(R.string.fb_inter));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                fbInterstitial = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("QQ", "onError:n " + (adError.getErrorCode() + " " + adError.getErrorMessage()));
                fbInterstitial = null;
                loadingDialog.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (fbInterstitial != null) {
                    if (fbInterstitial.isAdLoaded()) {
                        loadingDialog.dismiss();
                        fbInterstitial.show();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        fbInterstitial.setAdListener(interstitialAdListener);
        fbInterstitial.loadAd();
    }

    /**
     * This is the offline source for custom ads. It returns early on a false "status" or an empty
     * "data" array, leaving PubAdInterstitial.ads as it was. A null parse result becomes an
     * empty list.
     */
    private void loadAdsJson() {
        String str = AppConfig.getValue(this, "ads_json");
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject rootObject = new JSONObject(str);
                // A missing "status" or "data" key throws JSONException. The catch logs it and
                // changes nothing.
                if (!rootObject.getBoolean("status")) {
                    return;
                }
                JSONArray dataArray = rootObject.getJSONArray("data");
                if (dataArray.length() == 0) {
                    return;
                }
                ArrayList<AdItem> items = appDataParser.parseAds(dataArray);
                if (items == null) {
                    PubAdInterstitial.ads = new ArrayList<>();
                } else {
                    PubAdInterstitial.ads = items;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a new PubAdInterstitial on each call. On load, it draws the ad image into a freshly
     * inflated view, wires the call-to-action, and swaps that view into fl_adplaceholder. Failures
     * are only logged, so the last ad shown stays in place.
     */
    private void loadCustomAd() {
        final PubAdInterstitial mAdInterstitial = new PubAdInterstitial(this);
        mAdInterstitial.setListener(new PubAdInterstitial.PubAdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("adload finish", " ");
                FrameLayout adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                PercentRelativeLayout layout = (PercentRelativeLayout) getLayoutInflater()
                        .inflate(R.layout.ad_publisher_native, null);
                ImageView imageView = layout.findViewById(R.id.contentad_image);
                mAdInterstitial.displayImage(imageView);
                mAdInterstitial.setupClickListener(layout.findViewById(R.id.contentad_call_to_action));
                // The placeholder may already have an content ad in it, so remove it
                // before inserting the new one
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(layout);
            }

            @Override
            public void onAdFailed(String errorMsg) {
                super.onAdFailed(errorMsg);
                Log.e("adload error", " " + errorMsg);
            }
        });
        mAdInterstitial.loadAd();
    }

    /**
     * Loads one AdMob native ad into container. The surrounding card is shown when an ad loads and
     * hidden when loading fails.
     */
    public void loadAdmobNative(final LinearLayout container) {
        AdLoader.Builder builder =
                new AdLoader.Builder(this, getString(R.string.admob_native));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Show the ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unit_admob_small, null);
                populateNativeAd(ad, adView);
                // Clearing first means a new ad replaces the previous one in the container instead
                // of stacking under it.
                container.removeAllViews();
                container.addView(adView);
            }
        });

        VideoOptions mVideoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(mVideoOptions);
        builder.withNativeAdOptions(adOptions.build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The card is looked up on the activity by id, not through the container that was
                // passed in.
                findViewById(R.id.cv_native_ad).setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                findViewById(R.id.cv_native_ad).setVisibility(View.VISIBLE);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opens the app's store page through the market: scheme. If no installed app can handle it,
     * ActivityNotFoundException is caught and a toast is shown.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests a custom ad at once. When offline, it also restores PubAdInterstitial.ads from the
     * cached "ads_json" value and requests another ad.
     */
    public void loadAds() {
        loadCustomAd();
        if (!AppConfig.isNetworkAvailable(ThirdSplashScreen.this)) {
            loadAdsJson();
            loadCustomAd();
        }
    }

    /**
     * Request 1010 is the ExitSplashScreen started from onBackPressed. Its RESULT_OK finishes this
     * screen and returns RESULT_OK without data; SecondSplashScreen finishes on that reply as
     * well. Request code 3 finishes without setting a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1010: // from exit screen
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 3:
                    finish();
                    break;
            }
        }
    }

    /**
     * Back never closes this screen directly; it opens ExitSplashScreen and waits for its result.
     */
    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitSplashScreen.class), 1010);
    }

    /**
     * Create opens MainActivity and then tries to show the AdMob interstitial over it. More opens
     * AppConfig.acLink, and any failure, including a bad link, shows the toast. Privacy needs both
     * a network connection and a non-null privacyLink before WebSplashScreen opens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_rate:
                rateApp();
                break;

            case R.id.iv_create:
                startActivity(new Intent(this, MainActivity.class));
                showAdmobInterstitial();
                break;

            case R.id.iv_share:
                shareImage();
                break;

            case R.id.iv_more:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(AppConfig.acLink)));
                } catch (Exception ex) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_privacy:
                if (!AppConfig.isNetworkAvailable(ThirdSplashScreen.this) || AppConfig.privacyLink == null) {
                    Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, WebSplashScreen.class));
                }
                break;
        }
    }

    /**
     * Starts the loading dialog and the interstitial, loads the native ad into
     * native_ad_container, and schedules the first custom-ad refresh 3000 ms out. That refresh
     * keeps repeating until onDestroy removes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.ad_activity_third_splash_screen);
        loadFbInterstitial();
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        loadAdmobNative(adContainer);


        AppConfig.initialize(this);
        appDataParser = new AppDataParser();
        handler.postDelayed(adRefreshTask, 3000);
        ImageView imOthers = findViewById(R.id.iv_more);
        ImageView imNo = findViewById(R.id.iv_mycreation);
    }

    /**
     * Removes pending adRefreshTask posts so the refresh loop stops with the activity. It then
     * dismisses the loading dialog and destroys any remaining Audience Network interstitial.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(adRefreshTask);
        loadingDialog.dismiss();
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Each return to the screen requests a new AdMob interstitial and registers a fresh
     * connectivity receiver, which onPause unregisters.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadAdmobInterstitial(this);
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

}
