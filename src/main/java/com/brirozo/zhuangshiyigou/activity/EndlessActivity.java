/*
 * Shows a titled web page picked by the "title" extra of the launching intent: the title goes into
 * the header, and four known titles (terms of service, about us, almanac, calculator) each load a
 * fixed page into the WebView with JavaScript, wide viewport and overview-mode scaling turned on.
 * Any other title leaves the WebView without a page. The close icon finishes the activity.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;

public class EndlessActivity extends BaseActivity {
    private ImageView endless_close;
    private TextView endless_title;
    private WebView service_about_us;
    private ListView product_listView;

    @Override
    protected void initView() {
        setContentView(R.layout.endless_layout);
        endless_close = (ImageView) findViewById(R.id.endless_close);
        endless_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        endless_title = (TextView) findViewById(R.id.endless_title);
        // The intent must carry extras; the title is read from them here and again for each
        // comparison below.
        endless_title.setText(getIntent().getExtras().getString("title"));
        service_about_us = (WebView) findViewById(R.id.service_about_us);
        // Exact match on the title text; the four branches differ only in which page they load.
        if ("服务条款".equals(getIntent().getExtras().getString("title"))) {
            service_about_us.loadUrl("http://www.decor-shop.example/html5/server.htm");// 设置加载的页面
            WebSettings webSettings = service_about_us.getSettings();
            webSettings.setJavaScriptEnabled(true);// 设置使支持javascript脚本
            webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            service_about_us.setWebChromeClient(new WebChromeClient());
        }else if ("关于我们".equals(getIntent().getExtras().getString("title"))){
            service_about_us.loadUrl("http://www.decor-shop.example/html5/about.htm");// 设置加载的页面
            WebSettings webSettings = service_about_us.getSettings();
            webSettings.setJavaScriptEnabled(true);// 设置使支持javascript脚本
            webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            service_about_us.setWebChromeClient(new WebChromeClient());
        }else if ("黄历".equals(getIntent().getExtras().getString("title"))){
            service_about_us.loadUrl("http://www.decor-shop.example/html5/calendar.htm");// 设置加载的页面
            WebSettings webSettings = service_about_us.getSettings();
            webSettings.setJavaScriptEnabled(true);// 设置使支持javascript脚本
            webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            service_about_us.setWebChromeClient(new WebChromeClient());
        }else if ("计算器".equals(getIntent().getExtras().getString("title"))){
            service_about_us.loadUrl("http://www.decor-shop.example/html5/calculator/index.htm");// 设置加载的页面
            WebSettings webSettings = service_about_us.getSettings();
            webSettings.setJavaScriptEnabled(true);// 设置使支持javascript脚本
            webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            service_about_us.setWebChromeClient(new WebChromeClient());
        }
    }

    @Override
    protected void init() {

    }


}
