/*
 * Shows the promoted exit apps in a grid with Exit and Stay buttons, and reports which one was
 * pressed to the screen that started it through the activity result.
 */
package star.app.moonphasecalendar.SplashExit.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import star.app.moonphasecalendar.R;
import star.app.moonphasecalendar.promo.adapter.AppListAdapter;
import star.app.moonphasecalendar.promo.config.AppConfig;

/**
 * Exit screen: shows the exit app list. Exit returns RESULT_OK, so the hub and the splash screen
 * finish too; Stay just returns.
 */
public class ExitSplashScreen extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_exit_splash_screen);
        RecyclerView appsRecycler = findViewById(R.id.recycler_exit_apps);
        // Three columns per row.
        appsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter keeps this exact list object, so exitApps must already be filled when the
        // screen is created; a later reassignment of AppConfig.exitApps does not reach this grid.
        appsRecycler.setAdapter(new AppListAdapter(this, AppConfig.exitApps));
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.btn_stay).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_exit) {
            // Only Exit sets a result; Stay, or a plain back press, leaves it unset, and the
            // caller then receives RESULT_CANCELED.
            setResult(RESULT_OK);
        }
        finish();
    }
}
