/*
 * Shows a five-page intro pager and leads into MainActivity. On API 23 and later, onCreate first
 * asks for a set of runtime permissions. It then sets the layout, and initView inflates each page
 * and loads its image from an asset file, falling back to splash_img. The pager adapter serves the
 * views kept in listData, adding and removing the same view objects as pages come and go. Tapping
 * the fifth page clears the first-open flag and leaves for MainActivity, and onDestroy recycles
 * any bitmap the five image views still hold.
 */
package com.torverel.app.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.utils.GlideTransformUtils;
import com.torverel.app.utils.SPF;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GuidePagersActivity extends BaseActivity {

    /**
     * Page views in display order. The adapter's count and positions index straight into this
     * list, so it must be filled before setAdapter runs.
     */
    List<View> listData = null;
    int oldItem = 0;  //上一页的位置

    ViewPager viewPager;
    LinearLayout ll_spot;
    Button button;

    private ImageView iv_image_one;
    private ImageView iv_image_two;
    private ImageView iv_image_three;
    private ImageView iv_image_four;
    private ImageView iv_image_five;

    private DisplayImageOptions dilOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runtime permission prompts exist only from API 23. Below that, the manifest permissions
        // are granted at install, so no request is made.
        if (Build.VERSION.SDK_INT >= 23) {
            // The activity carries on whatever the answer is: onGranted does nothing, and onDenied
            // only shows a warning toast for each permission refused.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.CAMERA},
                    new PermissionsResultAction() {
                        @Override
                        public void onGranted() {}

                        @Override
                        public void onDenied(String permission) {
                            toast("拒绝权限可能导致部分功能无法使用");
                        }
                    });
        }
        // Must come before initView, whose findViewById calls look up views in this layout.
        setView(R.layout.activity_guide_pages,LAYOUT_TYPE_NORMAL);
        initView();
    }

    private void initView() {
        initOptions();

        viewPager = (ViewPager) findViewById(R.id.viwePager);
        ll_spot = (LinearLayout) findViewById(R.id.ll_spot);

        //第一页
        View pagerOne = LayoutInflater.from(mContext).inflate(R.layout.pager_one,null);
        iv_image_one  = (ImageView) pagerOne.findViewById(R.id.iv_image);
        // The same splash_img drawable serves as both the placeholder and the error image, so a
        // missing asset still shows a picture.
        GlideTransformUtils.loadImageViewNormal(this, "file:///android_asset/pager_one.png", R.drawable.splash_img, R.drawable.splash_img, 200, iv_image_one);
        //第二页
        View pagertwo = LayoutInflater.from(mContext).inflate(R.layout.pager_two, null);
        iv_image_two  = (ImageView) pagertwo.findViewById(R.id.iv_image_two);
        GlideTransformUtils.loadImageViewNormal(this, "file:///android_asset/pager_two.png", R.drawable.splash_img, R.drawable.splash_img, 200, iv_image_two);
        //第三页
        View pagerThree = LayoutInflater.from(mContext).inflate(R.layout.pager_three, null);
        iv_image_three  = (ImageView) pagerThree.findViewById(R.id.iv_image_three);
        GlideTransformUtils.loadImageViewNormal(this, "file:///android_asset/pager_three.png", R.drawable.splash_img, R.drawable.splash_img, 200, iv_image_three);
        //第四页
        View pagerFour = LayoutInflater.from(mContext).inflate(R.layout.pager_four,null);
        iv_image_four  = (ImageView) pagerFour.findViewById(R.id.iv_image_four);
        GlideTransformUtils.loadImageViewNormal(this, "file:///android_asset/pager_four.png", R.drawable.splash_img, R.drawable.splash_img, 200, iv_image_four);
        //第五页
        View pagerFive = LayoutInflater.from(mContext).inflate(R.layout.pager_five,null);
        iv_image_five  = (ImageView) pagerFive.findViewById(R.id.iv_image_five);
        GlideTransformUtils.loadImageViewNormal(this, "file:///android_asset/pager_five.png", R.drawable.splash_img, R.drawable.splash_img, 200, iv_image_five);

        // The order of these adds is the page order, which puts the clickable fifth page last.
        listData = new ArrayList<>();
        listData.add(pagerOne);
        listData.add(pagertwo);
        listData.add(pagerThree);
        listData.add(pagerFour);
        listData.add(pagerFive);

        //第五页的点击事件
        pagerFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before leaving. finish() then removes the guide from the back
                // stack, so Back from MainActivity does not return here.
                SPF.setIsFirstOpen(false);
                Intent intent = new Intent(GuidePagersActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so a page
                // matches its key only when they are the same view.
                return view == object;
            }

            @Override
            public int getCount() {
                return listData.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A view can have only one parent. Adding on instantiate and removing on destroy
                // lets the same five view objects be reused as the user swipes back and forth.
                container.addView(listData.get(position));
                return listData.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(listData.get(position));
            }
        });
        viewPager.setCurrentItem(0);
        viewPager.setPageTransformer(true, null);//没用动画
    }

    /**
     * Builds display options with no memory or disk cache and splash_img for empty or failed
     * loads. The RGB_565 config uses two bytes per pixel instead of four.
     */
    private void initOptions() {
        dilOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .showImageForEmptyUri(R.drawable.splash_img)
                .showImageOnFail(R.drawable.splash_img).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    /**
     * 释放imageview上的资源
     */
    public void releaseImageViewResouce(ImageView imageView) {
        // A null view is skipped. Only a BitmapDrawable whose bitmap is not yet recycled has it
        // recycled, and other drawable types are left alone.
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // Runs for every non-null view, even when nothing was recycled.
            System.gc();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All five fields are assigned in initView, so each of these calls gets the view that
        // displayed a guide image.
        releaseImageViewResouce(iv_image_one);
        releaseImageViewResouce(iv_image_two);
        releaseImageViewResouce(iv_image_three);
        releaseImageViewResouce(iv_image_four);
        releaseImageViewResouce(iv_image_five);
    }
}
