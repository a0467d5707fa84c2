/*
 * A mutable holder for one leave request. Every value, including dates, times, the count and the
 * status, is kept as the string that was set, with no parsing or checking. Each field starts null
 * and stays null until its setter runs, so readers should expect null for any value the source did
 * not supply.
 */
package com.valreza.attendence.models;

public class LeaveRequest {

    private String id;
    private String leaveType;
    private String empName;
    private String empNo;
    private String applyDate;
    /**
     * Stored as given. Nothing here checks that dateFrom comes before dateTo or that either is a
     * valid date.
     */
    private String dateFrom;
    private String dateTo;
    /**
     * Kept as text, not a number, so any arithmetic on it needs parsing first.
     */
    private String count;
    private String description;
    private String timeFrom;
    private String timeTo;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String leaveStatus;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public String getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(String leaveStatus) {
        this.leaveStatus = leaveStatus;
    }
}
