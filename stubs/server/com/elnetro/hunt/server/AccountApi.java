/*
 * Routes of the backend replacement for the one version's account and settings requests (issue 5).
 */
package com.elnetro.hunt.server;

class AccountApi {

	static void install(HuntServer s) {
	}
}
