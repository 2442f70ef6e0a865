/*
 * Drives a screen where the user picks one of six guardian images from a gallery, then either
 * summons it or shares a screenshot. registerListener wires the title buttons, the gallery and the
 * map_god_view icon, and may show a random image instead of the gallery. onClick then uses the
 * static mPosition either to show a full-size image in a translucent dialog that fades out, or to
 * capture common_area and send it to ShareAction. The static randomNum and mPosition outlive each
 * instance, so a later registration restores the last choice. keyBack closes the screen and ends
 * the analytics session opened in registerListener.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.share.ShareAction;
import com.ellaza.yijia.android.mapbarmap.share.model.ShareModel;
import com.ellaza.yijia.android.mapbarmap.util.Config;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.Utils;

import java.util.Random;

/**
 * 一路平安
 * 
 */
public class GodViewEvent extends ViewEventAbs {
    /**
     * Index last chosen by the random pick or by the summon button. The value -1 means none yet,
     * which makes registerListener select gallery entry 1 instead of mPosition. Being static, it
     * persists across instances.
     */
    public static int randomNum = -1;// 记录上一次随机的ID

    public GodViewEvent(ModType modType, ViewPara viewPara,
            IActivityProxy proxy) {
        super(modType, viewPara, proxy);
    }

    /**
     * Full-size images, index-aligned with icon_ids: entry i of both arrays shows the same
     * guardian, and mPosition indexes both.
     */
    public static final int[] ids = { R.drawable.god_3_b, R.drawable.god_2_b,
            R.drawable.god_1_b, R.drawable.god_4_b, R.drawable.god_5_b,
            R.drawable.god_6_b };
    public static final int[] icon_ids = { R.drawable.god_3_icon,
            R.drawable.god_2_icon, R.drawable.god_1_icon, R.drawable.god_4_icon,
            R.drawable.god_5_icon, R.drawable.god_6_icon };

    /**
     * Currently selected index into ids and icon_ids, written by the gallery listener and by the
     * random pick and read by onClick. It must stay within 0 to 5.
     */
    public static int mPosition = 1;
    private View mv = null;

