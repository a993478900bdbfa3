/*
 * Runs the system settings screen. A brightness SeekBar changes only this window's brightness and
 * saves the value. A font-size SeekBar stores the progress that MyWebView turns into a text zoom,
 * and three rows open ConfigurationActivity with a DIALOG_MARK of 1, 2 or 3. onStart checks
 * whether any login data is stored and sets isNeedClear, which the clear-data row reads when
 * tapped.
 */
package com.rensatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rensatix.util.ChangeScreenBrightness;
import com.rensatix.util.DBHelper;
import com.rensatix.view.Customer_Dialog;

/**
 * 描述：系统设置
 */
public class SystemSetActivity extends Activity implements View.OnClickListener{
    //左上角返回时button
    private ImageButton set_backbut_imgbut;

    //关于我们
    private RelativeLayout aboutus_rl;
    
    //清除用户信息
    private RelativeLayout clearUserInfo_rl;
    private TextView clearUserInfo_state_text;
    /**
     * Set in every onStart from isNeedClearMemory and read by onClick, so it reflects stored data
     * as of the last start.
     */
    private boolean isNeedClear;

    //亮度模式
    private RelativeLayout BrightnessModel_rl;
    private TextView BrightnessModel_text,useSystemBrightness_text,currFontsize_text;
    private ImageView BrightnessModel_state_img;
    private SeekBar changeBrightness_SeekBar,changeFontsizeSeekBar;

    //检查升级
    private RelativeLayout updateapk_rl;
    private TextView updateapk_text;
    
