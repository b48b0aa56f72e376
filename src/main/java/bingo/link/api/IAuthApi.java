package bingo.link.api;

import android.content.Context;

import java.util.Map;

public interface IAuthApi {

  /**
   * 是否登录
   * 
   * @return
   */
  boolean isLogin();

  /**
   * 获取登录的用户
   * 
   * @return
   */
  IUserEntity getLoginUser();

  /**
   * 获取访问服务接口的凭证
   * 
   * @return
   * @throws Throwable
   */
  String getAccessToken() throws Throwable;

  /**
   * 启动人脸识别
   * @param data
   * @throws Throwable 
   */
  void startFaceLogin(Map data) throws Throwable;

  /**
   * 校验人脸登录是否需要服务协议和密码
   * @param data
   * @return true 需要，false 不需要
   */
  boolean checkPasswordForFaceLogin(Map data);

  /**
   * 打开服务协议
   * @param context
   * @param url
   */
  void openServiceAgreementHtml(Context context, String url);
}
