package com.vivo.ai.ime.module.api.core.model;

/**
 * A contact as it is loaded into the engine: the name and its mobile number.
 */
public class ContactInfo {
    public String name;
    public String mobileNumber;

    public ContactInfo(String name, String mobileNumber) {
        this.name = name;
        this.mobileNumber = mobileNumber;
    }
}
