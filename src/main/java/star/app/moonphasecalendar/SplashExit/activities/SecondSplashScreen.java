/*
 * Shows the second splash screen: a grid of promoted apps, a native Audience Network ad, and a
 * start button that opens ThirdSplashScreen. When online, loadSplashContent requests a token, the
 * splash and exit app lists and the custom ad list. The loaders call back into onAppsFetched and
 * onItemsLoaded, which store results in the static fields AppConfig.splashApps, AppConfig.exitApps
 * and PubAdInterstitial.ads. When offline, the splash list is rebuilt from the cached
 * "splash_json" value instead. onCreate must run before any loading, since it creates the loaders
 * and the grid layout manager that showApps uses.
 */
package star.app.moonphasecalendar.SplashExit.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import star.app.moonphasecalendar.R;
import star.app.moonphasecalendar.SplashExit.Receiver.NetworkChangeReceiver;
import star.app.moonphasecalendar.promo.adapter.AppListAdapter;
import star.app.moonphasecalendar.ads.AdItem;
import star.app.moonphasecalendar.ads.PubAdInterstitial;
import star.app.moonphasecalendar.promo.config.AppConfig;
import star.app.moonphasecalendar.promo.loader.AppDataParser;
import star.app.moonphasecalendar.promo.loader.AppLinkLoader;
import star.app.moonphasecalendar.promo.model.AppItem;
import star.app.moonphasecalendar.promo.task.TokenTask;

