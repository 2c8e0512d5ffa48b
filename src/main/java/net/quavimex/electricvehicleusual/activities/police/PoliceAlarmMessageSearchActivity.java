/*
 * Searches alarm messages by keyword and lists them page by page in a RecyclerView inside a
 * SmartRefreshLayout. A first search (button or keyboard), a pull-to-refresh and a load-more all
 * go through loadAlarms, which takes a load type of 0, 1 or 2. The load type decides whether the
 * keyword is taken again, and setLoadState uses it to end the matching gesture or to roll back the
 * page number. The shared fields pageNo, hasMorePages, alarmList and keyword carry the paging
 * state between these calls, and resetPaging must run before any page-1 load. Tapping an item
 * sends a mark-read request if needed and then opens VehicleSearchActivity; coming back from it
 * reloads page 1.
 */
package net.quavimex.electricvehicleusual.activities.police;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.adapter.PoliceAlarmMessageAdapter;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.bean.AlarmInfoListEntity;
import net.quavimex.electricvehicleusual.bean.BaseEntity;
import net.quavimex.electricvehicleusual.bean.KeywordRequest;
import net.quavimex.electricvehicleusual.bean.MessageReadRequest;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.ToastUtils;

import org.xutils.http.RequestParams;

public class PoliceAlarmMessageSearchActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout backButton; //返回按钮
    private EditText searchEditText;
    private TextView searchButton;
    private ImageView clearButton; //清空文本框的按钮
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private ApiRequest requestHelper;

    private PoliceAlarmMessageAdapter adapter; //警情消息列表的Adapter
    private List<AlarmInfoListEntity.DataBean.AlarmInfoListBean> alarmList; //警情消息数据集合
    private int pageNo; //警情消息列表查询页码
    private int pageSize; //警情消息列表每页显示的数量
    private int totalPages; //总共多少页
    /**
     * Set to true by resetPaging before each page-1 request, then worked out again from totalPages
     * on each successful response. Load-more only sends a request while it is true.
     */
    private boolean hasMorePages; //是否还有下一页数据

    private String inputText; //搜索输入框的输入内容
    /**
     * Only load types 0 and 1 copy the input into this field. Load-more pages therefore keep using
     * the keyword of the last fresh search, even if the text box has changed since.
     */
    private String keyword; //通过关键字查询警情消息时使用的搜索内容

    /**
     * The paging defaults are set here, before onCreate runs: page 1, 10 items per page, and
     * totalPages -1 until a response gives a real value.
     */
    public PoliceAlarmMessageSearchActivity() {

        this.requestHelper = new ApiRequest<>(this);
        this.alarmList = new ArrayList<>();

        this.pageNo = 1;
        this.pageSize = 10;
        this.totalPages = -1;
        this.hasMorePages = false;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_alarm_message_search);

        adjustStatusBar(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.ll_back);
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefresh);

        //设置监听
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() { //搜索框文本变化的监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                inputText = s.toString();
                // Both gestures are enabled only while the box holds text, so refresh and
                // load-more can never start with an empty search.
                if (TextUtils.isEmpty(inputText)) { //如果搜索内容为空
                    clearButton.setVisibility(View.INVISIBLE); //隐藏清空文本框的按钮
                    refreshLayout.setEnableRefresh(false); //禁止SmartLayout下拉刷新
                    refreshLayout.setEnableLoadMore(false); //禁止SmartLayout上拉加载
                } else { //如果搜索内容不为空
                    if (clearButton.getVisibility() != View.VISIBLE) { //如果清空文本框的按钮不可见
                        clearButton.setVisibility(View.VISIBLE); //显示清空文本框的按钮
                    }
                    refreshLayout.setEnableRefresh(true); //允许SmartLayout下拉刷新
                    refreshLayout.setEnableLoadMore(true); //允许SmartLayout上拉加载
                }
            }
        });
        // Only IME_ACTION_SEARCH is handled. An empty box shows a toast after the keyboard is
        // hidden, and starts no request.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() { //搜索框软键盘
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { //搜索
                    inputText = v.getText().toString(); //获得输入的搜索内容
                    hideKeyboard(PoliceAlarmMessageSearchActivity.this);
                    if (TextUtils.isEmpty(inputText)) { //搜索内容为空，提示不能搜索
                        ToastUtils.showToast(PoliceAlarmMessageSearchActivity.this, "搜索内容不能为空");
                    } else {
                        // Same as the search button: start again from page 1 as a plain search (load type 0).
                        resetPaging();
                        loadAlarms(inputText, 0);
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs after the search.
                return false;
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(PoliceAlarmMessageSearchActivity.this); //布局管理器（警情消息列表）
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the same list object that loadAlarms appends to and resetPaging
        // clears. The list must be changed in place for notifyDataSetChanged to show the new
        // contents.
        adapter = new PoliceAlarmMessageAdapter(PoliceAlarmMessageSearchActivity.this, alarmList);
        adapter.setOnItemClickListener(new PoliceAlarmMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AlarmInfoListEntity.DataBean.AlarmInfoListBean alarm = alarmList.get(position);
                // State 0 means unread. The unread path also ends in openVehicleSearch, because
                // markMessageRead opens it whatever the outcome of its request.
                if (alarm.getState() == 0) { //警情消息状态未读
                    markMessageRead(position); //标记为已读
                } else { //警情消息状态已读
                    openVehicleSearch(position); //跳转到车辆搜索页面
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Both gestures start disabled because the box starts empty. The text watcher switches
        // them on once text is typed.
        refreshLayout.setEnableRefresh(false); //禁止SmartLayout下拉刷新
        refreshLayout.setEnableLoadMore(false); //禁止SmartLayout上拉加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() { //下拉刷新的监听
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (TextUtils.isEmpty(inputText)) { //搜索内容为空，提示不能搜索
                    ToastUtils.showToast(PoliceAlarmMessageSearchActivity.this, "搜索内容不能为空");
                    // finishRefresh(1, false) ends the refresh after a 1 ms delay and reports it
                    // as failed, because no request was sent.
                    PoliceAlarmMessageSearchActivity.this.refreshLayout.finishRefresh(1, false); //结束下拉刷新
                } else {
                    resetPaging();
                    // Load type 1 takes inputText as the new keyword, and setLoadState later ends
                    // the refresh animation with the request's result.
                    loadAlarms(inputText, 1);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() { //上拉加载的监听
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (hasMorePages) { //还有下一页数据
                    // The page number is raised before the request, and loadAlarms sends pageNo as
                    // it stands; setLoadState lowers it again when the load fails.
                    pageNo++;
                    loadAlarms(inputText, 2);
                } else {
                    // This ends the load-more gesture at once and shows the no-more-data footer,
                    // without sending a request.
                    PoliceAlarmMessageSearchActivity.this.refreshLayout.finishLoadMoreWithNoMoreData(); //没有更多数据
                }
            }
        });
    }

    /**
     * 重置分页数据
     */
    private void resetPaging() {
        // Clearing the list and notifying before the request makes old results vanish at once.
        // Setting hasMorePages to true lets a later load-more go ahead until the response decides
        // otherwise.
        pageNo = 1;
        hasMorePages = true;
        alarmList.clear();
        adapter.notifyDataSetChanged();
        // This clears a no-more-data footer left by an earlier search, so load-more works again
        // for the new one.
        refreshLayout.setNoMoreData(false); //重置没有更多数据的状态
    }

    /**
     * 返回车辆搜索Activity之后，刷新警情列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode, resultCode and data are not checked, so any return reloads page 1. The
        // reload uses inputText, which follows the text box through the watcher, not the keyword
        // of the last search.
        resetPaging();
        loadAlarms(inputText, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: //返回上一个activity
                finish();
                break;
            case R.id.tv_search: //搜索
                inputText = searchEditText.getText().toString(); //获得输入的搜索内容
                if (TextUtils.isEmpty(inputText)) { //搜索内容为空，提示不能搜索
                    ToastUtils.showToast(PoliceAlarmMessageSearchActivity.this, "搜索内容不能为空");
                } else {
                    hideKeyboard(this);
                    resetPaging();
                    loadAlarms(inputText, 0);
                }
                break;
            case R.id.iv_clear: //清空文本框
                inputText = "";
                // Setting the text fires afterTextChanged, which hides this button and disables
                // both gestures again.
                searchEditText.setText(inputText);
                break;
            default:
                break;
        }
    }

    /**
     * 设置下拉刷新和上拉加载的结果
     *
     * @param loadType 加载类型（初次加载、下拉刷新、上拉加载）
     */
    private void setLoadState(int loadType, boolean success) {

        // Load type 0 starts no gesture, so the default branch has nothing to end.
        switch (loadType) {
            case 1: //下拉刷新
                refreshLayout.finishRefresh(1, success);
                break;
            case 2: //上拉加载
                // For example, a load-more that raised pageNo from 2 to 3 and then failed puts it
                // back to 2, so the next pull asks for page 3 again.
                if (!success) { //加载失败，页码退回，下次仍请求这一页
                    pageNo--;
                }
                // The third argument marks no more data. After a failure, hasMorePages keeps the
                // true value that allowed the request, so the footer stays open for a retry.
                if (hasMorePages) { //还有下一页数据
                    refreshLayout.finishLoadMore(1, success, false);
                } else {
                    refreshLayout.finishLoadMore(1, success, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求警情消息查询接口
     *
     * @param input    输入的搜索内容
     * @param loadType 加载类型（初次加载、下拉刷新、上拉加载）
     */
    private void loadAlarms(String input, final int loadType) {

        RequestParams params = new RequestParams(ApiUrls.getAlarmInfoListUrl());
        KeywordRequest keywordRequest = new KeywordRequest();
        if (loadType == 0 || 1 == loadType) { //如果是初次加载或者下拉刷新
            keyword = input;
        }
        // For load type 2, keyword still holds the value from the last load of type 0 or 1, so
        // pages of one search all share the same keyword.
        keywordRequest.setKeyword(keyword);
        keywordRequest.setPrmPageNo(pageNo);
        keywordRequest.setPrmItemsPerPage(pageSize);
        requestHelper.request(PoliceAlarmMessageSearchActivity.this, keywordRequest, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onNetworkUnavailable() { //网络不可用
                setLoadState(loadType, false);
            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) { //解析响应结果
                    AlarmInfoListEntity alarmInfoListEntity = JSON.parseObject(result, AlarmInfoListEntity.class);
                    // Success needs a parsed entity with data, page info and code "0". Any other
                    // case shows a toast and falls through to the failure handling at the end.
                    if (alarmInfoListEntity != null && alarmInfoListEntity.getData() != null && alarmInfoListEntity.getData().getPage() != null && "0".equals(alarmInfoListEntity.getCode())) { //获取到了正确的响应结果
                        totalPages = alarmInfoListEntity.getData().getPage().getTotalPage(); //总共页数

                        List<AlarmInfoListEntity.DataBean.AlarmInfoListBean> alarmInfoList = alarmInfoListEntity.getData().getAlarmInfoList(); //警情消息列表
                        if (alarmInfoList != null && !alarmInfoList.isEmpty()) { //有警情消息数据
                            totalPages = alarmInfoListEntity.getData().getPage().getTotalPage(); //总共页数
                            // The results are appended. For load types 0 and 1 the list was
                            // already emptied by resetPaging, so the screen shows only the new
                            // page 1.
                            alarmList.addAll(alarmInfoList);
                        } else { //没有警情消息数据
                            // An empty page still counts as a successful load: the toast is shown,
                            // but paging state is updated and the gesture ends as successful.
                            ToastUtils.showToast(PoliceAlarmMessageSearchActivity.this, "没有查询到数据");
                        }

                        // Example: with totalPages 3, pageNo 2 leaves more pages and pageNo 3 ends
                        // them. So does a totalPages of 0 or less, or a pageNo above it.
                        if ((totalPages > 0 && pageNo < totalPages)) { //还有下一页数据
                            hasMorePages = true;
                        } else { //没有下一页了，或没有数据
                            hasMorePages = false;
                        }
                        adapter.notifyDataSetChanged();
                        setLoadState(loadType, true);
                        return;
                    } else if (alarmInfoListEntity != null) { //返回了异常的状态码信息
                        // The server returned a non-zero code or left out data or page info. The
                        // server's own message is shown.
                        ToastUtils.showToast(PoliceAlarmMessageSearchActivity.this, alarmInfoListEntity.getMsg());
                    } else { //返回数据为空或者错误
                        ToastUtils.showToast(PoliceAlarmMessageSearchActivity.this, "数据请求失败，请重试");
                    }
                } else { //返回数据为空或者错误
                    ToastUtils.showToast(PoliceAlarmMessageSearchActivity.this, "数据请求失败，请重试");
                }
                // Every non-success branch reaches this line; the success branch returns early at
                // 307. On a failed load-more this rolls pageNo back.
                setLoadState(loadType, false);
            }

            @Override
            public void onFailure(Throwable cause, int code) {
                // Both branches show the same toast, so the error code does not change what the
                // user sees.
                switch (code) {
                    case 2:
                        ToastUtils.showToast(PoliceAlarmMessageSearchActivity.this, "数据请求失败，请重试");
                        break;
                    default:
                        ToastUtils.showToast(PoliceAlarmMessageSearchActivity.this, "数据请求失败，请重试");
                        break;
                }

                setLoadState(loadType, false);
            }
        });
    }

    /**
     * 标记警情消息为已读
     *
     * @param position 查阅的警情消息在列表中的位置
     */
    private void markMessageRead(final int position) {

        // The item's read state is not changed locally. The list shows the new state only after
        // the reload in onActivityResult.
        AlarmInfoListEntity.DataBean.AlarmInfoListBean alarm = alarmList.get(position);

        RequestParams params = new RequestParams(ApiUrls.getAlarmMarkReadUrl());
        MessageReadRequest messageReadRequest = new MessageReadRequest();
        // With a null item, the request is still sent, with no message id or type set.
        if (alarm != null) {
            messageReadRequest.setMessageId(alarm.getMessageId());
            messageReadRequest.setMessageType(alarm.getMessageType());
        }
        requestHelper.request(PoliceAlarmMessageSearchActivity.this, messageReadRequest, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onNetworkUnavailable() { //网络不可用
                // Navigation never depends on the mark-read result. No network, a failure and
                // every response all end in openVehicleSearch.
                openVehicleSearch(position);
            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) { //解析响应结果
                    BaseEntity baseEntity = JSON.parseObject(result, BaseEntity.class);
                    if (baseEntity != null && "0".equals(baseEntity.getCode())) { //获取到了正确的响应结果
                        //不做操作
                    } else if (baseEntity != null) { //返回了异常的状态码信息
                        // Only a parsed response with a non-zero code is shown to the user. Empty
                        // or unparsable responses are passed over silently.
                        ToastUtils.showToast(PoliceAlarmMessageSearchActivity.this, baseEntity.getMsg());
                    } else { //返回数据为空或者错误
                        //不操作
                    }
                } else { //返回数据为空或者错误
                    //不操作
                }
                openVehicleSearch(position); //跳转到车辆搜索页面
            }

            @Override
            public void onFailure(Throwable cause, int code) {
                switch (code) {
                    default:
                        openVehicleSearch(position);
                        break;
                }
            }
        });
    }

    /**
     * 开启车辆搜索Activity
     *
     * @param position 在警情列表中的位置
     */
    private void openVehicleSearch(int position) {

        // The position comes from the click and is read from alarmList again at this point. An
        // async callback that arrives after the list has been cleared would find a different list
        // size.
        AlarmInfoListEntity.DataBean.AlarmInfoListBean alarm = alarmList.get(position); //根据位置获得警情对象

        Intent intent = new Intent(PoliceAlarmMessageSearchActivity.this, VehicleSearchActivity.class);
        if (alarm != null) {
            intent.putExtra("alarmInfo", alarm);
        }
        // Request code 1 asks for a result so that onActivityResult can reload the list, though
        // that method does not check the code.
        startActivityForResult(intent, 1); //返回数据之后重新请求警情列表数据
        // Sets the slide animation for the new activity entering from the right.
        overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left); //设置activity的切换动画
    }

}
