// Stand-in for the TalkingData SDK's search: its values are spelled out when it is reported.
package com.tendcloud.tenddata;

public class TalkingDataSearch {
    private String category;
    private String content;

    public static TalkingDataSearch createSearch() {
        return new TalkingDataSearch();
    }

    public TalkingDataSearch setCategory(String category) {
        this.category = category;
        return this;
    }

    public TalkingDataSearch setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public String toString() {
        return "{category=" + category + ", content=" + content + "}";
    }
}
