/*
 * OkHttp interceptor that checks the signature on each response. It reads the whole body without
 * consuming it, parses it as JSON and rebuilds a signing string from clientKey plus the module
 * field, built differently for a paged object, a plain object, an array and a string. The computed
 * value is compared case-insensitively with the sig field, and on a mismatch the body is replaced
 * with a fixed error JSON while status and headers are kept. Any throwable from the chain or the
 * checks is rethrown unchanged.
 */
package app.recharge.network;

import android.text.TextUtils;

import app.config.AppConfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.privevia.log.LogUtil;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class SignatureInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) {
		try {
			Response response = chain.proceed(chain.request());
			String clientKey = AppConfig.accessCode;
			// Every signing string starts from clientKey, so client and server must share the same
			// access code.
			HashMap<String, Object> map = new HashMap<>();
			map.put("clientKey", clientKey);
			ResponseBody responseBody = response.body();
			String url = String.valueOf(response.request().url());
			BufferedSource source = responseBody.source();
			// The whole body is buffered and a clone is read, so the body can still be read by
			// later code.
			source.request(Long.MAX_VALUE);
			Buffer buffer = source.buffer();
			Charset charset = Charset.defaultCharset();
			MediaType contentType = responseBody.contentType();
			if (contentType != null) charset = contentType.charset(charset);
			String returnStr = buffer.clone().readString(charset);
			// A 400 response whose body contains "Bad Request" is returned without checking.
			if (response.code() != 400 || !returnStr.contains("Bad Request")) {
				boolean isVerify = false;
				try {
					// An empty body counts as verified.
					if (!TextUtils.isEmpty(returnStr)) {
						com.google.gson.JsonObject jsonObject = new com.google.gson.JsonParser().parse(returnStr).getAsJsonObject();
						if (jsonObject.get("sig") != null) {
							String existSig = jsonObject.get("sig").getAsString();
							//获取module格式
							String clientSig = "";
							if (jsonObject.get("module") != null && !jsonObject.get("module").isJsonNull()) {
								if (jsonObject.get("module").isJsonObject()) {
									//1，返回module为Object或返回module为Object数组
									JsonObject jsonModule = jsonObject.getAsJsonObject("module");
									// Paged shape: page is flattened to one parameter string and
									// each record is flattened and joined with "&", so two records
									// give "r1&r2" under the key record.
									if (jsonModule.get("page") != null && !jsonModule.get("page").isJsonNull()) {
										//组装新的map（返回module为Object数组）
										map.put("page", SignUtils.joinParams(SignUtils.parseJson(jsonModule.getAsJsonObject("page"))));
										JsonArray recordList = jsonModule.getAsJsonArray("record");
										if (recordList != null) {
											int length = recordList.size();
											StringBuilder sb = new StringBuilder();
											for (int i = 0; i < length; i++) {
												sb.append(SignUtils.joinParams(SignUtils.parseJson(recordList.get(i))));
												if ((i + 1) != length) {
													sb.append("&");
												}
											}
											map.put("record", sb.toString());
										}
										SignUtils.logDebug("组装结果1:" + SignUtils.parseParams(map));
										clientSig = SignUtils.sign(map);
									} else {
										//组装新的map（返回module为Object）
										map.putAll(SignUtils.parseJson(jsonModule));
										SignUtils.logDebug("组装结果2:" + SignUtils.parseParams(map));
										clientSig = SignUtils.sign(map);
									}
								} else if (jsonObject.get("module").isJsonArray()) {
									//2，返回module为数组
									JsonArray moduleList = jsonObject.getAsJsonArray("module");
									int length = moduleList.size();
									StringBuilder sb = new StringBuilder();
									sb.append(SignUtils.parseParams(map));
									for (int i = 0; i < length; i++) {
										sb.append("%26");
										sb.append(SignUtils.parseParams(SignUtils.parseJson(moduleList.get(i))));
									}
									try {
										SignUtils.logDebug("组装结果3:" + sb.toString());
										clientSig = SignUtils.sha256Hex(sb.toString());
									} catch (NoSuchAlgorithmException e) {
										e.printStackTrace();
									}
								} else {
									//3，返回module为字符串(String类型)
									String modulestr = SignUtils.parseParams(map) + "%26" + URLEncoder.encode(jsonObject.get("module").getAsString(), "UTF-8");
									try {
										SignUtils.logDebug("组装结果4:" + modulestr);
										clientSig = SignUtils.sha256Hex(modulestr);
									} catch (NoSuchAlgorithmException e) {
										e.printStackTrace();
									}
								}
							} else {
								LogUtil.i("MessageUtils", "jsonObject-isJsonNull");
							}
							LogUtil.i("MessageUtils", "clientSig:" + clientSig.toUpperCase());
							isVerify = existSig.equalsIgnoreCase(clientSig);
						} else {
							// Without a sig, the response passes only when it also has no module.
							if (jsonObject.get("module") == null) {
								isVerify = true;
							}
						}
					} else {
						isVerify = true;
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				if (!isVerify) {
					String errorJson = "{\n" +
							"  \"errorCode\" : \"ERR_APP_CHECK_SIG_FAILED\",\n" +
							"  \"success\" : \"F\",\n" +
							"  \"message\" : \"APP验签失败\"\n" +
							"}";
					response = response.newBuilder()
							.body(ResponseBody.create(contentType, errorJson))
							.build();
				}
			}
			return response;
		} catch (Throwable thrown) {
			// IOException from proceed and any other throwable leave this method unwrapped.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and T is erased, so the original throwable is thrown as is.
		throw (T) thrown;
	}
}
