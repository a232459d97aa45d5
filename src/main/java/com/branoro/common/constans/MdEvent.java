/*
 * Plain event classes for the EventBus. The bus routes by class, so each class is its own channel,
 * and a subscriber picks one by its parameter type, as LoginActivity.onEventMainThread(LoginEvent)
 * does. Several classes carry no data and only signal that something changed.
 */
package com.branoro.common.constans;

import com.branoro.model.ModuleInfo;

/**
 * Events posted on the EventBus.
 */
public class MdEvent {

	/**
	 * The outcome shared by the login, logout and subscribe-list events. LoginActivity treats
	 * every value other than Success as a failure.
	 */
	public enum Status {
		Success, Fail
	}

	/**
	 * 登录结果
	 */
	public static class LoginEvent {
		private final Status status;

		public LoginEvent(Status status) {
			this.status = status;
		}

		public Status getStatus() {
			return status;
		}
	}

	/**
	 * 注销结果
	 */
	public static class LogoutEvent {
		private final Status status;

		public LogoutEvent(Status status) {
			this.status = status;
		}
	}

	/**
	 * 模块列表已加载
	 */
	public static class RefreshModuleLoadEvent {
	}

	/**
	 * 模块有变化; module is null when the whole list changed
	 */
	public static class RefreshModuleChangeEvent {
		private ModuleInfo module;

		/**
		 * Leaves module null, which marks a change to the whole list rather than to one module.
		 */
		public RefreshModuleChangeEvent() {
		}

		public RefreshModuleChangeEvent(ModuleInfo module) {
			this.module = module;
		}

		public ModuleInfo getModule() {
			return module;
		}
	}

	/**
	 * 模块下载进度(百分比)
	 */
	public static class RefreshModuleProgressEvent {
		private final ModuleInfo module;
		private final int progress;

		/**
		 * progress is stored exactly as given, with no range check.
		 */
		public RefreshModuleProgressEvent(ModuleInfo module, int progress) {
			this.module = module;
			this.progress = progress;
		}

		public ModuleInfo getModule() {
			return module;
		}

		public int getProgress() {
			return progress;
		}
	}

	/**
	 * 模块安装、升级或卸载失败
	 */
	public static class RefreshModuleFailEvent {
		private final ModuleInfo module;

		public RefreshModuleFailEvent(ModuleInfo module) {
			this.module = module;
		}

		public ModuleInfo getModule() {
			return module;
		}
	}

	/**
	 * 按业务号过滤模块
	 */
	public static class FilterModuleServiceEvent {
	}

	/**
	 * 推送消息有变化
	 */
	public static class PushMessageChangeEvent {
	}

	/**
	 * 公众号消息有变化
	 */
	public static class SerivceMessageChangeEvent {
	}

	/**
	 * 订阅列表加载结果
	 */
	public static class SerivceSubscribeLoadEvent {
		private final Status status;

		public SerivceSubscribeLoadEvent(Status status) {
			this.status = status;
		}
	}

	/**
	 * 订阅列表有变化
	 */
	public static class SerivceSubscribeChangeEvent {
	}
}
