/*
 * Builds a text page from the feature rows in the intent: the title line comes first, then one
 * line per row's text.
 */
package com.garrilix.walk.home.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilix.common.bean.walk.HomeMeFeatures;

import java.io.Serializable;
import java.util.List;

/**
 * Account settings page: lists the rows it is handed as "HomeMeFeaturesList".
 */
public class UserSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("账号管理");
        StringBuilder text = new StringBuilder("账号管理");
        Serializable rows = getIntent().getSerializableExtra("HomeMeFeaturesList");
        // A missing or non-list extra leaves just the title; each element is cast to ListBean, so
        // any other element type throws ClassCastException.
        if (rows instanceof List) {
            for (Object row : (List<?>) rows) {
                text.append('\n').append(((HomeMeFeatures.DataBean.ListBean) row).getText());
            }
        }
        TextView textView = new TextView(this);
        textView.setPadding(40, 40, 40, 40);
        textView.setText(text);
        setContentView(textView);
    }
}
