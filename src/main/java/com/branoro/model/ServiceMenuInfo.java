package com.branoro.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One menu entry of a service number as the server sends it.
 */
public class ServiceMenuInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private String keyword;

	@Expose
	private String type;

	/**
	 * The field is named tile, as in ServiceMenuLocalInfo, and the JSON key has to match that
	 * name.
	 */
	@Expose
	private String tile;

	@Expose
	private String url;
}
