/*
 * Holds one user's profile in a single shared object, reached through the static user field or
 * getInstance, with most values kept as strings. Some getters work out numbers from those strings
 * instead of returning a field: getMoney truncates money to a whole number, and the two experience
 * getters subtract level thresholds. setHeadPicCode also sets headPicNum and headPicResourceId
 * from the code-to-index map built in the constructor. The three avatar fields match only when the
 * code is set through setHeadPicCode.
 */
package com.quaredex.tv.bean;

import com.quaredex.tv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User {
	
	
	/**
	 * getInstance returns whatever this field holds, which starts as one object created when the
	 * class loads.
	 */
	public static User user = new User();
	
	/**
	 * The getters named after these two fields never write them; they compute their results from
	 * the string experience fields on each call.
	 */
	public int expInLevelNext;
	public int expTwoLevelGap;
	public String fansCountTotal = "";
	public String fansCountAppend = "";
	public List<Map<String,Object>> gcmtopics = new ArrayList<>();
	public String gcmTopic;
	public String showerguid;
	
	public String money = "0";
	public String guid = "";
	public String fanscount = "";
	public String level = "";
	public String isVip;
	public String userName = "";
	public String nickName = "";
	public String fansappend = "";
	public String fanstotal = "";
	public String headPic = "";
	public String gender;
	public String userid = "";
	public String token = "";
	/**
	 * Kept as decimal integer strings that the experience getters parse with Integer.parseInt, so
	 * the "0" defaults give 0.
	 */
	public String exp = "0";
	public String expNextLevelGap = "0";
	public String expNextLevel = "0";
	public String expThisLevel = "0";
	public String passwordResetCount = "";
	public String headPicCode = "";
	public String fansRoomCount;
	/**
	 * Index 6 is the last entry of headPicResourceIds, default_avatar, which matches the starting
	 * headPicResourceId below.
	 */
	public int headPicNum = 6;
	public int headPicResourceId = R.drawable.default_avatar;
	
	
	

public String getFansRoomCount() {
		return fansRoomCount;
	}

	public void setFansRoomCount(String fansRoomCount) {
		this.fansRoomCount = fansRoomCount;
	}

public String getMoney() {
	// An empty value is turned into "0" and stored back in the field, so parseDouble is not given
	// an empty string; other non-numeric text throws NumberFormatException.
	money = money.equals("") ? "0" :money;
		// Parsed as a double, then truncated toward zero, so "12.7" gives "12".
		return (new Double (Double.parseDouble(money))).intValue() +"";
	}

public String getPasswordResetCount() {
		return passwordResetCount;
	}

	public void setPasswordResetCount(String passwordResetCount) {
		this.passwordResetCount = passwordResetCount;
	}

/**
 * Size of the current level: expNextLevel "500" and expThisLevel "200" give 300; a string that
 * does not parse throws NumberFormatException.
 */
public int getExpTwoLevelGap(){
	return Integer.parseInt(expNextLevel) - Integer.parseInt(expThisLevel);
}

/**
 * Experience gained inside the current level: exp "350" with expThisLevel "200" gives 150.
 */
public int getExpInLevelNext(){
	return Integer.parseInt(exp) - Integer.parseInt(expThisLevel);
}

public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

/**
 * The values in headPicMap index into this array, so changing its order changes which avatar each
 * code shows.
 */
private int[] headPicResourceIds = {R.drawable.avatar01,R.drawable.avatar02,R.drawable.avatar03,R.drawable.avatar04,R.drawable.avatar05,R.drawable.avatar06,R.drawable.default_avatar};
// Avatar code -> index into headPicResourceIds
Map headPicMap = new HashMap();

	public User() {
		// Indexes 0 to 6 follow the order of headPicResourceIds. "head_default" maps to 6, the same as the
		// default headPicNum.
		headPicMap.put("head_one", 0);
		headPicMap.put("head_two", 1);
		headPicMap.put("head_three", 2);
		headPicMap.put("head_four", 3);
		headPicMap.put("head_five", 4);
		headPicMap.put("head_six", 5);
		headPicMap.put("head_default", 6);
	}

/**
 * headPicCode must be a key of headPicMap. The index it maps to sets both headPicNum and the
 * drawable taken from headPicResourceIds.
 */
public void setHeadPicCode(String headPicCode) {
		this.headPicCode = headPicCode;
		// A code missing from headPicMap gives null, and unboxing it throws NullPointerException
		// after headPicCode has already been set but before either avatar field changes.
		setHeadPicNum((Integer) headPicMap.get(headPicCode));
		// Reads the headPicNum set on the line above, so this call must come after setHeadPicNum.
		setHeadPicResourceId(headPicResourceIds[headPicNum]);
	}

	public String getHeadPicCode() {
		return headPicCode;
	}

	/**
	 * Sets only the index; headPicResourceId is not changed to match.
	 */
	public void setHeadPicNum(int headPicNum) {
		this.headPicNum = headPicNum;
	}

	public int getHeadPicNum() {
		return headPicNum;
	}

	public int getHeadPicResourceId() {
		return headPicResourceId;
	}

	public void setHeadPicResourceId(int headPicResourceId) {
		this.headPicResourceId = headPicResourceId;
	}

public void setExp(String exp) {
		this.exp = exp;
	}

	public void setExpNextLevel(String expNextLevel) {
		this.expNextLevel = expNextLevel;
	}

	public void setExpNextLevelGap(String expNextLevelGap) {
		this.expNextLevelGap = expNextLevelGap;
	}

	public String getExpNextLevelGap() {
		return expNextLevelGap;
	}

	public String getExpNextLevel() {
		return expNextLevel;
	}

	public String getExp() {
		return exp;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public static User getInstance(){
		return user;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	/**
	 * Returns this so that it can be chained with setHeadPic.
	 */
	public User setNickName(String nickName) {
		this.nickName = nickName;
		return this;
	}

	public User setHeadPic(String headPic) {
		this.headPic = headPic;
		return this;
	}

}
