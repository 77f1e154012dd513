/*
 * Holds one draw result as five strings: p_id, digit_value, draw_id, draw_date and draw_status.
 * ViewDrawResultAdapter reads four of them and leaves draw_date unused.
 */
package com.priretro.sinong.a5dapp.AgentAdapter;

public class ViewDrawResultProperty {

    /**
     * Fields default to "", which the constructor then overwrites with whatever it is given, null
     * included.
     */
    private String p_id="";
    private String digit_value="";
    private String draw_id="";
    private String draw_date="";
    private String draw_status="";

    /**
     * Parameter order is p_id, digit_value, draw_id, draw_date, draw_status. All are strings, so
     * swapped arguments compile and only show up as wrong text in a row.
     */
    public ViewDrawResultProperty(String p_id,String digit_value,String draw_id,String draw_date,String draw_status)
    {
        this.p_id=p_id;
        this.digit_value=digit_value;
        this.draw_id=draw_id;
        this.draw_date=draw_date;
        this.draw_status=draw_status;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getDigit_value() {
        return digit_value;
    }

    public void setDigit_value(String digit_value) {
        this.digit_value = digit_value;
    }

    public String getDraw_id() {
        return draw_id;
    }

    public void setDraw_id(String draw_id) {
        this.draw_id = draw_id;
    }

    public String getDraw_date() {
        return draw_date;
    }

    public void setDraw_date(String draw_date) {
        this.draw_date = draw_date;
    }

    public String getDraw_status() {
        return draw_status;
    }

    public void setDraw_status(String draw_status) {
        this.draw_status = draw_status;
    }
}
