/*
 * Renders each payment-plugin map as a row with a name and a description, reusing recycled row
 * views through a ViewHolder kept in the view's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.adapter.BriroZoAdapter;

import java.util.List;
import java.util.Map;

/**
 * One row per payment plugin of api/order/confirmorder, showing its FriendlyName and
 * Description. The list is kept, not copied, so PayStyleActivity fills it and then notifies.
 */
class PayStyleAdapter extends BriroZoAdapter<Map<String, String>> {

    public PayStyleAdapter(List<Map<String, String>> mlist, Context context) {
        // The base constructor takes the context first, so the two arguments swap places here.
        super(context, mlist);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // convertView is null only for a new row; a recycled one already carries its holder as its
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pay_style, null);
            viewHolder = new ViewHolder();
            viewHolder.item_pay_style_name = (TextView) convertView.findViewById(R.id.item_pay_style_name);
            viewHolder.item_pay_style_description = (TextView) convertView.findViewById(R.id.item_pay_style_description);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = list.get(position);
        // A map without the key gives null, which the TextView shows as empty text.
        viewHolder.item_pay_style_name.setText(map.get("FriendlyName"));
        viewHolder.item_pay_style_description.setText(map.get("Description"));
        return convertView;
    }

    class ViewHolder {
        TextView item_pay_style_name;
        TextView item_pay_style_description;
    }
}
