/*
 * Parses a server JSON response that carries a status code, a message and a "data" section with
 * app notices, image URLs, upgrade entries and server hosts. parse() resets all state, walks the
 * top-level object, and hands the "data" object down through a chain of private parsers that fill
 * this instance's fields. It then applies the results to shared singletons: login and payment
 * flags on UsrInfo, extra hosts on HostUtil, and stored image URLs and notice through AppAdapter.
 * Callers read the outcome through the getters after parse() returns, until the next parse() or
 * release() discards it.
 */
package com.rendara.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.rendara.data.Dev;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.VAL;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class Parser119
{
	private final static String TAG = Parser119.class.getSimpleName();
	
	private Context mCtx;

    /**
     * Stays -1 when the response has no "code" field or is empty. Real codes are told apart from
     * that by the code>-1 check in parse().
     */
    private int code;
	private String msgStr;
    private String contactStr;
	private String noticeStr;
	private long   noticeTime;
	private List<String>    imgUrls;
	private List<UpdateApp> updateApps;
    private List<String>    hosts;
    /**
     * Set by parse() only after a fully read response, and only when the stored image list was
     * written or removed. Callers can reset it with the setter once they have acted on it.
     */
    private boolean needUpdateImgUrl;
    private boolean needUpdateNotice;
    /**
     * Taken from AppAdapter in reset(). parseApp() and parseUpgrade() depend on it, so parse()
     * must run reset() before any nested parser.
     */
    private AppAdapter appAdapter;
	
	public Parser119(Context ctx)
	{
		mCtx = ctx;
	}
	
	/**
	 * clearDatas() empties the list objects that earlier getter calls handed out. A caller that
	 * keeps getImgUrls() or getUpdateApps() across parses must copy them first.
	 */
	public void reset()
	{
		clearDatas();
		imgUrls      = new ArrayList<>();
		updateApps   = new ArrayList<>();
        hosts        = new ArrayList<>();
        needUpdateNotice = false;
        needUpdateImgUrl = false;
        noticeTime   = 0;
        code         = -1;
        noticeStr    = null;
        contactStr   = null;
        msgStr       = null;

        appAdapter   = AppAdapter.getInstance(mCtx);
	}
	
	/**
	 * Runs in four stages: read the JSON into fields, set user state from the code, register
	 * hosts, then persist images and notice. The last stage runs only for a fully read response.
	 */
	public void parse(final String json)
	{
		reset();

		// Empty input leaves code at -1 and all lists empty. No singleton is updated, because the
		// method returns before the code switch.
		if(TextUtils.isEmpty(json))
		{
			return;
		}
		
		StringReader reader = new StringReader(json);
		JsonReader   jsonReader = new JsonReader(reader);
		boolean readAll     = false;
		try
		{
			jsonReader.beginObject();
			while(jsonReader.hasNext())
			{
				JsonToken token = jsonReader.peek();
				if(JsonToken.NAME.equals(token))
				{
					String name = jsonReader.nextName();
					if(name.equals("code"))
					{
                        code = jsonReader.nextInt();
					}
                    else if(name.equals("msg"))
                    {
                        msgStr = jsonReader.nextString();
                    }
					else if(name.equals("data"))
					{
						parseData(jsonReader);
					}
					else
					{
						jsonReader.skipValue();
					}
				}
			}
			// Reached only if the top-level loop ends without throwing. The nested parsers catch
			// their own exceptions, so a bad section inside "data" can still leave readAll true.
			readAll = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MLog.e(TAG, "");
		}
		finally
		{
			// Each close step has its own catch, so a failed endObject() after a parse error still
			// lets both readers close.
			try{jsonReader.endObject();}catch(Exception e){}
			try{jsonReader.close();}catch(Exception e){}
			try{reader.close();}catch(Exception e){}
		}


        UsrInfo usrInfo = UsrInfo.Ins();
        // Codes 0, 10012, 10020 and 10017 mark the user as logged in with no payment due. 10016
        // marks payment due. Any other code clears both flags.
        switch(code)
        {
            case 10012:
            case 10020:
            case 0:
            {
                usrInfo.setLoginOk(true);
                usrInfo.setNeedPay(false);
                break;
            }
            case 10017:
            {
                usrInfo.setLoginOk(true);
                usrInfo.setNeedPay(false);
                break;
            }
            case 10016:
            {
                usrInfo.setLoginOk(false);
                usrInfo.setNeedPay(true);
                break;
            }
            default:
            {
                usrInfo.setLoginOk(false);
                usrInfo.setNeedPay(false);
                // The -1 sentinel means no code was read. Stored data is cleared only for a real
                // code that is not in the list above.
                if(code>-1)
                {
                    CYUtil.clear(mCtx);
                }
                break;
            }
        }


        HostUtil hostUtil  = HostUtil.Ins();
		int hostsSize      = hosts.size();
        String host        = hostUtil.getCurApiHost();
        String hostSuffix  = TextUtils.isEmpty(host) ? null : host.substring(host.lastIndexOf("/"));
        boolean isIpAddr   = hostSuffix != null && !TextUtils.isDigitsOnly(host);
		List<String> list = new ArrayList<>();
		// Every server host becomes a data host. It also becomes an API host only when the suffix
		// condition holds, and only those API URLs are saved through AppAdapter.
		for(int i=0; i<hostsSize; i++)
		{
            host = hosts.get(i);
            if(isIpAddr)
            {
                String url = String.format("%s%s", host, hostSuffix);
                hostUtil.addApiHost(url);
                list.add(url);
            }

            hostUtil.addDataHost(host);
		}

        if(list.size() > 0)
        {
            AppAdapter appAdapter = AppAdapter.getInstance(mCtx);
            appAdapter.saveHost(list);
        }

        String dataHost     = hostUtil.getCurDataHost();
        boolean hasDataHost = !TextUtils.isEmpty(dataHost);
        StringBuilder sb = new StringBuilder();
        int imgCount     = imgUrls.size();
        for(int i=0; i<imgCount; i++)
        {
            String imgUrl = imgUrls.get(i);
            if(!imgUrl.startsWith("http"))
            {
                // With no data host, a relative entry stays unchanged in imgUrls but is left out
                // of the stored string.
                if(hasDataHost)
                {
                    // relative path: prefix with the current data host
                    imgUrl = String.format("%s%s", dataHost, imgUrls.get(i));
                    imgUrls.set(i, imgUrl);

                    sb.append(imgUrl);
                    sb.append("\n");
                }
            }
            else
            {
                sb.append(imgUrl);
                sb.append("\n");
            }
        }

        // A broken answer leaves the stored images and notice as they are.
        if(!readAll)
        {
            return;
        }
        String oldUrls  = appAdapter.getStr(VAL.KEY_IMG_URLS);
        boolean hasUrl  = !TextUtils.isEmpty(oldUrls);
        // Rewrites the stored list only when it is missing or differs from the new text. An empty
        // image list removes any stored value, so a response without images clears images kept
        // from before.
        if(imgCount>0)
        {
            String newUrls = sb.toString();

            if(!hasUrl || !newUrls.equals(oldUrls))
            {
                needUpdateImgUrl = true;
                appAdapter.saveStr(VAL.KEY_IMG_URLS, newUrls);
            }
        }
        else if(hasUrl)
        {
            appAdapter.remove(VAL.KEY_IMG_URLS);
            needUpdateImgUrl = true;
        }

        String oldNotice = appAdapter.getStr(VAL.KEY_NOTICE);
        long oldTime= appAdapter.getLong(VAL.KEY_NOTICE_TIME);
        // A missing notice text or a time of zero or less always counts as a change. The null text
        // and that time are then saved over the stored notice.
        if(TextUtils.isEmpty(noticeStr) || noticeTime<=0)
        {
            needUpdateNotice = true;
        }
        else
        {
            // Otherwise the notice counts as new when the text or the time differs from the stored
            // pair.
            if(TextUtils.isEmpty(oldNotice) || !oldNotice.equals(noticeStr) || noticeTime != oldTime)
            {
                needUpdateNotice = true;
            }
        }

        if(needUpdateNotice)
        {
            appAdapter.saveStr(VAL.KEY_NOTICE,noticeStr);
            appAdapter.saveLong(VAL.KEY_NOTICE_TIME, noticeTime);
        }
	}
	
	/**
	 * Only the "app" and "server" members are read; all other members are skipped. An exception
	 * here is swallowed, and endObject() in finally tries to leave the reader after this object.
	 */
	private void parseData(JsonReader jsonReader)
	{
		try
		{
			jsonReader.beginObject();
			while(jsonReader.hasNext())
			{
				JsonToken token = jsonReader.peek();
				if(JsonToken.NAME.equals(token))
				{
					String name = jsonReader.nextName();
					if(name.equals("app"))
					{
						parseApp(jsonReader);
					}
                    else if(name.equals("server"))
                    {
                        parseServer(jsonReader);
                    }
					else
					{
						jsonReader.skipValue();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try{jsonReader.endObject();}catch(Exception e){}
		}
	}

    /**
     * Reads only "host" from the server object and passes its array to parseHost().
     */
    private void parseServer(JsonReader jsonReader)
    {
        try
        {
            jsonReader.beginObject();
            while(jsonReader.hasNext())
            {
                JsonToken token = jsonReader.peek();
                if(JsonToken.NAME.equals(token))
                {
                    String name = jsonReader.nextName();
                    if(name.equals("host"))
                    {
                        parseHost(jsonReader);
                    }
                    else
                    {
                        jsonReader.skipValue();
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try{jsonReader.endObject();}catch(Exception e){}
        }
    }

    /**
     * Array items that are not objects are skipped. Each object item adds at most its "url" values
     * to hosts.
     */
    private void parseHost(JsonReader jsonReader)
	{
		try
		{
			jsonReader.beginArray();
			while(jsonReader.hasNext())
			{
				JsonToken token = jsonReader.peek();
				if(JsonToken.BEGIN_OBJECT.equals(token))
				{
					parseHostItem(jsonReader);
				}
				else
				{
					jsonReader.skipValue();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try{jsonReader.endArray();}catch(Exception e){}
		}
	}
	
	/**
	 * Each "url" string is appended in order. Duplicates are kept, and an object without "url"
	 * adds nothing.
	 */
	private void parseHostItem(JsonReader jsonReader)
	{
		try
		{
			jsonReader.beginObject();
			while(jsonReader.hasNext())
			{
				JsonToken token = jsonReader.peek();
				if(JsonToken.NAME.equals(token))
				{
					String name = jsonReader.nextName();
					if(name.equals("url"))
					{
						hosts.add(jsonReader.nextString());
					}
					else
					{
						jsonReader.skipValue();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try{jsonReader.endObject();}catch(Exception e){}
		}
	}
	
	private void parseApp(JsonReader jsonReader)
	{
        // Read before the loop so that a stored refusal skips the whole "upgrade" array. With the
        // flag set, updateApps stays empty.
        boolean refuseUpdate = appAdapter.getB(VAL.KEY_USR_REFUSE_UPDATE);

		try
		{
			jsonReader.beginObject();
			while(jsonReader.hasNext())
			{
				JsonToken token = jsonReader.peek();
				if(JsonToken.NAME.equals(token))
				{
					String name = jsonReader.nextName();
					if(name.equals("contact"))
                    {
                        contactStr = jsonReader.nextString();
                    }
                    else if(name.equals("notice"))
                    {
                        parseNotice(jsonReader);
                    }
					else if(name.equals("img"))
					{
						parseImg(jsonReader);
					}
                    else if(name.equals("upgrade"))
                    {
                        if(!refuseUpdate)
                        {
                            parseUpgrade(jsonReader);
                        }
                        else
                        {
                            jsonReader.skipValue();
                        }
                    }
					else
					{
						jsonReader.skipValue();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MLog.e(TAG, "");
		}
		finally
		{
			try{jsonReader.endObject();}catch(Exception e){}
		}
	}
	
	/**
	 * Builds three parallel lists (packages, versionCodes, showTips) of installed versions to
	 * compare against the server's upgrade items. Position 0 is this app, paired with tips[0].
	 */
	private void parseUpgrade(JsonReader jsonReader)
	{
        String[] pks         = (String[])appAdapter.getObj(VAL.KEY_EX_NEED_CHECK_UPDATE_PACKAGE);
        String[] tips        = (String[])appAdapter.getObj(VAL.KEY_EX_NEED_CHECK_UPDATE_TIPS);
        int pksSize          = null==pks  ? 0 : pks.length;
        int tipsSize         = null==tips ? 0 : tips.length;
        PackageManager pm    = mCtx.getPackageManager();
        List<String>  packages     = new ArrayList<>();
        List<String>  showTips     = new ArrayList<>();
        List<Integer> versionCodes = new ArrayList<>();

        PackageInfo pi;
        // If looking up this app's own package fails, it is left out and the checked packages move
        // up one position.
        String pk = mCtx.getPackageName();
        try
        {
            pi = pm.getPackageInfo(pk, 0);
            packages.add(pk);
            versionCodes.add(pi.versionCode);
            if(tipsSize>0)
            {
                showTips.add(tips[0]);
            }
        }
        catch(Exception e){}


        int vcode;
        String val;
        String pkgName;
        String checkFlag;
        PackageInfo pka;
        // count is the tips index for pks[i] and runs one ahead of i, because tips[0] belongs to
        // this app. It advances for every entry, including empty and malformed ones. For example,
        // pks ["a-0","b-1"] pair with tips[1] and tips[2].
        int count = 1;
        for(int i=0;i<pksSize;i++)
        {
            val = pks[i];
            if(!TextUtils.isEmpty(val))
            {
                // Each entry must be "package-flag". An entry with no "-" or with more than one is
                // skipped.
                String[] vs = val.split("-");
                if(vs.length != 2)
                {
                    ++count;
                    continue;
                }

                pkgName   = vs[0];
                checkFlag = vs[1];
                pka       = null;
                // A package that is not installed keeps version 0. Under flag "0", any server
                // version of 1 or more then counts as newer.
                vcode     = 0;
                try
                {
                    pka    = pm.getPackageInfo(pkgName, 0);
                    vcode  = pka.versionCode;
                }
                catch(PackageManager.NameNotFoundException e)
                {
                }

                // 0 总是检测
                // 1 本地已安装才检测
                if(checkFlag.equals("0") || checkFlag.equals("1") && null!=pka)
                {
                    // In the condition above, && binds tighter than ||. So flag "0" is accepted
                    // whether or not the package is installed, and flag "1" only when
                    // getPackageInfo found it.
                    packages.add(pkgName);
                    versionCodes.add(vcode);
                    if(tipsSize>count)
                    {
                        showTips.add(tips[count]);
                    }
                }
            }
            ++count;
        }

		try
		{
			jsonReader.beginArray();
			while(jsonReader.hasNext())
			{
				JsonToken token = jsonReader.peek();
				if(JsonToken.BEGIN_OBJECT.equals(token))
				{
					parseUpgradeItem(jsonReader, packages, versionCodes, showTips);
				}
				else
				{
					jsonReader.skipValue();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try{jsonReader.endArray();}catch(Exception e){}
		}
	}
	
	/**
	 * Fields may arrive in any order; packagename, version and url are collected first and checked
	 * after the object is closed. index is the position of packagename in pks, or -1 when the
	 * package is not being checked.
	 */
	private void parseUpgradeItem(JsonReader jsonReader, List<String> pks, List<Integer> vCodes, List<String> tips)
	{
		int index          = -1;
		String ver         = null;
		String packageName = null;
		String url         = null;
		try
		{
			String name;
			jsonReader.beginObject();
			while(jsonReader.hasNext())
			{
				JsonToken token = jsonReader.peek();
				if(JsonToken.NAME.equals(token))
				{
					name = jsonReader.nextName();
					if(name.equals("packagename"))
					{
                        packageName = jsonReader.nextString().trim();
                        index = pks.indexOf(packageName);
					}
					else if(name.equals("version"))
					{
                        ver = jsonReader.nextString().trim();
					}
					else if(name.equals("url"))
					{
						url = jsonReader.nextString().trim();
					}
					else
					{
						jsonReader.skipValue();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try{jsonReader.endObject();}catch(Exception e){e.printStackTrace();}
		}
		
		if(index>=0 && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(ver) && !TextUtils.isEmpty(url))
		{
            try
            {
                int cur_ver = vCodes.get(index);
                // A version that is not an integer throws here, and the catch below drops the item
                // without a message. For example, an installed version 12 with server "15" adds an
                // UpdateApp, while "12" or "11" does not.
                int now_ver = Integer.valueOf(ver);
                if(cur_ver < now_ver)
                {
					UpdateApp app = new UpdateApp();
					app.setPackageName(packageName);
                    // The tip is attached only when showTips reaches this position. Otherwise the
                    // UpdateApp has no tip.
                    if(tips.size()>index)
                    {
                        app.setTips(tips.get(index));
                    }
					app.setUrl(url);
					updateApps.add(app);
				}
			}
			catch(Exception e)
			{
			}
		}
	}
	
	/**
	 * Reads only the member whose name equals the device content tag from Dev. Images for other
	 * tags are skipped.
	 */
	private void parseImg(JsonReader jsonReader)
	{
		try
		{
			jsonReader.beginObject();
			while(jsonReader.hasNext())
			{
				JsonToken token = jsonReader.peek();
				if(JsonToken.NAME.equals(token))
				{
					String name = jsonReader.nextName();
					if(name.equals(Dev.Ins().getContentTag()))
					{
						parseImgForTag(jsonReader);
					}
					else
					{
						jsonReader.skipValue();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MLog.e(TAG, "");
		}
		finally
		{
			try{jsonReader.endObject();}catch(Exception e){}
		}
	}
	
	/**
	 * Non-string array entries are skipped. Strings are added as-is, and parse() later turns
	 * relative ones into absolute URLs.
	 */
	private void parseImgForTag(JsonReader jsonReader)
	{
		try
		{
			jsonReader.beginArray();
			while(jsonReader.hasNext())
			{
				JsonToken token = jsonReader.peek();
				if(JsonToken.STRING.equals(token))
				{
					imgUrls.add(jsonReader.nextString());
				}
				else
				{
					jsonReader.skipValue();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MLog.e(TAG, "");
		}
		finally
		{
			try{jsonReader.endArray();}catch(Exception e){}
		}
	}
	
	/**
	 * Same tag selection as parseImg(), applied to the notice object.
	 */
	private void parseNotice(JsonReader jsonReader)
	{
		try
		{
			jsonReader.beginObject();
			while(jsonReader.hasNext())
			{
				JsonToken token = jsonReader.peek();
				if(JsonToken.NAME.equals(token))
				{
					String name = jsonReader.nextName();
					if(name.equals(Dev.Ins().getContentTag()))
					{
						parseNoticeForTag(jsonReader);
					}
					else
					{
						jsonReader.skipValue();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MLog.e(TAG, "");
		}
		finally
		{
			try{jsonReader.endObject();}catch(Exception e){}
		}
	}
	
	/**
	 * Every array element is passed to parseNoticeForTagItem(). Since each item overwrites
	 * noticeTime and noticeStr, the last item's values win.
	 */
	private void parseNoticeForTag(JsonReader jsonReader)
	{
		try
		{
			jsonReader.beginArray();
			while(jsonReader.hasNext())
			{
				parseNoticeForTagItem(jsonReader);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MLog.e(TAG, "");
		}
		finally
		{
			try{jsonReader.endArray();}catch(Exception e){}
		}
	}
	
	private void parseNoticeForTagItem(JsonReader jsonReader)
	{
		try
		{
			jsonReader.beginObject();
			while(jsonReader.hasNext())
			{
				JsonToken token = jsonReader.peek();
				if(JsonToken.NAME.equals(token))
				{
					String name = jsonReader.nextName();
					if(name.equals("time"))
					{
						try
                        {
                            // JsonReader.nextString() also returns a numeric token as text, so the
                            // time may be sent as a number or a string. A value that cannot be
                            // parsed leaves the earlier time in place.
                            noticeTime = Long.valueOf(jsonReader.nextString());
                        }
						catch(Exception e)
						{
						}
					}
					else if(name.equals("txt"))
					{
						noticeStr = jsonReader.nextString();
					}
					else
					{
						jsonReader.skipValue();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MLog.e(TAG, "");
		}
		finally
		{
			try{jsonReader.endObject();}catch(Exception e){}
		}
	}

	public String getNoticeStr()
	{
		return noticeStr;
	}
	
	public long getNoticeTime()
	{
		return noticeTime;
	}
	
	public List<String> getImgUrls()
	{
		return imgUrls;
	}
	
	public List<UpdateApp> getUpdateApps()
	{
		return updateApps;
	}

    public boolean needUpdateImgUrl()
    {
        return needUpdateImgUrl;
    }

    /**
     * Lets the caller clear the flag after handling the change. parse() only ever sets it to true
     * after reset().
     */
    public void setNeedUpdateImgUrl(boolean need)
    {
        needUpdateImgUrl = need;
    }

    public boolean needUpdateNotice()
    {
        return needUpdateNotice;
    }

    public void setNeedUpdateNotice(boolean need)
    {
        needUpdateNotice = need;
    }

    public String getMsgStr()
    {
        return msgStr;
    }

    public int getCode()
    {
        return code;
    }

	/**
	 * Clears the lists and sets them to null. The getters then return null until reset() creates
	 * new lists.
	 */
	private void clearDatas()
	{
		if(null!=updateApps)
		{
			updateApps.clear();
			updateApps = null;
		}
		
		if(null!=imgUrls)
		{
			imgUrls.clear();
			imgUrls = null;
		}
	}

	/**
	 * After release(), getImgUrls() and getUpdateApps() return null until parse() runs again.
	 */
	public void release()
	{
		clearDatas();
	}
}
