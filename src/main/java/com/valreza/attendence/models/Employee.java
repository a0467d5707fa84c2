/*
 * A mutable holder for one employee. Names, IDs and the designation are strings that start null,
 * and empid_erp is an ID kept apart from id, with its own accessors.
 */
package com.valreza.attendence.models;

public class Employee {

    private String name;
    private String id;
    private String empid_erp;
    private String department;
    private String designation;
    /**
     * A primitive int, so it reads 0, not null, until setDesignationID runs.
     */
    private int designationID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getEMPID_ERP() {
        return empid_erp;
    }

    public void setEMPID_ERP(String empid_erp) {
        this.empid_erp = empid_erp;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public int getDesignationID() {
        return designationID;
    }

    public void setDesignationID(int designationID) {
        this.designationID = designationID;
    }
}
