/*
 * Exposes a user's login id, user id, name, organization name and avatar bitmap.
 */
package bingo.link.api;

import android.graphics.Bitmap;

public interface IUserEntity {

  String getLoginId();

  void loadAvatar();

  Bitmap getAvatar();

  String getName();

  String getUserId();

  String getOrgName();

}
