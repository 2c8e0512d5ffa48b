/*
 * Lets the user filter a locally cached organization list by name and return the chosen
 * organization to the caller. initView parses the JSON array stored under the preference key
 * "orgListJsonStr" into shownOrgs, which backs the adapter. It copies the same elements into
 * allOrgs as the unfiltered source. A keyboard search action rebuilds shownOrgs in place from
 * allOrgs, and the clear icon refills it with every entry; both then notify the adapter. Tapping a
 * row returns that row's organization as the "orgInfo" extra with RESULT_OK and closes the screen.
 */
package net.quavimex.electricvehicleusual.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.adapter.OrgAdapter;
import net.quavimex.electricvehicleusual.bean.VersionAndOrgListEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.view.MyListView;

public class OrgListSearchActivity extends BaseActivity implements View.OnClickListener {


    public LinearLayout backButton;
    private EditText searchEdit;
    private ImageView clearButton;
    private MyListView searchListView;
    private String keyword;
    private OrgAdapter adapter;
    private ApiRequest<OrgListSearchActivity> presenter = new ApiRequest<>(this);
    private boolean searching = false;
    private int currentPage = 1;
    private int pageSize = 10;
    private int selectedIndex = -1;
    private boolean hasMore = false;
    /**
     * Unfiltered source for every search. It is filled once from the cached JSON and not modified
     * afterwards, so a filter can always be rebuilt or undone from it.
     */
    private List<VersionAndOrgListEntity.DataBean.OrgListBean> allOrgs = new ArrayList<>();
    /**
     * Rows currently listed. After loading it is only emptied and refilled in place, and
     * onOrgSelected looks positions up in it, so a selected position refers to the filtered list
     * on screen.
     */
    private List<VersionAndOrgListEntity.DataBean.OrgListBean> shownOrgs = new ArrayList<>();

    /**
     * 进行数据搜索
     */
    private void searchOrgs(String keyWord) {
        // Scans allOrgs in order and collects entries whose name contains the keyword. Null
        // entries and entries with an empty name are skipped, and the result keeps the original
        // order. Callers pass a non-empty keyword.
        ArrayList<VersionAndOrgListEntity.DataBean.OrgListBean> searchedOrgs = new ArrayList<>();
        for (int i = 0; i < allOrgs.size(); i++) {
            VersionAndOrgListEntity.DataBean.OrgListBean orgListBean = allOrgs.get(i);
            if (orgListBean != null) {
                String orgName = orgListBean.getOrgName();
                if (!TextUtils.isEmpty(orgName)) {
                    // String.contains is case-sensitive and matches anywhere in the name: with
                    // names "North Depot" and "South Station", keyword "Depot" keeps only the
                    // first, while "depot" keeps none.
                    if (orgName.contains(keyWord)) {
                        searchedOrgs.add(orgListBean);
                    }
                }
            }
        }
        // shownOrgs is cleared before the matches are added, so results replace the previous list
        // instead of appending to it.
        resetPaging();
        if (!searchedOrgs.isEmpty()) {
            shownOrgs.addAll(searchedOrgs);
        } else {
            // With no match the list stays empty after the reset above, and the toast explains the
            // blank list.
            ToastUtils.showToast(this, "未搜索到相关内容");
        }
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        backButton = (LinearLayout) findViewById(R.id.ll_back);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        searchListView = (MyListView) findViewById(R.id.search_list_view);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // Typing only toggles the clear icon; filtering waits for the keyboard's search action
        // below.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString();
                // Empty text hides the clear icon with INVISIBLE, which keeps its space in the
                // layout; any text shows it.
                if (TextUtils.isEmpty(keyword)) {
                    if (clearButton.getVisibility() != View.INVISIBLE) {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (clearButton.getVisibility() != View.VISIBLE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, and the keyword is re-read from the view at
                // that moment. An empty keyword shows a toast and leaves the current list
                // unchanged.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = v.getText().toString();
                    //隐藏键盘
                    hideKeyboard(OrgListSearchActivity.this);
                    if (!TextUtils.isEmpty(keyword)) {
                        searchOrgs(keyword);
                    } else {
                        ToastUtils.showToast(OrgListSearchActivity.this, "搜索内容不能为空");
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        String orgListJson = SpUtils.getString(this, "orgListJsonStr");
        // Without the cached list the screen closes, and the adapter is never created.
        if (TextUtils.isEmpty(orgListJson)) {
            ToastUtils.showToast(this, "数据异常,请稍候重试");
            finish();
        } else {
            shownOrgs = JSON.parseArray(orgListJson, VersionAndOrgListEntity.DataBean.OrgListBean.class);
            // allOrgs is a separate list holding the same element objects, so clearing shownOrgs
            // later does not empty allOrgs.
            allOrgs.addAll(shownOrgs);
            adapter = new OrgAdapter(this, shownOrgs);
            adapter.setOnOrgSelectListener(new OrgAdapter.OnOrgSelectListener() {
                @Override
                public void onOrgSelected(int position) {
                    // position indexes the filtered list, so the returned organization is the one
                    // displayed in that row.
                    VersionAndOrgListEntity.DataBean.OrgListBean orgListBean = shownOrgs.get(position);
                    Intent data = new Intent();
                    data.putExtra("orgInfo", orgListBean);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            searchListView.setAdapter(adapter);
        }
    }

    /**
     * 重置分页数据
     */
    private void resetPaging() {
        currentPage = 1;
        hasMore = false;
        // Cleared in place rather than replaced, so the list object handed to the adapter stays
        // the same.
        shownOrgs.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_clear:
                keyword = "";
                // Setting empty text fires afterTextChanged, which hides the clear icon.
                searchEdit.setText(keyword);
                // shownOrgs only ever holds entries taken from allOrgs, so a smaller size means a
                // filter is active. At equal size the full list is already shown and no refresh is
                // needed.
                if (shownOrgs.size() < allOrgs.size()) {
                    shownOrgs.clear();
                    shownOrgs.addAll(allOrgs);
                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls depend on it.
        setContentView(R.layout.activity_org_search);
        adjustStatusBar(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
