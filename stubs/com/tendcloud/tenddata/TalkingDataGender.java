// Stand-in for the TalkingData SDK's genders.
package com.tendcloud.tenddata;

public enum TalkingDataGender {
    UNKNOWN
}
