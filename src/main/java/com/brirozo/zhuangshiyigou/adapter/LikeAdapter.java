/*
 * Shows liked items from a list of maps, each supplying the keys image, title, money, count and
 * mark. getView loads the image with Glide and fills the name, price and a monthly-sales line. It
 * also wires an add-to-cart icon that reads the stored user_id when tapped and passes the item's
 * mark to MyHttp.addToCart, or shows a login prompt when no user id is stored.
 */
package com.brirozo.zhuangshiyigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeAdapter extends BaseAdapter{

    private List<Map> list_like_info;
    private Context context;
    /**
     * Shared by all rows and overwritten on every tap of any row's cart icon, so it holds the last
     * id read.
     */
    private String user_id="";
    public LikeAdapter(Context context, List<Map> list_like_info){
        this.list_like_info = list_like_info;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list_like_info.size();
    }

    /**
     * Returns the row's mark, the same value the cart call sends; it must be stored as a String or
     * this cast fails.
     */
    public String getId(int position){
       return (String)list_like_info.get(position).get("mark");
    }

    @Override
    public Object getItem(int position) {
        return list_like_info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
    	if (convertView==null) {
            convertView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_gv_like, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Every element must be a HashMap with String values for this cast to succeed. The final
        // local lets the click listener below keep this row's data.
        final HashMap<String, String> likeinfo=(HashMap<String, String>) list_like_info.get(position);
        Glide.with(context).load(likeinfo.get("image")).into(viewHolder.like_photo);
        viewHolder.like_name.setText(likeinfo.get("title"));
        viewHolder.like_price.setText(likeinfo.get("money"));
        viewHolder.counts.setText("月销 "+likeinfo.get("count")+"笔");
        
        
        viewHolder.add_cart.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Read on each tap rather than at bind time, so a login made after the items were
				// shown is picked up; an empty string means no user is stored.
				user_id=ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
				if("".equals(user_id)){
					UIUtils.showToastSafe("请先登录");
				}else{
					MyHttp.addToCart(user_id, likeinfo.get("mark"));
				}
			}
        	
        });
        
        return convertView;
    }

    class ViewHolder{
        ImageView like_photo;
        TextView like_name;
        TextView like_price,counts;
        ImageView add_cart;

        ViewHolder(View view){
            like_photo = (ImageView)view.findViewById(R.id.like_photo);
            like_name = (TextView)view.findViewById(R.id.like_name);
            like_price = (TextView)view.findViewById(R.id.like_price);
            add_cart = (ImageView)view.findViewById(R.id.add_cart);
            counts = (TextView)view.findViewById(R.id.counts);
        }
    }
}
