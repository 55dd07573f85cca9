/*
 * Routes of the backend replacement for the one version's Find tab: positions, people, publishing, verification (issue 6).
 */
package com.elnetro.hunt.server;

class FindApi {

	static void install(HuntServer s) {
	}
}
