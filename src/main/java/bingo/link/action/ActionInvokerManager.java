/*
 * Keeps a map from action names to invoker classes and runs the invoker named by an INI-style
 * action string. The static block fills the map from classes carrying ActionInvokerRegister, and
 * register can add more at any time. invoke parses the text with IniReader, takes the name and
 * parameters from the first section it yields, fills gaps from the default parameters, expands a
 * nested "param" value, then builds the invoker, calls init and invoke, and returns its
 * invokeResult.
 */
package bingo.link.action;

import android.content.Context;
import android.text.TextUtils;

import com.google.auto.service.ServiceClassLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 协议管理器
 */
public class ActionInvokerManager {
  //-----------------------------------------address Action start----------------------------

  public static Map<String, Class<?>> ACTION_INVOKER_MAP;
  static {
    ACTION_INVOKER_MAP = new HashMap<>();
    ServiceClassLoader<Object> serviceLoader =
        new ServiceClassLoader<>(ActionInvokerRegister.class, ActionInvokerRegister.class.getClassLoader());
    while (serviceLoader.hasNext()) {
      Class<?> cls = serviceLoader.next();
      ActionInvokerRegister register = cls.getAnnotation(ActionInvokerRegister.class);
      String actionName = register.actionName();
      // A later class with the same action name replaces the earlier one.
      register(actionName, cls);
    }
  }
  /**
   * 注册protocolInvoker
   * 
   * @param actionName
   * @param invokerCls
   */
  public static void register(String actionName, Class<?> invokerCls) {
    // HashMap.put replaces any class already stored under this name.
    ActionInvokerManager.ACTION_INVOKER_MAP.put(actionName, invokerCls);
  }

  //-----------------------------------------address Action end----------------------------

  //-----------------------------------------address invoke start----------------------------
  /**
   * invoke地址协议
   * @param context
   * @param actionInvokeContext
   * @throws Exception
   */
  public static Object invoke(Context context, ActionInvokeContext actionInvokeContext) throws Exception {
    // Trimming first makes a whitespace-only string count as empty.
    String actionParams = actionInvokeContext.getActionParamString().trim();
    if (TextUtils.isEmpty(actionParams)) {
      throw new IllegalArgumentException("actionParams empty!");
    }
    // A leading U+FEFF byte-order mark survives trim, and it would stop the first "[name]" header
    // from matching the section pattern.
    if (actionParams.startsWith("\ufeff")) {
      actionParams = actionParams.substring(1);
    }
    // 第一个section的名字即为协议名
    String actionName = null;
    // Text without a header line lands in IniReader.DEFALUT_SECION, so that becomes the action
    // name.
    IniReader addressIni = new IniReader(actionParams);
    HashMap<String, Properties> sections = addressIni.getSections();
    Iterator<Map.Entry<String, Properties>> iterator = sections.entrySet().iterator();
    Properties params = null;
    // Only one section is used and any others are ignored; since sections is a HashMap, which
    // section comes first follows hash order, not its place in the text.
    if (iterator.hasNext()) {
      Map.Entry<String, Properties> entry = iterator.next();
      actionName = entry.getKey();
      params = entry.getValue();
      if (actionInvokeContext.getDefaultParams() != null) {
        for (Map.Entry e : actionInvokeContext.getDefaultParams().entrySet()) {
          // Defaults only fill keys the section lacks, and null values are skipped; e.g. section
          // a=1 with defaults {a:2, b:3, c:null} gives a=1, b=3.
          if (!params.containsKey((String) e.getKey()) && e.getValue() != null)
          {
            params.setProperty((String) e.getKey(), e.getValue().toString());
          }
        }
      }
    } else {
      return null;
    }
    if (!ACTION_INVOKER_MAP.containsKey(actionName)) {
      throw new UnsupportedOperationException(
          "can not find actionName! >>>>>>>>> actionParamString : " + actionParams);
    } else {
      try {
        // The "param" value is parsed again as INI and every key it holds overwrites params; e.g.
        // the line "param=x=1" gives param="x=1" and then x="1".
        if (params.containsKey("param")) {
          String param = params.getProperty("param");
          IniReader iniReader = new IniReader(param);
          for (Map.Entry<String, Properties> ee : iniReader.getSections().entrySet()) {
            for (Map.Entry<Object, Object> eee : ee.getValue().entrySet()) {
              params.put(eee.getKey().toString(), eee.getValue().toString());
            }
          }
        }
      } catch (Exception e) {
        // A failed nested parse is printed and skipped, so params keeps whatever was already
        // copied into it.
        e.printStackTrace();
      }

      @SuppressWarnings("unchecked")
      Class<BaseActionInvoker> invokerCls = (Class<BaseActionInvoker>) ACTION_INVOKER_MAP.get(actionName);
      // The invoker class needs a public constructor taking a Context, and reflection errors
      // propagate to the caller.
      BaseActionInvoker invoker = invokerCls.getConstructor(Context.class).newInstance(context);
      // init must run before invoke so the subclass sees the name, the parameters and the extra
      // value.
      invoker.init(actionName, params, actionInvokeContext.getExtra());
      try {
        invoker.invoke();
      } catch (Throwable throwable) {
        // Anything thrown by the invoker is only printed, and the result is whatever it set before
        // failing, or null.
        throwable.printStackTrace();
      }
      return invoker.invokeResult;
    }
  }

  //-----------------------------------------address invoke end----------------------------
}
