/*
 * Holds string constants for the server endpoints the app calls, nearly all complete HTTPS URLs
 * under the base in XG_PATH. Most pick the server handler with g=AppInterface plus module m and
 * action a query parameters. Others use the s=/AppInterface/Module/action path form, and both
 * styles appear side by side, so edits must keep each string's own form. A few values hold only a
 * query fragment with no host.
 */
package com.callelio.store.utils;

public class GzwConstant {
	/**
	 * XG_PATH is the base with no trailing slash and no index.php; none of the other constants
	 * here are built from it, since they repeat that base literally, so changing the host means
	 * editing every string.
	 */
	public static final String XG_PATH = "https://www.shop.example/weshop";
public static final String REGISTER_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=register";
public static final String ISSET_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=isSetPasswd";
public static final String FORGET_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=findPasswd";
public static final String PASSWORD_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=changePasswd";
public static final String LOGIN_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=login";	
public static final String LOGIN_FIRST="https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=login_first";	
public static final String EXIT_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=logout";
public static final String AUTH_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=sendSms";
/**
 * GR_ACCOUNT_PATH and QY_ACCOUNT_PATH call actions ending in 1, as do isPartner1, applyForSupply1,
 * checkSupply1 and index1 elsewhere; these action names differ from any unsuffixed ones, so the
 * suffix must not be dropped.
 */
public static final String GR_ACCOUNT_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=setAccount1";
public static final String QY_ACCOUNT_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=setCompanyAccount1";
public static final String FEEDBACK_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=feedBack";
public static final String ISPARENTER="https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=isPartner1";
/**
 * APPLY_PARENTER holds only the query part, with no scheme, host or question mark, so a caller has
 * to join it to a base before it forms a request.
 */
public static final String APPLY_PARENTER="g=AppInterface&m=supply&a=doPartner";
public static final String TIXIAN_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankWithdrawal";
/**
 * APPLY_SUP is likewise a bare query fragment in the same module as APPLY_PARENTER, spelled
 * lower-case supply.
 */
public static final String APPLY_SUP="g=AppInterface&m=supply&a=applyForSupply1";
public static final String CAN_DEPOSIT_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawal";
/**
 * The module here is written Supply with a capital letter while most other supply endpoints use
 * lower case; each string is kept exactly as it is sent.
 */
public static final String GET_EXAMINE="https://www.shop.example/weshop/index.php?g=AppInterface&m=Supply&a=getAutoVerify";
public static final String GET_BANK_INFOR_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getShopBankInfo";
/**
 * MUTAPPLY and MUTCANCEL use the s= path form under Retail, with the cancel action named by a
 * cancel_ prefix on the same base action.
 */
public static final String MUTAPPLY="https://www.shop.example/weshop/index.php?s=/AppInterface/Retail/batch_supply_items";
public static final String SET_TIXIAN_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=setBankPasswd";
public static final String MUTCANCEL="https://www.shop.example/weshop/index.php?s=/AppInterface/Retail/cancel_batch_supply_items";
public static final String DISPOSE_DIS="https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=dealRetailApply";
public static final String DIS_APPLY = "https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=retailApplyList_page";
public static final String DEPOSIT_DETAILS_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawalDetail";
public static final String GOODS_GROUP = "https://www.shop.example/weshop/index.php?g=AppInterface&m=group&a=getGroupList";
public static final String CHANGEMESSAGE = "https://www.shop.example/weshop/index.php?s=/AppInterface/Message/change";
//我的消息
public static final String MYMESSAGE = "https://www.shop.example/weshop/index.php?s=/AppInterface/Message/index1";
//修改订单
public static final String URL_CHANGE_ORDER = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Order&a=update_order";
//修改多个订单
public static final String URL_CHANGE_ORDER_MUL = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Order&a=saveorders";
//关闭订单
public static final String URL_CLOSE_ORDER = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Order&a=closeOrder";
//提醒发货
public static final String URL_NOTICE_ORDER = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Order&a=Remind";
/**
 * APPLY_GOODS and CANCEL_GOODS hold identical strings, so both reach the same action retailItem in
 * module retail; any difference between them must come from the parameters sent.
 */
public static final String APPLY_GOODS = "https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=retailItem";
public static final String ALLPRODUCT ="https://www.shop.example/weshop/index.php?s=/AppInterface/Retail/get_retail_item";
//普通用户分销商品
public static final String ALLFX ="https://www.shop.example/weshop/index.php?s=/AppInterface/Retail/retail_shop";
//取消分销
public static final String ALLQX ="https://www.shop.example/weshop/index.php?s=/AppInterface/Retail/cancel_supply_shops";
//删除消息
public static final String DELMESSAGE = "https://www.shop.example/weshop/index.php?s=/AppInterface/Message/delete";

/**
 * AKEY2IMPORT is an s= path fragment with no host that ends in a slash, so anything appended to it
 * lands as a further path segment.
 */
public static final String AKEY2IMPORT="s=/AppInterface/ShopCollect/collectGoods/";

public static final String COOPERATION = "https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=applyContract";
public static final String IS_SUPPLIER1 = "https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=checkSupply1";
public static final String ALL_GOODS = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Commission&a=getItemList";
public static final String CAN_DIS = "https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=supplyItemList";
public static final String CANCEL_GOODS = "https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=retailItem";
public static final String SET_DIS_GOODS = "https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=update_retail_item";
public static final String SET_DIVIDE = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Commission&a=setCommissionRatio";
public static final String COMMISSION =
	"https://www.shop.example/weshop/index.php?g=AppInterface&m=Commission&a=getCommissionItemList";
public static final String SUPLIST = "https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=supplyList";
/**
 * CANCEL_DIS writes its s= path without the leading slash that the other s= constants carry.
 */
public static final String CANCEL_DIS = "https://www.shop.example/weshop/index.php?s=AppInterface/Retail/cancelRetail";
public static final String CANCEL_DIVIDE ="https://www.shop.example/weshop/index.php?g=AppInterface&m=Commission&a=cancelCommissionRatio";
public static final String CANCEL_boss_dis ="https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=cancelReleaseItem";
public static final String EDIT_GOODS = "https://www.shop.example/weshop/index.php?g=AppInterface&m=item&a=itemDetail";
public static final String DIS_GOODS ="https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=test_page";
public static final String DIS_CONTECT ="https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=submitRetailInfo";
public static final String SHOW_DIS_CONTECT ="https://www.shop.example/weshop/index.php?g=AppInterface&m=retail&a=getRetailInfo";
public static final String DIS_AUDIT ="https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=setAutoVerify";
public static final String GET_MYINCOME_PATH ="https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=myIncomePage";
public static final String MY_DATA = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=getShopDetail";
public static final String INCOME_RECORD_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankInoutList";
public static final String INCOME_DEPOSIT_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawalList";
public static final String RECORD_DETAILS_PATH="https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankInoutDetail";
/**
 * IS_SUPPLIER calls checkSupply and IS_SUPPLIER1 calls checkSupply1; the two differ only by that
 * suffix and are separate actions.
 */
public static final String IS_SUPPLIER = "https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=checkSupply";

/**
 * IS_TIXIAN_PATH, TX_PASSWORD_PATH and TX_FORGET_PATH sit in module Income beside SET_TIXIAN_PATH,
 * whose action is setBankPasswd.
 */
public static final String IS_TIXIAN_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=validBankPasswd";
public static final String TX_PASSWORD_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=updateBankPasswd";
public static final String TX_FORGET_PATH = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=findBankPasswd";

//测试
public static final String test = "https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=test1";

}
