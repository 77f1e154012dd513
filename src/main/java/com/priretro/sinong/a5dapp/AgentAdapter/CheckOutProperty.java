/*
 * Mutable holder for one checkout row, keeping all six values as strings so they can be handed
 * straight to text views without conversion.
 */
package com.priretro.sinong.a5dapp.AgentAdapter;

public class CheckOutProperty {

    private String n;
    private  String betNumber;
    private  String betCost;
    private String totalCost;
    private String post;
    private  String type;

    /**
     * Parameters arrive as n, type, betNumber, post, betCost, totalCost, which is not the order
     * the fields are declared in. Callers must follow this signature and not the field list,
     * because every parameter is a String and a mix-up still compiles.
     */
    public CheckOutProperty(String n,String type,String betNumber,String post, String betCost, String totalCost)

    {
        this.n=n;
        this.betNumber=betNumber;
        this.betCost=betCost;
        this.type=type;
        this.totalCost=totalCost;
        this.post=post;
    }

    /**
     * No field here has a default, so every getter returns null until its setter runs.
     */
    public CheckOutProperty()
    {

    }




    public String getBetNumber() {
        return betNumber;
    }

    public void setBetNumber(String betNumber) {
        this.betNumber = betNumber;
    }

    public String getBetCost() {
        return betCost;
    }

    public void setBetCost(String betCost) {
        this.betCost = betCost;
    }

    public String getType() {
        return type;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }
}
