/*
 * Holds a department's ID and name as strings. DepartmentAdapter shows the name and passes both
 * values on when a row is tapped.
 */
package com.valreza.attendence.models;

public class Department {

    private String id;
    private String name;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
