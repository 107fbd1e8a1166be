/*
 * Fetches a URL with an HTTP GET and parses the whole response body as one JSON object. The body
 * is read line by line as UTF-8 into a string, and the result is kept in static fields shared by
 * every instance before being returned. Every failure, whether from the request, the read or the
 * JSON syntax, is rethrown as a bare Exception without its cause. The client's connections are
 * shut down in finally in every case.
 */
package com.dorrorix.music;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	static JSONObject jsonObject;
	static InputStream is;
	static String json = "";

	public JSONParser() {

	}

	public JSONObject getJSONFromUrl(String url) throws Exception {
		// defaultHttpClient
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// Making HTTP request
			try {
				HttpGet httpGet = new HttpGet(url);

				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new Exception();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				throw new Exception();
			} catch (IOException e) {
				e.printStackTrace();
				throw new Exception();
			}
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line = null;
				// readLine drops line breaks, so a newline is added after each line; JSON parsing
				// ignores them.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				json = sb.toString();
			} catch (Exception e) {
				throw new Exception();
			}

// try parse the string to a JSON object
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				throw new Exception();
			}
		}
		catch (Exception err){
			throw new Exception();
		}
		finally {
			// Shutting the client down closes its connection and the response stream, after an
			// error too.
			httpClient.getConnectionManager().shutdown();
		}

// return JSON object
		return jsonObject;

	}

}
