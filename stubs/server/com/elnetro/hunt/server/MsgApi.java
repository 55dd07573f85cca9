/*
 * Routes of the backend replacement for the one version's messages: chat, rosters, requests, to-dos, devices (issue 8).
 */
package com.elnetro.hunt.server;

class MsgApi {

	static void install(HuntServer s) {
	}
}
