/*
 * Action registered as OpenWeChatMiniProgram that reads id, path and type from its params and asks
 * the WeChat SDK to launch that mini program.
 */
package com.quaviro.actions;

import android.content.Context;
import android.text.TextUtils;

import bingo.link.action.ActionInvokerRegister;
import bingo.link.action.BaseActionInvoker;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/*
 *   打开微信小程序的action
 *
 * Params:
 *      id:String //小程序id
 *      path:String //小程序具体的页面路径
 *      type:String //小程序类型
 *
 *
 * */
@ActionInvokerRegister(actionName = "OpenWeChatMiniProgram")
public class OpenWeChatMiniProgramActionInvoker extends BaseActionInvoker {

    public OpenWeChatMiniProgramActionInvoker(Context context) {
        super(context);
    }

    @Override
    public void invoke() throws Throwable {

        try {
            String id = params.getProperty("id");
            String path = params.getProperty("path");
            String typeString = params.getProperty("type");
            // type defaults to 0 when missing or empty; a non-numeric value throws
            // NumberFormatException, which the surrounding catch prints, so no request is sent.
            int type = 0;
            if(!TextUtils.isEmpty(typeString)){
                type = Integer.parseInt(typeString);
            }

            IWXAPI api = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = id;
            // path is set only when non-empty, otherwise the request keeps its own default; id
            // goes into userName unchecked.
            if (!TextUtils.isEmpty(path))
                req.path = path;
            req.miniprogramType = type;
            api.sendReq(req);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
