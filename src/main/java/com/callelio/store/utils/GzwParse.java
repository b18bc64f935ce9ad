/*
 * Turns JSON response text into the maps, lists and entity objects the rest of the app reads, plus
 * one helper that goes the other way and serializes a map into a JSON array string with Gson. Each
 * parser reads an envelope with an integer "result" and a string "msg"; in most of them a result
 * of 1 leads into the "data" object and any other value is copied out with msg unchanged.
 * Single-record parsers return a list holding one map, while list parsers return one map per array
 * element, each also carrying result and msg, or one status map when the array is empty. Apart
 * from getGoodList and disGoodsParse, a JSONException makes a parser return null. The class keeps
 * no mutable state, so calls need no particular order.
 */
package com.callelio.store.utils;

import android.util.Log;

import com.callelio.store.entity.Group;
import com.callelio.store.entity.Product;
import com.callelio.store.entity.Product_Manager;
import com.callelio.store.entity.Supply;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the only fields are constants, so nothing has to be constructed or
 * initialized before a parser is called.
 */
public class GzwParse {

	/**
	 * Message put under "msg" in place of the server's text when a call succeeds (result 1) but
	 * "data" or its list is empty, so the caller can show it directly.
	 */
	private static final String EMPTY_MSG = "亲，没有找到相关数据!";
	/**
	 * Result code written in place of 1 for that same success-but-empty case, so a caller can tell
	 * "nothing to show" (10) from real rows (1) and from a code the server sent itself.
	 */
	private static final int EMPTY = 10;

	/**
	 * Reads the "code" field from a success response into a one-map list. Unlike most parsers here
	 * it uses getJSONObject and getString, so a success response whose "data" is missing, or whose
	 * non-empty data lacks "code", throws, and the method returns null instead of a map.
	 */
	public static List<Map<String, Object>> codeParse(String json) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();

