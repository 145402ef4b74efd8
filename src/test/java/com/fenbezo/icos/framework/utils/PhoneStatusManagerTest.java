/*
 * Checks that the network type strings from PhoneStatusManager are shared instances, so callers
 * can compare them by identity. The test switches the Robolectric ConnectivityManager shadow
 * between no network, Wi-Fi and mobile. The same singleton is queried after each switch, so the
 * type has to be read from the active network on every call.
 */
package com.fenbezo.icos.framework.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PhoneStatusManagerTest {

    @Test
    public void networkTypeIsASharedConstant() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        PhoneStatusManager manager = PhoneStatusManager.getInstance();

        // A null active network must give the exact "unkown" instance.
        shadowOf(cm).setActiveNetworkInfo(null);
        // DownloadManager and DownloadReceiver compare with == and with the literal "unkown".
        assertSame("unkown", manager.getNetworkConnectionType());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Two calls on Wi-Fi must return the very same string object.
        assertSame(manager.getNetworkConnectionType(), manager.getNetworkConnectionType());
        assertTrue(manager.isWifiConnected());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // On mobile the result is the NETWORK_TYPE_MOBILE constant itself, and isWifiConnected
        // turns false.
        assertSame(PhoneStatusManager.NETWORK_TYPE_MOBILE, manager.getNetworkConnectionType());
        assertFalse(manager.isWifiConnected());
    }
}
