/*
 * Helpers for the app's fragments: progressJson screens a reply and calls getData, which
 * subclasses override. The other helpers show a toast or a confirm dialog, and size a ListView
 * through BaseActivity.
 */
package com.renmevia.mm.base;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.utils.NormalUtils;

/**
 * Base of the app's fragments, with the same json check, toast and dialog helpers as BaseActivity.
 */
public class BaseFragment extends Fragment
{

    /**
     * 校验json，合法时交给getData处理
     */
    public void progressJson(String json, int type)
    {
        // Null or empty text, and text NormalUtils rejects, is dropped with no call to getData.
        if (TextUtils.isEmpty(json)) return;
        if (!NormalUtils.isGoodJson(json)) return;
        getData(json, type);
    }

    /**
     * 让子类重写其方法，有则重写，无则不需重写
     */
    public void getData(String json, int type)
    {

    }

    /**
     * 显示Toast
     */
    public void setToast(String content)
    {
        // Uses the application instance, not the fragment's activity, as the toast's context.
        Toast.makeText(SyxyApplication.getInstance(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 确认对话框，cancelEvent为空时不显示取消按钮
     */
    public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener okEvent,
                                  DialogInterface.OnClickListener cancelEvent)
    {
        // The builder uses getActivity(), so this is meant to run while the fragment is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, okEvent);
        if (cancelEvent != null)
        {
            builder.setNegativeButton(R.string.cancel, cancelEvent);
        }
        // Not cancelable, so back or an outside tap does not close it; with no cancelEvent, only
        // OK closes it.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 动态设置ListView的高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        BaseActivity.setListViewHeightBasedOnChildren(listView);
    }
}
