/*
 * Helpers for single HTTP requests made with the Apache HttpClient, plus a parser for key=value
 * lines. get and postJson each build a new DefaultHttpClient with the given connect and socket
 * timeouts. Each runs one request through a handler that returns the body only for status 200,
 * then shuts down the client's connection manager in finally. Both return null for any other
 * status and for any exception, so callers cannot tell these failures apart.
 */
package com.zenvitec.mazec.util;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * httpリクエストを作成するためのユーティリティクラス。
 */
public class HttpUtil {

	/**
	 * 指定されたURLに対して HTTP GETリクエストを送信し、レスポンスを返す。
	 * @param url 送信するURL
	 * @param connectionTimeout 接続タイムアウト (ms)
	 * @param socketTimeout ソケットタイムアウト (ms)
	 * @param charSet 応答の文字コード
	 * @return 応答文字列
	 *         リクエストに失敗した場合は null を返す
	 */
	public static String get(String url, int connectionTimeout, int socketTimeout, final String charSet)
	{
	    HttpParams httpParams = new BasicHttpParams(); 
	    
	    // In HttpClient's parameters a timeout of zero means no limit.
	    HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout); 
	    HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
	    
	    // A new client is built for each call, so nothing is shared between requests.
	    HttpClient httpclient = new DefaultHttpClient(httpParams);
	    try {
	        HttpGet request = new HttpGet(url);
	        ResponseHandler<String> handler = new ResponseHandler<String>() {
	            @Override
	            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
	                String json = null;
	            	switch (response.getStatusLine().getStatusCode()) {
		                case HttpStatus.SC_OK:
		                	// charSet is used only when the response declares no charset of its
		                	// own.
		                	json = EntityUtils.toString(response.getEntity(), charSet);
	                		return json;
		                default:
		                	return null;
	            	}
	            }
	        }; 
	        // execute returns whatever the handler returns, so a non-200 status gives null here
	        // without any exception.
	        String response = httpclient.execute(request, handler);
	        
	        return response;
	    } catch (ConnectTimeoutException e) {
            //timeout
        } catch (SocketTimeoutException e) {
            //timeout
        } catch (ClientProtocolException e) {
        } catch (Exception e) {
        } finally { 
            // Shutting down in finally releases the connection on every path, including the normal
            // return of the response.
            httpclient.getConnectionManager().shutdown();
        } 
        // This line is reached only after an exception has been caught; every exception is
        // swallowed.
        return null;
	}

	/**
	 * 指定されたURLとJSONデータに対して HTTP POSTリクエストを送信し、レスポンスを返す。
	 * @param url 送信するURL
	 * @param data 送信するJSONデータ
	 * @param connectionTimeout 接続タイムアウト (ms)
	 * @param socketTimeout ソケットタイムアウト (ms)
	 * @return 応答文字列
	 *         リクエストに失敗した場合は null を返す
	 */
	public static String postJson(String url, String data, int connectionTimeout, int socketTimeout)
	{
	    HttpParams httpParams = new BasicHttpParams(); 
	    
	    HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout); 
	    HttpConnectionParams.setSoTimeout(httpParams, socketTimeout); 
	    
	    HttpClient httpclient = new DefaultHttpClient(httpParams);
	    try {
	        HttpPost request = new HttpPost(url);
	        // The entity is encoded as UTF-8, and the content type carries no
	        // charset.
	        StringEntity entity = new StringEntity(data, "UTF-8");
	        // The body is not chunked, so the request carries a Content-Length for the whole body.
	        entity.setChunked(false);
	        entity.setContentType("application/json");

	        request.setEntity(entity);
	        
	        ResponseHandler<String> handler = new ResponseHandler<String>() {
	            @Override
	            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
	                String json = null;
	            	switch (response.getStatusLine().getStatusCode()) {
		                case HttpStatus.SC_OK:
		                	// No charset is passed here, so a body that declares no charset is
		                	// decoded with the library's default charset.
		                	json = EntityUtils.toString(response.getEntity());
	                		return json;
		                default:
		                	return null;
	            	}
	            }
	        }; 
	        String response = httpclient.execute(request, handler);
	        
	        return response;
	    } catch (ConnectTimeoutException e) {
            //timeout
        } catch (SocketTimeoutException e) {
            //timeout
        } catch (ClientProtocolException e) {
        } catch (Exception e) {
        } finally { 
            httpclient.getConnectionManager().shutdown();
        } 
        return null;
	}

	/**
	 * "key=value"形式の文字列から、対応するvalueを取り出す
	 * @return value もしくはkeyが存在しない時はnull
	 */
	public static String getListValue(String key, String value) {
		// Appending '=' stops key 'ab' from matching the line 'abc=1'. Lines are split on any run
		// of CR or LF characters, and the first line that starts with the key wins: for
		// 'lang=ja\nlang=en' and key 'lang' the result is 'ja'. Leading spaces are not skipped,
		// and 'lang=' gives an empty string, not null.
		key += "=";
		String[] lines = value.split("[\\r\\n]+", -1);
		for (String l : lines) {
			if (l.startsWith(key)) {
				return l.substring(key.length());
			}
		}
		return null;
	}

}
