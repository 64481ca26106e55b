/*
 * Sets up process-wide services when the app process starts and holds one Basket shared by
 * everything that reaches this Application object. onCreate runs its steps in a fixed order: crash
 * reporting first, then the default font, the image loader, a version migration check, and finally
 * a reset of pre-order mode. The Basket is created with the Application and kept only in memory,
 * so each new process starts with a new one.
 */
package com.norneno.domain;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.norneno.R;
import com.norneno.data.SharedPrefUtil;
import com.norneno.domain.managers.ChangeVersionAppManager;
import com.norneno.domain.managers.CrashlyticsManager;
import com.norneno.domain.utility.DomainUtils;
import com.norneno.presentation.utils.SettingsPrefs;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class Globals extends Application {
    private Basket basket = new Basket();

    public Basket getBasket() {
        return basket;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initFabric();
        initCalligraphy();
        initUniversalImageLoader();
        checkMigrate();
        // Runs on every process start, so pre-order mode never survives a restart of the app.
        SettingsPrefs.setIsPreOrderMode(this, false);
    }

    private void initFabric() {
        Fabric.Builder builder = new Fabric.Builder(this);
        builder.kits(new Crashlytics());

        // Only the demo package reports under its own identifier; every other package name,
        // including other build variants, reports as com.norneno.application.
        if(!this.getPackageName().equals("com.norneno.test.demo")) {
            builder.appIdentifier("com.norneno.application");
        } else {
            builder.appIdentifier("com.norneno.test.demo");
        }
        
        Fabric.with(builder.build());

        CrashlyticsManager.setAppName(getResources().getString(R.string.app_name));
    }

    private void initCalligraphy() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    private void initUniversalImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .build();

        // The memory cache gets a fifth of the maximum heap; the cast binds before the division,
        // so a 268435456-byte heap gives 53687091 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new UsingFreqLimitedMemoryCache((int) Runtime.getRuntime().maxMemory() / 5))
                .diskCache(new UnlimitedDiskCache(StorageUtils.getIndividualCacheDirectory(this)))
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void checkMigrate() {
        int currentVersionApp = DomainUtils.getCurrentAppVersionCode(this);
        int oldVersionApp = SharedPrefUtil.getSavedAppVersion(this);
        // Migration runs only when the stored version differs from the installed one.
        if (currentVersionApp != oldVersionApp) {
            ChangeVersionAppManager appManager = new ChangeVersionAppManager(this);
            appManager.run(oldVersionApp, currentVersionApp);

            // The new version is saved only after run returns, so if the migration throws, it is
            // tried again on the next start.
            SharedPrefUtil.updateVersionApp(this, currentVersionApp);
        }
    }
}
