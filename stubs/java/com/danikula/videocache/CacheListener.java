// Stand-in for the com.danikula:videocache library (not served here): its CacheListener interface.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
