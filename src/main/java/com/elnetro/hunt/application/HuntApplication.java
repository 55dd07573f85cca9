/*
 * Application singleton that holds process-wide state: the shared preferences file, the logged-in
 * user's cached credentials and profile, reference-data lists, emoji lookup tables, image loader
 * setup, and device and version details. onCreate must finish before other classes call
 * getInstance, because it assigns the static instance and opens the preferences. Most getters load
 * a field on first use, from preferences or ParseSharedPreferenceJson, and keep it in memory. A
 * reset method or exitAccount sets it back to null, so the next call reloads it. The settings
 * tasks read their request fields from here.
 */
package com.elnetro.hunt.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.elsato.chooseimages.ImageManager;
import com.elnetro.hunt.entity.City;
import com.elnetro.hunt.entity.Educational;
import com.elnetro.hunt.entity.Industry;
import com.elnetro.hunt.entity.Level;
import com.elnetro.hunt.entity.Reward;
import com.elnetro.hunt.entity.Salary;
import com.elnetro.hunt.entity.Skill;
import com.elnetro.hunt.entity.User;
import com.elnetro.hunt.entity.Workyear;
import com.elnetro.hunt.util.ParseSharedPreferenceJson;
import com.elnetro.hunt.util.SdcardManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class HuntApplication extends FrontiaApplication {

	/**
	 * Assigned in onCreate, so getInstance returns null before then.
	 */
	private static HuntApplication huntApplication;

	/**
	 * In-memory copies of preference values, where null means "not loaded". A key that is absent
	 * is therefore read again on every call.
	 */
	private String snsid;// 用户登录信息ID
	private String username;// 用户名
	private String password;// 用户密码
	private User user;

	/**
	 * Opened in onCreate with the package name as the file name and MODE_PRIVATE. It is public so
	 * tasks can read and edit it directly.
	 */
	public SharedPreferences sharedPreferences;// 配置信息

	/** 图片显示配置 */
	private DisplayImageOptions displayImageOptions;

	/** 从缓存解析的数据 **/
	private List<Industry> industries;
	private List<City> hotCitys;
	private List<City> allCitys;
	private List<Salary> salaries;
	private List<Workyear> workyears;
	private List<Reward> rewards;
	private List<Level> levels;
	private List<Educational> educationals;
	/**
	 * Not loaded lazily; it stays null until setRecommendSkills is called.
	 */
	private List<Skill> recommendSkills;
	
	@Override
	public void onCreate() {
		super.onCreate();
		//初始化表情数据集合
		initEmojData();
		// 初始化sd卡
		SdcardManager.prepare();
		// 初始化图片
		ImageManager.init();

		// Code run by the three calls above cannot use getInstance yet, since it still returns
		// null until this assignment.
		huntApplication = this;
		//初始化配置信息
		sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		//初始化图片加载类
		initImageLoader(this);
	}

	/**
	 * 获取Application对象
	 */
	public static HuntApplication getInstance() {
		return huntApplication;
	}
	
	/**
	 * Forward and reverse emoji tables. They are static so callers need no instance, and they are
	 * filled in onCreate.
	 */
	public static HashMap<String, String> emojMap;
	public static HashMap<String, String> emojMapValue;

	/**
	 * 表情 map，用于转义
	 */
	private void initEmojData() {
		// 初始化关键字
		emojMap = new HashMap<String, String>();
		// Each bracketed name maps to a code from f000 to f054, 55 entries in all. emojMapValue
		// below is the exact reverse, so an edit to one table needs the matching edit in the
		// other.
		emojMap.put("[微笑]", "f000");
		emojMap.put("[憋嘴]", "f001");
		emojMap.put("[色]", "f002");
		emojMap.put("[发呆]", "f003");
		emojMap.put("[得意]", "f004");
		emojMap.put("[流泪]", "f005");
		emojMap.put("[害羞]", "f006");
		emojMap.put("[闭嘴]", "f007");
		emojMap.put("[睡]", "f008");
		emojMap.put("[大哭]", "f009");
		emojMap.put("[尴尬]", "f010");
		emojMap.put("[愤怒]", "f011");
		emojMap.put("[调皮]", "f012");
		emojMap.put("[呲牙]", "f013");
		emojMap.put("[惊讶]", "f014");
		emojMap.put("[难过]", "f015");
		emojMap.put("[酷]", "f016");
		emojMap.put("[冷汗]", "f017");
		emojMap.put("[抓狂]", "f018");
		emojMap.put("[吐]", "f019");
		emojMap.put("[偷笑]", "f020");
		emojMap.put("[愉快]", "f021");
		emojMap.put("[白眼]", "f022");
		emojMap.put("[傲慢]", "f023");
		emojMap.put("[饥饿]", "f024");
		emojMap.put("[困]", "f025");
		emojMap.put("[惊恐]", "f026");
		emojMap.put("[流汗]", "f027");
		emojMap.put("[憨笑]", "f028");
		emojMap.put("[悠闲]", "f029");
		emojMap.put("[奋斗]", "f030");
		emojMap.put("[咒骂]", "f031");
		emojMap.put("[疑问]", "f032");
		emojMap.put("[嘘]", "f033");
		emojMap.put("[晕]", "f034");
		emojMap.put("[疯了]", "f035");
		emojMap.put("[衰]", "f036");
		emojMap.put("[骷髅]", "f037");
		emojMap.put("[敲打]", "f038");
		emojMap.put("[再见]", "f039");
		emojMap.put("[擦汗]", "f040");
		emojMap.put("[抠鼻]", "f041");
		emojMap.put("[鼓掌]", "f042");
		emojMap.put("[糗大了]", "f043");
		emojMap.put("[坏笑]", "f044");
		emojMap.put("[左哼哼]", "f045");
		emojMap.put("[右哼哼]", "f046");
		emojMap.put("[哈欠]", "f047");
		emojMap.put("[鄙视]", "f048");
		emojMap.put("[委屈]", "f049");
		emojMap.put("[快哭了]", "f050");
		emojMap.put("[阴险]", "f051");
		emojMap.put("[亲亲]", "f052");
		emojMap.put("[吓]", "f053");
		emojMap.put("[可怜]", "f054");
		// 初始化
		emojMapValue = new HashMap<String, String>();
		emojMapValue.put("f000", "[微笑]");
		emojMapValue.put("f001", "[憋嘴]");
		emojMapValue.put("f002", "[色]");
		emojMapValue.put("f003", "[发呆]");
		emojMapValue.put("f004", "[得意]");
		emojMapValue.put("f005", "[流泪]");
		emojMapValue.put("f006", "[害羞]");
		emojMapValue.put("f007", "[闭嘴]");
		emojMapValue.put("f008", "[睡]");
		emojMapValue.put("f009", "[大哭]");
		emojMapValue.put("f010", "[尴尬]");
		emojMapValue.put("f011", "[愤怒]");
		emojMapValue.put("f012", "[调皮]");
		emojMapValue.put("f013", "[呲牙]");
		emojMapValue.put("f014", "[惊讶]");
		emojMapValue.put("f015", "[难过]");
		emojMapValue.put("f016", "[酷]");
		emojMapValue.put("f017", "[冷汗]");
		emojMapValue.put("f018", "[抓狂]");
		emojMapValue.put("f019", "[吐]");
		emojMapValue.put("f020", "[偷笑]");
		emojMapValue.put("f021", "[愉快]");
		emojMapValue.put("f022", "[白眼]");
		emojMapValue.put("f023", "[傲慢]");
		emojMapValue.put("f024", "[饥饿]");
		emojMapValue.put("f025", "[困]");
		emojMapValue.put("f026", "[惊恐]");
		emojMapValue.put("f027", "[流汗]");
		emojMapValue.put("f028", "[憨笑]");
		emojMapValue.put("f029", "[悠闲]");
		emojMapValue.put("f030", "[奋斗]");
		emojMapValue.put("f031", "[咒骂]");
		emojMapValue.put("f032", "[疑问]");
		emojMapValue.put("f033", "[嘘]");
		emojMapValue.put("f034", "[晕]");
		emojMapValue.put("f035", "[疯了]");
		emojMapValue.put("f036", "[衰]");
		emojMapValue.put("f037", "[骷髅]");
		emojMapValue.put("f038", "[敲打]");
		emojMapValue.put("f039", "[再见]");
		emojMapValue.put("f040", "[擦汗]");
		emojMapValue.put("f041", "[抠鼻]");
		emojMapValue.put("f042", "[鼓掌]");
		emojMapValue.put("f043", "[糗大了]");
		emojMapValue.put("f044", "[坏笑]");
		emojMapValue.put("f045", "[左哼哼]");
		emojMapValue.put("f046", "[右哼哼]");
		emojMapValue.put("f047", "[哈欠]");
		emojMapValue.put("f048", "[鄙视]");
		emojMapValue.put("f049", "[委屈]");
		emojMapValue.put("f050", "[快哭了]");
		emojMapValue.put("f051", "[阴险]");
		emojMapValue.put("f052", "[亲亲]");
		emojMapValue.put("f053", "[吓]");
		emojMapValue.put("f054", "[可怜]");
	}

	/**
	 * 获取用户的snsid
	 */
	public String getSnsid() {
		// The first call reads from preferences. If the key is absent the field stays null and is
		// read again on the next call.
		if (snsid == null)
			snsid = sharedPreferences.getString("snsid", null);
		return snsid;
	}

	/**
	 * 获取用户的用户名
	 */
	public String getUsername() {
		if (username == null)
			username = sharedPreferences.getString("username", null);
		return username;
	}

	/**
	 * 获取用户的密码
	 */
	public String getPassword() {
		if (password == null)
			password = sharedPreferences.getString("password", null);
		return password;
	}

	/**
	 * 重置用户的密码
	 */
	public void resetPassword() {
		// Drops only the in-memory copy. The stored value survives, so the next getPassword
		// reloads it, unlike exitAccount, which also deletes it.
		password = null;
	}

	/**
	 * 重置用户的资料
	 */
	public void resetUser() {
		// The next getUser_2 parses the stored user again and picks up a newly saved profile.
		user = null;
	}

	/**
	 * 重置用户的用户名
	 */
	public void resetUsername() {
		username = null;
	}

	/**
	 * 重置用户的snsid
	 */
	public void resetSnsid() {
		snsid = null;
	}

	/**
	 * 获取用户的资料
	 */
	public User getUser_2() {
		if (user == null) {
			user = ParseSharedPreferenceJson.parseUser();
		}
		return user;
	}

	/**
	 * Being logged in means only that the userJson key exists, whatever the state of snsid or the
	 * other stored fields.
	 */
	public Boolean isLogin() {
		// 是否登录
		return sharedPreferences.getString("userJson", null) != null;
	}

	public void showToast(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public void showToast(Activity activity, int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}

	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		// Decode threads run at priority 3 (NORM_PRIORITY 5 minus 2) and the newest request is
		// served first (LIFO). Only one size of each image is kept in memory, disk files are named
		// by the MD5 of the image URI, and the disk cache has no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator( new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() // 写日志
				.discCache(new UnlimitedDiscCache(cacheDir))
				.build();
		ImageLoader.getInstance().init(config);
	}

	// 从缓存获取行业数据
	public List<Industry> getIndustries() {
		// Like the list getters below, it parses once and keeps the result for the life of the
		// process. No reset method or exitAccount clears these lists.
		if (industries == null)
			industries = ParseSharedPreferenceJson.parseIndustry();
		return this.industries;
	}

	// 从缓存获取所有城市
	public List<City> getAllCitys() {
		if (allCitys == null)
			allCitys = ParseSharedPreferenceJson.parseAllCity();
		return allCitys;
	}

	// 从缓存获取最热城市
	public List<City> getHotCitys() {
		if (hotCitys == null)
			hotCitys = ParseSharedPreferenceJson.parseHotCity();
		return hotCitys;
	}

	public List<Salary> getSalaries() {
		if (salaries == null)
			salaries = ParseSharedPreferenceJson.parseSalary();
		return salaries;
	}

	public List<Workyear> getWorkyears() {
		if (workyears == null)
			workyears = ParseSharedPreferenceJson.parseWorkyear();
		return workyears;
	}

	public List<Level> getLevels() {
		if (levels == null)
			levels = ParseSharedPreferenceJson.parseLevel();
		return levels;
	}

	public List<Educational> getEducationals() {
		if (educationals == null)
			educationals = ParseSharedPreferenceJson.parseEducational();
		return educationals;
	}

	public List<Reward> getRewards() {
		if (rewards == null)
			rewards = ParseSharedPreferenceJson.parseReward();
		return rewards;
	}
	
	public String getUser_Agent(){
		// Example: OS 4.4.2, app 1.2.0, brand acme and model X1 give
		// "Android;4.4.2;1.2.0;acme-X1".
		String ua = "Android;"+getOSVersion()+";"+getVersion()+";"+getVendor()+"-"+getDevice();
		return ua;
	}
	
	public String getDevice() {
		return Build.MODEL;// 设备型号
	}
	
	public String getVendor() {
		return Build.BRAND;// 设备生产商
	}
	
	public int getSDKVersion() {
		return Build.VERSION.SDK_INT;// 系统SDK版本
	}
	
	public String getOSVersion() {
		return Build.VERSION.RELEASE;// 安卓版本
	}
	
	public String getVersion() {
		// Returned when the package lookup fails.
		String version = "0.0.0";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public int getVersionCode() {
		// Returned when the package lookup fails. CheckUpdateAsyncTask sends this value as
		// build_version.
		int versionCode = 10;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * 获取设备号：优先imei，其次mac，最后随机uuid
	 */
	public String getPhoneIMEI() {
		// The order of preference is an IMEI that is non-empty and not all zeros, then the Wi-Fi
		// MAC with colons removed, then a random UUID with its dashes removed.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		boolean flag = check(imei);
		if(!TextUtils.isEmpty(imei)){
			flag = check(imei);
			if(flag){
				return imei;
			}
		}
		
		// Reached only when the IMEI was empty or made only of zeros.
		if(TextUtils.isEmpty(imei) || !flag){
			//获取mac
			WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	        if (wifiMan != null) {
				WifiInfo wifiInf = wifiMan.getConnectionInfo();
	            if(wifiInf != null && wifiInf.getMacAddress() != null){
	            	return wifiInf.getMacAddress().replaceAll(":", "");
	            }
	        }
		}
		
		if(TextUtils.isEmpty(imei) || !flag){
			// A new UUID is generated on every call, so a device with neither a usable IMEI nor a
			// MAC gets a different id each time.
			return UUID.randomUUID().toString().replaceAll("-", "");
		}else{
			return imei;
		}
	}
	
	/**
	 * Returns true when str has at least one character other than '0'. Both "000000" and "" give
	 * false, while "000001" gives true.
	 */
	private boolean check(String str) {
		if(TextUtils.isEmpty(str)){
			return false;
		}
		for(int i=0;i<str.length();i++){
			if(str.charAt(i)!='0'){
				return true;	
			}
		}
		return false;
	}
	
	public void exitAccount() {
		// Removes the login keys and the per-account push, guide, history and upload entries in
		// one commit. It then clears the in-memory copies so the lazy getters read storage again
		// and find nothing. The reference lists and recommendSkills are left as they are.
		sharedPreferences.edit().remove("userJson").remove("snsid")
				.remove("username").remove("password")
				.remove("hunt_push_switch").remove("push_device_id")
				.remove("guide_version").remove("feed_history_data")
				.remove("tucao_history_data").remove("uploadTime").commit();
		// 重置登录信息
		snsid = null;
		username = null;
		password = null;
		user = null;
	}

	public void setRecommendSkills(List<Skill> skills) {
		this.recommendSkills = skills;
	}
	
	public List<Skill> getRecommendSkills() {
		return recommendSkills;
	}
	
	public DisplayImageOptions getDisplayImageOptions() {
		if (displayImageOptions == null) {
			// Built once and shared by every caller, with memory and disk caching on. RGB_565
			// decoding uses 2 bytes per pixel, half the 4 of ARGB_8888.
			displayImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return displayImageOptions;
	}
}
