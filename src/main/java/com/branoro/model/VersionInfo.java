package com.branoro.model;

import com.google.gson.annotations.Expose;
import com.branoro.common.config.URL;

import java.io.Serializable;

/**
 * The newest app build the server offers: its version name, build number, download bundle and
 * release note.
 */
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private String version;

	@Expose
	private int build;

	@Expose
	private String bundle;

	@Expose
	private String releaseNote;

	@Expose
	private boolean forceUpdate;

	/**
	 * True when the offered build number is above the running app's build.
	 */
	public boolean hasNewVerion() {
		// Compares build numbers only, not version names. An equal build is not newer, and a build
		// missing from the JSON stays 0.
		return build > URL.APP_BUILD;
	}

	public String getVersion() {
		return version;
	}

	public String getBundle() {
		return bundle;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}
}
