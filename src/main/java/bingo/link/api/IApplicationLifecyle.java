/*
 * Callbacks that receive the Application at creation and when its base Context is attached.
 */
package bingo.link.api;

import android.app.Application;
import android.content.Context;

public interface IApplicationLifecyle {
  void onCreate(Application app);
  void attachBaseContext(Application app, Context base);
}
