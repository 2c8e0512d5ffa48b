/*
 * Police screen that looks up a vehicle owner by the ID number typed into the search box, then
 * shows the owner's details, the two ID photos and the owner's e-bike list. A search starts from
 * the search text view or the keyboard's search action, and both paths end in loadCarOwnerInfo,
 * which sends the ID through ApiRequest and parses the JSON reply into userDetail. userDetail is
 * the state the rest of the screen shares: the edit-owner, edit-bikes and add-bike buttons read it
 * to fill their intents, so they expect a query to have filled it first. When any of those child
 * screens returns RESULT_OK, the query runs again.
 */
package net.quavimex.electricvehicleusual.activities.police;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.adapter.CarInfoAdapter;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.bean.UserInfoRequest;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.view.MyListView;

import org.xutils.http.RequestParams;

/**
 * Handles every click on the screen itself through onClick, keyed by view id.
 */
public class CarOwnerTotalInfoActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout backLayout;
    private TextView titleView;
    private EditText searchEdit;
    private TextView searchView;
    private ImageView clearView;

    /**
     * Starts GONE, becomes INVISIBLE as each search begins, and becomes VISIBLE only when a reply
     * carries a user.
     */
    private LinearLayout userInfoLayout;

    private LinearLayout editUserLayout;
    private LinearLayout editCarLayout;

    /**
     * Visible only while the last reply listed at least one bike.
     */
    private TextView editCarText;

    private TextView userIdView;
    private TextView phoneView;
    private TextView nameView;
    private TextView addressView;
    private TextView idTypeView;
    private TextView policeNameView;
    private ImageView frontPicView;
    private ImageView backPicView;


    private MyListView carListView;
    private Button addCarButton;

    /**
     * Replaced by a new adapter on every successful reply rather than updated in place.
     */
    private CarInfoAdapter ebikeAdapter;

    private ApiRequest requester = new ApiRequest(this);

    /**
     * Starts as an empty entity and is overwritten by each parsed reply; onClick reads whatever
     * the last reply left here.
     */
    public UserDetailEntity userDetail = new UserDetailEntity();

    /**
     * Must run after setContentView, since every lookup here searches the inflated layout.
     */
    private void initViews(){
        titleView = (TextView) findViewById(R.id.tv_title);
        backLayout = (LinearLayout)findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        titleView.setText("车主信息");
        titleView.setOnClickListener(this);

        carListView = (MyListView)findViewById(R.id.item_car_info);

        searchEdit = (EditText)findViewById(R.id.et_search);
        searchView = (TextView)findViewById(R.id.tv_search);
        clearView = (ImageView) findViewById(R.id.iv_clear);
        clearView.setOnClickListener(this);

        searchView.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // INVISIBLE rather than GONE, so the search row keeps its width when the clear
                // icon disappears.
                if (TextUtils.isEmpty(arg0.toString())) {
                    clearView.setVisibility(View.INVISIBLE);
                } else {
                    if (clearView.getVisibility() != View.VISIBLE) {
                        clearView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // 键盘上的搜索键触发查询
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the search action is handled; returning false leaves the editor's default
                // handling in place for every action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(CarOwnerTotalInfoActivity.this);
                    // The old result is hidden before the input is checked, so even an empty
                    // search clears the previous owner from view.
                    userInfoLayout.setVisibility(View.INVISIBLE);
                    if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                        ToastUtils.showToast(CarOwnerTotalInfoActivity.this, "搜索内容不能为空");
                    } else {
                        loadCarOwnerInfo();
                    }
                }
                return false;
            }
        });

        userInfoLayout = (LinearLayout)findViewById(R.id.ly_user_info);
        // GONE here, unlike the INVISIBLE used during searches, so the block takes no space before
        // the first query.
        userInfoLayout.setVisibility(View.GONE);

        editCarText = (TextView)findViewById(R.id.tv_edit_car);

        editUserLayout = (LinearLayout)findViewById(R.id.ll_edit_user);
        editUserLayout.setOnClickListener(this);
        editCarLayout = (LinearLayout)findViewById(R.id.ll_edit_car);
        editCarLayout.setOnClickListener(this);

        userIdView = (TextView)findViewById(R.id.tv_userId);
        phoneView = (TextView)findViewById(R.id.tv_phone_content);
        nameView = (TextView)findViewById(R.id.tv_name);
        addressView = (TextView)findViewById(R.id.tv_address_content);
        idTypeView= (TextView)findViewById(R.id.tv_idType_content);
        policeNameView = (TextView)findViewById(R.id.tv_org_name_content);
        frontPicView = (ImageView) findViewById(R.id.iv_pic_front);
        backPicView = (ImageView) findViewById(R.id.iv_pic_back);

        addCarButton = (Button) findViewById(R.id.bt_add_car);
        addCarButton.setOnClickListener(this);




    }

    /**
     * The ID is read from the search box when this runs, so a re-query from onActivityResult uses
     * the current text, not the text of the earlier search.
     */
    private void loadCarOwnerInfo(){
        RequestParams params = new RequestParams(ApiUrls.getPoliceUserInfoUrl());
        UserInfoRequest request = new UserInfoRequest();
        request.setIdNo(searchEdit.getText().toString());


        requester.request(this, request, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(String result) {
                // An empty reply body counts as a failed query and leaves the details block
                // hidden.
                if(!TextUtils.isEmpty(result)){
                    userDetail = JSON.parseObject(result, UserDetailEntity.class);
                    // Success needs the code string "0" plus a data object; for example, a reply
                    // with code "1" and a message skips the display and shows that message as a
                    // toast.
                    if(userDetail != null && "0".equals(userDetail.getCode()) && userDetail.getData() != null){
                        //成功
                        if(userDetail.getData().getUser() != null){
                            // The details block appears only here, so a reply with data but no
                            // user keeps it hidden while the bike list is still filled below.
                            userInfoLayout.setVisibility(View.VISIBLE);
                            userIdView.setText(userDetail.getData().getUser().getUserId());
                            phoneView.setText(userDetail.getData().getUser().getPhone());
                            nameView.setText(userDetail.getData().getUser().getName());
                            addressView.setText(userDetail.getData().getUser().getAddr());
                            idTypeView.setText(userDetail.getData().getUser().getIdType());
                            policeNameView.setText(userDetail.getData().getUser().getPoliceName());

                            // One set of options serves both photos: center-cropped, a placeholder
                            // image until the load finishes, and disk caching of all Glide data.
                            RequestOptions options = new RequestOptions().centerCrop()
                                    .placeholder(R.mipmap.pic_nopic)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                            // Loading through the application context ties these image requests to
                            // the app, not to this activity's lifecycle.
                            Glide.with(getApplicationContext())
                                    .load(userDetail.getData().getUser().getIdNoPic1()).apply(options)
                                    .into(frontPicView);

                            Glide.with(getApplicationContext())
                                    .load(userDetail.getData().getUser().getIdNoPic2()).apply(options)
                                    .into(backPicView);

                        }else {
                            ToastUtils.showToast(getApplicationContext(),"查询信息失败");
                        }

                        // The adapter gets the owner's bike list even when it is empty; an empty list hides the edit label.
                        List<UserDetailEntity.DataBean.EbikeListBean> listBeans = userDetail.getData().getEbike_list();
                        ebikeAdapter = new CarInfoAdapter(CarOwnerTotalInfoActivity.this, listBeans);
                        carListView.setAdapter(ebikeAdapter);
                        if(listBeans.size() > 0){
                            editCarText.setVisibility(View.VISIBLE);
                        }else {
                            editCarText.setVisibility(View.GONE);
                        }
                    }else {
                        // Covers any code other than "0", or a missing data object; the toast text
                        // comes from the reply itself.
                        ToastUtils.showToast(getApplicationContext(), userDetail.getMsg());
                    }
                }else {
                    ToastUtils.showToast(getApplicationContext(),"查询信息失败");
                }
            }

            @Override
            public void onFailure(Throwable ex, int code) {
                // Both branches show the same message, so the error code does not change what the
                // user sees.
                switch (code){
                    case 2:
                        ToastUtils.showToast(getApplicationContext(), "查询信息失败");
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), "查询信息失败");
                        break;
                }
            }

            // Left empty, so an offline query shows no toast and the details block stays hidden.
            @Override
            public void onNetworkUnavailable() {

            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_owner_total_info);
        adjustStatusBar(this);
        // initViews comes after setContentView and the status-bar adjustment, since its lookups
        // need the inflated layout.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Only delegates; the screen has nothing of its own to release.
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any of the three child screens (request codes 1, 2, 3) returning OK triggers a fresh
        // query with whatever ID is in the search box now; the request code is not checked.
        if(RESULT_OK == resultCode){
            // Hides the stale details until the fresh reply arrives and shows them again.
            userInfoLayout.setVisibility(View.INVISIBLE);
            loadCarOwnerInfo();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            // Same steps as the keyboard search action: hide the keyboard, hide old details, check
            // for empty input, then query.
            case R.id.tv_search:
                //开始请求网络搜索
                hideKeyboard(this);
                userInfoLayout.setVisibility(View.INVISIBLE);
                if(TextUtils.isEmpty(searchEdit.getText().toString())){
                    ToastUtils.showToast(this,"搜索内容不能为空");
                }else {
                    loadCarOwnerInfo();

                }
                break;
            case R.id.iv_clear:
                // Clearing the text fires afterTextChanged, which then hides this clear icon.
                searchEdit.setText("");
                break;
            case R.id.ll_edit_user:
                // Request code 3; the owner's fields go as separate extras, and the whole data
                // object goes too under "userInfo".
                Intent editIntent = new Intent(this, CarOwnerEditActivity.class);
                editIntent.putExtra("name", userDetail.getData().getUser().getName());
                editIntent.putExtra("addr", userDetail.getData().getUser().getAddr());
                editIntent.putExtra("phone", userDetail.getData().getUser().getPhone());
                editIntent.putExtra("idType", userDetail.getData().getUser().getIdType());
                editIntent.putExtra("userId", userDetail.getData().getUser().getUserId());
                editIntent.putExtra("idNoPic1", userDetail.getData().getUser().getIdNoPic1());
                editIntent.putExtra("idNoPic2", userDetail.getData().getUser().getIdNoPic2());
                editIntent.putExtra("policeName", userDetail.getData().getUser().getPoliceName());
                editIntent.putExtra("userInfo", userDetail.getData());
                startActivityForResult(editIntent, 3);

                break;
            case R.id.ll_edit_car:
                // Request code 2; the child screen gets only the whole data object.
                Intent carEditIntent = new Intent(this, CarEditActivity.class);
                carEditIntent.putExtra("userInfo", userDetail.getData());
                startActivityForResult(carEditIntent,2);

                break;
            case R.id.bt_add_car:
                // Request code 1; only the owner's user id is passed, taken from the last reply.
                Intent intent = new Intent(this, CarInfoActivity.class );
                intent.putExtra("userId", userDetail.getData().getUser().getUserId());
                startActivityForResult(intent, 1);

                break;
        }
    }
}
