/*
 * Plain int constants for a module's install and upgrade states, compared as raw ints by callers.
 */
package com.branoro.model;

public class ModuleState {
	
	/**
	 * 未安装
	 */
	public final static int UNINSTALL = 0;
	/**
	 * 正在安装
	 */
	public final static int INSTALLING = 1;
	/**
	 * 已经安装
	 */
	public final static int INSTALLED = 2;
	/**
	 * 正在卸载
	 */
	public final static int DELETING = 3;
	
	/**
	 * 升级中
	 */
	public final static int UPGRADING = 5;
	
}
