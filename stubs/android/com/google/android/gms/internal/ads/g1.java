// Stand-in for Google Mobile Ads (an ad service, not rebuilt): only what the app calls, under the names it calls.
package com.google.android.gms.internal.ads;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/** The remote native ad that the ad SDK hands to l1; its calls cross a binder. */
public interface g1 extends IInterface {
    /** The remote's context, wrapped. */
    IObjectWrapper x1() throws RemoteException;

    /** Hands a wrapped MediaView to the remote. */
    void x(IObjectWrapper mediaView) throws RemoteException;

    String getCustomTemplateId() throws RemoteException;
}
