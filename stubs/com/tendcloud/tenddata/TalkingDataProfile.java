// Stand-in for the TalkingData SDK's player profile: its values are spelled out when it is reported.
package com.tendcloud.tenddata;

/**
 * Each setter only stores its value, with no checks, and a field never set prints as null in
 * toString.
 */
public class TalkingDataProfile {
    private String name;
    private TalkingDataProfileType type;
    private TalkingDataGender gender;
    private Object property1;
    private Object property2;

    public static TalkingDataProfile createProfile() {
        return new TalkingDataProfile();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(TalkingDataProfileType type) {
        this.type = type;
    }

    public void setGender(TalkingDataGender gender) {
        this.gender = gender;
    }

    public void setProperty1(Object property1) {
        this.property1 = property1;
    }

    public void setProperty2(Object property2) {
        this.property2 = property2;
    }

    @Override
    public String toString() {
        return "{name=" + name + ", type=" + type + ", gender=" + gender + ", property1=" + property1
                + ", property2=" + property2 + "}";
    }
}
