/*
 * Finds one address-book user by mobile number; null means no match.
 */
package bingo.link.api;

public interface IContactApi {

  /**
   * 按手机号在通讯录中查找用户，找不到返回 null
   */
  IUserEntity getByMobile(String mobile);

}
