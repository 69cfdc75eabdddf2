package com.torverel.app.rangebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

import com.torverel.app.R;

public class Bar {
    private Resources mResources;

    /**
     * 横坐标位置
     */
    private final float mLeftX;
    private final float mRightX;
    /**
     * 纵坐标位置
     */
    private final float mY;
    /**
     * 分段数（刻度数 - 1）
     */
    private int mNumSegments;
    /**
     * 每个bar的之间的距离
     */
    private float mTickDistance;

    private final Paint mPaint;

    private Context mctx;

    /**
     * numSegments is the tick count, and one fewer segment is stored. For example, barLength 560
     * with 5 ticks gives 4 segments of (560 - 160) / 4 = 100 each. A count of 1 divides by zero.
     */
    Bar(Context ctx, float leftX, float y, float barLength, int numSegments, Resources resources) {
        mctx = ctx;
        mResources = resources;
        mLeftX = leftX;
        mRightX = leftX + barLength;
        mY = y;
        mNumSegments = numSegments - 1;
        // 两端各留出 80 的空白
        mTickDistance = (barLength - 2 * 80) / mNumSegments;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

    }

    void draw(Canvas canvas) {
        // draw the bar
        NinePatchDrawable ninePatch = (NinePatchDrawable) mResources.getDrawable(R.drawable.vehicle_slider_bg);
        // The background spans the full bar width and is 80 px tall, centred on mY.
        ninePatch.setBounds((int) mLeftX, (int) (mY - 40), (int) mRightX, (int) (mY + 40));
        ninePatch.draw(canvas);
        // draw the ticks on the bar，中间的节点
        drawTicks(canvas);
    }

    float getLeftX() {
        return mLeftX;
    }

    float getRightX() {
        return mRightX;
    }

    /**
     * Gets the corresponding index value for the given thumb.
     *
     * @param thumb the thumb whose coordinate to convert
     * @return index value for that thumb position based on the tickCount of the bar
     */
    int getNearestTickIndex(Thumb thumb) {
        // Adding half a spacing before truncating picks the nearest tick. With mLeftX 0 and
        // spacing 100, x 229 gives index 1 (tick at 180) and x 230 gives index 2 (tick at 280).
        int nearestTickIndex = (int) ((thumb.getX() - mLeftX - 80 + (mTickDistance / 2)) / mTickDistance);
        return nearestTickIndex;
    }

    /**
     * 重新设置刻度数并计算刻度间距
     *
     * @param tickCount 刻度数
     */
    void setTickCount(int tickCount) {
        float barLength = mRightX - mLeftX;
        mNumSegments = tickCount - 1;
        // tickCount must be at least 2, as in the constructor, or the spacing becomes infinite or
        // NaN.
        mTickDistance = (barLength - 2 * 80) / mNumSegments;
    }

    float getNearestTickCoordinate(Thumb thumb) {
        int nearestTickIndex = getNearestTickIndex(thumb);
        // 20 + 60 equals the 80 px end margin, so index 2 with spacing 100 lands at mLeftX + 280.
        float nearestTickCoordinate = mLeftX + 20 + nearestTickIndex * mTickDistance + 60;
        return nearestTickCoordinate;
    }

    // Places ticks on the bar. X-coordinates for ticks are calculated using barLength and number of ticks.
    private void drawTicks(Canvas canvas) {
        // Only interior ticks get a node bitmap; the first and last positions are skipped.
        for (int i = 1; i < mNumSegments; i++) {
            final float x = mLeftX + i * mTickDistance;
            Bitmap mNode = BitmapFactory.decodeResource(mResources, R.drawable.vehicle_slider_node);
            Rect src = new Rect(0, 0, mNode.getWidth(), mNode.getHeight());
            RectF dst = new RectF(x + 60, mY - mNode.getHeight() / 2, x + 60 + mNode.getWidth(),
                    mY + mNode.getHeight() / 2);
            canvas.drawBitmap(mNode, src, dst, mPaint);
        }
    }
}
