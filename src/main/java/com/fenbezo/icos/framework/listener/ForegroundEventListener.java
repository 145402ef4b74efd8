/*
 * Callback that receives each AcgnEvent posted for its registered keys.
 */
package com.fenbezo.icos.framework.listener;

public interface ForegroundEventListener {
    void onEvent(AcgnEvent event);
}
