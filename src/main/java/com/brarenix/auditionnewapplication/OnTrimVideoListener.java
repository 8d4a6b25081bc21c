/*
 * Redeclares the library's cancel and result callbacks and adds error and trim-start callbacks, so
 * one listener receives all four.
 */
package com.brarenix.auditionnewapplication;

import android.net.Uri;

public interface OnTrimVideoListener extends life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener {
    @Override
    void cancelAction();

    void onError(String message);

    @Override
    void getResult(Uri uri);

    void onTrimStarted();
}
