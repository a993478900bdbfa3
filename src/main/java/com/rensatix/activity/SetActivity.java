/*
 * Lets the user pick one of three font sizes with radio buttons and saves the choice as an int
 * under fontsize in the private SharedPreferences file SP. The saved value preselects the matching
 * button when the screen opens, and every change is committed immediately.
 */
package com.rensatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 字体设置
 */

public class SetActivity extends Activity{
    RadioGroup rg;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences sp = this.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        // BOOLEAN_KEY defaults to true, so this reset to fontsize 1 runs only when the flag was
        // explicitly stored as false.
        if(!sp.getBoolean("BOOLEAN_KEY",true)){
            editor.putInt("fontsize", 1);
            editor.putBoolean("BOOLEAN_KEY", true);
            editor.commit();
        }
        setContentView(R.layout.set_main);
        rg = (RadioGroup)this.findViewById(R.id.radiogroup_set);
        final RadioButton tb1 = (RadioButton)findViewById(R.id.radioButton1);
        final RadioButton tb2 = (RadioButton)findViewById(R.id.radioButton2);
        final RadioButton tb3 = (RadioButton)findViewById(R.id.radioButton3);
        // The default 4 matches no case, so with nothing saved no button starts checked. Stored
        // values map 1 to radioButton1, 0 to radioButton2 and 2 to radioButton3.
        switch(sp.getInt("fontsize", 4)){
            case 0:
                rg.check(tb2.getId());
                break;
            case 1:
                rg.check(tb1.getId());
                break;
            case 2:
                rg.check(tb3.getId());
                break;
        }
        //给RadioGroup设置选择改变监听器，保存所选字体大小

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radioButton1){
                    editor.putInt("fontsize", 1);
                    editor.commit();
                    rg.check(tb1.getId());
                }else if(checkedId == R.id.radioButton2){
                    editor.putInt("fontsize", 0);
                    editor.commit();
                    rg.check(tb2.getId());
                }else{
                    editor.putInt("fontsize", 2);
                    editor.commit();
                    rg.check(tb3.getId());
                }
            }

        });

    }
}
