/*
 * Binds a list of Chal objects to ListView rows; each row shows the channel id and name. It also
 * shows a play marker on every row whose name matches the one given to setCurName. A null list is
 * replaced by an empty one, so the count is 0.
 */
package com.utils;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galroro.R;

import java.util.ArrayList;
import java.util.List;

public class ChalAdapter extends BaseAdapter  {
    private List<Chal> chals;
    private StringBuilder stringBuilder=new StringBuilder();
    private String name;
    public ChalAdapter(List<Chal> chals) {
        this.chals=chals;
        if(this.chals==null) this.chals=new ArrayList<Chal>();
    }
    /**
     * Rows only pick up a new name when getView runs for them again.
     */
    public void setCurName(String name){this.name=name; }
    @Override
    public int getCount() {// 设置listview的大小，元素的个数
        return chals.size();
    }

    @Override
    public Object getItem(int position) {
        return chals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView == null) {
            holder=new ViewHolder();
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_item,null);  // 加载布局文件
            holder.firstImgV=convertView.findViewById(R.id.imgPlayTag);
            holder.firstTextV=convertView.findViewById(R.id.channelName);
            convertView.setTag(holder);
        }else{  holder=(ViewHolder) convertView.getTag();  }
        // The parent must be an MListView, otherwise the cast throws. While it is measuring, rows
        // are returned without binding any data.
        if(((MListView)parent).isOnMeasure)return convertView;  // 测量时直接返回
        Chal chal=chals.get(position);
        // 内容写入
        stringBuilder.setLength(0);
        holder.firstTextV.setText(stringBuilder
                .append(chal.getId()==0?"":chal.getId()).append(" ").append(chal.getName()));
        if(!TextUtils.isEmpty(name) && name.equals(chal.getName())){
            holder.firstImgV.setVisibility(View.VISIBLE);
        }else{
            holder.firstImgV.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

}
