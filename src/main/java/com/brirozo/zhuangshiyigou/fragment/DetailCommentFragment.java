/*
 * Shows the reviews of the product whose id is stored in shared preferences under "pro_pid".
 * createLoadedView finds the views and posts the id to the review endpoint. A response whose code
 * is "1" goes to processData, which copies each review's fields into parallel lists. ReviewAdapter
 * reads those lists by row position in getView. Load returns SUCCESS without loading anything, so
 * the reviews arrive later through the callback. When the server returns no reviews, the
 * empty-state text is shown instead.
 */
package com.brirozo.zhuangshiyigou.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.adapter.BriroZoAdapter;
import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.ProReviewBean;
import com.brirozo.zhuangshiyigou.ui.widget.LoadingPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 商品详情comment界面
 * 
 */
public class DetailCommentFragment extends BaseFragment {

	private ListView detail_commnet_listview;

	private String url;

	private String pro_pid;

	/**
	 * The nick, time, message, rating and anonymous lists run in parallel: entry i of each belongs
	 * to review i. processData rebuilds all of them together.
	 */
	private List<String> nickList;

	private List<String> reviewTimeList;

	private List<String> messageList;

	private List<Integer> ratingList;

	/**
	 * Holds the review beans themselves and is handed to the adapter. getView reads the parallel
	 * lists, not these items.
	 */
	private List proList;

	private List<Integer> isanonymousList;

	private ReviewAdapter reviewAdapter;

	private TextView zan_wu_ping_jia;

	@Override
	protected View createLoadedView() {
		View view = UIUtils.inflate(R.layout.detail_comment_fragment_layout);
		detail_commnet_listview = (ListView) view
				.findViewById(R.id.detail_commnet_listview);
		zan_wu_ping_jia = (TextView) view.findViewById(R.id.zan_wu_ping_jia);

		url = "api/product/getProductReview";
		pro_pid = ShareUtil.getStringData(UIUtils.getContext(), "pro_pid", "");
		// The request is sent only after both views are found, because the callback writes into
		// the list view and the empty-state text.
		getNewData(url, pro_pid);
		return view;
	}

	@Override
	protected LoadingPager.LoadResult Load() {
		return LoadingPager.LoadResult.SUCCESS;
	}

	private void getNewData(final String url, final String pid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", pid);
		// Asks for page 1 with up to 100 reviews; no further pages are requested.
		params.addBodyParameter("pagesize", "100");
		params.addBodyParameter("pagenumber", "1");
		MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsObject;
						try {
							jsObject = new JSONObject(responseInfo.result);
							String code = jsObject.getString("code");
							// The code is checked on a raw JSONObject before full parsing. A
							// missing "code" key throws a JSONException, which is printed, and
							// nothing is shown.
							if ("1".equals(code)) {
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

	private void processData(String result) {
		ProReviewBean proReviewBean = GsonUtils.jsonToBean(
				result, ProReviewBean.class);
		if (proReviewBean.getCode() == 1) {
			// New lists are created on every call and replace the ones getView reads.
			nickList = new ArrayList<String>();
			reviewTimeList = new ArrayList<String>();
			messageList = new ArrayList<String>();
			ratingList = new ArrayList<Integer>();
			proList = new ArrayList();
			isanonymousList = new ArrayList<Integer>();
			// An empty review list leaves the list view without an adapter and makes the
			// empty-state text visible.
			if (proReviewBean.getProductReviews().size() > 0) {
				proList.addAll(proReviewBean.getProductReviews());
				for (int i = 0; i < proReviewBean.getProductReviews().size(); i++) {
					nickList.add(proReviewBean.getProductReviews().get(i)
							.getNickname());
					reviewTimeList.add(proReviewBean.getProductReviews().get(i)
							.getReviewtime());
					messageList.add(proReviewBean.getProductReviews().get(i)
							.getMessage());
					ratingList.add(proReviewBean.getProductReviews().get(i)
							.getStar());
					isanonymousList.add(proReviewBean.getProductReviews()
							.get(i).getIsanonymous());
				}
				// The adapter is created once, on the first non-empty result; later results only
				// notify it.
				if (reviewAdapter == null) {
					reviewAdapter = new ReviewAdapter(UIUtils.getContext(),
							proList);
					detail_commnet_listview.setAdapter(reviewAdapter);
				} else {
					reviewAdapter.notifyDataSetChanged();
				}
			} else {
				zan_wu_ping_jia.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds one row per review, inflating a new row view only when the list has none to recycle.
	 */
	private class ReviewAdapter extends BriroZoAdapter {

		public ReviewAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.detail_conmment_item, null);
			}
			TextView detail_conment_nicheng = (TextView) convertView
					.findViewById(R.id.detail_conment_nicheng);
			TextView detail_conment_date = (TextView) convertView
					.findViewById(R.id.detail_conment_date);
			TextView detail_conment_msg = (TextView) convertView
					.findViewById(R.id.detail_conment_msg);
			RatingBar detail_conment_rating = (RatingBar) convertView
					.findViewById(R.id.detail_conment_rating);
			// An error while filling a row, such as a null field, is printed. The row is then
			// returned with the text it already had, which for a recycled view is the previous
			// review's.
			try {
				int isanonymous = isanonymousList.get(position);
				// A flag of 1 masks the trimmed nickname. A one-character name becomes "***";
				// longer names keep only their first and last characters, so "zhang" shows as
				// "z***g".
				if (1 == isanonymous) {
					if (nickList.get(position).trim().length() == 1) {
						detail_conment_nicheng.setText("***");
					} else {
						detail_conment_nicheng
								.setText(nickList.get(position).trim()
										.substring(0, 1)
										+ "***"
										+ nickList
												.get(position)
												.trim()
												.substring(
														nickList.get(position)
																.trim()
																.length() - 1,
														nickList.get(position)
																.trim()
																.length()));
					}
				} else {
					detail_conment_nicheng.setText(nickList.get(position)
							.trim());
				}
				// Keeps the first 10 characters, the date part of "yyyy-MM-dd HH:mm"; a shorter
				// string is shown whole.
				detail_conment_date.setText(reviewTimeList.get(position)
						.substring(0, Math.min(10, reviewTimeList.get(position).length())));
				detail_conment_msg.setText(messageList.get(position));
				// The star value sets how many stars the bar draws.
				detail_conment_rating.setNumStars(ratingList.get(position));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}
}
