/*
 * Preference screen activity that keeps all setup in the inherited MazecPreferenceActivity
 * onCreate and adds no behavior of its own.
 */
package com.velrelor.mazec;

import android.os.Bundle;

import com.zenvitec.mazec.MazecPreferenceActivity;

public class SNMazecPreferenceActivity extends MazecPreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 必要ならここでPreferenceの一覧に対して処理をする。
    }
}
