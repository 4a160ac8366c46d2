/*
 * Fills the review section of the product detail page. Like DetailGoodsBottomHolder, it posts the
 * saved pro_pid to api/product/GetProduct when built. On code 1 it shows the review count and the
 * reviewB value after the 好评 label. It then lists the reviews through DetailConmmentAdapter in a
 * CustomListView, or makes tv_zan_wu_pingjia visible when the list is empty. Tapping the header
 * row or the arrow switches DetailActivity's pager to page 2.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.adapter.BriroZoAdapter;
import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.DetailGoodsBean;
import com.brirozo.zhuangshiyigou.ui.widget.view.CustomListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailGoodsMiddleHolder extends BaseHolder {
	private int reviewCount;
	private String reviewB;
	private List<DetailGoodsBean.ReviewInfoBean.ReviewListBean> reviewList;
	private String url;
	private CustomListView detail_conment_listview;
	private DetailConmmentAdapter detailConmmentAdapter;
	private String pro_pid;
	private RelativeLayout detail_conmment_rl;
	private TextView detail_conmment_tv1;
	private TextView detail_conmment_tv2;

	private ImageView detail_watch_all_comment;
    private RelativeLayout tv_zan_wu_pingjia;

	/**
	 * Runs inside the BaseHolder constructor, so the request below starts as soon as the holder is
	 * created, with pro_pid read from saved data (empty if none is saved).
	 */
	@Override
	protected View initView() {
		View view = UIUtils.inflate(R.layout.detail_fragment_layout_2);
		detail_conment_listview = (CustomListView) view.findViewById(R.id.detail_conment_listview);
		detail_conmment_rl = (RelativeLayout) view.findViewById(R.id.detail_conmment_rl);
		detail_conmment_tv1 = (TextView) view.findViewById(R.id.detail_conmment_tv1);
		detail_conmment_tv2 = (TextView) view.findViewById(R.id.detail_conmment_tv2);
		detail_watch_all_comment = (ImageView) view.findViewById(R.id.detail_watch_all_comment);
        tv_zan_wu_pingjia = (RelativeLayout) view.findViewById(R.id.tv_zan_wu_pingjia);
		//关闭listview焦点
		detail_conment_listview.setFocusable(false);
		url = "api/product/GetProduct";
		pro_pid = ShareUtil.getStringData(UIUtils.getContext(), "pro_pid", "");
		getNewData(url, pro_pid);
		detail_watch_all_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page 2 of the detail pager holds the full review list; the header row opens the
				// same page.
				DetailActivity.view_pager.setCurrentItem(2);
			}
		});
		detail_conmment_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailActivity.view_pager.setCurrentItem(2);
			}
		});

		return view;

	}

	@Override
	public void refreshView() {

	}

	/**
	 * 联网请求商品详细信息
	 * @param url
	 * @param pro_pid
     */
	private void getNewData(String url, String pro_pid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", pro_pid);
		MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String json_code = jsonObject.getString("code");
					if("1".equals(json_code)){
						processData(responseInfo.result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Reached only after the caller saw code "1"; Gson then reparses the full reply into
	 * DetailGoodsBean.
	 */
	private void processData(String json) {
		DetailGoodsBean detailGoodsBean = GsonUtils.jsonToBean(json, DetailGoodsBean.class);
		if(detailGoodsBean.getCode() == 1) {
			reviewCount = detailGoodsBean.getReviewInfo().getReviewCount();
			reviewB = detailGoodsBean.getReviewInfo().getReviewB();
			reviewList = detailGoodsBean.getReviewInfo().getReviewList();
			// With reviewCount 12, the title reads 商品评价(12); reviewB is appended unchanged after
			// the 好评 label.
			detail_conmment_tv1.setText("商品评价("+reviewCount+")");
			detail_conmment_tv2.setText("好评"+reviewB);

            // An empty review list makes tv_zan_wu_pingjia visible instead of creating the
            // adapter. A non-empty list creates the adapter once, and later calls only refresh it.
            if(reviewList.size() != 0){

			if(detailConmmentAdapter == null) {
				detailConmmentAdapter = new DetailConmmentAdapter(UIUtils.getContext(), reviewList);
				detail_conment_listview.setAdapter(detailConmmentAdapter);
			}else{
				detailConmmentAdapter.notifyDataSetChanged();
				}
			}else{
                tv_zan_wu_pingjia.setVisibility(View.VISIBLE);
            }
		}
	}

	/**
	 * 适配器
	 */
	private class DetailConmmentAdapter extends BriroZoAdapter {

		/**
		 * Rows are read from this list by position; it is the list handed over when the adapter
		 * was created.
		 */
		List<DetailGoodsBean.ReviewInfoBean.ReviewListBean> list;
		public DetailConmmentAdapter(Context context, List<DetailGoodsBean.ReviewInfoBean.ReviewListBean> list) {
			super(context, list);
			this.list = list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but their child views are looked up again on every call.
			if(convertView == null) {
				convertView = View.inflate(context,R.layout.detail_conmment_item,null);
			}
			TextView detail_conment_nicheng = (TextView) convertView.findViewById(R.id.detail_conment_nicheng);
			TextView detail_conment_date = (TextView) convertView.findViewById(R.id.detail_conment_date);
			TextView detail_conment_msg = (TextView) convertView.findViewById(R.id.detail_conment_msg);
			RatingBar detail_conment_rating = (RatingBar) convertView.findViewById(R.id.detail_conment_rating);
			// Any exception while filling the row, such as one from a null nickname or review
			// time, is printed, and the row is returned as filled so far.
			try {
				int isanonymous = list.get(position).getIsanonymous();
				// Anonymous names keep only their first and last characters: "Alice" becomes
				// "A***e", and a blank or one-character name becomes just "***".
				if(1==isanonymous){
					if (list.get(position).getNickname().trim().length() <= 1) {
						detail_conment_nicheng.setText("***");
					} else {
						detail_conment_nicheng.setText(list.get(position).getNickname().trim().substring(0, 1) + "***" + list.get(position).getNickname().trim().substring(list.get(position).getNickname().trim().length() - 1, list.get(position).getNickname().trim().length()));
					}
				}else{
					// When isanonymous is any value other than 1, the nickname is shown trimmed
					// but otherwise whole.
					detail_conment_nicheng.setText(list.get(position).getNickname().trim());
				}
				// This keeps the first ten characters, the date part of a yyyy-MM-dd time; a
				// shorter string is shown whole.
				detail_conment_date.setText(list.get(position).getReviewtime().substring(0,Math.min(10,list.get(position).getReviewtime().length())));
				detail_conment_msg.setText(list.get(position).getMessage());
				// getStar sets how many stars the bar draws, so 4 draws four stars, rather than
				// setting the filled rating.
				detail_conment_rating.setNumStars(list.get(position).getStar());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
