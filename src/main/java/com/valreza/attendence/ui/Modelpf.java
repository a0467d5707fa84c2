/*
 * Plain string holder for list rows that come in two shapes, an amount row and a ticket row, each
 * filled by its own constructor while every other field keeps its empty-string default. Getters
 * and setters read and write single fields, and getEmpNo and setEmpNo use the EmpNo field that the
 * amount constructor fills.
 */
package com.valreza.attendence.ui;

public class Modelpf {
    /**
     * Every field starts as an empty string, and Java runs these initializers before either
     * constructor body wherever the declaration sits in the class, so unset fields read as ""
     * rather than null.
     */
    private  String type = "";
    private String empNo = "";
    private String Amount = "";
    private  String fulname = "";
    private String pf_type="";
    private String points = "";

    public String getEmpNo() {
        return EmpNo;
    }

    public void setEmpNo(String empNo) {
        EmpNo = empNo;
    }

    private String EmpNo = "";
    private String PPCINFO_CARDNUMBER = "";
    private String type_text="";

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
/**
 * Amount-style row. It fills EmpNo, Amount, pf_type and type_text, while the ticket fields and
 * date stay empty. Here the last argument goes to type_text, not pf_type.
 */
public Modelpf(String empNo, String amount,String pf_type,String type_text)
{
    this.EmpNo = empNo;
    this.Amount = amount;
    this.pf_type = pf_type;
    this.type_text = type_text;
}

    public String getTicketno() {
        return ticketno;
    }

    public void setTicketno(String ticketno) {
        this.ticketno = ticketno;
    }

    private String ticketno = "";
    private String ticketval = "";

    public String getTicketval() {
        return ticketval;
    }

    public void setTicketval(String ticketval) {
        this.ticketval = ticketval;
    }

    private String date="";

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Ticket-style row: fills ticketno, ticketval, pf_type and date, leaving EmpNo, Amount and
     * type_text empty; here the type argument lands in pf_type.
     */
    public Modelpf(String ticketno, String ticketvalue, String type, String date,String s)
    {
this.ticketno = ticketno;
this.ticketval = ticketvalue;
this.pf_type = type;
this.date = date;

    }



}
