/*
 * Shows a full-screen WebView that loads the privacy link held in AppConfig.
 */
package star.app.moonphasecalendar.SplashExit.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import star.app.moonphasecalendar.promo.config.AppConfig;

/**
 * Privacy page: a WebView showing AppConfig.privacyLink.
 */
public class WebSplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Without a WebViewClient, a followed link would be handed to an outside browser; this
        // keeps navigation inside the WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(AppConfig.privacyLink);
    }
}
