/*
 * Describes a system calendar account by id and name. SchedulePluginImpl fills id and name with
 * the same account type constant, and accountType can be read but is never set here, so it stays
 * null.
 */
package com.quaviro.schedule;

/**
 * 系统日历帐户(id 存于 cal_sync10)
 */
public class CalendarEntity {
    private String id;
    private String name;
    private String accountType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountType() {
        return accountType;
    }
}
