/*
 * Untitled progress dialog that ignores touches outside it and sends every cancel, such as the
 * back key, to the subclass's cancle method.
 */
package tv.quaredex.com.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Buffering dialog; the owner says what a cancel (back key) means.
 */
public abstract class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancle();
            }
        });
    }

    /**
     * Subclasses decide what a cancel means; it runs only through the cancel listener, so a plain
     * dismiss does not call it.
     */
    public abstract void cancle();
}
