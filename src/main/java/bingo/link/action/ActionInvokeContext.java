/*
 * Carries the input of one action call: the action text, default values for parameters the text
 * leaves out, and an extra object.
 */
package bingo.link.action;

import java.util.Map;

/**
 * 协议调用上下文 {@link ActionInvokerManager#invoke(android.content.Context, ActionInvokeContext)}
 */
public class ActionInvokeContext {
  protected String actionParamString; //协议内容（ini格式）
  protected Map<String, Object> defaultParams; //协议中没有的参数取此默认值
  /**
   * Has a getter but no setter here; only subclasses or code in this package can assign it.
   */
  protected Object extra;

  public String getActionParamString() {
    return actionParamString;
  }

  public void setActionParamString(String actionParamString) {
    this.actionParamString = actionParamString;
  }

  public Map<String, Object> getDefaultParams() {
    return defaultParams;
  }

  public void setDefaultParams(Map<String, Object> defaultParams) {
    this.defaultParams = defaultParams;
  }

  public Object getExtra() {
    return extra;
  }
}
