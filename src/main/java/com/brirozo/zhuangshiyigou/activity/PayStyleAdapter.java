package com.brirozo.zhuangshiyigou.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;

import java.util.List;
import java.util.Map;

/**
 * One row per payment plugin of api/order/confirmorder, showing its FriendlyName and
 * Description. The list is kept, not copied, so PayStyleActivity fills it and then notifies.
 */
class PayStyleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Map<String, String>> mlist;

    public PayStyleAdapter(List<Map<String, String>> mlist, Context context) {
        this.mlist = mlist;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pay_style, null);
            viewHolder = new ViewHolder();
            viewHolder.item_pay_style_name = (TextView) convertView.findViewById(R.id.item_pay_style_name);
            viewHolder.item_pay_style_description = (TextView) convertView.findViewById(R.id.item_pay_style_description);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = mlist.get(position);
        viewHolder.item_pay_style_name.setText(map.get("FriendlyName"));
        viewHolder.item_pay_style_description.setText(map.get("Description"));
        return convertView;
    }

    class ViewHolder {
        TextView item_pay_style_name;
        TextView item_pay_style_description;
    }
}
