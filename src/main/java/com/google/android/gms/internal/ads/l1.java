/*
 * Wraps a remote g1 ad object as a NativeCustomTemplateAd and hands out at most one live wrapper
 * per binder through a weakly held static cache. Building a wrapper asks the remote ad for a
 * wrapped Context. If one comes back, the wrapper gives the remote ad a new MediaView made on it.
 * RemoteExceptions from the remote ad are passed to xl.b and do not propagate.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class l1 implements NativeCustomTemplateAd {
    /**
     * A wrapper holds its remote ad, and so its binder; weak values let both be collected once
     * callers drop the wrapper, so the cache does not keep remote ads alive.
     */
    private static WeakHashMap<IBinder, WeakReference<l1>> wrappers = new WeakHashMap<>();
    private final g1 remoteAd;

    /**
     * Two g1 objects sharing one binder get the same l1. Holding the map's lock keeps two threads
     * from both missing and creating separate wrappers.
     */
    public static l1 a(g1 remoteAd) {
        synchronized(wrappers) {
            WeakReference<l1> ref = wrappers.get(remoteAd.asBinder());
            // A cleared weak reference counts as a miss, and the put below replaces it.
            l1 cached = ref == null ? null : ref.get();
            if (cached != null) {
                return cached;
            } else {
                cached = new l1(remoteAd);
                wrappers.put(remoteAd.asBinder(), new WeakReference<>(cached));
                return cached;
            }
        }
    }

    private l1(g1 remoteAd) {
        this.remoteAd = remoteAd;
        Context context = null;

        try {
            context = ObjectWrapper.unwrap(remoteAd.x1());
        } catch (NullPointerException | RemoteException e) {
            xl.b("", e);
        }

        if (context != null) {
            MediaView mediaView = new MediaView(context);

            try {
                this.remoteAd.x(ObjectWrapper.wrap(mediaView));
            } catch (RemoteException e) {
                xl.b("", e);
            }
        }

    }

    public final g1 a() {
        return this.remoteAd;
    }

    @Override
    public final String getCustomTemplateId() {
        try {
            return this.remoteAd.getCustomTemplateId();
        } catch (RemoteException e) {
            xl.b("", e);
            // A remote failure yields null, so callers must accept a null id.
            return null;
        }
    }
}