public class SecondSplashScreen extends AppCompatActivity implements AppLinkLoader.AppLinkListener, View.OnClickListener,
        AppDataParser.AppDataListener {
    private AppLinkLoader appLinkLoader;
    /**
     * Created in onCreate with three vertical columns. It is attached to appsRecycler only the
     * first time showApps creates the adapter.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause, so
     * those two calls must stay paired.
     */
    private NetworkChangeReceiver networkReceiver;
    private LinearLayout startLayout, responseLayout;
    private RecyclerView appsRecycler;
    /**
     * Null until the first showApps call. Later calls reuse it through updateApps instead of
     * replacing the adapter.
     */
    private AppListAdapter appsAdapter;
    private AppDataParser appDataParser;

    /**
     * The isExit flag picks the endpoint path and is passed on to loadApps. onAppsFetched receives
     * an isExit flag that decides whether the result goes to exitApps or to splashApps.
     */
    private void requestAppLinks(boolean isExit) {
        String url = isExit ? "/app_link/star_apps_exit/" : "/app_link/star_apps_splash/";
        appLinkLoader.loadApps(this, url, isExit);
    }

    /**
     * Makes the grid visible. On first use it creates the adapter and binds it with
     * gridLayoutManager; afterwards it pushes the new list into the existing adapter.
     * gridLayoutManager must already exist, so this only works after onCreate.
     */
    private void showApps(ArrayList<AppItem> apps) {
        appsRecycler.setVisibility(View.VISIBLE);
        if (appsAdapter == null) {
            appsAdapter = new AppListAdapter(this, apps);
            appsRecycler.setLayoutManager(gridLayoutManager);
            appsRecycler.setAdapter(appsAdapter);
        } else {
            appsAdapter.updateApps(apps);
        }

    }

    /**
     * Looks up the views used later and routes taps on startLayout to onClick. It must run after
     * setContentView, because findViewById returns null for views that are not in the current
     * layout.
     */
    private void bindViews() {
        appsRecycler = findViewById(R.id.recycler_all_apps);
        appsRecycler.setFocusable(false);
        startLayout = findViewById(R.id.ll_start);
        startLayout.setOnClickListener(this);
        responseLayout = findViewById(R.id.ll_response);
    }

    private void requestSplashData() {
        // request the list of custom ads
        appDataParser.loadAds(this, AppConfig.adsLink);
    }

    private void requestToken() {
        // request for token if not exists
        if (AppConfig.hasValue(this, "token")) {
            return;
        }
        // The app name string is the only argument handed to the task. Once "token" has a value,
        // later calls return above without starting a task.
        new TokenTask(this).execute(getResources().getString(R.string.app_name));
    }

    /**
     * Offline path that reads the cached "splash_json" value. acLink and privacyLink are
     * overwritten only when the cached strings are non-empty, so earlier values survive blank
     * entries. An empty "data" array still produces an empty list, and that empty list is shown.
     */
    private void loadCachedSplash() {
        String str = AppConfig.getValue(this, "splash_json");

        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject rootObject = new JSONObject(str);
                if (rootObject.optString("ac_link") != null &&
                        !TextUtils.isEmpty(rootObject.optString("ac_link")))
                    AppConfig.acLink = rootObject.optString("ac_link");
                if (rootObject.optString("privacy_link") != null &&
                        !TextUtils.isEmpty(rootObject.optString("privacy_link")))
                    AppConfig.privacyLink = rootObject.optString("privacy_link");

                // getJSONArray throws when "data" is missing. The catch below logs the error and
                // skips both the list update and showApps, while any links already assigned above
                // stay set.
                JSONArray dataArray = rootObject.getJSONArray("data");
                ArrayList<AppItem> apps;
                if (dataArray.length() == 0) {
                    AppConfig.splashApps = new ArrayList<>();
                    apps = AppConfig.splashApps;
                } else {
                    AppConfig.splashApps = appLinkLoader.parseApps(dataArray);
                    apps = AppConfig.splashApps;
                }
                showApps(apps);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a native ad and starts loading it. Nothing appears until onAdLoaded inflates ad_unit2
     * into adContainer, and errors are only logged, so the container stays as it was. The context
     * argument is used only for the AdOptionsView; the ad and the inflater use this activity.
     */
    public void loadNativeAd(final Context context,
                             final NativeAdLayout adContainer) {
        final NativeAd nativeAd = new NativeAd(this, getString(R.string.native_fb));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("QQ", "onError:n " + (adError.getErrorCode() + " " + adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clears any earlier view binding on this ad before new views are registered
                // below.
                nativeAd.unregisterView();
                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(SecondSplashScreen.this);
                // Inflate the Ad view.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit2, adContainer, false);
                // Each successful load appends a new view to adContainer; the container is not
                // cleared first.
                adContainer.addView(adView);
                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                // Create a AdOptionsView
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adContainer);
                // The choices container is emptied so it holds exactly one options view, at index
                // 0.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button respond to clicks. The media and
                // icon views are passed separately so the SDK can render into them.
                nativeAd.registerViewForInteraction(
                        adView, nativeAdMedia, nativeAdIcon, clickableViews);

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Null and empty results both become a fresh empty list, so PubAdInterstitial.ads is never
     * null after this callback.
     */
    @Override
    public void onItemsLoaded(ArrayList<AdItem> items) {
        if (items == null) {
            PubAdInterstitial.ads = new ArrayList<>();
        } else if (items.size() <= 0) {
            PubAdInterstitial.ads = new ArrayList<>();
        } else {
            PubAdInterstitial.ads = items;
        }
    }

    /**
     * Exit results only update AppConfig.exitApps, while splash results also refresh the grid; a
     * null list is stored as empty in both cases. Examples for splash results: items null gives an
     * empty splashApps, an empty grid and a VISIBLE responseLayout; an empty list gives GONE; any
     * non-empty list gives VISIBLE.
     */
    @Override
    public void onAppsFetched(ArrayList<AppItem> items, boolean isExit) {
        if (isExit) {
            if (items == null) {
                AppConfig.exitApps = new ArrayList<>();
            } else {
                AppConfig.exitApps = items;
            }
        } else {
            if (items != null) {
                AppConfig.splashApps = items;
            } else {
                AppConfig.splashApps = new ArrayList<>();
            }
            showApps(AppConfig.splashApps);
            responseLayout.setVisibility((items == null || items.size() != 0) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Online, it requests the token, the splash links, the native ad and the custom ad list, then
     * shows splashApps if that list is already filled. Offline, it falls back to the cached JSON.
     * AppConfig.splashApps and exitApps are read with size(), so both must be non-null before this
     * runs.
     */
    public void loadSplashContent() {
        NativeAdLayout adContainer;
        if (AppConfig.isNetworkAvailable(this)) {
            requestToken();
            requestAppLinks(false);
            adContainer = findViewById(R.id.native_ad_container);
            loadNativeAd(this, adContainer);
            requestSplashData();
            if (AppConfig.splashApps.size() > 0) {
                showApps(AppConfig.splashApps);
            } else {
                requestAppLinks(false);
            }
            // Exit links are fetched only while the stored exit list is empty, so a filled list is
            // reused.
            if (AppConfig.exitApps.size() <= 0) {
                requestAppLinks(true);
            }
        } else {
            loadCachedSplash();
        }
    }

    /**
     * Only a RESULT_OK reply to request 1010, which is the ThirdSplashScreen launched from
     * onClick, closes this screen. If that reply also carries a true "isExit" extra, RESULT_OK is
     * passed on to whatever started this activity. Other results leave the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1010) { // from 3rd
                if (data != null && data.getBooleanExtra("isExit", false)) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        }
    }

    /**
     * The empty body swallows the back press, so back does not close this screen.
     */
    @Override
    public void onBackPressed() {
        // do nothing here, just prevent back press
    }


    /**
     * Only the start layout is wired to this listener, in bindViews. Request code 1010 matches the
     * branch in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_start:
                startActivityForResult(new Intent(this, ThirdSplashScreen.class), 1010);
                break;

            default:
                break;
        }
    }

    /**
     * The window feature and the fullscreen flags are set before setContentView, because
     * requestWindowFeature must come before content is added. The loaders and the three-column
     * manager are created here, but no loading is started in this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.ad_activity_second_splash_screen);
        appLinkLoader = new AppLinkLoader();
        appDataParser = new AppDataParser();
        bindViews();
        NestedScrollView nestedScrollView = findViewById(R.id.scroll_app_ad);
        gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);

    }

    /**
     * A fresh receiver for connectivity changes is registered on every resume; onPause unregisters
     * the one created here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }
}
