/*
 * Stand-in for the Tencent QQ open SDK's IUiListener (no registry serves that SDK): the callback of
 * a sign-in or a share, with exactly the three members the app implements.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
