package models;

/**
 * One sale row of the saving score (SavingScore, opt=2). The constructor takes the whole server
 * row; the list row shows the code, sale date, amount, score rate and score got. The agent's id,
 * name and type are the same in every row, and the promotion and expiry dates and the days left
 * are shown once in the screen's header, so they are not kept here.
 */
public class SaleRecord {

    private final String code;
    private final String saleDate;
    private final String saleAmount;
    private final String scoreRate;
    private final String getScore;

    public SaleRecord(String code, String saleDate, String agentId, String agentName, String saleAmount,
                      String agtype, String scoreRate, String getScore, String proDate,
                      String expireDate, String dayLeft) {
        this.code = code;
        this.saleDate = saleDate;
        this.saleAmount = saleAmount;
        this.scoreRate = scoreRate;
        this.getScore = getScore;
    }

    public String getCode() {
        return code;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public String getSaleAmount() {
        return saleAmount;
    }

    public String getScoreRate() {
        return scoreRate;
    }

    public String getGetScore() {
        return getScore;
    }
}