    //提示对话框
    private Customer_Dialog noticeDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.systemset);
        initView();
        set_backbut_imgbut.setOnClickListener(this);

        clearUserInfo_rl.setOnClickListener(this);

        // Max 255 matches the system SCREEN_BRIGHTNESS scale. A saved app value takes priority;
        // without one the system setting is used, or 127 if that setting is absent.
        changeBrightness_SeekBar.setMax(255);
        String storedBrightness = DBHelper.getUserinformation(DBHelper.MYAPP_BRIGHTNESS);
        int normal ;
        if(storedBrightness!=null&&storedBrightness.length()>0){
            normal = Integer.parseInt(storedBrightness);
        }else{
            normal =  Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, 127);
        }

        useSystemBrightness_text.setText(normal+"");
        // The initial progress is set before the listener below is attached, so it does not call
        // onProgressChanged or change the window.
        changeBrightness_SeekBar.setProgress(normal);
        changeBrightness_SeekBar
            .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // Holds the last clamped progress, shared between onProgressChanged and
                // onStopTrackingTouch; it stays 0 until the first change.
                int brightness;

                // Saves only when the finger lifts, so a drag writes once instead of on every
                // step.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // 保存当前亮度
                    DBHelper.toStoreUserInformation(DBHelper.MYAPP_BRIGHTNESS, brightness+"");
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int arg1, boolean arg2) {
                    brightness = seekBar.getProgress();

                    // Progress under 5 is raised to 5 for the window and the label, while the
                    // SeekBar itself still shows the lower position.
                    if (brightness < 5) {
                        brightness = 5;
                    }

                    // 显示当前的进度
                    useSystemBrightness_text.setText(brightness +"");
                    // 获得当前窗口的属性
                    android.view.WindowManager.LayoutParams wl = getWindow()
                            .getAttributes();
                    // 设置当前窗口的属性
                    float brightnessRatio = brightness / 255f;

                    // Dividing by 255 maps progress to the 0 to 1 scale of screenBrightness: 127
                    // gives about 0.498 and the floor of 5 gives about 0.0196. Values from 5 to
                    // 255 always pass this check.
                    if (brightnessRatio >= 0 && brightnessRatio <= 1) {
                        wl.screenBrightness = brightnessRatio;
                    }
                    // Only this activity's window changes; the system brightness setting is not
                    // written.
                    getWindow().setAttributes(wl);

                }
            });
    }

    /**
     * Refreshes the clear-data label and flag each time the screen becomes visible, so it picks up
     * changes made in ConfigurationActivity.
     */
    protected void onStart() {
    	ChangeScreenBrightness.changeScreenBrightness(this);

        if(isNeedClearMemory()){
            clearUserInfo_state_text.setText("可清理");
            isNeedClear = true;
        }else{
            clearUserInfo_state_text.setText("已清理");
            isNeedClear = false;
        }
        super.onStart();
    }

    /**
     * 用户如果有数据存储，
     * @return  true----用户有登录信息
     *          false---用户无登录信息
     */
    private boolean isNeedClearMemory() {
        String sfz = DBHelper.getUserinformation(DBHelper.LOGINSFZ);
        String pwd = DBHelper.getUserinformation(DBHelper.LOGINPWD);
        String userName = DBHelper.getUserinformation(DBHelper.USERNAME);
        // Any one of LOGINSFZ, LOGINPWD or USERNAME being non-null counts as stored data; an empty
        // string still counts, since only null is checked.
        if (sfz != null || pwd != null || userName != null) {
            return true;
        }
        return false;
    }

    //初始化控件
    private void initView(){
        set_backbut_imgbut = (ImageButton) findViewById(R.id.set_backbut_imgbut);
        set_backbut_imgbut.setOnClickListener(this);

        clearUserInfo_rl = (RelativeLayout) findViewById(R.id.clearUserInfo_rl);
        clearUserInfo_rl.setOnClickListener(this);
        clearUserInfo_state_text = (TextView) findViewById(R.id.clearUserInfo_state_text);


        BrightnessModel_rl = (RelativeLayout) findViewById(R.id.BrightnessModel_rl);
        BrightnessModel_text = (TextView) findViewById(R.id.BrightnessModel_text);
        BrightnessModel_state_img = (ImageView) findViewById(R.id.BrightnessModel_state_img);
        useSystemBrightness_text = (TextView) findViewById(R.id.useSystemBrightness_text);
        changeBrightness_SeekBar = (SeekBar) findViewById(R.id.changeBrightness_SeekBar);
        changeFontsizeSeekBar = (SeekBar) findViewById(R.id.changeDetailFontsize_SeekBar);
        // The listener is attached before setProgress below, so that call can fire
        // onProgressChanged and write the progress back to FONTSIZE.
        changeFontsizeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
        currFontsize_text = (TextView)findViewById(R.id.currFontsize_text);
        // The label adds 50 to the stored progress to show the zoom MyWebView will use: stored 30
        // shows 80%. With nothing stored it shows 100% at progress 50.
        if(DBHelper.getUserinformation(DBHelper.FONTSIZE)!=null&&DBHelper.getUserinformation(DBHelper.FONTSIZE).length()>0){
            currFontsize_text.setText(Integer.parseInt(DBHelper.getUserinformation(DBHelper.FONTSIZE))+50+"%");
            changeFontsizeSeekBar.setProgress(Integer.parseInt(DBHelper.getUserinformation(DBHelper.FONTSIZE)));
        }else{
            currFontsize_text.setText("100%");
            changeFontsizeSeekBar.setProgress(50);
        }
        aboutus_rl = (RelativeLayout) findViewById(R.id.aboutus_rl);
        aboutus_rl.setOnClickListener(this);

        updateapk_rl = (RelativeLayout) findViewById(R.id.updateapk_rl);
        updateapk_rl.setOnClickListener(this);
        updateapk_text = (TextView) findViewById(R.id.updateapk_text);


    }

    @Override
    public void onClick(View view) {
        // The three ConfigurationActivity rows differ only in DIALOG_MARK: 1 for about us, 2 for
        // clearing user data and 3 for the update check.
        switch(view.getId()){
            case R.id.aboutus_rl:
            {
                Intent intent = new Intent(this, ConfigurationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("DIALOG_MARK", 1);
                intent.putExtras(bundle);
                this.startActivity(intent);
            }
            break;

            case R.id.set_backbut_imgbut:
            {
                this.finish();
            }
            break;

            case R.id.clearUserInfo_rl:
            {
                // Opens the clear dialog only when onStart found stored login data; otherwise it
                // shows a toast.
                if(isNeedClear){
                    Intent intent = new Intent(this, ConfigurationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("DIALOG_MARK", 2);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                }else{
                    Toast.makeText(this,"内存已清理",Toast.LENGTH_SHORT).show();
                }

            }
            break;

            case R.id.updateapk_rl:
            {
                Intent intent = new Intent(this, ConfigurationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("DIALOG_MARK", 3);
                intent.putExtras(bundle);
                this.startActivity(intent);
            }
            break;

        }
    }

    /**
     * 字体大小变化值，保存并显示当前的百分比
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2)
        {
            // Stores on every progress step, from user drags and from setProgress calls alike,
            // reading the value from changeFontsizeSeekBar.
            DBHelper.toStoreUserInformation(DBHelper.FONTSIZE,changeFontsizeSeekBar.getProgress()+"");
            currFontsize_text.setText((changeFontsizeSeekBar.getProgress()+50)+"%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
        }

    }

}
