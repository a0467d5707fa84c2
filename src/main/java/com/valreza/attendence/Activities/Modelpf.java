/*
 * Carries one row of provident-fund or ticket data as plain strings, filled by one of two
 * constructors depending on which kind of record it represents. Every field starts as an empty
 * string, so a getter for a field that the chosen constructor leaves alone returns "" rather than
 * null, unless a setter has since stored null.
 */
package com.valreza.attendence.Activities;

public class Modelpf {
    private String type ="";
    private String PPCINFO_CARDNUMBER ="";
    private String empNo ="";
    private String fulname ="";
    private String points ="";
    private String EmpNo ="";
    private String Amount ="";
    private String pf_type ="";
    private String type_text ="";
    private String ticketno ="";
    private String ticketval ="";
    private String date ="";



    /**
     * Builds a fund-detail row from the employee, the amount, the type code and its display text.
     * The ticket fields and the date stay empty.
     */
    public Modelpf(String empNo, String amount, String pf_type, String type_text) {

        EmpNo = empNo;
        Amount = amount;
        this.pf_type = pf_type;
        this.type_text = type_text;
    }


    /**
     * Builds a ticket row. The type argument is stored in pf_type, not in the type field, so
     * getPf_type returns it while getType stays empty; Amount and type_text also stay empty.
     */
    public Modelpf(String ticketno, String ticketval, String type, String date, String emp) {
        this.ticketno = ticketno;
        this.ticketval = ticketval;
        this.pf_type = type;
        this.date = date;
        EmpNo = emp;
    }

    /**
     * Both constructors store the employee in EmpNo, which this getter and setEmpNo read and
     * write.
     */
    public String getEmpNo() {
        return EmpNo;
    }

    public void setEmpNo(String empNo) {
        EmpNo = empNo;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getPf_type() {
        return pf_type;
    }

    public void setPf_type(String pf_type) {
        this.pf_type = pf_type;
    }

    public String getType_text() {
        return type_text;
    }

    public void setType_text(String type_text) {
        this.type_text = type_text;
    }

    public String getFulname() {
        return fulname;
    }

    public void setFulname(String fulname) {
        this.fulname = fulname;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPPCINFO_CARDNUMBER() {
        return PPCINFO_CARDNUMBER;
    }

    public void setPPCINFO_CARDNUMBER(String PPCINFO_CARDNUMBER) {
        this.PPCINFO_CARDNUMBER = PPCINFO_CARDNUMBER;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTicketno() {
        return ticketno;
    }

    public void setTicketno(String ticketno) {
        this.ticketno = ticketno;
    }

    public String getTicketval() {
        return ticketval;
    }

    public void setTicketval(String ticketval) {
        this.ticketval = ticketval;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
