/*
 * Shows three charging nodes, each with a static icon and a spinning overlay icon, linked by two
 * lines. refreshState reads the charging state and battery level through BatteryUtils and picks
 * nodeIndex 1, 2 or 3. updateNodeView then sets the icons, which overlay spins, and the thickness
 * and color of each line. The two steps share the charging, nodeIndex and lastNodeIndex fields and
 * are always called in that order, on construction and from notifyNodeChanged.
 */
package com.garrilix.hicd.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.binioter.guideview.DimenUtil;
import com.garrilix.hicd.R;
import com.garrilix.hicd.utils.BatteryUtils;

import unnamed.LogUtils;

public class ChargeNodeView extends FrameLayout {

    private ImageView zncdImage;
    private ImageView runZncdImage;
    private ImageView xhcdImage;
    private ImageView runXhcdImage;

    private ImageView wlcdImage;
    private ImageView runWlcdImage;

    /**
     * Written only by refreshState; updateNodeView uses it to choose between the staged charging
     * look and the idle look.
     */
    private boolean charging;

    private Context context;

    /*
    充电节点 - 1.电量不超过80% 2.电量低于99% 3.其余
    */

    private int nodeIndex;


    /**
     * The node last drawn while charging. It starts at 0, so the first charging update always
     * draws, and it is reset to -1 when charging stops so that the next charging update redraws.
     */
    private int lastNodeIndex;

    private String tag = "ChargeNodeView";

    public ChargeNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private View line1, line2;

    private RotateAnimation rotateAnimation;

