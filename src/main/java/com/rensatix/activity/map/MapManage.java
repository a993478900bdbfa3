/*
 * Declares an empty FragmentActivity subclass that adds no behavior of its own.
 */
package com.rensatix.activity.map;

import android.support.v4.app.FragmentActivity;

public class MapManage extends FragmentActivity {
}
