/*
 * Loads the product's description and shows it as HTML in a WebView. initView reads the id saved
 * under "pro_pid" and posts it to the same product endpoint that DetailGoodsTopHolder uses. A
 * response whose code is "1" is parsed, and its description is wrapped in a page and loaded. The
 * id is read only once, and no public method reloads the data, so a different product needs a new
 * holder.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.DetailGoodsBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDescriptionHolder extends BaseHolder {
    private WebView web_view;
    private String html;
    private String url;
    private String pro_pid;

    @Override
    protected View initView() {
        View view = UIUtils.inflate(R.layout.goods_description_holder_layout);
        web_view = (WebView)view.findViewById(R.id.web_view);
        url = "api/product/GetProduct";
        // Read only here, so this holder shows the product whose id was saved before it was built,
        // or sends "" if none was saved.
        pro_pid = ShareUtil.getStringData(UIUtils.getContext(), "pro_pid", "");
        getNewData(url,pro_pid);
        return view;
    }

    @Override
    public void refreshView() {
        
    }

    private void getNewData(String url, String pid){
        RequestParams params = new RequestParams();
        params.addBodyParameter("pid",pid);//商品id
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    // As in the top holder, the string check accepts a numeric or text 1, and a
                    // missing "code" key is caught as a JSONException.
                    if ("1".equals(code)) {
                        processData(responseInfo.result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void processData(String result) {
        DetailGoodsBean detailGoodsBean= GsonUtils.jsonToBean(result,DetailGoodsBean.class);
        if(detailGoodsBean.getCode() == 1){
            html = detailGoodsBean.getProductDetail().getProductInfo().getDescription();
            // The description is wrapped as a page body; for example, "<p>Oak</p>" becomes
            // <html><body><p>Oak</p></body></html>.
            String html_ = "<html><body>" +html+"</body></html>";
            web_view.loadDataWithBaseURL(null, html_, "text/html", "utf-8", null);
            // These settings are applied after the load call; wide viewport together with overview
            // mode lets wide description content fit the screen width.
            final WebSettings settings = web_view.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            web_view.setWebChromeClient(new WebChromeClient());
        }
    }
}
