/*
 * Decides what the app shows at launch and then hands off to LoginActivity. When SpUtils reports a
 * first launch, it shows a four-page auto-playing guide banner, records the launch, and opens the
 * login screen when the last page is tapped. Otherwise it shows a splash image and opens login
 * after one second. In both paths the activity finishes after starting login, and onDestroy
 * releases the banner. It also answers the result of permission request code 1, offering the app's
 * settings page when the first permission was denied.
 */
package net.quavimex.electricvehicleusual.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import net.quavimex.electricvehicleusual.GlideApp;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;

public class StartupActivity extends BaseActivity {

    private ImageView startupImage;
    private Banner banner;
    /**
     * Simple class name, used as the tag for the banner scroll logs.
     */
    private String logTag = getClass().getSimpleName();
    private ApiRequest<StartupActivity> presenter = new ApiRequest<>(this);

    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        startupImage = (ImageView) findViewById(R.id.iv_startup);
        // The launch is marked as soon as the guide path is chosen, before the user reaches the
        // last page.
        if (SpUtils.isFirstLaunch(this)) {
            startupImage.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            SpUtils.markLaunched(this);
            initBanner();
        } else {
            startupImage.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
            startupImage.setBackgroundResource(R.mipmap.pic_appqidong);
            // The splash shows for a second, then the login screen opens.
            startupImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(StartupActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                    // Finishing removes the startup screen from the back stack, so Back from login
                    // does not return to it.
                    finish();
                }
            }, 1000);
        }
    }

    private void initBanner() {
        //设置banner样式
        banner.setBannerStyle(0);
//设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
//设置图片集合
        ArrayList<Integer> images = new ArrayList<>();
        // List order sets the page positions 0 to 3, so startup4 is position 3, the page that the
        // click and scroll listeners below test for.
        images.add(R.mipmap.startup1);
        images.add(R.mipmap.startup2);
        images.add(R.mipmap.startup3);
        images.add(R.mipmap.startup4);
        banner.setImages(images);
//设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
//设置自动轮播
        banner.isAutoPlay(true);
//设置不能滚动
        banner.setViewPagerIsScroll(false);
//设置轮播时间
        banner.setDelayTime(3000);
//设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
//banner设置方法全部调用完毕时最后调用
        banner.start();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only a tap on the last guide image leaves the guide; taps on earlier pages do
                // nothing.
                if (position == 3) {
                    Intent intent = new Intent(StartupActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                    finish();
                }
            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.logErrorWithTag(logTag, "---------selected position:" + position + ">>>positionOffset:" + positionOffset + ">>>positionOffsetPixels:" + positionOffsetPixels);
                // Auto play stops once position 3 is reported with zero offset, which happens when
                // the last page has fully settled. While moving from page 2 to 3 the callback
                // reports position 2 with a growing offset, so the check does not fire mid-swipe.
                if (position == 3 && positionOffset == 0.0f) {
                    banner.stopAutoPlay();
                }
            }

            @Override
            public void onPageSelected(int position) {
                Logger.logErrorWithTag(logTag, "---------selected position" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Banner image loader. Each path here is a mipmap resource ID from initBanner, loaded through
     * GlideApp.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            GlideApp.with(context).load(path).into(imageView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bitwise test of the launch flags. When the system brought an existing task to the front,
        // this instance finishes without setting a layout or creating the banner.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            // initView runs after setContentView so its findViewById lookups resolve.
            setContentView(R.layout.activity_startup);
            initView();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放Banner 释放
        if (null != banner) {
            banner.releaseBanner();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only request code 1 is handled here, and only the first result is checked; other codes,
        // and an interrupted request (no results), go to the superclass.
        if (requestCode == 1 && grantResults.length > 0) {
            // Only a denial opens the dialog; a granted result needs no action.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // The dialog cannot be dismissed by Back or by an outside touch, so the user must
                // pick one of its two buttons.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("文件读写权限被拒绝")
                        .setMessage("需要开启权限后才能正常使用,请选择去设置,找到授权管理并允许文件读写功能")
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                Toast.makeText(StartupActivity.this, "文件读写权限被拒绝,程序可能无法正常运行", Toast.LENGTH_LONG).show();
                            }
                        })
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = ToastUtils.getAppSettingsIntent(StartupActivity.this);
                                // Opens the app settings page with request code 3.
                                startActivityForResult(intent, 3);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Declining only dismisses the dialog and shows a long warning
                                // toast.
                                Toast.makeText(StartupActivity.this, "文件读写权限被拒绝,程序可能无法正常运行", Toast.LENGTH_LONG).show();
                            }
                        }).setCancelable(false)
                        .create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
