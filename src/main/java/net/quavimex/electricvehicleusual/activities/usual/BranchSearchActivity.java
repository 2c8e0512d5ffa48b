/*
 * Keyword search screen that keeps a most-recent-first history of up to ten keywords as a JSON
 * array stored under "keyword" in SpUtils. initHistory loads that array into historyList, which
 * KeywordAdapter displays. Picking an entry or pressing search runs search(), which updates and
 * saves the history, then returns the keyword to the caller with result code 102 and closes.
 * Clearing the history empties both the list and the stored value.
 */
package net.quavimex.electricvehicleusual.activities.usual;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.adapter.KeywordAdapter;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.view.MyListView;

/**
 * 搜索模版
 */
public class BranchSearchActivity extends BaseActivity implements View.OnClickListener{
    public LinearLayout backButton;
    //搜索框
    private EditText searchEdit;
    private TextView searchButton;
    //清除历史按钮
    private TextView clearHistoryView;
    private ImageView clearIcon;
    //历史
    private MyListView historyListView;
    private KeywordAdapter historyAdapter;

    //网络请求
    private ApiRequest presenter = new ApiRequest<>(this);
    //历史相关
    private List<String> historyList = new ArrayList<>();
    /**
     * Maximum number of history entries kept; search() drops the oldest one beyond this.
     */
    private static int historyLimit = 10;

    private void initHistory() {
        historyAdapter = new KeywordAdapter(this, historyList);
        historyAdapter.setOnKeywordSelectListener(new KeywordAdapter.OnKeywordSelectListener() {
            @Override
            public void onKeywordSelected(int position) {
                // Tapping an entry fills the box and searches at once, so the screen closes with
                // that keyword.
                searchEdit.setText(historyList.get(position));
                search();
            }
        });
        historyListView.setAdapter(historyAdapter);
        String keywordsJson = SpUtils.getString(BranchSearchActivity.this, "keyword");
        // An empty stored string, which is what clearing the history writes, hides both the list
        // and the clear button.
        if (!TextUtils.isEmpty(keywordsJson)) {
            List<String> historyKeywords = JSON.parseArray(keywordsJson, String.class);
            historyList.addAll(historyKeywords);

            if (historyList != null && !historyList.isEmpty()) {
                historyListView.setVisibility(View.VISIBLE);
                clearHistoryView.setVisibility(View.VISIBLE);
                historyAdapter.notifyDataSetChanged();
            } else {
                historyListView.setVisibility(View.GONE);
                clearHistoryView.setVisibility(View.GONE);
            }
        } else {
            historyListView.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.ll_back);
        historyListView = (MyListView) findViewById(R.id.search_list_view);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        clearHistoryView = (TextView) findViewById(R.id.tv_clear_history);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);
        clearIcon.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    clearIcon.setVisibility(View.INVISIBLE);
                } else {
                    if (clearIcon.getVisibility() != View.VISIBLE) {
                        clearIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void search() {
        String keyword = searchEdit.getText().toString();
        // Only an empty box is rejected; the text is not trimmed, so a keyword made of spaces is
        // accepted.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(this, "关键词不能为空");
            return;
        }
        //查询记录中是否存在
        int duplicateIndex = -1;
        // The history holds no duplicates, so at most one match is found.
        for (int i = 0; i < historyList.size(); i++) {
            if (keyword.equals(historyList.get(i))) {
                duplicateIndex = i;
            }
        }
        if (duplicateIndex != -1) {
            historyList.remove(duplicateIndex);
        }
        // The keyword moves to the front. Example: [a, b, c] searched with b becomes [b, a, c].
        // With ten entries and a new keyword the list reaches eleven, and index 10, the oldest, is
        // removed.
        historyList.add(0, keyword);
        if (historyList.size() > historyLimit) {
            historyList.remove(historyLimit);
        }
        String jsonKeyword = JSON.toJSONString(historyList);
        SpUtils.put(BranchSearchActivity.this, "keyword", jsonKeyword);

        //返回关键词
        Intent intent = new Intent();
        intent.putExtra("keyword", keyword);
        // The caller reads the "keyword" extra under result code 102.
        setResult(102, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_search:
                search();
                break;
            case R.id.iv_clear:
                searchEdit.setText("");
                break;
            case R.id.tv_clear_history:
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                // Stores an empty string, so the next initHistory treats the history as empty.
                SpUtils.put(BranchSearchActivity.this, "keyword", "");
                clearHistoryView.setVisibility(View.GONE);
                historyListView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_search);
        adjustStatusBar(this);
        initViews();
        // Views are bound first because initHistory sets their visibility and adapter.
        initHistory();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
