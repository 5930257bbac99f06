/*
 * Sends HTTP requests and hands back the response body as a string or bytes. sendPost and sendGet
 * prefix a relative path with a production base address, or a sandbox one when istest is set;
 * sendPostForMultipart, getByteFromUrl and sendGetForOtherSite take a full URL. The POST methods
 * use HttpURLConnection and read the body before checking the status, while the GET methods build
 * a fresh DefaultHttpClient per call and shut its connection manager down afterwards. No
 * per-request state is kept in fields, so the shared instance from getInstance serves every call.
 */
package com.fendaza.co.aiyuehui.model.http;

import com.fendaza.co.aiyuehui.common.tools.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class RemoteConnHelper {
	
	private final static String POST = "POST";
	private final static String GET = "GET";
	private final static String CHARSET = "UTF-8";
	private static RemoteConnHelper instance;
	SSLContext sslContext = null;
	X509HostnameVerifier hostnameVerifier = SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
	private final static String APPLICATION_JSON = "application/json;charset=utf-8";
	private final static String APPLICATION_XML= "application/xml;charset=utf-8";
	private final static String GZIP = "gzip";

	private RemoteConnHelper() {}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static RemoteConnHelper getInstance() {
		if (instance == null)
			instance = new RemoteConnHelper();
		return instance;
	}

	/**
	 * Returns whatever body text was read. A malformed URL or any I/O failure is swallowed, and
	 * the possibly empty text read so far is returned. This includes the IOException
	 * HttpURLConnection raises from getInputStream for 4xx and 5xx statuses.
	 */
	public String sendPost(String url,String content,boolean istest){
		URL postUrl = null;
		HttpURLConnection connection = null;
		OutputStream writer = null;
		InputStream in = null;
		InputStreamReader reader = null;
		StringBuffer sb = new StringBuffer();
		String postUrlStr = "http://m.service.example/api/"+url;
		if(istest){
			postUrlStr = "http://sandbox.m.service.example/api/"+url;
		}
		LogUtils.SystemOut(" post url = "+postUrlStr);
		try {

			postUrl = new URL(postUrlStr);
			connection = (HttpURLConnection) postUrl.openConnection();
			connection.setReadTimeout(30 * 1000);
			connection.setConnectTimeout(30 * 1000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod(POST);
			connection.setRequestProperty("Accept-Charset", CHARSET);
			connection.setRequestProperty("Accept-Encoding", GZIP);
			connection.setRequestProperty("Content-Type",APPLICATION_JSON);

			writer = connection.getOutputStream();
			// A null content still opens the output stream, so the request goes out as a POST with
			// an empty body.
			if(content!=null){  
				LogUtils.SystemOut(" post  body "+url+" = "+content);
				writer.write(content.getBytes());
				writer.flush();
			}
			in = connection.getInputStream();
			BufferedInputStream buffer = new BufferedInputStream(in);
			// mark(2) lets the two peeked bytes be pushed back by reset, so the GZIP stream or the
			// plain reader sees the response from its first byte.
			buffer.mark(2);
			byte[] header = new byte[2]; 
			// read may return -1 for an empty body or 1 for a one-byte body; in the latter case
			// header[1] stays 0, so the value cannot match the gzip check.
			int result = buffer.read(header);
			buffer.reset();  
			int condition = getShort(header);
			// Worked example: gzip's leading bytes 0x1F, 0x8B give (0x1F<<8)|(0x8B&0xFF) = 7936 +
			// 139 = 8075. Only a body starting with those bytes is unwrapped with GZIPInputStream;
			// any other body is read as it is, since the server may answer without compression.
			if(result != -1 && condition == 8075){
				in = new GZIPInputStream(buffer);
			}else {
				in = buffer;
			}
			reader = new InputStreamReader(in,CHARSET);
			char[] buff = new char[300];
			int len;
			while ((len = reader.read(buff)) > 0) {
				sb.append(buff, 0, len);
			}

			// The status is read after the body. A non-200 code is only logged, and the body is
			// still returned.
			int responseCode = connection.getResponseCode();

			LogUtils.SystemOut(url+" responseCode = "+responseCode);
			if (responseCode != HttpStatus.SC_OK){
				new Exception("response code is not 200. responseCode = "  + responseCode).printStackTrace();
				LogUtils.SystemOut(url+" response msg = "  + connection.getResponseMessage());

			}
		} catch (MalformedURLException e) {
			// 出错时返回已读取的内容
		} catch (ProtocolException e) {
			// 出错时返回已读取的内容
		} catch (IOException e) {
			// 出错时返回已读取的内容
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// in may be the GZIP or buffered wrapper, and closing it also closes the connection
			// stream it wraps.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			

			if (connection != null) {
				connection.disconnect();
			}
		}
		LogUtils.SystemOut(" post response "+url+" = "+sb);
		return sb.toString();
	}



	/**
	 * Returns the body text only for status 200. It returns null for any other status or when a
	 * read times out, and other I/O errors propagate to the caller.
	 */
	public String sendGet(String url, Map<String, Object> params,boolean istest)
			throws Exception {
		String returnJson = null;
		try {
			String getParams = "";
			// Worked example: {a=1, b="x y"} builds "a=1&b=x+y&", then the trailing '&' is cut and
			// '?' prepended, giving "?a=1&b=x+y". Pair order follows the map's iteration order,
			// keys are not URL-encoded, and a null value gives "key=".
			if (params != null && params.size() > 0
					&& params.entrySet() != null) {
				Set<Entry<String, Object>> entrys = params.entrySet();
				Entry<String, Object> entry;
				String key;
				String value;
				for (Iterator<Entry<String, Object>> iterator = entrys
						.iterator(); iterator.hasNext();) {
					entry = iterator.next();
					key = entry.getKey();
					value = "";
					if (entry.getValue() != null)
						value = URLEncoder.encode(entry.getValue().toString(),
								CHARSET);
					getParams += key + "=" + value + "&";
				}
				getParams = getParams
						.substring(0, getParams.length() - 1);
				getParams = "?" + getParams;
			}

			// A new client is built for each call and its connection manager is shut down in the
			// finally block below, so nothing is pooled between requests.
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

			String getUrl = "http://m.service.example/api/"+url+getParams;
			if(istest){
				getUrl = "http://sandbox.m.service.example/api/"+url+getParams;
			}

			LogUtils.SystemOut(" get url = "+getUrl);
			HttpGet getRequest = new HttpGet(getUrl);
			try {

				getRequest.setHeader("charset", CHARSET);
				HttpResponse response = httpClient.execute(getRequest);
				response.setHeader("Content-Type",APPLICATION_JSON);
				response.setHeader("charset", CHARSET);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// CHARSET is the fallback used only when the response entity declares no
					// charset of its own.
					returnJson = EntityUtils.toString(response.getEntity(),
							CHARSET);
					LogUtils.SystemOut(" get response = "+returnJson);
				}

			} catch (IOException e) {
				// SocketTimeoutException is an IOException, so it is rethrown here and then caught
				// by the outer handler, which turns it into a null return.
				throw e;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}catch (SocketTimeoutException stex){}
		return returnJson;
	}


	/**
	 * 发送带文件post
	 */

	public String sendPostForMultipart(String Url,
			Map<String, Object> params, Map<String, File> files)
			throws Exception {
		// Builds a multipart/form-data body by hand and posts it to a full URL, returning the
		// response body decoded with the platform default charset. Each part starts with "--", the
		// boundary and CRLF, then carries its headers, a blank line, and the content followed by
		// CRLF. The body ends with "--", the boundary and "--".
		final int BUFFER_SIZE = 1024 * 5;
		final int INT_TIMEOUT = 1000 * 60;
		// A fresh random boundary per request makes it unlikely to occur inside a field value or
		// file content.
		final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识随机生成
		final String LINE_END = "\r\n";
		final String P_CONTENTTYPE = "multipart/form-data"; // 内容类型
		DataOutputStream dos = null;
		DataInputStream dInputStream = null;
		HttpURLConnection conn = null;
		String responseContent = "";
		try {
			URL url = new URL(Url);

			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(INT_TIMEOUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod(POST); // 请求方式
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("User-Agent", "sampleapp");
			conn.setRequestProperty("Charsert", CHARSET);
			conn.setRequestProperty("Content-Type", P_CONTENTTYPE + ";"
					+ "boundary=" + BOUNDARY);

			dos = new DataOutputStream(conn.getOutputStream());
			// All text fields are collected in one builder and written at once. Worked example:
			// the field ("age", 20) becomes a boundary line, a Content-Disposition line with
			// name="age", the text/plain and 8bit headers, a blank line, then "20". A null value
			// is written as the text "null" by StringBuilder.append.
			if (params != null) {
				StringBuilder paramStringBuffer = new StringBuilder();
				for (Entry<String, Object> entry : params.entrySet()) {
					if (entry == null)
						continue;
					paramStringBuffer.append("--");
					paramStringBuffer.append(BOUNDARY);
					paramStringBuffer.append(LINE_END);
					paramStringBuffer.append("Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"" + LINE_END);
					paramStringBuffer
							.append("Content-Type: text/plain; charset="
									+ CHARSET + LINE_END);
					paramStringBuffer.append("Content-Transfer-Encoding: 8bit"
							+ LINE_END);
					paramStringBuffer.append(LINE_END);
					paramStringBuffer.append(entry.getValue());
					paramStringBuffer.append(LINE_END);
				}
				dos.write(paramStringBuffer.toString().getBytes());
			}
			if (files != null) {
				StringBuilder fileStringBuffer = new StringBuilder();
				for (Entry<String, File> entryFile : files.entrySet()) {
					if (entryFile == null)
						continue;
					// The builder is cleared for each file because each file's headers must be
					// written before its bytes are streamed, unlike the text fields, which go out
					// together.
					fileStringBuffer.setLength(0);
					fileStringBuffer.append("--");
					fileStringBuffer.append(BOUNDARY);
					fileStringBuffer.append(LINE_END);
					LogUtils.SystemOut(" name = "+entryFile.getKey()+"    filename = "+entryFile.getValue().getPath());
					// filename carries the whole path from File.getPath, not just the file's name.
					fileStringBuffer
							.append("Content-Disposition: form-data; name=\""
									+ entryFile.getKey() + "\"; filename=\""
									+ entryFile.getValue().getPath() + "\""
									+ LINE_END);
					fileStringBuffer
							.append("Content-Type: application/octet-stream"
									+ LINE_END);
					fileStringBuffer.append(LINE_END);
					dos.write(fileStringBuffer.toString().getBytes());
					InputStream fis = new FileInputStream(entryFile.getValue());
					// Files are copied in 5 KB chunks, so a large file is never held in memory
					// whole; the finally block closes the file stream even when copying fails.
					byte[] buffer = new byte[BUFFER_SIZE];
					try {
						while (fis != null) {
							int len = fis.read(buffer);
							if (len == -1) {
								break;
							}
							dos.write(buffer, 0, len);
						}

						dos.writeBytes(LINE_END);
						dos.flush();
					} catch (Exception e) {
						throw e;
					} finally {
						if (fis != null)
							fis.close();
					}
				}
			}
			// The closing delimiter tells the server no parts follow. It is written even when both
			// maps are null, giving a body that holds only this delimiter.
			dos.writeBytes("--" + BOUNDARY + "--" + LINE_END);
			dos.flush();
			dInputStream = new DataInputStream(conn.getInputStream());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int len;
			while ((len = dInputStream.read(data, 0, 1024)) > 0) {
				bos.write(data, 0, len);
			}
			// The body is fully read and logged before the status is checked, so a non-200
			// response still shows its body in the log before the exception is thrown.
			int responseCode = conn.getResponseCode();
			if (bos.size() > 0) {
				responseContent = new String(bos.toByteArray());
				LogUtils.SystemOut(" multi post response = "+responseContent);
			}
			if (responseCode != HttpStatus.SC_OK){
				throw new Exception("response code is not 200. responseCode = "  + responseCode);
			}
		} catch (SocketTimeoutException e) {
			// 超时则返回已获取的内容
		} finally {
			if (dos != null)
				dos.close();
			if (dInputStream != null)
				dInputStream.close();
			if (conn != null)
				conn.disconnect();
		}

		// responseContent is assigned only after the whole response has been read, so a read
		// timeout, swallowed above, returns the empty string.
		return responseContent;
	}

	/**
	 * Downloads the whole body into a byte array. It returns null for any status other than 200,
	 * and also when the URL is malformed or an I/O error occurs.
	 */
	public byte[] getByteFromUrl(String urlPath){
		URL url = null;
		HttpURLConnection httpConn = null;
		InputStream in = null;
		ByteArrayOutputStream out = null;
		byte[] buffer = new byte[8192];
		int len = 0;
		byte[] data = null;
		try {
			url = new URL(urlPath);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setRequestMethod("GET");
			httpConn.setConnectTimeout(20 * 1000); 
			httpConn.setReadTimeout(20 * 1000);
			// getResponseCode connects and sends the request, which is why the status is known
			// before any body bytes are read.
			if (httpConn.getResponseCode() == 200) {
				// 连接成功
				in = httpConn.getInputStream(); 
                out = new ByteArrayOutputStream();
                while (in != null) { 
                    len = in.read(buffer);
                    if (len != -1) {
                        out.write(buffer, 0, len);
                    } else {
                        break;
                    }
                }
                data = out.toByteArray();
				return data;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) { 
                try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            if (in != null) { 
                try { 
                    in.close();
                } catch (IOException e) {
					e.printStackTrace();
				} 
            }
		}
		return null;
	}


	/** 将前两个字节组成一个值，用于判断gzip头 */
	private int getShort(byte[] data){
		// data[1] is masked with 0xff so a byte such as 0x8B, which is -117 as a Java byte, adds
		// 139 instead of sign-extending over the high bits; data[0] is shifted as it stands.
		return (int) ((data[0]<<8) | data[1]&0xff);
	}
	
	/**
	 * 请求网络数据
	 */
	public String sendGetForOtherSite(String url, Map<String, Object> params)
			throws IOException {
		// Works like sendGet, except that url is used as the full address with no base prefix, and
		// failures other than a read timeout are declared as IOException.
		String returnJson = null;
		try {
			String getParams = "";
			if (params != null && params.size() > 0
					&& params.entrySet() != null) {
				Set<Entry<String, Object>> entrys = params.entrySet();
				Entry<String, Object> entry;
				String key;
				String value;
				for (Iterator<Entry<String, Object>> iterator = entrys
						.iterator(); iterator.hasNext();) {
					entry = iterator.next();
					key = entry.getKey();
					value = "";
					if (entry.getValue() != null)
						value = URLEncoder.encode(entry.getValue().toString(),
								CHARSET);
					// The query string is built as in sendGet: each pair ends with '&', then the
					// last '&' is cut and '?' is prepended.
					getParams = getParams + key + "=" + value + "&";
				}
				getParams = getParams
						.substring(0, getParams.length() - 1);
				getParams = "?" + getParams;
			}

			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

			String getUrl = url + getParams;

			LogUtils.SystemOut(" get url = "+getUrl);
			HttpGet getRequest = new HttpGet(getUrl);
			try {

				getRequest.setHeader("charset", CHARSET);
				HttpResponse response = httpClient.execute(getRequest);
				response.setHeader("Content-Type",APPLICATION_JSON);
				response.setHeader("charset", CHARSET);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					returnJson = EntityUtils.toString(response.getEntity(),
							CHARSET);
					LogUtils.SystemOut(" get response = "+returnJson);
				}

			} catch (IOException e) {
				throw e;
			} finally {
				// The connection manager is shut down on every path, including a rethrown
				// IOException.
				httpClient.getConnectionManager().shutdown();
			}
		}catch (SocketTimeoutException stex){}
		return returnJson;
	}
	
}
