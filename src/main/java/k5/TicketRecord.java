package k5;

/**
 * One sold ticket in the agent's sell history: sale date, ticket key, draw, total cost, TSN and
 * the selling agent.
 */
public class TicketRecord {

    private String saleDate;
    private String ticketKey;
    private String drawId;
    private String totalCost;
    private String tsn;
    private String agentId;

    public TicketRecord(String saleDate, String ticketKey, String drawId, String totalCost, String tsn, String agentId) {
        this.saleDate = saleDate;
        this.ticketKey = ticketKey;
        this.drawId = drawId;
        this.totalCost = totalCost;
        this.tsn = tsn;
        this.agentId = agentId;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public String getTicketKey() {
        return ticketKey;
    }

    public String getDrawId() {
        return drawId;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public String getTsn() {
        return tsn;
    }
}
