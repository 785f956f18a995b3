/*
 * Preference screen activity with the same body as the mazec package's class: onCreate only defers
 * to the inherited MazecPreferenceActivity setup.
 */
package com.velrelor.sevennotesfreeen;

import android.os.Bundle;

import com.zenvitec.mazec.MazecPreferenceActivity;

public class SNMazecPreferenceActivity extends MazecPreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 必要ならここでPreferenceの一覧に対して処理をする。
    }
}
