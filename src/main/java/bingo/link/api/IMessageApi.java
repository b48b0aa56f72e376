/*
 * Sends a message to a conversation. TalkWithContext names the target by type, id, name and
 * company, and SendMessageParams carries a message type code and its content; sendMessage takes
 * both. The constants are the codes used for those two type fields.
 */
package bingo.link.api;

public interface IMessageApi {

  int TALK_WITH_TYPE_USER = 1;// 聊天对象类型：用户
  int TALK_WITH_TYPE_GROUP = 2;// 聊天对象类型：群聊
  int TALK_WITH_TYPE_ORG = 4;  //云空间单聊
  int TALK_WITH_TYPE_ACCOUNT = 5; //公共号

  int MSG_TYPE_UNKNOWN = -1;//未知消息
  int MSG_TYPE_CTRL = 0;//控制消息
  int MSG_TYPE_TEXT = 1;
  int MSG_TYPE_IMAGE = 2;
  int MSG_TYPE_FILE = 3;
  int MSG_TYPE_VIDEO = 5;
  int MSG_TYPE_VOICE = 6;
  int MSG_TYPE_LOCATION = 7;
  int MSG_TYPE_EVENT = 8;
  int MSG_TYPE_SHARE = 10;//分享
  int MSG_TYPE_COMMON_1 = 11;//通用
  int MSG_TYPE_DISK = 14; //网盘文件夹
  int MSG_TYPE_SHAKE = 16;//抖动消息
  int MSG_TYPE_CARD = 19;//卡片消息
  int MSG_TYPE_REMOTE_VIDEO = 23;// 区别于普通的MP4视频格式，远程呼叫的视频通话
  int MSG_TYPE_COMBINE_FORWARD = 24; // 合并转发消息

  int MSG_TYPE_SCHEDULE = 21;// 日程消息

  int MSG_TYPE_ADAPTIVE_CARD = 27; // 自适应卡片
  int MSG_TYPE_COMPLEX = 99;//复合消息，多类型

  int MSG_TYPE_MIX = 96;//多类型
  int MSG_TYPE_READ = 95;//消息阅读同步

  int MSG_TYPE_REVOKE = 66; // 撤回消息类型 66

  class TalkWithContext {
    /**
     * Holds one of the TALK_WITH_TYPE_ codes.
     */
    public int talkWithType; // 对话类型
    public String talkWithId; // 对话ID
    public String talkWithName; // 对话名字
    public String talkWithCompany; // 对话公司名字
  }

  class SendMessageParams {
    /**
     * 消息类型，每个类型有不同的格式要求
     */
    public int msgType;
    public String msgContent;
  }

  void sendMessage(TalkWithContext context, SendMessageParams msg);
}
