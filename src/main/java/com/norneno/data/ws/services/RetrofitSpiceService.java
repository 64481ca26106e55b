/*
 * RoboSpice service that runs the API requests. It builds the Retrofit adapter and server URL from
 * the chain id and zone resources through NetworkUtility, and registers the API interface once it
 * is created. Results are cached as JSON in the app's cache directory, using the same converter as
 * the network layer.
 */
package com.norneno.data.ws.services;

import android.app.Application;

import com.norneno.R;
import com.norneno.data.ws.API;
import com.norneno.data.ws.NetworkUtility;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.retrofit.GsonRetrofitObjectPersisterFactory;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import java.io.File;

import retrofit.RestAdapter;
import retrofit.converter.Converter;

public class RetrofitSpiceService extends RetrofitGsonSpiceService {

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        int chainId = getResources().getInteger(R.integer.chain_id);
        String zone = getResources().getString(R.string.zone);
        return NetworkUtility.getDefaultBuilder(this, chainId, zone);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration comes after super.onCreate, so the base service is set up first;
        // RetrofitSpiceRequest subclasses typed with API get their service from this registered
        // interface.
        addRetrofitInterface(API.class);
    }

    @Override
    public String getServerUrl() {
        String zone = getResources().getString(R.string.zone);
        return NetworkUtility.getServerUrl(zone);
    }

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        // Only one persister is added: results are stored through the Gson-based factory in
        // getCacheFolder, encoded with createConverter, so a result type must be convertible by it
        // to be cached.
        CacheManager cacheManager = new CacheManager();

        GsonRetrofitObjectPersisterFactory gsonObjectPersisterFactory = new GsonRetrofitObjectPersisterFactory(
                application, createConverter(), getCacheFolder());
        cacheManager.addPersister(gsonObjectPersisterFactory);
        return cacheManager;
    }

    @Override
    protected Converter createConverter() {
        return NetworkUtility.createConverter();
    }

    @Override
    public File getCacheFolder() {
        return getCacheDir();
    }
}
