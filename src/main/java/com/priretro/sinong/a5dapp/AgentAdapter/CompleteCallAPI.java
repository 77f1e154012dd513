/*
 * Mutable holder for the same six string values that Agent carries, each name prefixed with c.
 * Unlike Agent it has setters and no Parcel support, so it can be filled in one value at a time.
 */
package com.priretro.sinong.a5dapp.AgentAdapter;

public class CompleteCallAPI {
    /**
     * Each field starts as "", so an instance from the no-argument constructor yields empty
     * strings, not null. That holds until a setter or the full constructor stores a null.
     */
    String cagentid="";
    String cconfirmcode="";
    String cregphone="";
    String cpasscode="";
    String cmrequest="";
    String chdwinfo="";

    public CompleteCallAPI(){}

    /**
     * Parameter order matches the field order: cagentid, cconfirmcode, cregphone, cpasscode,
     * cmrequest, chdwinfo. This is the same order in which Agent's constructor takes its six
     * values.
     */
    public CompleteCallAPI(String cagentid,String cconfirmcode,String cregphone,String cpasscode,String cmrequest,String chdwinfo)
    {
        this.cagentid=cagentid;
        this.cconfirmcode=cconfirmcode;
        this.cregphone=cregphone;
        this.cpasscode=cpasscode;
        this.cmrequest=cmrequest;
        this.chdwinfo=chdwinfo;
    }

    public String getCagentid() {
        return cagentid;
    }

    public void setCagentid(String cagentid) {
        this.cagentid = cagentid;
    }

    public String getCconfirmcode() {
        return cconfirmcode;
    }

    public void setCconfirmcode(String cconfirmcode) {
        this.cconfirmcode = cconfirmcode;
    }

    public String getCregphone() {
        return cregphone;
    }

    public void setCregphone(String cregphone) {
        this.cregphone = cregphone;
    }

    public String getCpasscode() {
        return cpasscode;
    }

    public void setCpasscode(String cpasscode) {
        this.cpasscode = cpasscode;
    }

    public String getCmrequest() {
        return cmrequest;
    }

    public void setCmrequest(String cmrequest) {
        this.cmrequest = cmrequest;
    }

    public String getChdwinfo() {
        return chdwinfo;
    }

    public void setChdwinfo(String chdwinfo) {
        this.chdwinfo = chdwinfo;
    }
}
