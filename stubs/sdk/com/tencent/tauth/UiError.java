/*
 * Stand-in for the Tencent QQ open SDK's UiError (no registry serves that SDK): the error handed to
 * IUiListener.onError. The app reads none of its fields, and the stand-in never fails.
 */
package com.tencent.tauth;

public class UiError {
}
