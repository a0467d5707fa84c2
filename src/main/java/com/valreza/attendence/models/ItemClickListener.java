/*
 * Callback invoked with the HomeItem that was clicked.
 */
package com.valreza.attendence.models;

public interface ItemClickListener {
    void onItemClick(HomeItem item);
}
