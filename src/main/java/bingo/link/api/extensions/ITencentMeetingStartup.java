package bingo.link.api.extensions;

import android.content.Context;

public interface ITencentMeetingStartup {

  /**
   * 启动腾讯会议登录
   *
   * @param appContext
   */
  void start(Context appContext);

  /**
   * 启动登录过程并且根据会议id加入会议
   *
   * @param appContext
   * @param meetingId
   */
  void join(Context appContext, String meetingId);


  /**
   * 导出腾讯会议日志
   *
   * @param appContext
   */
  void exportLog(Context appContext);

}
