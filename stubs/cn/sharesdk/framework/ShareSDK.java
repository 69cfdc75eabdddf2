// Stand-in for ShareSDK's ShareSDK: hands out the four platforms the app shares to.
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	static volatile boolean shareCompletesForTest;

	/** Returns null for a platform name the app doesn't share to. */
	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		} else if (QQ.NAME.equals(name)) {
			return new QQ();
		} else if (QZone.NAME.equals(name)) {
			return new QZone();
		}
		return null;
	}

	/** Test hook only: true makes Platform.share report onComplete instead of onError. */
	public static void setShareCompletesForTest(boolean completes) {
		shareCompletesForTest = completes;
	}
}
