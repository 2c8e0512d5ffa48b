/*
 * Shows a pageable list of alarm exception logs fetched from the server, with pull-to-refresh,
 * load-more, an ignore action per entry and a detail screen. loadPage sends the current pageNo and
 * pageSize, appends the returned logs to alarmLogs and sets hasMore from the reported total page
 * count. finishLoading then closes whichever refresh or load-more animation started the request.
 * resetPaging must run before any reload from page one, because loadPage only appends and never
 * clears. Ignoring an entry successfully, or returning from the detail screen, resets paging and
 * reloads the first page.
 */
package net.quavimex.electricvehicleusual.activities.usual;

import android.content.Intent;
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
import net.quavimex.electricvehicleusual.adapter.AlarmMessageAdapter;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.bean.AlarmExpLogRequest;
import net.quavimex.electricvehicleusual.bean.BaseEntity;
import net.quavimex.electricvehicleusual.bean.KeywordRequest;
import net.quavimex.electricvehicleusual.bean.MyExpAlarmMessageEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.view.EnsureHintDialog;

import org.xutils.http.RequestParams;

/**
 * Description:异常日志列表
 */
public class ExpAlarmMessageActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Used for both the list request and the ignore request; each call supplies its own result
     * callback.
     */
    private ApiRequest requestHelper = new ApiRequest<>(this);

    /**
     * Replaced by a new dialog each time an entry's ignore action fires; the ignore request
     * callbacks dismiss whichever dialog is held here when they complete.
     */
    private EnsureHintDialog ignoreDialog;

    public LinearLayout backLayout;
    private TextView titleText;
    private TextView rightFuncText;
    private RelativeLayout rightFuncLayout;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private AlarmMessageAdapter adapter;

    /**
     * Handed to the adapter in initViews; loadPage appends to it and resetPaging clears it, each
     * followed by notifyDataSetChanged.
     */
    private List<MyExpAlarmMessageEntity.DataBean.AlarmExceptionLogListBean> alarmLogs = new ArrayList<>();

    /**
     * Page to request next, starting at 1. Load-more increments it before requesting, and
     * finishLoading decrements it again if that request fails, so the same page is asked for next
     * time.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Total page count from the last successful response; -1 until one arrives.
     */
    private int totalPages = -1;

    /**
     * Whether a page after pageNo exists. Set from totalPages after each successful load, and set
     * to true by resetPaging so a fresh list allows load-more.
     */
    private boolean hasMore = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_message_list);
        adjustStatusBar(ExpAlarmMessageActivity.this);
        initViews();
        loadInitialData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载异常日志
     *
     * @param action 0：首次加载数据；1：下拉刷新，清空页码，重新加载首页数据；2：翻页，继续加载剩下页数据
     */
    private void loadPage(int action) {
        RequestParams params = new RequestParams(ApiUrls.getExceptionLogListUrl());
        // The request carries only paging fields; every callback below ends in finishLoading with
        // the same action, so the animation that started the request is always closed.
        KeywordRequest request = new KeywordRequest();
        request.setPrmPageNo(pageNo);
        request.setPrmItemsPerPage(pageSize);
        requestHelper.request(ExpAlarmMessageActivity.this, request, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onNetworkUnavailable() {
                finishLoading(action, false);
            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    MyExpAlarmMessageEntity entity = JSON.parseObject(result, MyExpAlarmMessageEntity.class);
                    // Success needs a parsed entity with data and page info and the code "0"; any
                    // other outcome shows a message and reports failure to finishLoading.
                    if (entity != null && entity.getData() != null && entity.getData().getPage() != null && "0".equals(entity.getCode())) {
                        totalPages = entity.getData().getPage().getTotalPage();
                        List<MyExpAlarmMessageEntity.DataBean.AlarmExceptionLogListBean> logs = entity.getData().getAlarmExceptionLogList();
                        // An empty or missing list still counts as success: nothing is appended,
                        // but hasMore and the animation are still updated.
                        if (logs != null && !logs.isEmpty()) {
                            totalPages = entity.getData().getPage().getTotalPage();
                            alarmLogs.addAll(logs);
                        } else {
                            ToastUtils.showToast(ExpAlarmMessageActivity.this, "");
                        }

                        // Example: totalPages 3 with pageNo 2 gives hasMore true; pageNo 3, or a
                        // reported total of 0, gives false.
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
                        // Non-success code: shows the message sent by the server.
                        ToastUtils.showToast(ExpAlarmMessageActivity.this, entity.getMsg());
                    } else {
                        ToastUtils.showToast(ExpAlarmMessageActivity.this, "");
                    }
                } else {
                    ToastUtils.showToast(ExpAlarmMessageActivity.this, "");
                }
                finishLoading(action, false);
            }

            @Override
            public void onFailure(Throwable ex, int code) {
                switch (code) {
                    case 2:
                        ToastUtils.showToast(ExpAlarmMessageActivity.this, "");
                        break;
                    default:
                        ToastUtils.showToast(ExpAlarmMessageActivity.this, "");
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
        // Action 0 (initial or programmatic reload) has no animation to close. Action 1 closes
        // pull-to-refresh. Action 2 closes load-more, with the no-more-data flag set when hasMore
        // is false so the footer stops offering further pages.
        switch (action) {
            case 0:
                break;
            case 1: {
                // The first argument is the delay in milliseconds before the animation ends.
                refreshLayout.finishRefresh(1, isSuccess);
                break;
            }
            case 2: {
                if (!isSuccess) { // 翻页失败，页码退回，下次仍请求这一页
                    // Example: load-more moved pageNo from 2 to 3; on failure it returns to 2
                    // while hasMore keeps its earlier value, so the next load-more requests page 3
                    // again.
                    pageNo -= 1;
                }
                if (hasMore) {
                    refreshLayout.finishLoadMore(1, isSuccess, false);
                } else {
                    refreshLayout.finishLoadMore(1, isSuccess, true);
                }
                break;
            }
        }
    }

    /**
     * Description:提交选中的异常日志，成功后重新加载列表
     */
    private void ignoreLog(MyExpAlarmMessageEntity.DataBean.AlarmExceptionLogListBean logBean) {
        RequestParams params = new RequestParams(ApiUrls.getExceptionLogIgnoreUrl());
        AlarmExpLogRequest request = new AlarmExpLogRequest();
        // Sends only the selected log's id. Only a response with code "0" resets paging and
        // reloads; every outcome, including no network and failure, dismisses the dialog.
        request.setAlarmLogId(logBean.getAlarmLogId());
        requestHelper.request(ExpAlarmMessageActivity.this, request, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onNetworkUnavailable() {
                ignoreDialog.dismiss();
            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    BaseEntity entity = JSON.parseObject(result, BaseEntity.class);
                    if (entity != null && "0".equals(entity.getCode())) {
                        ToastUtils.showToast(ExpAlarmMessageActivity.this, "");
                        // Reset first because loadPage only appends; without it the fresh first
                        // page would be added after the entries already shown.
                        resetPaging();
                        // Action 0 is used because no refresh or load-more animation is running
                        // for this reload.
                        loadPage(0);
                    } else if (entity != null) {
                        ToastUtils.showToast(ExpAlarmMessageActivity.this, entity.getMsg());
                    } else {
                        ToastUtils.showToast(ExpAlarmMessageActivity.this, "");
                    }
                } else {
                    ToastUtils.showToast(ExpAlarmMessageActivity.this, "");
                }
                ignoreDialog.dismiss();
            }

            @Override
            public void onFailure(Throwable ex, int code) {
                switch (code) {
                    case 2:
                        ToastUtils.showToast(ExpAlarmMessageActivity.this, "");
                        break;
                    default:
                        ToastUtils.showToast(ExpAlarmMessageActivity.this, "");
                        break;
                }
                ignoreDialog.dismiss();
            }
        });
    }

    /**
     * 查看详情
     */
    private void openDetail(MyExpAlarmMessageEntity.DataBean.AlarmExceptionLogListBean logBean) {
        Intent intent = new Intent(ExpAlarmMessageActivity.this, AKeyAlarmActivity.class);
        // The log is attached under the key "alarmExpLog" only when it is non-null.
        if (logBean != null) {
            intent.putExtra("alarmExpLog", logBean);
        }
        // onActivityResult does not check this request code; any return reloads the list.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
    }

    private void loadInitialData() {
        loadPage(0);
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        rightFuncLayout = (RelativeLayout) findViewById(R.id.rl_right_func);
        rightFuncText = (TextView) findViewById(R.id.tv_right_func);
        titleText = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefresh);

        titleText.setText("");
        backLayout.setOnClickListener(ExpAlarmMessageActivity.this);

        rightFuncText.setText("");
        rightFuncLayout.setOnClickListener(ExpAlarmMessageActivity.this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ExpAlarmMessageActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives alarmLogs; the positions its listener reports are used to index
        // that list.
        adapter = new AlarmMessageAdapter(ExpAlarmMessageActivity.this, alarmLogs, 2);
        adapter.setOnAlarmActionListener(new AlarmMessageAdapter.OnAlarmActionListener() {
            @Override
            public void onIgnore(int position) {
                ignoreDialog = new EnsureHintDialog(ExpAlarmMessageActivity.this, "");
                ignoreDialog.setListener(new EnsureHintDialog.OnEnsureHintListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onEnsure(String typedValue) {
                        // The entry is looked up when the user confirms, using the position
                        // captured when the dialog was opened.
                        MyExpAlarmMessageEntity.DataBean.AlarmExceptionLogListBean logBean = alarmLogs.get(position);
                        ignoreLog(logBean);
                    }

                    @Override
                    public void onCancel(String typedValue) {
                        ignoreDialog.dismiss();
                    }
                });
                ignoreDialog.show();
            }

            @Override
            public void onAlarm(int position) {
                MyExpAlarmMessageEntity.DataBean.AlarmExceptionLogListBean logBean = alarmLogs.get(position);
                openDetail(logBean);
            }
        });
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
                    ExpAlarmMessageActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

    }

    /**
     * 重置分页数据
     */
    private void resetPaging() {
        // hasMore is set true ahead of the response and setNoMoreData(false) re-enables a footer
        // that an earlier last page had marked as finished; the next successful loadPage sets
        // hasMore from the real page count.
        pageNo = 1;
        hasMore = true;
        alarmLogs.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.setNoMoreData(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return to this screen, whatever the request or result code, reloads from page 1
        // without a refresh animation.
        resetPaging();
        loadPage(0);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the right-hand action opens the message list with a slide
        // transition.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_right_func:
                startActivity(new Intent(ExpAlarmMessageActivity.this, MyMessageListActivity.class));
                overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                break;
            default:
                break;
        }
    }
}
