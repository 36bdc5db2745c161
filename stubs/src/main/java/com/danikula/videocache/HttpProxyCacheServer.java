// Stand-in for videocache: no local proxy; URLs are handed back unchanged (not the real library).
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) { }

    public String getProxyUrl(String url) { return url; }

    public boolean isCached(String url) { return false; }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) { this.context = context; }

        public Builder maxCacheSize(long bytes) { return this; }

        public HttpProxyCacheServer build() { return new HttpProxyCacheServer(context); }
    }
}
