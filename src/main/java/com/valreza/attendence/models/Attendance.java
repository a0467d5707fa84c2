/*
 * A mutable string holder for one attendance record. Every field starts null and is filled only
 * through its setter, with no parsing or checking, so callers must format dates and times before
 * storing them.
 */
package com.valreza.attendence.models;

public class Attendance {

    private String name;
    private String date;
    private String status;
    private String timeIn;
    private String timeOut;
    private String remarks;
    /**
     * timeIn_f and timeOut_f are set on their own; nothing here derives them from timeIn and
     * timeOut or keeps the two pairs in step.
     */
    private String timeIn_f;
    private String timeOut_f;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public void setTimeIn(String timeIn) {
        this.timeIn = timeIn;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTimeIn_f() {
        return timeIn_f;
    }

    public void setTimeIn_f(String timeIn_f) {
        this.timeIn_f = timeIn_f;
    }

    public String getTimeOut_f() {
        return timeOut_f;
    }

    public void setTimeOut_f(String timeOut_f) {
        this.timeOut_f = timeOut_f;
    }
}
