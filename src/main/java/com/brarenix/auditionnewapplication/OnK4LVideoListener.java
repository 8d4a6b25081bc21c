/*
 * Callbacks for a video error, the start of trimming and the video becoming prepared.
 */
package com.brarenix.auditionnewapplication;

interface OnK4LVideoListener {
    void onError(String message);

    void onTrimStarted();

    void onVideoPrepared();
}
