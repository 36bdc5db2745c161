// Replacement for BaseRecyclerViewAdapterHelper 2.x MultiItemEntity: an item that names its view type (not the real library).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
