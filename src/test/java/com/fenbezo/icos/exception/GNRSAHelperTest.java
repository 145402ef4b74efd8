/*
 * Checks that `GNRSAHelper.encode` returns the signature as a single line of Base64 that decodes
 * to one RSA block.
 */
package com.fenbezo.icos.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GNRSAHelperTest {

    @Test
    public void signIsOneLineOfBase64() throws Exception {
        String sign = GNRSAHelper.encode("uuid_imei", GNRSAHelper.PUBLICKEYSTRING);
        assertFalse(sign.contains("\n"));
        // A 1024-bit key gives 128 bytes.
        assertEquals(128, GNBase64.decode(sign).length);
    }
}
