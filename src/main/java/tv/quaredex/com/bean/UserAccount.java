/*
 * Holds a code plus one account entry with password, userId and userName, all as public fields.
 */
package tv.quaredex.com.bean;

public class UserAccount {

	public String code;
	public DataBean data;

	public static class DataBean {

		public String password;
		public int userId;
		public String userName;
	}
}