			JSONObject object = new JSONObject(json);
			// optInt yields 0 when "result" is absent or not numeric, so such a response falls
			// into the pass-through branch below; for example {"msg":"x"} gives [{result=0,
			// msg="x"}].
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.getJSONObject("data");
				// A data object with no keys counts as an empty success and is reported with EMPTY
				// and EMPTY_MSG instead of result 1.
				if (json_data.length() != 0) {
					String code = json_data.getString("code");
					map.put("code", code);
					map.put("result", result);
					map.put("msg", msg);
				} else {
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}

			} else {
				map.put("result", result);
				map.put("msg", msg);
			}
			// Exactly one map is added whichever branch ran, so a non-null return always has size
			// 1.
			list.add(map);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, from either malformed text or one of the strict
		// getters above.
		return null;
	}

	// 登录
	public static List<Map<String, Object>> loginParse(String json) {

		// Flattens the login response into one map: shop profile strings, two converted
		// timestamps, and two picture URLs built from their parts. The list becomes null only on
		// JSONException; otherwise it holds one map. When result is 1, "data" has to be present as
		// an object, because its length is read before any field.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		try {
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				if (json_data.length() != 0) {
					// optString returns "" for absent keys, so every field below ends up in the
					// map, possibly as an empty string, and the map's values for these keys are
					// never null.
					String id = json_data.optString("id");
					String token = json_data.optString("token");
					String shop_phone = json_data.optString("shop_phone");
					String shop_name = json_data.optString("shop_name");
					String shop_service_phone = json_data.optString("shop_service_phone");
					String shop_qq = json_data.optString("shop_qq");
					String inform = json_data.optString("inform");
					String lastTime = json_data.optString("last_login_time");
					String createTime = json_data.optString("create_time");
					String shop_addr = json_data.optString("shop_addr");
					String shop_url = json_data.optString("shop_url");
					String qr_url = json_data.optString("qrcode_url");//二维码地址
					String his_shop_root = json_data.optString("his_shop_root");
					String weshop_explain = json_data.optString("weshop_explain");
				Log.i("Runt", "lastTime"+lastTime+" createTime "+createTime);
					
					// Both dates start empty and are then overwritten with whatever
					// GzwUtils.getDateToString returns for the raw "last_login_time" and
					// "create_time" values; the map stores only the converted values, under
					// "last_time" and "create_time".
					String last_time = "";
					String create_time = "";
					
						last_time = GzwUtils.getDateToString(lastTime);//时间戳转年月日
						
					
				
					create_time = GzwUtils.getDateToString(createTime);
					
					
					// Host prefix joined to the relative url, filename and ext of both pictures
					// below. The same prefix is repeated as a local in disApplyParse and
					// suplistParse, so changing the host means changing all three.
					String head_path = "http://www.shop.example";

					// optJSONObject gives null when "portrait_img" is missing or is not an object,
					// for example a plain string. It is therefore swapped for an empty object:
					// every later optString then yields "", and the length check further down
					// produces an empty URL.
					JSONObject json_portrait = json_data.optJSONObject("portrait_img");
					if (json_portrait == null) {
						json_portrait = new JSONObject();
					}
					String head_url = json_portrait.optString("url").toString();
					String head_filename = json_portrait.optString("filename").toString();
					String head_ext = json_portrait.optString("ext").toString();
					// The host prefix, url, filename and ext are joined with no separator, so each
					// piece must carry its own slashes and dot. For url "/img/", filename "a" and
					// ext ".png", the part after the prefix is "/img/a.png". A picture that is absent
					// (or not an object) gives "", which callers take as no picture.
					String portrait_img = json_portrait.length() == 0 ? "" : head_path + head_url + head_filename + head_ext;

					// The picture's "title" is kept apart from its URL and stored as "head_title".
					String head_title = json_portrait.optString("title").toString();

					// The background picture goes through the same null-to-empty-object step and
					// URL assembly as the portrait, ending under "bg_img" and "bg_title".
					JSONObject json_bg = json_data.optJSONObject("bg_img");
					if (json_bg == null) {
						json_bg = new JSONObject();
					}

					String bg_url = json_bg.optString("url").toString();
					String bg_filename = json_bg.optString("filename").toString();
					String bg_ext = json_bg.optString("ext").toString();
					String img_path = json_bg.length() == 0 ? "" : head_path + bg_url + bg_filename + bg_ext;
					String bg_title = json_bg.optString("title").toString();

					// Callers must use these map keys, which are not always the JSON names. The
					// login time is under "last_time" and the portrait title under "head_title".
					// "portrait_img" and "bg_img" hold assembled URL strings rather than the JSON
					// objects.
					map.put("id", id);
					map.put("token", token);
					map.put("shop_phone", shop_phone);
					map.put("shop_name", shop_name);
					map.put("shop_service_phone", shop_service_phone);
					map.put("shop_qq", shop_qq);
					map.put("inform", inform);
					map.put("last_time", last_time);
					map.put("create_time", create_time);
					map.put("portrait_img", portrait_img);
					map.put("head_title", head_title);
					map.put("bg_img", img_path);
					map.put("bg_title", bg_title);
					map.put("shop_addr",shop_addr);
					map.put("shop_url",shop_url);
					map.put("his_shop_root",his_shop_root);
					map.put("qrcode_url",qr_url);
					map.put("weshop_explain",weshop_explain);
					

					// The success map carries result and msg too, so the caller reads the status
					// the same way in all three branches.
					map.put("result", result);
					map.put("msg", msg);
				} else {
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}

			} else {
				map.put("result", result);
				map.put("msg", msg);
			}
			list.add(map);
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed text gives null rather than a status map, so callers must check for null
			// before reading the first element.
			list = null;
		}
		return list;
	}

	/**
	 * Reads nothing from "data", so it fits any response that has the two envelope keys. A missing
	 * result reads as 0 and a missing msg as "", both copied as they are into a one-map list.
	 */
	public static List<Map<String, Object>> parse(String jsonparse) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map1 = new HashMap<String, Object>();
			JSONObject object = new JSONObject(jsonparse);

			int result = object.optInt("result");
			String msg = object.optString("msg");
			map1.put("result", result);
			map1.put("msg", msg);

			list.add(map1);
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed text gives null, not an empty list.
			list = null;
		}
		return list;
	}
	/**
	 * 获取认证信息地址
	 * */
   public static List<Map<String, Object>> getExamineParse( String json){
		// Extracts the single "supplyAuto" string from "data" into a one-map list. As in the other
		// single-record parsers, an empty data object gives EMPTY and EMPTY_MSG, a result other
		// than 1 passes through, and a JSONException returns null.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object= new JSONObject(json);
			int result = object.optInt("result");
			String msg =object.optString("msg");
			if(result==1){
				JSONObject dataObject= object.optJSONObject("data");
				// "data" has to be an object whenever result is 1, because its length is read
				// directly.
				if(dataObject.length()!=0){
					String supplyAuto=dataObject.optString("supplyAuto");
					map.put("result",result);
					map.put("msg", msg);
					map.put("supplyAuto", supplyAuto);
				}else{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}
			}else{
				map.put("result", result);
				map.put("msg", msg);
			}
			list.add(map);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 获取提现详情
	public static List<Map<String, Object>> getDepositDetailsParse(String json) {
		// Reads one withdrawal record from the nested "bankWithdrawalInfo" object and flattens it
		// into a single map. The converted creation time goes under "time", the same key
		// getDepositParse uses for its rows.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			String msg = object.optString("msg");

			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				if (json_data.length() != 0) {
					// A non-empty "data" is expected to hold "bankWithdrawalInfo" as an object,
					// because its fields are read without a null check.
					JSONObject json_details = json_data.optJSONObject("bankWithdrawalInfo");

					String id = json_details.optString("id");
					String bankName = json_details.optString("bankName");
					String money = json_details.optString("money");
					String receiveName = json_details.optString("receiveName");
					String createTime = json_details.optString("createTime");
					
			
						// The raw "createTime" is replaced in place by the output of
						// GzwUtils.getDateToString, so the map never holds the raw value.
						createTime = GzwUtils.getDateToString(createTime);
						

					map.put("receiveName", receiveName);
					map.put("bankName", bankName);
					map.put("money", money);
					map.put("time", createTime);
					map.put("result", result);
					map.put("msg", msg);
					map.put("id", id);

				} else {
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}
			} else {
				map.put("result", result);
				map.put("msg", msg);
			}

			list.add(map);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	//获取流水详细
	
	public static List<Map<String, Object>> getRecordDetailsParse(String recordDetails){
		
		// Flattens one account-flow entry, read from "bankInOutDetailInfo" inside "data", into a
		// single map that combines the flow fields, receiver details, item fields, order fields
		// and three converted times. A JSONException sets the list to null, and a success with
		// empty data yields EMPTY and EMPTY_MSG.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			
			JSONObject datails_data=new JSONObject(recordDetails);
			int result=datails_data.optInt("result");
			String msg=datails_data.optString("msg");
			
			if(result==1){
				JSONObject json_data=datails_data.optJSONObject("data");
				
				if(json_data.length()!=0){
					JSONObject json_details = json_data.optJSONObject("bankInOutDetailInfo");
					String id=json_details.optString("id");
					String inOutName=json_details.optString("inOutName");
					String money=json_details.optString("money");
					String target=json_details.optString("target");
					String inOutType=json_details.optString("inOutType");
					// Three timestamps in this record (bankAccountTime, orderTime and sendTime)
					// are each replaced by the output of GzwUtils.getDateToString before they are
					// stored.
					String bank_time=json_details.optString("bankAccountTime");
					bank_time=GzwUtils.getDateToString(bank_time);
					String receiveName=json_details.optString("receiveName");
					
					String receiveAddr=json_details.optString("receiveAddr");//地址
					String receivePhone=json_details.optString("receivePhone");
					
				
						// Only the first entry of "itemPortrait" is kept, as "goods_url".
						// optString(0) yields "" when the array has no elements, so an item with
						// no pictures gets an empty URL.
						JSONArray jsonArray = json_details.optJSONArray("itemPortrait");
						 String goods_url=jsonArray.optString(0).toString();
					
						
						Log.i("商品链接", goods_url);
					
					String  itemName=json_details.optString("itemName");
					
					String itemPrice=json_details.optString("itemPrice");
					String itemNum=json_details.optString("itemNum");
					
					
					String carriage=json_details.optString("carriage");//运费
					String itemTotalPrice=json_details.optString("itemTotalPrice");
					String discountPrice=json_details.optString("discountPrice");
					
					String orderId=json_details.optString("orderId");
					
					String memberId=json_details.optString("memberId");
					String order_time=json_details.optString("orderTime");
					order_time=GzwUtils.getDateToString(order_time);
					
					// The value is read from the JSON key "order_statu" and stored under a
					// different key, "orderState".
					String orderState=json_details.optString("order_statu");
					String send_time=json_details.optString("sendTime");
					send_time=GzwUtils.getDateToString(send_time);
					
					
					String trade_id=json_details.optString("trade_id");
					String orderType=json_details.optString("orderType");
					
					
				
				// Most fields keep their JSON names, but the converted times go under "send_time",
				// "bankAccountTime" and "orderTime", so callers get formatted strings, not raw
				// values, under all three.
				map.put("trade_id", trade_id);
				
				
				map.put("send_time", send_time);
				
				
				map.put("orderType", orderType);
				
				
				map.put("id", id);
				
				
				map.put("goods_url", goods_url);
				
				
				map.put("bankAccountTime", bank_time);
				
				
				map.put("receiveName", receiveName);
				map.put("receiveAddr", receiveAddr);
				map.put("receivePhone", receivePhone);
				map.put("itemName", itemName);
				map.put("itemPrice", itemPrice);
				map.put("itemNum", itemNum);
				
				map.put("carriage", carriage);
				map.put("itemTotalPrice", itemTotalPrice);
				map.put("discountPrice", discountPrice);
				
				
				
				map.put("orderId", orderId);
				map.put("memberId", memberId);
				map.put("orderTime", order_time);
				map.put("target", target);
				
				
				map.put("inOutName", inOutName);
				map.put("money", money);
				map.put("orderState", orderState);
				
				
				
				map.put("inOutType", inOutType);
				map.put("result", result);
				map.put("msg", msg);
					
				}else{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}
				
			}else{
				map.put("result", result);
				map.put("msg", msg);
			}
			list.add(map);
			
		} catch (JSONException e) {
			e.printStackTrace();
			list=null;
		}
		return list;
		
	}
	
	
	

	// 获取提现记录
	public static List<Map<String, Object>> getDepositParse(String json) {
		// Builds one map per withdrawal in "bankWithdrawalList", each carrying the list-wide
		// "totalWithdrawal" as "total_money", so the total can be read from any row. An empty list
		// still yields one map holding EMPTY, EMPTY_MSG and the total, which keeps the total
		// available when there are no rows.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			Log.i("msg", msg);
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				// Read before the list is examined, so both the row branch and the empty branch
				// can include it.
				String total_money = json_data.optString("totalWithdrawal");

				JSONArray jsonArray = json_data.optJSONArray("bankWithdrawalList");
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, Object> map1 = new HashMap<String, Object>();
						// getJSONObject(i) throws when an element is not an object. Control then
						// goes to the catch, and the whole result becomes null rather than that
						// one element being skipped.
						String id = jsonArray.getJSONObject(i).optString("id");
						String money = jsonArray.getJSONObject(i).optString("money");
						String createTime = jsonArray.getJSONObject(i).optString("createTime");
						
						
						createTime = GzwUtils.getDateToString(createTime);
						

						map1.put("id", id);
						map1.put("money", money);
						map1.put("time", createTime);
						// For two withdrawals and a total of "50", both maps get total_money "50".
						map1.put("total_money", total_money);
						map1.put("result", result);
						map1.put("msg", msg);
						list.add(map1);
					}
				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("result", EMPTY);
					map1.put("msg", EMPTY_MSG);
					map1.put("total_money", total_money);
					list.add(map1);
				}

			} else {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("result", result);
				map1.put("msg", msg);
				list.add(map1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	// 获取我的钱袋
	public static List<Map<String, Object>> getMyIncomeParse(String json) {
		// Copies the four income summary strings from "data" into one map under their JSON names,
		// with the usual empty-data and pass-through branches; a JSONException returns null.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();

			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				if (json_data.length() != 0) {
					String totalIncome = json_data.optString("totalIncome");
					String totalWithdrawal = json_data.optString("totalWithdrawal");
					String withdrawal = json_data.optString("withdrawal");
					String waitWithdrawal = json_data.optString("waitWithdrawal");

					map.put("result", result);
					map.put("msg", msg);
					map.put("totalIncome", totalIncome);
					map.put("totalWithdrawal", totalWithdrawal);
					map.put("withdrawal", withdrawal);
					map.put("waitWithdrawal", waitWithdrawal);

				} else {
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}

			} else {
				map.put("result", result);
				map.put("msg", msg);
			}
			list.add(map);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取银行信息
	 * 
	 * */
	public static List<Map<String, Object>> getBankInforParse(String json) {
		// Reads the stored bank account: total withdrawal, bank, account holder and card number.
		// "bankUser" is read into a local named bankuser but written back under "bankUser", so
		// here the map keys equal the JSON keys.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			String msg = object.optString("msg");

			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				if (json_data.length() != 0) {
					String totalWithdrawal = json_data.optString("totalWithdrawal");
					String bank = json_data.optString("bank");

					String bankuser = json_data.optString("bankUser");
					String bankCard = json_data.optString("bankCard");
					map.put("result", result);
					map.put("msg", msg);
					map.put("totalWithdrawal", totalWithdrawal);
					map.put("bank", bank);
					map.put("bankUser", bankuser);

					map.put("bankCard", bankCard);
				} else {
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}

			} else {
				map.put("result", result);
				map.put("msg", msg);
			}
			list.add(map);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 判断是该否能提现
	public static List<Map<String, Object>> canDepositparse(String json) {
		// Makes no decision itself: the map carries the envelope status and the "totalWithdrawal"
		// string, unconverted, for the caller to act on.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				if (json_data.length() != 0) {
					String totalWithdrawal = json_data.optString("totalWithdrawal");
					map.put("result", result);
					map.put("msg", msg);
					map.put("totalWithdrawal", totalWithdrawal);
				} else {
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}
			} else {
				map.put("result", result);
				map.put("msg", msg);
			}
			list.add(map);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加银行账号
	 * 
	 * */
	public static List<Map<String, Object>> setBankparse(String json, String path) {
		// Reads a saved bank account and picks field names by the request path passed in. The
		// personal-account endpoint yields bank, card and user, and any other path yields the
		// company variants. Both shapes also carry "is_wdps" as an int.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();

			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				if (json_data.length() != 0) {
					// The path is compared by exact string equality, so a path that differs in any
					// character, including parameter order, falls into the company branch.
					if (path
							.equals("https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=setAccount1")) {

						String bank = json_data.optString("bank");
						String bank_card = json_data.optString("bank_card");

						String bank_user = json_data.optString("bank_user");
						// Keys are shortened in the map: "bank_card" becomes "card" and
						// "bank_user" becomes "user".
						map.put("bank", bank);
						map.put("card", bank_card);
						map.put("user", bank_user);
					} else {
						String company_bank = json_data.optString("company_bank");

						String company_bank_card = json_data.optString("company_bank_card");
						String company_bank_user = json_data.optString("company_bank_user");

						// Company keys are shortened the same way but keep their prefix:
						// "company_bank_card" becomes "company_card" and "company_bank_user"
						// becomes "company_user".
						map.put("company_bank", company_bank);
						map.put("company_card", company_bank_card);
						map.put("company_user", company_bank_user);
					}

					// optInt makes a missing or non-numeric "is_wdps" read as 0, and the value is
					// stored as an Integer, unlike the string fields around it.
					int is_wdps = json_data.optInt("is_wdps");
					map.put("is_wdps", is_wdps);
					map.put("result", result);
					map.put("msg", msg);
				} else {
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}

			} else {
				map.put("result", result);
				map.put("msg", msg);
			}
			list.add(map);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 设置现金密码
	 * */
	public static List<Map<String, Object>> passwordParse(String json) {
		// Copies the integer "is_wdps" from data, the same flag setBankparse reads, into a one-map
		// list; a missing value reads as 0.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				if (json_data.length() != 0) {
					int is_wdps = json_data.optInt("is_wdps");
					map.put("is_wdps", is_wdps);
					map.put("result", result);
					map.put("msg", msg);
				} else {

					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);

				}

			} else {
				map.put("result", result);
				map.put("msg", msg);
			}
			list.add(map);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 判断商品是否是供货商商品
	 * 
	 * */
	public static List<Map<String, Object>> isSupParse(String json) {
		// Reads "status" (and "url") as strings into a one-element list.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// status is stored as a string, so callers compare it with strings, not numbers; for
		// {"status":1} the map holds "1".
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				if (json_data.length() != 0) {
					String status = json_data.optString("status");
					map.put("status", status);
					map.put("url", json_data.optString("url"));
					map.put("result", result);
					map.put("msg", msg);
				} else {
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}

			} else {
				map.put("result", result);
				map.put("msg", msg);
			}
			list.add(map);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取商品列表
	 * */
	public static Product getGoodList(String jsonparse) {
		
		// Unlike the map-based parsers, this one builds a Product holding a list of
		// Product_Manager entries, with optional Supply and Group children. The Product is
		// returned in every case. Its list, result and msg are set only after the whole itemList
		// has been read, so any exception (the catch takes all of them), a result other than 1 or
		// an empty list leaves those three unset.
		Product p = new Product();
		List<Product_Manager> list = new ArrayList<Product_Manager>();
		try {
			
			
			JSONObject object = new JSONObject(jsonparse);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {

				JSONObject jsonData = object.optJSONObject("data");
				JSONArray jsonArray = jsonData.optJSONArray("itemList");
				// An empty "itemList" skips the setters below, so an empty list and an error leave
				// the Product in the same freshly constructed state.
				if(jsonArray.length()!=0){
					for (int i = 0; i < jsonArray.length(); i++) {
						Product_Manager pm = new Product_Manager();
						// "itemType" comes from the outer element, while the remaining item fields
						// come from its nested "simpleItemInfo" object.
						String itemType = jsonArray.optJSONObject(i).optString("itemType");
						if (itemType.equals("2")) {
							String purchasePrice = jsonArray.optJSONObject(i).optString("purchasePrice");
							pm.setPurchasePrice(purchasePrice);
						}
						JSONObject jsonObject = jsonArray.optJSONObject(i).optJSONObject("simpleItemInfo");
	
						pm.setItemType(itemType);
						pm.setGoods_id(jsonObject.optString("id"));
						pm.setItemName(jsonObject.optString("itemName"));
						pm.setItemPortrait(jsonObject.optString("itemPortrait"));
						pm.setItemPrice(jsonObject.optString("itemPrice"));
						pm.setItemStore(jsonObject.optString("itemStore"));
						pm.setItemUrl(jsonObject.optString("itemUrl"));
						pm.setItemType1(jsonObject.optString("itemType1"));
						pm.setItem_supply(jsonObject.optString("item_supply"));
						pm.setPurchasePrice(jsonObject.optString("purchasePrice"));
						pm.setSuggestPrice(jsonObject.optString("suggestPrice"));
						pm.setSale_price_min(jsonObject.optString("sale_price_min"));
						pm.setSale_price_max(jsonObject.optString("sale_price_max"));
						// The "supply" child is read only when item_supply is the string "1". In
						// that case it must be an object, or the resulting exception abandons the
						// whole list.
						if(jsonObject.optString("item_supply").equals("1")){
							Supply supply = new Supply();
							JSONObject jo = jsonObject.optJSONObject("supply");
							supply.setPurchase_price(jo.optString("purchase_price"));
							supply.setSale_price_min(jo.optString("sale_price_min"));
							supply.setSale_price_max(jo.optString("sale_price_max"));
							supply.setSuggest_price(jo.optString("suggest_price"));
							pm.setSupply(supply);
						}
						// Groups are attached only when "group" is an array. When it is missing,
						// setGroup is not called and the item's group stays as Product_Manager
						// left it.
						List<Group> l = new ArrayList<Group>();
						JSONArray jsonarray=jsonObject.optJSONArray("group");
						if(jsonarray!=null){
						for(int j=0;j<jsonarray.length();j++){
							Group g =new Group();
							// Each group element is fetched again for every field. An element that
							// is not an object makes optJSONObject return null, and the resulting
							// exception ends parsing for the whole Product.
							g.setId(jsonarray.optJSONObject(j).optString("id"));
							g.setName(jsonarray.optJSONObject(j).optString("name"));
							g.setShop_id(jsonarray.optJSONObject(j).optString("shop_id"));
							g.setListorder(jsonarray.optJSONObject(j).optString("listorder"));
							g.setCreate_time(jsonarray.optJSONObject(j).optString("create_time"));
							g.setCid(jsonarray.optJSONObject(j).optString("cid"));
							g.setSale_price_max(jsonarray.optJSONObject(j).optString("sale_price_max"));
							g.setPurchase_price(jsonarray.optJSONObject(j).optString("purchase_price"));
							g.setSale_price_min(jsonarray.optJSONObject(j).optString("sale_price_min"));
							g.setSuggest_price(jsonarray.optJSONObject(j).optString("suggest_price"));
							l.add(g);
							
						}
						pm.setGroup(l);
						}
						
						
						
	
						list.add(pm);
	
					}
					p.setList(list);
                    p.setResult(result);
                    p.setMsg(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
		
	}

	/**
	 * 获取分销商品列表
	 * */
	public static List<Map<String, Object>> disGoodsParse(String jsonparse) {
		// Builds one map per "itemList" entry, merging the outer "itemType" with the fields of the
		// nested "simpleItemInfo". It catches only JSONException and never nulls the list, so
		// malformed text returns an empty list rather than null.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {

			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(jsonparse);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {

				JSONObject jsonData = object.optJSONObject("data");

				JSONArray jsonArray = jsonData.optJSONArray("itemList");
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, Object> map1 = new HashMap<String, Object>();

						String itemType = jsonArray.optJSONObject(i).optString("itemType");
						if (itemType.equals("2")) {
							String purchasePrice = jsonArray.optJSONObject(i).optString("purchasePrice");
							map1.put("purchasePrice", purchasePrice);
						}

						JSONObject jsonObject = jsonArray.optJSONObject(i).optJSONObject("simpleItemInfo");
						// Logs each item's whole simpleItemInfo, and the growing list is logged
						// again after every addition.
						Log.i("获取的数据object2", jsonObject.toString());
						String goods_id = jsonObject.optString("id");
						String itemName = jsonObject.optString("itemName");
						String itemPortrait = jsonObject.optString("itemPortrait");
						String itemPrice = jsonObject.optString("itemPrice");
						String itemStore = jsonObject.optString("itemStore");
						String itemUrl = jsonObject.optString("itemUrl");
						String itemType1 = jsonObject.optString("itemType1");
						String item_supply=jsonObject.optString("item_supply");
						String purchasePrice = jsonObject.optString("purchasePrice");
						String suggestPrice = jsonObject.optString("suggestPrice");
						String sale_price_min=jsonObject.optString("sale_price_min");
						String sale_price_max=jsonObject.optString("sale_price_max");

						// Map keys follow the JSON names, except the item id, which goes under
						// "goods_id".
						map1.put("itemUrl", itemUrl);
						map1.put("itemType", itemType);
						map1.put("goods_id", goods_id);
						map1.put("itemName", itemName);
						map1.put("itemPortrait", itemPortrait);
						map1.put("itemPrice", itemPrice);
						map1.put("itemStore", itemStore);
						map1.put("itemType1", itemType1);
						map1.put("item_supply", item_supply);
						map1.put("purchasePrice", purchasePrice);
						map1.put("suggestPrice", suggestPrice);
						map1.put("sale_price_min",sale_price_min);
						map1.put("sale_price_max", sale_price_max);
						map1.put("result", result);
						map1.put("msg", msg);

						list.add(map1);

						Log.i("获取的数据JSONArraydata", list.toString());

					}

				} else {

					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("result", EMPTY);
					map1.put("msg", EMPTY_MSG);
					list.add(map1);

				}

			} else {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("result", result);
				map1.put("msg", msg);
				list.add(map1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 获取分类列表
	 * */
	public static List<Map<String, Object>> groupParse(String jsonparse) {
		// Turns "groupList" into one map per group, holding its id as "group_id", its "groupName"
		// and its unconverted "createTime". An empty list gives one EMPTY map, and malformed text
		// gives null.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(jsonparse);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				JSONArray jsonArray = json_data.optJSONArray("groupList");

				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, Object> map1 = new HashMap<String, Object>();
						String group_id = jsonArray.optJSONObject(i).optString("id");
						String groupName = jsonArray.optJSONObject(i).optString("groupName");
						String createTime = jsonArray.optJSONObject(i).optString("createTime");

						map1.put("group_id", group_id);
						map1.put("groupName", groupName);
						map1.put("createTime", createTime);
						map1.put("result", result);
						map1.put("msg", msg);
						list.add(map1);
					}

				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("result", EMPTY);
					map1.put("msg", EMPTY_MSG);
					list.add(map1);
				}

			} else {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("result", result);
				map1.put("msg", msg);
				list.add(map1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;

	}

	/**
	 * 获取零售记录
	 * */
	public static List<Map<String, Object>> disApplyParse(String jsonparse) {
		// Builds one map per "retailList" entry, pairing the entry's id (as "apply_id") and status
		// with shop details from its nested "simpleShopInfo". The list-wide "total" is copied into
		// every row. Unlike loginParse, this one leaves the times as raw strings.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONObject object = new JSONObject(jsonparse);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				String total=json_data.optString("total");
				JSONArray jsonArray = json_data.optJSONArray("retailList");
				if(jsonArray.length()!=0){
					for(int i=0;i<jsonArray.length();i++){
						Map<String, Object> map = new HashMap<String, Object>();
						String apply_id=jsonArray.optJSONObject(i).optString("id");
						String status=jsonArray.optJSONObject(i).optString("status");
						JSONObject json=jsonArray.optJSONObject(i).optJSONObject("simpleShopInfo");
						// The shop's own id is stored as "store_id", so it does not collide with
						// the entry's "apply_id".
						String store_id=json.optString("id").toString();
						String shop_phone=json.optString("shop_phone").toString();
						String shop_name=json.optString("shop_name").toString();
						String shop_service_phone=json.optString("shop_service_phone").toString();
						String shop_qq=json.optString("shop_qq").toString();
						String last_login_time=json.optString("last_login_time").toString();
						String create_time=json.optString("create_time").toString();
						String shop_addr=json.optString("shop_addr").toString();
						
						// The portrait URL is built as in loginParse: a missing picture becomes an
						// empty object, an empty object gives "", and otherwise the result is the
						// prefix followed by url, filename and ext.
						String path="http://www.shop.example";
						JSONObject json_portrait=json.optJSONObject("portrait_img");
						if (json_portrait == null) {
							json_portrait = new JSONObject();
						}
						String url=json_portrait.optString("url").toString();
						String filename=json_portrait.optString("filename").toString();
						String ext=json_portrait.optString("ext").toString();
						String img_path=json_portrait.length() == 0 ? "" : path+url+filename+ext;
						String title=json_portrait.optString("title").toString();
						Log.i("path", img_path+"title"+title);
						Log.i("新加  shop_addr ",shop_addr);
                         
						map.put("shop_addr",shop_addr);
						map.put("status", status);
						map.put("apply_id", apply_id);
						map.put("store_id", store_id);
						map.put("shop_phone", shop_phone);
						map.put("shop_name", shop_name);
						map.put("shop_service_phone", shop_service_phone);
						map.put("shop_qq", shop_qq);
						map.put("last_login_time", last_login_time);
						map.put("create_time", create_time);
						map.put("img_path", img_path);
						map.put("title", title);
						map.put("result", result);
						map.put("msg", msg);
						// "total" lives only in the rows, so the empty-list branch below returns
						// no total.
						map.put("total", total);
						list.add(map);
						
						Log.i("申请列表list", list.toString());
					}
				}else{
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("result", EMPTY);
					map1.put("msg", EMPTY_MSG);
					list.add(map1);
				}
				
			} else {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("result", result);
				map1.put("msg", msg);
				list.add(map1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			list=null;
		}
		return list;

	}

	/**
	 * 获取我能分销的商品
	 * */
	public static List<Map<String, Object>> canDisParse(String jsonparse) {
		// Lists the items the shop can distribute, one map per "itemList" entry, combining outer
		// price and retail-status fields with nested simpleItemInfo fields. There are two empty
		// cases: an empty data object gives EMPTY with the server's own msg, and an empty itemList
		// gives EMPTY with EMPTY_MSG.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONObject object = new JSONObject(jsonparse);
			int result = object.optInt("result");

			String msg = object.optString("msg");

			// 如果正常成功
			if (result == 1) {

				JSONObject json_data1 = object.optJSONObject("data");
				Log.i("object1", "数据是：" + json_data1);
				if (json_data1.length() != 0) {
					JSONArray jsonArray = json_data1.optJSONArray("itemList");
					if (jsonArray.length() != 0) {

						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// purchasePrice, suggestPrice and retailStatus come from the outer
							// element; everything else comes from simpleItemInfo.
							String purchasePrice = jsonArray.optJSONObject(i).optString("purchasePrice");
							String suggestPrice = jsonArray.optJSONObject(i).optString("suggestPrice");
							String retailStatus = jsonArray.optJSONObject(i).optString("retailStatus");

							JSONObject jsonObject = jsonArray.optJSONObject(i).optJSONObject("simpleItemInfo");

							String goods_id = jsonObject.optString("id");
							String itemName = jsonObject.optString("itemName");
							String itemPortrait = jsonObject.optString("itemPortrait");
							String itemStore = jsonObject.optString("itemStore");
							String shopId = jsonObject.optString("shopId");
							String shopName = jsonObject.optString("shopName");
							String itemType = jsonObject.optString("itemType");
							String itemUrl = jsonObject.optString("itemUrl");

							map.put("itemUrl", itemUrl);
							map.put("itemType", itemType);
							map.put("shopId", shopId);
							map.put("shopName", shopName);
							map.put("goods_id", goods_id);
							map.put("itemName", itemName);
							map.put("itemPortrait", itemPortrait);
							map.put("purchasePrice", purchasePrice);
							map.put("suggestPrice", suggestPrice);
							map.put("itemStore", itemStore);
							map.put("retailStatus", retailStatus);
							map.put("result", result);
							map.put("msg", msg);
							// Every row starts with "isSetDis" set to Boolean false, and nothing
							// in this method sets it to true.
							map.put("isSetDis", false);

							list.add(map);
						}
					} else {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("result", EMPTY);
						map.put("msg", EMPTY_MSG);

						list.add(map);
					}

				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("result", EMPTY);
					// This branch keeps the server's msg rather than EMPTY_MSG, so its text
					// differs from the empty-itemList case.
					map.put("msg", msg);

					list.add(map);
				}

			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("result", result);
				map.put("msg", msg);
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	// 获取供货商列表
	public static List<Map<String, Object>> suplistParse(String json) {
		// Lists suppliers from "shopList". Each row takes "status" from the outer element, and the
		// shop id (as "sup_id"), the contact fields, the shop URL and the portrait from the nested
		// "simpleShopInfo". The portrait URL is assembled as in loginParse.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				JSONArray jsonArray = json_data.optJSONArray("shopList");
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject json1 = jsonArray.optJSONObject(i).optJSONObject("simpleShopInfo");
						String status = jsonArray.optJSONObject(i).optString("status");
						String sup_id = json1.optString("id");
						String shop_phone = json1.optString("shop_phone");
						String shop_name = json1.optString("shop_name");
						String shop_service_phone = json1.optString("shop_service_phone");

						String path = "http://www.shop.example";
						JSONObject json_portrait = json1.optJSONObject("portrait_img");
						if (json_portrait == null) {
							json_portrait = new JSONObject();
						}
						String url = json_portrait.optString("url").toString();
						String filename = json_portrait.optString("filename").toString();
						String ext = json_portrait.optString("ext").toString();
						// For url "/u/", filename "p" and ext ".jpg", the value is the prefix
						// followed by "/u/p.jpg".
						String img_path = json_portrait.length() == 0 ? "" : path + url + filename + ext;
						String title = json_portrait.optString("title").toString();

						String shop_url = json1.optString("shop_url");

						map.put("shop_url", shop_url);
						map.put("title", title);
						map.put("status", status);
						map.put("sup_id", sup_id);
						map.put("shop_phone", shop_phone);
						map.put("shop_name", shop_name);

						map.put("shop_service_phone", shop_service_phone);
						map.put("img_path", img_path);
						map.put("result", result);
						map.put("msg", msg);
						list.add(map);
					}

				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("result", EMPTY);
					map1.put("msg", EMPTY_MSG);
					list.add(map1);
				}

			} else {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("result", result);
				map1.put("msg", msg);
				list.add(map1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	// 显示联系方式

	public static List<Map<String, Object>> showDisContectParse(String json) {
		// Copies the shop's service phone number and the "shopQQ" value from data, storing them
		// under the shorter keys "phone" and "qq".
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				if (json_data.length() != 0) {
					String phone = json_data.optString("shopServicePhone");
					String qq = json_data.optString("shopQQ");

					map.put("phone", phone);
					map.put("qq", qq);
					map.put("result", result);
					map.put("msg", msg);
				} else {
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}

			} else {
				map.put("result", result);
				map.put("msg", msg);
			}
			list.add(map);
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	// 获取商城列表

	public static List<Map<String, Object>> allGoodsParse(String json) {
		// Builds one map per store item from "itemList". Item fields come from the nested
		// simpleItemInfo, while commissionStatus and commissionRatio come from the outer element.
		// "isOnSale" is stored as a Boolean that is false when missing, and the other values as
		// strings.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();

			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				JSONArray jsonArray = json_data.optJSONArray("itemList");
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, Object> map1 = new HashMap<String, Object>();
						JSONObject jsonObject = jsonArray.optJSONObject(i).optJSONObject("simpleItemInfo");
						String goods_id = jsonObject.optString("id");
						String itemName = jsonObject.optString("itemName");
						String itemPortrait = jsonObject.optString("itemPortrait");

						String itemPrice = jsonObject.optString("itemPrice");
						String itemStore = jsonObject.optString("itemStore");
						String itemSaleNum = jsonObject.optString("itemSaleNum");
						boolean isOnSale = jsonObject.optBoolean("isOnSale");
						String itemType = jsonObject.optString("itemType");
						String createTime = jsonObject.optString("createTime");
						String shopName = jsonObject.optString("shopName");
						String shopId = jsonObject.optString("shopId");

						String itemUrl = jsonObject.optString("itemUrl");
						String commissionStatus = jsonArray.optJSONObject(i).optString("commissionStatus");
						String commissionRatio = jsonArray.optJSONObject(i).optString("commissionRatio");

						map1.put("itemUrl", itemUrl);
						map1.put("goods_id", goods_id);
						map1.put("itemName", itemName);
						map1.put("itemPortrait", itemPortrait);
						map1.put("itemPrice", itemPrice);
						map1.put("itemStore", itemStore);
						map1.put("itemSaleNum", itemSaleNum);
						map1.put("isOnSale", isOnSale);
						map1.put("itemType", itemType);
						map1.put("createTime", createTime);
						map1.put("shopName", shopName);
						map1.put("shopId", shopId);

						map1.put("commissionStatus", commissionStatus);
						map1.put("commissionRatio", commissionRatio);
						Log.i("commissionStatus", "状态" + commissionStatus + "比例" + commissionRatio);
						map1.put("result", result);
						map1.put("msg", msg);
						list.add(map1);
					}

				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("result", EMPTY);
					map1.put("msg", EMPTY_MSG);
					list.add(map1);
				}

			} else {
				map.put("result", result);
				map.put("msg", msg);
				list.add(map);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	// 获取产品佣金列表
	public static List<Map<String, Object>> getCommissionListParse(String json) {

		// Produces the same row shape as allGoodsParse, with the same split between simpleItemInfo
		// fields and the outer commission fields. It has the same outcomes: rows, one EMPTY map or
		// a pass-through status map, and null for malformed text.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();

			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				JSONArray jsonArray = json_data.optJSONArray("itemList");
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, Object> map1 = new HashMap<String, Object>();
						JSONObject jsonObject = jsonArray.optJSONObject(i).optJSONObject("simpleItemInfo");
						String goods_id = jsonObject.optString("id");
						String itemName = jsonObject.optString("itemName");
						String itemPortrait = jsonObject.optString("itemPortrait");

						String itemPrice = jsonObject.optString("itemPrice");
						String itemStore = jsonObject.optString("itemStore");
						String itemSaleNum = jsonObject.optString("itemSaleNum");
						boolean isOnSale = jsonObject.optBoolean("isOnSale");
						String itemType = jsonObject.optString("itemType");
						String createTime = jsonObject.optString("createTime");
						String shopName = jsonObject.optString("shopName");
						String shopId = jsonObject.optString("shopId");

						String commissionStatus = jsonArray.optJSONObject(i).optString("commissionStatus");
						String commissionRatio = jsonArray.optJSONObject(i).optString("commissionRatio");
						String itemUrl = jsonObject.optString("itemUrl");

						map1.put("goods_id", goods_id);
						map1.put("itemName", itemName);
						map1.put("itemPortrait", itemPortrait);
						map1.put("itemPrice", itemPrice);
						map1.put("itemStore", itemStore);
						map1.put("itemSaleNum", itemSaleNum);
						map1.put("isOnSale", isOnSale);
						map1.put("itemType", itemType);
						map1.put("createTime", createTime);
						map1.put("shopName", shopName);
						map1.put("shopId", shopId);

						map1.put("commissionStatus", commissionStatus);
						map1.put("commissionRatio", commissionRatio);
						map1.put("itemUrl", itemUrl);
						map1.put("result", result);
						map1.put("msg", msg);
						list.add(map1);
					}

				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("result", EMPTY);
					map1.put("msg", EMPTY_MSG);
					list.add(map1);
				}

			} else {
				map.put("result", result);
				map.put("msg", msg);
				list.add(map);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 获取流水列表
	 * 
	 * */
	public static List<Map<String, Object>> recordParse(String jsonparse) {
		// Builds one map per account-flow entry in "bankInOutDetailList", reading each field
		// directly from the element rather than from a nested object. "createTime" is stored raw,
		// whereas getRecordDetailsParse converts its times.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(jsonparse);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");

				JSONArray jsonArray = json_data.optJSONArray("bankInOutDetailList");
				if (jsonArray.length() != 0) {

					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, Object> map1 = new HashMap<String, Object>();
						// The entry's "id" is stored as "record_id", and "ordersn" is stored as
						// "order_id" next to a separate "orderId", so both order identifiers reach
						// the caller.
						String record_id = jsonArray.optJSONObject(i).optString("id");
						String money = jsonArray.optJSONObject(i).optString("money");
						String inOutName = jsonArray.optJSONObject(i).optString("inOutName");
						String target = jsonArray.optJSONObject(i).optString("target");
						String inOutType = jsonArray.optJSONObject(i).optString("inOutType");
						String createTime = jsonArray.optJSONObject(i).optString("createTime");
						String itemPortrait = jsonArray.optJSONObject(i).optString("itemPortrait");
						String status = jsonArray.optJSONObject(i).optString("status");
						String itemName = jsonArray.optJSONObject(i).optString("itemName");
						String orderId = jsonArray.optJSONObject(i).optString("orderId");
						String order_id = jsonArray.optJSONObject(i).optString("ordersn");
						String busi_type = jsonArray.optJSONObject(i).optString("busi_type");
						Log.i("解析的数据", "inOutType:" + inOutType + "   target" + target + "   inOutName" + inOutName);
						if (itemPortrait.equals("") || itemPortrait == null) {

							map1.put("itemPortrait", "");

						} else {
							map1.put("itemPortrait", itemPortrait);
						}
						map1.put("orderId", orderId);
						map1.put("itemName", itemName);
						map1.put("status", status);
						map1.put("record_id", record_id);
						map1.put("money", money);
						map1.put("inOutName", inOutName);
						map1.put("target", target);
						map1.put("inOutType", inOutType);
						map1.put("createTime", createTime);
						map1.put("order_id", order_id);
						map1.put("busi_type",busi_type);
						map1.put("result", result);
						map1.put("msg", msg);

						list.add(map1);
					}

				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("result", EMPTY);
					map1.put("msg", EMPTY_MSG);
					list.add(map1);

				}

			} else {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("result", result);
				map1.put("msg", msg);
				list.add(map1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;

	}

	// 获取我的数据
	public static List<Map<String, Object>> myDataParse(String json) {
		// Flattens three period summaries from data ("today", "yesterday" and "weekend") into one
		// map, each period having the same eight fields. Today's fields keep their plain names,
		// except "date", which becomes "today_date". The other two periods get a prefix, so
		// yesterday's "rate" becomes "yesterday_rate" and the weekend's becomes "weekend_rate".
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			String msg = object.optString("msg");
			if (result == 1) {
				JSONObject json_data = object.optJSONObject("data");
				if (json_data.length() != 0) {
					// All three period objects must be present when data is non-empty, because
					// their fields are read without a null check.
					JSONObject json_today = json_data.optJSONObject("today"); // 今日
					String viewCount = json_today.optString("viewCount");
					String vistorCount = json_today.optString("vistorCount");
					String orderCount = json_today.optString("orderCount");
					String orderNumCount = json_today.optString("orderNumCount");
					String orderMoneyCount = json_today.optString("orderMoneyCount");
					String rate = json_today.optString("rate");
					String av_price = json_today.optString("av_price");
					String today_date = json_today.optString("date");

					JSONObject json_yesterday = json_data.optJSONObject("yesterday"); // 昨日
					String yesterday_viewCount = json_yesterday.optString("viewCount");
					String yesterday_vistorCount = json_yesterday.optString("vistorCount");
					String yesterday_orderCount = json_yesterday.optString("orderCount");
					String yesterday_orderNumCount = json_yesterday.optString("orderNumCount");
					String yesterday_orderMoneyCount = json_yesterday.optString("orderMoneyCount");
					String yesterday_rate = json_yesterday.optString("rate");
					String yesterday_av_price = json_yesterday.optString("av_price");
					String yesterday_date = json_yesterday.optString("date");

					JSONObject json_weekend = json_data.optJSONObject("weekend"); // 本周
					String weekend_viewCount = json_weekend.optString("viewCount");
					String weekend_vistorCount = json_weekend.optString("vistorCount");
					String weekend_orderCount = json_weekend.optString("orderCount");
					String weekend_orderNumCount = json_weekend.optString("orderNumCount");
					String weekend_orderMoneyCount = json_weekend.optString("orderMoneyCount");
					String weekend_rate = json_weekend.optString("rate");
					String weekend_av_price = json_weekend.optString("av_price");
					String weekend_date = json_weekend.optString("date");

					map.put("viewCount", viewCount);
					map.put("vistorCount", vistorCount);
					map.put("orderCount", orderCount);
					map.put("orderNumCount", orderNumCount);
					map.put("orderMoneyCount", orderMoneyCount);
					map.put("rate", rate);
					map.put("av_price", av_price);
					map.put("today_date", today_date);

					map.put("yesterday_viewCount", yesterday_viewCount);
					map.put("yesterday_vistorCount", yesterday_vistorCount);
					map.put("yesterday_orderCount", yesterday_orderCount);
					map.put("yesterday_orderNumCount", yesterday_orderNumCount);
					map.put("yesterday_orderMoneyCount", yesterday_orderMoneyCount);
					map.put("yesterday_rate", yesterday_rate);
					map.put("yesterday_av_price", yesterday_av_price);
					map.put("yesterday_date", yesterday_date);

					map.put("weekend_viewCount", weekend_viewCount);
					map.put("weekend_vistorCount", weekend_vistorCount);
					map.put("weekend_orderCount", weekend_orderCount);
					map.put("weekend_orderNumCount", weekend_orderNumCount);
					map.put("weekend_orderMoneyCount", weekend_orderMoneyCount);
					map.put("weekend_rate", weekend_rate);
					map.put("weekend_av_price", weekend_av_price);
					map.put("weekend_date", weekend_date);
					map.put("result", result);
					map.put("msg", msg);
					// Unlike the other single-record parsers, each branch adds the map itself, but
					// the list still ends with exactly one map.
					list.add(map);
				} else {
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
					list.add(map);
				}
			} else {
				map.put("result", result);
				map.put("msg", msg);
				list.add(map);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 将Map型转为JSON型
	 * 
	 * 
	 * 参数 map --HashMap参数
	 * 
	 * 参数 jsonKey --json的key的名称
	 * 
	 * 参数 jsonValue --json对应key的值的名称
	 * 
	 * 返回 jsonString --返回解析成功的Json字符串
	 */

	public static String map2Json(Map<?, ?> map, String jsonKey, String jsonValue) {

		// Turns each map entry into a two-key object, with the entry's key under jsonKey and its
		// value under jsonValue, and serializes the resulting list with Gson. For {a=1} with
		// jsonKey "name" and jsonValue "value", the output is one object whose "name" is "a" and
		// whose "value" is 1. Any null argument returns "", and an empty map gives "[]". Element
		// order follows the map's own iteration order, so a HashMap argument has no fixed order.
		String jsonString = "";
		if (null != map && null != jsonKey && null != jsonValue) {

			List<Map<Object, Object>> list = new ArrayList<Map<Object, Object>>();
			for (Map.Entry<?, ?> m : map.entrySet()) {

				// A fresh map for each entry puts every key/value pair in its own JSON object
				// rather than collecting all keys in one object.
				Map<Object, Object> rmap = new HashMap<Object, Object>();
				rmap.put(jsonKey, m.getKey());
				rmap.put(jsonValue, m.getValue());
				list.add(rmap);

			}

			Gson gson = new Gson();
			jsonString = gson.toJson(list);
		}

		return jsonString;
	}

}
