/*
 * Mutable record of one sale row: an int type, a string beltnummber, an int beltcost, a string
 * post and an int amount, each read and written through its own getter and setter.
 */
package com.priretro.sinong.a5dapp.AgentAdapter;

public class AgentPropertySell {


    private int type;
    /**
     * Both string fields start as an empty string rather than null, so an instance from the
     * no-argument constructor returns "" until set.
     */
    private  String beltnummber="";
    private  int beltcost;
    private  String post="";
    private  int amount;


    /**
     * Leaves type, beltcost and amount at 0 and both strings at "".
     */
    public AgentPropertySell(){

    }

    //constructor to allow us to set values upon class instantiation
    public AgentPropertySell(int type,String beltnummber,int beltcost,String post, int amount)
    {
        // Arguments are stored as given, so passing null for beltnummber or post replaces the ""
        // defaults with null.
        this.type=type;
        this.beltnummber=beltnummber;
        this.beltcost=beltcost;
        this.post=post;
        this.amount=amount;
    }



    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
    public int getBeltcost() {
        return beltcost;
    }

    public void setBeltcost(int beltcost) {
        this.beltcost = beltcost;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBeltnummber() {
        return beltnummber;
    }

    public void setBeltnummber(String beltnummber) {
        this.beltnummber = beltnummber;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }
}
