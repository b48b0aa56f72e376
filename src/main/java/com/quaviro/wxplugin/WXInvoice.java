/*
 * Asks the WeChat card package for invoice cards through a WXChannel and flattens the answer into
 * a JSON string. The channel comes from register or setWxChannel and must exist before getInvoice
 * runs. getInvoice sends one request and turns a non-zero errCode into an ErrorCodeException;
 * otherwise it maps each returned card.
 */
package com.quaviro.wxplugin;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quaviro.utils.exception.ErrorCodeException;
import com.quaviro.wxchannel.WXChannel;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;

import java.util.Map;

public class WXInvoice {
    WXChannel wxChannel;

    public void setWxChannel(WXChannel wxChannel) {
        this.wxChannel = wxChannel;
    }

    /**
     * 注册微信组件
     */
    public void register(Context context, Map options) throws Throwable {
        String key = (String) options.get("key");

        wxChannel = new WXChannel(context, key);
    }

    /**
     * 取消注册微信组件
     */
    public void unregister(Context context) throws Throwable {
        wxChannel.destroy();
    }

    public String getInvoice(Map options) throws Throwable {
        ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
        req.appId = (String)options.get("appId");
        req.cardType = "INVOICE";
        req.nonceStr = (String) options.get("nonceStr");
        req.timeStamp = options.get("timeStamp").toString();
        // A missing signType falls back to SHA1, and a missing shopID falls back to an empty
        // string.
        req.signType = options.containsKey("signType")? (String) options.get("signType") : "SHA1";
        req.locationId = options.containsKey("shopID") ? (String) options.get("shopID") : ""; // 门店id, 根据特定门店拉起微信选卡列表
        req.cardId = "";
        req.canMultiSelect = "1";
        req.cardSign = (String) options.get("cardSign");

        // The cast assumes the channel answers this request with the matching Resp type.
        ChooseCardFromWXCardPackage.Resp resp = (ChooseCardFromWXCardPackage.Resp)wxChannel.sendReq(req, false);
        if(resp.errCode!=0){
            throw new ErrorCodeException(resp.errCode, resp.errStr);
        }
        JSONArray result = new JSONArray();
        // cardItemList is parsed as a JSON array. Each entry's card_id and encrypt_code become
        // cardId and encryptCode, tagged with the caller's appId, so two cards yield a two-element
        // array.
        JSONArray cardItems = JSON.parseArray(resp.cardItemList);
        for (int i = 0; i < cardItems.size(); i++) {
            JSONObject cardItem = cardItems.getJSONObject(i);
            JSONObject item = new JSONObject();
            item.put("cardId", cardItem.get("card_id"));
            item.put("encryptCode", cardItem.get("encrypt_code"));
            item.put("appID", options.get("appId"));
            result.add(item);
        }
        return result.toJSONString();
    }
}
