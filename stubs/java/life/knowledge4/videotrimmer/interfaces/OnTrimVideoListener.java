// Stand-in for the life.knowledge4 video trimmer library's OnTrimVideoListener (not served here).
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void cancelAction();

    void getResult(final Uri uri);
}
