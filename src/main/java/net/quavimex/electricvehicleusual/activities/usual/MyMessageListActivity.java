/*
 * Shows a pageable list of alarm messages with pull-to-refresh and load-more. loadPage requests
 * pageNo with pageSize items, appends the returned messages to alarmList and sets hasMore from the
 * reported total page count. finishLoading then closes the refresh or load-more animation chosen
 * by the action argument. resetPaging clears the list and returns to page 1 before each
 * pull-to-refresh, since loadPage never clears on its own.
 */
package net.quavimex.electricvehicleusual.activities.usual;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.adapter.MyMessageAdapter;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.bean.KeywordRequest;
import net.quavimex.electricvehicleusual.bean.MyAlarmMessageEntity;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.ToastUtils;

import org.xutils.http.RequestParams;

/**
 * Description:我的消息列表
 */
public class MyMessageListActivity extends BaseActivity implements View.OnClickListener {


    private ApiRequest requestHelper = new ApiRequest<>(this);

    public LinearLayout backLayout;
    private TextView titleText;
    private TextView rightFuncText;
    private RelativeLayout rightFuncLayout;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private MyMessageAdapter adapter;

    private List<UserDetailEntity.DataBean.EbikeListBean> ebikeList = new ArrayList<>();
    /**
     * Handed to the adapter in initViews; loadPage appends to it and resetPaging clears it, each
     * followed by notifyDataSetChanged.
     */
    private List<MyAlarmMessageEntity.DataBean.AtAlarmListBean> alarmList = new ArrayList<>();

    /**
     * Page to request next. Load-more increments it before requesting, and finishLoading
     * decrements it if that request fails, so the same page is requested again.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Total page count from the last successful response; -1 until one arrives.
     */
    private int totalPages = -1;

    /**
     * Whether a page after pageNo exists; set after each successful load and set to true by
     * resetPaging.
     */
    private boolean hasMore = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        adjustStatusBar(MyMessageListActivity.this);
        initViews();
        loadInitialData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载报警消息
     *
     * @param action 0：首次加载数据；1：下拉刷新，清空页码，重新加载首页数据；2：翻页，继续加载剩下页数据
     */
    private void loadPage(int action) {
        RequestParams params = new RequestParams(ApiUrls.getAlarmListUrl());
        // Only paging fields are sent; each callback below ends in finishLoading with the same
        // action, so the triggering animation always closes.
        KeywordRequest request = new KeywordRequest();
        request.setPrmPageNo(pageNo);
        request.setPrmItemsPerPage(pageSize);
        requestHelper.request(MyMessageListActivity.this, request, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onNetworkUnavailable() {
                finishLoading(action, false);
            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    MyAlarmMessageEntity entity = JSON.parseObject(result, MyAlarmMessageEntity.class);
                    // Success needs a parsed entity with data and page info and the code "0";
                    // anything else shows a message and reports failure.
                    if (entity != null && entity.getData() != null && entity.getData().getPage() != null && "0".equals(entity.getCode())) {
                        totalPages = entity.getData().getPage().getTotalPage();
                        List<MyAlarmMessageEntity.DataBean.AtAlarmListBean> messages = entity.getData().getAtAlarmList();
                        // An empty or missing list still counts as success: nothing is appended,
                        // but hasMore and the animation are updated.
                        if (messages != null && !messages.isEmpty()) {
                            totalPages = entity.getData().getPage().getTotalPage();
                            alarmList.addAll(messages);
                        } else {
                            ToastUtils.showToast(MyMessageListActivity.this, "");
                        }

                        // Example: totalPages 4 with pageNo 3 gives hasMore true; pageNo 4, or a
                        // total of 0, gives false.
                        if (totalPages > 0 && pageNo < totalPages) {
                            hasMore = true;
                        } else { // 最后一页，或没有数据
                            hasMore = false;
                        }

                        adapter.notifyDataSetChanged();

                        finishLoading(action, true);
                        // Returning here keeps the failed finishLoading call below for unparsed or
                        // rejected responses only.
                        return;
                    } else if (entity != null) {
                        ToastUtils.showToast(MyMessageListActivity.this, entity.getMsg());
                    } else {
                        ToastUtils.showToast(MyMessageListActivity.this, "");
                    }
                } else {
                    ToastUtils.showToast(MyMessageListActivity.this, "");
                }
                finishLoading(action, false);
            }

            @Override
            public void onFailure(Throwable ex, int code) {
                switch (code) {
                    case 2:
                        ToastUtils.showToast(MyMessageListActivity.this, "");
                        break;
                    default:
                        ToastUtils.showToast(MyMessageListActivity.this, "");
                        break;
                }
                // Every failure code, not only 2, reports a failed load so the animation still
                // ends.
                finishLoading(action, false);
            }
        });
    }

    /**
     * 展示完成加载动画
     */
    private void finishLoading(int action, boolean isSuccess) {
        // Action 0 has no animation to close, action 1 closes pull-to-refresh, and action 2 closes
        // load-more.
        switch (action) {
            case 0:
                break;
            case 1: {
                refreshLayout.finishRefresh(1, isSuccess);
                break;
            }
            case 2: {
                if (!isSuccess) { // 翻页失败，页码退回，下次仍请求这一页
                    // Example: load-more moved pageNo from 1 to 2; on failure it returns to 1, so
                    // the next load-more requests page 2 again.
                    pageNo -= 1;
                }
                if (hasMore) {
                    refreshLayout.finishLoadMore(1, isSuccess, false);
                } else {
                    // With hasMore false the footer is marked as having no more data.
                    refreshLayout.finishLoadMore(1, isSuccess, true);
                }
                break;
            }
        }
    }


    private void loadInitialData() {
        loadPage(0);
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        rightFuncLayout = (RelativeLayout) findViewById(R.id.rl_right_func);
        titleText = (TextView) findViewById(R.id.tv_title);
        rightFuncText = (TextView) findViewById(R.id.tv_right_func);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefresh);

        titleText.setText("");
        backLayout.setOnClickListener(MyMessageListActivity.this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(MyMessageListActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives alarmList, the list that loadPage and resetPaging change.
        adapter = new MyMessageAdapter(MyMessageListActivity.this, alarmList, 1);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears to page 1 before requesting, so the list is replaced rather than appended
                // to.
                resetPaging();
                loadPage(1);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When hasMore is false no request is made and the footer switches to its
                // no-more-data state at once.
                if (hasMore) {
                    pageNo += 1;
                    loadPage(2);
                } else {
                    MyMessageListActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }


    /**
     * 重置分页数据
     */
    private void resetPaging() {
        // hasMore is set true ahead of the response and setNoMoreData(false) re-enables a footer
        // an earlier last page had closed; the next successful loadPage sets hasMore from the real
        // page count.
        pageNo = 1;
        hasMore = true;
        alarmList.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.setNoMoreData(false);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; it closes the screen.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }
}
