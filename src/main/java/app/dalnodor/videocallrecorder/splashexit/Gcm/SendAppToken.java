/*
 * Registers this device's push token with the app server in the background. The caller passes the
 * token as the first argument to execute. It posts the token and Globals.AppId as a URL-encoded
 * form to the server's apps endpoint. It then reads the reply as JSON and stores Globals.TOKEN as
 * true in preferences only when the reply's "status" is true. Network and parse failures are
 * logged or ignored, and the task finishes without a result.
 */
package app.dalnodor.videocallrecorder.splashexit.Gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.dalnodor.videocallrecorder.splashexit.Globals.Globals;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendAppToken extends AsyncTask<String, Void, Void> {
    Context context;
    InputStream inputStream;
    JSONObject jsonResponse;
    int statusCode;

    /**
     * The URL is built from Globals.strURL when the object is created, so a later change to strURL
     * only affects tasks created after it.
     */
    private String url_g = Globals.strURL + "/GS/dalnodor_apps";

    public SendAppToken(Context c) {
        this.context = c;
    }

    @Override
    protected Void doInBackground(String... params) {
        // params[0] is read outside any try block, so calling execute() with no arguments throws
        // here.
        Log.e("Token", params[0]);
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url_g);
        HttpResponse httpResponse = null;

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs
                    .add(new BasicNameValuePair("app_id", Globals.AppId));
            nameValuePairs
                    .add(new BasicNameValuePair(
                            "device_token", params[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            httpResponse = httpClient.execute(httpPost);
            // statusCode is recorded, but the body is parsed whatever its value.
            statusCode = httpResponse.getStatusLine().getStatusCode();

        } catch (Exception e) {
            Log.e("Fail 1", e.toString());
            // Returning here skips the parsing block, which would otherwise use a null
            // httpResponse.
            return null;
        }
        try {
            inputStream = httpResponse.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;

            // readLine drops line breaks, so sb holds the body joined without newlines; each pass
            // prints the text gathered so far.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                System.out.println(sb);
            }
            inputStream.close();

            jsonResponse = new JSONObject(sb.toString());
            Log.e("token: ", " " + jsonResponse);
            if (jsonResponse != null) {
                // getBoolean throws if "status" is missing or not a boolean; the catch below then
                // leaves the preference unchanged.
                boolean status = jsonResponse.getBoolean("status");
                if (status) {
                    Globals.setPrefBoolean(context, Globals.TOKEN, true);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void res) {
        postResult(res);
    }

    /**
     * It only runs AsyncTask's default onPostExecute, so a subclass can override it to act once
     * the request is done.
     */
    protected void postResult(Void res) {
        super.onPostExecute(res);

    }
}
