/*
 * Dialog that shows a spinning image with an optional message. initLoading builds the content view
 * and the animation. onStart and onStop then start and clear that animation each time the dialog
 * is started or stopped.
 */
package com.belrero.syjjxcy.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.syjjxcy.R;

public class LoadingDialog extends Dialog {
    Context mContext;

    ImageView img;
    int resId = R.drawable.img_loading;
    Animation operatingAnim;

    public LoadingDialog(Context context) {
        super(context);
        mContext = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null checks let the dialog be shown without initLoading, in which case no animation
        // runs.
        if (img != null && operatingAnim != null) {
            img.startAnimation(operatingAnim);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (img != null && operatingAnim != null) {
            // Clears only once the animation has started, so stopping a dialog whose animation
            // never ran leaves the image untouched.
            if (operatingAnim.hasStarted()) {
                img.clearAnimation();
            }
        }
    }

    public void initLoading(int res, String msg) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
        img = (ImageView) view.findViewById(R.id.imgLoading);
        TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        // TextUtils.isEmpty covers both null and "", so either one hides the message view
        // entirely.
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg);
        } else {
            tvMsg.setVisibility(View.GONE);
        }
        // A res of 0 keeps the current resId, which is img_loading unless an earlier call replaced
        // it.
        if (res != 0) resId = res;
        img.setImageDrawable(mContext.getResources().getDrawable(resId));
        // 加载动画
        operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_anim);
        // 匀速播放
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }
}
