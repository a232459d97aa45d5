/*
 * Abstract application base that subclasses complete by supplying the app bean, REST client,
 * current user and stored ids. getUid picks an id in this order: the logged-in user's, then the
 * last stored id, then the visitor id, and otherwise an empty string. getPackType works out the
 * package type once from the lowercased package name and caches it. The two lock flags are plain
 * state that callers read and set through their accessors.
 */
package com.branoro;

import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.branoro.bean.AppBean;
import com.branoro.common.config.PackageType;
import com.branoro.common.config.URL;
import com.branoro.model.UserInfo;
import com.branoro.rest.MdRestClient;

/**
 * 抽象出APP的属性
 *
 */
public abstract class CoreInjectApplication extends MultiDexApplication {

	protected UserInfo mCurrentUser;
	private PackageType mPackageType;
	/**
	 * Both lock flags start false and change only through setCheckLock and setLock.
	 */
	private boolean checkLock=false;
	private boolean isLock=false;
	public abstract AppBean getAppBean();
	public abstract MdRestClient getRestClient();
	public abstract String getVisitorUid();
	public abstract String getLastUid();
	public abstract UserInfo getCurrentUser();
	/**
	 * Each fallback is asked twice, once to test and once to return, so getLastUid and
	 * getVisitorUid should give the same value on both calls.
	 */
	public String getUid(){
		if(isLogin()){
			return getCurrentUser().getUid();
		}
		if(!TextUtils.isEmpty(getLastUid())){
			return getLastUid();
		}
		if(!TextUtils.isEmpty(getVisitorUid())){
			return getVisitorUid();
		}
		return "";
	}
	public void setCurrentUser(UserInfo user) {
		mCurrentUser = user;
	}


	public boolean isCheckLock(){
		return checkLock;
	}

	public void setCheckLock(boolean val){
		checkLock=val;
	}

	public boolean isLock(){
		return isLock;
	}

	public void setLock(boolean val){
		isLock=val;
	}

	/**
	 * 当前是否有登录用户
	 * @return
	 */
	public boolean isLogin() {

		// Login state rests on the subclass's getCurrentUser, not on the mCurrentUser field
		// directly.
		return getCurrentUser() != null;
	}

	/**
	 * Computed on the first call only, then cached in mPackageType. The checks run in order as
	 * substring matches, so a name containing com.branoro.map.demo becomes MAP, and a name that
	 * matches none of them also falls back to MAP.
	 */
	public PackageType getPackType(){
		if(mPackageType==null){
			if(URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.connect")!=-1){
				mPackageType=PackageType.CONNECT;
			}else if(URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.map")!=-1){
				mPackageType=PackageType.MAP;
			}else if(URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.mmp")!=-1){
				mPackageType=PackageType.MMP;
			}else if(URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.annto")!=-1 && URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.annto.shipper")==-1){
				mPackageType=PackageType.ANNTO;
			}else if(URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.annto.shipper")!=-1){
				mPackageType=PackageType.ANNTO_SHIPPER;
			}else if(URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.home")!=-1){
				mPackageType=PackageType.HOME;
			}
			else if(URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.finance")!=-1){
				mPackageType=PackageType.FINANCE;
			}
			else{
				mPackageType=PackageType.MAP;
			}
		}

		return mPackageType;
	}
}
