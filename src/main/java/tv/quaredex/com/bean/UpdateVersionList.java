/*
 * Holds a list of release entries shaped like UpdateInfo's, as a distinct class with no outer
 * version field; every field is public and read or written directly.
 */
package tv.quaredex.com.bean;

import java.util.List;

public class UpdateVersionList {

	public String code;
	public String msg;
	public List<DataBean> data;

	public static class DataBean {

		public String appName;
		public String appOs;
		public String appOsVersionSection;
		public String appPackageName;
		public String appVersion;
		public int id;
		public String introduce;
		public int publishState;
		public long publishTime;
		public int testState;
		public int updateMode;
		public String url;
	}
}
