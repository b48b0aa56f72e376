/*
 * Host services for modules: the application context, user agent, enterprise details, locale,
 * theme colors, and invoking an action expression with extra data.
 */
package bingo.link.api;

import android.content.Context;

import java.util.Locale;
import java.util.Map;

public interface ILinkApi {
  
  Context getAppApplicationInstance();
  
  String getUserAgent();
  
  IEnterpriseModel getEnterpriseInfo();
  
  Locale getAppLocale();
  
  String getAppLocaleString();
  
  void invokeAction(String actionExp, Map extraData);
  
  Map<String, Integer> getThemeColor();
}
