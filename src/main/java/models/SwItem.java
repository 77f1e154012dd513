package models;

/**
 * One row of the SW list of SwlistActivity: a draw time with its total sale, total prize and
 * status, all kept as the server's text.
 */
public class SwItem {

    private final String drawTime;
    private final String totalSale;
    private final String totalPrize;
    private final String status;

    public SwItem(String drawTime, String totalSale, String totalPrize, String status) {
        this.drawTime = drawTime;
        this.totalSale = totalSale;
        this.totalPrize = totalPrize;
        this.status = status;
    }

    public String getDrawTime() {
        return drawTime;
    }

    public String getTotalSale() {
        return totalSale;
    }

    public String getTotalPrize() {
        return totalPrize;
    }

    public String getStatus() {
        return status;
    }
}
