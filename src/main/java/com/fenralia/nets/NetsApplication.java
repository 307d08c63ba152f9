/*
 * Set up once per process in onCreate, before any activity runs. The static instance and image
 * options are assigned there, so getInstance and getImageOption return null until then. Images get
 * memory and disk caching by default, opened push notifications go to NotificationOpenedHandler,
 * and every network request shares one queue that is created lazily.
 */
package com.fenralia.nets;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenralia.nets.notification.NotificationOpenedHandler;
import com.localytics.android.Localytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OneSignal;

/**
 * Application singleton: the shared Volley queue, the image loader set-up, push and analytics.
 */
public class NetsApplication extends Application {

    private static NetsApplication instance;
    private static DisplayImageOptions imageOption;
    private RequestQueue requestQueue;

    public static NetsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        imageOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(imageOption).build());
        OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationOpenedHandler(this)).init();
        Localytics.autoIntegrate(this);
    }

    public static DisplayImageOptions getImageOption() {
        return imageOption;
    }

    /**
     * The queue is created on the first request and reused after that. The tag lets callers cancel
     * the requests that share it through the queue's cancelAll(tag).
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        req.setTag(tag);
        requestQueue.add(req);
    }
}
