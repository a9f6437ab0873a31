/*
 * Fields are public and unannotated, and the constructor leaves osType at 1.
 */
package com.renreria.coredps.api.data;

public class FirebaseRequest {

	public String deviceId;
	public int osType = 1;
	public String token;

	public FirebaseRequest(String deviceId, String token) {
		this.deviceId = deviceId;
		this.token = token;
	}
}
