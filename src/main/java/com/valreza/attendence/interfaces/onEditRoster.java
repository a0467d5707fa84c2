/*
 * A single-method callback that passes a list position to the listener.
 */
package com.valreza.attendence.interfaces;

public interface onEditRoster {
    void onEditRosterClick(int position);
}
