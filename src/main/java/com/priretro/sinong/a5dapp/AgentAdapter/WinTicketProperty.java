/*
 * Holds one winning ticket's details as ten strings with getters and setters: game id,
 * combination, bet cost, multiplier, bet post, win amount, bet date, draw id, tsn and win post.
 * Two constructors fill either all ten fields or the five that WinTicketAdapter displays. betpost
 * and winpost are separate fields, and the adapter shows only winpost.
 */
package com.priretro.sinong.a5dapp.AgentAdapter;

public class WinTicketProperty {

    /**
     * Every field starts as "", so the five-argument constructor leaves multiplier, betpost,
     * betdate, drawid and tsn as empty strings rather than null.
     */
    private String gameid="";
    private String combination="";
    private String betcost="";
    private String multiplier="";
    private String betpost="";
    private String winamount="";
    private String betdate="";
    private String drawid="";
    private String tsn="";
    private String winpost="";

    /**
     * In this form winamount comes sixth and winpost last, after tsn, so the two are far apart in
     * the argument list.
     */
    public WinTicketProperty(String gameid,String combination,String betcost,String multiplier,String betpost,String winamount,String betdate,String drawid,String tsn,String winpost)
    {

        this.gameid=gameid;
        this.combination=combination;
        this.betcost=betcost;
        this.multiplier=multiplier;
        this.betpost=betpost;
        this.winamount=winamount;
        this.betdate=betdate;
        this.drawid=drawid;
        this.tsn=tsn;
        this.winpost=winpost;
    }
    /**
     * Here winpost comes before winamount, the reverse of the ten-argument form. For example, new
     * WinTicketProperty("g", "c", "b", "p", "a") sets winpost to "p" and winamount to "a". Calls
     * copied from one constructor to the other would swap the two values without any compile
     * error.
     */
    public WinTicketProperty(String gameid,String combination,String betcost,String winpost,String winamount)
    {
        this.gameid=gameid;
        this.combination=combination;
        this.betcost=betcost;
        this.winpost=winpost;
        this.winamount=winamount;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getCombination() {
        return combination;
    }

    public void setCombination(String combination) {
        this.combination = combination;
    }

    public String getBetcost() {
        return betcost;
    }

    public void setBetcost(String betcost) {
        this.betcost = betcost;
    }

    public String getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(String multiplier) {
        this.multiplier = multiplier;
    }

    public String getBetpost() {
        return betpost;
    }

    public void setBetpost(String betpost) {
        this.betpost = betpost;
    }

    public String getWinamount() {
        return winamount;
    }

    public void setWinamount(String winamount) {
        this.winamount = winamount;
    }

    public String getBetdate() {
        return betdate;
    }

    public void setBetdate(String betdate) {
        this.betdate = betdate;
    }

    public String getDrawid() {
        return drawid;
    }

    public void setDrawid(String drawid) {
        this.drawid = drawid;
    }

    public String getTsn() {
        return tsn;
    }

    public void setTsn(String tsn) {
        this.tsn = tsn;
    }

    public String getWinpost() {
        return winpost;
    }

    public void setWinpost(String winpost) {
        this.winpost = winpost;
    }
}
