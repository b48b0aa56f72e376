/*
 * Bridges JavaScript calendar calls to native schedule code. Each call first requests read and
 * write calendar permission. When permission is granted, the action name is used to call the
 * protected method of that name through reflection. That method forwards its JSON argument to
 * SchedulePluginImpl or EventUtil, and the asynchronous callbacks answer through the
 * CallbackContext. A refusal ends the call with an error message.
 */
package com.quaviro.schedule.mapping.cordova;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaviro.cordova260.nativeplugin.annotation.Cordova260PluginRegister;
import com.quaviro.schedule.EventEntity;
import com.quaviro.schedule.EventUtil;
import com.quaviro.schedule.SchedulePluginImpl;
import com.quaviro.utils.Method;
import com.quaviro.utils.permissions.PermissionDetector;
import com.quaviro.utils.reflect.Reflector;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.cordova260.api.CallbackContext;
import org.apache.cordova260.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Cordova260PluginRegister(pluginName = "SchedulePlugin")
public class SchedulePlugin extends CordovaPlugin {
    /**
     * Overwritten on every execute call, so it holds the latest call's context; the action methods
     * use their own parameter instead.
     */
    protected CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Returning true at the end tells the Cordova host the action was accepted; the real reply
        // is sent later from the permission and action callbacks.
        this.callbackContext= callbackContext;
        //=======处理权限=====
        new PermissionDetector(cordova.getActivity())
                .setSuccessCallback(()->{
                    final Activity activity =  cordova.getActivity();
                    // The signature string follows the action name, so action "querySchedule"
                    // becomes "querySchedule({0},{1})", called with args and callbackContext typed
                    // as JSONArray and CallbackContext.
                    try {
                        // 按 action 名称反射调用本类中对应的方法
                        Reflector.tryGet(this,action+"("+"{0},{1})", new Object[]{args,callbackContext},new Class[] {JSONArray.class, CallbackContext.class});
                    } catch (InvocationTargetException e) {
                        // The exception thrown inside the called action method is unwrapped, so
                        // the toast and the error reply show its own class and message.
                        e.printStackTrace();
                        Toast.makeText( activity,e.getTargetException().getMessage(), Toast.LENGTH_SHORT).show();
                        callbackContext.error(wrapException(e.getTargetException()));
                    } catch (Exception e) {
                        // Any other exception is reported through wrapException without a toast.
                        e.printStackTrace();
                        callbackContext.error(wrapException(e));
                    }
                })
                .setFailCallback(()->{
                    callbackContext.error("Not Granted Calendar Permission");
                })
                .requestEach(Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR)
        ;

        return true;
    }
    protected void insertOrUpdate(JSONArray args, final CallbackContext callbackContext) throws Throwable {
        // A null args array passes a null map on; otherwise the first element must be a JSONObject
        // or the cast throws ClassCastException.
        JSONObject map = args==null?null:((JSONObject)args.get(0));
        // Both callbacks forward their object through success, so JavaScript tells the outcomes
        // apart by the object's content.
        SchedulePluginImpl.insertOrUpdateCore(cordova.getActivity(),map,new Method.Action1<JSONObject>() {
            @Override
            public void invoke(JSONObject result) {
                callbackContext.success(result);
            }
        }, new Method.Action1<JSONObject>() {
            @Override
            public void invoke(JSONObject arg) {
                callbackContext.success(arg);
            }
        });
    }

    //删除日程
    protected void deleteSchedule(JSONArray args,CallbackContext callbackContext) throws Throwable {
        final CallbackContext context = callbackContext;

        // The reply starts as a failure and is only switched to true inside a completion callback.
        final JSONObject result = new JSONObject();
        result.put("isSuccess",false);
        result.put("msg",null);


        // Missing input is answered through success, not error, with isSuccess still false.
        if(args == null) {
            context.success(result);
            return;
        }
        JSONObject item = (JSONObject)args.get(0);
        // One of the two ids is required; if both are present, scheduleId wins because it is
        // checked first.
        if(item == null || (!(item.has("scheduleId")) && !(item.has("naturalScheduleId")))){
            context.success(result);
            return;
        }
        if (item.has("scheduleId")) {
            String scheduleId = item.getString("scheduleId");

            EventEntity event = new EventEntity();
            // Only the id is set on the entity, so deleteEvent locates the event by id alone.
            event.setId(scheduleId);

            // Only a completion callback is given here; the reply sent from it always carries
            // isSuccess true.
            EventUtil.deleteEvent(cordova.getActivity(), event, new Method.Action1<JSONObject>() {
                @Override
                public void invoke(JSONObject args) {
                    try{
                        result.put("isSuccess", true);
                        callbackContext.success(result);
                    }
                    catch(Exception err){
                        err.printStackTrace();
                    }
                }
            });
        }
        else if(item.has("naturalScheduleId")){
            // The natural id is passed on under the key "naturalId"; its presence was checked
            // above.
            JSONObject args3 = new JSONObject();
            args3.put("naturalId",item.optString("naturalScheduleId"));
            SchedulePluginImpl.deleteScheduleByNaturalId(cordova.getActivity(), args3, new Method.Action1<JSONObject>() {
                @Override
                public void invoke(JSONObject args2) {
                    try{
                        result.put("isSuccess", true);
                        context.success(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Method.Action1<JSONObject>() {
                @Override
                public void invoke(JSONObject args2) {
                    // The failure path sends the same object with isSuccess left false through
                    // error.
                    context.error(result);
                }
            });
        }
        else{
            result.put("isSuccess", true);
            context.success(result);
        }
    }

    //查询日程
    protected void querySchedule(JSONArray args,CallbackContext callbackContext) throws Throwable {
        final CallbackContext context = callbackContext;

        // A null args array passes a null query object to queryScheduleCore.
        JSONObject obj = args==null?null:(JSONObject)args.get(0);
        SchedulePluginImpl.queryScheduleCore(cordova.getActivity(), obj, new Method.Action1<JSONObject>() {
            @Override
            public void invoke(JSONObject item) {
                context.success(item);
            }
        }, new Method.Action1<JSONObject>() {
            @Override
            public void invoke(JSONObject err) {
                // A failed query reaches JavaScript as a success carrying an empty string.
                context.success("");
            }
        });
    }

    //查询所有日程
    protected void queryAllSchedule(JSONArray args,CallbackContext callbackContext) throws Throwable {
        final CallbackContext context = callbackContext;
        SchedulePluginImpl.queryScheduleAll(cordova.getActivity(), new Method.Action1<List<JSONObject>>() {
            @Override
            public void invoke(List<JSONObject> items) {
                JSONArray json = new JSONArray();
                // A null or empty list gives an empty array; entries whose "id" is missing or
                // empty are dropped, so three items with one empty id yield two.
                if (items != null && !items.isEmpty()) {
                    for (int i = 0; i < items.size(); i++) {
                        if(!TextUtils.isEmpty(items.get(i).optString("id"))){
                            json.put(items.get(i));
                        }
                    }
                }
                context.success(json);
            }
        }, new Method.Action1<JSONObject>() {
            @Override
            public void invoke(JSONObject err) {
                context.error("");
            }
        });
    }
    /**
     * Builds "ClassName:message", for example "java.lang.IllegalStateException:busy"; a null
     * message leaves only the class name.
     */
    protected String wrapException(Throwable ex){
        String msg = ex.getClass().getName();
        if(ex.getMessage()!=null){
            msg +=":"+ex.getMessage();
        }
        return msg;
    }
}
