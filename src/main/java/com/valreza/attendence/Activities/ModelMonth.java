/*
 * Holds one month entry as a pair of strings, an id and its display text, which MonthAdapter binds
 * into one list row.
 */
package com.valreza.attendence.Activities;

public class ModelMonth {





    /**
     * The only constructor always overwrites this default, so it is never seen by callers.
     */
    private String monthid ="157";
    private String month_text ="";

    public ModelMonth(String monthid, String month_text) {
        this.monthid = monthid;
        this.month_text = month_text;
    }


    public String getMonthid() {
        return monthid;
    }

    public void setMonthid(String monthid) {
        this.monthid = monthid;
    }

    public String getMonth_text() {
        return month_text;
    }

    public void setMonth_text(String month_text) {
        this.month_text = month_text;
    }
}
