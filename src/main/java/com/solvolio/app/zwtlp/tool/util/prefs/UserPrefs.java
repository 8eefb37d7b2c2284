/*
 * Reads the user's profile and session values from one shared preference store named "user",
 * created when the class loads. Most getters return the stored string for a fixed key, with the
 * empty string as the default. The sex and VIP accessors instead turn stored codes into a label or
 * a boolean.
 */
package com.solvolio.app.zwtlp.tool.util.prefs;

import android.content.Context;

import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.core.PrefsHelper;

/**
 * 用户偏爱设置
 */
public class UserPrefs extends PrefsHelper {
    private static UserPrefs instance = new UserPrefs(App.getInstance());
    
	private UserPrefs(Context context) {
		super(context, "user");//存储文件名
	}

	public static UserPrefs getInstance() {
		return instance;
	}
	
	//获取性别
	public String getSex() {
		// A missing value defaults to "1", so this returns the male label unless another code was
		// saved.
		String  s=getString("sex", "1");
		return sexLabel(s);
	}
	
	/**
	 * Code "1" maps to male, "2" to female, and any other value to the not-selected label; the
	 * argument must not be null.
	 */
	public String sexLabel(String sex) {
		if(sex.equals("1")){
			return "男";
		}else if (sex.equals("2")) {
			return "女";
		}
		return "未选择";
	}
	
	public String getUid() {
		return getString("uid", "");
	}

	//session_id
	public String getSessionId() {
		return getString("sessionid", "");
	}
	
	//是否VIP
	public boolean isVip() {
		 // Only the exact string "1" counts as VIP; a missing key gives "" and therefore false.
		 String is_vip = getString("isvip", "");
		 if(is_vip.equals("1")){
			 return true;
		 }else{
			 return false;
		 }
		
	}	

	public String getXjfsUid() {
		return getString("xjfs_uid", "");
	}

	public String getUsername() {
		return getString("username", "");
	}

	public String getHeadIcon() {
		return getString("headicon", "");
	}

	public String getBirthdayStr() {
		return getString("birthday_str", "");
	}

	public String getBirthdayType() {
		return getString("birthday_type", "");
	}

	public String getCesuanUserName() {
		return getString("cesuan_user_name", "");
	}

	public String getCesuanHeadIcon() {
		return getString("cesuan_headicon", "");
	}

	public String getCesuanUserSex() {
		return getString("cesuan_user_sex", "");
	}

	public String getCesuanUserBirthType() {
		return getString("cesuan_user_birth_type", "");
	}

	public String getCesuanUserBirth() {
		return getString("cesuan_user_birth", "");
	}
	
	public String getCesuanUserLbirth() {
		return getString("cesuan_user_lbirth", "");
	}
	


}
