// Stands in for top.zibin.luban.OnCompressListener of Luban (1.0 API).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
