package com.quaviro.events;

/**
 * 群组报表需要刷新(应用页面关闭时发出)
 */
public class GroupReportRefreshEvent {
}
