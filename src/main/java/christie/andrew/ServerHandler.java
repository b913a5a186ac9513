package christie.andrew;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stateless helper; every call builds its own client, so nothing is shared between requests.
 */
public class ServerHandler {
	/**
	 * Posts the fields with their respective names as POST data to path and
	 * returns the text contained in the body of the response.
	 * 
	 * @param path
	 *            - URI of the server to post the data to.
	 * @param fields
	 *            - a list of the fields data may be in
	 * @param data
	 *            - data to accompany each field name in Fields
	 * @return - the body of the response, or an error message if the request
	 *         failed or returned no body
	 */
	public static String postToHTTP(URI path, String[] fields, String[] data) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(path);

		try {
			// Add every field and data into the name value pairs.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Pairs are matched by index and extra entries in the longer array are dropped, e.g. 4
			// fields with 3 data values send 3 pairs.
			for (int i = 0; i < Math.min(fields.length, data.length); i++) {
				nameValuePairs.add(new BasicNameValuePair(fields[i], data[i]));
			}

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity entity = response.getEntity();
			// A response with no entity falls through to the error text, so callers cannot tell it
			// apart from a network failure.
			if (entity != null) {
				return convertStreamToString(entity.getContent());
			}
		} catch (ClientProtocolException ignored) {
		} catch (IOException ignored) {
		} finally {
			// Releases this call's connection, whether or not a body came back.
			httpclient.getConnectionManager().shutdown();
		}
		// Returned on failure and on a bodiless reply; callers compare the returned text to detect
		// success.
		return "Unable to process your request: please check your connection. If your connection is good, please contact the developer.";
	}

	/**
	 * Every line gets a trailing "\n", the last included, so "a\r\nb" becomes "a\nb\n". On a read
	 * error the text read so far is returned, and the stream is closed in every case.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder stringBuilder = new StringBuilder();

		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stringBuilder.toString();
	}
}
