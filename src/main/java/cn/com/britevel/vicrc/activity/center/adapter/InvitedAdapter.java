/*
 * Binds a list of invited members to list rows, each showing the member name and creation time.
 * The list is kept by reference as passed in, so the count and row contents always come from its
 * current state.
 */
package cn.com.britevel.vicrc.activity.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.model.center.PrivateInfo;

import java.util.List;

/**
 * 已邀请好友列表适配器：每行显示好友名称和注册时间
 */
public class InvitedAdapter extends BaseAdapter {
    private Context mContext;
    private List<PrivateInfo.RecommendmsgResponseEntity.RecommendMember> listData;

    public InvitedAdapter(Context context, List<PrivateInfo.RecommendmsgResponseEntity.RecommendMember> listData) {
        this.mContext = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder as the tag, so findViewById runs only when a row
        // is first inflated. Every row, new or reused, then has both texts reset for its position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_invited, parent, false);
            holder.invited_item_name = (TextView) convertView.findViewById(R.id.invited_item_name);
            holder.invited_item_time = (TextView) convertView.findViewById(R.id.invited_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PrivateInfo.RecommendmsgResponseEntity.RecommendMember member = listData.get(position);
        holder.invited_item_name.setText(member.getM_name());
        holder.invited_item_time.setText(member.getM_create_time());
        return convertView;
    }

    private class ViewHolder {
        TextView invited_item_name;
        TextView invited_item_time;
    }
}
