/*
 * Static helpers that load an image URL into an ImageView through Glide, optionally shaped as a
 * circle, blurred, or given rounded corners. Every loader sets a placeholder, an error image and
 * disk caching of the transformed result. The remaining helpers clear Glide's memory cache, its
 * disk cache, or a single view's request.
 */
package com.torverel.app.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 设置Glide的各种属性（圆形，圆角，模糊）加载
 * */
public class GlideTransformUtils {

	/**
	 * The application context ties this request to the app's lifetime rather than to an
	 * activity's; t is the cross-fade duration.
	 */
	public static void loadImageViewNormal(Context montext, String url, int placeid, int errorid,
            int t, ImageView image) {
		Glide.with(montext.getApplicationContext()).
				load(url).
				placeholder(placeid).
				error(errorid).
				crossFade(t).
				diskCacheStrategy(DiskCacheStrategy.RESULT).
				into(image);
	}
	
	/**
	 * 带动画的图片加载
	 * */
	public static void loadImageViewAnim(Context mContext,String url,int anim,int placeid, int errorid,ImageView mImageView) {
		// Uses the given animation resource instead of a cross-fade; the request follows the
		// passed context's lifecycle.
		Glide.with(mContext).load(url).
				animate(anim).
				placeholder(placeid).
				error(errorid).
				diskCacheStrategy(DiskCacheStrategy.RESULT).
				into(mImageView);
	}
	
	/**
	 * 图片加载为圆形
	 * */
	public static void loadToCriCircle(Context mContext,String url, int placeid, int errorid, int t,ImageView mImageView){
		// Crops the image to a circle; DiskCacheStrategy.RESULT stores the transformed bitmap, so
		// later loads skip the crop.
		Glide.with(mContext).load(url).
				bitmapTransform(new CropCircleTransformation(mContext)).
				placeholder(placeid).
				error(errorid).
				crossFade(t).
				diskCacheStrategy(DiskCacheStrategy.RESULT).
				into(mImageView);
	} 
	
	/**
	 * 图片模糊化
	 * */
	public static void loadToBlur(Context mContext,String url, int placeid, int errorid, int t,ImageView mImageView){
		// Blur radius 25 is fixed for every caller.
		Glide.with(mContext).load(url).
				bitmapTransform(new BlurTransformation(mContext, 25)).
				placeholder(placeid).
				error(errorid).
				crossFade(t).
				diskCacheStrategy(DiskCacheStrategy.RESULT).
				into(mImageView);
	}
	
	/**
	 * 图片加载到圆角
	 * */
	public static void loadToRoundedCorners(Context mContext,String url, int raduis, int placeid, int errorid, int t,ImageView mImageView){
		// raduis sets the corner radius; the margin is 0 and all four corners are rounded.
		Glide.with(mContext).load(url).
				bitmapTransform(new RoundedCornersTransformation(mContext, raduis, 0, RoundedCornersTransformation.CornerType.ALL)).
				placeholder(placeid).
				error(errorid).
				crossFade(t).
				diskCacheStrategy(DiskCacheStrategy.RESULT).
				into(mImageView);
	}
	
	/**
	 * 加载到模糊化的圆形
	 * */
	public static void loadToCriCircleAndBlur(Context mContext,String url, int placeid, int errorid, int t,ImageView mImageView){
		// Transformations apply in order: the image is blurred first, then cropped to a circle.
		Glide.with(mContext).load(url).
				bitmapTransform(new BlurTransformation(mContext, 25), new CropCircleTransformation(mContext)).
				placeholder(placeid).
				error(errorid).
				crossFade(t).
				diskCacheStrategy(DiskCacheStrategy.RESULT).
				into(mImageView);
	}
	
	/**
	 * 清除内存缓存
	 * */
	public static void clearMemory (Context context) {
		// Glide requires this to be called on the main thread.
		Glide.get(context).clearMemory();
	}
	
	/**
	 * 清除磁盘缓存
	 * */
	public static void clearDiskCache (Context context) {
		// Glide requires this to run off the main thread, since it deletes files.
		Glide.get(context).clearDiskCache();
	}
	
	public static void clearViewCache (View view) {
		// Cancels any pending load for the view and releases the resources Glide held for it.
		Glide.clear(view);
	}
}
