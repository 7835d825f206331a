/*
 * Binds the four-button bottom radio group and turns a menu selection into a shared index, a
 * listener callback and a local broadcast. The constructor looks the buttons up in a fixed order.
 * Selections are reported only after initView has been called, and the checked button's position
 * in that list decides the index that is stored and sent.
 */
package com.selviza.ejd.knowledge.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.globle.Action;
import com.selviza.ejd.knowledge.globle.BackMenuCompat;
import com.selviza.ejd.knowledge.globle.Key;
import com.wang.common.framework.BaseViewFinder;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuHolder extends BaseViewFinder {

    private RadioGroup radioGroup;
    /**
     * Kept in constructor order, so positions 0 to 3 drive the index mapping in initView.
     */
    private List<RadioButton> radioButtons;

    public BottomMenuHolder(Activity view) {
        super(view);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_group);

        radioButtons = new ArrayList<>();
        radioButtons.add((RadioButton) view.findViewById(R.id.rb_supervis));
        radioButtons.add((RadioButton) view.findViewById(R.id.rb_contacts));
        radioButtons.add((RadioButton) view.findViewById(R.id.rb_knowledge));
        radioButtons.add((RadioButton) view.findViewById(R.id.rb_my));

    }


    public void initView(final OnCheckedMenuListener onCheckedMenuListener) {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group == radioGroup) {
                    RadioButton radioButton = ((RadioButton) activity.findViewById(checkedId));
                    int index = radioButtons.indexOf(radioButton);
                    // Position 2 is ignored and position 3 is reported as 4, so the first two
                    // buttons send 0 and 1 and the last one sends 4.
                    if (index != 2) {
                        if (index == 3) {
                            index = 4;
                        }
                        BackMenuCompat.index = index;

                        // The listener runs before the broadcast, so the BackMenuCompat fields it
                        // sets are already in place when the broadcast goes out.
                        if (onCheckedMenuListener != null)
                            onCheckedMenuListener.onChecked();
                        Intent intent = new Intent();
                        intent.setAction(activity.getPackageName() + Action.KNOWLEDGE_FINSH);
                        intent.putExtra(Key.KNOWLEDGE_INDEX, index);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }

                }

            }
        });

    }


    public interface OnCheckedMenuListener {
        void onChecked();
    }


}
