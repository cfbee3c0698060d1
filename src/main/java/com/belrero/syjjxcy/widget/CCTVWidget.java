/*
 * Compound view that inflates cctvwidgetlayout into itself. When it is built with a name and a
 * URL, it shows the name and hands the image load to ImageUtil together with the progress bar.
 */
package com.belrero.syjjxcy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.util.ImageUtil;

public class CCTVWidget extends LinearLayout {

    ImageView cctvimg;
    TextView tvshow;
    ProgressBar pbshow;
    String name = "";
    String url = "";
    Context ct;

    public CCTVWidget(Context context, AttributeSet attr) {
        super(context, attr);
        ct = context;
        init();
    }

    public CCTVWidget(Context context, String cname, String curl) {
        super(context);
        ct = context;
        this.name = cname;
        // name and url must be set before init runs, because init reads url to decide whether to
        // load anything.
        this.url = curl;
        init();
    }


    private void init() {
        LayoutInflater.from(ct).inflate(
                R.layout.cctvwidgetlayout, this, true);
        cctvimg = (ImageView) findViewById(R.id.cctvimg);
        tvshow = (TextView) findViewById(R.id.tvTipName);
        pbshow = (ProgressBar) findViewById(R.id.pb);

        // The XML constructor leaves url empty, so that path shows the bare layout with no text
        // and no image load.
        if (!"".equals(url)) {
            tvshow.setText(name);
            new ImageUtil(ct).DisplayImage(url,cctvimg, pbshow);
        }
    }
}
