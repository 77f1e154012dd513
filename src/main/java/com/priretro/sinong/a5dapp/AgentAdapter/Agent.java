/*
 * Holds six string values for an agent and lets Android pass them between components as a Parcel.
 * A Parcel carries no field names, so writeToParcel and the Parcel constructor must handle the
 * fields in the same order. The public constructor and the getters give read-only access, because
 * the class has no setters.
 */
package com.priretro.sinong.a5dapp.AgentAdapter;

import android.os.Parcel;
import android.os.Parcelable;

public class Agent implements Parcelable
{
    String agentid;
    String confirmcode;
    String regphone;
    String passcode;
    String mrequest;
    String hdwinfo;

    public Agent(String agent_id,String confirmcode,String reg_phone,String passcode,String request,String hdwinfo)
    {
        this.agentid=agent_id;
        this.confirmcode=confirmcode;
        this.regphone=reg_phone;
        this.passcode=passcode;
        this.mrequest=request;
        this.hdwinfo=hdwinfo;
    }
    /**
     * Reads the strings back in exactly the order writeToParcel wrote them: agentid, confirmcode,
     * regphone, passcode, mrequest, hdwinfo. Adding, removing or moving a field means changing
     * both methods together, or every later value lands in the wrong field.
     */
    protected Agent(Parcel in) {
        agentid = in.readString();
        confirmcode = in.readString();
        regphone = in.readString();
        passcode = in.readString();
        mrequest=in.readString();
            hdwinfo=in.readString();
    }

    /**
     * All six fields stay null here, and with no setters an Agent built this way keeps them null,
     * so writeToParcel writes null strings.
     */
    public Agent()
    {

    }

    /**
     * Android looks up this static CREATOR to rebuild an Agent from a Parcel, and createFromParcel
     * hands the work to the Parcel constructor.
     */
    public static final Creator<Agent> CREATOR = new Creator<Agent>() {
        @Override
        public Agent createFromParcel(Parcel in) {
            return new Agent(in);
        }

        @Override
        public Agent[] newArray(int size) {
            return new Agent[size];
        }
    };

    public String getAgentid() {
        return agentid;
    }

    public String getConfirmcode() {
        return confirmcode;
    }

    public String getRegphone() {
        return regphone;
    }

    public String getPasscode() {
        return passcode;
    }

    public String getMrequest(){
        return mrequest;
    }

    public String getHdwinfo(){return hdwinfo;}

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(agentid);
        parcel.writeString(confirmcode);
        parcel.writeString(regphone);
        parcel.writeString(passcode);
        parcel.writeString(mrequest);
        parcel.writeString(hdwinfo);
    }
}
