package coop.bancocredicoop.proyectos.ac.releasecontroljavaclient.utils;

import coop.bancocredicoop.proyectos.ac.releasecontroljavaclient.constants.Constants;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Utils {

	// Un flag del comando: espacio, barra, nombre y signo igual, p.ej. " /TITLE="
	private static final Pattern NEXT_FLAG = Pattern.compile(" /[A-Z]+=");

	/**
	 * Devuelve el texto que sigue al flag, con sus comillas, hasta el espacio que precede al
	 * flag siguiente (incluido) o hasta el final del comando; null si el flag no esta.
	 */
	public static String getFlagValue(String command, String flag) {
		int index = command.indexOf(flag);
		if (index == -1)
			return null;
		int begin = index + flag.length();
		Matcher next = NEXT_FLAG.matcher(command);
		if (next.find(begin))
			return command.substring(begin, next.start() + 1);
		return command.substring(begin);
	}

	public static OkHttpClient createAuthenticatedClient(String userName, String password) {
		String credential = Credentials.basic(userName, password);
		return new OkHttpClient.Builder()
				.authenticator((route, response) -> {
					if (credential.equals(response.request().header("Authorization")))
						return null;
					return response.request().newBuilder().header("Authorization", credential).build();
				})
				.build();
	}

	public static Response doSoapRequest(OkHttpClient client, String url, String soapMessage) throws IOException {
		Request request = new Request.Builder()
				.url(url)
				.header(Constants.SOAP_MSG_HEADER_KEY, Constants.SOAP_MSG_HEADER_VALUE)
				.post(RequestBody.create(soapMessage, MediaType.get(Constants.SOAP_MSG_HEADER_VALUE)))
				.build();
		return client.newCall(request).execute();
	}

	public static Response doPost(OkHttpClient client, String url, String body, String userName, String password) throws IOException {
		Request request = new Request.Builder()
				.url(url)
				.header("Authorization", Credentials.basic(userName, password))
				.post(RequestBody.create(body, MediaType.get(Constants.SBM_JSONAPI_HEADER_VALUE)))
				.build();
		return client.newCall(request).execute();
	}
}
