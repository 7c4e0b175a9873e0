/*
 * Reads a BatteryChargingVideoBean.Result.MyList from the "videoBean" Serializable extra and lays
 * out, in code, its title above a picture that takes the remaining height. Glide loads the picture
 * from the item's name value.
 */
package com.garrilix.hicd.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.common.bean.walk.BatteryChargingVideoBean;

/**
 * Shows the charging animation handed over as "videoBean": its title and its picture.
 */
public class ToolSetChargeAnimActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BatteryChargingVideoBean.Result.MyList video =
                (BatteryChargingVideoBean.Result.MyList) getIntent().getSerializableExtra("videoBean");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        ImageView picture = new ImageView(this);
        layout.addView(title);
        layout.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        if (video != null) {
            title.setText(video.getTitle());
            // Glide.with(this) ties the request to this activity's lifecycle, so it is cancelled
            // when the activity is destroyed.
            Glide.with(this).load(video.getName()).into(picture);
        }
    }
}
