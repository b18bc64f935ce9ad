/*
 * Fills the news list with 20 entries built locally, with no network call, and binds them to the
 * list view through the adapter.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.widget.ListView;

import com.callelio.store.adapter.GzwNewsAdapter;
import com.callelio.store.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快讯列表
 */
public class GzwNewsActivity extends BaseActivity {

    private ListView news_lv;// 快讯列表
    private GzwNewsAdapter news_adapter;// 快讯适配器
    private List<Map<String, Object>> news_list;// 快讯内容
    private Map<String, Object> news_map;// 快讯内容
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gzw_news);
        setTitleBar(100);
        news_lv = (ListView) findViewById(R.id.news_lv);
        setNewsData();
    }
    
    // 加载快讯数据
    public void setNewsData() {
        // Each map carries only the key text; for example, i = 0 gives 我的评论第1条 and i = 19 gives
        // 我的评论第20条.
        news_list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 20; i++) {
            news_map = new HashMap<String, Object>();
            news_map.put("text", "我的评论第"+(i+1)+"条");
            news_list.add(news_map);
        }
        news_adapter = new GzwNewsAdapter(this, news_list);
        news_lv.setAdapter(news_adapter);
    }

}
