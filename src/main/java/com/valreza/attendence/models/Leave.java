/*
 * Two lists, created empty. The getters hand out the lists themselves, so callers add to them
 * directly.
 */
package com.valreza.attendence.models;

import java.util.ArrayList;

public class Leave {

    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> ids = new ArrayList<>();

    public ArrayList<String> getNames() {
        return names;
    }

    public ArrayList<String> getIDs() {
        return ids;
    }
}
