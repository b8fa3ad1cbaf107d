/*
 * Serializable holder for a configuration request: top-level strings for device, system and type
 * values plus a list of RequestModuleDto entries. @Keep keeps the class and its member names
 * through code shrinking. The outer class has both getters and setters, while the nested class has
 * only setters.
 */
package com.vivo.vcodeimpl.net;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class RequestConfigDto implements Serializable {

    /**
     * Each entry pairs the mid and mvs strings with two long values, ctime and ptime, which read
     * as 0 when never set.
     */
    public static class RequestModuleDto implements Serializable {

        public String mid;

        public String mvs;

        public long ctime;

        public long ptime;

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setMvs(String mvs) {
            this.mvs = mvs;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public void setPtime(long ptime) {
            this.ptime = ptime;
        }

    }

    public String adro;
    public String cm;
    public String did;
    public String prd;
    public String rom;
    public String svs;
    public String type;
    public String vs;

    /**
     * setMdls stores the given list itself, so changes the caller makes afterwards are visible
     * here; null is accepted.
     */
    public List<RequestModuleDto> mdls;

    public String getAdro() {
        return adro;
    }

    public String getCm() {
        return cm;
    }

    public String getDid() {
        return did;
    }

    public String getPrd() {
        return prd;
    }

    public String getRom() {
        return rom;
    }

    public String getSvs() {
        return svs;
    }

    public String getType() {
        return type;
    }

    public String getVs() {
        return vs;
    }

    public List<RequestModuleDto> getMdls() {
        return mdls;
    }

    public void setAdro(String adro) {
        this.adro = adro;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setPrd(String prd) {
        this.prd = prd;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setSvs(String svs) {
        this.svs = svs;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVs(String vs) {
        this.vs = vs;
    }

    public void setMdls(List<RequestModuleDto> mdls) {
        this.mdls = mdls;
    }
}
