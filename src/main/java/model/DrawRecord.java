package model;

/**
 * One draw result of the day as the server lists it: game, draw id, drawn digits and draw time.
 */
public class DrawRecord {

    private String gamename;
    private String drawId;
    private String digitValue;
    private String drawTime;

    public DrawRecord(String gamename, String drawId, String digitValue, String drawTime) {
        this.gamename = gamename;
        this.drawId = drawId;
        this.digitValue = digitValue;
        this.drawTime = drawTime;
    }

    public String getGamename() {
        return gamename;
    }

    public String getDrawId() {
        return drawId;
    }

    public String getDigitValue() {
        return digitValue;
    }

    public String getDrawTime() {
        return drawTime;
    }
}
