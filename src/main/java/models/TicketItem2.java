package models;

/**
 * One bet line of a sold ticket in the ticket history: game, number, bet cost, posts and amount.
 */
public class TicketItem2 {

    private String gameName;
    private String combination;
    private String betCost;
    private String pos;
    private String betAmount;

    public TicketItem2(String gameName, String combination, String betCost, String pos, String betAmount) {
        this.gameName = gameName;
        this.combination = combination;
        this.betCost = betCost;
        this.pos = pos;
        this.betAmount = betAmount;
    }

    public String getGameName() {
        return gameName;
    }

    public String getCombination() {
        return combination;
    }

    public String getBetCost() {
        return betCost;
    }

    public String getPos() {
        return pos;
    }

    public String getBetAmount() {
        return betAmount;
    }
}
