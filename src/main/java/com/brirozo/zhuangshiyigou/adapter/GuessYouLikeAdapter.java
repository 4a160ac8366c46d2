package com.brirozo.zhuangshiyigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * Grid adapter for the "guess you like" products shown when an order tab is empty. Each entry is
 * a map with the keys title (String), showimg (String), money (Double), pid, storeid and icounts
 * (Integer). The grid's own item listener opens the product, so the cells take no clicks.
 */
public class GuessYouLikeAdapter extends BriroZoAdapter<Map<String, Object>> {

    private String IP = new Final().IP;

    class ViewHolder {
        ImageView img;//商品图片
        TextView title;//商品名字
        TextView money;//商品价格
    }

    public GuessYouLikeAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_guess_you_like, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.item_guess_you_like_img);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_guess_you_like_title);
            viewHolder.money = (TextView) convertView.findViewById(R.id.item_guess_you_like_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = list.get(position);
        // The 350x350 thumbnail of the product, under its store's folder.
        ImageLoader.getInstance().displayImage(IP + "/upload/store/" + map.get("storeid") + "/product/show/thumb350_350/" + map.get("showimg"), viewHolder.img);
        viewHolder.title.setText((String) map.get("title"));
        viewHolder.money.setText("¥" + new DecimalFormat("#0.00").format(map.get("money")));
        return convertView;
    }
}
