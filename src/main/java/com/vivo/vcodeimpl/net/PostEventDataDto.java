/*
 * Serializable data holder for an event upload: the outer object carries device, system, module
 * and identifier strings plus a list of PostEvent entries and the custom and p strings. Every
 * field is public with a plain setter, and every outer field also has a getter. @Keep tells code
 * shrinkers to keep the class and its members, so tools reading it by reflection see the declared
 * names. JsPostDataPacker fills one through CommonParamsUtils.fillEventParams, clears tr, mid,
 * mvc, mvn, cm and adro, and passes the rest to JsonUtil.toJson for its "vcodesdk" block.
 */
package com.vivo.vcodeimpl.net;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class PostEventDataDto implements Serializable {

    /**
     * One entry of the events list; it has setters but no getters, so readers use its public
     * fields directly.
     */
    public static class PostEvent implements Serializable {

        public String eventId;

        public String sct;

        public String params;



        public String sid;

        public String tid;

        public String to;

        public String no;

        public String type;

        public String rid;

        public String ms;

        public String preParams;

        /**
         * The only non-string field; as a primitive long, an unset duration reads as 0 rather than
         * null.
         */
        public long duration;



        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setSct(String sct) {
            this.sct = sct;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setMs(String ms) {
            this.ms = ms;
        }

        public void setPreParams(String preParams) {
            this.preParams = preParams;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

    public String guid;

    public String did;

    public String e;

    public String et;

    public String nr;
    /**
     * s1Type, s2Type, s1Time and s2Time are all strings, including the time values, so any numeric
     * format is up to whoever sets them.
     */
    public String s1Type;
    public String s2Type;
    public String s1Time;
    public String s2Time;


    public String prd;

    public String rom;

    public String model;

    public String sdk;

    public String implVer;

    public String mpkg;

    public String osv;

    public String osn;

    public String ps;

    /**
     * tr, mid, mvc and mvn are among the fields JsPostDataPacker sets to null before serializing,
     * so their filled values never reach the block added to page data.
     */
    public String tr;

    public String mid;

    public String mvc;

    public String mvn;

    public String svs;

    public String tier;

    public String aaid;

    public String oaid;

    public String gaid;

    /**
     * Stored as a String even though its getter is named isGaid_limited, so callers get text, not
     * a boolean.
     */
    public String gaid_limited;

    public String vaid;

    /**
     * cm and adro are cleared the same way before page data is built.
     */
    public String cm;

    public String adro;

    /**
     * setEvents stores the caller's list itself without copying, so later changes to that list
     * show through here.
     */
    public List<PostEvent> events;

    public String custom;

    public String p;

    /**
     * Getters return the stored value as is; nothing is computed or defaulted.
     */
    public String getGuid() {
        return guid;
    }

    public String getDid() {
        return did;
    }

    public String getE() {
        return e;
    }

    public String getEt() {
        return et;
    }

    public String getNr() {
        return nr;
    }

    public String getS1Type() {
        return s1Type;
    }

    public String getS2Type() {
        return s2Type;
    }

    public String getS1Time() {
        return s1Time;
    }

    public String getS2Time() {
        return s2Time;
    }

    public String getPrd() {
        return prd;
    }

    public String getRom() {
        return rom;
    }

    public String getModel() {
        return model;
    }

    public String getSdk() {
        return sdk;
    }

    public String getImplVer() {
        return implVer;
    }

    public String getMpkg() {
        return mpkg;
    }

    public String getOsv() {
        return osv;
    }

    public String getOsn() {
        return osn;
    }

    public String getPs() {
        return ps;
    }

    public String getTr() {
        return tr;
    }

    public String getMid() {
        return mid;
    }

    public String getMvc() {
        return mvc;
    }

    public String getMvn() {
        return mvn;
    }

    public String getSvs() {
        return svs;
    }

    public String getTier() {
        return tier;
    }

    public String getAaid() {
        return aaid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getGaid() {
        return gaid;
    }

    public String isGaid_limited() {
        return gaid_limited;
    }

    public String getVaid() {
        return vaid;
    }

    public String getCm() {
        return cm;
    }

    public String getAdro() {
        return adro;
    }

    public List<PostEvent> getEvents() {
        return events;
    }

    public String getCustom() {
        return custom;
    }

    public String getP() {
        return p;
    }

    /**
     * Setters assign without checks; passing null simply clears the field.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public void setS1Type(String s1Type) {
        this.s1Type = s1Type;
    }

    public void setS2Type(String s2Type) {
        this.s2Type = s2Type;
    }

    public void setS1Time(String s1Time) {
        this.s1Time = s1Time;
    }

    public void setS2Time(String s2Time) {
        this.s2Time = s2Time;
    }

    public void setPrd(String prd) {
        this.prd = prd;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setImplVer(String implVer) {
        this.implVer = implVer;
    }

    public void setMpkg(String mpkg) {
        this.mpkg = mpkg;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setOsn(String osn) {
        this.osn = osn;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setGaid_limited(String gaid_limited) {
        this.gaid_limited = gaid_limited;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMvc(String mvc) {
        this.mvc = mvc;
    }

    public void setMvn(String mvn) {
        this.mvn = mvn;
    }

    public void setSvs(String svs) {
        this.svs = svs;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public void setAdro(String adro) {
        this.adro = adro;
    }

    public void setEvents(List<PostEvent> events) {
        this.events = events;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }
}
