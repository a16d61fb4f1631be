/*
 * Carries one client result as three values fixed at construction: an int status, a message and a
 * java.sql.Timestamp, read through getters, with no setters.
 */
package coop.bancocredicoop.proyectos.ac.releasecontroljavaclient.response;

import java.sql.Timestamp;

public class ReleaseControlJavaClientResponse {

	private int status;
	private String message;
	private Timestamp timestamp;

	public ReleaseControlJavaClientResponse(int status, String message, Timestamp timestamp) {
		this.status = status;
		this.message = message;
		this.timestamp = timestamp;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}
}
