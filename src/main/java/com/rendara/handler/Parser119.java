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

    private int code;
	private String msgStr;
    private String contactStr;
	private String noticeStr;
	private long   noticeTime;
	private List<String>    imgUrls;
	private List<UpdateApp> updateApps;
    private List<String>    hosts;
    private boolean needUpdateImgUrl;
    private boolean needUpdateNotice;
    private AppAdapter appAdapter;
	
	public Parser119(Context ctx)
	{
		mCtx = ctx;
	}
	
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
	
	public void parse(final String json)
	{
		reset();

		if(TextUtils.isEmpty(json))
		{
			return;
		}
		
		StringReader reader = new StringReader(json);
		JsonReader   json2  = new JsonReader(reader);
		boolean readAll     = false;
		try
		{
			json2.beginObject();
			while(json2.hasNext())
			{
				JsonToken token = json2.peek();
				if(JsonToken.NAME.equals(token))
				{
					String name = json2.nextName();
					if(name.equals("code"))
					{
                        code = json2.nextInt();
					}
                    else if(name.equals("msg"))
                    {
                        msgStr = json2.nextString();
                    }
					else if(name.equals("data"))
					{
						parseData(json2);
					}
					else
					{
						json2.skipValue();
					}
				}
			}
			readAll = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MLog.e(TAG, "");
		}
		finally
		{
			try{json2.endObject();}catch(Exception e){}
			try{json2.close();}catch(Exception e){}
			try{reader.close();}catch(Exception e){}
		}


        UsrInfo usrInfo = UsrInfo.Ins();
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

        String hostReg   = hostUtil.getCurDataHost();
        boolean hasReg   = !TextUtils.isEmpty(hostReg);
        StringBuilder sb = new StringBuilder();
        int imgCount     = imgUrls.size();
        for(int i=0; i<imgCount; i++)
        {
            String imgUrl = imgUrls.get(i);
            if(!imgUrl.startsWith("http"))
            {
                if(hasReg)
                {
                    // relative path: prefix with the current data host
                    imgUrl = String.format("%s%s", hostReg, imgUrls.get(i));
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

        oldUrls = appAdapter.getStr(VAL.KEY_NOTICE);
        long oldTime= appAdapter.getLong(VAL.KEY_NOTICE_TIME);
        if(TextUtils.isEmpty(noticeStr) || noticeTime<=0)
        {
            needUpdateNotice = true;
        }
        else
        {
            if(TextUtils.isEmpty(oldUrls) || !oldUrls.equals(noticeStr) || noticeTime != oldTime)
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
	
	private void parseData(JsonReader json2)
	{
		try
		{
			json2.beginObject();
			while(json2.hasNext())
			{
				JsonToken token = json2.peek();
				if(JsonToken.NAME.equals(token))
				{
					String name = json2.nextName();
					if(name.equals("app"))
					{
						parseApp(json2);
					}
                    else if(name.equals("server"))
                    {
                        parseServer(json2);
                    }
					else
					{
						json2.skipValue();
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
			try{json2.endObject();}catch(Exception e){}
		}
	}

    private void parseServer(JsonReader json2)
    {
        try
        {
            json2.beginObject();
            while(json2.hasNext())
            {
                JsonToken token = json2.peek();
                if(JsonToken.NAME.equals(token))
                {
                    String name = json2.nextName();
                    if(name.equals("host"))
                    {
                        parseHost(json2);
                    }
                    else
                    {
                        json2.skipValue();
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
            try{json2.endObject();}catch(Exception e){}
        }
    }

    private void parseHost(JsonReader json2)
	{
		try
		{
			json2.beginArray();
			while(json2.hasNext())
			{
				JsonToken token = json2.peek();
				if(JsonToken.BEGIN_OBJECT.equals(token))
				{
					parseHostItem(json2);
				}
				else
				{
					json2.skipValue();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try{json2.endArray();}catch(Exception e){}
		}
	}
	
	private void parseHostItem(JsonReader json2)
	{
		try
		{
			json2.beginObject();
			while(json2.hasNext())
			{
				JsonToken token = json2.peek();
				if(JsonToken.NAME.equals(token))
				{
					String name = json2.nextName();
					if(name.equals("url"))
					{
						hosts.add(json2.nextString());
					}
					else
					{
						json2.skipValue();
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
			try{json2.endObject();}catch(Exception e){}
		}
	}
	
	private void parseApp(JsonReader json2)
	{
        boolean refuseUpdate = appAdapter.getB(VAL.KEY_USR_REFUSE_UPDATE);

		try
		{
			json2.beginObject();
			while(json2.hasNext())
			{
				JsonToken token = json2.peek();
				if(JsonToken.NAME.equals(token))
				{
					String name = json2.nextName();
					if(name.equals("contact"))
                    {
                        contactStr = json2.nextString();
                    }
                    else if(name.equals("notice"))
                    {
                        parseNotice(json2);
                    }
					else if(name.equals("img"))
					{
						parseImg(json2);
					}
                    else if(name.equals("upgrade"))
                    {
                        if(!refuseUpdate)
                        {
                            parseUpgrade(json2);
                        }
                        else
                        {
                            json2.skipValue();
                        }
                    }
					else
					{
						json2.skipValue();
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
			try{json2.endObject();}catch(Exception e){}
		}
	}
	
	private void parseUpgrade(JsonReader json2)
	{
        String[] pks         = (String[])appAdapter.getObj(VAL.KEY_EX_NEED_CHECK_UPDATE_PACKAGE);
        String[] tips        = (String[])appAdapter.getObj(VAL.KEY_EX_NEED_CHECK_UPDATE_TIPS);
        int pksSize          = null==pks  ? 0 : pks.length;
        int tipsSize         = null==tips ? 0 : tips.length;
        PackageManager pm    = mCtx.getPackageManager();
        List<String>  mPks   = new ArrayList<>();
        List<String>  tip    = new ArrayList<>();
        List<Integer> mVcode = new ArrayList<>();

        PackageInfo pi;
        String pk = mCtx.getPackageName();
        try
        {
            pi = pm.getPackageInfo(pk, 0);
            mPks.add(pk);
            mVcode.add(pi.versionCode);
            if(tipsSize>0)
            {
                tip.add(tips[0]);
            }
        }
        catch(Exception e){}


        int vcode;
        String val;
        String hasPK;
        String isSuitCh;
        PackageInfo pka;
        int count = 1;
        for(int i=0;i<pksSize;i++)
        {
            val = pks[i];
            if(!TextUtils.isEmpty(val))
            {
                String[] vs = val.split("-");
                if(vs.length != 2)
                {
                    ++count;
                    continue;
                }

                hasPK     = vs[0];
                isSuitCh  = vs[1];
                pka       = null;
                vcode     = 0;
                try
                {
                    pka    = pm.getPackageInfo(hasPK, 0);
                    vcode  = pka.versionCode;
                }
                catch(PackageManager.NameNotFoundException e)
                {
                }

                // 0 总是检测
                // 1 本地已安装才检测
                if(isSuitCh.equals("0") || isSuitCh.equals("1") && null!=pka)
                {
                    mPks.add(hasPK);
                    mVcode.add(vcode);
                    if(tipsSize>count)
                    {
                        tip.add(tips[count]);
                    }
                }
            }
            ++count;
        }

		try
		{
			json2.beginArray();
			while(json2.hasNext())
			{
				JsonToken token = json2.peek();
				if(JsonToken.BEGIN_OBJECT.equals(token))
				{
					parseUpgradeItem(json2, mPks, mVcode, tip);
				}
				else
				{
					json2.skipValue();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try{json2.endArray();}catch(Exception e){}
		}
	}
	
	private void parseUpgradeItem(JsonReader json2, List<String> pks, List<Integer> vCodes, List<String> tips)
	{
		int index          = -1;
		String ver         = null;
		String packageName = null;
		String url         = null;
		try
		{
			String name;
			json2.beginObject();
			while(json2.hasNext())
			{
				JsonToken token = json2.peek();
				if(JsonToken.NAME.equals(token))
				{
					name = json2.nextName();
					if(name.equals("packagename"))
					{
                        packageName = json2.nextString().trim();
                        index = pks.indexOf(packageName);
					}
					else if(name.equals("version"))
					{
                        ver = json2.nextString().trim();
					}
					else if(name.equals("url"))
					{
						url = json2.nextString().trim();
					}
					else
					{
						json2.skipValue();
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
			try{json2.endObject();}catch(Exception e){e.printStackTrace();}
		}
		
		if(index>=0 && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(ver) && !TextUtils.isEmpty(url))
		{
            try
            {
                int cur_ver = vCodes.get(index);
                int now_ver = Integer.valueOf(ver);
                if(cur_ver < now_ver)
                {
					UpdateApp app = new UpdateApp();
					app.setPackageName(packageName);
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
	
	private void parseImg(JsonReader json2)
	{
		try
		{
			json2.beginObject();
			while(json2.hasNext())
			{
				JsonToken token = json2.peek();
				if(JsonToken.NAME.equals(token))
				{
					String name = json2.nextName();
					if(name.equals(Dev.Ins().getContentTag()))
					{
						parseImgForTag(json2);
					}
					else
					{
						json2.skipValue();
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
			try{json2.endObject();}catch(Exception e){}
		}
	}
	
	private void parseImgForTag(JsonReader json2)
	{
		try
		{
			json2.beginArray();
			while(json2.hasNext())
			{
				JsonToken token = json2.peek();
				if(JsonToken.STRING.equals(token))
				{
					imgUrls.add(json2.nextString());
				}
				else
				{
					json2.skipValue();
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
			try{json2.endArray();}catch(Exception e){}
		}
	}
	
	private void parseNotice(JsonReader json2)
	{
		try
		{
			json2.beginObject();
			while(json2.hasNext())
			{
				JsonToken token = json2.peek();
				if(JsonToken.NAME.equals(token))
				{
					String name = json2.nextName();
					if(name.equals(Dev.Ins().getContentTag()))
					{
						parseNoticeForTag(json2);
					}
					else
					{
						json2.skipValue();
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
			try{json2.endObject();}catch(Exception e){}
		}
	}
	
	private void parseNoticeForTag(JsonReader json2)
	{
		try
		{
			json2.beginArray();
			while(json2.hasNext())
			{
				parseNoticeForTagItem(json2);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MLog.e(TAG, "");
		}
		finally
		{
			try{json2.endArray();}catch(Exception e){}
		}
	}
	
	private void parseNoticeForTagItem(JsonReader json2)
	{
		try
		{
			json2.beginObject();
			while(json2.hasNext())
			{
				JsonToken token = json2.peek();
				if(JsonToken.NAME.equals(token))
				{
					String name = json2.nextName();
					if(name.equals("time"))
					{
						try
                        {
                            noticeTime = Long.valueOf(json2.nextString());
                        }
						catch(Exception e)
						{
						}
					}
					else if(name.equals("txt"))
					{
						noticeStr = json2.nextString();
					}
					else
					{
						json2.skipValue();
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
			try{json2.endObject();}catch(Exception e){}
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

	public void release()
	{
		clearDatas();
	}
}
