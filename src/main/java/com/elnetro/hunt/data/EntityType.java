/*
 * Groups string constants for entry kinds: general categories, telephone and fax kinds, weibo
 * fields and instant-message services, each a lowercase tag.
 */
package com.elnetro.hunt.data;

public class EntityType {
	public static final String HOME = "home";
	public static final String WORK = "work";
	public static final String OTHER = "other";
	// telephone property type
	public static final String HOMETEL = "hometel";
	public static final String COMPANYTEL = "companytel";
	public static final String HOMEFAX = "homefax";
	public static final String MOBILE = "mobile";
	public static final String WORKFAX = "workfax";
	public static final String WORKMOBILE = "workmobile";
	public static final String WORKTEL = "worktel";
	/**
	 * Holds the same string as WORK, so a tag of "work" equals both constants and the two cannot
	 * be told apart by value.
	 */
	public static final String COMPANY = "work";
	/**
	 * Equal to the string of OTHER in the same way.
	 */
	public static final String COMPANYOTHER = "other";
	// weibo property type
	public static final String WEIBOID = "weiboid";
	public static final String WEIBONAME = "weiboname";
	// instant message property type
	public static final String QQ = "qq";
	public static final String MSN = "msn";
	public static final String ICQ = "icq";
	public static final String SKYPE = "skype";
	public static final String GTALK = "gtalk";
	public static final String AIM = "aim";
	public static final String JABBER = "jabber";
	public static final String YAHOO = "yahoo";
}
