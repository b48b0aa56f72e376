/*
 * Reads per-slot SIM readiness and identity values from a TelephonyManager by calling, through
 * reflection, slot-indexed methods whose names end in "Gemini", and falls back to the same names
 * without that suffix when a call cannot be made. setCTelephoneInfo, which isDualSim also runs,
 * fills the two ready flags, while getDualSimInfo and getSlotIdSimInfo build one JSON object per
 * slot from reflected calls. getSingleSimInfo instead reads the plain TelephonyManager getters.
 * getCTelephoneInfo hands out one lazily created static instance.
 */
package com.quaviro.util;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTelephoneInfo {
	private String imeiSIM1;
	private String imeiSIM2;
	public String getImeiSIM1() {
		return imeiSIM1;
	}

	public String getImeiSIM2() {
		return imeiSIM2;
	}

	private boolean isSIM1Ready;
	private boolean isSIM2Ready;
	
	public boolean isSIM1Ready()
	{
		return isSIM1Ready;
	}

	public boolean isSIM2Ready() {
		return isSIM2Ready;
	}

	/**
	 * Refreshes both flags from the given manager first, so the answer reflects the current state.
	 * A phone counts as dual only when slot 1 reports ready, so a two-slot phone with an empty
	 * second slot returns false.
	 */
	public boolean isDualSim(TelephonyManager telephonyManager){
		setCTelephoneInfo(telephonyManager);
		return isSIM2Ready();
	}

	private String line1Number;
	private String line2Number;
	private String networkType1;
	private String networkType2;
	private String simSerialNumber1;
	private String simSerialNumber2;
	private String subscriberId1;
	private String subscriberId2;
	public String getLine1Number() {
		return line1Number;
	}
	public String getLine2Number() {
		return line2Number;
	}
	public String getNetworkType1() {
		return networkType1;
	}
	public String getNetworkType2() {
		return networkType2;
	}
	public String getSimSerialNumber1() {
		return simSerialNumber1;
	}
	public String getSimSerialNumber2() {
		return simSerialNumber2;
	}
	public String getSubscriberId1() {
		return subscriberId1;
	}
	public String getSubscriberId2() {
		return subscriberId2;
	}

	private String iDataConnected1;
	/**
	 * Starts as "0", which is neither "1" nor "2", so isDataConnected2 is false until this
	 * changes.
	 */
	private String iDataConnected2 ="0";

	private String simCountryIso1;
	private String simCountryIso2;

	private String deviceSoftwareVersion1;
	private String deviceSoftwareVersion2;

	private String voiceMailAlphaTag1;
	private String voiceMailAlphaTag2;

	private String voiceMailNumber1;
	private String voiceMailNumber2;


	/**
	 * Only "1" or "2" count as connected; null (the starting value) and any other text give false.
	 */
	public boolean isDataConnected1() {

		return (TextUtils.equals(iDataConnected1, "2") || TextUtils.equals(iDataConnected1, "1"));
	}
	public String getiNumeric1() {
		return iNumeric1;
	}
	public String getiNumeric2() {
		return iNumeric2;
	}
	public String getiDataConnected1() {
		return iDataConnected1;
	}
	public String getiDataConnected2() {
		return iDataConnected2;
	}
	public String getSimCountryIso1() {
		return simCountryIso1;
	}
	public String getSimCountryIso2() {
		return simCountryIso2;
	}
	public String getDeviceSoftwareVersion1() {
		return deviceSoftwareVersion1;
	}
	public String getDeviceSoftwareVersion2() {
		return deviceSoftwareVersion2;
	}

	public String getVoiceMailAlphaTag1() {
		return voiceMailAlphaTag1;
	}
	public String getVoiceMailAlphaTag2() {
		return voiceMailAlphaTag2;
	}

	public String getVoiceMailNumber1() {
		return voiceMailNumber1;
	}
	public String getVoiceMailNumber2() {
		return voiceMailNumber2;
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * caller shares its fields.
	 */
	public static CTelephoneInfo getCTelephoneInfo()
	{
		if (CTelephoneInfo == null) {
			CTelephoneInfo = new CTelephoneInfo();
		}
		return CTelephoneInfo;
	}
	public boolean isDataConnected2() {

		return (TextUtils.equals(iDataConnected2, "2") || TextUtils.equals(iDataConnected2, "1"));
	}
	private String iNumeric1;
	private String iNumeric2;
	public String getINumeric1() {
		return iNumeric1;
	}
	public String getINumeric2() {
		return iNumeric2;
	}
	/**
	 * Prefers iNumeric1, then iNumeric2, but only when imeiSIM2 is set and the value is longer
	 * than one character; otherwise it returns iNumeric1 as it is. For example, with imeiSIM2
	 * null, iNumeric1 is returned even if it is null or empty.
	 */
	public String getINumeric(){

		if(imeiSIM2 != null && (iNumeric1 != null && iNumeric1.length()>1) )
		{return iNumeric1;}
		else if(imeiSIM2 != null && (iNumeric2 != null && iNumeric2.length()>1) )
		{return iNumeric2;}
		return iNumeric1;
	}

	private static CTelephoneInfo CTelephoneInfo;


	public void setCTelephoneInfo(TelephonyManager telephonyManager) {
		// The standard no-argument state is the result kept for slot 0 when neither reflected
		// lookup succeeds for that slot, and slot 1 then stays false.
		isSIM1Ready = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
		isSIM2Ready = false;
		try {
			// If slot 0 succeeds here but slot 1 throws, the fallback below runs for both slots
			// again.
			isSIM1Ready = getSIMStateBySlot("getSimStateGemini", 0,telephonyManager);
			isSIM2Ready = getSIMStateBySlot("getSimStateGemini", 1,telephonyManager);
		} catch (GeminiMethodNotFoundException e) {
			e.printStackTrace();
			/**
			 * 没有MTK的getSimStateGemini函数，采取常规方法判断双卡
			 */
			try {
				// If slot 0 succeeds here and slot 1 fails, slot 0 keeps this value and slot 1
				// keeps its earlier value.
				isSIM1Ready = getSIMStateBySlot("getSimState", 0,telephonyManager);
				isSIM2Ready = getSIMStateBySlot("getSimState", 1,telephonyManager);
			} catch (GeminiMethodNotFoundException e1) {
				e1.printStackTrace();
			}

		}
	}

	/**
	 * Thrown for any failure of a reflected call, not only a missing method, so callers cannot
	 * tell a missing method from one that threw.
	 */
	private static class GeminiMethodNotFoundException extends Exception {

		private static final long serialVersionUID = -3241033488141442594L;
		
		public GeminiMethodNotFoundException(String info) {
			super(info);
		}
	}

	/**
	 * Looks up a public method named methodName that takes one int on the manager's runtime class,
	 * invokes it with slotID and returns the result's toString, or null when the result is null.
	 * Every exception becomes GeminiMethodNotFoundException carrying the method name.
	 */
	private static String getOperatorBySlot(String methodName,int slotID,TelephonyManager telephonyManager) throws GeminiMethodNotFoundException {
		String inumeric = null;
		Method method = null;
		try {
			Class<?> c = Class.forName(telephonyManager.getClass().getName());
			method = c.getMethod(methodName, int.class);
			Object result = method.invoke(telephonyManager, slotID);
			inumeric = (result != null) ? result.toString() : null;

		} catch (Exception e) {
			e.printStackTrace();
			throw new GeminiMethodNotFoundException(methodName);
		}
		return inumeric;
	}

	/**
	 * Uses the same reflection as getOperatorBySlot, then parses the result as an int and compares
	 * it with SIM_STATE_READY. A null result gives false without throwing, while a non-numeric
	 * result throws NumberFormatException inside the try and is reported like a missing method.
	 */
	private static boolean getSIMStateBySlot(String methodName,int slotID,TelephonyManager telephonyManager) throws GeminiMethodNotFoundException
	{
		boolean isReady = false;

		String simState = "0";

		Method method = null;
		try {

			Class<?> c = Class.forName(telephonyManager.getClass().getName());
			method = c.getMethod(methodName, int.class);
			Object state = method.invoke(telephonyManager, slotID);
			simState = (state != null) ? state.toString() : null;

			// 这里IccCardConstants.StateM.READY == 5;
			if(simState != null && ( Integer.parseInt(simState) == TelephonyManager.SIM_STATE_READY))
			{
				isReady = true;
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			throw new GeminiMethodNotFoundException(methodName);
		}

		return isReady;
	}

	/**
	 * Always holds two entries: slot 0 at index 0 and slot 1 at index 1.
	 */
	public JSONArray getDualSimInfo(TelephonyManager telephonyManager){
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(getSlotIdSimInfo(0,telephonyManager));
		jsonArray.put(getSlotIdSimInfo(1,telephonyManager));
		return jsonArray;
	}
	/**
	 * Any failed call in the first block jumps straight to the fallback block. Values read before
	 * the failure are overwritten only as far as the fallback gets: if the fallback fails at its
	 * first call, values from the first block stay, and values neither block reached stay null.
	 */
	public JSONObject getSlotIdSimInfo(int slotId,TelephonyManager telephonyManager){


		String phoneImei = null;
		String operator = null;
		String line1Number = null;
		String subscriberId = null;
		String simSerialNumber = null;
		String networkType = null;
		String simCountryIso = null;
		String deviceSoftwareVersion = null;
		String voiceMailAlphaTag = null;
		String voiceMailNumber = null;

		try {

			phoneImei = getOperatorBySlot("getDeviceIdGemini",
					slotId, telephonyManager);
			operator = getOperatorBySlot("getSimOperatorGemini",
					slotId, telephonyManager);
			// The first block reads this value with the plain getter that takes no slot, so both
			// slots get the same number; the fallback asks per slot.
			line1Number = telephonyManager.getLine1Number();
			subscriberId = getOperatorBySlot("getSubscriberIdGemini",
					slotId, telephonyManager);
			simSerialNumber = getOperatorBySlot("getSimSerialNumberGemini",
					slotId, telephonyManager);
			networkType = getOperatorBySlot("getNetworkTypeGemini",
					slotId, telephonyManager);
			simCountryIso = getOperatorBySlot("getSimCountryIsoGemini",
					slotId, telephonyManager);
			deviceSoftwareVersion = getOperatorBySlot("getDeviceSoftwareVersionGemini",
					slotId, telephonyManager);
			voiceMailAlphaTag = getOperatorBySlot("getVoiceMailAlphaTagGemini",
					slotId, telephonyManager);
			voiceMailNumber = getOperatorBySlot("getVoiceMailNumberGemini",
					slotId, telephonyManager);
		} catch (GeminiMethodNotFoundException e) {
			e.printStackTrace();

			// Ok , not Gemini phone , try normal method.
			try {


				phoneImei = getOperatorBySlot("getDeviceId",
						slotId, telephonyManager);
				operator = getOperatorBySlot("getSimOperator",
						slotId, telephonyManager);
				line1Number = getOperatorBySlot("getLine1Number",
						slotId, telephonyManager);
				subscriberId = getOperatorBySlot("getSubscriberId",
						slotId, telephonyManager);
				simSerialNumber = getOperatorBySlot("getSimSerialNumber",
						slotId, telephonyManager);
				networkType = getOperatorBySlot("getNetworkType",
						slotId, telephonyManager);
				simCountryIso = getOperatorBySlot("getSimCountryIso",
						slotId, telephonyManager);
				deviceSoftwareVersion = getOperatorBySlot("getDeviceSoftwareVersion",
						slotId, telephonyManager);
				voiceMailAlphaTag = getOperatorBySlot("getVoiceMailAlphaTag",
						slotId, telephonyManager);
				voiceMailNumber = getOperatorBySlot("getVoiceMailNumber",
						slotId, telephonyManager);



			}catch (GeminiMethodNotFoundException ex)
			{
				ex.printStackTrace();
			}
		}

		// Only these five keys reach the JSON; the other values read above are not included.
		Map<String, String> dualMap = new HashMap<>();
		dualMap.put("deviceId", phoneImei);
		dualMap.put("operatorName", operator);
		dualMap.put("simCountryIso", simCountryIso);
		dualMap.put("subscriberId", subscriberId);
		dualMap.put("simSerialNumber", simSerialNumber);

		JSONObject dualObj = new JSONObject(dualMap);
		return dualObj;
	}
	/**
	 * Uses the plain getters and wraps the object in a one-element array with the same five keys
	 * as the per-slot objects, so callers can handle single and dual results alike.
	 */
	public JSONArray getSingleSimInfo(TelephonyManager telephonyManager){
		String phoneImei = telephonyManager.getDeviceId();
		String line1Number = telephonyManager.getLine1Number();
		String operator = telephonyManager.getSimOperatorName();
		String simCountryIso = telephonyManager.getSimCountryIso();
		String simSerialNumber = telephonyManager.getSimSerialNumber();
		String subscriberId = telephonyManager.getSubscriberId();
		String networkType = telephonyManager.getNetworkType()+"";
		String deviceSoftwareVersion = telephonyManager.getDeviceSoftwareVersion();
		String voiceMailAlphaTag = telephonyManager.getVoiceMailAlphaTag();
		String voiceMailNumber = telephonyManager.getVoiceMailNumber();
		Map<String, String> singleMap = new HashMap<>();
		singleMap.put("deviceId", phoneImei);
		singleMap.put("operatorName", operator);
		singleMap.put("simCountryIso", simCountryIso);
		singleMap.put("subscriberId", subscriberId);
		singleMap.put("simSerialNumber", simSerialNumber);

		JSONObject singleObj = new JSONObject(singleMap);

		JSONArray jsonArray = new JSONArray();
		jsonArray.put(singleObj);
		return jsonArray;
	}



}
