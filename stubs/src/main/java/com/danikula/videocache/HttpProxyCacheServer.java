// Stand-in for videocache: no local proxy; URLs are handed back unchanged (not the real library).
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) { }

    public String getProxyUrl(String url) { return url; }

    public boolean isCached(String url) { return false; }
}
