/*
 * Wraps one shared Apache HttpClient for plain GET and form POST requests that return the response
 * body as a string. The client is built once in the static initializer with fixed timeouts. When
 * the JVM proxy properties are set, it also gets a default proxy. getRequest lets exceptions reach
 * the caller and returns null on a non-200 status, while postRequest catches I/O failures itself.
 */
package com.rensatix.util;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	
	//用户请求
	public static final String BASE_URL = "http://203.0.113.1:10004/";
	//通讯录、快速检索
	public static final String MOHUSEARCH_URL = "http://203.0.113.1:8090/";
	
	/**
	 * Public and non-final, so callers share it and may replace it; both request methods here go
	 * through it.
	 */
	public static HttpClient httpClient;
	static{
		if(httpClient == null){
			HttpParams params = new BasicHttpParams();
			// 设置连接超时和Socket超时
			ConnManagerParams.setTimeout(params, 600);
			HttpConnectionParams.setConnectionTimeout(params, 2000);
			HttpConnectionParams.setSoTimeout(params, 8000);
			useProxySetting(params);
			httpClient = new DefaultHttpClient(params);
		}
	}

	/* 设置了 http.proxyHost/http.proxyPort 时经由该代理请求 */
	public static void useProxySetting(HttpParams params) {
		String host = System.getProperty("http.proxyHost");
		if (host != null && host.length() > 0) {
			// The port falls back to 80 when http.proxyPort is unset; a non-numeric port throws
			// NumberFormatException.
			ConnRouteParams.setDefaultProxy(params,
					new HttpHost(host, Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
		}
	}

	/* （以Get方式获取数据）发送请求，获取返回时的字符串数据 */
	public static String getRequest(String url) throws Exception{
		//获取请求的对象
		HttpGet getMethod = new HttpGet(url);
		//获取请求的响应
		HttpResponse httpResponse = httpClient.execute(getMethod);
		if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			//获取服务器响应字符串
			return EntityUtils.toString(httpResponse.getEntity());
		else return null;
	}
	
	/**
	 * Synchronized on the class, so POSTs run one at a time. Returns the body on 200, an empty
	 * string on any other status, and null when encoding, protocol or I/O fails; a null map throws
	 * NullPointerException.
	 */
	public synchronized static String postRequest(String url,Map<String,String> rawParams){
		HttpPost post = new HttpPost(url);
		String result = "";
		//将请求的参数封装成List对象
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for(String key : rawParams.keySet()){
			//封装请求的参数
			params.add(new BasicNameValuePair(key,rawParams.get(key)));
		}
		try{
			//设置请求的参数
			post.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
			//获取请求的响应
			HttpResponse httpResponse = httpClient.execute(post);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				//获取服务点响应字符串
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		}catch(UnsupportedEncodingException e){
			Log.e("HttpUtil设置请求参数异常",e.getMessage());
			e.printStackTrace();
			return null;
		}catch(ClientProtocolException e){
			Log.e("HttpUtil异常",e.getMessage());
			e.printStackTrace();
			return null;
		}catch(IOException e){
			Log.e("HttpUtil文件流操作异常",e.getMessage());
			e.printStackTrace();
			return null;
		}
		return result;
	}
}
