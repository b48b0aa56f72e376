/*
 * Carries one calendar event between the JSON schedule format and the system calendar provider. id
 * is the provider row id, and EventUtil parses it as a long. startTime and endTime are stored in
 * milliseconds since the epoch and map to DTSTART and DTEND. The content field maps to the event
 * description.
 */
package com.quaviro.schedule;

/**
 * 系统日历中的一条日程
 */
public class EventEntity {
    //系统日历事件 _ID
    private String id;
    //业务方日程 id, 存于 UID_2445
    private String naturalId;
    private String title;
    private String content;
    private String location;
    /**
     * Epoch milliseconds; SchedulePluginImpl converts the JSON time to this form before saving.
     */
    private long startTime;
    private long endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNaturalId() {
        return naturalId;
    }

    public void setNaturalId(String naturalId) {
        this.naturalId = naturalId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
