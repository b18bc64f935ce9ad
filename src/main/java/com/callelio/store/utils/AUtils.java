/*
 * Runs HTTP requests off the calling thread with Apache Commons HttpClient and hands the body of
 * any 200 response to a Callback through the shared mHandler. get starts a new Thread for each
 * call. post (form fields) and postContext (a raw JSON string) queue onto the three-thread
 * executor. Each request builds its own HttpClient, executes, reads the whole body on the worker
 * thread, then posts callback.response to mHandler. Other status codes are only logged and
 * exceptions only printed, so in those cases the callback is never reached.
 */
package com.callelio.store.utils;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * 网络请求工具类
 */
public class AUtils {

    /**
     * 主线程handle
     */
    public static Handler mHandler = new Handler();
    /**
     * Shared by post and postContext: at most three requests run at once and later ones wait in
     * submission order. The mHandler above is created when the class loads, so callbacks run on
     * the Looper of the thread that first touches AUtils, and that thread must have a Looper.
     */
    public static Executor executor = Executors.newFixedThreadPool(3);


	/**
     * get方法
     */
	public static void get(final String url, final Callback callback) {
		new Thread() {
			public void run() {
				try {
					HttpClient httpClient = new HttpClient();
					GetMethod getMethod = new GetMethod(url);
					// executeMethod blocks until the response arrives; any code other than 200,
					// including redirects or 204, skips the callback.
					int statusCode = httpClient.executeMethod(getMethod);
					if (statusCode == HttpStatus.SC_OK) {
						LogUtils.logi("info", "---- http link success ----");
						// The body is read here on the worker thread and captured as a final
						// array, so the posted Runnable passes the same bytes to the callback.
						final byte[] responseBody = getMethod.getResponseBody();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.response(url, responseBody);
							}
						});
					} else {
						LogUtils.logi("info", "---- http link error ----");
					}
					// Releasing only after getResponseBody matters, because releasing first would
					// drop the unread response stream.
					getMethod.releaseConnection();
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};

		}.start();
	}

    @SuppressWarnings("deprecation")
	public static void post(final String url, final Map<String, String> params,
			final Callback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient client = new HttpClient();
					PostMethod postMethod = new PostMethod(url);
					// With HTTP_CONTENT_CHARSET set to utf-8, the library encodes the form names
					// and values below as UTF-8.
					postMethod.getParams().setParameter(
							HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");
					// The library's default retry handler lets it re-run the request after
					// recoverable I/O failures.
					postMethod.getParams().setParameter(
							HttpMethodParams.RETRY_HANDLER,
							new DefaultHttpMethodRetryHandler());
					postMethod
							.addRequestHeader("Content-Type",
									"application/x-www-form-urlencoded;charset=UTF-8");
					
					LogUtils.logi("请求地址：" + url);
					if (params != null) {
						// The array is sized to the map and filled in the map's iteration order,
						// with i marking the next free slot; for two entries, slots 0 and 1 are
						// set. A null map sends no body.
						NameValuePair[] data = new NameValuePair[params.size()];
						int i = 0;
						LogUtils.loge("请求参数：");
						printRequestParam(params);
						for (java.util.Map.Entry<String, String> entry : params
								.entrySet()) {
							NameValuePair pair = new NameValuePair();
							pair.setName(entry.getKey());
							pair.setValue(entry.getValue());
							data[i] = pair;
							i++;
						}
						// Passing NameValuePair objects makes the library build a url-encoded body
						// such as a=1&b=2.
						postMethod.setRequestBody(data);
					}
					int statusCode = client.executeMethod(postMethod);
					if (statusCode == HttpStatus.SC_OK) {
						LogUtils.logi("info", "---- http link success ----");
						final byte[] responseBody = postMethod
								.getResponseBody();
						LogUtils.logi("返回结果：");
						printResponse(responseBody);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.response(url, responseBody);
							}
						});
					} else {
						LogUtils.logi("info", "---- http link error ----");
					}
					postMethod.releaseConnection();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

	
		});
	}

    private static void printRequestParam(Map<String, String> params) {
    	Set<Entry<String, String>> set = params.entrySet();
    	Iterator<Entry<String, String>> iterator = set.iterator();
    	while(iterator.hasNext()){
    		Entry<String, String> next = iterator.next();
    		LogUtils.logi(next.getKey()+"------------"+next.getValue());
    		
    	}
	}

	/**
	 * The response is decoded as UTF-8 for logging only; the callback still receives the raw
	 * bytes.
	 */
	private static void printResponse(byte[] responseBody) {
		try {
			String json = new String(responseBody, "utf-8");
			LogUtils.logi(json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

    //发送json格式数据
    @SuppressWarnings("deprecation")
	public static void postContext(final String url, final String context,
			final Callback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient httpClient = new HttpClient();
					PostMethod postMethod = new PostMethod(url);
					postMethod.getParams().setParameter(
							HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");
					postMethod.getParams().setParameter(
							HttpMethodParams.RETRY_HANDLER,
							new DefaultHttpMethodRetryHandler());
					// The context string is sent exactly as given, encoded as UTF-8 under a JSON
					// content type.
					RequestEntity entity = new StringRequestEntity(
							context, "application/json; charset=UTF-8","UTF-8");
					postMethod.setRequestEntity(entity);
					int statusCode = httpClient.executeMethod(postMethod);
					if (statusCode == HttpStatus.SC_OK) {
						Log.i("info", "---- http link success ----");
						final byte[] responseBody = postMethod.getResponseBody();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Only this path drops a null body before calling the callback.
								if (responseBody != null)
									callback.response(url, responseBody);
							}
						});
					} else {
						Log.i("info", "---- http link error ----");
					}
					postMethod.releaseConnection();

				} catch (HttpException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
    /**
     * 回调接口
     */
    public interface Callback {
        /**
         * @param url           请求地址
         * @param responseBody  返回数据
         */
        void response(String url, byte[] responseBody);

        boolean isCanncel(String url);
    }



}
