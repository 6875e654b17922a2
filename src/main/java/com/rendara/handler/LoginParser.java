/*
 * Reads a login response JSON with Gson's streaming JsonReader and spreads its fields into the
 * UsrInfo, HostUtil and AppAdapter singletons, while keeping code, msg, contact and a list of apps
 * to update on this instance. parse walks the top level and hands the "data" object to
 * parseDataObj, which sends "app", "client" and "server" to their own parsers; "upgrade" under
 * "app" goes to parseUpgrade and then parseUpgradeItem for each entry. Call parse first and then
 * read the getters; release drops the held data and the context.
 */
package com.rendara.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.rendara.utils.VAL;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class LoginParser {
	private final static String TAG = LoginParser.class.getSimpleName();
	/**
	 * Used by parseUpgrade to read the configured package and tip arrays; release sets it to null.
	 */
	private AppAdapter appAdapter;
	/**
	 * Null before the first parse and after release; parse gives it a fresh list that
	 * parseUpgradeItem fills.
	 */
	private List<UpdateApp> updateApps;
	private String msgStr;
	private String contact;
	private Context context;
	/**
	 * Stays -1 until a numeric "code" is read; parse does not reset it, so a response without
	 * "code" keeps the value from the previous parse.
	 */
	private int code = -1;

	public LoginParser(Context context) {
		this.context = context;
		appAdapter = AppAdapter.getInstance(context);
	}

	/**
	 * Empties the list before dropping it, so a caller still holding the list from getUpdateApps
	 * sees it emptied as well.
	 */
	private void clearDatas() {
		if (updateApps != null) {
			updateApps.clear();
			updateApps = null;
		}
	}

	private void reset() {
		updateApps = new ArrayList<>();
	}

	/**
	 * Consumes one host object and returns its last "url" value, or null if there is none; all
	 * other keys are skipped. A read error is printed and whatever was read so far is returned.
	 */
	private String parseHostObj(JsonReader jsonReader) {
		String str = null;
		String key;
		try {
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				JsonToken token = jsonReader.peek();

				if (JsonToken.NAME.equals(token)) {
					key = jsonReader.nextName();

					if (key.equals("url")) {
						str = jsonReader.nextString();
					} else {
						jsonReader.skipValue();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				jsonReader.endObject();
			} catch (Exception ex) {
			}
		}

		return str;
	}

	/**
	 * 这里解析出来的值是 hosts: [], 包含 host 和 url 的情况
	 * @param jsonReader
	 * @return
	 */
	private List<String> parseHostArr(JsonReader jsonReader) {
		String str;
		List<String> list = new ArrayList<>();

		try {
			jsonReader.beginArray();
			while (jsonReader.hasNext()) {
				JsonToken token = jsonReader.peek();
				if (JsonToken.BEGIN_OBJECT.equals(token)) {
					str = parseHostObj(jsonReader);
					// Empty and repeated URLs are dropped, so [{"url":"a"},{"url":"a"},{"url":""}]
					// gives ["a"].
					if (!TextUtils.isEmpty(str) && list.indexOf(str) < 0) {
						list.add(str);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				jsonReader.endArray();
			} catch (Exception ex1) {
			}
		}

		return list;
	}

	private void parseSerObj(JsonReader jsonReader) {
		List<String> hostList = null;
		List<String> urlList;
		String apiStr = null;
		String str;
		String apiUrl;

		HostUtil hostUtil = HostUtil.Ins();
		StringBuilder sb = new StringBuilder();

		try {
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				JsonToken token = jsonReader.peek();

				if (JsonToken.NAME.equals(token)) {
					str = jsonReader.nextName();

					// Only the first "hosts" or "host" key is used; a later one fails this test
					// and falls through to skipValue at the end.
					if (hostList == null && (str.equals("hosts") || str.equals("host"))) {
						hostList = parseHostArr(jsonReader);

					} else if (str.equals("api")) {
						apiStr = jsonReader.nextString();

					} else if (str.equals("vod")) {
						hostUtil.setVodUrl(jsonReader.nextString());

					} else {
						jsonReader.skipValue();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				jsonReader.endObject();
			} catch (Exception ex1) {
			}
		}
		int hostSize = hostList == null ? 0 : hostList.size();
		if (hostSize > 0) {
			urlList = new ArrayList<>(hostSize);

			for (int i = 0; i < hostSize; i++) {
				str = hostList.get(i);

				sb.setLength(0);
				sb.append(str).append(apiStr);

				apiUrl = sb.toString();
				hostUtil.addApiHost(apiUrl);

				hostUtil.addDataHost(str);
				urlList.add(apiUrl);
			}

			// Saves the joined API URLs, then empties both local lists.
			AppAdapter.getInstance(null).saveHost(urlList);
			urlList.clear();
			hostList.clear();
		}
	}

	/**
	 * Copies client fields into the UsrInfo singleton. Gson's nextString also returns a number
	 * token as text, so expire_time can be a JSON number or a string. A non-numeric expire_time
	 * throws in Long.valueOf, which ends the loop and is caught.
	 */
	private void parseCliObj(JsonReader jsonReader) {
		String str;
		UsrInfo usrInfo = UsrInfo.Ins();

		try {
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				JsonToken token = jsonReader.peek();

				if (JsonToken.NAME.equals(token)) {
					str = jsonReader.nextName();

					if (str.equals("expire_time")) {
						usrInfo.setExpireTimeStamp(Long.valueOf(jsonReader.nextString()));

					} else if (str.equals("token")) {
						usrInfo.setUsrTOKEN(jsonReader.nextString());

					} else if (str.equals("client_id")) {
						usrInfo.setUsrID(jsonReader.nextString());

					} else if (str.equals("password")) {
						usrInfo.setUsrPS(jsonReader.nextString());

					} else if (str.equals("duration")) {
						str = jsonReader.nextString();
						usrInfo.setExpire(str);

						MLog.d(TAG, String.format("expire=%s", str));

					} else {
						jsonReader.skipValue();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				jsonReader.endObject();
			} catch (Exception ex1) {
			}
		}
	}

	private void parseAppObj(JsonReader jsonReader) {
		AppAdapter appAdapter = AppAdapter.getInstance(context);
		// The refuse-update flag is read once, before parsing, and decides below whether the
		// "upgrade" array is parsed or skipped.
		boolean isRefuseUpdate = appAdapter.getB(VAL.KEY_USR_REFUSE_UPDATE);
		JsonToken token;
		String str = null;
		String value;

		try {
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				token = jsonReader.peek();

				if (JsonToken.NAME.equals(token)) {
					str = jsonReader.nextName();

					// Keys rejected by Utils.isNeedKey have their value skipped here, so only the
					// values of accepted keys reach the branches below; str keeps the last name
					// for those branches.
					if (!Utils.isNeedKey(str, "contact", "upgrade")) {
						jsonReader.skipValue();
					}

				} else if (JsonToken.STRING.equals(token)) {
					value = jsonReader.nextString();

					if (str.equals("contact")) {
						MLog.d(TAG, String.format("login contact=%s", value));
						// The contact is kept on this instance for getContact and also saved
						// through AppAdapter under CONTACT_KEY.
						contact = value;
						appAdapter.saveStr(VAL.CONTACT_KEY, value);
					}

				} else if (JsonToken.BEGIN_ARRAY.equals(token)) {
					if (str.equals("upgrade") && !isRefuseUpdate) {
						parseUpgrade(jsonReader);

					} else {
						jsonReader.skipValue();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				jsonReader.endObject();
			} catch (Exception ex1) {
			}
		}
	}

	/**
	 * The last key name is kept in str so that the following object token can be sent to the
	 * parser for that key.
	 */
	private void parseDataObj(JsonReader jsonReader) {
		String str = null;
		JsonToken token;

		try {
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				token = jsonReader.peek();
				Log.d(TAG, "parseDataObj token " + token);
				if (JsonToken.NAME.equals(token)) {
					str = jsonReader.nextName();

					if (!Utils.isNeedKey(str, "app", "client", "server")) {
						jsonReader.skipValue();
					}

				} else if (JsonToken.BEGIN_OBJECT.equals(token)) {
					if (str.equals("app")) {
						parseAppObj(jsonReader);

					} else if (str.equals("client")) {
						parseCliObj(jsonReader);

					} else if (str.equals("server")) {
						parseSerObj(jsonReader);
					}

				} else if (JsonToken.BEGIN_ARRAY.equals(token)) {
					// A "client" given as an array instead of an object is skipped whole.
					if (str.equals("client")) {
						jsonReader.skipValue();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				jsonReader.endObject();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Clears earlier update results, then walks the top level token by token, remembering the last
	 * name in str. When no name has been seen yet, an object token is the root object, so it is
	 * opened; a "data" object is given to parseDataObj. Both readers are closed in finally, and
	 * afterwards the code is turned into UsrInfo login flags.
	 */
	public void parse(String jsonStr) {
		clearDatas();
		reset();

		if (!TextUtils.isEmpty(jsonStr)) {
			StringReader strReader = new StringReader(jsonStr);
			JsonReader jsonReader = new JsonReader(strReader);
			JsonToken token;
			String str = null;
			String value;
			int number;

			try {
				while (jsonReader.hasNext()) {
					token = jsonReader.peek();
					Log.d(TAG, "parseAct token = " + token);
					if (JsonToken.BEGIN_OBJECT.equals(token)) {
						if (TextUtils.isEmpty(str)) {
							jsonReader.beginObject();
						} else if (str.equals("data")) {
							parseDataObj(jsonReader);
						}

					} else if (JsonToken.END_OBJECT.equals(token)) {
						jsonReader.endObject();

					} else if (JsonToken.NAME.equals(token)) {
						str = jsonReader.nextName();
						if (!Utils.isNeedKey(str, "data", "code", "msg")) {
							jsonReader.skipValue();
						}

					} else if (JsonToken.STRING.equals(token)) {
						value = jsonReader.nextString();

						if (str.equals("msg")) {
							msgStr = value;
							MLog.d(TAG, "parse msg " + msgStr);
						}
					} else if (JsonToken.NUMBER.equals(token)) {
						// nextInt throws for a number that is not an int, such as 1.5; the catch
						// below ends the whole loop.
						number = jsonReader.nextInt();
						if (str.equals("code")) {
							code = number;
						}
					} else if (JsonToken.BEGIN_ARRAY.equals(token)) {
						if (str.equals("data")) {
							jsonReader.skipValue();
						}
					} else {
						jsonReader.skipValue();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				MLog.e(TAG, "parseAct err");
			} finally {
				try {
					jsonReader.close();
				} catch (Exception ex) {
				}

				try {
					strReader.close();
				} catch (Exception ex) {
				}
			}

			UsrInfo usrInfo = UsrInfo.Ins();
			// 10015: 需要密码, 10016: 需要续费, 其余未列出的 code 均视为登录失败
			switch (code) {
				case 0:
				case 10012:
				case 10017:
				case 10020:
					usrInfo.setLoginOk(true);
					usrInfo.setNeedPay(false);
					usrInfo.setNeedPS(false);
					break;
				case 10015:
					usrInfo.setLoginOk(false);
					usrInfo.setNeedPay(false);
					usrInfo.setNeedPS(true);
					break;
				case 10016:
					usrInfo.setLoginOk(false);
					usrInfo.setNeedPay(true);
					usrInfo.setNeedPS(false);
					break;
				default:
					usrInfo.setLoginOk(false);
					usrInfo.setNeedPay(false);
					usrInfo.setNeedPS(false);
					break;
			}
		}
	}

	/**
	 * Builds three parallel lists: package names, installed version codes and tip texts. Index 0
	 * is this app, paired with tips[0]. Each usable local entry is added after it. Every object in
	 * the "upgrade" array is then compared against these lists.
	 */
	private void parseUpgrade(JsonReader jsonReader) {
		String[] local = (String[]) appAdapter.getObj(VAL.KEY_EX_NEED_CHECK_UPDATE_PACKAGE);
		//升级提示, 与 local 一一对应
		String[] tips = (String[]) appAdapter.getObj(VAL.KEY_EX_NEED_CHECK_UPDATE_TIPS);

		int size1 = local == null ? 0 : local.length;
		int size2 = tips == null ? 0 : tips.length;

		PackageManager appManager = context.getPackageManager();
		PackageInfo packageInfo;
		String[] items;
		String str;

		//包名
		List<String> packages = new ArrayList<>();
		//提示文字, 与 packages 一一对应
		List<String> showTips = new ArrayList<>();
		//版本
		List<Integer> appVersion = new ArrayList<>();
		int v = 0;

		final String packageName = context.getPackageName();

		try {
			packageInfo = appManager.getPackageInfo(packageName, 0);

			packages.add(packageName);
			appVersion.add(packageInfo.versionCode);
			if (size2 > 0) {
				showTips.add(tips[0]);
			}

		} catch (Exception ex) {
		}

		//收集需要检查升级的包名
		int j = 1;
		// j stays one ahead of i, so tips[i + 1] pairs with local[i]. Because j only grows, any
		// missing tips are at the end, and showTips stays a prefix that lines up with packages.
		for (int i = 0; i < size1; i++) {
			str = local[i];
			if (!TextUtils.isEmpty(str)) {
				//格式: 包名-标志, 0 不限制, 1 仅在已安装时检查
				items = str.split("-");
				// For example, "pkg.a-1" splits into ["pkg.a", "1"]. An entry without exactly one
				// '-' gives a different count and is ignored.
				int size = items.length;

				if (size == 2) {
					str = items[0];
					MLog.d(TAG, "parseUpgrade " + str);

					packageInfo = null;
					try {
						packageInfo = appManager.getPackageInfo(str, 0);
						v = packageInfo.versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						// A package that is not installed gets version 0, so any positive server
						// version counts as newer.
						v = 0;
					}

					// Flag "0" always adds the package; flag "1" adds it only when it is
					// installed. Any other flag adds nothing.
					if (items[1].equals("0") || (items[1].equals("1") && packageInfo != null)) {
						packages.add(str);
						appVersion.add(v);

						if (size2 > j) {
							showTips.add(tips[j]);
						}
					}
				}
			}
			j++;
		}

		// 解析完: packages appVersion showTips

		JsonToken token;
		try {
			jsonReader.beginArray();
			while (jsonReader.hasNext()) {
				token = jsonReader.peek();
				if (JsonToken.BEGIN_OBJECT.equals(token)) {
					parseUpgradeItem(jsonReader, packages, appVersion, showTips);
				} else {
					jsonReader.skipValue();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				jsonReader.endArray();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Reads one upgrade entry and adds an UpdateApp when the server version is higher than the
	 * local one at the same index. position comes from indexOf and is -1 for a package not in the
	 * lists. Example: local version 12 with server "15" is added, while server "12" is not. A
	 * non-numeric version throws in Integer.valueOf and is silently dropped.
	 */
	private void parseUpgradeItem(JsonReader jsonReader, List<String> packages, List<Integer> appVersion, List<String> tips) {
		String packageNm = null;
		String version = null;
		String url = null;
		int position = 0;
		String key;

		try {
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				JsonToken token = jsonReader.peek();

				if (JsonToken.NAME.equals(token)) {
					key = jsonReader.nextName();

					if (key.equals("packagename")) {
						packageNm = jsonReader.nextString().trim();

						position = packages.indexOf(packageNm);

					} else if (key.equals("version")) {
						version = jsonReader.nextString().trim();

					} else if (key.equals("url")) {
						url = jsonReader.nextString().trim();

					} else {
						jsonReader.skipValue();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				jsonReader.endObject();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		int localPackageCode;
		int verCode;

		if (position >= 0 && !TextUtils.isEmpty(packageNm) && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(url)) {
			try {
				localPackageCode = appVersion.get(position);
				verCode = Integer.valueOf(version);

				if (localPackageCode < verCode) {

					UpdateApp entity = new UpdateApp();

					entity.setPackageName(packageNm);
					// tips may be shorter than packages, in which case the entry is created
					// without tip text.
					if (tips.size() > position) {
						entity.setTips(tips.get(position));
					}
					entity.setUrl(url);

					updateApps.add(entity);
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Returns the live list, not a copy; it is null after release.
	 */
	public List<UpdateApp> getUpdateApps() {
		return updateApps;
	}

	/**
	 * code is left as it is. The context and adapter become null, so parse must not be called
	 * again when the response carries an upgrade array.
	 */
	public void release() {
		clearDatas();
		appAdapter = null;
		contact = null;
		msgStr = null;
		context = null;
	}

	public int getCode() {
		return code;
	}

	public String getMsgStr() {
		return msgStr;
	}

	public String getContact() {
		return contact;
	}
}
