/*
 * Maps a directory user profile to UserTable through ORMLite, keyed by a string user id, and
 * carries the same fields to and from JSON with Gson, where three of them use hyphenated JSON
 * keys. Every string field starts as an empty string, ldapSource as 0 and enablePWD as false, so
 * unset values are not null unless a setter stores null. Equality compares only uid, and toString
 * lists every field except enablePWD.
 */
package com.branoro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "UserTable")
public class UserInfo extends BaseDaoEnabled<UserInfo, String> implements Serializable {
	/**
	 * id = true makes uid a primary key that the caller supplies, unlike the generated ids of the
	 * other tables, so the same uid always addresses the same row.
	 */
	@Expose
	@DatabaseField(id = true, columnName = "user_id")
	private String uid = "";

	/**
	 * A column with no name takes the field name, so this maps to a column called mail; the same
	 * holds for every field below.
	 */
	@Expose
	@DatabaseField
	// 用户邮箱（登陆）
	private String mail = "";
	@Expose
	@DatabaseField
	// 所属部门数字标识（总线推广）
	private String ou = "";
	@Expose
	@DatabaseField
	// 所属账户（登陆）
	private String employeenumber = "";
	/**
	 * Gson reads and writes this under a hyphenated JSON key rather than the field name, as it
	 * does for departmentName and gender.
	 */
	@Expose
	@SerializedName("midea-positionName")
	@DatabaseField
	// 岗位名称
	private String positionName = "";
	@Expose
	@DatabaseField
	// 中文名称
	private String cn = "";
	@Expose
	@DatabaseField
	// 唯一标识，解除双账号问题，用于岗位信息
	private String uniqueIdentifier = "";
	@Expose
	@SerializedName("midea-departmentName")
	@DatabaseField
	// departmentName 部门名称
	private String departmentName = "";
	@Expose
	@DatabaseField
	// 部门电话
	private String telephonenumber = "";
	@Expose
	@SerializedName("midea-gender")
	@DatabaseField
	private String gender = "";
	@Expose
	@DatabaseField
	// 手机号码
	private String mobile = "";
	@Expose
	@DatabaseField
	// 是否联动LDAP功能
	private int ldapSource = 0;
	@Expose
	@DatabaseField
	// 头像信息
	private String headicon = "";
	
	/**
	 * A plain boolean column; JSON that omits it leaves the default false.
	 */
	@Expose
	@DatabaseField
	// 是否需要输入密码
	private boolean enablePWD = false;

	/**
	 * @return the ldapSource
	 */
	public int getLdapSource() {
		return ldapSource;
	}

	/**
	 * @param ldapSource
	 *            the ldapSource to set
	 */
	public void setLdapSource(int ldapSource) {
		this.ldapSource = ldapSource;
	}

	/**
	 * @return the headicon
	 */
	public String getHeadicon() {
		return headicon;
	}

	/**
	 * @param headicon
	 *            the headicon to set
	 */
	public void setHeadicon(String headicon) {
		this.headicon = headicon;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getOu() {
		return ou;
	}

	public void setOu(String ou) {
		this.ou = ou;
	}

	public String getEmployeenumber() {
		return employeenumber;
	}

	public void setEmployeenumber(String employeenumber) {
		this.employeenumber = employeenumber;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	public void setUniqueIdentifier(String uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getTelephonenumber() {
		return telephonenumber;
	}

	public void setTelephonenumber(String telephonenumber) {
		this.telephonenumber = telephonenumber;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * @return the enablePWD
	 */
	public boolean isEnablePWD() {
		return enablePWD;
	}

	/**
	 * @param enablePWD the enablePWD to set
	 */
	public void setEnablePWD(boolean enablePWD) {
		this.enablePWD = enablePWD;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof UserInfo)) {
			return false;
		}
		// Compares uids only. Two objects with different mail or names but the same uid are equal,
		// and two fresh instances are equal too, since both keep the default uid.
		return ((UserInfo) o).getUid().equals(uid);
	}

	@Override
	public String toString() {
		// Built by plain concatenation, so any null field prints as the word null.
		return "UserInfo [uid=" + uid + ", mail=" + mail + ", ou=" + ou + ", employeenumber=" + employeenumber
				+ ", positionName=" + positionName + ", cn=" + cn + ", uniqueIdentifier=" + uniqueIdentifier
				+ ", departmentName=" + departmentName + ", telephonenumber=" + telephonenumber + ", gender=" + gender
				+ ", mobile=" + mobile + ", ldapSource=" + ldapSource + ", headicon=" + headicon + "]";
	}

}
