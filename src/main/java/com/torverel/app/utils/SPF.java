/*
 * Keeps the signed-in user's profile, location, fee settings and sharing texts in one static
 * SharedPreferences handle, with a getter and setter pair per key plus a few boolean checks built
 * on stored strings. The sp field must be assigned before any method runs, because each method
 * dereferences it directly. Every setter opens its own editor and calls commit, so each write is
 * synchronous and separate from the others. setUserInfo copies a whole LoginResult by reflection,
 * with one commit per field. Getters fall back to per-key defaults such as "0", "", null, true or
 * false when the key is absent.
 */
package com.torverel.app.utils;

import android.content.SharedPreferences;

import com.torverel.app.entity.LoginResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class SPF {
	/**
	 * Key names under which values are stored; changing a string here leaves any value already
	 * saved under the old name unreachable by the accessors.
	 */
	public static final String KEY_USERID = "ID";
	public static final String KEY_NICKNAME = "NICKNAME";
	public static final String KEY_HEADPORTRAIT = "HEADPORTRAIT";// 头像
	public static final String KEY_REALNAME = "REALNAME";// 真实姓名
	public static final String KEY_BINDPHONE = "BINDPHONE";// 绑定的手机号码
	public static final String KEY_IDCARD = "IDCARD";// 身份证
	public static final String KEY_DRIVERLISCENSE = "DRIVERLICENSE";// 驾驶证
	public static final String KEY_REALNAMECERTIFICATION = "REALNAMECERTIFICATION";// 实名认证状态
	public static final String KEY_BALANCE = "BALANCE";// 余额
	public static final String KEY_BALANCE2 = "balance2";// 余额(原始余额)
	public static final String KEY_CARDBALANCE = "cardbalance";// 卡余额
	public static final String KEY_REGISTRIONTIME = "REGISTRIONTIME";// 注册时间
	public static final String KEY_LASTLOGINTIME = "LASTLOGINTIME";// 最后一次登录时间
	public static final String KEY_DEPOSIT = "DEPOSIT";// 剩余押金
	public static final String KEY_USERSTATE = "USERSTATE";// 用户身份（1为金牌用户）
	public static final String KEY_RAISEBALANCE = "raisebalance";
	/**
	 * This private key is read by isJoin and written by setIsraiseuser, so callers reach it only
	 * through those methods.
	 */
	private static final String KEY_ISRAISEUSER = "ISRAISEUSER";// 是否已加入（1为已加入）
	private static final String KEY_CURRENT_ADDRESS = "currentaddress";// 保存用户当前的地址
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_LATITUDE = "latitude";
	private static final String KEY_CURRENT_CITY = "city";
	public static final String KEY_VERSION = "version";//当前手机应用版本
	private static final String KEY_PORTRAITPATH = "headportraitpath";
	public static final String KEY_SERVICEPHONE = "servicephone";
	public static final String KEY_ORDERDELAYMINUTEES = "OrderDelayMinutes";// 订单免费保留车辆时长，单位：分钟
	public static final String KEY_MINIMUMRECHARGEAMOUNT = "MinimumRechargeAmount";// 最低充值金额，单位：元
	public static final String KEY_OUTSERVICEAREAFEE = "OutServiceAreaFee";// 超出服务区费用，单位：元/分钟
	public static final String KEY_OVERDRAFAMOUNT = "OverdraftAmount";// 可透支金额，单位：元
	public static final String KEY_GLODDEPOSITAMOUNT = "GoldDepositAmount";// 金牌押金金额，单位：元
	public static final String KEY_INVITATIONCODE = "invitationcode";// 邀请码
	private static final String IS_PAY_ORDER = "isPayOrder";
	public static final String KEY_ARERACENTERLONGITUDE = "serviceAreraCenterLongitude";// 服务区中心位置
	public static final String KEY_ARERACENTERLATITUDE = "serviceAreraCenterLatitude";// 服务区中心位置
	private static final String IS_FIRST_OPEN = "isFirstOpen";//判断是否是第一次打开应用程序
	public static final String KEY_RETURNVEHICLEMODE = "ReturnVehicleMode";//	还车方式
	public static final String KEY_OUTPARKINGAREAFEE = "OutParkingAreaFee";//	超出停车区费用
	public static final String KEY_SHRAETITLE="ShareTitle";	//	分享标题
	public static final String KEY_SHRAELOGO="ShareLogo";	//	分享LOGO图标url
	public static final String KEY_SHRAEURL="ShareUrl";	//	分享URL对接地址
	public static final String KEY_INVITE_SHRAELOGO="InviteShareLogo";	//	分享LOGO图标url
	public static final String KEY_INVITE_RULEURL="InviteShareRuleUrl";	
	public static final String KEY_INVITE_COUPONNUM="InviteCouponNum";	
	public static final String KEY_INVITE_COUPONMONEY="InviteCouponMoney";	
	public static final String KEY_INVITE_TITLE="InviteShareTitle";	//	分享标题
	public static final String KEY_INVITE_URL="InviteShareUrl";	//	分享URL对接地址
	public static final String KEY_SERVICEAREAIAMGEURL="ServiceAreaImageUrl";	//	服务区图片
	
	public static final String KEY_DEPOSIT_STATE="DepositState";//押金提示

	/**
	 * Shared handle that every method reads and writes through; nothing in this class assigns it,
	 * so it must be set before first use or each call throws NullPointerException.
	 */
	public static SharedPreferences sp;

	/**
	 * 通过此方法获取的userid是String类型
	 * 
	 * @return 用户的id,因为是String类型，所以未登录时为0
	 */

	public static String getUserId() {
		// Returns "0" when no id is stored, which isLogin treats as signed out.
		return sp.getString(KEY_USERID, "0");
	}

	/**
	 * commit writes synchronously on the calling thread, and its boolean result is ignored here as
	 * in every setter below.
	 */
	public static void setUserId(String userid) {
		sp.edit().putString(KEY_USERID, userid).commit();
	}

	/**
	 * @return 是否已经登录
	 */

	public static boolean isLogin() {
		// True only when the stored id has two or more characters: the default "0" has length 1
		// and gives false, while "123" gives true.
		return sp.getString(KEY_USERID, "0").length() > 1;
	}

	/**
	 * @return 是否已加入
	 */
	public static boolean isJoin() {
		// Only the exact string "1" counts as joined; the default "0", an empty string or any
		// other value gives false.
		if (sp.getString(KEY_ISRAISEUSER, "0").equals("1")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * @return 是否实名认证
	 */
	public static boolean isAuthentication() {
		// Judged from the ID card field alone: any non-empty stored value, even whitespace, gives
		// true, and the default "" gives false.
		return sp.getString(KEY_IDCARD, "").length() > 0;
	}

	/**
	 * @return 是否是金牌会员
	 */
	public static boolean isVIP() {
		// Same rule as isJoin, applied to the user state key: only "1" gives true.
		if (sp.getString(KEY_USERSTATE, "0").equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Coordinates are kept as strings; both coordinate getters return "0" when nothing has been
	 * saved.
	 */
	public static void setLongitude(String longitude) {
		sp.edit().putString(KEY_LONGITUDE, longitude).commit();
	}
	public static void setLatitude(String latitude) {
		sp.edit().putString(KEY_LATITUDE, latitude).commit();
	}
	public static String getHeadPortraitPath(){
		return sp.getString(KEY_PORTRAITPATH, "");
	}
	public static void setHeadPortraitPath(String path){
		sp.edit().putString(KEY_PORTRAITPATH, path).commit();
	}
	public static String getLatitude() {
		return sp.getString(KEY_LATITUDE, "0");
	}

	public static String getLongitude() {
		return sp.getString(KEY_LONGITUDE, "0");
	}

	public static String getNickname() {
		return sp.getString(KEY_NICKNAME, "");
	}

	public static void setNickname(String nickname) {
		sp.edit().putString(KEY_NICKNAME, nickname).commit();
	}

	public static String getHeadportrait() {
		return sp.getString(KEY_HEADPORTRAIT, "");
	}

	public static void setHeadportrait(String headportrait) {
		sp.edit().putString(KEY_HEADPORTRAIT, headportrait).commit();
	}

	public static String getRealname() {
		return sp.getString(KEY_REALNAME, "");
	}

	public static void setRealname(String realname) {
		sp.edit().putString(KEY_REALNAME, realname).commit();
	}

	public static String getBindphone() {
		return sp.getString(KEY_BINDPHONE, "");
	}

	public static void setBindphone(String bindphone) {
		sp.edit().putString(KEY_BINDPHONE, bindphone).commit();
	}

	public static String getIdcard() {
		return sp.getString(KEY_IDCARD, "");
	}

	public static void setIdcard(String idcard) {
		sp.edit().putString(KEY_IDCARD, idcard).commit();
	}

	public static String getDriverlicense() {
		return sp.getString(KEY_DRIVERLISCENSE, "");
	}

	public static void setDriverlicense(String driverlicense) {
		sp.edit().putString(KEY_DRIVERLISCENSE, driverlicense).commit();
	}

	public static String getRealnamecertification() {
		return sp.getString(KEY_REALNAMECERTIFICATION, "");
	}

	public static void setRealnamecertification(String realnamecertification) {
		sp.edit().putString(KEY_REALNAMECERTIFICATION, realnamecertification)
				.commit();
	}

	/**
	 * Unlike getCardBalance and getRaisebalance, which default to "0", this balance defaults to
	 * "", so callers that parse it must handle empty text.
	 */
	public static String getBalance() {
		return sp.getString(KEY_BALANCE, "");
	}

	public static void setBalance(String balance) {
		sp.edit().putString(KEY_BALANCE, balance).commit();
	}

	public static String getBalance2() {
		return sp.getString(KEY_BALANCE2, "");
	}

	public static void setBalance2(String balance) {
		sp.edit().putString(KEY_BALANCE2, balance).commit();
	}
	public static String getRaisebalance() {
		return sp.getString(KEY_RAISEBALANCE, "0");
	}
	public static void setRaisebalance(String raisebalance) {
		sp.edit().putString(KEY_RAISEBALANCE, raisebalance).commit();
	}
	public static String getCardBalance() {
		return sp.getString(KEY_CARDBALANCE, "0");
	}

	public static void setCardBalance(String cardbalance) {
		sp.edit().putString(KEY_CARDBALANCE, cardbalance).commit();
	}
	
	public static String getRegistriontime() {
		return sp.getString(KEY_REGISTRIONTIME, "");
	}

	public static void setRegistriontime(String registriontime) {
		sp.edit().putString(KEY_REGISTRIONTIME, registriontime).commit();
	}

	public static String getLastlogintime() {
		return sp.getString(KEY_LASTLOGINTIME, "");
	}

	public static void setLastlogintime(String lastlogintime) {
		sp.edit().putString(KEY_LASTLOGINTIME, lastlogintime).commit();
	}

	public static void setUserstate(String userstate) {
		sp.edit().putString(KEY_USERSTATE, userstate).commit();
	}

	public static void setIsraiseuser(String israiseuser) {
		sp.edit().putString(KEY_ISRAISEUSER, israiseuser).commit();
	}

	public static String getCurrentVersion(){
		return sp.getString(KEY_VERSION, "");
	}
	public static void setCurrentVersion(String version){
		sp.edit().putString(KEY_VERSION,version).commit();
		}

	/**
	 * Copies each field declared directly on the runtime class of userinfo into preferences, using
	 * the field name itself as the key. The stored keys therefore follow that class's field names
	 * rather than the constants above. Only fields whose modifier string is exactly "private"
	 * qualify, so a private static or private final field is skipped. Inherited fields are not
	 * returned by getDeclaredFields. A null userinfo throws before the loop starts.
	 */
	public static void setUserInfo(LoginResult userinfo) {
		Class c = userinfo.getClass();
		Field[] fileds = c.getDeclaredFields();
		for (Field f : fileds) {
			if (Modifier.toString(f.getModifiers()).equals("private")) {
				try {
					// Invokes the public getter named "get" plus JsonParserUtils.capitalizeFirst
					// of the field name and casts its result to String. A missing getter, a
					// non-String result or a throwing getter lands in the catch, is printed, and
					// the loop goes on. Fields committed earlier stay saved. A null result passed
					// to putString removes that key under the SharedPreferences contract.
					sp.edit()
							.putString(
									f.getName(),
									(String) c.getMethod("get" + JsonParserUtils.capitalizeFirst(f.getName())).invoke(userinfo))
							.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void setCurrentAddress(String add) {
		sp.edit().putString(KEY_CURRENT_ADDRESS, add).commit();
	}

	/**
	 * Returns null, not "", when no address was saved, so callers must check for null before use.
	 */
	public static String getCurrentAddress() {
		return sp.getString(KEY_CURRENT_ADDRESS, null);
	}

	public static void setCurrentCity(String city){
		sp.edit().putString(KEY_CURRENT_CITY, city).commit();
	}
	
	public static String getCurrentCity(){
		// Same null default as getCurrentAddress.
		return sp.getString(KEY_CURRENT_CITY, null);
	}
	
	public static void setDeposit(String deposit){
		sp.edit().putString(KEY_DEPOSIT, deposit).commit();
	}
	public static String getDeposit(){
		return sp.getString(KEY_DEPOSIT, "");
	}
	
	public static void setServicePhone(String phone){
		sp.edit().putString(KEY_SERVICEPHONE, phone).commit();
	}
	
	public static String getServicePhone(){
		return sp.getString(KEY_SERVICEPHONE, "");
	}
	/**
	 * Limits, fees and amounts are stored as strings, and their getters return "" when unset, so
	 * numeric callers must handle empty text.
	 */
	public static void setOrderDelayMinutes(String orderDelayMinutes){
		sp.edit().putString(KEY_ORDERDELAYMINUTEES, orderDelayMinutes).commit();
	}
	public static String getOrderDelayMinutes(){
		return sp.getString(KEY_ORDERDELAYMINUTEES, "");
	}
	public static void setMinimumRechargeAmount(String minimumRechargeAmount){
		sp.edit().putString(KEY_MINIMUMRECHARGEAMOUNT, minimumRechargeAmount).commit();
	}
	public static String getMinimumRechargeAmount(){
		return sp.getString(KEY_MINIMUMRECHARGEAMOUNT, "");
	}
	public static void setOutServiceAreaFee(String outServiceAreaFee){
		sp.edit().putString(KEY_OUTSERVICEAREAFEE, outServiceAreaFee).commit();
	}
	public static String getOutServiceAreaFee(){
		return sp.getString(KEY_OUTSERVICEAREAFEE, "");
	}
	public static void setOverdraftAmount(String overdraftAmount){
		sp.edit().putString(KEY_OVERDRAFAMOUNT, overdraftAmount).commit();
	}
	public static String getOverdraftAmount(){
		return sp.getString(KEY_OVERDRAFAMOUNT, "");
	}
	public static void setGoldDepositAmount(String goldDepositAmount){
		sp.edit().putString(KEY_GLODDEPOSITAMOUNT, goldDepositAmount).commit();
	}
	public static String getGoldDepositAmount(){
		return sp.getString(KEY_GLODDEPOSITAMOUNT, "");
	}
	public static String getInvitationCode(){
		return sp.getString(KEY_INVITATIONCODE, "");
	}
	public static void setInvitationCode(String code){
		sp.edit().putString(KEY_INVITATIONCODE, code).commit();
	}
	/**
	 * The parameter is a boxed Boolean, so passing null throws NullPointerException when it is
	 * unboxed for putBoolean.
	 */
	public static void setHavePayOrder(Boolean isPay){
		sp.edit().putBoolean(IS_PAY_ORDER, isPay).commit();
	}
	public static boolean getHavePayOrder(){
		// Reads false until setHavePayOrder has stored a value.
		return sp.getBoolean(IS_PAY_ORDER, false);
	}
	
	
	public static void setServiceAreraCenterLongitude(String serviceAreraCenterLongitude){
		sp.edit().putString(KEY_ARERACENTERLONGITUDE, serviceAreraCenterLongitude).commit();
	}
	
	public static String getServiceAreraCenterLongitude(){
		return sp.getString(KEY_ARERACENTERLONGITUDE, "");
	}
	
	public static void setServiceAreraCenterLatitude(String serviceAreraCenterLatitude){
		sp.edit().putString(KEY_ARERACENTERLATITUDE, serviceAreraCenterLatitude).commit();
	}
	
	public static String getServiceAreraCenterLatitude(){
		return sp.getString(KEY_ARERACENTERLATITUDE, "");
	}
	
	public static String getImageMark(){
		// Uses the literal key "mark" with no constant, so this getter and setImageMark must keep
		// the same spelling.
		return sp.getString("mark", "");
	}
	public static void setImageMark(String mark){sp.edit().putString("mark", mark).commit();}
	/**
	 * Boxed Boolean as in setHavePayOrder: null throws on unboxing.
	 */
	public static void setIsFirstOpen(Boolean isFirst){
		sp.edit().putBoolean(IS_FIRST_OPEN, isFirst).commit();
	}
	public static void setReturnVehicleMode(String returnVehicleMode){
		sp.edit().putString(KEY_RETURNVEHICLEMODE, returnVehicleMode).commit();
	}
	public static String getReturnVehicleMode(){
		// Returns "0" when no mode has been stored.
		return sp.getString(KEY_RETURNVEHICLEMODE, "0");
	}
	public static void setOutParkingAreaFee(String outParkingAreaFee){
		sp.edit().putString(KEY_OUTPARKINGAREAFEE, outParkingAreaFee).commit();
	}
	public static String getOutParkingAreaFee(){
		// The default carries an explicit plus sign, "+0", unlike the other fee getters, which
		// default to "".
		return sp.getString(KEY_OUTPARKINGAREAFEE, "+0");
	}
	public static boolean getIsFirstOpen(){
		// Reads true until setIsFirstOpen stores a value, so false must be written explicitly to
		// mark later launches.
		return sp.getBoolean(IS_FIRST_OPEN, true);
	}
	public static void setShareTitle(String shareTitle){
		sp.edit().putString(KEY_SHRAETITLE, shareTitle).commit();
	}
	public static String getShareTitle(){
		return sp.getString(KEY_SHRAETITLE, "");
	}
	public static void setShareLogo(String shareLogoUrl){
		sp.edit().putString(KEY_SHRAELOGO, shareLogoUrl).commit();
	}
	public static String getShareLogo(){
		return sp.getString(KEY_SHRAELOGO, "");
	}
	public static void setShareUrl(String shareUrl){
		sp.edit().putString(KEY_SHRAEURL, shareUrl).commit();
	}
	public static String getShareUrl(){
		return sp.getString(KEY_SHRAEURL, "");
	}
	public static void setServiceAreaImageUrl(String serviceAreaImageUrl){
		sp.edit().putString(KEY_SERVICEAREAIAMGEURL, serviceAreaImageUrl).commit();
	}
	public static String getServiceAreaImageUrl(){
		return sp.getString(KEY_SERVICEAREAIAMGEURL, "");
	}
	
	public static void setInviteShareLogo(String InviteShareLogo){
		sp.edit().putString(KEY_INVITE_SHRAELOGO, InviteShareLogo).commit();
	}
	public static String getInviteShareLogo(){
		return sp.getString(KEY_INVITE_SHRAELOGO, "");
	}
	public static void setInviteShareRuleUrl(String InviteShareRuleUrl){
		sp.edit().putString(KEY_INVITE_RULEURL, InviteShareRuleUrl).commit();
	}
	public static String getInviteShareRuleUrl(){
		return sp.getString(KEY_INVITE_RULEURL, "");
	}
	public static void setInviteCouponNum(String InviteCouponNum){
		sp.edit().putString(KEY_INVITE_COUPONNUM, InviteCouponNum).commit();
	}
	public static String getInviteCouponNum(){
		return sp.getString(KEY_INVITE_COUPONNUM, "");
	}
	public static void setInviteCouponMoney(String InviteCouponMoney){
		sp.edit().putString(KEY_INVITE_COUPONMONEY, InviteCouponMoney).commit();
	}
	public static String getInviteCouponMoney(){
		return sp.getString(KEY_INVITE_COUPONMONEY, "");
	}
	
	public static void setInviteShareTitle(String InviteShareTitle){
		sp.edit().putString(KEY_INVITE_TITLE, InviteShareTitle).commit();
	}
	public static String getInviteShareTitle(){
		return sp.getString(KEY_INVITE_TITLE, "");
	}
	public static void setInviteShareUrl(String InviteShareUrl){
		sp.edit().putString(KEY_INVITE_URL, InviteShareUrl).commit();
	}
	public static String getInviteShareUrl(){
		return sp.getString(KEY_INVITE_URL, "");
	}
	public static void setDepositState(String DepositState){
		sp.edit().putString(KEY_DEPOSIT_STATE, DepositState).commit();
	}
	public static String getDepositState(){
		return sp.getString(KEY_DEPOSIT_STATE, "");
	}
	
	public static String getIMEI(){
		// Literal key "IMEI" shared with setIEMI below; both must keep the same spelling.
		return sp.getString("IMEI", "");
	}
	
	public static void setIEMI(String imei){
		sp.edit().putString("IMEI",imei).commit();
	}
}
