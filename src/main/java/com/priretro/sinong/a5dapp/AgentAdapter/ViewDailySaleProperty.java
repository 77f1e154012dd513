/*
 * Row data for one day's sales: totalSale, saleDate, commission and disamount, all kept as text
 * and shown as-is by ViewDailySaleAdapter.
 */
package com.priretro.sinong.a5dapp.AgentAdapter;

public class ViewDailySaleProperty {

    private String totalSale="";
    private String saleDate="";
    private String commission="";
    private String disamount="";

    /**
     * Arguments overwrite the "" defaults exactly as given, in the order totalSale, saleDate,
     * commission, disamount, so a null argument is stored as null.
     */
    public ViewDailySaleProperty(String totalSale,String saleDate,String commission,String disamount)
    {
        this.totalSale=totalSale;
        this.saleDate=saleDate;
        this.commission=commission;
        this.disamount=disamount;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getDisamount() {
        return disamount;
    }

    public void setDisamount(String disamount) {
        this.disamount = disamount;
    }

    public String getTotalSale() {
        return totalSale;
    }

    public void setTotalSale(String totalSale) {
        this.totalSale = totalSale;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }
}