    @Override
    public void registerListener(View view) {
        // The sound map is static and filled only while it is empty, so repeated registrations do
        // not load the sounds again.
        if (Utils.godSoundMap.size() == 0) {
            Utils.godSoundMap.put(1,
                    Utils.sp.load(context, R.raw.god_sound_1, 1));
            Utils.godSoundMap.put(2,
                    Utils.sp.load(context, R.raw.god_sound_2, 1));
            Utils.godSoundMap.put(4,
                    Utils.sp.load(context, R.raw.god_sound_4, 1));
            Utils.godSoundMap.put(5,
                    Utils.sp.load(context, R.raw.god_sound_5, 1));
            Utils.godSoundMap.put(6,
                    Utils.sp.load(context, R.raw.god_sound_6, 1));
        }
        // Opens an analytics page session that keyBack closes with the matching onPause call under
        // the same name.
        MapNaviAnalysis.onResume(context,
                "com.ellaza.yijia.android.mapbarmap.GodViewActivity");
        // Kept so click handlers can reach sibling views such as map_god_view and common_area
        // through its parent.
        mv = view;
        TextView tv = (TextView) view.findViewById(R.id.text_title);
        tv.setText("一路平安");
        view.findViewById(R.id.route_btn_right).setVisibility(View.VISIBLE);
        // The right button hides the map icon before leaving, unlike the left button, which only
        // leaves.
        view.findViewById(R.id.route_btn_right).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((ViewGroup) mv.getParent()).findViewById(
                                R.id.map_god_view).setVisibility(View.GONE);
                        keyBack();
                    }
                });
        view.findViewById(R.id.route_btn_left).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        keyBack();
                    }
                });
        Gallery gv = (Gallery) view.findViewById(R.id.god_gridview);
        gv.setAdapter(new ImageAdapter());
        // Selecting an entry previews its full-size image and records the index in the static
        // mPosition, which the buttons read later.
        gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView,
                    int position, long id) {
                ((ImageView) view.findViewById(R.id.god_imageview))
                        .setImageResource(ids[position]);
                GodViewEvent.mPosition = position;
                itemView.setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // With no earlier pick the gallery starts on entry 1, the same as the default mPosition;
        // otherwise it restores the last index.
        if (randomNum == -1) {
            gv.setSelection(1);
        } else {
            gv.setSelection(mPosition);
        }
        view.findViewById(R.id.btn_god).setOnClickListener(this);
        view.findViewById(R.id.btn_god_share).setOnClickListener(this);
        ((ViewGroup) mv.getParent()).findViewById(R.id.map_god_view)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the map icon sends action type 32769 through the map view event
                        // and records it in history; onClick installs the same handler again when
                        // it shows the icon.
                        ViewPara vp = new ViewPara();
                        vp.setActionType(32769);
                        NaviManager.getNaviManager().getMapViewEvent()
                                .sendActionAndPushHistory(vp);
                    }
                });
        // When arg2 is 1000 the gallery is hidden and a random image is shown instead. The loop
        // redraws until the index differs from randomNum, so with randomNum 2 a draw of 2 is
        // discarded, and the same image never appears twice in a row.
        if (viewPara.arg2 == 1000) {
            gv.setVisibility(View.GONE);
            // 随机变换图片
            Random r = new Random();
            mPosition = r.nextInt(ids.length);
            while (randomNum == mPosition) {
                mPosition = r.nextInt(ids.length);
            }
            randomNum = mPosition;
            ((ImageView) view.findViewById(R.id.god_imageview))
                    .setImageResource(ids[mPosition]);
        }
        // The superclass registration runs last, after all handlers are set.
        super.registerListener(view);
    }

    @Override
    public void registerListener(Dialog dialog) {

    }

    @Override
    public Object storeUIData() {
        return null;
    }

    @Override
    public void ModuleEvent(ActPara actPara) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Summon: leaves this screen first, then shows ids[mPosition] full size in a dialog, puts
        // icon_ids[mPosition] on the map icon and plays the sound for that index.
        case R.id.btn_god:
            keyBack();
            View view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.gallery_item, null);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            view.findViewById(R.id.guide_item_image)
                    .setLayoutParams(rl);
            // Recording the summoned index lets the next registration restore it and the next
            // random pick avoid it.
            randomNum = mPosition;
            ((ImageView) view.findViewById(R.id.guide_item_image))
                    .setBackgroundResource(ids[mPosition]);
            final ImageView iv = (ImageView) ((ViewGroup) mv.getParent())
                    .findViewById(R.id.map_god_view);
            iv.setVisibility(View.VISIBLE);

            iv.setImageResource(icon_ids[mPosition]);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewPara vp = new ViewPara();
                    vp.setActionType(32769);
                    NaviManager.getNaviManager().getMapViewEvent()
                            .sendActionAndPushHistory(vp);
                }
            });
            final Dialog dialog = new Dialog(context,
                    R.style.AHD_Translucent_NoTitle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The content view is set after show, and the sound starts as the dialog appears.
            dialog.show();
            Utils.ahdGodSoundPlayer(context, mPosition);
            dialog.setContentView(view);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            // After a 2000 ms delay the image fades from opaque to transparent over another 2000
            // ms. The dialog is therefore cancelled and the event logged about four seconds after
            // the tap, and mPosition is read at that moment to pick the logged Config.GOD_NUM
            // entry.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    AlphaAnimation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(2000);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dialog.cancel();
                            MapNaviAnalysis.onEvent(context,
                                    "god_please_event",
                                    Config.GOD_NUM[mPosition]);
                        }
                    });
                    view.startAnimation(animation);
                }
            }.sendEmptyMessageDelayed(0, 2000);

            break;
        case R.id.btn_god_share:
            // Share: turns on the drawing cache of common_area and takes its bitmap as the shared
            // image. If no bitmap is produced nothing is sent, but the progress indicator is still
            // hidden afterwards.
            RouteTools.isProgressVisible(context, true);
            ((ViewGroup) mv.getParent()).findViewById(R.id.common_area)
                    .setDrawingCacheEnabled(true);
            Bitmap bmp = ((ViewGroup) mv.getParent())
                    .findViewById(R.id.common_area).getDrawingCache();
            if (bmp != null) {
                StringBuffer str = new StringBuffer();
                // Indices 0 to 2 share one caption, while 3, 4 and 5 each have their own; the
                // fixed suffix is appended in every case.
                if (mPosition <= 2) {
                    str.append("平等无差，随愿饱满，诸佛护佑。");
                } else if (mPosition == 3) {
                    str.append("撸啦啦撸啦啦，撸啊撸撸啊撸啊撸～～～ 美女护航。");
                } else if (mPosition == 4) {
                    str.append("向钱进，有钱途，人民币护航。");
                } else if (mPosition == 5) {
                    str.append("kukukakaki~，汽车人变形，大黄蜂护航！。");
                }
                str.append("我在 @示例出行 分享一路平安：");
                ViewPara para = new ViewPara();
                ShareModel item = new ShareModel();
                para.setActionType(1024);
                item.setName(str.toString());
                item.setImage(bmp);
                para.setObj(item);
                // Action type 1024, with a ShareModel holding the caption and the screenshot, is
                // handed to ShareAction and pushed onto history.
                sendActionAndPushHistory(para, ShareAction.class);
            }
            RouteTools.isProgressVisible(context, false);
            break;
        default:
            break;
        }
    }

    @Override
    public void doRefreshView(ViewPara viewPara) {
    }

    /**
     * Restores user-controlled orientation, reactivates and goes back, then closes the analytics
     * session. Returning true marks the key as handled.
     */
    @Override
    public boolean keyBack() {
        ((MapViewActivity) context)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setActivate(true);
        goBack();
        MapNaviAnalysis.onPause(context,
                "com.ellaza.yijia.android.mapbarmap.GodViewActivity");
        return true;
    }

    /**
     * Feeds the gallery the six small icons; the item id is the drawable resource id itself.
     */
    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return icon_ids.length;
        }

        @Override
        public Object getItem(int position) {
            return icon_ids[position];
        }

        @Override
        public long getItemId(int position) {
            return icon_ids[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only their background is replaced, so each call
            // inflates at most one new row.
            if (convertView == null) {
                convertView = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.god_grid_item, null);
            }

            ((ImageView) convertView.findViewById(R.id.item_image))
                    .setBackgroundResource(icon_ids[position]);
            return convertView;
        }
    }
}