    /**
     * Applies the fields set by refreshState to the child views. Across the three nodes, the icons
     * of the current and earlier nodes switch to their pre images, and lines leading into reached
     * nodes become 3dp and the brighter color.
     */
    private void updateNodeView() {


        if (context == null) {
            return;
        }

        if (charging) {

            // Repeated notifications at the same node return here, so the running rotation is not
            // restarted.
            if (nodeIndex == lastNodeIndex) {
                return;
            }

            lastNodeIndex = nodeIndex;


            // Node 1: only the first overlay spins, only the first icon uses its pre image, and
            // both lines stay thin at 1.5dp.
            if (nodeIndex == 1) {

                runXhcdImage.clearAnimation();
                runXhcdImage.setVisibility(View.INVISIBLE);

                runWlcdImage.clearAnimation();
                runWlcdImage.setVisibility(View.INVISIBLE);

                runZncdImage.startAnimation(rotateAnimation);
                runZncdImage.setVisibility(View.VISIBLE);

                zncdImage.setImageResource(R.mipmap.cd_zncd_pre);
                xhcdImage.setImageResource(R.mipmap.cd_xhcd);
                wlcdImage.setImageResource(R.mipmap.cd_jlcd);


                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) line1.getLayoutParams();
                params1.height = DimenUtil.dp2px(context, 1.5f);
                line1.setLayoutParams(params1);
                line1.setBackgroundColor(Color.parseColor("#54426F"));

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) line2.getLayoutParams();
                params2.height = DimenUtil.dp2px(context, 1.5f);
                line2.setLayoutParams(params2);
                line2.setBackgroundColor(Color.parseColor("#54426F"));

            } else if (nodeIndex == 2) {

                // Node 2: the second overlay spins, the first two icons use pre images, and only
                // line1 becomes 3dp.
                runZncdImage.clearAnimation();
                runZncdImage.setVisibility(View.INVISIBLE);

                runWlcdImage.clearAnimation();
                runWlcdImage.setVisibility(View.INVISIBLE);

                runXhcdImage.startAnimation(rotateAnimation);
                runXhcdImage.setVisibility(View.VISIBLE);

                zncdImage.setImageResource(R.mipmap.cd_zncd_pre);
                xhcdImage.setImageResource(R.mipmap.cd_xhcd_pre);
                wlcdImage.setImageResource(R.mipmap.cd_jlcd);

                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) line1.getLayoutParams();
                params1.height = DimenUtil.dp2px(context, 3);
                line1.setLayoutParams(params1);
                line1.setBackgroundColor(Color.parseColor("#2BB9FF"));

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) line2.getLayoutParams();
                params2.height = DimenUtil.dp2px(context, 1.5f);
                line2.setLayoutParams(params2);
                line2.setBackgroundColor(Color.parseColor("#54426F"));

            } else {

                // Node 3 and any other value: the third overlay spins, all three icons use pre
                // images, and both lines become 3dp.
                runZncdImage.clearAnimation();
                runZncdImage.setVisibility(View.INVISIBLE);

                runXhcdImage.clearAnimation();
                runXhcdImage.setVisibility(View.INVISIBLE);

                runWlcdImage.startAnimation(rotateAnimation);
                runWlcdImage.setVisibility(View.VISIBLE);

                zncdImage.setImageResource(R.mipmap.cd_zncd_pre);
                xhcdImage.setImageResource(R.mipmap.cd_xhcd_pre);
                wlcdImage.setImageResource(R.mipmap.cd_jlcd_pre);

                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) line1.getLayoutParams();
                params1.height = DimenUtil.dp2px(context, 3f);
                line1.setLayoutParams(params1);
                line1.setBackgroundColor(Color.parseColor("#2BB9FF"));

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) line2.getLayoutParams();
                params2.height = DimenUtil.dp2px(context, 3f);
                line2.setLayoutParams(params2);
                line2.setBackgroundColor(Color.parseColor("#2BB9FF"));
            }
        } else {
            // When idle, no overlay spins and every icon and line returns to its base look.
            lastNodeIndex = -1;

            runXhcdImage.clearAnimation();
            runXhcdImage.setVisibility(View.INVISIBLE);

            runWlcdImage.clearAnimation();
            runWlcdImage.setVisibility(View.INVISIBLE);

            runZncdImage.clearAnimation();
            runZncdImage.setVisibility(View.INVISIBLE);

            zncdImage.setImageResource(R.mipmap.cd_zncd);
            xhcdImage.setImageResource(R.mipmap.cd_xhcd);
            wlcdImage.setImageResource(R.mipmap.cd_jlcd);


            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) line1.getLayoutParams();
            params1.height = DimenUtil.dp2px(context, 1.5f);
            line1.setLayoutParams(params1);
            line1.setBackgroundColor(Color.parseColor("#54426F"));

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) line2.getLayoutParams();
            params2.height = DimenUtil.dp2px(context, 1.5f);
            line2.setLayoutParams(params2);
            line2.setBackgroundColor(Color.parseColor("#54426F"));
        }


    }

    /**
     * Only decides the state; nothing is drawn until updateNodeView runs.
     */
    private void refreshState() {
        if (context == null) {
            return;
        }

        Log.e("chargeDebug", "nodeIndex:" + nodeIndex);
        Log.e("chargeDebug", "isCharging:" + BatteryUtils.isCharging(context));

        // For example, level 80 gives node 1, 95 gives node 2, and 99 or 100 gives node 3.
        if (BatteryUtils.isCharging(context)) {
            charging = true;
            int level = BatteryUtils.getBatteryLevel(context);
            if (level <= 80) {
                nodeIndex = 1;
            } else if (level < 99) {
                nodeIndex = 2;
            } else {
                nodeIndex = 3;
            }
        } else {
            // nodeIndex keeps its last value here; updateNodeView ignores it while charging is
            // false.
            charging = false;
        }

        LogUtils.d(tag, "setNodeIndex nodeIndex:::" + nodeIndex + ",isCharging==" + charging);
    }

  /**
   * Looks up the three icon pairs and the two lines, and builds the shared rotation used by
   * whichever overlay is active.
   */
  private void initView(Context context) {
        this.context = context;

        // Inflated without a parent and then added with addView, so the layout becomes the only
        // child of this FrameLayout.
        View view = View.inflate(context, R.layout.view_charge_node, null);

        runZncdImage = view.findViewById(R.id.runZncdIv);
        zncdImage = view.findViewById(R.id.zncdIv);
        TextView zncdTv = view.findViewById(R.id.zncdTv);

        line1 = view.findViewById(R.id.line1);

        runXhcdImage = view.findViewById(R.id.runXhcdIv);
        xhcdImage = view.findViewById(R.id.xhcdIv);
        TextView xhcdTv = view.findViewById(R.id.xhcdTv);


        line2 = view.findViewById(R.id.line2);

        runWlcdImage = view.findViewById(R.id.runWlcdIv);
        wlcdImage = view.findViewById(R.id.wlcdIv);
        TextView wlcdTv = view.findViewById(R.id.wlcdTv);

        // One full turn about the view's own center every 500 ms, repeated without end. The same
        // instance is moved between overlays, so the others are cleared before it starts on one.
        rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        this.addView(view);

        // The first pass runs inside the constructor, so the view already reflects the current
        // battery state when it is first laid out.
        refreshState();//刷新状态
        updateNodeView();//刷新视图
    }

    /**
     * Callers invoke this whenever charging or the battery level may have changed; it repeats the
     * read-then-draw pass.
     */
    public void notifyNodeChanged() {
        Log.e("chargeDebug", "setNodeChange:---");
        refreshState();//刷新状态
        updateNodeView();//刷新视图
    }
}
