// Replacement for SmartRefreshLayout 1.x RefreshHeader: the header type passed to listeners (not the real library).
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
