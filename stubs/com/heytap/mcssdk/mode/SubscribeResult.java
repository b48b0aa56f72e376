// Stand-in for com.heytap.mcssdk.mode.SubscribeResult: one alias/account/tag result from OPPO's push service.
package com.heytap.mcssdk.mode;

public class SubscribeResult {
}
