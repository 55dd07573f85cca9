/*
 * Routes of the backend replacement for the one version's 猎头圈: feeds, 吐槽, comments, notifications, hunters (issue 7).
 */
package com.elnetro.hunt.server;

class FeedApi {

	static void install(HuntServer s) {
	}
}
