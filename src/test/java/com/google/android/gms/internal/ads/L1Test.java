/*
 * Robolectric test of l1.a and the l1 it returns, using RemoteAd, a Binder implementing g1 whose
 * calls the test can inspect or make throw RemoteException.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class L1Test {

    /** A remote native ad as the ad SDK hands it in; a broken one fails every call. */
    static class RemoteAd extends Binder implements g1 {
        /**
         * Robolectric's application; x1 returns it wrapped, and the first test checks that the
         * handed-back view uses this same context.
         */
        final Context context = RuntimeEnvironment.getApplication();
        final boolean broken;
        /**
         * Stays null while x has not been called.
         */
        Object handedBack;

        RemoteAd(boolean broken) {
            this.broken = broken;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public IObjectWrapper x1() throws RemoteException {
            // Broken remotes throw from x1 and getCustomTemplateId, but x itself never throws.
            if (broken) throw new RemoteException();
            return ObjectWrapper.wrap(context);
        }

        @Override
        public void x(IObjectWrapper mediaView) {
            // Records the unwrapped argument for the assertions.
            handedBack = ObjectWrapper.unwrap(mediaView);
        }

        @Override
        public String getCustomTemplateId() throws RemoteException {
            if (broken) throw new RemoteException();
            return "remote value";
        }
    }

    @Test
    public void wrapsEachBinderOnceAndHandsBackAMediaView() {
        RemoteAd remote = new RemoteAd(false);
        l1 wrapper = l1.a(remote);

        // The test expects one wrapper per remote object: asking again with the same remote gives
        // the identical wrapper, while a new remote gives a different one.
        assertSame(wrapper, l1.a(remote));
        assertNotSame(wrapper, l1.a(new RemoteAd(false)));
        assertSame(remote, wrapper.a());
        // Creating the wrapper is expected to have passed x a MediaView built on the context that
        // x1 supplied.
        assertTrue(remote.handedBack instanceof MediaView);
        assertSame(remote.context, ((MediaView) remote.handedBack).getContext());
        assertEquals("remote value", wrapper.getCustomTemplateId());
    }

    @Test
    public void remoteFailuresGiveNoMediaViewAndNullValue() {
        RemoteAd remote = new RemoteAd(true);
        l1 wrapper = l1.a(remote);

        // With x1 throwing, no view is expected to reach x, and reading the template id is
        // expected to give null rather than propagate the RemoteException.
        assertNull(remote.handedBack);
        assertNull(wrapper.getCustomTemplateId());
    }
}
