// Stand-in for ShareSDK's Platform (QQ, Wechat, ...): sign-in and sharing can't reach the real services here, so
// the outcome comes from system properties. With "sharesdk.userId" set, showUser signs in that account
// ("sharesdk.userName", "sharesdk.userIcon", "sharesdk.token", "sharesdk.unionid") and share succeeds; without it
// both report onCancel. The listener is called on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;
    private static final String[] ACCOUNT_KEYS = {"userId", "userName", "userIcon", "token", "unionid"};

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    /**
     * removeCookie is ignored in this stub; in ShareSDK, true also clears the web cookies left by
     * the authorization page.
     */
    public void removeAccount(boolean removeCookie) {
        db.data.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is ignored in this stub; in ShareSDK, true turns off client single sign-on, so
     * authorization goes through a web page.
     */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        final HashMap<String, Object> res = new HashMap<>();
        if (System.getProperty("sharesdk.userId") != null) {
            for (String key : ACCOUNT_KEYS) {
                String value = System.getProperty("sharesdk." + key);
                if (value != null) {
                    db.data.put(key, value);
                    res.put(key, value);
                }
            }
        }
        report(ACTION_USER_INFOR, res);
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", name + " share " + params.values);
        report(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void report(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener listener = this.listener;
        if (listener == null) {
            return;
        }
        final boolean complete = System.getProperty("sharesdk.userId") != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    listener.onComplete(Platform.this, action, res);
                } else {
                    listener.onCancel(Platform.this, action);
                }
            }
        });
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }
    }
}
