/*
 * Base class for actions run by ActionInvokerManager. Each is built with a Context, then given its
 * action name, parameters and extra value through init, and then invoke runs. A subclass reports
 * its output with setInvokeResult, and the manager reads it from invokeResult.
 */
package bingo.link.action;

import android.content.Context;

import java.util.Properties;

public abstract class BaseActionInvoker {
  protected Context context;
  protected String actionName;
  protected Properties params;
  protected Object extra;

  /**
   * Stays null unless the subclass sets it.
   */
  public Object invokeResult;

  public BaseActionInvoker(Context context) {
    this.context = context;
  }

  public void init(String actionName, Properties params, Object extra) {
    this.actionName = actionName;
    this.params = params;
    this.extra = extra;
  }

  /**
   * 设置执行结果 {@link ActionInvokerManager#invoke(Context, ActionInvokeContext)}
   * 
   * @param invokeResult
   */
  protected void setInvokeResult(Object invokeResult) {
    this.invokeResult = invokeResult;
  }

  /**
   * 执行方法
   * 
   * @throws Throwable
   */
  public abstract void invoke() throws Throwable;

}
