/*
 * String identifiers for share targets and share content kinds, kept as constants so every caller
 * passes identical values.
 */
package app.quote.socket;

public final class ShareType {
    /**
     * 微信对话
     */
    public static final String SHARE_WECHAT_SESSION = "wechatSession";
    /**
     * 微信朋友圈
     */
    public static final String SHARE_WECHAT_TIMELINE = "wechatTimeline";
    /**
     * qq
     */
    public static final String SHARE_QQ = "qq";
    /**
     * 分享图片
     */
    public static final String SHARE_IMG = "img";
    /**
     * 分享连接
     */
    public static final String SHARE_URL = "url";
}
